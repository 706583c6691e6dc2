/*
 * Captures, per thread, the PCA pre-event callbacks fired for chosen transaction and event pairs.
 * listenForEvent registers ExposedMonitor by class name with PCAEventCallbackHandler once per pair
 * and installs an empty list in the monitor's ThreadLocal. ExposedMonitor forwards each callback
 * to the singleton's EventCallbackMonitor, which appends an EventInfo to the calling thread's
 * list. getAndResetEventList hands that list back and clears it, so callbacks are recorded only
 * between those two calls on the same thread.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallback;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallbackHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Convenience class that can be used to listen to events.
 * <pre>
 * Usage : EventMonitorUtil.getInstance().listenForEvent("TRAN_ID.EVENT_ID"); 
 * 		... raise the event on the current thread ...
 * 		List&lt;EventInfo&gt; lst = EventMonitorUtil.getInstance().getAndResetEventList();
 * 		for (EventInfo info : lst) {
 * 			info.getEventId();
 * 			info.getKeyData();
 * 			info.getEventDoc();
 * 		}
 * 		
 * </pre> 
 */

public class EventMonitorUtil {
	private static final EventMonitorUtil instance = new EventMonitorUtil();

	public static EventMonitorUtil getInstance() {
		return instance;
	}
	/**
	 * Holds the pairs already registered across the process, so repeated listens do not register a
	 * pair twice.
	 */
	private final Set<String> registeredSet = new HashSet<String>();
	private final EventCallbackMonitor monitor = new EventCallbackMonitor();

	public PCAEventCallback getCallback() {
		return monitor;
	}

	/**
	 * Calling this again on the same thread discards any events captured so far, because it always
	 * installs a new list.
	 */
	public void listenForEvent(String tranAndEventId) {
		// tranAndEventId=TRAN_ID.EVENT_ID

		int pos = tranAndEventId.lastIndexOf(".");
		// Splits at the last dot, so "A.B.C" gives tranId "A.B" and eventId "C". A string with no
		// dot, a leading dot or a trailing dot is rejected.
		if (pos <= 0 || pos >= tranAndEventId.length() - 1) {
			throw new IllegalArgumentException(G11N.getString("resources/afc",
					"Expected") + " " + "TRAN_ID.EVENT_ID");
		}

		// Register the callback in case not already done. Also,register pre
		// event.
		synchronized (registeredSet) {
			if (!registeredSet.contains(tranAndEventId)) {
				String tranId = tranAndEventId.substring(0, pos);
				String eventId = tranAndEventId.substring(pos + 1);
				try {
					PCAEventCallbackHandler.getInstance()
							.registerPreEventCallback(eventId, tranId,
									ExposedMonitor.class.getName());
				} catch (Exception e) {
					throw new YFCException(e);
				}
				// The pair is recorded only after registration succeeds, so a failed registration
				// is tried again on the next call.
				registeredSet.add(tranAndEventId);
			}
		}

		// Reset thread local
		monitor.eventInfo.set(new ArrayList<EventInfo>());
	}

	public List<EventInfo> getAndResetEventList() {
		// Return list
		List<EventInfo> list = monitor.eventInfo.get();
		// Reset
		monitor.eventInfo.set(null);

		// Without an earlier listen, the caller gets an immutable empty list.
		if (list == null)
			list = Collections.emptyList();

		return list;
	}

	public static class EventInfo {
		private String tranId = null;
		private String eventId = null;
		private YFCDocument eventData = null;
		private Map<String, ?> keyData = null;

		public EventInfo(String tranId, String eventId,
				Map<String, ?> keyData, YFCDocument data) {
			this.tranId = tranId;
			this.eventId = eventId;
			this.keyData = keyData;
			this.eventData = data;
		}

		public String getTranId() {
			return tranId;
		}

		public String getEventId() {
			return eventId;
		}

		public YFCDocument getEventDoc() {
			return eventData;
		}

		public Map<String, ?> getKeyData() {
			return keyData;
		}
	}

	private static class EventCallbackMonitor implements PCAEventCallback {
		ThreadLocal<List<EventInfo>> eventInfo = new ThreadLocal<List<EventInfo>>();

		public boolean doAction(YFSEnvironment env, String transactionId,
				String actionCode, Map keyData, int DataType, Object data)
				throws YFSException {

			// A null list means this thread is not listening, so the callback is dropped but still
			// reported as handled.
			List<EventInfo> dest = eventInfo.get();

			// Ignore callback if reset.
			if (dest != null) {
				YFCDocument doc = null;
				// Payloads that are not a YFCDocument are kept with a null event document.
				if (data instanceof YFCDocument) 
					doc = (YFCDocument) data;
				
				dest.add(new EventInfo(transactionId, actionCode, keyData,doc));
			}
			return true;

		}
	}

	/**
	 * This is the callback class registered by name. It delegates to the singleton, so every
	 * instance feeds the same thread-local store.
	 */
	public static class ExposedMonitor implements PCAEventCallback {
		public boolean doAction(YFSEnvironment env, String transactionId,
				String actionCode, Map keyData, int DataType, Object data)
				throws YFSException {

			return EventMonitorUtil.getInstance().getCallback().doAction(env, 
					transactionId, actionCode, keyData, DataType, data);
		}
	}

}
