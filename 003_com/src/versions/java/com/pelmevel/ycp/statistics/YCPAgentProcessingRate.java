/*
 * Turns MessagesProcessedByAgent statistic rows for one agent into per-bucket totals under a
 * TimeInterval element of the caller's document. It reads AgentName, StartTime, EndTime and
 * TimeInterval (in minutes) from the request root and loads matching rows ordered by start time.
 * It spreads each row's value evenly over its minutes and puts zeros in the gaps between rows. It
 * then sums runs of TimeInterval minutes into Stat elements. The context passed in is always
 * closed before the method returns or throws.
 */
package com.pelmevel.ycp.statistics;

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
    
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPTranSnapShot.class);
    
    /**
     * Returns the same outDoc it was given, after appending one StatType. The finally block closes
     * ctx whether or not the query succeeds.
     */
    public static YFCDocument getAgentProcessingRate (YFSContext ctx, YFCDocument doc, YFCDocument outDoc) {        
        try {
            YFCElement inElem = doc.getDocumentElement();
            String agentName = inElem.getAttribute("AgentName");
            
            YTimestamp startTime = inElem.getYTimestampAttribute("StartTime");
            YTimestamp endTime = inElem.getYTimestampAttribute("EndTime");
            
            int timeInt = inElem.getIntAttribute("TimeInterval");
            
            List statList = getStatsRecords(ctx, agentName, startTime, endTime);            
            getOutXML(ctx, statList, agentName, startTime, endTime, timeInt, outDoc);
        
            // Logs the row count at fatal level, so it shows up whatever log threshold is set.
            cat.fatal("outList.size() is: " + statList.size());
        
            return outDoc;
            
        } finally {
            if(ctx!=null) {
                ctx.close();
            }
        }
    }

    /**
     * Adds a new StatType typed MessagesProcessedByAgent under the TimeInterval child and hands it
     * to formatOutXML to fill.
     */
    private static YFCDocument getOutXML (YFSContext ctx, List statList, String agentName, YTimestamp startTime, YTimestamp endTime, int timeInt, YFCDocument outDoc) {        
        YFCElement timeStatsElem = outDoc.getDocumentElement().getChildElement("TimeInterval", true);
        YFCElement statType = timeStatsElem.createChild("StatType");
        statType.setAttribute("Type", "MessagesProcessedByAgent");
        
        formatOutXML (statList, statType, timeInt);
        
        return outDoc;
    }

    /**
     * Works in two passes over a per-minute list: first it expands the rows, then it sums buckets.
     * Example: row 10:00-10:05 with value 10 and row 10:07-10:10 with value 6, with an interval of
     * 5. The first pass gives [2,2,2,2,2,0,0,2,2,2]. The second pass emits 10:00-10:05=10 and
     * 10:05-10:10=6.
     */
    private static void formatOutXML (List statList, YFCElement statsElem, int timeInterval) {
        // With no records or no positive interval there is nothing to bucket, so no Stat is added.
        if (statList.isEmpty() || timeInterval <= 0) {
            return;
        }
        // The first record fixes the start of the output timeline.
        YFS_Statistics_Detail statDetail = (YFS_Statistics_Detail) statList.get(0);
        
        YTimestamp startTime = statDetail.getStart_Time_Stamp();
        YTimestamp endTime = null;
        
        // Seconds are stripped from every stamp so that the minute differences below count whole
        // minutes.
        YFCDateUtils.stripSeconds(startTime);
        
        YTimestamp currStTime = YTimestamp.newMutableTimestamp(startTime);
        YTimestamp prevStTime = YTimestamp.newMutableTimestamp(startTime);
        
        YTimestamp currEndTime = statDetail.getEnd_Time_Stamp();
        
        YFCDateUtils.stripSeconds(currEndTime);
        
        // Seeding prevEndTime with the first row's end makes the gap for the first row negative,
        // so no leading zeros are added.
        YTimestamp prevEndTime = YTimestamp.newMutableTimestamp(currEndTime);
        double currStatValue, currInterval;
        List statValueList = new ArrayList();
        int currRecord = 0;
        
        YFS_Statistics_Detail stat;
        Iterator it = statList.iterator();
        while (it.hasNext()) {
            stat = (YFS_Statistics_Detail) it.next();

            currStTime = stat.getStart_Time_Stamp();
            
            YFCDateUtils.stripSeconds(currStTime);
            
            currEndTime = stat.getEnd_Time_Stamp();
            
            YFCDateUtils.stripSeconds(currEndTime);
            
            // A row that starts and ends in the same minute gives 0 here, so it adds no entries
            // and its value is lost.
            currInterval = YFCDateUtils.diffInMinutes(currStTime, currEndTime);

            currStatValue = stat.getStatistics_Value();
            
            // A gap between the previous row's end and this row's start is filled with one 0.0 per
            // missing minute, which keeps list positions equal to minutes from the start.
            if(!currStTime.equals(prevEndTime)) {
                long missingInterval = YFCDateUtils.diffInMinutes(prevEndTime, currStTime);
                for(int i = 0; i < missingInterval; i++) {
                    statValueList.add(currRecord++, new Double(0.0));
                }
            }
            
            for(int i = 0; i < currInterval; i++) {
                double ratePerMin = currStatValue / currInterval;
                statValueList.add(currRecord++, new Double(ratePerMin));
            }
            
            prevEndTime = YTimestamp.newMutableTimestamp(currEndTime);
            prevStTime = YTimestamp.newMutableTimestamp(currStTime);
        }
        
        // The timeline ends at the last row's end minute.
        endTime = YTimestamp.newMutableTimestamp(currEndTime);
        
        currRecord = 0;
        currStTime = YTimestamp.newMutableTimestamp(startTime);
        currEndTime = YTimestamp.newMutableTimestamp(currStTime);
        YFCDateUtils.addMinutes(currEndTime, timeInterval);
        
        // Only full buckets are emitted. With 10 minutes and an interval of 4, it outputs
        // 10:00-10:04 and 10:04-10:08, and the last 2 minutes are dropped.
        while(YFCDateUtils.diffInMinutes(currEndTime, endTime) >= 0) {
            double totalStatValue = 0.0;
            for(int i = 0; i < timeInterval; i++) {
                totalStatValue += ((Double)statValueList.get(currRecord++)).doubleValue();
            }
            
            currEndTime = YTimestamp.newMutableTimestamp(currStTime);
            YFCDateUtils.addMinutes(currEndTime, timeInterval);
            
            YFCElement statElem = statsElem.createChild("Stat");
            statElem.setAttribute("StartTime", currStTime);
            statElem.setAttribute("EndTime", currEndTime);
            statElem.setAttribute("Value", totalStatValue);
            
            currStTime = YTimestamp.newMutableTimestamp(currEndTime);
            YFCDateUtils.addMinutes(currEndTime, timeInterval);
        }
    }

    /**
     * If both bounds are null, the range is the last five hours by the database clock. If only the
     * end is null, it becomes database now. A null start with a set end is passed through as null.
     * The ascending order matters because formatOutXML relies on it.
     */
    private static List getStatsRecords (YFSContext ctx, String agentName, YTimestamp startTime, YTimestamp endTime) {
        if (startTime==null && endTime==null) {
            endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
            startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
            YFCDateUtils.addHours(startTime, -5);
        }
        
        if(endTime == null) {
            endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
        }
        
        PLTQueryBuilder pltQueryBuilder = null;
                
        pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQueryBuilder.appendString("SERVICE_NAME", "=", agentName);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendYTimestamp("START_TIME_STAMP", ">=", startTime);
        pltQueryBuilder.appendAND();
        // Both bounds are inclusive and apply to the start stamp, so a row that starts at endTime
        // is still included.
        pltQueryBuilder.appendYTimestamp("START_TIME_STAMP", "<=", endTime);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendString("STATISTIC_NAME", "=", "MessagesProcessedByAgent");
        pltQueryBuilder.appendOrderBy(" Order By START_TIME_STAMP ");
        
        // Integer.MAX_VALUE as the limit returns every matching row.
        return YFS_Statistics_DetailDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE); 
    }
}
