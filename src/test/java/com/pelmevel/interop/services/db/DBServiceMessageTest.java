package com.pelmevel.interop.services.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.jupiter.api.Test;

/**
 * The database transport's message as a reader makes it from a row and the producer writes it:
 * the XML text and the document follow the last one set, and a copy keeps the row's status,
 * priority and reply-to id.
 */
class DBServiceMessageTest {

	@Test
	void textAndDocumentFollowTheLastSetAndCopyKeepsTheRow() throws Exception {
		DBServiceMessage msg = new DBServiceMessage();
		msg.setXMLData("<Order OrderNo=\"Y100001\"/>");
		assertEquals("Y100001", msg.getXMLDoc().getDocumentElement().getAttribute("OrderNo"));

		msg.setXMLDoc(YFCDocument.getDocumentFor("<Order OrderNo=\"Y100002\"/>").getDocument());
		assertEquals("Y100002", YFCDocument.getDocumentFor(msg.getXMLData()).getDocumentElement().getAttribute("OrderNo"));

		msg.setStatus("00");
		msg.setPriority(5);
		msg.setMessageId("EXP-1");
		msg.setSubFlowName("OrderOut");
		DBServiceMessage copy = (DBServiceMessage) msg.cloneMessage(true);
		assertEquals("00", copy.getStatus());
		assertEquals(5, copy.getPriority());
		assertEquals("EXP-1", copy.getMessageId());
		assertEquals("OrderOut", copy.getSubFlowName());
		assertEquals("Y100002", copy.getXMLDoc().getDocumentElement().getAttribute("OrderNo"));
	}
}
