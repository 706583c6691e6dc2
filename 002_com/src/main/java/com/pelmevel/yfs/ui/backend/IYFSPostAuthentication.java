package com.pelmevel.yfs.ui.backend;

import javax.servlet.http.HttpServletRequest;

/**
 * The class named by the context parameter PostAuthenticationClass: called after a successful login
 * (form or single sign-on), with the new session in place. A false answer fails the login; the
 * login manager then discards the session and sends the user back to the login page.
 */
public interface IYFSPostAuthentication {

	/**
	 * Anything stored in the session here is discarded when the answer is false.
	 */
	public boolean doPostAuthentication(HttpServletRequest request) throws Exception;
}
