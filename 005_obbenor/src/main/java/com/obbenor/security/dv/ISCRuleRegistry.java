package com.obbenor.security.dv;

import java.util.ArrayList;

/**
 * The rules of one input type: rules per input name, global rules (applied to every input) and
 * default rules (applied to an input that has no rule of its own).
 */
public interface ISCRuleRegistry {

	/**
	 * Only the rules of that name; global rules apply as well, and default rules when the input
	 * has none.
	 */
	ArrayList<ISCValidationRule> getRules(String inputName);

	ArrayList<ISCValidationRule> getGlobalRules();

	ArrayList<ISCValidationRule> getDefaultRules();

	void addRule(String inputName, ISCValidationRule rule);
}
