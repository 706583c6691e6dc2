/*
 * Contract for an authentication plug-in with an init step, a per-context authenticate call and a
 * login-page response call taking an int type, plus inherited session callbacks.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

public interface ISCUIAuthenticationProvider extends ISCUISessionAware, ISCUISessionUserChangeAware
{
	int SECURE_COOKIE_NOTFOUND = 1;
	void init();
	SCUISecurityResponse authenticate(SCUIContext context);
	SCUISecurityResponse getLoginPageResponse(SCUIContext context, int responseType);
}
