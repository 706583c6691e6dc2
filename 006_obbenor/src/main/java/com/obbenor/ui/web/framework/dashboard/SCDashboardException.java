package com.obbenor.ui.web.framework.dashboard;

/**
 * A dashboard or dashlet request that cannot be served: an unknown or missing id, a duplicate
 * registration.
 */
public class SCDashboardException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it; it carries only a message.
	 */
	public SCDashboardException(String message) {
		super(message);
	}
}
