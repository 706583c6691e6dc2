/*
 * A TimerTask that removes entries from the JNDI tree through YFCRemoteCleanup and adds the number
 * removed to the HealthMonitor JNDIObjectsCleaned statistic. Failures are logged and swallowed.
 */
package com.pelmevel.ycp.hm.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.rmi.YFCRemoteCleanup;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;

import java.util.TimerTask;

public class YHMSchedulableJNDICleanup extends TimerTask {
    private static YFCLogCategory cat = YFCLogCategory.instance(YHMSchedulableJNDICleanup.class);

    public YHMSchedulableJNDICleanup() {
    }

    public void run() {
        // The two HealthMonitor log registry entries are in place for the whole run. The finally
        // block removes them in reverse order even when cleanup throws.
        YFCLogRegistry.add("HealthMonitor", "All");
        YFCLogRegistry.add("HealthMonitor", "JNDICleanup");
        try {
            cat.debug("Cleaning up jndi....");
            int cleanupCount = YFCRemoteCleanup.YFCCleanupYantraEntries(true);
            // A zero count leaves the statistic untouched.
            if (cleanupCount > 0)
                YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("JNDIObjectsCleaned", cleanupCount);
        } catch (Exception ex) {
            cat.error(G11N.getString("resources/afc", "Failed to cleanup Yantra Entries in the JNDI tree"), ex);
        } finally {
            YFCLogRegistry.remove("HealthMonitor", "JNDICleanup");
            YFCLogRegistry.remove("HealthMonitor", "All");
        }
    }
}
