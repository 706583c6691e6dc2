package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.YDEPreferenceHelper;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the JMS Explorer view. Only supports
 * to show a list of JMS Servers
 *
 */
public class YDEJMSExplorerContentProvider implements IStructuredContentProvider {

	/**
	 * JMS Servers are zero level objects. They are elements which have no parents
	 */
		public Object[] getElements(Object inputElement) {
		
		// Always returns the global JMS server list; inputElement is ignored.
		return YDEPreferenceHelper.jmsServerList.toArray();
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	public void dispose() {	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {	}

}
