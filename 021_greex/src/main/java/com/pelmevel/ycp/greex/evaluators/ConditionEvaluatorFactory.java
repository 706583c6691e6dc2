/*
 * Process-wide registry that maps evaluator ids to ConditionEvaluator instances. It is created
 * once at class load with the default and adaptive evaluators already registered under their ID
 * fields. Callers fetch an evaluator by id, or fall back to the default id, which starts as the
 * default evaluator's ID and can be changed later.
 */
package com.pelmevel.ycp.greex.evaluators;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton registry of condition evaluators, keyed by evaluator id.
 */
public class ConditionEvaluatorFactory {
	private static ConditionEvaluatorFactory instance = new ConditionEvaluatorFactory();
	private Map evaluators = new HashMap();
	private String defaultEvaluatorId = DefaultConditionEvaluator.ID;
	
	public static ConditionEvaluatorFactory getInstance() {
		return instance;
	}
	
	/**
	 * private constructor
	 */
	private ConditionEvaluatorFactory() {
		registerStandardEvaluators();
	}

	private void registerStandardEvaluators() {
		evaluators.put(DefaultConditionEvaluator.ID, new DefaultConditionEvaluator());		
		evaluators.put(AdaptiveConditionEvaluator.ID, new AdaptiveConditionEvaluator());		
	}
	
	public void registerEvaluator(String evaluatorId, ConditionEvaluator evaluator) {
		// Duplicate ids are rejected before the null check, so a null evaluator under a taken id
		// reports the duplicate instead.
		if (evaluators.get(evaluatorId) != null) {
			throw new RuntimeException(new StringBuffer("An evaluator with id ").append(evaluatorId).append(" already registered").toString());
		}
		if (evaluator == null) {
			throw new RuntimeException("Evaluator cannot be null");
		}
		evaluators.put(evaluatorId, evaluator);
	}
	
	public ConditionEvaluator getEvaluator() {
		// If the default id was set to an id that is not registered, this returns null.
		return this.getEvaluator(this.getDefaultEvaluatorId());
	}

	public ConditionEvaluator getEvaluator(String evaluatorId) {
		return (ConditionEvaluator)evaluators.get(evaluatorId);
	}

	public String getDefaultEvaluatorId() {
		return defaultEvaluatorId;
	}

	public void setDefaultEvaluatorId(String defaultEvaluatorId) {
		this.defaultEvaluatorId = defaultEvaluatorId;
	}
}
