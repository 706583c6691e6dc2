package com.pelmevel.ycp.japi.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Single sign-on: reads the signed-on user's login id from a request (class named by the
 * property yfs.login.singlesignon.class, or by the rich client's SSO servlet); null or empty when
 * the request carries no signed-on user.
 */
public interface YCPSSOManager {
	/**
	 * Callers must treat both null and empty as no signed-on user; any Exception thrown reaches
	 * the caller.
	 */
	public String getUserData(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
