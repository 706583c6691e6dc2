package com.pelmevel.yfc.junit;

import com.pelmevel.tools.ant.taskdefs.EventMonitorUtil;
import com.pelmevel.yfc.dom.YFCDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The events a test listens for (TRAN_ID.EVENT_ID), raised on the test's thread: the event
 * monitor of the Api task records them; here they are handed out by their TRAN_ID.EVENT_ID.
 */
public final class JUnitEventHelper {

	/** What a missing event gives: no document and no key data. */
	public static final EventStruct NULL_STRUCT = new EventStruct(null, null);

	/**
	 * Static helpers only; no instances.
	 */
	private JUnitEventHelper() {
	}

	public static void listenForEvent(String eventId) {
		EventMonitorUtil.getInstance().listenForEvent(eventId);
	}

	/** The events raised since listenForEvent, by TRAN_ID.EVENT_ID in the order raised; listening ends. */
	public static Map<String, List<EventStruct>> getAndResetEventMap() {
		// A HashMap, so the keys come back in no fixed order; only each list keeps the order the
		// events were raised in.
		Map<String, List<EventStruct>> map = new HashMap<String, List<EventStruct>>();
		for (EventMonitorUtil.EventInfo info : EventMonitorUtil.getInstance().getAndResetEventList()) {
			// For example, tran id T1 and event id ON_SUCCESS give the key "T1.ON_SUCCESS".
			String key = info.getTranId() + "." + info.getEventId();
			List<EventStruct> list = map.get(key);
			if (list == null) {
				list = new ArrayList<EventStruct>();
				map.put(key, list);
			}
			list.add(new EventStruct(info.getEventDoc(), info.getKeyData()));
		}
		return map;
	}

	/** One raised event: its document and its key data. */
	public static class EventStruct {
		public final YFCDocument eventDoc;
		public final Map<String, ?> keyData;

		/**
		 * Package-private: only this package creates event structs.
		 */
		EventStruct(YFCDocument eventDoc, Map<String, ?> keyData) {
			this.eventDoc = eventDoc;
			this.keyData = keyData;
		}
	}
}
