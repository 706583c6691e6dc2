/*
 * Sets UTF-8 request encoding and then, unless the userauthfilter.enabled property is false, hands
 * each HTTP request to YFCFilterManager.processRequest before the chain continues. Requests
 * already marked with UserAuthenticationFilterCheck Y skip that check. So do those whose path
 * inside the application matches a bypass.uri pattern from the servlet context init parameters.
 * The patterns are read once per console application id and key, then kept in a static map shared
 * by every filter instance under a lock on that map.
 */
package com.obbenor.woodstock.security;

import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.YFCFilterManager;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserAuthenticationFilter extends FileNotFoundSuppressor implements Filter {
	
	private FilterConfig filterConfig = null;
	
	/**
	 * Nested cache: console application id, then key, then init parameter name, then pattern
	 * value.
	 */
	private static HashMap applicationURIPatternsContainerMap = new HashMap();
		
	public void init(FilterConfig filterConfig) throws ServletException {
		
		this.filterConfig = filterConfig;

	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		// Set before anything reads parameters, since the servlet API ignores a new encoding once
		// the body or parameters have been read.
		request.setCharacterEncoding("UTF-8");
		if(!YFCConfigurator.getInstance().getBooleanProperty("userauthfilter.enabled",true)){
          // not required: chain to next filter and return
          filterChain.doFilter(request, response);
          return;
		}
		
        if (request instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            /**
             * Requests carrying the attribute UserAuthenticationFilterCheck = 'Y'
             * skip user authentication.
             */

            String requestURI = httpRequest.getRequestURI();
			
			// The Y mark is set below only after processRequest approves, so a request that
			// reaches this filter again is not checked twice.
			if (!"Y".equals(request.getAttribute("UserAuthenticationFilterCheck"))) {
                //check if URI needs to by-pass filtering 
        		boolean byPassFlag = false;
        		
        		ServletContext context = filterConfig.getServletContext();	
        		httpRequest.getContextPath();
        		String contextPath = httpRequest.getContextPath();
        		String pathInfo = httpRequest.getPathInfo();
        		// The context path is left out so patterns match within the application; servlet
        		// path /console with path info /home.jsp gives /console/home.jsp.
        		String requestURIWithoutContext = httpRequest.getServletPath() + (pathInfo == null ? "" : pathInfo);
        		byPassFlag = isURIPatternInContextParam(requestURIWithoutContext, "bypass.uri", context);

        		if (!byPassFlag) {
        			YFCFilterManager fm = YFCFilterManager.getInstance(context);
				    // A false result ends the request here without calling the chain.
				    if (!fm.processRequest(httpRequest, httpResponse)) {
				      return;
				    }
				    request.setAttribute("UserAuthenticationFilterCheck", "Y");
	              doFileNotFoundSuppressedFilter(httpRequest, httpResponse, filterChain);
	          } else
	          {
	              // not required: chain to next filter and return
	              filterChain.doFilter(request, response);
	          }
			} else {
				filterChain.doFilter(request, response);
			}
				
		}
	}

	public void destroy() {
		filterConfig = null;
	}
	
	/**
	 * Checks if the URI pattern in the context parameters are present in the
	 * current URI.
	 */
	private boolean isURIPatternInContextParam(String uri, String key, ServletContext servletContext) {

		HashMap uriFilterMap = getURIPatternsMap(key, servletContext);

		if (uriFilterMap == null)
			return false;

		// Every cached name already starts with key, so the first test applies a prefix match to
		// every value. Names that also start with key.endswith or key.regex add a suffix or
		// whole-string regex match. For example, bypass.uri.endswith.1 = .css fails the prefix
		// test for /ui/app.css but passes the suffix test.
		for (Iterator iter = uriFilterMap.keySet().iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			String value = (String) uriFilterMap.get(name);
			if (name.startsWith(key) && uri.startsWith(value))
				return true;
			if (name.startsWith(key + ".endswith") && uri.endsWith(value))
				return true;
			if (name.startsWith(key + ".regex") && uri.matches(value))
				return true;
		}

		return false;
	}

	private HashMap getURIPatternsMap(String key, ServletContext servletContext) {
		// Locking the shared static map makes the lookup and lazy load for one key a single step
		// across threads, and the nested container lookups run under the same lock.
		synchronized (applicationURIPatternsContainerMap) {
		HashMap uriPatternsContainerMap = getURIPatternsContainerMap(servletContext);
		if (uriPatternsContainerMap.containsKey(key)) {
			return (HashMap) uriPatternsContainerMap.get(key);
		}
		initURIPatternsMap(key, servletContext);
		return (HashMap) uriPatternsContainerMap.get(key);
		}
	}

	/**
	 * Gets the URI patterns map for a given console application id
	 */
	private HashMap getURIPatternsContainerMap(ServletContext servletContext) {
		YFCContextParams contextParams = YFCContextParams.getInstance(servletContext);
		String applicationId = contextParams.getConsoleApplicationId();
		// One container per application id, created empty on first use.
		HashMap uriFilterContainerMap = (HashMap) applicationURIPatternsContainerMap
				.get(applicationId);
		if (uriFilterContainerMap == null) {
			uriFilterContainerMap = new HashMap();
			applicationURIPatternsContainerMap.put(applicationId,
					uriFilterContainerMap);
		} else {
			return uriFilterContainerMap;
		}

		return uriFilterContainerMap;

	}

	/**
	 * Initializes the URI patterns map from the context parameters for a given
	 * application id.
	 */
	private void initURIPatternsMap(String key, ServletContext servletContext) {
		// All init parameters whose names start with key are collected. When none match, an empty
		// map is still cached, so later requests skip the scan and bypass never matches.
		HashMap uriPatternsMap = new HashMap();
		Enumeration paramNames = servletContext.getInitParameterNames();
		while (paramNames.hasMoreElements()) {
			String name = (String) paramNames.nextElement();
			String uri = servletContext.getInitParameter(name);
			if (name.startsWith(key)) {
				uriPatternsMap.put(name, uri);
			}
		}

		HashMap uriPatternsContainerMap = getURIPatternsContainerMap(servletContext);
		uriPatternsContainerMap.put(key, uriPatternsMap);
	}

}
