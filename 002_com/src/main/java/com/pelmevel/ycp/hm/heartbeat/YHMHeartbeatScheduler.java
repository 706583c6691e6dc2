/*
 * Runs as a timer task that finds servers whose heartbeat has gone stale, raises an alert for each
 * through a configured service flow, and marks them terminated. Each run wraps the work in a
 * statistics context and log categories that are removed again at the end. The scan uses one
 * context; each stale row is locked, alerted, updated and committed on its own. A failure on one
 * row rolls back only that row. Alerts run on a separate context and commit on their own.
 */
package com.pelmevel.ycp.hm.heartbeat;

import com.ibm.sterling.G11N;
import com.pelmevel.integration.adapter.EOFUtil;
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

/**
 * This class monitors the heartbeats of the servers at finite intervals. Every running server whose
 * last heartbeat is older than the scheduling interval is marked as terminated and an alert is raised.
 * The behaviour of the alert is configurable.
 */
public class YHMHeartbeatScheduler  extends TimerTask{
	
	// 	Instantiate a suitable category.
    private static YFCLogCategory cat = YFCLogCategory.instance(YHMHeartbeatScheduler.class);
    /**
     * Codes stored in the heartbeat STATUS column; the scan selects rows holding RUNNING and sets
     * them to TERMINATED.
     */
    private static String RUNNING = "00";
    private static String STOPPED = "01";
    private static String TERMINATED = "02";
    
    /**
     * Staleness window, subtracted directly from the database time value in milliseconds.
     */
    private long _timeInterval;

    /**
     * Constructor for YHMHeartbeatScheduler.
     * @param timeInterval
     */
    public YHMHeartbeatScheduler(long timeInterval) {
        _timeInterval = timeInterval;
    }

