package com.pelmevel.yfc.ui.backend;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The console's settings held in the web application's context parameters: which application
 * (resource id) the console serves, and any other named parameter.
 */
public class YFCContextParams {

	public static final String CONSOLE_APPLICATION_ID = "console-application-id";
	/**
	 * Used when the parameter is missing or blank.
	 */
	public static final String DEFAULT_CONSOLE_APPLICATION_ID = "YFSSYS00004";

	private final ServletContext context;
	private final HttpServletRequest request;

	private YFCContextParams(ServletContext context, HttpServletRequest request) {
		this.context = context;
		this.request = request;
	}

	public static YFCContextParams getInstance(ServletContext context) {
		// Instances made without a request return null from getRequest.
		return new YFCContextParams(context, null);
	}

	public static YFCContextParams getInstance(ServletConfig config) {
		return new YFCContextParams(config.getServletContext(), null);
	}

	public static YFCContextParams getInstance(HttpServletRequest request) {
		// The only factory that keeps the request.
		return new YFCContextParams(request.getServletContext(), request);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public String getParam(String name) {
		// With no context, every parameter reads as null.
		return context == null ? null : context.getInitParameter(name);
	}

	/** The console application id of this web application; YFSSYS00004 when it names none. */
	public String getConsoleApplicationId() {
		String appId = getParam(CONSOLE_APPLICATION_ID);
		// Trimmed before use. For example, " ABC " gives "ABC", and "  " gives the default.
		return (appId == null || appId.trim().length() == 0) ? DEFAULT_CONSOLE_APPLICATION_ID : appId.trim();
	}
}
