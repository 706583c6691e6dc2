/*
 * Drives a Swing form that edits order transaction rules. createInputDocument builds a RulesList
 * request naming each wanted rule in its own Rules child. setDefaults takes the returned detail
 * model element and passes RuleSetFieldName and RuleSetValue to
 * YCPDomUtils.convertElementsIntoAttributes, after which rule values are read as attributes of
 * that element. It also groups the cancel-action radio buttons, hides panels by application code
 * and fills a default work-order unschedule mode.
 */
package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPTransactionRules;
import com.pelmevel.ycp.ui.screens.YCPBusinessRulesDtlBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPConfigurationObj;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import javax.swing.ButtonGroup;

public class YCPTransactionRulesBehavior extends
		YCPBusinessRulesDtlBehavior {

	/**
	 * Stays null until setDefaults casts getForm(), and both private helpers dereference it, so
	 * they must only run after that assignment.
	 */
	YCPTransactionRules myForm = null;
	/**
	 * Joins radUnschedule and radCancel so selecting one clears the other.
	 */
	ButtonGroup grpRadActionOnCancel = new ButtonGroup();

	@Override
	public boolean isFormModelRequired() {
		return true;
	}

	@Override
	public YFCDocument createInputDocument() {
		//Create input doc here
		YFCDocument doc = YFCDocument.createDocument("RulesList");
		// Each Rules child names one rule field to fetch, so a rule shown on the form but not
		// listed here has no entry in this request.
		YFCElement elem = doc.getDocumentElement();

		YFCElement child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "INCLUDE_PRICE_INFO");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "CANCEL_ORDER");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "ACTION_ON_CANCEL_FROM_CHAINED_LINE");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "ORDER_MONITOR_RELOG");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "NEGOTIATION_MONITOR_RELOG");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "CANCEL_PARENT_AFTER_WO_COMPLETION");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "POST_VOID_SALE_CANCELLATION_WINDOW");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "SYNCHRONIZE_DATES");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "MINIMUM_RESHIP_WINDOW");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "PROPAGATE_REQ_DATE_TO_OLS");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "KEEP_REQ_AND_EXPECTED_DATES_IN_SYNC_FOR_PICKUP_LINES");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "UNSCHEDULE_PROD_FROM_WO_MODE");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "HOLD_TO_BE_APPLIED_FOR_ORDER_APPROVAL");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "ORDER_HOLD_DUE_CUSTOMER_STATUS");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "ORDER_HOLD_DUE_PENDING_CHANGES");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "ORDER_PEND_CHANGE_EXPIRATION_HRS");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "AUTO_RESOLVE_APPROVAL_HOLD");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "UPDATE_ORDER_DATE_ON_CONFIRM");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "USE_INVENTORY_ITEM_CHAINED_ORDER_CREATE");

		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "OVERSHIP_FROM_STATUS");

		return doc;
	}

	@Override
	public void setDefaults() {
		myForm = (YCPTransactionRules) getForm();
		// Runs before the conversion, so outside mode 1 the chained-line cancel attribute is
		// written onto the element before its rule children are turned into attributes.
		setupRadioButtons();
		YFCElement elem = getDetailModelElement();
		YCPDomUtils.convertElementsIntoAttributes(elem, elem, "RuleSetFieldName", false, "RuleSetValue", false);
		hideControlsBasedOnAppCode(elem);
		// YFCCommon.isVoid treats a missing or empty value as void, so only then is "01" filled in
		// and a loaded value is kept.
		if (YFCCommon.isVoid(elem.getAttribute("UNSCHEDULE_PROD_FROM_WO_MODE"))) {
			elem.setAttribute("UNSCHEDULE_PROD_FROM_WO_MODE", "01");
		}
	}

	private void setupRadioButtons() {
		grpRadActionOnCancel.add(myForm.radUnschedule);
		grpRadActionOnCancel.add(myForm.radCancel);
		// Outside mode 1, default the chained-line cancel action to "unschedule"
		if (getMode() != 1) {
			getDetailModelElement().setAttribute("ACTION_ON_CANCEL_FROM_CHAINED_LINE", "01");
			myForm.radUnschedule.setSelected(true);
		}
	}

	private void hideControlsBasedOnAppCode(YFCElement rulesElem) {
		// The configuration object is read from the form's client properties under the key
		// ConfigurationObject.
		YCPConfigurationObj configObj = (YCPConfigurationObj) myForm.getClientProperty("ConfigurationObject");
		String applicationCode = configObj.getApplicationCode();
		// For "omr" all three panels are hidden, for "oms" only pickup and overship, for "omd"
		// only synchronize, and for any other code none.
		if (YFCCommon.equals("omr", applicationCode) || YFCCommon.equals("oms", applicationCode)) {
			myForm.pnlRulesForPickupLines.setVisible(false);
			myForm.pnlOvershipStatus.setVisible(false);
		}
		if (YFCCommon.equals("omr", applicationCode) || YFCCommon.equals("omd", applicationCode)) {
			myForm.pnlSynchronizeItems.setVisible(false);
		}
	}
}
