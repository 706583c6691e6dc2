package com.pelmevel.yfc.cache;

/**
 * An object held by CachedDataManager together with what the manager needs to know about its use:
 * reading it through get() counts as an access.
 */
public interface AwareData {

	/** Returns the held object and records the access. */
	public Object get();
}
