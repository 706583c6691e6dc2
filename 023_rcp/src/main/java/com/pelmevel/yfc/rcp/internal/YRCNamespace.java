/*
 * Describes one namespace by name, template name, type, description, an optional XML element and
 * the plugin id that owns it. It is built either from explicit strings, which leave description
 * null, or from an element's attributes whose names are the public constants. The TYPE_ constants
 * name the values input, output and input/output, but neither constructor checks type against
 * them.
 */
package com.pelmevel.yfc.rcp.internal;

import org.w3c.dom.Element;

/**
 *
 * This is the namespace class for UI Namespace.
 * 
 *
 */
public class YRCNamespace {
	private String name;
	private String templateName;
	private String type;
	private Element xml;
	private String description;
	
	public static final String NAME = "name";
	public static final String TEMPLATE_NAME = "templateName";
	public static final String TYPE = "type";
	public static final String TYPE_INPUT = "input";
	public static final String TYPE_OUTPUT = "output";
	public static final String TYPE_INPUT_OUTPUT = "input/output";
	public static final String DESCRIPTION = "description";
	boolean isExposed;
	private String pluginId;

	/**
	 * Constructor.
	 * @param namespace
	 * @param templateName
	 * @param type
	 * @param pluginId
	 */
	public YRCNamespace(String namespace, String templateName, String type, String pluginId) {		
		this.pluginId = pluginId;		
		this.name = namespace;
		this.templateName = templateName;		
		this.type = type;
	}

	/**
	 * Constructor.
	 * @param pluginId
	 * @param namespaceElement
	 */
	public YRCNamespace(String pluginId, Element namespaceElement) {
		// DOM getAttribute returns an empty string for a missing attribute, so this constructor
		// never leaves name, templateName, type or description null.
		this.pluginId = pluginId;		
		this.name = namespaceElement.getAttribute(YRCNamespace.NAME);
		this.templateName = namespaceElement.getAttribute(YRCNamespace.TEMPLATE_NAME);
		this.type = namespaceElement.getAttribute(YRCNamespace.TYPE);
		this.description = namespaceElement.getAttribute(YRCNamespace.DESCRIPTION);
	}

	public String getName() {
		return name;
	}

	public void setName(String namespace) {
		this.name = namespace;
	}

	public String getTemplateName() {
		return templateName;
	}
	
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Element getXml() {
		return xml;
	}

	public void setXml(Element xml) {
		this.xml = xml;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getPluginId() {
		return pluginId;
	}

	public String getDescription() {
		// Only the four-argument constructor or setDescription(null) leaves description null, and
		// this check means callers always get a string.
		if (description == null) {
			return "";
		}
		return this.description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

}
