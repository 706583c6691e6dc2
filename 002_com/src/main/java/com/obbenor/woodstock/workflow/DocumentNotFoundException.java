package com.obbenor.woodstock.workflow;

/**
 * No document is stored under the requested document id (or loading it failed).
 */
public class DocumentNotFoundException extends Exception {

	public DocumentNotFoundException(String message) {
		// Carries only a message, with no cause chained.
		super(message);
	}
}
