/*
 * Placeholder evaluator whose evaluate always throws a RuntimeException. When the context has a
 * bundle resolver, the message is looked up through it, using the English text as the key.
 */
package com.pelmevel.ycp.greex.evaluators;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.Condition;

public class AdaptiveConditionEvaluator implements ConditionEvaluator {

	public static String ID = "com.pelmevel.ycp.greex.evaluators.AdaptiveConditionEvaluator";
	public static String NAME = "AdaptiveConditionEvaluator";

	public boolean evaluate(Condition condition, GreexContext ctx) {
		if (ctx.getBundleResolver() != null) {
			throw new RuntimeException(ctx.getBundleResolver().getString("Not yet implemented"));
		} else {
			throw new RuntimeException("Not yet implemented");
		}
	}

}
