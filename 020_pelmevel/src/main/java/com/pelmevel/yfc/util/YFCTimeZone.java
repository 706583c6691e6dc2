/*
 * Represents a user timezone, either as an offset string ("Z", "+HH:MM", "-HH") or as a java
 * TimeZone, and shifts YFCDate values between that zone and the installation timezone.
 * Constructors given a TimeZone or locale compute the offset at a given or the current instant
 * through updateYFCTimeZone, which fills the string, hours and minutes together. adjustToTimeZone
 * adds the difference between the user offset and the install offset. adjustFromTimeZone goes the
 * other way, through calendar wrappers when a TimeZone is known and by parsing the offset string
 * otherwise. The install offset is recomputed from the current time on each use, not cached.
 */
package com.pelmevel.yfc.util;

import com.pelmevel.yfc.date.YTimestamp;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds timezone offset information used to convert dates between the installation timezone
 * and a user timezone.
 * @see YFCDate
 * @see YFCDateUtils
 */
public class YFCTimeZone {


    /**
     * The layout is the sign character, then two-digit hours at indexes 1–2, then optional minutes
     * from index 4.
     */
    private String timeZoneStr = null;
    /**
     * hrs and mins are set only by updateYFCTimeZone, so instances built from a string keep 0
     * here.
     */
    private int hrs = 0;
    private int mins =0;
    /**
     * Null for the String constructor, which sends adjustFromTimeZone down the offset-string path.
     */
    private TimeZone usrTimeZone;

    /**
     * Used by initInstallationTimeZone, which fills the fields afterwards.
     */
    protected  YFCTimeZone(){}

    /**
     * Constructor using timezone string. It's of the form, "Z" or "-06:00" or "+11:00"
     * For long based timezones, use the other constructor
     * @param s
     * @see YFCTimeZone#YFCTimeZone(TimeZone)
     */
    public YFCTimeZone(String s) {
       // The string is not checked here; a malformed value shows up later as YFC0004 during
       // conversion.
       timeZoneStr = s;
       
    }

    /**
     * Timezone constructor. The offset is taken from the current time in the given timezone.
     * @param aTz
     */
    public YFCTimeZone(TimeZone aTz) {
       usrTimeZone = aTz;
       // The offset is the one in effect now, so it reflects daylight saving at construction time,
       // not at the date later converted.
       updateYFCTimeZone(this,Calendar.getInstance(aTz));
    }

    public YFCTimeZone(TimeZone aTz, Date oDate) {
    	usrTimeZone = aTz;
    	YFCCalendarWrapper calWrapper = YFCCalendarWrapper.newCalendar(aTz);
    	calWrapper.setDateAsPerCalendarTimeZone(oDate);
    	// Using oDate makes the stored offset reflect daylight saving at that instant.
    	updateYFCTimeZone(this, calWrapper.getCalendar());
    }
    
    /**
     * Timezone constructor. The offset is taken from the current time in the locale's timezone.
     * @param aLcl
     */
    public YFCTimeZone(YFCLocale aLcl){
        TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
        usrTimeZone = tz;
        updateYFCTimeZone(this,Calendar.getInstance(tz));
    }

    public YFCTimeZone(YFCLocale aLcl, Date oDate) {
        TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
        usrTimeZone = tz;
        YFCCalendarWrapper calWrapper = YFCCalendarWrapper.newCalendar(tz);
        calWrapper.setDateAsPerCalendarTimeZone(oDate);
        updateYFCTimeZone(this,calWrapper.getCalendar());
    }    
    
    public  void adjustFromTimeZone(YFCDate aDate) {
    	// The target is the default locale's zone, so this moves a user-zone date into the install
    	// zone.
    	convertUserDateToDBDate (getTimeZone(YFCLocale.getDefaultLocale()),aDate);
    		
    }

