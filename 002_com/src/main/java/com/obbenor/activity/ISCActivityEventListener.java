package com.obbenor.activity;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Receives the tracked activities of one event id; the worker thread hands it the event data of
 * every activity of that event in a batch.
 */
public interface ISCActivityEventListener {
	/**
	 * Called on the worker thread, not on the request thread that raised the events.
	 */
	public void onRaiseEvent(String eventId, ArrayList<Document> eventDataList);
}
