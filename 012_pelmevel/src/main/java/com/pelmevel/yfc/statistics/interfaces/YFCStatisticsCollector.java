/*
 * Contract for gathering statistics from a given context and then storing what was gathered.
 */
package com.pelmevel.yfc.statistics.interfaces;

import com.pelmevel.yfc.statistics.YFCStatisticsContextData;

public interface YFCStatisticsCollector {
	public void collectStatistics(YFCStatisticsContextData contextData);
	public void persistStatistics();
}
