/*
 * A TimerTask that purges old health-monitor data. The interval in days is read once when the
 * class loads; it is 30 unless the property holds a valid integer. Each run purges heartbeats,
 * then snapshots, then paged data. Each step opens, commits and closes its own YFSContext and logs
 * its own errors, so a failing step does not stop the later ones. A typed HealthMonitor statistics
 * context is opened before the steps and notified in finally.
 */
package com.pelmevel.ycp.hm.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.Statement;
import java.util.TimerTask;

/**
 * This class purges the DB tables older than the purge interval
 * The default purge interval is 30 and is specified in days
 */

public class YHMSchedulablePurge extends TimerTask {
    private static YFCLogCategory cat = YFCLogCategory.instance(YHMSchedulablePurge.class);
    /**
     * Fixed at class load, so a later change to yantra.hm.purge.interval needs the class reloaded.
     */
    private static int _purgeInterval;
    static {
        String interval = YFCConfigurator.getInstance().getProperty("yantra.hm.purge.interval");

        // An empty or missing value gives 30, and so does a non-numeric value such as "abc",
        // through the catch below.
        if (YFCCommon.isVoid(interval))
            _purgeInterval = 30;
        else {
            try {
                _purgeInterval = Integer.parseInt(interval);
            } catch (Exception ex) {
                cat.error(G11N.getString("resources/afc", "Exception reading yantra.hm.purge.interval property, defaulting to: {1} days.", new String[] {Integer.toString(30)}), ex);
                _purgeInterval = 30;
            }
        }
    }

    public YHMSchedulablePurge() {
    }

    public void run() {
        YFCLogRegistry.add("HealthMonitor", "All");
    	YFCLogRegistry.add("HealthMonitor", "HealthMonitorPurge");
        YFCStatisticsContext ctx = null;
        try {
            // Obtained before any purge step and notified in finally, so the collector is
            // signalled even if a step throws.
            ctx = YFCStatisticsContextFactory.getTypedContext("HealthMonitor", "HealthMonitor", "AGENT");
            purgeHeartbeat();
            purgeSnapshot();
            // The shared interval is only the default here; YHMPageDataPurge may override it with
            // its own property.
            new YHMPageDataPurge(_purgeInterval).runPurge();
        } finally {
            if (ctx != null)
                ctx.notifyCollector();
        	YFCLogRegistry.remove("HealthMonitor", "HealthMonitorPurge");
        	YFCLogRegistry.remove("HealthMonitor", "All");
        }
    }

    /**
     * Purges the YFS_HEARTBEAT records not in status '00'
     * that are older than the purge interval
     */

    private void purgeHeartbeat() {
        // Deletes YFS_HEARTBEAT rows whose STATUS is not '00' and whose MODIFYTS is older than the
        // cutoff. The statement is closed before the context.
        YFSContext ctx = null;
        Statement stmt = null;
        try {
            InteropEnvStub env = new InteropEnvStub("HM", "HM");
            ctx = YFSContextManager.getInstance().getContextFor(env);
            YTimestamp startTime = YTimestamp.newMutableTimestamp(ctx.getDBDate().getTime());
            // The cutoff is based on database time; 30 days gives minus 720 hours.
            startTime.addHours( -_purgeInterval * 24);
            cat.debug("Purging YFS_Heartbeat records earlier than: " + startTime.toLocaleString());
            String sql = "Delete from YFS_HEARTBEAT  Where STATUS != '00' AND MODIFYTS < " + YFCCommon.formatTimestampForSQL( startTime);
            cat.sqldebug(sql);
            // The connection is the one mapped to YFS_HEARTBEAT, so the delete runs against
            // whichever database holds that table.
            stmt = ctx.getConnectionForTable("YFS_HEARTBEAT").createStatement();
            int numRecords = stmt.executeUpdate(sql);

            if (numRecords > 0)
                YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("HeartbeatRecordsPurged", numRecords);

            cat.debug("Number of heartbeat records purged: " + numRecords);
            // The commit happens only after executeUpdate succeeds; on an exception the delete is
            // not committed here.
            ctx.commit();
        } catch (Exception ex) {
            cat.error(ex);
        } finally {
            // A failure closing the statement is caught on its own so ctx.close still runs.
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception ex) {
                cat.error(ex);
            }

            if (ctx != null)
                ctx.close();
        }
    }


    /**
     * Same flow as purgeHeartbeat, but for YFS_SNAPSHOT and with no status filter, so every row
     * older than the cutoff is deleted.
     */
    private void purgeSnapshot() {
        YFSContext ctx = null;
        Statement stmt = null;
        try {
            InteropEnvStub env = new InteropEnvStub("HM", "HM");
            ctx = YFSContextManager.getInstance().getContextFor(env);
            YTimestamp startTime = YTimestamp.newMutableTimestamp(ctx.getDBDate().getTime());
            startTime.addHours( -_purgeInterval * 24);
            cat.debug("Purging YFS_Snapshot records earlier than: " + startTime.toLocaleString());
            String sql = "Delete from YFS_SNAPSHOT  Where MODIFYTS < " +
                YFCCommon.formatTimestampForSQL( startTime);
            cat.sqldebug(sql);
            stmt = ctx.getConnectionForTable("YFS_SNAPSHOT").createStatement();
            int numRecords = stmt.executeUpdate(sql);

            if (numRecords > 0)
                YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("SnapshotRecordsPurged", numRecords);

            cat.debug("Number of snapshot records purged: " + numRecords);
            ctx.commit();
        } catch (Exception ex) {
            cat.error(ex);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception ex) {
                cat.error(ex);
            }
            if (ctx != null)
                ctx.close();
        }
    }

    public static void main(String[] args) {
    }

}
