/*
 * Base for automation payloads, holding a behavior, its screen handler and a free-form map.
 * setBehavior always stores the behavior, then fills in the handler once from the owner form's
 * "YRCScreenHandler" data, skipping a null or disposed form.
 */
package com.pelmevel.yfc.rcp.automation;

import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class YRCAutomationObject {
	private YRCScreenHandler screenHandler;
	private YRCBaseBehavior behavior;
	
	public Map map = new HashMap();

	public YRCScreenHandler getScreenHandler() {
		return screenHandler;
	}
	
	public void setScreenHandler(YRCScreenHandler screenHandler) {
		this.screenHandler = screenHandler;
	}
	
	public YRCBaseBehavior getBehavior() {
		return behavior;
	}
	
	public void setBehavior(YRCBaseBehavior behavior) {
		this.behavior = behavior;
		
		// Widgets may be accessed only on the default display's thread; on any other thread the
		// handler stays unresolved.
		if (Display.getDefault() != Display.getCurrent()) {
			return;
		}

		if (null == screenHandler && null != behavior) {
			Composite ownerForm = behavior.getOwnerForm();
			if (null == ownerForm || ownerForm.isDisposed()) {
				return;
			}
			screenHandler = (YRCScreenHandler) ownerForm.getData("YRCScreenHandler");
		}
	}
}
