/*
 * Renders a LogMessage for log4j. It looks up the message's code text through the inherited
 * getCodeMessage, then formats that text with the message's parameters.
 */
package com.obbenor.woodstock.util.frame.log;

import com.ibm.sterling.G11N;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.or.ObjectRenderer;

/* renderer for LogMessage for log4j */
public class Log4jLogMessageRenderer extends LogMessageRenderer implements ObjectRenderer {

	
    public String doRender(Object o) {
        LogMessage msg = (LogMessage) o;
        String errorMsg = null;
        try {
            errorMsg = getCodeMessage(msg);
        } catch (Exception ex) {
            // If the lookup fails, the error goes to log4j's internal LogLog and errorMsg stays
            // null, but formatting still runs.
            LogLog.error(G11N.getString("resources/afc", "Log4jLogMessageRenderer: Exception while doing getCodeMessage {1}", new String[] {ex.getMessage()}));
        }
        return getFormattedMessage(errorMsg, msg.getParams());
    }
}
