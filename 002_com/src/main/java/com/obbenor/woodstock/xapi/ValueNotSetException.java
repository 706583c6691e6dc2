package com.obbenor.woodstock.xapi;

/**
 * A value that an XAPI's input must carry was not set.
 */
public class ValueNotSetException extends Exception {

	public ValueNotSetException(String message) {
		// Carries only a message, with no cause chained.
		super(message);
	}
}
