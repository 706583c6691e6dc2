package com.pelmevel.yfc.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded cache: once it holds maxSize entries, putting a new key drops the least recently used
 * one. Its methods lock the cache itself, the same lock its callers take around get-then-put.
 */
public class YFCSimpleCache<K, V> {

    private final Map<K, V> map;

    public YFCSimpleCache(final int maxSize) {
        // With access order, a get also counts as a use. E.g. with maxSize 2: put A, put B, get A,
        // put C drops B.
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each put. A maxSize of 0 or less drops every entry as soon as it
                // is put.
                return size() > maxSize;
            }
        };
    }

    /**
     * Synchronized even for reads, because in access order a get reorders the map.
     */
    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized void clear() {
        map.clear();
    }
}
