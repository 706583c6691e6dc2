/*
 * A workbench action that opens one floating tool window holding an ExtnToolPanel. Both run entry
 * points lead to run(), which builds the shell only while no tool window is open. Because the
 * toolOpen flag is static, every instance shares it, so invoking the action again while the window
 * exists does nothing. Disposing the shell clears the flag and resets the panel, which lets the
 * next run create a new window.
 */
package com.pelmevel.ide.rcpextn;

import com.pelmevel.ide.rcpextn.ui.ExtnToolPanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenExtnTool extends Action implements IWorkbenchWindowActionDelegate
{
	/**
	 * Set just before the shell opens and cleared only by the shell's dispose listener.
	 */
	private static boolean toolOpen = false;
	private ExtnToolPanel panel;
	public static Shell sh;

	public OpenExtnTool() {}

	public String getId() {
		return "com.pelmevel.ide.rcpextn.openExtnTool";
	}

	public void run() {

		if(!OpenExtnTool.toolOpen)
		{
			// The window is parented to whichever shell is active when the action runs.
			OpenExtnTool.sh = new Shell(Display.getDefault().getActiveShell(),SWT.SHELL_TRIM);
			OpenExtnTool.sh.setLayout(new FillLayout());
			OpenExtnTool.sh.setBounds(150, 130, 200,600);
			OpenExtnTool.sh.setText(YRCPlatformUI.getString("Extensibility_Tool"));

			final Image image = RcpExtnUtils.getInstance().getImage("/icons/logo_window.gif");
			OpenExtnTool.sh.setImage(image);

			panel = new ExtnToolPanel(OpenExtnTool.sh, SWT.NONE);
			OpenExtnTool.sh.addDisposeListener( new DisposeListener()
								{
									public void widgetDisposed(final DisposeEvent event) {
										OpenExtnTool.toolOpen = false;
										panel.resetTool();
									}
								}
						  );

			OpenExtnTool.toolOpen = true;
			OpenExtnTool.sh.open();
		}

	}

	public void dispose() {
	}

	public void init(final IWorkbenchWindow window) {

	}

	/**
	 * The delegate entry point ignores the IAction and runs the same logic as run().
	 */
	public void run(final IAction action) {
		this.run();
	}

	public void selectionChanged(final IAction action, final ISelection selection) {
	}
}
