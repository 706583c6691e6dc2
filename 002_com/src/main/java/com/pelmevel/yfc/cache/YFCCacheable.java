package com.pelmevel.yfc.cache;

import java.util.Map;

/**
 * A cache that registers with YFCCacheManager: it can be set up from its properties, refreshed,
 * and reports its access statistics.
 */
public interface YFCCacheable {

	/** Sets the cache up from its properties. */
	public void init(Map properties);

	/** Drops the cached data so it is read again. */
	public void refresh();

	/** Number of reads made against the cache. */
	public long getAccessCount();

	/** Number of reads answered from the cache. */
	public long getHitCount();

	/** Number of entries held. */
	public long getCachedCount();

	/** Size of the cached data in bytes. */
	public long getCachedSize();

	/** Resets the access and hit counts. */
	public void clearCounts();
}
