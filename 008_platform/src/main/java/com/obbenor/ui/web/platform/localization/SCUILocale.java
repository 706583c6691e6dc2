/*
 * Holds one user locale's display settings: the Java Locale, date and time patterns, timezone,
 * units of measure and currency. They can be built from a YFCLocale, from XML element attributes
 * or from a bare Locale. The no-argument and YFCLocale paths start from the DEFAULT_* patterns and
 * override them only with non-void values. The Element path reads each attribute and falls back to
 * the same defaults for the seven format fields. A static default locale, lazily taken from
 * YFCLocale.getSysLocale(), is shared by every instance and is also pushed into the JVM-wide
 * Locale default.
 */
package com.obbenor.ui.web.platform.localization;

import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.Serializable;
import java.util.Locale;

import org.w3c.dom.Element;

public class SCUILocale implements Serializable, ISCUILocale{

  private static final long serialVersionUID = -5276359863119903390L;

  /**
   * Fallback patterns applied by the no-argument constructor, and by the Element constructor when
   * the matching attribute is void.
   */
  private static final String DEFAULT_DATE_HOUR_MINUTE_FORMAT = "MM/dd/yyyy HH:mm";

  private static final String DEFAULT_HOUR_MINUTE_TIME_FORMAT = "HH:mm";

  private static final String DEFAULT_DAY_DISPLAY_DATE_FORMAT = "E d";

  private static final String DEFAULT_MONTH_DISPLAY_DATE_FORMAT = "MMMMM yyyy";

  private static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";

  private static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";

  private static final String DEFAULT_TIMESTAMP_FORMAT = "MM/dd/yyyy HH:mm:ss";

  private Locale jLocale = null;

  private String localeCode;

  private String localeDescription;

  private String country;

  private String language;

  private String variant;

  private String dateFormat;

  private String timestampFormat;

  private String timezone;

  private String volumeUOM;

  private String weightUOM;

  private String dimensionUOM;

  private String currency;

  private String timeFormat;

  private String monthDisplayDateFormat;

  private String dayDisplayDateFormat;

  private String hourMinuteTimeFormat;

  private String dateHourMinuteFormat;

  /**
   * Shared by all instances and written only through setSystemLocale; it stays null until that is
   * called, either directly or by the first getSystemLocale call.
   */
  private static Locale defaultLocale;
  
  /**
   * Source object returned by getYFCLocale; it stays null for the Element and Locale constructors.
   */
  private YFCLocale yfcLocale = null;

  /**
   * jLocale is read from the JVM default at construction time, so it reflects any earlier
   * setSystemLocale call. The code, description, country, language, unit, currency and timezone
   * fields stay null here.
   */
  public SCUILocale() {
    this.dateFormat = DEFAULT_DATE_FORMAT;
    this.timeFormat = DEFAULT_TIME_FORMAT;
    this.timestampFormat = DEFAULT_TIMESTAMP_FORMAT;
    this.monthDisplayDateFormat = DEFAULT_MONTH_DISPLAY_DATE_FORMAT;
    this.dayDisplayDateFormat = DEFAULT_DAY_DISPLAY_DATE_FORMAT;
    this.hourMinuteTimeFormat = DEFAULT_HOUR_MINUTE_TIME_FORMAT;
    this.dateHourMinuteFormat = DEFAULT_DATE_HOUR_MINUTE_FORMAT;

    this.jLocale = Locale.getDefault();
  }
  
