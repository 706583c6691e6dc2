package com.obbenor.woodstock.jta;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.jdbc.XAHelper;

import java.sql.Connection;

/**
 * The JVM's one engine transaction manager. Besides the per-thread transactions it enlists
 * pooled JDBC connections in the calling thread's transaction; such a connection stays with the
 * transaction until XAHelper.freeNoAppConnections gives it back after the commit or rollback.
 */
public class EngineTransactionManager extends TransactionManagerImpl {

	/**
	 * Created with the class, so getInstance needs no locking and every caller shares one set of
	 * transactions.
	 */
	private static final EngineTransactionManager _instance = new EngineTransactionManager();

	public static EngineTransactionManager getInstance() {
		return _instance;
	}

	private EngineTransactionManager() {
	}

	/**
	 * Enlists the connection in the calling thread's transaction (made when the thread has none).
	 */
	public void enlistXAResource(Connection con) throws Exception {
		// getTransaction creates a transaction when the thread has none, so there is always one to
		// join.
		TransactionImpl trans = (TransactionImpl) getTransaction();
		String poolName = JDBCService.getPoolNameForConnection(con);
		XAResourceWrapper xa = new XAResourceWrapper(con, poolName);
		// A refused enlistment throws before the connection is added to the transaction's pool, so
		// no connection is recorded for a transaction it did not join.
		if (!trans.enlistResource(xa)) {
			throw new IllegalStateException("The connection of pool " + poolName + " could not join transaction " + trans.xid);
		}
		XAHelper.addToTransPool(trans, poolName, con);
	}
}
