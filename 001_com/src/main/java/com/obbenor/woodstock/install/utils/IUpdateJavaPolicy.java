package com.obbenor.woodstock.install.utils;

/**
 * Installs a JCE policy distribution (a zip holding the policy jars) into a JDK. The installer
 * loads the implementation (UpdateJavaPolicy) by name.
 */
public interface IUpdateJavaPolicy {

	/**
	 * Copies the policy jars of the distribution into the JDK's security directory; false (with
	 * the reason printed) when it could not.
	 */
	boolean updateJavaPolicy(String jdkHome, OSObject osObject, String policyDist);
}
