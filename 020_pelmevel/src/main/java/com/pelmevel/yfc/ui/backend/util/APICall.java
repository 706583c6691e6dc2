/*
 * Wraps one API definition element (Name, Input, Template and flag attributes) as an object, so
 * callers can read an API call's parts without walking XML. Both constructors end in
 * initializeAPICall, which fills every field from the element. getMergedInput combines a runtime
 * input with the request-resolved configured input. It then optionally checks the result against a
 * whitelist template keyed by this call's ID.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import javax.servlet.http.HttpServletRequest;

/*
 * *****************************************************************************
 *  This class is a convenience class used to provide an Object representation of an API Element.
 * *****************************************************************************
 */

public class APICall implements IDAble {
	private String outputNode;
	private String name;
	/**
	 * The Input element's first child wrapped in DynamicXML, resolved anew against each request by
	 * getInput; null when there is no Input child.
	 */
	private DynamicXML input;
	private YFCElement template;
	private String inputNode;
	private boolean ignoreException = false;
	/**
	 * The definition the fields were read from; setApiElement replaces it without re-reading any
	 * field.
	 */
	private YFCElement apiElement;
	private boolean loopAPI = false;
	private boolean rollbackOnly = false;
	private String paginationStrategy;
	/**
	 * Never null once a non-null element has been parsed, since a missing ID attribute becomes an
	 * empty string; it forms part of the whitelist configuration key.
	 */
	private String ID;

	public APICall(YFCElement apiElement) {
		initializeAPICall(apiElement);
	}

	/**
	 * A null element leaves every field at its default: null references, and false for the three
	 * flags.
	 */
	private void initializeAPICall(YFCElement apiElement) {
		if (apiElement != null) {
			name = apiElement.getAttribute("Name");
			// Only the first child element of Input or Template is kept; any further siblings are
			// ignored.
			YFCElement t = apiElement.getChildElement("Input");
			if (t != null)
				// There should be only one immediate child (by definition of the Input Element)
				input = new DynamicXML(t.getFirstChildElement());

			t = apiElement.getChildElement("Template");
			if (t != null)
				 template = t.getFirstChildElement();

			outputNode = apiElement.getAttribute("OutputNode");
			inputNode = apiElement.getAttribute("InputNode");
			ignoreException = apiElement.getBooleanAttribute("IgnoreException");
			paginationStrategy = apiElement.getAttribute("PaginationStrategy");
			// If no flag, set to false
			boolean loopAPIFlag = apiElement.getBooleanAttribute("LoopAPI");
			if (loopAPIFlag) {
				loopAPI = true;
			} else {
				loopAPI = false;
			}
			rollbackOnly = apiElement.getBooleanAttribute("RollbackOnlyMode");
			this.apiElement = apiElement;
			ID = apiElement.getAttribute("ID");
			if (ID == null)
				ID = "";

		}
	}
	/**
	 * Same as the full constructor with isFlow false, so apiName is written as the Name attribute.
	 */
	public APICall(String apiName, YFCElement apiInput, YFCElement apiTemplate, String apiInputNode, String apiOutputNode, boolean ignoreExcep, boolean lp) {
		this(apiName,apiInput,apiTemplate,apiInputNode,apiOutputNode, ignoreExcep, lp,false);
	}
	/**
	 * Builds a fresh API element from the arguments and parses it back through initializeAPICall,
	 * so both construction paths share one reading of the fields. RollbackOnlyMode,
	 * PaginationStrategy and ID are never written here, so those fields get whatever the parse
	 * yields for absent attributes.
	 */
	public APICall(String apiName, YFCElement apiInput, YFCElement apiTemplate, String apiInputNode, String apiOutputNode, boolean ignoreExcep, boolean lp, boolean isFlow) {
		//Lets first create a new API and then add the arguments to the appropriate child elements
		YFCDocument newAPIDefn = YFCDocument.createDocument("API");
		YFCElement newAPIElement = newAPIDefn.getDocumentElement();
		if (!isFlow){
			newAPIElement.setAttribute("Name", apiName);
		} else {
			// initializeAPICall reads only Name, so a flow name stays on apiElement and is not
			// copied into name.
			newAPIElement.setAttribute("FlowName", apiName);
		}
		if ( null != apiInput){
			YFCElement apiInputChildElem = newAPIElement.createChild("Input");
			// importNode puts the given input under Input, where initializeAPICall finds it as the
			// first child.
			apiInputChildElem.importNode(apiInput);
		}
		if ( null!=apiTemplate ) {
			YFCElement apiTemplateChildElem = newAPIElement.createChild("Template");
			apiTemplateChildElem.importNode(apiTemplate);
		}
		if ( !YFCCommon.isVoid(apiInputNode) ) newAPIElement.setAttribute("InputNode", apiInputNode);
		if ( !YFCCommon.isVoid(apiOutputNode) ) newAPIElement.setAttribute("OutputNode", apiOutputNode);
		// Both flags are always written, so the re-parse sees an explicit value rather than an
		// absent attribute.
		newAPIElement.setAttribute("IgnoreException", ignoreExcep);
		newAPIElement.setAttribute("LoopAPI", lp);
		initializeAPICall(newAPIElement);
	}
	
