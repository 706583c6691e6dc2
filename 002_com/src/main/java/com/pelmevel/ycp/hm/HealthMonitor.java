/*
 * Runs a standalone monitoring process that periodically checks JMS destinations, agents, APIs and
 * application servers, and keeps its own heartbeat record. The constructor runs a fixed sequence:
 * context pool, heartbeat record, registration with the remote server manager, statistics,
 * shutdown hook, purge tasks, then cache-change registration and the monitor timers. The monitor
 * timers share one stat period, and their first runs are staggered through the shared _actualDelay
 * counter, which grows by the period divided by the total thread count. When the flow cache
 * changes, only the agent timers are cancelled and rebuilt, while shutdown cancels every timer and
 * terminates the server manager.
 */
package com.pelmevel.ycp.hm;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.ServerCfg;
import com.obbenor.woodstock.util.frame.colony.monitor.DispatchPurgeTask;
import com.pelmevel.integration.adapter.EOFArtifactPurgeTask;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_FlowDBCacheHome;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.hm.admin.YHMRuntimeShutdownHook;
import com.pelmevel.ycp.hm.admin.YHMSchedulablePurge;
import com.pelmevel.ycp.hm.admin.YHMScheduler;
import com.pelmevel.ycp.hm.admin.YHMServerManager;
import com.pelmevel.ycp.hm.agent.YHMAgentMonitorable;
import com.pelmevel.ycp.hm.agent.YHMSchedulableAgentMonitor;
import com.pelmevel.ycp.hm.api.YHMSchedulableApiMonitor;
import com.pelmevel.ycp.hm.appserver.YHMSchedulableAppServerMonitor;
import com.pelmevel.ycp.hm.config.YHMConfigReader;
import com.pelmevel.ycp.hm.heartbeat.YHMHeartbeatScheduler;
import com.pelmevel.ycp.hm.jms.YHMSchedulableJMSMonitor;
import com.pelmevel.ycp.statistics.YCPStatProperty;
import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;
import com.pelmevel.yfc.cache.CacheChangeEvent;
import com.pelmevel.yfc.cache.CacheChangeListener;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Health Monitor for JMS, agents, APIs, application servers and heartbeats.
 */

