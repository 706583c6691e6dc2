package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCI18NUtils;

import org.w3c.dom.Document;

/**
 * A locale read from the system preferences and registered as the system locale.
 */
public class YRCSystemLocale extends YRCLocale 
{
	/**
	 * @param systemPreferences
	 */
	public YRCSystemLocale(Document systemPreferences)
	{
		// The constructor has the side effect of registering this locale as the system locale
		// globally.
		YRCI18NUtils.setSystemLocale(setLocale(systemPreferences));
	}
}
