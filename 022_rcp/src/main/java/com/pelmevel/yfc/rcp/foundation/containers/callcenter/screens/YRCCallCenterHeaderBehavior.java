/*
 * Behavior for the call-center header. It passes the owner composite and form id to YRCBehavior
 * and adds nothing.
 */
package com.pelmevel.yfc.rcp.foundation.containers.callcenter.screens;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;

public class YRCCallCenterHeaderBehavior extends YRCBehavior {

	/**
	 * Constructor for YRCCallCenterHeaderBehavior.
	 * 
	 * @param ownerComposite
	 * @param formId
	 */
	public YRCCallCenterHeaderBehavior(Composite ownerComposite, String formId) {
		super(ownerComposite, formId);
	}
}
