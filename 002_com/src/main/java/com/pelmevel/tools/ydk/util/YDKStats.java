package com.pelmevel.tools.ydk.util;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Adds up the time spent in named steps of the deployment tool (count and total milliseconds per
 * step name); each addition is logged at debug level with the running totals.
 */
public class YDKStats {
	private static YFCLogCategory cat = YFCLogCategory.instance(YDKStats.class);
	/**
	 * A TreeMap keeps step names sorted. val[0] is the call count and val[1] the total
	 * milliseconds.
	 */
	private static final Map<String, long[]> stats = new TreeMap<String, long[]>();

	/**
	 * Synchronized because the map and its arrays are shared by all callers.
	 */
	public static synchronized void addToStat(String name, long millis) {
		long[] val = stats.get(name);
		if (val == null) {
			val = new long[2];
			stats.put(name, val);
		}
		val[0]++;
		val[1] += millis;
		// The check avoids building the message when debug logging is off.
		if (YFCLogUtil.isDebugEnabled()) {
			cat.debug(name + ": " + val[0] + " calls, " + val[1] + " ms");
		}
	}
}
