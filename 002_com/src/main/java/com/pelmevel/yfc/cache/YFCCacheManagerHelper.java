/*
 * Wraps one named cache in the shared CacheManager so that the YFCCacheManager registry can treat
 * it as a YFCCacheable. The constructor creates the cache when CacheManager has none under that
 * name. Every statistic is read live from the cache's Entry and falls back to 0 when the entry is
 * absent. init applies the row limit and the enabled flag from a configuration map, and refresh
 * clears the cache.
 */
package com.pelmevel.yfc.cache;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.cache.Entry;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Map;

public class YFCCacheManagerHelper implements YFCCacheable {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCCacheManagerHelper.class);
	
	private final String cacheName;

	public YFCCacheManagerHelper(String cacheName, int defaultsize, String loaderName) {
		super();
		this.cacheName = cacheName;
		// create the cache if it's not in CacheManager already
		init(loaderName, defaultsize);
	}
	
	/**
	 * If a cache with this name already exists, it is left untouched, and the given loader and
	 * size are not applied.
	 */
	private void init(String loaderName, int maxsize)
	{
		// create the cache if necessary
		if(!CacheManager.getCacheHash().containsKey(cacheName))
		{
			cat.debug("Adding missing cache to CacheManager:" + cacheName);
			CacheManager.addCache(cacheName, maxsize, loaderName, 0l, false,  false, false);
		}
	}
	
	protected final String getCacheName() {return cacheName;}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.cache.YFCCacheable#clearCounts()
	 */
	public void clearCounts() {
		 Entry entry = (Entry)CacheManager.getCacheHash().get(cacheName);
		 if (entry != null)
		 {
			 synchronized (entry)  // reset the counters under the entry's lock
			 {
				 entry.hits = 0;
				 entry.requests = 0;
			 }
		 }

	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.cache.YFCCacheable#getAccessCount()
	 */
	public long getAccessCount() {
		Entry entry = (Entry)CacheManager.getCacheHash().get(cacheName);
		// Each getter looks the entry up again on every call, so a cache removed from CacheManager
		// reports 0 instead of failing.
		return entry == null ? 0 : entry.requests;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.cache.YFCCacheable#getCachedCount()
	 */
	public long getCachedCount() {
		Entry entry = (Entry)CacheManager.getCacheHash().get(cacheName);
		return entry == null ? 0 : entry.count;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.cache.YFCCacheable#getCachedSize()
	 */
	public long getCachedSize() {
		Entry entry = (Entry)CacheManager.getCacheHash().get(cacheName);
		return entry == null ? 0 : entry.objectsize;		
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.cache.YFCCacheable#getHitCount()
	 */
	public long getHitCount() {
		Entry entry = (Entry)CacheManager.getCacheHash().get(cacheName);
		return entry == null ? 0 : entry.hits;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.cache.YFCCacheable#init(java.util.Map)
	 */
	public void init(Map m) {
		// Any positive row limit is applied, so "1" sets the max size to 1, unlike
		// YFCCacheManager.init, which ignores values up to 1. A non-numeric value throws
		// NumberFormatException.
		String s = (String)m.get("limit.rows");
		// resize the cache if a positive row limit is given
		if(s != null)
		{
			int cacheLimit = Integer.valueOf(s).intValue();
			if(cacheLimit >0)
			{
				CacheManager.setMaxSize(this.cacheName,cacheLimit);
			}
		}
		
		// check if enabled
		s = (String)m.get("enabled");
		// The enabled state changes only when the key is present.
		if(s != null)
		{
			boolean enabled = !Utils.isFalse(s);
			CacheManager.setEnabled(this.cacheName, enabled);
		}

	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.cache.YFCCacheable#refresh()
	 */
	public void refresh() {
		cat.debug("Clearing cache for " + cacheName);
		com.obbenor.woodstock.util.frame.cache.CacheManager.clear(cacheName);
	}

}
