/*
 * Checks that cloneMessage gives a copy whose XML data can change without touching the original
 * while it keeps the queue name. It also checks that long message ids set on two instances read
 * back as different values.
 */
package com.pelmevel.interop.services.msmq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.pelmevel.interop.services.ServiceMessage;

import org.junit.jupiter.api.Test;

class MSMQServiceMessageTest {

	@Test
	void changingACloneLeavesTheOriginalMessageAsItWas() throws Exception {
		MSMQServiceMessage original = new MSMQServiceMessage();
		original.setXMLData("<Order OrderNo=\"1\"/>");
		original.setQName("ORDER.IN");

		ServiceMessage copy = original.cloneMessage(false);
		copy.setXMLData("<Error/>");

		assertEquals("<Order OrderNo=\"1\"/>", original.getXMLData());
		assertEquals("ORDER.IN", ((MSMQServiceMessage) copy).getQName());
	}

	@Test
	void longIdsSetTogetherStayDistinct() throws Exception {
		MSMQServiceMessage first = new MSMQServiceMessage();
		MSMQServiceMessage second = new MSMQServiceMessage();
		first.setMessageId("10.0.0.117000000000000000000000001");
		second.setMessageId("10.0.0.117000000000000000000000002");

		// Both ids are set before either is read, so any state shared between instances would make
		// the two reads equal.
		assertNotEquals(first.getMessageId(), second.getMessageId());
		assertEquals("00000000000000000001", first.getMessageId());
	}
}
