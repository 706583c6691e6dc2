/*
 * Declares the carrier service's abstract lookups for subclasses to implement: dynamic transit and
 * delivery calendars, and the day-of-week schedule for a given date.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Carrier_ServiceBase;
import com.pelmevel.yfc.date.YDate;

public abstract class YFS_Carrier_Service extends YFS_Carrier_ServiceBase {

    public abstract YFS_Calendar getDynamicTransitCalendar();
    public abstract YFS_Calendar getDynamicDeliveryCalendar();
    public abstract YFS_Carrier_Service_Dow getCarrierServiceScheduleForDate(YDate inputDate);
}
