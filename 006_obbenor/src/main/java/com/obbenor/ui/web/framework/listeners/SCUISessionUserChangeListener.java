/*
 * Keeps a static list of user-change listeners. When notifyListeners is told the old and new user,
 * it calls each listener in the order it was added and then releases the transaction context of
 * the given SCUIContext. Null listeners are rejected at registration with an SCUIException. A
 * listener that throws a RuntimeException is logged at debug level and stops neither the others
 * nor the release.
 */
package com.obbenor.ui.web.framework.listeners;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionUserChangeAware;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

/**
 * Registers listeners whose interface method will be invoked when the session's user has changed.
 * After notifying them, the transaction context is released.
 *
 */
public class SCUISessionUserChangeListener {
    /**
     * Public and static, so additions from any caller are seen by every later notification.
     * Duplicates are allowed, and each copy is called once.
     */
    public static List listeners = new ArrayList();

    public static void addListener(ISCUISessionUserChangeAware sessionUserChangeAware) {
    	Logger loggerInstance = SCUILoggerHelper.getLogger((Class) SCUISessionUserChangeListener.class);
    	if (sessionUserChangeAware == null) {
    		if (loggerInstance.isErrorEnabled()) {
    			loggerInstance.error("SCUISessionUserChangeListener: Listener can not be null.");
    			loggerInstance.error("SCUISessionUserChangeListener: Throwing Exception");
    		}
    		throw new SCUIException("Listener can not be null.");
    	}
        listeners.add(sessionUserChangeAware);
    }

    public static void removeListener(ISCUISessionUserChangeAware sessionUserChangeAware) {
        listeners.remove(sessionUserChangeAware);
    }

    public static void notifyListeners(String oldUser, String newUser, SCUIContext ctx) {
    	Logger loggerInstance = SCUILoggerHelper.getLogger((Class) SCUISessionUserChangeListener.class);
 
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			ISCUISessionUserChangeAware sessionUserChangeAware = (ISCUISessionUserChangeAware) iterator.next();
			try {
				sessionUserChangeAware.handleSessionUserChange(oldUser, newUser, ctx);
			} catch (RuntimeException e) {
				if (loggerInstance.isDebugEnabled()) {
					loggerInstance.debug("SCUISessionUserChangeListener: Exception occured while notifying registered listeners: ", e);
				}
			}
		}

		if (loggerInstance.isDebugEnabled()) {
			loggerInstance.debug("SCUISessionUserChangeListener: Ending transaction context on user change");
		}
		// Reached whether or not any listener threw, because each failure is caught inside the
		// loop; with no listeners registered, only this release happens.
		SCUIUtils.releaseTransactionContext(ctx);
		
    }
}
