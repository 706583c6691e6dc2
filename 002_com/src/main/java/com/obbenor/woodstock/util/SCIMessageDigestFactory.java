package com.obbenor.woodstock.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hands out ISCIMessageDigest instances backed by java.security.MessageDigest.
 */
public class SCIMessageDigestFactory {

	/**
	 * Get a digest for the named algorithm ("SHA", "SHA-256", ...).
	 *
	 * @param alg name of the digest algorithm
	 * @return ISCIMessageDigest a new digest for that algorithm
	 * @throws NoSuchAlgorithmException if no provider supports the algorithm
	 */
	public static ISCIMessageDigest getInstance(String alg) throws NoSuchAlgorithmException {
		// Each call makes a new MessageDigest. It keeps state while hashing, so one instance
		// belongs to one thread at a time.
		return new JdkMessageDigest(MessageDigest.getInstance(alg));
	}

	private static class JdkMessageDigest implements ISCIMessageDigest {
		private final MessageDigest md;

		JdkMessageDigest(MessageDigest md) {
			this.md = md;
		}

		public byte[] digest(byte[] input) {
			// MessageDigest.digest(input) also resets the digest, so the same instance can hash
			// the next input from scratch.
			return md.digest(input);
		}
	}
}
