/*
 * Translates strings through a static two-level map: the outer map is keyed by locale name
 * ("language", "language_country" or "language_country_variant") and each inner map goes from
 * source string to translation. loadLocalizedStrings replaces the whole map and ignores null.
 * setBaseLocaleStr names the locale that needs no translation. getString tries the caller's locale
 * from most to least specific, then the JVM default ICU locale the same way, and finally returns
 * the input unchanged. getLocalizedMap uses the same narrowing but returns a whole inner map.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.core.YFCObject;

import java.util.HashMap;

public class YFCI18NDBUtils extends YFCObject {

	/**
	 * Starts empty, so every lookup misses until loadLocalizedStrings supplies a map.
	 */
	private static HashMap i18nDBGlobalMap = new HashMap();
	/**
	 * While null, the check in getString never matches, because getLocaleName never returns null.
	 */
	private static String baseLocaleStr = null;

	public static void loadLocalizedStrings(HashMap globalMap) {
		if (globalMap != null) {
			i18nDBGlobalMap = globalMap;
		}
	}

	public static void setBaseLocaleStr(String aLocaleStr) {
		baseLocaleStr = aLocaleStr;
	}

	public static String getString(String inputString, YFCLocale locale) {
		String localizedString = null;

		if (inputString == null) {
			return "";
		}
		if (YFCObject.isVoid(inputString)) {
			return inputString;
		}

		if (locale != null) {
			String localeName = getLocaleName(locale.getLanguage(), locale.getCountry(), locale.getVariant());

			if (localeName != null && localeName.equals(baseLocaleStr)) { // No translation is required
				return inputString;
			}

			// Example: language "fr", country "CA" and variant "X" are tried as "fr_CA_X", then
			// "fr_CA", then "fr". With an empty variant the first two lookups use the same name.
			localizedString = getLocalizedString(localeName, inputString);

			if (localizedString == null) {
				localeName = getLocaleName(locale.getLanguage(), locale.getCountry(), "");
				localizedString = getLocalizedString(localeName, inputString);

				if (localizedString == null) {
					localeName = getLocaleName(locale.getLanguage(), "", "");
					localizedString = getLocalizedString(localeName, inputString);
				}

			}
		}

		if (localizedString != null)
			return localizedString;

		// If not found for the specific locale, get the translated string for the server's default locale

		ULocale defLocale = ULocale.getDefault();
		// Reached both when no translation was found and when locale is null. The default ICU
		// locale goes through the same three-step narrowing.
		String localeName = getLocaleName(defLocale.getLanguage(), defLocale.getCountry(), defLocale.getVariant());
		localizedString = getLocalizedString(localeName, inputString);

		if (localizedString == null) {

			localeName = getLocaleName(defLocale.getLanguage(), defLocale.getCountry(), "");

			localizedString = getLocalizedString(localeName, inputString);
			if (localizedString == null) {

				localeName = getLocaleName(defLocale.getLanguage(), "", "");
				localizedString = getLocalizedString(localeName, inputString);
			}

		}

		if (localizedString != null)
			return localizedString;

		return inputString; // Not found. Use the same string.

	}

	/**
	 * Country is appended only after a non-void language, and variant only after a non-void
	 * country. So ("de", "", "X") gives "de", and a void language gives "" whatever else is
	 * passed.
	 */
	private static String getLocaleName(String language, String country, String variant) {
		String localName = "";
		if (!YFCObject.isVoid(language)) {
			localName = language;
			if (!YFCObject.isVoid(country)) {
				localName += "_" + country;
				if (!YFCObject.isVoid(variant)) {
					localName += "_" + variant;
				}
			}
		}
		return localName;
	}

	@SuppressWarnings("unchecked")
	private static String getLocalizedString(String localeName, String inputString) {
		// A null here means there is no table for this locale. A table without the key also yields
		// null. Both make the caller try the next, broader name.
		HashMap retVal = (HashMap) i18nDBGlobalMap.get(localeName);
		if (retVal != null) {
			return (String) retVal.get(inputString);
		}
		return null;
	}

	/*
	 * Returns the map of localized strings for the most specific matching locale.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap getLocalizedMap(YFCLocale locale) {
		// Unlike getString, a null locale returns null here instead of falling back to the server
		// default, and no default-locale step follows the three names. The stored inner map itself
		// is returned.
		if (locale == null)
			return null;

		HashMap retVal = null;
		String localeName = getLocaleName(locale.getLanguage(), locale.getCountry(), locale.getVariant());
		retVal = (HashMap) i18nDBGlobalMap.get(localeName);

		if (retVal == null) {
			localeName = getLocaleName(locale.getLanguage(), locale.getCountry(), "");
			retVal = (HashMap) i18nDBGlobalMap.get(localeName);
			if (retVal == null) {
				localeName = getLocaleName(locale.getLanguage(), "", "");
				retVal = (HashMap) i18nDBGlobalMap.get(localeName);
			}
		}

		return retVal;
	}
}
