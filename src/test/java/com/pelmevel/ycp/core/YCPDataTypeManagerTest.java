/*
 * Checks that the singleton's data type map gives CalendarId the type Text-40 and ShiftStartTime
 * the type Time. It also checks that a locale with no data types file of its own needs no
 * repository reload.
 */
package com.pelmevel.ycp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import org.junit.jupiter.api.Test;

class YCPDataTypeManagerTest {

	@Test
	void theDataTypeMapGivesEachEntityAttributeItsDataType() {
		YFCDocument map = YCPDataTypeManager.getInstance().getDataTypeMapXML();
		String calendarId = null;
		String shiftStart = null;
		// If either name is missing, its variable stays null and the assertion reports null rather
		// than a wrong type.
		for (YFCElement a : map.getDocumentElement().getChildren("Attribute")) {
			if ("CalendarId".equals(a.getAttribute("Name"))) {
				calendarId = a.getAttribute("DataType");
			} else if ("ShiftStartTime".equals(a.getAttribute("Name"))) {
				shiftStart = a.getAttribute("DataType");
			}
		}
		assertEquals("Text-40", calendarId);
		assertEquals("Time", shiftStart);
		// No locale has a data types file of its own here.
		assertFalse(YCPDataTypeManager.getInstance().isDataTypeLoadReposRequired(null, "_de_DE"));
	}
}
