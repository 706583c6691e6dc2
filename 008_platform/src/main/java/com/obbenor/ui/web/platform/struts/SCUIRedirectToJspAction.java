/*
 * Does no work of its own: onExecute always returns success, so the configured success result
 * decides where the request goes, while inputNs is only stored and returned.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.context.SCUIContext;

public class SCUIRedirectToJspAction extends SCUIAction {

	private static final long serialVersionUID = -1147789327668979320L;

	private String inputNs;
	
	@Override
	public String onExecute(SCUIContext uiContext) {
		return "success";
	}

	public String getInputNs() {
		return inputNs;
	}

	public void setInputNs(String inputNs) {
		this.inputNs = inputNs;
	}

}
