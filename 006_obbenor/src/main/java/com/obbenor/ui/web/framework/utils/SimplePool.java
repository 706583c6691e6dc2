package com.obbenor.ui.web.framework.utils;

import java.util.Deque;
import java.util.LinkedList;

/**
 * A simple thread-safe pool that keeps at most a fixed number of released
 * objects and creates new ones when the pool is empty.
 */
public abstract class SimplePool<T> {
    /**
     * The deque is used as a stack, so the most recently released object is handed out next.
     */
    private Deque<T> pool = new LinkedList<>();
    private final int MAX_CACHED;

    protected SimplePool(int maxCached) {
        MAX_CACHED = maxCached;
    }

    protected abstract T newObj();

    public T reserve() {
        T obj = null;
        // Only taking an object from the deque is locked; creating a new one happens outside the
        // lock so slow construction does not block other threads.
        synchronized (pool) {
            obj = pool.pollFirst();
        }
        if (obj == null) {
            obj = newObj();
        }
        return obj;
    }

    public void release(T obj) {
        synchronized (pool) {
            // When the pool already holds MAX_CACHED objects, a released object is dropped; the
            // pool therefore never limits how many objects are in use at once.
            if (pool.size() < MAX_CACHED) {
                pool.offerFirst(obj);
            }
        }
    }
}
