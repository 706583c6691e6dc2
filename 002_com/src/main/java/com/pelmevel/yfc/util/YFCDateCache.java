package com.pelmevel.yfc.util;

import com.pelmevel.yfc.date.YDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out immutable dates for the day-by-day walks of a calendar: a date some days from another
 * one, or the date of a day key (the date's toString form, yyyyMMddHHmmss). Each distinct day is
 * made once and shared.
 */
public class YFCDateCache {
    /**
     * Never emptied. It grows by one entry for each distinct day key asked for.
     */
    private final Map dates = new HashMap();

    /**
     * The key is the shifted date's string form, so every offset landing on the same day returns
     * the same object. The inner call takes the same lock again, which Java allows.
     */
    public synchronized YDate getDate(YDate date, int offsetDays) {
        return getDate(YDate.newDate(date, offsetDays).toString());
    }

    public synchronized YDate getDate(String dayKey) {
        YDate date = (YDate) dates.get(dayKey);
        if (date == null) {
            date = YDate.newDate(dayKey);
            dates.put(dayKey, date);
        }
        return date;
    }
}
