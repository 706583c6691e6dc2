package com.pelmevel.yfc.util;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.sterling.G11N;
import com.pelmevel.yfc.date.YTimestamp;

import java.util.Date;

/**
 * This Calss provides utility modules to adjust the dates for the time Zone OF
 * Application/User. The effect is Full Life Cycle from User Screen to Database
 * and otherway
 */
public class YFCTimeZone {

	/** Strores the user TimeZone if it is an longer expression */
	private TimeZone usrTimeZone;

	/** Stores the user TimeZone as a UTC offset expression such as +05:30 */
	private String timeZoneStr = null;

	/** Stores the Zone Hours */
    private int hrs = 0;

	/** Stores the Zone Minutes */
    private int mins = 0;

	/** Constructs a new Timezone Objects */
	protected YFCTimeZone() {
		// Does Nothing
	}

	/**
	 * Constructs a YC Timezone objects from string expression.
	 *
	 * @param s YFC Timezone Expression to be uesd in converrsion.
	 */
	public YFCTimeZone(String s) {
		// Only the offset expression is set; usrTimeZone stays null, so convertUserDateToDBDate
		// takes the offset-expression path for this object, and the expression must follow the
		// +HH:MM, -HH:MM or Z form.
		timeZoneStr = s;
	}

	/**
	 * Constructs a YC Timezone objects from a Timezone object.
	 *
	 * @param aTz Timezone Object to be uesd in converrsion.
	 */
	public YFCTimeZone(TimeZone aTz) {
		// Offsets are taken from a calendar at the current instant, so the stored hours and
		// minutes follow the daylight saving rule in force now, not at any later converted date.
		usrTimeZone = aTz;
		updateYFCTimeZone(this, Calendar.getInstance(aTz));
	}

	/**
	 * Constructs a YC Timezone objects from a Timezone object of given date.
	 *
	 * @param Tz tmezone Object
	 * @param oDate date to be used to identify Daylight Saving Time Zone
	 */
	public YFCTimeZone(TimeZone Tz, Date oDate) {
		usrTimeZone = Tz;
        // The calendar is set to oDate before reading the offset, so an object built for a summer
        // date carries the daylight saving offset of that date.
        YFCCalendarWrapper calWrapper = YFCCalendarWrapper.newCalendar(Tz);
		calWrapper.setDateAsPerCalendarTimeZone(oDate);
        updateYFCTimeZone(this, calWrapper.getCalendar());
	}

	/**
	 * Constructs a YFC TimeZone objects of given Locale.
	 *
	 * @param aLcl Locale of date
	 */
	public YFCTimeZone(YFCLocale aLcl) {

		TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
		usrTimeZone = tz;
		updateYFCTimeZone(this, Calendar.getInstance(tz));

	}

	/**
	 * Constructs a YFC TimeZone objects of given date.
	 *
	 * @param aLcl Locale of date
	 * @param oDate date to be used to identify Daylight Saving Time Zone
	 */
	public YFCTimeZone(YFCLocale aLcl, Date oDate) {
		TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
		usrTimeZone = tz;
        YFCCalendarWrapper calWrapper = YFCCalendarWrapper.newCalendar(tz);
		calWrapper.setDateAsPerCalendarTimeZone(oDate);
        updateYFCTimeZone(this, calWrapper.getCalendar());
	}

	/**
	 *
	 * Adjusts the date to System Time Zone. This is basically a reversal of
	 * what was done in the
	 * {@link com.pelmevel.yfc.util.YFCTimeZone#adjustToTimeZone(YFCDate)}.
	 *
	 * @param aDate date to be modified to System Time Zone.
	 */
	public void adjustFromTimeZone(YFCDate aDate) {

		// The date is read as wall time in this object's zone and rewritten as wall time in the
		// default locale's zone.
		convertUserDateToDBDate(getTimeZone(YFCLocale.getDefaultLocale()), aDate);

	}

	/**
	 *
	 * Returns the offset of the Installation Time Zone at the given time as a
	 * +HH:MM / -HH:MM string.
	 *
	 * @param t timestamp used to determine the Daylight Saving offset.
	 */
	public static String getInstallationTimeZone(YTimestamp t) {

		YFCCalendarWrapper defaultCalWrapper = YFCCalendarWrapper.newCalendar(getTimeZone(YFCLocale.getDefaultLocale()));
		defaultCalWrapper.setDateAsPerCalendarTimeZone(t);

		Calendar aCal = defaultCalWrapper.getCalendar();
		// Zone plus daylight offset in hours as a fraction, e.g. 19800000 ms gives 5.5.
		double offset = (double) (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET))
						/ (double) (60 * 60 * 1000);

