/*
 * Builds a per-interval count of messages an agent processed. It reads the agent name, time window
 * and interval length from the request element, loads the matching statistics rows ordered by
 * start time, and spreads each row's value evenly over the minutes it covers, writing 0 for each
 * minute between rows. Those per-minute values are then summed into back-to-back buckets of
 * TimeInterval minutes, and each bucket becomes a Stat element under a StatType of type
 * MessagesProcessedByAgent. The context is closed once the request is handled.
 */
package com.pelmevel.ycp.statistics;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.agent.server.YCPTranSnapShot;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YCPAgentProcessingRate {

	private static YFCLogCategory cat= YFCLogCategory.instance(YCPTranSnapShot.class);
	
	/**
	 * The finally block closes ctx whether the call returns or throws, so the caller must not use
	 * the context afterwards.
	 */
	public static YFCDocument getAgentProcessingRate(YFSContext ctx,YFCDocument doc,YFCDocument outDoc){
		
		try {
			YFCElement inElem = doc.getDocumentElement();

			String agentName = inElem.getAttribute("AgentName");
			YTimestamp startTime = inElem.getYTimestampAttribute("StartTime");
			YTimestamp endTime = inElem.getYTimestampAttribute("EndTime");
			int timeInt = inElem.getIntAttribute("TimeInterval");
			// The returned list is in start-time order, which formatOutXML depends on to lay the
			// per-minute values end to end.
			List statList = getStatsRecords(ctx, agentName, startTime, endTime);
			getOutXML(ctx, statList, agentName, startTime, endTime, timeInt, outDoc);
			// Logged at fatal level.
			cat.fatal(G11N.getString("resources/afc","outList.size() is: {1}",new String[]{Integer.toString(statList.size())}));
		
			
			return outDoc;
		} finally {
			if (ctx != null)
				ctx.close();
		}	

	}
	
	private static YFCDocument getOutXML(YFSContext ctx,List statList,String agentName, YTimestamp startTime, YTimestamp endTime, int timeInt,
			YFCDocument outDoc) {
		
		YFCElement timeStatsElem = outDoc.getDocumentElement().getChildElement("TimeInterval",true);		
		YFCElement statType = timeStatsElem.createChild("StatType");
		statType.setAttribute("Type", "MessagesProcessedByAgent");
		formatOutXML(statList,statType,timeInt);
		
		return outDoc;
	}

	private static void formatOutXML(List statList,YFCElement statsElem,int timeInterval) {
		
		// With no records, or no positive interval, no Stat elements are written.
		if (statList.isEmpty() || timeInterval <= 0) {
			return;
		}
		YFS_Statistics_Detail statDetail = (YFS_Statistics_Detail) statList
				.get(0);
		YTimestamp startTime = statDetail.getStart_Time_Stamp();
		YTimestamp endTime = null;
		
		// Seconds are dropped from every boundary so that all the minute differences below are
		// whole minutes.
		YFCDateUtils.stripSeconds(startTime);
		YTimestamp currStTime = YTimestamp.newMutableTimestamp(startTime);
		YTimestamp prevStTime = YTimestamp.newMutableTimestamp(startTime);
		YTimestamp currEndTime = statDetail.getEnd_Time_Stamp();
		YFCDateUtils.stripSeconds(currEndTime);
		YTimestamp prevEndTime = YTimestamp.newMutableTimestamp(currEndTime);
		YFS_Statistics_Detail stat = null;
		List statValueList = new ArrayList();
		int currRecord = 0;
		for (Iterator it = statList.iterator(); it.hasNext();) {
			stat = (YFS_Statistics_Detail) it.next();
			currStTime = stat.getStart_Time_Stamp();
			YFCDateUtils.stripSeconds(currStTime);
			currEndTime = stat.getEnd_Time_Stamp();
			YFCDateUtils.stripSeconds(currEndTime);
			double currInterval = YFCDateUtils.diffInMinutes(currStTime,
					currEndTime);
			double currStatValue = stat.getStatistics_Value();
			
			// The first record never adds zeros, because prevEndTime starts at its own end time
			// and the difference is negative. Later, if the previous row ended at 10:05 and this
			// one starts at 10:08, three 0.0 entries fill the gap.
			if (!currStTime.equals(prevEndTime)) {
				long missingInterval = YFCDateUtils.diffInMinutes(prevEndTime,
						currStTime);
				for (int i = 0; i < missingInterval; i++) {
					statValueList.add(currRecord++, new Double(0));
				}
			}
			
			// A 10:00–10:05 row with value 20 adds five entries of 4.0. A row whose start equals
			// its end adds nothing.
			for (int i = 0; i < currInterval; i++) {
				double ratePerMin = currStatValue / currInterval;
				statValueList.add(currRecord++, new Double(ratePerMin));
			}
			prevEndTime = YTimestamp.newMutableTimestamp(currEndTime);
			prevStTime = YTimestamp.newMutableTimestamp(currStTime);
		}
		endTime = YTimestamp.newMutableTimestamp(currEndTime);
		/* Format Processing Rates */
		
		
		currRecord = 0;
		// Buckets start at the first record's minute-truncated start time and end at the last
		// record's end time.
		currStTime = YTimestamp.newMutableTimestamp(startTime);
		currEndTime = YTimestamp.newMutableTimestamp(currStTime);
		YFCDateUtils.addMinutes(currEndTime,timeInterval);
		
		// Each bucket uses up exactly timeInterval per-minute entries. With an interval of 15 and
		// entries of 4.0, Value is 60. The loop stops once a bucket would end after endTime, so a
		// trailing partial bucket is not written.
		while(YFCDateUtils.diffInMinutes(currEndTime,endTime)>=0){
			double totalStatValue = 0;
			for(int i=0;i<timeInterval;i++){
				totalStatValue = totalStatValue + ((Double)statValueList.get(currRecord++)).doubleValue();
			}
			currEndTime = YTimestamp.newMutableTimestamp(currStTime);
			YFCDateUtils.addMinutes(currEndTime,timeInterval);
			YFCElement statElem = statsElem.createChild("Stat");
			statElem.setAttribute("StartTime",currStTime);
			statElem.setAttribute("EndTime",currEndTime);
			statElem.setAttribute("Value",totalStatValue);
			// The next bucket starts where this one ended. currEndTime is then moved forward one
			// interval for the next loop test.
			currStTime = YTimestamp.newMutableTimestamp(currEndTime);
			YFCDateUtils.addMinutes(currEndTime,timeInterval);
		}
		
	}
	
    /**
     * If both times are missing, the window is the five hours up to the database clock. If only
     * the end is missing, the end is the database clock.
     */
    private static List getStatsRecords(YFSContext ctx,String agentName, YTimestamp startTime, YTimestamp endTime){
    	if(startTime == null && endTime == null){
    		endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    		startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    		YFCDateUtils.addHours(startTime, -5);
    	}
    	if(endTime == null){
    		endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    	}
    	PLTQueryBuilder pltQueryBuilder = null;
    	pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    	pltQueryBuilder.appendString("SERVICE_NAME", "=", agentName);
    	pltQueryBuilder.appendAND();
    	// Both bounds apply to START_TIME_STAMP and include their endpoints, so a row that starts
    	// inside the window but ends after it is still counted in full.
    	pltQueryBuilder.appendYTimestamp("START_TIME_STAMP", ">=", startTime);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendYTimestamp("START_TIME_STAMP", "<=", endTime);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendString("STATISTIC_NAME", "=", "MessagesProcessedByAgent");
        pltQueryBuilder.appendOrderBy(" Order By START_TIME_STAMP ");
        return YFS_Statistics_DetailDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);
    }
}
