package com.pelmevel.yfc.util;

import java.util.Deque;
import java.util.LinkedList;

/**
 * A bounded LIFO cache of reusable objects. Access to the deque is synchronized on the deque
 * itself.
 */
public abstract class YFCSimplePool<T> {

	private Deque<T> pool = new LinkedList<T>();
	private final int 	MAX_CACHED;
	
	protected YFCSimplePool(int maxCached){
		MAX_CACHED = maxCached;
	}
	
	/**
	 * Creates a fresh new object to be added to the simple pool
	 */
	protected abstract T newObj();
	
	/**
	 * @return a reference to the first element on the Deque or creates a new if Deque is empty
	 */
	public T reserve(){
		T obj = null;
		synchronized(pool){
			obj = pool.pollFirst();
		}
		// newObj is called outside the lock, so a slow factory does not block other callers.
		return (null==obj) ? newObj() : obj;
	}
	
	public void release(T obj){
		synchronized(pool){
			/**
			 * Prevent growth of the cache beyond `MAX_CACHED`.
			 * Anything extra when the pool is full is left to GC.
			 */
			if(pool.size() < MAX_CACHED)
				pool.offerFirst(obj);
		}
	}
	
	/**
	 * Startup helper to add objects to the pool
	 */
	public void init(T... objList){
		for(T obj: objList){
			release(obj);
		}
	}
}
