/*
 * Contract for looking up localized strings by key for a context, with a separate DB string lookup
 * and per-locale bundle registration.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUILocalizationProvider
{
	void init();
	String getString(SCUIContext context, String key);
	String getDBString(SCUIContext context, String key);
	
	String getBundleFor(String locale);
	
	void registerBundle(String locale);
}
