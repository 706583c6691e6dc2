package com.obbenor.woodstock.install.utils;

/**
 * Builds the JVMObject of the running JVM.
 */
public class JVMObjectFactory {

	/**
	 * Returns a new instance on each call. The object holds no state and reads its values from
	 * system properties.
	 */
	public static JVMObject getJVMObject() {
		return new JVMObject();
	}
}
