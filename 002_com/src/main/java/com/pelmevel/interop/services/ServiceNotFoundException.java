package com.pelmevel.interop.services;

/**
 * Raised when no service context factory is found for a service name.
 */
public class ServiceNotFoundException extends ServiceException {

	/**
	 * Raised for a service name that has no registered factory; constructors forward to
	 * ServiceException unchanged.
	 */
	public ServiceNotFoundException() {
		super();
	}

	public ServiceNotFoundException(String errorCode) {
		super(errorCode);
	}

	public ServiceNotFoundException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public ServiceNotFoundException(Exception ex) {
		super(ex);
	}

	public ServiceNotFoundException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
