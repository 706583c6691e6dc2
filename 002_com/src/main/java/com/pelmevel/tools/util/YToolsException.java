package com.pelmevel.tools.util;

/**
 * The error the property editor's loader raises on a line it cannot read as a property.
 */
public class YToolsException extends Exception {

	public YToolsException(String message) {
		// Keeps the message only; no cause is attached.
		super(message);
	}
}