public class HealthMonitor
	implements CacheChangeListener
{

	private static YFCLogCategory cat=YFCLogCategory.instance(com.pelmevel.ycp.hm.HealthMonitor.class);
	/**
	 * Holds the poll period read once in the static block; the monitors and the heartbeat all
	 * derive their timing from getPeriod().
	 */
	private static YCPStatProperty _statProp ;

	private YHMScheduler _scheduler;

	private static String YHM_NODE;
	private static String YHM_NODE_TYPE;
	private static int YHM_AGENT_THREADS;
	private static int YHM_JMS_THREADS;
	private static int YHM_API_RESP_THREADS;
	private static int YHM_HEARTBEAT_THREADS;
	/**
	 * Sum of the four thread counts, used only as the divisor that staggers monitor start times.
	 */
	private static int YHM_TOTAL_THREADS;

	private YHMServerManager _serverManager;

	/**
	 * One Timer per agent schedulable; cacheChanged cancels them but they stay in the list, and
	 * shutdown cancels every entry again.
	 */
	List _agentTimers;
	List _jmsTimers;
	Timer _apiTimer ;
	Timer _appServerTimer ;

	Timer _heartbeatTimer;

	static
	{
		String interval;
		YFSSystem.getVersion();
		YFSInitializer.initialize();

		// The heartbeat refresh interval wins; the statistics persist interval is used only when
		// that property is void.
		interval = YFCConfigurator.getInstance().getProperty("yfs.heartbeat.refresh.interval");
		if (YFCCommon.isVoid(interval)) {
			interval = YFCConfigurator.getInstance().getProperty("yantra.statistics.persist.interval");
		}
		cat.debug(G11N.getString("resources/afc", "Stat poll interval is: {1}", new String[] { interval }));
		_statProp = new YCPStatProperty(interval);

		YHM_NODE = "Node";
		YHM_NODE_TYPE = "NodeType";
		YHM_AGENT_THREADS = 6;
		YHM_JMS_THREADS = 2;
		YHM_API_RESP_THREADS = 2;
		YHM_HEARTBEAT_THREADS = 1;

		// 6 + 2 + 2 + 1 = 11; with a period of 60000 ms, each staggered start comes 60000 / 11 =
		// 5454 ms after the previous one.
		YHM_TOTAL_THREADS = YHM_AGENT_THREADS+YHM_JMS_THREADS+YHM_API_RESP_THREADS+YHM_HEARTBEAT_THREADS;
	}

	/**
	 * Constructor for HealthMonitor.
	 */
	public HealthMonitor()
	{
		_scheduler = new YHMScheduler();
		_agentTimers = new ArrayList();
		_jmsTimers = new ArrayList();
		_apiTimer = new Timer();
		_appServerTimer= new Timer();
		_heartbeatTimer = new Timer();

		// Enables all logging for the "HealthMonitor" key during startup; the finally block
		// removes it even if a step throws.
		YFCLogRegistry.add("HealthMonitor", "All");
		try
		{
			// _actualDelay is already 0 here, because instance field initializers run before the
			// constructor body whatever their position in the source.
			initCtxPool();
			SchedulableHeartbeat hb = createHeartbeat("HealthMonitor", "HealthMonitor");
			// Must come before registerShutdownHook, which hands _serverManager to the hook;
			// swapping the two would pass null.
			registerWithRemoteManger();
			YCPStatisticsScheduler.getInstance().schedule();

			scheduleHeartbeat(hb);
			registerShutdownHook();
			schedulePurge();
			YFS_FlowDBCacheHome.getInstance().registerCacheChangeListener(this);
			// This order fixes the staggering: JMS timers take the earliest delays, then agents,
			// API, app server and heartbeat.
			initJMSMonitorables();
			initAgentMonitorables();
			initAPIMonitor();
			initAppServerMonitor();
			initHeartbeatMonitor();
			cat.info(G11N.getString("resources/afc", "Initializing HealthMonitor done."));
		}
		finally
		{
			YFCLogRegistry.remove("HealthMonitor", "All");
		}
	}

	/**
	 * Builds a key-sorted map of monitor names to thread counts; the API, app server, JNDI cleanup
	 * and purge entries are fixed at 1.
	 */
	public static Map getCurrentThreadMap()
	{

		Map currentThreadMap = new TreeMap();
		currentThreadMap.put("JMSMonitor", new Integer(YHM_JMS_THREADS));
		currentThreadMap.put("AgentMonitor", new Integer(YHM_AGENT_THREADS));
		currentThreadMap.put("APIMonitor", new Integer(1));
		currentThreadMap.put("AppServerMonitor", new Integer(1));
		currentThreadMap.put("HeartbeatMonitor", new Integer(YHM_HEARTBEAT_THREADS));
		currentThreadMap.put("JNDICleanup", new Integer(1));
		currentThreadMap.put("HealthMonitorPurge", new Integer(1));
		return currentThreadMap;
	}


	/**
	 * Timer.cancel has no effect on an already cancelled timer, so agent timers cancelled earlier
	 * by cacheChanged pass through without error.
	 */
	public void shutdown()
	{
		Iterator i = _agentTimers.iterator();
		while(i.hasNext())
		{
			Timer t = (Timer) i.next();
			t.cancel();
		}

		i = _jmsTimers.iterator();
		while(i.hasNext())
		{
			Timer t = (Timer) i.next();
			t.cancel();
		}

		_apiTimer.cancel();
		_appServerTimer.cancel();
		_heartbeatTimer.cancel();

		if(_serverManager!=null)
		{
			_serverManager.terminate();
		}


	}

	private void schedulePurge()
	{
		cat.debug(G11N.getString("resources/afc", "Scheduling YFS_Heartbeat/YFS_Snapshot purge"));
		YHMSchedulablePurge p = new YHMSchedulablePurge();
		// The heartbeat/snapshot purge runs at once; the dispatch and EOF artifact purges wait
		// 600000 ms, and all three repeat on the same period through the shared scheduler.
		_scheduler.schedule(p, 0L, 0x5265c00L);

		DispatchPurgeTask dp = new DispatchPurgeTask();
		_scheduler.schedule(dp, 600000L, 0x5265c00L);

		EOFArtifactPurgeTask eofpt = new EOFArtifactPurgeTask();
		_scheduler.schedule(eofpt, 600000L, 0x5265c00L);
	}

	private void registerShutdownHook()
	{
		cat.debug(G11N.getString("resources/afc", "Adding ShutdownHook"));
		Runtime.getRuntime().addShutdownHook(new YHMRuntimeShutdownHook(_serverManager));
	}

	private void registerWithRemoteManger()
	{
		cat.info(G11N.getString("resources/afc", "Registering with RemoteManager"));
		// The manager is given _scheduler, so its ping task runs on the same scheduler as the
		// heartbeat and purge tasks.
		_serverManager = new YHMServerManager(_scheduler);
		_serverManager.register(this);
		_serverManager.schedulePingTask();
	}

	public static void main(String args[])
	{
		System.setProperty("vendorExt", "Agent");
		ArgumentParser p = new ArgumentParser(args, false);
		Map options = p.getOptions();
		String rmiPort = (String)options.get("rmiports");
		// The "rmiports" and "jvmid" options are optional; void values leave the system property
		// and the JVM id untouched.
		if(!YFCCommon.isVoid(rmiPort))
		{
			System.setProperty("sci.rmi.portrange", rmiPort);
		}
		String jvmid = (String)options.get("jvmid");
		if(!YFCCommon.isVoid(jvmid))
		{
			ServerCfg.getInstance().setJvmId(jvmid);
		}

		try
		{
			HealthMonitor monitor = new HealthMonitor();
			// Returning leaves the process alive through the non-daemon java.util.Timer threads
			// created in the constructor; only a construction failure reaches System.exit(1),
			// after the stack trace.
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		System.exit(1);
	}

	private void  initAppServerMonitor()
	{
		cat.info(G11N.getString("resources/afc", "Initializing AppServer Monitor"));
		YHMSchedulableAppServerMonitor appMon = new YHMSchedulableAppServerMonitor();
		// Unlike initHeartbeatMonitor, this advances _actualDelay afterwards, so the next monitor
		// starts one stagger step later.
		long delay = _statProp.getPeriod() / YHM_TOTAL_THREADS;
		_appServerTimer.schedule(appMon, _actualDelay,_statProp.getPeriod());
		_actualDelay += delay;
		return;
	}

	private void  initAPIMonitor()
	{
		cat.info(G11N.getString("resources/afc", "Initializing API Monitor"));
		YHMSchedulableApiMonitor apiMon = new YHMSchedulableApiMonitor();
		long delay = _statProp.getPeriod() / YHM_TOTAL_THREADS;
		_apiTimer.schedule(apiMon, _actualDelay,_statProp.getPeriod());
		_actualDelay += delay;
		return;
	}

	private void  initHeartbeatMonitor()
	{
		cat.info(G11N.getString("resources/afc", "Initializing Heartbeat Monitor"));
		YHMHeartbeatScheduler hbSch = new YHMHeartbeatScheduler(_statProp.getPeriod());
		// Uses the current _actualDelay without advancing it, since it is the last monitor the
		// constructor starts.
		_heartbeatTimer.schedule(hbSch, _actualDelay,_statProp.getPeriod());
		return;
	}

	private void initJMSMonitorables()
	{
		cat.info(G11N.getString("resources/afc", "Initializing JMSMonitor"));
		Map jmsMonitorableMap = YHMConfigReader.getJMSMonitorables();
		createJMSSchedulables(jmsMonitorableMap);
	}

	private void createJMSSchedulables(Map jmsMonitorableMap)
	{
		List jmsSchedulablesList = new ArrayList();

		//spread the JMS monitorables over the JMS monitor threads.
		int numMonitorablesPerThread = jmsMonitorableMap.size()/YHM_JMS_THREADS;

		// Integer division: 5 monitorables give 5 / 2 = 2 per thread, so new monitors start at i =
		// 0, 2 and 4, giving three schedulables holding 2, 2 and 1; a single monitorable would
		// give 0, hence the floor of 1, and the count can exceed YHM_JMS_THREADS.
		if (numMonitorablesPerThread < 1)
		{
			numMonitorablesPerThread = 1;
		}
		Iterator it = jmsMonitorableMap.values().iterator();
		YHMSchedulableJMSMonitor schJMSMon = null;
		int i = 0;

		while(it.hasNext())
		{
			// A new schedulable starts whenever i is a multiple of the per-thread count, and i
			// starts at 0, so schJMSMon is set before its first use.
			if (i++ % numMonitorablesPerThread == 0)
			{
				schJMSMon = new YHMSchedulableJMSMonitor();
				jmsSchedulablesList.add(schJMSMon);
			}
			schJMSMon.setSchedulableAgent(it.next());
		}
		cat.debug("_schedulablesList is: " + jmsSchedulablesList.size());
		long delay = _statProp.getPeriod() / YHM_TOTAL_THREADS;
		// Each schedulable gets its own Timer, and with it its own thread, kept in _jmsTimers so
		// shutdown can cancel it; an empty map schedules nothing.
		for (int j = 0; j<jmsSchedulablesList.size(); j++)
		{
			Timer t = new Timer();
			_jmsTimers.add(t);
			TimerTask hms = (TimerTask)jmsSchedulablesList.get(j);
			t.schedule(hms, _actualDelay,_statProp.getPeriod());
			_actualDelay += delay;
		}

	}

	private void initAgentMonitorables()
	{	
		cat.info(G11N.getString("resources/afc", "Initializing Agent/Integration Services Monitor."));
		Map agentMonitorableMap = YHMConfigReader.getAgentMonitorables();
		createAgentSchedulables(agentMonitorableMap);
	}

	private void createAgentSchedulables(Map agentMonitorableMap)
	{
		// With a null map no agent timers are created, and _agentTimers keeps whatever it already
		// held.
		if (agentMonitorableMap == null)
		{
			return;
		}
		List agentSchedulablesList = new ArrayList();

		//spread the remaining agents over the agent monitor threads; schedule and monitor agents get their own.
		int numMonitorablesPerThread = agentMonitorableMap.size()/(YHM_AGENT_THREADS-1);

		// The full map size, dedicated agents included, is divided by 5. Example: 12 agents, 2
		// with SCHEDULE and 1 with MONITOR in their transaction IDs, give 12 / 5 = 2 per thread;
		// the other 9 fill monitors of 2, 2, 2, 2 and 1, and with the two dedicated monitors that
		// makes 7 timers.
		if (numMonitorablesPerThread < 1)
		{
			numMonitorablesPerThread = 1;
		}
		Iterator it = agentMonitorableMap.values().iterator();
		YHMSchedulableAgentMonitor schAgentMon = null;
		YHMSchedulableAgentMonitor monForScheduleAgent = null;
		YHMSchedulableAgentMonitor monForMonitorAgent = null;
		int i = 0;

		while(it.hasNext())
		{
			YHMAgentMonitorable agentMon  = (YHMAgentMonitorable)it.next();
			String tranId = agentMon.getTranId();
			// SCHEDULE is tested first, so an ID containing both words goes to the schedule
			// monitor.
			if (tranId.indexOf("SCHEDULE") != -1)
			{
				if (monForScheduleAgent == null)
				{
					monForScheduleAgent = new YHMSchedulableAgentMonitor();
					agentSchedulablesList.add(monForScheduleAgent);
				}
				monForScheduleAgent.setSchedulableAgent(agentMon);
			}
			else if (tranId.indexOf("MONITOR") != -1)
			{
				if (monForMonitorAgent == null)
				{
					monForMonitorAgent = new YHMSchedulableAgentMonitor();
					agentSchedulablesList.add(monForMonitorAgent);
				}
				monForMonitorAgent.setSchedulableAgent(agentMon);
			}
			else
			{
				// Only agents in this branch advance i, so the grouping counts only the agents
				// without a dedicated monitor.
				if (i++ % numMonitorablesPerThread == 0)
				{
					schAgentMon = new YHMSchedulableAgentMonitor();
					agentSchedulablesList.add(schAgentMon);
				}
				schAgentMon.setSchedulableAgent(agentMon);
			}
		}
		cat.debug(G11N.getString("resources/afc", "_schedulablesList is: {1}", new String[] {  Integer.toString(agentSchedulablesList.size()) }));
		// Each monitor, dedicated or grouped, gets its own Timer in list order, and _actualDelay
		// steps forward after each one.
		long delay = _statProp.getPeriod() / YHM_TOTAL_THREADS;
		for (int j = 0; j<agentSchedulablesList.size(); j++)
		{
			Timer t = new Timer();
			_agentTimers.add(t);
			YHMSchedulableAgentMonitor hms = (YHMSchedulableAgentMonitor)agentSchedulablesList.get(j);
			t.schedule(hms, _actualDelay,_statProp.getPeriod());
			_actualDelay += delay;
		}
	}

	private SchedulableHeartbeat createHeartbeat(String serverName, String serverID)
	{
		try
		{
			Map serviceMap = new HashMap();
			serviceMap.put("HealthMonitor","");
			// The record names this host and lists a single "HealthMonitor" service with an empty
			// value.
			SchedulableHeartbeat hb = new SchedulableHeartbeat(null, serverName, serverID, InetAddress.getLocalHost().getHostName(), serviceMap, "INTEGRATION");
			// The record is created before the heartbeat is scheduled; any failure here, the host
			// lookup included, is rethrown as a YFCException and aborts construction.
			hb.createRecord();
			return hb;
		}
		catch(Exception ex)
		{
			throw new YFCException(ex);
		}
	}

	private void scheduleHeartbeat(SchedulableHeartbeat hb)
	{
		// Starts at once and repeats at half the stat period, so the heartbeat is refreshed twice
		// per monitoring cycle.
		_scheduler.scheduleHeartbeat(hb, 0L, _statProp.getPeriod() / 2L);
	}

	private void initCtxPool()
	{
		YFSContextManager.getInstance().initialize();
	}

	/**
	 * Running offset for the next timer's first run; it grows across every init method and keeps
	 * growing when cacheChanged rebuilds the agent timers.
	 */
	private long _actualDelay = 0;
	/**
	 * Synchronized so that two cache events cannot cancel and rebuild the agent timers at the same
	 * time; the JMS, API, app server and heartbeat timers keep running untouched.
	 */
	public synchronized void cacheChanged(CacheChangeEvent e)
	{
		Iterator i = _agentTimers.iterator();
		while(i.hasNext())
		{
			Timer t = (Timer) i.next();
			t.cancel();
		}

		cat.debug(G11N.getString("resources/afc", "CacheChangedEvent called....... {1}", new String[] {e.getDBHome().getTableName()}));
		// Rereads the agent monitorables through YHMConfigReader and schedules fresh timers, whose
		// start delays continue from the current _actualDelay.
		initAgentMonitorables();
	}

}
