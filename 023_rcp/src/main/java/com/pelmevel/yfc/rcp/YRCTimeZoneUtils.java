package com.pelmevel.yfc.rcp;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds a zone offset as a string like "+05:30" plus signed hour and minute parts; a single static
 * instance holds the install zone, created lazily on first use.
 */
class YRCTimeZoneUtils {

	private static YRCTimeZoneUtils installTimeZone = null;
	private String timeZoneStr = null;
	private int hrs = 0;
	private int mins = 0;

	protected YRCTimeZoneUtils() {
	}

	/**
	 * Construct a TimeZone object with the zone String
	 * 
	 * @param tz
	 */
	public YRCTimeZoneUtils(String tz) {
		timeZoneStr = tz;
	}

	/**
	 * Construct an TimeZone object using aTz
	 * 
	 * @param aTz
	 */
	public YRCTimeZoneUtils(java.util.TimeZone aTz) {
		// Offset is taken from the calendar's current instant, so DST in effect now is baked in,
		// not DST at the date later adjusted.
		updateYRCTimeZone(this, Calendar.getInstance(aTz));
	}

	/**
	 * Construct an TimeZone object using aTz, with the offset in effect at aDate
	 * 
	 * @param aTz
	 * @param aDate
	 */
	public YRCTimeZoneUtils(java.util.TimeZone aTz, Date aDate) {
		Calendar aCal = Calendar.getInstance(aTz);
		aCal.setTime(aDate);
		updateYRCTimeZone(this, aCal);
	}

	public YRCTimeZoneUtils(YRCUserLocale aLcl) {
		java.util.TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
		updateYRCTimeZone(this, Calendar.getInstance(tz));
	}

	/**
	 * <p>
	 * Adjusts the date aDate from this time zone to the install time zone.
	 * </p>
	 * 
	 * @param aDate
	 *           is an Timestamp in this time zone.
	 */
	public void adjustFromTimeZone(java.util.Date aDate) {

		// Only the hour part goes through addHours; the minute call casts to Timestamp, so passing
		// a plain Date fails with ClassCastException.
		int hours = getZoneHours(true);
		int minutes = getZoneMinutes(true);
		YRCDateTimeUtils.addHours(aDate, (-1 * hours));
		YRCDateTimeUtils.addMinutes((java.sql.Timestamp) aDate, (-1 * minutes));

	}

	/**
	 * <p>
	 * Adjusts the date aDate to this time zone.
	 * </p>
	 * 
	 * @param aDate
	 *           is an Timestamp to be adjusted.
	 */
	public void adjustToTimeZone(Date aDate) {

		// Same hour-then-minute order as adjustFromTimeZone, with the signs reversed; the argument
		// must also be a Timestamp.
		int hours = getZoneHours(false);
		int minutes = getZoneMinutes(false);
		YRCDateTimeUtils.addHours(aDate, hours);
		YRCDateTimeUtils.addMinutes((java.sql.Timestamp) aDate, minutes);

	}

	/**
	 * Get the install Time Zone's String.
	 * 
	 * @return the Install Time Zone's String.
	 */
	public static String getInstallTimeZoneString() {
		return installTimeZone == null ? null : installTimeZone.toString();
	}

	/**
	 * Initialize the installation Time Zone.
	 * 
	 * @param isInstall
	 *           if true the install Time Zone is taken from the system locale,
	 *           otherwise from the user locale.
	 * @return the installation Time Zone.
	 */

	public static YRCTimeZoneUtils initInstallationTimeZone(boolean isInstall) {
		// Returns null and leaves any existing install zone untouched if no calendar is available.
		Calendar aCal = getInstallationCalendar(isInstall);
		if (aCal == null) {
			return null;
		}
		installTimeZone = new YRCTimeZoneUtils();
		YRCTimeZoneUtils.updateYRCTimeZone(installTimeZone, aCal);
		return installTimeZone;
	}

