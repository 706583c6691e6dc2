package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.action.IAction;

/**
 * Action class used to open the Extn Tool
 */

public class YRCOpenExtnTool extends YRCAction{

	/**
	 * Only forwards to the action registered under this id.
	 */
	@Override
	public void execute(IAction action){
		 YRCPlatformUI.fireAction("com.pelmevel.ide.rcpextn.openExtnTool");
	}

	/**
	 * Overridden to return false, so that no error checking is performed.
	 * 
	 * @return false
	 */
	@Override
	protected boolean checkForErrors() {
		return false;
	}

	/**
	 * Overridden to return false, so that no modification checking is
	 * performed.
	 * 
	 * @return false
	 */
	@Override
	protected boolean checkForModifications() {
		return false;
	}

}
