/*
 * Keeps page sets in one named, process-wide cache that is registered when the class loads and
 * sized from configuration. handleOutput wraps a raw API result in a PageSetImpl and stores it
 * under the given id, or under a fresh GUID when none is given. getPageSet and deleteCache then
 * find or drop the entry by that same id. The registered loader supplies nothing for a missing
 * key, so an evicted entry is never rebuilt.
 */
package com.pelmevel.ycp.page.generic;

import com.obbenor.woodstock.util.BaseFrameUtil;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.cache.ICacheLoader;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

public class LocalePageCacheImpl implements IPageCache {
	private static final String CACHE_NAME = "GenericPageCache";

	static {
		// Falls back to 100 entries when the property is not set. Because this runs at class
		// initialization, the cache exists before any instance method uses it.
		int pageCacheSize = YFCConfigurator.getInstance().getIntProperty("yfs.page.cache.maxsize", 100);
		CacheManager.addCache(CACHE_NAME, pageCacheSize, PageCacheLoader.class.getName());
	}

	public static class PageCacheLoader implements ICacheLoader {

		/**
		 * @see com.obbenor.woodstock.util.frame.cache.ICacheLoader#load(java.lang.Object)
		 */
		@Override
		public Object load(Object key) {
			// we don't do any automatic reloading, so return null
			return null;
		}

		/**
		 * @see com.obbenor.woodstock.util.frame.cache.ICacheLoader#refresh(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int refresh(Object key, Object obj) {
			// do nothing
			return 0;
		}

		/**
		 * @see com.obbenor.woodstock.util.frame.cache.ICacheLoader#verifyKey(java.lang.Object)
		 */
		@Override
		public Object verifyKey(Object key) {
			return key;
		}
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.page.generic.IPageCache#deleteCache(com.pelmevel.shared.ycp.YFSContext, java.lang.String)
	 */
	@Override
	public boolean deleteCache(YFSContext ctx, String pageSetId) {
		// The lookup must happen before the remove so the return value can report whether an entry
		// was actually there.
		boolean existed = CacheManager.containsKey(CACHE_NAME, pageSetId);
		CacheManager.remove(CACHE_NAME, pageSetId);
		return existed;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.page.generic.IPageCache#getPageSet(com.pelmevel.shared.ycp.YFSContext, java.lang.String)
	 */
	@Override
	public PageSet getPageSet(YFSContext ctx, String pageSetId) {
		return (PageSet) CacheManager.get(CACHE_NAME, pageSetId);
	}

	@Override
	public PageSet handleOutput(YFSContext ctx, String pageSetId,
			YFCDocument apiOutput, String xmlPath) {
		// reuse if specified
		if (YFCCommon.isVoid(pageSetId))
			pageSetId = BaseFrameUtil.createGUID();
		// The database date from the context becomes the GeneratedOn attribute of every page
		// served from this set. A caller-supplied id is reused as the cache key, so a later call
		// with the same id stores the new set under that key.
		PageSet pageSet = new PageSetImpl(pageSetId, apiOutput, ctx.getDBDate(), xmlPath);
		CacheManager.addToCache(CACHE_NAME, pageSetId, pageSet);
		return pageSet;
	}
}
