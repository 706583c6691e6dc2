package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.jta.TransactionImpl;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.transaction.Transaction;

/**
 * Keeps the "transaction pool" of a standalone JVM: the pooled connections enlisted in an engine
 * transaction. While a connection is there, freeing it does not put it back in its pool; it goes
 * back when its transaction has finished (freeNoAppConnections). Also tests connections with a
 * pool's test query.
 */
public class XAHelper {

	/**
	 * One entry per enlisted connection. The transaction is compared by identity, and the pool
	 * name may be null.
	 */
	private static final class Entry {
		final Transaction trans;
		final String poolName;
		boolean suspended = false;

		Entry(Transaction trans, String poolName) {
			this.trans = trans;
			this.poolName = poolName;
		}
	}

	/** enlisted connection -> its transaction and pool */
	private static final Map transPool = new HashMap();

	private XAHelper() {
	}

	/**
	 * Records that the connection of the named pool now belongs to the transaction.
	 */
	public static void addToTransPool(Transaction trans, String poolName, Connection con) {
		synchronized (transPool) {
			// Enlisting the same connection again replaces its earlier entry.
			transPool.put(con, new Entry(trans, poolName));
		}
	}

	/**
	 * True while the connection is enlisted in an unfinished transaction (running or suspended).
	 */
	public static boolean isInTransPool(String name, Connection con) {
		synchronized (transPool) {
			Entry e = (Entry) transPool.get(con);
			// A null name or a null recorded pool name matches any pool.
			return e != null && (name == null || e.poolName == null || e.poolName.equals(name));
		}
	}

	/**
	 * Marks the connections of a suspended transaction; they stay reserved for it.
	 */
	public static void suspendXAResource(TransactionImpl trans) {
		mark(trans, true);
	}

	public static void resumeXAResource(TransactionImpl trans) {
		mark(trans, false);
	}

	private static void mark(Transaction trans, boolean suspended) {
		synchronized (transPool) {
			for (Iterator it = transPool.values().iterator(); it.hasNext();) {
				Entry e = (Entry) it.next();
				if (e.trans == trans) {
					e.suspended = suspended;
				}
			}
		}
		// Logged after the lock is released.
		if (LogService.out != null && LogService.out.debug) {
			LogService.logDebug("[XAHelper] transaction " + trans + (suspended ? " suspended" : " resumed"));
		}
	}

	/**
	 * Gives the connections of a finished transaction back to their pools.
	 */
	public static void freeNoAppConnections(Transaction trans) {
		List freed = new ArrayList();
		synchronized (transPool) {
			// Entries are removed under the lock before any connection is freed, so isInTransPool
			// is already false when each one is given back.
			for (Iterator it = transPool.entrySet().iterator(); it.hasNext();) {
				Map.Entry me = (Map.Entry) it.next();
				Entry e = (Entry) me.getValue();
				if (e.trans == trans) {
					freed.add(new Object[] { me.getKey(), e.poolName });
					it.remove();
				}
			}
		}
		// Freeing runs outside the lock. A failed autocommit reset is only logged, and the
		// connection is still freed.
		for (Iterator it = freed.iterator(); it.hasNext();) {
			Object[] f = (Object[]) it.next();
			Connection con = (Connection) f[0];
			try {
				if (!con.getAutoCommit()) {
					con.setAutoCommit(true);
				}
			} catch (SQLException sqle) {
				LogService.logException("[XAHelper] resetting autocommit of a freed connection failed", sqle);
			}
			// Without a recorded pool name, the overload that takes only the connection is used.
			if (f[1] != null) {
				ConnectionService.getInstance().freeConnection((String) f[1], con);
			} else {
				ConnectionService.getInstance().freeConnection(con);
			}
		}
	}

	/**
	 * Runs the pool's test query on the connection (with its timeout); without a test query the
	 * driver's own validity check is used. Throws the SQLException of a failed test.
	 */
	public static void testConn(Connection conn, JDBCProps jprops) throws SQLException {
		String query = jprops == null ? null : jprops.testQuery;
		if (query == null || query.trim().length() == 0) {
			// For isValid, a timeout of 0 means no time limit.
			if (!conn.isValid(jprops == null ? 0 : jprops.testOnReserveQueryTimeout)) {
				throw new SQLException("The connection is no longer valid");
			}
			return;
		}
		Statement st = null;
		try {
			if (jprops.testOnReserveQueryPrepared) {
				st = conn.prepareStatement(query);
				st.setQueryTimeout(jprops.testOnReserveQueryTimeout);
				((PreparedStatement) st).execute();
			} else {
				st = conn.createStatement();
				st.setQueryTimeout(jprops.testOnReserveQueryTimeout);
				st.execute(query);
			}
		} finally {
			if (st != null) {
				st.close();
			}
		}
	}
}
