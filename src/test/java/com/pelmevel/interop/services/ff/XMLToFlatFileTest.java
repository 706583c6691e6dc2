package com.pelmevel.interop.services.ff;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The file sender's translation (XMLToFileTranslator by the sender's schema type): the order XML
 * that the receivers make from records is written back as the same records.
 */
class XMLToFlatFileTest {

	/**
	 * The sender ends records with the platform line separator, so the expected text uses it too.
	 */
	private static final String NL = System.getProperty("line.separator");

	/**
	 * The records are read with receiverType and written back with senderType; the tests pair 0
	 * with 4 for positional and 1 with 5 for delimited.
	 */
	private static String roundTrip(String schema, int receiverType, int senderType, String records) throws Exception {
		Document doc = new StringToXMLTranslator(schema, receiverType).transformRecord(records);
		FFServiceMessage msg = new FFServiceMessage();
		msg.setXMLDoc(doc);
		// the sender gets the message's text; the translator parses it back
		Document sent = new FFServiceMessage() {{ setXMLData(msg.getXMLData()); }}.getXMLDoc();
		return new XMLToFileTranslator(schema, senderType).translateToFileFormat(sent);
	}

	@Test
	void positionalOrderIsWrittenBackAsItsRecords() throws Exception {
		// The input uses the same separator so it can be compared with the output as it is.
		String records = "HDRY100001   ACME      " + NL + "LINITEM-001   12" + NL + "LINITEM-002    3" + NL;
		assertEquals(records, roundTrip("interop/ff/order_positional.xml", 0, 4, records));
	}

	@Test
	void delimitedOrderIsWrittenBackWithElementFields() throws Exception {
		String out = roundTrip("interop/ff/order_delimited.xml", 1, 5, "HDR|Y100002|ACME\nLIN|ITEM-009|7\n");
		// the end-of-record field delimiter is written unless the schema suppresses it
		assertEquals("HDR|Y100002|ACME|" + NL + "LIN|ITEM-009|7|" + NL, out);
	}
}
