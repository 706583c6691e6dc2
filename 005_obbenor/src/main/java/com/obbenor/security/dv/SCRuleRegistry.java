package com.obbenor.security.dv;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rule registry of one input type. Rules registered under the names "_global_" and
 * "_default_" are the global and the default rules.
 */
public class SCRuleRegistry implements ISCRuleRegistry {

	public static final String GLOBAL = "_global_";
	public static final String DEFAULT = "_default_";

	/**
	 * Guarded by this object's lock: every method that reads or writes the map is synchronized,
	 * and the lists never leave this class.
	 */
	private final HashMap<String, ArrayList<ISCValidationRule>> rules = new HashMap<String, ArrayList<ISCValidationRule>>();

	/**
	 * Returns a copy, and an empty list for an unregistered name, never null, so callers may
	 * change the result freely.
	 */
	public synchronized ArrayList<ISCValidationRule> getRules(String inputName) {
		ArrayList<ISCValidationRule> list = rules.get(inputName);
		return list == null ? new ArrayList<ISCValidationRule>() : new ArrayList<ISCValidationRule>(list);
	}

	public ArrayList<ISCValidationRule> getGlobalRules() {
		return getRules(GLOBAL);
	}

	public ArrayList<ISCValidationRule> getDefaultRules() {
		return getRules(DEFAULT);
	}

	/**
	 * Duplicates are kept and appended in registration order, which is the order the rules later
	 * run in.
	 */
	public synchronized void addRule(String inputName, ISCValidationRule rule) {
		ArrayList<ISCValidationRule> list = rules.get(inputName);
		if (list == null) {
			list = new ArrayList<ISCValidationRule>();
			rules.put(inputName, list);
		}
		list.add(rule);
	}
}
