/*
 * Turns a month and year into an XML calendar of Day elements and passes calendar requests from a
 * UI backend to YCPApiImpl. getMonthlyCalendarXML builds the bare month grid from YCPCalendarUtil.
 * getMonthlyCalendarTypedXML takes the month from DateToShow or from Month and Year and builds
 * that grid; when a CalendarKey is present, it uses the grid's first and last dates as the range
 * for getCalendarDayDetails. The other public methods wrap one YCPApiImpl call each, using the
 * context from getContext. createCalendar first strips inherited parts of its input through
 * massageCreateCalendarInput.
 */
package com.pelmevel.ycp.ui.backend;

import com.ibm.icu.util.Calendar;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.ycp.common.YCPCalendarUtil;
import com.pelmevel.ycp.core.YCPThreadContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Date;
import java.util.Iterator;

import org.w3c.dom.Document;

public class YCPCalendarAPI extends YCPGenericMasterData implements PLTConstants {
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPCalendarAPI.class);

	public YCPCalendarAPI() {
		//NOP
	}

	/**
	 * Fills the given document in place and returns that same instance. Only a missing Year or
	 * Month is defaulted to the current one and written back onto the root, so Month "3" with no
	 * Year keeps month 3 and takes the current year.
	 */
	public YFCDocument getMonthlyCalendarXML(YFCDocument inDoc) {

		YFCDocument monthCalDoc = inDoc;
		YFCElement rootElem = monthCalDoc.getDocumentElement();

		String year = rootElem.getAttribute("Year");
		String month = rootElem.getAttribute("Month");

		Calendar myCalendar = Calendar.getInstance();
		if (YFCCommon.isVoid(year) || YFCCommon.isVoid(month)) {
			if (YFCCommon.isVoid(month))
				month = String.valueOf(myCalendar.get(Calendar.MONTH) + 1);
			if (YFCCommon.isVoid(year))
				year = String.valueOf(myCalendar.get(Calendar.YEAR));

			rootElem.setAttribute("Year", year);
			rootElem.setAttribute("Month", month);
		}

		myCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);

		// The grid takes a zero-based month, so Month "3" is passed as 2. Each row i is read as
		// weekday i of daysOfWeek, starting with Sunday.
		int[][] myDays = createCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1);

		String[] daysOfWeek = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

		for (int i = 0; i < myDays.length; i++) {
			String weekDay = daysOfWeek[i];
			for (int j = 0; j < myDays[i].length; j++) {
				// Zero cells are blank slots in the grid and produce no Day element.
				if (myDays[i][j] != 0) {
					YFCElement day = rootElem.createChild("Day");
					String sDate = String.valueOf(myDays[i][j]);
					day.setAttribute("DayOfMonth", sDate);
					day.setAttribute("DayOfWeek", weekDay);
					// Every day starts as Type 0 with the StandardOffDay theme; nothing in this
					// method marks working days.
					day.setAttribute("Type", 0L);
					day.setAttribute("ThemeColorName", "StandardOffDay");

					// The java.sql.Date constructor takes years since 1900 and a zero-based month,
					// which is why both values are reduced.
					Date date = new Date(Integer.parseInt(year) - 1900, Integer.parseInt(month) - 1, myDays[i][j]);
					YDate yfcDate = YDate.newDate(date);
					day.setAttribute("Date", yfcDate);
				}
			}
		}
		// Days are appended grouped by weekday, so this numeric sort restores day-of-month order.
		// getMonthlyCalendarTypedXML relies on that order to read the first and last day.
		rootElem.sortNumericChildren(new String[] { "DayOfMonth" });
		cat.debug("Output Monthly Calendar XML is " + rootElem.getString());
		return monthCalDoc;
	}

	/**
	 * Builds the monthly calendar XML through getMonthlyCalendarXML for the
	 * month of DateToShow, or of the Month and Year attributes when no
	 * DateToShow is given. When a CalendarKey is given, the day details of
	 * that calendar for the month are returned instead.
	 **/

	public YFCDocument getMonthlyCalendarTypedXML(YFCDocument inDoc) {
		YFCElement tElem = inDoc.getDocumentElement();

		YDate yfcDateToShow = tElem.getYDateAttribute("DateToShow");

		String month = null;
		String year = null;

		String calendarKey = tElem.getAttribute("CalendarKey");

		if (YFCCommon.isVoid(yfcDateToShow)) {
			month = tElem.getAttribute("Month");

			year = tElem.getAttribute("Year");
		} else {
			// One is added to getMonth here so the value matches the one-based Month attribute
			// that getMonthlyCalendarXML expects.
			month = String.valueOf(yfcDateToShow.getMonth() + 1);
			year = String.valueOf(yfcDateToShow.getFourDigitYear());
		}

		// A fresh document is built so that the caller's input never receives the Day children.
		YFCDocument monthlyCalDoc = YFCDocument.createDocument("Calendar");
		YFCElement outElem = monthlyCalDoc.getDocumentElement();
		outElem.setAttribute("Month", month);
		outElem.setAttribute("Year", year);
		outElem.setAttribute("CalendarKey", calendarKey);
		outElem.setAttribute("DateToShow", tElem.getDateAttribute("DateToShow"));
		monthlyCalDoc = getMonthlyCalendarXML(monthlyCalDoc);

		if (!YFCCommon.isVoid(calendarKey)) {
			// After the sort, the first and last children are day 1 and the month's last day, so
			// FromDate and ToDate cover the whole month.
			YDate fromDate = monthlyCalDoc.getDocumentElement().getFirstChildElement().getYDateAttribute("Date");
			YDate toDate = monthlyCalDoc.getDocumentElement().getLastChildElement().getYDateAttribute("Date");

			YFCDocument tDoc = YFCDocument.createDocument("Calendar");
			tDoc.getDocumentElement().setAttribute("CalendarKey", calendarKey);
			tDoc.getDocumentElement().setAttribute("FromDate", fromDate);
			tDoc.getDocumentElement().setAttribute("ToDate", toDate);

			YFCElement template = tDoc.getDocumentElement().createChild("Template");

			template.createChild("Calendar").createChild("Date");

			YFCDocument calDayDetailsDoc = getCalendarDayDetails(tDoc);

			// The day details response replaces the grid entirely, so the Day elements built above
			// are not returned when a CalendarKey is given.
			monthlyCalDoc = calDayDetailsDoc;
		}
		// Setting DateToShow here puts it on whichever document is returned, grid or day details.
		if (!YFCCommon.isVoid(yfcDateToShow)) {
			monthlyCalDoc.getDocumentElement().setAttribute("DateToShow", yfcDateToShow);
		}

		return monthlyCalDoc;

	}

	/**
	 * Sends the document unchanged and wraps the reply. Any exception is rethrown as YFCException,
	 * so the closing debug line runs only on success.
	 */
	public YFCDocument getCalendarDayDetails(YFCDocument inDoc) {
		cat.debug("inDoc to getCalendarDayDetails is " + inDoc.getString());
		YFCDocument outDoc = null;
		try {
			YCPApiImpl apiImpl = new YCPApiImpl();
			Document tDoc = apiImpl.getCalendarDayDetails(this.getContext(), inDoc.getDocument());
			outDoc = YFCDocument.getDocumentFor(tDoc);
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		cat.debug("The Returning getCalendarDayDetails doc is " + outDoc.getString());
		return outDoc;
	}

	/**
	 * Builds a query by CalendarKey with YearFilter and MonthFilter, then delegates to the public
	 * overload.
	 */
	private YFCDocument getCalendarDtls(String sCalendarKey, String sYear, String sMonth) {
		YFCDocument tDoc = YFCDocument.createDocument("Calendar");

		tDoc.getDocumentElement().setAttribute("CalendarKey", sCalendarKey);
		tDoc.getDocumentElement().setAttribute("YearFilter", sYear);
		tDoc.getDocumentElement().setAttribute("MonthFilter", sMonth);

		return getCalendarDtls(tDoc);
	}

	public YFCDocument getCalendarDtls(YFCDocument inDoc) {
		cat.debug("Into getCalendarDtls with input doc as " + inDoc.getString());
		YFCDocument outDoc = null;
		try {
			YCPApiImpl apiImpl = new YCPApiImpl();
			Document tDoc = apiImpl.getCalendarDetails(this.getContext(), inDoc.getDocument());
			outDoc = YFCDocument.getDocumentFor(tDoc);
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		cat.debug("The Returning getCalendarDetails doc is " + outDoc.getString());
		return outDoc;
	}

	public YFCDocument changeCalendarDetail(YFCDocument inDoc) {
		cat.debug("Indoc to changeCalendarDetails is " + inDoc.getString());
		YFCDocument outDoc = null;
		try {
			YCPApiImpl apiImpl = new YCPApiImpl();
			Document tDoc = apiImpl.changeCalendar(this.getContext(), inDoc.getDocument());
			outDoc = YFCDocument.getDocumentFor(tDoc);
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		return outDoc;
	}

	/**
	 * massageCreateCalendarInput edits the caller's document in place, so the removals are still
	 * visible to the caller after this returns.
	 */
	public YFCDocument createCalendar(YFCDocument inDoc) {
		cat.debug("Indoc to createCalendar is " + inDoc.getString());
		massageCreateCalendarInput(inDoc);
		cat.debug("Indoc after massaging xml:" + inDoc.getString());

		YFCDocument outDoc = null;
		try {
			YCPApiImpl apiImpl = new YCPApiImpl();
			Document newDoc = apiImpl.createCalendar(this.getContext(), inDoc.getDocument());
			outDoc = YFCDocument.getDocumentFor(newDoc);
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		cat.debug("Output of CreateCalnedar is " + outDoc.getString());
		return outDoc;
	}

	/**
	 * Makes no change when there is no InheritFromCalendar child. The inherit key comes from
	 * InheritCalendarKey, or else from CalendarKey; with neither key, only the InheritFromCalendar
	 * element is removed.
	 */
	private void massageCreateCalendarInput(YFCDocument inDoc) {
		YFCElement eIn = inDoc.getDocumentElement();

		YFCElement eInheritFromCalendar = eIn.getChildElement("InheritFromCalendar");

		if (eInheritFromCalendar == null)
			return;

		String sCalendarKey = eInheritFromCalendar.getAttribute("InheritCalendarKey");
		// Fall back to CalendarKey when no InheritCalendarKey is given
		if (YFCObject.isVoid(sCalendarKey))
			sCalendarKey = eInheritFromCalendar.getAttribute("CalendarKey");

		String sCalendarId = eInheritFromCalendar.getAttribute("CalendarId");
		String sOrgCode = eInheritFromCalendar.getAttribute("OrganizationCode");
		if (YFCCommon.isVoid(sCalendarKey)) {
			if (eInheritFromCalendar != null) {
				eIn.removeChild(eInheritFromCalendar);
			}
		} else {
			// With an inherit key, the input's EffectivePeriods are dropped unless
			// AllowShiftOverride is true, and its CalendarDayExceptions are always dropped.
			YFCElement eEffectivePeriods = eIn.getChildElement("EffectivePeriods");

			// Inherited effective periods are kept unless shift override is allowed
			if ((eEffectivePeriods != null) && (eIn.getBooleanAttribute("AllowShiftOverride") == false)) {
				eIn.removeChild(eEffectivePeriods);
			}

			YFCElement eCalendarDayExceptions = eIn.getChildElement("CalendarDayExceptions");
			if (eCalendarDayExceptions != null)
				eIn.removeChild(eCalendarDayExceptions);

		}
	}

	/**
	 * Without a CalendarKey, the input itself is returned and extended. Otherwise the stored
	 * details are fetched and ResourceIDForMasterData is copied onto them before getModelDocument.
	 * In both cases the model's MasterData is imported under the returned root.
	 */
	public YFCDocument getCalendarDtlsWithMaster(YFCDocument inDoc) {
		String resourceIDForMasterData = inDoc.getDocumentElement().getAttribute("ResourceIDForMasterData");

		YFCDocument outDoc = null;

		if (YFCCommon.isVoid(inDoc.getDocumentElement().getAttribute("CalendarKey")))
			outDoc = inDoc;
		else {
			outDoc = getCalendarDtls(inDoc);
			outDoc.getDocumentElement().setAttribute("ResourceIDForMasterData", resourceIDForMasterData);
		}

		YFCDocument tDoc = getModelDocument(outDoc);
		outDoc.getDocumentElement().importNode(tDoc.getDocumentElement().getChildElement("MasterData", true));

		return outDoc;
	}

	/**
	 * Gives each EffectivePeriods entry under MasterData a MergedFromToDate of the form "from -
	 * to", with both dates formatted for getLocale().
	 */
	public YFCDocument getDefaultCalendarConfiguration(YFCDocument inDoc) {
		cat.debug("inDoc to getDefaultCalendarConfiguration is" + inDoc.getString());
		String resourceIDForMasterData = inDoc.getDocumentElement().getAttribute("ResourceIDForMasterData");
		YFCDocument outDoc = getModelDocument(inDoc);

		YFCElement masterElem = outDoc.getDocumentElement().getChildElement("MasterData");
		Iterator effectivePeriodIt = masterElem.getChildElement("EffectivePeriods").getChildren();
		while (effectivePeriodIt.hasNext()) {
			YFCElement tElem = (YFCElement) effectivePeriodIt.next();
			String mergedDate = null;
			String fromDate = tElem.getDateAttribute("EffectiveFromDate").getString(getLocale(), false);
			String toDate = tElem.getDateAttribute("EffectiveToDate").getString(getLocale(), false);

			mergedDate = fromDate + " - " + toDate;
			tElem.setAttribute("MergedFromToDate", mergedDate);
		}
		cat.debug("outDoc from getDefaultCalendarConfiguration is" + outDoc.getString());

		return outDoc;
	}

	/* Builds the day grid of the current month for the thread locale. */

	private int[][] createCalendar() {
		Calendar myCalendar = Calendar.getInstance();
		return createCalendar(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH));
	}

	/**
	 * Expects a zero-based month and builds the grid with the locale of the current thread.
	 */
	private int[][] createCalendar(int year, int month) {
		YCPCalendarUtil calUtil = new YCPCalendarUtil();
		return calUtil.createCalendar(year, month, YCPThreadContext.getThreadLocale().getULocale());
	}

}
