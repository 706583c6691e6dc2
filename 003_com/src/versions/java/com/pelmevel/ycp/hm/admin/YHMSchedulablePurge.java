/*
 * Deletes old health monitor rows: heartbeat rows whose STATUS is not '00', and snapshot rows of
 * any status. A row is old when its MODIFYTS is more than the purge interval in days before the
 * database's current time. The two deletes run one after the other, each with its own context,
 * statement and commit. Each logs its own failure, so a failed heartbeat purge does not stop the
 * snapshot purge. Deleted row counts go to HealthMonitor statistics inside the run's statistics
 * context.
 */
package com.pelmevel.ycp.hm.admin;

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

public class YHMSchedulablePurge extends TimerTask {

    /**
     * Purge age in days, read once at class load; a missing or non-numeric property gives 30.
     */
    private static int _purgeInterval;
    private static YFCLogCategory cat = YFCLogCategory
            .instance(YHMSchedulablePurge.class);

    static {
        String interval = YFCConfigurator.getInstance().getProperty("yantra.hm.purge.interval");
        if (YFCCommon.isVoid(interval)) {
            _purgeInterval = 30;
        } else {
            try {
                _purgeInterval = Integer.parseInt(interval);
            } catch (Exception e) {
                cat.error("Exception reading yantra.hm.purge.interval property, defaulting to: 30 days.", e);
                _purgeInterval = 30;
            }
        }
    }

    public void run() {
        YFCLogRegistry.add("HealthMonitor", "All");
        YFCLogRegistry.add("HealthMonitor", "HealthMonitorPurge");
        YFCStatisticsContext ctx = null;
        try {
            ctx = YFCStatisticsContextFactory.getTypedContext("HealthMonitor",
                    "HealthMonitor", "AGENT");
            purgeHeartbeat();
            purgeSnapshot();
        } finally {
            if (ctx != null)
                ctx.notifyCollector();
            YFCLogRegistry.remove("HealthMonitor", "HealthMonitorPurge");
            YFCLogRegistry.remove("HealthMonitor", "All");
        }
    }

    private void purgeHeartbeat() {
        YFSContext ctx = null;
        Statement stmt = null;
        try {
            ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));
            YTimestamp startTime = YTimestamp.newMutableTimestamp(ctx.getDBDate().getTime());
            // Days become hours for the cutoff: the default 30 gives -720 hours from the database
            // date, not the server clock.
            startTime.addHours(-_purgeInterval * 24);
            cat.debug("Purging YFS_Heartbeat records earlier than: " + startTime.toLocaleString());
            String sql = "Delete from YFS_HEARTBEAT "
                    + " Where STATUS != '00' AND MODIFYTS < " + YFCCommon.formatTimestampForSQL(startTime);
            cat.sqldebug(sql);
            stmt = ctx.getConnectionForTable("YFS_HEARTBEAT").createStatement();
            int numRecords = stmt.executeUpdate(sql);
            // The statistic is only updated when something was deleted.
            if (numRecords > 0)
                YFCStatisticsContextFactory.getContext("HealthMonitor")
                        .addToStatistic("HeartbeatRecordsPurged", numRecords);
            cat.debug("Number of heartbeat records purged: " + numRecords);
            // Reached only after a successful delete; on any exception the commit is skipped and
            // the error logged.
            ctx.commit();
        } catch (Exception e) {
            cat.error(e);
        } finally {
            // The statement is closed in its own try so a close failure is logged without skipping
            // ctx.close().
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

    private void purgeSnapshot() {
        YFSContext ctx = null;
        Statement stmt = null;
        try {
            ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));
            YTimestamp startTime = YTimestamp.newMutableTimestamp(ctx.getDBDate()
                    .getTime());
            // Same cutoff rule as the heartbeat purge, recomputed from a fresh database date.
            startTime.addHours(-_purgeInterval * 24);
            cat.debug("Purging YFS_Snapshot records earlier than: "
                    + startTime.toLocaleString());
            // Snapshot rows are deleted by age alone, with no status filter.
            String sql = "Delete from YFS_SNAPSHOT "
                    + " Where MODIFYTS < "
                    + YFCCommon.formatTimestampForSQL(startTime);
            cat.sqldebug(sql);
            stmt = ctx.getConnectionForTable("YFS_SNAPSHOT").createStatement();
            int numRecords = stmt.executeUpdate(sql);
            if (numRecords > 0)
                YFCStatisticsContextFactory.getContext("HealthMonitor")
                        .addToStatistic("SnapshotRecordsPurged", numRecords);
            cat.debug("Number of snapshot records purged: " + numRecords);
            ctx.commit();
        } catch (Exception e) {
            cat.error(e);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
                cat.error(e);
            }
            if (ctx != null)
                ctx.close();
        }
    }

    public static void main(String[] args) {
    }
}
