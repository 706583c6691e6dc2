/*
 * Keeps one transaction context factory per application id and uses it to create and release
 * transaction contexts. The first time a context is requested for an application, the factory is
 * built by reflection from the servlet init parameter "scui-transaction-context-factory". Every
 * factory passes through the synchronized private setter, which calls init() before storing it. A
 * static initializer registers a session listener that forwards session-destroyed events to the
 * factory of the session's application.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContextFactory;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

public class SCUITransactionContextHelper {
	/**
	 * Maps application id to factory. Writes go through the static synchronized setter, so they
	 * are serialized on the class lock.
	 */
	private static HashMap transactionContextFactoryMap = new HashMap();

	private static ISCUISessionAware sessionAware;

	static {
		// Registered once, when the class is initialized. The factory type is assignable to
		// ISCUISessionAware, so the factory itself receives the event.
		sessionAware = new ISCUISessionAware() {

			public void sessionDestroyed(HttpSessionEvent sessionEvent) {
				final ISCUISessionAware transactionContextFactory = SCUITransactionContextHelper
						.getTransactionContextFactory(SCUIUtils
								.getApplicationId(sessionEvent.getSession()));
				// A session whose application has no factory yet is ignored.
				if (transactionContextFactory != null) {
					transactionContextFactory.sessionDestroyed(sessionEvent);
				}
			}
		};
		SCUISessionListener.addListener(sessionAware);
	}

	public static ISCUITransactionContextFactory loadTransactionContextFactory(
			SCUIContext uiContext) {
		final ServletContext servletContext = uiContext.getServletContext();
		return loadTransactionContextFactory(servletContext);
	}

	/**
	 * The init parameter must name a class that implements the factory interface and has an
	 * accessible no-argument constructor. Reflection failures are logged and rethrown as
	 * SCUIException.
	 */
	public static ISCUITransactionContextFactory loadTransactionContextFactory(
			ServletContext servletContext) {
		final Logger logger = SCUILoggerHelper
				.getLogger(SCUITransactionContextHelper.class);
		String transactionContextFactoryClassName = servletContext
				.getInitParameter("scui-transaction-context-factory");
		try {
			Class transactionContextFactoryClass = Class
					.forName(transactionContextFactoryClassName);
			ISCUITransactionContextFactory transactionContextFactory = (ISCUITransactionContextFactory) transactionContextFactoryClass
					.newInstance();
			// Registering through the setter also runs init() on the new instance before it
			// becomes visible in the map.
			setTransactionContextFactory(servletContext,
					transactionContextFactory);
			return transactionContextFactory;
		} catch (ClassNotFoundException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUITransactionContextHelper: Class not Found Exception while instantiating transaction context factory");
				logger.error("SCUITransactionContextHelper: Throwing Exception");
			}
			throw new SCUIException(
					"Class not Found Exception while instantiating transaction context factory");
		} catch (InstantiationException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUITransactionContextHelper: Instantiation Exception while instantiating transaction context factory");
				logger.error("SCUITransactionContextHelper: Throwing Exception");
			}
			throw new SCUIException(
					"Instantiation Exception while instantiating transaction context factory");
		} catch (IllegalAccessException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUITransactionContextHelper: Illegal Access Exception while instantiating transaction context factoryy");
				logger.error("SCUITransactionContextHelper: Throwing Exception");
			}
			throw new SCUIException(
					"Illegal Access Exception while instantiating transaction context factory");
		} catch (ClassCastException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUITransactionContextHelper: Class clas exception while instantiating transaction context factory");
				logger.error("SCUITransactionContextHelper: Throwing Exception");
			}
			throw new SCUIException(
					"Class clas exception while instantiating transaction context factory");
		}
	}

	public static void setTransactionContextFactory(SCUIContext uiContext,
			ISCUITransactionContextFactory transactionContextFactory) {
		setTransactionContextFactory(uiContext.getServletContext(),
				transactionContextFactory);
	}

	public static void setTransactionContextFactory(ServletContext servletContext,
			ISCUITransactionContextFactory transactionContextFactory) {
		setTransactionContextFactory(
				SCUIUtils.getApplicationId(servletContext),
				transactionContextFactory);
	}

	/**
	 * Being static synchronized, this method locks the same class monitor as
	 * initializeTrasactionContextFactory. A lazy load running under that lock can therefore
	 * re-enter here. The new factory replaces any earlier one for the application.
	 */
	synchronized private static void setTransactionContextFactory(String applicationId,
			ISCUITransactionContextFactory transactionContextFactory) {
		if (getTransactionContextFactory(applicationId) != null) {
		}
		// init() runs on every set, including factories passed in directly by callers.
		transactionContextFactory.init();
		transactionContextFactoryMap.put(applicationId, transactionContextFactory);
	}

	public static ISCUITransactionContextFactory getTransactionContextFactory(
			SCUIContext uiContext) {
		return getTransactionContextFactory(uiContext.getServletContext());
	}

	public static ISCUITransactionContextFactory getTransactionContextFactory(
			ServletContext servletContext) {
		final String applicationId = SCUIUtils.getApplicationId(servletContext);
		return getTransactionContextFactory(applicationId);
	}

	private static ISCUITransactionContextFactory getTransactionContextFactory(String applicationId) {
		ISCUITransactionContextFactory transactionContextFactory = (ISCUITransactionContextFactory) transactionContextFactoryMap
				.get(applicationId);
		return transactionContextFactory;
	}

	/**
	 * Tries an unsynchronized lookup first. Only on a miss does it take the locked path that
	 * creates the factory.
	 */
	public static ISCUITransactionContext getTransactionContext(SCUIContext uiContext) {
		ISCUITransactionContextFactory transactionContextFactory = getTransactionContextFactory(uiContext);
		if (transactionContextFactory == null) {
			transactionContextFactory = initializeTrasactionContextFactory(uiContext);
		}
		return getTransactionContext(transactionContextFactory, uiContext);
	}

	private static ISCUITransactionContext getTransactionContext(
			ISCUITransactionContextFactory transactionContextFactory, SCUIContext uiContext) {
		return transactionContextFactory.createTransactionContext(uiContext);
	}

	/**
	 * Requires that the application already has a factory, as it does after getTransactionContext.
	 * This method never loads one.
	 */
	public static void releaseTransactionContext(ISCUITransactionContext transactionContext,
			SCUIContext uiContext) {
		ISCUITransactionContextFactory transactionContextFactory = getTransactionContextFactory(uiContext);
		transactionContextFactory.releaseTransactionContext(transactionContext, uiContext);
	}

	synchronized private static ISCUITransactionContextFactory initializeTrasactionContextFactory(
			SCUIContext uiContext) {
		// Checks again under the class lock, so if two threads miss at the same time, only the
		// first creates and initializes a factory. The second reuses it.
		ISCUITransactionContextFactory transactionContextFactory = getTransactionContextFactory(uiContext);
		if (transactionContextFactory != null) {
			return transactionContextFactory;
		}
		return loadTransactionContextFactory(uiContext);
	}

}
