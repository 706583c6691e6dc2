package com.obbenor.woodstock.install.utils;

import java.io.File;

/**
 * Linux, with its distribution ("flavor") read from the release files under /etc.
 */
public class LinuxObject extends OSObject {

	public static final int FLAVOR_UNKNOWN = 0;
	public static final int FLAVOR_SUSE = 1;
	public static final int FLAVOR_REDHAT = 2;
	public static final int FLAVOR_RHEL = 3;

	/**
	 * The distribution: 3 Red Hat Enterprise Linux, 2 other Red Hat, 1 SuSE, 0 any other.
	 */
	public int getLinuxFlavor() {
		// Red Hat is checked before SuSE. The found text decides RHEL by containing "Enterprise".
		String redhat = CommonUtils.GrepFile("/etc/redhat-release", "Red Hat");
		if (redhat != null)
			return redhat.indexOf("Enterprise") != -1 ? FLAVOR_RHEL : FLAVOR_REDHAT;
		// SuSE is recognised only by this file being present, not by its content.
		if (new File("/etc/SuSE-release").exists())
			return FLAVOR_SUSE;
		return FLAVOR_UNKNOWN;
	}
}
