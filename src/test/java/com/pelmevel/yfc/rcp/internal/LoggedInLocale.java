package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCXmlUtils;

/**
 * Sets the system and user locales as a login does: en_US, MM/dd/yyyy dates, the user in New York,
 * the server in UTC.
 */
public class LoggedInLocale {

	public static void install() throws Exception {
		YRCUser.setSystemLocalePreferences(YRCXmlUtils.createFromString("<Locale Language=\"en\" Country=\"US\""
				+ " DateFormat=\"yyyy-MM-dd\" TimestampFormat=\"yyyy-MM-dd'T'HH:mm:ss\" Timezone=\"UTC\"/>"));
		YRCUser.setUserLocalePreferences(YRCXmlUtils.createFromString("<Locale Language=\"en\" Country=\"US\""
				+ " DateFormat=\"MM/dd/yyyy\" TimestampFormat=\"MM/dd/yyyy HH:mm\" Timezone=\"America/New_York\"/>"));
	}
}
