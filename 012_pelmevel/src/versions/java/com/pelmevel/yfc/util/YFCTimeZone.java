package com.pelmevel.yfc.util;

import com.pelmevel.yfc.date.YTimestamp;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds a GMT offset as signed hours and minutes plus a zone string such as "+05:30", "-03:00" or
 * "Z". Objects built from a TimeZone or locale derive all three from a Calendar. The String
 * constructor sets only the string, so hrs and mins stay 0.
 */
public class YFCTimeZone {

	//hours part of GMT offset
	private int     hrs = 0;
	//minutes part of GMT offset
	private int     mins = 0;
	//Time zone string of type + hh:mm if appropriate else GMT
	private String  timeZoneStr = null;
	
	/**
	 * Creates empty Time zone object.
	 */
	protected YFCTimeZone()
	{		
	}

	/**
	 * Creates Time zone object for string aString
	 * @param aString
	 */
	public YFCTimeZone(String aString)
	{
		// The string is not checked here. A bad sign or bad digits surface later as YFCException
		// or NumberFormatException from the offset parsers.
		timeZoneStr= aString;
	}
	
	/**
	 * Creates Time zone object for TimeZone object aTz
	 * @param aTz
	 */
	public  YFCTimeZone(TimeZone  aTz)
	{
		updateYFCTimeZone(this, Calendar.getInstance(aTz));
	}
	
	/**
	 * Creates Time zone object for TimeZone object aTz adjusted with the timestamp from Date object oDate
	 * @param aTz TimeZone object
	 * @param oDate Date object
	 */
	public  YFCTimeZone(TimeZone  aTz, Date oDate)
	{
		// The offset is read at oDate rather than now, so daylight saving in effect on that date
		// is reflected in the result.
		YFCCalendarWrapper calWrapper = YFCCalendarWrapper.newCalendar(aTz);
		calWrapper.setDateAsPerCalendarTimeZone(oDate);
		updateYFCTimeZone(this, calWrapper.getCalendar());
	}
	
	/**
	 * Creates Time zone object for YFCLocale object aLcl
	 * @param aLcl
	 */
	public  YFCTimeZone(YFCLocale  aLcl)
	{
		TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
		updateYFCTimeZone(this, Calendar.getInstance(tz));
	}
	
	/**
	 * Creates Time zone object for YFCLocale object aLcl adjusted wiht the timestamp value from Date object oDate
	 * @param aLcl
	 * @param oDate
	 */
	public  YFCTimeZone(YFCLocale  aLcl, Date  oDate)
	{
		TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
		YFCCalendarWrapper calWrapper = YFCCalendarWrapper.newCalendar(tz);
		calWrapper.setDateAsPerCalendarTimeZone(oDate);
		updateYFCTimeZone(this, calWrapper.getCalendar());
	}
	
	/**
	 *  Call this API for converting the YDate object from user to database representation.
	 * @param aDate
	 */
	public void adjustFromTimeZone(YFCDate aDate)
	{
		// Shifts by this object's string offset to GMT, then re-expresses the instant in the
		// installation (default locale) zone.
		convertUserDateToDBDate(getTimeZone(YFCLocale.getDefaultLocale()), aDate); 
	}
	
