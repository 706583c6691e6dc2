package com.obbenor.woodstock.util.frame.file.base;

/**
 * The result of a virus scan: a status code ("success", "failure" or "skip") and a message.
 */
public class PLTVirusScanResponse {

	private final String statusCode;
	private final String statusMessage;

	/**
	 * Stores both values as given; nothing checks the code against the three statuses.
	 */
	public PLTVirusScanResponse(String statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
