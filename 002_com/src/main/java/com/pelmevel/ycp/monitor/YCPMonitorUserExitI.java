package com.pelmevel.ycp.monitor;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The monitor's user exits as the rule evaluator calls them.
 */
public interface YCPMonitorUserExitI {

	/**
	 * Called when a rule would raise an alert; returns the alert decision and next alert time to
	 * use, or null to keep the evaluated ones.
	 */
	YCPMonitorUEParams invokeUserExit(YFSContext ctx, YCPMonitorRuleEvaluator evaluator, YCPMonitorUEParams params);

	/** The calendar (its key attributes) of a rule whose age type is dynamic ("09"). */
	YFCElement getMonitoringCalendar(YFSContext ctx, YCPMonitorRuleEvaluator evaluator);
}
