/*
 * Runs as a timer task that makes every registered agent collect. Objects are added with
 * setSchedulableAgent before scheduling. Each run clears the YHMUtils agent threshold map and then
 * calls collect on each agent in the order it was registered. All of this happens inside a
 * HealthMonitor statistics context and two log registry entries, which finally releases even when
 * a collect call throws.
 */
package com.pelmevel.ycp.hm.agent;

import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class YHMSchedulableAgentMonitor extends TimerTask {

        /**
         * Created on the first registration, so it stays null until an agent is added.
         */
        private List _agentList;
        private static YFCLogCategory cat = YFCLogCategory
                        .instance(YHMSchedulableAgentMonitor.class);

        public void setSchedulableAgent(Object o) {
                if (_agentList == null) {
                        _agentList = new ArrayList();
                }
                _agentList.add(o);
        }

        /**
         * Returns the field itself, or null if nothing was registered.
         */
        public List getSchedulableAgentList() {
                return _agentList;
        }

        public void run() {
                YFCLogRegistry.add("HealthMonitor", "All");
                YFCLogRegistry.add("HealthMonitor", "AgentMonitor");
                YFCStatisticsContext ctx = null;
                try {
                        ctx = YFCStatisticsContextFactory.getTypedContext("HealthMonitor",
                                        "HealthMonitor", "AGENT");
                        // Cleared before any agent collects, so each run starts from an empty map.
                        YHMUtils.clearAgentThresholdMap();
                        // With no agent registered, the list is still null and the loop is skipped; a
                        // ClassCastException occurs if a registered object is not a
                        // YHMAgentMonitorable.
                        for (int i = 0; _agentList != null && i < _agentList.size(); i++) {
                                YHMAgentMonitorable a = (YHMAgentMonitorable) _agentList.get(i);
                                a.collect();
                        }
                } finally {
                        // ctx stays null if getTypedContext threw, so the notify is guarded; the
                        // registry entries are removed in the reverse order of adding them.
                        if (ctx != null)
                                ctx.notifyCollector();
                        YFCLogRegistry.remove("HealthMonitor", "AgentMonitor");
                        YFCLogRegistry.remove("HealthMonitor", "All");
                }
        }
}
