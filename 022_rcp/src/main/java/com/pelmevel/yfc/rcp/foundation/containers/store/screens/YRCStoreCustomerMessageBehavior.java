/*
 * Binds the message screen to its form id through YRCBehavior; init does nothing.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;

public class YRCStoreCustomerMessageBehavior extends YRCBehavior {

	public YRCStoreCustomerMessageBehavior(Composite ownerComposite, String formId) {
		super(ownerComposite, formId);
	}
	public void init() {
	}
}
