package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Cache manager that keeps one cache per plugin in the HashMap pluginMap.
 * pluginMap holds the plugin name as key and an access-ordered cache as value.
 * 
 * The size limit applies to each plugin's cache separately. It defaults to 75
 * and can be set through the system property "maxcachesize".
 */

public class YRCCacheManager {

	/**
	 * This map is static and has no synchronization, so all callers share one unguarded cache.
	 */
	private static HashMap pluginMap = new HashMap();
	private static int MAX_SIZE = 75;


	
	static{
		// A value that is not an integer is ignored and the default of 75 stays.
		String maxSize = System.getProperty("maxcachesize");
		if (!YRCPlatformUI.isVoid(maxSize)) {
			try {
				MAX_SIZE = Integer.parseInt(maxSize);
			} catch (NumberFormatException e) {
				//invalid value, keep the default
			}
		}
		
	}
	/**
	 * Adds a value to the cache of the given plugin. When the cache is over
	 * its maximum size, the least recently accessed entry is removed first.
	 *  
	 * @param pluginInstance
	 * @param searchCriteria
	 * @param data
	 *
	 */
	public static void add(String pluginInstance, Object searchCriteria, Object data) {
		
		// Caching is skipped in automation mode.
		if( YRCEventListenerManager.isAutomationMode() ){
			return;
		}
		
		LinkedHashMap cache = null;
		if (pluginMap.containsKey(pluginInstance) ) {
    		cache = (LinkedHashMap)(pluginMap.get(pluginInstance));
    	}
    	else {
			// An access-ordered map, so iteration starts with the least recently used entry.
			cache =  new LinkedHashMap(MAX_SIZE, .75F,  true);
			pluginMap.put(pluginInstance, cache);
		}
    	
    	// The check runs before the put, so a cache can hold MAX_SIZE + 2 entries. With MAX_SIZE
    	// 75, the cache grows to 76, one entry is evicted, and the put brings it back to 76;
    	// putting an existing key still evicts an entry.
    	if( cache.size() > MAX_SIZE ){
    		cache.remove(cache.keySet().iterator().next());    		
    	}
    	
    	cache.put(searchCriteria, data);
		return ;        
  }
	
	/**
	 * Returns the cached value for the given key in the cache of the given
	 * plugin, or null if there is none.
	 * 
	 * @param pluginInstance
	 * @param searchCriteria
	 *
	 */
	  public static Object get(String pluginInstance, Object searchCriteria ) {
		  // Caching is skipped in automation mode.
		    if( YRCEventListenerManager.isAutomationMode() ){
		    	return null;
		    }
		  	LinkedHashMap cache = null;
	    	if ( pluginMap.containsKey(pluginInstance) ) {
	    		cache = (LinkedHashMap)(pluginMap.get(pluginInstance));
	    		// A cache hit moves the entry to the most recently used end.
	    		Object retVal = cache.get(searchCriteria);
	    		return retVal;
	    	}
	    	return null;
		}
	  
	  public static boolean remove(String pluginCode,Object searchCriteria ){
		  LinkedHashMap cache =null;
		  if(pluginMap.containsKey(pluginCode)){
			 cache=(LinkedHashMap)(pluginMap.get(pluginCode)); 
			 // An entry stored with a null or void value is reported as not removed, even though
			 // it was removed.
			 return !YRCPlatformUI.isVoid( cache.remove(searchCriteria));
		  }
		return false;
	  }
	  
	  public static void clearAllCache(){
		  pluginMap.clear();
	  }
	  
	  public static void clearCache(String pluginCode){
		  LinkedHashMap cache =null;
		  if(pluginMap.containsKey(pluginCode)){
			 cache=(LinkedHashMap)(pluginMap.get(pluginCode)); 
			  // The plugin's map stays registered but empty; clearAllCache drops the maps
			  // themselves.
			  cache.clear();
		  }
	  }
}
