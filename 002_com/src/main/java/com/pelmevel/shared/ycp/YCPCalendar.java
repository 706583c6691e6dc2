package com.pelmevel.shared.ycp;

/**
 * The calendar details implementation that YCPFactory loads by name
 * (com.pelmevel.ycp.business.calendar.YCPCalendarDetails); no built caller asks it for anything yet.
 */
public interface YCPCalendar {
}
