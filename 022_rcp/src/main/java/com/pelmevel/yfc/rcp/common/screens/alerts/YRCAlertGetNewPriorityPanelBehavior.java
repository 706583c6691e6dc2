/*
 * Serves as the behavior for the new-priority panel and adds nothing of its own: init is empty,
 * and both setModel overloads only pass through to YRCBehavior, which the panel's constructor uses
 * to load its input element.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public class YRCAlertGetNewPriorityPanelBehavior extends YRCBehavior {

	public YRCAlertGetNewPriorityPanelBehavior(Composite ownerComposite, String formId) {
		super(ownerComposite, formId);
		init();

	}

	public void init() {
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCBehavior#setModel(org.w3c.dom.Element)
	 */
	protected void setModel(Element inputElem) {
		super.setModel(inputElem);
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCBehavior#setModel(java.lang.String, org.w3c.dom.Element)
	 */
	protected void setModel(String namespace, Element inputElem) {
		super.setModel(namespace, inputElem);
	}

}
