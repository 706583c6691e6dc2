/*
 * Contract for merging an override DOM element into a template root element.
 */
package com.obbenor.ui.web.framework.extensions;

import org.w3c.dom.Element;

public interface ISCUIMashupMerger 
{
	void mergeMashupElement(Element overrideNode, Element templateRootNode);
}
