/*
 * Builds a mutable tree from a DOM element, recursively wrapping child elements as XMLElement and
 * attributes as XMLAttribute and setting parent links as each one is added. The tree answers path
 * and owner queries by walking up the parents, lists its children flat or deep, lets callers mark
 * nodes selected, and writes itself back into a DOM element, optionally keeping only the selected
 * parts. Selection flags and the data map live on each node and are set by callers, so reading
 * from the DOM leaves every node unselected.
 */
package com.pelmevel.ide.core.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class XMLElement implements IXMLParentNode {
	private static final long serialVersionUID = 8235822387L;
	
	/**
	 * Both child lists keep DOM order, and every entry has this element as its parent, because
	 * entries only arrive through addElement and addAttribute.
	 */
	private ArrayList xmlAttributeList = new ArrayList();

	private ArrayList xmlElementList = new ArrayList();

	private boolean isSelected;

	private IXMLParentNode parent;

	private String name;
	
	private HashMap data = new HashMap();

	public XMLElement(Document document) {
		this(document.getDocumentElement());
	}

	public XMLElement(Element element) {
		this.name = element.getNodeName();
		this.readXML(element);
	}

	public boolean hasAttribute(String attr){
		Iterator itr = this.xmlAttributeList.iterator();
		while(itr.hasNext()) {
			if(YDEUtils.equals(((XMLAttribute)itr.next()).getName(), attr)) {
				return true;
			}
		}
		return false;
	}
	public IXMLParentNode getParent() {
		return parent;
	}

	public void setParent(IXMLParentNode p) {
		parent = p;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public XMLAttribute[] getXmlAttributes() {
		return (XMLAttribute[]) xmlAttributeList.toArray(new XMLAttribute[xmlAttributeList.size()]);
	}

	public XMLElement[] getXmlElements() {
		return (XMLElement[]) xmlElementList.toArray(new XMLElement[xmlElementList.size()]);
	}
	
	public void addElement(XMLElement childElement){
		childElement.setParent(this);
		xmlElementList.add(childElement);
	}
	
	public void addAttribute(XMLAttribute attribute){
		attribute.setParent(this);
		this.xmlAttributeList.add(attribute);
	}

	/**
	 * Example: arrays of lengths 2 and 3 give a length-5 array in which the second array starts at
	 * index 2.
	 */
	static Object[] concat(Object[] object, Object[] more) {
		Object[] both = new Object[object.length + more.length];
		System.arraycopy(object, 0, both, 0, object.length);
		System.arraycopy(more, 0, both, object.length, more.length);
		return both;
	}

	/**
	 * A root named root gives /root, and its child item gives /root/item.
	 */
	public String getPath() {
		String path = "/" + this.getName();
		if (parent != null) {
			path = parent.getPath() + path;
		}
		return path;
	}

	/**
	 * Returns the topmost ancestor, or this element when it has no parent.
	 */
	public IXMLNode getOwner() {
		if (getParent() != null) {
			return getParent().getOwner();
		}
		return this;
	}
	
	public IXMLNode[] getChildNodes() {
		return getChildNodes(false); 
	}

	public IXMLNode[] getChildNodes(boolean deep) {
		ArrayList retList = getChildNodeList(deep); 
		return (IXMLNode[]) retList.toArray(new IXMLNode[retList.size()]);
	}
	
	/**
	 * Order is direct attributes, then direct elements, then each child element's deep list in
	 * turn. For example, root with attribute a and child c that carries attribute x yields a, c,
	 * x.
	 */
	private ArrayList getChildNodeList(boolean deep) {
		ArrayList retList = new ArrayList();
		retList.addAll(xmlAttributeList);
		retList.addAll(xmlElementList);

		if (deep) {
			for (int i = 0; i < xmlElementList.size(); i++) {
				retList.addAll(((XMLElement) xmlElementList.get(i)).getChildNodeList(true));
			}
		}
		return retList;
	}
	
	public XMLElement getChildNode(String childNodeName) {
		XMLElement xmlElem;
		Iterator itr = this.xmlElementList.iterator();
		while(itr.hasNext()) {
			xmlElem = (XMLElement)itr.next();
			if(YDEUtils.equals(childNodeName, xmlElem.getName())) {
				return xmlElem;
			}
		}
		return null;
	}
	
	/**
	 * Returns nothing when this element is unselected, whatever flags its children carry.
	 */
	public IXMLNode[] getSelectedChildNodes(boolean deep) {
		ArrayList retList = new ArrayList();
		if (this.isSelected()) {
			retList = getSelectedNodeList(deep);
		}
		return (IXMLNode[]) retList.toArray(new IXMLNode[retList.size()]);
	}
	
	/**
	 * Selected child elements come first, each followed by its own selected descendants when deep
	 * is true, then the selected attributes. An unselected element hides its whole subtree,
	 * including its selected attributes.
	 */
	private ArrayList getSelectedNodeList(boolean deep) {
		ArrayList retList = new ArrayList();
		XMLAttribute attribute;
		for (int i = 0; i < xmlElementList.size(); i++) {
			XMLElement element = (XMLElement) xmlElementList.get(i);
			if (element.isSelected()) {
				retList.add(element);
				if(deep) {
					retList.addAll(element.getSelectedNodeList(deep));
				}
			}
		}
		
		for(int i = 0; i < xmlAttributeList.size(); i++) {
			attribute = (XMLAttribute)xmlAttributeList.get(i);
			if(attribute.isSelected()) {
				retList.add(attribute);
			}
		}
		return retList;
	}

	public void setSelected(boolean selection) {
		this.isSelected = selection;
	}

	/**
	 * Child elements are read before attributes, and YDEXmlUtils.getChildren supplies the child
	 * elements.
	 */
	private void readXML(Element element) {
		Element child;
		Iterator elemItr = YDEXmlUtils.getChildren(element);
		while (elemItr.hasNext()) {
			child = (Element) elemItr.next();
			this.addElement(new XMLElement(child));
		}

		Attr attribute;
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			attribute = (Attr) attributes.item(i);
			this.addAttribute(new XMLAttribute(attribute));
		}
	}

	/**
	 * With filterSelection false everything is written. With it true, an unselected element is
	 * skipped together with its subtree, and only selected attributes become DOM attributes.
	 */
	public void writeXML(Element element, boolean filterSelection) {
		XMLElement xmlElement;
		XMLAttribute xmlAttribute;
		for (int i = 0; i < xmlElementList.size(); i++) {
			xmlElement = (XMLElement) xmlElementList.get(i);
			if (!filterSelection || xmlElement.isSelected()) {
				xmlElement
					.writeXML(YDEXmlUtils.createChild(element, xmlElement.getName()), filterSelection);
			}
		}
		for (int i = 0; i < xmlAttributeList.size(); i++) {
			xmlAttribute = (XMLAttribute) xmlAttributeList.get(i);
			if (!filterSelection || xmlAttribute.isSelected()) {
				element.setAttribute(xmlAttribute.getName(), xmlAttribute.getValue());
			}
		}
	}

	public Object getData(Object key) {
		return data.get(key);
	}

	public void setData(Object key, Object value) {
		data.put(key, value);
	}
	
	public String toString() {
		return getPath();
	}
}
