/*
 * Holds one calendar shift and keeps related records consistent when it is saved or deleted, then
 * answers time questions for shifts whose end may fall on the next day. Update and delete both
 * push start/end time changes or removals down to the matching shifts of the owning calendar's
 * child calendars, and delete also removes exception shifts that reference this shift's key. The
 * time helpers measure seconds past midnight and add one day whenever a shift or a given time
 * crosses midnight.
 */
package com.pelmevel.ycp.customdb;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Calendar_Excp_ShiftDBHome;
import com.pelmevel.shared.dbi.YFS_Calendar;
import com.pelmevel.shared.dbi.YFS_Calendar_Excp_Shift;
import com.pelmevel.shared.dbi.YFS_Calendar_Shift;
import com.pelmevel.shared.dbi.YFS_Calendar_Shift_Eff_Perd;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class YFS_Calendar_ShiftImpl extends YFS_Calendar_Shift 
	implements PLTErrorCodes, Comparable {

	private YFCLogCategory cat = YFCLogCategory.instance(YFS_Calendar_ShiftImpl.class);	
	
	/**
	 * Checks whether none of the day-of-week valid flags is set.
	 */
	public boolean noDayValidValues() {
		// True only when all seven flags are void; a flag holding any non-void value counts as set
		// even if it is not true.
		if(YFCUtils.isVoid(getMonday_Valid()) && YFCUtils.isVoid(getTuesday_Valid()) && YFCUtils.isVoid(getWednesday_Valid()) &&
			YFCUtils.isVoid(getThursday_Valid()) && YFCUtils.isVoid(getFriday_Valid()) && YFCUtils.isVoid(getSaturday_Valid())
			&& YFCUtils.isVoid(getSunday_Valid()))
			return true;
		return false;			
	}
	
	/**
	 * Checks whether the day of week is valid with respect to the valid attributes.
	 * @param iDayOfWeek value of the day.
	 * @return validity of day.
	 */
	public boolean isValidForDay(int iDayOfWeek)
	{
		// The argument is compared against java.util.Calendar day constants, and a day matches
		// only when its own flag is true; any other number returns false.
		if((Utils.isTrue(getMonday_Valid()) && iDayOfWeek == Calendar.MONDAY) ||
			(Utils.isTrue(getTuesday_Valid()) && iDayOfWeek == Calendar.TUESDAY) ||
			(Utils.isTrue(getWednesday_Valid()) && iDayOfWeek == Calendar.WEDNESDAY) ||
			(Utils.isTrue(getThursday_Valid()) && iDayOfWeek == Calendar.THURSDAY) ||
			(Utils.isTrue(getFriday_Valid()) && iDayOfWeek == Calendar.FRIDAY) ||
			(Utils.isTrue(getSaturday_Valid()) && iDayOfWeek == Calendar.SATURDAY) ||
			(Utils.isTrue(getSunday_Valid()) && iDayOfWeek == Calendar.SUNDAY))
				return true;
		return false;
	}
	
	public void update() { 
		// Validation runs first so that missing times stop the update before any child calendar
		// shift is changed, and children are handled before this row is written.
		validateShifts();
		
		updateChildCalendarShiftsIfNeeded(getCalendar_Shift_Eff_Perd().getCalendar(),this);
		
		super.update();
	}
	
		public void insertNoKeyGen() { 
		// Inserts validate the times but never propagate anything to child calendars.
		validateShifts();
		
		super.insertNoKeyGen();
	}
	
	private void validateShifts() {
		if (YFCCommon.isVoid(getShift_Start_Time()) || YFCCommon.isVoid(getShift_End_Time()))
			throw new YFCException("YFS10518");
	}
	
	private void updateChildCalendarShiftsIfNeeded(YFS_Calendar oParentCalendar, YFS_Calendar_Shift oParentShift) {
		List colChildCalendar = oParentCalendar.getColChildCalendars();
		// Propagation happens only for a removal or a changed start or end time; changes to other
		// attributes leave child calendars untouched.
		if (colChildCalendar == null || colChildCalendar.size() == 0) 
			return;
		if ( YFCCommon.equals(oParentShift.getAction(), "REMOVE")
			 || oParentShift.hasAttributeChanged ("","ShiftStartTime")
			 || oParentShift.hasAttributeChanged ("","ShiftEndTime"))
		{
			for (Iterator i = colChildCalendar.iterator();i.hasNext();) {
				YFS_Calendar oCalendar = (YFS_Calendar) i.next();
				updateShiftsBasedOnParentCal(oCalendar, oParentShift);
			}
		}
	}
	private void updateShiftsBasedOnParentCal(YFS_Calendar oCalendar, YFS_Calendar_Shift oParentShift) {

		List colToBeDeleted = null;
		// The delete list is rebuilt for each effective period, so removals only touch that
		// period's own shift list.
		for (Iterator i = oCalendar.getEffectivePeriodList().iterator();i.hasNext();) {
			YFS_Calendar_Shift_Eff_Perd oEffPeriod = (YFS_Calendar_Shift_Eff_Perd) i.next();
			colToBeDeleted = new ArrayList();
			/* if override is allowed, then update the shift only if
			 * the parent calendar's eff period is the same
			 * as specified on the shift. */
			if (oCalendar.isShiftOverrideAllowed()) {
				if (!oEffPeriod.sameAs(oParentShift.getCalendar_Shift_Eff_Perd())) {
					cat.verbose("not changing the shift as the eff perd "+oEffPeriod.getShift_Effective_Period_Key()+" , is different.");
					continue;
				}

			}
			for (Iterator j= oEffPeriod.getShiftList().iterator();j.hasNext();) {
				// A child shift is matched on the parent's old time when that time changed and on
				// its current time otherwise; for example, if the parent moves from 08:00-16:00 to
				// 09:00-17:00, a child at 08:00-16:00 becomes 09:00-17:00 while a child at
				// 08:00-12:00 is skipped.
				YFS_Calendar_Shift oShift = (YFS_Calendar_Shift) j.next();
				// if shift time is not same as that on parent's corresponding shift, then we also leave it untouched
				if ((oParentShift.hasAttributeChanged ("","ShiftStartTime")
						? !oShift.getShift_Start_Time().equals((YTime)oParentShift.getOldValue ("","ShiftStartTime"))
						: !oShift.getShift_Start_Time().equals(oParentShift.getShift_Start_Time())	)
				 ||	(oParentShift.hasAttributeChanged ("","ShiftEndTime")
						? !oShift.getShift_End_Time().equals((YTime)oParentShift.getOldValue ("","ShiftEndTime"))
						: !oShift.getShift_End_Time().equals(oParentShift.getShift_End_Time())	)
						) {
					continue;
				}
				if (YFCCommon.equals(oParentShift.getAction(), "REMOVE")) {
					oShift.delete();
					// Deleted shifts are only collected here and dropped from the list after the
					// inner loop, because that loop is still iterating the same list.
					colToBeDeleted.add(oShift);
				} else {
					oShift.setShift_Start_Time(oParentShift.getShift_Start_Time());
					oShift.setShift_End_Time(oParentShift.getShift_End_Time());
					oShift.update();
				}
			}
			oEffPeriod.getShiftList().removeAll(colToBeDeleted);
		}	
	}
	
	public void delete () {
		// Times are validated only for a shift without a key.
		if (YFCCommon.isVoid(getShift_Key())) {
			validateShifts();
		}
		
		// The action is set before propagation so that matching child shifts are deleted rather
		// than retimed.
		setAction("REMOVE");
		updateChildCalendarShiftsIfNeeded(getCalendar_Shift_Eff_Perd().getCalendar(),this);
		
		deleteExcpShiftIfAny();

		super.delete();
		
	}
	
	private void deleteExcpShiftIfAny () {
		
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// Selects every exception shift whose CALENDAR_SHIFT_KEY equals this shift's key; passing
		// Integer.MAX_VALUE to the query places no practical cap on the row count.
		pltQryBuilder.appendString(YFS_Calendar_Excp_Shift.getTableCode() +
				".CALENDAR_SHIFT_KEY", "=", getShift_Key());

		List colTempList = YFS_Calendar_Excp_ShiftDBHome.getInstance().listWithWhere(
				getDBContext(), pltQryBuilder, Integer.MAX_VALUE);
		for (Iterator i = colTempList.iterator();i.hasNext();) {
			YFS_Calendar_Excp_ShiftDBHome.getInstance().delete(
						getDBContext(),
						(YFS_Calendar_Excp_Shift) i.next());			
		}
	
		
	}
	
	
	public int getDurationInHour() {
		// Uses whole hours only, so minutes are dropped and a shift that crosses midnight gives a
		// negative result, for example 22:00-06:00 gives 6 - 22 = -16.
		return (getShift_End_Time().getHours() - getShift_Start_Time().getHours() )  ;
	}
	
	/**
	 * Earlier start sorts first. With equal starts, two shifts that both cross or both do not
	 * cross put the later end first, and when only one crosses, the crossing shift goes first.
	 * Equal shifts still return -1, so this method never returns 0.
	 */
	public int compareTo(Object o) {
		
		if (!(o instanceof YFS_Calendar_Shift)) {
			return -1;
		}
		boolean otherCrosses;
		boolean thisCrosses;
		YFS_Calendar_Shift other = (YFS_Calendar_Shift)o;
		if (other.getShift_Start_Time().before(getShift_Start_Time())) {
			return 1;
		}
		if (other.getShift_Start_Time().after(getShift_Start_Time())) {
			return -1;
		}
		otherCrosses = other.getShift_End_Time().before(other.getShift_Start_Time());
		thisCrosses = (getShift_End_Time().before(getShift_Start_Time()));
		if ((otherCrosses && thisCrosses) || (!otherCrosses && !thisCrosses)) {
			if (other.getShift_End_Time().before(
					getShift_End_Time())) {
				return -1;
			}
			if (other.getShift_End_Time().after(
					getShift_End_Time())) {
				return 1;
			}
			return -1;
		}
		if (otherCrosses)
			return 1;
		return -1;
	
	}
	
	public boolean isCrossOverShift () {
		// An end time equal to the start time also counts as crossing midnight.
		if (getShift_End_Time().after(getShift_Start_Time()))
			return false;
		return true;	
	}
	
	/**
	 * Example: for 22:00-06:00 the total is 28800; a start of 02:00 that crossed over becomes 7200
	 * + 86400 = 93600, the delta is 93600 - 79200 = 14400, and 14400 seconds remain. A start
	 * before the shift start leaves the full total, and the result never drops below 0.
	 */
	public long getRemainingSeconds(YTime startTime, boolean crossOveredTime) {
		long seconds = getTotalShiftSeconds();
				
		if (startTime != null) {
			long startTimeSeconds =  startTime.getSecondsPastMidNight();
			if (crossOveredTime)
				startTimeSeconds += 24*60*60;
			long deltaSeconds = startTimeSeconds - getShift_Start_Time().getSecondsPastMidNight();
			if (deltaSeconds > 0)
				seconds -= deltaSeconds;
		}
		return seconds>0?seconds:0;		
	}
	

	public long getCompletedSeconds(YTime startTime, boolean crossOveredTime) {
		// This is the shift total minus the remaining seconds, so it shares the 0 floor and the
		// crossover rules above.
		return (getTotalShiftSeconds() - getRemainingSeconds(startTime, crossOveredTime));
	}
	
	private long getTotalShiftSeconds() {
		long seconds = 0;
		if (isCrossOverShift()) {
			// Example: 22:00-06:00 gives 86400 - 79200 + 21600 = 28800; equal start and end give a
			// full 86400.
			seconds = 24*60*60 - getShift_Start_Time().getSecondsPastMidNight() + getShift_End_Time().getSecondsPastMidNight();
		} else {
			seconds = getShift_End_Time().getSecondsPastMidNight()-getShift_Start_Time().getSecondsPastMidNight();
		}
		return seconds;
	}
		
	public boolean shiftEndGT (YTime startTime, boolean crossOverTime) {
		// A null time is treated as satisfying the check.
		if (startTime == null) {
			return true;
		}
		if (!crossOverTime) {
			// A shift that crosses midnight ends on the next day, so it always ends after a
			// same-day time.
			if (startTime.before(getShift_End_Time())	|| isCrossOverShift())
				return true;		
		} else {
			if (isCrossOverShift() && startTime.before(getShift_End_Time())) {
				return true;
			}
		}
		return false;
	}
	
	public boolean shiftEndGTE (YTime startTime, boolean crossOverTime) {
		if (startTime == null) {
			return true;
		}
		if (!crossOverTime) {
			// Returns false only when a same-day time is after the end of a shift that does not
			// cross midnight, so a time equal to the end passes.
			if (startTime.after(getShift_End_Time())	&& !isCrossOverShift())
				return false;		
		} else {
			if (!isCrossOverShift()) {
				return false;
			}
			if (startTime.after(getShift_End_Time())) {
				return false;
			}
		}
		return true;	
	}

	

	public boolean shiftEndLTE (YTime startTime, boolean crossOverTime) {
	
		if (startTime == null) {
			return true;
		}
		if (!crossOverTime) {
			// A shift that crosses midnight never ends at or before a same-day time, and a
			// next-day time is always past a shift that does not cross.
			if (isCrossOverShift()) {
				return false;
			}
				
			if (startTime.before(getShift_End_Time())	)
				return false;		
		} else {
			if (!isCrossOverShift()) {
				return true;
			}
			if (startTime.before(getShift_End_Time())) {
				return false;
			}
		}
		return true;	

	}
	
	
	public boolean shiftStartLTE (YTime startTime, boolean crossOverTime) {
		// A time that has crossed midnight always falls after the start.
		if (startTime == null || crossOverTime) {
			return true;
		}
		if (startTime.before(getShift_Start_Time())	)
			return false;
		return true;		
	}	
	
	
	public boolean sameAs (YFS_Calendar_Shift other) {
		// Only the start and end times are compared; keys, days and effective period are ignored.
		return (YFCObject.equals(getShift_Start_Time(), other.getShift_Start_Time())
				&& YFCObject.equals(getShift_End_Time(), other.getShift_End_Time()));
	}	

}
