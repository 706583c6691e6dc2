package com.pelmevel.interop.japi;

/**
 * Thrown when {@link YIFClientFactory} cannot create a client or move a blob.
 */
public class YIFClientCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; the cause of the failure is not kept.
	 */
	public YIFClientCreationException(String message) {
		super(message);
	}
}
