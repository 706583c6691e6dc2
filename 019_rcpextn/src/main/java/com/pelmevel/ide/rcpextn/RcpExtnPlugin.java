package com.pelmevel.ide.rcpextn;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class RcpExtnPlugin extends AbstractUIPlugin {
	//The shared instance.
	private static RcpExtnPlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;
	/**
	 * Filled from the "PluginID" key in the constructor, and stays empty if the bundle is missing.
	 */
	public static String ID="";

	/**
	 * The constructor.
	 */
	public RcpExtnPlugin()
	{
		super();
		// Assigned before the bundle lookup because getResourceString below reads the bundle
		// through getDefault().
		RcpExtnPlugin.plugin = this;
		// A missing bundle is only printed, so the plugin still constructs, but without an ID or
		// registration.
		try {
			resourceBundle= ResourceBundle.getBundle("rcpextension");
			RcpExtnPlugin.ID=(RcpExtnPlugin.getResourceString("PluginID"));
			YRCPlatformUI.registerPlugin(RcpExtnPlugin.ID,this);
			YRCPlatformUI.registerBundle("rcpextension",RcpExtnPlugin.ID);
		} catch (MissingResourceException x) {
			x.printStackTrace();
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(final BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(final BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static RcpExtnPlugin getDefault() {
		return RcpExtnPlugin.plugin;
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(final String key) {
		// Relies on the constructor having run, since getDefault() is null until then.
		final ResourceBundle bundle = RcpExtnPlugin.getDefault().getResourceBundle();
		try {
			return bundle.getString(key);
		} catch (final Exception e) {
			return key;
		}
	}
}
