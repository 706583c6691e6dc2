/*
 * Logs a caller in by user token. If the HTTP session already holds a current user with the same
 * login id and the same stored UserToken, that user is accepted without checking the token again.
 * Otherwise UserTokenHelper validates the token against the context, and the returned UserInfo's
 * last flag is true unless interop.disable.session.creation.ontoken is set.
 */
package com.pelmevel.interop.services.security;

import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TokenLoginModule extends SimpleLoginModuleAdapter {

	@Override
	protected UserInfo doLogin() throws LoginException, Exception {
		String token = getUserToken();
		if (YFCCommon.isVoid(token))
			throw new LoginException("No user token");

		HttpServletRequest req = getServletRequest();
		if (req != null) {
			HttpSession s = req.getSession(false);
			if (s != null) {
				YFCElement elm = (YFCElement) s.getAttribute("CurrentUser");
				if (elm != null) {
					String sUserId = getUserName();
					String existingUserId = elm.getAttribute("Loginid");
					if (!YFCCommon.isVoid(existingUserId)) {
						// Both the user name and the token must match the session; a mismatch on
						// either falls through to full validation below.
						if (YFCCommon.equals(sUserId, existingUserId))
							if (YFCCommon.equals(token, s
									.getAttribute("UserToken"))) {
								return new UserInfo(sUserId, token, false);
							}
					}
				}
			}
		}
		YFSContext ctx = getContext();
		UserTokenHelper.validateToken(ctx, token, getUserName());
		boolean disableSession = YFCConfigurator.getInstance()
				.getBooleanProperty(
						"interop.disable.session.creation.ontoken", false);
		if (!disableSession) {
			return new UserInfo(getUserName(), token, true);
		} else {
			return new UserInfo(getUserName(), token, false);

		}
	}

}
