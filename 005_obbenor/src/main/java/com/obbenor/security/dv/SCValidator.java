package com.obbenor.security.dv;

import com.obbenor.security.dv.web.SCUIURIContextValidationRuleKey;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The validator of one application: a rule registry per input type. One instance per
 * application id, made on first use.
 */
public class SCValidator {

	/**
	 * One validator per application id, never removed; the map is only touched under the class
	 * lock.
	 */
	private static final HashMap<String, SCValidator> instances = new HashMap<String, SCValidator>();

	private final HashMap<String, ISCRuleRegistry> registries = new HashMap<String, ISCRuleRegistry>();

	protected SCValidator() {
	}

	public static synchronized SCValidator getInstanceFor(String applicationId) {
		SCValidator validator = instances.get(applicationId);
		if (validator == null) {
			validator = new SCValidator();
			instances.put(applicationId, validator);
		}
		return validator;
	}

	/**
	 * Registries are made on first request, so an unknown input type yields empty rule lists
	 * rather than null.
	 */
	public synchronized ISCRuleRegistry getRuleRegistry(String inputType) {
		ISCRuleRegistry registry = registries.get(inputType);
		if (registry == null) {
			registry = new SCRuleRegistry();
			registries.put(inputType, registry);
		}
		return registry;
	}

	/** Registers the rule for the inputs named as the rule is, of the given type. */
	public void addRule(ISCValidationRule rule, String inputType) {
		// The rule's own name is the registry key, so a rule named "_global_" or "_default_"
		// becomes a global or default rule.
		getRuleRegistry(inputType).addRule(rule.getName(), rule);
	}

	/** Registers the rule for the input of the key's name on the key's URI only, of the given type. */
	public void addRule(SCUIURIContextValidationRuleKey key, ISCValidationRule rule, String inputType) {
		getRuleRegistry(inputType).addRule(key.getRegistryName(), rule);
	}

	public ArrayList<ISCValidationRule> getRules(String inputName, String inputType) {
		return getRuleRegistry(inputType).getRules(inputName);
	}

	public ArrayList<ISCValidationRule> getGlobalRules(String inputType) {
		return getRuleRegistry(inputType).getGlobalRules();
	}

	public ArrayList<ISCValidationRule> getDefaultRules(String inputType) {
		return getRuleRegistry(inputType).getDefaultRules();
	}

	/**
	 * Runs the rules of the input over the value and returns its valid form: the rules named for
	 * the input and the global rules, or the default rules when the input has neither.
	 */
	public String getValid(String context, String input, SCValidationContext validationContext) throws SCValidationException {
		String inputType = validationContext.getInputType();
		ArrayList<ISCValidationRule> rules = new ArrayList<ISCValidationRule>();
		// A null input name skips the named rules.
		if (validationContext.getInputName() != null) {
			rules.addAll(getRules(validationContext.getInputName(), inputType));
		}
		rules.addAll(getGlobalRules(inputType));
		// Default rules apply only when the input has neither named nor global rules.
		if (rules.isEmpty()) {
			rules.addAll(getDefaultRules(inputType));
		}
		String value = input;
		// Each rule receives the previous rule's output, so the order of the rules matters.
		for (ISCValidationRule rule : rules) {
			rule.setValidationContext(validationContext);
			try {
				value = rule.getValid(context, value);
			} finally {
				// Cleared in finally so a rule never keeps this context after it throws.
				rule.setValidationContext(null);
			}
		}
		return value;
	}
}
