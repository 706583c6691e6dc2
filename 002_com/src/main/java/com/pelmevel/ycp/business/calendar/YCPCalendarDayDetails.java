package com.pelmevel.ycp.business.calendar;

import com.pelmevel.shared.dbi.YFS_Calendar;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.customdb.YFS_CalendarImpl;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * getCalendarDayDetails: each day from FromDate to ToDate of a calendar (by CalendarKey, or by
 * CalendarId and OrganizationCode), with its type and shifts as the calendar works them out from
 * its effective periods, its exception days and those of the calendar it inherits from. The
 * input's Template/Calendar shapes the output Calendar; its Date child shapes each day, which
 * comes as a Date child of the Calendar.
 */
public class YCPCalendarDayDetails {

    public YFCDocument getCalendarDayDetails(YFSContext ctx, YFCDocument inDoc) {
        YFCElement eIn = inDoc.getDocumentElement();
        YFS_Calendar oCalendar = YCPCalendarDetails.getCalendar(ctx, eIn);
        YDate oFromDate = eIn.getYDateAttribute("FromDate");
        YDate oToDate = eIn.getYDateAttribute("ToDate");
        ((YFS_CalendarImpl) oCalendar).buildAndAddCalendarDateDetails(oFromDate, oToDate);

        YFCElement eTemplate = null;
        YFCElement eTemplates = eIn.getChildElement("Template");
        if (eTemplates != null) {
            eTemplate = eTemplates.getChildElement("Calendar");
        }
        YFCDocument oTplDoc = YFCDocument.createDocument("Calendar");
        YFCElement eCalTpl = oTplDoc.getDocumentElement();
        YFCElement eDateTpl = (eTemplate == null) ? null : eTemplate.getChildElement("Date");
        if (eTemplate != null) {
            // Only the Calendar template's attributes are copied; its Date child is placed under
            // Dates below.
            eCalTpl.setAttributes(eTemplate.getAttributes());
        }
        // Without a Date template, an empty Date element is used, so every day is still output.
        eCalTpl.createChild("Dates").appendChild(eDateTpl == null ? oTplDoc.createElement("Date") : oTplDoc.importNode(eDateTpl, true));

        YFCDocument outDoc = YFCDocument.createDocument("Calendar");
        YFCElement eOut = ((YFS_CalendarImpl) oCalendar).getCalendarDateDetailsXML(outDoc, eCalTpl);
        // The days asked for come straight under the Calendar; the calendar may hold more days
        // in its cache than were asked for.
        YFCElement eDates = eOut.getChildElement("Dates");
        eOut.removeChild(eDates);
        // Each pass takes the first child again, because the previous one was just removed.
        for (YFCElement eDate = eDates.getFirstChildElement(); eDate != null; eDate = eDates.getFirstChildElement()) {
            eDates.removeChild(eDate);
            YDate oDate = eDate.getYDateAttribute("Date");
            // Both FromDate and ToDate themselves are kept; days outside the range are dropped.
            if (!oDate.lt(oFromDate, true) && !oDate.gt(oToDate, true)) {
                eOut.appendChild(eDate);
            }
        }
        // The empty root created above is swapped for the built Calendar element.
        outDoc.replaceChild(eOut, outDoc.getDocumentElement());
        return outDoc;
    }
}
