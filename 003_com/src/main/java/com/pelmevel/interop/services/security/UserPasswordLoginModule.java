/*
 * Logs a caller in by user id and password, and reuses the session's current user when it can. A
 * request with no password that names that user, or names no user, returns the session's login id
 * without authentication. Otherwise a password is required and checked through YFSUILoginManager,
 * and the returned token goes into UserInfo.
 */
package com.pelmevel.interop.services.security;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserPasswordLoginModule extends SimpleLoginModuleAdapter {

	@Override
	protected UserInfo doLogin() throws LoginException, Exception {
		String sUserId = getUserName();
		char[] pass = getPassword();
		String sPassword = (pass == null) ? null : new String(pass);
		HttpServletRequest req = getServletRequest();
		// Unlike the token module, this assumes a non-null request.
		HttpSession s = req.getSession(false);
		if (s != null && s.getAttribute("CurrentUser") != null) {
			YFCElement elm = (YFCElement) s.getAttribute("CurrentUser");
			String existingUserId = elm.getAttribute("Loginid");
			if (!YFCCommon.isVoid(existingUserId)
					&& (YFCCommon.isVoid(sUserId) || YFCCommon.equals(sUserId, existingUserId))
					&& YFCCommon.isVoid(sPassword))
				return new UserInfo(existingUserId, null, false);
		} else {
			// An id is mandatory only when no session user exists; with one, a blank id may still
			// reach the password check.
			if (YFCCommon.isVoid(sUserId)) {
				throw new LoginException("No User id");
			}
		}
		if (YFCCommon.isVoid(sPassword)) {
			// Simple adapter does not allow blank passwords
			throw new LoginException("No password");
		}
		// Authenticate against Sterling
		YFCElement elem = YFSUILoginManager.doLogin(sUserId, sPassword);
		String newToken = elem.getAttribute("UserToken");
		boolean disableSession = YFCConfigurator.getInstance()
				.getBooleanProperty(
						"interop.disable.session.creation.onpassword", false);
		if (!disableSession) {
			return new UserInfo(sUserId, newToken, true);
		} else {
			// With session creation disabled, the new token is also stored as the UserToken
			// request attribute.
			req.setAttribute("UserToken", newToken);
			return new UserInfo(sUserId, newToken, false);
		}
	}

}
