/*
 * Wraps one object in a CacheAwareData, or a list in a CacheAwareDataList whose elements are each
 * wrapped separately, in the list's order.
 */
package com.pelmevel.yfc.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps objects and lists for CachedDataManager.
 */
public class CacheAwareFactory {

	public AwareData getAwareData(Object data) {
		return new CacheAwareData(data);
	}

	public CacheAwareDataList getAwareDataList(List list) {
		List objects = new ArrayList();
		for (Iterator i = list.iterator(); i.hasNext();) {
			// Elements are wrapped through getAwareData, so a subclass that overrides it changes
			// how list elements are wrapped too.
			objects.add(getAwareData(i.next()));
		}
		return new CacheAwareDataList(list, objects);
	}
}
