/*
 * Keeps one process-wide default executor service and a cache holding at most one executor service
 * per requested class. initializeDefault picks the default once, and every branch goes through
 * getExecutor, so the default also lands in the cache. getDefaultExecutor runs that selection
 * lazily on its first call. getExecutor reuses a cached instance or builds one, first through a
 * public static getInstance() method and, if that can't be found or used, through the no-arg
 * constructor. shutdown calls shutdown on everything in the cache.
 */
package com.ibm.sterling.afc.concurrent;

import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.concurrent.impl.ejb.AsyncEJBExecutorService;
import com.ibm.sterling.afc.concurrent.impl.thread.ThreadPoolExecutorService;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * This class exposes the 'PLTExecutorService' instances. A custom executor
 * can be chosen with the 'PLTExecutor' system property; otherwise the
 * asynchronous EJB executor is used when it is enabled, and the thread pool
 * executor when it isn't.
 */
public class PLTExecutors {

	private static final YFCLogCategory log = YFCLogCategory
			.instance(PLTExecutors.class);

	/**
	 * Holds the selected default; it stays null until one branch of initializeDefault assigns it.
	 */
	private static PLTExecutorService def = null;

	/**
	 * Set at the very start of initializeDefault, before any executor is chosen, so selection is
	 * attempted at most once per class load.
	 */
	private static boolean initialized = false;

	/**
	 * Synchronized on the class, the same lock getDefaultExecutor holds when it calls in here;
	 * Java locks are reentrant, so that nested call does not block.
	 */
	public static final synchronized void initializeDefault() throws Exception {
		if (initialized)
			return;
		else
			initialized = true;

		log.debug("initializing " + PLTExecutors.class.getSimpleName());

		// A custom class name takes precedence over both built-in services; only a value that
		// YFCCommon.isVoid rejects falls through to the EJB check.
		String override = System.getProperty("PLTExecutor");
		if (YFCCommon.isVoid(override) == false) {
			try {
				log.debug("Using custom PLTExecutor: " + override);
				def = PLTExecutors.getExecutor(override);
			} catch (Exception e) {
				log.error(G11N
						.getString("resources/afc",
								"While trying to instantiate custom executor, got the following exception"),
						e);
				// Rethrown after logging so that getDefaultExecutor can wrap it in a
				// RuntimeException for callers that have no checked exceptions.
				throw e;
			}
		} else if (AsyncEJBExecutorService.isEnabled()) {
			log.debug(AsyncEJBExecutorService.class.getName()
					+ " reports that it is enabled");
			// Obtained through the class-based lookup so that the instance is cached and later
			// reached by shutdown.
			def = getExecutor(AsyncEJBExecutorService.class);
		} else {
			log.debug(AsyncEJBExecutorService.class.getName()
					+ " reports that it is disabled");			
			def = getExecutor(ThreadPoolExecutorService.class);
		}
		log.debug("Setting default executor to: " + def);
	}

	/**
	 * This method triggers a shutdown on all registered executor-services.
	 */
	public static final void shutdown() {
		log.debug("Shutting down all registered executor-services");
		// Covers the default as well, because initializeDefault stores every choice through
		// getExecutor.
		for (PLTExecutorService s : PLTExecutors._cache.values()) {
			log.debug("shutting down: " + s);
			s.shutdown();
		}
	}

	/**
	 * @return the default executor-service in this application server
	 */
	public static final synchronized PLTExecutorService getDefaultExecutor() {
		// Read while holding the class lock, so a caller never sees the flag set before the
		// default executor is assigned.
		if (initialized == false) {
			try {
				PLTExecutors.initializeDefault();
			} catch (Exception e) {
				log.error(G11N.getString(
						"resources/afc",
						"Got error during {1} initialization",
						new String[] { PLTExecutors.class.getSimpleName() }), e);
				throw new RuntimeException(e);
			}
		}
		return def;
	}

	/**
	 * Keyed by the requested class, not the class of the returned instance; only
	 * getExecutor(Class) adds entries.
	 */
	private static final Map<Class<? extends PLTExecutorService>, PLTExecutorService> _cache = new HashMap<Class<? extends PLTExecutorService>, PLTExecutorService>();

	public static final PLTExecutorService getExecutor(
			Class<? extends PLTExecutorService> clazz) throws InvocationTargetException, InstantiationException, IllegalAccessException {

		log.debug("getExecutor called for class: " + clazz);

		// The check and the creation happen under the same map lock, so two concurrent callers
		// asking for one class get the same instance.
		synchronized (PLTExecutors._cache) {
			if (PLTExecutors._cache.containsKey(clazz))
				return PLTExecutors._cache.get(clazz);

			log.debug("creating new instance of: " + clazz);

			try {
				// getMethod finds only public methods; invoke with a null target works only for a
				// static method, and an instance method would throw NullPointerException here,
				// which leads to the constructor fallback below.
				Method method = clazz.getMethod("getInstance");
				log.debug("getInstance method was found");
				PLTExecutorService service = (PLTExecutorService) method.invoke(null);
				PLTExecutors._cache.put(clazz, service);
				return service;
			} catch (InvocationTargetException e) {
				// A checked exception thrown inside getInstance, such as
				// UnsupportedEnvironmentException from the async EJB service, arrives wrapped here
				// and is rethrown, so the no-arg constructor is not tried.
				log.error(
						G11N.getString("resources/afc",
								"problem occurred during instantiation of requested executor-service"),
						e);
				throw e;
			} catch (SecurityException e) {
				log.error(
						G11N.getString("resources/afc",
								"problem occurred during instantiation of requested executor-service"),
						e);
				throw e;
			} catch (IllegalAccessException e) {
				log.error(
						G11N.getString("resources/afc",
								"problem occurred during instantiation of requested executor-service"),
						e);
				throw e;
			} catch (Exception e) {
				// this should be like an NoSuchMethodException or
				// ClassCastException. If either is thrown, let's use the no-arg
				// constructor and initialize it.
				try {
					log.debug("problem occurred while trying to invoke the static getInstance() method: "
							+ e);
					log.debug("attempting the no-arg constructor");
					// Requires an accessible no-arg constructor; otherwise InstantiationException
					// or IllegalAccessException is logged and rethrown.
					PLTExecutorService service = clazz.newInstance();
					PLTExecutors._cache.put(clazz, service);
					return service;
				} catch (InstantiationException e1) {
					log.error(
							G11N.getString(
									"resources/afc",
									"problem occurred while trying to invoke the no-arg constructor of the requested executor-service"),
							e1);
					throw e1;
				} catch (IllegalAccessException e1) {
					log.error(
							G11N.getString(
									"resources/afc",
									"problem occurred while trying to invoke the no-arg constructor of the requested executor-service"),
							e1);
					throw e1;
				}
			}
		}
	}

	public static final PLTExecutorService getExecutor(String className)
			throws InvocationTargetException, InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		log.debug("getExecutor called for class name: " + className);
		// Class.forName also initializes the named class, so its static initializer runs before
		// getExecutor looks for getInstance.
		Class<?> c = Class.forName(className);
		return PLTExecutors.getExecutor((Class<PLTExecutorService>) c);
	}
}
