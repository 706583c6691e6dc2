package com.pelmevel.yfc.util;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamp subclass that parses and formats date strings in the application,
 * XML and ISO formats and in locale specific formats.
 */


public class YFCDate extends Timestamp implements YFCKeyedObject {
    /**Date and time format used by the application.*/
	public static final String APP_FORMAT = "yyyyMMddHHmmss";
	/**Old XML date-time format*/
	public static final String XML_DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";
    	public static final String SMALL_XML_DATE_FORMAT = "yyyyMMdd";

	/**ISO date format*/
	public static final String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/**Old ISO date format*/
	private static final String OLD_ISO_DATETIME_FORMAT = "yyyyMMdd'T'HHmmss";

	/**ISO date format*/
    private static final String ISO_DATE_FORMAT = "yyyy-MM-dd";
    
    /**
     * Both limits are parsed with APP_FORMAT in the JVM default time zone. Static fields
     * initialize in textual order, so bcmode is assigned only after these two; the constructor
     * path used here never reads it.
     */
    public static YFCDate LOW_DATE = new YFCDate("19000101000000");
	public static YFCDate HIGH_DATE = new YFCDate("25000101000000");
	

	/**
	 * Constructs date initializing it to the current time.
	 */

	public YFCDate() {
		super(System.currentTimeMillis());
	}

	/**
	 * This constructor allows you to ignore the time portion of this date.
	 * @param ignoreTime time will be set to 00:00:00:00
	 */
	
	public YFCDate(boolean ignoreTime) {
	    this();
	    if (ignoreTime) {
	        removeTimeComponent();
	    }
	}
	
    /**
     * Constructs YFCDate initializing it with the passed aStrDate object. It
     * uses the passed aLocale's timestamp format in order to get the time
     * included as well.
     * @param aStrDate
     * @param aLocale
     */
    public YFCDate(String aStrDate,
            YFCLocale aLocale) {
        this(aStrDate, aLocale, false);
    }

    /**
     * Constructs YFCDate initializing it with the passed aStrDate object. It
     * uses the passed aLocale's timestamp format in order to get the time
     * included as well.
     * @param aStrDate
     * @param aLocale
     * @param ignoreTime
     */
	public YFCDate(String aStrDate,
	        			YFCLocale aLocale, boolean ignoreTime){
		    // The current time set by this() is always replaced, or an exception is thrown.
		    // Formats go from longest to shortest because parsing with a ParsePosition ignores
		    // trailing text, so the date format tried first would accept a date-time string and
		    // drop its time.
		    this();
			String timestampFormat = null;
			String timestampNoSecondsFormat = null;
			String dateFormat = null;
			timestampFormat = aLocale.getTimestampFormat();
			Locale oLcl = aLocale.getLocale();
			Date oDate = parseStringIntoDate(aStrDate, timestampFormat, oLcl);
			if(oDate == null)
			{
				//Try the format without seconds
				timestampNoSecondsFormat = aLocale.getDateHourMinuteFormat();
				oDate = parseStringIntoDate(aStrDate, timestampNoSecondsFormat, oLcl);
				if(oDate == null)
				{
					dateFormat = aLocale.getDateFormat();
					oDate = parseStringIntoDate(aStrDate, dateFormat, oLcl);
				}
			}

			if(oDate == null )
			{
				// All three locale formats have been tried by now and are reported together with
				// the input.
				YFCException yex = new YFCException("YFC0004");
				yex.setAttribute("StringPassed", aStrDate);
				yex.setAttribute("DateFormat", dateFormat);
				yex.setAttribute("DateTimeFormat", timestampFormat);
				yex.setAttribute("DateTimeNoSecondsFormat", timestampNoSecondsFormat);
				throw yex;
			}
			if (ignoreTime) {
	            setTime(getMillisWithoutTime(oDate));
	        } else {
	
	
	      	setTime(oDate.getTime());
	      	
	      	}
	    
	
		//check if time zone based date correction is needed.
		if (!ignoreTime && !bcmode){
		    YFCTimeZone oTz = new YFCTimeZone(aLocale, oDate);
	        oTz.adjustFromTimeZone(this);
		}
	}
	
	/**
	 * Constructs YFCDate initializing it with the passed aStrDate object
	 * parsed with APP_FORMAT.
	 * @param aStrDate
	 */
    public YFCDate(String aStrDate) {
        this(aStrDate, APP_FORMAT, false);
    }

