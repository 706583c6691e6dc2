package com.obbenor.woodstock.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * It adds X_FRAME_OPTIONS to HttpHeaders with "DENY" or "SAMEORIGIN" or "ALLOW-FROM uri" as values.
 * Default value is "SAMEORIGIN".
 * In initialization if option parameter present its value is used.
 *
 * It confirms to javax.servlet.Filter API
 *
 */

public class CrossFrameProtectionFilter extends  FileNotFoundSuppressor implements Filter {
	
	private FilterConfig filterConfig = null;
	/**
	 * This value is used when the "option" init parameter is absent. A supplied value is sent
	 * unchanged.
	 */
	private String option = "SAMEORIGIN";	

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		if (filterConfig.getInitParameter("option") != null) {
			option = filterConfig.getInitParameter("option");
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		HttpServletResponse res = (HttpServletResponse)response;
		// The header is added before the chain runs, because headers added after downstream output
		// commits the response are ignored.
		res.addHeader("X-FRAME-OPTIONS", option);
		doFileNotFoundSuppressedFilter(request, response, filterChain);
	}

	public void destroy() {
		filterConfig = null;
	}

}
