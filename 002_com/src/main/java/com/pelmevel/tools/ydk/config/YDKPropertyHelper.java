/*
 * Extends the platform property helper so lookups reuse the shared config context when one is set.
 * The database is reached only after setEnabled(true) and once the connection service is
 * initialized. All three lookup paths synchronize on one static cache. Each returns null, or an
 * empty Properties, when disabled or when the tracker reports a lookup for the same key already
 * running. Single values are memoized per category and name in that static cache, shared by every
 * instance.
 */
package com.pelmevel.tools.ydk.config;

import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.pelmevel.shared.dbi.YFS_Property;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.propmgmt.helper.PLTDBPropertyTracker;
import com.pelmevel.ycp.propmgmt.helper.PLTPropertyHelper;
import com.pelmevel.yfc.util.YFCSimpleCache;

import java.util.Properties;

public class YDKPropertyHelper extends PLTPropertyHelper {

    // DB access methods

	@Override
	protected void closeContext(YFSContext oContext) {
		// The shared context is left open for the rest of the config code, and only contexts made
		// by the superclass are closed.
		if (oContext != ConfigCommonUtils.getContext()) {
			super.closeContext(oContext);
		}
	}

	@Override
	protected YFSContext createContext() {
		// Returns the shared context when one is set, so closeContext must recognize it and skip
		// closing it.
		YFSContext ctx = ConfigCommonUtils.getContext();
		if (ctx == null) {
			ctx = super.createContext();
		}
		return ctx;
	}

    protected YFS_Property getPropertyRecordFromDB(
            YFSContext oContext,
            String sCategory,
            String sPropName
    ) {
        synchronized(cache)
        {
            // When a lookup for this key is already running, the method returns null instead of
            // querying again.
            if (!enabled() || isDBCallInProgress(sCategory, sPropName)) {
                return null;
            }

            YFSContext ctx = ConfigCommonUtils.getContext();
            if(ctx==null) {
                return super.getPropertyRecordFromDB(oContext, sCategory, sPropName);
            }
            else {
                return super.getPropertyRecordFromDB(ctx, sCategory, sPropName);
            }
        }
    }

	private static YFCSimpleCache<String, String> cache = new YFCSimpleCache<String, String>(1000);
    @Override
    public String getPropertyFromDB(String category, String basePropertyName) {
        synchronized(cache)
        {
            if (!enabled() || isDBCallInProgress(category, basePropertyName)) {
                return null;
            }

            // The cache key joins category and name with "|", so category "a" and name "bc" give
            // "a|bc".
            String key = category + "|" + basePropertyName;
            if (cache.containsKey(key))
                return cache.get(key);

            String val = super.getPropertyFromDB(category, basePropertyName);
            cache.put(key, val);
            return val;
        }
    }

    private boolean isDBCallInProgress(String category) {
		return PLTDBPropertyTracker.getInstance().isDBCallInProgress(category);
	}

 	private boolean isDBCallInProgress(String category, String basePropertyName) {
 		// The tracker key joins category and name with no separator, for example "a" + "bc" gives
 		// "abc", unlike the cache key above.
 		String key = category + basePropertyName;
 		return PLTDBPropertyTracker.getInstance().isDBCallInProgress(key);
	}

    /**
     * Static, so one call to setEnabled turns database access on or off for every instance. It
     * defaults to off.
     */
    private static boolean enabled = false;
    public static void setEnabled(boolean b) { enabled = b; }
    private boolean enabled() { return enabled && ConnectionService.isInitialized(); }

    /**
     * Unlike single values, whole categories are not cached and are fetched from the superclass on
     * each call.
     */
    public Properties getPropertiesFromDB(String category)
    {
        synchronized(cache)
        {
            if (!enabled() || isDBCallInProgress(category)) {
                return new Properties();
            }

            return super.getPropertiesFromDB(category);
        }
    }
}
