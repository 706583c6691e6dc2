package com.pelmevel.ycp.core.cache;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCTransactionCacheImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The transaction caches of one context, one per module, made when first asked for: the platform
 * module "YCP" gets a {@link YCPTransactionCacheImpl}, every other module the plain entity cache.
 */
public class YCPTransactionCacheManager {

	/**
	 * One cache per module name. A null module is a key of its own and gets the plain cache.
	 */
	private final Map<String, YFCTransactionCacheImpl> caches = new HashMap<String, YFCTransactionCacheImpl>();

	private YFSContext ctx = null;

	public void setContext(YFSContext oCtx) {
		ctx = oCtx;
		// Passes the new context to the platform caches already made. Caches made later take it in
		// getTransactionCache, so setContext may come before or after first use.
		for (YFCTransactionCacheImpl cache : caches.values()) {
			if (cache instanceof YCPTransactionCacheImpl) {
				((YCPTransactionCacheImpl) cache).setContext(oCtx);
			}
		}
	}

	public Object getTransactionCache(String module) {
		YFCTransactionCacheImpl cache = caches.get(module);
		if (cache == null) {
			if ("YCP".equals(module)) {
				YCPTransactionCacheImpl ycpCache = new YCPTransactionCacheImpl();
				ycpCache.setContext(ctx);
				cache = ycpCache;
			} else {
				cache = new YFCTransactionCacheImpl();
			}
			caches.put(module, cache);
		}
		return cache;
	}

	/** Empties every cache of the context. */
	public void clear() {
		// The caches are emptied but kept, so the same objects are handed out afterwards.
		for (YFCTransactionCacheImpl cache : caches.values()) {
			cache.clear();
		}
	}
}
