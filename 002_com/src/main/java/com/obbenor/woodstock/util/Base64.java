package com.obbenor.woodstock.util;

/**
 * Static Base64 of whole byte arrays (credentials, session tokens, document bodies), the same
 * coding as Base64Coder's.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return new Base64Coder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		// The basic decoder rejects line breaks and other bytes outside the alphabet with
		// IllegalArgumentException.
		return java.util.Base64.getDecoder().decode(data);
	}
}
