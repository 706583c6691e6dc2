package com.obbenor.woodstock.util;

import java.util.Arrays;
import java.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks).
 */
public class Base64Coder {

	/**
	 * Encodes the first len bytes of in into out.
	 *
	 * @param in  raw bytes
	 * @param out buffer for the encoded characters, at least 4 * ceil(len / 3) long
	 * @param len number of bytes of in to encode
	 * @return int number of encoded bytes written to out
	 */
	public static int base64EncodeLine(byte[] in, byte[] out, int len) {
		// Copying the first len bytes makes the encoder see only them; e.g. len 4 writes 8
		// characters ending in "==". Throws IllegalArgumentException when out is too short.
		return Base64.getEncoder().encode(Arrays.copyOf(in, len), out);
	}

	/**
	 * Decodes the first len bytes of in into out.
	 *
	 * @param in  Base64 encoded characters
	 * @param out buffer for the decoded bytes
	 * @param len number of bytes of in to decode
	 * @return int number of decoded bytes written to out
	 */
	public static int base64DecodeLine(byte[] in, byte[] out, int len) {
		// Throws IllegalArgumentException on invalid input or when out is too short for the
		// decoded bytes.
		return Base64.getDecoder().decode(Arrays.copyOf(in, len), out);
	}

	/**
	 * Encodes the given bytes.
	 *
	 * @param data raw bytes
	 * @return byte[] the Base64 encoded characters
	 */
	public byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
