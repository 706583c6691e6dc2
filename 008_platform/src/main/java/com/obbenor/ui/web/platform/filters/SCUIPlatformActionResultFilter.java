/*
 * Servlet filter that looks for an override of the requested resource under /extn when the request
 * carries the SCUI_ACTION_EXECUTED attribute, and forwards there if the resource exists. Otherwise
 * the chain continues unchanged. The class also acts as a java.util.logging filter that rejects
 * every log record.
 */
package com.obbenor.ui.web.platform.filters;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.util.logging.LogRecord;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIPlatformActionResultFilter implements Filter, java.util.logging.Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		String originActionStr = (String) request.getAttribute("SCUI_ACTION_EXECUTED");
		// Without the marker the filter does nothing, so ordinary requests are never redirected to
		// /extn.
		if(SCUIUtils.isVoid(originActionStr)){
			chain.doFilter(request, response);
			return;
		}
		// The marker is removed first, so if this filter runs again on the forwarded request it
		// finds no marker and goes straight down the chain.
		request.removeAttribute("SCUI_ACTION_EXECUTED");
		HttpServletRequest hrequest = (HttpServletRequest) request;
		HttpServletResponse hresponse = (HttpServletResponse) response;
		SCUIContext uiContext = SCUIContextHelper.getUIContext(hrequest, hresponse);
		String path = hrequest.getRequestURI();
		String ctx = hrequest.getContextPath();
		// Strips the context path, e.g. URI /app/pages/x.jsp with context /app gives /pages/x.jsp,
		// which is then looked up as /extn/pages/x.jsp.
		path = path.substring(ctx.length());
		
		String extnPath = "/extn" + path;
		boolean pathFound = SCUIUtils.resourceExists(extnPath, uiContext.getServletContext());
		
		if (!pathFound) {
			chain.doFilter(request, response);
			return;
		}
		
		RequestDispatcher dispatcher = hrequest.getRequestDispatcher(extnPath);
		// When forwarding, the chain is not continued, so the /extn resource fully replaces the
		// original one.
		dispatcher.forward(hrequest, hresponse);
	}

	@Override
	public boolean isLoggable(LogRecord record) {
		return false;
	}

}
