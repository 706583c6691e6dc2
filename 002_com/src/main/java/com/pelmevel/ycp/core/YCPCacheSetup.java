/*
 * Loads the dbclassCache properties, or another file named through init(String), once per
 * singleton and sets up caching for each table listed under a "<table>.class" key. For each table
 * it loads that class by reflection and reads its static COUNT_CACHE, SELECT_CACHE and LIST_CACHE
 * fields for cache names. It registers each with CacheManager, using loaders named
 * className$CountCache and so on. It then configures the object cache through YFCCacheManager in
 * the "Database" group. Global "sci.globalcache.*" values act as defaults that per-table
 * properties override. The properties live in a static field that the static helpers read, so they
 * are only used after init has loaded it.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Main entry point to setup dbclass caching information.  This is the class which loads
 * information from dbclassCache properties.
 */
public class YCPCacheSetup {

    private static YFCLogCategory cat = YFCLogCategory.instance(YCPCacheSetup.class);

    protected static final YCPCacheSetup _instance = new YCPCacheSetup();

    public static YCPCacheSetup getInstance() {
        return _instance;
    }

    protected YCPCacheSetup() {
    }

    /**
     * Static, so a name set through init(String) replaces the default for the whole class and is
     * what init() then reads.
     */
    private static String CACHE_FILE = "dbclassCache"; //Default
    private static Properties dbclassCacheProperties = null;
    /**
     * Set only after every table key has been processed; a missing file or a global skip leaves it
     * false, so a later init call tries again.
     */
    private boolean cacheLoaded = false;
    /**
     * Set from the global size-based flag; while true, getCacheNumber falls back to its default
     * without warning.
     */
    boolean defaultSizedBasedAlgo = false;

    public boolean isCacheLoaded() {
        return cacheLoaded;
    }
    
    private static boolean disableCacheSetup = false;
    
    /**
     * When set, both init methods return at once and load nothing.
     */
    public static void disableCacheSetup(boolean disable) {
    	disableCacheSetup = disable;
    }

    /**
     * Returns the property only when it is positive; a missing, zero, negative or unparseable
     * value yields defaultValue, e.g. "0" with default 1000 gives 1000.
     */
    private int getCacheNumber(String name, int defaultValue) {
        int ret = getIntProperty(name, defaultValue);
        if (ret <= 0) {
            if (!defaultSizedBasedAlgo) {
                cat.warn("Value of " + name + " is too small, defaulting to " + defaultValue);
            }
            return defaultValue;
        }
        return ret;
    }

    /**
     * Warns only when the fallback is positive, so with a default of 0 an invalid setting quietly
     * becomes 0.
     */
    private int getCacheObjectSize(String name, int defaultValue) {
        int ret = getIntProperty(name, defaultValue);
        if (ret <= 0) {
            if (defaultValue > 0) {
                cat.warn("Cache size for " + name + " is 0 or invalid, setting value to " + defaultValue);
            }
            return defaultValue;
        }
        return ret;
    }
    
    /**
     * Same fallback as getCacheObjectSize but never warns, used for the global maximum whose
     * default is 0.
     */
    private int getDefaultCacheObjectSize(String name, int defaultValue) {
        int ret = getIntProperty(name, defaultValue);
        if (ret <= 0) {
            return defaultValue;
        }
        return ret;
    }
    
    /**
     * Override dbclassCache property file
     * This needs to be called as first thing in App Initialization code
     * @param dbclassCacheVendor name of the property file to load the cache setup from
     */
    public void init(String dbclassCacheVendor) {
    	// A blank name returns without loading anything and leaves the current file name in place.
    	if(YFCCommon.isStringVoid(dbclassCacheVendor)) {
    		return;
    	}
    	if(disableCacheSetup) {
    		return;
    	}
    	// Once caching has loaded, a different file name is ignored.
    	if(isCacheLoaded()) {
    		return;
    	}
    	CACHE_FILE = dbclassCacheVendor;
    	init();
    }
        
