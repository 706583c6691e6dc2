/*
 * Keeps a static list of session-change listeners and asks them for session data. When
 * notifyListeners runs, it calls each listener in the order it was added and merges whatever each
 * returns into one SCUISessionChangeData. That merged object has one map for session data and one
 * for local-session data. Registration rejects null with an SCUIException, and removal matches by
 * equals.
 */
package com.obbenor.ui.web.framework.listeners;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionChangeAware;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

/**
 * Registers listeners whose interface method will be invoked when the session context has been changed,
 * and collects the session data they return.
 *
 */
public class SCUISessionChangeListener {
    /**
     * Public and static, so every caller shares it, and the order of adds is the order in which
     * listeners are asked.
     */
    public static List listeners = new ArrayList();

    public static void addListener(ISCUISessionChangeAware sessionChangeAware) {
    	Logger loggerInstance = SCUILoggerHelper.getLogger((Class) SCUISessionChangeListener.class);
    	if (sessionChangeAware == null) {
    		if (loggerInstance.isErrorEnabled()) {
    			loggerInstance.error("SCUISessionChangeListener: Listener can not be null.");
    			loggerInstance.error("SCUISessionChangeListener: Throwing Exception");
    		}
    		throw new SCUIException("Listener can not be null.");
    	}
        listeners.add(sessionChangeAware);
    }

    public static void removeListener(ISCUISessionChangeAware sessionChangeAware) {
        listeners.remove(sessionChangeAware);
    }

    /**
     * Later listeners overwrite earlier ones on duplicate keys, because putAll replaces existing
     * entries. For example, if listener A returns session key X=1 and B returns X=2, the result
     * holds X=2.
     */
    public static SCUISessionChangeData notifyListeners(SCUIContext ctx, boolean userChanged) {
    	Logger loggerInstance = SCUILoggerHelper.getLogger((Class) SCUISessionChangeListener.class);

    	SCUISessionChangeData attributesMapData = new SCUISessionChangeData();
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			ISCUISessionChangeAware sessionChangeAware = (ISCUISessionChangeAware) iterator.next();
	        try {
				SCUISessionChangeData map = sessionChangeAware.handleSessionChange(ctx, userChanged);
				// Results that SCUIUtils.isVoid judges void add nothing to the merged data.
				if (!SCUIUtils.isVoid(map)) {
					attributesMapData.putAllInSessionMap(map.getSessionMap());
					attributesMapData.putAllInLocalSessionMap(map.getLocalSessionMap());
				}
			} catch (RuntimeException e) {
				// A failing listener does not stop the others
				if (loggerInstance.isDebugEnabled()) {
					loggerInstance.debug("SCUISessionUserChangeListener: Exception occured while notifying registered listeners: ", e);
				}
			}
		}
		
		// The result is never null; with no listeners, or none returning data, both maps are
		// empty.
		return attributesMapData;
    }
}
