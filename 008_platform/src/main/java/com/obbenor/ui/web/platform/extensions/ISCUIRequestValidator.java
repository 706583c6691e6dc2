/*
 * Session-aware request-validation contract: init receives the ServletContext, validate checks a
 * request context and returns a security response, and handleLogin acts on a context at login.
 */
package com.obbenor.ui.web.platform.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

import javax.servlet.ServletContext;

public abstract interface ISCUIRequestValidator extends ISCUISessionAware {

	public abstract void init(ServletContext paramServletContext);

	public abstract SCUISecurityResponse validate(
			SCUIContext paramSCUIContext);

	public abstract void handleLogin(SCUIContext paramSCUIContext);

}