	/*(non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() 
    {
        // Added before any work and removed in reverse order in the finally block, so the
        // categories do not outlive this run.
        YFCLogRegistry.add("HealthMonitor", "All");
		YFCLogRegistry.add("HealthMonitor","HeartbeatMonitor");
		YFCStatisticsContext ctx = null;
      try
      {
		 // If this call throws, ctx stays null and the collector is not notified.
		 ctx = YFCStatisticsContextFactory.getTypedContext("HealthMonitor","HealthMonitor", "AGENT");
	     monitor();
      }
      finally
      {
		  if(ctx != null)
		  {
			 ctx.notifyCollector();
		  }
		YFCLogRegistry.remove("HealthMonitor","HeartbeatMonitor");
		YFCLogRegistry.remove("HealthMonitor", "All");
      }
    }

    /**
	 * This function marks the running servers with an outdated heartbeat as terminated and raises alerts for them.
	 */
	private void monitor()
	{
		YFSContext ctx = null;

		try
        {
		  final String defaultUserId = "HM";
		  final String defaultProcessId ="HM";
		  final InteropEnvStub envStub = new InteropEnvStub(defaultUserId,defaultProcessId);
		  // Closed in the finally block below, whatever happens during the scan.
		  ctx = YFSContextManager.getInstance().getContextFor(envStub);
		  // The cutoff is based on the database clock rather than the JVM clock, so it is measured
		  // on the same clock that records the heartbeats.
		  // The cutoff is the interval plus 1 ms before it, kept in milliseconds so intervals
		  // that are not whole minutes are honoured.
		  YTimestamp currTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime() - (_timeInterval + 1));
		  PLTQueryBuilder pltQryBuilder = null;

			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("STATUS","=",RUNNING);
			pltQryBuilder.appendAND();
			pltQryBuilder.appendYTimestamp("LAST_HEARTBEAT", "<", currTime);

		  // A null result ends the run early, so no Invocations statistic is recorded for it.
		  List serverList = YFS_HeartbeatDBHome.getInstance().listWithWhere(ctx, pltQryBuilder,Integer.MAX_VALUE);
		  if(serverList == null)
			  return;
		  
		  cat.debug("agentServer list size is: "+serverList.size());
		  YFCStatisticsContext stats = YFCStatisticsContextFactory.getContext("HealthMonitor");
		  for(Iterator it = serverList.iterator();it.hasNext();)
          {
              YFS_Heartbeat hb = (YFS_Heartbeat)it.next();
              YTimestamp hbTime = hb.getLastHeartbeat();
			  // Repeats the query's time condition on each returned row before acting on it.
			  if(hbTime.lt(currTime))
			  {
        		  //Update Status on Heartbeat
				  //Raise an Alert.
                  try
                  {
					  // Re-reads the row with a lock before updating it; if the row is no longer
					  // found, it is skipped.
					  YFS_Heartbeat hbForUpd = YFS_HeartbeatDBHome.getInstance().selectWithPKForUpd(ctx, hb.getHeartbeatKey());
					  if(hbForUpd != null)
                      {
						  String serverName = hbForUpd.getServerName();
						  String hostName = hbForUpd.getHostName();
						  YTimestamp t = hbForUpd.getServerStartTime();
						  String type = hbForUpd.getServerType();
						 // Application servers and other server types are looked up under
						 // different alert rule names.
						 if ("APPSERVER".equals(type)) {
						 	 // raiseAlert wraps failures in YFCException; the catch below then
						 	 // rolls back, so the row stays RUNNING and is picked up again on a
						 	 // later run.
						 	 raiseAlert(serverName, hostName,t, hbForUpd.getLastHeartbeat(), "ON_APP_SERVER_DOWN");
						 } else {
						 	 raiseAlert(serverName, hostName, t,hbForUpd.getLastHeartbeat(), "ON_SERVER_UNAVAILABLE");
						 }
						  hbForUpd.setStatus(TERMINATED);
						  YFS_HeartbeatDBHome.getInstance().update(ctx,hbForUpd);
						  // Committing per row keeps rows already terminated from being undone by
						  // a later failure.
						  ctx.commit();
						  YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("HeartBeatsMonitored", 1.0);
						  //Cleanup
						  EOFUtil.getInstance().cleanup(ctx,hbForUpd.getServerId());
                      }
                  }
                  catch(Exception e)
                  {
                      cat.error(e);
                      // Undoes only the current row's uncommitted update.
                      ctx.rollback();
                  }
              }
		  }
		  // Counts every row the query returned, not only those terminated.
		  stats.addToStatistic("Invocations", serverList.size());
		}catch(Exception e)
		{
		  // Failures outside the per-row block are only logged; the timer keeps scheduling later
		  // runs.
		  cat.error(e);
		}
		finally
		{
		  if(ctx != null)
		  {
			 ctx.close();
		  }
		}
	}

	/**
	 * Opens its own system-call context and looks up the rule whose field name equals the alert
	 * type. A missing rule or empty value means no alert is configured, and the method returns
	 * quietly. Otherwise the rule value is used as a flow name. An Alert document carrying the
	 * server details is executed through the local API and then committed. Any exception is
	 * rethrown as YFCException after the context is closed.
	 */
	private void raiseAlert(String serverName, String hostName, YTimestamp startTime, YTimestamp hbTime, String type) {
		YFSContext ctx = null;
		cat.debug("serverName: "+serverName+" hostName: "+hostName+" startTime: "+startTime);
		try {
			
			final String defaultUserId = "HMAlert";
			final String defaultProcessId ="HMAlert";
			final InteropEnvStub envStub = new InteropEnvStub(defaultUserId,defaultProcessId);
			ctx = YFSContextManager.getInstance().getContextFor(envStub);
			ctx.setSystemCall(true);

			PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder(true);
			pltQryBuilder.appendString("Rule_Set_Field_Name", "=", type);

			YFS_Rules r = YFS_RulesDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);

			if (r == null || (YFCCommon.isStringVoid(r.getRule_Set_Value()))) {
				cat.debug("No Alert configured for: "+type+" ServerName is: "+serverName+" HostName is: "+hostName+" ServerStartTime is: "+startTime);
				return;
			}

			String flowName = r.getRule_Set_Value();
			cat.debug("Invoking service: "+flowName+"Alert for "+type+": "+serverName);
			YFCDocument alertDoc = YFCDocument.createDocument("Alert");
			YFCElement alertElem = alertDoc.getDocumentElement();
			alertElem.setAttribute("ServerName", serverName);
			alertElem.setAttribute("HostName", hostName);
			alertElem.setAttribute("ServerStartTime", startTime);
			alertElem.setAttribute("LastHeartBeat", hbTime);
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			api.executeFlow(ctx, flowName, alertDoc.getDocument());
			ctx.commit();
		} catch (InvocationTargetException e) {
			// Logs the underlying target exception, which is more informative than the wrapper.
			cat.error(G11N.getString("resources/afc", "InvocationTargetException is: {1}", new String []{ e.getTargetException().toString()}));
			throw new YFCException(e);
		} catch (Exception e) {
			throw new YFCException(e);
		} finally {
			if (ctx != null)
				ctx.close();
		}
	}

	public static void main(String[] args)
	{
		
	}

}
