/*
 * Servlet filter that enforces authorisation on presentation resources. A request whose path ends
 * with a configured file type passes only if its SCUI_STRUTS_ACTION_AUTHORIZED attribute is
 * Boolean true or its URL is on the bypass list. Otherwise an authorisation exception is stored in
 * the request and the request is forwarded to /jsps/error.jsp. Non-HTTP requests and paths that
 * match no configured type go down the chain untouched. needsFilter reads the file types from
 * ServletContext init parameters on every call.
 */
package com.obbenor.ui.web.platform.filters;

import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIPresentationLayerFilter implements Filter{
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIPresentationLayerFilter.class);


	public void init(FilterConfig filterConfig)
		    throws ServletException
	{
	        
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
	    	throws IOException, ServletException 
	{
		if (logger.isTimerEnabled()) logger.beginTimer("SCUIPresentationLayerFilter: doFilter");
		try {
			// Non-HTTP requests are never checked.
			if (!(request instanceof HttpServletRequest)) 
		    	{ 
		    		chain.doFilter(request, response);
		    		return;
		    	}
			
		    	HttpServletRequest httpRequest = (HttpServletRequest) request;
		    	HttpServletResponse httpResponse = (HttpServletResponse) response;
		    	SCUIContext uiContext = SCUIContextHelper.getUIContext(httpRequest, httpResponse);

		    	// needsFilter also sets presentationLayerFilterNeeded on the request when it
		    	// returns true, so it is called before the authorisation test.
		    	if (!needsFilter(uiContext))
		    	{
		    		chain.doFilter(request, response);
		    		return;
		    	}	   
		    	
			
			Object val = httpRequest.getAttribute("SCUI_STRUTS_ACTION_AUTHORIZED");
			
			boolean isUrlInByPassList = SCUIPlatformUtils.isUrlInByPassList(uiContext);
			
			// The attribute must be a Boolean when present, since it is cast directly; a false
			// value or a missing one is only accepted through the bypass list.
			if((val != null && ((Boolean)val).booleanValue()) || isUrlInByPassList)
			{
				chain.doFilter(request, response);
				return;
			}

		    	SCUIAuthorizationException exception = new SCUIAuthorizationException();
		    	exception.setExceptionString("Authorization to access " + httpRequest.getRequestURI() + " page failed");
		    	
		    	// Uses the same attribute name that the download provider's sendException sets, so
		    	// error.jsp receives exceptions from both paths in one place.
		    	httpRequest.setAttribute("SCUI_EXCEPTION_ATTR", exception);
		    	
		    	if(logger.isDebugEnabled()) logger.debug(SCUIPresentationLayerFilter.class.getSimpleName() + ": Authorization failed " + SCUIUtils.getExceptionAsString(exception));

		    	RequestDispatcher dispatcher = httpRequest.getRequestDispatcher("/jsps/error.jsp");
		    	dispatcher.forward(httpRequest,  httpResponse);
		    	
		} finally	{
			if (logger.isTimerEnabled()) logger.endTimer("SCUIPresentationLayerFilter: doFilter");
		}
		
		
	}
	

	/**
	 * Returns true when the request path ends with one of the configured file types, and also marks the
	 * request. error.jsp is always exempt, so the forward below cannot loop.
	 */
	public boolean needsFilter(SCUIContext uiContext)
	{
	    	HttpServletRequest httpRequest = uiContext.getRequest();
	    	String servletPath = httpRequest.getServletPath();
	    	String pathInfo = httpRequest.getPathInfo();
	    	// The servlet path and path info are joined with nulls treated as empty; e.g. /pages
	    	// plus /list.jsp gives /pages/list.jsp.
	    	String requestPath = (servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo);
	    	ServletContext context = uiContext.getServletContext();
	    	
	    	// error.jsp is always permitted, regardless of auth status
	    	if (pathInfo == null && servletPath != null && servletPath.endsWith("error.jsp")) {
	    		return false;
	    	}
	    	
		
		// Each init parameter whose name starts with presentationLayerFilter.apply.fileType
		// supplies one suffix; e.g. a parameter ending fileType.1 with value .jsp makes
		// /pages/list.jsp match, and the first match in enumeration order wins.
		Enumeration e = context.getInitParameterNames();
		while (e.hasMoreElements()) //iterate over all the file types that need to be filtered.
		{
			String name = (String) e.nextElement();
			if (name.startsWith("presentationLayerFilter.apply.fileType") )
			{
				String fileType = context.getInitParameter(name);
				// This is a plain suffix test on the trimmed path: a value of .jsp matches
				// /a/b.jsp but not /a/b.jsp.bak.
				if(requestPath.trim().endsWith(fileType))
				{
					// The mark is set only on a match and is never cleared in this class.
					httpRequest.setAttribute("presentationLayerFilterNeeded", "Y");
					return true;
				}
			}
		}		    		
		
		// With no matching parameter, or none configured at all, no path is filtered.
		return false;
	}

	public void destroy() {
		
	}
}
