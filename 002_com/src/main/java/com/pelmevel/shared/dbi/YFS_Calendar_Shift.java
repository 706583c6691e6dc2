package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Calendar_ShiftBase;
import com.pelmevel.yfc.date.YTime;

/**
 * A working shift of a calendar; YFS_Calendar_ShiftImpl holds its rules (weekday validity, cross
 * over shifts that end on the next day, the seconds worked and left of the shift). The calendar,
 * its effective periods and exception days ask them through this type.
 */
public abstract class YFS_Calendar_Shift extends YFS_Calendar_ShiftBase {
	public YFS_Calendar_Shift() {
		super();
	}

	/** The day of week as YDate.getDayOfWeek gives it: 1 is Sunday. */
	public abstract boolean isValidForDay(int iDayOfWeek);

	public abstract boolean noDayValidValues();

	/**
	 * For a cross over shift, lastWorkingTime adds a day, 86400 seconds, to the end time.
	 */
	public abstract boolean isCrossOverShift();

	public abstract int getDurationInHour();

	/** Seconds of the shift worked before the time (on the following day when crossOveredTime). */
	public abstract long getCompletedSeconds(YTime startTime, boolean crossOveredTime);

	/** Seconds of the shift left from the time on (the whole shift for a null time). */
	public abstract long getRemainingSeconds(YTime startTime, boolean crossOveredTime);

	public abstract boolean shiftEndGTE(YTime startTime, boolean crossOverTime);
}
