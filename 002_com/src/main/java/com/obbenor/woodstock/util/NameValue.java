package com.obbenor.woodstock.util;

/**
 * One entry of NameValuePairs: a name and its value.
 */
public class NameValue {

	public String name;

	public Object value;

	public NameValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String toString() {
		// Null fields print as "null", e.g. "x=null".
		return name + "=" + value;
	}
}
