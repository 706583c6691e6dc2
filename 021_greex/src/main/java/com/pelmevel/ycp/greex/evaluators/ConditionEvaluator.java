/*
 * Contract for deciding a Condition's boolean outcome against a GreexContext.
 */
package com.pelmevel.ycp.greex.evaluators;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.Condition;

public interface ConditionEvaluator {
	public boolean evaluate(Condition condition, GreexContext ctx);
}
