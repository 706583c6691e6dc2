/*
 * Session-aware plug-in contract: set up through init, then asked for a request context whether
 * automatic guest login is allowed.
 */
package com.obbenor.ui.web.platform.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;

public interface ISCUIAutoGuestLoginProvider extends ISCUISessionAware {
	void init();
	boolean allowAutoGuestLogin(SCUIContext context);
}
