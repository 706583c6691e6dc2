package com.obbenor.woodstock.install.interfaces;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The platform's pooled database connections as the patch scripts use them; the platform's
 * implementation (util.frame.jdbc.JDBCHelper, over JDBCService) is loaded by name.
 */
public interface IJDBCHelper {

	/** A connection of the pool; with returnOnFailure, null instead of an error when none can be had. */
	Connection getConnection(String poolName, boolean returnOnFailure) throws SQLException;

	/** The settings of the pool (vendor, catalog, ...). */
	IJDBCProps getProps(String poolName);

	/** Gives the connection back to its pool. */
	void freeConnection(String poolName, Connection conn);
}
