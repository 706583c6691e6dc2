package com.obbenor.woodstock.xapi;

import java.util.HashMap;

/**
 * The attributes of an XAPI input element, by name.
 */
public class AttributeMap extends HashMap {

	/** The attribute's value, or null when it is absent or empty. */
	public String getString(String name) {
		Object value = get(name);
		// Values are read through toString, so values that are not strings work too. An empty
		// value counts as absent.
		if (value == null || value.toString().length() == 0) {
			return null;
		}
		return value.toString();
	}
}
