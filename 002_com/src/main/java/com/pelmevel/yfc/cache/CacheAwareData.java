package com.pelmevel.yfc.cache;

import java.util.Comparator;
import java.util.Date;

/**
 * Wraps one cached object (or one cache key) with the time it was last read and how often it was
 * read. Two wrappers are equal when their objects are equal, so a fresh wrapper of a key finds the
 * stored entry in a hash table.
 */
public class CacheAwareData implements AwareData {

	private final Object data;
	private Date lastAccessedTime = new Date();
	private int accessedCount = 0;
	/**
	 * Expiry counts from creation, not from the last read: an entry read constantly still expires
	 * once expiryMillis have passed since it was wrapped.
	 */
	private final long createdTime = System.currentTimeMillis();

	/** Age in milliseconds after which an entry has expired; "yfc.cache.expiry.millis", -1 (the default) never. */
	private static final long expiryMillis = Long.getLong("yfc.cache.expiry.millis", -1L).longValue();

	public CacheAwareData(Object data) {
		this.data = data;
	}

	public Object get() {
		lastAccessedTime = new Date();
		accessedCount++;
		return data;
	}

	public Date getLastAccessedTime() {
		return lastAccessedTime;
	}

	public int getAccessedCount() {
		return accessedCount;
	}

	public boolean hasExpired() {
		// The comparison is strict: with expiryMillis 60000, an entry created 60001 ms ago has
		// expired, but one created exactly 60000 ms ago has not. Any negative value turns expiry
		// off.
		return expiryMillis >= 0 && System.currentTimeMillis() - createdTime > expiryMillis;
	}

	public void print() {
		System.out.println(data + " last accessed " + lastAccessedTime + ", accessed " + accessedCount + " times");
	}

	/**
	 * Only the wrapped object counts; times and counts are ignored, so a wrapper of a key equals
	 * the stored entry.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof CacheAwareData))
			return false;
		Object other = ((CacheAwareData) o).data;
		return data == null ? other == null : data.equals(other);
	}

	public int hashCode() {
		return data == null ? 0 : data.hashCode();
	}

	/** Orders the least recently read first. */
	public static class CacheAwareDataTimeComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return ((CacheAwareData) o1).getLastAccessedTime().compareTo(((CacheAwareData) o2).getLastAccessedTime());
		}
	}

	/** Orders the least often read first. */
	public static class CacheAwareDataFrequencyComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return Integer.compare(((CacheAwareData) o1).getAccessedCount(), ((CacheAwareData) o2).getAccessedCount());
		}
	}
}
