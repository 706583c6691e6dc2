/*
 * Keeps a per-connection record of who borrowed each pooled connection and when, and builds a text
 * report from it. A single eagerly created instance holds the tracking level and a synchronized
 * map from connection to JDBCTrackingEntry. The setUseTracking overloads create that map whenever
 * tracking is on, and drop it with all its entries when tracking is off. trackGetConnection adds
 * entries as connections are handed out, and trackFreeConnection removes or deactivates them on
 * release. trackingReport joins the entries with transaction and pool reports.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.jta.EngineTransactionManager;
import com.obbenor.woodstock.jta.TransactionImpl;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.pool.PoolManager;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class tracks the connections
 */
public class ConnectionTracker {

    private static YFCLogCategory cat = YFCLogCategory.instance(ConnectionTracker.class);

    private ConnectionTracker() {
    }

    private static ConnectionTracker _ins = new ConnectionTracker();

    public static ConnectionTracker getInstance() {
        return _ins;
    }

    /**
     * Builds the tracking report
     *
     * @return the report text
     */
    public String trackingReport() {
        // The report is built only while tracking is on; otherwise a short message is returned.
        StringBuilder s = new StringBuilder();
        if (isTrackingEnabled()) {
            s.append("<TrackingReports size=\"2\">\n");
            // On weblogic both the tracking map size and the connection service's map size are
            // written, since there one connection can be handed out several times.
            if ("weblogic".equals(Manager.getVendor())) {
                s.append("<JDBCServiceTrackingReport id=\"" + System.currentTimeMillis() + "\" tracking hash  size=\"" + getTrackingHash().size() + "\">\n");
                s.append("<JDBCServiceTrackingReport id=\"" + System.currentTimeMillis() + "\" size=\"" + ConnectionService.getInstance().getConHash().size() + "\">\n");
            } else {
                s.append("<JDBCServiceTrackingReport id=\"" + System.currentTimeMillis() + "\" size=\"" + getTrackingHash().size() + "\">\n");
            }
            Collection col = getTrackingHash().values();
            if ((col != null) && (col.size() > 0)) {
                // toArray on the synchronized map's values view copies under the map's lock, so
                // the loop works on a snapshot; values that are not JDBCTrackingEntry are skipped.
                Object[] entries = col.toArray();
                for (int i = 0; i < entries.length; i++) {
                    if ((entries[i] != null) && (entries[i] instanceof JDBCTrackingEntry)) {
                        JDBCTrackingEntry entry = (JDBCTrackingEntry) entries[i];
                        s.append(entry.toString());
                        s.append("\n");
                    }
                }
            }
            s.append("</JDBCServiceTrackingReport>\n");
            // Active and suspended transactions from the transaction manager follow, then the pool
            // manager's own report.
            TransactionImpl[] transes = EngineTransactionManager.getInstance().getTranses();
            s.append("<TransactionReport id=\"" + System.currentTimeMillis() + "\" size=\"" + transes.length + "\">\n");
            for (int i = 0; i < transes.length; i++) {
                s.append(transes[i].report());
            }
            s.append("</TransactionReport>\n");
            TransactionImpl[] suspendedtranses = EngineTransactionManager.getInstance().getSuspendedTransactions();
            s.append("<SuspendedTransactionReport id=\"" + System.currentTimeMillis() + "\" size=\"" + suspendedtranses.length + "\">\n");
            for (int i = 0; i < suspendedtranses.length; i++) {
                s.append(suspendedtranses[i].report());
            }
            s.append("</SuspendedTransactionReport>\n");
            s.append(PoolManager.trackingReport());
            s.append("</TrackingReports>\n");
        } else {
            s.append("Tracking Not Enabled For This JDBCManager\n");
            s.append("You can select JDBC Monitor to enable JDBC tracking.\n");
        }
        return s.toString();
    }

