package com.obbenor.woodstock.util.frame.cache;

import com.obbenor.woodstock.cluster.interfaces.IDistributionManager;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.ehcache.SCEhcacheManager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Named LRU caches filled by ICacheLoader implementations.
 * Caches registered as external are delegated to Ehcache.
 */
public class CacheManager {

    /* Hash of named caches */
    private static Hashtable cacheNameHash = new Hashtable();
    /**
     * Joins several cache names or keys into one remove request. Tokens are split by
     * StringTokenizer.
     */
    public static final String CACHE_SEPARATOR="&^";
    public static boolean cluster = false;

    public static boolean useJGroup = true;
    public static IDistributionManager  distMgr = null;

    //following constants are command names

    public static String CLEARCACHE = "CLEARCACHE";
    public static String REFRESHCACHE = "REFRESHCACHE";
    public static String REMOVECACHE = "REMOVECACHE";

    //following constants are command parameter names
    public static String CACHENAME = "cacheName";
    public static String CACHEKEY = "cacheKey";
    /**
     * Holds the same parameter name as CACHEKEY, so receivers read both through one name.
     */
    public static String REMOVEKEY = "cacheKey";

    //key which tells that the data for all the cache keys are in dirty state (database changed)
    public static String ALL_CACHE_KEYS = "_all_cache_keys_";

    //List of cacheName, key combination which have modified data
     //maintained per thread in a map(key is the thread id).
     private static Hashtable dirtyItemsHash = new Hashtable();

     // if a cache made external (EHcache) .its name is recorded here so that all operations made cache can be routed to EHCACHE
    private static List<String> _externalCacheNameList = new ArrayList<String>();

    /**
     * -1 means entries never expire. Only a positive value turns on time-to-live checks in get.
     */
    private static int defaultTimeout = -1; //default -1-> no timeout, don't worry about expiration
    
    static {
        // Runs once when the class is loaded, so the caches exist before any static call uses
        // them.
        initCacheManager();
    }

    /**
     * Init the cache manager.
     */
    public static void initCacheManager() {
        Properties p = Manager.getProperties("cacheManager");
        if (p == null) {
            LogService.logDebug("UTIL", "FRAME_CACHE", "ERR_cacheManager");
        }
        else {
            String timeout = p.getProperty("cacheManager.timeout.default");

            try {
                if(timeout != null) {
                    int newTimeoutDefault = new Integer(timeout);
                    // Only a positive value replaces the -1 default. Zero or a negative value
                    // keeps the no-expiry behaviour.
                    if (newTimeoutDefault > 0)
                        defaultTimeout = newTimeoutDefault;
                }
            }
            catch (NumberFormatException nf) {
                LogService.logError("UTIL", "FRAME_CACHE", "ERR_cacheName", new Object[] { "" });
            }
            createCaches(p);
        }

        // Business object caches share the same property layout and are created by the same code.
        p=	Manager.getProperties("businessObjectsCache");
        if (p == null) {
            LogService.logDebug("Did not find businessObjectsCache key in vendor properties file");
        }
        else {
            createCaches(p);
        }

        String isClusterString = Manager.getProperty("cluster");
        if(isClusterString != null && isClusterString.equalsIgnoreCase("true"))
            cluster = true;

        String jgroups = Manager.getProperty("useJGroups");
        if(jgroups != null && jgroups.equalsIgnoreCase("false"))
            useJGroup = false;

        //distributed cache
      	 Properties reflectionProps = Manager.getProperties("reflection");
      	 if (reflectionProps != null) {
               String asiEnabled = reflectionProps.getProperty("package.asi.enabled");
           // The distribution manager is loaded by reflection only when the package is enabled and
           // a class name is given. Otherwise distMgr stays null and all clear, refresh and remove
           // calls work on this node only.
           if (asiEnabled != null && asiEnabled.equals("true")) {
  	       	   String className = reflectionProps.getProperty("DistributionManagerImpl.className");
  	       	   if (className != null) {
  	       		   try {
  	       			   distMgr = (IDistributionManager)Class.forName(className).newInstance();
  	       		   }
  	       		   catch(Exception e) {
  	       			   LogService.logDebug("Not able to get DistributionManager interface ");
  	       		   }
  	       	   }
           }
      	 }

    }



