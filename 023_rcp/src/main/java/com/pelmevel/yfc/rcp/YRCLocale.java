package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCUser;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides access methods for an locale object. These methods get
 * values from the attributes of the system preferences document.
 * 
 */

public class YRCLocale {

	private String localeCode;
	private String localeDescription;
	private String country;
	private String language;
	private String variant;
	private String dateFormat;
	private String timestampFormat;
	private String clientTimestampFormat;
	private String timezone;
	private TimeZone timeZone;
	private String volumeUOM;
	private String weightUOM;
	private String dimensionUOM;
	private String currency;
	private Locale jLocale = null;
	/**
	 * One formatter instance is shared by all callers and is rebuilt whenever the date format
	 * changes.
	 */
	private SimpleDateFormat simpleDateFormatter = null;
	private String timeFormat;
	private String clientTimeFormat;
	private String monthDisplayDateFormat;
	private String dayDisplayDateFormat;
	private String hourMinuteTimeFormat;
	private String dateHourMinuteFormat;
	private String dateHourMinuteSecondFormat;

	/**
	 * This method sets the locale attributes.
	 * 
	 * @param systemPreferences
	 * @return
	 */
	public Locale setLocale(Document systemPreferences) {
		// Each missing attribute comes back as an empty string from DOM getAttribute, not null.
		Element element = systemPreferences.getDocumentElement();
		this.localeCode = element.getAttribute("LocaleCode");
		this.localeDescription = element.getAttribute("LocaleDescription");
		this.country = element.getAttribute("Country");
		this.language = element.getAttribute("Language");
		this.variant = element.getAttribute("Variant");
		this.dateFormat = element.getAttribute("DateFormat");
		// The formatter is non-lenient, so out-of-range input such as month 13 fails to parse
		// instead of rolling over.
		this.simpleDateFormatter = new SimpleDateFormat(getDateFormat());
		// strict parsing
		this.simpleDateFormatter.setLenient(false);
		this.clientTimestampFormat = element
				.getAttribute("ClientTimestampFormat");
		this.timestampFormat = element.getAttribute("TimestampFormat");

		this.clientTimeFormat = element.getAttribute("ClientTimeFormat");
		if (YRCPlatformUI.isVoid(this.clientTimeFormat)) {
			this.timeFormat = "HH:mm:ss";
		}
		// An empty TimeFormat attribute falls back to HH:mm:ss.
		this.timeFormat = element.getAttribute("TimeFormat");
		if (YRCPlatformUI.isVoid(this.timeFormat)) {
			this.timeFormat = "HH:mm:ss";
		}
		// Each display format below falls back to a fixed pattern when its attribute is empty. For
		// example, a missing DateHourMinuteFormat gives MM/dd/yyyy HH:mm.
		this.monthDisplayDateFormat = element
				.getAttribute("MonthDisplayDateFormat");
		if (YRCPlatformUI.isVoid(this.monthDisplayDateFormat)) {
			this.monthDisplayDateFormat = "MMMMM yyyy";
		}
		this.dayDisplayDateFormat = element.getAttribute("DayDisplayDateFormat");
		if (YRCPlatformUI.isVoid(this.dayDisplayDateFormat)) {
			this.dayDisplayDateFormat = "E d";
		}
		this.hourMinuteTimeFormat = element.getAttribute("HourMinuteTimeFormat");
		if (YRCPlatformUI.isVoid(this.hourMinuteTimeFormat)) {
			this.hourMinuteTimeFormat = "HH:mm";
		}
		this.dateHourMinuteFormat = element.getAttribute("DateHourMinuteFormat");
		if (YRCPlatformUI.isVoid(this.dateHourMinuteFormat)) {
			this.dateHourMinuteFormat = "MM/dd/yyyy HH:mm";
		}
		this.dateHourMinuteSecondFormat = element
				.getAttribute("DateHourMinuteSecondFormat");
		if (YRCPlatformUI.isVoid(this.dateHourMinuteSecondFormat)) {
			this.dateHourMinuteSecondFormat = "MM/dd/yyyy HH:mm:ss";
		}

		// Unlike the formats above, these values have no default and stay empty when absent.
		this.timezone = element.getAttribute("Timezone");
		this.volumeUOM = element.getAttribute("VolumeUOM");
		this.weightUOM = element.getAttribute("WeightUOM");
		this.dimensionUOM = element.getAttribute("DimensionUOM");
		this.currency = element.getAttribute("Currency");
		// The Java locale uses only language and country; the variant attribute is not passed in.
		this.jLocale = new Locale(getLanguage(), getCountry());
		return this.jLocale;
	}
	
