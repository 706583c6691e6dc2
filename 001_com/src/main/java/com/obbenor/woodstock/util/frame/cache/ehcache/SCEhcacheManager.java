package com.obbenor.woodstock.util.frame.cache.ehcache;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * The Ehcache side of the frame's CacheManager: caches registered as external are kept here,
 * configured from the merged cache.xml that SCExternalCacheSetup passes to initialize. Loading
 * goes through the cache loaders that the Ehcache configuration declares for each cache.
 */
public class SCEhcacheManager {

	/**
	 * Single instance for the process, so all external caches share one Ehcache manager.
	 */
	private static final SCEhcacheManager instance = new SCEhcacheManager();

	private CacheManager manager = null;

	private SCEhcacheManager() {
	}

	public static SCEhcacheManager getInstance() {
		return instance;
	}

	/**
	 * Creates the Ehcache manager from an ehcache.xml document. A manager created before is shut
	 * down first.
	 */
	public synchronized void initialize(InputStream config) {
		// The old manager's caches are released before the new configuration loads, so calling
		// initialize again replaces every external cache.
		if (manager != null) {
			manager.shutdown();
		}
		manager = new CacheManager(config);
	}

	/**
	 * Throws instead of returning null, so a cache that is not set up or is misnamed never looks
	 * like a plain miss.
	 */
	private Ehcache getCache(String cacheName) {
		if (manager == null) {
			throw new IllegalStateException("Ehcache is not initialized; cache " + cacheName + " is not available");
		}
		Ehcache cache = manager.getEhcache(cacheName);
		if (cache == null) {
			throw new IllegalArgumentException("No Ehcache cache named " + cacheName);
		}
		return cache;
	}

	/**
	 * The cached value for key, loaded through the cache's loaders on a miss; null when none
	 * has it.
	 */
	public Object get(String cacheName, Object key) {
		return getWithArgument(cacheName, key, null);
	}

	/**
	 * As get, passing argument on to the cache loaders.
	 */
	public Object getWithArgument(String cacheName, Object key, Object argument) {
		Ehcache cache = getCache(cacheName);
		// With no loader given, Ehcache uses the loaders registered on the cache, and argument is
		// passed on to them.
		Element e = cache.getWithLoader(key, null, argument);
		// A miss that no loader fills yields null rather than an Element.
		return (e == null) ? null : e.getObjectValue();
	}

	/**
	 * Values for all keys, loading the missing ones through the cache loaders.
	 */
	public Map getAll(String cacheName, Collection keys, Object argument) {
		return getCache(cacheName).getAllWithLoader(keys, argument);
	}

	public void put(String cacheName, Object key, Object obj) {
		getCache(cacheName).put(new Element(key, obj));
	}

	public void remove(String cacheName, Object key) {
		getCache(cacheName).remove(key);
	}

	public void clear(String cacheName) {
		getCache(cacheName).removeAll();
	}

	/**
	 * The cache's statistics and keys as XML.
	 */
	public String dump(String cacheName) {
		Ehcache cache = getCache(cacheName);
		StringBuilder sb = new StringBuilder();
		sb.append("<cache>\n<entry>\n   <cacheName = \"").append(cacheName).append("\"/>\n");
		sb.append("   <count = \"").append(cache.getSize()).append("\"/>\n");
		if (cache instanceof Cache) {
			sb.append("   <status = \"").append(((Cache) cache).getStatus()).append("\"/>\n");
		}
		// Every key is listed, so the output grows with the cache.
		for (Object key : cache.getKeys()) {
			sb.append("   <key = \"").append(key).append("\"/>\n");
		}
		sb.append("</entry>\n</cache>\n");
		return sb.toString();
	}
}
