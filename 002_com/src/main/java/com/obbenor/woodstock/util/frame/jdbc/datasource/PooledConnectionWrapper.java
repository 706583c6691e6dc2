/*
 * Wraps a physical pooled connection so a pool can hold it. The constructor registers a listener
 * that returns this wrapper to its pool on logical close, then opens the first logical connection.
 */
package com.obbenor.woodstock.util.frame.jdbc.datasource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

class PooledConnectionWrapper implements PooledConnection {
	private final PooledConnection pc;
	private Connection conn;

	PooledConnectionWrapper(PooledConnection pooledConn,String poolName) throws SQLException {
		pc = pooledConn;
		pc.addConnectionEventListener(new PLTConnectionEventListener(poolName,this));
		conn = pc.getConnection();
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		pc.addConnectionEventListener(listener);
	}

	public void addStatementEventListener(StatementEventListener listener) {
		pc.addStatementEventListener(listener);
	}

	public void close() throws SQLException {
		pc.close();
	}

	public Connection getConnection() throws SQLException {
		// Once a close has returned the wrapper to the pool, the cached logical connection is
		// closed, so the next borrower gets a fresh one from the same physical connection.
		if (conn.isClosed()) {
			conn = pc.getConnection();
		}
		return conn;
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		pc.removeConnectionEventListener(listener);
	}
	public void removeStatementEventListener(StatementEventListener listener){
		pc.removeStatementEventListener(listener);
	}
}
