package com.obbenor.woodstock.install.utils;

/**
 * Builds the OSObject of the running system.
 */
public class OSObjectFactory {

	/** The OSObject of the running system; the matrix is loaded before it is used. */
	public static OSObject getOSObject(InstallMatrixUtil installMatrix) {
		// Loads the matrix before the OS is determined; the result of getMatrixProperties is not
		// used here.
		if (installMatrix != null)
			installMatrix.getMatrixProperties();
		String os = OSSetup.DetermineOS();
		if (OSSetup.WINDOWS.equals(os))
			return new WindowsObject();
		if (OSSetup.OS400.equals(os))
			return new OS400Object();
		if (OSSetup.ZOS.equals(os) || OSSetup.OS390.equals(os))
			return new ZOSObject();
		// Any name that starts with OSSetup.LINUX gets a LinuxObject. A null or unmatched name
		// falls through to the generic Unix object.
		if (os != null && os.startsWith(OSSetup.LINUX))
			return new LinuxObject();
		return new OSObject();
	}
}
