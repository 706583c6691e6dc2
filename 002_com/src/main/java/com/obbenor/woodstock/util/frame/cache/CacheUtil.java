package com.obbenor.woodstock.util.frame.cache;

/**
 * Public entry to the external (ehcache) cache of this package: the server start, the remote
 * utilities and the test helpers call initializeExternalCache once the system is initialized.
 */
public class CacheUtil {

	/**
	 * Created with the class and holds no state; all callers share it.
	 */
	private static final CacheUtil instance = new CacheUtil();

	public static CacheUtil getInstance() {
		return instance;
	}

	/**
	 * Sets up ehcache from /resources/cache.xml merged with /resources/cacheoverride.xml; a
	 * second call after a successful one does nothing.
	 */
	public void initializeExternalCache() {
		// Only forwards; the repeat-call rule lives in SCExternalCacheSetup.init.
		SCExternalCacheSetup.getInstance().init();
	}
}
