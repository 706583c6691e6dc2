package com.pelmevel.ycp.monitor;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Formats the data of a monitored entity, as its rule evaluator sees it, into the XML shown in
 * the alert that the monitor raises.
 */
public interface YCPMonitorXMLFormatter {

	/** Adds the evaluator's data under the alert element. */
	void formatAlertData(YFSContext ctx, YCPMonitorRuleEvaluator oEval, YFCElement eAlert);
}