    public void init() {
    	if(disableCacheSetup) {
    		return;
    	}
    	cat.beginTimer("init");

    	if(isCacheLoaded()) {
				return;
		}

    	// The finally block ends the "init" timer on every exit from the loading block, including
    	// the early returns below.
    	try {
    		/* Warning Manager will not load dbclass files by default */
                    Manager.getProperty(CACHE_FILE, "FORCE_LOADING", true);  
                    dbclassCacheProperties = Manager.getProperties(CACHE_FILE);
                    // A missing file leaves cacheLoaded false, so nothing is cached.
                    if (dbclassCacheProperties == null) {
                        cat.warn(CACHE_FILE + " not available, no dbclass caching will be available");
                        return;
                    }

                    if (getBooleanProperty("sci.globalcache.skipcache", false)) {
                        cat.debug("dbclass caching is disabled at a global level, initialization skipped");
                        return;
                    }
                    
                    // Stored in the field, which silences getCacheNumber warnings, and also passed
                    // to each table as its default.
                    defaultSizedBasedAlgo = getBooleanProperty("sci.globalcache.object.sizebasedAlgo", false);                    
                    // Defaults to 0, so a table without its own maxobjectsize gets 0 and loses
                    // size-based mode in loadTableConfig.
                    int defaultMaxObjectSize = getDefaultCacheObjectSize("sci.globalcache.object.maxobjectsize", 0);
                    boolean defaultForceSyncLoading = getBooleanProperty("sci.globalcache.forceSyncLoading", false);
                    int defaultCountSize = getCacheNumber("sci.globalcache.count.size", 1000);
                    int defaultObjectSize = getCacheNumber("sci.globalcache.object.size", 1000);
                    int defaultListSize = getCacheNumber("sci.globalcache.list.size", 1000);
                    int defaultSelectSize = getCacheNumber("sci.globalcache.select.size", 1000);

                    int count = 0;
                    
                    // Properties keys come back in no set order; a key such as "ORDER.class"
                    // yields table name "ORDER", while a bare ".class" key is skipped because idx
                    // is 0.
                    Iterator i = dbclassCacheProperties.keySet().iterator();
                    while (i.hasNext()) {
                        String key = (String) i.next();
                        if (key.endsWith(".class")) {
                            int idx = key.indexOf(".class");
                            if (idx > 0) {
                                String tableName = key.substring(0, idx);
                                count++;
                                loadTableConfig(tableName, defaultCountSize, defaultSelectSize, defaultListSize,
                                		defaultObjectSize, defaultMaxObjectSize, defaultSizedBasedAlgo, defaultForceSyncLoading);
                            }
                        }
                    }

                    cacheLoaded = true;
    	} finally {
    		cat.endTimer("init");
    	}
        
    }

