/*
 * Converts numbers to and from locale-formatted text, caches the default, user and system locales
 * with their calendars, and looks up translated strings. Formatting and parsing take their locale
 * from getUserLocale, which falls back to the JVM default on first use. Because of that,
 * setUserLocale or initCalander must run before any conversion that has to follow the user's
 * language. Resource-bundle strings come from YRCBundle and may be filled into MessageFormat
 * patterns. Database strings come from a map that initializeDBLocalizedStrings fills from an XML
 * document and getDBString reads.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Use this class for localizing strings.
 * 
 * There are two types of strings which need to be translated:
 * 
 * 1. Strings which are part of the jar files
 * These are managed through resource bundles
 * 
 * 2. Strings which are stored in database. Use the method getDBString to 
 * translate these strings
 * 
 * For example, in Yantra Order Status field..ThisOrder is a string which
 * is stored in database. It needs to be localized to language in which 
 * user is logged in. YRCI18NUtils.getDBString has to be invoked to localize
 * such strings
 */

public class YRCI18NUtils {

	private static Locale defaultLocale = null;
	private static Locale userLocale = null;
	private static Locale systemLocale = null;	
	private static Calendar userCalender = null;
	private static Calendar defaultCalender = null;
	/**
	 * Maps a key to its translated value; it is never cleared, so repeated loads merge and later
	 * keys overwrite earlier ones.
	 */
	private static HashMap dbLocalizedMap = new HashMap();
	private YRCI18NUtils() {
		// used only from this class
	}

	//***************************************************************************
	// Formating numbers
	//***************************************************************************

	public static String getFormattedLong(long aIntVal) throws Exception {
		Locale outputLocale = getUserLocale();

		// Grouping follows the locale, so in US English 1234567 becomes "1,234,567".
		NumberFormat onf = NumberFormat.getInstance(outputLocale);

		try {			
			Number num = new Long(aIntVal);
			return onf.format(num);
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
			return String.valueOf(aIntVal);
		}		
	}

	public static long getDeFormattedLong(String sIntVal) throws Exception {

		if(YRCPlatformUI.isVoid(sIntVal))
			return 0;

		// Only plain spaces are removed, so "1 234" parses as 1234, but other whitespace still
		// stops the parse.
		sIntVal = sIntVal.replaceAll(" ","");

		Locale jLocale = getUserLocale();
		NumberFormat inf = NumberFormat.getInstance(jLocale);

		ParsePosition pp = new ParsePosition(0);
		Number num = inf.parse(sIntVal,pp);

		// parse stops at the first character it cannot use, and any leftover text throws: "12a"
		// fails while "12" returns 12. Input that fails at its first character leaves the index at
		// 0 and also throws, so num is never null below.
		if(pp.getIndex() < sIntVal.length()) {
			throw new Exception("Invalid input");
		}
		return num.longValue();				
	}


	public static int getDeFormattedInt(String sIntValue) throws Exception {

		// This is a narrowing cast, so values outside the int range wrap instead of failing.
		return (int) (getDeFormattedLong(sIntValue));
	}
	
	public static String getFormattedInt(int val) throws Exception {
		return getFormattedLong(val);
	}

	public static String getFormattedDouble(double aDblVal, YRCDataType dataType) throws Exception {
		Locale outputLocale = getUserLocale();

		int maxDecimalDigits = dataType.getDecimalDigits();

		NumberFormat onf = NumberFormat.getInstance(outputLocale);
		onf.setMaximumFractionDigits(maxDecimalDigits);
		// At least two decimals are shown when the type allows two or more. With 4 digits, 1.5
		// gives "1.50" and 1.23456 gives "1.2346"; with 0 digits, 3.7 gives "4".
		if(maxDecimalDigits >= 2) {
			onf.setMinimumFractionDigits(2);
		} else {	
			onf.setMinimumFractionDigits(maxDecimalDigits);
		}
		try {			
			Number num = new Double(aDblVal);
			return onf.format(num);
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
			return String.valueOf(aDblVal);
		}
	}

	public static String getFormattedDouble(String aDblStr, YRCDataType dataType) throws Exception {		
		// The input is read with Java's own double syntax, not the user locale, and a non-numeric
		// string throws NumberFormatException.
		Double aDbl = new Double(aDblStr); 
		return getFormattedDouble(aDbl.doubleValue(), dataType);
	}

