/*
 * Hashes passwords, with or without a Base64-encoded salt, checks a password against a stored
 * hash, and makes random salts. A blank salt routes checks and hashing to the unsalted SHA form;
 * otherwise the salt is decoded, appended to the password bytes and hashed with SHA-256. Random
 * generators come from a configured algorithm or a fixed fallback list.
 */
package com.obbenor.woodstock.util;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PasswordUtil {

	private static final String PASSWORD_ENCODING = "UTF-8";
	private static final String HASH_ALG = "SHA-256";
	private static final String OLD_HASH_ALG = "SHA";

	private static final String m_sha1prng = "SHA1PRNG";
	private static final String m_sha2drbg = "SHA2DRBG";

	public static boolean passwordsMatch(String password,
			String encryptedPassword, String salt) {
		if (YFCCommon.isVoid(salt))
			return YFCCommon.equals(encryptedPassword, hashPassword(password));
		else
			return YFCCommon.equals(encryptedPassword,
					hashPassword(password, salt));
	}

	
	
	public static String hashPassword(String ssPassword) {
		String out = null;
		try {
			ISCIMessageDigest digest = SCIMessageDigestFactory.getInstance(OLD_HASH_ALG);

			if (digest != null) {
				// Encodes the password with the platform default charset, unlike the salted form
				// which uses UTF-8; standard Base64 of the 20 digest bytes is exactly 28
				// characters, the size of the buffer. A null digest from the factory yields null.
				byte[] bOutput = digest.digest(ssPassword.getBytes());
				byte[] b64Output = new byte[28];
				Base64Coder.base64EncodeLine(bOutput, b64Output, 20);
				out = new String(b64Output);
			}
			return out;
		} catch (NoSuchAlgorithmException e) {
			throw new YFCException(e);
		}
	}

	public static String hashPassword(String ssPassword, String salt) {
		if (YFCCommon.isVoid(salt))
			return hashPassword(ssPassword);
		else {
			byte bEncodedSalt[] = salt.getBytes();
			// Decoded Base64 is always shorter than its text, so a buffer of the encoded length is
			// enough; only the decoded size is copied out.
			byte buff[] = new byte[bEncodedSalt.length];
			int size = Base64Coder.base64DecodeLine(bEncodedSalt, buff,
					bEncodedSalt.length);
			byte bDecodedSalt[] = new byte[size];
			System.arraycopy(buff, 0, bDecodedSalt, 0, size);
			return hashPassword(ssPassword, bDecodedSalt);
		}
	}

	public static String hashPassword(String ssPassword, byte[] bSalt) {
		String out = null;
		try {
			byte bOutput[] = null;
			byte bPassword[] = ssPassword.getBytes(PASSWORD_ENCODING);
			int length = bSalt.length + bPassword.length;
			byte saltedPassword[] = new byte[length];
			System.arraycopy(bPassword, 0, saltedPassword, 0, bPassword.length);
			System.arraycopy(bSalt, 0, saltedPassword, bPassword.length,
					bSalt.length);
			ISCIMessageDigest digest = SCIMessageDigestFactory
					.getInstance(HASH_ALG);
			bOutput = digest.digest(saltedPassword);
			// Standard Base64 of the 32-byte SHA-256 digest is 44 characters, so a result filling
			// all 50 is treated as overflow.
			byte b64Output[] = new byte[50];
			int len = Base64Coder.base64EncodeLine(bOutput, b64Output,
					bOutput.length);
			if (len == 50)
				throw new IllegalStateException("Base64 Overflow [" + len + "]");
			out = new String(b64Output, 0, len, "US-ASCII");
			return out;
		} catch (NoSuchAlgorithmException e) {
			throw new YFCException(e);
		} catch (UnsupportedEncodingException e) {
			throw new YFCException(e);
		}

	}

	public static String getEncodedSalt(byte[] salt) {
		// Room for the Base64 text plus slack: 16 salt bytes give a 25-byte buffer for 24
		// characters.
		byte buff[] = new byte[((salt.length * 4) / 3) + 4];
		int len = Base64Coder.base64EncodeLine(salt, buff, salt.length);
		return new String(buff, 0, len);
	}

	public static byte[] getSalt() {
		SecureRandom random = getRandom();
		byte salt[] = new byte[16];
		random.nextBytes(salt);
		return salt;
	}

	public static SecureRandom getRandom() {
		SecureRandom random = null;
		byte salt[] = new byte[16];

		// A configured algorithm is used as is and any failure is rethrown; without one, SHA2DRBG,
		// then SHA1PRNG, then the default generator is tried.
		String s_RandomAlgorithm = YFCConfigurator.getInstance().getProperty(
				"yfs.security.random.algorithm");

		if (s_RandomAlgorithm != null) {
			try {
				random = SecureRandom.getInstance(s_RandomAlgorithm);
			} catch (Exception e) {
				throw new YFCException(e);
			}
		} else {
			try {
				random = SecureRandom.getInstance(m_sha2drbg);
			} catch (NoSuchAlgorithmException nsae2) {

				try {
					random = SecureRandom.getInstance(m_sha1prng);
				} catch (NoSuchAlgorithmException nsae3) {
					try {
						random = new SecureRandom();
					} catch (Exception e) {
						throw new YFCException(e);
					}
				}
			}
		}

		if (random == null) {
			try {
				random = new SecureRandom();
			} catch (Exception e) {
				throw new YFCException(e);
			}
		}
		// draw once so the generator is seeded before it is handed out
		random.nextBytes(salt);
		return random;
	}

}
