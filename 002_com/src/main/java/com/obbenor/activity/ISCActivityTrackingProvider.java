package com.obbenor.activity;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Tells {@link SCActivity} which events are tracked, adds the request's details to the event data,
 * gives the configurations whose listeners get the event, and sets how activities are batched for
 * the worker thread.
 */
public interface ISCActivityTrackingProvider {
	/**
	 * Checked first; the other per-request methods are called only when this returns true.
	 */
	public boolean isActivityTrackingEnabled(String eventId, HttpServletRequest request);

	/**
	 * Called after modifyEventData, so the chosen configurations can depend on the added details.
	 */
	public ArrayList<ISCActivityConfig> getConfigs(String eventId, Document eventData, HttpServletRequest request);

	public void modifyEventData(String eventName, Document eventData, HttpServletRequest request);

	/** Number of activities collected before they are handed to the worker thread. */
	public int getBatchSize();

	/** Milliseconds an activity may wait for its batch to fill; 0 or less waits for a full batch. */
	public int getMaxDelay();

	/** Number of batches waiting for a busy worker at which a warning is logged; 0 or less never. */
	public int getWarningTriggerCount();

	/**
	 * Both run on the worker thread, for the provider's thread-local state.
	 */
	public void processWorkerThreadLocal();

	public void cleanWorkerThreadLocal();
}
