package com.obbenor.woodstock.callout;

import java.util.Comparator;

/**
 * Orders a callout's class loaders by id, oldest first, so the last one is the newest.
 */
class IdComparator implements Comparator<SCCallOutClassLoader> {

	public int compare(SCCallOutClassLoader l1, SCCallOutClassLoader l2) {
		// Integer.compare is used, not subtraction, which overflows for ids far apart.
		return Integer.compare(l1.getId(), l2.getId());
	}
}
