/*
 * Wraps a servlet request so that each path passed to getRequestDispatcher gets the same extra
 * parameters as other UI URLs, such as the CSRF token and scFlag, chosen by the request's HTTP
 * method. It keeps the response because the UI context those helpers need is built from the
 * request and response together.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * @exclude
 */
public class SCUIRequestWrapper extends HttpServletRequestWrapper {
	private HttpServletResponse response = null;

	public SCUIRequestWrapper(HttpServletRequest request, HttpServletResponse response) {
		super(request);
		setResponse(response);
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		if (SCUIUtils.isRequestLogEnabled((HttpServletRequest) getRequest())) {
			SCUIUtils.setRequestLogMessage((HttpServletRequest) getRequest(),
					"Getting Request dispatcher " + path);
		}
		// The path is logged first when request logging is on, then rewritten before the wrapped
		// request builds the dispatcher.
		return super.getRequestDispatcher(addAdditionalTokens(path));
	}

	private String addAdditionalTokens(String location) {
		// A null path is passed through unchanged.
		if (location == null) {
			return location;
		}
		SCUIContext uiContext = SCUIContextHelper.getUIContext(this, getResponse());
		return SCUIPlatformUtils.addAdditionalParams(location, getMethod(), uiContext);
	}

	/**
	 * Returns the response given at construction or last passed to setResponse.
	 */
	public HttpServletResponse getResponse() {
		return this.response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public String getParameter(String name) {
		return super.getParameter(name);
	}
}
