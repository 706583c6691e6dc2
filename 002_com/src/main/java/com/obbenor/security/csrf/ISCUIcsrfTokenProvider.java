package com.obbenor.security.csrf;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gives the name and a new value of the CSRF token that SCUIcsrfHelper registers in the session.
 * The class is named by the context parameter sc-csrf-token-provider.
 */
public interface ISCUIcsrfTokenProvider {

	void init(ServletContext servletContext);

	/**
	 * The name under which the token is sent and looked up.
	 */
	String getSecureTokenName(HttpServletRequest request, HttpServletResponse response);

	/**
	 * Called for each registration, so every login gets a new value.
	 */
	String genetareSecureTokenValue(HttpServletRequest request, HttpServletResponse response);
}
