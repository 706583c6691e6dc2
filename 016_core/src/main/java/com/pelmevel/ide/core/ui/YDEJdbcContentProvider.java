/*
 * Supplies the connection table's rows by copying YDEPreferenceHelper.connectionList into a new
 * array on each call, ignoring the viewer's input, so a refresh always shows the current list.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.YDEPreferenceHelper;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class YDEJdbcContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return YDEPreferenceHelper.connectionList.toArray();
	}

	public void dispose() {
		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
