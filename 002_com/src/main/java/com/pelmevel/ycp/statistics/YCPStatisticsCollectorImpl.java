/*
 * Copies the statistics held in memory by the inherited collector into statistics detail rows in
 * the database. Each row is tagged with the server, host, service and collection window.
 * getInstance hands out one shared instance. persistStatistics takes a snapshot of the inherited
 * stats map and clears it under the object's lock, then inserts and commits the snapshot's rows
 * through one context, so counts recorded after the snapshot go into the next call's rows.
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
import java.util.Iterator;
import java.util.Map;

public class YCPStatisticsCollectorImpl extends YFCStatisticsCollectorImpl {
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPStatisticsCollectorImpl.class);
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * collector.
	 */
	private static YFCStatisticsCollector _instance;
	
	/**
	 * Instantiates a new yCP statistics collector impl.
	 */
	protected YCPStatisticsCollectorImpl() {
	}
	
	/**
	 * 
	 * @return YFCStatisticsCollector 
	 */
	synchronized public static YFCStatisticsCollector getInstance()
	{
		if (_instance ==null) {
			_instance = new YCPStatisticsCollectorImpl();
		}
		return _instance;	
	}
	
	 /** (non-Javadoc)
 * @see com.pelmevel.yfc.statistics.YFCStatisticsCollectorImpl#persistStatistics()
 */
@Override
public void persistStatistics() {
	 	cat.beginTimer("persistStatistics Method");
		String collectStat = YFCConfigurator.getInstance()
		.getProperty("yantra.statistics.collect");
		if(!YFCCommon.isVoid(collectStat)&&YFCCommon.equals("N",collectStat)){
			YFCConfigurator.getInstance().setProperty("yantra.statistics.collect", "N");
		}
        cat.debug("Persisting stats now.....");
		YFCDocument aDoc = YFCDocument.getDocumentFor(YantraServer.getInstance().getServerDetails());
		YFSContext oEnv = null;	
		try {			
			Map statsCopy = null;
			// This one context supplies the database clock, creates every row and commits them;
			// the finally block closes it whether the call succeeds or fails.
			oEnv = new YCPContext(YFCThreadLocalRegistry.getInstance().getUserId(), "SC");
			YTimestamp startTime = null;

			// Obtain a temporary copy of the statistics and clear the original
			cat.beginTimer("Collect Statistics");
			// Offset between this JVM's clock and the database clock. For example, local 1,005,000
			// ms and database 1,000,000 ms give dbDiff 5,000, so a collection start of 700,000
			// local is stored as 695,000, matching endTime, which is read from the database.
			long dbDiff = System.currentTimeMillis() - oEnv.getDBDate().getTime();
			// Copying, reading the start time and clearing all happen in one block synchronized on
			// this, so no other code synchronized on this collector runs between them.
			synchronized (this) {
				statsCopy = (Map) this.stats.clone();
				startTime = YTimestamp.newTimestamp(collectionStartDate.getTime() - dbDiff);
				super.clearStatistics();
			}
			cat.endTimer("Collect Statistics");
			YTimestamp endTime = YTimestamp.newTimestamp(oEnv.getDBDate().getTime());			
			String serverName = aDoc.getDocumentElement().getAttribute("Name");
			String serverId = aDoc.getDocumentElement().getAttribute("Id");
			Iterator serviceNameIterator = statsCopy.keySet().iterator();
			while (serviceNameIterator.hasNext()) {
				String serviceName = (String) serviceNameIterator.next();
				YFCStatisticsContextData sCtx = (YFCStatisticsContextData) statsCopy.get(serviceName);
		
				Map statValues = sCtx.getStatisticsMap();
				Iterator statValueIterator = statValues.keySet().iterator();
				while (statValueIterator.hasNext()) {
					YFCStatisticsContextData.YFCStatisticsObject key = (YFCStatisticsContextData.YFCStatisticsObject) statValueIterator.next();

					// Each statistic gets its own row carrying the shared start and end times,
					// server, host, service and context; the host name is looked up again for
					// every row.
					YFS_Statistics_Detail oStatDtl = YFS_Statistics_Detail.newInstance(oEnv);
					oStatDtl.setStart_Time_Stamp(startTime);
					oStatDtl.setEnd_Time_Stamp(endTime);
					oStatDtl.setServerId(serverId);
					oStatDtl.setHostName(getHostName());
					oStatDtl.setServerName(serverName);
					oStatDtl.setService_Name(sCtx.getServiceName());
					String name = key.getName();
					oStatDtl.setStatistics_Name(name);
					oStatDtl.setContext_Name (sCtx.getContextName());
					oStatDtl.setService_Type(sCtx.getType());

					// An Invocations statistic becomes four rows: the count under Invocations,
					// then Minimum, Maximum and Average rows copied from it.
					if ("Invocations".equals(name)) {
						oStatDtl.setStatistics_Value(sCtx.getStatCount(key));
						oStatDtl.insert();
						
						YFS_Statistics_Detail newStatDtl = YFS_Statistics_Detail.newInstance(oEnv);
						newStatDtl.copyFrom(oStatDtl);
						// Clearing the key copied from the first row keeps each copy from carrying
						// that row's key into its insert.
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
					
						continue;
					}

					// Any other statistic is written as a single row holding its value, through
					// the DB home insert rather than the row's own insert.
					oStatDtl.setStatistics_Value(sCtx.getStatistic(key));
					YFS_Statistics_DetailDBHome.getInstance().insert(oEnv,oStatDtl);
				}
			}
			try {
				oEnv.commit();
			} catch (SQLException sqlex) {
				throw new YFCException(sqlex);
			}
		} catch (Exception e) {
			throw new YFCException(e);
		} finally {
			if (oEnv != null) oEnv.close();
		}
		cat.endTimer("persistStatistics Method");
	}
	
	/**
	 * Returns an empty host name instead of failing when the local host cannot be resolved.
	 */
	private static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "";
		}
	}
}
