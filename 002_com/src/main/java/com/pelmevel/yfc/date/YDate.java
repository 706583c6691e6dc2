/*
 * Wraps a millisecond instant as a date value. Static factories choose a mutable or an immutable
 * implementation, string parsing truncates the result to midnight, and formatting goes through a
 * shared format cache. Day arithmetic in the factories and in changeDate runs through an ICU
 * Calendar in the default time zone, so an offset moves the calendar date instead of adding a
 * fixed number of milliseconds. Equality and hashing use only getTime, so two YDate instances at
 * the same instant are equal whether they are mutable or not. The high, low and null sentinel
 * dates are shared immutable instances.
 */
package com.pelmevel.yfc.date;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.DateFormatCache;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.sql.Date;
import java.text.ParsePosition;
import java.util.Locale;

public class YDate extends YFCDate implements HasGetString {
	private static String OLD_SMALL_XML_DATE_FORMAT = "yyyyMMdd";
	
	public boolean isMutable() {
		return false;
	}
	
	public static YDate newMutableDate() {
		return newMutableDate(System.currentTimeMillis());
	}

	public static YDate newDate() {
		return newDate(System.currentTimeMillis());
	}

	/**
	 * Always builds a new mutable instance, even for a zero offset; a null date is offset from the
	 * current time.
	 */
	public static YDate newMutableDate(YDate date, int offsetDays) {
		long offset = 0;
		if(date == null) {
			offset = offsetlong(newDate(), offsetDays);
		} else {
			offset = offsetlong(date, offsetDays);
		}
		return newMutableDate(offset);
	}

	public static YDate newDate(YDate date, int offsetDays) {
		long offset = 0;
		// Returns the argument itself when no shift is needed and it is already immutable, so no
		// copy is made. A null date falls back to the current time, so newDate(null, -1) gives
		// this moment one day earlier.
		if(offsetDays == 0 && date != null && date instanceof YDateImmutableImpl) 
			return date;
		if(date == null) {
			offset = offsetlong(newDate(), offsetDays);
		} else {
			offset = offsetlong(date, offsetDays);
		}
		return newDate(offset);
	}

	public static YDate newMutableDate(long offset) { return new YDateMutableImpl(offset);	}

	public static YDate newDate(long offset) { return new YDateImmutableImpl(offset); }

	public static YDate newMutableDate(String dateStr) { return new YDateMutableImpl(dateStr); }

	public static YDate newDate(String dateStr) { return new YDateImmutableImpl(dateStr); }

	/**
	 * A null java.sql.Date yields null rather than an exception.
	 */
	public static YDate newDate(Date oDate) {
		if(oDate == null) return null;
		return newDate(oDate.getTime());
	}

	public static YDate newMutableDate(Date oDate) {
		if(oDate == null) return null;
		return newMutableDate(oDate.getTime());
	}

	public static YDate getHighDate() {	return _highDate; }

	public static YDate getLowDate() {	return _lowDate; }

	public static YDate getNullDate() {	return _nullDate; }

	/**
	 * Both comparisons are inclusive: equal millisecond values satisfy lte and gte.
	 */
	public boolean lte(YDate d) { if(before(d) || equals(d)) return true; else return false; }

	public boolean gte(YDate d) { if(after(d) || equals(d)) return true; else return false; }

	protected YDate() { this(System.currentTimeMillis()); }

	protected YDate(java.util.Date aDate) { this(aDate.getTime()); }

	protected YDate(long aMillis) { super(aMillis, true); }
	
	protected YDate(String sDateStr) { this(sDateStr,(String)null); setBeginOfDay(); }

	protected YDate(String sDateStr, String format) {
		this();
		updateDate(sDateStr, format, null);
	}

	private static long offsetlong(YDate date, int offsetDays) {
		Calendar oCal = Calendar.getInstance();
		oCal.setTime(date);
		// Adding to DAY_OF_YEAR carries into the adjacent year, so adding 1 to the last day of a
		// year gives the first day of the next.
		oCal.add(Calendar.DAY_OF_YEAR, offsetDays);
		return oCal.getTime().getTime();
	}

