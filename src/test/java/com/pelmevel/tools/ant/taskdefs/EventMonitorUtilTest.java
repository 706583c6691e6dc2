package com.pelmevel.tools.ant.taskdefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallback;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallbackHandler;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The api task's event listening: listening for "TRAN_ID.EVENT_ID" registers one pre-event
 * callback for the event (split at the last dot), the events raised on the thread are collected
 * until they are fetched, and after that the thread's callbacks are ignored.
 */
class EventMonitorUtilTest {

	/**
	 * Fires an event the way the API would: every pre-event callback registered for the event and
	 * transaction gets key data OrderNo=1. The lookup takes the event id first and the transaction
	 * id second.
	 */
	private static void raise(String tranId, String eventId, Object data) {
		for (Object cb : PCAEventCallbackHandler.getInstance().getPreEventCallbacks(eventId, tranId)) {
			((PCAEventCallback) cb).doAction(null, tranId, eventId, Map.of("OrderNo", "1"), 0, data);
		}
	}

	@Test
	void eventsRaisedWhileListeningAreCollectedOnce() {
		EventMonitorUtil util = EventMonitorUtil.getInstance();
		util.listenForEvent("ORDER.CREATE.ON_SUCCESS");
		// Listening twice for the same event must still leave a single callback, as the next
		// assertion checks.
		util.listenForEvent("ORDER.CREATE.ON_SUCCESS");
		// The name splits at its last dot, so transaction ORDER.CREATE keeps its inner dot and the
		// event is ON_SUCCESS.
		assertEquals(1, PCAEventCallbackHandler.getInstance().getPreEventCallbacks("ON_SUCCESS", "ORDER.CREATE").size());

		raise("ORDER.CREATE", "ON_SUCCESS", YFCDocument.createDocument("Order"));
		List<EventMonitorUtil.EventInfo> found = util.getAndResetEventList();
		assertEquals(1, found.size());
		assertEquals("ORDER.CREATE", found.get(0).getTranId());
		assertEquals("Order", found.get(0).getEventDoc().getDocumentElement().getNodeName());
		assertEquals("1", found.get(0).getKeyData().get("OrderNo"));

		// Once the list has been fetched, this thread's callbacks are ignored, so this event is
		// not collected.
		raise("ORDER.CREATE", "ON_SUCCESS", null);
		assertTrue(util.getAndResetEventList().isEmpty());
		// A name with no dot has no transaction part and is rejected.
		assertThrows(IllegalArgumentException.class, () -> util.listenForEvent("ON_SUCCESS"));
	}
}
