package com.pelmevel.ycp.pm.ui.screens;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrgDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements YCPUIChangeListener {

	private YCPOrgDetails myForm;
	private YFCElement modelElement;
	private boolean loading = false;
        
	private YFCPanel calendarListInnerPanel = null;

	private YFCPanel childOrgInputDocInnerPanel = null;

	private YFCPanel departmentInputDocInnerPanel = null;
	String currentItem = "";
	public JRadioButton radDeselectInventoryOrg = new JRadioButton();
	
	private void enableDisablePanels() {

		if(isNode()) {
			myForm.pnlPhysicalCount.setVisible(true);
			myForm.pnlInvAdjRsn.setVisible(true);
		}
		else {
			myForm.pnlPhysicalCount.setVisible(false);
			myForm.pnlInvAdjRsn.setVisible(false);
		}
		
	}


	private void enableDisableSerialInfo() {
		if(isNode()) {
			myForm.pnlSerialInfo.setVisible(true);
			if(!myForm.chkInbound.isSelected()){
				myForm.radReceiving.setEnabled(false);
				myForm.radReturns.setEnabled(false);
			}
			else{
				myForm.radReceiving.setEnabled(true);
				myForm.radReturns.setEnabled(true);
			}
		} else {
			myForm.pnlSerialInfo.setVisible(false);
		}
	}



	private void showHideInventoryOrganizationRelationshipPanel()
	{		
		YFCElement modelElem = getDetailModelElement();
		String hasOwnInventory = modelElem.getAttribute("HasOwnInventory");
		if(myForm.radOrgIsInventoryOrg.isSelected()&& YFCObject.equals("Y",hasOwnInventory)
				&& !myForm.chkInventoryKeptExternally.isSelected()){
			myForm.pnlInventoryRelationship.setVisible(true);
			enableDisableInventoryOrgRelationship();
		}
		else{
			//Post to delete entries.
			YFCDocument inDoc = YFCDocument.createDocument("InventoryOrgRelationship");
			YFCElement inElem = inDoc.getDocumentElement();
			inElem.setAttribute("InventoryOrganization",getDetailModelElement().getAttribute("OrganizationCode"));
			YFCDocument outDoc = getForm().getFrame().post("/yantra/entities/InventoryOrgRelationship/list", "", inDoc);

			YFCElement eInventoryOrgList = outDoc.getDocumentElement();
			// When the panel is hidden (not self inventory org, no own inventory, or kept
			// externally), every existing relationship row for this organization is deleted; an
			// empty or missing list leaves nothing to post.
			if(YFCObject.isVoid(eInventoryOrgList)||YFCObject.isVoid(eInventoryOrgList.getElementsByTagName("InventoryOrgRelationship"))
					||eInventoryOrgList.getElementsByTagName("InventoryOrgRelationship").getLength()<=0){
				// Do nothing
			} else {
				//Post multiple times to delete             
				Iterator i = eInventoryOrgList.getChildren();
				while (i.hasNext()) {
					YFCElement eInvOrgRel = (YFCElement) i.next();
					YFCElement eInventoryOrgRelationship = YFCDocument.createDocument("InventoryOrgRelationship").getDocumentElement();
					eInventoryOrgRelationship.setAttribute("InvOrgRelationshipKey", eInvOrgRel.getAttribute("InvOrgRelationshipKey"));
					getForm().getFrame().post("/yantra/entities/InventoryOrgRelationship/delete", "", eInventoryOrgRelationship.getOwnerDocument());
				}
			} 
			myForm.pnlInventoryRelationship.setVisible(false);
			// The model is fetched again after the deletes.
			getForm().getModel();
		}
	}

	
	  /**
	   * Maps the combined RequiresChainedOrder value onto two flags: Y gives Y/N, N gives N/N, A
	   * gives Y/Y, B gives N/Y, anything else N/N, written as
	   * RequiresChainedOrder/EnterpriseDoNotAllowChainedOrder.
	   */
	  private void setChainedOrderAttributes(){
		  if(modelElement != null){
			  String sRequiresChainedOrder = modelElement.getAttribute("RequiresChainedOrder"); 
			  // The attribute is compared by calling equals on it, so this assumes getAttribute
			  // returns a non-null value when the attribute is absent.
			  if(sRequiresChainedOrder.equals("Y")){
				  modelElement.setAttribute("RequiresChainedOrder", "Y"); 
				  modelElement.setAttribute("EnterpriseDoNotAllowChainedOrder", "N");
			  }
			  else if(sRequiresChainedOrder.equals("N")){
				  modelElement.setAttribute("RequiresChainedOrder", "N"); 
				  modelElement.setAttribute("EnterpriseDoNotAllowChainedOrder", "N");
			  }
			  else if(sRequiresChainedOrder.equals("A")){
				  modelElement.setAttribute("RequiresChainedOrder", "Y"); 
				  modelElement.setAttribute("EnterpriseDoNotAllowChainedOrder", "Y");
			  }
			  else if(sRequiresChainedOrder.equals("B")){
				  modelElement.setAttribute("RequiresChainedOrder", "N");
				  modelElement.setAttribute("EnterpriseDoNotAllowChainedOrder", "Y");
			  }else{
				  modelElement.setAttribute("RequiresChainedOrder", "N");
				  modelElement.setAttribute("EnterpriseDoNotAllowChainedOrder", "N");
			  }
		  }
	  }
	YFCPanel pnlVASCompliance = null;
	private void loadVASCompliance() {
		// The previous VAS panel is removed first so that repeated loads leave at most one such
		// panel on the form.
		if (null != pnlVASCompliance) {
			// remove the old panel before adding a new one
			getForm().remove(pnlVASCompliance);
		}
		YFCDocument inDoc = YFCDocument.createDocument("InboundVasCompliance");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("Type","INBOUND");
		inElem.setAttribute("RecordType","BUYER");
		// The organization code serves as both buyer and owning organization in the query for the
		// inner list.
		inElem.setAttribute("BuyerOrganizationCode",getDetailModelElement().getAttribute("OrganizationCode"));
		inElem.setAttribute("OrganizationCode",getDetailModelElement().getAttribute("OrganizationCode"));
		pnlVASCompliance = YCPScreenUtils.addInnerPanelListToForm("YCPPM150",
				myForm.pnlValueAddedServices, myForm, inDoc);
		// Panel visibility follows the stored flag, defaulting to hidden when
		// RequiresVasCompliance is absent.
		enableVASComlianceAction(getDetailModelElement().getBooleanAttribute("RequiresVasCompliance",false));
	}
	
	private void setInterfaceTypeComponents()
	{
		YFCElement nodeDtl = getNodeByName("Node");
		String interfaceType = nodeDtl.getAttribute("InterfaceType");
		// Both WMS interface types disable the action lookup; every other value enables it.
		if (YFCCommon.equals(interfaceType, "WMS_YANTRA") ||
				YFCCommon.equals(interfaceType, "INTEGRATED_WMS")) {
			myForm.lkpActionName.setEnabled(false);
		} else
			myForm.lkpActionName.setEnabled(true);
	}
	
	private void setInboundCompliance()
	{
		
		// Absent InboundCompliance means not ESP maintained, so the ESP terms panel stays hidden.
		YFCElement inboundCompliance = modelElement.getChildElement("InboundCompliance");
		boolean isEspMaintained = false;
		if ( inboundCompliance != null ) {
			isEspMaintained = inboundCompliance.getBooleanAttribute("IsEspMaintained");
		}
		if (isEspMaintained)
			myForm.pnlEspTerms.setVisible(true);
		else
			myForm.pnlEspTerms.setVisible(false);
	}
	
	/**
	 * Shows the ESP terms panel when the inbound compliance is ESP maintained.
	 * 
	 * @param ev
	 */
	public void chkEspMaintainedClicked(ActionEvent ev) {
	
		YFCElement actionData = getDetailModelElement();
		// Unlike setInboundCompliance, this reads InboundCompliance without a null check, so the
		// element must exist when the box is clicked.
		boolean isEspMaintained = actionData.getChildElement("InboundCompliance").getBooleanAttribute("IsEspMaintained");
		if (isEspMaintained)
			myForm.pnlEspTerms.setVisible(true);
		else
			myForm.pnlEspTerms.setVisible(false);
	}
	
	  /**
     * Shows the value added services panel when VAS compliance is required.
     * 
     * @param ev
     */
	public void chkRequiresVASComplianceClicked(ActionEvent ev) {

		JCheckBox box = null;
		box = (JCheckBox) ev.getSource();
		if (box.isSelected()) {
			enableVASComlianceAction(true);
		} else {
			enableVASComlianceAction(false);
		}

	}
	
	private void enableVASComlianceAction(boolean enable) {
		myForm.pnlValueAddedServices.setVisible(enable);
	}

	private void enableAdvancedAttributes()
	{
		getScreenManager();
		// The tab is inserted only when no Advanced_Attributes tab is found from index 0 and the
		// panel exists, so repeated calls add it at most once.
		if (YCPUIScreenManager.getTabComponent(myForm.tbpRoleAttributes, 0, "Advanced_Attributes") == null)
		if (myForm.pnlAdvancedAttributes != null) {
			int tabIndex = myForm.tbpRoleAttributes.getTabCount();
			// getTabCount never returns a negative value, so the new tab always goes at the end.
			if(tabIndex < 0)
				tabIndex = 0;
			myForm.tbpRoleAttributes.insertTab(getString("Advanced_Attributes"), getForm().getFrame().getIcon("/com/pelmevel/ycp/ui/icons/advancedattributes.gif"), myForm.pnlAdvancedAttributes, null, tabIndex);
		}
	}
		  
	
	private void processNodeAttributes()
	{
		if (isNode())
		{
			currentItem = modelElement.getAttribute("PrimaryEnterpriseKey");
			// With no primary enterprise, the action lookup is disabled here, though
			// setInterfaceTypeComponents below sets its state again from the interface type.
			if (YFCCommon.isVoid(currentItem)) {
				myForm.lkpActionName.setEnabled(false);
			}
			setInterfaceTypeComponents();
			processCanShipToAllNodeTypesFields(myForm.radCanShipToAllNodeTypes.isSelected());
			setDockSchedulingComponent();
		}
	}
	
	private void setDockSchedulingComponent()
	{
		YFCElement nodeDtl = getNodeByName("Node");
		String sDcmIntegrationRealTime = nodeDtl.getAttribute("DcmIntegrationRealTime");
		if(YFCCommon.equals(sDcmIntegrationRealTime,"Y"))
			myForm.pnlDockSchdl.setVisible(true);
		else
			myForm.pnlDockSchdl.setVisible(false);
	}
	
	private void disableNodeTabNodeOrg()
	{
		boolean setEnable = true;
		setEnableNodeBasedRoles(isNode());
		// A pure node cannot have child organizations, so the Child_Organizations tab is disabled
		// for it.
		if(isNodeOnly())
			setEnable = false;
		else
			setEnable = true;
		setEnableTab(setEnable,myForm.tbpOrgDetailsMainPanel,"Child_Organizations");
	}
	
	private void setEnableNodeBasedRoles(boolean isNodeOrg){
		// Node organizations cannot also be enterprise or carrier; yard-only nodes lose seller,
		// buyer and node roles as well.
		if(isNodeOrg)  //disable below roles in check box panel if node is the organization
		{
			protectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "ENTERPRISE");
			protectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "CARRIER");
			if(isYardOnly()) {
				protectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "SELLER");
				protectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "BUYER");
				protectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "NODE");
			}
		}
		else {
			if (isEnterprise() || isCarrier()) {
				protectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "NODE");
			}
			else {
					unprotectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "NODE");
			}
			// The hub organization never gets its ENTERPRISE box unprotected here.
			if (!YCPUISystem.getSystemProperty("HubOrganizationCode").equals(modelElement.getAttribute("OrganizationCode")))
				 unprotectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "ENTERPRISE");
			unprotectCheckBox	(myForm.pnlRoleCheckBoxes, "Roles", "RoleKey", "CARRIER");
		}
		/* Inventory adjustment reason codes are only enabled for nodes */
		showInventoryAdjustmentReason(isNodeOrg);		
	}
	
	/* Checks whether the organization is a node with interface type = 'INTEGRATED_WMS'
	 *  if yes enables the reason codes for Inventory Adjustment, Physical Count and Pre - Advanced Shipping Notification Tabs 
	 */
	private void showInventoryAdjustmentReason(boolean isNode){
		boolean bAdjstReasonVisible = false;
	// Reason codes are fetched and merged only for an INTEGRATED_WMS node; otherwise the reason
	// panel and the packing, receiving and shipping combos are disabled.
	if(isNode && !YFCObject.isVoid(getDetailModelElement().getChildElement("Node")) && YFCObject.equals(getDetailModelElement().getChildElement("Node").getAttribute("InterfaceType"),"INTEGRATED_WMS")){	
	             bAdjstReasonVisible =true;
                YFCDocument outDoc = getAdjustmentReasonCodes();
                mergeAdjustmentReasonCode(modelElement,outDoc);	            
            }
        myForm.pnlInvAdjRsn.setEnabled(bAdjstReasonVisible);
        myForm.cmbPacking.setEnabled(bAdjstReasonVisible);
        myForm.cmbReceiving.setEnabled(bAdjstReasonVisible);
        myForm.cmbShipping.setEnabled(bAdjstReasonVisible);
        }
        
        private void mergeAdjustmentReasonCode(YFCElement dest, YFCDocument src) {
            
        		// This assumes MasterData is present on dest; only AdjustmentReasonCodes below it
        		// is checked for void.
        		YFCElement adjustmentreasonCodes = dest.getChildElement("MasterData").getChildElement("AdjustmentReasonCodes");
        		// PACK, RECEIPT, SHIP and VOICE are seeded as already present, so source entries
        		// with these codes are never imported.
        		Set<String> reasoncodeset = new TreeSet<String>();
        		reasoncodeset.add("PACK");
        		reasoncodeset.add("RECEIPT");
        		reasoncodeset.add("SHIP");
        		reasoncodeset.add("VOICE");
        		// When the destination has no AdjustmentReasonCodes element, nothing is merged.
        		if ((!YFCObject.isVoid(adjustmentreasonCodes))){
        			YFCNodeList nlist = adjustmentreasonCodes.getElementsByTagName("AdjustmentReason");
        			Iterator i = nlist.iterator();
        			while(i.hasNext()) {        				
        				String reasoncode = ((YFCElement)i.next()).getAttribute("ReasonCode");
        				reasoncodeset.add(reasoncode);
        			}

            if (src == null || src.getDocumentElement() == null)
                return ;
            YFCElement srcRoot = src.getDocumentElement();
    		Iterator i1 = srcRoot.getChildren();      		
            while (i1.hasNext()) {            	            	
            		YFCElement aElm = (YFCElement) i1.next();
            		String reasoncode = aElm.getAttribute("ReasonCode");
            		// Codes are added to the set as they are imported, so duplicates within src
            		// are imported only once.
            		if(!reasoncodeset.contains(reasoncode)){
            			YFCNode dElm = adjustmentreasonCodes.importNode(aElm);
            			adjustmentreasonCodes.appendChild(dElm);
            			reasoncodeset.add(reasoncode);
            	}        		
        		}
            }
        }
        private void setEnableTab(boolean isEnabled, JTabbedPane tbpPnl, String tabName){
		// The tab is found by its localized title, so tabName must be the resource key used when
		// the tab was created.
		tbpPnl.setEnabledAt(tbpPnl.indexOfTab(getString(tabName)), isEnabled);
	}
  
	/**
	 * Duplicate model to remove/add items from Enterprise list box
	 */
	private void duplicateModelForEntDropDown()
	{
		//Sort
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		String sortAttrs[] = {"EnterpriseOrganizationKey"};
		// The source list is sorted by key before copying so the duplicate list keeps the same
		// order.
		partElem.sortChildren(sortAttrs);

		YFCElement duplPartElem = getNodeByName("EnterpriseOrgListDupl");
		YFCElement part = null;
		Iterator i = partElem.getChildren();
		while(i.hasNext())
		{
			part = (YFCElement)i.next();
			// Deep clones are appended and existing children of the duplicate list are not
			// cleared, so calling this twice duplicates entries.
			duplPartElem.appendChild (part.cloneNode(true));
		}
	}
  
	  private void addInnerPanels()
	  {
                YFCDocument calendarInputDoc = YFCDocument.createDocument("Calendar");
                // OrganizationKey is passed as the organization code for all three inner panel
                // queries.
                calendarInputDoc.getDocumentElement().setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationKey"));
                calendarInputDoc.getDocumentElement().setAttribute("MeantForInternal", "Y");
  	        // With the NE query type, calendars whose MeantForInternal is Y are excluded from the
  	        // list.
  	        calendarInputDoc.getDocumentElement().setAttribute("MeantForInternalQryType", "NE");
  	        calendarListInnerPanel = YCPScreenUtils.addInnerPanelListToForm("YCPPM601", myForm.pnlCalendarList, myForm, calendarInputDoc);
  		// Registering this behavior lets changes in the inner list be reported back to this
  		// screen.
  		calendarListInnerPanel.putClientProperty("UIChangeListener", this);

                YFCDocument childOrgInputDoc = YFCDocument.createDocument("Organization");
                childOrgInputDoc.getDocumentElement().setAttribute("ParentOrganizationCode", modelElement.getAttribute("OrganizationKey"));
                childOrgInputDocInnerPanel = YCPScreenUtils.addInnerPanelListToForm("YCPPM372", myForm.pnlChildOrgInfo, myForm, childOrgInputDoc);
                childOrgInputDocInnerPanel.putClientProperty("UIChangeListener", this);

                YFCDocument departmentInputDoc = YFCDocument.createDocument("Department");
                departmentInputDoc.getDocumentElement().setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationKey"));
                departmentInputDocInnerPanel = YCPScreenUtils.addInnerPanelListToForm("YCPPM589", myForm.pnlDepartmentsList, myForm, departmentInputDoc);
                departmentInputDocInnerPanel.putClientProperty("UIChangeListener", this);

	    }

	    // Listener for the payment processing required check box.
	    private ActionListener chkPaymentProcessingReqdListener = null;
	    private void setupPaymentProcessingReqdListener() {
	    	chkPaymentProcessingReqdListener = new ActionListener() {
	    		public void actionPerformed(ActionEvent ev) {
	    			// Clicks fired while the screen is loading are ignored so that populating the
	    			// form does not clear the payment rule.
	    			if (loading) return;
	    			doPaymentProcessingReqdAction(ev);
	    		}
	    	};

			myForm.cmbDefaultPaymentRule.setEnabled(modelElement.getBooleanAttribute("PaymentProcessingReqd"));

			myForm.isPaymentProcessingReqd.addActionListener(chkPaymentProcessingReqdListener);
	    }

	    public void doPaymentProcessingReqdAction(ActionEvent ev) {
	        JCheckBox box = (JCheckBox) ev.getSource();
	        if (box.isSelected()) {
				myForm.cmbDefaultPaymentRule.setEnabled(true);
	        } else {
	            myForm.cmbDefaultPaymentRule.setEnabled(false);
	            // A single space, not an empty string, is written to clear the stored payment
	            // rule.
	            modelElement.setAttribute("DefaultPaymentRuleId", " ");
	        }
	    }
	    	    
	    private void setOrganizationTypeLookup(Component comp, String orgType, boolean isSelf, String orgSelectionAttribute, boolean deSelect) {
                // Deselecting clears the selection attribute and is then treated like self, so the
                // lookup is disabled and the organization code cleared.
                if(deSelect){                                    
                    modelElement.setAttribute(orgSelectionAttribute," ");                    
                    isSelf = true; 
                    }
                else{
                    modelElement.setAttribute(orgSelectionAttribute,isSelf); 
                    }                		
		comp.setEnabled(!isSelf);
		if (isSelf)
			modelElement.setAttribute(orgType, " ");
		// Only the inventory organization type drives the kept-externally fields.
		if (isInventoryOrg(orgType))
                processInventoryAttributes(isSelf, deSelect);		
	    }
            
            private void setOrganizationTypeLookup(Component comp, String orgType, boolean isSelf, String orgSelectionAttribute) {                        
		setOrganizationTypeLookup(comp, orgType, isSelf, orgSelectionAttribute, false);  
	    }
	    
	    private void processInventoryAttributes(boolean isSelf, boolean deSelect){
                // On deselect the kept-externally box is disabled and reset to N even though
                // isSelf was forced true by the caller.
                if(deSelect)
                        isSelf = false;
		myForm.chkInventoryKeptExternally.setEnabled(isSelf);
		if (!isSelf) {
			myForm.chkInventoryKeptExternally.setSelected(isSelf);
			modelElement.setAttribute("InventoryKeptExternally", "N");
		}
	    }
	    
	    private boolean isCapacityOrg(String orgType){
	    	boolean isCapacityOrg = false;
	    	if (YFCCommon.equals(orgType, "CapacityOrganizationCode"))
	    		isCapacityOrg = true;
	    	return isCapacityOrg;	    			
	    }
		
	    private boolean isInventoryOrg(String orgType){
	    	boolean isInventoryOrg = false;
	    	if (YFCCommon.equals(orgType, "InventoryOrganizationCode"))
	    		isInventoryOrg = true;
	    	return isInventoryOrg;
	    }
			
	    private void setNodeInventoryFields(boolean state) {
			myForm.chkSupplyKeptExternally.setEnabled(state);
			if (!state) {
				modelElement.setAttribute("SupplyKeptExternally", "N");
			}
                setNodeTagCaptureFields(state);			
		}
	    
		private void defaultNodeTagcaptureFields(String sState)
		{
			YFCElement nodeElem = getNodeByName("Node");
			
			if (!YFCObject.isVoid(nodeElem)) {
				populateNodeTagCaptureFields(sState, nodeElem);
			}
		}

		private void populateNodeTagCaptureFields(String sState, YFCElement nodeElem){
			nodeElem.setAttribute("NodeTagCaptureLevel",sState);
			if (YFCObject.equals("NONE",sState))
			{
				//If no tracking attribute is set yet, default to tag capture at inventory level.
				if (YFCObject.isVoid(nodeElem.getAttribute("TagTrackedAtReceipt")) && YFCObject.isVoid(nodeElem.getAttribute("TagTrackedInInventory")) && YFCObject.isVoid(nodeElem.getAttribute("InventoryTracked"))){
					nodeElem.setAttribute("NodeTagCaptureLevel","INV");
					nodeElem.setAttribute("TagTrackedAtReceipt",true);
					nodeElem.setAttribute("TagTrackedInInventory",true);
				}
				else {
					nodeElem.setAttribute("TagTrackedAtReceipt",false);	
				  nodeElem.setAttribute("TagTrackedInInventory",false);
				}
			}
			else if (YFCObject.equals("RCV",sState))
			{
				nodeElem.setAttribute("TagTrackedAtReceipt",true);	
			  nodeElem.setAttribute("TagTrackedInInventory",false);
				
			}
			else if (YFCObject.equals("INV",sState))
			{
				nodeElem.setAttribute("TagTrackedAtReceipt",true);	
				nodeElem.setAttribute("TagTrackedInInventory",true); 
			}
		}
		
		private void setInventoryOrgFields(boolean state){
			boolean flag = state;
			if(state){						
				radDeselectInventoryOrg.setSelected(!state);
				 // When enabled, the radio choice follows whether the organization defines its own
				 // inventory organization.
				 flag = definesOwnOrgtype("InventoryOrganizationCode");                                
				if(flag)
					myForm.radOrgIsInventoryOrg.setSelected(flag);
				else
					myForm.radInventoryOrgIs.setSelected(flag);

				setOrganizationTypeLookup(myForm.lkpInventoryOrganization, 
						"InventoryOrganizationCode", flag, "HasOwnInventory"); }
			else{	
				radDeselectInventoryOrg.setSelected(true);				
				setOrganizationTypeLookup(myForm.lkpInventoryOrganization, 
						"InventoryOrganizationCode", flag, "HasOwnInventory",true);}				                                
			myForm.radOrgIsInventoryOrg.setEnabled(state);
			myForm.radInventoryOrgIs.setEnabled(state);
                        
            // Runs last so the relationship panel reflects the radio and HasOwnInventory values
            // just set, possibly deleting stored relationships.
            showHideInventoryOrganizationRelationshipPanel();

	}
	
	
	
}
