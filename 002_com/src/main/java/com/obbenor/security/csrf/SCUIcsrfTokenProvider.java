package com.obbenor.security.csrf;

import java.security.SecureRandom;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The CSRF token provider of the console: the token travels as the parameter (or header)
 * scCSRFToken; its value is 16 random bytes in hex, new at each registration.
 */
public class SCUIcsrfTokenProvider implements ISCUIcsrfTokenProvider {

	public static final String TOKEN_PARAM = "scCSRFToken";
	/**
	 * One generator shared by all requests; SecureRandom is thread-safe.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public void init(ServletContext servletContext) {
	}

	public String getSecureTokenName(HttpServletRequest request, HttpServletResponse response) {
		return TOKEN_PARAM;
	}

	public String genetareSecureTokenValue(HttpServletRequest request, HttpServletResponse response) {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder(32);
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
