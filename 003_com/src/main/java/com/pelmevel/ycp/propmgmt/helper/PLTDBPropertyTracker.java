package com.pelmevel.ycp.propmgmt.helper;

import java.util.HashSet;
import java.util.Set;

/**
 * The property reads from the database in progress on this thread (by category, or category and
 * property name). A property read that the database read itself triggers sees its key in
 * progress and does not recurse into the database.
 */
public class PLTDBPropertyTracker {

	private static final PLTDBPropertyTracker instance = new PLTDBPropertyTracker();

	/**
	 * One set per thread, so a read in progress never hides the key from another thread;
	 * completeDBCall must run on the thread that called startDBCall.
	 */
	private final ThreadLocal<Set<String>> inProgress = ThreadLocal.withInitial(HashSet::new);

	public static PLTDBPropertyTracker getInstance() {
		return instance;
	}

	public boolean isDBCallInProgress(String key) {
		return inProgress.get().contains(key);
	}

	public void startDBCall(String key) {
		inProgress.get().add(key);
	}

	public void completeDBCall(String key) {
		inProgress.get().remove(key);
	}
}
