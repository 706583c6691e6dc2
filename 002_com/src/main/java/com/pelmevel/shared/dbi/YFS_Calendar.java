package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_CalendarBase;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import java.util.List;
import java.util.Map;

/**
 * A calendar; YFS_CalendarImpl holds its rules. Other calendars (parent and child calendars) and
 * its shifts ask it these.
 */
public abstract class YFS_Calendar extends YFS_CalendarBase {
	/**
	 * The business hour arithmetic and the inheritance rules are only declared here, so that
	 * parent calendars, child calendars and shifts can call them through this type.
	 */
	public YFS_Calendar() {
		super();
	}

	/** True when the calendar inherits its shifts from another one (Inherit_From_Calendar_Key). */
	public abstract boolean isInheritedCalendar();

	/** True when an inheriting calendar may have shifts of its own (Allow_Shift_Override Y). */
	public abstract boolean isShiftOverrideAllowed();

	/** The calendars inheriting from this one. */
	public abstract List getColChildCalendars();

	/** Weekday name ("Monday"...) to Y/N: whether some shift works that weekday within the dates. */
	public abstract Map getDayValidity(YDate oStartDate, YDate oEndDate);

	/** The time the business hours after the passed time end (at the end of that shift with endOfShift). */
	public abstract YTimestamp getTSAddingBusinessHours(YTimestamp passedDate, double hours, boolean endOfShift);

	/** The time the business hours before the passed time start. */
	public abstract YTimestamp getTSSubtractingBusinessHours(YTimestamp passedDate, double hours);
}
