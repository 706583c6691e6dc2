package com.pelmevel.ycp.hm.heartbeat;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_HeartbeatDBHome;
import com.pelmevel.shared.dbclasses.YFS_RulesDBHome;
import com.pelmevel.shared.dbi.YFS_Heartbeat;
import com.pelmevel.shared.dbi.YFS_Rules;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

public class YHMHeartbeatScheduler extends TimerTask
{
	private static YFCLogCategory cat = YFCLogCategory.instance(YHMHeartbeatScheduler.class);

	/**
	 * Expected heartbeat interval in milliseconds; it sets how stale a heartbeat may be before the
	 * server is treated as down.
	 */
	private long _timeInterval;

	/**
	 * Status codes stored in the heartbeat table. Only RUNNING rows are checked, and a row found
	 * stale is set to TERMINATED, so each outage alerts once.
	 */
	private static String RUNNING	  = "00";
	private static String STOPPED	  = "01";
	private static String TERMINATED  = "02";

	public YHMHeartbeatScheduler(long timeInterval)
	{
		_timeInterval = timeInterval;
	}

	/**
	 * Entry point for running YHMHeartbeatScheduler as a timer task
	 */
	public void run() 
	{
		YFCLogRegistry.add("HealthMonitor", "All");
		YFCLogRegistry.add("HealthMonitor", "HeartbeatMonitor");

		YFCStatisticsContext ctx = null;

		try {
			ctx = YFCStatisticsContextFactory.getTypedContext("HealthMonitor", "HealthMonitor", "AGENT");

			monitor();
		}
		finally
		{
			if (ctx != null)
				ctx.notifyCollector();		//when you end log, you will need to explicitely notify the collector

			YFCLogRegistry.remove("HealthMonitor", "HeartbeatMonitor");
			YFCLogRegistry.remove("HealthMonitor", "All");
		}
	}

	
	/**
	 * Monitor periodically checks the heartbeat table for the registered Agent/Server and verifies the
	 * last heartbeat against the current time. If the current time is greater than the last heartbeat then
	 * an alert is raised through the configured service and the server is marked as terminated
	 */
	private void monitor()
	{
		YFSContext ctx = null;

		try
		{
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub ("HM", "HM"));

			// The cut-off is the current database time less the interval plus 1 ms, kept in
			// milliseconds so intervals that are not whole minutes are honoured.
			YTimestamp currTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime() - (_timeInterval + 1));		

			PLTQueryBuilder pltQryBuilder = null;

			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

			pltQryBuilder.appendString("STATUS", "=", RUNNING);
			pltQryBuilder.appendAND();
			pltQryBuilder.appendYTimestamp("LAST_HEARTBEAT", "<", currTime);

			List serverList = YFS_HeartbeatDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
			
			if (serverList == null)
				return;

			cat.debug("agentServer list size is: " + serverList.size());

			YFCStatisticsContext stats = YFCStatisticsContextFactory.getContext("HealthMonitor");

			for (Iterator it=serverList.iterator(); it.hasNext();)
			{
				YFS_Heartbeat hb = (YFS_Heartbeat) it.next();	

				YTimestamp hbTime = hb.getLastHeartbeat();

				// Rechecks the query condition on the listed row before the row is locked.
				if (hbTime.lt(currTime))
				{
					try
					{
						// Rereads the row with a lock so the status change is based on the current
						// row. If the row is gone, it is skipped.
						YFS_Heartbeat hbForUpd = YFS_HeartbeatDBHome.getInstance().selectWithPKForUpd(ctx, hb.getHeartbeatKey());

						if (hbForUpd != null)
						{
							String serverName = hbForUpd.getServerName();
							String hostName = hbForUpd.getHostName();
							YTimestamp t = hbForUpd.getServerStartTime();
							String type = hbForUpd.getServerType();

							/*
							 * Get the appropriate alert type based on whether what the 
							 * server type is
							 */							
							if ("APPSERVER".equals(type))
								raiseAlert(serverName, hostName, t, hbForUpd.getLastHeartbeat(), "ON_APP_SERVER_DOWN");
							else
								raiseAlert(serverName, hostName, t, hbForUpd.getLastHeartbeat(), "ON_SERVER_UNAVAILABLE");

							hbForUpd.setStatus(TERMINATED);

							YFS_HeartbeatDBHome.getInstance().update(ctx, hbForUpd);
							// Committed per server, so a failure on one row rolls back only that
							// row and the loop goes on.
							ctx.commit();

							//record the statistic
							YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("HeartBeatsMonitored", 1.0);
						}
					}
					catch (Exception e)
					{
						cat.error(e);
						// If the alert fails, the status update is not reached, so the row stays
						// RUNNING and is retried on the next run.
						ctx.rollback();
					}
				}
			}

			//add to # invocations to this method
			stats.addToStatistic("Invocations", serverList.size());
		}
		catch (Exception e)
		{
			cat.error(e);
		}
		finally
		{
			if (ctx != null) ctx.close();
		}
	}


	/**
	 * Create an alert document and execute the service configured
	 * in the rules for the given alert type
	 */
	private void raiseAlert(String serverName, String hostName, YTimestamp startTime, YTimestamp hbTime, String type)
	{
		YFSContext ctx = null;

		cat.debug("serverName: " + serverName + " hostName: " + hostName + " startTime: " + startTime);

		try
		{
			// Uses a separate context from monitor(), so the flow commits independently of the
			// heartbeat update.
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub ("HMAlert", "HMAlert"));

			ctx.setSystemCall(true);

			PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder(true);

			pltQryBuilder.appendString("Rule_Set_Field_Name", "=", type);

			YFS_Rules rule = YFS_RulesDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);

			// When no rule or no service name is configured, the alert is skipped quietly and the
			// caller still marks the server TERMINATED.
			if ((rule == null) || (YFCCommon.isStringVoid(rule.getRule_Set_Value())))
			{
				cat.debug("No Alert configured for: " + type + " ServerName is: " +
					serverName + " HostName is: " + hostName + " ServerStartTime is: " + startTime);
				return;
			}
			String flowName = rule.getRule_Set_Value();

			cat.debug("Invoking service: " + flowName + "Alert for " + type + ": " + serverName);

			//create the alert document
			YFCDocument alertDoc = YFCDocument.createDocument("Alert");

			YFCElement alertElem = alertDoc.getDocumentElement();
			alertElem.setAttribute("ServerName", serverName);
			alertElem.setAttribute("HostName", hostName);
			alertElem.setAttribute("ServerStartTime", startTime);
			alertElem.setAttribute("LastHeartBeat", hbTime);

			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			// Runs the service named in the rule, passing an Alert document that carries the
			// server, host, start time and last heartbeat.
			api.executeFlow(ctx, flowName, alertDoc.getDocument());

			ctx.commit();
		}
		catch (InvocationTargetException e)
		{
			cat.error("InvocationTargetException is: " + e.getTargetException());
			throw new YFCException(e);
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}
		finally
		{
			if (ctx != null)
				ctx.close();
		}
	}


	public static void main(String[] args) {
		
	}
}
