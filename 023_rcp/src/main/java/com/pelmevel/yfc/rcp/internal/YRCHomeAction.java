package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.action.IAction;

public class YRCHomeAction extends YRCAction {

	/** 
	 * @param action
	 * @see com.pelmevel.yfc.rcp.YRCAction#execute(org.eclipse.jface.action.IAction)
	 */
	public void execute(IAction action) {

		// Guards against the home action firing itself, which would repeat without end.
		if ("com.pelmevel.yfc.rcp.internal.YRCHomeAction".equals(YRCUserMenu.getUserHomeActionId())) {
			YRCPlatformUI.trace("WARNING:Home actionId is set as YRCHomeAction");
			return;
		}

		if (!YRCPlatformUI.isVoid(YRCUserMenu.getUserHomeActionId())) {
			YRCPlatformUI.fireAction(YRCUserMenu.getUserHomeActionId());
		} else {
			YRCPlatformUI.trace("Home actionId is not set. Cannot go to home.");
		}

	}

	/**
	 * We do not want to perform any checks for a Home Action.
	 */
	protected boolean checkForErrors() {
		// Returning false skips error and modification checks, so going home is never blocked.
		return false;
	}

	/**
	 * We do not want to perform any checks for a Home Action.
	 */
	protected boolean checkForModifications() {
		return false;
	}

	public static String getHomeActionId() {
		return YRCUserMenu.getUserHomeActionId();
	}

}