	private void updateDate( String aStrDate, String inFormat, ULocale lcl ) {
		// With no explicit format, a hyphen selects SMALL_XML_DATE_FORMAT, and eight bare digits
		// with no hyphen select OLD_SMALL_XML_DATE_FORMAT.
		if(inFormat == null) {
			inFormat = SMALL_XML_DATE_FORMAT;
			if(aStrDate.indexOf("-") == -1)
				inFormat = OLD_SMALL_XML_DATE_FORMAT;
		}
		java.util.Date oDate = DateFormatCache.parse(inFormat, lcl, aStrDate, new ParsePosition(0));
		// A parse failure is reported as YFCException code YFC0004 instead of leaving the instance
		// at its prior time.
		if (oDate == null) {
			throw new YFCException("YFC0004");
		} else {
			setTime(getMillisWithoutTime(oDate));
		}
	}

	/**
	 * Zeroes every field below the day in the default time zone, so a parsed value at 13:45:10.500
	 * becomes 00:00:00.000 on the same day.
	 */
	private long getMillisWithoutTime( java.util.Date aDate ) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(aDate);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return calendar.getTime().getTime();
	}

	public String getString() {
		// In BC mode the output carries a time part after the T separator; otherwise only the date
		// is written.
		if(YFCDate.isBCMode()) {
			return getString("yyyyMMdd\'T\'HH:mm:ss", (ULocale) null);
		} else {
			return getString(SMALL_XML_DATE_FORMAT, (ULocale) null);
		}
	}

	public String getString( String format ) {
	   return getString(format, (ULocale) null);
	}

	public String getString( String aOutFormat, ULocale aLcl ) {
		// A bad pattern surfaces from the cache as IllegalArgumentException and is rethrown as
		// YFCException carrying the pattern.
		try {
			return DateFormatCache.format(aOutFormat, aLcl, false, this);
		} catch (IllegalArgumentException ex) {
			throw new YFCException("YFC0004", aOutFormat);
		}
	}

	public String getString( String aOutFormat, Locale aLcl ) {
		return getString(aOutFormat, ULocale.forLocale(aLcl));
	}

	public boolean equals(YDate other) {
		return (other == null) ? false : (this.getTime() == other.getTime());
	}

	/**
	 * Arguments that are not YDate fall back to the inherited comparison.
	 */
	public boolean equals(Object other) {
		if (other instanceof YDate) {
			return equals((YDate)other);
		} else {
			return super.equals(other);
		}
	}

	@Override
	public 	void changeDate(int aDays) { 
		Calendar calendar = Calendar.getInstance();
		java.util.Date dt = calendar.getTime();
		calendar.setTime(this);
		calendar.add(Calendar.DAY_OF_YEAR, aDays);
		setTime(calendar.getTime().getTime());
		calendar.setTime(dt);
	}

	public int hashCode() {
		// Folds the 64-bit millisecond value into 32 bits by XORing its high and low halves, which
		// keeps it consistent with equals comparing getTime.
		return (int) (getTime() ^ (getTime() >>> 32));
	}

	public YDate(boolean ignoreTime) {
		super(ignoreTime);
	}

	public YDate(String aStrDate, YFCLocale aLocale) {
		super(aStrDate, aLocale);
	}

	public YDate(String aStrDate, YFCLocale aLocale, boolean ignoreTime) {
		super(aStrDate, aLocale, ignoreTime);
	}

	public YDate(String aStrDate, String inFormat, boolean ignoreTime) {
		super(aStrDate, inFormat, ignoreTime);
	}

	public YDate(long aMillis, boolean ignoreTime) {
		super(aMillis, ignoreTime);
	}

	public YDate(Date aDate, boolean ignoreTime) {
		super(aDate, ignoreTime);
	}

	/**
	 * Static fields initialize in textual order, so this pattern is assigned before the sentinel
	 * dates below are built from strings.
	 */
	private static String SMALL_XML_DATE_FORMAT = "yyyy-MM-dd";
	private static YDate _highDate = new YDateImmutableImpl("2500-01-01");
	private static YDate _lowDate = new YDateImmutableImpl(YFCDateUtils.LOW_TIME.getTime());
	private static YDate _nullDate = new YDateImmutableImpl("2400-01-01");
}
