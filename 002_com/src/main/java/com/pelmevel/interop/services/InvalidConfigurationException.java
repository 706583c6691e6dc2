package com.pelmevel.interop.services;

/**
 * Raised when the configuration of a flow, sub flow or transport is not valid.
 */
public class InvalidConfigurationException extends ServiceException {

	/**
	 * Each constructor only forwards its arguments to ServiceException, so error code and extra
	 * information mean the same there.
	 */
	public InvalidConfigurationException() {
		super();
	}

	public InvalidConfigurationException(String errorCode) {
		super(errorCode);
	}

	public InvalidConfigurationException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public InvalidConfigurationException(Exception ex) {
		super(ex);
	}

	public InvalidConfigurationException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