    /**
     * Formats the install offset at t. For -19800000 ms, offset is -5.5, hour truncates to -5, and
     * min (-30) is flipped to 30, giving "-05:30". For +5.5 the result is "+05:30".
     */
    public static String getInstallationTimeZone(YTimestamp t) {
        YFCCalendarWrapper defaultCalWrapper = YFCCalendarWrapper.newCalendar(getTimeZone(YFCLocale.getDefaultLocale()));
        defaultCalWrapper.setDateAsPerCalendarTimeZone(t);
        Calendar aCal = defaultCalWrapper.getCalendar();
        double offset = (aCal.get(Calendar.ZONE_OFFSET)+ aCal.get(Calendar.DST_OFFSET))/(60*60*1000.0);
        String timeDiff = "";
        int hour = (aCal.get(Calendar.ZONE_OFFSET)+ aCal.get(Calendar.DST_OFFSET))/(60*60*1000);
        Double dbl = new Double((offset-hour)*60);
        int min = dbl.intValue();

        min = hour>0?min:(-1*min);
        String sHour=null;
        String sMin = null;
        // A zero offset gives "+00:00", never "Z".
        if (hour>=0)
            timeDiff = "+";

        try {
            // Minimum two integer digits pads 5 to "05"; a negative hour keeps its minus sign in
            // the output.
            DecimalFormat dcf = new DecimalFormat();
            dcf.setMinimumIntegerDigits(2);
            sHour = dcf.format(hour);
            dcf.setMinimumIntegerDigits(2);
            sMin = dcf.format(min);
            timeDiff = timeDiff+sHour+":"+sMin;
            return timeDiff==null?"":timeDiff;

        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }


    /**
     * Transforms YFC DB date to calendar based date.
     * @param aDate
     */
    public  void adjustToTimeZone(YFCDate aDate) {
    	// Both values are offsets relative to the install zone. For user "+05:30" and install
    	// "-06:00", hours are 5-(-6)=11 and minutes 30-0=30, so the date moves forward 11h30m.
    	int hours = getZoneHours();
    	int minutes = getZoneMinutes();
    	YFCDateUtils.addHours(aDate, hours);
    	YFCDateUtils.addMinutes(aDate, minutes);
    		
    }
    /**
     * Transform from DB date for any arbitrary timezone Tz.
     * @param Tz
     * @param aDate
     */
    public  void adjustToTimeZone(TimeZone Tz,YFCDate aDate) {
    	convertDBDateToUserDate(Tz,aDate);
    }

    private void convertDBDateToUserDate(TimeZone Tz,YFCDate aDate) {
    	
    	// aDate is read through an install-zone calendar, that instant is set on a calendar in Tz,
    	// and that calendar's time is written back into aDate.
    	YFCCalendarWrapper installTzCalWrapper = YFCCalendarWrapper.newCalendar(getTimeZone(YFCLocale.getDefaultLocale()));
    	installTzCalWrapper.setDateAsPerCalendarTimeZone(aDate);
    	
    	YFCCalendarWrapper userTzCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
    	userTzCalWrapper.getCalendar().setTime(installTzCalWrapper.getCalendar().getTime());
    	
    	aDate.setTime(userTzCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
    }

    /**
     * Returns signed {hours, minutes}: "-06:30" gives {-6,-30}, "+05" gives {5,0} and "Z" gives
     * {0,0}. At least three characters are needed for the hour substring.
     */
    private int[] getOffsetFromGMT() {
        if (timeZoneStr==null) {
            throw new YFCException("YFC0004");
        }

        String sign = timeZoneStr.substring(0,1);
        int hourOffsetFromGMT=0;
        int minuteOffsetFromGMT = 0;
        if (!"Z".equals(sign)) {
            if (!("+".equals(sign) || "-".equals(sign))) {
               YFCException ex = new YFCException("YFC0004");
               ex.setAttribute("Sign",sign);
               throw ex;
            }
            int iSign = "-".equals(sign)?-1:1;
            String sHours = timeZoneStr.substring(1,3);
            try {
                int hr = Integer.valueOf(sHours).intValue();
                hourOffsetFromGMT = iSign*hr;
            } catch(NumberFormatException ex) {
               YFCException yex = new YFCException("YFC0004");
               yex.setAttribute("Invalid Zone Hour",sHours);
               throw ex;
            }
            // Minutes are read from index 4, so a one-character separator at index 3 is assumed.
            if (timeZoneStr.length() > 3) {
                String minutes =timeZoneStr.substring(4);
                try {
                    int mn = Integer.valueOf(minutes).intValue();
                    minuteOffsetFromGMT = iSign*mn;
                } catch(NumberFormatException ex) {
                    YFCException yex = new YFCException("YFC0004");
                    yex.setAttribute("Invalid Zone minutes",minutes);
                    throw ex;
                }
            }
        }

        return new int[]{hourOffsetFromGMT,minuteOffsetFromGMT};
    }

    private void convertUserDateToDBDate(TimeZone Tz, YFCDate aDate) {
        // With a real TimeZone, the zone's rules, including daylight saving, decide the shift;
        // otherwise the fixed string offset is used.
        if (usrTimeZone!=null) {
           YFCCalendarWrapper userCalWrapper = YFCCalendarWrapper.newCalendar(usrTimeZone);
           userCalWrapper.setDateAsPerCalendarTimeZone(aDate);
           
           YFCCalendarWrapper myCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
           myCalWrapper.getCalendar().setTime(userCalWrapper.getCalendar().getTime());
           
           aDate.setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
           
        } else {
           int offsetArray[] = getOffsetFromGMT();
           
           // Subtracting the user offset turns wall time into GMT: 10:00 at "+05:30" becomes
           // 04:30, which is then re-expressed in Tz.
           YFCDateUtils.addHours(aDate, -1*offsetArray[0]);
           YFCDateUtils.addMinutes(aDate, -1*offsetArray[1]);
           
           // now adjust to DB timezone
           YFCCalendarWrapper gmtCalWrapper = YFCCalendarWrapper.newCalendar(TimeZone.getTimeZone("GMT"));
           gmtCalWrapper.setDateAsPerCalendarTimeZone(aDate);
           
           YFCCalendarWrapper myCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
           myCalWrapper.getCalendar().setTime(gmtCalWrapper.getCalendar().getTime());
           
           aDate.setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
           
        }

    }

   /**
    * Shifts by the user offset minus Tz's offset in two passes. The first uses Tz's offset now;
    * the single recursive call uses Tz's offset at the shifted date. That second difference is
    * applied to oDate and copied into aDate, so a daylight-saving change between now and the date
    * is accounted for.
    */
   private void adjustDateToTimeZone(TimeZone Tz, YFCDate aDate,YFCDate oDate, boolean isFirstInvoke) {
       Calendar aCal = (Calendar)Calendar.getInstance(Tz).clone();
       if (!isFirstInvoke) {
            aCal.setTime(aDate);
       }
       double offset = (aCal.get(Calendar.ZONE_OFFSET)+ aCal.get(Calendar.DST_OFFSET))/(60*60*1000.0);
       String timeDiff = "";
       int hour = (aCal.get(Calendar.ZONE_OFFSET)+ aCal.get(Calendar.DST_OFFSET))/(60*60*1000);
       Double dbl = new Double((offset-hour)*60);
       int min = dbl.intValue();
       int hrs = hour;
       int mins = min;
       min = hour>0?min:(-1*min);
       String sHour=null;
       String sMin = null;
       if (hour>=0)
           timeDiff = "+";

       try {
           DecimalFormat dcf = new DecimalFormat();
           dcf.setMinimumIntegerDigits(2);
           sHour = dcf.format(hour);
           dcf.setMinimumIntegerDigits(2);
           sMin = dcf.format(min);
           timeDiff = timeDiff+sHour+":"+sMin;

       } catch (Exception ex) {
            throw new YFCException(ex);
       }

        if (timeZoneStr==null) {
            throw new YFCException("YFC0004");
        }
        String sign = timeZoneStr.substring(0,1);
        if (!"Z".equals(sign)) {
            if (!("+".equals(sign)  || "-".equals(sign))) {
                YFCException ex = new YFCException("YFC0004");
                ex.setAttribute("Sign",sign);
                throw ex;
            }
            String sHours = timeZoneStr.substring(1,3);
            try {
                int iSign = "-".equals(sign)?-1:1;
                int hr = Integer.valueOf(sHours).intValue();
                // hrs becomes user hours minus Tz hours; for example, "+05:30" against a Tz at -6
                // gives 11.
                hrs = (iSign*hr)-hrs;
            } catch(NumberFormatException ex) {
                YFCException yex = new YFCException("YFC0004");
                yex.setAttribute("Invalid Zone Hour",sHours);
                throw ex;
            }

            if (timeZoneStr.length() <= 3) {
                // With no minutes part, mins is set to 0 rather than to the negated Tz minutes.
                mins = 0;
            } else {
                String minutes = null;
                minutes =timeZoneStr.substring(4);
                try {
                    int iSign = "-".equals(sign)?-1:1;
                    int mn = Integer.valueOf(minutes).intValue();
                    mins = (iSign*mn)-mins;
                } catch(NumberFormatException ex) {
                    YFCException yex = new YFCException("YFC0004");
                    yex.setAttribute("Invalid Zone minutes",minutes);
                    throw ex;
                }
            }
        }
        if (!isFirstInvoke) {
            YFCDateUtils.addHours(oDate,-1*hrs);
            YFCDateUtils.addMinutes(oDate,-1*mins);
            aDate.setTime(oDate.getTime());
        } else {
            YFCDateUtils.addHours(aDate,-1*hrs);
            YFCDateUtils.addMinutes(aDate,-1*mins);
            adjustDateToTimeZone(Tz,aDate,oDate,false);
        }
    }

    /**
     * Formats a freshly computed install zone, which reflects the offset in effect now.
     */
    public static String getInstallTimeZoneString() {
     YFCTimeZone oInstallationTimeZone = getInstallYFCTimeZone();
     return oInstallationTimeZone==null?null:oInstallationTimeZone.toString();

    }

    public static YFCTimeZone initInstallationTimeZone() {
       // Uses the system locale's zone, while the conversion methods use the default locale's
       // zone. Each call builds a new object.
       Calendar aCal = getInstallationCalendar();
       if (aCal==null) {
               return null;
       }
       YFCTimeZone installTimeZone = new YFCTimeZone();
       updateYFCTimeZone(installTimeZone,aCal);
       return installTimeZone;
    }

    private void setHours(int hr) {
        hrs=hr;
    }

    private int getHours() {
            return hrs;
    }
    private int getMinutes() {
          return mins;
    }
    private void setMinutes(int mn) {
	mins = mn;
    }
    private void setTimeZoneStr(String s) {
        timeZoneStr = s;
    }

    // this is different from the getInstallYFCTimeZone().getHours() because it is the offset from install Tz
    private int getZoneHours() {
        // The install zone is rebuilt for each call.
        int installHours = getInstallYFCTimeZone().getHours();
        if ("Z".equals(getZoneSign())) {
            // For "Z" the user offset is 0, so the difference is the negated install hours.
            return -installHours;
        }

        String signStr =getZoneSign();
        String hour = timeZoneStr.substring(1,3);;
        try {
            int sign = "-".equals(signStr)?-1:1;
            int hr = Integer.valueOf(hour).intValue();
            return sign*hr - installHours;
        } catch(NumberFormatException ex) {
            YFCException yex = new YFCException("YFC0004");
            yex.setAttribute("Invalid Zone Hour",hour);
            throw ex;
        }
    }

     /**
      * Signed minute difference from the install zone. With user "-06:30" and install "+05:30",
      * this gives -30-30=-60, and with hours -6-5=-11 the total shift is -12h.
      */
     private int getZoneMinutes() {
        int installMin = getInstallYFCTimeZone().getMinutes();
        if ("Z".equals(getZoneSign())) {
            return -installMin;
        }
        if (timeZoneStr.length() <= 3) {
            // With no minutes part the user minutes are 0, so the install minutes are negated.
            return -installMin;
        }
        String signStr = getZoneSign();
        String minutes = null;
        minutes = timeZoneStr.substring(4);
        try {

            int sign = "-".equals(signStr)?-1:1;
            int mn = Integer.valueOf(minutes).intValue();
            return (sign*mn)-installMin;
        } catch(NumberFormatException ex) {
            YFCException yex = new YFCException("YFC0004");
            yex.setAttribute("Invalid Zone minutes",minutes);
            throw ex;
        }
     }

    /**
     * Returns "Z", "+" or "-"; any other first character, or a null string, raises YFC0004.
     */
    private String getZoneSign() {
	  if (timeZoneStr==null) {
		   throw new YFCException("YFC0004");
	  }
	  String sign = timeZoneStr.substring(0,1);
	  if (!"Z".equals(sign)) {
		  if (!("+".equals(sign)  || "-".equals(sign))) {
			 YFCException ex = new YFCException("YFC0004");
			 ex.setAttribute("Sign",sign);
			 throw ex;
		  }
	  }
         return sign;
    }

    private static YFCTimeZone getInstallYFCTimeZone() {
        return initInstallationTimeZone();
    }


    /**
     * The string shows the minutes unsigned, while hrs and mins both keep the sign of the offset.
     * For -19800000 ms the result is "-05:30", hrs -5 and mins -30.
     */
    private static void updateYFCTimeZone(YFCTimeZone aTz, Calendar aCal) {
        String timeDiff = "";
        double offset = (aCal.get(Calendar.ZONE_OFFSET)+ aCal.get(Calendar.DST_OFFSET))/(60*60*1000.0);
        int hour = (aCal.get(Calendar.ZONE_OFFSET)+ aCal.get(Calendar.DST_OFFSET))/(60*60*1000);
        Double dbl = new Double((offset-hour)*60);
        int min = dbl.intValue();
        int hrs = hour;
        int mins = min;
        min = hour>0?min:(-1*min);
        String sHour=null;
        String sMin = null;
        if (hour>=0)
           timeDiff = "+";
        try {
           DecimalFormat dcf = new DecimalFormat();
           dcf.setMinimumIntegerDigits(2);
           sHour = dcf.format(hour);
           dcf.setMinimumIntegerDigits(2);
           sMin = dcf.format(min);
           timeDiff = timeDiff+sHour+":"+sMin;
           aTz.setTimeZoneStr(timeDiff);
           aTz.setHours(hrs);
           aTz.setMinutes(mins);
        } catch (Exception ex) {
           throw new YFCException(ex);
        }
    }

    private static Calendar getInstallationCalendar() {
           YFCLocale asysLcl = YFCLocale.getSysYFCLocale();
           TimeZone lTz = getTimeZone(asysLcl);
           return Calendar.getInstance(lTz);
    }
    private static TimeZone getTimeZone(YFCLocale aLocale) {
    	
           TimeZone lTz = null;
           if (aLocale !=null) {
                lTz = TimeZone.getTimeZone(aLocale.getTimezone());
           }
           // TimeZone.getTimeZone does not return null, so the JVM default is used only when no
           // locale is given.
           if (lTz == null) 
               lTz = TimeZone.getDefault();

           
        	   
           return lTz;
    }
    
    @Override
    public String toString() {
    	return timeZoneStr;
    }

    
    /**
     * Works on a copy, so aDate is unchanged. The copy is read as a time in aTimezone and
     * converted into the install zone.
     */
    public static YTimestamp getInstallTimestamp(YTimestamp aDate, String aTimezone) {
        if (aDate==null) {
               return null;
        }

        YTimestamp oDt = YTimestamp.newTimestamp(aDate.getTime());
        // Passing the date makes aTimezone's offset the one in effect at that instant.
        YFCTimeZone oTz = new YFCTimeZone(TimeZone.getTimeZone(aTimezone), oDt);
        oTz.adjustFromTimeZone((YFCDate)oDt);
        return oDt;
    }
    
    /**
     * The instance built from the default locale does not affect the result, because
     * adjustToTimeZone(TimeZone, YFCDate) uses only the install zone and the given zone.
     */
    public static YTimestamp getTimeZoneTimestamp(YTimestamp aDate,  String aTimezone){
        if (aDate==null) {
               return null;
        }

        YTimestamp oDt = YTimestamp.newTimestamp(aDate.getTime());
        YFCTimeZone oTz = new YFCTimeZone(YFCLocale.getDefaultLocale(), oDt);
        oTz.adjustToTimeZone(TimeZone.getTimeZone(aTimezone), oDt);
        return oDt;
    }
    
    
    public static void main(String[] args) {
    	// Converts the current timestamp from the install zone to a fixed zone and back, printing
    	// each result.
    	YTimestamp aTs = YTimestamp.newTimestamp();
    	System.out.println("Calling YFCTimeZone.getTimeZoneTimestamp(aTs, \"America/Chicago\");");
    	System.out.println("Converting Original aTs [" + aTs.getString() + "] in Install timezone to America/Chicago...  [" + getTimeZoneTimestamp(aTs, "America/Chicago").getString() + "]");
    	System.out.println();
    	System.out.println("Calling YFCTimeZone.getInstallTimestamp(aTs,\"America/Chicago\");");
    	System.out.println("Converting Original aTs [" + aTs.getString() + "] in America/Chicago timezone to Install Timezone...  [" + getInstallTimestamp(aTs,"America/Chicago").getString() + "]");
    	
    }
}
