/*
 * On a session change, gathers selected attributes from the current session and the local session
 * into the two maps of an SCUISessionChangeData. When the user has changed, it returns the data
 * object with neither map set, so nothing from the old session is carried over.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionChangeAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionChangeData;

import java.util.HashMap;

public class SCUISessionChangeHandler implements ISCUISessionChangeAware {

    // Session attributes carried over when the user has not changed
    private String[] sessionAttributeNames = {
        "SCUI_SECURITY_CONTEXT",
        "SCUI_USER_PREFERENCE",
        "SCUI_APP_SECURITY_CONTEXT",
        "COOKIES_MAP",
        "COOKIES_NAME_SET",
        "SCUI_CSRF_SECURITY_TOKEN",
        "SCUI_CSRF_VALIDATOR_MODE",
        "YFC_THEME_NAME",
        "YFC_BASIC_THEME_NAME",
        "YFC_LOCALE",
        "YFC_PERMISSIONS",
        "YFC_IP_READ_ONLY_PERMISSIONS",
        "UserToken",
        "CustomModTypes",
        "ApplicationName",
        "ThemeList",
        "Version",
        "CurrentEnterprise",
        "CurrentUser",
        "CurrentOrganization"};

    /**
     * These names are read from the local session rather than the shared session, and are returned
     * in a map of their own.
     */
    private String[] localSessionAttributeNames = {"SC_RESOURCE_JSON", "RESOURCE_PERMISSION_MAP"};

    public SCUISessionChangeData handleSessionChange(SCUIContext uiContext, boolean hasUserChanged) {
        SCUISessionChangeData changedData = new SCUISessionChangeData();
        if(hasUserChanged) {
            return changedData;
        }

        HashMap sessionDataMap = new HashMap();
        for(int i=0; i<sessionAttributeNames.length; i++) {
            // An attribute missing from the session is still put in the map with a null value, so
            // every listed name appears as a key.
            Object val = uiContext.getSession().getAttribute(sessionAttributeNames[i]);
            sessionDataMap.put(sessionAttributeNames[i], val);
        }

        HashMap localSessionDataMap = new HashMap();
        for(int i=0; i<localSessionAttributeNames.length; i++) {
            Object val = uiContext.getLocalSession().getAttribute(localSessionAttributeNames[i]);
            localSessionDataMap.put(localSessionAttributeNames[i], val);
        }

        changedData.setSessionMap(sessionDataMap);
        changedData.setLocalSessionMap(localSessionDataMap);
        return changedData;
    }
}
