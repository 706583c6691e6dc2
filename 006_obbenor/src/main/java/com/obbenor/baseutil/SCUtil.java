package com.obbenor.baseutil;

/**
 * Base utilities shared by the framework layers.
 */
public class SCUtil {

	/** True for null, empty or blank text. */
	public static boolean isVoid(String str) {
		// Text made only of spaces, tabs, newlines or other control characters counts as void,
		// because trim removes all of them.
		return str == null || str.trim().length() == 0;
	}

	/** True for null, or for blank text when the object is a String. */
	public static boolean isVoid(Object obj) {
		return obj == null || (obj instanceof String && isVoid((String) obj));
	}
}