	/**
	 * This method gets the country value.
	 * 
	 * @return
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * This method sets the country value.
	 * 
	 * @param country
	 */
	void setCountry(String country) {
		this.country = country;
	}

	/**
	 * This method gets the currency type.
	 * 
	 * @return
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * This method sets the currency type.
	 * 
	 * @param currency
	 */
	void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * This method gets the dateFormat String.
	 * 
	 * @return
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * This method sets the dateFormat String.
	 * 
	 * @param dateFormat
	 */
	void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		// The formatter is rebuilt with the same strict parsing as in setLocale, so setting the
		// format directly keeps both in step.
		this.simpleDateFormatter = new SimpleDateFormat(getDateFormat());
		// strict parsing
		this.simpleDateFormatter.setLenient(false);
	}

	/**
	 * This method gets the simpleDateFormatter object.
	 * 
	 * @return
	 */
	public SimpleDateFormat getSimpleDateFomatter() {
		return simpleDateFormatter;
	}

	/**
	 * This method gets the dateHourMinuteFormat String.
	 * 
	 * @return
	 */
	public String getDateHourMinuteFormat() {
		return dateHourMinuteFormat;
	}

	/**
	 * This method sets the dateHourMinuteFormat String.
	 * 
	 * @param dateHourMinuteFormat
	 */
	public void setDateHourMinuteFormat(String dateHourMinuteFormat) {
		this.dateHourMinuteFormat = dateHourMinuteFormat;
	}

	/**
	 * This method gets the dayDisplayDateFormat String.
	 * 
	 * @return
	 */
	public String getDayDisplayDateFormat() {
		return dayDisplayDateFormat;
	}

	/**
	 * This method sets dayDisplayDateFormat String.
	 * 
	 * @param dayDisplayDateFormat
	 */
	void setDayDisplayDateFormat(String dayDisplayDateFormat) {
		this.dayDisplayDateFormat = dayDisplayDateFormat;
	}

	/**
	 * This method gets dimenstionUOM (Unit Of Messurement) String.
	 * 
	 * @return
	 */
	public String getDimensionUOM() {
		return dimensionUOM;
	}

	/**
	 * This method sets the dimentsionUOM String.
	 * 
	 * @param dimensionUOM
	 */
	void setDimensionUOM(String dimensionUOM) {
		this.dimensionUOM = dimensionUOM;
	}

	/**
	 * This method gets the hourMinuteTimeFormat.
	 * 
	 * @return
	 */
	public String getHourMinuteTimeFormat() {
		return hourMinuteTimeFormat;
	}

	/**
	 * This method sets the hourMinuteTimeFormta String.
	 * 
	 * @param hourMinuteTimeFormat
	 */
	void setHourMinuteTimeFormat(String hourMinuteTimeFormat) {
		this.hourMinuteTimeFormat = hourMinuteTimeFormat;
	}

	/**
	 * This method gets a locale object.
	 * 
	 * @return
	 */
	public Locale getJLocale() {
		return jLocale;
	}

	/**
	 * This method sets the locale object.
	 * 
	 * @param locale
	 */
	void setJLocale(Locale locale) {
		jLocale = locale;
	}

	/**
	 * This method gets the language String.
	 * 
	 * @return
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * This method sets the language String.
	 * 
	 * @param language
	 */
	void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * This method gets the localCode String.
	 * 
	 * @return
	 */
	public String getLocaleCode() {
		return localeCode;
	}

	/**
	 * This method sets the localeCode String.
	 * 
	 * @param localeCode
	 */
	void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	/**
	 * This method gets the localeDescription String.
	 * 
	 * @return
	 */
	public String getLocaleDescription() {
		return localeDescription;
	}

	/**
	 * This method sets the localeDescription String.
	 * 
	 * @param localeDescription
	 */
	void setLocaleDescription(String localeDescription) {
		this.localeDescription = localeDescription;
	}

	/**
	 * This method gets the monthDisplayDateFormat String.
	 * 
	 * @return
	 */
	public String getMonthDisplayDateFormat() {
		return monthDisplayDateFormat;
	}

	/**
	 * This method sets the monthDisplayDateFormat String.
	 * 
	 * @param monthDisplayDateFormat
	 */
	void setMonthDisplayDateFormat(String monthDisplayDateFormat) {
		this.monthDisplayDateFormat = monthDisplayDateFormat;
	}

	/**
	 * This method gets the timeFormat String.
	 * 
	 * @return
	 */
	public String getTimeFormat() {
		return timeFormat;
	}

	/**
	 * This method sets the timeFormat String.
	 * 
	 * @param timeFormat
	 */
	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	/**
	 * This method gets the timestampFormat String.
	 * 
	 * @return
	 */
	public String getTimestampFormat() {
		return timestampFormat;
	}

	/**
	 * This method sets the timestampFormat String.
	 * 
	 * @param timestampFormat
	 */	
	void setTimestampFormat(String timestampFormat) {
		this.timestampFormat = timestampFormat;
	}

	/**
	 * This method gets the timezone String.
	 * 
	 * @return
	 */
	public String getTimezone() {
		return timezone;
	}

	/**
	 * This method sets the timezone String.
	 * 
	 * @param timezone
	 */
	void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * This method gets the variant String.
	 * 
	 * @return
	 */
	public String getVariant() {
		return variant;
	}

	/**
	 * This method sets the variant String.
	 * 
	 * @param variant
	 */
	void setVariant(String variant) {
		this.variant = variant;
	}

	/**
	 * This method gets the volumeUOM (Unit Of Measurement) String.
	 * 
	 * @return
	 */
	public String getVolumeUOM() {
		return volumeUOM;
	}

	/**
	 * This method sets the volumeUOM String.
	 * 
	 * @param volumeUOM
	 */
	void setVolumeUOM(String volumeUOM) {
		this.volumeUOM = volumeUOM;
	}

	/**
	 * This method gets the weightUOM (Unit Of Measurement) String.
	 * 
	 * @return
	 */
	public String getWeightUOM() {
		return weightUOM;
	}

	/**
	 * This method sets the weightUOM String.
	 * 
	 * @param weightUOM
	 */
	void setWeightUOM(String weightUOM) {
		this.weightUOM = weightUOM;
	}

	/**
	 * This method gets the dateHourMinuteSecondFormat String.
	 * 
	 * @return
	 */
	public String getDateHourMinuteSecondFormat() {
		return dateHourMinuteSecondFormat;
	}

	/**
	 * This method sets the dateHourMinuteSecondFormat String.
	 * 
	 * @param dateHourMinuteSecondFormat
	 */
	public void setDateHourMinuteSecondFormat(String dateHourMinuteSecondFormat) {
		this.dateHourMinuteSecondFormat = dateHourMinuteSecondFormat;
	}

	/**
	 * This method gets the timeZone object, falling back to the system
	 * locale's timezone when none is set.
	 * 
	 * @return
	 */
	public TimeZone getTimeZone() {
		// The first result is cached. Later calls to setTimezone do not change what this method
		// returns.
		if (timeZone != null) {
			return timeZone;
		}

		// An empty timezone falls back to the system locale's timezone. TimeZone.getTimeZone
		// returns GMT for an id it does not recognise.
		if (YRCPlatformUI.isVoid(timezone)) {
			this.timeZone = TimeZone.getTimeZone(YRCUser.getSystemLocale()
					.getTimezone());
		} else {
			this.timeZone = TimeZone.getTimeZone(getTimezone());
		}

		return timeZone;
	}
	/**
	 * Unlike the other formats, this value gets no default and may be an empty string.
	 */
	public String getClientTimeFormat() {
		return clientTimeFormat;
	}
	public String getClientTimestampFormat() {
		return clientTimestampFormat;
	}
}
