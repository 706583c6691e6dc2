package com.obbenor.activity;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * One recorded activity: the event id, its event data and, per provider that tracks the event, the
 * configurations whose listeners get it.
 */
class SCActivityTrackingJob {
	private final String eventId;
	private final Document eventData;
	/**
	 * Follows the tracking providers at raise time; each inner list holds one provider's
	 * configurations.
	 */
	private final ArrayList<ArrayList<ISCActivityConfig>> configs;

	SCActivityTrackingJob(String eventId, Document eventData, ArrayList<ArrayList<ISCActivityConfig>> configs) {
		this.eventId = eventId;
		// The document is kept, not copied, so changes made after raiseEvent reach the listeners.
		this.eventData = eventData;
		this.configs = configs;
	}

	String getEventId() {
		return eventId;
	}

	Document getEventData() {
		return eventData;
	}

	ArrayList<ArrayList<ISCActivityConfig>> getConfigs() {
		return configs;
	}
}
