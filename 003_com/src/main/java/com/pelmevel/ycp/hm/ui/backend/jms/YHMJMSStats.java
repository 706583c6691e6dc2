/*
 * Builds XML health reports for JMS queue depths by comparing cached snapshot values with
 * per-component thresholds. The constructor fills the snapshot cache once from the last four hours
 * of JMS snapshots, read ordered by service and newest first. getJMSStats reports one component,
 * setting a Good, Warn or Bad status from its latest snapshot. getJMSGroupSummary reloads group
 * membership from the database on every call, runs getJMSStats for each component, and rolls each
 * group's status up through setStatus. The snapshot cache is not refreshed anywhere in this class,
 * so a long-lived instance keeps reporting the same data.
 */
package com.pelmevel.ycp.hm.ui.backend.jms;

import com.pelmevel.shared.dbclasses.YFS_HMThresholdsDBHome;
import com.pelmevel.shared.dbclasses.YFS_SnapshotDBHome;
import com.pelmevel.shared.dbi.YFS_HMThresholds;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.hm.util.YHMSnapshotCache;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YHMJMSStats {
	
	private static YFCLogCategory cat = YFCLogCategory.instance(YHMJMSStats.class);
	/**
	 * Filled only by init during construction and keyed by service name; getJMSStats treats index
	 * 0 of each list as the most recent snapshot.
	 */
	private YHMSnapshotCache _snapshotCache;
	/**
	 * Replaced with a fresh cache by initJMSConfig at the start of each getJMSGroupSummary call.
	 */
	private JMSConfigCache _jmsConfigCache;
	
	/**
	 * Construction hits the database through init, so it fails with a YFCException if the snapshot
	 * query fails.
	 */
	public YHMJMSStats(){
		init();
	}
	
	
	/**
	 * Requires a Name attribute and a YFS_HMThresholds row with TYPE JMS for that name, whose
	 * AdditionalInfo XML is copied into the result. Every failure, including the missing-name
	 * check below, comes out wrapped in a new YFCException by the outer catch.
	 */
	public YFCDocument getJMSStats(YFSContext ctx, YFCElement inElem) {
		YFCDocument jmsDoc = YFCDocument.createDocument("JMS");
		try {
			String name = inElem.getAttribute("Name");
			if(YFCCommon.isVoid(name)){
				YFCException ex = new YFCException("Name cannot be null");
				ex.setAttribute("InputXML", inElem.getString());
				throw ex;
			}
			
			// Defaults to true, so callers get only the latest reading unless they ask for the
			// full history.
			boolean isCurrentStatus = inElem.getBooleanAttribute("GetCurrentStatus", true);
			//get the threshold value for this component
			YFS_HMThresholds hmThreshold = null;
			PLTQueryBuilder pltQueryBuilder = null;
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		    pltQueryBuilder.appendString("TYPE", "=", "JMS");
		    pltQueryBuilder.appendAND();
		    pltQueryBuilder.appendString("COMPONENT_NAME", "=", name);
		    hmThreshold = YFS_HMThresholdsDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
			// The threshold is truncated to a whole number, e.g. 100.9 becomes 100, before any
			// comparison.
			long threshold = (long)hmThreshold.getThreshold();
			//get latest stats from the cache
			List l = _snapshotCache.getSnapshotList(name);
			// With no cached snapshots the component is reported Good, with a Stats element that
			// carries the threshold but has no Stat children.
			if(l == null ){
				cat.debug("No stats collected for JMS: " + name );
				if ( hmThreshold.getAdditionalInfo() == null ){
					throw new YFCException("Thrshold Additional Info cannot be null for: " + name);
				}
				YFCElement propElem = YFCDocument.parse( hmThreshold.getAdditionalInfo() ).getDocumentElement();
				YFCElement jmsElem = jmsDoc.getDocumentElement();
				jmsElem.setAttribute("Name", name);
				jmsElem.importNode(propElem);
				jmsElem.setAttribute("Status", "Good" );
				YFCElement statsElem = jmsElem.createChild("Stats");
				statsElem.setAttribute("Type" , "QueueDepth");
				statsElem.setAttribute("ThresholdValue" , threshold);
				return jmsDoc;
			}
			
			//add additional info
			if ( hmThreshold.getAdditionalInfo() == null ){
				throw new YFCException("Thrshold Additional Info cannot be null for: " + name);
			}
			YFCElement propElem = YFCDocument.parse( hmThreshold.getAdditionalInfo() ).getDocumentElement();
			YFCElement jmsElem = jmsDoc.getDocumentElement();
			jmsElem.setAttribute("Name", name);
			jmsElem.importNode(propElem);
			
			YFCElement statsElem = jmsElem.createChild("Stats");
			statsElem.setAttribute("ThresholdValue" , threshold);
			statsElem.setAttribute("Type" , "QueueDepth");
			if (isCurrentStatus ){
				//Get only the most recent
				YFS_Snapshot s = (YFS_Snapshot)l.get(0);
				YTimestamp currTime = YTimestamp.newTimestamp( ctx.getDBDate().getTime() );
				YTimestamp prevTime = YTimestamp.newTimestamp( ctx.getDBDate().getTime() );
				// The poll interval is in milliseconds and is turned into whole minutes, e.g.
				// 300000 gives -300000/60000 = -5, so prevTime ends up five minutes before the
				// database time.
				YFCDateUtils.addMinutes(prevTime, -(int)YHMUtils.getStatPollInterval()/60000);
				YTimestamp currStatTime = s.getStatTimeStamp();
				String status1 = "Good";
				// The latest snapshot counts only if its time falls in the window (now minus one
				// poll interval, now]. An older one yields Good and no Stat element, so a stale
				// high reading does not raise an alarm.
				if (currStatTime.gt(prevTime) && currStatTime.lte(currTime) ){
					YFCElement stat = statsElem.createChild("Stat");
					stat.setAttribute("Time" , s.getStatTimeStamp());
					long value = (long)s.getStatisticsValue();
					stat.setAttribute("Value" , value);
					// Bad above the threshold and Warn above 80% of it: with threshold 100, a
					// value of 101 is Bad, 81 to 100 is Warn, and 80 is Good.
					if (value > threshold ){
						status1 = "Bad";
					}else if (value > threshold * .8 ){
						status1 = "Warn";
					}	
				}else{
					status1 = "Good";
				}
				jmsElem.setAttribute("Status", status1 );
			}else{
				//Get all
				String status1 = "Good";
				// Every cached snapshot is emitted as a Stat, newest first. Only the first one
				// sets the status, and only when YHMUtils.isTimestampInCurrentInterval accepts its
				// time.
				for ( int i=0; i < l.size(); i++ ){
					YFS_Snapshot s = (YFS_Snapshot)l.get(i);
					//Check value only for latest 
					if (i == 0 ){
						if (YHMUtils.isTimestampInCurrentInterval(ctx, s.getStatTimeStamp())){
							long value = (long)s.getStatisticsValue();
							if (value > threshold ){
								status1 = "Bad";
							}else if (value > threshold * .8 ){
								status1 = "Warn";
							}	
						}else{
							status1 = "Good";
						}
					}
					YFCElement stat = statsElem.createChild("Stat");
					stat.setAttribute("Time" , s.getStatTimeStamp());
					stat.setAttribute("Value" , (long)s.getStatisticsValue());
				}
				jmsElem.setAttribute("Status", status1 );
			}
		}catch(Exception e){
			throw new YFCException(e);
		}
		return jmsDoc;
	}
	
	
	

	
	/**
	 * Output has one JMSGroup per requested group, in input order, followed by every configured
	 * group that was not requested. Each group's Status is the worst status among its components.
	 */
	public YFCDocument getJMSGroupSummary(YFSContext ctx, YFCElement inElem) {
		YFCDocument outDoc = YFCDocument.createDocument("JMSGroups");
		//get static list of groups and components.
		initJMSConfig();
		List grpNameList = new ArrayList();
		boolean isCurrStatusForGrps = inElem.getBooleanAttribute("GetCurrentStatus", true);
		Iterator it = inElem.getChildren();
		while ( it.hasNext() ){
			YFCElement grpElem = (YFCElement)it.next();
			String grpName = grpElem.getAttribute("Name");
			// Kept so that the pass over configured groups further down skips groups already
			// reported here.
			grpNameList.add(grpName);
			//If true then only show the current status else get all the stats.
			boolean isCurrStatusForGrp = grpElem.getBooleanAttribute("GetCurrentStatus", isCurrStatusForGrps);
			YFCElement outGrpElem = outDoc.getDocumentElement().createChild("JMSGroup");
			outGrpElem.setAttribute("Name", grpName );
			// get the stats for all of the components that were passed in as input
			// and set the group status to the worst of any jms.
			List jmsNameList = new ArrayList();
			Iterator jmsIt = grpElem.getChildren();
			while (jmsIt.hasNext() ){
				YFCElement jmsElem = (YFCElement)jmsIt.next();
				String name = jmsElem.getAttribute("Name");
				// Recorded so that configured components already reported for this group are not
				// added a second time below.
				jmsNameList.add(name);
				YFCDocument jmsDoc = getJMSStats(ctx, jmsElem );
				outGrpElem.importNode(jmsDoc.getDocumentElement());
				setStatus(outGrpElem , jmsDoc.getDocumentElement().getAttribute("Status","Good"));
			}
			// go through list for the group and check the rest of the components
			List compList = _jmsConfigCache.getJMSConfigList(grpName);
			if ( compList == null ){
				continue;
			}
			for (int i =0 ; i<compList.size(); i++){
				JMSConfig jmsConfig = (JMSConfig)compList.get(i);
				String name = jmsConfig._compName;
				if (!jmsNameList.contains(name)){
					YFCElement tempElem = YFCDocument.createDocument("JMS").getDocumentElement();
					tempElem.setAttribute("Name", name );
					tempElem.setAttribute("GetCurrentStatus", isCurrStatusForGrp);
					YFCDocument jmsDoc = getJMSStats(ctx, tempElem );
					outGrpElem.importNode(jmsDoc.getDocumentElement());
					setStatus(outGrpElem , jmsDoc.getDocumentElement().getAttribute("Status","Good"));
				}
			}
		}
		// add remaining groups and their components
		Map configMap = _jmsConfigCache.getJMSConfigMap();
		Iterator groupIt = configMap.keySet().iterator();
		while (groupIt.hasNext()){
			String grpName = (String)groupIt.next();
			if ( grpNameList.contains(grpName)){
				continue;
			}
			YFCElement outGrpElem = outDoc.getDocumentElement().createChild("JMSGroup");
			outGrpElem.setAttribute("Name", grpName);
			List grpCompList = (List)configMap.get(grpName);
			for ( int i=0; i< grpCompList.size(); i++){
				JMSConfig jmsConfig = (JMSConfig)grpCompList.get(i);
				String compName = jmsConfig._compName;
				YFCElement tempElem = YFCDocument.createDocument("JMS").getDocumentElement();
				tempElem.setAttribute("Name", compName );
				tempElem.setAttribute("GetCurrentStatus", true);
				YFCDocument jmsDoc = getJMSStats(ctx, tempElem );
				YFCElement statsElem = jmsDoc.getDocumentElement().getChildElement("Stats");
				if (statsElem != null ){
					jmsDoc.getDocumentElement().removeChild(statsElem);
				}
				outGrpElem.importNode(jmsDoc.getDocumentElement());
				setStatus(outGrpElem , jmsDoc.getDocumentElement().getAttribute("Status","Good"));
			}
		}
		return outDoc;
	}

	/**
	 * Merges a component status into the group's Status with worst-wins rules: Bad is never
	 * downgraded, and Warn is kept unless a Bad arrives. For example, group Warn plus component
	 * Good stays Warn, and group Good plus component Bad becomes Bad.
	 */
	private void setStatus (YFCElement inElem, String status){
		String elemStatus = inElem.getAttribute("Status", "Good");
		if ("Bad".equals(elemStatus)){
			return;
		}
		if ("Bad".equals(status)) {
			inElem.setAttribute("Status", "Bad");
		} else if ("Warn".equals(status)) {
			inElem.setAttribute("Status", "Warn");
		} else if (!"Warn".equals(elemStatus)) {
			inElem.setAttribute("Status", "Good");
		}
	}
	// class to maintain the data loaded from db
	public static class JMSConfig {
		String _groupName;
		String _compName;
		long _threshold;
		
		JMSConfig(String g, String c, long t){
			_groupName = g;
			_compName = c;
			_threshold = t;
		}
		public String toString(){
			return "GroupName: " + _groupName +" ComponentName: " + _compName + " Threshold: " + _threshold;
		}
	}
	
	// cache to maintain the data loaded from db
	public static class JMSConfigCache {

		Map _cacheMap = new HashMap();

		/**
		 * Appends to the list for the name, creating the list the first time the name is seen.
		 */
		public void setJMSConfigValue(String name, Object o) {
			List l = (List) _cacheMap.get(name);
			if (l == null) {
				l = new ArrayList();
				l.add(o);
				_cacheMap.put(name, l);
			} else {
				l.add(o);
			}
		}

		public List getJMSConfigList(String name) {
			return (List) _cacheMap.get(name);
		}
		/**
		 * Returns the live map, so changes made by a caller affect this cache.
		 */
		public Map getJMSConfigMap(){
			return _cacheMap;
		}
		/**
		 * Writes each group name and its component names to standard output.
		 */
		public void print(){
			Map m = getJMSConfigMap();
			Iterator it = m.keySet().iterator();
			while (it.hasNext()){
				String s = (String)it.next();
				System.out.println(s);
				List l = (List)m.get(s);
				for (int i=0; i< l.size(); i++ ){
					JMSConfig c = (JMSConfig)l.get(i);
					System.out.println("\t\t[" + c._compName + "]");
				}
			}
		}
	}
	
	/**
	 * Opens its own context and keeps only components that have both a group row and a threshold
	 * row of type JMS. The result set, statement and context are closed in the finally block,
	 * whether the query succeeds or fails.
	 */
	private void initJMSConfig() {
		_jmsConfigCache = new JMSConfigCache();
		// get the config values from the db
		YFSContext ctx = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			ctx = new YCPContext( "HM", "HM" );
			String sql = "select g.GROUP_NAME, g.COMPONENT_NAME, t.THRESHOLD from YFS_HM_GROUPS g, YFS_HM_THRESHOLDS t where g.TYPE='JMS' and t.TYPE = 'JMS' and g.COMPONENT_NAME = t.COMPONENT_NAME order by GROUP_NAME";
			stmt = ctx.getConnectionForTable("YFS_HM_GROUPS").createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				JMSConfig jmsConfig = new JMSConfig(rs.getString(1), rs.getString(2), (long)rs.getDouble(3) );
				_jmsConfigCache.setJMSConfigValue(jmsConfig._groupName, jmsConfig);
			}
		} catch (Exception e) {
			throw new YFCException(e);
		} finally {
			
			try {
				if(rs != null ){
					rs.close();
				}
				if(stmt != null){
					stmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if ( ctx != null ){
				ctx.close();
			}
		}
	}
	

	
	/**
	 * Loads JMS snapshots stamped within four hours before the current database time. Rows come
	 * sorted by service and then newest first, which is the order getJMSStats relies on.
	 */
	private void init() {
		_snapshotCache = new YHMSnapshotCache();
		YFSContext ctx = null;
		try {
			ctx = new YCPContext( "HM", "HM" );
			YTimestamp startTime = YTimestamp.newTimestamp( ctx.getDBDate().getTime() );
			YFCDateUtils.addHours(startTime,-4);
			PLTQueryBuilder pltQueryBuilder = null;
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		    pltQueryBuilder.appendYTimestamp("STAT_TIME_STAMP", ">=", startTime);
		    pltQueryBuilder.appendAND();
		    pltQueryBuilder.appendString("STATISTIC_NAME", "=", "JMS");
		    pltQueryBuilder.appendOrderBy(" ORDER BY SERVICE_NAME, STAT_TIME_STAMP DESC");
		    // Integer.MAX_VALUE puts no practical cap on how many rows are loaded.
		    List snapshotList = YFS_SnapshotDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);
			Iterator  it = snapshotList.iterator();
			while (it.hasNext()) {
				YFS_Snapshot s = (YFS_Snapshot) it.next();
				_snapshotCache.setSnapshotValue(s.getServiceName(), s);
			}
		} catch (Exception e) {
			throw new YFCException(e);
		} finally {
			if ( ctx != null ){
				ctx.close();
			}
		}
	}

	/**
	 * Gives callers the same cache instance this object reads from.
	 */
	public YHMSnapshotCache getSnapshotCache(){
		return _snapshotCache;
	}
}
