/*
 * Contract for a post-authentication step that takes a context and returns a security response,
 * plus the inherited session-destroyed callback.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

public interface ISCUIPostAuthenticationProvider extends ISCUISessionAware
{
	void init();
	SCUISecurityResponse postAuthenticate(SCUIContext context);
}
