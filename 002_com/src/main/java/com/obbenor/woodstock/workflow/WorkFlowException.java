package com.obbenor.woodstock.workflow;

/**
 * Thrown when a workflow step cannot go on, for example when a thread asks for a new
 * transaction while it already holds one.
 */
public class WorkFlowException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkFlowException(String message) {
		// Carries only a message, with no cause chained.
		super(message);
	}
}
