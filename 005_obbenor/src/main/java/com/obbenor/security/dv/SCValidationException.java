package com.obbenor.security.dv;

/**
 * A value failed a validation rule. The user message is a message key (localized by the caller
 * and formatted with the user message formatters); the log message holds the details, the
 * context names the input that was checked.
 */
public class SCValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String userMessage;
	private final String logMessage;
	private final String context;
	/**
	 * Starts as an empty array so the getter never returns null.
	 */
	private String[] userMessageForammters = new String[0];

	public SCValidationException(String userMessage, String logMessage, String context) {
		// The log message becomes the Throwable message, so stack traces carry the details rather
		// than the message key.
		super(logMessage);
		this.userMessage = userMessage;
		this.logMessage = logMessage;
		this.context = context;
	}

	public SCValidationException(String userMessage, String logMessage, Throwable cause, String context) {
		super(logMessage, cause);
		this.userMessage = userMessage;
		this.logMessage = logMessage;
		this.context = context;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public String getLogMessage() {
		return logMessage;
	}

	public String getContext() {
		return context;
	}

	public String[] getUserMessageForammters() {
		return userMessageForammters;
	}

	public void setUserMessageForammters(String[] userMessageForammters) {
		// Null becomes an empty array. The given array is stored as is, so later changes to it
		// show through.
		this.userMessageForammters = userMessageForammters == null ? new String[0] : userMessageForammters;
	}
}
