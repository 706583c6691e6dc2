package com.obbenor.ui.web.framework;

/**
 * This is the exception class used for mashup related errors created by mashup developers or the framework.
 * Mashup developers can throw its instance if they need to. Like in case of an error caused in an unexpected 
 * manner or the data process in the mashup is invalid etc that in the normal flow needs to be reported.
 */

public class SCUIMashupException extends SCUIException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -2906892349100041525L;

	/**
	 * Instantiates a new sCUI mashup exception.
	 */
	public SCUIMashupException() {
		// Empty constructor
	}

	/**
	 * Instantiates a new sCUI mashup exception.
	 * 
	 * @param exceptionString
	 *            the exceptionString
	 */
	public SCUIMashupException(String exceptionString) {
		// Takes a message key or text; it becomes the em attribute in the XML response.
		super(exceptionString);
	}

	/**
	 * Instantiates a new sCUI mashup exception.
	 * 
	 * @param exceptionString
	 *            the exceptionString
	 * @param rootCauseException
	 *            the rootCauseException
	 */
	public SCUIMashupException(String exceptionString, Throwable rootCauseException) {
		// Also stores the cause under getRootCauseException, apart from the standard getCause
		// chain.
		super(exceptionString, rootCauseException);
	}
}