	/**
	 * Set hours in the Zone
	 * 
	 * @param hr
	 */
	private void setHours(int hr) {
		hrs = hr;
	}

	/**
	 * Get Hours in the Zone.
	 * 
	 * @return hours in the Timezone.
	 */
	private int getHours() {
		return hrs;
	}

	/**
	 * Get Minutes in the Zone.
	 * 
	 * @return minutes in the Timezone.
	 */
	private int getMinutes() {
		return mins;
	}

	/**
	 * Set minutes in the Zone.
	 * 
	 * @param mn
	 */
	private void setMinutes(int mn) {
		mins = mn;
	}

	/**
	 * Set the zone string
	 * 
	 * @param s
	 */
	private void setTimeZoneStr(String s) {
		timeZoneStr = s;
	}

	/**
	 * Get the hours difference between install time zone and this TimeZone
	 * object.
	 * 
	 * @param isInstall
	 * @return hours difference between install time zone and this TimeZone
	 *         object.
	 */
	private int getZoneHours(boolean isInstall) {

		// Looking up the install zone may initialize it here, so the first caller's isInstall flag
		// decides which locale the install zone comes from.
		int installHours = getInstallYFCTimeZone(isInstall).getHours();
		// For a "Z" zone the user offset is 0, so the install hours are negated.
		if ("Z".equals(getZoneSign()))
			return -installHours;
		String signStr = getZoneSign();
		// Assumes the form sign plus two hour digits, e.g. "+05:30" gives "05"; a null or invalid
		// sign reaches here and is treated as positive.
		String hour = timeZoneStr.substring(1, 3);
		try {
			int sign = "-".equals(signStr) ? -1 : 1;
			int hr = Integer.valueOf(hour).intValue();
			return sign * hr - installHours;
		} catch (NumberFormatException ex) {
			throw ex;
		}
	}

	/**
	 * Get the minutes difference between install time zone and this TimeZone
	 * object.
	 * 
	 * @param isInstall
	 * @return the minutes difference between install time zone and this TimeZone
	 *         object.
	 */
	private int getZoneMinutes(boolean isInstall) {

		int installMin = getInstallYFCTimeZone(isInstall).getMinutes();
		if ("Z".equals(getZoneSign())) {
			return -installMin;
		} else {
			// A string with no minutes part, e.g. "+05", counts as zero minutes.
			if (timeZoneStr.length() <= 3)
				return -installMin;
			String signStr = getZoneSign();
			String minutes = null;
			{
				// Reads from index 4, skipping the colon; "+05:30" gives "30", with the same sign
				// applied as the hours.
				minutes = timeZoneStr.substring(4);
			}
			try {
				int val = "-".equals(signStr) ? -1 : 1;
				int mn = Integer.valueOf(minutes).intValue();
				return val * mn - installMin;
			} catch (NumberFormatException ex) {
				throw ex;
			}
		}
	}

	/**
	 * Get the zone sign.
	 * 
	 * @return the zone sign.
	 */
	private String getZoneSign() {
		if (timeZoneStr == null) {
			YRCPlatformUI.trace(new Exception("Time zone string is null."));
			return null;
		}
		// A null timeZoneStr is traced and yields null, but callers go on to substring it and will
		// throw.
		String sign = timeZoneStr.substring(0, 1);
		if (!("Z".equals(sign) || "+".equals(sign) || "-".equals(sign))) {
			YRCPlatformUI.trace(new Exception("Unable to determine zone sign."));
			return null;
		}
		return sign;
	}

	/**
	 * Get the install time zone, initializing it from the system or user
	 * locale if not yet set.
	 * 
	 * @param isInstall
	 *           flag tells what time zone to get.
	 * @return YFCTimeZone.
	 */
	private static YRCTimeZoneUtils getInstallYFCTimeZone(boolean isInstall) {
		if (installTimeZone == null) {
			return initInstallationTimeZone(isInstall);
		}
		return installTimeZone;
	}

