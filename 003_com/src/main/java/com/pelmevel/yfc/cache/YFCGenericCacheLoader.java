/*
 * Adapts a subclass's two-argument load to the cache framework's loader interface and gives
 * callers a static lookup. getFromCache wraps the key and extra data in a LoaderKey, and the
 * framework calls load(Object) on a miss. A null result is stored as a shared sentinel, and a
 * checked exception leaves wrapped in a runtime exception. getFromCache then turns the sentinel
 * back into null and rethrows the original exception.
 */
package com.pelmevel.yfc.cache;

import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.cache.ICacheLoader;

public abstract class YFCGenericCacheLoader implements ICacheLoader {
	private static class NullData {
	};

	private static NullData nullData = new NullData();

	private static class CacheLoaderException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public CacheLoaderException(Exception e) {
			super(e);
		}
	};

	/**
	 * Equality, hashing and ordering use only realKey, so different extraData never makes separate
	 * entries. postGet drops extraData after the lookup, so the key object no longer holds it.
	 */
	public static class LoaderKey implements Comparable {
		Comparable realKey;
		Object extraData;

		public LoaderKey(Comparable realKey, Object extraData) {
			super();
			this.realKey = realKey;
			this.extraData = extraData;
		}

		@Override
		public int compareTo(Object o) {
			return realKey.compareTo(((LoaderKey) o).realKey);
		}

		@Override
		public int hashCode() {
			return realKey.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o == null)
				return false;
			return realKey.equals(((LoaderKey) o).realKey);
		}

		public void postGet() {
			extraData = null;
		}
	}

	public final Object load(Object key) {
		LoaderKey loaderKey = (LoaderKey) key;
		try {
			Object ret = load(loaderKey.realKey, loaderKey.extraData);
			return (ret != null) ? ret : nullData;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new CacheLoaderException(e);
		}
	}

	abstract protected Object load(Comparable realKey, Object extraData) throws Exception;

	public int refresh(Object key, Object obj) {
		return 0;
	}

	public Object verifyKey(Object key) {
		return key;
	}

	public static Object getFromCache(String cacheName, Comparable realKey, Object extraData) throws Exception {
		LoaderKey key = new LoaderKey(realKey, extraData);
		try {
			try {
				Object ret = CacheManager.get(cacheName, key);
				return (ret instanceof NullData) ? null : ret;
			} catch (CacheLoaderException e) {
				throw (Exception) e.getCause();
			}
		} finally {
			key.postGet();
		}
	}
}
