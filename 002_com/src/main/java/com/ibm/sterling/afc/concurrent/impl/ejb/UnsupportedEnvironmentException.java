/*
 * Checked exception raised by AsyncEJBExecutorService when the asynchronous EJB backend can't be
 * set up, with an optional cause.
 */
package com.ibm.sterling.afc.concurrent.impl.ejb;

public class UnsupportedEnvironmentException extends Exception {
	
	private static final long serialVersionUID = -6839143451751408680L;

	public UnsupportedEnvironmentException(String message) {
		super(message);
	}

	public UnsupportedEnvironmentException(Exception cause) {
		super(cause);
	}

	public UnsupportedEnvironmentException(String message, Exception cause) {
		super(message, cause);
	}
}
