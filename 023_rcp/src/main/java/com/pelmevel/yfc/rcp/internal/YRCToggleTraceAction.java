/*
 * Workbench window action that turns tracing on or off through YRCTraceUtil; the other callbacks
 * do nothing.
 */
package com.pelmevel.yfc.rcp.internal;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class YRCToggleTraceAction implements IWorkbenchWindowActionDelegate {


    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
       // Turns tracing off when it is on, and otherwise calls setUp(true), which has no effect
       // when no trace file name is configured.
       YRCTraceUtil.handleToggleAction();
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }
}
