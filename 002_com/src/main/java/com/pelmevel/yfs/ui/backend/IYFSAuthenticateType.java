package com.pelmevel.yfs.ui.backend;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The authentication type named by the property yfs.authentication.type.class. The login manager
 * asks it, per request, whether the user must log in with the platform's own login form even though
 * single sign-on is enabled.
 */
public interface IYFSAuthenticateType {

	/**
	 * @return true when this request must use the platform login (user id and password checked by
	 *         the login API), false when the single sign-on user may be taken.
	 */
	public boolean isPlatformLoginNeeded(HttpServletRequest request, HttpServletResponse response)
			throws Exception;
}
