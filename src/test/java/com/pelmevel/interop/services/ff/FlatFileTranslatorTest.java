package com.pelmevel.interop.services.ff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * The flat-file translators that the file and DB receivers use: records read against a schema
 * from the class path (src/test/resources/interop/ff) and turned into the order XML.
 */
class FlatFileTranslatorTest {

	/**
	 * Schemas are read from the class path under src/test/resources.
	 */
	private static final String POSITIONAL = "interop/ff/order_positional.xml";
	private static final String DELIMITED = "interop/ff/order_delimited.xml";

	/**
	 * Type 0 is the positional schema and type 1 the delimited one.
	 */
	private static YFCElement translate(String schema, int type, String records) throws Exception {
		return YFCDocument.getDocumentFor(new StringToXMLTranslator(schema, type).transformRecord(records)).getDocumentElement();
	}

	/**
	 * Returns the last error code of the YFCException the translation throws.
	 */
	private static String errorCode(String schema, int type, String records) {
		return assertThrows(YFCException.class, () -> new StringToXMLTranslator(schema, type).transformRecord(records))
				.getLastErrorCode();
	}

	@Test
	void positionalRecordsBecomeAnOrderWithItsLines() throws Exception {
		// Header records are 23 characters and line records 16; the root Orders wraps a single
		// Order.
		YFCElement root = translate(POSITIONAL, 0, "HDRY100001   ACME      \nLINITEM-001   12\nLINITEM-002    3\n");
		assertEquals("Orders", root.getTagName());
		YFCElement order = root.getChildElement("Order");
		// fields cut at their start and end positions, padding trimmed
		assertEquals("Y100001", order.getAttribute("OrderNo"));
		assertEquals("ACME", order.getAttribute("BuyerOrganizationCode"));
		Iterator lines = order.getChildren();
		YFCElement first = (YFCElement) lines.next();
		assertEquals("ITEM-001", first.getAttribute("ItemID"));
		assertEquals("12", first.getAttribute("OrderedQty"));
		assertEquals("3", ((YFCElement) lines.next()).getAttribute("OrderedQty"));
	}

	@Test
	void delimitedRecordsPutElementFieldsInChildElements() throws Exception {
		YFCElement order = translate(DELIMITED, 1, "HDR|Y100002|ACME\nLIN|ITEM-009|7\n").getChildElement("Order");
		assertEquals("Y100002", order.getAttribute("OrderNo"));
		YFCElement line = order.getChildElement("OrderLine");
		assertEquals("ITEM-009", line.getAttribute("ItemID"));
		// This schema writes OrderedQty as a child element's text, not as an attribute.
		assertEquals("7", line.getChildElement("OrderedQty").getNodeValue());
	}

	@Test
	void recordsThatDoNotFitTheirDefinitionAreRejected() throws Exception {
		// one character short of the header's 23
		assertEquals("YIF_INCORRECT_RECORD_LENGTH", errorCode(POSITIONAL, 0, "HDRY100001  ACME      \nLINITEM-001   12\n"));
		// XXX matches no record id in the schema.
		assertEquals("YIF_RECORD_ID_NOT_MATCHED", errorCode(POSITIONAL, 0, "HDRY100001   ACME      \nXXXITEM-001   12\n"));
		// One field more than the header defines.
		assertEquals("YIF_RECORD_LENGTH_TOO_LARGE", errorCode(DELIMITED, 1, "HDR|Y100002|ACME|EXTRA\nLIN|ITEM-009|7\n"));
	}

	@Test
	void recordsMustFollowTheContentModel() throws Exception {
		// a line before its header
		assertEquals("YIF_COULD_NOT_MATCH_TOKEN", errorCode(POSITIONAL, 0, "LINITEM-001   12\nHDRY100001   ACME      \nLINITEM-001   12\n"));
		// a second header: one order per translated message
		assertEquals("YIF_MAX_OCCURENCE_EXCEEDED",
				errorCode(POSITIONAL, 0, "HDRY100001   ACME      \nLINITEM-001   12\nHDRY100002   ACME      \nLINITEM-001   12\n"));
		// a header followed by a header before its required line
		assertEquals("YIF_INCOMPLETE_PREVIOUS_MATCH", errorCode(POSITIONAL, 0, "HDRY100001   ACME      \nHDRY100002   ACME      \n"));
		// a header whose required line is missing gives no document
		assertNull(new StringToXMLTranslator(POSITIONAL, 0).transformRecord("HDRY100001   ACME      \n"));
	}

	@Test
	void delimitedRecordMayStartWithAnEmptyField() throws Exception {
		// record id in the second field; the order's buyer, its first field, is empty
		YFCElement order = translate("interop/ff/order_delimited_id2.xml", 1, "|HDR|Y100003\n7|LIN|ITEM-009\n").getChildElement("Order");
		assertEquals("", order.getAttribute("BuyerOrganizationCode"));
		assertEquals("Y100003", order.getAttribute("OrderNo"));
		YFCElement line = order.getChildElement("OrderLine");
		assertEquals("7", line.getAttribute("OrderedQty"));
		assertEquals("ITEM-009", line.getAttribute("ItemID"));
	}
}
