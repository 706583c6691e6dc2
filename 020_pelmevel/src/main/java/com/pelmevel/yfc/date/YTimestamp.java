/*
 * YTimestamp is a date-time value built on YFCDate. Its factory methods return either immutable
 * instances, whose time is cut to whole seconds, or mutable ones. It also parses several string
 * layouts, formats with patterns or locales, and compares by epoch milliseconds. Parsing runs
 * through setTimestamp, which tries an XML Gregorian parse for ISO or unspecified input and
 * otherwise falls back to setTimestampFromFormat, choosing a SimpleDateFormat pattern from the
 * shape of the string. getYDate and getYTime cache their results lazily, and setTime clears both
 * caches.
 */
package com.pelmevel.yfc.date;

import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.YFCCalendarWrapper;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCTimeZone;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class YTimestamp extends YFCDate implements HasGetString{
	/**
	 * Only the exact property value "Y" selects the old logic, and a SecurityException counts as
	 * off. With the old logic dtFactory stays null, which is harmless because setTimestamp reads
	 * it only when useOldParseLogic is false.
	 */
	static final boolean useOldParseLogic;
	private static DatatypeFactory dtFactory = null;
	static {
		try {
			boolean tmpUseOldParseLogic;
			try {
				tmpUseOldParseLogic = "Y".equals(System.getProperty("YTimestamp.UseOldParseLogic"));
			}catch(SecurityException ignore) {
				tmpUseOldParseLogic = false;
			}
			useOldParseLogic = tmpUseOldParseLogic;
			if( useOldParseLogic ) {
				dtFactory = null;
			}else{
				dtFactory = DatatypeFactory.newInstance();
			}
		} catch (DatatypeConfigurationException e) {
			// If no DatatypeFactory can be created, class initialization fails, so the class
			// cannot be used at all.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * YTimestampImmutableImpl overrides this to return false; addHours relies on the concrete
	 * class instead.
	 */
	@Override
	public boolean isMutable() {
		return true;
	}
	
	/**
	 * Three shared immutable sentinels, returned as-is by getHighTimestamp, getLowTimestamp and
	 * getNullTimestamp.
	 */
	private static YTimestamp _highDate;
	private static YTimestamp _lowDate;
	private static YTimestamp _nullDate;
	// 24 hour clock HH returns a number between 0 and 23
	private static String XML_DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";
	private static String SMALL_XML_DATE_FORMAT = "yyyy-MM-dd";
	private static String OLD_SMALL_XML_DATE_FORMAT = "yyyyMMdd";
	/**
	 * Besides being the default non-BC output pattern, this pattern is the only explicit format
	 * that enables the XML parse path and the offset adjustment after a format parse.
	 */
	private static String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private static String OLD_ISO_DATETIME_FORMAT = "yyyyMMdd'T'HHmmss";
	// must run after the format strings above are set, since parsing uses them
	static {
		// "25000101T000000" has a T but no colon and no dash, so unless the XML parser accepts it,
		// getTimestampFormat selects OLD_ISO_DATETIME_FORMAT.
		_highDate = new YTimestampImmutableImpl("25000101T000000");
		_lowDate = new YTimestampImmutableImpl("19000101T000000");
		_nullDate = new YTimestampImmutableImpl("24000101T000000");
	}
	public static YTimestamp newMutableTimestamp() {
		return newMutableTimestamp(System.currentTimeMillis());
	}
	
	public static YTimestamp newTimestamp() {
		return newTimestamp(System.currentTimeMillis());
	}

	/**
	 * A null base means the current time. The offset is multiplied as a long, so large second
	 * counts do not overflow int.
	 */
	public static YTimestamp newMutableTimestamp(YTimestamp o,long offsetSeconds){
		long timeoffset = 0;
		if ( o == null ) {
			timeoffset = System.currentTimeMillis() + offsetSeconds * 1000;
		} else {
			timeoffset = o.getTime() + offsetSeconds * 1000;
		}
		return newMutableTimestamp(timeoffset);
	}
	
	public static YTimestamp newMutableTimestamp(YTimestamp o,int offsetSeconds) {
		return newMutableTimestamp(o,(long)offsetSeconds);
	}
	
	public static YTimestamp newTimestamp(YTimestamp o,long offsetSeconds) {
		long timeoffset = 0;
		// An immutable base with no offset is returned itself, because sharing an instance that
		// cannot change is harmless.
		if ( offsetSeconds == 0 && o != null && o instanceof YTimestampImmutableImpl) {
			return o;
		}
		if ( o == null ) {
			timeoffset = System.currentTimeMillis() + offsetSeconds * 1000;
		} else {
			timeoffset = o.getTime() + offsetSeconds * 1000;
		}
		
		return newTimestamp(timeoffset);
	}
	
	public static YTimestamp newTimestamp(YTimestamp o,int offsetSeconds) {
		return newTimestamp(o,(long)offsetSeconds);
	}

	
	
	/**
	 * The immutable constructor truncates to whole seconds, for example 1234567 becomes 1234000.
	 * Integer division rounds toward zero, so -1500 becomes -1000.
	 */
	public static YTimestamp newTimestamp(long timeOffset) {
		
		return new YTimestampImmutableImpl(timeOffset);
		
	}
	
	public static YTimestamp newMutableTimestamp(long timeOffset) {
		
		return new YTimestampMutableImpl(timeOffset);
		
	}
	
	public static YTimestamp newTimestamp(String aTimestampStr) {
		
		return  new YTimestampImmutableImpl(aTimestampStr);
		
	}
	
	public static YTimestamp newMutableTimestamp(String aTimestampStr) {
		
		return  new YTimestampMutableImpl(aTimestampStr);
		
	}

	/**
	 * A null input gives null instead of an exception.
	 */
	public static YTimestamp newTimestamp(Timestamp oDate) {
		if (oDate == null)
			return null;
		return newTimestamp(oDate.getTime());
	}

	public static YTimestamp newMutableTimestamp(Timestamp oDate) {
		if (oDate == null)
			return null;
		return newMutableTimestamp(oDate.getTime());
	}
	
	/**
	 * The value is assembled on a mutable instance, because the setters need one, and its millis
	 * are then copied into an immutable result.
	 */
	public static YTimestamp newTimestamp(YDate aDate, YTime aTime) {
		return YTimestamp.newTimestamp(newMutableTimestamp(aDate,aTime).getTime());
	}
	
	/**
	 * aDate and aTime must be non-null. The date supplies the starting instant, and the hours,
	 * minutes and seconds from aTime then overwrite its time of day.
	 */
	public static YTimestamp newMutableTimestamp(YDate aDate, YTime aTime) {
		YTimestamp aTimestamp = YTimestamp.newMutableTimestamp(aDate.getTime());
		aTimestamp.setHours(aTime.getHours());
		aTimestamp.setMinutes(aTime.getMinutes());
		aTimestamp.setSeconds(aTime.getSeconds());
		return aTimestamp;
	}

	/**
	 * Return a timestamp n days from today
	 */
	public static YTimestamp newTimestamp(int offsetDays) {
		// An int argument selects this days overload, while a long selects epoch milliseconds:
		// newTimestamp(5) is five days ahead, newTimestamp(5L) is 5 ms after 1970. The addition
		// moves by calendar days in the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(newTimestamp());
		calendar.add(Calendar.DAY_OF_YEAR, offsetDays);
		return newTimestamp(calendar.getTime().getTime());
	}
	
	public static YTimestamp getHighTimestamp() {
		return _highDate;
	}
	
	public static YTimestamp getLowTimestamp() {
		return _lowDate;
	}

	public static YTimestamp getNullTimestamp() {
		return _nullDate;
	}

	
	/**
	 * Lazily built by getYDate and reset by setTime; oTime follows the same rule.
	 */
	private YDate oDate = null;
	
	private YTime oTime= null;

	protected YTimestamp() {
		this(System.currentTimeMillis());
	}
	
	protected YTimestamp(Date aDate) {
		this(aDate.getTime());
	}

	protected YTimestamp(long aMillis) {
		super(aMillis);
		
	}

	protected YTimestamp(String sTimestamp){
		this(sTimestamp,(String)null);
	}
	
	protected YTimestamp(String sTimestamp, String format) {
		// The current time is set first and then overwritten by the parse, which throws
		// YFCException if the string cannot be read.
		this();
		setTimestamp(sTimestamp,format,null);
	}
	
	/**
	 * <pre>
	 * Returns a String representation of the timestamp, for the given "format".
	 * Replaces the format strings with values from this timestamp.
	 * Formatting strings are:
	 * 		dd		-> Day Of Month (1 - 31)
	 * 		MM		-> Month Of Year (1 - 12)
	 * 		yyyy	-> Full Year (i.e. 1999)
	 * 		HH		-> Hour Of Day (0 - 23)
	 * 		mm		-> Minute Of Hour (0 - 59)
	 *      ss		-> Second Of Minute (0 - 59)
	 *      
	 * </pre> 
	 * @param aLocale locale for date formatting / extracts timestamp format from locale class
	 * @return date in a string using the format determined by the locale.
	 */
	public final String getTimestampString(YFCLocale aLocale) {
		// With no locale, BC mode uses getString(), and otherwise the ISO string is followed by
		// the installation time zone text.
		if (aLocale == null) {
			if( YFCDate.isBCMode() ) {
				return getString();
			}else{
				return getString(ISO_DATETIME_FORMAT)+YFCTimeZone.getInstallationTimeZone(this);
			}
		}
		String anOutFormat = aLocale.getTimestampFormat();
		YTimestamp target = this;
		if( !YFCDate.isBCMode() ) { 
			// A mutable copy is adjusted so that the receiver, which may be immutable, is left
			// untouched. The copy is moved from the default locale's zone to the locale's zone
			// before it is formatted.
			target = newMutableTimestamp(getTime());
			YFCTimeZone tz = new YFCTimeZone(YFCLocale.getDefaultLocale(), target);
			tz.adjustToTimeZone(TimeZone.getTimeZone(aLocale.getTimezone()),target);		
		}
		return target.getString(anOutFormat,aLocale.getLocale());
	}

	/**
	 * <pre>
	 * Returns a String representation of the timestamp, using the XML date format
	 * in BC mode and the ISO date-time format otherwise.
	 * </pre>
	 * @return the formatted timestamp.
	 */
	public String getString() {
		if( YFCDate.isBCMode() ) {
			return getString(XML_DATE_FORMAT,(Locale)null);
		}else{
			return getString(ISO_DATETIME_FORMAT,(Locale)null);
		}
	}

	public String getString(String format) {
		return getString(format,(Locale)null);
	}
	
	public String getString(String aOutFormat,Locale aLcl) {
		try {
			SimpleDateFormat formatter = null; 
				formatter = getSimpleDateFormat(aOutFormat,aLcl);
				formatter.setLenient(false);
				return formatter.format(this);
		} catch (IllegalArgumentException ex) {
			// Any IllegalArgumentException, for example from a bad pattern, is rethrown as YFC0004
			// carrying the pattern.
			throw new YFCException("YFC0004", aOutFormat);
		}
		
	}
	
	public YDate getYDate() {
		if (oDate == null)
			oDate = YDate.newDate(getTime());
		return oDate;
	}

	public YTime getYTime() {
		if (oTime == null)
			oTime = YTime.newTime(getTime());
		return oTime;
	}

	public void setTime(long time) {
		// Clearing both caches keeps getYDate and getYTime consistent with the new instant.
		super.setTime(time);
		oTime = null;
		oDate = null;
	}

	protected final void setTimestamp(String aStrDate, String inFormat, Locale lcl){
		XMLGregorianCalendar xcal = null;
		if (inFormat == null || ISO_DATETIME_FORMAT.equals(inFormat)) {
			if( !useOldParseLogic ) {
				try {
					// The XML parser is tried only when a T appears after the first character.
					// "2005-05-05T16:45:55+05:30" qualifies, while "20050505" goes straight to the
					// format parser, as does anything the XML parser rejects.
					if( (aStrDate.length() > 1) && (aStrDate.indexOf('T', 1) > 0) ) {
						xcal = dtFactory.newXMLGregorianCalendar(aStrDate);
					}
				}catch(IllegalArgumentException ignore) {
					xcal = null;
				}
			}
		}
		if( xcal == null ) {
			setTimestampFromFormat(aStrDate,inFormat,lcl);
		}else{
			Calendar cal = xcal.toGregorianCalendar();
			// When a zone designator follows the T, the instant goes through a calendar wrapper
			// for the default YFC locale's zone, or the JVM defaults when there is none. Without a
			// designator, toGregorianCalendar applies the JVM default zone.
			if (hasISOTimeZone(aStrDate)) {
				YFCLocale ylocale = YFCLocale.getDefaultLocale();
				Locale locale;
				TimeZone tz;
				if (ylocale != null) {
					locale = ylocale.getLocale();
					tz = TimeZone.getTimeZone(ylocale.getTimezone());
				} else {
					locale = Locale.getDefault();
					tz = TimeZone.getDefault();
				}
				YFCCalendarWrapper myCalWrapper = YFCCalendarWrapper.newCalendar(tz, locale);
				myCalWrapper.getCalendar().setTime(cal.getTime());
				setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
			} else {
				setTime(cal.getTimeInMillis());
			}
		}
	}

	private void setTimestampFromFormat(String aStrDate, String inFormat, Locale lcl){
		if(inFormat==null) {
        		inFormat= getTimestampFormat(aStrDate);
		}
        
        // parse with a ParsePosition stops at the end of the pattern, so trailing text such as
        // "+05:30" is ignored here and handled separately below.
        SimpleDateFormat formatter = getSimpleDateFormat(inFormat,lcl);
        formatter.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date oDate = formatter.parse(aStrDate,pos);
        if(oDate==null) {
            // A lenient retry is kept only when the parsed date is in daylight time and the same
            // moment one day earlier is not, that is, on the first daylight-saving day. In every
            // other case the lenient result is discarded.
            formatter.setLenient(true);
            ParsePosition ppos = new ParsePosition(0);
            oDate = formatter.parse(aStrDate,ppos);
            if(oDate != null) {
            	Calendar cal = Calendar.getInstance();
            	cal.setTime(oDate);
            	TimeZone tz = cal.getTimeZone();
            	boolean dateInDaylight = tz.inDaylightTime(cal.getTime());

            	cal.add(Calendar.DATE, -1);
            	tz = cal.getTimeZone();
            	boolean oneHrEarlierInDaylight = tz.inDaylightTime(cal.getTime());
            	
            	if(!(dateInDaylight) || oneHrEarlierInDaylight) {
            		oDate=null;
            	}
            }
        }
        // Both a failed strict parse and a rejected lenient retry end in YFC0004.
        if(oDate==null) {
            throw new YFCException("YFC0004");
        } else {
            setTime(oDate.getTime());
            // The ISO pattern ignores the offset, so the text from the first '-' or '+' after the
            // T, for example "+5:30", is applied through YFCTimeZone.adjustFromTimeZone.
            if( ISO_DATETIME_FORMAT.equals(inFormat) ) {
        		String timeZoneStr = getTimeZoneStr(inFormat,aStrDate);
        		if( timeZoneStr != null ) {
            		YFCTimeZone oTz = new YFCTimeZone(timeZoneStr);
            		oTz.adjustFromTimeZone(this);
        		}            	
            }
        }
	}

	// 2005-05-05T16:45:55+5:30
	private boolean hasISOTimeZone(String date) {
		// Only text after the first T is searched, so date dashes do not count:
		// "2005-05-05T16:45:55" gives false and "…T16:45:55Z" gives true. A T at index 0 always
		// gives false.
		int indexOfT = date.indexOf("T");
		if (indexOfT > 0) {
			if (date.indexOf('+', indexOfT + 1) > 0)
				return true;
			if (date.indexOf('-', indexOfT + 1) > 0)
				return true;
			if (date.indexOf('Z', indexOfT + 1) > 0)
				return true;
		}
		return false;
	}
	
	private String getTimeZoneStr(String inFormat,String aStrDate ){
		int indexOfT = aStrDate.indexOf("T");
		String strAfterT = aStrDate.substring(indexOfT + 1);

		// '-' is checked before '+', so "…T10:00:00-05:00" gives "-05:00".
		if (strAfterT.indexOf("-") == -1 && strAfterT.indexOf("+") == -1)
			return null;
		
		int index = strAfterT.indexOf("-");
		if (index == -1)
			index = strAfterT.indexOf("+");
		
		return strAfterT.substring(index);
	}
	
	/**
	 * Examples: "20050505" gives OLD_SMALL, "2005-05-05" gives SMALL, "20050505T16:45:55" gives
	 * XML_DATE, "2005-05-05T16:45:55" gives ISO, and "20050505T164555" gives OLD_ISO. A null input
	 * gives null.
	 */
	private static String getTimestampFormat(String aStr) {
		if (aStr == null)
			return null;
		
		if (aStr.indexOf("T") == -1) {
			if( aStr.indexOf("-") == -1 ) {
				return OLD_SMALL_XML_DATE_FORMAT;
			}else{
				return SMALL_XML_DATE_FORMAT;
			}
		}
		if( aStr.indexOf(":") != -1 && aStr.indexOf("-") == -1 ) {
			return XML_DATE_FORMAT;
		}else{
			int indexOfT = aStr.indexOf("T");
			String datePortion = aStr.substring(0, indexOfT);
			if( aStr.indexOf(":") != -1 && datePortion.indexOf("-") != -1 ) {
				return ISO_DATETIME_FORMAT;
			}else{
				return OLD_ISO_DATETIME_FORMAT;
			}
		}		
	}

	public boolean lte(YTimestamp d){
		if (this.before(d) || this.equals(d)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean gte(YTimestamp d){
		if (this.after(d) || this.equals(d)) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean lt(YTimestamp d){
		if (this.before(d)) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean gt(YTimestamp d){
		if (this.after(d)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Equality depends only on getTime. hashCode mixes the high and low 32 bits of the same value,
	 * so equal timestamps hash alike.
	 */
	public boolean equals(YTimestamp other) {
		return (other == null) ? false : (this.getTime() == other.getTime());
	}

    public boolean equals(Object other) {
		// Objects that are not YTimestamp fall back to YFCDate's equality.
		if (other instanceof YTimestamp)
			return equals((YTimestamp) other);
		else
			return super.equals(other);
    }

	public int hashCode() {
		return (int) (this.getTime() ^ (this.getTime() >>> 32));
	}

	// Adds the given number of hours to this (mutable) timestamp.
	public void addHours(int iHours) {
		// Immutable instances reject every mutation through addHours.
		if( this instanceof YTimestampImmutableImpl ) {
			throw new UnsupportedOperationException();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(this);
		c.add(Calendar.HOUR_OF_DAY, iHours);
		
		this.setTime(c.getTime().getTime());
	}
	
	public void addHours(double dHours) {
		if( this instanceof YTimestampImmutableImpl ) {
			throw new UnsupportedOperationException();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(this);
		
		// The whole and fractional parts are split from the decimal text. 1.5 gives 1 hour plus
		// round(0.5×60) = 30 minutes. -1.5 gives -1 hour, and the fraction .5 is negated to
		// produce -30 minutes.
		String hrs = String.valueOf(dHours);
		int decIndex = hrs.indexOf(".");
		int iHours = Integer.parseInt(hrs.substring(0, decIndex));
		double iMin = Double.parseDouble(hrs.substring(decIndex, hrs.length()));
		// the fractional part carries the sign of the whole value
		if (dHours < 0) {
			iMin = -iMin;
		}
		c.add(Calendar.HOUR_OF_DAY, iHours);
		c.add(Calendar.MINUTE, (int)Math.round(iMin*60));
		
		this.setTime(c.getTime().getTime());
	}
	
	/**
	 * These public constructors pass their arguments straight to the matching YFCDate
	 * constructors.
	 */
	public YTimestamp(boolean ignoreTime){
		super(ignoreTime);
	}
	public YTimestamp(String aStrDate, YFCLocale aLocale) {
		super(aStrDate, aLocale);
	}
	public YTimestamp(String aStrDate, YFCLocale aLocale,boolean ignoreTime ) {
		super(aStrDate, aLocale, ignoreTime);
	}
	public YTimestamp(String aStrDate, String inFormat,boolean ignoreTime ) {
		super(aStrDate, inFormat, ignoreTime);
	}
	public YTimestamp(long aMillis,boolean ignoreTime ){
		super(aMillis,ignoreTime);
	}
	public YTimestamp(java.sql.Date aDate,boolean ignoreTime){
		super(aDate,ignoreTime);
	}
	public static void main(String[] args) throws Exception {
		// Prints the current time formatted by YFCDate and then by an immutable YTimestamp, each
		// after a marker line.
		String lastPrintDateTime = new YFCDate().getString(null,true);
		System.out.println("HH");
		System.out.println(lastPrintDateTime);
		lastPrintDateTime = newTimestamp().getString(null,true);
		System.out.println("H1");
		System.out.println(lastPrintDateTime);
	}
}
