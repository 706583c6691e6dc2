package com.pelmevel.ycp.rcp.backend;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One call of the rich client to its servlet: the request and response, the command being run,
 * the user it runs for and whether the client asked for a compressed answer.
 */
public class YRCContext {

	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final boolean compressionEnabled;
	/**
	 * Set by the servlet only after the session check (login id) and after the commands file check
	 * (command). Both are null until then. In a multi-API call the command is replaced for each
	 * API.
	 */
	private YRCCommand command;
	private String loginId;

	YRCContext(HttpServletRequest request, HttpServletResponse response, boolean compressionEnabled) {
		this.request = request;
		this.response = response;
		this.compressionEnabled = compressionEnabled;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public boolean isCompressionEnabled() {
		return compressionEnabled;
	}

	public YRCCommand getCommand() {
		return command;
	}

	void setCommand(YRCCommand command) {
		this.command = command;
	}

	public String getLoginId() {
		return loginId;
	}

	void setLoginId(String loginId) {
		this.loginId = loginId;
	}
}
