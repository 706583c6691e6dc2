package com.obbenor.woodstock.util;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EncodeUtil {
	private static final String PASSWORD_ENCODING = "UTF-8";
	private static final String HASH_ALG = "SHA-256";
	private static final String OLD_HASH_ALG = "SHA";

	/**
	 * Compare a string to a password. If the salt is blank, it does the old compare
	 * of the encrypted string to the string. Otherwise, it hashes the string with
	 * the salt and then compares to the encrypted string.
	 *
	 * @param string          String possibly containing the same password
	 * @param encryptedString hashed version of the password
	 * @param salt            salt used to hash the password
	 * @return boolean The two strings are not equal if either is null or blank.
	 */
	public static boolean stringsMatch(String string, String encryptedString, String salt) {
		// A blank salt selects the unsalted digest from hashField, so hashes stored without a salt
		// still compare.
		if (YFCCommon.isVoid(salt)) {
			return YFCCommon.equals(encryptedString, hashField(string));
		} else {
			return YFCCommon.equals(encryptedString, hashString(string, salt));
		}
	}

	/**
	 * Old hashing routine. It is still used for passwords when there was no salt
	 * value available.
	 *
	 * @param ssString to be hashed
	 * @return String hashed value
	 */
	public static String hashField(String ssString) {
		String out = null;

		try {
			ISCIMessageDigest digest = SCIMessageDigestFactory.getInstance(OLD_HASH_ALG);
			if (digest != null) {
				// Uses the platform default charset, while hashString uses UTF-8. Changing either
				// one changes the stored hashes for non-ASCII input.
				byte bOutput[] = digest.digest(ssString.getBytes());

				// 28 bytes holds the Base64 form of 20 digest bytes: 7 groups of up to 3 bytes, 4
				// characters each.
				byte bb641k[] = new byte[28];
				Base64Coder.base64EncodeLine(bOutput, bb641k, 20);
				out = new String(bb641k);
			}
			return out;
		} catch (NoSuchAlgorithmException nsae) {
			throw new YFCException(nsae);
		}
	}

	/**
	 * This method returns the hash of the string
	 *
	 * @param ssString string to be hashed
	 * @param salt     salt value to add to the string being hashed
	 * @return String hashed value in base 64 encoding
	 */
	public static String hashString(String ssString, String salt) {
		String hashedString = null;
		// A blank salt falls back to the unsalted hashField digest.
		if (YFCCommon.isVoid(salt)) {
			return hashField(ssString);
		} else {
			byte bEncodedSalt[] = salt.getBytes();
			// Decoded Base64 is always shorter than its text, so the encoded length is enough.
			// size is the real byte count and is used to trim.
			byte buff[] = new byte[bEncodedSalt.length];
			int size = Base64Coder.base64DecodeLine(bEncodedSalt, buff, bEncodedSalt.length);
			byte bDecodedSalt[] = new byte[size];
			System.arraycopy(buff, 0, bDecodedSalt, 0, size);
			hashedString = hashString(ssString, bDecodedSalt);
		}

		return hashedString;
	}

	/**
	 * This method returns the hash of the string
	 *
	 * @param ssString string to be hashed
	 * @param bSalt    salt value to add to the string being hashed
	 * @return String hashed value in base 64 encoding
	 */
	public static String hashString(String ssString, byte[] bSalt) {
		String out = null;

		try {
			byte bOutput[] = null;
			// Password bytes come first and the salt follows. Changing the order or the encoding
			// changes every hash.
			byte bPassword[] = ssString.getBytes(PASSWORD_ENCODING);
			// append the salt to the password

			int length = bSalt.length + bPassword.length;
			byte saltedPassword[] = new byte[length];
			System.arraycopy(bPassword, 0, saltedPassword, 0, bPassword.length);
			System.arraycopy(bSalt, 0, saltedPassword, bPassword.length, bSalt.length);

			// compute the hash from the valueto be hashed
			ISCIMessageDigest digest = SCIMessageDigestFactory.getInstance(HASH_ALG);
			bOutput  = digest.digest(saltedPassword);

			// A 32-byte SHA-256 digest encodes to 44 characters, so 50 leaves room. Reaching 50 is
			// treated as overflow.
			byte bb641k[] = new byte[50];
			int len = Base64Coder.base64EncodeLine(bOutput, bb641k, bOutput.length);
			if (len == 50) // oops may be overrun
				throw new IllegalStateException("Base64 Overflow [" + len + "]");

			out = new String(bb641k, 0, len, "US-ASCII");
			return out;
		} catch (NoSuchAlgorithmException nsae) {
			throw new YFCException(nsae);
		} catch (UnsupportedEncodingException uee) {
			throw new YFCException(uee);
		}
	}

	/**
	 * This method encodes the salt bytes
	 *
	 * @param salt raw bytes of salt
	 * @return Base 64 encoded string
	 */
	public static String getEncodedSalt(byte[] salt) {
		// Example: a 16-byte salt gets 16*4/3+4 = 25 bytes of room and encodes to 24 characters.
		byte buff[] = new byte[(salt.length * 4 / 3) + 4];
		int len = Base64Coder.base64EncodeLine(salt, buff, salt.length);
		return new String(buff, 0, len);
	}

	/**
	 * Get a random salt value to hash a password
	 *
	 * @return byte[] raw bytes of salt
	 */
	public static byte[] getSalt() {
		SecureRandom random = PasswordUtil.getRandom();
		// Each salt is 16 random bytes.
		byte salt[] = new byte[16];
		random.nextBytes(salt);
		return salt;
	}
}
