/*
 * Pairs a rule holder with the namespace model map a rule sees; isExtensionRule asks the holder on
 * each call rather than storing the flag.
 */
package com.pelmevel.yfc.rcp;

import java.util.HashMap;

/**
 * Context holder for Wizard Rules
 *  
 */
public class YRCWizardRuleContext {
	private YRCWizardRuleHolder ruleHolder = null;

	private HashMap namespaceModelMap = null;

	public YRCWizardRuleContext(YRCWizardRuleHolder ruleHolder,
			HashMap namespaceModelMap) {
		this.ruleHolder = ruleHolder;
		this.namespaceModelMap = namespaceModelMap;
	}

	public final boolean isExtensionRule() {
		return ruleHolder.isExtension();
	}

	public HashMap getNamespaceModelMap() {
		return this.namespaceModelMap;
	}
}
