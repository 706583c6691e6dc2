package com.obbenor.woodstock.install.interfaces;

/**
 * Decrypts the property values that are stored encrypted.
 */
public interface IEncryptionHandler {

	/** True when the value is stored encrypted. */
	boolean shouldDecrypt(String value);

	/** The value in clear text. */
	String decrypt(String value) throws Exception;
}