	/**
	 * Update the YFCTime Zone fields based on the Calendar aCal.
	 * 
	 * @param aTz
	 *           Object of YFCTimeZone.
	 * @param aCal
	 *           Calendar to be used to initial TimeZone object.
	 */
	private static void updateYRCTimeZone(YRCTimeZoneUtils aTz, Calendar aCal) {

		String timeDiff = "";// Time Zone String;
		// Total offset including DST, e.g. 19800000 ms gives 5.5 hours.
		double offset = (double) (aCal.get(Calendar.ZONE_OFFSET) + aCal
				.get(Calendar.DST_OFFSET))
				/ (3600 * 1000);// Total offset in hours.
		// Integer division truncates toward zero, so -5.5 hours gives hour -5, with the fraction
		// left for minutes.
		int hour = (aCal.get(Calendar.ZONE_OFFSET) + aCal
				.get(Calendar.DST_OFFSET))
				/ (3600 * 1000);// Hours in offset.
		Double dbl = new Double(60 * (offset - hour));
		// For 5.5 hours min is 30; for -5.5 hours min is -30.
		int min = dbl.intValue();// Minute in offset;
		int hrs = hour;
		// Stored minutes carry the offset's sign: +05:30 gives 30, -05:30 gives -30.
		int mins = min;
		String sHour = null;
		String sMin = null;
		// Negative hours need no sign here because DecimalFormat prints the minus itself.
		timeDiff = hour >= 0 ? "+" : "";
		try {
			DecimalFormat dcf = new DecimalFormat();

			dcf.setMinimumIntegerDigits(2);
			sHour = dcf.format(hour);

			dcf.setMinimumIntegerDigits(2);
			sMin = dcf.format(Math.abs(min));

			timeDiff += sHour + ":" + sMin;
			aTz.setTimeZoneStr(timeDiff);
			aTz.setHours(hrs);
			aTz.setMinutes(mins);
		} catch (Exception ex) {
		}
	}

	/**
	 * @param isInstall
	 *           flag tells what time zone to get.
	 * @return a Calendar in the system locale's time zone if isInstall is true,
	 *         otherwise in the user locale's time zone.
	 */
	private static Calendar getInstallationCalendar(boolean isInstall) {
		YRCLocale asysLcl;
		if (!isInstall) {
			asysLcl = YRCPlatformUI.getYRCUserLocale();
		}
		else {
			asysLcl = YRCPlatformUI.getSystemLocale();
		}
		TimeZone lTz = getTimeZone(asysLcl);
		return Calendar.getInstance(lTz);
	}

	/**
	 * @param aLocale
	 * @return the time zone of aLocale
	 */
	private static TimeZone getTimeZone(YRCLocale aLocale) {
		TimeZone lTz = null;
		if (aLocale != null) {
			// TimeZone.getTimeZone returns GMT for an unknown ID rather than null, so the default
			// zone is used only when aLocale is null.
			lTz = TimeZone.getTimeZone(aLocale.getTimezone());
		}
		if (lTz == null) {
			lTz = TimeZone.getDefault();
		}
		return lTz;
	}

	@Override
	public String toString() {
		return timeZoneStr;
	}

	/**
	 * Get the Timestamp in the Install timezone from the date in the given time
	 * zone.
	 * 
	 * @param aDate
	 *           in the given timezone
	 * @param aTimezone
	 *           of aDate
	 * 
	 * @return an Timestamp in install timezone for aDate.
	 */
	public static Timestamp getInstallTimestamp(Timestamp aDate, String aTimezone) {
		if (aDate == null)
			return null;
		if (aTimezone == null)
			aTimezone = YRCPlatformUI.getSystemLocale().getTimezone();
		java.sql.Timestamp oDt = new java.sql.Timestamp(aDate.getTime());
		YRCTimeZoneUtils oTz = new YRCTimeZoneUtils(java.util.TimeZone
				.getTimeZone(aTimezone), oDt);

		oTz.adjustFromTimeZone(oDt);
		return oDt;
	}

