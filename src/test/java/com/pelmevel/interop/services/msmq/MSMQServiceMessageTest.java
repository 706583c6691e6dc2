package com.pelmevel.interop.services.msmq;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.interop.services.ServiceMessage;

import org.junit.jupiter.api.Test;

class MSMQServiceMessageTest {

	@Test
	void changingACloneLeavesTheOriginalMessageAsItWas() throws Exception {
		MSMQServiceMessage original = new MSMQServiceMessage();
		original.setXMLData("<Order OrderNo=\"1\"/>");
		original.setQName("ORDER.IN");

		// The clone keeps the queue name, but its XML data is its own, so setting it leaves the
		// original's unchanged.
		ServiceMessage copy = original.cloneMessage(false);
		copy.setXMLData("<Error/>");

		assertEquals("<Order OrderNo=\"1\"/>", original.getXMLData());
		assertEquals("ORDER.IN", ((MSMQServiceMessage) copy).getQName());
	}
}
