package com.pelmevel.yfs.common;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbi.YFS_Rules;
import com.pelmevel.yfc.cache.CacheChangeEvent;
import com.pelmevel.yfc.cache.CacheChangeListener;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.dblayer.YFCContext;
import com.pelmevel.yfc.dblayer.YFCDBCacheable;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This is a static cache to store rules in memory.
 * 
 */
public class YFSRuleCache {

	/**
	 * Maximum number of entries kept; beyond it the least recently inserted entry is dropped.
	 */
	private static final int RULE_CACHE_SIZE = YFCConfigurator.getInstance().getIntProperty("yfs.rulescache.size", 10*1000);
	
	private static final YFCLogCategory cat = YFCLogCategory.instance ( YFSRuleCache.class );

	/**
	 * The LinkedHashMap keeps insertion order, so removeEldestEntry gives FIFO eviction. Callers
	 * get single-call atomicity through the synchronized wrapper, not atomicity across get and
	 * put.
	 */
	private static final Map<String, YFS_Rules> cache = Collections.synchronizedMap(new LinkedHashMap<String,YFS_Rules>() {

		private static final long serialVersionUID = 1L;
		@Override
		protected boolean removeEldestEntry(java.util.Map.Entry<String,YFS_Rules> eldest) {
			return size() > RULE_CACHE_SIZE;
		}
	});

	private static boolean initCacheEnabled = false;

	private static final List<YFCCacheManager.CachedProperties> propsList;

	static {
		propsList = new ArrayList<YFCCacheManager.CachedProperties>();

		String tables = YFCConfigurator.getInstance().getProperty(
				"yfs.rulescache.tables",
				"YFS_BASE_RULES, YFS_RULES, YFS_BASE_CONFIG_GRP_DEFN, YFS_ORGANIZATION, YFS_ORG_GROUP_OVERRIDE");

		// Names may carry spaces around the commas, and they are trimmed in the loop below.
		List<String> tableList = new ArrayList<String>(Arrays.asList(tables.split(",")));

		String extnTables = YFCConfigurator.getInstance().getProperty(
				"yfs.rulescache.tables.extn");

		// Extension tables are added to the defaults and do not replace them.
		if(!YFCCommon.isStringVoid(extnTables)){
			List<String> extnTableList = Arrays.asList(extnTables.split(","));
			tableList.addAll(extnTableList);
		}

		for (String table : tableList) 
		{
			table = table.trim();

			YFCEntityDBHome dbHome = YFCEntityDBHome.lookupDBHome(table);
			if(dbHome == null)
				dbHome = YFCEntityDBHome.lookupSubclassDBHome(table);

			// An unknown table name fails class initialization, so every later use of this class
			// fails too.
			if(dbHome == null)
				throw new IllegalStateException("DBHome instance not found for table " + table);

			// Every table must have an enabled, cacheable database cache. The first table that
			// does not disables the rule cache entirely and drops the properties collected so far.
			if(!YFCDBCacheable.class.isInstance(dbHome))
			{
				initCacheEnabled = false;
				propsList.clear();
				break;
			}
			else
			{
				// The value is set true per table but reset on any later failure, so it ends true
				// only if all tables pass.
				initCacheEnabled = true;
				String cacheName = ((YFCDBCacheable)dbHome).getName();
				YFCCacheManager.CachedProperties cp = YFCCacheManager.getInstance().getCacheProperties("Database", cacheName);
				if(cp == null)
				{
					initCacheEnabled = false;
					propsList.clear();
					break;
				} 
				else 
				if(!cp.isEnabled())
				{
					initCacheEnabled = false;
					propsList.clear();
					break;
				}
				else
				{
					propsList.add(cp);
					// Any change to one of these tables clears every cached rule, not just the
					// entries that depend on it.
					dbHome.registerCacheChangeListener(new CacheChangeListener() {
						// The listener stays registered even if a later table fails the checks and
						// disables the cache.
						public void cacheChanged(CacheChangeEvent event) {
							cat.warn(G11N.getString("resources/afc", "clearing_rules_cache"));
							cache.clear();
						}
					});
				}
			}
		}

		if(!initCacheEnabled)
		{
			cat.info(G11N.getString("resources/afc", "Rules Cache not enabled"));
		}

	}


	/**
	 * Dummy method that triggers the static initialization of the cache
	 */
	public static void init()
	{		
	}


	/**
	 * Simple get operation on the rules cache
	 * @param key
	 */
	static YFS_Rules get(String key)
	{
		return cache.get(key);
	}

	/**
	 * Simple put operation to the rules cache
	 * @param key
	 * @param obj
	 */
	static void put(String key, YFS_Rules obj)
	{
		cache.put(key, obj);
	}

	/**
	 * Checks if the cache for a particular context is enabled
	 * or not.
	 * @param oEnv
	 * @return cache enabled or not
	 */
	static boolean enabled(YFCContext oEnv)
	{

		if(initCacheEnabled)
		{
			// Everything is setup correctly
			// Now check if the context is already dirty
			Set<?> dirtySet = oEnv.getDirtyCache();
			// The table caches are checked again on every call because they can be turned off at
			// runtime after initialization.
			for (YFCCacheManager.CachedProperties props : propsList) 
			{
				if(!props.isEnabled())
					return false;

				// A context that has changed any of these tables must not read rules cached before
				// that change.
				if(dirtySet.contains(props.getClassName()))
					return false;
			}

			// All the checks passed
			// It is safe to use the cache 
			return true; 
		}
		else
		{
			return false;
		}
	}

}
