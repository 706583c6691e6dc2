/*
 * Gives a structured viewer the current entries of YDEPreferenceHelper.installFolderList; the
 * viewer's input is ignored, so each refresh re-reads that shared list.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.YDEPreferenceHelper;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class YDEInstallNameContentProvider implements IStructuredContentProvider {
	

	public YDEInstallNameContentProvider() {		
	}

	public Object[] getElements(Object inputElement) {		
		return YDEPreferenceHelper.installFolderList.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {	
	}
}
