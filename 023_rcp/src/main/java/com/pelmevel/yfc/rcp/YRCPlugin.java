/*
 * Plug-in activator that, when constructed, stores itself as the shared instance and registers
 * itself, a bundle name and a command set with YRCPlatformUI under its ID; start and stop only
 * defer to the superclass.
 */
package com.pelmevel.yfc.rcp;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class YRCPlugin extends AbstractUIPlugin {

	// The shared instance.
	private static YRCPlugin plugin;

	public final static String ID = "com.pelmevel.yfc.rcp";

	public YRCPlugin() {
		super();
		// Set before the registrations, so getDefault returns this instance even if one of them
		// fails.
		plugin = this;
		try {
			YRCPlatformUI.trace("Inside the constructor of YRCPlugin start.");
			YRCPlatformUI.registerPlugin(ID, this);
			YRCPlatformUI.registerBundle("com.pelmevel.yfc.rcp_bundle",ID);
			YRCPlatformUI.registerCommands("com.pelmevel.yfc.rcp_commands",ID);
			YRCPlatformUI.trace("Constructor of YRCPlugin completed.");
		}catch (MissingResourceException x) {
			YRCPlatformUI.trace(x);
		}
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}
	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}


	/**
	 * Returns the shared instance.
	 */
	public static YRCPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns no resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		return null;
	}


}
