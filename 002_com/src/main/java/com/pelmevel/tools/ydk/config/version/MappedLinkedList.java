package com.pelmevel.tools.ydk.config.version;

import java.util.HashMap;
import java.util.Map;

/**
 * A list of values in the order they were put, each also found by its key; an entry knows the
 * entries before and after it, so a screen can step through the list from any key.
 */
public class MappedLinkedList<K, V> {

	public static class Entry<K, V> {
		private final K key;
		private V value;
		private Entry<K, V> prev;
		private Entry<K, V> next;

		Entry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		public K getKey() {
			return key;
		}

		public V getValue() {
			return value;
		}

		/** The entry after this one, or null at the end. */
		public Entry<K, V> next() {
			return next;
		}

		/** The entry before this one, or null at the start. */
		public Entry<K, V> prev() {
			return prev;
		}
	}

	private final Map<K, Entry<K, V>> map = new HashMap<K, Entry<K, V>>();
	/**
	 * There is no pointer to the first entry. The start is reached only by walking prev from an
	 * entry found through getEntry.
	 */
	private Entry<K, V> last;

	/** Adds the value at the end; a key already held keeps its place and gets the new value. */
	public void put(K key, V value) {
		// A repeated key only replaces the value. Order, links and size stay as they were after
		// the first put.
		Entry<K, V> entry = map.get(key);
		if (entry != null) {
			entry.value = value;
			return;
		}
		entry = new Entry<K, V>(key, value);
		// The new entry links back to the old last one. The first entry put never gets a prev, and
		// the last never gets a next.
		entry.prev = last;
		if (last != null) {
			last.next = entry;
		}
		last = entry;
		map.put(key, entry);
	}

	public Entry<K, V> getEntry(K key) {
		return map.get(key);
	}

	/**
	 * Counts distinct keys, since the map holds one entry per key.
	 */
	public int size() {
		return map.size();
	}
}
