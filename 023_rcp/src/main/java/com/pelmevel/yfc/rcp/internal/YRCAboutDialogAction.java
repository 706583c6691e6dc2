/*
 * Workbench action delegate that shows the About dialog. On run it builds a YRCAboutPanel in a
 * fresh Shell. It packs the panel to its preferred size and wraps it in an application-modal
 * YRCDialog titled with the application title.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

//Opens the About dialog
public class YRCAboutDialogAction extends Action implements IWorkbenchWindowActionDelegate {
	/**
	 * Any exception while building or opening the dialog is printed and not rethrown.
	 */
	public void run(IAction action) {
		try {
			YRCAboutPanel aboutPanel = null;

			// The new Shell on the default display serves only as the panel's parent before the
			// dialog takes it.
			Shell shell = new Shell(Display.getDefault());
			aboutPanel = new YRCAboutPanel(shell, SWT.NONE);
			aboutPanel.pack();

			// The dialog is sized from the packed panel bounds plus 18 pixels of width and 20 of
			// height.
			YRCDialog oDialog = new YRCDialog(aboutPanel, aboutPanel.getBounds().width + 18, aboutPanel.getBounds().height + 20, "About_Dialog", "AppIcon", YRCUIInitializer.getInstance().getApplicationTitle(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			oDialog.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No per-window setup is needed, so this and the other delegate callbacks are empty.
	 */
	public void init(IWorkbenchWindow window) {
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}


	@Override
	public void dispose() {

	}

}
