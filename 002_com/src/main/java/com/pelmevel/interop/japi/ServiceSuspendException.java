package com.pelmevel.interop.japi;

/**
 * Thrown when a service cannot go on for now (its mail server or printer is not reachable, a
 * remote call is pending); a restartable flow suspends its service on it instead of failing.
 */
public class ServiceSuspendException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceSuspendException(String message) {
		super(message);
	}
}
