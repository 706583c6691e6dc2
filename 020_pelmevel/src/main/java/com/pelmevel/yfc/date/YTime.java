package com.pelmevel.yfc.date;

import com.obbenor.baseutil.HasGetString;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.pelmevel.yfc.util.YFCException;

/**
 * A time of day, bound to TIME columns as a java.sql.Time. As java.sql.Time asks, it sits on
 * 1970-01-01 (default zone), with whole seconds, so two times compare by their clock reading
 * whatever day they were taken from: a shift end read from the database and the time part of a
 * timestamp can be compared with before and after.
 */
public class YTime extends Time implements HasGetString {
	private static final String TIME_FORMAT = "HH:mm:ss";

	protected YTime(long aMillis) {
		super(timeOfDay(aMillis));
	}

	/**
	 * Keeps the clock reading in the default zone and moves it to 1970-01-01 with zero
	 * milliseconds: any day at 14:30:15.250 becomes 1970-01-01 14:30:15.000.
	 */
	private static long timeOfDay(long aMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(aMillis);
		cal.set(1970, Calendar.JANUARY, 1);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public static YTime newTime(long aMillis) {
		return new YTime(aMillis);
	}

	public static YTime newTime(Date aDate) {
		if (aDate == null)
			return null;
		return newTime(aDate.getTime());
	}

	public static YTime newMutableTime(Date aDate) {
		if (aDate == null)
			return null;
		return new YTime(aDate.getTime());
	}

	/**
	 * Parses "HH:mm:ss"; anything else throws YFCException YFC0004 as the other date types do.
	 */
	public static YTime getYTime(String aTimeStr) {
		SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT);
		// Strict parsing: "25:00:00" or "12:61:00" fails instead of rolling over.
		formatter.setLenient(false);
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		Date oDate = formatter.parse(aTimeStr, pos);
		if (oDate == null) {
			throw new YFCException("YFC0004");
		}
		return newTime(oDate.getTime());
	}

	public long getSecondsPastMidNight() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(this);
		// From the clock fields, in the range 0 to 86399: 14:30:15 gives 14*3600 + 30*60 + 15 =
		// 52215.
		return cal.get(Calendar.HOUR_OF_DAY) * 3600L + cal.get(Calendar.MINUTE) * 60L + cal.get(Calendar.SECOND);
	}

	/**
	 * Sets the time to 23:59:59.
	 */
	public void setEndOfDay() {
		setClock(23, 59, 59);
	}

	/**
	 * Sets the time to 00:00:00.
	 */
	public void removeTimeComponent() {
		setClock(0, 0, 0);
	}

	/**
	 * Only the clock fields change; the day stays as it is.
	 */
	private void setClock(int hours, int minutes, int seconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(this);
		cal.set(Calendar.HOUR_OF_DAY, hours);
		cal.set(Calendar.MINUTE, minutes);
		cal.set(Calendar.SECOND, seconds);
		setTime(cal.getTimeInMillis());
	}

	public YTimestamp getYTimestamp() {
		return YTimestamp.newTimestamp(getTime());
	}

	public YDate getYDate() {
		return YDate.newDate(getTime());
	}

	public String getString() {
		// A new formatter on each call, since SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat(TIME_FORMAT).format(this);
	}
}
