package com.obbenor.ui.web.platform.wizard;

import java.util.HashMap;

/**
 * This holds the rule being evaluated together with the model map passed in, keyed by namespace.
 */
public class SCUIWizardRuleContext {
	private ISCUIWizardRuleHolder ruleHolder = null;
	private HashMap namespaceModelMap = null;

	/**
	 * @param ruleHolder
	 * @param modelMap
	 */
	public SCUIWizardRuleContext(ISCUIWizardRuleHolder ruleHolder,
			HashMap modelMap) {
		this.ruleHolder = ruleHolder;
		// The map is stored as given, so later changes by the caller show through this context.
		this.namespaceModelMap = modelMap;
	}

	/**
	 * @return Returns the namespaceModelMap.
	 */
	public HashMap getNamespaceModelMap() {
		return namespaceModelMap;
	}

	/**
	 * @return Returns the ruleHolder.
	 */
	public ISCUIWizardRuleHolder getRuleHolder() {
		return ruleHolder;
	}

}
