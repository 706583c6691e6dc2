/*
 * Backs the inventory rules screen, which holds many rule-set values as attributes of one detail
 * model element. createInputDocument names the rules by RuleSetFieldName, and setDefaults flattens
 * the returned rule children into attributes. It then sets which panels and fields are shown or
 * enabled from COSTING_METHOD, USE_IBA and COMPUTE_AVAILABILITY_FOR_RTAM. The action handlers
 * repeat that enabling when the user toggles the matching controls. An embedded ATP rules list
 * panel reports edits through the YCPUIChangeListener callbacks, which rebuild or prune the
 * AtpRuless element under MasterData in the form model. beforeSaveActions clears the ship date
 * values before the base save runs.
 */
package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPInventoryRules;
import com.pelmevel.ycp.ui.screens.YCPBusinessRulesDtlBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.JCheckBox;

public class YCPInventoryRulesBehavior extends YCPBusinessRulesDtlBehavior implements YCPUIChangeListener{
	YCPInventoryRules myForm = null;
	private YFCPanel atpRulesInnerPanel = null;
	ItemListener hldListener = null;
	
	public boolean isFormModelRequired() {
		return true;
	}
	
	/**
	 * Adds one Rules child per rule, keyed by RuleSetFieldName; the names listed here include the
	 * ones setDefaults later reads as attributes, such as COSTING_METHOD, USE_IBA and
	 * COMPUTE_AVAILABILITY_FOR_RTAM.
	 */
	public YFCDocument createInputDocument(){
		YFCDocument doc = YFCDocument.createDocument("RulesList");
		YFCElement elem = doc.getDocumentElement();			
		YFCElement child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "ATP_RULE");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "COSTING_METHOD");  
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "STANDARD_COST_CALC");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "LEAD_TIME");		
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "SALES_COST_LEVEL");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "FEFO_ALLOWED");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "CREATE_DEMAND_DETAILS");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "INVT_MONITOR_RELOG");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "MARK_INV_INCORRECT_FOR_HOURS");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "MARK_INV_INCORRECT_ROUND_OFF_TIME");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "MARK_INV_INCORRECT_ON_BACKORDER_FROM_NODE");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "USE_FUTURE_SUPPLY_OF_INVENTORY_CONTROL_NODE");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "USE_REALTIME_ATP_MONITOR");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "COMPUTE_AVAILABILITY_FOR_RTAM");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "MAX_SHIP_DATE_TIME");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "MAX_SHIP_DATE_OFFSET_DAYS");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "DEFAULT_RESERVATION_EXPIRATION_TIME");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "DISTR_RULE_FOR_NODE_MONITOR");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "VALIDATE_ITEM_DURING_ADJUST_INVENTORY");		
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "USE_IBA");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "DEMAND_TYPE_TO_LOOK_FOR_AVAIL_FOR_IBA");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "SYNCH_EXPIRATION_DATE_FOR_RESERVATION_ID");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "ALLOW_AVG_COST_INV_VALUE_SYNCH");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "OPTIMIZE_SUPPLY_SELECT_TO_MAXIMIZE_AVAIL");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "READ_AVAIL_ACROSS_ITEM_XML_ATTR");
		child = elem.createChild("Rules");
		child.setAttribute("RuleSetFieldName", "OPTIMIZE_SUPPLY_BASED_ON_EARLIEST_ETA");
		
		return doc;		
	}
	
	public void setDefaults() {		
		myForm = (YCPInventoryRules) getForm();	
		YFCElement elem = getDetailModelElement();						
		// Turns each rule child into an attribute named by its RuleSetFieldName and holding its
		// RuleSetValue, so that reads such as getAttribute("COSTING_METHOD") below work on the
		// flat element.
		YCPDomUtils.convertElementsIntoAttributes(elem,elem,"RuleSetFieldName",false,"RuleSetValue",false);				
		atpRulesInnerPanel = YCPScreenUtils.addInnerPanelListToForm("YCPPM022", myForm.pnlATPList, myForm,createInnerpanelListInputDoc("AtpRules"));
		// Stores this behavior on the inner list panel under the UIChangeListener property, so the
		// list can reach the handleChange, handleCreate and handleDelete callbacks below.
		atpRulesInnerPanel.putClientProperty("UIChangeListener", this);
		// The listener is built once and kept in the field, so later setDefaults calls reuse the
		// same instance.
		if(hldListener == null){
			hldListener = new ItemListener(){
						 
				public void itemStateChanged(ItemEvent e) {
				
						if (myForm.jCheckBox1 == e.getSource()) {
							YFCElement root = getDetailModelElement();
							// Unchecking makes the hold and synch time fields read-only and resets
							// their model values, with hours set to 0 and the round-off time set
							// to blank, so that no stale value is saved.
							if (e.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
								myForm.txtInvHoldTime.setEditable(false);
								myForm.txtInvSynchTime.setEditable(false);
								root.setAttribute("MARK_INV_INCORRECT_FOR_HOURS",0L);
								root.setAttribute("MARK_INV_INCORRECT_ROUND_OFF_TIME","");
							}else{
								myForm.txtInvHoldTime.setEditable(true);
								myForm.txtInvSynchTime.setEditable(true);
							}
						}
					}
				  
				} ;
		}
	
		myForm.jCheckBox1.addItemListener(hldListener); 
		
		// "00" means no inventory costing: the costing-required flag is false and both cost panels
		// are hidden.
		if (getDetailModelElement().getAttribute("COSTING_METHOD").equals("00")) {
			getDetailModelElement().setAttribute("INVENTORY_COSTING_REQUIRED", false);
			enableForInvCostingRequired(false);
			myForm.pnlSelectCostLevel.setVisible(false);
			myForm.pnlStdCostComputationRule.setVisible(false);
		} else {
			getDetailModelElement().setAttribute("INVENTORY_COSTING_REQUIRED", true);
			// This call shows the cost level panel, so the branch below must run after it to set
			// the final panels. For example "01" keeps the cost level panel, while any other value
			// such as "02" swaps in the standard cost computation panel.
			enableForInvCostingRequired(true);			
			if (getDetailModelElement().getAttribute("COSTING_METHOD").equals("01")) {
				myForm.pnlSelectCostLevel.setVisible(true);
				myForm.pnlStdCostComputationRule.setVisible(false);
			} else {
				myForm.pnlSelectCostLevel.setVisible(false);
				myForm.pnlStdCostComputationRule.setVisible(true);
			}
		}
		// The average standard cost computation radio is disabled every time, whatever the costing
		// method is.
		myForm.radAvgStdCostCompRule.setEnabled(false);		
		if(getDetailModelElement().getBooleanAttribute("USE_IBA")) {
			enableDemandTypeLookup(true);
		} else {
			enableDemandTypeLookup(false);
		}
		if(getDetailModelElement().getBooleanAttribute("COMPUTE_AVAILABILITY_FOR_RTAM")) {
			enableShipDateFields(true);
		} else {
			enableShipDateFields(false);
		}
	}
	
	private void enableDemandTypeLookup(boolean enable) {
		myForm.lkpDemandType.setEnabled(enable);
		myForm.lblDemandType.setEnabled(enable);
	}
	
	private void enableShipDateFields(boolean enable) {
		myForm.lblReqShipDateTime.setEnabled(enable);
		myForm.lblReqShipDateOffsetDays.setEnabled(enable);
		myForm.txtReqShipDateTime.setEnabled(enable);
		myForm.txtReqShipDateOffsetDays.setEnabled(enable);
	}
	
	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] { 
				new YFCBehavior.EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true),
				new YFCBehavior.EventHandler("chkInvCostingReqd", "processForInventoryCostingRequiredChecked", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("radFIFOCostingMethod", "fIFOCostingMethodSelected", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("chkIBA", "chkIBAPerformed", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("radAvgCostCostingMethod", "avgCostMethodSelected", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("chkComputeAvailInfo", "chkComputeAvailInfoPerformed", "action", "actionPerformed"),
		};
	}
	
	/**
	 * Mirrors the RTAM part of setDefaults for live toggles, enabling the ship date label and text
	 * fields only while the box is checked.
	 */
	public void chkComputeAvailInfoPerformed(ActionEvent ev) throws YFCException {
		JCheckBox box = null;
		box = (JCheckBox) ev.getSource();
		if(box.isSelected()) {
			enableShipDateFields(true);
		} else {
			enableShipDateFields(false);
		}		
	}
	
	/**
	 * Mirrors the USE_IBA part of setDefaults: the demand type lookup and its label follow the
	 * checkbox state.
	 */
	public void chkIBAPerformed(ActionEvent ev) throws YFCException {
		JCheckBox box = null;
		box = (JCheckBox) ev.getSource();
		if(box.isSelected()) {
			enableDemandTypeLookup(true);
		} else {
			enableDemandTypeLookup(false);
		}		
	}

	/**
	 * Shows the cost level panel and hides the standard cost panel, the same layout setDefaults
	 * uses for COSTING_METHOD "01".
	 */
	public void fIFOCostingMethodSelected(ActionEvent ev) throws YFCException {
		ev.getActionCommand();
		myForm.pnlSelectCostLevel.setVisible(true);
		myForm.pnlStdCostComputationRule.setVisible(false);
	}
	
	/**
	 * Shows the standard cost computation panel and hides the cost level panel, the same layout
	 * setDefaults uses for costing methods other than "00" and "01".
	 */
	public void avgCostMethodSelected(ActionEvent ev) throws YFCException {
		ev.getActionCommand();
		myForm.pnlSelectCostLevel.setVisible(false);
		myForm.pnlStdCostComputationRule.setVisible(true);
	}

	/**
	 * Checking the box sets COSTING_METHOD to "01" after enabling the controls; unchecking leaves
	 * the reset to enableForInvCostingRequired, which writes "00".
	 */
	public void processForInventoryCostingRequiredChecked(ActionEvent ev) throws YFCException {
		JCheckBox box = (JCheckBox) ev.getSource();
		if (box.isSelected()) {
			enableForInvCostingRequired(true);
			getDetailModelElement().setAttribute("COSTING_METHOD", "01");
		} else {
			enableForInvCostingRequired(false);
		}
	}
	
	/**
	 * Only the disable path writes to the model, forcing COSTING_METHOD to "00". The enable path
	 * changes only visibility and radio enablement, so callers set the method themselves.
	 */
	private void enableForInvCostingRequired(boolean enable) {
		if(!enable) {
			getDetailModelElement().setAttribute("COSTING_METHOD", "00");
			myForm.pnlSelectCostLevel.setVisible(false);
			myForm.pnlStdCostComputationRule.setVisible(false);
		} else {
			myForm.pnlSelectCostLevel.setVisible(true);
			myForm.pnlStdCostComputationRule.setVisible(false);
		}
		myForm.radFIFOCostingMethod.setEnabled(enable);
		myForm.radAvgCostCostingMethod.setEnabled(enable);
	}

	public void handleChange(YCPUIChangeEvent event) {
		replaceEntireList(event);
	}

	/**
	 * Removes the first AtpRuless child whose AtpRule and OrganizationCode both match the deleted
	 * element, then stops, so a second matching entry would stay in the list. Nothing happens when
	 * the event element or the list element is null.
	 */
	public void handleDelete(YCPUIChangeEvent event) {
		YFCElement deletedElement = event.getElement();
		if(!YFCObject.isNull(deletedElement)){
			YFCElement masterDataElem = myForm.getModel().getElementsByTagName("MasterData").item(0);
			YFCElement currentListElem = masterDataElem.getChildElement("AtpRuless");
			if ( !YFCObject.isNull(currentListElem) ){
				YFCIterable children = currentListElem.getChildren();
				while(((Iterator) children).hasNext()) {
					YFCElement singleTemplate = (YFCElement) ((Iterator) children).next();
					if (YFCObject.equals(singleTemplate.getAttribute("AtpRule"),deletedElement.getAttribute("AtpRule"))
							&& YFCObject.equals(singleTemplate.getAttribute("OrganizationCode"),deletedElement.getAttribute("OrganizationCode")))
					{
						currentListElem.removeChild(singleTemplate);
						// Setting the same model again makes the form re-read it, so the list
						// shows the removal.
						myForm.setModel(myForm.getModel());						
						break;
					}
				}
			}
		}//end for if
	}

	public void handleCreate(YCPUIChangeEvent event) {
		replaceEntireList(event);
	}

	/**
	 * Used for both edits and creates: copies the event element's children into a fresh AtpRuless
	 * element and swaps it for the existing one under MasterData, or simply appends it if none
	 * exists. A null event element leaves the model unchanged.
	 */
	private void replaceEntireList(YCPUIChangeEvent event) {
		YFCElement oldElem = event.getElement();
		YFCDocument newDoc = YFCDocument.createDocument("AtpRuless");
		YFCElement newElem = newDoc.getDocumentElement();
		
		if(!YFCObject.isNull(oldElem)){
			processListData(oldElem, newElem);						
			YFCElement masterDataElem = myForm.getModel().getElementsByTagName("MasterData").item(0);
			YFCElement elementToReplace = masterDataElem.getChildElement("AtpRuless");
			
			if(!YFCObject.isNull(elementToReplace))
				masterDataElem.removeChild(elementToReplace);	
			// The new element belongs to another document, so it must be imported into the model's
			// document before it can be appended.
			masterDataElem.appendChild(masterDataElem.importNode(newElem));
			myForm.setModel(myForm.getModel());
		}
	}
	
	/**
	 * Appends an imported copy of each child of oldElem to newElem in order; oldElem itself is not
	 * changed.
	 */
	private void processListData(YFCElement oldElem, YFCElement newElem){
		YFCElement childElem = null;		
		YFCIterable children = oldElem.getChildren();
		while (((Iterator) children).hasNext()) { 
			childElem = (YFCElement) ((Iterator) children).next();
			newElem.appendChild(newElem.importNode(childElem));
		}	
	}	
	public void beforeSaveActions(YFCElement elem) {
		// When RTAM availability is off, the ship date values are blanked before the base save, so
		// values typed while the option was on are not stored.
		if (!elem.getBooleanAttribute("COMPUTE_AVAILABILITY_FOR_RTAM")) {
			elem.setAttribute("MAX_SHIP_DATE_TIME","");
			elem.setAttribute("MAX_SHIP_DATE_OFFSET_DAYS","");
		}
		super.beforeSaveActions(elem);
	}	
}
