package com.pelmevel.ycp.greex;

/**
 * One message for a GreexLogger: its text and its severity, one of GreexLogConstants.
 */
public class GreexLogData {

	/**
	 * Both fields are set only by the constructor.
	 */
	private String message;
	private int severity;

	/**
	 * The severity is not checked against GreexLogConstants here.
	 */
	public GreexLogData(String message, int severity) {
		this.message = message;
		this.severity = severity;
	}

	public String getMessage() {
		return message;
	}

	public int getSeverity() {
		return severity;
	}
}
