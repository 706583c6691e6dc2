/*
 * Exercises the core XML helpers on one small order document: parsing from a string and writing it
 * back with four-space indentation, listing attribute XPaths, finding and creating child elements,
 * and evaluating XPath expressions. Each test parses ORDER afresh, so the child that one test
 * creates never reaches another test.
 */
package com.pelmevel.ide.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The IDE core's XML and XPath helpers.
 */
class YDEXmlUtilsTest {

	/**
	 * Lines holds two Line elements with an attribute-less Note between them, so position among
	 * all children and position among same-named siblings differ.
	 */
	static final String ORDER = "<Order OrderNo=\"O1\"><Lines><Line No=\"1\"/><Note/><Line No=\"2\" Qty=\"3\"/></Lines></Order>";

	@Test
	void parsesAndWritesBackIndented() throws Exception {
		Document doc = YDEXmlUtils.createFromString(ORDER);

		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Order OrderNo=\"O1\">\n    <Lines>\n        <Line No=\"1\"/>\n        <Note/>\n"
				+ "        <Line No=\"2\" Qty=\"3\"/>\n    </Lines>\n</Order>", YDEXmlUtils.getString(doc).trim());
	}

	@Test
	void listsTheAttributePathsDeepestFirstWithSameNameIndexes() throws Exception {
		List paths = new ArrayList();
		YDEXmlUtils.getXPaths(YDEXmlUtils.createFromString(ORDER).getDocumentElement(), "/Order", paths);

		// Note adds no path because it has no attributes, and the second Line gets [2] though it
		// is the third child, so indexes count same-named siblings only; the root's own @OrderNo
		// is not listed.
		assertEquals(List.of("/Order/Lines[1]/Line[1]/@No", "/Order/Lines[1]/Line[2]/@No", "/Order/Lines[1]/Line[2]/@Qty"), paths);
	}

	@Test
	void findsAnElementByItsPath() throws Exception {
		Element order = YDEXmlUtils.createFromString(ORDER).getDocumentElement();

		// With two matches the first in document order comes back, the Line with No="1".
		assertEquals("1", YDEXmlUtils.getXPathElement(order, "Lines/Line").getAttribute("No"));
		assertNull(YDEXmlUtils.getXPathElement(order, "Lines/Shipment"));
		// a leading "/" stops at the element itself
		assertSame(order, YDEXmlUtils.getXPathElement(order, "/Lines/Line"));
	}

	@Test
	void createsAMissingChildOnce() throws Exception {
		Element order = YDEXmlUtils.createFromString(ORDER).getDocumentElement();

		Element shipment = YDEXmlUtils.getChildElement(order, "Shipment", true);

		assertSame(shipment, YDEXmlUtils.getChildElement(order, "Shipment", true));
		// The parsed Order has one child, Lines, since ORDER has no whitespace text, so a count of
		// 2 means Shipment was added once and the second call found it instead of appending again.
		assertEquals(2, order.getChildNodes().getLength());
	}

	@Test
	void evaluatesXPathAsStringOrNodesByThePathsForm() throws Exception {
		Element order = YDEXmlUtils.createFromString(ORDER).getDocumentElement();

		assertEquals("3", YDEXPathUtils.evaluate(order, "Lines/Line[@No='2']/@Qty", XPathConstants.STRING));
		// evalPath shapes its result by the path: an attribute path comes back as its string
		// value, and an element path comes back as a NodeList, here both Lines because each has
		// @No.
		assertEquals("O1", YDEXPathUtils.evalPath(order, "@OrderNo", true));
		assertEquals(2, ((NodeList) YDEXPathUtils.evalPath(order, "Lines/Line[@No]", true)).getLength());
		// a path that does not parse gives null, and "" as a string
		assertNull(YDEXPathUtils.evaluate(order, "Lines/[", XPathConstants.STRING));
		assertEquals("", YDEXPathUtils.evalPath(order, "Lines/["));
	}
}
