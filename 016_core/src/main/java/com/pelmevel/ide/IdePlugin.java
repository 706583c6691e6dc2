package com.pelmevel.ide;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The IDE's top plug-in class: its messages come from the resource bundle "ide".
 */
public class IdePlugin extends AbstractUIPlugin {
	//The shared instance.
	private static IdePlugin plugin;
	//Resource bundle.
	private static ResourceBundle resourceBundle;

	public IdePlugin() {
		super();
		// The platform creates this plug-in. Until it does, getDefault returns null.
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static IdePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the plugin's resource bundle, loaded on first use.
	 */
	public static ResourceBundle getResourceBundle() {
		if (resourceBundle == null) {
			// When no "ide" bundle is found, getBundle throws MissingResourceException.
			// getResourceString catches it too.
			resourceBundle = ResourceBundle.getBundle("ide");
		}
		return resourceBundle;
	}

	/**
	 * Returns the message of the key, or the key wrapped in "!" when the bundle lacks it.
	 */
	public static String getResourceString(String key) {
		try {
			return getResourceBundle().getString(key);
		} catch (MissingResourceException e) {
			// For example, a missing key "Title" gives "!Title!", which flags the gap on screen
			// without failing.
			return "!" + key + "!";
		}
	}
}
