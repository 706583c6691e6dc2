package com.pelmevel.ycp.bcsupport;

import com.pelmevel.yfc.util.YFCCommon;

/**
 * The API versions a caller, user exit or event can be written against, oldest first; the last is
 * the current one (a void version also means the current one). Older versions are served through
 * the backward-compatibility classes that the bcsupport files name per version.
 */
public class YCPVersionManager {

	public static final String CURRENT_VERSION = "ver77";

	/**
	 * The order matters: oldest first, with CURRENT_VERSION last. getPreviousVersion relies on it.
	 */
	private static final String[] VERSIONS = { "ver50sp2", "ver50sp4", "ver55sp2", "ver70sp3", "ver71", "ver73",
			"ver75", "ver75sp1", CURRENT_VERSION };

	private YCPVersionManager() {
	}

	public static boolean isCurrentVersion(String version) {
		return YFCCommon.isVoid(version) || CURRENT_VERSION.equals(version);
	}

	/** The versions from the oldest to the current one. */
	public static String[] getVersionHierarchy() {
		// Cloned so that a caller cannot reorder or change the shared array.
		return VERSIONS.clone();
	}

	public static String[] getVersionsSupported() {
		return VERSIONS.clone();
	}

	public static String[] getVersionsSupportedForUE() {
		return VERSIONS.clone();
	}

	/** The version before <code>version</code>, or null for the oldest or an unknown one. */
	public static String getPreviousVersion(String version) {
		// The loop starts at 1, so the oldest version gets null. "ver71" gives "ver70sp3". A void
		// version, though isCurrentVersion counts it as current, also gets null.
		for (int i = 1; i < VERSIONS.length; i++) {
			if (VERSIONS[i].equals(version)) {
				return VERSIONS[i - 1];
			}
		}
		return null;
	}
}
