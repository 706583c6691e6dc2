package com.pelmevel.ycp.rcp.backend;

import com.pelmevel.yfc.dom.YFCElement;

import javax.servlet.http.HttpServletRequest;

/**
 * A command of the rich client as the server sees it: the command name, the API or service it
 * calls (server command), its type (API or SERVICE), the output template, and the plugin, form and
 * version it belongs to. The servlet reads the client's command from the request (headers, or the
 * attributes of an API element of a multi-API call); the commands file (commands.ycml, which the
 * client's YRCCmdUtils writes) gives the server's copy to check it against.
 */
public class YRCCommand {

	/**
	 * The same names serve as request headers and as API element attributes, so renaming one
	 * changes both.
	 */
	static final String HDR_ACTION_NAME = "com.pelmevel.rcp.yrc-actionname";
	static final String HDR_API_NAME = "com.pelmevel.rcp.yrc-apiname";
	static final String HDR_COMMAND_TYPE = "com.pelmevel.rcp.yrc-commandtype";
	static final String HDR_TEMPLATE_NAME = "com.pelmevel.rcp.yrc-outputtemplatename";
	static final String HDR_PLUGIN_ID = "com.pelmevel.rcp.plugin_id";
	static final String HDR_FORM_ID = "com.pelmevel.rcp.form_id";
	static final String HDR_VERSION = "com.pelmevel.rcp.yrc-version";

	private final String commandName;
	private final String serverCommand;
	private final String commandType;
	private final String commandTemplateName;
	private final String pluginId;
	private final String formId;
	private final String version;

	/**
	 * Any field may be null when the client or the commands file leaves it out.
	 */
	private YRCCommand(String commandName, String serverCommand, String commandType, String commandTemplateName,
			String pluginId, String formId, String version) {
		this.commandName = commandName;
		this.serverCommand = serverCommand;
		this.commandType = commandType;
		this.commandTemplateName = commandTemplateName;
		this.pluginId = pluginId;
		this.formId = formId;
		this.version = version;
	}

	/** A command element of the commands file (name, apiName, type, outputTemplate, pluginId, version). */
	YRCCommand(YFCElement commandElem, String formId) {
		// A command element carries no form; the caller passes the form it was read under.
		this(commandElem.getAttribute("name"), commandElem.getAttribute("apiName"), commandElem.getAttribute("type"),
				commandElem.getAttribute("outputTemplate"), commandElem.getAttribute("pluginId"), formId,
				commandElem.getAttribute("version"));
	}

	/** The command the client sent in the headers of a single call. */
	static YRCCommand fromRequest(HttpServletRequest req) {
		// A missing header gives null, so a request without command headers yields a command of
		// nulls.
		return new YRCCommand(req.getHeader(HDR_ACTION_NAME), req.getHeader(HDR_API_NAME),
				req.getHeader(HDR_COMMAND_TYPE), req.getHeader(HDR_TEMPLATE_NAME), req.getHeader(HDR_PLUGIN_ID),
				req.getHeader(HDR_FORM_ID), req.getHeader(HDR_VERSION));
	}

	/** The command of one API element of a multi-API call (the same names, as attributes). */
	static YRCCommand fromApiElement(YFCElement apiElem) {
		return new YRCCommand(apiElem.getAttribute(HDR_ACTION_NAME), apiElem.getAttribute(HDR_API_NAME),
				apiElem.getAttribute(HDR_COMMAND_TYPE), apiElem.getAttribute(HDR_TEMPLATE_NAME),
				apiElem.getAttribute(HDR_PLUGIN_ID), apiElem.getAttribute(HDR_FORM_ID),
				apiElem.getAttribute(HDR_VERSION));
	}

	public String getCommandName() {
		return commandName;
	}

	/** The API or service the command calls. */
	public String getServerCommand() {
		return serverCommand;
	}

	public String getCommandType() {
		return commandType;
	}

	public String getCommandTemplateName() {
		return commandTemplateName;
	}

	public String getPluginId() {
		return pluginId;
	}

	public String getFormId() {
		return formId;
	}

	public String getVersion() {
		return version;
	}

	/** A SERVICE command runs a service (flow); any other type calls an API. */
	public boolean isService() {
		// Case is ignored, so "service" counts too. A null or unknown type is treated as an API.
		return "SERVICE".equalsIgnoreCase(commandType);
	}

	@Override
	public String toString() {
		return "YRCCommand[name=" + commandName + ", serverCommand=" + serverCommand + ", type=" + commandType
				+ ", template=" + commandTemplateName + ", pluginId=" + pluginId + ", formId=" + formId + ", version="
				+ version + "]";
	}
}
