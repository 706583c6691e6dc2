/*
 * Registers caches whose Loader records every key it loads in the shared loads list. loadsOf then
 * shows which keys a block of cache calls had to load, so a key missing from its result was served
 * from the cache. Caches live in CacheManager's static table, so each test uses cache names of its
 * own.
 */
package com.obbenor.woodstock.util.frame.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CacheManagerTest {

	/**
	 * Static because CacheManager builds the Loader from its class name, so the test never holds
	 * the instance.
	 */
	static final List<Object> loads = new ArrayList<Object>();

	/** Loads "value-" + key; rejects keys that are not strings. */
	public static class Loader implements ICacheLoader {
		public Object load(Object key) {
			loads.add(key);
			return "value-" + key;
		}

		public int refresh(Object key, Object obj) {
			return FAILURE;
		}

		/**
		 * A key this returns null for is refused; the Integer key below gets null back from get.
		 */
		public Object verifyKey(Object key) {
			return key instanceof String ? key : null;
		}
	}

	/**
	 * Clearing first and copying afterwards leaves only the loads that r caused.
	 */
	private static List<Object> loadsOf(Runnable r) {
		loads.clear();
		r.run();
		return new ArrayList<Object>(loads);
	}

	@Test
	void fullCacheEvictsTheLeastRecentlyUsedEntry() {
		CacheManager.addCache("lru", 2, Loader.class.getName());
		assertEquals(List.of("a", "b"), loadsOf(() -> {
			assertEquals("value-a", CacheManager.get("lru", "a"));
			CacheManager.get("lru", "b");
		}));
		// a is used again, so b is the least recently used when c comes in
		assertEquals(List.of("c"), loadsOf(() -> {
			CacheManager.get("lru", "a");
			CacheManager.get("lru", "c");
		}));
		// After c came in, a is still cached and b was evicted, so b alone loads again on the next
		// line.
		assertEquals(List.of(), loadsOf(() -> CacheManager.get("lru", "a")));
		assertEquals(List.of("b"), loadsOf(() -> CacheManager.get("lru", "b")));
		assertNull(CacheManager.get("lru", Integer.valueOf(1)));
		assertNull(CacheManager.get("nosuchcache", "a"));
	}

	@Test
	void entriesOlderThanTheTimeoutAreLoadedAgain() throws InterruptedException {
		CacheManager.addCache("ttl", 10, Loader.class.getName(), 0L, false, false, true, 1);
		assertEquals(List.of("k"), loadsOf(() -> CacheManager.get("ttl", "k")));
		assertEquals(List.of(), loadsOf(() -> CacheManager.get("ttl", "k")));
		// The sleep must outlast the timeout set by the last addCache argument.
		Thread.sleep(1200);
		assertEquals(List.of("k"), loadsOf(() -> CacheManager.get("ttl", "k")));
	}

	@Test
	void anExpiredEntryReadAgainIsNotEvictedByTheNextNewKey() throws InterruptedException {
		CacheManager.addCache("ttlfull", 2, Loader.class.getName(), 0L, false, false, true, 1);
		CacheManager.get("ttlfull", "a");
		CacheManager.get("ttlfull", "b");
		Thread.sleep(1200);
		// The expired a is loaded again, which also makes it the most recently used entry.
		assertEquals(List.of("a"), loadsOf(() -> CacheManager.get("ttlfull", "a")));
		// c takes the place of b, the least recently used; the fresh a stays cached
		assertEquals(List.of("c"), loadsOf(() -> {
			CacheManager.get("ttlfull", "c");
			CacheManager.get("ttlfull", "a");
		}));
	}

	@Test
	void onlyTheCacheConfiguredSizeBasedIsSizeBased() throws Exception {
		Properties p = new Properties();
		String[] names = { "propsized", "propcountA", "propcountB", "propcountC", "propcountD" };
		for (String name : names) {
			p.setProperty(name + ".class", Loader.class.getName());
			p.setProperty(name + ".size", "5");
		}
		p.setProperty("propsized.sizebasedLRU", "true");
		p.setProperty("propsized.maxobjectsize", "4");
		// createCaches is private and static, so it is called by reflection with a null target.
		java.lang.reflect.Method create = CacheManager.class.getDeclaredMethod("createCaches", Properties.class);
		create.setAccessible(true);
		create.invoke(null, p);
		assertTrue(((Entry) CacheManager.getCacheHash().get("propsized")).isSizedBasedLRU());
		// Only propsized sets sizebasedLRU, and none of the four others may pick it up.
		for (int i = 1; i < names.length; i++) {
			assertFalse(((Entry) CacheManager.getCacheHash().get(names[i])).isSizedBasedLRU(), names[i]);
		}
	}
}