	/**
	 * Get the Timestamp in the Install timezone from the date in the given time
	 * zone.
	 * 
	 * @param date
	 *           in the given timezone
	 * @param aTimezone
	 *           of aDate
	 * @return an Timestamp in install timezone for aDate.
	 */
	public static Timestamp getInstallTimestamp(String date, String aTimezone) {
		if (date == null)
			return null;
		if (aTimezone == null)
			aTimezone = YRCPlatformUI.getSystemLocale().getTimezone();
		Timestamp aDate = null;
		try {
			// If parsing fails the error is only traced and aDate stays null, so the next line
			// throws NullPointerException.
			aDate = YRCDateTimeUtils.getTimestamp(date);
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
		}

		// Works on a copy so the caller's timestamp is left unchanged.
		java.sql.Timestamp oDt = new java.sql.Timestamp(aDate.getTime());
		YRCTimeZoneUtils oTz = new YRCTimeZoneUtils(java.util.TimeZone
				.getTimeZone(aTimezone), oDt);
		oTz.adjustFromTimeZone(oDt);
		return oDt;
	}

	/**
	 * Get the Timestamp in the current timezone from the date in install time zone.
	 * 
	 * @param aDate
	 *           in install timezone
	 * 
	 * @param aTimezone
	 *           of aDate
	 * @return an Timestamp in current timezone for aDate
	 */
	public static Timestamp getTimeZoneTimestamp(Timestamp aDate,
			String aTimezone) {
		if (aDate == null)
			return null;
		// A null zone falls back to the user locale here, while getInstallTimestamp falls back to
		// the system locale.
		if (aTimezone == null)
			aTimezone = YRCPlatformUI.getYRCUserLocale().getTimezone();

		java.sql.Timestamp oDt = new java.sql.Timestamp(aDate.getTime());
		YRCTimeZoneUtils oTz = new YRCTimeZoneUtils(java.util.TimeZone
				.getTimeZone(aTimezone), oDt);
		oTz.adjustToTimeZone(oDt);
		return oDt;
	}

	/**
	 * Get the Timestamp in the current timezone from the date in install time zone.
	 * 
	 * @param date
	 *           in install timezone
	 * 
	 * @param aTimezone
	 *           of aDate
	 * @return an Timestamp in current timezone for aDate
	 */
	public static Timestamp getTimeZoneTimestamp(String date, String aTimezone) {
		if (date == null)
			return null;
		if (aTimezone == null)
			aTimezone = YRCPlatformUI.getYRCUserLocale().getTimezone();

		java.sql.Timestamp aDate = null;
		try {
			aDate = YRCDateTimeUtils.getTimestamp(date);
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
		}
		java.sql.Timestamp oDt = new java.sql.Timestamp(aDate.getTime());
		YRCTimeZoneUtils oTz = new YRCTimeZoneUtils(java.util.TimeZone
				.getTimeZone(aTimezone), oDt);
		oTz.adjustToTimeZone(oDt);
		return oDt;
	}

	/**
	 * for testing only
	 *
	 */
	public static void main(String[] args) {
		// The "+05:30" suffix is part of the string given to the parser; this method does not use
		// it as the zone.
		String aTs = "2006-01-24T16:20:00+05:30";

		System.out
				.println("Calling YFCTimeZone.getTimeZoneTimestamp(aTs, \"America/Chicago\");");
		System.out
				.println("Converting Original aTs ["
						+ aTs
						+ "] in Install timezone to America/Chicago...  ["
						+ YRCTimeZoneUtils.getTimeZoneTimestamp(aTs,
								"America/Chicago") + "]");

		System.out.println();

		System.out
				.println("Calling YFCTimeZone.getInstallTimestamp(aTs,\"America/Chicago\");");
		System.out
				.println("Converting Original aTs ["
						+ aTs
						+ "] in America/Chicago timezone to Install Timezone...  ["
						+ YRCTimeZoneUtils.getInstallTimestamp(aTs, "America/Chicago") + "]");
	}
}