	/**
	 * Call this API to get the Installation Time zone before saving the YDate object to the database.
	 * @param t
	 * @return
	 */
	public static String getInstallationTimeZone(YTimestamp t) {
		String inTimeZone;
		YFCCalendarWrapper defaultCalWrapper = YFCCalendarWrapper.newCalendar(getTimeZone(YFCLocale.getDefaultLocale()));
		defaultCalWrapper.setDateAsPerCalendarTimeZone(t);
		Calendar aCal = defaultCalWrapper.getCalendar();
		// Total offset in fractional hours. For example, +5:30 gives 19800000 ms, which is 5.5.
		double offset = (double) ((aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / (double)3600000);
		String timeDiff = "";
		// Integer division truncates toward zero, so -3:30 gives hour -3 and offset -3.5.
		int hour =  (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / 3600000;
		// Minutes are the fractional remainder: 60 * (5.5 - 5) = 30. For -3.5 this is 60 * (-0.5)
		// = -30, which the next line flips to 30.
		Double dbl  = new Double(60 * (offset - hour));
		int min = dbl.intValue();
		// This flips only when hour <= 0. For a zone like -00:30 (hour 0), the minutes print as
		// positive with a "+" sign.
		min = (hour> 0)? min:(-1 * min);
		String sHour = null;
		String sMin = null;
		// Negative hours already carry "-" from DecimalFormat, so only non-negative hours get an
		// explicit "+".
		if(hour >= 0)
			timeDiff = "+";
		try{		
			DecimalFormat dcf = new DecimalFormat();
			// DecimalFormat pads to two digits but also groups and rounds by default. This is
			// harmless for values of at most two digits.
			dcf.setMinimumIntegerDigits(2);
			sHour = dcf.format(hour);
			dcf.setMinimumIntegerDigits(2);
			sMin= dcf.format(min);
			timeDiff = timeDiff + sHour + ":" + sMin;
			inTimeZone = (timeDiff == null) ? "" : timeDiff;
		}catch(Exception ex){
			throw new YFCException(ex);
		}
		return inTimeZone;
	}
	
	/** 
	 *  Call this API for converting a YDate object to user timezone from Installation timezone after 
	 *  fetching it from database.
	 * @param aDate
	 */
	public void adjustToTimeZone(YFCDate aDate)
	{
		// Both values are the difference from the installation offset, not from GMT, so the date
		// moves from installation time into the zone held by this object.
		int hr= getZoneHours();
		int min = getZoneMinutes();
		YFCDateUtils.addHours(aDate, hr);
		YFCDateUtils.addMinutes(aDate, min);
	}

	/**
	 *  Call this API  for converting a YDate object to user input timezone from Installation timezone after 
	 *  fetching it from database.
	 * @param Tz
	 * @param aDate
	 */
	public void adjustToTimeZone(TimeZone Tz, YFCDate aDate)
	{
		convertDBDateToUserDate(Tz, aDate);
	}

	
	/**
	 * Converts the YDate object value from database to user timezone.
	 * @param aDate
	 */
	private void convertDBDateToUserDate(TimeZone Tz, YFCDate aDate)
 	{
		// Reads aDate's wall-clock fields as installation-zone time, then re-reads the same
		// instant as wall-clock time in Tz.
		YFCCalendarWrapper installTzCalWrapper = YFCCalendarWrapper.newCalendar(getTimeZone(YFCLocale.getDefaultLocale()));
		installTzCalWrapper.setDateAsPerCalendarTimeZone(aDate);
		YFCCalendarWrapper userTzCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
		userTzCalWrapper.getCalendar().setTime(installTzCalWrapper.getCalendar().getTime());
		aDate.setTime(userTzCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
 	}

	/**
	 * Gets the offset of input/machine timezone from GMT corresponding to the GMT offset set explicitly
	 *  when date is being set.
	 * @return Array of int with hour offset from GMT as its first element and minute offset from GMT as
	 * its second element.
	 */
	private int[]  getOffsetFromGMT()
	{
		int hourOffsetFromGMT = 0;
		int minuteOffsetFromGMT = 0;
		if(timeZoneStr == null)  
			throw new YFCException("YFC0004"); 
    	// This expects a format of sign, two hour digits, then an optional separator and minutes,
    	// as in "+05:30". An empty string throws StringIndexOutOfBoundsException.
    	String sign = timeZoneStr.substring(0,1);   	
    	// "Z" means UTC, so both offsets stay 0.
    	if (!"Z".equals(sign))
    	{
    		if (!"+".equals(sign) && !"-".equals(sign))
    		{
    			YFCException ex = new YFCException("YFC0004"); 
				ex.setAttribute("Sign",sign);
				throw ex;
    		}
    		int iSign = "-".equals(sign)?-1:1;
    		// An input like "+5" throws StringIndexOutOfBoundsException here, because two hour
    		// digits are required.
    		String sHours = timeZoneStr.substring(1, 3);
    		try 
	    	{
	    		int hr = Integer.valueOf(sHours);
	    		hourOffsetFromGMT = hr * iSign;
			} catch (NumberFormatException ex) 
			{
				YFCException yex = new YFCException("YFC0004"); 
				yex.setAttribute("Invalid Zone Hour",sHours);
				throw ex;
			}
			// The character at index 3 is skipped as the separator, and everything after it is
			// parsed as minutes.
			if(timeZoneStr.length()> 3)
			{
				String minutes = timeZoneStr.substring(4);
	    		try 
				{
	    			int mn = Integer.valueOf(minutes);
	    			minuteOffsetFromGMT = mn * iSign;
				} catch (NumberFormatException ex)
				{
					YFCException yex = new YFCException("YFC0004"); 
					yex.setAttribute("Invalid Zone minutes",minutes);
					throw ex;
				}	    		
			}
    	}
		return new int[] {hourOffsetFromGMT, minuteOffsetFromGMT};
    }	    
    	   
	/**
	 * Converts the user input of YDate from user timezone as per the timezone offset specified with
	 *  the input timestamp.
	 * @param Tz
	 * @param aDate
	 */
private void convertUserDateToDBDate(TimeZone Tz, YFCDate aDate) 
 	{
		//Get the hours and minutes between input Time zone and GMT
		int[] offsetArray = getOffsetFromGMT();
		// Subtracting the input offset turns the local wall-clock time into GMT. For example,
		// 10:00 at +05:30 becomes 04:30.
		YFCDateUtils.addHours(aDate, -offsetArray[0]);
		YFCDateUtils.addMinutes(aDate, -offsetArray[1]);
		//Convert the new date to input/machine timezone represented at myCal
		YFCCalendarWrapper gmtCalWrapper = YFCCalendarWrapper.newCalendar(TimeZone.getTimeZone("GMT"));
		gmtCalWrapper.setDateAsPerCalendarTimeZone(aDate);
		YFCCalendarWrapper myCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
		myCalWrapper.getCalendar().setTime(gmtCalWrapper.getCalendar().getTime());
		aDate.setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
 	}

	/**
	 * Converts the input timestamp to corresponding time in user timezone. If it is not first
	 * recursive call not require to calculate time for input Time zone.
	 * @param Tz Time zone object represnting correspond offset to be applied.
	 * @param aDate The timestamp to be adjusted
	 * @param oDate Original Timestamp in input or installation time zone.
	 * @param isFirstInvoke true if this is the 1st (non-recursive) call
	 */
	private void  adjustDateToTimeZone(TimeZone  Tz, YFCDate aDate, YFCDate oDate, boolean isFirstInvoke)
	{
		// Get Default GMT object and get its offset
		Calendar aCal = (Calendar)Calendar.getInstance(Tz).clone();
		if(!isFirstInvoke)
			aCal.setTime(aDate);
		double offset = (double) ((aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / (double)3600000);
		String timeDiff = "";
		int hour =  (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / 3600000;
		Double dbl  = new Double(60 * (offset - hour));
		int min = dbl.intValue();
		// Locals shadow the fields, so this method never changes the object's stored offset.
		int hrs = hour;
		int mins = min;
		min = (hour> 0)? min:(-1 * min);
		String sHour = null;
		String sMin = null;
		if(hour >= 0)
			timeDiff = "+";
		try{
			DecimalFormat dcf = new DecimalFormat();
			dcf.setMinimumIntegerDigits(2);
			sHour = dcf.format(hour);
			dcf.setMinimumIntegerDigits(2);
			sMin= dcf.format(min);
			timeDiff = timeDiff + sHour + ":" + sMin;
		}catch(Exception ex){
			throw new YFCException(ex);
		}
    	if(timeZoneStr == null)  
    		throw new YFCException("YFC0004"); 
    	String sign = timeZoneStr.substring(0,1);   
    	if (!"Z".equals(sign))
    	{
    		if (!"+".equals(sign) && !"-".equals(sign))
    		{
    			YFCException ex = new YFCException("YFC0004"); 
				ex.setAttribute("Sign",sign);
				throw ex;
    		}
    		String sHours = timeZoneStr.substring(1, 3);
    		try 
	    	{
    			int iSign = "-".equals(sign)?-1:1;
	    		int hr = Integer.valueOf(sHours);
	    		// This becomes the difference between the string offset and Tz's offset, in hours.
	    		hrs = iSign * hr - hrs;
			} catch (NumberFormatException ex) 
			{
				YFCException yex = new YFCException("YFC0004"); 
				yex.setAttribute("Invalid Zone Hour",sHours);
				throw ex;
			}
			if(timeZoneStr.length()<= 3)
				mins = 0;
			else{
				String minutes = null;
				minutes = timeZoneStr.substring(4);
				try 
				{
					int iSign = "-".equals(sign)?-1:1;
					int mn = Integer.valueOf(minutes);
					mins = iSign *  mn - mins;
				} catch (NumberFormatException ex)
				{
					YFCException yex = new YFCException("YFC0004"); 
					yex.setAttribute("Invalid Zone minutes",minutes);
					throw ex;
				}	    
			}
    	}
		// The second pass applies the offset to the untouched original oDate and copies it into
		// aDate, replacing the first pass's estimate.
		if(!isFirstInvoke)
		{
			YFCDateUtils.addHours(oDate,-1 * hrs);
			YFCDateUtils.addMinutes(oDate,-1 * mins);
			aDate.setTime(oDate.getTime());
		}	
		else{
			YFCDateUtils.addHours(aDate,-1 * hrs);
			YFCDateUtils.addMinutes(aDate,-1 * mins);
			// The recursion is exactly one level deep, because the nested call passes false.
			adjustDateToTimeZone(Tz, aDate, oDate, false);
		}	
	}

/**
 * Determines if the input timezone is Installation Timezone or not. 
 * @details Multiple timezones with same timezone rules to return same boolean value. 
 * Multiple timezone for which which timezone rule is not available, user input timezone getting checked 
 * with Installation timezone.	
 * If timezone is found same as installation timezone or Machine timezone 
 * then returns true else false.
 * @param timeZone Timezone to be checked
 * @return true if timezone represents install timezone else false
 * @exception  None
 */
public static boolean isInstallTimeZone(String timeZone)
 {
	TimeZone systz = getTimeZone(YFCLocale.getSysYFCLocale());
	TimeZone tz = (timeZone == null) ? TimeZone.getDefault() :
							TimeZone.getTimeZone(timeZone);
	// This matches zones that share rules even when their IDs differ. The string comparison below
	// covers IDs that TimeZone does not recognise.
	if(tz.hasSameRules(systz))
		return  true;
	return YFCCommon.equals(timeZone, getInstallTimeZoneString()); 
 }

/**
 * Return system zone string.
 * @param None
 * @return String of system zone.
 */
public static String getInstallTimeZoneString()
{
	YFCTimeZone oInstallationTimeZone = getInstallYFCTimeZone();
	return oInstallationTimeZone == null ? null : oInstallationTimeZone.toString();
}

/**
 * Initiate the  Installation time zone object 
 * @return Installation time zone object
 */
public static YFCTimeZone initInstallationTimeZone()
{
	// getInstallationCalendar always returns a Calendar, so the null branch is not reached by the
	// code shown.
	Calendar aCal = getInstallationCalendar();
	if(aCal == null)
		return null;
	YFCTimeZone installTimeZone = new YFCTimeZone();
	updateYFCTimeZone(installTimeZone, aCal);
	return installTimeZone;
}

/**
 * Sets the hour offset of self
 * @param hr
 */
private void setHours(int hr)
{
	hrs = hr;
}

/**
 * Gets the hour offset of self
 * @param None
 * @return int hour offset
 */
private int getHours()
{
	return hrs;
}
/**
 * Gets the minute offset of self
 * @param None
 * @return int minute offset
 */
private int getMinutes()
{
	return mins;
}
/**
 * Sets the minute offset of self
 * @param mn
 */
private void setMinutes(int mn)
{
	mins = mn;
}

/**
 * Sets the parameter passed as time zone string
 * @param s
 */
private void setTimeZoneStr(String s)
{
	timeZoneStr = s;
}

/**
 * Gets the hours from reference time zone.
 * @return The hour part of the time zone difference from reference zone
 * @pre The instance variable timeZoneStr contains the input string used for constructing new object
 * @post An integer is being returned which is the part of hour part in which two time zone 
 * having difference calculated by using explicitly set value assuming it with same DST.
 * @exception YFCException is throwing if timezone offset string is not valid.
 */

private int getZoneHours()
{
	// The installation zone is rebuilt from the system locale on every call. For "Z" the result is
	// the negation of the installation hours.
	int installHours = getInstallYFCTimeZone().getHours();
	if("Z".equals(getZoneSign()))
		return -installHours;
	String signStr = getZoneSign();
	String hour = timeZoneStr.substring(1, 3);
	try {
		int sign = "-".equals(signStr)? -1:1;
		int hr = Integer.valueOf(hour);
		return  sign * hr - installHours;
	} catch (NumberFormatException ex) {
		YFCException yex = new YFCException("YFC0004"); 
		yex.setAttribute("Invalid Zone Hour",hour);
		throw ex;
	}
}

/**
 * Gets the minutes from reference time zone.
 * @return The minute part of the time zone difference from reference zone
 * @pre The instance variable timeZoneStr contains the input string used for constructing new object
 * @post An integer is being returned which is the part of hour part in which two time zone 
 * having difference calculated by using explicitly set value assuming it with same DST.
 * @exception YFCException is throwing if timezone offset string is not valid.
 */
private int getZoneMinutes()
{
	int installMin = getInstallYFCTimeZone().getMinutes();
	if("Z".equals(getZoneSign()))
		return -installMin;
	// A string with no minutes contributes 0, not minus the installation minutes.
	if(timeZoneStr.length()<= 3)
		return 0;
	String signStr = getZoneSign();
	String minutes = null;
	minutes = timeZoneStr.substring(4);
	try {
		int sign = "-".equals(signStr) ? -1:1;
		int mn = Integer.valueOf(minutes);
		return sign * mn - installMin;
	} catch (NumberFormatException ex) {
		YFCException yex = new YFCException("YFC0004"); 
		yex.setAttribute("Invalid Zone minutes",minutes);
		throw ex;
	}
}
/**
 * Retrieves the sign represented by zone string.
 * @return String containing sign of the zone string.
 */
private String getZoneSign()
{

	if(timeZoneStr == null)  
		throw new YFCException("YFC0004"); 
	String sign = timeZoneStr.substring(0,1);		
	if (!"Z".equals(sign) && !"+".equals(sign) && !"-".equals(sign))
	{
		YFCException ex = new YFCException("YFC0004"); 
		ex.setAttribute("Sign",sign);
		throw ex;
	}
	return sign;
}

/**
 * Gets the Installation time zone
 * @return Installation time zone object.
 */
private static YFCTimeZone getInstallYFCTimeZone()
{
	return initInstallationTimeZone();
}


/**
 * Updates the parameter passed TimeZone object
 * @param aTz
 * @param aCal
 */
private static void updateYFCTimeZone(YFCTimeZone aTz, Calendar aCal)
{
	String timeDiff = "";
	double offset = (double) ((aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / (double)3600000);
	int hour =  (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / 3600000;
	Double dbl  = new Double(60 * (offset - hour));
	int min = dbl.intValue();
	int hrs  = hour;
	int mins = min;
	min = (hour> 0)? min:(-1 * min);
	String sHour = null;
	String sMin = null;
	if(hour >= 0)
		timeDiff = "+";
	try{
		DecimalFormat dcf = new DecimalFormat();
		dcf.setMinimumIntegerDigits(2);
		sHour = dcf.format(hour);
		dcf.setMinimumIntegerDigits(2);
		sMin= dcf.format(min);
		timeDiff = timeDiff + sHour + ":" + sMin;
		aTz.setTimeZoneStr(timeDiff);
		aTz.setHours(hrs);
		aTz.setMinutes(mins);
	}catch(Exception ex){
		throw new YFCException(ex);
	}
}

/**
 * Gets the Installation calendar
 * @return Calendar in the installation time zone.
 */
private static Calendar getInstallationCalendar()
{
	YFCLocale asysLcl = YFCLocale.getSysYFCLocale();
	TimeZone lTz = getTimeZone(asysLcl);
	return Calendar.getInstance(lTz);
}

/**
 * Retrieves the TimeZone object to be set for input YFCTimeZone object
 * @param aLocale
 * @return TimeZone object corresponding to the parameter passed as Locale
 */
private static TimeZone getTimeZone(YFCLocale aLocale)
{
	TimeZone lTz = null;
	// TimeZone.getTimeZone returns GMT for unknown IDs rather than null, so the fallback applies
	// only to a null locale.
	if(aLocale != null)
		lTz = TimeZone.getTimeZone(aLocale.getTimezone());
	if( lTz == null )
		lTz = TimeZone.getDefault();
	return lTz;
}

public String toString()
 {
	return timeZoneStr;
 }

/**
 * Converts the parameter passed Timestamp as in installation Timestamp as per it's Time zone.
 * @param aDate The Timestamp to be adjusted
 * @param aTimezone Timezone for input object
 * @return The timestamp  Localed as per correct timezone.
 */
public static YTimestamp getInstallTimestamp(YTimestamp aDate, String aTimezone)
 {
	if(aDate == null)
		return null;
	// Works on a copy so the caller's timestamp is left unchanged.
	YTimestamp oDt = YTimestamp.newTimestamp(aDate.getTime());
	// Takes aTimezone's offset at that timestamp, then converts from that zone into the
	// installation zone.
	YFCTimeZone oTz = new YFCTimeZone(TimeZone.getTimeZone(aTimezone), oDt);
	oTz.adjustFromTimeZone(oDt);
	return oDt;
 }

/**
 * Converts the parameter passed Timestamp as in user zone timestamp.
 * @param aDateThe Timestamp to be Local to installation Timestamp.
 * @param aTimezone 
 * @return The Timestamp as per correct timezone localed.
 */
public static YTimestamp getTimeZoneTimestamp(YTimestamp aDate, String aTimezone)
 {
	if(aDate == null)
		return null;
	YTimestamp oDt = YTimestamp.newTimestamp(aDate.getTime());
	// The offset computed here is unused by the TimeZone overload of adjustToTimeZone, which
	// converts with aTimezone directly.
	YFCTimeZone oTz = new YFCTimeZone(YFCLocale.getDefaultLocale(), oDt);
	oTz.adjustToTimeZone(TimeZone.getTimeZone(aTimezone), oDt);
	return oDt;
 }

public static void main(String[] args) 
{
	YTimestamp aTs = YTimestamp.newTimestamp();
	System.out.println("Calling YFCTimeZone.getTimeZoneTimestamp(aTs, \"America/Chicago\");");
	System.out.println("Converting Original aTs [" + aTs.getString() + "] in Install timezone to America/Chicago...  [" + YFCTimeZone.getTimeZoneTimestamp(aTs, "America/Chicago").getString() + "]");
	System.out.println("");
	System.out.println("Calling YFCTimeZone.getInstallTimestamp(aTs,\"America/Chicago\");");
	System.out.println("Converting Original aTs [" + aTs.getString() + "] in America/Chicago timezone to Install Timezone...  [" + YFCTimeZone.getInstallTimestamp(aTs, "America/Chicago").getString() + "]");
}
}
