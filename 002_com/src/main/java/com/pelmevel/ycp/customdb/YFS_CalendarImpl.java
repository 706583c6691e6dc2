/*
 * Adds business-time arithmetic to the stored calendar record. It answers whether a date or
 * instant is working, finds the next or previous working day or instant, and adds or subtracts
 * business hours across shifts; it also builds a per-day detail map for XML and checks parent
 * inheritance. The lookups rest on loadData, which once per instance attaches shift lists to
 * effective periods and fills exceptionDateMap. An inherited calendar draws this data from its
 * parent, merged with its own when shift override is allowed. Day-level lookups try a date's day
 * exception before the covering effective period, and timestamps move into the organization's zone
 * for a walk and back afterwards.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_CalendarDBHome;
import com.pelmevel.shared.dbclasses.YFS_Calendar_Excp_ShiftDBHome;
import com.pelmevel.shared.dbclasses.YFS_Calendar_ShiftDBHome;
import com.pelmevel.shared.dbclasses.YFS_Calendar_Shift_Eff_PerdDBHome;
import com.pelmevel.shared.dbi.YFS_Calendar;
import com.pelmevel.shared.dbi.YFS_Calendar_Day_Excp;
import com.pelmevel.shared.dbi.YFS_Calendar_Excp_Shift;
import com.pelmevel.shared.dbi.YFS_Calendar_Shift;
import com.pelmevel.shared.dbi.YFS_Calendar_Shift_Eff_Perd;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.business.calendar.YCPCalendarDate;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.common.YCPOrgConfiguration;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCDateCache;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCTimeZone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import lombok.SneakyThrows;

/**
 * Implementing the platform constant, error-code and literal interfaces puts their constants in
 * scope unqualified. The cache fields below are per instance; clone resets the exception map, the
 * date cache and the loaded flag so that a copy rebuilds them.
 */
