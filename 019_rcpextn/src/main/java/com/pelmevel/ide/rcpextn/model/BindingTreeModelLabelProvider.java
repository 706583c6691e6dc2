/*
 * Labels binding tree rows: elements and attributes by node name, map entries by their key, and
 * anything else as an empty string. No row gets an image.
 */
package com.pelmevel.ide.rcpextn.model;

import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class BindingTreeModelLabelProvider implements ILabelProvider {

	public Image getImage(final Object element) {
		return null;
	}

	public String getText(final Object element) {
		if(element instanceof Element)
		{	
			return ((Element)element).getNodeName();
		}	
		else if(element instanceof Attr)
		{	
			return ((Attr)element).getNodeName();
		}
		else if(element instanceof Map.Entry)
		{	
			// Entry keys must be Strings, or this cast throws.
			return (String)((Map.Entry)element).getKey();
		}
		return "";
	}

	public void addListener(final ILabelProviderListener listener) {
	}

	public void dispose() {

	}

	/**
	 * Returning true makes viewers refresh a label whenever any property changes.
	 */
	public boolean isLabelProperty(final Object element, final String property) {
		return true;
	}

	public void removeListener(final ILabelProviderListener listener) {
	}
}
