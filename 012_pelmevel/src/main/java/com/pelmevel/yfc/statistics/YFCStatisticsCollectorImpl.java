/*
 * Gathers statistics contexts from callers into a map keyed by context name plus type, merging
 * entries whose keys repeat; subclasses decide how persistStatistics stores them.
 * collectStatistics locks the instance around each read and write of the map. clearStatistics
 * replaces the map and restarts the collection date.
 */
package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;

import java.util.Date;
import java.util.HashMap;

/**
 * Base implementation of statistics collector
 * 
 * 
 */
public abstract class YFCStatisticsCollectorImpl implements
		YFCStatisticsCollector {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(YFCStatisticsCollectorImpl.class);
	// Use a HashMap rather than SynchronizedMap, as it is done manually
	protected HashMap<String, YFCStatisticsContextData> stats = new HashMap<String, YFCStatisticsContextData>();
	/**
	 * Set at construction and reset by clearStatistics.
	 */
	protected Date collectionStartDate;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.statistics.YFCStatisticsCollector#persistStatistics()
	 */
	abstract public void persistStatistics();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelmevel.yfc.statistics.YFCStatisticsCollector#collectStatistics(com
	 * .yantra.yfc.statistics.YFCStatisticsContextData)
	 */
	public void collectStatistics(YFCStatisticsContextData ctx) {
		// Holding the lock keeps the containsKey check and the put together, so two threads with
		// the same key cannot both insert.
		synchronized (this) {
			// There is no separator: name "Order" with type "API" gives "OrderAPI", and a null
			// type appends "null".
			String sStatKey = ctx.getContextName() + ctx.getType();
			if (!stats.containsKey(sStatKey))
				stats.put(sStatKey, new YFCStatisticsContextData(ctx));
			else {
				YFCStatisticsContextData soFar = stats.get(sStatKey);
				// Folds a copy of the incoming map into the stored entry.
				soFar.addStatistics(ctx.getStatisticsMap());
			}
		}
	}

	protected YFCStatisticsCollectorImpl() {
		collectionStartDate = new Date();
	}

	protected void clearStatistics() {
		stats = null;
		// Any later collectStatistics call starts a fresh total.
		stats = new HashMap<String, YFCStatisticsContextData>();
		collectionStartDate = new Date();
	}
}
