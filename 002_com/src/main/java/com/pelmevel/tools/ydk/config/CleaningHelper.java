package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Cleanable objects created during a run, and cleans all of them when a run (or the
 * tool) ends. They are held weakly, so a list that is no longer used can still be collected.
 */
public class CleaningHelper {
	private static YFCLogCategory cat = YFCLogCategory.instance(CleaningHelper.class);
	/**
	 * Held weakly, so an object collected before cleanEverything is skipped, never cleaned.
	 */
	private static final List<WeakReference<Cleanable>> registered = new ArrayList<WeakReference<Cleanable>>();

	public static synchronized void register(Cleanable obj) {
		registered.add(new WeakReference<Cleanable>(obj));
	}

	public static synchronized void cleanEverything() {
		for (WeakReference<Cleanable> ref : registered) {
			Cleanable obj = ref.get();
			if (obj != null) {
				try {
					obj.clean();
				} catch (RuntimeException e) {
					cat.error("Unable to clean " + obj, e);
				}
			}
		}
		// Cleared after each pass, so an object is cleaned at most once per registration.
		registered.clear();
	}
}
