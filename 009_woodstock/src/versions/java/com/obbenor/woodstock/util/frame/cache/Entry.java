/*
 * Holds the state of one named cache: a sorted map from keys to Wrapper values, head and tail of a
 * Wrapper chain, an entry count and limit, request and hit counters, a lock and size and timeout
 * settings. expireObjects prunes timed-out entries from the map and the weak-reference table, then
 * drops table keys the map no longer holds.
 */
package com.obbenor.woodstock.util.frame.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class Entry
{
  public String cacheName=null;  
  public TreeMap datamap=new TreeMap();
  public Wrapper head=null;
  public Wrapper tail=null;
  public int count = 0;
  /**
   * Entry limit, 100 unless changed.
   */
  public int max = 100;
  public ICacheLoader loader;
  public HashMap weakReferenceHash = new HashMap();
  public long requests=0;
  public long hits=0;
  public boolean enabled = true;
  private boolean forceSyncLoading = true;
  /**
   * Separate from the object monitor that the synchronized expireObjects uses.
   */
  public final ReentrantLock lock=new ReentrantLock();
  public long objectsize=0;  
  private long maxobjectsize = 0;
  private boolean sizedBasedLRU = false;
  private boolean isDBhandeledCache = false;
  /**
   * -1 leaves expiry off, since expireObjects does nothing when timeout is below 1.
   */
  private long timeout=-1;  
  
  public String toString()
	{
	 return "<entry>\n" +
			"   <cacheName = \"" + cacheName + "\"/>\n" + 		  
			"   <loader = \"" + cacheName + "\"/>\n" + 
			"   <count = \"" + count + "\"/>\n" + 
			"   <max = \"" + max + "\"/>\n" +
			"   <head> \n" +
			"         " + head + "   </head>\n" +
			"   <tail>\n" +
			"          " + tail + "   </tail>\n" +
			"   <enabled = \"" + enabled + "\"/>\n" +			
			"   <objectsize = \"" + objectsize + "\"/>\n" +
			"   <maxobjectsize = \"" + maxobjectsize + "\"/>\n" +
			"   <sizedBasedLRU = \"" + sizedBasedLRU + "\"/>\n" +
			"   <isDBCache = \"" + isDBhandeledCache + "\"/>\n" +
			"</entry>\n";
	
	}
  public long getMaxobjectsize() {
	return maxobjectsize;
  }

  public void setMaxobjectsize(long maxobjectsize) {
	this.maxobjectsize = maxobjectsize;
  }

  public boolean isSizedBasedLRU() {
	return sizedBasedLRU;
  }

  public void setSizedBasedLRU(boolean sizedBasedLRU) {
	this.sizedBasedLRU = sizedBasedLRU;
  }

  public boolean isDBhandeledCache() {
	return isDBhandeledCache;
  }

  public void setDBhandeledCache(boolean isDBhandeledCache) {
	this.isDBhandeledCache = isDBhandeledCache;
  }

  public void setForceSyncLoading(boolean force)
  {
	  forceSyncLoading = force;
  }
  
  public boolean isSyncLoading(){
	  return forceSyncLoading;
  }

public long getTimeout() {
	return timeout;
}

public void setTimeout(long timeout) {
	this.timeout = timeout;
}
  
  
  public synchronized void expireObjects() {
	  
	  // An empty cache, or a timeout of 0 or -1, makes this a no-op.
	  if(count==0) return;
	  
	  if(timeout <1) return;
	  
	  Iterator _queueIterator=datamap.entrySet().iterator();
		
	  while(_queueIterator.hasNext())
		{
			Object _key=_queueIterator.next();			
			Object _obj=((Map.Entry)_key).getValue();			
			// Entries with a null value are removed without decrementing count.
			if(_obj == null) {
				// drop entries without a wrapper
				weakReferenceHash.remove(((Map.Entry)_key).getKey());
				_queueIterator.remove();
				continue;
			}
			// Wrapper.isExpired receives the timeout and decides the age check itself.
			if(((Wrapper)_obj).isExpired(timeout)) {
				
				count--;
				weakReferenceHash.remove(((Map.Entry)_key).getKey());
				_queueIterator.remove();
			}			
		}
	  
	  // Second pass removes weak-reference keys with no value in datamap, keeping the two tables
	  // aligned.
	  _queueIterator=weakReferenceHash.keySet().iterator();
	  while(_queueIterator.hasNext())
		{
			Object _key=_queueIterator.next();	
			Object o=datamap.get(_key);
			if(o==null) _queueIterator.remove();
		}
  }
}
