/*
 * Automation object carrying an XML element as its model, together with a namespace and form id;
 * getXML returns that element, and no behavior is set.
 */
package com.pelmevel.yfc.rcp.automation;

import org.w3c.dom.Element;

public class YRCAutomationModel extends YRCAutomationObject {
	
	private final Element model;
	String namespace;
	private String formId;
	
	public YRCAutomationModel(String namespace, Element model, String formId) {
		this.model = model;
		this.namespace = namespace;
		this.formId = formId;
	}
	
	public Element getXML() {
		return model;
	}
	
	public String getFormId() {
		return formId;
	}

	public String getNamespace() {
		return namespace;
	}

}
