package com.obbenor.woodstock.install.utils;

/**
 * Global switches of the installer. DEBUG starts from the system property "install.debug" and
 * may be turned on by a tool at run time.
 */
public class IInstallG {

	/** When true, the installer classes print their trace messages. */
	public static boolean DEBUG = Boolean.getBoolean("install.debug");
}
