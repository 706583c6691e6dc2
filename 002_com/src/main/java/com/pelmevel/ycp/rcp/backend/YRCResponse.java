package com.pelmevel.ycp.rcp.backend;

/**
 * The answer of an {@link IYRCApiExtn}: a status (2 denies the API call) and a message that is
 * reported with a denial.
 */
public class YRCResponse {

	/**
	 * Only 2 denies; any other value lets the call go on. The message is reported only with a
	 * denial.
	 */
	private final int status;

	private final String message;

	public YRCResponse(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
