package com.obbenor.woodstock.install.utils;

/**
 * Registers the security providers the install needs in a JDK's java.security file, and knows
 * where a JDK keeps its security, endorsed and extension directories. The installer loads the
 * implementation (UpdateJavaSecurity) by name and goes on without it when it is missing.
 */
public interface IUpdateJavaSecurity {

	/** true: edit the JDK's own java.security; false (the default): write the edited copy into the install. */
	void setUpdateJdk(boolean updateJdk);

	/** Adds the providers the install lists; false when java.security could not be updated. */
	boolean updateJavaSecurity(String installDir, String jdkHome);

	/** Adds the providers the install lists for a general availability install on the given OS. */
	boolean updateJavaSecurityWithGAProviders(String installDir, String jdkHome, OSObject osObject);

	/** The directory of the JDK's java.security. */
	String getSecurityDir(String jdkHome);

	/** The JDK's endorsed directory. */
	String getEndorsedDir(String jdkHome);

	/** The extension directory below a JDK's (or JRE's) home, e.g. lib/ext. */
	String getJdkLibExtName();

	/** True when the JDK keeps its runtime files below a jre directory. */
	boolean needsJREInPathName(String jdkHome);
}