	/**
	 * Constructs YFCDate initializing it with the passed aStrDate object and
	 * the format passed.
        * @param aStrDate date String
        * @param inFormat format of the date
        * @param ignoreTime if true ignore time component
	 */
    public YFCDate(String aStrDate, String inFormat, boolean ignoreTime) {
        this();
        // The literal equals ISO_DATETIME_FORMAT. With time kept, YTimestamp parses the whole
        // string; every other case goes through strict SimpleDateFormat parsing in the default
        // zone.
        if (("yyyy-MM-dd'T'HH:mm:ss").equals(inFormat) && !ignoreTime)
        {
          YTimestamp ts = YTimestamp.newTimestamp(aStrDate);
          setTime(ts.getTime());
        }
        else
        {
           setDate(aStrDate, inFormat,  ignoreTime);
           if (("yyyy-MM-dd'T'HH:mm:ss").equals(inFormat)) {
              // Reached only with ignoreTime true. The pattern spans 19 characters, so anything
              // after them, such as "+05:30", is read as the zone. setDate accepted the longer
              // string because parsing stops where the pattern ends.
              if (aStrDate.length() > 19) {
                  String timeZoneStr = aStrDate.substring(19);
                  YFCTimeZone oTz = new YFCTimeZone(timeZoneStr);
                  oTz.adjustFromTimeZone(this);
              }
           }
        }
    }

	/**
	 * This constructor should be used when date has to be constructed 
	 * from another date.
	 * @param aDate
	 */
	public YFCDate(Date aDate) {
		// aDate must not be null. Only whole milliseconds are taken, so a Timestamp argument loses
		// any nanoseconds below a millisecond.
		this(aDate.getTime(), false);
	}

	
	/**
	 * Constructs the date from the time elapsed in millis since
	 * the "epoch" (January 1, 1970 00:00:00.000 GMT).
	 * @param aMillis
	 */
	
	public YFCDate(long aMillis) {
	    this(aMillis, false);
	}

   /**
     * Constructs the date from the time elapsed in millis since
     * the "epoch" (January 1, 1970 00:00:00.000 GMT).
     * @param aMillis time in millis
     * @param ignoreTime if true ignore time component
     */
    
	public YFCDate(long aMillis, boolean ignoreTime) {
       super(aMillis);
        // The time is cleared in the default zone, so the value becomes that zone's local
        // midnight.
        if (ignoreTime) {
            setTime(getMillisWithoutTime(aMillis));
        }
    }

 
	/**
	 * Constructs the date from another date.
	 * @param aDate
	 * @param ignoreTime time will be set to 00:00:00:00
	 */
	public YFCDate(Date aDate, boolean ignoreTime) {
		this(aDate.getTime(), ignoreTime);
	}

	/**
	 * Strictly parses the string with the given format and locale.
	 * @return the parsed date or null if the string does not match
	 */
	private Date parseStringIntoDate(String aStrDate, String format, Locale oLcl) {
		// A fresh, non-lenient formatter each time. Parsing with a ParsePosition returns null
		// instead of throwing, and it ignores text after the pattern.
		SimpleDateFormat formatter = getSimpleDateFormat(format, oLcl);
		formatter.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return formatter.parse(aStrDate, pos);
	}

    /**
     * Creates a SimpleDateFormat for the given format, using the locale
     * if one is provided.
     * 
     * @param format
     * @param aLcl
     * @return
     */
	protected SimpleDateFormat getSimpleDateFormat(String format, Locale aLcl){
		// SimpleDateFormat keeps mutable state and cannot be shared between threads, so a new one
		// is built per call. It uses the JVM default time zone.
		return ((aLcl==null)?(new SimpleDateFormat(format)):(new SimpleDateFormat(format, aLcl)));
	}
   
