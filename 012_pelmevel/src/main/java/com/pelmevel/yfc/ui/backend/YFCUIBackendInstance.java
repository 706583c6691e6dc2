package com.pelmevel.yfc.ui.backend;

/**
 * The console web application as the back end sees it: its context path, recorded by the
 * servlets on each request and used to build the paths of icons and pages.
 */
public class YFCUIBackendInstance {

	/**
	 * One per class loader, shared by every request.
	 */
	private static final YFCUIBackendInstance instance = new YFCUIBackendInstance();

	private String contextPath = "";

	public static YFCUIBackendInstance getInstance() {
		return instance;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		// Null is kept as "" so callers can prefix paths without a null check.
		this.contextPath = contextPath == null ? "" : contextPath;
	}
}
