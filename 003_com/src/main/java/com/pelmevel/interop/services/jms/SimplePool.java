/*
 * Generic pool that hands out cached objects last-in first-out and builds new ones through newObj
 * when it is empty; release keeps at most MAX_CACHED objects and drops the rest.
 */
package com.pelmevel.interop.services.jms;

import java.util.Deque;
import java.util.LinkedList;

public abstract class SimplePool<T> {
  private Deque<T> pool = new LinkedList<T>();
  
  private final int MAX_CACHED;
  protected SimplePool(int maxCached) {
    MAX_CACHED = maxCached;
  }

  protected abstract T newObj();
  
  public T reserve() {
    T obj = null;
    synchronized(pool) {
      obj = pool.pollFirst();
    }
    if(obj == null) {
      // Built outside the lock, so concurrent callers may each create a new object.
      obj = newObj();
    }
    return obj;
  }

  public void release(T obj) {
    synchronized(pool) {
      if(pool.size() < MAX_CACHED) {
        pool.offerFirst(obj);
      } 
    }
  }
  
  public void init(T... objList) {
    for (T obj: objList) {
      release(obj);
    }
  }
}
