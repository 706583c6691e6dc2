package com.pelmevel.interop.services;

/**
 * Raised when a service context access cannot be registered with a context.
 */
public class AccessRegistrationException extends ServiceException {

	public AccessRegistrationException() {
		super();
	}

	public AccessRegistrationException(String errorCode) {
		super(errorCode);
	}

	public AccessRegistrationException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	/**
	 * Wraps the cause; the other constructors take an error code and optional more info.
	 */
	public AccessRegistrationException(Exception ex) {
		super(ex);
	}

	public AccessRegistrationException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
