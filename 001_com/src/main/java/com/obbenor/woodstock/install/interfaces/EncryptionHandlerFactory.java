package com.obbenor.woodstock.install.interfaces;

import java.lang.reflect.Method;

/**
 * Supplies the handler for values in the "ENCRYPTED:" form (the form the installer writes for
 * passwords). Decryption itself is done by the installer's callable
 * (com.obbenor.woodstock.install.utils.BaseCallableImpl), loaded by name as the JDBC layer does;
 * when that class is not on the classpath, an encrypted value cannot be decrypted and decrypt
 * throws.
 */
public class EncryptionHandlerFactory {

	static final String PREFIX = "ENCRYPTED:";
	static final String DECRYPTER_CLASS = "com.obbenor.woodstock.install.utils.BaseCallableImpl";

	private static IEncryptionHandler handler = null;

	private EncryptionHandlerFactory() {
	}

	public static synchronized IEncryptionHandler getEncryptionHandler() {
		if (handler == null) {
			handler = new PrefixEncryptionHandler();
		}
		return handler;
	}

	private static class PrefixEncryptionHandler implements IEncryptionHandler {

		public boolean shouldDecrypt(String value) {
			return value != null && value.startsWith(PREFIX);
		}

		public String decrypt(String value) throws Exception {
			Object decrypter = Class.forName(DECRYPTER_CLASS).getDeclaredConstructor().newInstance();
			Method m = decrypter.getClass().getMethod("decrypt", String.class);
			return (String) m.invoke(decrypter, value.substring(PREFIX.length()));
		}
	}
}
