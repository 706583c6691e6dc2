package com.obbenor.tools.datavalidator;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The data types read from the data types XML, by name.
 */
public class DBDataTypeContainer {

	/**
	 * Static for the whole run; a later type with the same Name replaces the earlier one.
	 */
	private static HashMap<String, DBDataType> dataTypes = new HashMap<String, DBDataType>();

	public static void parseDataType(Element el) {
		String name = el.getAttribute("Name");
		dataTypes.put(name, new DBDataType(name, el.getAttribute("Type")));
	}

	public static DBDataType getDataType(String name) {
		// A null name gives null without a lookup.
		return name == null ? null : dataTypes.get(name);
	}
}
