package com.pelmevel.ycp.agent.server;

import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDateUtils;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Timer task of an agent server (AdminScheduler.scheduleTranSnapShot), run once a statistics
 * period: for each service registered on this server it writes the messages the service processed
 * in the period ending now, as statistic MessagesProcessedByAgent (read back per minute by
 * ycp.statistics.YCPAgentProcessingRate). The count is the ExecuteMessageSuccess statistics this
 * server persisted for the service in that period.
 */
public class YCPTranSnapShot extends TimerTask {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPTranSnapShot.class);

	private String _serverName;

	private String _serverId;

	/**
	 * Only the keys are read, as service names; the values are never used.
	 */
	private Map _serviceMap;

	private long _interval;

	/**
	 * @param interval the period in minutes
	 */
	public YCPTranSnapShot(String serverName, String serverId, Map serviceMap, long interval) {
		_serverName = serverName;
		_serverId = serverId;
		_serviceMap = serviceMap;
		_interval = interval;
	}

	/**
	 * Failures are logged, not thrown, so the scheduler's timer thread keeps running.
	 */
	public void run() {
		YFSContext ctx = null;
		try {
			ctx = new YCPContext("YCPTranSnapShot", "YCPTranSnapShot");
			// endTime and startTime are separate objects because addMinutes shifts startTime in
			// place, and endTime must stay at the current database time.
			YTimestamp endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
			YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
			// The long interval is cast to int. With an interval of 15 and a database time of
			// 10:15, the window is 10:00 to 10:15.
			YFCDateUtils.addMinutes(startTime, -(int) _interval);
			// The host name is looked up once per run and shared by every service's row.
			String hostName = InetAddress.getLocalHost().getHostName();
			for (Iterator it = _serviceMap.keySet().iterator(); it.hasNext();) {
				String serviceName = (String) it.next();
				YFS_Statistics_Detail oStat = YFS_Statistics_Detail.newInstance(ctx);
				oStat.setStart_Time_Stamp(startTime);
				oStat.setEnd_Time_Stamp(endTime);
				oStat.setServerId(_serverId);
				oStat.setServerName(_serverName);
				oStat.setHostName(hostName);
				oStat.setService_Name(serviceName);
				oStat.setContext_Name(serviceName);
				oStat.setService_Type("AGENT");
				oStat.setStatistics_Name("MessagesProcessedByAgent");
				// Zero when the service persisted no ExecuteMessageSuccess rows in the window.
				oStat.setStatistics_Value(getMessagesProcessed(ctx, serviceName, startTime, endTime));
				YFS_Statistics_DetailDBHome.getInstance().insert(ctx, oStat);
			}
			// There is one commit for all services, reached only when every insert succeeded. An
			// exception on any service skips it for the whole run.
			ctx.commit();
		} catch (Exception e) {
			cat.error(e);
		} finally {
			// ctx is null only when the YCPContext constructor threw.
			if (ctx != null) {
				ctx.close();
			}
		}
	}

	private double getMessagesProcessed(YFSContext ctx, String serviceName, YTimestamp startTime, YTimestamp endTime) {
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("SERVICE_NAME", "=", serviceName);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("SERVER_ID", "=", _serverId);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("STATISTIC_NAME", "=", "ExecuteMessageSuccess");
		pltQueryBuilder.appendAND();
		// The window excludes its start and includes its end, so a row ending exactly at a
		// boundary is counted by one run only. With 10:00 to 10:15, a row ending at 10:00 belongs
		// to the previous run.
		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">", startTime);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", "<=", endTime);
		// Integer.MAX_VALUE means no row cap; every matching row is summed.
		List statList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);
		double processed = 0;
		for (Iterator it = statList.iterator(); it.hasNext();) {
			processed += ((YFS_Statistics_Detail) it.next()).getStatistics_Value();
		}
		return processed;
	}
}
