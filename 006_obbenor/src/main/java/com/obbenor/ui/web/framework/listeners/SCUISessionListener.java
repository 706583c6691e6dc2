/*
 * Acts as the servlet session listener and passes container session events on to a static list of
 * registered callbacks. ISCUISessionAware and ISCUIHttpSessionAware objects share that one list.
 * On creation, only entries that are ISCUIHttpSessionAware are called. On destruction, each entry
 * is treated as ISCUISessionAware and told, and then the session's local data for its application
 * is removed. A callback that throws a RuntimeException is logged at debug level and skipped, so
 * the rest still run.
 */
package com.obbenor.ui.web.framework.listeners;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.extensions.ISCUIHttpSessionAware;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.helpers.SCUILocalSessionHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;

/**
 * This acts as interface through which different applications will add/remove 
 * the listeners that would be invoked when a session is created or destroyed.
 */
public class SCUISessionListener implements HttpSessionListener {
	/**
	 * Holds both listener kinds in the order they were added. Being static, it is shared by every
	 * instance the container creates.
	 */
	public static List sessionListeners = new ArrayList();

	public static void addListener(ISCUISessionAware sessionAware) {
		Logger loggerInstance = SCUILoggerHelper.getLogger((Class) SCUISessionListener.class);
		if (sessionAware == null) {
			SCUIException exception = new SCUIException("ISCUISessionAware Listener can not be null.");
			if (loggerInstance.isErrorEnabled()) {
				loggerInstance.error("SCUISessionListener: ISCUISessionAware Listener can not be null.");
				loggerInstance.error("SCUISessionListener: Throwing Exception");
			}
			throw exception;
		}
		sessionListeners.add(sessionAware);
	}
	
	/**
	 * Adds to the same list as the other overload, so an object registered through both is called
	 * once per entry.
	 */
	public static void addListener(ISCUIHttpSessionAware httpSessionAware) {
		Logger loggerInstance = SCUILoggerHelper.getLogger((Class) SCUISessionListener.class);
		if (httpSessionAware == null) {
			SCUIException exception = new SCUIException("ISCUIHttpSessionAware Listener can not be null.");
			if (loggerInstance.isErrorEnabled()) {
				loggerInstance.error("SCUISessionListener: ISCUIHttpSessionAware Listener can not be null.");
				loggerInstance.error("SCUISessionListener: Throwing Exception");
			}
			throw exception;
		}
		sessionListeners.add(httpSessionAware);
	}

	/**
	 * List.remove drops only the first equal entry, so a listener added twice is still registered
	 * once after one removal.
	 */
	public static void removeListener(ISCUISessionAware sessionAware) {
		sessionListeners.remove(sessionAware);
	}
	
	public static void removeListener(ISCUIHttpSessionAware httpSessionAware) {
		sessionListeners.remove(httpSessionAware);
	}

	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		Logger loggerInstance = SCUILoggerHelper.getLogger((Class) SCUISessionListener.class);
		for (Iterator iterator = sessionListeners.iterator(); iterator.hasNext();) {
			ISCUISessionAware sessionListener = (ISCUISessionAware) iterator.next();
			// Plain ISCUISessionAware entries get no creation event; only HTTP-aware ones are
			// called here.
			if (sessionListener instanceof ISCUIHttpSessionAware) {
				try {
					((ISCUIHttpSessionAware) sessionListener).sessionCreated(httpSessionEvent);
				} catch (RuntimeException rtex) {
					if (loggerInstance.isDebugEnabled()) {
						loggerInstance.debug("SCUISessionListener.sessionCreated: Exception occurred: " + SCUIUtils.getExceptionAsString(rtex));
					}
				}
			}
		}
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		Logger loggerInstance = SCUILoggerHelper.getLogger((Class) SCUISessionListener.class);
		for (Iterator iterator = sessionListeners.iterator(); iterator.hasNext();) {
			ISCUISessionAware sessionListener = (ISCUISessionAware) iterator.next();
			try {
				sessionListener.sessionDestroyed(httpSessionEvent);
			} catch (RuntimeException rtex) {
				if (loggerInstance.isDebugEnabled()) {
					loggerInstance.debug("SCUISessionListener.sessionDestroyed: Exception occurred: " + SCUIUtils.getExceptionAsString(rtex));
				}
			}
		}
		// Runs after every callback, so the session's local data is still present while they run.
		// The helper is looked up by the application id read from the destroyed session.
		SCUILocalSessionHelper local = SCUILocalSessionHelper.getInstance(SCUIUtils.getApplicationId(httpSessionEvent.getSession()));
		local.remove(httpSessionEvent.getSession());
	}
}
