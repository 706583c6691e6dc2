/*
 * Behavior bound to the customer message strip and its form id; init runs from the constructor and
 * does nothing.
 */
package com.pelmevel.yfc.rcp.foundation.containers.callcenter.screens;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;

public class YRCCallCenterCustomerMessageBehavior extends YRCBehavior {

	public YRCCallCenterCustomerMessageBehavior(Composite ownerComposite, String formId){
		super(ownerComposite,formId);
		init();
	}
	
	public void init() {
	}
}
