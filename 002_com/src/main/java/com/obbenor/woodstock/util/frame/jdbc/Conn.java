package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Short static access to pooled connections for the JDBC layer's own helpers and the code that
 * does not go through JDBCService: take a connection from a named pool (or the default pool) and
 * give it back.
 */
public class Conn {

	private Conn() {
	}

	/**
	 * A connection from the default pool (property dbPool).
	 */
	public static Connection getConnection() throws SQLException {
		return ConnectionService.getInstance().getConnection();
	}

	/**
	 * A connection from the named pool; a null name means the default pool.
	 */
	public static Connection getConnection(String poolName) throws SQLException {
		// A null name goes to the default-pool getter rather than being passed on as a pool name.
		if (poolName == null) {
			return ConnectionService.getInstance().getConnection();
		}
		return ConnectionService.getInstance().getConnection(poolName);
	}

	/**
	 * Gives the connection back without naming its pool.
	 */
	public static void freeConnection(Connection con) {
		ConnectionService.getInstance().freeConnection(con);
	}

	public static void freeConnection(Connection con, String poolName) {
		// The service takes the pool name first, then the connection.
		ConnectionService.getInstance().freeConnection(poolName, con);
	}
}
