/*
 * Acts as a JTA Synchronization: once a transaction has committed, it clears and refreshes the
 * dirty entries of the "Database" cache group and then passes the given handler list to
 * YFCCacheManager. The constructor keeps both collections as given. The AFTER_DBCACHE_CLEAR
 * extension point, if implemented, receives the table names of the dirty entries. Any exception in
 * this work is logged and ignored.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.cache.CacheHandlerStruct;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.transaction.Status;
import javax.transaction.Synchronization;

class YCPCacheSync implements Synchronization {

    private final YFCLogCategory cat = YFCLogCategory.instance(YCPCacheSync.class);
    /**
     * Holds class names, matching how YCPCacheSetup keys the "Database" cache group.
     */
    private final Set<String> dirtyCache;
    private final List<CacheHandlerStruct> cacheHandlerList;

    public YCPCacheSync(Set<String> dirtyCache, List<CacheHandlerStruct> _list) {
        this.dirtyCache = dirtyCache;
        this.cacheHandlerList = _list;
    }

    /**
     * Refresh cache after transaction completes successfully.
     */
    public void afterCompletion(int status) {
        try {
            // Any status other than committed, such as a rollback, skips the refresh.
            if(status == Status.STATUS_COMMITTED) {
                refreshCache();
            } else {
                cat.debug("Not clearing cache, status is " + status);
            }
        } catch (Exception e) {
            /*
             * If there is a failure in clearing the cache, that should not be
             * a serious issue
             */
            cat.error(G11N.getString("resources/afc", "Exception during post-commit refresh [ignoring]"), e);
        }
    }

    public void refreshCache() {
    	// Clear cache for entries flagged dirty
        notifyCacheClear(false); /* Notify that cache has been cleared */
        if (YFCLogManager.verboseEnabled) //Optimization
        	cat.verbose("Refreshing cache 2: " + dirtyCache);
        YFCCacheManager.getInstance().refreshEverywhere(dirtyCache, "Database");

        handleCache();
    }

	public void beforeCompletion() {
		// nothing to do
	}

	/**
	 * Maps each dirty class name to the table name of its cached YFCEntityDBHome; names with no
	 * entry or another kind of object are skipped.
	 */
	private void notifyCacheClear( boolean isBeforeClear )
	{
		String ep =
			isBeforeClear ? 
				"YFSContext.BEFORE_DBCACHE_CLEAR" :
				"YFSContext.AFTER_DBCACHE_CLEAR";
		
		if ( YFCExtensionPointRegistry.getInstance().isImplemented(ep) )
		{
			Set<String> dirtyTables = new HashSet<String>();
			for ( String className : dirtyCache )
			{
				Object o =
					YFCCacheManager.getInstance().getCachedForGroup("Database").get(className);
				if ( o instanceof YFCEntityDBHome )
					dirtyTables.add(((YFCEntityDBHome)o).getTableName());
			}
			YFCExtensionPointRegistry.getInstance().invokeExtensions(null, ep, dirtyTables);
		}
	}

    private void handleCache() {
        cat.debug(" handleCache ");
        // Runs after refreshEverywhere, so the handlers act once the dirty entries have been
        // refreshed.
        YFCCacheManager.getInstance().handleCacheEverywhere(cacheHandlerList);
    }

}
