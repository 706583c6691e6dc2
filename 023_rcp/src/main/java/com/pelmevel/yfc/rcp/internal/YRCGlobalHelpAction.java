package com.pelmevel.yfc.rcp.internal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.w3c.dom.Document;

public class YRCGlobalHelpAction extends Action implements IWorkbenchWindowActionDelegate {
	/**
	 * The flag is set around open() so a second run during open() does not open help again; it is
	 * cleared afterwards.
	 */
	private static boolean isHelpOpen = false;
	static String helpURL="";
	private static YRCOnlineHelpApplication helpApplication = new YRCOnlineHelpApplication("", "YRCGlobalHelp");

	public static void setGlobalHelpURL(Document globalHelpURL) {
		// An absent HelpURL attribute gives an empty string under the DOM API.
		helpURL = globalHelpURL.getDocumentElement().getAttribute("HelpURL");
	}

	public static String getGlobalHelpURL() {
		return helpURL;
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * Opens the online help application, unless it is already open, and
	 * sets the global help URL on it.
	 */
	public void run(IAction action) {
		if (!isHelpOpen) {
			isHelpOpen = true;
			helpApplication.open();
			isHelpOpen = false;
		}
		// The URL is set on every run, including when the help window was already open.
		helpApplication.setOnlineHelpUrl(helpURL);

	}

	/**
	 * Selection in the workbench has been changed. We 
	 * can change the state of the 'real' action here
	 * if we want, but this can only happen after 
	 * the delegate has been created.
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
