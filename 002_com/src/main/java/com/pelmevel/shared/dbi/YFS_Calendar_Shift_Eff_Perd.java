package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Calendar_Shift_Eff_PerdBase;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCCommon;
import java.util.Iterator;
import java.util.List;

/**
 * The standard shifts of a calendar between two dates. On a date in the period, a shift works
 * when it is marked valid for the date's weekday.
 */
public abstract class YFS_Calendar_Shift_Eff_Perd extends YFS_Calendar_Shift_Eff_PerdBase {
	public YFS_Calendar_Shift_Eff_Perd() {
		super();
	}

	/** The same dates as the other period. */
	public boolean sameAs(YFS_Calendar_Shift_Eff_Perd other) {
		// Only the dates are compared, not the shifts; two periods with the same dates but
		// different shifts count as the same.
		return other != null && YFCCommon.equals(getEffective_From_Date(), other.getEffective_From_Date())
				&& YFCCommon.equals(getEffective_To_Date(), other.getEffective_To_Date());
	}

	public boolean isWorkingDay(YDate date) {
		// 1 is Sunday, as isValidForDay expects.
		int day = date.getDayOfWeek();
		for (Iterator i = getShiftList().iterator(); i.hasNext();) {
			if (((YFS_Calendar_Shift) i.next()).isValidForDay(day)) {
				return true;
			}
		}
		// With no shifts, or none valid that weekday, the date is a day off.
		return false;
	}

	public YTime getNextWorkingTime(YDate date, YTime time, boolean endOfShift) {
		return nextWorkingTime(getShiftList(), date.getDayOfWeek(), time, endOfShift);
	}

	public YTimestamp getPrevWorkingTime(YDate date, YTime time, boolean crossOver, boolean endOfShift) {
		return prevWorkingTime(getShiftList(), date, date.getDayOfWeek(), time, crossOver, endOfShift);
	}

	public YTime getLastWorkingTime(YDate date) {
		return lastWorkingTime(getShiftList(), date.getDayOfWeek());
	}

	/** dayOfWeek 0 takes every shift (the shifts of an exception day). */
	static boolean works(YFS_Calendar_Shift shift, int dayOfWeek) {
		// Exception days pass 0, which is no weekday, so their shifts count on any date.
		return dayOfWeek == 0 || shift.isValidForDay(dayOfWeek);
	}

	/**
	 * The first working time at or after the time (null: from the start of the day) among the
	 * working shifts, or with endOfShift the end of the shift that holds it; null when every
	 * shift has ended by then.
	 */
	static YTime nextWorkingTime(List shifts, int dayOfWeek, YTime time, boolean endOfShift) {
		YTime best = null;
		long bestFrom = Long.MAX_VALUE;
		for (Iterator i = shifts.iterator(); i.hasNext();) {
			YFS_Calendar_Shift shift = (YFS_Calendar_Shift) i.next();
			// Skips shifts that are over by the time; with a null time the whole shift remains, so
			// only shifts with no seconds left are skipped.
			if (!works(shift, dayOfWeek) || shift.getRemainingSeconds(time, false) <= 0) {
				continue;
			}
			// Inside a shift the time itself is working; before the shift, its start is. At 10:30,
			// shifts 08:00-12:00 and 13:00-17:00 give 10:30 and 13:00, and 10:30 wins.
			YTime from = (time == null || !time.after(shift.getShift_Start_Time())) ? shift.getShift_Start_Time() : time;
			// Strictly less, so on a tie the shift earlier in the list wins.
			if (from.getSecondsPastMidNight() < bestFrom) {
				bestFrom = from.getSecondsPastMidNight();
				// With endOfShift this is the end of the shift that has the earliest working time,
				// not the earliest end.
				best = endOfShift ? shift.getShift_End_Time() : from;
			}
		}
		return best;
	}

	/**
	 * The last working time no later than the marker (date at time, or the next day at time with
	 * crossOver; a null time sets no bound) among the working shifts that start on date, or with
	 * endOfShift the end of the last shift started by then; null when none has started.
	 */
	static YTimestamp prevWorkingTime(List shifts, YDate date, int dayOfWeek, YTime time, boolean crossOver,
			boolean endOfShift) {
		YTimestamp best = null;
		// Results are midnight of date plus seconds, so a time past 86400 seconds falls on the
		// next day.
		YTimestamp midnight = YTimestamp.newTimestamp(date, YTime.getYTime("00:00:00"));
		for (Iterator i = shifts.iterator(); i.hasNext();) {
			YFS_Calendar_Shift shift = (YFS_Calendar_Shift) i.next();
			if (!works(shift, dayOfWeek)) {
				continue;
			}
			long start = shift.getShift_Start_Time().getSecondsPastMidNight();
			long total = shift.getRemainingSeconds(null, false);
			// Without crossOver, a shift starting after the time has not begun yet. With crossOver
			// the time is on the next day, after every start.
			if (time != null && !crossOver && time.before(shift.getShift_Start_Time())) {
				continue;
			}
			long worked = (time == null) ? total : shift.getCompletedSeconds(time, crossOver);
			// For a 22:00-06:00 shift and a cross over time of 02:00: 79200 + 14400 worked =
			// 93600, which is 02:00 the next day.
			YTimestamp ts = YTimestamp.newTimestamp(midnight, start + (endOfShift ? total : worked));
			// The latest wins; on a tie, the first in the list.
			if (best == null || ts.after(best)) {
				best = ts;
			}
		}
		return best;
	}

	/** The end time of the working shift that ends last (a cross over shift ends the next day). */
	static YTime lastWorkingTime(List shifts, int dayOfWeek) {
		YTime best = null;
		// -1, so that a shift ending at midnight (0) still counts.
		long bestEnd = -1;
		for (Iterator i = shifts.iterator(); i.hasNext();) {
			YFS_Calendar_Shift shift = (YFS_Calendar_Shift) i.next();
			if (!works(shift, dayOfWeek)) {
				continue;
			}
			// The day is added only for ranking, and the bare end time is returned. A 22:00-02:00
			// shift ranks at 93600, after a 17:00 end at 61200.
			long end = shift.getShift_End_Time().getSecondsPastMidNight() + (shift.isCrossOverShift() ? 86400L : 0L);
			if (end > bestEnd) {
				bestEnd = end;
				best = shift.getShift_End_Time();
			}
		}
		return best;
	}
}
