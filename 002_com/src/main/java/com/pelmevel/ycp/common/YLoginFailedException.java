package com.pelmevel.ycp.common;

/**
 * Thrown when a request or screen has no logged-in user, or a user other than the one the session
 * logged in.
 */
public class YLoginFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public YLoginFailedException() {
		super("Login failed");
	}
}
