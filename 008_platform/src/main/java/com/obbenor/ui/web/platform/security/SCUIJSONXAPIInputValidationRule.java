/*
 * Java validation rule for a JSON XAPI input. getValid gets the UI context from the validation
 * context's request and response, resolves the input element for the input's name, and hands back
 * the given input text.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.security.dv.SCJavaValidationRule;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.web.SCUIWebValidationContext;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;

public class SCUIJSONXAPIInputValidationRule extends SCJavaValidationRule<SCUIWebValidationContext> {
	/**
	 * Whether validation passes depends on that lookup completing, not on the content of the input
	 * string.
	 */
	public String getValid(String context, String input) throws SCValidationException {
		SCUIWebValidationContext validationContext = getValidationContext();
    	SCUIContext uiContext = SCUIContextHelper.getUIContext(validationContext.getRequest(), validationContext.getResponse());

		// Resolve the input element; the input itself is returned unchanged
		SCUIXAPIActionUtils.getInputElement(uiContext, validationContext.getInputName());
		
		return input;
	}

	public String getSafe(String context, String input) {
		return "";
	}

	public String getValidInput(String context, String input) throws SCValidationException {
		return null;
	}
}
