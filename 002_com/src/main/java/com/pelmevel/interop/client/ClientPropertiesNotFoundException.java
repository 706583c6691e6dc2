package com.pelmevel.interop.client;

/**
 * Thrown when yifclient.properties, or the encrypter it names, cannot be loaded.
 */
public class ClientPropertiesNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClientPropertiesNotFoundException(String message) {
		super(message);
	}
}