	/**
	 * Parses the date passed in aStrDate to initialize the YFCDate instance. 
         * Please refer to the javadoc of java.text.SimpleDateFormat for details.
	 * @param aStrDate date in a string with specified format
	 * @param inFormat format of the date
        * @param ignoreTime if true ignore time component
	 */
	public void setDate(String aStrDate, String inFormat, boolean ignoreTime)
	{
		SimpleDateFormat formatter = getSimpleDateFormat(inFormat, null);
		formatter.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date oDate = formatter.parse(aStrDate, pos);
        // Strict parsing rejects a wall-clock time skipped when daylight saving starts, e.g. 02:30
        // where clocks jump from 02:00 to 03:00. Lenient parsing moves such a time past the gap.
        if(oDate == null)
        {
	        //A time that does not exist on the day daylight saving starts fails strict parsing,
		    //so retry leniently.
		    formatter.setLenient(true);
		    ParsePosition ppos = new ParsePosition(0);
			oDate = formatter.parse(aStrDate, ppos);
		    
		    //accept the lenient result only if the date is the day daylight saving starts
			if (oDate != null) {
			    // Calendar.getInstance uses the same default zone the formatter parsed in. The
			    // lenient result is kept only if it is in daylight time and the same time one day
			    // earlier is not.
			    Calendar cal = Calendar.getInstance();
			    cal.setTime(oDate);
			    TimeZone tz = cal.getTimeZone();
			    boolean dateInDaylight = tz.inDaylightTime(cal.getTime());
			    cal.add(Calendar.DATE, -1);//go one day back and test if that is also in daylight.
			    tz = cal.getTimeZone();
		        boolean oneHrEarlierInDaylight = tz.inDaylightTime(cal.getTime());
				if (!dateInDaylight || oneHrEarlierInDaylight) {
					//lenient parsing cannot be allowed
				    oDate = null;
				}	
		    }
        }
        if(oDate == null )
        {
			// Unlike the locale constructor, this exception carries no attributes.
			throw new YFCException("YFC0004");
        }
		if (ignoreTime) {
		    setTime(getMillisWithoutTime(oDate));
		} else {
		    setTime(oDate.getTime());
		}
	}

    /**
     * Set time from given YFCDate
     * @param aDate given YFCDate
     */
	
	public void setDate(YFCDate aDate){
	    setTime(aDate.getTime());
    }
	
    /**
     * Set time from given YFCDate
     * @param aDate
     * @param ignoreTime ignore time component from the given date
     */
	public void setDate(YFCDate aDate, boolean ignoreTime) {
	    setTime(ignoreTime ? getMillisWithoutTime(aDate) : aDate.getTime());
	}
	
	
    /**
     * Set time from the date represented by millis in the given string
     * @param longValue time in millis
     * @param ignoreTime  true if you want to ignore time component
     */
	public void setDate(String longValue, boolean ignoreTime){
	    // Long.parseLong throws NumberFormatException for null, empty or non-numeric text.
	    long millis = Long.parseLong(longValue);
	    setTime(ignoreTime ? getMillisWithoutTime(millis) : millis);
    }
	
	/**
	 * Method to remove the time component of the date. 
	 */
	
	public final void removeTimeComponent(){
	    // Final because the YFCDate(boolean) constructor calls it; an override would run before a
	    // subclass is initialized.
	    setTime(getMillisWithoutTime(this));
	}

	
	/**
	 * Utilty method to find the difference between two YFCDates in days.
	 * If the difference is fractional it gets rounded off arithmatically.
	 * @param t2
	 * @return t2.getTime() - this.getTime() in days arithmatically rounded off 
	 */
	public final int diffDays(YFCDate t2){
		// Rounding absorbs days of 23 or 25 hours around daylight saving changes: 23 h gives
		// 0.958, which rounds to 1. Math.round rounds halves upward, so +36 h gives 2 but -36 h
		// gives -1.
		long millisecondDiff = t2.getTime()-this.getTime();
	    double millisecondsInDay = 1000;//millis
		millisecondsInDay *= 60;// minute
	    millisecondsInDay *= 60;// hour
	    millisecondsInDay *= 24;// day
		double diff = millisecondDiff/millisecondsInDay;
		return (int)Math.round(diff); //round off to arithmatical rules
	}
	
	/**
	 * Returns a new YFCDate object which is offset to current day by aDays.
	 * @param aDays
	 * @return new date offset by aDays
	 */
	public YFCDate getNewDate(int aDays) {
		// Calendar.add keeps the wall-clock time across a daylight saving change, where adding 24
		// hours of millis would shift it by an hour. The result keeps whole milliseconds only.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		calendar.add(Calendar.DAY_OF_YEAR, aDays);
		return new YFCDate(calendar.getTime().getTime());
	}

	/**
	 * This function changes the date by the number of days specified. This is a
	 * modify getNewDate instead of returning a new instance.
	 * @param aDays
	 */
	public void changeDate(int aDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		calendar.add(Calendar.DAY_OF_YEAR, aDays);
		setTime(calendar.getTime().getTime());
	}

