package com.pelmevel.ycp.common;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;

/**
 * The day grid of a month for the console's monthly calendar: one row per weekday (Sunday
 * first), one column per week of the month as the locale starts its weeks; a cell holds the day
 * of the month, or 0 where the week has no day of that month.
 */
public class YCPCalendarUtil {

    /** month counts from 0. */
    public int[][] createCalendar(int year, int month, ULocale locale) {
        Calendar cal = Calendar.getInstance(locale);
        // Cleared so that no time or other fields of the current moment remain.
        cal.clear();
        // With one minimal day, the week holding the 1st is week 1, so column 0 is always the
        // first week.
        cal.setMinimalDaysInFirstWeek(1);
        cal.set(year, month, 1);
        int weeks = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Cells default to 0, which marks days outside the month.
        int[][] grid = new int[7][weeks];
        for (int day = 1; day <= days; day++) {
            cal.set(Calendar.DAY_OF_MONTH, day);
            // Sunday is row 0 and Saturday row 6. With a Sunday-first locale and a month starting
            // on Saturday, day 1 is at row 6 column 0 and day 2 at row 0 column 1.
            grid[cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY][cal.get(Calendar.WEEK_OF_MONTH) - 1] = day;
        }
        return grid;
    }
}
