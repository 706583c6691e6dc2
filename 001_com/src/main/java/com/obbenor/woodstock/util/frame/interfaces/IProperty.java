package com.obbenor.woodstock.util.frame.interfaces;

import java.util.Properties;

/**
 * Database-backed property store that Manager consults before the property files when database
 * property management is on.
 */
public interface IProperty {

	/**
	 * The value stored for the category (vendor tag) and property name, or null.
	 */
	public String getPropertyFromDB(String category, String basePropertyName);

	/**
	 * All values stored for the category (vendor tag).
	 */
	public Properties getPropertiesFromDB(String category);
}
