/*
 * A behavior for the exception details screen that binds to its owner composite and form id, with
 * an init step that does nothing.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;

public class YRCAlertExceptionDetailsBehavior extends YRCBehavior {

	public YRCAlertExceptionDetailsBehavior(Composite ownerComposite,
			String formId) {
		super(ownerComposite, formId);
		init();
	}

	public void init() {
		
	}

}
