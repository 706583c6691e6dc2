package com.pelmevel.tools.xsdgen.model;

/**
 * Told by ModelFactory of what it cannot resolve while it builds the model of an API's XML.
 */
public interface ModelErrorListener {

	/**
	 * Reported with the tag and attribute that named the missing entity.
	 */
	void entityNotFound(String entityName, String tagName, String attrName);

	void attributeNotFound(String tagName, String attrName);

	void warn(String s);
}
