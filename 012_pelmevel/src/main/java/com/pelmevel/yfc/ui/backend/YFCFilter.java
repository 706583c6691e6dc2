package com.pelmevel.yfc.ui.backend;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A check that the console runs before a console servlet handles a request (see
 * YFCFilterManager). processRequest returns false when it has already answered the request.
 */
public interface YFCFilter {

	/**
	 * YFCFilterManager calls this with null, so a filter must not rely on a config here.
	 */
	void init(FilterConfig filterConfig) throws ServletException;

	/**
	 * True lets the request go on to the next filter and then the servlet. False means this filter
	 * has written the response and nothing after it runs.
	 */
	boolean processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

	void setFilterConfig(FilterConfig filterConfig);

	FilterConfig getFilterConfig();

	void destroy();
}
