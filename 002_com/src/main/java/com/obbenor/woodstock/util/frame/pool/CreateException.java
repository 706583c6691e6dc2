package com.obbenor.woodstock.util.frame.pool;

/**
 * Thrown by an IFactory when it cannot create a new pool item.
 */
public class CreateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause chained.
	 */
	public CreateException(String message) {
		super(message);
	}
}
