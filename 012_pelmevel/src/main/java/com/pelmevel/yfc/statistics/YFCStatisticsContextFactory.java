package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;

public class YFCStatisticsContextFactory {

	/**
	 * Static and set once, so every context created after it is set reports to the same collector.
	 */
	private static YFCStatisticsCollector _statisticsCollector = null;

	private static YFCStatisticsContextFactory _scf = new YFCStatisticsContextFactory();

	protected YFCStatisticsContextFactory() {
	}

	/**
	 * Retrieves the singleton instance of the YFCStatisticsContextFactory.
	 * 
	 * @return the YFCStatisticsContextFactory instance
	 */
	public static synchronized YFCStatisticsContextFactory getInstance() {
		return _scf;
	}

	/**
	 * Sets the statistics collector, unless one has already been set
	 * 
	 * @param sc
	 */
	public static void setStatisticsCollector(YFCStatisticsCollector sc) {
		// Only the first non-null collector is kept; later calls are ignored.
		if (_statisticsCollector == null)
			_statisticsCollector = sc;
	}

	/**
	 * Get the statistics context for the service, keyed by the name, service
	 * name and activity id. The combined key is used both as the context name
	 * and its type.
	 * 
	 * @param serviceName
	 *            The service name to set on the context data.
	 * @param name
	 *            The name part of the key
	 * @param svcName
	 *            The service part of the key
	 * @param activityId
	 *            The activity part of the key
	 * @return A new StatisticsContext object or an existing one.
	 */
	public static YFCStatisticsContext getContext(String serviceName,
			String name, String svcName, String activityId) {
		// Example: name "A", svcName "S", activityId "1" gives key "A/S/1", used as both name and
		// type.
		String key = name + "/" + svcName + "/" + activityId;
		return getTypedContext(serviceName, key, key);
	}


	public static YFCStatisticsContext getTypedContext(String serviceName, String name, String type) {

		YFCStatisticsContext sc = getTypedContext(name, type);
		// Pushing makes this the current context for getContext(); notifyCollector pops it again.
		YFCThreadLocalRegistry.getInstance().pushService(sc);
		// Overrides the service name set at creation, which was the stack top before this push.
		sc.getData().setServiceName(serviceName);
		
		return sc;	
	}
	
	
	public static YFCStatisticsContext getContext(String serviceName, String name) {
		return getTypedContext(serviceName, name, null);
	}

	/**
	 * Get the statistics context registered for this thread under the name and
	 * type. If none is found, a new statistics context is created and
	 * registered.
	 * 
	 * @param name
	 *            The name of the context.
	 * @param type
	 *            The type of the context
	 * @return A new StatisticsContext object or an existing one.
	 */
	public static YFCStatisticsContext getTypedContext(String name,
			String type) {
		
		// Example: name "A" and type null give the registry key "A|null".
		String key = name + "|" + type;
		
		YFCStatisticsContext sc = YFCThreadLocalRegistry.getInstance()
				.getStatisticsContext(key);
		
		if (sc == null) {
			sc = new YFCStatisticsContext(name, key, type);
			sc.getData().setStatisticsCollector(_statisticsCollector);
			// Taken before any push, so it records the enclosing service on this thread, or ""
			// when none.
			sc.getData().setServiceName(YFCThreadLocalRegistry.getInstance().getServiceName());
			YFCThreadLocalRegistry.getInstance().setStatisticsContext(key, sc);
		}
		return sc;
	}
	
	/**
	 * Finds the context associated to the serviceName, or creates one if none
	 * exists
	 * 
	 * @param serviceName
	 * @return
	 */
	public static YFCStatisticsContext getContext(String serviceName) {

		YFCStatisticsContext sc = YFCThreadLocalRegistry.getInstance()
				.findStatisticsContextByName(serviceName);
		if (sc == null) {
			// Unlike the typed lookup, the service name itself is the registry key and the context
			// carries a null type.
			sc = new YFCStatisticsContext(serviceName, serviceName, null);
			sc.setStatisticsCollector(_statisticsCollector);
			sc.getData().setServiceName(YFCThreadLocalRegistry.getInstance().getServiceName());
			YFCThreadLocalRegistry.getInstance().setStatisticsContext(
					serviceName, sc);
		}
		return sc;
	}

	/**
	 * Gets the StatisticsContext that has been set for this thread; if none
	 * has been set, one is found or created for the current traceable
	 * 
	 * @return StatisticsContext
	 */
	public static YFCStatisticsContext getContext() {

		YFCStatisticsContext ret;
		// The innermost pushed context holding data wins over any lookup by traceable.
		ret = YFCThreadLocalRegistry.getInstance().getContext();
		if (ret != null) {
			return ret;
		}

		String name = YFCLogRegistry.getCurrentTraceable();
		String statContextName = YFCThreadLocalRegistry.getInstance()
				.getServiceName();
		// Only an exact match after upper-casing routes to the service context;
		// getCurrentTraceable must not return null here.
		if (name.toUpperCase().equals(statContextName))
			return getContext(statContextName);
		return getContext(name);
	}

	/**
	 * Persists the statistics held in the underline collector
	 */
	public static void persistStatistics() {
		if (_statisticsCollector != null)
			_statisticsCollector.persistStatistics();
	}

	/**
	 * Retrieves the data map associated with the context
	 */
	public static YFCStatisticsContextData getData(YFCStatisticsContext oCtx) {
		return oCtx.getData();
	}

}
