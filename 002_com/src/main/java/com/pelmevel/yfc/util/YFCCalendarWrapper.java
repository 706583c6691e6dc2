package com.pelmevel.yfc.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar in a given time zone that moves wall-clock times between that zone and the JVM's
 * default zone: a Date's clock reading (as the default zone shows it) is set as the same clock
 * reading in the calendar's zone, and the calendar's clock reading is given back as the instant
 * that shows that reading in the default zone.
 */
public class YFCCalendarWrapper {

    private static final int[] FIELDS = { Calendar.ERA, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

    private final Calendar calendar;

    private YFCCalendarWrapper(Calendar calendar) {
        this.calendar = calendar;
    }

    public static YFCCalendarWrapper newCalendar(TimeZone tz) {
        return new YFCCalendarWrapper(Calendar.getInstance(tz));
    }

    public static YFCCalendarWrapper newCalendar(TimeZone tz, Locale locale) {
        return new YFCCalendarWrapper(Calendar.getInstance(tz, locale));
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Sets the calendar to the clock reading that aDate shows in the default zone.
     */
    public void setDateAsPerCalendarTimeZone(Date aDate) {
        // A default-zone calendar, used only to read aDate's clock fields.
        Calendar local = Calendar.getInstance();
        local.setTime(aDate);
        copyFields(local, calendar);
    }

    /**
     * The instant whose clock reading in the default zone is the calendar's clock reading.
     */
    public long getTimeInMillisAsPerCalendarTimeZone() {
        Calendar local = Calendar.getInstance();
        copyFields(calendar, local);
        return local.getTimeInMillis();
    }

    /**
     * The clone keeps the source's calendar system. clear() makes the eight copied fields the only
     * input, with the target zone's offset and daylight rule applied. For example, 10:00 read in
     * the default zone becomes 10:00 in the calendar's zone. ERA is copied so years before year 1
     * keep their era.
     */
    private static void copyFields(Calendar from, Calendar to) {
        Calendar same = (Calendar) from.clone();
        same.setTimeZone(to.getTimeZone());
        same.clear();
        for (int field : FIELDS) {
            same.set(field, from.get(field));
        }
        to.setTimeInMillis(same.getTimeInMillis());
    }
}
