/*
 * Contract with an init step and a generator that produces a token string from a context.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUISecureTokenGenerator extends ISCUISessionAware
{
	void init();
	String generateSecureToken(SCUIContext context);
}
