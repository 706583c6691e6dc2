package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardDefinition;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardPageHolder;

/**
 * A wizard view of an entity: a View with its page flow (the WizardDefinition child), the action
 * its finish runs (the SaveAction child, an action element) and the namespace of the input that
 * action saves (SaveInputNamespace).
 */
public class WizardView extends View {

	private final YFCWizardDefinition wizardDefinition;
	private final Action saveAction;
	private final String saveInputNamespace;

	public WizardView(YFCElement element) {
		super(element);
		// The definition is built even without a WizardDefinition child. It then has no pages, and
		// getStartingEntity throws.
		wizardDefinition = new YFCWizardDefinition(element.getChildElement("WizardDefinition"));
		YFCElement save = element.getChildElement("SaveAction");
		// Without a SaveAction child, getSaveAction returns null.
		saveAction = save == null ? null : new Action(save);
		// A missing SaveInputNamespace reads as "".
		saveInputNamespace = attr(element, "SaveInputNamespace");
	}

	public YFCWizardDefinition getWizardDefinition() {
		return wizardDefinition;
	}

	/** The page after pageId for the data gathered so far (the environment is the caller's API environment). */
	public YFCWizardPageHolder evaluateNext(String pageId, YFCElement data, Object environment) {
		return wizardDefinition.evaluateNext(pageId, data);
	}

	public Action getSaveAction() {
		return saveAction;
	}

	public String getSaveInputNamespace() {
		return saveInputNamespace;
	}
}
