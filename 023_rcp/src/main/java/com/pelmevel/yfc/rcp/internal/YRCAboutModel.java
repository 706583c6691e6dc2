/*
 * Static registry of version information shown in the About panel. Plugins register entries from
 * their own "<path>.properties" resources. A later registration for the same id replaces the
 * earlier one. Add-in entries, by contrast, keep the first one registered. The panel reads the
 * maps through getters that return the live static maps.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class YRCAboutModel {

	/**
	 * Maps plugin id to YRCPluginProperty. It is read by YRCAboutPanel to build one row per
	 * plugin.
	 */
	private static HashMap pluginPropertiesMap = new HashMap();
	/**
	 * Maps plugin id to YRCPluginAddinProperty, holding version and build.
	 */
	private static Map pluginAddinPropertiesMap = new HashMap();


	private static HashMap contentMap = new HashMap();

	/**
	 * Stores a ready-made property under the id, replacing any existing entry.
	 */
	public static void registerAboutPluginProperties(String id_,
			YRCPluginProperty property_) {

		if (pluginPropertiesMap.containsKey(id_)) {
			pluginPropertiesMap.remove(id_);
		}
		pluginPropertiesMap.put(id_, property_);
	}

	/**
	 * A null plugin id fails at the equals check.
	 */
	public static void registerAboutPluginProperties(
			String filepath_, String pluginId_) {
		
		YRCPlatformUI.trace("loading properties:"+filepath_);

		// Ids other than "Eclipse" must have a registered plugin class, or a RuntimeException is
		// thrown.
		if (!pluginId_.equals("Eclipse")) {
			Class cls = YRCPlatformUI.getPluginClass(pluginId_);
			if (cls == null) {
				throw new RuntimeException(YRCPlatformUI.getFormattedString(
						"plugin_not_registered", pluginId_));
			}

			Properties prop = new Properties();
			try {
				// The resource name is absolute: for example, "about/info" becomes
				// "/about/info.properties". A missing resource leaves the map unchanged.
				InputStream in = cls.getResourceAsStream("/" + filepath_
						+ ".properties");
				if (in != null) {
					prop.load(in);
					in.close();
				} else {
					return;
				}
				YRCPluginProperty property = new YRCPluginProperty();
				property.setName(prop.getProperty("Name"));
				property.setBuild(prop.getProperty("Build"));
				property.setVersion(prop.getProperty("Version"));
				property.setTheme(prop.getProperty("Theme"));
				property.setApplicationId(prop.getProperty("ApplicationId"));
				// Keys Name, Build, Version, Theme and ApplicationId are copied. Absent keys come
				// through as null.
				if (pluginPropertiesMap.containsKey(pluginId_)) {
					pluginPropertiesMap.remove(pluginId_);
				}
				pluginPropertiesMap.put(pluginId_, property);
			} catch (Exception e) {
				YRCPlatformUI.trace(e);
				return;
			}
		} else {
			// The "Eclipse" id gets a fixed entry with empty build and version, loaded from no
			// file.
			YRCPluginProperty property = new YRCPluginProperty();
			property.setName("Eclipse");
			property.setBuild("");
			property.setVersion("");
			if (pluginPropertiesMap.containsKey(pluginId_)) {
				pluginPropertiesMap.remove(pluginId_);
			}
			pluginPropertiesMap.put(pluginId_, property);

		}

	}

	/**
	 * Returns the live map, so callers see and can change the registry.
	 */
	public static HashMap getPluginMap() {
		return pluginPropertiesMap;
	}

	public static HashMap getContentMap() {
		return contentMap;
	}

	/**
	 * The first registration for an id wins. Later calls return immediately, before any class
	 * lookup.
	 */
	public static void registerAddinProperties(String filePath_, String id_) {

		if (pluginAddinPropertiesMap.containsKey(id_)) {
			return;
		}
		Class cls = YRCPlatformUI.getPluginClass(id_);

		if (cls == null) {
			throw new RuntimeException(YRCPlatformUI.getFormattedString(
					"plugin_not_registered", id_));
		}

		Properties prop = new Properties();
		try {
			// Load the Property file to get the Version and Build properties

			InputStream in = cls.getResourceAsStream("/" + filePath_
					+ ".properties");

			if (in != null) {
				prop.load(in);
				in.close();
			} else {
				return;
			}
			// Only Version and Build are read. Load errors are traced and leave no entry.
			YRCPluginAddinProperty addinProperty = new YRCPluginAddinProperty(
					prop.getProperty("Version"), prop.getProperty("Build"));

			pluginAddinPropertiesMap.put(id_, addinProperty);
		} catch (Exception e) {
			YRCPlatformUI.trace(e);

		}
	}

	public static Map getPluginAddinPropertiesMap() {
		return pluginAddinPropertiesMap;
	}

}
