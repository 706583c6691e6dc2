/*
 * Exercises YFCElement. Typed attributes must survive serialization and reparse, missing and blank
 * attributes read as null or as the given default, a child is created only on request, wrappers
 * for the same node are shared, importNode copies into the target document, and children sort by
 * text or by number. The names helper collects each child's Name attribute in document order, and
 * most order assertions rely on it.
 */
package com.pelmevel.yfc.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class YFCElementTest {

	private static List<String> names(YFCElement parent) {
		List<String> names = new ArrayList<String>();
		for (YFCElement child : parent.getChildren()) {
			names.add(child.getAttribute("Name"));
		}
		return names;
	}

	@Test
	void parseEditSerializeKeepsTypedAttributes() throws Exception {
		YFCDocument doc = YFCDocument.parse("<Order OrderNo=\"A1\" Priority=\"3\" Urgent=\"Y\" Amount=\"12.5\">"
				+ "<OrderLines><OrderLine Name=\"L1\"/></OrderLines></Order>");
		YFCElement order = doc.getDocumentElement();
		assertEquals(3, order.getIntAttribute("Priority"));
		assertTrue(order.getBooleanAttribute("Urgent"));
		assertEquals(12.5, order.getDoubleAttribute("Amount"));

		YTimestamp ordered = YTimestamp.newTimestamp("2024-03-10T14:05:30");
		order.setAttribute("OrderDate", ordered);
		order.setAttribute("ShipDate", YDate.newDate("2024-03-12"));
		order.setAttribute("CutOff", YTime.getYTime("17:30:00"));
		order.setAttribute("Urgent", false);
		order.setAttribute("Lines", 2L);
		order.getChildElement("OrderLines").createChild("OrderLine").setAttribute("Name", "L2");

		// Reparsing the serialized string means each typed value must survive as attribute text,
		// not only as the object it was set from.
		YFCElement back = YFCDocument.parse(doc.getString()).getDocumentElement();
		assertEquals(ordered, back.getYTimestampAttribute("OrderDate"));
		assertEquals(YDate.newDate("2024-03-12"), back.getYDateAttribute("ShipDate"));
		// 17:30:00 gives 17*3600 + 30*60 = 63000 seconds past midnight.
		assertEquals(17 * 3600 + 30 * 60, back.getTimeAttribute("CutOff").getSecondsPastMidNight());
		assertFalse(back.getBooleanAttribute("Urgent"));
		assertEquals(2L, back.getLongAttribute("Lines"));
		assertEquals("[L1, L2]", names(back.getChildElement("OrderLines")).toString());
	}

	@Test
	void missingAndVoidAttributesReadAsNullOrDefault() throws Exception {
		// Blank holds one space: getAttribute returns it unchanged, while the getters that take a
		// default treat it as void and return "dflt" or 7.
		YFCElement e = YFCDocument.parse("<A Blank=\" \"/>").getDocumentElement();
		assertNull(e.getAttribute("Missing"));
		assertEquals(" ", e.getAttribute("Blank"));
		assertEquals("dflt", e.getAttribute("Blank", "dflt"));
		// A missing int reads as 0, and a missing boolean with a default of true reads as true.
		assertEquals(0, e.getIntAttribute("Missing"));
		assertEquals(7, e.getIntAttribute("Blank", 7));
		assertTrue(e.getBooleanAttribute("Missing", true));
		assertNull(e.getYTimestampAttribute("Missing"));
		// Setting a String attribute to null removes it instead of storing an empty value.
		e.setAttribute("Blank", (String) null);
		assertFalse(e.hasAttribute("Blank"));
	}

	@Test
	void childLookupCreatesOnlyWhenAskedAndWrappersAreShared() throws Exception {
		YFCDocument doc = YFCDocument.createDocument("Root");
		YFCElement root = doc.getDocumentElement();
		assertNull(root.getChildElement("Extn"));
		YFCElement extn = root.getChildElement("Extn", true);
		// assertSame requires the same wrapper object both times, so identity comparisons between
		// wrappers of one element hold.
		assertSame(extn, root.getChildElement("Extn", true));
		assertSame(root, extn.getParentElement());

		root.removeChild(extn);
		assertNull(root.getFirstChildElement());
	}

	@Test
	void importNodeCopiesIntoThisDocumentAndAppends() throws Exception {
		YFCDocument target = YFCDocument.createDocument("Target");
		YFCElement source = YFCDocument.parse("<Item Id=\"9\"><Price Value=\"4\"/></Item>").getDocumentElement();

		YFCElement copy = target.getDocumentElement().importNode(source);
		// The copy belongs to the target document, editing it leaves the source unchanged, and
		// exactly one Price in the target shows that the node was appended once.
		assertSame(target, copy.getOwnerDocument());
		assertEquals(4, copy.getChildElement("Price").getIntAttribute("Value"));
		copy.setAttribute("Id", "10");
		assertEquals("9", source.getAttribute("Id"));
		assertEquals(1, target.getElementsByTagName("Price").getLength());
	}

	@Test
	void childrenSortByTextOrByNumber() throws Exception {
		YFCElement list = YFCDocument.parse("<List><I Name=\"b\" Seq=\"10\"/><I Name=\"c\" Seq=\"9\"/>"
				+ "<I Name=\"a\" Seq=\"10\"/></List>").getDocumentElement();
		list.sortChildren(new String[] { "Name" });
		assertEquals("[a, b, c]", names(list).toString());
		// By number, 9 comes before 10, so c leads; a and b both have 10 and are expected to keep
		// their order from the text sort. A text sort would put "10" before "9".
		list.sortNumericChildren(new String[] { "Seq" });
		assertEquals("[c, a, b]", names(list).toString());
		// With false the order is reversed, Seq 10, 10, 9, giving a, b, c, and the two 10s still
		// keep their previous order.
		list.sortNumericChildren(new String[] { "Seq" }, false);
		assertEquals("[a, b, c]", names(list).toString());
	}
}