  /**
   * Starts from the defaults via this(), then copies from the YFCLocale. Format patterns, jLocale
   * and timezone are replaced only when SCUIUtils.isVoid rejects the new value. Country, currency,
   * language, codes and units are copied as is, even when null or empty. A YFCLocale with no
   * timezone leaves timezone null, since no default exists for it.
   */
  public SCUILocale(YFCLocale yfcLocale){
    this();
    this.yfcLocale = yfcLocale;
    this.country = yfcLocale.getCountry();
    this.currency = yfcLocale.getCurrency();
    this.variant = yfcLocale.getVariant();
    
    if(!SCUIUtils.isVoid(yfcLocale.getDateFormat()))
      this.dateFormat = yfcLocale.getDateFormat();
    if(!SCUIUtils.isVoid(yfcLocale.getDateHourMinuteFormat()))
      this.dateHourMinuteFormat = yfcLocale.getDateHourMinuteFormat();
    if(!SCUIUtils.isVoid(yfcLocale.getDayDisplayDateFormat()))
      this.dayDisplayDateFormat = yfcLocale.getDayDisplayDateFormat();
    this.dimensionUOM = yfcLocale.getDimensionUOM();
    if(!SCUIUtils.isVoid(yfcLocale.getHourMinuteTimeFormat()))
      this.hourMinuteTimeFormat = yfcLocale.getHourMinuteTimeFormat();
    this.language = yfcLocale.getLanguage();
    if(!SCUIUtils.isVoid(yfcLocale.getLocale()))
      this.jLocale = yfcLocale.getLocale();
    this.localeCode = yfcLocale.getLocaleCode();
    this.localeDescription = yfcLocale.getLocaleDescription();
    if(!SCUIUtils.isVoid(yfcLocale.getMonthDisplayDateFormat()))
      this.monthDisplayDateFormat = yfcLocale.getMonthDisplayDateFormat();
    if(!SCUIUtils.isVoid(yfcLocale.getTimeFormat()))
      this.timeFormat = yfcLocale.getTimeFormat();
    if(!SCUIUtils.isVoid(yfcLocale.getTimestampFormat()))
      this.timestampFormat = yfcLocale.getTimestampFormat();
    if(!SCUIUtils.isVoid(yfcLocale.getTimezone()))
      this.timezone = yfcLocale.getTimezone();
    this.variant = yfcLocale.getVariant();
    this.volumeUOM = yfcLocale.getVolumeUOM();
    this.weightUOM = yfcLocale.getWeightUOM();

  }

  /**
   * Does not call this(), so every field comes from the element. The DOM getAttribute returns an
   * empty string for an absent attribute. The seven format fields swap that for their defaults,
   * while timezone, units and currency keep the empty value; yfcLocale stays null.
   */
  public SCUILocale(Element element) {
    this.localeCode = element.getAttribute("LocaleCode");
    this.localeDescription = element.getAttribute("LocaleDescription");

    this.country = element.getAttribute("Country");

    this.language = element.getAttribute("Language");

    this.variant = element.getAttribute("Variant");

    this.dateFormat = element.getAttribute("DateFormat");
    if ( SCUIUtils.isVoid(this.dateFormat) ) {
      this.dateFormat = DEFAULT_DATE_FORMAT;
    }

    this.timestampFormat = element
      .getAttribute("TimestampFormat");
    if ( SCUIUtils.isVoid(this.timestampFormat) ) {
      this.timestampFormat = DEFAULT_TIMESTAMP_FORMAT;
    }

    this.timeFormat = element.getAttribute("TimeFormat");
    if ( SCUIUtils.isVoid(this.timeFormat) ) {
      this.timeFormat = DEFAULT_TIME_FORMAT;
    }

    this.monthDisplayDateFormat = element
      .getAttribute("MonthDisplayDateFormat");
    if ( SCUIUtils.isVoid(this.monthDisplayDateFormat) ) {
      this.monthDisplayDateFormat = DEFAULT_MONTH_DISPLAY_DATE_FORMAT;
    }

    this.dayDisplayDateFormat = element
      .getAttribute("DayDisplayDateFormat");
    if ( SCUIUtils.isVoid(this.dayDisplayDateFormat) ) {
      this.dayDisplayDateFormat = DEFAULT_DAY_DISPLAY_DATE_FORMAT;
    }

    this.hourMinuteTimeFormat = element
      .getAttribute("HourMinuteTimeFormat");
    if ( SCUIUtils.isVoid(this.hourMinuteTimeFormat) ) {
      this.hourMinuteTimeFormat = DEFAULT_HOUR_MINUTE_TIME_FORMAT;
    }

    this.dateHourMinuteFormat = element
      .getAttribute("DateHourMinuteFormat");
    if ( SCUIUtils.isVoid(this.dateHourMinuteFormat) ) {
      this.dateHourMinuteFormat = DEFAULT_DATE_HOUR_MINUTE_FORMAT;
    }

    this.timezone = element.getAttribute("Timezone");

    this.volumeUOM = element.getAttribute("VolumeUOM");

    this.weightUOM = element.getAttribute("WeightUOM");

    this.dimensionUOM = element
      .getAttribute("DimensionUOM");

    this.currency = element.getAttribute("Currency");

    // Built from the fields read above, so it must come after them; with no Language, Country or
    // Variant attribute the matching part of the Locale is empty.
    this.jLocale = new Locale(this.getLanguage(), this.getCountry(), this
      .getVariant());

  }
  
