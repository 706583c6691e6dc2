package com.pelmevel.interop;

import com.pelmevel.yfc.util.YFCException;

/**
 * Base of the errors raised by the integration framework; carries an error code and more information.
 */
public class InteropException extends YFCException {

	public InteropException() {
		super();
	}

	public InteropException(String errorCode) {
		super(errorCode);
	}

	/**
	 * moreInfo adds detail text to the error code.
	 */
	public InteropException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public InteropException(Exception ex) {
		super(ex);
	}

	/**
	 * Wraps ex and also gives this error a code of its own.
	 */
	public InteropException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}

	/** The exception this one wraps, if any. */
	public Exception getContainedException() {
		return super.getContainedException();
	}
}
