/*
 * Keeps one shared registry of loaded rules in a HashMap. Each create builds the rule through
 * GreexRule.create and stores it under its id or a caller key, replacing any earlier rule with
 * that key; getRule returns null for an unknown key.
 */
package com.pelmevel.ycp.greex.model;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class GreexRuleFactory {

	private static GreexRuleFactory instance = new GreexRuleFactory();
	
	private Map rules = new HashMap();
	
	public static GreexRuleFactory getInstance(){
		return instance;
	}
	
	private GreexRuleFactory(){
	}
	
	public GreexRule create(Element ruleDefn) {
		GreexRule rule = GreexRule.create(ruleDefn);
		rules.put(rule.getId(), rule);
		return rule;
	}
	
	public GreexRule create(Element ruleDefn, String ruleKey) {
		GreexRule rule = GreexRule.create(ruleDefn);
		rules.put(ruleKey, rule);
		return rule;
	}
	
	public void clearRules() {
		rules.clear();
	}
	
	public GreexRule getRule(String ruleId) {
		return (GreexRule)rules.get(ruleId);
	}
}