		// Integer division truncates toward zero, so -3.5 hours gives hour -3 and the fraction
		// below gives minutes -30.
		int hour = (int) (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
		Double dbl = new Double((offset - hour) * 60.0);
		int min = dbl.intValue();

        /* for negative offsets the minutes come out negative; make them positive */
		min = (hour > 0) ? min : (-1 * min);

		// Example: hour -3 with minutes 30 formats as "-03:30"; hour 5 with minutes 30 as
		// "+05:30".
		String timeDiff = formatHourMin(hour, min);

		return timeDiff;
	}

	/**
	 * Formats the numbers into a 6 char notation +<2 digit hour>:<2 digit min>
	 * or -<2digit hour>:<2digit minutes>
	 */
	private static String formatHourMin(int hour, int min) {

		// Expects min to be non-negative; the sign comes only from hour, which is made positive
		// before padding.
		StringBuilder buff = new StringBuilder(6);
        if (hour >= 0) {
			buff.append('+');
        } else {
			buff.append('-');
			hour = -hour;
		}
        if (hour < 10) {
			buff.append('0');
		}
		buff.append(hour);
		buff.append(':');
        if (min < 10) {
			buff.append('0');
		}
		buff.append(min);

		return buff.toString();
	}

	/**
	 * Adjust the timezones of date to get it in format with the users/Appliation
	 * Timezone.
	 *
	 * @param aDate date to be modified to users Timezone.
	 */
	public void adjustToTimeZone(YFCDate aDate) {

		// Both values are the difference between this zone and the installation zone, e.g. user
		// +05:30 against install +01:00 gives 4 hours and 30 minutes.
		int hours = getZoneHours();
		int minutes = getZoneMinutes();

		/* Shift the date by the difference to the installation timezone */
		YFCDateUtils.addHours(aDate, hours);
		YFCDateUtils.addMinutes(aDate, minutes);

	}

	/**
	 * Adjust the timezones of date to get it in format with the given Timezone.
	 *
	 * @param Tz timezones to be changed to.
	 * @param aDate date to be modified to users Timezone.
	 */
	public void adjustToTimeZone(TimeZone Tz, YFCDate aDate) {
		convertDBDateToUserDate(Tz, aDate);
	}

