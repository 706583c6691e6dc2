/*
 * Carries the request and response of the call being served in mutable fields, so setters can
 * point the same context at another request or response.
 */
package com.obbenor.ui.web.framework.context;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The web side of an SCUIContext: the request and response of the call being served.
 */
public class SCUIWebContext {

	private HttpServletRequest request;

	private HttpServletResponse response;

	public SCUIWebContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public String toString() {
		// Shows only the request URI, not its parameters or headers; a null request prints as
		// "null".
		return "SCUIWebContext[request=" + (request == null ? null : request.getRequestURI()) + "]";
	}
}
