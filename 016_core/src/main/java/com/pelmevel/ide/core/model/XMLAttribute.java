/*
 * Represents one attribute in an XMLElement tree: a name, a string value, a selection flag, a
 * parent link and a key/value map for callers. Its path and owner are derived from the parent, so
 * most of its behaviour depends on XMLElement.addAttribute having set that link.
 */
package com.pelmevel.ide.core.model;

import com.pelmevel.ide.core.YDEUtils;

import java.util.HashMap;

import org.w3c.dom.Attr;

public class XMLAttribute implements IXMLNode {
	private static final long serialVersionUID = 213459812349L;
	
	private String name;

	private String value = "";

	private boolean isSelected;

	private IXMLParentNode parent;

	private String nameSpace;

	private HashMap data = new HashMap();

	public XMLAttribute() {
	}

	public XMLAttribute(Attr attribute) {
		name = attribute.getName();
		value = attribute.getValue();
	}

	public boolean isSelected() {
		return isSelected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IXMLParentNode getParent() {
		return parent;
	}

	public void setParent(IXMLParentNode p) {
		parent = p;
	}

	public void flipSelection() {
		isSelected = !isSelected;
	}

	String getNameSpace() {
		return nameSpace;
	}

	void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Values that YDEUtils.isVoid reports as void are stored as an empty string.
	 */
	public void setValue(String value) {
		if (YDEUtils.isVoid(value)) {
			this.value = "";
		} else {
			this.value = value;
		}
	}

	public String getPath() {
		String path;
		path = this.getName();
		if (parent != null)
			path = parent.getPath() + "/@" + path;
		return path;
	}

	/**
	 * A parent must be set first, since the attribute asks its parent for the owner.
	 */
	public IXMLNode getOwner() {
		return getParent().getOwner();
	}

	public void setSelected(boolean selection) {
		this.isSelected = selection;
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

	/**
	 * Returns this attribute's path relative to the given node path, or null
	 * if the path does not start with it.
	 */
	public String getRelativePath(String refNodePath) {
		// Example: path /a/b/@c with reference /a/b gives @c; the extra 1 skips the slash after
		// the reference.
		if (getPath().startsWith(refNodePath)) {
			int index = getPath().indexOf(refNodePath) + 1 + refNodePath.length();
			return getPath().substring(index, getPath().length());
		}
		return null;
	}
}