	/**
	 * Adjust the timezones of date to get it in format with the Timezones.
	 * Please note it always takes the Date as having being in the install
	 * timezone, i.e. the timezone of the default locale
	 */
	private void convertDBDateToUserDate(TimeZone Tz, YFCDate aDate) {

		// store in install timezones
        YFCCalendarWrapper installTzCalWrapper = YFCCalendarWrapper.newCalendar(getTimeZone(YFCLocale.getDefaultLocale()));
		// The incoming date is always taken as wall time in the default locale's zone, whatever
		// zone it was produced in.
		installTzCalWrapper.setDateAsPerCalendarTimeZone(aDate);

		// now convert into the given timezone
        YFCCalendarWrapper userTzCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
		// Moving the instant through setTime keeps the same moment while the second calendar
		// reports it in the target zone's fields.
		userTzCalWrapper.getCalendar().setTime(installTzCalWrapper.getCalendar().getTime());

		// get the calendar with aDate and set it with new user time
		aDate.setTime(userTzCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
	}

	private int[] getOffsetFromGMT() {

		String sHours = null;
		String minutes = null;

        // A missing expression is rejected before any substring call would throw an index error.
        if (timeZoneStr == null) {
			throw new YFCException("YFC0004");
        }

		String sign = timeZoneStr.substring(0, 1);
		int iSign = 1;
		int hourOffsetFromGMT = 0;
		int minuteOffsetFromGMT = 0;

        // "Z" means zero offset, so both parts stay 0.
        if (!"Z".equals(sign)) {
            if ("+".equals(sign) || "-".equals(sign)) {
                if ("-".equals(sign))
                    iSign = -1;
                else
                    iSign = 1;
                // Characters 1 and 2 are the hours and character 3 is skipped as the separator, so
                // "+05:30" gives 5 and 30, both signed by the leading character.
                sHours = timeZoneStr.substring(1, 3);
                try {
                    int hr = Integer.valueOf(sHours).intValue();
                    hourOffsetFromGMT = iSign * hr;
                } catch (NumberFormatException ex) {
                    YFCException yex = new YFCException("YFC0004");
                    yex.setAttribute("Invalid Zone Hour", sHours);
                    throw ex;
                }

                // A bare "+05" has no minute part, so the minute offset stays 0.
                if (timeZoneStr.length() > 3) {
                    minutes = timeZoneStr.substring(4);
                    try {
                        int mn = Integer.valueOf(minutes).intValue();
                        minuteOffsetFromGMT = iSign * mn;
                    } catch (NumberFormatException ex) {
                        YFCException yex = new YFCException("YFC0004");
                        yex.setAttribute("Invalid Zone minutes", minutes);
                        throw ex;
                    }
                }
            } else {
                YFCException ex = new YFCException("YFC0004");
                ex.setAttribute("Sign", sign);
                throw ex;
            }
        }
		return new int[] { hourOffsetFromGMT, minuteOffsetFromGMT };
	}

	private void convertUserDateToDBDate(TimeZone Tz, YFCDate aDate) {

		// check if timezone of original date
        if (usrTimeZone != null) {
			// this is the easier case handle correctly
			// store in user's timezone
            YFCCalendarWrapper userCalWrapper = YFCCalendarWrapper.newCalendar(usrTimeZone);
			userCalWrapper.setDateAsPerCalendarTimeZone(aDate);

			// now convert into the given time zone
            YFCCalendarWrapper myCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
			myCalWrapper.getCalendar().setTime(userCalWrapper.getCalendar().getTime());

			// get the calendar with aDate and set it with new user time
			aDate.setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
		} else {
			// this is a more tricky case, first convert to GMT
			// using the offset expression and then to the given time zone

			int[] offsetArray = getOffsetFromGMT();
			// Subtracting the signed offset turns the user's wall time into GMT wall time, e.g.
			// 10:00 at +05:30 becomes 04:30.
			YFCDateUtils.addHours(aDate, -offsetArray[0]);
			YFCDateUtils.addMinutes(aDate, -offsetArray[1]);

			// store in GMT
            YFCCalendarWrapper gmtCalWrapper = YFCCalendarWrapper.newCalendar(TimeZone.getTimeZone("GMT"));
			gmtCalWrapper.setDateAsPerCalendarTimeZone(aDate);

			// now convert into the given time zone
            YFCCalendarWrapper myCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
			myCalWrapper.getCalendar().setTime(gmtCalWrapper.getCalendar().getTime());

			// get the calendar with aDate and set it with new user time
			aDate.setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());

		}
	}

	/**
	 * Adjust the timezones of date to get it in format with the Timezones.
	 *
	 * @param Tz TimeZone to be changed to.
	 */

	private void adjustDateToTimeZone(TimeZone Tz, YFCDate aDate, YFCDate oDate, boolean isFirstInvoke) {

		// On the first call the calendar holds the current instant, so the first offset estimate
		// reflects daylight saving now; the recursive call re-reads it at the shifted date.
		Calendar aCal = (Calendar) Calendar.getInstance(Tz).clone();

        if (!isFirstInvoke)
			aCal.setTime(aDate);

		double offset = (double) (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET))
				/ (double) (60 * 60 * 1000);

