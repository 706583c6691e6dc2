package com.pelmevel.interop.japi;

import com.pelmevel.yfc.util.YFCException;

/**
 * Raised by a flow to ask that the service which received the message be suspended.
 */
public class ServiceSuspendException extends YFCException {

	/**
	 * Extends YFCException, which is unchecked, so a flow can throw it without declaring it.
	 */
	public ServiceSuspendException() {
		super();
	}

	public ServiceSuspendException(String errorCode) {
		super(errorCode);
	}

	public ServiceSuspendException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public ServiceSuspendException(Exception ex) {
		super(ex);
	}

	public ServiceSuspendException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
