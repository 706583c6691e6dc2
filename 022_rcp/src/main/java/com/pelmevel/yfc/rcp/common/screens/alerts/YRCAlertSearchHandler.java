package com.pelmevel.yfc.rcp.common.screens.alerts;

import org.w3c.dom.Element;

/**
 * Handlers decide whether alert details can be edited and how to open them.
 */
public abstract class YRCAlertSearchHandler implements IYRCAlertHandler {

	/**
	 * Returns true if Editor can open the Alert Details for editing 
	 * @return
	 */
	public abstract boolean isAlertDetailsEditorAvailable();

	/**
	 * Open the Alert Details for Alert
	 */
	public abstract void openAlertDetailsEditor(Element AlertElement);
}
