package com.pelmevel.ycp.business.calendar;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * createCalendar and changeCalendar: the calendar with its effective periods, shifts and exception
 * days goes through the Calendar entity API (YFS_CalendarImpl.readXML validates it and its parent
 * calendar), as deleteCalendar does.
 */
public class YCPManageCalendar {

    public YFCDocument createCalendar(YFSContext ctx, YFCDocument inDoc) {
        // Goes through the entity API, so the validation in YFS_CalendarImpl.readXML applies.
        return YCPEntityApi.getInstance().invoke(ctx, "createCalendar", inDoc);
    }

    public YFCDocument changeCalendar(YFSContext ctx, YFCDocument inDoc) {
        // changeCalendar maps to the entity API's modifyCalendar.
        return YCPEntityApi.getInstance().invoke(ctx, "modifyCalendar", inDoc);
    }
}