    /*
     * Loop through the properties passed in and set up each local cache.
     */
    @SuppressWarnings("unchecked")
    private static void createCaches(Properties props) {
        Enumeration propNames = props.propertyNames();
        Hashtable cacheNames = new Hashtable();
        boolean forceSyncLoading = true;
        boolean sizebasedLRU = false;
        int timeout;
        
        while (propNames.hasMoreElements()) {
            String name = (String) propNames.nextElement();
            // Cache names are the property name up to the first dot, so "orders.size" and
            // "orders.class" both give "orders". Property names without a dot are ignored, and the
            // Hashtable keeps each name only once.
            int ind = name.indexOf('.');
            if (ind != -1) {
                String cacheName = name.substring(0, ind);
                cacheNames.put(cacheName, "1");
            }
        }

        Enumeration cacheNameKeys = cacheNames.keys();
        int maxobjectSizeInt = 0; //bytes
        while (cacheNameKeys.hasMoreElements()) {
            String cacheName = (String) cacheNameKeys.nextElement();
            String maxobjectSize = props.getProperty(cacheName + ".maxobjectsize");
            if (maxobjectSize == null)
                maxobjectSize = "0"; // maxobject size

        	try{
        	    maxobjectSizeInt = new Integer(maxobjectSize).intValue();
        	}catch (NumberFormatException nf) {
        	    maxobjectSizeInt = 0;
        	}
        	// The configured value is in kilobytes. For example, 4 becomes 4096 bytes. Zero or
        	// unparseable input gives 0, which keeps the cache count-based.
        	maxobjectSizeInt = maxobjectSizeInt * 1024; //bytes
        	sizebasedLRU = false;
        	if("TRUE".equalsIgnoreCase(props.getProperty(cacheName + ".sizebasedLRU")) && (maxobjectSizeInt > 0))
                sizebasedLRU = true;

            String size = props.getProperty(cacheName + ".size");
            if (size == null) {
                if (!sizebasedLRU)
                    LogService.logError("UTIL", "FRAME_CACHE", "ERR_specified", new Object[] { "" + cacheName });
                // A cache without a size falls back to 10 entries.
                size = "10";
            }
            int sizeInt = 0;
            try {
                sizeInt = new Integer(size).intValue();
            }
            catch (NumberFormatException nf) {
                if (!sizebasedLRU)
                    LogService.logError("UTIL", "FRAME_CACHE", "ERR_cacheName", new Object[] { "" + size, "" + cacheName });
                sizeInt = 10;

            }
            forceSyncLoading = true;
            if ("FALSE".equalsIgnoreCase(props.getProperty(cacheName + ".forceSyncLoading"))){
                forceSyncLoading = false;
            }
            // A size below 1 is logged but still passed on. getNode then never finds count < max,
            // so every insert recycles the tail.
            if (!sizebasedLRU && sizeInt < 1) {
                LogService.logError("UTIL", "FRAME_CACHE", "ERR_cacheName1", new Object[] { "" + size, "" + cacheName });
            }

            // A cache without a loader class is skipped entirely and never registered.
            String loaderName = props.getProperty(cacheName + ".class");
            if (loaderName == null) {
                LogService.logError("UTIL", "FRAME_CACHE", "ERR_loaderName", new Object[] { "" + loaderName, "" + cacheName });
                continue;
            }
            
            String timeout_ = props.getProperty(cacheName + ".timeout");
            // A per-cache timeout overrides the default. An unparseable value keeps the default of
            // -1, unless a positive cacheManager.timeout.default was configured.
            timeout = defaultTimeout;
            try {
                if(timeout_ != null)
                    timeout = new Integer(timeout_).intValue();
            }
            catch (NumberFormatException nf) {
                LogService.logError("UTIL", "FRAME_CACHE", "ERR_cacheName", new Object[] { "" + size, "" + cacheName });
            }

            // Caches built from properties are never DB-handled, so size-based ones always evict
            // in VerifySize.
            addCache(cacheName, sizeInt, loaderName.trim(), maxobjectSizeInt, sizebasedLRU, false, forceSyncLoading, timeout);

            if (LogService.out.debug) {
                LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_createCaches_Properties", new Object[] { "" + cacheName, "" + sizeInt,
                        "" + loaderName });
            }
        }
    }

    /**
     * Does this key exist in this cache?
     * 
     * @param cacheName the cachename 
     * @param key the key object 
     * @return true or false depending if the object/key exists
     */
   public static boolean containsKey(String cacheName, Object key) {
        // An unknown cache name reports false instead of failing.
        Entry entry = (Entry) cacheNameHash.get(cacheName);
        if (entry != null) {
            entry.lock.lock();
            try {
                return (entry.datamap.containsKey(key));
            } finally {
                entry.lock.unlock();
            }
        }
        return false;
   }


   /**
    * This method will dig for the object in the cache,
    * load it from the cache if missing (sync or async, depending on settings).
    * It will look to see if data for the specified key is in the modified
    * state by consulting the data in the dirty items mapping by thread id.
    * if the data is dirty it will not consult the cache but rather load
    * the data directly from the loader.
    * if the dirty data list contains a reference to the key ALL_CACHE_KEYS
    * then the data is considered dirty for all keys in the cache.
    *
    * @param cacheName the cachename
    * @param key the key object
    * @return object which maps to the key
    *
    */
   public static Object get(String cacheName, Object key) {
       // External caches skip the dirty-item check and always read through Ehcache.
       if(isExternalCache(cacheName)) {
    	   return SCEhcacheManager.getInstance().get(cacheName,key);
       }

	   boolean caching = true;
	   // Dirty items are kept per thread id. Autoboxing the long gives a Long key, matching
	   // markItemDirty and removeDirtyItemsForThread.
	   HashMap dirtyItemsForThreadHash = (HashMap)dirtyItemsHash.get(Thread.currentThread().getId());
	   if(dirtyItemsForThreadHash != null) {
	       List keyList = (List)dirtyItemsForThreadHash.get(cacheName);
	       if(keyList != null) {
	           Iterator it = keyList.iterator();
	           while(it.hasNext()) {
	               Object o = it.next();
	               // A dirty key, or the ALL_CACHE_KEYS marker, sends this read straight to the
	               // loader. This thread then sees its own uncommitted changes instead of the
	               // cached copy.
	               if(ALL_CACHE_KEYS.equals(o) || key.equals(o)) {
                       caching = false;
                       break;
	                 }
	           }
	       }
	   }
	   return get(cacheName,key,caching);
   }


   /**
    * This method will dig for the object in the cache,
    * load it from the cache if missing (sync or async, depending on speicified settings, the defauly setting for a cache is 'sync').
    *
    * @param cacheName the cachename. If this cache is defined as 'external cache', it will delegate about 'get' operation to registered external cache
    * @param key the key object
    * @param caching - whether to get the data from cache or to get the data from the loader.
    *        A value of true indicates to locate data in cache. a value of false indicates to
    *        get data directly from the loader
    *
    * @return object which maps to the key
    *
    */
   public static Object get(String cacheName, Object key, boolean caching) {
       if(isExternalCache(cacheName)) {
    	   return SCEhcacheManager.getInstance().get(cacheName,key);
       }

       // An unknown cache returns null, the same as a miss.
       Entry entry = (Entry) cacheNameHash.get(cacheName);
       if (entry == null) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager", new Object[] { "" + cacheName });
           }
           return null;
       }
       if (LogService.out.debug) {
           LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager1", new Object[] { "" + key });
       }

       entry.lock.lock();
       try {

       /*
        * If the cache is disabled then go straight to the source
        * (get the data from datastore)
        * */

           if (!entry.enabled || !caching) {
               // Keys are normalized by the loader. A null result is a key the loader rejects,
               // which is logged and returned as null.
               Object verKey = entry.loader.verifyKey(key);
               if (verKey == null) {
                   LogService.logError("UTIL", "FRAME_CACHE", "ERR_CacheManager_get", new Object[] { "" + key });
                   return null;
               }
               
               // When the cache is not in sync-loading mode, the lock is released before the
               // loader runs, so a slow load does not block other threads on this cache. The
               // finally block checks isHeldByCurrentThread so it does not unlock a second time.
               if(!entry.isSyncLoading())
                   entry.lock.unlock();
               
               Object ret = entry.loader.load(verKey);
               if(ret == null && LogService.out.debug){
                   LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager4");
               }
               return ret;
           }
           /*
           *  If the caching was set to correspondingly true,
           *  it will first check to see if the object is in the data MAP,
           *  if it is then it will move it to the front of the list
           *  and return the object.
           */
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager_get", new Object[] { "" + cacheName });
           }
           entry.requests++;
           Object verifiedKey = entry.loader.verifyKey(key);
           if (verifiedKey == null) { // user error
               LogService.logError("UTIL", "FRAME_CACHE", "ERR_CacheManager_get", new Object[] { "" + key });
               return null;
           }

           Wrapper wrapper = (Wrapper) entry.datamap.get(verifiedKey);
           // Time-to-live is checked only when the cache timeout is positive. An expired wrapper
           // is unlinked from the list and dropped from the map here, so the code below handles
           // it as a miss.
           if(wrapper != null && entry.getTimeout() > 0 && wrapper.isExpired(entry.getTimeout())) {
        	  removeFromList(entry, wrapper);
        	  entry.datamap.remove(verifiedKey);
        	  wrapper = null;
           }

           if (wrapper != null) {
               entry.hits++;
               if (LogService.out.debug) {
                   LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager2", new Object[] { "" + verifiedKey });
               }
               // The head is already the most recently used node, so the relinking is skipped.
               if (wrapper == entry.head) // see if we can avoid moving to front
                                           // most recently used
                   return (wrapper.obj);

               moveToFront(entry, wrapper);
               return (wrapper.obj);
           }

           if (verifiedKey == null) {
               LogService.logError("UTIL", "FRAME_CACHE", "ERR_CacheManager_get1", new Object[] { "" + key });
               return null;
           }

           // A value the datamap no longer holds may still be reachable through the weak reference
           // table. Reusing it avoids a call to the loader.
           WeakReference wRef = (WeakReference) entry.weakReferenceHash.get(verifiedKey);
           Object obj = null;
           if (wRef != null)
               obj = wRef.get();
           // In a count-based cache that is full, getNode unlinks the tail and hands back that
           // same node. Its old key must leave the datamap before the node is reused for the new
           // key.
           wrapper = getNode(entry);
           if (wrapper.key != null)
               entry.datamap.remove(wrapper.key);

           /*
            * We have not found the object in the local cache, pick up from
            * where ever the cache loader (set up through the class property) defines.
            */
           if (obj == null) {

               if (LogService.out.debug) {
                   LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager3", new Object[] { "" + verifiedKey });
               }
               long objectSize = 0l;
               Object newObj = null;
               
               // Sync loading holds the lock for the whole load, so concurrent misses on this
               // cache are serialized.
               if(entry.isSyncLoading())
                   newObj = entry.loader.load(verifiedKey);
               else
               {
                   // Async path: the lock is released for the load, so another thread may load and
                   // insert the same key meanwhile. After the lock is taken back, the datamap is
                   // checked again and any existing wrapper wins, which keeps one wrapper per key
                   // in the list.
                   entry.lock.unlock(); //allow another thread to acquire a lock
                   newObj = entry.loader.load(verifiedKey);
                   entry.lock.lock(); // get the lock back again
                   // if any other thread has already added this object to the datamap, return that
                   Wrapper extWrapper = (Wrapper) entry.datamap.get(verifiedKey);
                   if(extWrapper != null)
                   {
                       // This returns the copy another thread already inserted. The node taken by
                       // getNode above is not linked into the list in this case.
                       moveToFront(entry, extWrapper);
                       return extWrapper.obj;
                   }
               }
               // The size is taken right after load because getLastObjectSize reports the most
               // recent load on that loader.
               if(entry.loader instanceof ICachedSizeResolver )
                  objectSize = ((ICachedSizeResolver)entry.loader).getLastObjectSize();

               if (newObj == null) {
                   if (LogService.out.debug) {
                       LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager4");
                   }
                   return null;
               }
               wrapper.obj = newObj;
               wrapper.size = objectSize; //bytes
           } else {
               if (LogService.out.debug) {
                   LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager5", new Object[] { "" + verifiedKey });
               }
               wrapper.obj = obj;
               entry.weakReferenceHash.remove(verifiedKey);
           }

           // The key is set before addToList. A size-based eviction there removes entries from the
           // datamap by wrapper.key.
           wrapper.key = verifiedKey;
           addToList(entry, wrapper);
           entry.datamap.put(verifiedKey, wrapper);
           return (wrapper.obj);
       }finally {
           // The lock may already have been released by the unsynchronized load paths above.
           // Calling unlock without holding it would throw IllegalMonitorStateException.
           if(entry.lock.isHeldByCurrentThread()) // the lock may already be released for unsynchronized loading
               entry.lock.unlock();
       }
   }

  /**
   * this method sends a message on jgroups channel to clear caches in other nodes
   */
  public static void clear(String cacheName) {
      if(isExternalCache(cacheName)) {
    	  SCEhcacheManager.getInstance().clear(cacheName);
          return;
      }

      // The command is broadcast only when clustering is on, JGroups is not turned off and the
      // distribution manager is ready. A send failure falls back to clearing this node only.
      if(cluster && useJGroup && distMgr != null && distMgr.isReady()) {
          StringBuffer sb = new StringBuffer();
          sb.append("<Command><Name>");
  	    sb.append(CLEARCACHE);
  	    sb.append("</Name><Params><ParmName>");
  	    sb.append(CACHENAME);
  	    sb.append("</ParmName><ParmValue>");
  	    sb.append(cacheName);
  	    sb.append("</ParmValue></Params></Command>");

  	    try {
  	        distMgr.send(sb.toString());
  	    }
  	    catch(Exception e) {
  	        LogService.logException("UTIL", "FRAME_CACHE", "DEB_CacheManager", new Object[] { "" + cacheName }, e);
                /*
                 * sending failed, fall back to local removal
                 */
                clearLocal(cacheName);
      }
      }
      else {
          if (LogService.out.debug) {
              LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager", new Object[] { "" + cacheName });
          }
          clearLocal(cacheName);
      }
  }

  /**
   * clear out all the cachings on the given cache name.
   *   only this node jvm caches are cleared out
   * */
   public static void clearLocal(String cacheName) {
       if(isExternalCache(cacheName)) {
    	    if(LogService.out.debug) {
	    	LogService.logDebug(" method clearLocal is not defined for Ehcache..ignoring it ");
	        }
               return;

           }

       // An unknown name is a no-op apart from a debug log.
       Entry entry = (Entry) cacheNameHash.get(cacheName);
       if (entry == null) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager6", new Object[] { "" + cacheName });
           }
           return;
       }
       entry.lock.lock();
       try {
           entry.datamap.clear();
           entry.head = null;
           entry.tail = null;
           entry.count = 0;
           entry.objectsize = 0l ;
           // The weak reference table is replaced, not cleared, so values held only through it can
           // no longer be revived.
           entry.weakReferenceHash =  new HashMap();
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager7", new Object[] { "" + cacheName });
           }
       }finally {
           entry.lock.unlock();
       }
   }
   
   /**
    * Removes all entries of the given cache
    * */
   public static void refresh(String cacheName){
	   if(isExternalCache(cacheName)) {
	    	  if(LogService.out.debug) {
		    	LogService.logDebug(" method refresh is not defined for Ehcache..ignoring it ");
		        }
	               return;

	    }

       // refresh means dropping the whole cache, clusterwide when possible. Entries reload lazily
       // on the next get.
       remove(cacheName);
   }

   public static void refreshLocal(String cacheName){
	   if(isExternalCache(cacheName)) {
	    	  if(LogService.out.debug) {
	    	    LogService.logDebug(" method refreshLocal is not defined for Ehcache..ignoring it ");
	    	  }
	               return;

	    }

       removeLocal(cacheName);
   }

   public static void refresh(String cacheName, Object key){
	   if(isExternalCache(cacheName)) {
    	  if(LogService.out.debug) {
	        LogService.logDebug(" method refresh is not defined for Ehcache..ignoring it ");
	      }
               return;

	    }

       remove(cacheName, key);
   }

   public static void refreshLocal(String cacheName, Object key){
	   if(isExternalCache(cacheName)) {
    	  if(LogService.out.debug) {
	        LogService.logDebug(" method refreshLocal is not defined for Ehcache..ignoring it ");
	      }
               return;

	    }

       removeLocal(cacheName, key);
   }

   public static void refresh(String cacheName, boolean remove_key){
	   if(isExternalCache(cacheName)) {
    	  if(LogService.out.debug) {
	        LogService.logDebug(" method refresh is not defined for Ehcache..ignoring it ");
	      }
               return;

	    }

       if(cluster && useJGroup && distMgr != null && distMgr.isReady()) {
           StringBuffer sb = new StringBuffer();
           sb.append("<Command>");
           sb.append("<Name>");
   	       sb.append(REFRESHCACHE);
   	       sb.append("</Name><Params><ParmName>");
   	       sb.append(CACHENAME);
   	       sb.append("</ParmName><ParmValue>");
   	       sb.append(cacheName);
   	       sb.append("</ParmValue>");

   	       sb.append("<ParmName>");
   	       sb.append(REMOVEKEY);
   	       sb.append("</ParmName><ParmValue>");
   	       // The remove_key flag travels under the parameter name "cacheKey", because REMOVEKEY
   	       // and CACHEKEY hold the same string.
   	       sb.append(new Boolean(remove_key).toString());
   	       sb.append("</ParmValue>");

   	       sb.append("</Params></Command>");

   	       try {
   	           distMgr.send(sb.toString());
   	       }
   	       catch(Exception e) {
   	           LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager", new Object[] { "" + cacheName });
   	           refreshLocal(cacheName, remove_key);
   	       }
           }
           else {
               refreshLocal(cacheName, remove_key);
           }
   }

   /**
    * The remove_key flag does not change local behaviour: the whole cache is cleared.
    */
   public static void refreshLocal(String cacheName, boolean remove_key){
	   if(isExternalCache(cacheName)) {
    	  if(LogService.out.debug) {
	        LogService.logDebug(" method refreshLocal is not defined for Ehcache..ignoring it ");
	      }
               return;

	    }

       removeLocal(cacheName);
   }

   /**
    * The remove_key flag is not used; this behaves like remove(cacheName, key).
    */
   public static void refresh(String cacheName, Object key, boolean remove_key){
	   if(isExternalCache(cacheName)) {
    	  if(LogService.out.debug) {
	        LogService.logDebug(" method refresh is not defined for Ehcache..ignoring it ");
	      }
               return;

	    }

       remove(cacheName, key);
   }

   public static void refreshLocal(String cacheName, Object key, boolean remove_key){
	   if(isExternalCache(cacheName)) {
    	  if(LogService.out.debug) {
	        LogService.logDebug(" method refreshLocal is not defined for Ehcache..ignoring it ");
	      }
               return;

	    }

       removeLocal(cacheName, key);
   }


   /**
    * Adds a new cache
    *
    * @param cacheName the cachename
    * @param max max number of objects to be cached
    * @param loader ICacheLoader class name
    */
   public static void addCache(String cacheName, int max, String loader) {
	   if(isExternalCache(cacheName)) {
           throw new RuntimeException(" Cache " + cacheName + " is defined for Ehcache ");
	 	}

       // Size-based eviction is off and the default timeout applies.
       addCache(cacheName, max, loader, 0l, false);
   }

   /**
    * Adds a new cache
    *
    * @param cacheName the cachename
    * @param max max number of objects to be cached
    * @param loader ICacheLoader class name
    * @param maxobjectSize max total size of the objects stored in a size based cache
    * @param sizebasedLRU whether eviction is driven by object size
    */
   public static void addCache(String cacheName, int max, String loader, long maxobjectSize, boolean sizebasedLRU) {
	   if(isExternalCache(cacheName)) {
           throw new RuntimeException(" Cache " + cacheName + " is defined for Ehcache ");
	 	}

       // Defaults to sync loading and a cache that is not DB-handled.
       addCache(cacheName, max, loader, maxobjectSize, sizebasedLRU, false, true);
   }

   /**
    * Adds a new cache
    *
    * @param cacheName the cachename
    * @param max max number of objects to be cached
    * @param loader ICacheLoader class name
    * @param forceSyncLoading forcing to load cache synchronously
    */
   public static void addCache(String cacheName, int max, String loader, long maxobjectSize, boolean sizebasedLRU, boolean isDBHandeledCache, boolean forceSyncLoading) {
	   addCache(cacheName, max, loader, maxobjectSize, sizebasedLRU, isDBHandeledCache, forceSyncLoading, defaultTimeout);	   
   }
   
   /**
    * Adds a new cache
    *
    * @param cacheName the cachename
    * @param max max number of objects to be cached
    * @param loader ICacheLoader class name
    * @param forceSyncLoading forcing to load cache synchronously
    * @param timeout Time-To-Live timeout of cached data
    */
   public static void addCache(String cacheName, int max, String loader, long maxobjectSize, boolean sizebasedLRU, boolean isDBHandeledCache, boolean forceSyncLoading, int timeout) {
	   if(isExternalCache(cacheName)) {
           throw new RuntimeException(" Cache " + cacheName + " is defined for Ehcache ");
	 	}

	   // The expiry worker is started the first time a cache with a positive timeout is added.
	   // Later caches reuse it.
	   if (timeout > 0 && !workerThreadRunning)
		    runWorkerThread();
	   
       Entry entry = new Entry();
       entry.max = max;
       entry.cacheName = cacheName;
       entry.setForceSyncLoading(forceSyncLoading);
       entry.setMaxobjectsize(maxobjectSize);
       entry.setSizedBasedLRU(sizebasedLRU);
       entry.setTimeout(timeout);

       // The DB-handled flag is only recorded for size-based caches.
       if(sizebasedLRU)
    	   entry.setDBhandeledCache(isDBHandeledCache);

       // The entry is registered before its loader is instantiated. If instantiation fails, the
       // exception is logged and not rethrown.
       cacheNameHash.put(cacheName, entry);
       try {
           Class c = Class.forName(loader);
           entry.loader = (ICacheLoader) c.newInstance();
           if (entry.loader != null) {
               if (LogService.out.debug) {
                   LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_addCache_String", new Object[] { "" + cacheName, "" + loader });
               }
           } else {
               throw new Exception("Unable to instantiate loader class: " + loader);
           }
       } catch (Exception e) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_addCache_String1", new Object[] { "" + cacheName, "" + loader });
           }
           LogService.logException(e);
           e.printStackTrace();
       }
   }

   /**
    * Supplies a node for a new entry. A full count-based cache recycles its least recently used
    * tail; otherwise a fresh node is made.
    */
   private static Wrapper getNode(Entry entry) {
	   if (!entry.isSizedBasedLRU()) {
		   if (entry.count < entry.max) {
            // I need to create a new node cause we are still under capacity
			   return (new Wrapper());
		   } else {
		   /*
		    * Get the last node, remove it from the list, and return the
		    * instance.
		    */
			   Wrapper w = entry.tail;
			   removeFromList(entry, entry.tail);
			   return (w);
		   }
	   } else { //size based caches evict in addToList
		   // Size-based caches always get a fresh node, because eviction by bytes happens later in
		   // addToList.
		   return (new Wrapper());
	   }
   }

   private static void VerifySize(Entry entry, long size)
   {
       //applies to the SizeBasedLRU of NON DBhandeled cache
       if(!entry.isDBhandeledCache())
       {
           // Tail entries are evicted until the new object fits. Example: a max of 1024 bytes, 900
           // bytes in use and a new 200-byte object give 1100 > 1024, so the tail is evicted.
           // DB-handled caches never evict here.
           while( (entry.objectsize + size) > entry.getMaxobjectsize())
               removeFromList(entry, entry.tail);
       }

   }

   private static void addToList(Entry entry, Wrapper wrapper) {
       if (entry.head == null) {
           entry.head = wrapper;
           entry.tail = wrapper;
       } else {
           wrapper.next = entry.head;
           entry.head.prev = wrapper;
           entry.head = wrapper;
       }
       if(entry.isSizedBasedLRU())
       {
           // The space check runs after the new node is linked at the head, so eviction always
           // starts from the opposite end of the list.
           VerifySize(entry, wrapper.size);
           entry.objectsize += wrapper.size;
       }
       else
           entry.count++;
   }

   /**
    * Unlinks the node and keeps the head and tail consistent: removing the only node leaves both
    * null.
    */
   private static void removeFromList(Entry entry, Wrapper wrapper) {
       if (wrapper == entry.head) {
           if (wrapper.next != null) {
               entry.head = wrapper.next;
               wrapper.next.prev = null;
           } else {
               entry.head = null;
               entry.tail = null;
           }
       } else if (wrapper == entry.tail) {
           wrapper.prev.next = null;
           entry.tail = wrapper.prev;
       } else {
           wrapper.prev.next = wrapper.next;
           wrapper.next.prev = wrapper.prev;
       }
       wrapper.next = null;
       wrapper.prev = null;
       // Size-based caches also drop the key from the datamap here. Count-based caches leave that
       // to the caller, which either reuses the node or removes the key itself.
       if(entry.isSizedBasedLRU())
       {
           entry.objectsize -= wrapper.size;
           /*
            * In case there is only one element in the 
            * DataMap, then when we remove that Element, we want 
            * to ensure we remove it from the MAP.
            */
            entry.datamap.remove(wrapper.key);
            wrapper = null;
       }
        else
            entry.count--;

   }

   private static void moveToFront(Entry entry, Wrapper wrapper) {
       boolean moveToFront = true;
       if (entry.head == wrapper) {
           moveToFront = false;
       } else if (entry.isSizedBasedLRU()) {
           // Reordering is skipped while the cache is at most half full, because nothing near the
           // front is at risk of eviction yet. For example, with max 100 and count 50 no move
           // happens; with count 51 it does. Size-based caches use the same halfway test on bytes.
           if (entry.objectsize <= (entry.getMaxobjectsize() / 2)) {
               moveToFront = false;
           }
       } else if (entry.count <= (entry.max / 2)) {
           moveToFront = false;
       }

       if (!moveToFront) {
           BaseUtil.noop();
       } else if (entry.tail == wrapper) {
           entry.tail = wrapper.prev;
           wrapper.prev.next = null;
           wrapper.prev = null;
           wrapper.next = entry.head;
           entry.head.prev = wrapper;
           entry.head = wrapper;
       } else {
           wrapper.prev.next = wrapper.next;
           wrapper.next.prev = wrapper.prev;
           wrapper.next = entry.head;
           wrapper.prev = null;
           entry.head.prev = wrapper;
           entry.head = wrapper;
       }
   }

   /**
    * This method sends message thru jgroups jms to clear all the cache entries for all caches
    *
    *
    */
   public static void remove() {
       // Without a cluster link, or when the send fails, every cache on this node is cleared.
       if(cluster && useJGroup  && distMgr != null && distMgr.isReady()) {
           StringBuffer sb = new StringBuffer();
   	    sb.append("<Command>");
   	    sb.append("<Name>");
   	    sb.append(REMOVECACHE);
   	    sb.append("</Name>");
   	    sb.append("</Command>");

   	    try {
   	        distMgr.send(sb.toString());
   	    }
   	    catch(Exception e) {
   	        e.printStackTrace();
            /*
             * sending failed, fall back to local removal
             */
   	        removeLocal();
   	    }
   }
   else {
        /*
         * not clustering, so it i work only on local node
         */
           removeLocal();
   }
   }//ends method

   /**
    * method for local node removal of all cache entries
    *
    */
   public static void removeLocal() {
       // Clears each registered local cache in turn. External caches are never in this table.
       Enumeration cacheNameKeys = cacheNameHash.keys();
	   String key = null;
	   while (cacheNameKeys.hasMoreElements()) {
	       key = (String) cacheNameKeys.nextElement();
	       clearLocal(key);
	   }
   }//ends method


   /**
    * This method sends message thru jgroups jms to delete the specified cache (all cache entries in it)
    *
    * @param cacheName - name of the cache to delete
    */
   public static void remove(String cacheName) {
	   if(isExternalCache(cacheName)) {
	       SCEhcacheManager.getInstance().clear(cacheName);
           return;
       }

       // Clustered removal is broadcast. The receiving side is expected to run the local removal
       // on each node.
       if(cluster && useJGroup  && distMgr != null && distMgr.isReady()) {
       StringBuffer sb = new StringBuffer();
   	    sb.append("<Command>");
   	    sb.append("<Name>");
   	    sb.append(REMOVECACHE);
   	    sb.append("</Name>");
   	    sb.append("<Params><ParmName>");
   	    sb.append(CACHENAME);
   	    sb.append("</ParmName><ParmValue>");
   	    sb.append(cacheName);
   	    sb.append("</ParmValue>");
   	    sb.append("</Params>");
   	    sb.append("</Command>");

   	    try {
   	        distMgr.send(sb.toString());
   	    }
   	    catch(Exception e) {
   	        LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager", new Object[] { "" + cacheName });
            /*
             * clear only on this node
             */
   	        removeLocal(cacheName);
   	    }
   }
   else {
        /*
         * not clustered , remove only on this node
         */
           removeLocal(cacheName);
   }
   }//ends method


   /**
    * Method to remove cache for local cache node.
    *
    * @param cacheName the cachename
    */
   public static void removeLocal(String cacheName) {
       if(isExternalCache(cacheName)) {
	    	if( LogService.out.debug) {
	    		LogService.logDebug(" method removeLocal is not defined for Ehcache..ignoring it ");
	    	}
    	    return;
       }

       /*
       *  A null name clears all caches; names joined by
       *  CACHE_SEPARATOR are cleared one by one.
       */
      if (cacheName == null){
          // A null name clears every local cache.
          removeLocal();
      }
      else if(cacheName.indexOf(CACHE_SEPARATOR) >= 0) {
          // StringTokenizer treats each character of CACHE_SEPARATOR as a delimiter on its own. So
          // once a name contains "&^", a lone '&' or '^' in it also splits the name.
          StringTokenizer sto = new StringTokenizer(cacheName, CACHE_SEPARATOR);
          while(sto.hasMoreTokens()) {
              String cacheToken = sto.nextToken();
              clearLocal(cacheToken);
          }
      }
      else
          clearLocal(cacheName);

   }

   /**
    * This method sends msg thru jgroups to remove the cache entry for given key and cachename on all nodes
    *
    * @param cacheName the cachename
    * @param key the key object
    */
   public static void remove(String cacheName, Object key) {
	   if(isExternalCache(cacheName)) {
	    	SCEhcacheManager.getInstance().remove(cacheName, key);
            return;
	   }

       if(cluster && useJGroup && distMgr != null && distMgr.isReady()) {
           StringBuffer sb = new StringBuffer();
    	    sb.append("<Command>");
    	    sb.append("<Name>");
    	    sb.append(REMOVECACHE);
    	    sb.append("</Name>");
    	    sb.append("<Params><ParmName>");
    	    sb.append(CACHENAME);
    	    sb.append("</ParmName><ParmValue>");
    	    sb.append(cacheName);
    	    sb.append("</ParmValue>");
    	    sb.append("<ParmName>");
    	    sb.append(CACHEKEY);
    	    sb.append("</ParmName><ParmValue>");
    	    // The key is sent as its toString form, so receivers see it as a string.
    	    // Separator-joined keys are split on arrival.
    	    sb.append(key.toString());
    	    sb.append("</ParmValue>");
    	    sb.append("</Params>");
    	    sb.append("</Command>");

    	    try {
    	        distMgr.send(sb.toString());
    	    }
    	    catch(Exception e) {
    	        LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager", new Object[] { "" + cacheName });
                /*
                 * sending failed, fall back to local removal
                 */
    	        removeLocal(cacheName, key);
    	    }
       }
       else  {
        /*
         * not clustering, so a local work is needed
         */
           removeLocal(cacheName, key);
       }
   }//ends method

   /**
    * Method to remove from cache for local cache node.
    *
    * @param cacheName the cachename
    * @param key the key object
    */
   public static void removeLocal(String cacheName, Object key) {
       if(isExternalCache(cacheName)) {
	    	  if( LogService.out.debug) {
	    		 LogService.logDebug(" method removeLocal is not defined for Ehcache..ignoring it ");
	    	  }
    	      return;
       }

       // An unknown cache name is ignored.
       Entry entry = (Entry) cacheNameHash.get(cacheName);
       if (entry == null) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager16", new Object[] { "" + cacheName });
           }
           return;
       }
       if (LogService.out.debug) {
           LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager13", new Object[] { "" + key });
       }
       entry.lock.lock();
       try {
           // Only String keys are split on the separator. Each token is removed with the same rule
           // as a single key, under the lock already held.
           if(key instanceof String && ((String)key).indexOf(CACHE_SEPARATOR) >= 0)
           {
               StringTokenizer sto = new StringTokenizer((String)key, CACHE_SEPARATOR);

               while(sto.hasMoreTokens())
               {
                   String token = sto.nextToken();
                   removeKey(cacheName, entry, token);
               }
           }
           else {
               removeKey(cacheName, entry, key);
           }
       } finally {
           entry.lock.unlock();
       }
   }

   private static void removeKey(String cacheName, Entry entry, Object key)
   {

       if (LogService.out.debug) {
           LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager_remove", new Object[] { "" + cacheName });
       }

       // A key the loader rejects is logged and nothing is removed.
       Object verifiedKey = entry.loader.verifyKey(key);
       if (verifiedKey == null) {
           LogService.logError("UTIL", "FRAME_CACHE", "ERR_CacheManager_remove", new Object[] { "" + key });
           return;
       }

       Wrapper wrapper = (Wrapper) entry.datamap.get(verifiedKey);

       /*
       * the object will be present in the datamap, or else in the weak ref HM.
       */

       if (wrapper != null) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager14", new Object[] { "" + verifiedKey });
           }
           // For count-based caches removeFromList leaves the datamap alone, so the key is removed
           // here explicitly.
           removeFromList(entry, wrapper);
           entry.datamap.remove(wrapper.key); //remove from the data map
       }
       else {
           /*
            * Not in the datamap: drop a still reachable weak reference
            */
           WeakReference wRef = (WeakReference) entry.weakReferenceHash.get(verifiedKey);
           Object obj = null;
           if (wRef != null)
               obj = wRef.get();
           // In a count-based cache that is full, getNode also unlinks the current tail, so its
           // key is removed from the datamap as well.
           wrapper = getNode(entry);
           if (wrapper.key != null)
           {   /*
            *Basically turning this into a check for the
            * tail/last positoned object, and remove it.
            * */
               entry.datamap.remove(wrapper.key);
           }
           // Only a still-reachable weak reference is dropped. A cleared one stays in the table.
           if (obj != null)
           {
               entry.weakReferenceHash.remove(verifiedKey);
           }
       }//ends else

   }//ends method

   /**
    * Add an object to the given cache by a cachename and key combination.
    *
    * @param cacheName the cachename
    * @param key the key object
    * @param obj the user defined object
    */
   public static void add(String cacheName, Object key, Object obj)
   {
       if(isExternalCache(cacheName)) {
    	  	SCEhcacheManager.getInstance().put(cacheName, key, obj);
            return;
       }

       Entry entry = (Entry) cacheNameHash.get(cacheName);
       if (entry == null) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager17", new Object[] { "" + cacheName });
           }
           return;
       }
       // Disabled caches drop additions silently.
       if (!entry.enabled) {
           return;
       }
       if (LogService.out.debug) {
           LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_CacheManager15", new Object[] { "" + key });
       }
       // Null objects are never stored, so a null from get always means a miss or a failed load.
       if (obj == null) {
           return;
       }
       // The lock is taken here only for caches that are not sync-loading. addToCache takes the
       // lock itself before calling this method.
       boolean usedLock = false;
       if (!entry.isSyncLoading()) {
           usedLock = true;
           entry.lock.lock();
       }

       try {
       // An existing entry for the key is kept, not replaced with the new object.
       Wrapper wrapper = (Wrapper) entry.datamap.get(key);
       if (wrapper != null) {
           return;
       }

       WeakReference wRef = (WeakReference) entry.weakReferenceHash.get(key);
       Object objTmp = null;
       if (wRef != null)
           objTmp = wRef.get();
           wrapper = getNode(entry);
           if (wrapper.key != null)
               entry.datamap.remove(wrapper.key);
       // Both branches store the new object. A live weak reference for the key is discarded so it
       // cannot shadow the new entry.
       if (objTmp == null) {
           wrapper.obj = obj;
       }
       else
       {
           wrapper.obj = obj;
           entry.weakReferenceHash.remove(key);
       }
       wrapper.key = key;
       addToList(entry, wrapper);
       entry.datamap.put(key, wrapper);
       }
       finally {
           if (usedLock) {
               entry.lock.unlock();
           }
       }

   }


   /**
    * Add an object to the given cache by a cachename and key combination.
    * It follows the locking mechanisms and ensures that the lock is automatically released
    *
    * @param cacheName the cachename
    * @param key the key object
    * @param obj the user defined object
    */
   public static void addToCache(String cacheName, Object key, Object obj){
	   if(isExternalCache(cacheName)) {
		    SCEhcacheManager.getInstance().put(cacheName, key, obj);
            return;
       }

	   Entry entry = (Entry) cacheNameHash.get(cacheName);
       // The cache must already be registered. This line has no null check on the entry.
       entry.lock.lock();
       try {
           add(cacheName, key, obj);
       } finally {
           entry.lock.unlock();
       }
   }

   /**
    * Dumps matching caches for given cachename
    *
    * @param cacheNameStr the cache name
    */
   public static String dump(String cacheNameStr) {
	   if(isExternalCache(cacheNameStr)) {
		   return SCEhcacheManager.getInstance().dump(cacheNameStr);
       }

       Enumeration cacheNameKeys = cacheNameHash.keys();
       StringBuffer sb = new StringBuffer();
       sb.append("<cache>\n");
       while (cacheNameKeys.hasMoreElements()) {
           String key = (String) cacheNameKeys.nextElement();
           // Names are unique keys, so the scan stops after the first match. An unknown name gives
           // an empty <cache> element.
           if (key != null && key.equals(cacheNameStr)) {
               sb.append("   <entry cacheName=\"" + key + "\">\n");
               Entry entry = (Entry) cacheNameHash.get(key);
               Wrapper node = entry.head;
               while (node != null) {
                   sb.append("      <wrapper key=\"" + node.key + "\"");
                   if (node.next == null) {
                       sb.append(" next=\"null\"");
                   }
                   else {
                       sb.append(" next=\"" + node.next.key + "\"");
                   }
                   if (node.prev == null) {
                       sb.append(" prev=\"null\"");
                   }
                   else {
                       sb.append(" prev=\"" + node.prev.key + "\"");
                   }
                   sb.append(">" + node.obj + "</>\n");
                   node = node.next;
               }
               sb.append("   </entry>\n");
               break;
           }
       }
       sb.append("</cache>\n");
       return sb.toString();
   }

   /**
    * Dumps all the caches
    */
   public static String dump() {
       Enumeration cacheNameKeys = cacheNameHash.keys();
       StringBuffer sb = new StringBuffer();
       sb.append("<cache>\n");
       while (cacheNameKeys.hasMoreElements()) {
           String key = (String) cacheNameKeys.nextElement();
           sb.append("   <entry cacheName=\"" + key + "\">\n");
           Entry entry = (Entry) cacheNameHash.get(key);
           Wrapper node = entry.head;
           while (node != null) {
               sb.append("      <wrapper key=\"" + node.key + "\"");
               if (node.next == null) {
                   sb.append(" next=\"null\"");
               }
               else {
                   sb.append(" next=\"" + node.next.key + "\"");
               }
               if (node.prev == null) {
                   sb.append(" prev=\"null\"");
               }
               else {
                   sb.append(" prev=\"" + node.prev.key + "\"");
               }
               sb.append(">" + node.obj + "</>\n");
               node = node.next;
           }
           sb.append("   </entry>\n");
       }
       sb.append("</cache>\n");
       return sb.toString();
   }

   /**
    * Returns the hash of all named caches.
    */
   public static Hashtable getCacheHash() {
       // The returned table is the live registry, not a copy.
       return cacheNameHash;

   }

   /**
    * Sets the given cache to enabled.
    *
    * @param cacheName the cachename
    * @param enabled enabled to be set once the cache has been made 
    */
   public static void setEnabled(String cacheName, boolean enabled) {
	   if(isExternalCache(cacheName)) {
		    if(LogService.out.debug) {
		    	LogService.logDebug(" method setEnabled is not defined for Ehcache..ignoring it ");
		    }
 	            return;
       }

       Entry entry = (Entry) cacheNameHash.get(cacheName);
       if (entry == null) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_setEnabled_String", new Object[] { "" + cacheName });
           }
           return;
       }
       entry.lock.lock();
       try {
           if (enabled != entry.enabled) {
               if (LogService.out.debug) {
                   LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_setEnabled_String1", new Object[] { "" + cacheName,
                           "" + enabled });
               }
               entry.enabled = enabled;
               // Toggling the enabled flag always empties the cache, so no entry survives across a
               // disable and re-enable.
               clearLocal(cacheName);
               // A cache re-enabled after setMaxSize(0) gets the 10-entry default instead of
               // staying at size 0.
               if (entry.enabled && entry.max <= 0) {
                   entry.max = 10; // default size when re-enabled without a size
               }
           }
       } finally {
           entry.lock.unlock();
       }
   }


   /**
    * set the max size of the given cache
    *
    * @param cacheName the cachename
    * @param maxSize max size of the cache entry
    */
   public static void setMaxSize(String cacheName, int maxSize) {
	   if(isExternalCache(cacheName)) {
	    	  if( LogService.out.debug) {
	    		 LogService.logDebug(" method setMaxSize is not defined for Ehcache..ignoring it ");
	    	  }
       	  return;
	   }

       Entry entry = (Entry) cacheNameHash.get(cacheName);
       if (entry == null) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_setCacheSize_String", new Object[] { "" + cacheName });
           }
           return;
       }
       entry.lock.lock();
       try {
           // A non-positive size disables the cache and empties it. Later get calls go straight to
           // the loader.
           if (maxSize <= 0) {
               entry.max = 0;
               entry.enabled = false;
               clearLocal(cacheName);
           } else if (maxSize >= entry.count) {
               entry.max = maxSize;
           } else {
               entry.max = maxSize;
               Wrapper tail = entry.tail;
               // oldcount starts one above count. The loop stops as soon as a removal does not
               // lower the count, which prevents looping forever on a tail that cannot be removed.
               int oldcount = entry.count + 1;
               while ((entry.count > entry.max) && (tail != null)) {
                   if (entry.count >= oldcount) {
                       break;
                   }
                   oldcount = entry.count;
                   // The key goes through verifyKey again inside removeKey.
                   removeKey(cacheName, entry, tail.key);
                   tail = entry.tail;
               }
               // If trimming by tail did not reach the new limit, the whole cache is cleared
               // instead.
               if (entry.count > entry.max) {
                   clearLocal(cacheName);
               }
           }
       } finally {
           entry.lock.unlock();
       }
   }

   /**
    * remove the entries for this thread in the dirty items tracking list
    *
    * @param threadId of the thread that has completed the transation for which the dirty items
    *             were being tracked
    */
   public static void removeDirtyItemsForThread(long threadId) {
       // new Long(threadId) equals the autoboxed Long used by markItemDirty, so the lookup finds
       // the same entry.
       dirtyItemsHash.remove(new Long(threadId));
   }

   /**
    * returns the hashtable containing the dirty data as a result of a transaction
    *
    */
   public static Hashtable getDirtyItems() {
       return dirtyItemsHash;
   }

   /**
    * mark the data for this key in the given cache as dirty
    *
    * @param cacheName
    * @param key
    * @param threadId - the id of the current thread that is mutating the data
    *
    */

   public static void markItemDirty(String cacheName, Object key, long threadId) {
	   // External caches have no dirty-item tracking.
	   if(isExternalCache(cacheName)) {
    	  if(LogService.out.debug) {
    	    LogService.logDebug(" method setMaxSize is not defined for Ehcache..ignoring it ");
    	  }
               return;
       }

       // The map for a thread is created on first use and stays until removeDirtyItemsForThread is
       // called for that id.
       HashMap dirtyItemsForThreadHash = (HashMap)dirtyItemsHash.get(threadId);
       if(dirtyItemsForThreadHash == null) {
           dirtyItemsForThreadHash = new HashMap();
           dirtyItemsHash.put(threadId, dirtyItemsForThreadHash);
         }
       List keyList = (List)dirtyItemsForThreadHash.get(cacheName);
       if(keyList == null) {
           keyList = new ArrayList();
       }
       Object realKey = key;
       // A null key marks every key of the cache dirty for this thread.
       if(realKey == null) {
           realKey = ALL_CACHE_KEYS;
       }
       boolean found = false;
       Iterator it = keyList.iterator();
       while(it.hasNext()) {
           Object o = it.next();
           // A key already present, or an existing all-keys marker, is not added again. This keeps
           // each list free of duplicates.
           if(ALL_CACHE_KEYS.equals(o) || realKey.equals(o)) {
               found = true;
           }
       }
       if(!found)
           keyList.add(realKey);
       dirtyItemsForThreadHash.put(cacheName, keyList);
   }

   /**
    * Looks thru the list of keys for this cache and reloads the data for those keys that match
    * the given string
    *
    * @param cacheName
    * @param startsWith
    *
    */

   public static void refreshMatchingKeys(String cacheName, String startsWith) {
	   if(isExternalCache(cacheName)) {
		   if( LogService.out.debug) {
		     LogService.logDebug(" method refreshMatchingKeys is not defined for Ehcache..ignoring it ");
		   }
       	   return;
	   }

       Entry entry = (Entry) cacheNameHash.get(cacheName);
       if (entry == null) {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_refreshMatchingKeys_String", new Object[] { "" + cacheName });
           }
           return;
       }
       // A disabled cache holds no entries, so there is nothing to refresh.
       if (!entry.enabled) {
           return;
       }
       entry.lock.lock();
       try {
           if (LogService.out.debug) {
               LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_refreshMatchingKeys_String1", new Object[] { "" + cacheName,
                                       "" + startsWith });
           }
           Iterator iter = entry.datamap.keySet().iterator();
           Wrapper wrapper = null;
           while (iter.hasNext()) {
               Object key = (String) iter.next();
               // Only String keys take part in prefix matching.
               if( !(key instanceof String))  continue; // we will not support this functionality for keys which are not strings
               if (((String) key).startsWith(startsWith)) {
                   if (LogService.out.debug) {
                       LogService.logDebug("UTIL", "FRAME_CACHE", "DEB_refreshMatchingKeys_String2", new Object[] { "" + key,
                                               "" + startsWith });
                   }
                   wrapper = (Wrapper) entry.datamap.get(key);
                   // The loader is given the key and the cached object to refresh. The entry's
                   // place in the list does not change.
                   entry.loader.refresh(key, wrapper.obj);
               }
           }
       } finally {
           entry.lock.unlock();
       }
   }

   public static void registerExternalCache(String cacheName) {
    	_externalCacheNameList.add(cacheName);
   }

   /**
    * A null name never counts as external, so it falls through to the local paths.
    */
   public static boolean isExternalCache(String cacheName) {
       if(cacheName == null)
    	   return false;

    	if(_externalCacheNameList.contains(cacheName))
    	    return true;

       return false;
   }

   /**
    * Get data with Ehcache argument
    * @param cacheName
    */
   public static Object getWithArgument(String cacheName, Object key, Object argument) {
	   // Argument-based reads exist only for external caches. Local caches return null.
	   if(!isExternalCache(cacheName)) {
		   if( LogService.out.debug) {
		      LogService.logDebug(" method getWithArgument is used only for Ehcache..returning null ");
		   }
	       return null;
	   }

	   return SCEhcacheManager.getInstance().getWithArgument(cacheName, key, argument);
   }

   /**
    * Get data with Ehcache argument.
    * @param cacheName
    */
   public static Map getAll(String cacheName, Collection keys, Object argument) {
       // Bulk reads exist only for external caches. Local caches return null.
       if(!isExternalCache(cacheName)) {
    	   if( LogService.out.debug) {
               LogService.logDebug(" method getAll is used only for Ehcache..returning null ");
    	   }
           return null;
       }

       return SCEhcacheManager.getInstance().getAll(cacheName, keys, argument);
   }

   static private boolean workerThreadRunning = false;
   public static void runWorkerThread() {
	        CacheManagerWorker worker = new CacheManagerWorker();		
			Thread workerThread = new Thread(worker, "CacheManagerWorker");
			// A daemon thread does not keep the JVM alive at shutdown.
			workerThread.setDaemon(true); // daemon
			workerThread.start();
			
			// The flag is set only after start(), and only runWorkerThread sets it.
			workerThreadRunning = true;
   }
}//ends class
