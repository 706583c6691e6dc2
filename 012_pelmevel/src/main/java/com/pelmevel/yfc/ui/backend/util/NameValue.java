package com.pelmevel.yfc.ui.backend.util;

/**
 * One item of the data a console page passes on to the next (YFC_PASSED_DATA): a name and a
 * value, written as name$NV$value.
 */
public class NameValue {

	public static final String SEPARATOR = "$NV$";

	private final String name;
	private final String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** Reads one "name$NV$value" item; an item without the separator is not valid. */
	public NameValue(String item) {
		// The item is split at the first separator only. For example, "a$NV$b$NV$c" gives name "a"
		// and value "b$NV$c".
		int i = item == null ? -1 : item.indexOf(SEPARATOR);
		name = i < 0 ? null : item.substring(0, i);
		value = i < 0 ? null : item.substring(i + SEPARATOR.length());
	}

	/**
	 * An empty name is not valid either.
	 */
	public boolean isValid() {
		return name != null && name.length() > 0;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