	/**
	 * Shifts the time by the difference of the current offsets of the two time zones.
	 * @param fromTz
	 * @param toTz
	 */
	public final void applyTimeZone(TimeZone fromTz, TimeZone toTz)
	{
       // Offsets are the ones in effect now in each zone, not at the stored instant. Going from
       // UTC to +05:30 adds 19,800,000 ms. A null zone or equal zones leave the value unchanged.
       Calendar calendar = Calendar.getInstance();
       calendar.setTime( this );
       if ((fromTz == null) || (toTz == null) || fromTz.equals(toTz)){
    	   return ;
       }
       int offset1 = 0, offset2 = 0;
       if(fromTz != null) {
	       Calendar fromCal  = Calendar.getInstance(fromTz);
	       offset1 = fromCal.get(Calendar.ZONE_OFFSET) + fromCal.get(Calendar.DST_OFFSET); 
       }
       if(toTz != null) {
	       Calendar toCal  = Calendar.getInstance(toTz);
	       offset2 = toCal.get(Calendar.ZONE_OFFSET) + toCal.get(Calendar.DST_OFFSET);	       
       }
       int offset = offset2 - offset1;
       setTime(calendar.getTime().getTime() + offset);
	}
	
	/**
	 * Function to check if the input date is same or earlier than the "this instance date".
	 * @param t2
	 * @return true if this.getTime() >= t2.getTime();
	 */
	
	public final boolean gte(YFCDate t2, boolean ignoreTime){
		// With ignoreTime, both sides are cut to local midnight in the default zone before
		// comparing; t2 must not be null. The other comparisons follow the same rule.
		if (!ignoreTime){
			return this.getTime() >= t2.getTime();
		}
		return getMillisWithoutTime(this) >= getMillisWithoutTime(t2);
	}
	
	/**
	 * Function to check if the input date is same or later than the "this instance date".
	 * @param t2
	 * @return true if this.getTime() <= t2.getTime();
	 */
	
	public final boolean lte(YFCDate t2, boolean ignoreTime){
		if (!ignoreTime){
			return this.getTime() <= t2.getTime();
		}
		return getMillisWithoutTime(this) <= getMillisWithoutTime(t2);
	}
	
	/**
	 * Function to check if the input date is definitely later(no same case)
	 * than the "this instance date".
	 * @param t2
	 * @return true if this.getTime() < t2.getTime();
	 */
	public final boolean lt(YFCDate t2, boolean ignoreTime){
   		if (!ignoreTime){
  			return this.getTime() < t2.getTime();
		}
		return getMillisWithoutTime(this) < getMillisWithoutTime(t2);
	}
	
	/**
	 * Function to check if the input date is definitely earlier(no same case)
	 * than the "this instance date".
	 * @param t2
	 * @return true if this.date > t2
	 */
	public final boolean gt(YFCDate t2, boolean ignoreTime){
   		if (!ignoreTime){
  			return this.getTime() > t2.getTime();
		}
		return getMillisWithoutTime(this) > getMillisWithoutTime(t2);
	}
	
	private long getMillisWithoutTime(long aMillis) {
	    return getMillisWithoutTime(new Date(aMillis));
	}
	
	/**
	 * Midnight in the JVM default zone, milliseconds included. Every ignoreTime option and
	 * removeTimeComponent goes through here.
	 */
	private long getMillisWithoutTime(Date aDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(aDate);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return calendar.getTime().getTime();
	}	

	
	/**
	 * Shared by all instances in the JVM. Only setOldXMLMode assigns it, always to true, and
	 * nothing here resets it. While it is true, locale zone shifts are skipped and XML_DATE_FORMAT
	 * replaces the ISO formats.
	 */
	private static boolean bcmode = false;
    /**
     * Method to get the date string with date format based on the given locale.
     * @param aLocale locale to format the date with
     * @return date string
     */

	public final String getDateString(YFCLocale aLocale){
	        return getString(aLocale, false);	    
	}
	
    /**
     * Method to get the date-time string with date-time format based on the given locale.
     * @param aLocale locale to format the date-time with
     * @return date-time string
     */
	public final String getDateTimeString(YFCLocale aLocale){
        if (bcmode){
            return getString(aLocale, true);
        }
        else
        {
           return getString(aLocale, true);
        }
	}
	
	/**
	 * Method to return the string format of the date with the given aOutFormat in the locale aLocale.
	 * Unless in old XML mode, the date is adjusted to the time zone of the locale.
	 * @param aOutFormat format for the date string
	 * @param aLocale locale to interpret date-time in
	 */
	public String getString(String aOutFormat, 
			YFCLocale aLocale) {
		// The default locale's YFCTimeZone converts to aLocale's zone, and a copy of this instance
		// is passed as the date to adjust before formatting.
		YFCDate oDate = (YFCDate) clone();
		if (!bcmode) {
		    YFCTimeZone tz = new YFCTimeZone(YFCLocale.getDefaultLocale(), oDate);
			tz.adjustToTimeZone(TimeZone.getTimeZone(aLocale.getTimezone()), oDate);
		}
		return oDate.getString(aOutFormat, aLocale.getLocale());
	}

