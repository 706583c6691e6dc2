/*
 * The tests build a shift effective period from shifts marked valid only on Mondays and Fridays.
 * They ask it for working days and for next, previous and last working times on a given day, both
 * with and without a shift that runs past midnight.
 */
package com.pelmevel.shared.dbi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.customdb.YFS_Calendar_ShiftImpl;
import com.pelmevel.ycp.customdb.YFS_Calendar_Shift_Eff_PerdImpl;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class CalendarShiftRulesTest {

	/**
	 * Only Monday and Friday get the validity flag, which is why the Sunday checks below find no
	 * working time.
	 */
	private static YFS_Calendar_Shift shift(String start, String end, String weekdaysValid) {
		YFS_Calendar_Shift shift = new YFS_Calendar_ShiftImpl();
		shift.setShift_Start_Time(YTime.getYTime(start));
		shift.setShift_End_Time(YTime.getYTime(end));
		shift.setMonday_Valid(weekdaysValid);
		shift.setFriday_Valid(weekdaysValid);
		return shift;
	}

	@Test
	void aPeriodWorksItsShiftsOnTheirWeekdaysOnly() {
		YFS_Calendar_Shift_Eff_Perd period = new YFS_Calendar_Shift_Eff_PerdImpl();
		period.setShiftList(Arrays.asList(shift("08:00:00", "12:00:00", "Y"), shift("13:00:00", "17:00:00", "Y")));
		YDate monday = YDate.newDate("20261214000000");
		YDate sunday = YDate.newDate("20261213000000");

		assertTrue(period.isWorkingDay(monday));
		assertFalse(period.isWorkingDay(sunday));
		// In the lunch break the next working moment is the afternoon shift's start, or its end.
		assertEquals("13:00:00", period.getNextWorkingTime(monday, YTime.getYTime("12:30:00"), false).getString());
		assertEquals("17:00:00", period.getNextWorkingTime(monday, YTime.getYTime("12:30:00"), true).getString());
		// 09:15 lies inside the morning shift, so it is itself the next working time.
		assertEquals("09:15:00", period.getNextWorkingTime(monday, YTime.getYTime("09:15:00"), false).getString());
		// After the last shift ends at 17:00, the day has no next working time left.
		assertNull(period.getNextWorkingTime(monday, YTime.getYTime("17:30:00"), false));
		assertNull(period.getNextWorkingTime(sunday, null, false));
		assertEquals("17:00:00", period.getLastWorkingTime(monday).getString());
	}

	@Test
	void aCrossOverShiftWorksIntoTheNextDay() {
		YFS_Calendar_Shift_Eff_Perd period = new YFS_Calendar_Shift_Eff_PerdImpl();
		period.setShiftList(Arrays.asList(shift("08:00:00", "12:00:00", "Y"), shift("22:00:00", "06:00:00", "Y")));
		YDate monday = YDate.newDate("20261214000000");

		// Looking back from Tuesday 04:00, Monday's night shift is still working then; the end of
		// that shift is Tuesday 06:00.
		assertEquals("20261215040000", period.getPrevWorkingTime(monday, YTime.getYTime("04:00:00"), true, false).toString());
		assertEquals("20261215060000", period.getPrevWorkingTime(monday, YTime.getYTime("04:00:00"), true, true).toString());
		// From Monday 21:00 back, the morning shift's end is the last working time.
		assertEquals("20261214120000", period.getPrevWorkingTime(monday, YTime.getYTime("21:00:00"), false, false).toString());
		// At Monday 07:00 neither Monday shift has started yet and Sunday has no valid shift, so
		// there is no previous working time.
		assertNull(period.getPrevWorkingTime(monday, YTime.getYTime("07:00:00"), false, false));
		// The last working time is the night shift's 06:00 end, which falls on the next day, not
		// the morning shift's 12:00.
		assertEquals("06:00:00", period.getLastWorkingTime(monday).getString());
		// One second past the morning shift's end, the next working time is the night shift's
		// start at 22:00.
		assertEquals("22:00:00", period.getNextWorkingTime(monday, YTime.getYTime("12:00:01"), false).getString());
	}

	@Test
	void aCrossOverShiftEndsAfterAnyTimeOfItsStartDay() {
		// The crossover shift's 06:00 end falls on the next day, so it counts as at or after 23:00
		// on the start day, although 06:00 is earlier on the clock.
		assertTrue(shift("22:00:00", "06:00:00", "Y").shiftEndGTE(YTime.getYTime("23:00:00"), false));
	}
}