		int hour = (int) (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
		Double dbl = new Double((offset - hour) * 60.0);
		int min = dbl.intValue();

		int hrs = hour;
		int mins = min;

        /* for negative offsets the minutes come out negative; make them positive */
		min = (hour > 0) ? min : (-1 * min);
		formatHourMin(hour, min);

        if (timeZoneStr == null) {
			throw new YFCException("YFC0004");
        }

		String sign = timeZoneStr.substring(0, 1);
		int iSign = 1;
        if (!"Z".equals(sign)) {
            if ("+".equals(sign) || "-".equals(sign)) {
                if ("-".equals(sign))
                    iSign = -1;
                else
                    iSign = 1;
                String sHours = timeZoneStr.substring(1, 3);
                try {
                    int hr = Integer.valueOf(sHours).intValue();
                    // The result is the user offset minus the target zone's offset; it is negated
                    // below before being applied.
                    hrs = iSign * hr - hrs;
                } catch (NumberFormatException ex) {
                    YFCException yex = new YFCException("YFC0004");
                    yex.setAttribute("Invalid Zone Hour", sHours);
                    throw ex;
                }
                if (timeZoneStr.length() <= 3) {
					mins = 0;
                } else {
                    String minutes = null;
					minutes = timeZoneStr.substring(4);
					try {
                        int mn = Integer.valueOf(minutes).intValue();
                        mins = iSign * mn - mins;
					} catch (NumberFormatException ex) {
						YFCException yex = new YFCException("YFC0004");
						yex.setAttribute("Invalid Zone minutes", minutes);
						throw ex;
					}
				}
            } else {
                YFCException ex = new YFCException("YFC0004");
                ex.setAttribute("Sign", sign);
                throw ex;
            }
        }
        // The second pass applies the corrected difference to the untouched oDate, not the already
        // shifted aDate, so the shift is not applied twice.
        if (!isFirstInvoke) {
			hrs *= -1;
			mins *= -1;

			YFCDateUtils.addHours(oDate, hrs);
			YFCDateUtils.addMinutes(oDate, mins);

			/* Copy the adjusted value to 'aDate' */
			aDate.setTime(oDate.getTime());
		} else {
			hrs *= -1;
			mins *= -1;
			/* Shift 'aDate' and recompute with the offset at the shifted date */
			YFCDateUtils.addHours(aDate, hrs);
			YFCDateUtils.addMinutes(aDate, mins);
			// Recurses exactly once because the nested call passes false.
			adjustDateToTimeZone(Tz, aDate, oDate, false);
		}

	}

	/**
	 * This will return boolean value indicating whether the params TimeZone is
	 * same as installation Timezone.
	 */
	public static boolean isInstallTimeZone(String timeZone) {

        TimeZone systz = YFCTimeZone.getTimeZone(YFCLocale.getSysYFCLocale());
        // A null name compares the JVM default zone with the system locale's zone.
        TimeZone tz = (timeZone == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);

        // check if timezone as they have behave as in same place
        if (tz.hasSameRules(systz)) {
			return true;
        }
        // check if timezone IDs are same
		return YFCCommon.equals(timeZone, YFCTimeZone.getInstallTimeZoneString());
	}

	/**
	 * Returns the offset expression of the Installation TimeZone based on the
	 * current Daylight Saving time assignments.
	 */
	public static String getInstallTimeZoneString() {

		YFCTimeZone oInstallationTimeZone = getInstallYFCTimeZone();

		return (oInstallationTimeZone == null) ? null : oInstallationTimeZone.toString();

	}

	/**
	 * Creates a new YFCTimeZone Objects based on TimeZone of Installation and
	 * current Daylight Saving time assignments.
	 */
	public static YFCTimeZone initInstallationTimeZone() {

        // getInstallationCalendar never returns null here, since getTimeZone falls back to the JVM
        // default.
        Calendar aCal = YFCTimeZone.getInstallationCalendar();

        if (aCal == null) {
            return null;
        }

        YFCTimeZone installTimeZone = new YFCTimeZone();
        YFCTimeZone.updateYFCTimeZone(installTimeZone, aCal);
		return installTimeZone;

	}

	private void setHours(int hr) {
		hrs = hr;
	}

	private int getHours() {
		return this.hrs;
	}

	private int getMinutes() {
		return this.mins;
	}

	private void setMinutes(int mn) {
		mins = mn;
	}

	private void setTimeZoneStr(String s) {
		timeZoneStr = s;
	}

	private int getZoneHours() {

		// A new installation object is built on each call, so the installation offset reflects
		// daylight saving at the moment of the call.
		int installHours = getInstallYFCTimeZone().getHours();

        // For "Z" the user offset is 0, so the difference is the negated installation hours.
        if ("Z".equals(getZoneSign()))
			return -installHours;

		int hr = 0;
		String signStr = getZoneSign();
		String hour = timeZoneStr.substring(1, 3);
		try {
            int sign = "-".equals(signStr) ? -1 : 1;
			hr = Integer.valueOf(hour).intValue();
			hr = (sign * hr) - installHours;
		} catch (NumberFormatException ex) {
			YFCException yex = new YFCException("YFC0004");
			yex.setAttribute("Invalid Zone Hour", hour);
			throw ex;
		}

		return hr;
	}

