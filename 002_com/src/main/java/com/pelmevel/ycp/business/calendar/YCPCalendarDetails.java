/*
 * getCalendarDetails finds the calendar and sets its month and year filters on the record before
 * rendering. It renders through the API's output template and returns a document rooted at the
 * rendered Calendar element. getCalendar is package-visible and shared with YCPCalendarDayDetails.
 * It looks the calendar up by key when one is given, else by id and organization code, and throws
 * YFC0002 when nothing matches.
 */
package com.pelmevel.ycp.business.calendar;

import com.pelmevel.shared.dbclasses.YFS_CalendarDBHome;
import com.pelmevel.shared.dbi.YFS_Calendar;
import com.pelmevel.shared.ycp.YCPCalendar;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * getCalendarDetails: a calendar, by CalendarKey or by CalendarId and OrganizationCode, with its
 * effective periods and exception days; MonthFilter and YearFilter keep only the exception days of
 * that month and year (YFS_CalendarImpl.getXML).
 */
public class YCPCalendarDetails implements YCPCalendar {

    public YFCDocument getCalendarDetails(YFSContext ctx, YFCDocument inDoc) {
        YFS_Calendar oCalendar = getCalendar(ctx, inDoc.getDocumentElement());
        // The filters must be set before getXML, which applies them to the exception days.
        oCalendar.setMonth_Filter(inDoc.getDocumentElement().getAttribute("MonthFilter"));
        oCalendar.setYear_Filter(inDoc.getDocumentElement().getAttribute("YearFilter"));

        YFCDocument oTemplate = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getCalendarDetails", inDoc);
        YFCDocument outDoc = YFCDocument.createDocument("Calendar");
        // With no template document for the API, getXML is given a null template.
        YFCElement eOut = oCalendar.getXML(outDoc, (oTemplate == null) ? null : oTemplate.getDocumentElement(), "Calendar");
        // Swaps the empty root made by createDocument for the rendered element, so the returned
        // root is the Calendar that getXML built.
        outDoc.replaceChild(eOut, outDoc.getDocumentElement());
        return outDoc;
    }

    static YFS_Calendar getCalendar(YFSContext ctx, YFCElement eIn) {
        YFS_Calendar oCalendar = null;
        String sCalendarKey = eIn.getAttribute("CalendarKey");
        // A non-void CalendarKey wins, and any CalendarId or OrganizationCode in the input is then
        // ignored.
        if (!YFCCommon.isVoid(sCalendarKey)) {
            oCalendar = YFS_CalendarDBHome.getInstance().selectWithPK(ctx, sCalendarKey);
        } else {
            PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
            qb.appendString("CALENDAR_ID", "=", eIn.getAttribute("CalendarId"));
            qb.appendAND();
            qb.appendString("ORGANIZATION_CODE", "=", eIn.getAttribute("OrganizationCode"));
            oCalendar = YFS_CalendarDBHome.getInstance().selectWithWhere(ctx, qb);
        }
        // The error carries all three lookup inputs, whichever lookup path was taken.
        if (oCalendar == null) {
            YFCException ex = new YFCException("YFC0002"); // Record not found
            ex.setAttribute("CalendarKey", sCalendarKey);
            ex.setAttribute("CalendarId", eIn.getAttribute("CalendarId"));
            ex.setAttribute("OrganizationCode", eIn.getAttribute("OrganizationCode"));
            throw ex;
        }
        return oCalendar;
    }
}
