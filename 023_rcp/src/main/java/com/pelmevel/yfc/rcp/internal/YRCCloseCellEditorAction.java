package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCDesktopUI;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;

/**
 * Action that closes the cell editors of the screen shown on the current page.
 * 
 */
public class YRCCloseCellEditorAction extends YRCAction {


	public YRCCloseCellEditorAction() {
		super();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCAction#checkForErrors()
	 */
	protected boolean checkForErrors() {
		// Returning false skips the error and modification checks, so closing cell editors never
		// prompts the user.
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCAction#checkForModifications()
	 */
	protected boolean checkForModifications() {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCAction#execute(org.eclipse.jface.action.IAction)
	 */
	public void execute(IAction action) {
		
		// With no current page or no screen handler stored on it there is nothing to close.
		Composite comp = YRCDesktopUI.getCurrentPage();
	
		if ( comp != null ) {
			YRCScreenHandler screenHandler = (YRCScreenHandler) comp.getData("YRCScreenHandler");
			if ( screenHandler != null ) {
				screenHandler.closeCellEditors();
			}
		}
	}

}