    /**
     * Update the stats for the active connections
     *
     * @param name
     * @param conn
     * @param jprops
     */
    public void trackGetConnection(String name, Connection conn, JDBCProps jprops) {
        // Builds an entry for a connection just handed out and stores it keyed by the connection
        // object, so a repeat hand-out of the same object replaces the earlier entry. FULL and
        // FULLWITHOLDCONNECTIONS capture a stack trace; other levels store only the thread name.
        // jprops must not be null, as its lifespan and idle timeout are read, and tracking must be
        // on, since the map is null otherwise.
        Date currentDate = new Date();
        Timestamp currentTime = new Timestamp(currentDate.getTime());
        JDBCTrackingEntry tentry = null;
        if ((getTracking() == FULL) || (getTracking() == FULLWITHOLDCONNECTIONS)) {
            tentry = new JDBCTrackingEntry(name, BaseUtil.stackTrace(Thread.currentThread().getName()), conn, currentTime, jprops.lifespan, jprops.idleTimeout);
        } else {
            tentry = new JDBCTrackingEntry(name, Thread.currentThread().getName(), conn, currentTime, jprops.lifespan, jprops.idleTimeout);
        }
        tentry.setProcessId(PoolManager.getProcessId(name, conn));
        // Locking the map makes the wrapper check and the put one step relative to other updates
        // that lock the map.
        synchronized (getTrackingHash()) {
            /*
             * A ConnectionWrapper handed out from an existing transaction is not tracked again, so its existing
             * tracking entry is not overridden.
             */
            if (conn instanceof ConnectionWrapper) {
                if (!((ConnectionWrapper) conn).isFromExistingTransaction()) {
                    getTrackingHash().put(conn, tentry);
                }
            } else {
                getTrackingHash().put(conn, tentry);
            }
        }
        if ("weblogic".equals(Manager.getVendor())) {
            if (JDBCLogger.isDebugEnabled(cat)) {
                JDBCLogger.logDebug(cat, "DEB_JDBCService_getConnection3", new Object[]{"" + ConnectionService.getInstance().getConHash().size()});
            }
        } else {
            if (JDBCLogger.isDebugEnabled(cat)) {
                JDBCLogger.logDebug(cat, "DEB_JDBCService_getConnection4", new Object[]{"" + getTrackingHash().size()});
            }
        }
    }

    /**
     * Frees the connection and updates the stats
     *
     * @param con
     * @param count
     * @param isWeblogic
     * @param name
     */
    void trackFreeConnection(Connection con, Integer count, boolean isWeblogic, String name) {
        // On weblogic, count is the hand-out count kept by the vendor's connection cache and must
        // not be null. The entry is removed only when the count is 1 or less, so a connection
        // still held through another hand-out, for example with a count of 2, stays tracked.
        if (isWeblogic) {
            if (count.intValue() <= 1) { // it means the conn wrapper for this
                // open
                // connection is single
                while (getTrackingHash().remove(con) != null) {
                    if (JDBCLogger.isDebugEnabled(cat)) {
                        JDBCLogger.logDebug(cat, "DEB_JDBCService_freeConnection");
                    }
                }
                if (JDBCLogger.isDebugEnabled(cat)) {
                    JDBCLogger.logDebug(cat, "DEB_JDBCService_freeConnection1", new Object[]{"" + getTrackingHash().size()});
                    JDBCLogger.logDebug(cat, "DEB_JDBCService_freeConnection2", new Object[]{"" + getTrackingHash().size()});
                }
            }
        } else {
            // With FULLWITHOLDCONNECTIONS the entry stays in the map, marked inactive with the
            // stack trace of the free, so released connections still appear in reports; the entry
            // must already exist here.
            if (getTracking() == FULLWITHOLDCONNECTIONS) {
                ((JDBCTrackingEntry) getTrackingHash().get(con)).setInactive();
                ((JDBCTrackingEntry) getTrackingHash().get(con)).setStackTrace(BaseUtil.stackTrace());
            } else if (!"noapp".equals(Manager.getVendor()) || !XAHelper.isInTransPool(name, con)) {
                // in noapp env, a connection that is already queued for
                // transaction cleanup stays in the tracking hash.
                if (getTrackingHash() != null) {
                    getTrackingHash().remove(con);
                }
            }
            if (JDBCLogger.isDebugEnabled(cat)) {
                JDBCLogger.logDebug(cat, "DEB_JDBCService_freeConnection3", new Object[]{"" + getTrackingHash().size()});
            }
        }
    }

