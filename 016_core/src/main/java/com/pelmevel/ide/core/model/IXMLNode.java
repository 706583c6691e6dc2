/*
 * Shared contract for nodes of an in-memory XML tree, implemented by XMLElement and XMLAttribute,
 * covering parent links, paths, selection and attached data.
 */
package com.pelmevel.ide.core.model;

import java.io.Serializable;

public interface IXMLNode extends Serializable {
	public String getName();

	public IXMLParentNode getParent();

	public String getPath();

	public IXMLNode getOwner();

	public boolean isSelected();

	public void setSelected(boolean selection);

	public Object getData(Object key);

	public void setData(Object key, Object value);
}
