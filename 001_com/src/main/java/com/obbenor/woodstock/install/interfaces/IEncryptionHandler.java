package com.obbenor.woodstock.install.interfaces;

/**
 * Decrypts property values that were stored encrypted. Manager passes every value of the property
 * files it reads through shouldDecrypt and replaces those it accepts by decrypt's result.
 */
public interface IEncryptionHandler {

	/**
	 * True when the value is in encrypted form and has to be decrypted.
	 */
	public boolean shouldDecrypt(String value);

	/**
	 * The plain text of an encrypted value.
	 */
	public String decrypt(String value) throws Exception;
}
