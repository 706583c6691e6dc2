package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;

import org.eclipse.jface.action.IAction;

/**
 * The default implementation for logout
 *
 * 
 */
public class YRCLogoutAction extends YRCAction {

	/**
	 * Constructor.
	 */
	public YRCLogoutAction() {
		super();
	}

	/**
	 * checkForErrors.
	 * @return boolean
	 */
	protected boolean checkForErrors() {
		// Never reports errors, so nothing stops the logout.
		return false;
	}

	/**
	 * checkForModifications.
	 * @return boolean
	 */
	protected boolean checkForModifications() {
		// Never reports unsaved changes, so no confirmation is asked before logout.
		return false;
	}

	/**
	 * execute.
	 * @param action IAction
	 * @return void
	 */
	public void execute(IAction action) {
		YRCInternalUtils.logout();
	}

}
