package com.pelmevel.yfc.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A cached list: each element is wrapped on its own (getObjects(), which CachedDataManager also
 * stores one by one), and get() hands back the list of the elements themselves.
 */
public class CacheAwareDataList extends CacheAwareData {

	private final List objects;

	public CacheAwareDataList(List list, List objects) {
		super(list);
		this.objects = objects;
	}

	/** The wrapped elements (AwareData), in the list's order. */
	public List getObjects() {
		return objects;
	}

	public Object get() {
		// The read is counted on the list wrapper itself as well as on each element.
		super.get();
		// Each call builds a new list and reads every element through its own wrapper, so each
		// element's count grows too.
		List l = new ArrayList();
		for (Iterator i = objects.iterator(); i.hasNext();) {
			l.add(((AwareData) i.next()).get());
		}
		return l;
	}
}
