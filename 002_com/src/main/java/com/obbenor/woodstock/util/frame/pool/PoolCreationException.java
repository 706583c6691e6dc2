package com.obbenor.woodstock.util.frame.pool;

/**
 * Thrown when a pool cannot be created or filled with its initial items.
 */
public class PoolCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause chained.
	 */
	public PoolCreationException(String message) {
		super(message);
	}
}
