/*
 * Feeds a JFace tree viewer whose root input is a HashMap. The map's keys become the top-level
 * String nodes, and each String node's children are the ArrayList stored under that key in the
 * static SynchronizePanel.newBindingsMap. getElements and hasChildren both go through getChildren,
 * so that shared map is read on every expand and every child check. getText labels Strings as
 * themselves and lists by their toString form.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.ide.rcpextn.ui.SynchronizePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class TemplateTreeContentAndLabelProvider
		implements
			ITreeContentProvider,
			ILabelProvider {

	private static Object[] EMPTY_ARRAY = new Object[0];

	public Object[] getChildren(Object element) {
		// Only the map's keys are shown here; its values are not read, so a key's children come
		// from the lookup in the String branch.
		if (element instanceof HashMap) {
			Set allKeys = ((HashMap) element).keySet();
			ArrayList listToBeShown = new ArrayList();
			for (Iterator iter = allKeys.iterator(); iter.hasNext();) {
				String tempStr = (String) iter.next();
				listToBeShown.add(tempStr);
			}
			return listToBeShown.toArray();
		} else if (element instanceof String) {
			String tempStr = (String) element;
			ArrayList tempList = (ArrayList) SynchronizePanel.newBindingsMap
					.get(tempStr);

			// A key with no entry in newBindingsMap gets the shared empty array, so that node is
			// shown without an expand arrow.
			if (tempList != null) {
				return tempList.toArray();
			} else {
				return EMPTY_ARRAY;
			}
		} else {
			return EMPTY_ARRAY;
		}
	}

	public Object getParent(Object element) {
		return ((Element) element).getParentNode();
	}

	public boolean hasChildren(Object element) {
		// The whole child array is built just to count it, so each call repeats the key copy or
		// the map lookup.
		Object[] children = getChildren(element);
		return children.length > 0;
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Image getImage(Object element) {
		return null;
	}

	public String getText(Object element) {
		if (element instanceof String) {
			return (String) element;
		} else if (element instanceof ArrayList) {
			return ((ArrayList) element).toString();
		} else {
			return "";
		}
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

}
