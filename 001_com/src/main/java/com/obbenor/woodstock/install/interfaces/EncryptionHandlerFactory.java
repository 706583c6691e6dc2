package com.obbenor.woodstock.install.interfaces;

/**
 * The handler of encrypted property values: a value written "ENCRYPTED:&lt;text&gt;" is decrypted
 * by the platform's callable (install.utils.BaseCallableImpl, loaded by name, see ICallable).
 * Without it, such a value cannot be decrypted and decrypt throws.
 */
public class EncryptionHandlerFactory {

	public static final String ENCRYPTED_PREFIX = "ENCRYPTED:";

	private static IEncryptionHandler handler;

	public static synchronized IEncryptionHandler getEncryptionHandler() {
		// Created once on first use; synchronized so concurrent callers share that one handler.
		if (handler == null) {
			handler = new IEncryptionHandler() {
				@Override
				public boolean shouldDecrypt(String value) {
					return value != null && value.startsWith(ENCRYPTED_PREFIX);
				}

				@Override
				public String decrypt(String value) throws Exception {
					// The callable is loaded by name on each decrypt, so the platform classes are
					// only needed when an encrypted value is met; without them Class.forName
					// throws.
					ICallable callable = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl")
						.getDeclaredConstructor().newInstance();
					// Only the text after the prefix is passed on: "ENCRYPTED:abc" hands over
					// "abc".
					return callable.decrypt(value.substring(ENCRYPTED_PREFIX.length()));
				}
			};
		}
		return handler;
	}
}
