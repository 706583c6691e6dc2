/*
 * Timer task that, on each run, calls collect() on every object registered through
 * setSchedulableAgent, casting each one to YHMJMSCollectable. Two HealthMonitor log registry
 * entries are added for the run and removed in the finally block. A statistics context is fetched
 * before collecting and, if one was obtained, notified afterwards even when a collect call throws.
 */
package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.agent.YHMSchedulableAgentMonitor;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class YHMSchedulableJMSMonitor extends TimerTask {
	private static YFCLogCategory cat = YFCLogCategory.instance(YHMSchedulableAgentMonitor.class); 
	
	private List _jmsList;

	/**
	 * Creates the list on first use and keeps duplicates, so an object added twice is collected
	 * twice per run.
	 */
	public void setSchedulableAgent(Object o) {
		if(_jmsList == null)
			_jmsList = new ArrayList();
		
		_jmsList.add(o);		
	}
	public List getSchedulableJMSList() {
		return _jmsList;
	}
	
	public void run() {
		YFCLogRegistry.add("HealthMonitor", "All");
		YFCLogRegistry.add("HealthMonitor", "JMSMonitor");
		YFCStatisticsContext ctx = null;
		try {			
			ctx = YFCStatisticsContextFactory.getTypedContext("HealthMonitor", "HealthMonitor", "AGENT");
			
			// At least one setSchedulableAgent call must come first, because the list is only
			// created there.
			for (int i=0; i < _jmsList.size(); i++) {
				YHMJMSCollectable collectable = (YHMJMSCollectable) _jmsList.get(i);
				collectable.collect();
			}
		} finally {			
			if(ctx != null) {
				ctx.notifyCollector();
			}
			
			YFCLogRegistry.remove("HealthMonitor", "JMSMonitor");
			YFCLogRegistry.remove("HealthMonitor", "All");			
		}
	}
	
	
}
