package com.pelmevel.interop.services;

/**
 * Raised when the callback of a service (the flow that handles its messages) cannot be created.
 */
public class CallbackCreationException extends ServiceException {

	public CallbackCreationException() {
		super();
	}

	public CallbackCreationException(String errorCode) {
		super(errorCode);
	}

	public CallbackCreationException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public CallbackCreationException(Exception ex) {
		super(ex);
	}

	/**
	 * Wraps the cause under the given error code, the same forms as the other service exceptions.
	 */
	public CallbackCreationException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
