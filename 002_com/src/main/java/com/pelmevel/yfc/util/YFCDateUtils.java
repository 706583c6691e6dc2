package com.pelmevel.yfc.util;

import com.ibm.icu.text.DateFormat;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic and comparisons. The add and strip methods change the date passed in (callers
 * pass mutable dates); the others leave their arguments alone. Differences are second minus
 * first, so diffInMinutes(10:00, 10:30) is 30.
 */
public class YFCDateUtils {

    /** The low end of the date range, 1900-01-01 00:00:00 in the default zone. */
    public static final Date LOW_TIME;

    static {
        // clear() zeroes the milliseconds. The default zone is read once, at class load, so
        // LOW_TIME does not follow later changes to it.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        LOW_TIME = new Date(cal.getTimeInMillis());
    }

    public static void addMinutes(Date aDate, int minutes) {
        add(aDate, Calendar.MINUTE, minutes);
    }

    public static void addHours(Date aDate, int hours) {
        add(aDate, Calendar.HOUR_OF_DAY, hours);
    }

    /**
     * The result is written back into the Date passed in, so every holder of that object sees the
     * change.
     */
    private static void add(Date aDate, int field, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(aDate);
        cal.add(field, amount);
        aDate.setTime(cal.getTimeInMillis());
    }

    /**
     * Clears the seconds and milliseconds.
     */
    public static void stripSeconds(Date aDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(aDate);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        aDate.setTime(cal.getTimeInMillis());
    }

    /**
     * A new date at the local midnight that begins aDate's day.
     */
    public static YFCDate stripTime(Date aDate) {
        return new YFCDate(aDate, true);
    }

    /**
     * A new timestamp at the start of aTs's hour.
     */
    public static YTimestamp getDateUptoBeginOfHour(YTimestamp aTs) {
        // The hour is that of the default zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(aTs);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return YTimestamp.newTimestamp(cal.getTimeInMillis());
    }

    /**
     * Whole minutes from first to second; negative when second is earlier.
     */
    public static long diffInMinutes(Date first, Date second) {
        // Integer division truncates toward zero. 10:00 to 10:30:59 gives 30, and 90 seconds
        // backwards gives -1.
        return (second.getTime() - first.getTime()) / 60000L;
    }

    /**
     * Days from first to second, rounded, as YFCDate.diffDays counts them.
     */
    public static int diffDays(YFCDate first, YFCDate second) {
        return first.diffDays(second);
    }

    public static YFCDate getNewDate(YFCDate aDate, int aDays) {
        return aDate.getNewDate(aDays);
    }

    /**
     * A new date aSeconds after aDate.
     */
    public static YFCDate incrementSeconds(YFCDate aDate, long aSeconds) {
        // For example, 90 seconds adds 90000 ms.
        return new YFCDate(aDate.getTime() + aSeconds * 1000L);
    }

    /**
     * A new date aSeconds (fractions to the millisecond) after aDate.
     */
    public static YFCDate incrementSeconds(YFCDate aDate, double aSeconds) {
        // Rounded to the nearest millisecond. 2.5 gives 2500 ms, while 0.0004 gives 0, leaving the
        // date unchanged.
        return new YFCDate(aDate.getTime() + Math.round(aSeconds * 1000d));
    }

    /**
     * Now, as a timestamp, or as today's date when the time is not wanted.
     */
    public static YFCDate getCurrentDate(boolean withTime) {
        if (withTime) {
            return YTimestamp.newTimestamp();
        }
        return YDate.newDate();
    }

    /**
     * True for a missing date or one not after LOW_TIME.
     */
    public static boolean isLowDate(Date aDate) {
        // A date exactly at LOW_TIME counts as low.
        return aDate == null || !aDate.after(LOW_TIME);
    }

    public static boolean LT(YFCDate first, YFCDate second, boolean ignoreTime) {
        return first.lt(second, ignoreTime);
    }

    public static boolean LTE(YFCDate first, YFCDate second, boolean ignoreTime) {
        return first.lte(second, ignoreTime);
    }

    public static boolean GTE(YFCDate first, YFCDate second, boolean ignoreTime) {
        return first.gte(second, ignoreTime);
    }

    public static boolean GT(YFCDate first, YFCDate second, boolean ignoreTime) {
        return first.gt(second, ignoreTime);
    }

    public static String format(DateFormat format, Date aDate) {
        return format.format(aDate);
    }
}
