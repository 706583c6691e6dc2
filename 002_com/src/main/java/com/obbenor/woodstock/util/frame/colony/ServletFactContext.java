package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * The colony facts of a servlet request that come from outside the fact lookup resources: the
 * extensions registered at EP_ADD_FACTS_FOR_SERVLET get this object (the context, the servlet and
 * its request) and add their facts to the context's pool resolver, as those at
 * ColonyUtil.EP_ADD_FACTS_FOR_USER do for a user.
 */
public class ServletFactContext {

	/**
	 * The name the extensions register under; invokeEP checks for it and invokes by this string.
	 */
	public static final String EP_ADD_FACTS_FOR_SERVLET = "ServletFactContext.EP_ADD_FACTS_FOR_SERVLET";

	private final YFCDBContext ctx;
	private final HttpServlet servlet;
	private final HttpServletRequest request;

	/**
	 * Private: only invokeEP makes one, once per call, for the extensions to read.
	 */
	private ServletFactContext(YFCDBContext ctx, HttpServlet servlet, HttpServletRequest request) {
		this.ctx = ctx;
		this.servlet = servlet;
		this.request = request;
	}

	public static void invokeEP(YFCDBContext ctx, HttpServlet servlet, HttpServletRequest request) {
		YFCExtensionPointRegistry registry = YFCExtensionPointRegistry.getInstance();
		// With no extension registered, the context object is not built and nothing runs.
		if (registry.isImplemented(EP_ADD_FACTS_FOR_SERVLET)) {
			registry.invokeExtensions(ctx, EP_ADD_FACTS_FOR_SERVLET, new ServletFactContext(ctx, servlet, request));
		}
	}

	public YFCDBContext getContext() {
		return ctx;
	}

	public HttpServlet getServlet() {
		return servlet;
	}

	public HttpServletRequest getRequest() {
		return request;
	}
}
