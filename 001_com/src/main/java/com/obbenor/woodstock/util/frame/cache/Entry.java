package com.obbenor.woodstock.util.frame.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One named cache: entries keyed in datamap, with counters, limits and a lock guarding structural
 * changes.
 */
public class Entry {
	public String cacheName = null;
	public TreeMap datamap = new TreeMap();
	public Wrapper head = null;
	public Wrapper tail = null;
	public int count = 0;
	public int max = 100;
	public ICacheLoader loader;
	public HashMap weakReferenceHash = new HashMap();
	public long requests = 0;
	public long hits = 0;
	public boolean enabled = true;
	private boolean forceSyncLoading = true;
	public final ReentrantLock lock = new ReentrantLock();
	public long objectsize = 0;
	private long maxobjectsize = 0 ;  //  maximum objects capacity in re-assignable cache 

	private boolean sizedBasedLRU = false ; 
	private boolean isDBhandeledCache = false ;	

	/**
	 * Objects expire only when timeout is 1 or more; 0 or negative keeps them indefinitely.
	 */
	private long timeout = -1;	//a value below 1 means objects remain in the cache forever
	
	@Override
	public String toString(){
		// The loader element prints cacheName, not the loader.
		return new StringBuilder().append("<entry>\n")
			.append("   <cacheName = \"")
			.append(cacheName).append("\"/>\n")
			.append("   <loader = \"")
			.append(cacheName).append("\"/>\n")
			.append("   <count = \"")
			.append(count).append("\"/>\n")
			.append("   <max = \"")
			.append(max).append("\"/>\n")
			.append("   <head> \n")
			.append("         ")
			.append(head).append("   </head>\n")
			.append("   <tail>\n")
			.append("          ")
			.append(tail).append("   </tail>\n")
			.append("   <enabled = \"")
			.append(enabled).append("\"/>\n")
			.append("   <objectsize = \"")
			.append(objectsize).append("\"/>\n")
			.append("   <maxobjectsize = \"")
			.append(maxobjectsize).append("\"/>\n")			
			.append("   <sizedBasedLRU = \"")
			.append(sizedBasedLRU).append("\"/>\n")
			.append("   <isDBCache = \"")
			.append(isDBhandeledCache).append("\"/>\n") 

				
			.append("</entry>\n").toString();
		
	}

	
	public long getMaxobjectsize() {
		return this.maxobjectsize  ;
		
	}

	public void setMaxobjectsize(long maxobjectsize  ) {
		this.maxobjectsize = maxobjectsize ;
		
	}

	
	public boolean isSizedBasedLRU() {
		
		return this.sizedBasedLRU ;
		
	}

	public void setSizedBasedLRU(boolean sizedBasedLRU ) {
		this.sizedBasedLRU = sizedBasedLRU ;
		
	}

	public boolean isDBhandeledCache(){
		return this.isDBhandeledCache ;
	}

	public void setDBhandeledCache(boolean isDBhandeledCache){
		this.isDBhandeledCache = isDBhandeledCache ;
	}

	public void setForceSyncLoading(boolean forceSync){
		this.forceSyncLoading = forceSync;
	}

	public boolean isSyncLoading(){
		return this.forceSyncLoading ;
	}

	public long getTimeout() {
		return timeout;
	}
	
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	//Method to iterate through whole cache and delete any objects that are older then the timeout
	public void expireObjects() {
		// The lock is held for the whole sweep so count, datamap and weakReferenceHash change
		// together.
		lock.lock();
		try {
			// Nothing is swept when count is 0, even if weakReferenceHash still holds keys.
			if(count == 0) {
				//cache is empty
				return;
			}
			
			//a timeout below 1 means objects remain forever in cache
			if(timeout < 1 ) {
				return;
			}
			// Removal goes through the iterator so the TreeMap can be modified while walking it.
			Iterator _queueIterator = datamap.entrySet().iterator();
			while(_queueIterator.hasNext()) {
				Object _key = _queueIterator.next();
				//Test if this object's life is expired or not
				Object _obj = ((Map.Entry) _key).getValue();
				// A null value is dropped like an expired one, and its key leaves
				// weakReferenceHash too.
				if(_obj == null) {
					weakReferenceHash.remove(((Map.Entry) _key).getKey());
					_queueIterator.remove();
					--count;
				} else if(((Wrapper)_obj).isExpired(timeout)) {
					//remove it from cache
					weakReferenceHash.remove(((Map.Entry) _key).getKey());
					_queueIterator.remove();
					--count;
				}	
			}
			
			//Remove all the entries in weakReferenceHash that no longer exist in datamap
			_queueIterator = weakReferenceHash.keySet().iterator();
			// Second pass drops weakReferenceHash keys whose datamap value is absent or null; each
			// removal also lowers count.
			while(_queueIterator.hasNext()) {
				Object _key = _queueIterator.next();
				Object _obj = datamap.get(_key);
				if(_obj == null) {
					//check in main cache if this element exists or not
					//if doesn't then remove it from weakReferenceHash
					_queueIterator.remove();
					--count;
				} 
					
			}
				
		}
		finally {
			lock.unlock();
		}
	}
	
}
