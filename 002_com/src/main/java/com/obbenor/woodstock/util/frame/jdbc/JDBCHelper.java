package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.install.interfaces.IJDBCHelper;
import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * JDBCService behind the installer's IJDBCHelper interface, for code that loads the platform's
 * connection handling by name (the patch scripts). JDBCService's methods are static, so this
 * instance only forwards to them.
 */
public class JDBCHelper implements IJDBCHelper {

	/**
	 * Kept public and without arguments so code that loads the class by name can instantiate it.
	 */
	public JDBCHelper() {
	}

	@Override
	public Connection getConnection(String poolName, boolean returnOnFailure) throws SQLException {
		return JDBCService.getConnection(poolName, returnOnFailure);
	}

	@Override
	public IJDBCProps getProps(String poolName) {
		return JDBCService.getProps(poolName);
	}

	@Override
	public void freeConnection(String poolName, Connection conn) {
		JDBCService.freeConnection(poolName, conn);
	}
}
