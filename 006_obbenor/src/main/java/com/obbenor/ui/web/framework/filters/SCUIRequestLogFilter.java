/*
 * Writes a per-request debug message after the rest of the filter chain has finished. It reads the
 * text that downstream code left in the "RequestLogMessage" request attribute and sends it to the
 * "requestlogger" logger.
 */
package com.obbenor.ui.web.framework.filters;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;

public class SCUIRequestLogFilter implements Filter {
	

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		Logger requestLogger = SCUILoggerHelper.getLogger("requestlogger");
		// Log the message collected during the request once it has been processed
		chain.doFilter(request, response);
		String logString = (String) ((HttpServletRequest)request).getAttribute("RequestLogMessage");
		// Nothing is logged when the attribute is void or debug is off for that logger. If the
		// chain throws, this point is never reached.
		if (!SCUIUtils.isVoid(logString) && requestLogger.isDebugEnabled()) {
				requestLogger.debug(logString);
		}		
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {		
	}

	@Override
	public void destroy() {		
	}	
}
