/*
 * Enables the condition group text box and the dynamic and static radio buttons only when the
 * model's ConditionType is "IBA". Otherwise it locks them, selects static, and stores Type
 * "STATIC" in the model.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConditionDtl;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

public class YCPWFConditionDetailsBehavior extends
		YCPWFConditionDtlBehavior {

	private YCPWFConditionDtl myForm;

	public void init(Object obj) {

		super.init(obj);

		myForm = (YCPWFConditionDtl) getForm();

		YFCElement implDtl = myForm.getModel();

		// A missing model yields a null type, which fails the "IBA" check and falls to the locked
		// branch.
		String sConditionType = (implDtl != null) ? implDtl.getAttribute("ConditionType") : null;

		if ((implDtl != null)
				&& (YFCCommon.equals("IBA", sConditionType) == true)) { // Based on
																					// condition
																					// type
																					// enabling
																					// radio
																					// buttons
																					// and
																					// text box
			myForm.txtConditionGroup.setEditable(true);
			myForm.radDynamic.setEnabled(true);
			myForm.radStatic.setEnabled(true);
		} else {

			myForm.txtConditionGroup.setEditable(false);
			myForm.radDynamic.setEnabled(false);
			myForm.radStatic.setEnabled(false);
			myForm.radStatic.setSelected(true);
			// This branch also runs when the model is null, so the attribute is written only when
			// one exists.
			if (implDtl != null) {
				implDtl.setAttribute("Type", "STATIC");
			}

		}
	}

}
