package com.pelmevel.yfs.japi.pcaeventcallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The callbacks registered for an event of a transaction (event id and transaction id), by class
 * name. Each callback class is created once, when it is registered.
 */
public class PCAEventCallbackHandler {

	private static final PCAEventCallbackHandler instance = new PCAEventCallbackHandler();

	/**
	 * Each value is an unmodifiable list, replaced on every registration, so a list already handed
	 * out never changes.
	 */
	private final Map preEventCallbacks = new HashMap();
	private final Map postEventCallbacks = new HashMap();

	public static PCAEventCallbackHandler getInstance() {
		return instance;
	}

	private static String getKey(String eventId, String tranId) {
		// E.g. transaction "T1" and event "E" give key "T1.E".
		return tranId + "." + eventId;
	}

	/**
	 * Creates the class (it needs a public no-argument constructor) and adds it to the callbacks
	 * run before the event's actions.
	 */
	public void registerPreEventCallback(String eventId, String tranId, String className) throws Exception {
		// Created before taking the lock. A failing constructor, or a class that is not a
		// PCAEventCallback, throws and registers nothing.
		PCAEventCallback callback = (PCAEventCallback) Class.forName(className).getDeclaredConstructor().newInstance();
		synchronized (preEventCallbacks) {
			List callbacks = (List) preEventCallbacks.get(getKey(eventId, tranId));
			// Copy, add, then replace the list, so readers never see a list that is being changed.
			List newCallbacks = callbacks == null ? new ArrayList() : new ArrayList(callbacks);
			newCallbacks.add(callback);
			preEventCallbacks.put(getKey(eventId, tranId), Collections.unmodifiableList(newCallbacks));
		}
	}

	/**
	 * The callbacks to run before the event's actions, or null when none is registered.
	 */
	public List getPreEventCallbacks(String eventId, String tranId) {
		synchronized (preEventCallbacks) {
			return (List) preEventCallbacks.get(getKey(eventId, tranId));
		}
	}

	/**
	 * The callbacks to run after the event's actions, or null when none is registered.
	 */
	public List getPostEventCallbacks(String eventId, String tranId) {
		synchronized (postEventCallbacks) {
			return (List) postEventCallbacks.get(getKey(eventId, tranId));
		}
	}

	/**
	 * A list is stored only when something is registered, so it is never empty. A non-null list
	 * means at least one callback.
	 */
	public boolean hasCallbacks(String eventId, String tranId) {
		return getPreEventCallbacks(eventId, tranId) != null || getPostEventCallbacks(eventId, tranId) != null;
	}
}
