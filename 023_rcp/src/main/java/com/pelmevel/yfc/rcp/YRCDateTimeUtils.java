/*
 * Converts between strings and java.util.Date or Timestamp values for the client. It uses ISO
 * patterns by default, plus the user's locale, time zone and preferred patterns from
 * YRCPlatformUI. Parsing funnels through the five-argument getDate, which rewrites ISO time-zone
 * offsets, parses strictly and then retries a fixed list of day-first or month-first patterns
 * chosen by the user's date format. Formatting funnels through the five-argument getString
 * overloads. Static state is shared by every caller: the boundary dates built at class load, the
 * lazily filled weekday names and the public pattern fields that handleOldInstallDateFormat
 * replaces with compact forms.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCI18NUtils;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class YRCDateTimeUtils {

	private YRCDateTimeUtils() {
	}

	public static String OLD_ISO_DATE_FORMAT = "yyyyMMdd";

	public static String OLD_ISO_DATETIME_FORMAT = "yyyyMMdd'T'HH:mm:ss";

	public static String OLD_ISO_DATETIMEZONE_FORMAT = "yyyyMMdd'T'HH:mm:ssZ";

	/**
	 * Public and not final: handleOldInstallDateFormat reassigns this and the other ISO date-time
	 * patterns, and every overload that reads them afterwards uses the compact forms.
	 */
	public static String ISO_DATE_FORMAT = "yyyy-MM-dd";

	public static String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	public static String ISO_TIME_FORMAT = "HH:mm:ss";

	public static String ISO_DATETIMEZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	public static String[] dayNameArray;

	/**
	 * Built from the ISO date pattern at class load in the JVM default zone, so it only serves the
	 * static block below and does not follow later pattern changes.
	 */
	private static SimpleDateFormat isoDateFormat = new SimpleDateFormat(ISO_DATE_FORMAT);

	private static Date _highDate = null;

	private static Date _lowDate = null;

	private static Date _nullDate = null;

	/**
	 * Package-private pivot for two-digit years: every parser here passes it to
	 * set2DigitYearStart, so yy values map into 2000 through 2099, e.g. 05 gives 2005 and 99 gives
	 * 2099.
	 */
	static Date _startDate = null;

	static {
		// Static initializers run in source order, and the Timestamp constants below read the
		// dates set here, so moving those constants above this block would make them read null.
		try {
			YRCDateTimeUtils._highDate = YRCDateTimeUtils.isoDateFormat.parse("2500-01-01"); //$NON-NLS-1$
			YRCDateTimeUtils._lowDate = YRCDateTimeUtils.isoDateFormat.parse("1900-01-01"); //$NON-NLS-1$
			YRCDateTimeUtils._nullDate = YRCDateTimeUtils.isoDateFormat.parse("2400-01-01"); //$NON-NLS-1$
			YRCDateTimeUtils._startDate = YRCDateTimeUtils.isoDateFormat.parse("2000-01-01"); //$NON-NLS-1$
		} catch (final ParseException e) {
		}
	}

	/**
	 * The null marker is 2400-01-01, kept apart from both the 1900 minimum and the 2500 maximum.
	 */
	public static final Timestamp DATE_INVALID = new Timestamp(YRCDateTimeUtils._nullDate.getTime());

	public static final Timestamp DATE_MIN_DATE = new Timestamp(YRCDateTimeUtils._lowDate.getTime());

	public static final Timestamp DATE_MAX_DATE = new Timestamp(YRCDateTimeUtils._highDate.getTime());

	/**
	 * Month-first fallbacks, used when the user's date format starts with MM; e.g. 04/09/05
	 * matches MM/dd/yy as April 9, 2005.
	 */
	private static String[] monthFormatArray = new String[] { "MM/dd/yy", //$NON-NLS-1$
			"MM-dd-yy", //$NON-NLS-1$
			"MMM/dd/yy", //$NON-NLS-1$
			"MMM-dd-yy", //$NON-NLS-1$
			"MM/dd/yyyy", //$NON-NLS-1$
			"MM-dd-yyyy", //$NON-NLS-1$
			"MMM-dd-yyyy", //$NON-NLS-1$
			"MMM/dd/yyyy", //$NON-NLS-1$
	};

	/**
	 * Day-first fallbacks, tried in order with the first successful parse winning; e.g. 04/09/05
	 * gives 4 September 2005. The last four are month-first with a textual month, so Apr-09-05
	 * still parses for a day-first user.
	 */
	private static String[] dayFormatArray = new String[] { "dd/MM/yy", //$NON-NLS-1$
			"dd-MM-yy", //$NON-NLS-1$
			"dd/MMM/yy", //$NON-NLS-1$
			"dd-MMM-yy", //$NON-NLS-1$
			"dd/MM/yyyy", //$NON-NLS-1$
			"dd-MM-yyyy", //$NON-NLS-1$
			"dd-MMM-yyyy", //$NON-NLS-1$
			"dd/MMM/yyyy", //$NON-NLS-1$
			"MMM/dd/yy", //$NON-NLS-1$
			"MMM-dd-yy", //$NON-NLS-1$
			"MMM-dd-yyyy", //$NON-NLS-1$
			"MMM/dd/yyyy", //$NON-NLS-1$
	};

	/**
	 * Set only by handleOldInstallDateFormat and reported by isBcMode.
	 */
	private static boolean isBcMode = false;
	public static Date getDate(String s) throws Exception {
		return YRCDateTimeUtils.getDate(s, false);
	}

	/**
	 * Only picks the default pattern; the string is parsed in the user's locale and, through the
	 * four-argument overload, the user's time zone.
	 */
	public static Date getDate(String s, boolean boolDateOnly) throws Exception {
		if (boolDateOnly)
			return YRCDateTimeUtils.getDate(s, boolDateOnly, YRCDateTimeUtils.ISO_DATE_FORMAT, YRCPlatformUI
					.getUserLocale());
		return YRCDateTimeUtils.getDate(s, boolDateOnly, YRCDateTimeUtils.ISO_DATETIME_FORMAT, YRCPlatformUI
				.getUserLocale());
	}

	public static Date getDate(String s, boolean boolDateOnly, String sFormat, Locale lc) throws Exception {

		return YRCDateTimeUtils.getDate(s, boolDateOnly, sFormat, lc, YRCPlatformUI.getYRCUserLocale().getTimeZone());
	}

	public static Date getDate(String s, boolean boolDateOnly, String sFormat, Locale lc, TimeZone tz)
			throws Exception {

		if (sFormat == null) {
			if (boolDateOnly)
				sFormat = YRCDateTimeUtils.ISO_DATE_FORMAT;
			else
				sFormat = YRCDateTimeUtils.ISO_DATETIME_FORMAT;
		}
		String newFormat = sFormat;
		// An offset after the time is reshaped for the Z pattern letter, which takes no colon. For
		// 2005-04-09T10:20:30-05:00 there is a hyphen after the T, so the last hyphen starts the
		// offset, it becomes -0500 and the zone pattern is used. A midnight time skips this, so an
		// offset after T00:00:00 is left as it is and the requested pattern is kept.
		if (s.indexOf("T") != -1) { //$NON-NLS-1$
			final int index = s.indexOf("T"); //$NON-NLS-1$
			final String tempDateStr = s.substring(index);
			if (!tempDateStr.startsWith("T00:00:00")) { // if time is zero it //$NON-NLS-1$
								      // will also parsed.
				if (tempDateStr.indexOf("-") != -1) { //$NON-NLS-1$
					final int lastHyphen = s.lastIndexOf("-"); //$NON-NLS-1$
					s = YRCDateTimeUtils.getTimeZoneCompatibleString(s, lastHyphen);
					newFormat = ISO_DATETIMEZONE_FORMAT;
				} else if (tempDateStr.indexOf("+") != -1) { //$NON-NLS-1$
					final int lastHyphen = s.lastIndexOf("+"); //$NON-NLS-1$
					s = YRCDateTimeUtils.getTimeZoneCompatibleString(s, lastHyphen);
					newFormat = ISO_DATETIMEZONE_FORMAT;
				}

			}
		} else if (sFormat == ISO_DATETIME_FORMAT) {
			newFormat = ISO_DATE_FORMAT;
		}

		Exception exp = null;

		if (lc == null) {
			lc = YRCPlatformUI.getUserLocale();
		}

		SimpleDateFormat formatter = null;

		Date tempDate = null;

		try {
			formatter = new SimpleDateFormat(newFormat, lc);
			formatter.setTimeZone(tz);
			// Strict parsing in the requested zone, with the shared two-digit-year pivot.
			formatter.set2DigitYearStart(YRCDateTimeUtils._startDate);
			formatter.setLenient(false);
			tempDate = formatter.parse(s);
			// Clears the time in place through the YRCI18NUtils calendar, while the year check
			// below uses a calendar in the requested zone.
			if (boolDateOnly)
				removeTimeComponent(tempDate);
			final Calendar cal = new GregorianCalendar(tz);
			cal.setTime(tempDate);
			// A strict parse can still accept a short year: 04-09-05 against yyyy-MM-dd gives year
			// 4. Such results fall through to the fallbacks, where MM-dd-yy reads it as April 9,
			// 2005 for a month-first user.
			if(cal.get(Calendar.YEAR) > 1000){
			    return tempDate;
			}
		} catch (final Exception e) {

			exp = e;
		}

		final String usersDateFormat = YRCPlatformUI.getDateFormat();
		final String[] formatArray;
		// The fallback list is chosen by the prefix of the user's own date format; any other
		// prefix rethrows the first parse error.
		if (usersDateFormat.startsWith("dd")) { //$NON-NLS-1$
			formatArray = YRCDateTimeUtils.dayFormatArray;
		} else if (usersDateFormat.startsWith("MM")) { //$NON-NLS-1$
			formatArray = YRCDateTimeUtils.monthFormatArray;
		} else {
			throw exp;
		}

		// Each fallback uses the same zone, pivot and strictness as the first parse and returns
		// its result directly, without the date-only trimming or the year check.
		for (int i = 0; i < formatArray.length; i++) {

			final String alternateFormat = formatArray[i];

			final SimpleDateFormat tempFormatter = new SimpleDateFormat(alternateFormat, lc);
			tempFormatter.setTimeZone(tz);
			tempFormatter.set2DigitYearStart(YRCDateTimeUtils._startDate);
			tempFormatter.setLenient(false);
			try {
				tempDate = tempFormatter.parse(s);
				return tempDate;
			} catch (final Exception e) {

			}

		}

		// When every fallback fails, this rethrows the first parse error, or returns the date with a
		// year of 1000 or earlier that the first parse produced.
		if (exp != null) {
			throw exp;
		}
		return tempDate;

	}

	/**
	 * Removes the last colon from the offset that starts at lastHyphen, e.g. -05:00 becomes -0500;
	 * a position of 0 or less returns the string unchanged.
	 */
	private static String getTimeZoneCompatibleString(String s, int lastHyphen) {
		if (lastHyphen > 0) {
			String tz = s.substring(lastHyphen);
			final int lastColon = tz.lastIndexOf(":"); //$NON-NLS-1$

			if (lastColon > 0) {
				tz = tz.substring(0, lastColon) + tz.substring(lastColon + 1);
			}

			s = s.substring(0, lastHyphen) + tz;
		}
		return s;
	}

	public static Timestamp getTime(String sTime, boolean boolDateOnly, String sFormat, Locale lc) throws Exception {

		if (sFormat == null)
			sFormat = YRCDateTimeUtils.ISO_TIME_FORMAT;

		if (lc == null) {
			lc = YRCPlatformUI.getUserLocale();
		}

		try {
			final SimpleDateFormat formatter = new SimpleDateFormat(sFormat, lc);
			formatter.setLenient(false);
			formatter.parse(sTime);
			return null;
		} catch (final Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static Timestamp getTimestamp(String s) throws Exception {
		return YRCDateTimeUtils.getTimestamp(s, false);
	}

	/**
	 * Passes the date-time pattern even for date-only requests; getDate switches to the date
	 * pattern when the string has no T.
	 */
	public static Timestamp getTimestamp(String s, boolean boolDateOnly) throws Exception {
		return YRCDateTimeUtils.getTimestamp(s, boolDateOnly, YRCDateTimeUtils.ISO_DATETIME_FORMAT, YRCPlatformUI
				.getUserLocale());
	}

	/**
	 * Parses through getDate in the user's time zone and copies its millisecond value into a new
	 * Timestamp.
	 */
	public static Timestamp getTimestamp(String s, boolean boolDateOnly, String sFormat, Locale lc) throws Exception {
		return new Timestamp(YRCDateTimeUtils.getDate(s, boolDateOnly, sFormat, lc).getTime());
	}

	/**
	 * Changes the given Date in place, whereas getDateWithoutTime leaves its argument unchanged
	 * and returns a new value.
	 */
	public static void removeTimeComponent(Date tempDate) {
		tempDate.setTime(getMillisWithoutTime(tempDate));
	}

	public static Date getDateWithoutTime(Date tempDate) {
		// Midnight is taken in the zone of the calendar YRCI18NUtils supplies, which can differ
		// from the zone a value was parsed in.
		final Calendar calendar = YRCI18NUtils.getDefaultCalender();
		calendar.setTime(tempDate);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return calendar.getTime();
	}

	public static String getString(Timestamp t, boolean boolDateOnly) {

		if (boolDateOnly)
			return YRCDateTimeUtils.getString(t, boolDateOnly, YRCDateTimeUtils.ISO_DATE_FORMAT, YRCPlatformUI
					.getUserLocale());
		return YRCDateTimeUtils.getString(t, boolDateOnly, YRCDateTimeUtils.ISO_DATETIME_FORMAT, YRCPlatformUI
				.getUserLocale());

	}

	public static String getString(Timestamp t, boolean boolDateOnly, String sFormat, Locale lc) {
		return YRCDateTimeUtils.getString(t, boolDateOnly, sFormat, lc, YRCPlatformUI.getYRCUserLocale().getTimeZone());
	}

	/**
	 * boolDateOnly matters only when sFormat is null; a supplied pattern is used as given.
	 */
	public static String getString(Timestamp t, boolean boolDateOnly, String sFormat, Locale lc, TimeZone tz) {

		if (sFormat == null) {
			if (boolDateOnly)
				sFormat = YRCDateTimeUtils.ISO_DATE_FORMAT;
			else
				sFormat = YRCDateTimeUtils.ISO_DATETIME_FORMAT;
		}

		if (lc == null) {
			lc = YRCPlatformUI.getUserLocale();
		}

		// Only the millisecond value is carried into the plain Date that is formatted.
		final Date tempDate = new Date(t.getTime());

		final SimpleDateFormat formatter = new SimpleDateFormat(sFormat, lc);
		formatter.setTimeZone(tz);
		formatter.setLenient(false);
		final String retVal = formatter.format(tempDate);

		return retVal;

	}

	public static String getString(Date d, boolean boolDateOnly) {

		if (boolDateOnly)
			return YRCDateTimeUtils.getString(d, boolDateOnly, YRCDateTimeUtils.ISO_DATE_FORMAT, YRCPlatformUI
					.getUserLocale());
		return YRCDateTimeUtils.getString(d, boolDateOnly, YRCDateTimeUtils.ISO_DATETIME_FORMAT, YRCPlatformUI
				.getUserLocale());

	}

	public static String getString(Date d, boolean boolDateOnly, String sFormat, Locale lc) {
		return YRCDateTimeUtils.getString(d, boolDateOnly, sFormat, lc, YRCPlatformUI.getYRCUserLocale().getTimeZone());
	}

	public static String getString(Date d, boolean boolDateOnly, String sFormat, Locale lc, TimeZone tz) {

		if (sFormat == null) {
			if (boolDateOnly)
				sFormat = YRCDateTimeUtils.ISO_DATE_FORMAT;
			else
				sFormat = YRCDateTimeUtils.ISO_DATETIME_FORMAT;
		}

		if (lc == null) {
			lc = YRCPlatformUI.getUserLocale();
		}

		final SimpleDateFormat formatter = new SimpleDateFormat(sFormat, lc);
		formatter.setTimeZone(tz);
		formatter.setLenient(false);
		final String retVal = formatter.format(d);

		return retVal;

	}

	/**
	 * A zero offset on a non-null date returns the same instance; a null date starts from the
	 * current date even when the offset is zero.
	 */
	public static Date addDays(Date d, int daysOffset) {
		long offset = 0L;
		if (daysOffset == 0 && d != null)
			return d;
		if (d == null) {
			d = YRCDateTimeUtils2.getCurrentDate();
		}

		offset = YRCDateTimeUtils.offsetlong(d.getTime(), daysOffset);
		return new Date(offset);
	}

	public static Timestamp addDays(Timestamp t, int daysOffset) {
		long offset = 0L;
		if (daysOffset == 0 && t != null)
			return t;
		if (t == null) {
			t = YRCDateTimeUtils2.getCurrentTS();
		}

		offset = YRCDateTimeUtils.offsetlong(t.getTime(), daysOffset);
		return new Timestamp(offset);
	}

	public static Date newDate() {
		return YRCDateTimeUtils2.getCurrentDate();
	}

	public static Timestamp newTimestamp() {
		return YRCDateTimeUtils2.getCurrentTS();
	}

	/**
	 * Returns the shared instance built at class load, so changing it, e.g. with
	 * removeTimeComponent or addHours, changes it for every caller.
	 */
	public static Date getHighDate() {
		return YRCDateTimeUtils._highDate;
	}

	public static Date getLowDate() {
		return YRCDateTimeUtils._lowDate;
	}

	public static Date getNullDate() {
		return YRCDateTimeUtils._nullDate;
	}

	public static Date getStartDate() {
		return YRCDateTimeUtils._startDate;
	}

	public static Timestamp getHighTimestamp() {
		return YRCDateTimeUtils.DATE_MAX_DATE;
	}

	public static Timestamp getLowTimestamp() {
		return YRCDateTimeUtils.DATE_MIN_DATE;
	}

	public static Timestamp getNullTimestamp() {
		return YRCDateTimeUtils.DATE_INVALID;
	}

	/**
	 * Compares millisecond values; the result is false when either argument is null, including
	 * when both are.
	 */
	public static boolean equals(Date d1, Date d2) {
		return (d1 != null && d2 != null) ? d2.getTime() == d1.getTime() : false;
	}

	private static long getMillisWithoutTime(Date tempDate) {

		return YRCDateTimeUtils.getDateWithoutTime(tempDate).getTime();

	}

	/**
	 * Adds days through a calendar rather than multiples of 86,400,000 ms, so larger fields carry
	 * over (December 31 plus 1 gives January 1 of the next year) and negative counts go backward.
	 */
	private static long offsetlong(long o, int days) {

		final Calendar oCal = YRCI18NUtils.getDefaultCalender();
		oCal.setTimeInMillis(o);

		oCal.add(Calendar.DAY_OF_YEAR, days);
		return oCal.getTime().getTime();

	}

	/**
	 * Formats with the user's preferred date pattern; boolDateOnly has no effect because a pattern
	 * is supplied.
	 */
	public static String getFormattedDate(Date inDate) {

		return YRCDateTimeUtils.getString(inDate, false, YRCPlatformUI.getDateFormat(), YRCPlatformUI.getUserLocale());

	}

	public static Date getDeFormattedDate(String dateString) throws Exception {

		return YRCDateTimeUtils.getDate(dateString, false, YRCPlatformUI.getDateFormat(), YRCPlatformUI.getUserLocale());

	}

	public static String getFormattedTime(Timestamp inTimestamp, boolean removeSeconds) {
		if (removeSeconds) {
			inTimestamp = getDateTimeWithoutSeconds(inTimestamp);
		}
		return YRCDateTimeUtils.getString(inTimestamp, false, YRCPlatformUI.getTimeFormat(), YRCPlatformUI
				.getUserLocale());

	}

	/**
	 * A time-only pattern leaves the date fields unset, so the parse yields January 1, 1970 in the
	 * user's zone, which passes getDate's year check.
	 */
	public static Timestamp getDeFormattedTime(String timeString,boolean removeSeconds) throws Exception {

		Timestamp outDateTime=YRCDateTimeUtils.getTimestamp(timeString, false, YRCPlatformUI.getTimeFormat(), YRCPlatformUI
				.getUserLocale());
		if (removeSeconds) {
			outDateTime = getDateTimeWithoutSeconds(outDateTime);
		}
		return outDateTime;
	}

	public static String getFormattedDateTime(Timestamp inTimestamp,boolean removeSeconds) {
		if (removeSeconds) {
			inTimestamp = getDateTimeWithoutSeconds(inTimestamp);
		}
		return YRCDateTimeUtils.getString(inTimestamp, false, YRCPlatformUI.getTimestampFormat(), YRCPlatformUI
				.getUserLocale());

	}

	public static String getFormattedDateTime(Date inDate) {

		return YRCDateTimeUtils.getString(inDate, false, YRCPlatformUI.getTimestampFormat(), YRCPlatformUI.getUserLocale());

	}

	public static String getFormattedDateTime(Date inDate, boolean boolDateOnly) {
		if(boolDateOnly) {
			return YRCDateTimeUtils.getString(inDate, false, YRCPlatformUI.getDateFormat(), YRCPlatformUI.getUserLocale());
		}
		else {
			return YRCDateTimeUtils.getString(inDate, false, YRCPlatformUI.getTimestampFormat(), YRCPlatformUI.getUserLocale());			
		}
	}

	public static Timestamp getDeFormattedDateTime(String dateTimeString,boolean removeSeconds) throws Exception {

		Timestamp outDateTime=YRCDateTimeUtils.getTimestamp(dateTimeString, false, YRCPlatformUI.getTimestampFormat(), YRCPlatformUI
				.getUserLocale());
		if (removeSeconds) {
			outDateTime = getDateTimeWithoutSeconds(outDateTime);
		}
		return outDateTime;

	}

	/**
	 * Returns a new Timestamp with seconds and milliseconds zeroed in the YRCI18NUtils calendar's
	 * zone, leaving the argument unchanged; e.g. 10:20:30.500 gives 10:20:00.000.
	 */
	public static Timestamp getDateTimeWithoutSeconds(Timestamp tempDateTime) {
		final Calendar calendar = YRCI18NUtils.getDefaultCalender();
		calendar.setTime(tempDateTime);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		return new Timestamp(calendar.getTime().getTime());
	}
	
	/**
	 * @param dateString - Input as String
	 * @return Returns the value as Date Object taking into account Hour, Min, Sec
	 */
	public static Date getDeFormattedDateTimeSecond(String dateString) throws Exception {
		return YRCDateTimeUtils.getDate(dateString, false, YRCPlatformUI.getDateHourMinuteSecondFormat(), YRCPlatformUI.getUserLocale());
	}

	/**
	 * Date-only output uses the user's date pattern; otherwise the user's date-hour-minute-second
	 * pattern is used.
	 */
	public static String getFormattedDate(Timestamp timeStamp, boolean boolDateOnly) {
		if (boolDateOnly) {
			return YRCDateTimeUtils.getString(timeStamp, true, YRCPlatformUI.getDateFormat(), YRCPlatformUI
					.getUserLocale());
		}
		return YRCDateTimeUtils.getString(timeStamp, false, YRCPlatformUI.getDateHourMinuteSecondFormat(), YRCPlatformUI.getUserLocale()); 

	}

	public static Calendar getCalendarInstance() {
		// Uses the user's locale unless YRCPlatformUI.isVoid reports it void, and the JVM default
		// otherwise.
		if (!YRCPlatformUI.isVoid(YRCPlatformUI.getUserLocale())) {
			return Calendar.getInstance(YRCPlatformUI.getUserLocale());
		}
		return Calendar.getInstance();
	}

	public static Calendar getCalendarInstance(Date date) {
		final Calendar calendar = YRCDateTimeUtils.getCalendarInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Weekday names come from DateFormatSymbols for the default locale and are cached on the first
	 * call, so later locale changes are not seen. The array is indexed by Calendar.SUNDAY through
	 * SATURDAY (1 to 7), so day 1 is Sunday and any other day gives null. The format ddd keeps the
	 * first three characters, e.g. Wednesday becomes Wed.
	 */
	public static String getDayName(final int day, final String format) {
		if (YRCDateTimeUtils.dayNameArray == null) {
			// create days of week
			final DateFormatSymbols formatDays = new DateFormatSymbols();
			YRCDateTimeUtils.dayNameArray = formatDays.getWeekdays();
		}
		String temp = null;
		switch (day) {
			case 1:
				temp = YRCDateTimeUtils.dayNameArray[Calendar.SUNDAY];
				break;
			case 2:
				temp = YRCDateTimeUtils.dayNameArray[Calendar.MONDAY];
				break;
			case 3:
				temp = YRCDateTimeUtils.dayNameArray[Calendar.TUESDAY];
				break;
			case 4:
				temp = YRCDateTimeUtils.dayNameArray[Calendar.WEDNESDAY];
				break;
			case 5:
				temp = YRCDateTimeUtils.dayNameArray[Calendar.THURSDAY];
				break;
			case 6:
				temp = YRCDateTimeUtils.dayNameArray[Calendar.FRIDAY];
				break;
			case 7:
				temp = YRCDateTimeUtils.dayNameArray[Calendar.SATURDAY];
				break;
		}
		if (format.equals("ddd") && null != temp) {
			return temp.substring(0, 3);
		}
		return temp;
	}

	/**
	 * Changes t1 in place using a default-zone calendar rather than returning a new Date.
	 */
	public static void addHours(Date t1, int iHours) {
		final Calendar c = YRCDateTimeUtils.getCalendar();
		// set which date to work on
		c.setTime(t1);
		// add hours
		c.add(Calendar.HOUR_OF_DAY, iHours);
		// store the new time in t1
		t1.setTime(c.getTime().getTime());
	}

	/**
	 * Changes t1 in place, like addHours.
	 */
	public static void addMinutes(Timestamp t1, int iMin) {
		final Calendar c = YRCDateTimeUtils.getCalendar();
		// set which date to work on
		c.setTime(t1);
		// add minutes
		c.add(Calendar.MINUTE, iMin);
		// store the new time in t1
		t1.setTime(c.getTime().getTime());
	}

	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}

	/**
	 * Prints 2005/Apr/09 with the default patterns, then whether the current date equals the
	 * 2500-01-01 high date.
	 */
	static void main(String[] args) {
		try {
			System.out.println(getString(getDate("2005-04-09", false, ISO_DATE_FORMAT, java.util.Locale.US),
					false, "yyyy/MMM/dd", java.util.Locale.US));
			System.out.println(equals(getHighDate(), newDate()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the current date as a String, formatted in the server locale
	 * and time zone.
	 */
	public static String getServerCurrentDateString() {
		// Formats in the system locale and time zone from YRCPlatformUI rather than the user's,
		// with the ISO date-time pattern current at call time.
		return getString(new Date(), false, ISO_DATETIME_FORMAT, YRCPlatformUI.getSystemLocale()
				.getJLocale(), YRCPlatformUI.getSystemLocale().getTimeZone());
	}

	/**
	 * Returns the server date in Server TimeZone format
	 * 
	 * @param dValue - The Date to format; the current date is used when null
	 */
	public static String getServerDateString(Date dValue) {
		if (dValue == null) {
			return getServerCurrentDateString();
		}
		return getString(dValue, false, ISO_DATETIME_FORMAT, YRCPlatformUI.getSystemLocale()
				.getJLocale(), YRCPlatformUI.getSystemLocale().getTimeZone());
	}

	/**
	 * Switches the shared ISO patterns to compact forms without separators for every later call.
	 * isoDateFormat and the boundary dates parsed at class load keep the hyphenated form, and
	 * nothing in this class switches back.
	 */
	public static void handleOldInstallDateFormat() {
		YRCDateTimeUtils.isBcMode = true;
		YRCDateTimeUtils.ISO_DATE_FORMAT = YRCDateTimeUtils.OLD_ISO_DATE_FORMAT;
		YRCDateTimeUtils.ISO_DATETIME_FORMAT = OLD_ISO_DATETIME_FORMAT;
		YRCDateTimeUtils.ISO_DATETIMEZONE_FORMAT = OLD_ISO_DATETIMEZONE_FORMAT;
	}

	public static boolean isBcMode() {
		return YRCDateTimeUtils.isBcMode;
	}
	
	/**
	 * Returns true if the passed in date has a valid year.
	 * @param date - The Date to check
	 * @return Returns true if the passed in date has a valid year.
	 */
	public static boolean isValidYear(Date date){
		// Applies the same year threshold as getDate in the user's time zone, so year 1000 or
		// earlier counts as invalid.
		final Calendar cal = new GregorianCalendar(YRCPlatformUI.getYRCUserLocale().getTimeZone());
		cal.setTime(date);
		if(cal.get(Calendar.YEAR) > 1000){
		    return true;
		}
		return false;
	}
	
}
