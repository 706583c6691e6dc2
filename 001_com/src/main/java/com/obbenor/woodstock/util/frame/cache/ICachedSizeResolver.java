package com.obbenor.woodstock.util.frame.cache;

/**
 * A cache loader that reports the size of the object it loaded last, for size-based caches.
 */
public interface ICachedSizeResolver {

	/**
	 * Size in bytes of the object returned by the latest load.
	 */
	public long getLastObjectSize();
}
