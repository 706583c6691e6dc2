package com.obbenor.woodstock.util.frame.cache;

/**
 * Node of a cache's LRU list: the key, the cached object, its size and the links to the more
 * (prev) and less (next) recently used nodes. CacheManager recycles nodes, so the age of the
 * object is taken from the time this node was first seen holding it.
 */
public class Wrapper {

	public Object key = null;

	public Object obj = null;

	public Wrapper next = null;

	public Wrapper prev = null;

	/** size in bytes, for size-based caches */
	public long size = 0;

	private Object stampedObj = null;

	private long stamp = System.currentTimeMillis();

	/**
	 * True when the object has been held longer than timeout seconds. A timeout below 1 never
	 * expires.
	 */
	public boolean isExpired(long timeout) {
		if (timeout < 1) {
			return false;
		}
		long now = System.currentTimeMillis();
		if (obj != stampedObj) {
			// a new object was stored in this node since the last check
			if (stampedObj != null) {
				// The first object stored keeps the stamp taken when the node was created; each
				// later object restarts the clock.
				stamp = now;
			}
			stampedObj = obj;
		}
		// timeout is in seconds: 30 expires once more than 30000 ms have passed.
		return (now - stamp) > timeout * 1000L;
	}

	public String toString() {
		return "<wrapper key=\"" + key + "\" size=\"" + size + "\"/>\n";
	}
}