    /**
     * Registers count, select and list caches and the object cache for one table. A failure
     * partway leaves the caches already registered in place and is logged, so the other tables
     * still load.
     */
    private void loadTableConfig(String tableName, int defaultCountSize, int defaultSelectSize, int defaultListSize, int defaultObjectSize, int defaultMaxObjectSize, boolean defaultSizedBasedAlgo, boolean defaultForceSyncLoading) {
        if (getBooleanProperty(tableName+".skipcache", false)) {
            cat.verbose(tableName + " dbcache is skipped");
            return;
        }
        cat.verbose("Loading cache for " + tableName);
        String className = getProperty(tableName + ".class");
        cat.assertLog(className != null, "Property must exist: " + tableName + ".class");
        String cacheBeingProcessed = null;

        try {
            // The class must load and declare the three static String cache-name fields; a missing
            // class or field lands in the catch below.
            Class tableClass = Class.forName(className);

            // Only the object cache receives this flag, through the "enabled" entry of initMap.
            boolean enabled = getBooleanProperty(tableName+".enabled", true);
            boolean forceSyncLoading = getBooleanProperty(tableName+".forceSyncLoading", defaultForceSyncLoading);
            boolean sizedBasedAlgo = getBooleanProperty(tableName+".object.sizebasedAlgo", defaultSizedBasedAlgo);
            int maxObjectSize = getCacheObjectSize(tableName+".object.maxobjectsize", defaultMaxObjectSize);
            
            // in kB
            maxObjectSize *= 1024;
                // After the multiply above, a setting of 512 becomes 524288; a result of zero or
                // less cannot drive size-based mode, so it is switched off for this table.
                if (sizedBasedAlgo) {
                    if (maxObjectSize <= 0) {
                        cat.warn("Cache size " + tableName
                    + ".object.maxobjectsize " + " is 0 or invalid, switching " + tableName
                    + ".object.sizebasedAlgo to false");
                    sizedBasedAlgo = false;
                    }
                }
            

            // Setup cache for COUNT_CACHE
            cacheBeingProcessed = tableName + ".count";
            Field field = tableClass.getDeclaredField("COUNT_CACHE");
            // The field is static, so get(null) reads it without an instance, and the cast
            // requires a String value.
            String cacheName = (String) field.get(null); // Static field => object ref is null
            String cacheLoader = className + "$CountCache";
            int max = getCacheNumber(tableName+".count.size", defaultCountSize);
            
            
            CacheManager.addCache(cacheName, max, cacheLoader, maxObjectSize,  sizedBasedAlgo, false, forceSyncLoading);

            // Setup cache for SELECT_CACHE
            cacheBeingProcessed = tableName + ".select";
            field = tableClass.getDeclaredField("SELECT_CACHE");
            cacheName = (String) field.get(null); // Static field => object ref is null
            cacheLoader = className + "$SelectCache";
            max = getCacheNumber(tableName + ".select.size", defaultSelectSize);
            CacheManager.addCache(cacheName, max, cacheLoader, maxObjectSize,  sizedBasedAlgo, true, forceSyncLoading);

            // Setup cache for LIST_CACHE
            cacheBeingProcessed = tableName + ".list";
            field = tableClass.getDeclaredField("LIST_CACHE");
            cacheName = (String) field.get(null); // Static field => object ref is null
            cacheLoader = className + "$ListCache";
            max = getCacheNumber(tableName + ".list.size", defaultListSize);
            CacheManager.addCache(cacheName, max, cacheLoader, maxObjectSize,  sizedBasedAlgo, true, forceSyncLoading);

            // Setup cache for OBJECT CACHE
            cacheBeingProcessed = tableName + ".object";
            Map initMap = new HashMap();
            // Object cache settings go in as strings, and the cache is keyed by class name in the
            // "Database" group, the same names YCPCacheSync later refreshes.
            max = getCacheNumber(tableName + ".object.size", defaultObjectSize);
            initMap.put("limit.rows", "" + max);
            initMap.put("enabled", enabled ? "true" : "false");
            initMap.put("limit.maxsize", "" + maxObjectSize);
            initMap.put("sizedBasedAlgo", sizedBasedAlgo ? "true" : "false");
            YFCCacheManager.getInstance().init(className, "Database", initMap);
        } catch (Exception e) {
            // Wraps the failure with the cache being processed, e.g. "ORDER.select", and logs it
            // instead of rethrowing.
            YFCException yex = new YFCException(e);
            if (cacheBeingProcessed != null) {
                yex.setAttribute("CacheBeingProcessed", cacheBeingProcessed);
            }
            cat.warn("Unable to load cache for: " + className);
            cat.error(yex);
        }
    }

    /**
     * A missing or blank value returns defaultValue; anything else is judged by Utils.isTrue.
     */
    private static boolean getBooleanProperty(String property, boolean defaultValue) {
        String val = dbclassCacheProperties.getProperty(property);
        if (!YFCCommon.isStringVoid(val)) {
            return Utils.isTrue(val);
        }
        return defaultValue;
    }

    /**
     * An unparseable value such as "abc" logs a warning and returns defaultVal rather than
     * failing.
     */
    private static int getIntProperty(String property, int defaultVal) {
        String val = dbclassCacheProperties.getProperty(property);
        if (!YFCCommon.isStringVoid(val)) {
            try {
                return Integer.parseInt(val);
            } catch (NumberFormatException e) {
                cat.warn("Invalid intiger value set for " + property);
                return defaultVal;
            }
        }
        return defaultVal;
    }

    private static String getProperty(String property) {
        return dbclassCacheProperties.getProperty(property);
    }

}
