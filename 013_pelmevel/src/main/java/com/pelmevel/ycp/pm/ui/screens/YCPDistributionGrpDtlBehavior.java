/*
 * Drives a distribution group detail screen in which the source is either an external organization
 * or a ship node, never both. setDefaults reads the detail model to pick the starting choice,
 * enables the matching lookup and may lock the organization choice. The two radio handlers switch
 * the choice by calling the same enableCmbNode helper. hasError adds a check that one of the two
 * sources is filled in.
 */
package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.ycp.pm.ui.screens.forms.YCPDistributionGrpDtl;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;

public class YCPDistributionGrpDtlBehavior extends YCPDetailsBehavior {
	YCPDistributionGrpDtl myForm = null;
	/**
	 * The radio handlers act only while this is false; setDefaults clears it after the initial
	 * setup.
	 */
	private boolean loading = false;
	
	public void setDefaults() {
		// The form must be cast first, because the helpers below all reach the widgets through
		// myForm.
		myForm = (YCPDistributionGrpDtl) getForm();
		
		initNodeFromDistGroup();
		// Runs after initNodeFromDistGroup so that for group code "PS" it re-disables the
		// organization lookup that enableCmbNode(false) may just have enabled.
		protectSourceOrg();
		loading = false;
		
		myForm.lblHiddenSourceShipNode.setVisible(false);
	}
	
	private void protectSourceOrg() {
		if (getDetailModelElement().getChildElement("DistributionRule").getAttribute("ItemGroupCode").equals("PS")) {
			myForm.radExternalOrg.setEnabled(false);
			myForm.lkpExternalOrg.setEnabled(false);
		}
	}
	
	private void initNodeFromDistGroup() {
		if (!YFCCommon.isVoid(getDetailModelElement().getAttribute("SourceFromOrganization"))) {
			//setting initial value of the organization radio button
            getDetailModelElement().setAttribute("SourceFromNodeOrOrg", "ORG");			
            enableCmbNode(false);
		} else {
			//setting initial value of the node radio button
			getDetailModelElement().setAttribute("SourceFromNodeOrOrg", "NODE");
			enableCmbNode(true);
		}
	}

	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] { 
				new YFCBehavior.EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true),
				new YFCBehavior.EventHandler("radExternalOrg", "useOrg", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("radShipNode", "useNode", "action", "actionPerformed")     
		};
	}

	public void useOrg(ActionEvent ev) {
		if (!loading) {
			enableCmbNode(false);
		}
	}

	public void useNode(ActionEvent ev) {
		if (!loading) {
			enableCmbNode(true);
		}
	}
	
	/**
	 * Enables one lookup, disables the other and blanks the other source's model attribute, so at
	 * most one source stays set.
	 */
	private void enableCmbNode(boolean enableCmbNode) {
		if (enableCmbNode) {
			myForm.lkpShipNode.setEnabled(true);
			myForm.lkpExternalOrg.setEnabled(false);
			getDetailModelElement().setAttribute("SourceFromOrganization", "");
		} else {
			myForm.lkpExternalOrg.setEnabled(true);
			myForm.lkpShipNode.setEnabled(false);
			getDetailModelElement().setAttribute("ShipnodeKey","");
		}
	}
	
	/**
	 * Returns true when there is an error, which is when both the organization and the ship node
	 * key are empty; it shows the message itself.
	 */
	private boolean validateSourceFromOrg(YFCElement modelElement) {
		
		if(YFCCommon.isVoid(modelElement.getAttribute("SourceFromOrganization")) && YFCCommon.isVoid(modelElement.getAttribute("ShipnodeKey"))){
			showError(myForm, getString("Either_Source_Organization_Or_Source_Ship_Node_Must_Be_Entered"));
			return true;	
		}			
		return false;
	}

	
	public boolean hasError() {
		boolean hasError = false;
		
		hasError = super.hasError();
		// The local check runs only when the base checks pass, so at most one of the two error
		// reports is raised.
		if(!hasError) {
			hasError = validateSourceFromOrg(getDetailModelElement());
		}		
		return hasError;
	}
	

	
}
