package com.pelmevel.ycp.util;

import com.pelmevel.yfc.util.YFCEncrypter;

/**
 * The default encrypter: values are stored as given (no encryption is configured).
 */
public class YCPPassThroughEncrypter implements YFCEncrypter {

	public String encrypt(String s) {
		// Returns the argument itself, null included, so decrypt(encrypt(s)) is s.
		return s;
	}

	public String decrypt(String s) {
		return s;
	}
}
