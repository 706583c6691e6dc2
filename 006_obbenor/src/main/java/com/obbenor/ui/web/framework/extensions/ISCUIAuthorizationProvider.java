/*
 * Contract for an authorization plug-in that answers per-resource checks as a boolean or a
 * permission object, plus inherited session callbacks.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUIAuthorizationProvider extends ISCUISessionAware, ISCUISessionUserChangeAware
{
	void init();
	boolean hasPermission(SCUIContext context, String resource);
	ISCUIResourcePermission getPermission(SCUIContext context, String resource);
}
