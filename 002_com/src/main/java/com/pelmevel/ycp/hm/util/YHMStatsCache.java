package com.pelmevel.ycp.hm.util;

import com.pelmevel.shared.dbi.YFS_Statistics_Detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics details (YFS_STATISTICS_DETAIL rows) per service name, and within a service per
 * statistic name (Invocations, ExecuteMessageSuccess...), each list in the order read.
 */
public class YHMStatsCache {

	/**
	 * Two levels: service name to a map of statistic name to a List of YFS_Statistics_Detail.
	 */
	private final Map _stats = new HashMap();

	public void setStatValue(String serviceName, YFS_Statistics_Detail detail) {
		Map statMap = (Map) _stats.get(serviceName);
		if (statMap == null) {
			statMap = new HashMap();
			_stats.put(serviceName, statMap);
		}
		// HashMap allows a null key, so details without a statistic name share one list.
		List l = (List) statMap.get(detail.getStatistics_Name());
		if (l == null) {
			l = new ArrayList();
			statMap.put(detail.getStatistics_Name(), l);
		}
		l.add(detail);
	}

	/** Statistic name to its list of details, for one service; null when none was read. */
	public Map getStatMap(String serviceName) {
		return (Map) _stats.get(serviceName);
	}

	/** Service name to its statistic map. */
	public Map getStatsMap() {
		// Returns the field itself, so changes made by the caller change this cache.
		return _stats;
	}
}