	public static double getDeFormattedDouble(String sDouble) throws Exception {

		if(YRCPlatformUI.isVoid(sDouble))
			return 0;

		sDouble = sDouble.replaceAll(" ","");

		Locale jLocale = getUserLocale();
		NumberFormat inf = NumberFormat.getInstance(jLocale);		
		inf.setMinimumFractionDigits(2);
		inf.setMaximumFractionDigits(10);

		ParsePosition pp = new ParsePosition(0);
		Number num = inf.parse(sDouble,pp);

		if(pp.getIndex() < sDouble.length()) {
			throw new Exception("Invalid input");
		}
		return num.doubleValue();				
	}
	//***********************************************************************
	//
	// Locales
	//	

	public static Locale getDefaultLocale() {
		if(defaultLocale == null) {
			defaultLocale = Locale.getDefault();	
			defaultCalender = new GregorianCalendar(defaultLocale);
		}
		return defaultLocale;
	}

	public static Locale getUserLocale() {
		if(userLocale == null) {
			userLocale = Locale.getDefault();
			// This shares defaultCalender with getDefaultLocale, so whichever runs first sets it;
			// userCalender is set only by initCalander.
			defaultCalender = new GregorianCalendar(userLocale);
		}
		return userLocale;
	}

	public static void setUserLocale(Locale userLocale) {
		YRCI18NUtils.userLocale = userLocale;
		defaultCalender = new GregorianCalendar(userLocale);
		// Also changes the JVM default locale, which getDefaultLocale and getSystemLocale adopt if
		// they have not yet cached a value.
		Locale.setDefault(userLocale);
	}

	public static Locale getSystemLocale() {
		if (systemLocale == null) {
			systemLocale = Locale.getDefault();
		}
		return systemLocale;
	}

	public static void setSystemLocale(Locale systemLocale) {
		// A null argument is ignored and the previous system locale is kept.
		if(systemLocale != null){
			YRCI18NUtils.systemLocale = systemLocale;
		}
	}

	static void initCalander(Locale userLocale) throws Exception{
		// Unlike setUserLocale, this leaves defaultCalender and the JVM default locale untouched.
		if(userLocale == null ) throw new Exception("Locale is not defined");
		userCalender = new GregorianCalendar(userLocale);
		YRCI18NUtils.userLocale = userLocale;
	}

	public static Calendar getDefaultCalender() {
		return defaultCalender;
	}

	/**
	 * Stays null until initCalander has run.
	 */
	public static Calendar getUserCalender() {
		return userCalender;
	}

	//***********************************************************************
	//
	// Get Strings
	//	
	public static void loadResourceBundle(String resourceName, String pluginId)	{
		YRCBundle.registerBundle(resourceName, pluginId);
	}

	public static String getString(String key) {
		return YRCBundle.getString(key);
	}

	public static String getString(String key, String pluginId) {
		return YRCBundle.getString(key, pluginId);
	}
	
	public static String getFormattedString(String key, Object[] data) {
		// MessageFormat fills {0}, {1} and so on from data; a single quote in the bundle text
		// starts a quoted section, so literal quotes must be doubled.
		return  MessageFormat.format(getString(key),data);
	}

	public static String getFormattedString(String key, Object[] data, String pluginId) {
		return  MessageFormat.format(getString(key, pluginId),data);
	}
	
	public static String getFormattedString(String key, String[] data) {
		return  MessageFormat.format(getString(key),data);
	}
	
	public static String getFormattedString(String key, String[] data, String pluginId) {
		return  MessageFormat.format(getString(key, pluginId),data);
	}

	public static String getFormattedString(String key, String data) {
		// Wraps the single value as argument {0}.
		return getFormattedString(key, new String[] {data});
	}

	public static String getFormattedString(String key, String data, String pluginId) {
		return getFormattedString(key, new String[] {data}, pluginId);
	}
	
	public static void initializeDBLocalizedStrings(Document userDBLocalizedDoc){
		final Element rootElement = userDBLocalizedDoc.getDocumentElement();
		if(rootElement == null)	return;
		final Iterator iterator = YRCXmlUtils.getChildren(rootElement);
		while(iterator.hasNext()){
			Element element = (Element)iterator.next();
			// A missing attribute reads as an empty string under DOM, so an element without a key
			// is stored under "".
			String key = element.getAttribute("key");
			String value = element.getAttribute("value");
			dbLocalizedMap.put(key,value);
		}
	}
	
	public static String getDBString(String key){
		if(YRCPlatformUI.isVoid(key))	return "";
		String value = (String)dbLocalizedMap.get(key);
		// Untranslated keys come back unchanged, so "Shipped" with no entry displays as "Shipped".
		if(YRCPlatformUI.isVoid(value))	return key;
		return value;
	}
}
