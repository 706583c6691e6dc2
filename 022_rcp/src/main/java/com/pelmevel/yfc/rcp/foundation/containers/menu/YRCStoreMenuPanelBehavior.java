package com.pelmevel.yfc.rcp.foundation.containers.menu;

import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.widgets.Composite;

/**
 * Behavior class for YRCStoreMenuPanel
 */
public class YRCStoreMenuPanelBehavior extends YRCBehavior {
	/**
	 * Constructor for behavior class.
	 */
	public YRCStoreMenuPanelBehavior(Composite ownerComposite, String formId) {
		super(ownerComposite, formId);
	}
		
	/**
	 * This method is responsible for firing action when a menu item is
	 * clicked or activated with the Enter key
	 * @param actionid
	 */
	public void fireAction(String actionid){
		YRCPlatformUI.fireAction(actionid);
	}

}
