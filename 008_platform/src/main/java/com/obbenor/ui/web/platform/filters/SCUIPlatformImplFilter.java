/*
 * Per-request filter that wraps the request and response in the SCUI wrappers once per request and
 * then passes them down the chain, using a request attribute as the guard. Around the call it
 * registers a log routing entry and, when enabled, times the filter. In a finally block it removes
 * that entry and reports the elapsed milliseconds to an HTTP statistics context.
 */
package com.obbenor.ui.web.platform.filters;

import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIRequestWrapper;
import com.obbenor.ui.web.platform.utils.SCUIResponseWrapper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIPlatformImplFilter implements Filter {

	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIPlatformImplFilter.class);

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		long startTime = System.currentTimeMillis();
		YFCLogRegistry.add("WUFConsole", "WUFAll");
		if(logger.isTimerEnabled())
			logger.beginTimer("SCUIPlatformImplFilter: doFilter");
		try {
			String IMPL_WRAPPER_FILTER_APPLIED = (String) request.getAttribute("SCUI_IMPL_WRAPPER_FILTER_APPLIED");
			// A request already marked Y goes down the chain without being wrapped again, for
			// example when a forward reaches this filter again, since request attributes survive a
			// forward.
			if(SCUIUtils.isTrue(IMPL_WRAPPER_FILTER_APPLIED)) {
				chain.doFilter(request, response);
				return;
			}
			request.setAttribute("SCUI_IMPL_WRAPPER_FILTER_APPLIED" , "Y");
			// The response wrapper is built from the already wrapped request, so the request must
			// be wrapped first.
			request = createRequestWrapper((HttpServletRequest) request, (HttpServletResponse) response);
			response = createResponseWrapper((HttpServletRequest) request, (HttpServletResponse) response);
			chain.doFilter(request, response);
		} finally {
			if (logger.isTimerEnabled())
				logger.endTimer("SCUIPlatformImplFilter: doFilter");
			// Runs in finally, so the registry entry added on entry is removed even if the chain
			// throws.
			YFCLogRegistry.remove("WUFConsole", "WUFAll");
			YFCStatisticsContext ctx = YFCStatisticsContextFactory.getContext("HTTP", "HTTP");
		    ctx.setType("Request");
		    long endTime = System.currentTimeMillis();
		    long diff = endTime - startTime;
		    // The elapsed time is recorded under Invocations; e.g. a request entering at 1000 ms
		    // and leaving at 1250 ms adds 250.
		    ctx.addToStatistic("Invocations", diff);
		    ctx.notifyCollector();
		}
	}
	
	private ServletRequest createRequestWrapper(HttpServletRequest request, HttpServletResponse response){
		// An existing wrapper is returned as it is, so wrappers are not stacked; the response
		// helper below follows the same rule.
		if (request instanceof SCUIRequestWrapper) {
			return request;
		}
		SCUIRequestWrapper reqWrapper = new SCUIRequestWrapper(request, response);
		return reqWrapper;
	}
	
	private ServletResponse createResponseWrapper(HttpServletRequest request, HttpServletResponse response){
		if (response instanceof SCUIResponseWrapper) {
			return response;
		}
		SCUIResponseWrapper resWrapper = new SCUIResponseWrapper(request, response);
		return resWrapper;
	}
}
