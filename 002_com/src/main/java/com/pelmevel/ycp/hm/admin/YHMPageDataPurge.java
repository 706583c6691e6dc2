/*
 * Deletes PLT_PAGED_DATA rows whose LAST_ACCESSED is older than a configured number of days. The
 * constructor takes a default interval and lets per-table properties override it or turn the purge
 * off. runPurge opens one YFSContext. When colony partitioning is on, it runs runSinglePurge once
 * per distinct pool that serves the table's default type, and each run is routed through a pushed
 * resolver partition carrying a ColonyId fact. One commit at the end covers every pool, and any
 * exception is logged, never thrown.
 */
package com.pelmevel.ycp.hm.admin;

import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.PLT_Paged_DataDBHome;
import com.pelmevel.shared.dbclasses.TableTypeLookup;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.AQB;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.HashSet;
import java.util.Set;

/**
 * This class purges the PLT_PAGED_DATA data older than the purge interval
 *
 */
public class YHMPageDataPurge {
    
    private static final YFCLogCategory cat = YFCLogCategory.instance(YHMPageDataPurge.class);
    
    /**
     * Interval in days, taken from property yantra.hm.purge.PLT_PAGED_DATA.interval, or the
     * constructor argument when that property is not set.
     */
    private final int purgeInterval;
    private final String tableName = "PLT_PAGED_DATA";
    private final boolean enabled;
    
    /**
     * Constructor
     * 
     * @param purgeInterval
     *          default purge interval for all tables
     */
    YHMPageDataPurge(int purgeInterval) {
        this.purgeInterval = YFCConfigurator.getInstance().getIntProperty(
            "yantra.hm.purge." + tableName + ".interval", purgeInterval);
        
        // The purge is on unless yantra.hm.purge.PLT_PAGED_DATA.enabled is set false.
        enabled = YFCConfigurator.getInstance().getBooleanProperty(
            "yantra.hm.purge." + tableName + ".enabled", true);
    }
    
    /**
     * Removes unnecessary records from the table based on the "LAST_ACCESSED" column
     */
    public void runPurge() {
        // When disabled, no context is opened and nothing is logged.
        if (!enabled)
            return;
        
        YFSContext ctx = null;
        try {
            InteropEnvStub env = new InteropEnvStub("HM", "HM");
            ctx = YFSContextManager.getInstance().getContextFor(env);
            
            if (ColonyUtil.isEnabled()) {
                // If enabled, iterate over all pools, and run the purge for each pool
                String tableType = TableTypeLookup.getDefaultTableType(tableName);
                
                // Several colonies can share a pool, and add returns false for a repeat, so each
                // pool is purged once. For example, if colonies A and B both map to pool P1, P1 is
                // purged only under A's ColonyId.
                Set<String> uniquePools = new HashSet<String>();
                for (Colony c : ColonyConfig.getInstance().getColonyList(ctx)) {
                    ColonyPool cp = c.getColonyPool(tableType);
                    if (cp != null && uniquePools.add(cp.getPoolId())) {
                        // The partition is pushed before the fact is added, so the ColonyId fact
                        // is scoped to it. Popping it in finally keeps a failed purge from leaving
                        // the fact on the resolver for the next colony.
                        String partitionId = ctx.getPoolResolver().pushPartition("YHMDataPurge");
                        try {
                            ctx.getPoolResolver().addFact("ColonyId", c.getColonyId());
                            runSinglePurge(ctx, cp.getPoolId());
                        } finally {
                            ctx.getPoolResolver().popPartition(partitionId);
                        }
                    }
                }
            } else {
                // Colony partitioning not enabled, simply run the purge
                runSinglePurge(ctx, null);
            }
            
            // Reached only if every pool's delete succeeded; an exception skips the commit and
            // goes to the log, and the context is still closed.
            ctx.commit();
        } catch (Exception ex) {
            cat.error(ex);
        } finally {
            if (ctx != null)
                ctx.close();
        }
    }
    
    /**
     * The cutoff comes from the database clock rather than the JVM clock. poolId only changes the
     * debug text, because routing comes from the resolver facts the caller set.
     */
    private void runSinglePurge(YFSContext ctx, String poolId) {
        YTimestamp startTime = YTimestamp.newMutableTimestamp(ctx.getDBDate().getTime());
        // Days are converted to hours, so an interval of 30 subtracts 720 hours.
        startTime.addHours(-purgeInterval * 24);
        
        if (cat.isDebugEnabled()) {
            if (poolId == null)
                cat.debug("Purging " + tableName + " records earlier than: " + startTime);
            else
                cat.debug("Purging " + tableName + " records earlier than: " + startTime + " from " + poolId);
        }
        
        PLTQueryBuilder qb = AQB.parseWithList("WHERE LAST_ACCESSED < ?", startTime);
        int numRecords = PLT_Paged_DataDBHome.getInstance().deleteWithWhere(ctx, qb);

        // The HealthMonitor statistic is only bumped when something was deleted.
        if (numRecords > 0)
            YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("PageDataRecordsPurged", numRecords);

        cat.debug("Number of " + tableName + " records purged: " + numRecords);
    }
}
