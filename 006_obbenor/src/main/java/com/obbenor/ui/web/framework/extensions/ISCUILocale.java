/*
 * Contract for a locale description: the wrapped Java locale, its code, parts and description,
 * plus date, time and timestamp formats, timezone, currency and units of measure. The time format
 * and the default locale can be set.
 */
package com.obbenor.ui.web.framework.extensions;

public interface ISCUILocale
{
	java.util.Locale getJLocale();
	String getLocaleCode();
	String getLocaleDescription();
	String getCountry();
	String getLanguage();
	String getVariant();
	String getDateFormat();
	String getTimestampFormat();
	String getTimezone();
	String getCurrency();
	String getVolumeUOM();
	String getWeightUOM();
	String getDimensionUOM();
	String getTimeFormat();
	void setTimeFormat(String timeFormat);
	String getMonthDisplayDateFormat();
	String getDayDisplayDateFormat();
	String getHourMinuteTimeFormat();
	String getDateHourMinuteFormat();
	java.util.Locale getDefaultSystemLocale();
	void setDefaultLocale(java.util.Locale dbDefaultLocale);
}
