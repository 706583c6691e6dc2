/*
 * Base for wizard rules whose two phases are kept apart by a flag that handleRuleCompletion raises
 * only while handleCompletion runs. API calls are refused while the flag is raised, and model
 * updates are refused unless it is raised. Both route to the extension behavior for extension
 * rules and to the wizard behavior otherwise.
 */
package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

/**
 * Base class for wizard rules.
 * 
 *  
 */
public abstract class YRCWizardRule2 {
	private YRCWizardBehavior wizardBehavior;

	private YRCWizardExtensionBehavior wizardExtensionBehavior;

	private YRCWizardRuleContext ruleContext;

	/**
	 * True only between the start and end of handleRuleCompletion.
	 */
	private boolean isCompletionBeingCalled = false;

	public abstract String execute();

	public final void handleRuleCompletion() {
		this.isCompletionBeingCalled = true;
		handleCompletion();
		this.isCompletionBeingCalled = false;
	}

	public abstract void handleCompletion();

	public final void setRuleContext(YRCWizardRuleContext ruleContext) {
		this.ruleContext = ruleContext;
	}

	public final YRCWizardRuleContext getRuleContext() {
		return this.ruleContext;
	}

	public final void setWizardBehavior(YRCWizardBehavior wizardBehavior) {
		this.wizardBehavior = wizardBehavior;
	}

	public final void setWizardExtensionBehavior(YRCWizardExtensionBehavior wizardExtensionBehavior) {
		this.wizardExtensionBehavior = wizardExtensionBehavior;
	}

	public final void callApi(YRCApiContext apiContext) {
		// The marker is set before the completion check, so a refused call still carries it.
		apiContext.setUserData("apiCalledFromRule", "y");
		if (isCompletionBeingCalled) {
			YRCPlatformUI.trace("Api calls are not allowed during rule completion.");
			if (YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI
						.showError("yrc_WizardRuleError", "yrc_ErrorAPICallInRule");
			}
			return;
		} else {
			// An extension rule with no extension behavior set falls back to the wizard behavior.
			if (this.ruleContext.isExtensionRule()
					&& wizardExtensionBehavior != null) {
				wizardExtensionBehavior.callApi(apiContext);
			} else {
				wizardBehavior.callApi(apiContext);
			}
		}
	}

	public final void setExtensionModel(String namespace, Element modelElement) {
		if (!isCompletionBeingCalled) {
			YRCPlatformUI.trace("Set extension model is being called, prior to rule completion.");
			if (YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI
						.showError("yrc_WizardRuleError", "yrc_ErrorExtensionModelInRule");
			}
			return;
		} else {
			// For a non-extension rule, or with no extension behavior set, this does nothing.
			if (this.ruleContext.isExtensionRule()
					&& wizardExtensionBehavior != null) {
				wizardExtensionBehavior.setExtentionModel(namespace, modelElement);
			}
		}
	}

	public final void setModel(String namespace, Element modelElement) {
		if (!isCompletionBeingCalled) {
			YRCPlatformUI.trace("Set model is being called, prior to rule completion.");
			if (YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError("yrc_WizardRuleError",
						"yrc_ErrorModelInRule");
			}
			return;
		} else {
			// Extension rules never reach the wizard behavior's model here.
			if (!this.ruleContext.isExtensionRule()) {
				wizardBehavior.setModel(namespace, modelElement);
			}
		}
	}	

	public final String getFormId() {
		return wizardBehavior.getFormId();
	}
}
