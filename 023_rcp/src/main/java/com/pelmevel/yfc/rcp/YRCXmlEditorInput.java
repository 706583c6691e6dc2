/*
 * Wraps a DOM element as an Eclipse editor input, with an optional display name, tool tip, image
 * and an arbitrary companion object. Equality lets the workbench match an already open editor to a
 * new input: two inputs match when their names agree and the chosen attributes of their elements
 * hold equal values. Attribute and XPath lookups run against the wrapped element.
 */
package com.pelmevel.yfc.rcp;

import javax.xml.namespace.QName;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.w3c.dom.Element;

public class YRCXmlEditorInput implements IEditorInput {
	private String name;
	private String toolTip = "";
	private ImageDescriptor imageDescriptor;
	private Element input;
	private String [] comparisonAttrs;
	private Object inputObject;
	
	public YRCXmlEditorInput(Element input, Object inputObject, String [] comparisonAttrs) {
		this.input = input;
		this.inputObject = inputObject;
		this.comparisonAttrs = comparisonAttrs;
	}
	
	public YRCXmlEditorInput(Element input, String [] comparisonAttrs) {
		this.input = input;
		this.comparisonAttrs = comparisonAttrs;
	}
	
	public YRCXmlEditorInput() {
	}

	/**
	 * Only the no-argument constructor, or a null element, makes this false, and getName then has
	 * no node name to fall back on.
	 */
	public boolean exists() {
		if (input == null) {
			return false;
		}
		
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}

	public void setImageDescriptor(ImageDescriptor imageDescriptor) {
		this.imageDescriptor = imageDescriptor;
	}

	public String getToolTipText() {
		return this.toolTip;
	}
	
	public void setToolTipText(String toolTipText) {
		// Text that YRCPlatformUI.isVoid rejects is ignored, so the previous tool tip (initially
		// empty) stays.
		if (YRCPlatformUI.isVoid(toolTipText)) {
			return;
		}
		toolTip = toolTipText;
	}
	
	public String getName() {
		// Without an explicit name, the element's node name is used, e.g. an element named Order
		// yields "Order".
		if (YRCPlatformUI.isVoid(name)) {
			if (exists()) {
				return input.getNodeName();
			} else {
				return null;
			}
		} else {
			return name;
		}
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public IPersistableElement getPersistable() {
		return null;
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	public Element getXml() {
		return input;
	}
	
	@Override
	public boolean equals(Object anInput) {
		boolean eq = false;
		
		if (this == anInput) {
			eq = true;
		}
		
		if (!eq) {
			// Without comparison attributes, distinct instances are never equal, even with the
			// same element.
			if (input != null && anInput instanceof YRCXmlEditorInput) {
				YRCXmlEditorInput anXmlInput = (YRCXmlEditorInput) anInput;
				if (comparisonAttrs != null) {
					eq = getName().equals(anXmlInput.getName());					
					if (eq) {
						eq = compare(anXmlInput);						
					}
				}
			} 
		}
		
		return eq;
	}
	
	private boolean compare(YRCXmlEditorInput anXmlInput) {
		boolean eq = true;
		
		// Stops at the first attribute whose values differ; an empty array leaves the inputs
		// equal.
		for (int i=0; i< comparisonAttrs.length; i++) {
			String attrVal1 = YRCXmlUtils.getAttribute(input, comparisonAttrs[i]);
			String attrVal2 = YRCXmlUtils.getAttribute(anXmlInput.getXml(), comparisonAttrs[i]);
			
			if (!YRCPlatformUI.equals(attrVal1, attrVal2)) {
				eq = false;
				break;
			}
		}
		
		return eq;
	}
	
	public Object getInputObject() {
		return inputObject;
	}
	
	public void setInputObject(Object inputObject) {
		this.inputObject = inputObject;
	}
	
	/**
	 * Both lookups read the wrapped element, so they need an input that exists.
	 */
	public String getAttributeValue(String binding) {
		return YRCXmlUtils.getAttributeValue(getXml(), binding);
	}
	
	public Object evalXpath(String binding, QName retType) {
		return YRCXPathUtils.evaluate(getXml(), binding, retType);
	}
}
