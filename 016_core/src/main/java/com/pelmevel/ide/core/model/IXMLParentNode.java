/*
 * A node with children that can write them into a DOM element, optionally keeping only the
 * selected ones.
 */
package com.pelmevel.ide.core.model;

import org.w3c.dom.Element;

public interface IXMLParentNode extends IXMLNode {
	public IXMLNode[] getChildNodes();

	public void writeXML(Element currentElem, boolean filterSelection); 
}
