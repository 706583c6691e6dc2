/*
 * Checks once, when the class loads, whether the JasperReports library is on the class path, and
 * answers that from its single instance.
 */
package com.pelmevel.yfc.junit;

/** Which optional libraries the tests can use, found on the class path once. */
public class Test3rdPartyUtil {

	private static final Test3rdPartyUtil instance = new Test3rdPartyUtil();

	private final boolean jasperReportsEnabled;

	private Test3rdPartyUtil() {
		jasperReportsEnabled = isOnClassPath("net.sf.jasperreports.engine.JasperReport");
	}

	public static Test3rdPartyUtil getInstance() {
		return instance;
	}

	public boolean isJasperReportsEnabled() {
		return jasperReportsEnabled;
	}

	private static boolean isOnClassPath(String className) {
		try {
			// With false the class is only found, not initialized, so its static code does not
			// run.
			Class.forName(className, false, Test3rdPartyUtil.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
