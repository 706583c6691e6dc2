package com.obbenor.woodstock.install.utils;

import java.util.Properties;

/**
 * The Windows search path (PATH) the installer extends with the install's native library
 * directories.
 */
public class UpdateWindowsPath {

	/** The current PATH of the installer's environment, or null when it has none. */
	public static String getCurrentPath(Properties cfgProp) {
		// The variable name comes from OSSetup.DeterminePathVar rather than a fixed "PATH".
		return System.getenv(OSSetup.DeterminePathVar());
	}
}
