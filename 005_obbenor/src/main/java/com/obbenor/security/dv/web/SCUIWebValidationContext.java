package com.obbenor.security.dv.web;

import com.obbenor.security.dv.SCValidationContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The validation context of a web request input: the request and response it came with.
 */
public class SCUIWebValidationContext extends SCValidationContext {

	/**
	 * Held by reference and meant for the length of one request.
	 */
	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public SCUIWebValidationContext(String applicationId, String inputName, String inputType,
			HttpServletRequest request, HttpServletResponse response) {
		super(applicationId, inputName, inputType);
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
