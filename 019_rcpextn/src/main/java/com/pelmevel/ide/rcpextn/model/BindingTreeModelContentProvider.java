/*
 * Supplies a JFace tree with rows from a HashMap whose entries form the top level, and each
 * entry's value is expanded as a DOM element. An element's children are its child nodes from
 * YRCXmlUtils followed by its attributes, so attributes appear after the nested nodes. Only
 * elements have a parent. Elements and entries can report children, and any other object is
 * treated as a leaf.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class BindingTreeModelContentProvider implements ITreeContentProvider
{
	/**
	 * Returned for every leaf, so no new empty array is made on each call.
	 */
	private static Object[] EMPTY_ARRAY = new Object[0];

	public Object[] getChildren(final Object parent) {	
		if(parent instanceof Element)
		{	
			final Element elem = (Element)parent;	
			if(elem.getChildNodes() != null)
			{	
				final Iterator childNodes = YRCXmlUtils.getChildren(elem);
				final ArrayList childList = new ArrayList(15);
				while(childNodes.hasNext())
				{	
					childList.add(childNodes.next());
				}

				if(elem.getAttributes() != null)
				{	
					final NamedNodeMap attribs = elem.getAttributes();
					for(int attribCntr=0;attribCntr<attribs.getLength();attribCntr++)
					{
						childList.add(attribs.item(attribCntr));
					}
				}	
				return (childList.toArray());
			}
		}
		else if(parent instanceof Map.Entry)
		{	
			// Expands the entry's value, so an entry whose value is not an Element gets no
			// children.
			return this.getChildren(((Map.Entry)parent).getValue());
		}
		return BindingTreeModelContentProvider.EMPTY_ARRAY;
	}

	public Object getParent(final Object parent) {
		if(parent instanceof Element)
		{	
			return ((Element)parent).getParentNode();
		}
		return null;
	}

	public boolean hasChildren(final Object element) {
		if(element instanceof Element)
		{	
			return ((Element)element).hasChildNodes() || ((Element)element).hasAttributes();
		}	
		else if(element instanceof Map.Entry)
		{
			// Any non-null value counts here, whatever its type.
			return ((Map.Entry)element).getValue() != null;
		}	
		return false;
	}

	@SuppressWarnings(value={"rawtypes","unchecked"})
	public Object[] getElements(final Object inputElement) {
		// Only a HashMap input yields rows, and any other input returns null.
		if(inputElement instanceof HashMap)
		{	
			return ((HashMap)inputElement).entrySet().toArray();
		}
		return null;
	}

	public void dispose() {
	}

	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}
}