	private int getZoneMinutes() {

		int installMin = getInstallYFCTimeZone().getMinutes();

        if ("Z".equals(getZoneSign()))
			return -installMin;

        // With no minute part the user minutes are 0, so the difference is the negated installation minutes.
        if (timeZoneStr.length() <= 3)
			return -installMin;

        String signStr = getZoneSign();
		String minutes = null;
		minutes = timeZoneStr.substring(4);
		int mn = 0;
		try {
            int sign = "-".equals(signStr) ? -1 : 1;
			mn = Integer.valueOf(minutes).intValue();
			mn = (sign * mn) - installMin;
		} catch (NumberFormatException ex) {
			YFCException yex = new YFCException("YFC0004");
			yex.setAttribute("Invalid Zone minutes", minutes);
			throw ex;
		}

		return mn;

	}

	private String getZoneSign() {
        if (timeZoneStr == null) {
			throw new YFCException("YFC0004");
		}
		// Only the first character is checked; anything other than Z, + or - is rejected with its
		// sign attached.
		String sign = timeZoneStr.substring(0, 1);
        if (!"Z".equals(sign) && !"+".equals(sign) && !"-".equals(sign)) {
			YFCException ex = new YFCException("YFC0004");
			ex.setAttribute("Sign", sign);
			throw ex;
		}
		return sign;
	}

	private static YFCTimeZone getInstallYFCTimeZone() {
		return YFCTimeZone.initInstallationTimeZone();
	}

    private static void updateYFCTimeZone(YFCTimeZone aTz, Calendar aCal)
    {
		double offset = (double) (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET))
				/ (double) (60 * 60 * 1000);
		int hour = (int) (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
		Double dbl = new Double((offset - hour) * 60.0);
		int min = dbl.intValue();
		// The signed values are kept for hrs and mins, while only the text form uses positive
		// minutes.
		int hrs = hour;
		int mins = min;

		min = (hour > 0) ? min : (-1 * min);
		String timeDiff;
        try {
			timeDiff = formatHourMin(hour, min);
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
        // A null locale, or no zone resolved from it, leads to the JVM default zone.
        if (aLocale != null)
            lTz = TimeZone.getTimeZone(aLocale.getTimezone());

        if (lTz == null)
            lTz = TimeZone.getDefault();
        return lTz;
    }


    @Override
    public String toString()
    {
        return timeZoneStr;
    }

	@SuppressWarnings("javadoc")
    public static YTimestamp getInstallTimestamp(YTimestamp aDate, String aTimezone) {
        if (aDate == null)
            return null;

        // The conversion works on oDt rather than on aDate, and the offset is taken at that date
        // so daylight saving matches it.
        YTimestamp oDt = YTimestamp.newTimestamp(aDate.getTime());
        YFCTimeZone oTz = new YFCTimeZone(TimeZone.getTimeZone(aTimezone), oDt);
        oTz.adjustFromTimeZone(oDt);
        return oDt;
    }

    @SuppressWarnings("javadoc")
    public static YTimestamp getTimeZoneTimestamp(YTimestamp aDate, String aTimezone) {
        if (aDate == null)
            return null;

        YTimestamp oDt = YTimestamp.newTimestamp(aDate.getTime());
        // The object is built for the default locale, so the date is treated as installation wall
        // time and shifted into aTimezone.
        YFCTimeZone oTz = new YFCTimeZone(com.pelmevel.yfc.util.YFCLocale.getDefaultLocale(), oDt);
        oTz.adjustToTimeZone(TimeZone.getTimeZone(aTimezone), oDt);
        return oDt;
    }

    
    public static void main(String[] args) {
        YTimestamp aTs = YTimestamp.newTimestamp();
        G11N.printString("resources/afc", "Calling YFCTimeZone.getTimeZoneTimestamp(aTs, \"America/Chicago\")");
        G11N.printString("resources/afc", "Converting Original aTs [{$1}] in " + "America/Chicago timezone to " + "Install Timezone...  [{2}]", new Object [] {aTs.getString(),
                getInstallTimestamp(aTs, "America/Chicago").getString()});
        System.out.println();
        G11N.printString("resources/afc", "Calling YFCTimeZone.getTimeZoneTimestamp(aTs, \"America/Chicago\")");
        G11N.printString("resources/afc", "Converting Original aTs [{$1}] in " + "America/Chicago timezone to " + "Install Timezone...  [{2}]", new Object [] {aTs.getString(),
                getInstallTimestamp(aTs, "America/Chicago").getString()});
    }

}
