/*
 * Adds PendingJobs queue-depth snapshots for one agent to the caller's document. It reads
 * AgentName, StartTime and EndTime from the request root and queries snapshot rows named
 * PendingJobs within that range. It writes one Stats element per row, with the row's time and
 * value, under a FixedTimeStats StatType. Unlike the processing-rate helper, it does not bucket
 * the data and does not close the context.
 */
package com.pelmevel.ycp.statistics;

import com.pelmevel.shared.dbclasses.YFS_SnapshotDBHome;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.agent.server.YCPTranSnapShot;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDateUtils;

import java.util.Iterator;
import java.util.List;

public class YCPAgentQDepthStats {
    
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPTranSnapShot.class);
    
    /**
     * Reads its settings from the request root, loads the rows, and appends them to outDoc. It
     * returns nothing, and the caller's ctx stays open.
     */
    public static void getAgentQDepth (YFSContext ctx, YFCDocument doc, YFCDocument outDoc) {        
        YFCElement inElem = doc.getDocumentElement();
        String agentName = inElem.getAttribute("AgentName");
        
        YTimestamp startTime = inElem.getYTimestampAttribute("StartTime");
        YTimestamp endTime = inElem.getYTimestampAttribute("EndTime");
        
        long timeInt = inElem.getLongAttribute("TimeInterval");
        
        List statList = getStatsRecords(ctx, agentName, startTime, endTime);        
        getOutXML(ctx, statList, agentName, startTime, endTime, 
        timeInt, outDoc);
        
        // Logs the row count at fatal level so it appears under any threshold.
        cat.fatal("outList.size() is: " + statList.size());
    }

    /**
     * Each call adds its own StatType with blank TimeNeededForCompletion and ThresholdValue. Rows
     * are written in query order, so the Stats elements come out in time order.
     */
    private static void getOutXML (YFSContext ctx, List statList, String agentName, YTimestamp startTime, YTimestamp endTime, long timeInt, YFCDocument outDoc) {
        YFCElement ftsElem = outDoc.getDocumentElement().getChildElement("FixedTimeStats", true);
        YFCElement statType = ftsElem.createChild("StatType");
        statType.setAttribute("Type", "PendingJobs");
        statType.setAttribute("TimeNeededForCompletion", "");
        statType.setAttribute("ThresholdValue", "");
        
        Iterator it = statList.iterator();
        while(it.hasNext()) {
            // An empty row list leaves the StatType with no Stats children.
            YFCElement statElem = statType.createChild("Stats");
            YFS_Snapshot tranObj = (YFS_Snapshot)it.next();
            statElem.setAttribute("Time", tranObj.getStatTimeStamp());
            statElem.setAttribute("Value", tranObj.getStatisticsValue());
        }
    }

    /**
     * Uses the same defaults as the processing-rate query: the last five hours when both bounds
     * are null, and database now for a missing end. Here both bounds are exclusive and apply to
     * STAT_TIME_STAMP.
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
        pltQueryBuilder.appendYTimestamp("STAT_TIME_STAMP", ">", startTime);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendYTimestamp("STAT_TIME_STAMP", "<", endTime);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendString("STATISTIC_NAME", "=", "PendingJobs");
        pltQueryBuilder.appendOrderBy(" Order By STAT_TIME_STAMP ");
        
        return YFS_SnapshotDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);
    }
}
