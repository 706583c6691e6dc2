package com.obbenor.woodstock.util;

/**
 * A message digest (hash) for one algorithm, as handed out by SCIMessageDigestFactory.
 */
public interface ISCIMessageDigest {

	/**
	 * Hashes the given bytes and returns the digest.
	 *
	 * @param input bytes to hash
	 * @return byte[] digest of the input
	 */
	public byte[] digest(byte[] input);
}
