/*
 * Exercises three things: the binding helpers that read and write attributes of a DOM element by
 * path, the XPath wrapper, and the flag reader. A binding names the root element first. A set
 * creates the elements along its path, while a get only reads them. A path that starts at another
 * root is left alone.
 */
package com.pelmevel.yfc.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.xpath.XPathConstants;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class YRCXmlUtilsTest {

	@Test
	void bindingWritesAlongItsPathAndReadsBack() throws Exception {
		Element order = YRCXmlUtils.createFromString("<Order OrderNo=\"O1\"/>").getDocumentElement();

		// PersonInfoShipTo does not exist yet, so the set must create it under Order before it
		// writes City.
		YRCXmlUtils.setAttributeValue(order, "/Order/PersonInfoShipTo/@City", "Lyon");

		assertEquals("Lyon", YRCXmlUtils.getChildElement(order, "PersonInfoShipTo").getAttribute("City"));
		assertEquals("Lyon", YRCXmlUtils.getAttributeValue(order, "/Order/PersonInfoShipTo/@City"));
		// The short form has no leading slash: the root name, then @attribute, reads an attribute
		// of the root itself.
		assertEquals("O1", YRCXmlUtils.getAttributeValue(order, "Order@OrderNo"));
	}

	@Test
	void bindingOfAnotherRootOrAMissingPathIsNotFollowed() throws Exception {
		Element order = YRCXmlUtils.createFromString("<Order/>").getDocumentElement();

		// The path's root is Shipment, not Order, so the set changes nothing: it adds no child
		// element and no attribute.
		YRCXmlUtils.setAttributeValue(order, "/Shipment/@ShipmentNo", "S1");
		assertFalse(order.hasChildNodes());
		assertFalse(order.hasAttribute("ShipmentNo"));
		// a get never creates the elements of the path
		assertNull(YRCXmlUtils.getAttributeValue(order, "/Order/OrderLines/@TotalLines"));
		assertFalse(order.hasChildNodes());
	}

	@Test
	void xpathGivesNodesOrAttributeText() throws Exception {
		Element order = YRCXmlUtils.createFromString("<Order><OrderLines>"
				+ "<OrderLine Type=\"Service\" Qty=\"2\"/><OrderLine Type=\"Product\" Qty=\"5\"/>"
				+ "</OrderLines></Order>").getDocumentElement();

		// With NODESET the result is a NodeList, so the cast follows the constant that is passed.
		NodeList lines = (NodeList) YRCXPathUtils.evaluate(order, "OrderLines/OrderLine", XPathConstants.NODESET);
		assertEquals(2, lines.getLength());
		// With STRING, an attribute path yields the attribute's text; the predicate picks the
		// Product line, so the result is 5 and not 2.
		assertEquals("5", YRCXPathUtils.evaluate(order, "OrderLines/OrderLine[@Type='Product']/@Qty", XPathConstants.STRING));
		// A malformed expression comes out as an unchecked exception, so callers need no checked
		// XPath exception handling.
		assertThrows(RuntimeException.class, () -> YRCXPathUtils.evaluate(order, "OrderLines/[", XPathConstants.STRING));
	}

	@Test
	void flagsReadYesOnlyFromTrueYAndYes() {
		// Mixed and upper case are accepted, as Yes and TRUE show, while "1" and the empty string
		// both read as false.
		assertTrue(YRCXmlUtils.getBoolean("Y"));
		assertTrue(YRCXmlUtils.getBoolean("Yes"));
		assertTrue(YRCXmlUtils.getBoolean("TRUE"));
		assertFalse(YRCXmlUtils.getBoolean("1"));
		assertFalse(YRCXmlUtils.getBoolean(""));
	}
}
