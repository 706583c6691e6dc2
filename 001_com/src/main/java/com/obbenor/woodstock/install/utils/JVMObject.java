package com.obbenor.woodstock.install.utils;

/**
 * The running JVM, checked against the install matrix: the key
 * appserver.osName[.version].jvm.version lists the supported Java versions (each entry matches the
 * versions that start with it) and the optional key ....jvm.vendor the supported vendors.
 */
public class JVMObject {

	public static final String JVM_VERSION = "jvm.version";
	public static final String JVM_VENDOR = "jvm.vendor";

	public String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public String getJavaVendor() {
		return System.getProperty("java.vendor");
	}

	/**
	 * The version key is required, and without it the JVM is unsupported. The vendor key is
	 * optional, and without it any vendor is accepted.
	 */
	public boolean isJvmSupported(String appserverType, OSObject osObject, InstallMatrixUtil imu) {
		String versions = imu.getJvmProperty(appserverType, osObject, JVM_VERSION);
		// Prefix match: an entry "1.8" accepts java.version "1.8.0_292".
		if (versions == null || !OSObject.listContains(imu.parse(versions), getJavaVersion(), true)) {
			if (IInstallG.DEBUG)
				System.out.println("JVM version " + getJavaVersion() + " is not in the matrix list: " + versions);
			return false;
		}
		String vendors = imu.getJvmProperty(appserverType, osObject, JVM_VENDOR);
		if (vendors != null && !OSObject.listContains(imu.parse(vendors), getJavaVendor(), true)) {
			if (IInstallG.DEBUG)
				System.out.println("JVM vendor " + getJavaVendor() + " is not in the matrix list: " + vendors);
			return false;
		}
		return true;
	}
}
