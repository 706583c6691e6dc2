package com.pelmevel.ide.core.ui;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the API search result table: the APIModels of the list it was built with.
 */
public class APIContentProvider implements IStructuredContentProvider {

	private List apiList = null;

	/**
	 * The list reference is kept as it is. The table shows its contents as of the viewer's next
	 * request, and a null list gives an empty table.
	 */
	public APIContentProvider(List apiList) {
		this.apiList = apiList;
	}

	/**
	 * Returns the list given to the constructor; the viewer input is not read.
	 */
	public Object[] getElements(Object inputElement) {
		if (apiList == null) {
			return new Object[0];
		}
		return apiList.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
