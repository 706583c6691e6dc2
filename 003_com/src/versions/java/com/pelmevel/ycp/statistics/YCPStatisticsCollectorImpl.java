/*
 * Keeps one shared collector and writes its in-memory statistics to statistics detail rows. Under
 * the instance lock, persistStatistics copies the map, fixes the window start and clears the live
 * counters. It then builds each row outside the lock and commits all rows once. Every row carries
 * the same window stamps, server name and id, and host name. An Invocations statistic becomes four
 * rows: the count, Minimum, Maximum and Average.
 */
package com.pelmevel.ycp.statistics;

import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.sys.admin.YantraServer;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsCollectorImpl;
import com.pelmevel.yfc.statistics.YFCStatisticsContextData;
import com.pelmevel.yfc.statistics.YFCThreadLocalRegistry;
import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Map;

public class YCPStatisticsCollectorImpl extends YFCStatisticsCollectorImpl {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPStatisticsCollectorImpl.class);

	protected YCPStatisticsCollectorImpl () {}

	private static YFCStatisticsCollector _instance = null;

	/**
	 * The method is synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static YFCStatisticsCollector getInstance () {
		if (_instance == null)
			_instance = new YCPStatisticsCollectorImpl();
		return _instance;
	}
	

	@Override
	public void persistStatistics () {
		cat.beginTimer("persistStatistics Method");
		String collectStat = YFCConfigurator.getInstance().getProperty("yantra.statistics.collect");
		if(!YFCCommon.isVoid(collectStat) && YFCCommon.equals("N", collectStat)) {
			YFCConfigurator.getInstance().setProperty("yantra.statistics.collect", "N");
		}
		cat.debug("Persisting stats now.....");
		YFCDocument aDoc = YFCDocument.getDocumentFor(YantraServer.getInstance().getServerDetails());
		YFSContext oEnv = null;
		try {
			Map<String, YFCStatisticsContextData> statsCopy = null;
			oEnv = new YCPContext (YFCThreadLocalRegistry.getInstance().getUserId(), "SC");
			YTimestamp startTime = null;
			cat.beginTimer("Collect Statistics");
			// Converts local time to database time. Example: local 12:00:05 against database
			// 12:00:00 gives a dbDiff of 5000 ms, so a local collection start of 11:50:05 becomes
			// 11:50:00, matching the database-based endTime.
			long dbDiff = System.currentTimeMillis() - oEnv.getDBDate().getTime();
			// Copying, reading the start date and clearing happen as one step for any code that
			// locks this same object, so the copy and the cleared counters match.
			synchronized(this)
			{   
				statsCopy = (Map)stats.clone();
				startTime = YTimestamp.newTimestamp(collectionStartDate.getTime() - dbDiff);
				super.clearStatistics();
			}
			
			cat.endTimer("Collect Statistics");

			YTimestamp endTime = YTimestamp.newTimestamp(oEnv.getDBDate().getTime());
			String serverName = aDoc.getDocumentElement().getAttribute("Name");
			String serverId = aDoc.getDocumentElement().getAttribute("Id");

			for (Map.Entry<String, YFCStatisticsContextData> entry : statsCopy.entrySet())
			{
				YFCStatisticsContextData sCtx = entry.getValue();
				Map<YFCStatisticsContextData.YFCStatisticsObject, YFCStatisticsContextData.YFCStatisticsObject> statValues = sCtx.getStatisticsMap();
				for(YFCStatisticsContextData.YFCStatisticsObject key :statValues.keySet())
				{
					YFS_Statistics_Detail oStatDtl = YFS_Statistics_Detail.newInstance(oEnv);
					oStatDtl.setStart_Time_Stamp(startTime);
					oStatDtl.setEnd_Time_Stamp(endTime);
					oStatDtl.setServerId(serverId);
					oStatDtl.setHostName(getHostName());
					oStatDtl.setServerName(serverName);
					oStatDtl.setService_Name(sCtx.getServiceName());
					String name = key.getName();
					oStatDtl.setStatistics_Name(name);
					oStatDtl.setContext_Name(sCtx.getContextName());
					oStatDtl.setService_Type(sCtx.getType());
					// The three extra rows copy the count row's fields and clear the copied key,
					// so each is inserted as its own record with its own name and value.
					if("Invocations".equals(name)) {
						oStatDtl.setStatistics_Value(sCtx.getStatCount(key));
						oStatDtl.insert();
						YFS_Statistics_Detail newStatDtl = YFS_Statistics_Detail.newInstance(oEnv);
						newStatDtl.copyFrom(oStatDtl);
						newStatDtl.setStatistics_Detail_Key(null);
						newStatDtl.setStatistics_Name("Minimum");
						newStatDtl.setStatistics_Value(sCtx.getStatMinimum(key));
						newStatDtl.insert();
						newStatDtl = YFS_Statistics_Detail.newInstance(oEnv);
						newStatDtl.copyFrom(oStatDtl);
						newStatDtl.setStatistics_Detail_Key(null);
						newStatDtl.setStatistics_Name("Maximum");
						newStatDtl.setStatistics_Value(sCtx.getStatMaximum(key));
						newStatDtl.insert();
						newStatDtl = YFS_Statistics_Detail.newInstance(oEnv);
						newStatDtl.copyFrom(oStatDtl);
						newStatDtl.setStatistics_Detail_Key(null);
						newStatDtl.setStatistics_Name("Average");
						newStatDtl.setStatistics_Value(sCtx.getStatAverage(key));
						newStatDtl.insert();
					} else {
						// Every other statistic is written as a single row through the home
						// object.
						oStatDtl.setStatistics_Value(sCtx.getStatistic(key));
						YFS_Statistics_DetailDBHome.getInstance().insert(oEnv, oStatDtl);
					}
				}
			}

			// One commit covers all rows. Any failure is rethrown as YFCException and the context
			// is still closed, so the closing timer runs only on success.
			try {
				oEnv.commit();
			} catch (SQLException sqlex) {
				throw new YFCException(sqlex);
			}
		} catch (Exception e) {
			throw new YFCException (e);
		} finally {
			if (oEnv!=null)
				oEnv.close();
		}
		cat.endTimer("persistStatistics Method");
	}
	
	/**
	 * Looked up once per row. An unresolvable local host gives an empty host name instead of an
	 * error.
	 */
	private static String getHostName () {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "";
		}
	}

    
}
