package com.obbenor.woodstock.util.frame.cache;

/**
 * Fills one named cache of CacheManager: the cache's ".class" property names the implementation.
 */
public interface ICacheLoader {

	/** refresh result: the cached object could not be refreshed in place. */
	public static final int FAILURE = -1;

	/**
	 * Loads the object for a (verified) key; null when there is none.
	 */
	public Object load(Object key);

	/**
	 * Refreshes a cached object in place.
	 */
	public int refresh(Object key, Object obj);

	/**
	 * The key in the form the cache stores it, or null when the key is not valid for this cache.
	 */
	public Object verifyKey(Object key);
}
