package com.pelmevel.interop.services.api;

/**
 * The implementation of one API: its class (and the class's name) and method, and whether it is a
 * backward-compatible entry of an older version.
 */
public class ApiInfo {

	private final Class classObj;
	private final String methodName;
	/**
	 * The name the class was loaded by, kept for listing.
	 */
	private final String className;
	/**
	 * True only for an older version's entries; DefaultApiRepository always passes false.
	 */
	private final boolean bc;

	public ApiInfo(Class classObj, String methodName, String className, boolean bc) {
		this.classObj = classObj;
		this.methodName = methodName;
		this.className = className;
		this.bc = bc;
	}

	public Class getClassObj() {
		return classObj;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getClassName() {
		return className;
	}

	public boolean isBC() {
		return bc;
	}
}
