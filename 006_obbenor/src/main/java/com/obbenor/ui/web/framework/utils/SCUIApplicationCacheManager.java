/*
 * Keeps one cache holder per application id in a static map shared by all callers, with the id
 * derived from a servlet context. Lookups by context read the map first and enter the synchronized
 * create method only on a miss. The lookup by a raw id never creates a holder and returns null
 * when the id is absent.
 */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.HashMap;

import javax.servlet.ServletContext;

public class SCUIApplicationCacheManager {
    private static HashMap applicationCacheHoldersMap = new HashMap();

    public static SCUIApplicationCacheHolder getCacheFor(SCUIContext uiContext) {
        return getCacheFor(uiContext.getServletContext());
    }

    public static SCUIApplicationCacheHolder getCacheFor(ServletContext context) {
        String applicationId = SCUIUtils.getApplicationId(context);
        if (applicationCacheHoldersMap.containsKey(applicationId)) {
            return (SCUIApplicationCacheHolder) applicationCacheHoldersMap.get(applicationId);
        }

        return createCacheFor(context);
    }

    public static SCUIApplicationCacheHolder getCacheFor(String applicationId) {
        return (SCUIApplicationCacheHolder) applicationCacheHoldersMap.get(applicationId);
    }

    private synchronized static SCUIApplicationCacheHolder createCacheFor(ServletContext context) {
        String applicationId = SCUIUtils.getApplicationId(context);
        // Checked again inside the lock, so a caller that lost a race for the same id gets the
        // holder stored first rather than replacing it.
        if (applicationCacheHoldersMap.containsKey(applicationId)) {
            return (SCUIApplicationCacheHolder) applicationCacheHoldersMap.get(applicationId);
        }

        SCUIApplicationCacheHolder appCacheHolder = new SCUIApplicationCacheHolder(context);
        applicationCacheHoldersMap.put(applicationId, appCacheHolder);
        return appCacheHolder;
    }
}
