package com.obbenor.security.csrf;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The console's CSRF filter: reads the validation method (context parameter
 * console-csrf-request-validation-method: none, get, post or all) and the token provider at
 * start; a request of a session is checked by the token validator, and refused (403) when its
 * token is missing or wrong; redirects carry the token (SCUIcsrfResponseWrapper).
 */
public class SCUIcsrfFilter implements Filter {

	private static final YFCLogCategory cat = YFCLogCategory.instance(SCUIcsrfFilter.class);

	public void init(FilterConfig config) throws ServletException {
		SCUIcsrfHelper.init(config);
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		ISCUIcsrfTokenValidator validator = SCUIcsrfHelper.getTokenValidator(request);
		// Without a validator the request passes on unchecked and unwrapped.
		if (validator != null) {
			SCUIcsrfValidationResponse result = validator.validate(request, response);
			if (!result.isValid()) {
				// When the validator gives no exception, a generic message with the request URI is
				// used.
				String message = result.getSecurityException() == null ? "csrf token validation failed :" + request.getRequestURI()
						: result.getSecurityException().getMessage();
				cat.error(message);
				// The chain is not called, so a refused request never reaches the application.
				response.sendError(HttpServletResponse.SC_FORBIDDEN, message);
				return;
			}
			// Wrapped only after a successful check, so redirects carry the token.
			response = new SCUIcsrfResponseWrapper(response, request);
		}
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
