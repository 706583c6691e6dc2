package com.obbenor.security.csrf;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Checks the CSRF token of a request, and registers a new token at login. The class is named by
 * the context parameter sc-csrf-token-validator.
 */
public interface ISCUIcsrfTokenValidator {

	void init(ServletContext servletContext);

	/**
	 * Called on each request of a session; an invalid response makes the filter answer 403.
	 */
	SCUIcsrfValidationResponse validate(HttpServletRequest request, HttpServletResponse response);

	void handleLogin(HttpServletRequest request, HttpServletResponse response);
}
