package com.pelmevel.interop.services;

import com.pelmevel.interop.InteropException;

/**
 * Raised when a service or its context cannot be created, started, suspended or resumed.
 */
public class ServiceException extends InteropException {

	/**
	 * Base of the service exceptions here; each constructor forwards to InteropException
	 * unchanged.
	 */
	public ServiceException() {
		super();
	}

	public ServiceException(String errorCode) {
		super(errorCode);
	}

	public ServiceException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public ServiceException(Exception ex) {
		super(ex);
	}

	public ServiceException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
