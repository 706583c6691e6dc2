package com.pelmevel.yfc.ui.backend.activity;

import com.obbenor.activity.SCActivity;

/**
 * Starts the platform's activity tracking: registers the platform's tracking provider with
 * SCActivity, which asks it whether each raised event is tracked. The provider starts with
 * tracking off and no configurations; its package's setters turn them on.
 */
public class PLTActivityTrackingHelper {

	private static PLTActivityTrackingProvider provider = null;

	public static synchronized void initialize() {
		// Synchronized, so repeated or concurrent calls register the provider only once.
		if (provider == null) {
			provider = new PLTActivityTrackingProvider();
			SCActivity.addProvider(provider);
		}
	}
}