	public boolean isValidationAgainstWhitelistInputTemplateEnabled(){
		// For ID orderList the property checked is console.input.template.orderList.enabled; the
		// default is false when the property is unset.
		return YFCConfigurator.getInstance().getBooleanProperty("console.input.template."+ getID() + ".enabled", false);
	}
	
	private YFCDocument getWhitelistInputTemplateForValidation(){
		return YCPTemplateManager.getInstance().getWhitelistTemplateForConsoleApiInput(getID());
	}
	
	private void validateInputAgainstWhitelistTemplate(YFCElement runtimeInput){
		YFCDocument whitelist = getWhitelistInputTemplateForValidation();
		// A void whitelist means nothing is validated and no error is raised.
		if(YFCCommon.isVoid(whitelist)) return;
		Util.validateInputAgainstTemplate(runtimeInput, whitelist.getDocumentElement());
	}
	
	public YFCElement getMergedInput(HttpServletRequest request, YFCElement runtimeInput){
		// Merging comes before validation, so values from the request-resolved input are checked
		// as well as the runtime ones.
		YFCElement merged = Util.mergeInput(runtimeInput, getInput(request));
		if(isValidationAgainstWhitelistInputTemplateEnabled())
			validateInputAgainstWhitelistTemplate(merged);
		return merged;
	}
	
	public String getName() {
		return name;
	}
	public YFCElement getInput(HttpServletRequest request) {
		return (input != null) ? input.getElement(request) : null;
	}
    public YFCElement getTemplate() {
		return template;
	}
    public String getOutputNode() {
		return outputNode;
	}
    public String getInputNode(){
		return inputNode;
	}
    public void setInputNode(String inputNode){
    	this.inputNode = inputNode;
	}
    public boolean hasIgnoreException(){
    	return ignoreException;
    }
    
    public void setIgnoreException(boolean ignoreException){
    	// Does nothing; the flag is only taken from the API element
    }

    public YFCElement getApiElement() {
        return apiElement;
    }

    public void setApiElement(YFCElement apiElement) {
        this.apiElement = apiElement;
    }
    public boolean isLoopAPI() {
    	return loopAPI;
    }
    public void setLoopAPI(boolean loop) {
    	this.loopAPI = loop;
    }
    
   public boolean isRollbackOnlyMode() {
	    return rollbackOnly;
	}
   public void setRollbackOnlyMode(boolean rollbackOnlyMode) {
	   this.rollbackOnly= rollbackOnlyMode;
	}

    
    @Override
    public String getID(){
    	return ID;
    }

	/**
	 * The value is stored exactly as passed; no trimming or null-to-empty conversion happens here.
	 */
	public void setID(String trim) {
		this.ID = trim;
		
	}

	public void setPaginationStrategy(String string) {
		paginationStrategy = string;
		
	}
	public String getPaginationStrategy() {
		return paginationStrategy;
		
	}
}
