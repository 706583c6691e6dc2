/*
 * Background thread that delivers activity events to listeners. It first handles the batch given
 * through setJobs, then keeps asking SCActivity for more batches; when it gets null, it clears the
 * worker thread-local state and ends. Each batch is flattened by event id: the event documents of
 * all jobs with that id go into one list, and listeners are kept once per listener id. Each
 * listener is then invoked once per event id with the whole list. A listener that throws is
 * logged, and the remaining listeners still run.
 */
package com.obbenor.activity;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

class SCActivityTrackingWorker extends Thread {
	/**
	 * Per-event accumulator. docs holds the event data of every job with that event id, in job
	 * order. listeners maps listener id to listener, so an id found in several jobs keeps one
	 * entry, the one from the last job.
	 */
	class CombinedListeners {
		ArrayList<Document> docs = new ArrayList<Document>();
		HashMap<String, ISCActivityEventListener> listeners = new HashMap<String, ISCActivityEventListener>();
	}
	
	/**
	 * The first batch, stored by setJobs and processed once before polling for more.
	 */
	private volatile ArrayList<SCActivityTrackingJob> jobs;
	
	@Override
	public void run() {
		// Set up before any listener runs. It is cleared only on the exit path, once getMoreJobs
		// returns null.
		SCActivity.processWorkerThreadLocal();
		
		processJobs(jobs);
		
		// A non-null list, even an empty one, is processed, and polling continues. Only null ends
		// the thread.
		while (true) {
			ArrayList<SCActivityTrackingJob> moreJobs =  SCActivity.getMoreJobs();
			if (moreJobs == null) {
				SCActivity.cleanWorkerThreadLocal();
				return;
			} else {			
				processJobs(moreJobs);
			}
		}		
	}
	
	/**
	 * Event ids come from a HashMap, so their order across ids is unspecified. Within an id, every
	 * listener receives the same shared document list.
	 */
	private void processJobs(ArrayList<SCActivityTrackingJob> jobs) {
		String eventId;
		CombinedListeners combinedListeners;
		HashMap<String, CombinedListeners> flattenMap = flattenJobs(jobs);
		for (Iterator<String> itor = flattenMap.keySet().iterator(); itor
				.hasNext();) {
			eventId = itor.next();
			combinedListeners = flattenMap.get(eventId);
			for (Iterator<ISCActivityEventListener> itor2 = combinedListeners.listeners.values()
					.iterator(); itor2.hasNext();) {
				ISCActivityEventListener listener = itor2.next();
				if (listener == null) continue;
				try {
					listener.onRaiseEvent(eventId, combinedListeners.docs);
				} catch (Exception e) {
					// pick one class to log
					Logger logger = LoggerFactory.getLogger(SCActivityTrackingWorker.class);
					if (logger.isErrorEnabled()) {
						// The listener's class name fills the {1} placeholder of the localized
						// message, and the exception is passed along so its stack trace is logged.
						logger.error(G11N.getString("resources/afc", "Exception occurred while invoking event listener {1}", new String[] { listener.getClass().getCanonicalName() }), e);
					}
				}
			}
		}
	}
	
	/**
	 * Every job adds its document, even a job with no configs, so listeners found through any job
	 * see the documents of all jobs with that event. Example: job A (event E, config with listener
	 * L1) and job B (event E, no configs) give E -> docs [A.data, B.data] and listeners {L1}.
	 */
	private HashMap<String, CombinedListeners> flattenJobs(ArrayList<SCActivityTrackingJob> jobs) {
		HashMap<String, CombinedListeners> combinedListenersPerEventMap = new HashMap<String, CombinedListeners>();
		for (Iterator<SCActivityTrackingJob> itor = jobs.iterator(); itor
				.hasNext();) {
			SCActivityTrackingJob job = itor.next();
			// Both dedup maps are reset for each job, so ids seen in an earlier job are considered
			// again. The listeners map still holds one entry per id because put replaces.
			HashMap<String, Object> foundListenerIds = new HashMap<String, Object>();
			HashMap<String, Object> foundConfigIds = new HashMap<String, Object>();
			
			// 1. Get all its listeners, put it in
			String eventId = job.getEventId();
			Document eventData = job.getEventData();
			CombinedListeners combinedListeners = combinedListenersPerEventMap.get(eventId);
			if (combinedListeners == null) {
				combinedListeners = new CombinedListeners();
				combinedListenersPerEventMap.put(eventId, combinedListeners);
			}
			combinedListeners.docs.add(eventData);
			ArrayList<ArrayList<ISCActivityConfig>> configsLists = job.getConfigs();
			// This job's document was already added above; only the listener collection is
			// skipped.
			if (configsLists == null || configsLists.size() == 0) continue;
			for (Iterator<ArrayList<ISCActivityConfig>> itor2 = configsLists.iterator(); itor2
					.hasNext();) {
				ArrayList<ISCActivityConfig> l = itor2.next();
				if (l == null || l.size() == 0) continue;
				
				for (Iterator<ISCActivityConfig> itor3 = l.iterator(); itor3
						.hasNext();) {
					ISCActivityConfig config = itor3.next();
					// A config that appears in several lists of the same job is consulted once, by
					// its id.
					if (foundConfigIds.containsKey(config.getId()))
						continue;
					else
						foundConfigIds.put(config.getId(), null);
					if (!config.hasListeners(eventId)) continue;
					HashMap<String, ISCActivityEventListener> listeners = config
							.getListeners(eventId);
					if (listeners == null || listeners.size() == 0) continue;
					for (Iterator<Map.Entry<String, ISCActivityEventListener>> itor4 = listeners
							.entrySet().iterator(); itor4.hasNext();) {
						Map.Entry<String, ISCActivityEventListener> entry = itor4.next();
						String listenerId = entry.getKey();
						// The id is recorded before the isVoid check. If the first listener with
						// an id is void, later listeners with that id in this job are skipped as
						// well.
						if (foundListenerIds.containsKey(listenerId)) continue;
						else foundListenerIds.put(listenerId, null);
						
						ISCActivityEventListener listener = entry.getValue();
						if (SCUtil.isVoid(listener)) continue;
						combinedListeners.listeners.put(listenerId, listener);
					}
				}
			}
		}
		return combinedListenersPerEventMap;
	}

	/**
	 * Returns this so the call can be chained.
	 */
	SCActivityTrackingWorker setJobs(ArrayList<SCActivityTrackingJob> jobs) {
		this.jobs = jobs;
		return this;
	}
}
