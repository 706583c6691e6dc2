package com.obbenor.security.dv;

/**
 * Small helpers of the data-validation framework.
 */
public class SCDVUtils {

	/** True for null, empty or blank text. */
	public static boolean isVoid(String str) {
		return str == null || str.trim().length() == 0;
	}
}
