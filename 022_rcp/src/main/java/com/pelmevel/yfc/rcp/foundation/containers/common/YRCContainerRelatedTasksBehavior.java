/*
 * Turns related-task selections into platform actions: performTask reads the "ActionId" attribute
 * of a DOM element, fireTaskUponSelection takes the id directly, and both skip null or void input.
 */
package com.pelmevel.yfc.rcp.foundation.containers.common;

import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public class YRCContainerRelatedTasksBehavior extends YRCBehavior {

	public YRCContainerRelatedTasksBehavior(Composite ownerComposite,
			String formId) {
		super(ownerComposite, formId);
	}

	public void init() {

	}

	public void performTask(Object obj) {
		Element e = (Element) obj;
		if (e != null)
			YRCPlatformUI.fireAction(e.getAttribute("ActionId"));
	}

	public void fireTaskUponSelection(String actionId) {
		if (!YRCPlatformUI.isVoid(actionId)) {
			YRCPlatformUI.fireAction(actionId);

		}

	}
}