  public YFCLocale getYFCLocale() {
    return this.yfcLocale;
  }

  /**
   * Only jLocale is set; patterns, codes and yfcLocale remain null, because this constructor
   * neither calls this() nor applies the DEFAULT_* patterns.
   */
  public SCUILocale(Locale locale) {
    this.jLocale = locale;
  }

  @Override
  public Locale getJLocale() {
    return this.jLocale;
  }

  @Override
  public String getLocaleCode() {
    return this.localeCode;
  }

  public String getLocaleDescription() {
    return this.localeDescription;
  }

  public String getCountry() {
    return this.country;
  }

  public String getLanguage() {
    return this.language;
  }

  public String getVariant() {
    return this.variant;
  }

  @Override
  public String getDateFormat() {
    return this.dateFormat;
  }

  @Override
  public String getTimestampFormat() {
    return this.timestampFormat;
  }

  public String getTimezone() {
    return this.timezone;
  }

  public String getCurrency() {
    return this.currency;
  }

  public String getVolumeUOM() {
    return this.volumeUOM;
  }

  public String getWeightUOM() {
    return this.weightUOM;
  }

  public String getDimensionUOM() {
    return this.dimensionUOM;
  }

  @Override
  public String getTimeFormat() {
    return this.timeFormat;
  }

  public void setTimeFormat(String timeFormat) {
    this.timeFormat = timeFormat;
  }

  public String getMonthDisplayDateFormat() {
    return this.monthDisplayDateFormat;
  }

  public String getDayDisplayDateFormat() {
    return this.dayDisplayDateFormat;
  }

  @Override
  public String getHourMinuteTimeFormat() {
    return this.hourMinuteTimeFormat;
  }

  public String getDateHourMinuteFormat() {
    return this.dateHourMinuteFormat;
  }

  public Locale getDefaultSystemLocale() {
    return getSystemLocale();
  }

  /**
   * Although this is an instance method, it changes the static default and the JVM default seen by
   * every instance.
   */
  public void setDefaultLocale(Locale defLocale) {
    setSystemLocale(defLocale);
  }

  /**
   * Initializes lazily from YFCLocale.getSysLocale() on first use; after that it returns whatever
   * setSystemLocale last stored.
   */
  public static Locale getSystemLocale() {
    if ( SCUILocale.defaultLocale == null ) {
      setSystemLocale(YFCLocale.getSysLocale());
    }
    return SCUILocale.defaultLocale;
  }

  public static void setSystemLocale(Locale locale) {
    // Changes the process-wide Java default, which later no-argument constructors pick up as their
    // jLocale.
    Locale.setDefault(locale);
    SCUILocale.defaultLocale = locale;
  }

  /**
   * Builds a resource-name suffix from language, country and variant, each added only if every
   * earlier part is non-void. For example, en, US and an empty variant give "_en_US", and fr with
   * an empty country and variant X gives "_fr". A void language gives a single space rather than
   * an empty string.
   */
  public String getLocaleSuffix(){
    String sLocaleSuffix = " ";
    String sLang = this.getLanguage();
    if( !SCUIUtils.isVoid(sLang)){
      sLocaleSuffix = "_" + sLang;
      String sCountry = this.getCountry();
      if(!SCUIUtils.isVoid(sCountry)){
        sLocaleSuffix += "_" + sCountry;
        String sVariant = this.getVariant();
        if(!SCUIUtils.isVoid(sVariant)){
          sLocaleSuffix += "_" + sVariant;   
        }
      }
    }
    
    return sLocaleSuffix;
  }
  
}
