package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.Connection;

/**
 * How connections are obtained and released under one kind of host (app server or standalone
 * JVM). JDBCVendor picks the implementation from the vendor property or the vendorImpl DB
 * property.
 */
public interface IJDBCVendor {

	/**
	 * Failures come as JDBCConnectionException, which keeps the SQL state and vendor code of an
	 * SQLException cause.
	 */
	Connection getConnection(JDBCProps jprops, String name, boolean returnOnFailure, boolean ovrTestOnReserve) throws JDBCConnectionException;

	Connection getTransactionalConnection(JDBCProps jprops, String name, boolean returnOnFailure, boolean ovrTestOnReserve) throws JDBCConnectionException;

	Connection getNonTransactionalConnection(JDBCProps jprops, String name, boolean returnOnFailure, boolean ovrTestOnReserve) throws JDBCConnectionException;

	/**
	 * Gives the connection back; true when it was released.
	 */
	boolean freeConnection(String name, Connection con, boolean isTransactional);

	boolean isConnectionCountUsed();

	/**
	 * False when the host's data source pools the connections, so the JDBC layer keeps no pool.
	 */
	boolean isConnectionPoolingRequired();
}
