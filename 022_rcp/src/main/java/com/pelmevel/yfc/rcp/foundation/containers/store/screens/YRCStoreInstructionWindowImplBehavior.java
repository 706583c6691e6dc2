/*
 * Behavior for the instruction window: it wraps the owning composite, and its logOff asks the
 * platform to log off the supervisor.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.widgets.Composite;

public class YRCStoreInstructionWindowImplBehavior extends YRCBehavior{
    public YRCStoreInstructionWindowImplBehavior(Composite composite){
			super(composite);
    }

	public void logOff() {
		YRCPlatformUI.logoffSupervisor();		
	}
}
