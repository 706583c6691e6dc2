/*
 * Supplies the content of a JFace theme tree. A HashMap input yields its values as the root nodes,
 * and a YRCTheme node yields the values of its theme-elements map as its children. Any other
 * object is treated as a leaf, and getElements and hasChildren both reuse getChildren.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.yfc.rcp.internal.YRCTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Element;

public class ThemeTreeModelContentProvider implements ITreeContentProvider {

	private static Object[] EMPTY_ARRAY = new Object[0];

	public Object[] getChildren(Object element) {
		if (element instanceof HashMap) {
			HashMap themesMap = (HashMap) element;
			// The capacity of 15 is only a sizing hint; the list grows past it when there are more
			// entries.
			ArrayList themeList = new ArrayList(15);
			Set themeEntrySet = themesMap.entrySet();
			for (Iterator iter = themeEntrySet.iterator(); iter.hasNext();) {
				Map.Entry entryVal = (Map.Entry) iter.next();
				themeList.add(entryVal.getValue());
			}
			return themeList.toArray();
		} else if (element instanceof YRCTheme) {
			// The cast requires getThemeElements to return a HashMap. Its keys are dropped and
			// only the values become child nodes.
			HashMap elementsMap = (HashMap) ((YRCTheme) element).getThemeElements();
			ArrayList listToBeShown = new ArrayList(15);
			Set allValues = elementsMap.entrySet();
			for (Iterator iter = allValues.iterator(); iter.hasNext();) {
				Map.Entry entryVal = (Map.Entry) iter.next();
				listToBeShown.add(entryVal.getValue());
			}
			return listToBeShown.toArray();
		} else {
			return EMPTY_ARRAY;
		}
	}

	public Object getParent(Object element) {
		return ((Element) element).getParentNode();
	}

	public boolean hasChildren(Object element) {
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

}
