package com.pelmevel.tools.ydk.config.bucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The attributes that tie child records to a parent record, with the values to match.
 */
public class MatchValueList {
	private final List<MatchValue> values;

	public MatchValueList(int size) {
		values = new ArrayList<MatchValue>(size);
	}

	public void add(MatchValue value) {
		values.add(value);
	}

	/** The values to match, keyed by their child names. */
	public Map<String, Object> getChildMap() {
		Map<String, Object> ret = new HashMap<String, Object>();
		for (MatchValue v : values) {
			// When two values share a child name, the later one wins.
			ret.put(v.childName, v.value);
		}
		return ret;
	}

	public Set<String> getParentKeySet() {
		// Insertion order is kept and duplicate names are dropped.
		Set<String> ret = new LinkedHashSet<String>();
		for (MatchValue v : values) {
			ret.add(v.parentName);
		}
		return ret;
	}

	public Set<String> getChildKeySet() {
		Set<String> ret = new LinkedHashSet<String>();
		for (MatchValue v : values) {
			ret.add(v.childName);
		}
		return ret;
	}

	/** The parent's values renamed to the child names. */
	public Map<String, ?> convertToChild(Map<String, ?> parentData) {
		Map<String, Object> ret = new HashMap<String, Object>();
		for (MatchValue v : values) {
			// A parent name absent from parentData is left out rather than mapped to null. With
			// {A=1} and values A/a and B/b the result is {a=1}.
			if (parentData.containsKey(v.parentName)) {
				ret.put(v.childName, parentData.get(v.parentName));
			}
		}
		return ret;
	}

	public String toString() {
		return values.toString();
	}
}