public class YFS_CalendarImpl extends YFS_Calendar implements PLTConstants,
        PLTErrorCodes, PLTLiterals {

    /**
     * Time zone of the owning organization's locale. It is null until getTimezone first resolves
     * it, then kept for this instance's lifetime, so a later locale change is not picked up here.
     */
    private String orgTZ = null;

    /**
     * Logger for debug traces and for exception shifts that resolve to no master shift.
     */
    private YFCLogCategory cat = YFCLogCategory
            .instance(YFS_CalendarImpl.class);

    /**
     * Day exceptions keyed by the date's toString form, filled by processExceptionData during
     * loading. A key's presence makes that exception decide the whole day, both its working flag
     * and its shift list, ahead of any effective period. The synchronized wrapper makes each
     * single get or put atomic.
     */
    private Map exceptionDateMap = Collections.synchronizedMap(new HashMap());

    /**
     * Becomes true only at the end of intializeData, after the map and the period shift lists are
     * filled; clone sets it back to false.
     */
    private boolean dataLoaded = false;

    /**
     * Source of YDate values shifted by whole days or parsed from map keys, used by every
     * day-stepping loop in this class.
     */
    private YFCDateCache dateCache = new YFCDateCache();

    /**
     * Day detail cache for XML output, mapping date string to YCPCalendarDate, built by
     * buildAndAddCalendarDateDetails. Being a TreeMap, firstKey and lastKey bound the covered
     * range and values iterate in key order. Null until the first build.
     */
    private SortedMap mDayMap = null;

    /**
     * Parent calendar, fetched on first use by getInheritFromCalendar and reused afterwards.
     */
    private YFS_Calendar oInheritFromCalendar = null;

    /**
     * Calendars whose parent key is this calendar's key, listed once by getColChildCalendars.
     */
    private List colChildCalendars = null;

    private YFCDateCache getDateCache() {
        return dateCache;
    }

    /**
     * Loads data first so the exception map and period shift lists are in place, then lets the day
     * exception answer if one exists for the date, otherwise the effective period covering it.
     */
    public boolean isDayWorking(YDate date) {
        loadData();

        if (exceptionDateMap.containsKey(date.toString())) {
            YFS_Calendar_Day_Excp excpDay = (YFS_Calendar_Day_Excp) exceptionDateMap
                    .get(date.toString());
            return excpDay.isWorkingDay(date);
        } else {
            YFS_Calendar_Shift_Eff_Perd effPeriod = null;
            effPeriod = getEffectivePeriod(date);
            // A date outside every effective period and without an exception counts as non-working
            // instead of failing.
            if (effPeriod == null) {
                return false;
            }
            return effPeriod.isWorkingDay(date);
        }
    }

    /**
     * Today is taken from the DB context's date with its time part stripped, not from the JVM
     * clock.
     */
    public boolean isTodayWorking() {
        return isDayWorking(YFCDateUtils.stripTime(
                getDBContext().getDBDate()).getYDate());
    }

    /**
     * Widens to double and delegates; 5 becomes 5.0, which the double overload turns into 18000
     * required seconds.
     */
    public YTimestamp getTSSubtractingBusinessHours(YTimestamp passedDate,
            long hours) {
        Long lHours = new Long(hours);
        return getTSSubtractingBusinessHours(passedDate, lHours
                .doubleValue());
    }

    /**
     * Walks backward from the passed instant one calendar day at a time, adding the seconds each
     * shift contributes up to the point already counted, until at least hours times 3600 are
     * collected. It then returns the instant inside the last shift used where the surplus is given
     * back, converted to the install zone. It gives up with the high timestamp once more than
     * hours + 20 days have been examined, working or not.
     */
    public YTimestamp getTSSubtractingBusinessHours(YTimestamp passedDate,
            double hours) {

        loadData();

        // From here on dates and shift times are compared in the organization's zone, not the
        // install zone.
        YTimestamp calendarStartTS = getCalendarTSFromPassedTS(passedDate);

        // currentDate is the day under examination; accountedTillDate and accountedTillTime mark
        // the earliest instant already counted and start at the passed instant itself.
        YDate currentDate = calendarStartTS.getYDate();
        YDate accountedTillDate = calendarStartTS.getYDate();

        YTime accountedTillTime = calendarStartTS.getYTime();

        List shiftList = null;
        // The cast truncates toward zero: 1.5 hours gives 5400 seconds and 0.0001 hours gives 0,
        // which is met by the first shift that passes the day-of-week check on a working day.
        long requiredSeconds = (long) (hours * 3600.0);
        int dayCounter = 0;
        long totalSeconds = 0;
        while (true) {
            dayCounter++;

            // If we were to look for more than 20 extra days then exit out of
            // this processing.
            if (dayCounter > (hours + 20.0)) {
                return YTimestamp.getHighTimestamp();
            }
            if (!isDayWorking(currentDate)) {
                currentDate = getDateCache().getDate(currentDate, -1);
                continue;
            }

            // If it came here, it means that the current day is working day
            YFS_Calendar_Shift_Eff_Perd effPerd = null;
            // For an exception day effPerd stays null, which turns off the day-of-week filter
            // below, so every exception shift counts.
            if (exceptionDateMap.containsKey(currentDate.toString())) {
                YFS_Calendar_Day_Excp excpDay = (YFS_Calendar_Day_Excp) exceptionDateMap
                        .get(currentDate.toString());
                shiftList = excpDay.getShiftList();
            } else {
                effPerd = getEffectivePeriod(currentDate);
                shiftList = effPerd.getShiftList();
            }
            // A copy is sorted so the stored period or exception list keeps its order.
            // ShiftEndTimeSort puts crossover shifts first and then later end times first, so the
            // backward walk meets a day's shifts starting from the latest.
            List sortedShiftList = new ArrayList(shiftList);
            Collections.sort(sortedShiftList, new ShiftEndTimeSort());

            // based on the current shift, we need to remove hours. Go though
            // all the shifts until use find the valid shift
            Iterator i = sortedShiftList.iterator();
            while (i.hasNext()) {
                YFS_Calendar_Shift shift = (YFS_Calendar_Shift) i.next();
                long secondsFromCurrentShift = 0;
                // if shift not valid for today.
                if (effPerd != null
                        && (shift.isValidForDay(currentDate.getDayOfWeek())) == false) {
                    continue;
                }
                // if i have already subtracted this day.
                if (YFCDateUtils.diffDays(accountedTillDate, currentDate) == -1) {
                    // if the i already accounted till date is the next day,
                    // then we know that we will need to end at (2359:59) for
                    // all the shifts.
                    secondsFromCurrentShift = shift.getCompletedSeconds(
                            accountedTillTime, true);
                } else if (accountedTillDate.equals(currentDate)) {
                    // if i were to start with the same accounted date, then i
                    // would want to start with the accounted till time
                    secondsFromCurrentShift = shift.getCompletedSeconds(
                            accountedTillTime, false);
                } else {
                    // Reached when the counted point lies two or more days ahead, which happens
                    // after skipped non-working days; the shift then counts whole, measured from
                    // its own end time with its own crossover flag.
                    secondsFromCurrentShift = shift.getCompletedSeconds(shift
                            .getShift_End_Time(), shift.isCrossOverShift());
                }
                totalSeconds += secondsFromCurrentShift;

                // If i am going subtracting time for a day then the
                // new accounted till time needs to be set to the start of the
                // working day, so that the non working time is not counted.
                if (secondsFromCurrentShift > 0) {
                    // accountedTillDate moves to this day as well, so when the walk steps to the
                    // previous day that day falls in the one-day-ahead case.
                    accountedTillTime = shift.getShift_Start_Time();
                    accountedTillDate = currentDate;
                }
                // Worked example: 2 hours needed (7200 s); the day's latest shift, 09:00 to 12:00,
                // contributes 10800 s and moves the counted point to 09:00; the 3600 s surplus is
                // added back, returning 10:00 calendar time, which lies in the part of that shift
                // just counted.
                if (totalSeconds >= requiredSeconds) {
                    YTimestamp returnTime = YTimestamp.newTimestamp(
                            accountedTillDate, accountedTillTime);
                    returnTime = YTimestamp.newTimestamp(returnTime,
                            totalSeconds - requiredSeconds);
                    return getSystemTSFromCalendarTime(returnTime.getYDate(),
                            returnTime.getYTime());
                }

            }
            // All shifts of this working day together fell short of the target, so continue with
            // the day before.
            currentDate = getDateCache().getDate(currentDate, -1);
        }
    }

    /**
     * Widens to double and delegates; getNextWorkingTS relies on this overload with 0 hours.
     */
    public YTimestamp getTSAddingBusinessHours(YTimestamp passedDate,
            long hours, boolean endOfShift) {
        Long lHours = new Long(hours);
        return getTSAddingBusinessHours(passedDate, lHours
                .doubleValue(), endOfShift);
    }

    /**
     * Forward counterpart of the subtraction walk. Day by day it sums the seconds each shift has
     * left after the counted point until hours times 3600 are reached. It then returns the end of
     * the shift that reached the target, or with endOfShift false the instant inside it where the
     * target is met, converted to the install zone. With zero hours this yields the first working
     * instant at or after the passed time, and after more than hours + 20 examined days it returns
     * the high timestamp.
     */
    public YTimestamp getTSAddingBusinessHours(YTimestamp passedDate,
            double hours, boolean endOfShift) {

        loadData();

        YTimestamp calendarStartTS = getCalendarTSFromPassedTS(passedDate);

        // The walk starts on the day before the passed date; for that day the counted point lies
        // one day ahead, which selects the first branch below, so a shift of that day crossing
        // midnight can supply time on the passed date.
        YDate currentDate = getDateCache().getDate(calendarStartTS.getYDate(),
                -1);
        YDate accountedTillDate = calendarStartTS.getYDate();

        YTime accountedTillTime = calendarStartTS.getYTime();

        List shiftList = null;
        // Same truncation as in the subtraction walk; a negative hours value also falls under the
        // zero-request rule below.
        long requiredSeconds = (long) (hours * 3600.0);
        int dayCounter = 0;
        long totalSeconds = 0;
        while (true) {
            dayCounter++;

            // If we were to look for more than 20 extra days then exit out of
            // this processing.
            if (dayCounter > (hours + 20.0)) {
                return YTimestamp.getHighTimestamp();
            }
            // Non-working days are stepped over forward, and they still count toward the cap.
            if (!isDayWorking(currentDate)) {
                currentDate = getDateCache().getDate(currentDate, 1);
                continue;
            }

            YFS_Calendar_Shift_Eff_Perd effPerd = null;
            if (exceptionDateMap.containsKey(currentDate.toString())) {
                YFS_Calendar_Day_Excp excpDay = (YFS_Calendar_Day_Excp) exceptionDateMap
                        .get(currentDate.toString());
                shiftList = excpDay.getShiftList();
            } else {
                effPerd = getEffectivePeriod(currentDate);
                shiftList = effPerd.getShiftList();
            }
            // Sorts the stored shift list in place by the shifts' own ordering, so the period's or
            // exception's list also stays sorted for later readers.
            Collections.sort(shiftList);
            // Tracks whether this day has any shift still ending at or after the counted point, as
            // shiftEndGTE reports it; a request of zero or fewer seconds may return only once this
            // is true.
            boolean foundOneWorkingTime = false;
            Iterator i = shiftList.iterator();
            while (i.hasNext()) {
                YFS_Calendar_Shift shift = (YFS_Calendar_Shift) i.next();
                long secondsFromCurrentShift = 0;
                // if shift not valid for today.
                if (effPerd != null) {
                    if (!shift.isValidForDay(currentDate.getDayOfWeek())) {
                        // just continue. it means we dont have to remove the
                        // hours from this shift
                        continue;
                    }
                }
                // if i have already subtracted this day.
                if (accountedTillDate.after(currentDate)) {
                    // Counted point is on the following day: the seconds left after
                    // accountedTillTime are taken with the crossover flag set.
                    secondsFromCurrentShift = shift.getRemainingSeconds(
                            accountedTillTime, true);
                    if (!foundOneWorkingTime) {
                        foundOneWorkingTime = shift.shiftEndGTE(
                                accountedTillTime, true);
                    }

                } else if (accountedTillDate.before(currentDate)) {
                    // the whole shift is available on a later day
                    secondsFromCurrentShift = shift.getRemainingSeconds(null,
                            false);
                    if (!foundOneWorkingTime) {
                        foundOneWorkingTime = shift.shiftEndGTE(null, false);
                    }

                } else { // currently looking
                    // in the same day.
                    secondsFromCurrentShift = shift.getRemainingSeconds(
                            accountedTillTime, false);
                    if (!foundOneWorkingTime) {
                        foundOneWorkingTime = shift.shiftEndGTE(
                                accountedTillTime, false);
                    }
                }
                totalSeconds += secondsFromCurrentShift;
                if (secondsFromCurrentShift > 0) {
                    // if the seconds remaining in this shift were positive,
                    // then this day is a possible day where we can calculate
                    // the
                    // next shift.
                    foundOneWorkingTime = true;
                    // The counted point jumps to this shift's end; a crossover shift ends on the
                    // next calendar day, so the date moves with it.
                    accountedTillTime = shift.getShift_End_Time();
                    if (shift.isCrossOverShift()) {
                        accountedTillDate = getDateCache().getDate(
                                currentDate, 1);
                    } else {
                        accountedTillDate = currentDate;
                    }
                }

                // Returns once the total reaches the target, unless the target is zero or less and
                // no working time has been seen yet. Worked example: 0 hours at 07:00 on a day
                // with one 08:00 to 16:00 shift whose remaining seconds come to 28800; the counted
                // point becomes 16:00 and, with endOfShift false, the 28800 s surplus is
                // subtracted, returning 08:00.
                if (!((requiredSeconds <= 0) && !foundOneWorkingTime)
                        && (totalSeconds >= requiredSeconds)) {
                    YTimestamp returnTime = YTimestamp.newTimestamp(
                            accountedTillDate, accountedTillTime);

                    // With endOfShift true the result stays at the end of the shift that reached
                    // the target.
                    if (endOfShift == false) {
                        returnTime = YTimestamp.newTimestamp(returnTime,
                                -1 * (totalSeconds - requiredSeconds));
                    }
                    return getSystemTSFromCalendarTime(returnTime.getYDate(),
                            returnTime.getYTime());
                }
            }
            // This day's shifts fell short of the target; move on to the next day.
            currentDate = getDateCache().getDate(currentDate, 1);
        }
    }

    /**
     * With endOfShift true the zero-hour walk returns the end of the first shift that has time
     * left at or after the passed instant, rather than that instant.
     */
    public YTimestamp getNextWorkingTS(YTimestamp passedDate, boolean endOfShift) {

        // adding zero business hours gives the next working time.
        return getTSAddingBusinessHours(passedDate, 0L, endOfShift);
    }

    /**
     * Delegates to the day exception or the covering effective period and returns null when
     * neither applies. It does not load data itself; both callers pass through isDayWorking first,
     * which does.
     */
    private YTime getNextWorkingTime(YDate date, YTime time, boolean endOfShift) {

        YTime returnTime = null;

        if (exceptionDateMap.containsKey(date.toString())) {
            YFS_Calendar_Day_Excp excpDay = (YFS_Calendar_Day_Excp) exceptionDateMap
                    .get(date.toString());
            returnTime = excpDay.getNextWorkingTime(time, endOfShift);
        } else {
            YFS_Calendar_Shift_Eff_Perd effPerd = null;
            effPerd = getEffectivePeriod(date);
            if (effPerd == null) {
                return null;
            }
            returnTime = effPerd.getNextWorkingTime(date, time, endOfShift);
        }

        return returnTime;
    }

    /**
     * Chooses the time and crossover flag to pass down from how many days date lies before the
     * marker's date, then asks the day exception or the covering period for its previous working
     * instant. It returns null for a date after the marker or one with no covering period.
     * Example: a marker at 02:00 and a date one day earlier pass 02:00 with crossover set to true.
     */
    private YTimestamp getPrevWorkingTime(YDate date, YTimestamp marker,
            boolean endOfShift) {
        YTime time = null;
        boolean crossOver = false;
        // the number of days between the given date and the marker date.
        int diffDays = YFCDateUtils.diffDays(date, marker.getYDate());
        if (diffDays < 0) {
            // no possible previous working time for a day which is after the
            // marker.
            return null;
        } else if (diffDays == 0) {
            // if the pass date is the same as start date
            time = marker.getYTime();
            crossOver = false;
        } else if (diffDays == 1) {
            // if the passed date is just one day less start date, we want the
            // option to look at cross over. eg: if the given time is 2 AM, then
            // if there was a cross over shift with end time 4 AM, we need to
            // pick that.
            time = marker.getYTime();
            crossOver = true;
        } else {
            // if the pass date is n number of days before the start date, it
            // means atleast one non working day as one cannot have a shift
            // becoming spanning across 1 days.
            //
            // so not only will we not send a time here, we will also mark it as
            // not a cross over scenario from start day.
            time = null;
            crossOver = false;
        }

        YTimestamp returnTime = null;
        if (exceptionDateMap.containsKey(date.toString())) {
            YFS_Calendar_Day_Excp excpDay = (YFS_Calendar_Day_Excp) exceptionDateMap
                    .get(date.toString());
            returnTime = excpDay.getPrevWorkingTime(date, time, crossOver,
                    endOfShift);
        } else {
            YFS_Calendar_Shift_Eff_Perd effPerd = null;
            effPerd = getEffectivePeriod(date);
            if (effPerd == null) {
                return null;
            }
            returnTime = effPerd.getPrevWorkingTime(date, time, crossOver,
                    endOfShift);
        }

        return returnTime;
    }

    // the passed time is a system time TZ.

    public YTimestamp getPrevWorkingTS(YTimestamp passedDate,
            boolean endOfShift) {
        // Loads data, converts the passed install-zone instant to calendar time and looks for the
        // latest previous working instant no later than it, trying at most three working days,
        // newest first. Every try is measured against the same calendarStartTS. A hit is converted
        // back to the install zone; without one the low timestamp is returned.
        loadData();

        YTimestamp calendarStartTS = getCalendarTSFromPassedTS(passedDate);

        YDate startDate = getPreviousWorkingDay(calendarStartTS.getYDate()); // get
        // the
        // previous
        // working
        // day
        if (startDate == null) {
            // Going back found no working day at all, so the low timestamp is returned as the
            // no-result value.
            return YTimestamp.getLowTimestamp();
        }
        YTimestamp startTS = null;
        int counter = 0;
        // If the startDate was a working day, then we want the previous to it.
        // so go from the pass date until we do not get a time.
        while (((startTS == null) || (startTS.after(calendarStartTS) == true))
                && (counter < 3)) {
            // For the marker's own day the marker time bounds the search, for the day before it
            // the crossover flag lets a shift ending after midnight qualify, and older days are
            // searched without a time.
            startTS = getPrevWorkingTime(startDate, calendarStartTS, endOfShift);
            // The next candidate is the nearest working day strictly before the one just tried; a
            // null here ends the search with whatever startTS already holds.
            startDate = getPreviousWorkingDay(getDateCache().getDate(startDate,
                    -1)); // get previous working day
            if (startDate == null) {
                break;
            }
            counter++;
        }
        YTimestamp returnTS = YTimestamp.getLowTimestamp();
        if (startTS != null) {
            returnTS = getSystemTSFromCalendarTime(startTS.getYDate(), startTS
                    .getYTime());
        }
        return returnTS;
    }

    /**
     * Returns startDate itself when it is working, otherwise steps forward until a working day.
     * After the seventh non-working day it jumps to the closest effective period still running
     * after the current date, returning null if none does. After 365 steps it returns null, which
     * bounds the loop for calendars with no working days at all.
     */
    public YDate getNextWorkingDay(YDate startDate) {
        int count = 0;
        while (isDayWorking(startDate) == false) {
            count++;
            if (count == 7) {
                // we have not seen a working day in a week's time. so lets get
                // out of this. we go over the
                // bahavior but placing the cursor at the start of that
                // effective period.
                startDate = getClosestStartBasedOnEffectivePeriod(startDate);
                if (startDate == null) {
                    // then we do return null.
                    return null;
                }
            } else if (count > 365) {
                return null;
            }
            startDate = getDateCache().getDate(startDate, 1);
        }
        return startDate;
    }

    /**
     * Returns startDate when an effective period covers it. Otherwise it returns the earliest
     * from-date among periods ending after startDate, or null when none does. Example: for day 10
     * with periods on days 1 to 5 and 20 to 31, it returns day 20.
     */
    private YDate getClosestStartBasedOnEffectivePeriod(YDate startDate) {
        YFS_Calendar_Shift_Eff_Perd perd = getEffectivePeriod(startDate);
        if (perd != null) {
            return startDate;
        }

        YDate returnDate = null;

        Iterator i = getEffectivePeriodList().iterator();
        while (i.hasNext()) {
            perd = (YFS_Calendar_Shift_Eff_Perd) i.next();

            if (perd.getEffective_To_Date().after(startDate)) {
                if ((returnDate == null)
                        || (perd.getEffective_From_Date()
                                .before(returnDate))) {
                    // this effective period's startDate is closer.
                    returnDate = perd.getEffective_From_Date();
                }
            }

        }
        return returnDate;
    }

    /**
     * Mirror of the start search: startDate when covered, else the latest to-date among periods
     * starting before startDate, or null. Example: for day 10 with periods on days 1 to 5 and 20
     * to 31, it returns day 5.
     */
    private YDate getClosestEndBasedOnEffectivePeriod(YDate startDate) {
        YFS_Calendar_Shift_Eff_Perd perd = getEffectivePeriod(startDate);
        if (perd != null) {
            return startDate;
        }

        YDate returnDate = null;

        Iterator i = getEffectivePeriodList().iterator();
        while (i.hasNext()) {
            perd = (YFS_Calendar_Shift_Eff_Perd) i.next();

            if (perd.getEffective_From_Date().before(startDate)) {
                if ((returnDate == null)
                        || (perd.getEffective_To_Date().after(returnDate))) {
                    // this effective period's end date is closer.
                    returnDate = perd.getEffective_To_Date();
                }
            }

        }
        return returnDate;
    }

    /**
     * Backward counterpart of getNextWorkingDay, with the same seventh-day jump, here to the end
     * of the closest earlier period, and the same 365-step bound that returns null.
     */
    public YDate getPreviousWorkingDay(YDate startDate) {
        int count = 0;
        while (isDayWorking(startDate) == false) {
            count++;
            if (count == 7) {
                // we have not seen a working day in a week's time. so lets get
                // out of this. we go over the
                // bahavior but placing the cursor at the end of that
                // effective period.
                startDate = getClosestEndBasedOnEffectivePeriod(startDate);
                if (startDate == null) {
                    // we do return null, because it might be so that no
                    // startDate does not have data behind it. so no point going
                    // to
                    // the end date of a effective period as for any date before
                    // the end
                    // date, there might not have been a effective period
                    // defined.
                    return null;
                }
            } else if (count > 365) {
                return null;
            }
            startDate = getDateCache().getDate(startDate, -1);
        }
        return startDate;
    }

    /**
     * Answers from the day exception or the covering period, and returns null when neither covers
     * the date. It reads exceptionDateMap without calling loadData, so it expects data loaded by
     * an earlier call.
     */
    public YTime getLastWorkingTime(YDate date) {
        if (exceptionDateMap.containsKey(date.toString())) {
            YFS_Calendar_Day_Excp excpDay = (YFS_Calendar_Day_Excp) exceptionDateMap
                    .get(date.toString());
            return excpDay.getLastWorkingTime();
        } else {
            YFS_Calendar_Shift_Eff_Perd effPerd = null;
            effPerd = getEffectivePeriod(date);
            if (effPerd == null) {
                return null;
            }
            return effPerd.getLastWorkingTime(date);
        }
    }

    /**
     * Passes a null time and endOfShift false to the same lookups getNextWorkingTime uses. It
     * returns null when no exception or period covers the date, and like getLastWorkingTime it
     * does not load data.
     */
    public YTime getFirstWorkingTime(YDate date) {
        if (exceptionDateMap.containsKey(date.toString())) {
            YFS_Calendar_Day_Excp excpDay = (YFS_Calendar_Day_Excp) exceptionDateMap
                    .get(date.toString());
            return excpDay.getNextWorkingTime(null, false);
        } else {
            YFS_Calendar_Shift_Eff_Perd effPerd = null;
            effPerd = getEffectivePeriod(date);
            if (effPerd == null) {
                return null;
            }
            return effPerd.getNextWorkingTime(date, null, false);
        }
    }

    /**
     * Returns the first period in getCustomEffectivePeriodList whose from and to dates enclose
     * date, both bounds inclusive, or null. When periods overlap, list order decides: for an
     * inherited calendar with override the child's periods come before the parent's, and the
     * child's all-dates period is not in the list.
     */
    public YFS_Calendar_Shift_Eff_Perd getEffectivePeriod(YDate date) {
        YFS_Calendar_Shift_Eff_Perd effPeriod = null;
        Iterator i = getCustomEffectivePeriodList().iterator();

        while (i.hasNext()) {
            effPeriod = (YFS_Calendar_Shift_Eff_Perd) i.next();
            if ((effPeriod.getEffective_From_Date().lte(date) == false)
                    || (effPeriod.getEffective_To_Date().gte(date) == false)) {
                continue;
            } else {
                return effPeriod;
            }
        }
        return null;
    }

    /**
     * The zones are compared as strings; when they match, the timestamp is built and returned
     * without conversion.
     */
    private YTimestamp getSystemTSFromCalendarTime(YDate date, YTime time) {
        // Instead of using the GTM or system date for deciding the time thus
        // calculated, we will use the current org TZ.

        String sysTZ = YFCTimeZone.getInstallTimeZoneString();

        YTimestamp calendarTS = YTimestamp.newTimestamp(date, time);

        if (YFCUtils.equals(sysTZ, getTimezone()) == true) {
            return calendarTS;
        }

        YTimestamp installTS = YFCTimeZone.getInstallTimestamp(calendarTS,
                getTimezone());
        return installTS;

    }

    /**
     * Looks up the owning organization through the context cache and takes the time zone of its
     * locale, once per instance.
     */
    public String getTimezone() {
        if (orgTZ == null) {
            YFS_Organization owner = YCPFactory.getCache(
                    (YFSContext) getDBContext()).getOrganization(
                    (YFSContext) getDBContext(),
                    getOrganization_Code());
            orgTZ = YFCLocale.getYFCLocale(owner.getLocale_Code())
                    .getTimezone();

        }

        return orgTZ;
    }

    /**
     * Inverse of getSystemTSFromCalendarTime: moves an install-zone timestamp into the
     * organization's zone, or returns it unchanged when the zone strings are equal.
     */
    private YTimestamp getCalendarTSFromPassedTS(YTimestamp startTime) {

        String sysTZ = YFCTimeZone.getInstallTimeZoneString();
        if (YFCUtils.equals(sysTZ, getTimezone()) == true) {
            return startTime;
        }

        YTimestamp calendarTS = YFCTimeZone.getTimeZoneTimestamp(startTime,
                getTimezone());
        return calendarTS;
    }

    /**
     * Fast path without locking once data is loaded; otherwise the synchronized intializeData
     * checks the flag again, so concurrent first callers load only once.
     */
    private void loadData() {
        if (dataLoaded) {
            return;
        } else {
            intializeData();
        }
    }

    /**
     * Inherited calendars take the standard data from the parent and then lay the child's own
     * exceptions over it, while others load only their own data. The flag is set last, once
     * everything is filled.
     */
    private synchronized void intializeData() {
        if (!dataLoaded) {
            if (isInheritedCalendar()) {
                loadDataFromParentCalendar();
                loadExcpDataOfChildCalendar();
            } else {
                loadDataOfThisCalendar();
            }

            dataLoaded = true;
        }
    }

    /**
     * With override, shifts of both calendars are pooled, and day exceptions and exception shifts
     * are merged with the child's winning on a shared date; without override everything comes from
     * the parent. Shifts are then attached to the merged effective periods, exceptions are
     * registered, and the merged period list is stored on this calendar.
     */
    private void loadDataFromParentCalendar() {

        List dayExceptions = new ArrayList();
        List effectivePeriods = getCustomEffectivePeriodList();
        List allShifts = new ArrayList();

        List allExcpShifts = new ArrayList();

        if (isShiftOverrideAllowed()) {
            // it is possible that the child is overridding the one or more
            // effective periods. so we need to pick the effective periods i
            // already have + whatver my parent has
            allShifts = this.getAllShifts(getCalendar_Key());
            // Both keys' shifts go into one pool, and processStandardData hands each one to a
            // period by period key.
            allShifts.addAll(this.getAllShifts(getInherit_From_Calendar_Key()));
            dayExceptions = this.getConsolidatedDayExceptions();
            allExcpShifts = this.getConsolidatedExcpShifts();
        } else {
            // i dont have any data ;)
            allShifts = this.getAllShifts(getInherit_From_Calendar_Key());
            dayExceptions = getInheritFromCalendar()
                    .getCalendarDayExceptionList();
            allExcpShifts = this
                    .getAllExcpShifts(getInherit_From_Calendar_Key());
        }

        // processStandardData removes each assigned shift from allShifts, so a shift lands on the
        // first period in list order that carries its period key.
        processStandardData(effectivePeriods, allShifts);

        processExceptionData(dayExceptions, allExcpShifts, null);

        setEffectivePeriodList(effectivePeriods);

    }

    /**
     * Runs after the parent load. The child's exceptions are registered again, replacing any entry
     * with the same date key, and their shifts are resolved against the child's own shift pool.
     * getActualShift can then return the child's shift under override, or match a parent shift by
     * times otherwise.
     */
    private void loadExcpDataOfChildCalendar() {
        List dayExceptions = getCalendarDayExceptionList();

        List allExcpShifts = this.getAllExcpShifts(getCalendar_Key());

        // i dont have to process the standard data :)
        List allShiftsOfChildCalendar = this.getAllShifts(getCalendar_Key());

        processExceptionData(dayExceptions, allExcpShifts,
                allShiftsOfChildCalendar);
    }

    /**
     * The builder starts without a WHERE, so the appended text adds the period table to the FROM
     * list and opens the WHERE with the join. The calendar key filter then limits the result to
     * shifts of periods belonging to sCalendarKey.
     */
    private List getAllShifts(String sCalendarKey) {
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
                .createPLTQueryBuilderWithoutWhere();
        pltQryBuilder
                .append(" ,YFS_CALENDAR_SHIFT_EFF_PERD WHERE YFS_CALENDAR_SHIFT_EFF_PERD.CALENDAR_SHIFT_EFF_PERD_KEY = "
                        + "YFS_CALENDAR_SHIFT.CALENDAR_SHIFT_EFF_PERD_KEY ");
        pltQryBuilder.appendAND();
        pltQryBuilder.appendString(
                "YFS_CALENDAR_SHIFT_EFF_PERD.CALENDAR_KEY", "=", sCalendarKey);
        return YFS_Calendar_ShiftDBHome.getInstance().listWithWhere(
                getDBContext(), pltQryBuilder, 1000);
    }

    /**
     * Same pattern for exception shifts: joined to their day exceptions and filtered by the day
     * exception's calendar key.
     */
    private List getAllExcpShifts(String sCalendarKey) {
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
                .createPLTQueryBuilderWithoutWhere();
        pltQryBuilder
                .append(" ,YFS_CALENDAR_DAY_EXCP WHERE YFS_CALENDAR_DAY_EXCP.CALENDAR_DAY_EXCP_KEY = "
                        + "YFS_CALENDAR_EXCP_SHIFT.CALENDAR_DAY_EXCP_KEY ");
        pltQryBuilder.appendAND();
        pltQryBuilder.appendString("YFS_CALENDAR_DAY_EXCP.CALENDAR_KEY", "=",
                sCalendarKey);
        return YFS_Calendar_Excp_ShiftDBHome.getInstance().listWithWhere(
                getDBContext(), pltQryBuilder, 1000);
    }

    /**
     * For each period, moves the shifts whose period key matches into a fresh list set on the
     * period. allShifts loses every matched shift along the way, and anything left at the end
     * matched no period.
     */
    private void processStandardData(List effectivePeriods, List allShifts) {
        for (int i = 0; i < effectivePeriods.size(); i++) {
            YFS_Calendar_Shift_Eff_Perd effPeriod = (YFS_Calendar_Shift_Eff_Perd) effectivePeriods
                    .get(i);
            List shiftList = new ArrayList();
            Iterator j = allShifts.iterator();
            while (j.hasNext()) {
                YFS_Calendar_Shift shift = (YFS_Calendar_Shift) j.next();
                if (shift.getShift_Effective_Period_Key().equals(
                        effPeriod.getShift_Effective_Period_Key())) {
                    shiftList.add(shift);
                    j.remove();
                }
            }
            effPeriod.setShiftList(shiftList);
        }
    }

    /**
     * Registers each day exception in exceptionDateMap under its date string, replacing an earlier
     * entry for the same date, and gives it a shift list resolved through getActualShift from its
     * exception shifts. Matched exception shifts are removed from allExcpShifts, so each is used
     * once. The calls in this class pass allShiftsOfChildCalendar as null, except when the child's
     * own exceptions are processed.
     */
    public void processExceptionData(List dayExceptions, List allExcpShifts,
            List allShiftsOfChildCalendar) {
        YFS_Calendar_Shift shift = null;

        for (int i = 0; i < dayExceptions.size(); i++) {
            YFS_Calendar_Day_Excp dayExcp = (YFS_Calendar_Day_Excp) dayExceptions
                    .get(i);

            // Registration happens before shifts are resolved, so a day whose exception shifts all
            // fail to resolve still overrides its date, with an empty shift list.
            exceptionDateMap.put(dayExcp.getDate().toString(), dayExcp);

            List shiftList = new ArrayList();
            Iterator j = allExcpShifts.iterator();
            while (j.hasNext()) {
                YFS_Calendar_Excp_Shift excpShift = (YFS_Calendar_Excp_Shift) j
                        .next();
                if (excpShift.getCalendar_Day_Excp_Key().equals(
                        dayExcp.getCalendar_Day_Excp_Key())) {
                    // if it is inheritated, then time is important.
                    shift = getActualShift(dayExcp.getDate(), excpShift
                            .getShift_Key(), allShiftsOfChildCalendar);
                    // An unresolved exception shift is logged and left out, but the day exception
                    // stays registered.
                    if (shift != null) {
                        shiftList.add(shift);
                    } else {
                        // no master shift matches this exception shift.
                        cat.info("Junk data in exception shift. No master shift found for key:"
                                + excpShift.getCalendar_Excp_Shift_Key());
                    }
                    j.remove();
                }
            }
            dayExcp.setShiftList(shiftList);
        }
    }

    /**
     * Non-inherited path: this calendar's own periods, exceptions and shifts, with no merging.
     */
    private void loadDataOfThisCalendar() {
        List effectivePeriods = this.getEffectivePeriodList();
        List dayExceptions = getCalendarDayExceptionList();
        List allShifts = this.getAllShifts(getCalendar_Key());
        List allExcpShifts = this.getAllExcpShifts(getCalendar_Key());

        processStandardData(effectivePeriods, allShifts);

        processExceptionData(dayExceptions, allExcpShifts, null);

    }

    // usually the shift key is what i would
    // want. but incase of a child, the shift key might be totally different
    // from the parent's shift,
    // so we check the time instead. parent or child, shift object equality or
    // key equality only makes
    // sense if we are applying this to the same calendar, but in case of a
    // child, those are obviously completely
    // different objects.
    //
    // in case of override, the child's own shift is returned.
    //
    private YFS_Calendar_Shift getActualShift(YDate date, String shiftKey,
            List allShiftsOfChildCalendar) {
        // First pass, run only for an inherited calendar given its own shift pool: find the child
        // shift with the requested key. With override that shift is the answer; without it, the
        // shift is kept in oChildCalShift for the time match below.
        YFS_Calendar_Shift oChildCalShift = null;

        if (isInheritedCalendar() && (allShiftsOfChildCalendar != null)) {
            Iterator i = allShiftsOfChildCalendar.iterator();
            while (i.hasNext()) {
                oChildCalShift = (YFS_Calendar_Shift) i.next();
                if (YFCCommon.equals(oChildCalShift.getShift_Key(), shiftKey)) {
                    if (isShiftOverrideAllowed()) {
                        // if i were to not override, i would not have my own
                        // effecitvePeriods:) so we always look at my own shift
                        // here.
                        return oChildCalShift;
                    } else {
                        // if i were not to override, then i would look at
                        // matching by times:)
                        break;
                    }
                }
            }
        }

        YFS_Calendar_Shift_Eff_Perd effPeriod = null;
        YFS_Calendar_Shift tempShift = null;
        // Second pass over the periods covering date, bounds inclusive, all-dates periods
        // included. With a child shift in hand, a shift matches when its start and end times are
        // both equal, whatever its key; otherwise it matches by shift key. Example: a child 08:00
        // to 16:00 shift resolves to the parent's 08:00 to 16:00 shift. Returns null when nothing
        // matches.
        List effectivePeriodList = getCustomEffectivePeriodList(true);
        Iterator i = effectivePeriodList.iterator();
        while (i.hasNext()) {
            effPeriod = (YFS_Calendar_Shift_Eff_Perd) i.next();
            if ((effPeriod.getEffective_From_Date().lte(date) == false)
                    || (effPeriod.getEffective_To_Date().gte(date) == false)) {
                continue;
            }
            Iterator j = effPeriod.getShiftList().iterator();
            while (j.hasNext()) {
                tempShift = (YFS_Calendar_Shift) j.next();
                if (isInheritedCalendar() && (oChildCalShift != null)) {
                    if (oChildCalShift.getShift_Start_Time().equals(
                            tempShift.getShift_Start_Time())
                            && oChildCalShift.getShift_End_Time().equals(
                                    tempShift.getShift_End_Time())) {
                        return tempShift;
                    }
                } else if (tempShift.getShift_Key().equals(shiftKey)) {
                    return tempShift;
                }
            }
        }
        return null;
    }

    /*-------------------------Get Calendar Date Details Start ---------------------------------*/

    public void buildAndAddCalendarDateDetails(YDate oFromDate, YDate oToDate) {

        // When a map exists and neither end date is in it, the request is widened to reach the
        // existing range so that the built dates join it. Example: the map holds days 10 to 20 and
        // day 25 alone is asked for, so oFromDate becomes day 10 and days 10 to 25 are built, with
        // the entries already present kept.
        if (mDayMap != null) {
            if (mDayMap.containsKey(oFromDate.toString())
                    || mDayMap.containsKey(oToDate.toString())) {
                // we either have this range or atleast one date.
                return;
            } else {
                YDate oFirstDayInMap = getDateCache().getDate(
                        (String) mDayMap.firstKey());
                YDate oLastDayInMap = getDateCache().getDate(
                        (String) mDayMap.lastKey());

                // A single date after the map has its start widened to the map's first day; one
                // before the map has its end widened to the map's last day.
                if (oFromDate.equals(oToDate)) {
                    YDate oDate = getDateCache().getDate(oFromDate, 0);

                    if (oDate.gt(oLastDayInMap, true)) {
                        oFromDate = oFirstDayInMap;
                    }

                    if (oDate.lt(oFirstDayInMap, true)) {
                        oToDate = oLastDayInMap;
                    }
                } else {
                    if (oFromDate.gt(oFirstDayInMap, true)) {
                        oFromDate = oFirstDayInMap;
                    }

                    if (oToDate.lt(oLastDayInMap, true)) {
                        oToDate = oLastDayInMap;
                    }
                }
                // only if the range isn't covered.
            }
        }

        buildCalendarDateDetails(oFromDate, oToDate);
    }

    /**
     * Order matters. Exceptions first set types 2 and 3 on their days, then effective periods add
     * shifts based on those types and mark days loaded. For an inherited calendar the child's own
     * exceptions come last, overriding type and shift validity.
     */
    private void buildCalendarDateDetails(YDate oFromDate, YDate oToDate) {
        createCalendarDateMap(oFromDate, oToDate);
        processDayExceptions();
        processEffectivePeriods();
        if (isInheritedCalendar()) {
            processDayExceptionsOfInheritedCalendar();
        }
    }

    /**
     * Adds an entry of type 0 for each date from oFromDate to oToDate, both included, that is not
     * already present; entries already there keep their type, shifts and loaded flag.
     */
    private void createCalendarDateMap(YDate oFromDate, YDate oToDate) {
        if (mDayMap == null) {
            mDayMap = new TreeMap();
        }

        YDate oTempDate = getDateCache().getDate(oFromDate, 0);

        while (oTempDate.lte(oToDate, true)) {
            if (!mDayMap.containsKey(oTempDate.toString())) {
                YCPCalendarDate oCalDate = new YCPCalendarDate(oTempDate);
                oCalDate.setType(0); // working day
                mDayMap.put(oTempDate.toString(), oCalDate);
            }

            oTempDate = getDateCache().getDate(oTempDate, +1);
        }
    }

    /**
     * Chooses exceptions as the loading path does: merged with the parent's under override, the
     * parent's alone without it, and this calendar's own otherwise. Each exception on an unloaded
     * day in the map sets type 3 for exception type "0" or type 2 for "1". It then adds a copy of
     * each of its shifts marked valid for the day, skipping shifts the day already holds.
     */
    private void processDayExceptions() {
        // if I have any parents, then get all the exceptions of that calendar.
        List colDayExcpList = null;
        if (isInheritedCalendar()) {
            if (isShiftOverrideAllowed()) {
                colDayExcpList = getConsolidatedDayExceptions();
            } else {
                colDayExcpList = this.getInheritFromCalendar()
                        .getCalendarDayExceptionList();
            }
        } else {
            colDayExcpList = getCalendarDayExceptionList();
        }

        Iterator i = colDayExcpList.iterator();

        while (i.hasNext()) {
            YFS_Calendar_Day_Excp oDayExcp = (YFS_Calendar_Day_Excp) i.next();
            YCPCalendarDate oCalDate = (YCPCalendarDate) mDayMap
                    .get(oDayExcp.getDate().toString());

            if (oCalDate != null && !oCalDate.detailsLoaded()) {
                // The map contains only the dates that are requested.
                // so if the date is not found in the list then this
                // day exception is ignored . . . that was easy :)
                if (YFCCommon.equals(oDayExcp.getException_Type(), "0")) {
                    oCalDate.setType(3); // Non working day
                } else if (YFCCommon.equals(oDayExcp.getException_Type(), "1")) {
                    oCalDate.setType(2); // Explicit working day
                }

                List colExcpShiftList = oDayExcp.getExceptionShiftList();

                Iterator i2 = colExcpShiftList.iterator();
                while (i2.hasNext()) {
                    YFS_Calendar_Excp_Shift oExcpShift = (YFS_Calendar_Excp_Shift) i2
                            .next();

                    YFS_Calendar_Shift oTempShift = oExcpShift
                            .getCalendar_Shift();
                    // A new copy is added so the ValidForDay flag set here stays on the day's
                    // entry rather than on the stored shift.
                    YFS_Calendar_Shift oShiftToBeAdded = YFS_Calendar_Shift
                            .newInstance(oTempShift.getDBContext());
                    oShiftToBeAdded.copyFrom(oTempShift);
                    oShiftToBeAdded.setValidForDay("Y");

                    if (!oCalDate.shiftListContains(oShiftToBeAdded)) {
                        oCalDate.addShiftToList(oShiftToBeAdded);
                    }
                }
            }
        }
    }

    /**
     * Hands each unloaded day inside a period to processShifts along with that period's shifts;
     * the custom list leaves out a child's all-dates period.
     */
    private void processEffectivePeriods() {
        List colEffPeriodList = getCustomEffectivePeriodList();

        // colDayList is a view of mDayMap's values in key order.
        Collection colDayList = mDayMap.values();
        YCPCalendarDate oCalDay = null;
        Iterator iter;
        YDate EffFromDate, EffToDate;

        Iterator i = colEffPeriodList.iterator();
        while (i.hasNext()) {
            YFS_Calendar_Shift_Eff_Perd oEffPeriod = (YFS_Calendar_Shift_Eff_Perd) i
                    .next();
            EffFromDate = oEffPeriod.getEffective_From_Date();
            EffToDate = oEffPeriod.getEffective_To_Date();

            iter = colDayList.iterator();
            while (iter.hasNext()) {
                oCalDay = (YCPCalendarDate) iter.next();
                // A loaded day is skipped, and a day in the map whose date is before the period
                // start is left for a later period.
                if (oCalDay.detailsLoaded()) {
                    // Dont process this effective period for days whose details
                    // are already loaded . . . .
                    continue;
                } else if (oCalDay.getDate().gt(EffToDate, true)) {
                    // Stop at the first day after the eff to date . . .
                    break;
                } else if (oCalDay.getDate().lt(EffFromDate, true)) {
                    continue;
                } else if (oCalDay.getDate().gte(EffFromDate, true)
                        && oCalDay.getDate().lte(EffToDate, true)) {
                    processShifts(oEffPeriod.getShiftList(), oCalDay);
                }
                // The day is marked loaded once a period covers it, so each day
                // takes shifts from one period pass at most.
                oCalDay.setDetailsLoaded(true);
            }
        }
    }

    /**
     * Adds a copy of each period shift to the day unless shiftListContains reports it present.
     * ValidForDay is "N" when the shift has no weekday flags, is not valid on this weekday, or the
     * day is an exception day of type 2 or 3. Otherwise it is "Y", and a type-0 day becomes type 1
     * on receiving its first valid shift. Example: a weekday-only shift on a type-0 Saturday is
     * added with "N" and the day stays type 0.
     */
    private void processShifts(List colShiftList, YCPCalendarDate oCalDay) {

        Iterator iShift = colShiftList.iterator();

        YFS_Calendar_Shift oShift;
        int iDayOfWeek;
        while (iShift.hasNext()) {
            oShift = (YFS_Calendar_Shift) iShift.next();
            YFS_Calendar_Shift oShiftToBeAdded = YFS_Calendar_Shift
                    .newInstance(oShift.getDBContext());
            oShiftToBeAdded.copyFrom(oShift);
            iDayOfWeek = oCalDay.getDate().getDayOfWeek();
            if (oShift.noDayValidValues() == true) {
                if (!oCalDay.shiftListContains(oShiftToBeAdded)) {
                    oShiftToBeAdded.setValidForDay("N");
                    oCalDay.addShiftToList(oShiftToBeAdded);
                }
            } else if (oShift.isValidForDay(iDayOfWeek)) {
                if ((oCalDay.getType() == 3) || (oCalDay.getType() == 2)) {
                    if (!oCalDay.shiftListContains(oShiftToBeAdded)) {
                        oShiftToBeAdded.setValidForDay("N");
                        oCalDay.addShiftToList(oShiftToBeAdded);
                    }
                } else if (oCalDay.getType() == 1) {

                    // add shift to the shift list only if it is not already
                    // present
                    if (!oCalDay.shiftListContains(oShiftToBeAdded)) {
                        oShiftToBeAdded.setValidForDay("Y");
                        oCalDay.addShiftToList(oShiftToBeAdded);
                    }
                } else if (oCalDay.getType() == 0) {
                    // add shift to the shift list only if it is not already
                    // present
                    if (!oCalDay.shiftListContains(oShiftToBeAdded)) {
                        oShiftToBeAdded.setValidForDay("Y");
                        oCalDay.addShiftToList(oShiftToBeAdded);
                        oCalDay.setType(1);
                    }
                }
            } else {
                if (!oCalDay.shiftListContains(oShiftToBeAdded)) {
                    oShiftToBeAdded.setValidForDay("N");
                    oCalDay.addShiftToList(oShiftToBeAdded);
                }

            }
        }
    }

    /**
     * Lays the child's own exceptions over the built days. A day present in the map is handled
     * unless it is both loaded and already overridden, so a later build does not apply it again.
     * Exception type "0" makes the day type 3 with every shift invalid. Type "1" makes it type 2,
     * keeps existing shifts valid only when an exception shift has the same start and end times,
     * and adds copies of the exception shifts that matched none.
     */
    private void processDayExceptionsOfInheritedCalendar() {
        List colDayExcpList, colExcpShiftList;

        colDayExcpList = getCalendarDayExceptionList();

        Iterator i = colDayExcpList.iterator();
        while (i.hasNext()) {
            YFS_Calendar_Day_Excp oDayExcp = (YFS_Calendar_Day_Excp) i.next();
            YCPCalendarDate oCalDate = (YCPCalendarDate) mDayMap
                    .get(oDayExcp.getDate().toString());
            if ((oCalDate != null)
                    && ((oCalDate == null) || (oCalDate.detailsLoaded() == false) || (oCalDate
                            .isOverridden() == false))) {

                // this day needs to be marked for overridding. the time it went
                // through eff period
                oCalDate.setOverridden(true);
                if (YFCCommon.equals(oDayExcp.getException_Type(), "0")) {
                    oCalDate.setType(3); // Non working day
                    Iterator shiftIter = oCalDate.getShiftList().iterator();

                    // on type 3 day (not working), i dont care about shifts. i
                    // alwasy had it as not valid for day
                    while (shiftIter.hasNext()) {
                        YFS_Calendar_Shift oShift = (YFS_Calendar_Shift) shiftIter
                                .next();

                        oShift.setValidForDay("N");
                    }
                } else if (YFCCommon.equals(oDayExcp.getException_Type(), "1")) {

                    oCalDate.setType(2); // Explicit working day

                    colExcpShiftList = oDayExcp.getExceptionShiftList();

                    // Every existing shift starts out invalid and is turned valid only by a time
                    // match, so shifts not listed in the exception are off for this day.
                    Iterator shiftIter = oCalDate.getShiftList().iterator();
                    while (shiftIter.hasNext()) {

                        YFS_Calendar_Shift oShift = (YFS_Calendar_Shift) shiftIter
                                .next();
                        oShift.setValidForDay("N");

                        Iterator i2 = colExcpShiftList.iterator();
                        while (i2.hasNext()) {
                            YFS_Calendar_Excp_Shift oExcpShift = (YFS_Calendar_Excp_Shift) i2
                                    .next();

                            YFS_Calendar_Shift oTempShift = oExcpShift
                                    .getCalendar_Shift();
                            if (oTempShift.getShift_Start_Time().equals(
                                    oShift.getShift_Start_Time())
                                    && oTempShift.getShift_End_Time().equals(
                                            oShift.getShift_End_Time())) {
                                oShift.setValidForDay("Y");
                                // The Matched mark on the exception shift tells the next loop that
                                // this shift is already represented on the day.
                                oExcpShift.setAttribute("Matched", "Y");
                            }
                        }
                    }

                    Iterator i2 = colExcpShiftList.iterator();
                    while (i2.hasNext()) {
                        YFS_Calendar_Excp_Shift oExcpShift = (YFS_Calendar_Excp_Shift) i2
                                .next();
                        if (YFCObject.equals("Y", oExcpShift
                                .getAttribute("Matched"))) {
                            cat
                                    .debug("processDayExceptionsOfInheritedCalendar already matched"
                                            + oExcpShift.getShift_Key());
                            continue;
                        } else {
                            YFS_Calendar_Shift oShift = oExcpShift
                                    .getCalendar_Shift();

                            YFS_Calendar_Shift oShiftToBeAdded = YFS_Calendar_Shift
                                    .newInstance(oShift.getDBContext());
                            oShiftToBeAdded.copyFrom(oShift);

                            int iDayOfWeek = oCalDate.getDate().getDayOfWeek();
                            // The unmatched shift is added under the rules of processShifts,
                            // except that type 2 now yields "Y"; the day was set to type 2 above.
                            if (oShift.noDayValidValues() == true)

                            {

                                if (!oCalDate.shiftListContains(oShiftToBeAdded)) {
                                    oShiftToBeAdded.setValidForDay("N");
                                    oCalDate.addShiftToList(oShiftToBeAdded);

                                }
                            } else if (oShift.isValidForDay(iDayOfWeek)) {

                                if (oCalDate.getType() == 3) {
                                    if (!oCalDate
                                            .shiftListContains(oShiftToBeAdded)) {
                                        oShiftToBeAdded.setValidForDay("N");
                                        oCalDate.addShiftToList(oShiftToBeAdded);
                                        cat
                                                .debug("1processDayExceptionsOfInheritedCalendar: valid for day "
                                                        + oShiftToBeAdded
                                                                .getValidForDay());
                                    }
                                } else if (oCalDate.getType() == 2) {

                                    // add shift to the shift list only if it is
                                    // not already present
                                    if (!oCalDate
                                            .shiftListContains(oShiftToBeAdded)) {
                                        oShiftToBeAdded.setValidForDay("Y");
                                        oCalDate.addShiftToList(oShiftToBeAdded);
                                        cat
                                                .debug("1.1processDayExceptionsOfInheritedCalendar: valid for day "
                                                        + oShiftToBeAdded
                                                                .getValidForDay());
                                    }
                                } else if (oCalDate.getType() == 1) {

                                    // add shift to the shift list only if it is
                                    // not already present

                                    if (!oCalDate
                                            .shiftListContains(oShiftToBeAdded)) {
                                        oShiftToBeAdded.setValidForDay("Y");
                                        oCalDate.addShiftToList(oShiftToBeAdded);
                                        cat
                                                .debug("2processDayExceptionsOfInheritedCalendar: valid for day "
                                                        + oShiftToBeAdded
                                                                .getValidForDay());
                                    }
                                } else if (oCalDate.getType() == 0) {
                                    // add shift to the shift list only if it is
                                    // not already present
                                    if (!oCalDate
                                            .shiftListContains(oShiftToBeAdded)) {
                                        oShiftToBeAdded.setValidForDay("Y");
                                        oCalDate.addShiftToList(oShiftToBeAdded);
                                        oCalDate.setType(1);
                                        cat
                                                .debug("3processDayExceptionsOfInheritedCalendar: valid for day "
                                                        + oShiftToBeAdded
                                                                .getValidForDay());
                                    }
                                }
                            } else {
                                if (!oCalDate.shiftListContains(oShiftToBeAdded)) {
                                    oShiftToBeAdded.setValidForDay("N");
                                    oCalDate.addShiftToList(oShiftToBeAdded);
                                    cat
                                            .debug("4processDayExceptionsOfInheritedCalendar: valid for day "
                                                    + oShiftToBeAdded
                                                            .getValidForDay());
                                }

                            }

                        }
                    }
                }
            }
        }
    }

    /*-------------------------Get Calendar Date Details End ---------------------------------*/

    public YFCElement getCalendarDateDetailsXML(YFCDocument oOutDoc,
            YFCElement oTemplateElem) {
        // Builds the calendar element from the template; when the template has a Dates child, it
        // emits one Date element per mDayMap entry from the template's Date child, sorted by Date.
        // mDayMap must have been built first whenever a Date template is present. A Dates template
        // without a Date child yields an empty Dates element.
        YFCElement oOutCalElem = getXML(oOutDoc, oTemplateElem);

        YFCElement oDatesElement = oTemplateElem.getChildElement("Dates");
        if (oDatesElement != null) {
            YFCElement oDateTpl = oDatesElement.getChildElement("Date");

            YFCElement oRetDatesElem = oOutCalElem.createChild("Dates");
            if (oDateTpl != null) {
                Collection colDayList = mDayMap.values();
                Iterator iter = colDayList.iterator();

                while (iter.hasNext()) {
                    YCPCalendarDate oCalDay = (YCPCalendarDate) iter.next();
                    oRetDatesElem.appendChild(oCalDay.getXML(oOutDoc, oDateTpl));
                }
            }
            oRetDatesElem.sortChildren(new String[] { "Date" });
        }

        return oOutCalElem;
    }

    public YFCElement getXML(YFCDocument doc, YFCElement template,
            String elementName) {
        // Adds to the generated element: month and year filtering of day exceptions when either
        // filter is set, removal of EffectivePeriods for an inherited calendar without override,
        // and the parent's id, organization code and key on an InheritFromCalendar element.
        String sMonthFilter = getMonth_Filter();
        String sYearFilter = getYear_Filter();

        YFCElement oCalendarElement = super.getXML(doc, template, elementName);

        /*
         * Calendar Day Exception Filter. If none of the filters are provided,
         * then no filtering is applied . . . . . . . .
         */

        if (!YFCCommon.isVoid(sMonthFilter) || !YFCCommon.isVoid(sYearFilter)) {
            doDayExcepFilter(oCalendarElement, sMonthFilter, sYearFilter);
        }

        if (isInheritedCalendar() == true) {
            YFCElement eEffPeriods = oCalendarElement
                    .getChildElement("EffectivePeriods");
            if ((eEffPeriods != null) && (isShiftOverrideAllowed() == false)) {
                // this calendar is inherited but not overriding. so no point
                // returning eff periods.
                oCalendarElement.removeChild(eEffPeriods);
            }

            YFCElement eInheritFromCalendar = oCalendarElement
                    .getChildElement("InheritFromCalendar");
            if (eInheritFromCalendar != null) {
                YFCElement eTemplateInheritFromCal = ((template != null) ? template
                        .getChildElement("InheritFromCalendar")
                        : null);

                boolean includeAll = false;
                // A missing InheritFromCalendar template, or one without attributes, includes all
                // three parent attributes; otherwise only the attributes the template names are
                // set.
                Map amap = eTemplateInheritFromCal == null ? null
                        : eTemplateInheritFromCal.getAttributes();
                if (amap == null || amap.size() == 0) {
                    includeAll = true;
                }

                if (includeAll
                        || eTemplateInheritFromCal.hasAttribute("CalendarId")) {
                    eInheritFromCalendar.setAttribute("CalendarId",
                            getInheritFromCalendar().getCalendar_Id());
                }
                if (includeAll
                        || eTemplateInheritFromCal
                                .hasAttribute("OrganizationCode")) {
                    eInheritFromCalendar.setAttribute("OrganizationCode",
                            getInheritFromCalendar().getOrganization_Code());
                }
                if (includeAll
                        || eTemplateInheritFromCal.hasAttribute("CalendarKey")) {
                    eInheritFromCalendar.setAttribute("CalendarKey",
                            getInheritFromCalendar().getCalendar_Key());
                }
            }
        }

        return oCalendarElement;
    }

    /**
     * Only the first CalendarDayExceptions element is filtered, and a day exception stays only if
     * it passes every filter that is set.
     */
    private void doDayExcepFilter(YFCElement oCalendarElement,
            String sMonthFilter, String sYearFilter) {
        YFCNodeList oNd1 = oCalendarElement
                .getElementsByTagName("CalendarDayExceptions");
        if (oNd1.getLength() > 0) {
            YFCElement oDaysElement = (YFCElement) oNd1.item(0);

            YFCNodeList oNd2 = oDaysElement
                    .getElementsByTagName("CalendarDayException");
            if (oNd2.getLength() > 0) {

                for (int i = 0; i < oNd2.getLength(); i++) {
                    YFCElement oDayElement = (YFCElement) oNd2.item(i);
                    if (oDayElement != null) {
                        boolean isValid = true;
                        if (isValid && !YFCUtils.isVoid(sMonthFilter)) {
                            isValid = validateMonthFilter(sMonthFilter,
                                    oDayElement);
                        }

                        if (isValid && !YFCUtils.isVoid(sYearFilter)) {
                            isValid = validateYearFilter(sYearFilter,
                                    oDayElement);
                        }

                        if (!isValid) {
                            // Remove this day exception from the calendar
                            // . . . .
                            oDaysElement.removeChild(oDayElement);
                            // The next node takes the removed node's place, so the index steps
                            // back to visit that position again.
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * The filter is compared to getMonth() after one is subtracted from it, so a filter of 3
     * matches getMonth() 2.
     */
    private boolean validateMonthFilter(String sMonthFilter,
            YFCElement oElement) {
        int iMonth = YFCCommon.intfromString(sMonthFilter);
        YDate oDate = oElement.getYDateAttribute("Date");
        if (oDate.getMonth() == (iMonth - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares against the four-digit year, so the filter has to name the full year.
     */
    private boolean validateYearFilter(String sYearFilter, YFCElement oElement) {
        int iYear = YFCCommon.intfromString(sYearFilter);
        YDate oDate = oElement.getYDateAttribute("Date");
        if (oDate.getFourDigitYear() == iYear) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports, for each weekday name, "Y" when a shift of some effective period overlapping the
     * range is valid that day, else "N". An inherited calendar without override answers with its
     * parent's map. All-dates periods are skipped, scanning stops once all seven days are "Y", and
     * any failure is rethrown wrapped in YFCException.
     */
    public Map getDayValidity(YDate oStartDate, YDate oEndDate) {
        Map mDayValidityMap = new HashMap();

        try {
            if (isInheritedCalendar() && (isShiftOverrideAllowed() == false)) {
                mDayValidityMap = this.getInheritFromCalendar().getDayValidity(
                        oStartDate, oEndDate);
                return mDayValidityMap;
            } else {
                boolean bNoNeedToGoOn = false;
                mDayValidityMap.put("Monday", "N");
                mDayValidityMap.put("Tuesday", "N");
                mDayValidityMap.put("Wednesday", "N");
                mDayValidityMap.put("Thursday", "N");
                mDayValidityMap.put("Friday", "N");
                mDayValidityMap.put("Saturday", "N");
                mDayValidityMap.put("Sunday", "N");
                List colEffPeriodList = getEffPeriodsForDateRange(oStartDate,
                        oEndDate);
                Iterator i = colEffPeriodList.iterator();
                while (i.hasNext()) {
                    YFS_Calendar_Shift_Eff_Perd oEffPeriod = (YFS_Calendar_Shift_Eff_Perd) i
                            .next();
                    List colShiftList = oEffPeriod.getShiftList();

                    cat.debug("getDayValidity eff period :"
                            + oEffPeriod.getEffective_From_Date() + ":"
                            + oEffPeriod.getEffective_To_Date());

                    if (oEffPeriod.getEffective_From_Date().equals(
                            YDate.getLowDate())
                            && oEffPeriod.getEffective_To_Date().equals(
                                    YDate.getHighDate())) {
                        // then this should not really be considered.
                        continue;
                    }
                    Iterator i2 = colShiftList.iterator();
                    while (i2.hasNext()) {
                        YFS_Calendar_Shift oShift = (YFS_Calendar_Shift) i2
                                .next();

                        // Mark every day this shift is valid for. Once all
                        // days are valid there is no need to look further.

                        if ("Y".equalsIgnoreCase(oShift.getMonday_Valid())) {
                            if (YFCUtils.equals((String) mDayValidityMap
                                    .get("Monday"), "N")) {
                                mDayValidityMap.put("Monday", "Y");
                            }
                        }
                        if ("Y".equalsIgnoreCase(oShift.getTuesday_Valid())) {
                            if (YFCUtils.equals((String) mDayValidityMap
                                    .get("Tuesday"), "N")) {
                                mDayValidityMap.put("Tuesday", "Y");
                            }
                        }
                        if ("Y".equalsIgnoreCase(oShift.getWednesday_Valid())) {
                            if (YFCUtils.equals((String) mDayValidityMap
                                    .get("Wednesday"), "N")) {
                                mDayValidityMap.put("Wednesday", "Y");
                            }
                        }
                        if ("Y".equalsIgnoreCase(oShift.getThursday_Valid())) {
                            if (YFCUtils.equals((String) mDayValidityMap
                                    .get("Thursday"), "N")) {
                                mDayValidityMap.put("Thursday", "Y");
                            }
                        }
                        if ("Y".equalsIgnoreCase(oShift.getFriday_Valid())) {
                            if (YFCUtils.equals((String) mDayValidityMap
                                    .get("Friday"), "N")) {
                                mDayValidityMap.put("Friday", "Y");
                            }
                        }
                        if ("Y".equalsIgnoreCase(oShift.getSaturday_Valid())) {
                            if (YFCUtils.equals((String) mDayValidityMap
                                    .get("Saturday"), "N")) {
                                mDayValidityMap.put("Saturday", "Y");
                            }
                        }
                        if ("Y".equalsIgnoreCase(oShift.getSunday_Valid())) {
                            if (YFCUtils.equals((String) mDayValidityMap
                                    .get("Sunday"), "N")) {
                                mDayValidityMap.put("Sunday", "Y");
                            }
                        }

                        // This seven-way check ends both loops early once every weekday is marked.
                        if (YFCUtils.equals((String) mDayValidityMap
                                .get("Monday"), "Y")
                                && YFCUtils.equals((String) mDayValidityMap
                                        .get("Tuesday"), "Y")
                                && YFCUtils.equals((String) mDayValidityMap
                                        .get("Wednesday"), "Y")
                                && YFCUtils.equals((String) mDayValidityMap
                                        .get("Thursday"), "Y")
                                && YFCUtils.equals((String) mDayValidityMap
                                        .get("Friday"), "Y")
                                && YFCUtils.equals((String) mDayValidityMap
                                        .get("Saturday"), "Y")
                                && YFCUtils.equals((String) mDayValidityMap
                                        .get("Sunday"), "Y")) {
                            bNoNeedToGoOn = true;
                            break;
                        }
                    }
                    if (bNoNeedToGoOn) {
                        break;
                    }
                }
                return mDayValidityMap;
            }
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /**
     * Selects this calendar's periods that overlap the range through four OR-ed cases: inside it,
     * starting before and ending inside, starting inside and ending after, and spanning it.
     * Example: for days 10 to 20, periods 12 to 15, 1 to 12, 18 to 30 and 1 to 30 match, while 1
     * to 9 and 21 to 30 do not.
     */
    private List getEffPeriodsForDateRange(YDate oStartDate, YDate oEndDate) {
        List colEffPeriodList = new ArrayList();
        try {
            String sEffPeriodTable = YFS_Calendar_Shift_Eff_Perd.getTableCode();

            YFCCommon.formatTimestampForSQL(oStartDate);
            YFCCommon.formatTimestampForSQL(oEndDate);

            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
                    .createPLTQueryBuilder();
            pltQryBuilder.appendString(sEffPeriodTable + "." + "CALENDAR_KEY",
                    "=", getCalendar_Key());
            pltQryBuilder.appendAND();
            pltQryBuilder.appendOpenParenthesis();
            // Case 1: Eff Period is completely contained in given date range
            pltQryBuilder.appendOpenParenthesis().appendYDate(
                    sEffPeriodTable + "." + "EFFECTIVE_FROM_DATE", ">=",
                    oStartDate);
            pltQryBuilder.appendAND();
            pltQryBuilder.appendYDate(
                    sEffPeriodTable + "." + "EFFECTIVE_TO_DATE", "<=", oEndDate);
            pltQryBuilder.appendCloseParenthesis();
            pltQryBuilder.appendOR();
            // Case 2: Eff Period Start date is < start date of given range
            pltQryBuilder.appendOpenParenthesis().appendYDate(
                    sEffPeriodTable + "." + "EFFECTIVE_FROM_DATE", "<",
                    oStartDate);
            pltQryBuilder.appendAND();
            pltQryBuilder.appendYDate(
                    sEffPeriodTable + "." + "EFFECTIVE_TO_DATE", ">=",
                    oStartDate);
            pltQryBuilder.appendAND();
            pltQryBuilder.appendYDate(
                    sEffPeriodTable + "." + "EFFECTIVE_TO_DATE", "<=", oEndDate);
            pltQryBuilder.appendCloseParenthesis();
            pltQryBuilder.appendOR();
            // Case 3: Eff Period Start date is < end date of given range
            pltQryBuilder.appendOpenParenthesis().appendYDate(
                    sEffPeriodTable + "." + "EFFECTIVE_FROM_DATE", ">=",
                    oStartDate);
            pltQryBuilder.appendAND();
            pltQryBuilder.appendYDate(
                    sEffPeriodTable + "." + "EFFECTIVE_FROM_DATE", "<=", oEndDate);
            pltQryBuilder.appendAND();
            pltQryBuilder
                    .appendYDate(sEffPeriodTable + "." + "EFFECTIVE_TO_DATE",
                            ">", oEndDate);
            pltQryBuilder.appendCloseParenthesis();
            // Case 4: Eff Period Overlap on either side
            pltQryBuilder.appendOR();
            pltQryBuilder.appendOpenParenthesis().appendYDate(
                    sEffPeriodTable + "." + "EFFECTIVE_FROM_DATE", "<",
                    oStartDate);
            pltQryBuilder.appendAND();
            pltQryBuilder
                    .appendYDate(sEffPeriodTable + "." + "EFFECTIVE_TO_DATE",
                            ">", oEndDate);
            pltQryBuilder.appendCloseParenthesis();
            pltQryBuilder.appendCloseParenthesis();

            colEffPeriodList = YFS_Calendar_Shift_Eff_PerdDBHome.getInstance()
                    .listWithWhere(getDBContext(), pltQryBuilder,
                            Integer.MAX_VALUE);

            return colEffPeriodList;
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /*
     * Method to get totoal number of working hours for an input date
     */

    public int getTotalWorkingHoursInADay(YDate oDate) {
        // Returns 0 for a non-working day without building any day detail; for a working day the
        // detail is added to mDayMap if it is missing.
        int iTotalHrs = 0;

        if (!this.isDayWorking(oDate)) {
            return iTotalHrs;
        }

        // Hours are added up from the shift list of the cached day, counting only shifts marked
        // valid for that day; getDurationInHour returns whole hours.
        this.buildAndAddCalendarDateDetails(oDate, oDate);
        YCPCalendarDate oCalDate = (YCPCalendarDate) mDayMap.get(oDate
                .toString());
        Iterator i = oCalDate.getShiftList().iterator();

        while (i.hasNext()) {
            YFS_Calendar_Shift oShift = (YFS_Calendar_Shift) i.next();
            if (!YFCObject.equals("Y", oShift.getValidForDay())) {
                continue;
            }
            iTotalHrs += oShift.getDurationInHour();
        }
        return iTotalHrs;
    }

    /**
     * Comparator used by the subtraction walk to order a copy of each day's shifts.
     */
    static class ShiftEndTimeSort implements Comparator {
        public int compare(Object o1, Object o2) {

            // Sorts in descending order: cross over shifts first, then by
            // shift end time, latest first.

            YFS_Calendar_Shift obj1 = (YFS_Calendar_Shift) o1;
            YFS_Calendar_Shift obj2 = (YFS_Calendar_Shift) o2;

            if (obj2.isCrossOverShift() && !obj1.isCrossOverShift()) {
                return 1;
            } else if (obj1.isCrossOverShift() && !obj2.isCrossOverShift()) {
                return -1;
            }

            if (obj1.getShift_End_Time().after(obj2.getShift_End_Time())) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Fills the caller's sets from every effective period's shift list, all-dates periods
     * included. Start times and ordinary end times go to colShiftTimeSet, while crossover end
     * times go to colCrossOverShiftEndTimeSet because they fall on the next day. Shift lists are
     * read as loading attached them; this method does not load.
     */
    public void getUniqueShiftTimes(Set colShiftTimeSet,
            Set colCrossOverShiftEndTimeSet) {

        List colEffPeriodList = getCustomEffectivePeriodList(true);
        Iterator i = colEffPeriodList.iterator();
        while (i.hasNext()) {
            YFS_Calendar_Shift_Eff_Perd oPerd = (YFS_Calendar_Shift_Eff_Perd) i
                    .next();
            Iterator i2 = oPerd.getShiftList().iterator();

            while (i2.hasNext()) {
                YFS_Calendar_Shift oShift = (YFS_Calendar_Shift) i2.next();
                if (!oShift.isCrossOverShift()) {
                    colShiftTimeSet.add(oShift.getShift_Start_Time());
                    colShiftTimeSet.add(oShift.getShift_End_Time());
                } else {
                    colShiftTimeSet.add(oShift.getShift_Start_Time());
                    colCrossOverShiftEndTimeSet.add(oShift.getShift_End_Time());
                }
            }
        }
    }

    /**
     * A time is working when the day is working and the next working time from it is that same
     * time. Example: if the lookup gives 08:00 for 07:00, then 07:00 is not working; for 10:00
     * inside an 08:00 to 16:00 shift it would give 10:00, so 10:00 is working.
     */
    public boolean isDateTimeWorking(YDate oDate, YTime oTime) {

        if (!this.isDayWorking(oDate)) {
            return false;
        }
        YTime oNextWorkingTime = this.getNextWorkingTime(oDate, oTime, false);

        if ((oNextWorkingTime != null) && oNextWorkingTime.equals(oTime)) {
            return true;
        }
        return false;
    }

    /**
     * Counts working days from the database date through the to-date of the first period in the
     * stored list, both ends included.
     */
    public int getNoOfWorkingDays() {
        List effPeriodList = getEffectivePeriodList();
        YFCDate toDate = ((YFS_Calendar_Shift_Eff_Perd) effPeriodList.get(0))
                .getEffective_To_Date();
        YFCDate fromDate = getDBContext().getDBDate();

        cat.debug("Current Date :" + fromDate.toString());
        return getNoOfWorkingDays(fromDate, toDate);
    }

    /**
     * Checks each day from fromDate to toDate with isDayWorking, and gives zero when fromDate is
     * already past toDate. Days outside every effective period count as non-working.
     */
    public int getNoOfWorkingDays(YFCDate fromDate, YFCDate toDate) {
        int NoOfWorkingDays = 0;
        while (YFCDateUtils.LTE(fromDate, toDate, false)) {
            boolean isDayWorking = this.isDayWorking(fromDate.getYDate());
            cat.debug("Is Day Working:" + isDayWorking);
            if (isDayWorking) {
                NoOfWorkingDays++;
            }
            fromDate = fromDate.getNewDate(1);
            cat.debug("NoOfWorkingDays:" + NoOfWorkingDays);
            cat.debug("Next Date till EffectiveToDate:" + fromDate.toString());
        }
        return NoOfWorkingDays;
    }

    /**
     * Same count with toDate excluded, so equal dates give 0.
     */
    public int getNoOfWorkingDaysElapsed(YFCDate fromDate, YFCDate toDate) {
        int NoOfWorkingDays = 0;
        while (YFCDateUtils.LT(fromDate, toDate, false)) {
            boolean isDayWorking = this.isDayWorking(fromDate.getYDate());
            cat.debug("Is Day Working:" + isDayWorking);
            if (isDayWorking) {
                NoOfWorkingDays++;
            }
            fromDate = fromDate.getNewDate(1);
            cat.debug("NoOfWorkingDays:" + NoOfWorkingDays);
            cat.debug("Next Date till EffectiveToDate:" + fromDate.toString());
        }
        return NoOfWorkingDays;
    }

    /**
     * A calendar is inherited exactly when a non-void parent key is set; most branches in this
     * class depend on this.
     */
    public boolean isInheritedCalendar() {
        if (YFCCommon.isVoid(getInherit_From_Calendar_Key())) {
            return false;
        }
        return true;
    }

    public YFS_Calendar readXML(YFCElement eRoot) {
        // After the standard read, it fetches the owning organization through the factory and
        // validates and sets the parent only for a new record. It then checks inheritance rules on
        // every read, and violations throw YFCException. Returns what super.readXML returned.
        YFS_Calendar oOldCal = super.readXML(eRoot);

        YCPFactory.getInstance().getOrganization((YFSContext) getDBContext(),
                getOrganization_Code());

        // this is only at creation.
        if (super.isNewRecord()) {
            // i want the simple. no caching of parent, it is bad
            // because a change in parent child relationship in a different
            // screen might cause this to not be noticed here.
            validateAndSetParentCalendar(eRoot);
        }

        // if parent existence is vaild,
        // and not acting as a parent
        // and from times overlap.
        validateCalendar();

        return oOldCal;

    }

    /**
     * Resolves the parent from the InheritFromCalendar element, first copying InheritCalendarKey
     * into CalendarKey so selectWithKey can find it. It throws YFS10516 when no parent exists,
     * YCP75_00008 when the parent itself inherits, keeping chains one level deep, and YCP75_00009
     * when the parent's organization is not among those visible to this organization for the
     * calendar table. The parent key is set only after every check passes.
     */
    private void validateAndSetParentCalendar(YFCElement eRoot) {
        YFCElement eInheritFromCalendar = eRoot
                .getChildElement("InheritFromCalendar");

        if (eInheritFromCalendar == null) {
            return;
        }

        if (YFCCommon.isVoid(eInheritFromCalendar
                .getAttribute("InheritCalendarKey")) == false) {
            eInheritFromCalendar.setAttribute("CalendarKey",
                    eInheritFromCalendar.getAttribute("InheritCalendarKey"));
        }
        YFS_Calendar oParentCalendar = YFS_CalendarDBHome.getInstance()
                .selectWithKey(getDBContext(), eInheritFromCalendar);

        if (oParentCalendar == null) {
            YFCException ex = new YFCException("YFS10516");

            ex.setAttribute("Element", "InheritFromCalendar");
            ex.setAttribute("CalendarKey", eInheritFromCalendar
                    .getAttribute("InheritCalendarKey"));
            ex.setAttribute("CalendarId", eInheritFromCalendar
                    .getAttribute("CalendarId"));
            ex.setAttribute("OrganizationCode", eInheritFromCalendar
                    .getAttribute("OrganizationCode"));
            throw ex;
        } else {
            if (oParentCalendar.isInheritedCalendar()) {
                // the parent calendar is itself inherited.
                YFCException ex = new YFCException("YCP75_00008");

                ex.setAttribute("Element", "InheritFromCalendar");
                ex.setAttribute("CalendarKey", oParentCalendar.getCalendar_Key());
                ex.setAttribute("CalendarId", oParentCalendar.getCalendar_Id());
                ex.setAttribute("OrganizationCode", oParentCalendar
                        .getOrganization_Code());
                throw ex;
            }
        }

        // this org actually has visibility to the parent calendar org.
        YCPOrgConfiguration oOrgConfig = YCPConfigurationManager.getInstance()
                .getOrganizationListWithEntity((YFSContext) getDBContext(),
                        getOrganization_Code(), "", "", "",
                        YFS_CalendarDBHome.getInstance().getTableName(),
                        YFS_CalendarDBHome.getInstance().getOrgColumnName(),
                        YFS_CalendarDBHome.getInstance().getNodeColumnName());

        // A null organization list counts as no visibility and leads to the error below.
        List orgList = oOrgConfig.getOrgList();
        boolean canInheritFromCal = false;
        if (orgList != null) {
            Iterator it = orgList.iterator();
            while (it.hasNext()) {
                YFS_Organization oOrg = (YFS_Organization) it.next();
                if (YFCCommon.equals(oParentCalendar.getOrganization_Code(),
                        oOrg.getOrganization_Code()) == true) {
                    canInheritFromCal = true;
                    break;
                }
            }
        }

        if (canInheritFromCal == false) {
            YFCException ex = new YFCException("YCP75_00009");

            ex.setAttribute("Element", "InheritFromCalendar");
            ex.setAttribute("CalendarKey", oParentCalendar.getCalendar_Key());
            ex.setAttribute("CalendarId", oParentCalendar.getCalendar_Id());
            ex.setAttribute("OrganizationCode", oParentCalendar
                    .getOrganization_Code());
            throw ex;
        }

        setInherit_From_Calendar_Key(oParentCalendar.getCalendar_Key());
    }

    /*
     * if parent existence is vaild, and not acting as a parent and from times
     * overlap.
     */
    private void validateCalendar() {
        // For an inherited calendar with its own periods, each period other than the all-dates one
        // needs override allowed, else YCP75_00007, and a parent period with the same from and to
        // dates, else YCP79_00002.
        if (isInheritedCalendar() && (getEffectivePeriodList() != null)
                && (getEffectivePeriodList().size() > 0)) {
            Iterator i = getEffectivePeriodList().iterator();
            while (i.hasNext()) {
                YFS_Calendar_Shift_Eff_Perd oEffPeriod = (YFS_Calendar_Shift_Eff_Perd) i
                        .next();

                // this is always ok, we override and add to our parent's
                // effective periods
                if (oEffPeriod.getEffective_From_Date()
                        .equals(YDate.getLowDate())
                        && oEffPeriod.getEffective_To_Date().equals(
                                YDate.getHighDate())) {
                    continue;
                }

                // we need to override:) because i have more shift effective
                // periods that my calendar
                if (this.isShiftOverrideAllowed() == false) {
                    YFCException ex = new YFCException("YCP75_00007");

                    ex.setAttribute("OrganizationCode", getOrganization_Code());
                    ex.setAttribute("CalendarId", getCalendar_Id());
                    throw ex;
                }

                // i know i want to override. so i can add a eff period,
                // but it had better exist in the parent with same from and to
                // dates.
                if (doesParentHaveThisEffectivePeriod(oEffPeriod) == false) {
                    YFCException ex = new YFCException("YCP79_00002");

                    ex.setAttribute("OrganizationCode", getOrganization_Code());
                    ex.setAttribute("CalendarId", getCalendar_Id());
                    throw ex;
                }
            }
        }

        // Override requires a parent; allowing it on a calendar without one throws YCP79_00001.
        if (this.isShiftOverrideAllowed() && (isInheritedCalendar() == false)) {
            YFCException ex = new YFCException("YCP79_00001");
            ex.setAttribute("OrganizationCode", getOrganization_Code());
            ex.setAttribute("CalendarId", getCalendar_Id());
            throw ex;
        }
    }

    /**
     * Fetched from the context cache by parent key on the first call and kept; callers in this
     * class reach it only when isInheritedCalendar holds.
     */
    public YFS_Calendar getInheritFromCalendar() {
        if (oInheritFromCalendar == null) {
            oInheritFromCalendar = YCPFactory.getCache(
                    (YFSContext) getDBContext()).getCalendar(
                    (YFSContext) getDBContext(),
                    getInherit_From_Calendar_Key());
        }
        return oInheritFromCalendar;
    }

    public void validateDelete() {
        // After the base checks, deletion is refused with YCP75_00011 while any calendar names
        // this one as its parent.
        super.validateDelete();
        // check if i have anybody referring to me via a parent's key...

        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
                .createPLTQueryBuilder();
        pltQryBuilder.appendString("YFS_CALENDAR."
                + "INHERIT_FROM_CALENDAR_KEY", "=", getCalendar_Key());
        if (YFS_CalendarDBHome.getInstance().countWithWhere(getDBContext(),
                pltQryBuilder) > 0) {
            YFCException ex = new YFCException("YCP75_00011");

            ex.setAttribute("CalendarKey", getCalendar_Key());
            ex.setAttribute("CalendarId", getCalendar_Id());
            ex.setAttribute("OrganizationCode", getOrganization_Code());
            throw ex;
        }
    }

    public List getColChildCalendars() {
        // Returns null for a calendar without a key. Otherwise the child list is queried once and
        // cached, so calendars that later name this one as parent are not seen by this instance.
        if (YFCCommon.isVoid(getCalendar_Key())) {
            return null;
        }
        if (colChildCalendars == null) {
            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
                    .createPLTQueryBuilder();
            pltQryBuilder.appendString("INHERIT_FROM_CALENDAR_KEY", "=",
                    getCalendar_Key());
            colChildCalendars = YFS_CalendarDBHome.getInstance()
                    .listWithWhere(getDBContext(), pltQryBuilder,
                            Integer.MAX_VALUE);
        }

        return colChildCalendars;
    }

    /**
     * Periods count as the same when both from and to dates are equal, whatever their keys or
     * shifts.
     */
    private boolean containsSameEffectivePeriod(List colEffPeriodList,
            YFS_Calendar_Shift_Eff_Perd oEffPerd) {
        Iterator i = colEffPeriodList.iterator();
        while (i.hasNext()) {
            YFS_Calendar_Shift_Eff_Perd oTempEffPerd = (YFS_Calendar_Shift_Eff_Perd) i
                    .next();
            if (equals(oTempEffPerd.getEffective_From_Date(), oEffPerd
                    .getEffective_From_Date())
                    && equals(oTempEffPerd.getEffective_To_Date(), oEffPerd
                            .getEffective_To_Date())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsEffectivePeriod(YFS_Calendar_Shift_Eff_Perd oEffPerd) {
        return containsSameEffectivePeriod(getEffectivePeriodList(), oEffPerd);
    }

    /**
     * Day exceptions match on date alone.
     */
    private boolean containsSameExceptionDay(List colDayExcepList,
            YFS_Calendar_Day_Excp oDayExcep) {
        Iterator i = colDayExcepList.iterator();
        while (i.hasNext()) {
            YFS_Calendar_Day_Excp oTempDayExcep = (YFS_Calendar_Day_Excp) i
                    .next();
            if (equals(oTempDayExcep.getDate(), oDayExcep.getDate())) {
                return true;
            }
        }
        return false;
    }

    private boolean doesParentHaveThisEffectivePeriod(
            YFS_Calendar_Shift_Eff_Perd oEffPeriod) {
        return containsSameEffectivePeriod(getInheritFromCalendar()
                .getEffectivePeriodList(), oEffPeriod);
    }

    // if we think for a class, the returning list for this call can be stored
    // as a instance
    // variable.
    private List getCustomEffectivePeriodList() {
        // Default view, which leaves out the child's all-dates period.
        return getCustomEffectivePeriodList(false);
    }

    /**
     * With inheritance and override, the list holds the child's periods (the all-dates one only
     * when bConsiderExceptionEffPerds is true), followed by each parent period whose exact date
     * range the child lacks, so the child wins on a shared range. With inheritance only, it is a
     * new list of the parent's periods. Otherwise it is this calendar's own list itself, not a
     * copy, so callers must not change it.
     */
    private List getCustomEffectivePeriodList(boolean bConsiderExceptionEffPerds) {
        List colEffPeriodList = new ArrayList();
        if (isInheritedCalendar() && isShiftOverrideAllowed()) {
            // comparasion is always done to parent only.
            Iterator i = getEffectivePeriodList().iterator();
            while (i.hasNext()) {
                YFS_Calendar_Shift_Eff_Perd oEffPerd = (YFS_Calendar_Shift_Eff_Perd) i
                        .next();

                if (!bConsiderExceptionEffPerds
                        && YFCObject.equals(YDate.getLowDate(), oEffPerd
                                .getEffective_From_Date())
                        && YFCObject.equals(YDate.getHighDate(), oEffPerd
                                .getEffective_To_Date())) {
                    continue; // we do not really care
                }
                colEffPeriodList.add(oEffPerd);
            }

            Iterator i1 = getInheritFromCalendar().getEffectivePeriodList()
                    .iterator();
            while (i1.hasNext()) {
                YFS_Calendar_Shift_Eff_Perd oParentEffPerd = (YFS_Calendar_Shift_Eff_Perd) i1
                        .next();

                if (containsSameEffectivePeriod(colEffPeriodList,
                        oParentEffPerd) == false) {
                    colEffPeriodList.add(oParentEffPerd);
                } else {
                    cat.debug("child already has this eff period..."
                            + oParentEffPerd.getEffective_From_Date() + " : "
                            + oParentEffPerd.getEffective_To_Date());
                }
            }
        } else if (isInheritedCalendar()) {
            colEffPeriodList.addAll(getInheritFromCalendar()
                    .getEffectivePeriodList());
        } else {
            colEffPeriodList = getEffectivePeriodList();
        }
        return colEffPeriodList;
    }

    /**
     * The flag must equal "Y" to enable override; a void flag means off.
     */
    public boolean isShiftOverrideAllowed() {
        return YFCObject.equals("Y", getAllow_Shift_Override());
    }

    /**
     * The child's exceptions come first, then the parent's on dates the child lacks. Example: a
     * child exception on day 5 and parent exceptions on days 5 and 6 give the child's day 5 and
     * the parent's day 6.
     */
    private List getConsolidatedDayExceptions() {
        List colDayExceps = new ArrayList();
        colDayExceps.addAll(getCalendarDayExceptionList());

        Iterator i = getInheritFromCalendar().getCalendarDayExceptionList()
                .iterator();
        while (i.hasNext()) {
            YFS_Calendar_Day_Excp oParentDayExcep = (YFS_Calendar_Day_Excp) i
                    .next();

            if (containsSameExceptionDay(colDayExceps, oParentDayExcep) == false) {
                colDayExceps.add(oParentDayExcep);
            } else {
                cat.debug("child already has this exception..."
                        + oParentDayExcep.getDate());
            }
        }
        return colDayExceps;
    }

    /**
     * Pairs with getConsolidatedDayExceptions: a parent exception shift is dropped when its day
     * exception's date also has a child exception, so shifts follow the exception that won. Runs
     * one query per calendar key.
     */
    private List getConsolidatedExcpShifts() {
        List colExcepShifts = new ArrayList();
        colExcepShifts.addAll(getAllExcpShifts(getCalendar_Key()));
        // add the parent's exception shifts for days the child has no
        // exception of its own.
        Iterator i = getAllExcpShifts(
                getInheritFromCalendar().getCalendar_Key()).iterator();
        while (i.hasNext()) {
            YFS_Calendar_Excp_Shift oParentExcepShift = (YFS_Calendar_Excp_Shift) i
                    .next();

            if (containsSameExceptionDay(getCalendarDayExceptionList(),
                    oParentExcepShift.getCalendar_Day_Excp()) == false) {
                colExcepShifts.add(oParentExcepShift);
            } else {
                cat
                        .debug("will not include this exception shift as child already has this as day exception..."
                                + oParentExcepShift.getCalendar_Excp_Shift_Key());
            }
        }
        return colExcepShifts;
    }

    public boolean hasCalendarDayException(YDate oDate) {
        // Loads data first; true for any day exception on the date, whether it makes the day
        // working or not.
        loadData();
        if (exceptionDateMap.containsKey(oDate.toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact match on both bounds against this calendar's stored list, unlike
     * getEffectivePeriod(YDate), which searches the custom list for a covering period.
     */
    public YFS_Calendar_Shift_Eff_Perd getEffectivePeriod(YDate startDate,
            YDate endDate) {
        YFS_Calendar_Shift_Eff_Perd effPeriod = null;
        Iterator i = getEffectivePeriodList().iterator();

        while (i.hasNext()) {
            effPeriod = (YFS_Calendar_Shift_Eff_Perd) i.next();
            if (YFCObject.equals(effPeriod.getEffective_From_Date(), startDate)
                    && YFCObject.equals(effPeriod.getEffective_To_Date(),
                            endDate)) {
                return effPeriod;
            }
        }
        return null;
    }

    /**
     * Takes the timestamp as calendar time, with no zone conversion. The time is working if the
     * forward lookup lands on it, or failing that, if the previous working instant measured
     * against this timestamp has the same time.
     */
    public boolean isDateTimeWorking(YTimestamp oTimestamp) {
        YDate oDate = oTimestamp.getYDate();
        YTime oTime = oTimestamp.getYTime();

        if (!this.isDayWorking(oDate)) {
            return false;
        }
        YTime oNextWorkingTime = this.getNextWorkingTime(oDate, oTime, false);

        if ((oNextWorkingTime == null) || !oNextWorkingTime.equals(oTime)) {
            YTimestamp oPreviousWorkingTime = this.getPrevWorkingTime(oDate,
                    oTimestamp, false);
            if ((oPreviousWorkingTime != null)
                    && oPreviousWorkingTime.getYTime().equals(oTime)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * SneakyThrows lets a checked exception from super.clone pass through without a throws clause.
     */
    @SneakyThrows
    public Object clone() {
        YFS_CalendarImpl impl;

        impl = (YFS_CalendarImpl) super.clone();
        // A clone gets its own exception map and date cache, and loads its data again on first
        // use.
        impl.exceptionDateMap = Collections
                .synchronizedMap(new HashMap());
        impl.dateCache = new YFCDateCache();
        impl.dataLoaded = false;
        return impl;
    }
}
