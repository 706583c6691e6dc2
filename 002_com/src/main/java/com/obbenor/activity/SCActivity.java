package com.obbenor.activity;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Activity tracking: records the activities raised in a user's requests and hands them, in
 * batches, to a {@link SCActivityTrackingWorker} thread that calls the listeners of the event.
 * Which events are tracked, what is added to their data, the listeners and the batching come from
 * the registered {@link ISCActivityTrackingProvider}s.
 */
public class SCActivity {
	private static final Logger logger = LoggerFactory.getLogger(SCActivity.class);

	/**
	 * Read through copies from getProviders(), so a provider added during raiseEvent does not
	 * disturb its loop.
	 */
	private static final ArrayList<ISCActivityTrackingProvider> providers = new ArrayList<ISCActivityTrackingProvider>();

	// Activities recorded since the last batch was handed over.
	private static ArrayList<SCActivityTrackingJob> pendingJobs = new ArrayList<SCActivityTrackingJob>();

	// Batches handed over while the worker was busy; it takes them through getMoreJobs().
	private static ArrayList<SCActivityTrackingJob> waitingJobs = new ArrayList<SCActivityTrackingJob>();
	/**
	 * Batches handed over since the worker last took waiting jobs; drives the backlog warning.
	 */
	private static int waitingBatches = 0;

	/**
	 * Non-null while a worker thread runs; getMoreJobs sets it back to null when the worker has
	 * nothing left.
	 */
	private static SCActivityTrackingWorker worker = null;

	private static Timer delayTimer = null;
	private static TimerTask delayTask = null;

	public static synchronized void addProvider(ISCActivityTrackingProvider provider) {
		if (provider != null && !providers.contains(provider)) providers.add(provider);
	}

	/**
	 * Records an activity of eventId for every provider that tracks it: the provider adds the
	 * request's details to eventData and names the configurations whose listeners get it.
	 */
	public static void raiseEvent(String eventId, Document eventData, HttpServletRequest request) {
		// Blank event ids and missing data are ignored without a message.
		if (SCUtil.isVoid(eventId) || eventData == null) return;

		ArrayList<ArrayList<ISCActivityConfig>> configs = new ArrayList<ArrayList<ISCActivityConfig>>();
		boolean tracked = false;
		for (ISCActivityTrackingProvider provider : getProviders()) {
			if (!provider.isActivityTrackingEnabled(eventId, request)) continue;
			tracked = true;
			provider.modifyEventData(eventId, eventData, request);
			// One configuration list per tracking provider, in provider order.
			configs.add(provider.getConfigs(eventId, eventData, request));
		}
		// No job is recorded when no provider tracks the event.
		if (!tracked) return;

		recordJob(new SCActivityTrackingJob(eventId, eventData, configs));
	}

	private static synchronized ArrayList<ISCActivityTrackingProvider> getProviders() {
		return new ArrayList<ISCActivityTrackingProvider>(providers);
	}

	private static synchronized void recordJob(SCActivityTrackingJob job) {
		pendingJobs.add(job);
		// When no provider sets a batch size, the minimum of 1 hands over every activity at once.
		if (pendingJobs.size() >= Math.max(1, getSmallest(SETTING_BATCH_SIZE))) {
			handOverPendingJobs();
			return;
		}
		int maxDelay = getSmallest(SETTING_MAX_DELAY);
		if (pendingJobs.size() == 1 && maxDelay > 0) {
			// The first activity of a batch waits at most maxDelay for the batch to fill.
			if (delayTimer == null) delayTimer = new Timer("SCActivityTrackingDelay", true);
			// Only the task still held in delayTask may hand over; a task cancelled after it began
			// running finds a newer task or null and does nothing.
			delayTask = new TimerTask() {
				@Override
				public void run() {
					// Same lock as recordJob, so the timer thread and request threads never change
					// the batch at the same time.
					synchronized (SCActivity.class) {
						if (delayTask == this) handOverPendingJobs();
					}
				}
			};
			// With batch size 4 and maxDelay 500, a batch of 3 is handed over 500 ms after its
			// first activity if no fourth arrives.
			delayTimer.schedule(delayTask, maxDelay);
		}
	}

	/**
	 * Must be called holding the SCActivity class lock.
	 */
	private static void handOverPendingJobs() {
		if (delayTask != null) {
			delayTask.cancel();
			delayTask = null;
		}
		if (pendingJobs.isEmpty()) return;
		ArrayList<SCActivityTrackingJob> batch = pendingJobs;
		// A fresh list, because the old one now belongs to the worker or to the waiting list.
		pendingJobs = new ArrayList<SCActivityTrackingJob>();

		// Only one worker runs at a time; later batches wait until it asks for more.
		if (worker == null) {
			worker = new SCActivityTrackingWorker().setJobs(batch);
			worker.setName("SCActivityTrackingWorker");
			worker.start();
			return;
		}
		waitingJobs.addAll(batch);
		waitingBatches++;
		int warningTriggerCount = getSmallest(SETTING_WARNING_TRIGGER_COUNT);
		// Logged on every handover once the count is reached, until the worker takes the waiting
		// jobs.
		if (warningTriggerCount > 0 && waitingBatches >= warningTriggerCount && logger.isWarnEnabled()) {
			logger.warn(G11N.getString("resources/afc", "{1} batches of activities are waiting for the activity tracking worker", new String[] { String.valueOf(waitingBatches) }));
		}
	}

	/**
	 * Gives the worker the batches handed over while it was busy; null when there are none, and
	 * the worker then ends (the next batch starts a new one).
	 */
	static synchronized ArrayList<SCActivityTrackingJob> getMoreJobs() {
		// Clearing worker under the same lock as handOverPendingJobs means each batch either
		// reaches waitingJobs before this check or starts a new worker.
		if (waitingJobs.isEmpty()) {
			worker = null;
			return null;
		}
		ArrayList<SCActivityTrackingJob> jobs = waitingJobs;
		waitingJobs = new ArrayList<SCActivityTrackingJob>();
		waitingBatches = 0;
		return jobs;
	}

	static void processWorkerThreadLocal() {
		for (ISCActivityTrackingProvider provider : getProviders()) {
			provider.processWorkerThreadLocal();
		}
	}

	static void cleanWorkerThreadLocal() {
		for (ISCActivityTrackingProvider provider : getProviders()) {
			provider.cleanWorkerThreadLocal();
		}
	}

	private static final int SETTING_BATCH_SIZE = 0;
	private static final int SETTING_MAX_DELAY = 1;
	private static final int SETTING_WARNING_TRIGGER_COUNT = 2;

	// The smallest positive value of a setting among the providers, 0 when none sets it.
	private static int getSmallest(int setting) {
		int smallest = 0;
		for (ISCActivityTrackingProvider provider : providers) {
			int value = setting == SETTING_BATCH_SIZE ? provider.getBatchSize()
					: setting == SETTING_MAX_DELAY ? provider.getMaxDelay() : provider.getWarningTriggerCount();
			if (value > 0 && (smallest == 0 || value < smallest)) smallest = value;
		}
		return smallest;
	}
}
