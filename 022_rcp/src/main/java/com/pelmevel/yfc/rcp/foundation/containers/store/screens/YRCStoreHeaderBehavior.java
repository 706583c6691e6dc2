/*
 * Ties the header composite to its form id through the base behavior; the constructor also calls
 * init, whose body is empty.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;

public class YRCStoreHeaderBehavior extends YRCBehavior {
	
	public YRCStoreHeaderBehavior(Composite ownerComposite, String formId) {
		super(ownerComposite,formId);
		init();
	}
	
	public void init() {

	}

}
