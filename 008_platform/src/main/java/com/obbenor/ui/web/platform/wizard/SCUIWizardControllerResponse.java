package com.obbenor.ui.web.platform.wizard;

/**
 * What the wizard controller decided: the URI to show next and how to reach it ("FORWARD" or
 * "INCLUDE"). An empty response has neither.
 */
public class SCUIWizardControllerResponse {

	/**
	 * Both fields stay null until set, and nothing ties the method to FORWARD or INCLUDE.
	 */
	private String uri;

	private String method;

	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
