package com.obbenor.security.dv.web;

/**
 * A request input failed validation. Thrown (unchecked) out of the web tier or kept on the
 * request; the user message is a message key formatted with the user message formatters, the
 * input name names the field at fault.
 */
public class SCUIRequestValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String userMessage;
	private final String logMessage;
	private final String context;
	/**
	 * The only mutable field besides the formatters; null until set after construction.
	 */
	private String inputName;
	private String[] userMessageForammters = new String[0];

	public SCUIRequestValidationException(String userMessage, String logMessage, Throwable cause, String context) {
		// Unchecked, so it passes through servlet methods that declare no validation exception.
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

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	public String[] getUserMessageForammters() {
		return userMessageForammters;
	}

	public void setUserMessageForammters(String[] userMessageForammters) {
		// Null becomes an empty array; the given array is stored, not copied.
		this.userMessageForammters = userMessageForammters == null ? new String[0] : userMessageForammters;
	}
}
