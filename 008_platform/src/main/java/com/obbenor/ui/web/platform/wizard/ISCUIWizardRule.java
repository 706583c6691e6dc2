/*
 * Computes a string result from a wizard rule context and the UI context.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUIWizardRule {

	public String execute(SCUIWizardRuleContext wizardRuleContext, SCUIContext uiContext);
}
