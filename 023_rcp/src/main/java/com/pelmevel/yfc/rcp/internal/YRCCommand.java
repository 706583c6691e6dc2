package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * <h3>Description:</h3> <p> Holds a command registered for a form: the API it
 * calls, its type, URLs, version and input/output namespaces. </p>
 */

public class YRCCommand {
	private String commandName = null;
	private String commandAPIName = null;
	private String commandType = null;
	private String commandOutputTemplate = null;
	private String commandURL = null;
	private String formId = null;
	private String pluginId = null;
	// To hold the output namespace for this command
	private YRCNamespace outputNamespace = null;
	// To hold the input namespace for this command
	private YRCNamespace inputNamespace = null;
	private String version=null;
	// This is the relative URL from which the command
	// is called
	private String commandRelativeURL = null;
	private static final String NAME = "Name";
	private static final String API_NAME = "APIName";
	private static final String API_TYPE = "APIType";
	private static final String URL = "URL";

	private static final String RELATIVE_URL = "relativeURL";
	private static final String OUTPUT_NAMESPACE = "outputNamespace";
	private static final String INPUT_NAMESPACE = "inputNamespace";
	private static final String PROTOTYE = "prototype";
	private static final String VERSION = "version";
	private boolean prototypeMode;
	/**
	 * Constructor for parsing the FormId, Command pair
	 */
	YRCCommand(String FormId, String pluginId, Element eleCommand, Hashtable namespacesMap) {
		//Set the pluginId
		this.setPluginId(pluginId);
		//Set the id of the form to which this Command object belongs
		this.setFormId(FormId);
		//Read the "Name" attribute
		this.setCommandName(eleCommand.getAttribute(NAME));
		//Read the "APIName" attribute
		this.setCommandAPIName(eleCommand.getAttribute(API_NAME));
		//Read the "APIType" attribute
		this.setCommandType(eleCommand.getAttribute(API_TYPE));
		//Read the "URL" attribute
		this.setCommandURL(eleCommand.getAttribute(URL));
		//Read the "relativeURL" attribute
		this.setCommandRelativeURL(eleCommand.getAttribute(RELATIVE_URL));
		//Prototype mode
		this.setPrototypeMode(YRCXmlUtils.getBooleanAttribute(eleCommand,PROTOTYE));
		//Read the "version" attribute
		this.setVersion(eleCommand.getAttribute(VERSION));
		//Read the output namespace and corresponding template
		YRCFormNamespaceInfo namespaceInfo = (YRCFormNamespaceInfo)namespacesMap.get(FormId);
		// Namespaces resolve only when the form has namespace info registered; otherwise both
		// namespaces and the output template stay null.
		if ( namespaceInfo != null ) {
			this.setOutputNamespace(namespaceInfo.getNamespace(eleCommand.getAttribute(OUTPUT_NAMESPACE)));
			if ( this.outputNamespace != null ) {
				// The output template is taken from the output namespace, so it is only set when
				// that namespace resolves.
				this.setCommandOutputTemplate(outputNamespace.getTemplateName());
			}
			//Read the assigned input namespace
			this.setInputNamespace(namespaceInfo.getNamespace(eleCommand.getAttribute(INPUT_NAMESPACE)));
		}
	}
	/**
	 * Creates a temp command object so that it can be used to generate quick inputs.
	 * @param ctrlId controlID for which the command is being created.
	 * @param formId formId of the current form the test controlID belongs to.
	 * @param commandAPIName the API name that the current test controlId should call.
	 */
	public YRCCommand(String ctrlId,String formId,String commandAPIName) {
		this.commandName =  ctrlId;
		this.formId = formId;
		this.commandAPIName = commandAPIName;
	}

	/**
	 * To get the command name
	 * @return Command name
	 */
	public String getCommandName() {
		return commandName;
	}
	/**
	 * To set the command name
	 * @param sCommandName Command name
	 */
	void setCommandName(String sCommandName) {
		this.commandName = sCommandName;
	}

	/**
	 * To get the corresponding output template for that Command
	 * @return Output template
	 */
	String getCommandOutputTemplate() {
		return commandOutputTemplate;
	}
	/**
	 * To set the output template for that Command
	 * @param sOutputTemplate Output template
	 */
	void setCommandOutputTemplate(String sOutputTemplate) {
		this.commandOutputTemplate = sOutputTemplate;
	}

	/**
	 * To get the Command api type
	 * @return Command type
	 */
	public String getCommandType() {
		return commandType;
	}
	/**
	 * To set the Command type
	 * @param sCommandType Command type
	 */
	void setCommandType(String sCommandType) {
		this.commandType = sCommandType;
	}

	/**
	 * To get the Command URL
	 * @return Command URL
	 */
	String getCommandURL() {
		return commandURL;
	}
	/**
	 * To set the Command URL
	 * @param sCommandURL Command URL
	 */
	void setCommandURL(String sCommandURL) {
		this.commandURL = sCommandURL;
	}
	
	
	/**
	 * To get the Command API name that needs to be executed.
	 * @return command API name
	 */
	public String getCommandAPIName() {
		return commandAPIName;
	}
	/**
	 * To set the Command API name that needs to be executed.
	 * @param commandName
	 */
	void setCommandAPIName(String commandName) {
		this.commandAPIName = commandName;
	}
	
	/**
	 * This method returns the formId of the screen
	 * to witch this command belongs
	 * @return String
	 */
	public String getFormId() {
		return this.formId;
	}
	/**
	 * This method is used to set the formId of the screen
	 * to which this command belongs
	 * @param formId
	 */
	void setFormId(String formId) {
		this.formId = formId;
	}
	/**
	 * This method is used to get the plugin Id to which this command belongs.
	 * @return
	 */
	public String getPluginId() {
		return this.pluginId;
	}
	
	/**
	 * This method is used to set the plugin Id of this command
	 * @param pluginId
	 */
	void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}
	/**
	 * This method is used to check whether the current screen
	 * is in prototype mode or not. The decision is based on the
	 * "prototype" attribute
	 * @return
	 */
	boolean isPrototypeMode() {
		return this.prototypeMode;
	}
	/**
	 * This method is used to set the prototype mode for
	 * the current screen
	 * 
	 * @param prototypeMode
	 */
	void setPrototypeMode(boolean prototypeMode) {
		this.prototypeMode = prototypeMode;
	}
	/**
	 * This method is used to get the output namespace for
	 * this command
	 * @return
	 */
	public YRCNamespace getOutputNamespace() {
		return this.outputNamespace;
	}
	/**
	 * This method is used to set the output namespace
	 * for this command
	 * @param namespace
	 */
	void setOutputNamespace(YRCNamespace namespace) {
		this.outputNamespace = namespace;
	}
	/**
	 * @return the current version of the API that is supported.
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the current version of the API that will be supported
	 */
	void setVersion(String version) {
		// An empty version is only traced in debug mode and is still stored; it never stops the
		// command from being built.
		if ( YRCPlatformUI.isDebugMode() && YRCPlatformUI.isVoid(version) ) {
			YRCPlatformUI.trace("ERROR: Version not found for the registered command. Command: "+ this.getCommandName()+"\tForm Id: "+this.getFormId());
		}
		this.version = version;
	}
	public YRCNamespace getInputNamespace() {
		return inputNamespace;
	}
	void setInputNamespace(YRCNamespace inputNamespace) {
		this.inputNamespace = inputNamespace;
	}
	public String getCommandRelativeURL() {
		return commandRelativeURL;
	}
	void setCommandRelativeURL(String commandRelativeURL) {
		this.commandRelativeURL = commandRelativeURL;
	}
}
