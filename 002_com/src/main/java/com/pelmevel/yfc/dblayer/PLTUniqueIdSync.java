package com.pelmevel.yfc.dblayer;

/**
 * Switch of the unique-key tracking that the generated DBHome classes of entities marked
 * TrackUniqueKeys take part in. The deployment tool (YDKMainUtils) turns it off unless the
 * SyncUniqueIds system property reads true; it is on otherwise.
 */
public class PLTUniqueIdSync {

	private static final PLTUniqueIdSync instance = new PLTUniqueIdSync();

	/**
	 * Volatile so a switch made by the deployment tool on one thread is seen by DBHome code on
	 * other threads.
	 */
	private volatile boolean enabled = true;

	public static PLTUniqueIdSync getInstance() {
		return instance;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