	/**
	 * Method to return the date in the old XML format in old XML mode,
	 * otherwise in the ISO date-time format.
	 */
	public String getString() {
	  if (bcmode){
	    return getString(XML_DATE_FORMAT);
	  }
	  else {
      return getString(ISO_DATETIME_FORMAT);
	  }
	   
    }
	
	
	/**
	 * Method to return the date-time string with date-time format 
	 * or date string with date format based on the given option, based on <code>withTime</code>.
	 * @param aLocale
	 * @param withTime
	 * @return corresponding String representation of the date in the calendar.
	 */
	
		public String getString(YFCLocale aLocale, boolean withTime) {
		// Without a locale, formatting uses the default zone. A date-time gets its offset appended
		// in -11:00 form, and a date alone is never zone adjusted.
		if (aLocale==null){
		  if (withTime) {
		    return bcmode?getString() :  getString(ISO_DATETIME_FORMAT) + getTimezoneString();
		  } else {
		    return bcmode?getString() :  getString(ISO_DATE_FORMAT);
		  }
		}
			String anOutFormat =  null;
			YFCDate oDate = this;
			if(withTime)
			{
				anOutFormat = aLocale.getTimestampFormat();
				if (!bcmode) {
	                oDate = (YFCDate) clone();
	                YFCTimeZone tz = new YFCTimeZone(YFCLocale.getDefaultLocale(), oDate);
	                tz.adjustToTimeZone(TimeZone.getTimeZone(aLocale.getTimezone()), oDate);
	            }
				
			}
			else
			{
				anOutFormat = aLocale.getDateFormat();
			}
			String formattedStr = oDate.getString(anOutFormat, aLocale.getLocale());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(this);
			return formattedStr;
		}
		
		/**
		 * Convert timezone string into -11:00 format.
		 * @return time zone string in -11:00 format
		 */
		 protected String getTimezoneString() {
		     // Pattern Z gives e.g. -1100; the colon goes before the last two characters, giving
		     // -11:00.
		     String s = getString("Z");
		     int pos = s.length() - 2;
		     return s.substring(0,pos) + ":"+ s.substring(pos);
		}
	
	/**
	 * Method to return string format of the date with the given aOutFormat in
	 * the default locale
	 * @param aOutFormat format of date to be used
	 */
	public String getString(String aOutFormat){
		return getString(aOutFormat, (Locale) null);
	}

	/**
	 * A null locale means the default locale. The IllegalArgumentException from an invalid pattern
	 * is rethrown as YFC0004 with that pattern.
	 */
	public String getString(String aOutFormat, Locale aLcl) {
		SimpleDateFormat formatter = null;
		try {
			formatter = getSimpleDateFormat(aOutFormat, aLcl);
			formatter.setLenient(false);
			String retVal;
			retVal = formatter.format(this);
			return retVal;
		} catch (IllegalArgumentException ex) {
			throw new YFCException("YFC0004", aOutFormat);
		}
	}
	
	@Override
	public String toString() {
		// APP_FORMAT keeps whole seconds only, unlike Timestamp.toString. getKey uses this string,
		// so instants within the same second share a key.
		return getString(APP_FORMAT);
	}

	/**
	 * Utility method to set time of the day to the beginning of the day.
	 * Milliseconds are left unchanged.
	 */
	public void setBeginOfDay() {
		// Milliseconds survive, so 10:15:30.250 becomes 00:00:00.250; removeTimeComponent gives an
		// exact midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		setTime(calendar.getTime().getTime());
	}

	/**
	 * Utility method to set time of the day to the end of the day (23:59:59).
	 * Milliseconds are left unchanged.
	 */
	public void setEndOfDay() {
		// Milliseconds survive, so 10:15:30.250 becomes 23:59:59.250.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		setTime(calendar.getTime().getTime());
	}

