/*
 * Supplies the related-tasks panel, replacing a void task list with an empty one so the panel's
 * group loop always gets a list and draws no groups when it is empty.
 */
package com.pelmevel.yfc.rcp.foundation.containers.common;

import com.pelmevel.yfc.rcp.IYRCRelatedTasksDisplayer;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class YRCContainerRelatedTasksDisplayer implements
		IYRCRelatedTasksDisplayer {

	/**
	 * @see com.pelmevel.yfc.rcp.IYRCRelatedTasksDisplayer#getRelatedTasksPanel(org.eclipse.swt.widgets.Composite,
	 *      java.util.ArrayList)
	 */
	public Composite getRelatedTasksPanel(Composite parent,
			ArrayList relatedTasks) {
		Composite pnlRoot = null;
		if (YRCPlatformUI.isVoid(relatedTasks)) {
			relatedTasks = new ArrayList();
		}
		pnlRoot = new YRCContainerRelatedTasks(parent, SWT.NONE, relatedTasks);

		return pnlRoot;
	}

}
