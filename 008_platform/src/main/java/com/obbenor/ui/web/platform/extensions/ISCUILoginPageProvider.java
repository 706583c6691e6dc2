/*
 * Session-aware plug-in contract that, after init, returns the login page for a given request
 * context as a String.
 */
package com.obbenor.ui.web.platform.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;

public abstract interface ISCUILoginPageProvider extends ISCUISessionAware {

	public abstract void init();

	public abstract String getLoginPage(SCUIContext paramSCUIContext);

}