	/**
	 * Static utility method to parse a date or date-time string.
	 * <ul>
	 * 	<li>If aStr is null, a null date is returned.  
	 * 	<li>Strings containing "T" are parsed as date-time.</li>
	 * 	<li>Otherwise strings containing "-" are parsed as ISO_DATE_FORMAT,
	 * 		the rest as SMALL_XML_DATE_FORMAT, without time.</li>
	 * 	</ul>				
	 * @param aStr
	 * @return YFCDate
	 */
	public static YFCDate getYFCDate(String aStr) {
	    if(aStr == null)
	    {
	        return null;
	    }
		// T is tested first because ISO date-times contain both T and '-'. Input with neither is
		// read as yyyyMMdd without time; an empty or unmatched string throws YFCException.
		if(aStr.indexOf("T") != -1){
			return getYFCDateFromString(aStr);
		}else if(aStr.indexOf("-") != -1){
        	return new YFCDate(aStr, YFCDate.ISO_DATE_FORMAT, true);
		}

        return new YFCDate(aStr, YFCDate.SMALL_XML_DATE_FORMAT, true);
	}
	
	//this is utility method and used inside YFCDate only for getYFCDate
	private static YFCDate getYFCDateFromString(String aStr){
		String format = getDateFormat(aStr);
		return new YFCDate(aStr, format, false);
	}

	/**
	 * Static utility method to identify the format of date-time string.
	 * @param aStr
	 * @return format of date
	 */
	private static String getDateFormat(String aStr) {
		// A '-' in the first seven positions belongs to the yyyy-MM-dd layout, while a later '-'
		// with no ':' selects the compact yyyyMMdd'T'HHmmss layout. Everything else is read as ISO
		// date-time.
		if((aStr.indexOf(":") != -1) && (aStr.indexOf("-") == -1)){
			return XML_DATE_FORMAT;
        }else if((aStr.indexOf(":") == -1) && (aStr.indexOf("-") > 6)){
        	return OLD_ISO_DATETIME_FORMAT;
    	}
    	
        return ISO_DATETIME_FORMAT;
    }
	
	/**
	 * Static function to initialize a YFCDate from a JDBC timestamp string.
	 *@param s
	 *@return java.sql.Timestamp
	 **/ 
	public static Timestamp valueOf(String s) {
		// Hides Timestamp.valueOf and returns a YFCDate. Timestamp parses the JDBC escape format,
		// then only whole milliseconds are kept, so .123456789 becomes .123.
		return new YFCDate(Timestamp.valueOf(s));
	}
	
	/**
	 * This method is for logical equals.
	 * @param other
	 * @return true if the two instances are equal, false if other is null or time does not match.
	 */
	public boolean equals(YFCDate other) {
	    // Overloads rather than overrides equals(Object), so collections and equals(Object) calls
	    // still use Timestamp's comparison. Only milliseconds are compared.
	    return other==null?false:(this.getTime() == other.getTime());
	}

	/**
	 * Method to get the day of the month represented by this calendar. First day is denoted by 1.
	 * @return day represented by the date in the calendar.
	 */
	public int getDayOfMonth(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Method to get the month represented by this calendar. First month is represented by 0.
	 * @return month represented by the date in the calendar.
	 */
	@Override
	public int getMonth(){
		// Same 0-based month as Date.getMonth, read in the default zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		return calendar.get(Calendar.MONTH);
	}
	
	/**
	 * Method to get the year represented by this calendar using 4 digits
	 * @return year represented by the date in the calendar
	 */
	public int getFourDigitYear(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		return calendar.get(Calendar.YEAR);
	}
	
	/**
	 * Method to get the day of the week represented by this calendar. Sunday is denoted by 1.
	 * @return day of week represented by the date in the calendar.
	 */
	public int getDayOfWeek(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Method to set the Old xml date format.
	 */
  public static void setOldXMLMode()
	{
		bcmode = true;
	}
    public static boolean isBCMode() {
        return bcmode;
    }
    
	/**
	 * A plain YFCDate may be changed in place; the date and timestamp kinds say for themselves.
	 */
	public boolean isMutable() {
		return true;
	}

	@Override
	public Object getKey() {
		return this.toString();
	}
	
	public YDate getYDate() {
	    return YDate.newDate(getTime());
	}
	
	public YTimestamp getYTimestamp() {
       return YTimestamp.newTimestamp(getTime());
    }
	
	public static void main(String[] args) throws Exception {
		List aList = new ArrayList();
		int count = 100000;
		System.gc();
		for (int i = 0;i<count;i++) {
			YFCDate aDate = new YFCDate();
			aList.add(i, aDate);
		}
		System.out.println(System.currentTimeMillis());
		for (int j =0;j<10; j++) {
			System.gc();
		}
	}

}
