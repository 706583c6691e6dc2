package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;

public class YFCStatisticsContext {

	private final YFCStatisticsContextData ctxData;
	private final String threadServiceName;
	private boolean popped = false;

	/**
	 * The key is the registry key; threadServiceName also becomes the context name of the data.
	 */
	YFCStatisticsContext(String threadServiceName, String key, String type) {
		ctxData = new YFCStatisticsContextData(threadServiceName, key, type);
		this.threadServiceName = threadServiceName;
	}

	/**
	 * Construct a context that only carries the service name; it holds no
	 * statistics data
	 * 
	 * @param threadServiceName
	 */
	YFCStatisticsContext(String threadServiceName) {
		// Contexts built this way only mark a service on the thread stack; the data methods here
		// throw NullPointerException on them.
		this.ctxData = null;
		this.threadServiceName = threadServiceName;
	}

	/**
	 * Adds the value to the statistic name. A statistic is composed of the sum
	 * value, number of entries, min value, and max value. A newly created
	 * statistic will have its min and max values set to the first value added
	 * 
	 * @param name
	 *            - The name of the statistic to be added.
	 * @param value
	 *            The double value to add and calulate from
	 */
	public void addToStatistic(String name, double value) {
		ctxData.addToStatistic(name, value);
	}

	/**
	 * Clears the underlying task map
	 * 
	 */
	public void clear() {
		ctxData.clear();
	}

	/**
	 * Notifies a collector of the contextData
	 * 
	 * 
	 */
	public void notifyCollector() {
		// The data is reported on every call, but the context leaves the thread's service stack
		// only the first time.
		ctxData.notifyCollector();
		if (popped) {
			return;
		}
		popped = true;
		// Popping removes every stack entry above this context as well.
		YFCThreadLocalRegistry.getInstance().popService(this);
	}

	/**
	 * Sets the type associated with this context.
	 * 
	 * @param type
	 *            The value representing this context, user defined
	 */
	public void setType(String type) {
		ctxData.setType(type);
	}

	String getServiceNameForThread() {
		return threadServiceName;
	}

	YFCStatisticsContextData getData() {
		return ctxData;
	}

	void setStatisticsCollector(YFCStatisticsCollector sc) {
		ctxData.setStatisticsCollector(sc);
	}

}
