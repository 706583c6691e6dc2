/*
 * Checks that getCarrierServiceScheduleForDate returns the added schedule whose effective period
 * contains the date, counting both ends as inside.
 */
package com.pelmevel.ysc.customdb;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Carrier_Service_Dow;
import com.pelmevel.yfc.date.YDate;

import org.junit.jupiter.api.Test;

class YFS_Carrier_ServiceImplTest {

	private static YDate date(String s) {
		return new YDate(s, "yyyy-MM-dd", true);
	}

	private static YFS_Carrier_Service_Dow schedule(String from, String to) {
		YFS_Carrier_Service_Dow dow = YFS_Carrier_Service_Dow.newInstance();
		// A null bound leaves that side of the period open.
		dow.setEffective_From_Date(from == null ? null : date(from));
		dow.setEffective_To_Date(to == null ? null : date(to));
		return dow;
	}

	@Test
	void scheduleForDateIsTheOneWhosePeriodHoldsIt() {
		YFS_Carrier_Service service = YFS_Carrier_Service.newInstance();
		YFS_Carrier_Service_Dow winter = schedule("2026-01-01", "2026-03-31");
		YFS_Carrier_Service_Dow fromApril = schedule("2026-04-01", null);
		service.addCarrier_Service_Schedule(winter);
		service.addCarrier_Service_Schedule(fromApril);

		// The to date counts as inside, so 31 March belongs to the winter schedule.
		assertSame(winter, service.getCarrierServiceScheduleForDate(date("2026-03-31")));
		// The from date counts as inside too.
		assertSame(fromApril, service.getCarrierServiceScheduleForDate(date("2026-04-01")));
		// With no to date, the April schedule covers every later date.
		assertSame(fromApril, service.getCarrierServiceScheduleForDate(date("2030-12-24")));
		// A date before every period matches no schedule.
		assertNull(service.getCarrierServiceScheduleForDate(date("2025-12-31")));
	}
}
