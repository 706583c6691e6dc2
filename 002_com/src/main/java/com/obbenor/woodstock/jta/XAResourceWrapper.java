package com.obbenor.woodstock.jta;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Lets a plain JDBC connection take part in an engine transaction: start turns autocommit off,
 * commit and rollback commit or roll back the connection. A local connection cannot prepare, so
 * prepare only votes yes and the transaction commits these resources after all real XA ones.
 */
public class XAResourceWrapper implements XAResource {

	final Connection conn;
	final String poolName;
	private int timeout = 0;

	public XAResourceWrapper(Connection conn, String poolName) {
		this.conn = conn;
		this.poolName = poolName;
	}

	public Connection getConnection() {
		return conn;
	}

	public String getPoolName() {
		return poolName;
	}

	private static XAException xaError(SQLException e) {
		XAException xe = new XAException(XAException.XAER_RMERR);
		xe.initCause(e);
		return xe;
	}

	@Override
	public void start(Xid xid, int flags) throws XAException {
		try {
			// Autocommit must be off before the transaction's work, or each statement would commit
			// at once and rollback could undo nothing.
			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}
		} catch (SQLException e) {
			throw xaError(e);
		}
	}

	@Override
	public void end(Xid xid, int flags) throws XAException {
		// the connection's work is already bound to it; nothing to detach
	}

	@Override
	public int prepare(Xid xid) throws XAException {
		// A local connection has no prepare step, so it votes yes without checking; a failure
		// shows up only at commit.
		return XA_OK;
	}

	@Override
	public void commit(Xid xid, boolean onePhase) throws XAException {
		try {
			// onePhase is ignored: both kinds of commit end in the same conn.commit.
			conn.commit();
		} catch (SQLException e) {
			throw xaError(e);
		}
	}

	@Override
	public void rollback(Xid xid) throws XAException {
		try {
			conn.rollback();
		} catch (SQLException e) {
			throw xaError(e);
		}
	}

	@Override
	public void forget(Xid xid) throws XAException {
		// a local connection keeps no heuristic outcome to forget
	}

	@Override
	public Xid[] recover(int flag) throws XAException {
		// A local connection keeps no prepared branches, so there is nothing to recover.
		return new Xid[0];
	}

	@Override
	public boolean isSameRM(XAResource other) throws XAException {
		// Identity only: two wrappers, even of one connection, are separate resources and are
		// committed separately.
		return other == this;
	}

	@Override
	public int getTransactionTimeout() throws XAException {
		return timeout;
	}

	@Override
	public boolean setTransactionTimeout(int seconds) throws XAException {
		// Only stored and reported back; the connection has no timeout applied.
		this.timeout = seconds;
		return true;
	}

	@Override
	public String toString() {
		return "XAResourceWrapper[" + poolName + ", " + conn + "]";
	}
}
