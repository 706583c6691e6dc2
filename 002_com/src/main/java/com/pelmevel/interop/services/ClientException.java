/*
 * Passes each of its five constructor forms (none, error code, error code with more information,
 * wrapped exception, wrapped exception with error code) straight to the matching InteropException
 * constructor, adding no state.
 */
package com.pelmevel.interop.services;

import com.pelmevel.interop.InteropException;

/**
 * Raised when a client call through the integration framework fails.
 */
public class ClientException extends InteropException {

	public ClientException() {
		super();
	}

	public ClientException(String errorCode) {
		super(errorCode);
	}

	public ClientException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public ClientException(Exception ex) {
		super(ex);
	}

	public ClientException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
