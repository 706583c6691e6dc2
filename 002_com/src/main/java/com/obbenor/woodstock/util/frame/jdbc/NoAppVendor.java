package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.pool.InvalidPoolException;
import com.obbenor.woodstock.util.frame.pool.PoolManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Vendor for a standalone JVM (vendor "noapp"): the JDBC layer's own pools hold the connections.
 * A transactional connection is a pool connection with autocommit off; while it is enlisted in an
 * engine transaction, freeing it leaves it with the transaction.
 */
class NoAppVendor extends AbstractVendor {

	@Override
	public Connection getTransactionalConnection(JDBCProps jprops, String name, boolean returnOnFailure, boolean ovrTestOnReserve) throws JDBCConnectionException {
		Connection conn;
		// The test on reserve runs only when the pool asks for it and the caller has not
		// overridden it. Null props always skip it.
		if (!ovrTestOnReserve && jprops != null && jprops.testOnReserve) {
			conn = csInstance.testOnReserve(name, returnOnFailure, jprops);
		} else {
			try {
				// Refreshes the pool's password, if it is due, before a connection is taken.
				JDBCPropertiesConfig.getInstance().refreshDBPwdOnEffectiveDate(name);
				conn = (Connection) PoolManager.getItem(name, false);
			} catch (InvalidPoolException ipe) {
				throw new JDBCConnectionException(ipe);
			}
		}
		if (conn != null) {
			try {
				// Turning autocommit off is what makes this pool connection transactional. A null
				// connection is returned unchanged.
				if (conn.getAutoCommit()) {
					conn.setAutoCommit(false);
				}
			} catch (SQLException sqle) {
				throw new JDBCConnectionException(sqle);
			}
		}
		return conn;
	}

	@Override
	public boolean freeConnection(String name, Connection con, boolean isTransactional) {
		// A connection enlisted in an unfinished engine transaction stays with it; the transaction
		// gives it back (XAHelper.freeNoAppConnections).
		if (XAHelper.isInTransPool(name, con)) {
			// True means the free is handled, but the connection stays reserved for its
			// transaction.
			return true;
		}
		ConnectionService.getInstance().getConHash().remove(con);
		if (ConnectionTracker.getInstance().isTrackingEnabled()) {
			ConnectionTracker.getInstance().trackFreeConnection(con, null, false, name);
		}
		return (isTransactional ? freeTransactionalConn(name, con) : freeNonTransactionalConnection(name, con));
	}
}
