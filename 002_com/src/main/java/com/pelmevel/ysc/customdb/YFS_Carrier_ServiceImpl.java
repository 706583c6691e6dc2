package com.pelmevel.ysc.customdb;

import com.pelmevel.shared.dbi.YFS_Calendar;
import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Carrier_Service_Dow;
import com.pelmevel.yfc.date.YDate;

import java.util.Iterator;

/**
 * @yfs.object name=YFS_Carrier_Service
 */
public class YFS_Carrier_ServiceImpl extends YFS_Carrier_Service {

	/**
	 * The carrier service table holds no calendar key, so there is no transit calendar to load.
	 */
	public YFS_Calendar getDynamicTransitCalendar() {
		return null;
	}

	/**
	 * The carrier service table holds no calendar key, so there is no delivery calendar to load.
	 */
	public YFS_Calendar getDynamicDeliveryCalendar() {
		return null;
	}

	/**
	 * Returns the first schedule whose effective from and to dates include the date; an empty
	 * bound is open. Null when no schedule applies.
	 */
	public YFS_Carrier_Service_Dow getCarrierServiceScheduleForDate(YDate inputDate) {
		Iterator i = getCarrier_Service_ScheduleList().iterator();
		while (i.hasNext()) {
			YFS_Carrier_Service_Dow schedule = (YFS_Carrier_Service_Dow) i.next();
			YDate from = schedule.getEffective_From_Date();
			YDate to = schedule.getEffective_To_Date();
			// Both bounds are inclusive: a schedule from 1 May to 31 May applies on 1 May and on
			// 31 May. Where schedules overlap, list order decides.
			if ((from == null || from.lte(inputDate)) && (to == null || to.gte(inputDate))) {
				return schedule;
			}
		}
		return null;
	}
}
