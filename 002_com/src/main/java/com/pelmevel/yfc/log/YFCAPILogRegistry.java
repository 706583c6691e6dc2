package com.pelmevel.yfc.log;

import java.util.ArrayList;
import java.util.List;

/**
 * The APIs the current thread is running, as YFCLogRegistry registers them, outermost first,
 * without the stamps that tell the calls apart; handed to the API output extension point.
 */
public class YFCAPILogRegistry {

	public static List getLogRegistryList() {
		List list = new ArrayList();
		for (Object o : YFCLogRegistry.getCurrentApiStack()) {
			// Every entry must be a String; any other type throws ClassCastException.
			String entry = (String) o;
			// Only the part after the last ':' is cut: "getOrderList:17" gives "getOrderList". An
			// entry without ':' is kept whole.
			int stamp = entry.lastIndexOf(':');
			list.add(stamp < 0 ? entry : entry.substring(0, stamp));
		}
		return list;
	}
}
