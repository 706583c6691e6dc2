package com.pelmevel.ycp.business.calendar;

import com.pelmevel.shared.dbi.YFS_Calendar_Shift;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One day of a calendar's day details (YFS_CalendarImpl.buildAndAddCalendarDateDetails): its
 * type (0 no details yet, 1 working day, 2 explicit working day, 3 day off) and the shifts of
 * the day, each marked ValidForDay Y or N.
 */
public class YCPCalendarDate {
    private final YDate date;
    /**
     * Starts at 0 (no details yet) until the calendar sets a type.
     */
    private int type = 0;
    /**
     * Kept apart from type, which may be set before all details are read.
     */
    private boolean detailsLoaded = false;
    private boolean overridden = false;
    /**
     * Kept in the order added. getShiftList hands out this live list, so changes a caller makes
     * show here.
     */
    private final List shiftList = new ArrayList();

    public YCPCalendarDate(YDate date) {
        this.date = date;
    }

    public YDate getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean detailsLoaded() {
        return detailsLoaded;
    }

    public void setDetailsLoaded(boolean detailsLoaded) {
        this.detailsLoaded = detailsLoaded;
    }

    public boolean isOverridden() {
        return overridden;
    }

    public void setOverridden(boolean overridden) {
        this.overridden = overridden;
    }

    public List getShiftList() {
        return shiftList;
    }

    /**
     * No duplicate check here; callers use shiftListContains first.
     */
    public void addShiftToList(YFS_Calendar_Shift shift) {
        shiftList.add(shift);
    }

    /** A shift with the same start and end time is already on the day. */
    public boolean shiftListContains(YFS_Calendar_Shift shift) {
        // Shifts are matched by start and end time only, not by key, so two shifts with different
        // keys but the same hours count as the same.
        for (Iterator i = shiftList.iterator(); i.hasNext();) {
            YFS_Calendar_Shift s = (YFS_Calendar_Shift) i.next();
            if (s.getShift_Start_Time().equals(shift.getShift_Start_Time())
                    && s.getShift_End_Time().equals(shift.getShift_End_Time())) {
                return true;
            }
        }
        return false;
    }

    /** The Date element (Date, Type) with a Shifts/Shift child per shift when the template asks for it. */
    public YFCElement getXML(YFCDocument doc, YFCElement template) {
        YFCElement eDate = doc.createElement("Date");
        eDate.setAttribute("Date", date);
        eDate.setAttribute("Type", String.valueOf(type));
        // With no template or no Shifts element in it, the day has no Shifts element at all. With
        // an empty shift list, it gets an empty Shifts element.
        YFCElement eShiftsTpl = (template == null) ? null : template.getChildElement("Shifts");
        if (eShiftsTpl != null) {
            YFCElement eShifts = eDate.createChild("Shifts");
            // May be null when the Shifts template has no Shift child; it is passed on as it is.
            YFCElement eShiftTpl = eShiftsTpl.getChildElement("Shift");
            for (Iterator i = shiftList.iterator(); i.hasNext();) {
                eShifts.appendChild(((YFS_Calendar_Shift) i.next()).getXML(doc, eShiftTpl, "Shift"));
            }
        }
        return eDate;
    }
}
