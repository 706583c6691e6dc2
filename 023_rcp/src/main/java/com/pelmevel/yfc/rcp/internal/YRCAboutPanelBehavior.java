package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;

/**
 * Behavior bound to the About panel under its form id; it adds nothing to the base behavior.
 */
class YRCAboutPanelBehavior extends YRCBehavior {

	/**
	 * Creates the behavior for the given composite and form
	 */
	public YRCAboutPanelBehavior(Composite composite_, String formId_) {
		super(composite_, formId_);
	}

}
