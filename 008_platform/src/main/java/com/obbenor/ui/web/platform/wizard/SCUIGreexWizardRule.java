/*
 * Fills three hooks of its mashup rule superclass: a fixed mashup id, a fixed XPath for the output
 * value, and an input element taken from the rule context's namespace model map.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class SCUIGreexWizardRule extends SCUIXAPIMashupWizardRule {

	@Override
	protected String getMashupId(SCUIWizardRuleContext wizardRuleContext, SCUIContext uiContext) {
		return "scuiimpl-wizard-greexrule";
	}
	
	@Override
	protected String getOutputXPath(SCUIWizardRuleContext wizardRuleContext, SCUIContext uiContext) {
		return "/Output/@Value";
	}

	@Override
	protected Element getInputElement(SCUIWizardRuleContext wizardRuleContext, SCUIContext uiContext) {
		HashMap namepspaceModelMap = wizardRuleContext.getNamespaceModelMap();
		Iterator it = namepspaceModelMap.keySet().iterator();
		// Only one namespace's element is used, the first the key iterator yields; an empty map
		// gives a null input.
		if (it.hasNext()) {
			 String key = (String) it.next();
			 Element el = (Element) namepspaceModelMap.get(key);
			 return el;
		}
		return null;
	}

}
