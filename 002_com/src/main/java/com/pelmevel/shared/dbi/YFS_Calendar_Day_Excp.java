package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Calendar_Day_ExcpBase;
import com.pelmevel.shared.dbclasses.YFS_Calendar_Excp_ShiftDBHome;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import java.util.ArrayList;
import java.util.List;

/**
 * An exception day of a calendar: Exception_Type "1" is a working day, "0" a day off. The
 * calendar puts the day's shifts (the calendar shifts its exception shifts name) in its shift
 * list; every one of them works on that day, whatever its weekday flags.
 */
public abstract class YFS_Calendar_Day_Excp extends YFS_Calendar_Day_ExcpBase {
	private List exceptionShiftList = null;

	public YFS_Calendar_Day_Excp() {
		super();
	}

	/**
	 * The date is ignored, because the record covers a single day. Any type other than "1", null
	 * included, is a day off.
	 */
	public boolean isWorkingDay(YDate date) {
		return "1".equals(getException_Type());
	}

	/** The day's exception shift rows (YFS_Calendar_Excp_Shift), read from the database. */
	public List getExceptionShiftList() {
		// Loaded once and kept for the life of this object, so later database changes are not
		// seen. A new record has no stored rows, so it gets an empty list without a query.
		if (exceptionShiftList == null) {
			if (isNewRecord()) {
				exceptionShiftList = new ArrayList();
			} else {
				// The key is bound as a statement parameter rather than pasted into the where
				// clause.
				Object[] arr = new Object[] { new YFCAttrType(YFS_Calendar_Excp_Shift.CALENDAR_DAY_EXCP_KEY,
						YFCEntityDBHome.fixDBStringForPS(getCalendar_Day_Excp_Key()), "String") };
				exceptionShiftList = YFS_Calendar_Excp_ShiftDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(
						getDBContext(), getShiftListWhereClause(), Integer.MAX_VALUE, null, arr);
			}
		}
		return exceptionShiftList;
	}

	public YTime getNextWorkingTime(YTime time, boolean endOfShift) {
		// Day of week 0 makes every shift of the day count, whatever its weekday flags.
		return YFS_Calendar_Shift_Eff_Perd.nextWorkingTime(getShiftList(), 0, time, endOfShift);
	}

	public YTimestamp getPrevWorkingTime(YDate date, YTime time, boolean crossOver, boolean endOfShift) {
		return YFS_Calendar_Shift_Eff_Perd.prevWorkingTime(getShiftList(), date, 0, time, crossOver, endOfShift);
	}

	public YTime getLastWorkingTime() {
		return YFS_Calendar_Shift_Eff_Perd.lastWorkingTime(getShiftList(), 0);
	}
}