    /**
     * Sets the tracking arg
     *
     * @param value
     */
    public void setUseTracking(boolean value) {
        // true selects FULL and false selects NONE; an existing map is kept when turning tracking
        // on, so earlier entries survive.
        useTracking = value;
        if (value) {
            if (trackingHash == null) {
                trackingHash = Collections.synchronizedMap(new HashMap());
            }
            setUseTracking(FULL);
        } else {
            trackingHash = null;
            setUseTracking(NONE);
        }
    }

    /**
     * Sets the tracking arg
     *
     * @param value
     */
    public void setUseTracking(int value) {
        // Unknown values fall back to LIGHTWEIGHT with tracking on, so 7 gives LIGHTWEIGHT. Only
        // NONE turns tracking off, and that discards the map and every entry in it.
        if (value == LIGHTWEIGHT) {
            tracking = LIGHTWEIGHT;
            useTracking = true;
            JDBCLogger.logDebug(cat, "DEB_JDBCService1");
        } else if (value == FULL) {
            tracking = FULL;
            useTracking = true;
            JDBCLogger.logDebug(cat, "DEB_JDBCService1");
        } else if (value == FULLWITHOLDCONNECTIONS) {
            tracking = FULLWITHOLDCONNECTIONS;
            useTracking = true;
            JDBCLogger.logDebug(cat, "DEB_JDBCService1");
        } else if (value == NONE) {
            tracking = NONE;
            useTracking = false;
        } else {
            JDBCLogger.logDebug(cat, "Invalid Tracking value, setting to default LIGHTWEIGHT");
            tracking = LIGHTWEIGHT;
            useTracking = true;
        }
        if (useTracking) {
            if (trackingHash == null) {
                trackingHash = Collections.synchronizedMap(new HashMap());
            }
        } else {
            trackingHash = null;
        }
    }

    /**
     * Gets the trackingon value
     *
     * @return boolean
     */
    public boolean getUseTracking() {
        return useTracking;
    }

    /**
     * Gets the tracking value
     *
     * @return int
     */
    public int getTracking() {
        return tracking;
    }

    /**
     * Level names are matched ignoring case and are checked before the true/false test. Null or an
     * unrecognised string gives LIGHTWEIGHT, and values that Utils accepts as true or false map to
     * FULL or NONE.
     */
    public void setUseTracking(String value) {
        if (value == null) {
            setUseTracking(LIGHTWEIGHT);
        } else if (value.equalsIgnoreCase("LIGHTWEIGHT")) {
            setUseTracking(LIGHTWEIGHT);
        } else if (value.equalsIgnoreCase("FULL")) {
            setUseTracking(FULL);
        } else if (value.equalsIgnoreCase("FULLWITHOLDCONNECTIONS")) {
            setUseTracking(FULLWITHOLDCONNECTIONS);
        } else if (value.equalsIgnoreCase("NONE")) {
            setUseTracking(NONE);
        } else if (Utils.isTrue(value)) {
            setUseTracking(FULL);
        } else if (Utils.isFalse(value)) {
            setUseTracking(NONE);
        } else {
            setUseTracking(LIGHTWEIGHT);
        }
    }

    /**
     * Non-null exactly while useTracking is true; the setUseTracking overloads set and clear both
     * together.
     */
    private Map trackingHash = null;
    /**
     * whether tracking is on
     */
    private boolean useTracking = false;
    /**
     * What tracking to use
     */
    private int tracking = 0;

    /**
     * constant
     */
    static int LIGHTWEIGHT = 0;
    /**
     * constant
     */
    static int FULL = 1;
    /**
     * constant
     */
    static int NONE = 2;
    /**
     * constant
     */
    static int FULLWITHOLDCONNECTIONS = 3;

    /**
     * Same flag as getUseTracking, read by package callers such as the vendor's getConnection.
     */
    boolean isTrackingEnabled() {
        return useTracking;
    }

    Map getTrackingHash() {
        return trackingHash;
    }

    /**
     * This method will remove the given connection from the tracking hash maintained by this connection service
     */
    public void removeFromTrackingHash(Object conn) {
        // Does nothing when tracking is off and the map is null.
        if (getTrackingHash() != null) {
            getTrackingHash().remove(conn);
        }
    }

}
