package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A wizard view of an entity (UIApplication keeps them by view group). Its wizard definition and
 * page flow (yfc.ui.backend.wizard, used by WizardServlet and ActionServlet) are not written yet.
 */
public class WizardView extends View {

	public WizardView(YFCElement element) {
		super(element);
	}
}
