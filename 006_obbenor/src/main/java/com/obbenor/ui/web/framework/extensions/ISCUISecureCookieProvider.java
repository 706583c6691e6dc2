/*
 * Contract for checking whether a connection is secure, and for setting and validating a secure
 * cookie, per context.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUISecureCookieProvider extends ISCUISessionAware
{
	void init();
	boolean isSecureConnection(SCUIContext context);
	void setSecureCookie(SCUIContext context);
	boolean validateCookie(SCUIContext context);
}
