package com.pelmevel.ycp.util;

import java.util.Comparator;

/**
 * Orders best-match criteria by their attribute priority, priority 1 first, so that the
 * evaluators, which weigh each criterion by its position, weigh the first priority most.
 */
public class YCPBestMatchCriteriaComparator implements Comparator {
	/**
	 * Both arguments must be YCPBestMatchCriteria; equal priorities compare as 0, so a stable sort
	 * keeps their order.
	 */
	public int compare(Object arg1, Object arg2) {
		return Integer.compare(((YCPBestMatchCriteria) arg1).getAttributePriority(),
				((YCPBestMatchCriteria) arg2).getAttributePriority());
	}
}
