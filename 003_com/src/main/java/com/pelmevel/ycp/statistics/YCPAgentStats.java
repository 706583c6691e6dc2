/*
 * Builds an AgentStats reply with blank AgentName, StartTime, EndTime and TimeInterval attributes,
 * then fills it from the request's FixedTimeStats and TimeIntervalStats children. Each child whose
 * Type is PendingJobs calls the queue-depth helper, and each child whose Type is
 * MessagesProcessedByAgent calls the processing-rate helper. Both helpers read their settings from
 * the request root and append to the same outDoc. The fixed-time loop runs first, and the
 * processing-rate helper closes ctx when it finishes.
 */
package com.pelmevel.ycp.statistics;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Iterator;

public class YCPAgentStats {
    
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPAgentStats.class);
    
    public YFCDocument getAgentStats (YFSContext ctx, YFCDocument doc) {
        YFCDocument outDoc;
        YFCElement outElem;
        
        outDoc = YFCDocument.createDocument("AgentStats");
        
        outElem = outDoc.getDocumentElement();
        
        // These header attributes are set as blanks here; the helpers never fill them in.
        outElem.setAttribute("AgentName", "");
        outElem.setAttribute("StartTime", "");
        outElem.setAttribute("EndTime", "");
        outElem.setAttribute("TimeInterval", "");
        
        YFCElement inElem = doc.getDocumentElement();
        
        YFCElement fixedStat = inElem.getChildElement("FixedTimeStats");
        
        YFCElement statTypeElem;
        
        Iterator it = fixedStat.getChildren();
        while (it.hasNext()) {
            statTypeElem = (YFCElement) it.next();
            // The check is per child, so two PendingJobs entries call the helper twice and add two
            // StatType elements.
            if("PendingJobs".equalsIgnoreCase(statTypeElem.getAttribute("Type"))) {
                YCPAgentQDepthStats.getAgentQDepth(ctx, doc, outDoc);
            }
        }
                
        YFCElement timeIntervalStat = inElem.getChildElement("TimeIntervalStats");
        
        it = timeIntervalStat.getChildren();
        while (it.hasNext()) {
            statTypeElem = (YFCElement) it.next();
            if("MessagesProcessedByAgent".equalsIgnoreCase(statTypeElem.getAttribute("Type"))) {
                // This call closes ctx in its finally block, so no code after it can use the
                // context.
                YCPAgentProcessingRate.getAgentProcessingRate(ctx, doc, outDoc);
            }
        }
                
        if(outDoc != null)
            return outDoc;
        else
            return null;
    }
}
