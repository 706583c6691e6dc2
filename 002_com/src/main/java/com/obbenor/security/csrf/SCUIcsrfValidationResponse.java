package com.obbenor.security.csrf;

/**
 * The outcome of a CSRF check: valid, or refused with the exception that says why.
 */
public class SCUIcsrfValidationResponse {

	private final boolean valid;
	/**
	 * Package-visible, so code in this package can set the reason after construction.
	 */
	RuntimeException securityException;

	/**
	 * The no-argument form means the request passed.
	 */
	public SCUIcsrfValidationResponse() {
		this(true, null);
	}

	public SCUIcsrfValidationResponse(boolean valid, RuntimeException securityException) {
		this.valid = valid;
		this.securityException = securityException;
	}

	public boolean isValid() {
		return valid;
	}

	public RuntimeException getSecurityException() {
		return securityException;
	}
}
