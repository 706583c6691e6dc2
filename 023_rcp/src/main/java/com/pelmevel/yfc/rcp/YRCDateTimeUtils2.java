package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class YRCDateTimeUtils2 {

	/**
	 * Fallback patterns that guessDate tries in order, day first. initializeDateFormat swaps in
	 * monthFormatArray for locales whose format starts with "MM".
	 */
	private static String[] dayFormatArray = new String[] { "dd-MM-yy", "dd-MMM-yy", "dd-MM-yyyy", "dd-MMM-yyyy" };
	private static String[] monthFormatArray = new String[] { "MM-dd-yy", "MM-dd-yyyy", "MMM-dd-yy", "MMM-dd-yyyy" };
	/**
	 * Keyed by pattern string only, so the time zone is set on each lookup.
	 */
	private static Map formattersCache = new HashMap();
	private static Map calendarsCache = new HashMap();
	
	/**
	 * Date returned as the current date when running in automation mode.
	 * Taken from the test case if available, otherwise the current system date.
	 */
	static private Date qatestCaseDate = null;

	/**
	 * @param dateParm
	 * @param sFromParm
	 * @param sToParm
	 * @param fromTzParm
	 * @param toTzParm
	 * @return string form of the date passed, in the toFormat from and to timezone
	 * @throws Exception
	 */
	public static String convertString(String dateParm, String sFromParm,
			String sToParm, TimeZone fromTzParm, TimeZone toTzParm)
	throws Exception {
		Date date = null;

		date = getDate(dateParm, sFromParm, fromTzParm);

		return getString(date, sToParm, toTzParm);
	}

	/**
	 * forms Date object from String
	 * @param dateParm
	 * @param sFormatParm
	 * @param fromTzParm
	 * @return
	 * @throws Exception
	 */
	public static Date getDate(String dateParm, String sFormatParm,
			TimeZone fromTzParm) throws Exception {

		SimpleDateFormat formatter = null;
		Date date = null;

		formatter = getFormatter(sFormatParm, fromTzParm);

		try {

			date = formatter.parse(dateParm);
			validateDate(dateParm, fromTzParm, date);

			return date;

		} catch (Exception e) {
			// On failure, slashes become dashes in both the input and the pattern. For example
			// "12/12/2012" is retried as "12-12-2012" against the caller's pattern, then against
			// each fallback pattern.
			dateParm = dateParm.replace('/', '-');
			sFormatParm = sFormatParm.replace('/', '-');
			return guessDate(dateParm, sFormatParm, fromTzParm, dayFormatArray, -1);
		}
	}

	/**
	 * @param dateParm
	 * @param currentFormat
	 * @param fromTzParm
	 * @param formatArray
	 * @param idxTry
	 * @return the Date parsed out of the string passed
	 * @throws Exception
	 */
	private static Date guessDate(String dateParm, String currentFormat,
			TimeZone fromTzParm, String[] formatArray, int idxTry) 	throws Exception {

		// Tries currentFormat first, then the formatArray entries after idxTry, one recursion per
		// entry. It throws once the last entry fails. The first call passes the caller's
		// pattern with idxTry -1, so formatArray[0] is the first fallback tried.
		Date ret = null;
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace("Exception encountered while formatting date: " + dateParm + ", for format: " + currentFormat);
		}
		
		
		try {
			ret = getFormatter(currentFormat, fromTzParm).parse(dateParm);
			validateDate(dateParm, fromTzParm, ret);
		} catch (Exception e) {
			if (idxTry + 1 == formatArray.length) {
				throw new Exception("Unable to format date: " + dateParm);
			} else {
				idxTry = idxTry + 1;
				ret = guessDate(dateParm, formatArray[idxTry], fromTzParm, formatArray, idxTry);
			}
		}
		return ret;
	}

	/**
	 * Converts the date to string
	 * @param dateParm
	 * @param sFormatParm
	 * @param toTzParm
	 * @return string value for the date passed
	 */
	public static String getString(Date dateParm, String sFormatParm,
			TimeZone toTzParm) {

		SimpleDateFormat formatter = getFormatter(sFormatParm, toTzParm);
		return formatter.format(dateParm);
	}

	/**
	 * Rejects dates whose year is below 1000.
	 * @param userInput
	 * @param tz
	 * @param dateParm
	 * @throws Exception
	 */
	private static void validateDate(String userInput, TimeZone tz,
			Date dateParm) throws Exception {
		Calendar cal = getCalendar(tz);
		cal.setTime(dateParm);
		// A non-lenient "yyyy" parse of "12" yields year 12. Rejecting it lets a two-digit-year
		// fallback pattern be tried.
		if (cal.get(Calendar.YEAR) < 1000) {
			throw new Exception("Invalid date: " + userInput);
		}
	}

	private static synchronized SimpleDateFormat getFormatter(String sFormatParm,
			TimeZone toTzParm) {

		SimpleDateFormat formatter = null;

		if (!formattersCache.containsKey(sFormatParm)) {
			formatter = new SimpleDateFormat(sFormatParm);
			// Two-digit years are placed in the 100-year window that starts at
			// YRCDateTimeUtils._startDate.
			formatter.set2DigitYearStart(YRCDateTimeUtils._startDate);
			// Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
			formatter.setLenient(false);
		} else {
			formatter = (SimpleDateFormat) formattersCache.get(sFormatParm);
		}

		// Set on every call because the formatter is chosen by pattern alone.
		formatter.setTimeZone(toTzParm);

		return formatter;
	}

	private static synchronized Calendar getCalendar(TimeZone tz) {

		if (!calendarsCache.containsKey(tz)) {
			return new GregorianCalendar(tz);
		} else {
			return (Calendar) calendarsCache.get(tz);
		}
	}

	public static void main(String[] args) throws Exception{
		System.out.println(getDate(
				"12/12/2012,PM,05:00:00",
				"MM/dd/yyyy,a,HH:mm:ss",
				TimeZone.getDefault()));
	}

	/**
	 * Returns current date based on application mode
	 * @return
	 */
	public static Date getCurrentDate(){
		// In automation mode every call returns the same fixed test case date.
		if (YRCEventListenerManager.isAutomationMode()) {// If our tool has been configured to run in dynamic test mode
			return getQaTestCaseDate();
		} else {
			return new Date();
		}
	}

	/**
	 * @return Date which is coming from the test case
	 */
	public static Date getQaTestCaseDate() {
		// Loaded on first use and then kept for the life of the class.
		if(qatestCaseDate == null)
			setQaTestCaseDate(YRCPlatformUI.getQaTestCaseDate());
		return qatestCaseDate;
	}
	
	/**
	 * @param date
	 */
	static void setQaTestCaseDate(String date){
		// The value is read as epoch milliseconds. An unparsable or void value is ignored and the
		// current time is used.
		try {
			if(!YRCPlatformUI.isVoid(date)){
				qatestCaseDate = new Date(Long.parseLong(date));
			}
		} catch (Exception e) {
			// consume an exception here.
		}
	
		if(qatestCaseDate == null)
			qatestCaseDate = new Date();
	}
	
	/**
	 * Returns the current timestamp, taken from the test case date in automation mode.
	 * 
	 * @return
	 */
	public static Timestamp getCurrentTS(){
		if (YRCEventListenerManager.isAutomationMode()) {// If our tool has been configured to run in dynamic test mode
			return new Timestamp(getCurrentDate().getTime());
		} else {
			return new Timestamp(System.currentTimeMillis());
		}
	}

	/**
	 * Follows automation mode through getCurrentDate.
	 */
	public static long getCurrentTimeMillis() {
		return getCurrentDate().getTime();
	}
	
	/**
	 * Initialise the date format array based on the user locale.
	 */
	public static void initializeDateFormat()
	{
		YRCLocale userLocale = YRCPlatformUI.getYRCUserLocale();
		if(!YRCPlatformUI.isVoid(userLocale))
		{
			String format = userLocale.getDateFormat();
			// Only a locale format starting with "MM" switches the fallback order to month first.
			if(!YRCPlatformUI.isVoid(format) && format.startsWith("MM"))
				dayFormatArray = monthFormatArray;
		}
	}
}
