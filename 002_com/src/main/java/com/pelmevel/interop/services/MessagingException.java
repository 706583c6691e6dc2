package com.pelmevel.interop.services;

/**
 * Raised when a message cannot be received, translated or sent by a transport.
 */
public class MessagingException extends ServiceException {

	/**
	 * Every constructor passes its arguments unchanged to ServiceException; none adds an error
	 * code of its own.
	 */
	public MessagingException() {
		super();
	}

	public MessagingException(String errorCode) {
		super(errorCode);
	}

	public MessagingException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public MessagingException(Exception ex) {
		super(ex);
	}

	public MessagingException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
