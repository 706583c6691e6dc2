package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PlatformUI;

/**
 * This class logs the user out and closes the active workbench window.
 */
public class YRCExitApplicationAction extends YRCAction {
	
	/**
	 * Logs out before closing the window.
	 */
	@Override
	public void execute(IAction action) {
		YRCAuthenticator.logout();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().close();
	}

	/**
	 * Exit proceeds without checking for errors or unsaved changes.
	 */
	@Override
	protected boolean checkForErrors() {
		return false;
	}

	@Override
	protected boolean checkForModifications() {
		return false;
	}
}
