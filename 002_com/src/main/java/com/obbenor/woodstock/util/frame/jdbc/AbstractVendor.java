/*
 * Hands out JDBC connections from named pools and takes them back, as the shared base for vendor
 * implementations. getConnection chooses the transactional or non-transactional path and retries
 * with timed waits when a pool yields nothing. Each connection handed out is recorded in the
 * connection service's map, with a hand-out count on weblogic, and is reported to the tracker. The
 * free methods reset or close connections and pass them to returnItem, which puts them back in the
 * pool or closes them when the pool no longer exists. State is shared through the
 * ConnectionService and ConnectionTracker singletons held in the two fields.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.SimplePerfLogger;
import com.obbenor.woodstock.util.frame.pool.InvalidPoolException;
import com.obbenor.woodstock.util.frame.pool.PoolManager;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractVendor implements IJDBCVendor {

    private static YFCLogCategory cat = YFCLogCategory.instance(AbstractVendor.class);
    protected ConnectionService csInstance = ConnectionService.getInstance();
    protected ConnectionTracker ctInstance = ConnectionTracker.getInstance();

    /**
     * Returns a pooled connection for the pool name, or null. When retry is supported the loop
     * makes at most MAX_RETRIES (5) attempts. On each null result it either returns null at once
     * when returnOnFailure is set, or waits up to 5000 ms on the connection map's monitor and
     * counts one retry. With an always-empty pool and returnOnFailure false, that is five waits of
     * up to 5 s, about 25 s, before null comes back. A non-null connection is cached, ends the
     * loop and is reported to the tracker when tracking is on.
     */
    @Override
    public Connection getConnection(JDBCProps jprops, String name, boolean returnOnFailure, boolean ovrTestOnReserve) throws JDBCConnectionException {

        // Connection retry
        boolean waiting = true;
        // count only advances on transactional attempts and feeds only the debug message.
        int count = 0;
        int MAX_RETRIES = 5;
        int numOfRetries = 0;
        Connection conn = null;
        boolean isPoolTransactional = csInstance.isPoolTransactional(name, jprops);
        try {
            // When retry is not supported, a single attempt is made and its result goes straight
            // to tracking, without caching or a pool status check.
            if (!isConnectionRetrySupported(isPoolTransactional)) {
                if (isPoolTransactional) {
                    // This path obtains the transactional connection through the vendor
                    // implementation held by JDBCVendor rather than through this instance.
                    conn = JDBCVendor.getInstance().getVendorImpl().getTransactionalConnection(jprops, name, returnOnFailure, ovrTestOnReserve);
                } else {
                    conn = getNonTransactionalConnection(jprops, name, returnOnFailure, ovrTestOnReserve);
                }
                waiting = false;
            }

            while (waiting && (numOfRetries < MAX_RETRIES)) {
                if (isPoolTransactional) {
                    conn = getTransactionalConnection(jprops, name, returnOnFailure, ovrTestOnReserve);
                    if (JDBCLogger.isDebugEnabled(cat)) {
                        JDBCLogger.logDebug(cat, "DEB_Thread_currentThread2", new Object[]{"" + count, "" + Thread.currentThread()});
                    }
                    count++;
                } else {
                    conn = getNonTransactionalConnection(jprops, name, returnOnFailure, ovrTestOnReserve);
                }

                // On null, either the full tracking report or just the pool name is logged.
                if (conn == null) {
                    if (ctInstance.isTrackingEnabled()) {
                        JDBCLogger.log(cat, "INFO_trackingReport", new Object[]{"" + ctInstance.trackingReport()});
                    } else {
                        JDBCLogger.log(cat, "INFO_ConnectionService_getConnection", new Object[]{"" + name});
                    }

                    if (returnOnFailure) {
                        return null;
                    } else {
                        // wait up to 5 seconds before retrying
                        try {
                            // wait must be called while holding the monitor of the same map
                            // object, or it throws IllegalMonitorStateException; it ends on a
                            // notify on that map or after the timeout.
                            synchronized (csInstance.getConHash()) {
                                csInstance.getConHash().wait(5000L);
                            }
                        } catch (InterruptedException ie) {
                            // Ignore the exception.
                            continue;
                        }
                    }
                } else {
                    cacheConnection(name, conn);
                    waiting = false;
                }
                // Pool status is checked after every attempt, successful or not, and may throw
                // JDBCConnectionException.
                checkPoolStatus(name);
                if (conn == null) {
                    numOfRetries++;
                    if (JDBCLogger.isDebugEnabled(cat)) {
                        JDBCLogger.logDebug(cat, "DEB_Thread_currentThread11", new Object[]{"" + numOfRetries, "" + Thread.currentThread()});
                    }
                }
            }
            if (ctInstance.isTrackingEnabled() && conn != null) {
                ctInstance.trackGetConnection(name, conn, jprops);
            }
        } finally {
            // Runs on every exit, including the early null return and exceptions.
            SimplePerfLogger.stopLogging("getConnection", 7);
        }
        return conn;
    }

    @Override
    public boolean isConnectionCountUsed() {
        return true;
    }

    boolean isConnectionRetrySupported(boolean isPoolTransactional) {
        return true;
    }

    /**
     * Records the connection against its pool name in the shared map. On weblogic a parallel count
     * of hand-outs per connection object is also kept. The first hand-out (putIfAbsent returns
     * null) stores 1, and each later one adds 1, so a third hand-out turns 2 into 3; a missing
     * count is treated as 0. The count map is a plain HashMap, so both updates run under its lock.
     */
    private void cacheConnection(String name, Connection conn) {
        ConcurrentHashMap conHash = csInstance.getConHash();

        if ("weblogic".equals(Manager.getVendor())) {
            HashMap conHashCount = csInstance.getConHashCount();

            synchronized (conHashCount) {
                if (conHash.putIfAbsent(conn, name) == null) {
                    conHashCount.put(conn, new Integer(1));
                } else {
                    Integer count_1 = (Integer) conHashCount.get(conn);
                    if (count_1 == null) {
                        count_1 = new Integer(0);
                    }
                    int i = count_1;
                    conHashCount.put(conn, new Integer(++i));
                }
            }

        } else {
            conHash.put(conn, name);
        }
    }

    @Override
    public Connection getNonTransactionalConnection(JDBCProps jprops, String name, boolean returnOnFailure, boolean ovrTestOnReserve) throws JDBCConnectionException {
        Connection conn;
        if (JDBCLogger.isDebugEnabled(cat)) {
            JDBCLogger.logDebug(cat, "DEB_ConnectionService_getConnection2", new Object[]{"" + name});
        }
        // testOnReserve from jprops is honoured unless the caller sets ovrTestOnReserve, which
        // forces the plain pool fetch.
        if (!ovrTestOnReserve && jprops != null && jprops.testOnReserve) {
            conn = csInstance.testOnReserve(name, returnOnFailure, jprops);
        } else {
            try {
                // The database password is refreshed before the fetch; an invalid pool name
                // surfaces as JDBCConnectionException.
                JDBCPropertiesConfig.getInstance().refreshDBPwdOnEffectiveDate(name);
                conn = (Connection) PoolManager.getItem(name, false);
            } catch (InvalidPoolException ipe) {
                throw new JDBCConnectionException(ipe);
            }
        }
        markConnectionNonTransactional(conn, jprops);
        return conn;
    }

    /**
     * Leaves a non-null connection in autocommit mode. A failure to read or set autocommit is only
     * logged, and the connection is still returned to the caller.
     */
    void markConnectionNonTransactional(Connection conn, JDBCProps jprops) {
        if (conn != null) {
            // call commit before turning autocommit ON.
            if (jprops != null)
            switch (jprops.dbVendor) {
                // For these vendor codes pending work is committed before autocommit is switched
                // on, and a failed commit is ignored. With null jprops the commit is skipped.
                case 3 :
                case 10 :
                case 12 :
                case 7 :
                    try {
                        conn.commit();
                    } catch (SQLException sqle) {
                        BaseUtil.noop();
                    }
            }

            try {
                if (!conn.getAutoCommit()) {
                    conn.setAutoCommit(true);
                }
            } catch (SQLException sqle) {
                JDBCLogger.logException(cat, "ERR_NO_MSG_EXCEP43", sqle);
            }
        }
    }

    /**
     * Returns a transactional connection to the pool without changing its autocommit or isolation,
     * and gives true on success. An InvalidPoolException in the else branch is only logged and
     * yields false. Any other exception, including one from the status checks or the first
     * returnItem call, is logged and removes the connection from the pool.
     */
    boolean freeTransactionalConn(String name, Connection con) {
        try {
            if (con.getAutoCommit() && con.getTransactionIsolation() == java.sql.Connection.TRANSACTION_READ_COMMITTED) {
                returnItem(name, con);
                return true;
            } else {
                try {
                    // autocommit and isolation are left as they are here
                    if (!con.getAutoCommit()) {
                    }
                    if (con.getTransactionIsolation() != java.sql.Connection.TRANSACTION_READ_COMMITTED) {
                    }
                    returnItem(name, con);
                    return true;
                } catch (InvalidPoolException ipe) {
                    // the connection was already returned.
                    JDBCLogger.logException(cat, "ERR_JDBCService_freeConnection2", ipe);
                }
                return false;
            }
        } catch (Exception e) {
            JDBCLogger.logException(cat, "ERR_JDBCService_freeConnection5", e);
            csInstance.removeFromPool(con, name);
            return false;
        }
    }

    /**
     * Resets a connection to autocommit on and READ_COMMITTED before pooling it, so the next
     * borrower gets those settings. Returns true only when a reset was needed and the return
     * succeeded; a connection already in that state is returned and false is given. A null name
     * does nothing and gives false, and any other failure removes the connection from the pool.
     */
    boolean freeNonTransactionalConnection(String name, Connection con) {
        if (JDBCLogger.isDebugEnabled(cat)) {
            JDBCLogger.logDebug(cat, "DEB_ConnectionService_freeConnection4", new Object[]{"" + name});
        }
        if (name != null) {
            try {
                if (con.getAutoCommit() && con.getTransactionIsolation() == java.sql.Connection.TRANSACTION_READ_COMMITTED) {
                    returnItem(name, con);
                    return false;
                } else {
                    if (!con.getAutoCommit()) {
                        con.setAutoCommit(true);
                    }
                    if (con.getTransactionIsolation() != java.sql.Connection.TRANSACTION_READ_COMMITTED) {
                        con.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
                    }
                    try {
                        returnItem(name, con);
                        return true;
                    } catch (InvalidPoolException ipe) {
                        // the connection was already returned.
                        JDBCLogger.logException(cat, "ERR_ConnectionService_freeConnection5", ipe);
                        return false;
                    }
                }
            } catch (Exception e) {
                JDBCLogger.logException(cat, "ERR_ConnectionService_freeConnection5", e);
                csInstance.removeFromPool(con, name);
                return false;
            }
        }
        return false;
    }

    /**
     * Closes the connection outside the pool, using internalClose for wrappers; gives true unless
     * an SQLException was logged.
     */
    boolean freeTransactionalConnection(Connection con) {
        try {
            if (con instanceof ConnectionWrapper) {
                ((ConnectionWrapper) con).internalClose();
            } else {
                con.close();
            }
            return true;

        } catch (SQLException e) {
            JDBCLogger.logException(cat, "ERR_ConnectionService_freeConnection4", e);
        }
        return false;
    }

    boolean freeNonTransactionalConnection(Connection con) {
        try {
            if (con instanceof ConnectionWrapper) {
                ((ConnectionWrapper) con).internalClose();
            } else {
                con.close();
            }
            return true;
        } catch (SQLException e) {
            JDBCLogger.logException(cat, "ERR_ConnectionService_freeConnection4", e);
        }
        return false;
    }

    /**
     * When the pool has been deleted, the underlying connection, unwrapped from a
     * ConnectionWrapper, is closed instead of returned, and close errors are only logged.
     */
    void returnItem(String name, Connection con) throws InvalidPoolException, JDBCConnectionException {
        if (!PoolManager.poolExists(name) && (con != null)) {
            try {
                JDBCLogger.logSimpleInfo(cat, "[JDBCService] pool name " + name + " is already deleted, hence closing the orphan connection");
                if (con instanceof ConnectionWrapper) {
                    ((ConnectionWrapper) con).getConnection().close();
                } else {
                    con.close();
                }
            } catch (SQLException sqe) {
                JDBCLogger.logSimpleError(cat, "[JDBCService] Error occured while closing the orphan connection.", sqe);
            }
            return;
        }
        if (con instanceof ConnectionWrapper) {
            ConnectionWrapper cw = (ConnectionWrapper) con;
            // The wrapper is marked closed before it goes back to the pool.
            cw.setClosed(true);
            PoolManager.returnItem(name, cw);
        } else {
            PoolManager.returnItem(name, con);
        }
    }

    /**
     * Delegates only when pooling is required, which this class always reports as true.
     */
    void checkPoolStatus(String name) throws JDBCConnectionException {
        if (isConnectionPoolingRequired()) {
            csInstance.checkPoolStatus(name);
        }
    }

    @Override
    public boolean isConnectionPoolingRequired() {
        return true;
    }
}
