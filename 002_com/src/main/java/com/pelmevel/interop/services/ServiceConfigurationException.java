/*
 * Each constructor passes its arguments unchanged to the ServiceException constructor of the same
 * shape, which keeps the error code, the extra information and the wrapped exception.
 */
package com.pelmevel.interop.services;

/**
 * Raised when a service context cannot be configured from its descriptor.
 */
public class ServiceConfigurationException extends ServiceException {

	public ServiceConfigurationException() {
		super();
	}

	public ServiceConfigurationException(String errorCode) {
		super(errorCode);
	}

	public ServiceConfigurationException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public ServiceConfigurationException(Exception ex) {
		super(ex);
	}

	/**
	 * Takes both a wrapped exception and an error code.
	 */
	public ServiceConfigurationException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
