package com.pelmevel.ycp.hm.ui.screens.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date arithmetic of the monitor's graphs (their x axis runs by the minute).
 */
public class YHMDateUtils {

    private static final long ONE_MINUTE = 60 * 1000L;

    /** The date the given number of milliseconds before the given date. */
    public static Date getPastDate(Date date, long millis) {
        return new Date(date.getTime() - millis);
    }

    /** Whole minutes from start to end. */
    public static long getIntervalInMinutes(Date start, Date end) {
        // Truncates toward zero: 90 seconds gives 1, and an end 90 seconds before the start gives
        // -1.
        return (end.getTime() - start.getTime()) / ONE_MINUTE;
    }

    /** The time of day of the date, hours and minutes. */
    public static String getTimeFromDate(Date date) {
        // A new format per call, as SimpleDateFormat is not thread-safe; the JVM's default time
        // zone applies.
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static Date incrementOneMinute(Date date) {
        return new Date(date.getTime() + ONE_MINUTE);
    }
}
