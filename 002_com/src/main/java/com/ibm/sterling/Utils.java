package com.ibm.sterling;

/**
 * Flag and comparison helpers: the platform writes its flags as "Y"/"N" (also "true"/"false",
 * "yes"/"no"); a null or other value is neither true nor false.
 */
public class Utils {

	/**
	 * Blanks and case are ignored, so " yes " is true.
	 */
	public static boolean isTrue(String value) {
		return value != null && ("Y".equalsIgnoreCase(value.trim()) || "true".equalsIgnoreCase(value.trim())
				|| "yes".equalsIgnoreCase(value.trim()));
	}

	/**
	 * A value that is neither, such as "maybe", makes both isTrue and isFalse return false.
	 */
	public static boolean isFalse(String value) {
		return value != null && ("N".equalsIgnoreCase(value.trim()) || "false".equalsIgnoreCase(value.trim())
				|| "no".equalsIgnoreCase(value.trim()));
	}

	/** Null-safe: two nulls are equal. */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Null-safe; with caseSensitive false the strings are compared ignoring case. */
	public static boolean equals(String a, String b, boolean caseSensitive) {
		return a == null ? b == null : (caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b));
	}
}
