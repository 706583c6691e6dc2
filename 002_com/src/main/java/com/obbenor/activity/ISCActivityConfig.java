package com.obbenor.activity;

import java.util.HashMap;

/**
 * One activity-tracking configuration: the listeners, keyed by listener id, it registers for each
 * event id.
 */
public interface ISCActivityConfig {
	public String getId();

	public boolean hasListeners(String eventId);

	/**
	 * Keyed by listener id, so each listener appears once per event.
	 */
	public HashMap<String, ISCActivityEventListener> getListeners(String eventId);
}
