/*
 * Holds per-locale settings parsed from XML elements: codes, date and time formats with built-in
 * defaults, timezone, units of measure and currency. It also keeps a static registry of these
 * objects keyed by LocaleCode. init walks the children of a locale-list element and registers one
 * YFCLocale per child. It then picks the system and default locale by code and initializes the
 * installation timezone. All static state is shared across callers, so init must run before
 * getSysLocale, getSysULocale, getSysYFCLocale or getDefaultLocale can return a value.
 * getYFCLocale falls back to the code held in the "yfs.install.localecode" configuration property
 * when a code has no entry.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class YFCLocale implements Serializable {

	/**
	 * Stores the YFCLocale objects for each locale code.
	 */
	private static Map localeData = new HashMap();
	/**
	 * Built once in the constructor from language, country and variant. getLocale and getULocale
	 * both derive from it.
	 */
	private ULocale jLocale = null;

	/**
	 * Stores the system locale.
	 */
	private static ULocale systemLocale;

	/**
	 * Used as the registry key by init. setDefaultLocaleCode can later change it on the default
	 * locale without rekeying the registry.
	 */
	private String localeCode;

	private String localeDescription;

	/**
	 * Contains the country code such as "US", "UK", "IN" etc.
	 */
	private String country;

	/**
	 * Contains the language code such as "en", "fr", "hi" etc.
	 */
	private String language;

	/**
	 * Contains the variant code such as "posix", "ME" etc.
	 */
	private String variant;

	private String dateFormat;

	private String timestampFormat;

	private String timezone;

	private String volumeUOM;

	private String weightUOM;

	private String dimensionUOM;

	/**
	 * The default locale.
	 */
	private static YFCLocale defaultLocale;

	/**
	 * Set only when initSysLocale finds the code in the registry. getSysYFCLocale looks it up
	 * again through getYFCLocale.
	 */
	private static String systemLocaleCd;
	private String currency;
	
	private static final String YFC_LOCALIZATION_CODE = "yfs.install.localecode";
	private static final String YFS_LOCALE_ERROR = "System Locale initialization failed";

	/**
	 * Internal constructor.
	 */
	protected YFCLocale() {
	};

	/**
	 * Five display formats get built-in defaults when their attribute is void. For example, a
	 * missing TimeFormat becomes "HH:mm:ss". The other plain attributes are stored exactly as
	 * getAttribute returns them.
	 */
	public YFCLocale(YFCElement element) {
		this.localeCode = element.getAttribute("LocaleCode");
		this.localeDescription = element.getAttribute("LocaleDescription");
		this.country = element.getAttribute("Country");
		this.language = element.getAttribute("Language");
		this.variant = element.getAttribute("Variant");
		this.dateFormat = element.getAttribute("DateFormat");
		this.timestampFormat = element.getAttribute("TimestampFormat");
		this.timeFormat = element.getAttribute("TimeFormat");
		if (YFCCommon.isVoid(timeFormat))
		{
			timeFormat = "HH:mm:ss";
		}
		
		this.monthDisplayDateFormat = element.getAttribute("MonthDisplayDateFormat");
		if (YFCCommon.isVoid(monthDisplayDateFormat))
		{
			monthDisplayDateFormat = "MMMMM yyyy";
		}

		this.dayDisplayDateFormat = element.getAttribute("DayDisplayDateFormat");
		if (YFCCommon.isVoid(dayDisplayDateFormat))
		{
			dayDisplayDateFormat = "E d";
		}
		
		this.hourMinuteTimeFormat = element.getAttribute("HourMinuteTimeFormat");
		if (YFCCommon.isVoid(hourMinuteTimeFormat))
		{
			hourMinuteTimeFormat = "HH:mm";
		}

		this.dateHourMinuteFormat = element.getAttribute("DateHourMinuteFormat");
		if (YFCCommon.isVoid(dateHourMinuteFormat))
		{
			dateHourMinuteFormat = "MM/dd/yyyy HH:mm";
		}

		// Uses hasAttribute rather than isVoid, so an attribute that is present but empty is kept
		// as given. When the attribute is absent, the field stays null.
		if (element.hasAttribute("ClientTimestampFormat"))
		{
			this.clientTimestampFormat = element.getAttribute("ClientTimestampFormat");
		}
		if (element.hasAttribute("ClientTimeFormat"))
		{
			this.clientTimeFormat = element.getAttribute("ClientTimeFormat");
		}
			
		this.timezone = element.getAttribute("Timezone");
		this.volumeUOM = element.getAttribute("VolumeUOM");
		this.weightUOM = element.getAttribute("WeightUOM");
		this.dimensionUOM = element.getAttribute("DimensionUOM");
		this.currency = element.getAttribute("Currency");
		
		

		// Cache the corresponding ULocale for the locale specified
		// by this YFCLocale.
		if (YFCCommon.isVoid(this.variant)) {
			// The two-argument form is used when the variant is void, so the cached ULocale has no
			// variant part.
			jLocale = new ULocale(this.getLanguage(),this.getCountry());
		} else {
			jLocale = new ULocale(this.getLanguage(),this.getCountry(),this.getVariant());
		}
	}

	
	public static void init(YFCElement locales)
	{
		// Use the SystemLocale attribute if present, else read it from the DefaultLocale attribute.
		String systemLocaleCode = locales.getAttribute("SystemLocale");
		// The fallback happens only when getAttribute returns null, not when it returns an empty
		// string.
		if (systemLocaleCode==null)systemLocaleCode = locales.getAttribute("DefaultLocale");
		init(locales, systemLocaleCode);
	}
	/**
	 * Builds the in-memory representation of YFCDocument <Local.List>
	 * document locales data
	 * @param localesDoc
	 * @param systemLocaleCode the system locale code
	 */
	public static void init(YFCDocument localesDoc, String systemLocaleCode) {
		init(localesDoc.getDocumentElement(), systemLocaleCode);
	}
	
	/**
	 * Builds the in-memory representation of YFCElement <Local.List>
	 * from locales data
	 * @param localesEle
	 * @param systemLocaleCode 
	 */
	public static void init(YFCElement localesEle, String systemLocaleCode) {
		// Each child element becomes one registry entry. A later child with the same LocaleCode
		// replaces an earlier one. Entries from earlier init calls remain, because the map is
		// never cleared.
		Iterator i = localesEle.getChildren();
		while(i.hasNext()) {
			YFCElement localeElement = (YFCElement) i.next();
			YFCLocale locale = new YFCLocale(localeElement);
			localeData.put(locale.getLocaleCode(), locale);
		}
		// Must come after the loop, because initSysLocale looks the code up in the freshly filled
		// registry.
		initSysLocale(systemLocaleCode);
	}

	/**
	 * @param localecd
	 * @return YFCLocale object populated with data for the passed in localecd Locale Code.
	 */
	public static YFCLocale getYFCLocale(String localecd) {
		// When isVoid rejects the entry for localecd, the configured property code is looked up
		// instead. That lookup can itself return null.
		if(YFCCommon.isVoid((YFCLocale)localeData.get(localecd)))
		{
			String string = YFCConfigurator.getInstance().getProperty(YFC_LOCALIZATION_CODE);
			return (YFCLocale) localeData.get(string);
		}
		return (YFCLocale) localeData.get(localecd);
	}
	
	public static void setDefaultLocaleCode(String locale){
		
		if(defaultLocale!=null){
			// Renames only the default locale object. The registry still holds it under its old
			// key, and the call does nothing before init has set defaultLocale.
			defaultLocale.localeCode=locale;
		}
		
	}
	
	/**
	 * @return YFCLocale object populated with data for the current system locale (as set in
	 *         configuration)
	 */
	
	public static YFCLocale getSysYFCLocale() {
		return getYFCLocale(systemLocaleCd);
	}
	
	public static List getAvailableLocaleCode(){
		//Loading context locale codes.
		List olist = new ArrayList();
		// The keys are copied into a new list whose order follows HashMap iteration, so callers
		// get no fixed ordering.
		if(localeData!= null){
			Set oset = new HashSet();
			oset = localeData.keySet();
			Iterator itr = oset.iterator();
			while(itr.hasNext()){
				String lcd = (String)itr.next();
				olist.add(lcd);		
			}
		}
		return olist;
	}

	public Locale getLocale() {
		return jLocale.toLocale();
	}
	public  ULocale getULocale() {
		return jLocale;
	}	

	public String getLocaleCode() {
		return localeCode;
	}

	public String getLocaleDescription() {
		return localeDescription;
	}

	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}

	public String getVariant() {
		return variant;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getTimestampFormat() {
		return timestampFormat;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getCurrency() {
		return currency;
	}
	
	public String getVolumeUOM() {
		return volumeUOM;
	}

	public String getWeightUOM() {
		return weightUOM;
	}

	public String getDimensionUOM() {
		return dimensionUOM;
	}

	// Returns the system default locale.
	public static Locale getSysLocale() {
		// Needs a prior init whose system code was found in the registry. Otherwise systemLocale
		// is still null.
		return systemLocale.toLocale();
	}
	public static ULocale getSysULocale() {
		return systemLocale;
	}
	public static YFCLocale getDefaultLocale()
	{
		return defaultLocale;
	}

	public String getLocaleSuffix() {
		return getLocaleSuffix(this.getLanguage(), this.getCountry(),
				this.getVariant());
	}

	public static String getLocaleSuffix(ULocale locale) {
		return getLocaleSuffix(locale.getLanguage(), locale.getCountry(),
				locale.getVariant());
	}
	
	public static String getLocaleSuffix(Locale locale) {
		return getLocaleSuffix(ULocale.forLocale(locale));
	}
	
	private static String getLocaleSuffix(String sLang,
			String sCountry, String sVariant) {
		// Returns a single space when the language is void. Otherwise the result starts with an
		// underscore: ("en", "US", "") gives "_en_US", and ("en", "", "POSIX") gives "_en" because
		// the variant is dropped without a country.
		String sLocaleSuffix = " ";

		if (!YFCCommon.isVoid(sLang)) {
			sLocaleSuffix = "_" + sLang;
			if (!YFCCommon.isVoid(sCountry)) {
				sLocaleSuffix += "_" + sCountry;
				if (!YFCCommon.isVoid(sVariant))
					sLocaleSuffix += "_" + sVariant;
			}
		}
		return sLocaleSuffix;
	}

	
	/**
	 * An unknown code leaves the previous defaultLocale, systemLocale and systemLocaleCd
	 * unchanged, while the timezone is initialized either way. The system ULocale keeps only
	 * language and country, dropping any variant.
	 */
	private static void initSysLocale(String systemLocalCode) {
		if (localeData != null) {
			if (localeData.containsKey(systemLocalCode)) {
				YFCLocale ylcl = (YFCLocale) localeData.get(systemLocalCode);
				if (ylcl != null) {
					defaultLocale = ylcl;
					systemLocale = new ULocale(ylcl.getLanguage(), ylcl.getCountry());
					systemLocaleCd = systemLocalCode;
				}
			}
			YFCTimeZone.initInstallationTimeZone();
		}
	}

	public static String getInstallationTimeZone() {
		String s = YFCTimeZone.getInstallTimeZoneString();
		// Callers get an empty string instead of null when no installation timezone string is
		// available.
		return s == null ? "" : s;
	}
	
	
	/**
	 * These fields are filled in the constructor, which supplies defaults for all but the two
	 * client formats. setTimeFormat is their only mutator.
	 */
	private String timeFormat;
	private String monthDisplayDateFormat;
	private String dayDisplayDateFormat;
	private String hourMinuteTimeFormat;
	private String clientTimestampFormat;
	private String clientTimeFormat;
	private String dateHourMinuteFormat;


	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getMonthDisplayDateFormat() {
		return monthDisplayDateFormat;
	}

	public String getDayDisplayDateFormat() {
		return dayDisplayDateFormat;
	}

	public String getHourMinuteTimeFormat() {
		return hourMinuteTimeFormat;
	}

	public String getDateHourMinuteFormat() {
		return dateHourMinuteFormat;
	}

	public String getClientTimestampFormat() {
		return clientTimestampFormat;
	}
		
	public String getClientTimeFormat() {
		return clientTimeFormat;
	}

	
	/**
	 * A void language is returned as it is. For language "en", country "US" and variant "X", the
	 * result is "en_US_X" with includeVariant and "en_US" without it. With a void country the
	 * result is just "en" whatever the variant.
	 */
	public String getStandardLocalecode(boolean includeVariant) {
		String language = getLanguage();
		if (YFCCommon.isStringVoid(language)) {
			return language;
		}
		
		String country = getCountry();
		if (YFCCommon.isStringVoid(country)) {
			return language;  // when countrycode is void, we do not try and build locale by appending language and variant because language_variant is not valid java locale code. 
		}
		
		if (!includeVariant) {
			return language + "_" + country;
		}
		
		String variant = getVariant();
		if (YFCCommon.isStringVoid(variant)) {
			return language + "_" + country; // when variant is void, only language and country are used. 
		}
		
		return language + "_" + country + "_" + variant;
	}

}
