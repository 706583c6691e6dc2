package com.obbenor.security.dv.metadata;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCBaseValidationRule;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.regex.SCRegularExpression;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;

import java.util.ArrayList;

/**
 * The description of one validation rule (a Rule element, see SCRuleMetadataHelper): a regular
 * expression rule (whitelist and blacklist expressions by name, maximum and minimum length) or a
 * Java rule (the class that implements it), for the inputs of one name and type, and whether an
 * empty value passes. registerValidationRule builds the rule and adds it to the application's
 * validator.
 */
public class SCRuleMetadata {

	String ruleType;
	String inputName;
	String inputType;
	String impl;
	int maxLength = -1;
	/**
	 * Values of zero or below add no minimum length pattern.
	 */
	int minLength = -1;
	boolean allowNull = false;
	final ArrayList<String> whitelistRefs = new ArrayList<String>();
	final ArrayList<String> blacklistRefs = new ArrayList<String>();

	public void registerValidationRule(String applicationId) {
		SCValidator.getInstanceFor(applicationId).addRule(createRule(applicationId), inputType);
	}

	ISCValidationRule createRule(String applicationId) {
		SCBaseValidationRule rule;
		// Any other ruleType, a missing one included, builds a regular expression rule.
		if ("Java".equals(ruleType)) {
			try {
				// Loads through the context class loader so classes of the web module are found.
				// The class needs a no-argument constructor and must extend SCBaseValidationRule;
				// any failure is rethrown unchecked.
				rule = (SCBaseValidationRule) Class.forName(impl, true, Thread.currentThread().getContextClassLoader())
						.getDeclaredConstructor().newInstance();
			} catch (Exception ex) {
				throw new RuntimeException("Validation rule class " + impl + " for input " + inputName + " cannot be made", ex);
			}
		} else {
			SCRegexValidationRule regexRule = new SCRegexValidationRule();
			regexRule.setMaximumLength(maxLength);
			if (minLength > 0) {
				// For example, minLength 3 adds "[\s\S]{3,}", three or more characters of any
				// kind, line breaks included.
				regexRule.addWhitelistPattern("[\\s\\S]{" + minLength + ",}");
			}
			for (String ref : whitelistRefs) {
				// References resolve here, so the named expressions must be registered before the
				// rule is built.
				regexRule.getWhitelistRegularExpressions().add(getExpression(ref, applicationId));
			}
			for (String ref : blacklistRefs) {
				regexRule.getBlacklistRegularExpressions().add(getExpression(ref, applicationId));
			}
			rule = regexRule;
		}
		// The input name becomes the registry key when the rule is added.
		rule.setName(inputName);
		rule.setAllowNull(allowNull);
		return rule;
	}

	private SCRegularExpression getExpression(String ref, String applicationId) {
		SCRegularExpression regex = SCRegularExpressionHelper.getRegularExpression(ref, applicationId);
		// An expression without a Java pattern is refused, since the server checks only the Java
		// side.
		if (regex == null || SCDVUtils.isVoid(regex.getJavaPattern())) {
			throw new RuntimeException("No regular expression with a Java pattern is registered as " + ref + " for input " + inputName);
		}
		return regex;
	}
}
