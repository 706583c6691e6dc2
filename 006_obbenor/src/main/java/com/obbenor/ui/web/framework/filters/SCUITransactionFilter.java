/*
 * Wraps each request so that, when the UI context says transactions end on request, the
 * transaction context is released after the rest of the chain has run. The release sits in a
 * finally block, so it also happens when a downstream filter or servlet throws.
 */
package com.obbenor.ui.web.framework.filters;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

public class SCUITransactionFilter implements Filter {
	
	public SCUITransactionFilter() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// Starts true so that if looking up the context or reading the setting throws, the finally
		// block still releases.
		boolean transactionEndOnRequest = true;
		SCUIContext ctx;
		try {
			ctx = SCUIContextHelper
					.getUIContext((HttpServletRequest) request, (HttpServletResponse) response);
			transactionEndOnRequest = SCUIUtils
					.transactionEndOnRequest(ctx);
			chain.doFilter(request, response);
		} finally {
			if (transactionEndOnRequest) {
				// Looked up again because ctx is not definitely assigned on every path into the
				// finally block.
				ctx = SCUIContextHelper
						.getUIContext((HttpServletRequest) request, (HttpServletResponse) response);
				Logger logger = SCUILoggerHelper
						.getLogger(SCUITransactionFilter.class);
				if (logger.isDebugEnabled())
					logger.debug("SCUITransactionFilter: Ending transaction context at the end of request. As specified by web.xml parameter.");
				SCUIUtils.releaseTransactionContext(ctx);
			}			
		}
	}

	@Override
	public void init(FilterConfig filterConfig) {
	}
}
