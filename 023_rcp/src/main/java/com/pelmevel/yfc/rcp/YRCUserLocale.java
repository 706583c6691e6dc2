package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCI18NUtils;

import org.w3c.dom.Document;

/**
 * Locale of the current user, read from a locale document and registered as the user locale.
 */
public class YRCUserLocale extends YRCLocale {

	public YRCUserLocale(Document userLocaleDocument) {
		// Building one of these registers it as the current user locale as a side effect.
		YRCI18NUtils.setUserLocale(setLocale(userLocaleDocument));
	}
}
