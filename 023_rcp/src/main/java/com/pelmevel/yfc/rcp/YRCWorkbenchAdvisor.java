/*
 * Sets up the Eclipse workbench for the application. Before startup, it enables only the
 * activities matching the user's groups. It fixes the initial perspective and opens a 1024x768
 * window with a menu bar, cool bar and status line but no perspective bar, titled from the
 * "App_Title" resource string. It then builds the window contents by hand as a one-column grid
 * stacking the menu bar, cool bar, a page area and the status line, divided by separators.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCUser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.widgets.Composite;

public class YRCWorkbenchAdvisor extends WorkbenchAdvisor {

    public void preStartup() {
	super.preStartup();
	// setEnabledActivityIds replaces the enabled set, so contributions bound to activities outside
	// the user's groups stay hidden.
	PlatformUI.getWorkbench().getActivitySupport().setEnabledActivityIds(YRCUser.getUserGroupsList());
    }

    public String getInitialWindowPerspectiveId() {
	return "com.pelmevel.yfc.rcp.YRCPerspective";
    }

    /**
     * Configures the initial window size, the visible bars and the window title.
     */
    public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {
	// Only the initial size; the user can resize the window afterwards.
	configurer.setInitialSize(new Point(1024, 768));
	configurer.setShowCoolBar(true);
	configurer.setShowMenuBar(true);
	configurer.setShowPerspectiveBar(false);
	configurer.setShowStatusLine(true);
	configurer.setTitle(YRCPlatformUI.getString("App_Title"));
    }

    /**
     * Registers the status line manager of the window.
     */
    public void fillActionBars(IWorkbenchWindow window, IActionBarConfigurer configurer, int flags) {
	// Set the singleton status line manager
	YRCPlatformUI.setStatusLineManager(configurer.getStatusLineManager());
    }

    /**
     * Create the window's contents.
     */
    public void createWindowContents(IWorkbenchWindowConfigurer configurer, Shell shell) {
	// Create the command bars
	Menu menuBar = ((MenuManager) configurer.getActionBarConfigurer().getMenuManager()).createMenuBar(configurer.getWindow().getShell());
	shell.setMenuBar(menuBar);
	// GridLayout defaults to one column, so each control below becomes a row, top to bottom; zero
	// margins and spacing make the bars and separators touch.
	GridLayout shellLayout = new GridLayout();
	shellLayout.marginWidth = 0;
	shellLayout.marginHeight = 0;
	shellLayout.verticalSpacing = 0;
	shell.setLayout(shellLayout);

	// The top separator is omitted when SWT reports the "carbon" platform.
	if (!SWT.getPlatform().equals("carbon")) {
	    Label sep1 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
	    sep1.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
	}

	Control coolBar = ((CoolBarManager) configurer.getActionBarConfigurer().getCoolBarManager()).createControl(shell);
	coolBar.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

	Label sep2 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
	sep2.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

	// Only this row grabs both directions, so it absorbs all resizing while the bars and
	// separators keep their preferred height.
	Control pageComposite = new Composite(shell, SWT.NONE);
	pageComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

	Label sep3 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
	sep3.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

	Control statusLine = ((StatusLineManager) configurer.getActionBarConfigurer().getStatusLineManager()).createControl(shell);
	statusLine.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
	// Passing true discards cached sizes, so every newly added child is measured.
	shell.layout(true);
    }
}
