/*
 * Ties one named framework cache to the YFCCacheable contract so the manager can configure, clear
 * and measure it. The constructor registers the cache with CacheManager only when no cache of that
 * name exists yet. Every counter getter reads the current Entry again and returns 0 while the
 * cache is absent.
 */
package com.pelmevel.yfc.cache;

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
		init(loaderName, defaultsize);
	}

	private void init(String loaderName, int maxsize) {
		if (!CacheManager.getCacheHash().containsKey(cacheName)) {
			cat.debug("Adding missing cache to CacheManager:" + cacheName);
			CacheManager.addCache(cacheName, maxsize, loaderName, 0L, false, false, false);
		}
	}

	protected final String getCacheName() {
		return cacheName;
	}

	@Override
	public void clearCounts() {
		Entry entry = (Entry) CacheManager.getCacheHash().get(cacheName);
		if (entry != null) {
			// Both counters are reset under the entry's lock, so other code holding that lock sees
			// them change together.
			synchronized (entry) {
				entry.hits = 0;
				entry.requests = 0;
			}
		}
	}

	@Override
	public long getAccessCount() {
		Entry entry = (Entry) CacheManager.getCacheHash().get(cacheName);
		return (entry == null) ? 0 : entry.requests;
	}

	@Override
	public long getCachedCount() {
		Entry entry = (Entry) CacheManager.getCacheHash().get(cacheName);
		return (entry == null) ? 0 : entry.count;
	}

	@Override
	public long getCachedSize() {
		Entry entry = (Entry) CacheManager.getCacheHash().get(cacheName);
		return (entry == null) ? 0 : entry.objectsize;
	}

	@Override
	public long getHitCount() {
		Entry entry = (Entry) CacheManager.getCacheHash().get(cacheName);
		return (entry == null) ? 0 : entry.hits;
	}

	/**
	 * The maximum size changes only when limit.rows is above 0, and enabled is switched off only
	 * by "false" in any letter case. Absent keys leave the cache as it is.
	 */
	@Override
	public void init(Map m) {
		String s = (String) m.get("limit.rows");
		if (s != null) {
			int cacheLimit = Integer.valueOf(s).intValue();
			if (cacheLimit > 0) {
				CacheManager.setMaxSize(cacheName, cacheLimit);
			}
		}

		s = (String) m.get("enabled");
		if (s != null) {
			boolean enabled = !"false".equalsIgnoreCase(s);
			CacheManager.setEnabled(cacheName, enabled);
		}
	}

	@Override
	public void refresh() {
		cat.debug("Clearing cache for " + cacheName);
		CacheManager.clear(cacheName);
	}

}
