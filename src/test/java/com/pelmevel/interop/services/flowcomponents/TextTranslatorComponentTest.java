package com.pelmevel.interop.services.flowcomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.junit.jupiter.api.Test;

/**
 * A flow's text translator nodes: on the receiving side the positional records of the message
 * become the order XML, which the next node (here an XML-to-records translator) turns back into
 * the same records; a record the schema does not know fails the flow.
 */
class TextTranslatorComponentTest {

	private static final String NL = System.getProperty("line.separator");
	private static final String SCHEMA = "interop/ff/order_positional.xml";
	/**
	 * Records end with the platform separator, because the sending translator writes it and the
	 * result is compared with this text.
	 */
	private static final String RECORDS = "HDRY100001   ACME      " + NL + "LINITEM-001   12" + NL;

	/**
	 * Schema type 0 reads positional records and type 4 writes them back.
	 */
	private static TextTranslatorComponent translator(int schemaType, boolean receiver) {
		TextTranslatorComponent t = new TextTranslatorComponent();
		t.setSchemaFileLocation(SCHEMA);
		t.setSchemaType(schemaType);
		t.setIsReceiver(receiver);
		return t;
	}

	@Test
	void recordsBecomeXmlAndBackThroughTheChain() throws Exception {
		TextTranslatorComponent in = translator(0, true);
		// Checks the XML in the middle of the chain, then passes the message on to the next node.
		FlowComponent check = new PassThruFlowComponent() {
			public ServiceMessage send(YFSEnvironment env, ServiceMessage msg) throws YFSException {
				YFCElement order = YFCDocument.getDocumentFor(msg.getXMLDoc()).getDocumentElement().getChildElement("Order");
				assertEquals("Y100001", order.getAttribute("OrderNo"));
				assertEquals("ITEM-001", order.getChildElement("OrderLine").getAttribute("ItemID"));
				return super.send(env, msg);
			}
		};
		in.addNextComponent(check);
		check.addNextComponent(translator(4, false));
		ServiceMessage msg = new SyncServiceMessage();
		msg.setXMLData(RECORDS);

		// in.send returns the message as the last node leaves it: the records again.
		assertEquals(RECORDS, in.send(null, msg).getXMLData());
	}

	@Test
	void unknownRecordFailsTheFlow() throws Exception {
		ServiceMessage msg = new SyncServiceMessage();
		// 23 characters, the header's length, so only the unknown record id XYZ fails.
		msg.setXMLData("XYZ00000000000000000000" + NL);
		// The failure reaches the flow as a YFSException.
		assertThrows(YFSException.class, () -> translator(0, true).send(null, msg));
	}
}
