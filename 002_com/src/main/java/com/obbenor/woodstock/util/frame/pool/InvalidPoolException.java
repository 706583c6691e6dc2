package com.obbenor.woodstock.util.frame.pool;

/**
 * Thrown when an operation names a pool that the PoolManager does not hold.
 */
public class InvalidPoolException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause chained.
	 */
	public InvalidPoolException(String message) {
		super(message);
	}
}
