package com.pelmevel.ycp.pm.ui.screens;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrgDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements YCPUIChangeListener {

	private YCPOrgDetails myForm;

	private YFCElement modelElement;

	private boolean loading = false;
	private boolean isSeller = false;

	private YFCPanel calendarListInnerPanel = null;
	private YFCPanel priceProgramInnerPanel = null;
	private YFCPanel childOrgInputDocInnerPanel = null;
	private YFCPanel departmentInputDocInnerPanel = null;


	Map menuMap = new HashMap();
	private ActionListener catalogModelListener = null;
	private ActionListener inventoryModelListener = null;
	private ActionListener nodeInventoryModelListener = null;
	private ActionListener nodeTagModelListener = null;
	private ActionListener inventoryOrgListener = null;
	private ActionListener capacityModelListener = null;
	private ActionListener customerModelListener = null;
	private ActionListener pricingModelListener = null;
	private ActionListener grpRadInterfacesListener = null;
	private ActionListener SCMLabelRequiredListener = null;

	ButtonGroup grpRadInvt = new ButtonGroup();
	ButtonGroup grpRadNodeInvt = new ButtonGroup();
	ButtonGroup grpRadNodeTagCapture = new ButtonGroup();
	ButtonGroup grpRadInvtOrg = new ButtonGroup();
	ButtonGroup grpRadCatalog = new ButtonGroup();
	ButtonGroup grpRadCustomer = new ButtonGroup();
	ButtonGroup grpRadPricing = new ButtonGroup();
	ButtonGroup grpRadCapacity = new ButtonGroup();
	ButtonGroup grpRadInterfaces = new ButtonGroup();
	ButtonGroup grpSCMLabelReqd = new ButtonGroup();
	ButtonGroup grpSCMLabelLevel = new ButtonGroup();

	String currentItem = "";

	public JRadioButton radDeselectInventoryOrg = new JRadioButton();
	YFCPanel pnlVASCompliance = null;
	ActionListener btnSchemaDetailsListener = null;

	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] {
				new YFCBehavior.EventHandler("btnSave",
						"btnSaveActionPerformed", "action",
						 "actionPerformed", true) ,
				new YFCBehavior.EventHandler("btnExtendedAttributes",
						"btnExtendedAttributesActionPerformed", "action",
						"actionPerformed") ,
				new YFCBehavior.EventHandler("cmbPrimaryEnterprise",
						"cmbPrimaryEnterpriseActionPerformed", "action",
						"actionPerformed"),
						new YFCBehavior.EventHandler("btnFieldChooser",
								"btnSelectApplicationActionPerformed", "action",
								"actionPerformed"),
								new YFCBehavior.EventHandler("chkEspMaintained",
										"chkEspMaintainedClicked", "action",
										"actionPerformed"),
										new YFCBehavior.EventHandler("radSCMNotRequired",
												"radLabelReqdChanged", "action",
												"actionPerformed"),
												new YFCBehavior.EventHandler("radSCMRequiredWithoutContents",
														"radLabelReqdChanged", "action",
														"actionPerformed"),
														new YFCBehavior.EventHandler("radSCMRequiredWithContents",
																"radLabelReqdChanged", "action",
																"actionPerformed"),
																new YFCBehavior.EventHandler("radCanShipToAllNodeTypes",
																		"radCanShipToAllNodeTypesChanged", "action",
																		"actionPerformed"),
																		new YFCBehavior.EventHandler("radCanShipToSpecificNodeTypes",
																				"radCanShipToAllNodeTypesChanged", "action",
																				"actionPerformed"),
																				new YFCBehavior.EventHandler("chkRequiresVASCompliance",
																						"chkRequiresVASComplianceClicked", "action",
																						"actionPerformed"),
																						new YFCBehavior.EventHandler("radOrgIsInventoryOrg",
																								"radOrgIsInventoryOrgChanged", "action",
																								"actionPerformed"),
																								new YFCBehavior.EventHandler("chkInventoryKeptExternally",
																										"chkInventoryKeptExternallyClicked", "action",
																										"actionPerformed"),
																										new YFCBehavior.EventHandler("chkInbound",
																												"chkInboundClicked", "action",
																												"actionPerformed"),
																												new YFCBehavior.EventHandler("radReturns",
																														"radInboundClicked", "action",
																														"actionPerformed"),
																														new YFCBehavior.EventHandler("radShipping",
																																"radInboundClicked", "action",
																																"actionPerformed"),
																																new YFCBehavior.EventHandler("chkExcludeSerialCaptureForTransfers",
																																		"chkExcludeSerialCaptureForTransfersClicked", "action",
																																		"actionPerformed"),
																																		new YFCBehavior.EventHandler("chkSysIntgForDomesticReqd",
																																				"chkSysIntgForDomesticReqdClicked", "action",
																																				"actionPerformed"),
																																				new YFCBehavior.EventHandler("chkSysIntgForIntlReqd",
																																						"chkSysIntgForIntlReqdClicked", "action",
																																						"actionPerformed") 
	};
	}
	
	public void chkSysIntgForDomesticReqdClicked(ActionEvent ev) {
		YFCElement eScac = modelElement.getChildElement("Scac");
		if (!YFCObject.isVoid(eScac)) {
			// The carrier adapter stays enabled while either flag asks for system integration. The
			// domestic flag is read from the checkbox and the international flag from the model,
			// because the click that raised this event has not reached the model yet.
			if (myForm.chkSysIntgForDomesticReqd.isSelected()
					|| YFCObject.equals(eScac.getAttribute("SystemIntgForIntlReqd"), "Y")) {
				myForm.pnlCarrierAdapter.setEnabled(true);
				myForm.lkpCarrierAdapterImpl.setEnabled(true);
				modifyMasterDataForCarrierAdapter();
			} else {
				myForm.pnlCarrierAdapter.setEnabled(false);
				myForm.lkpCarrierAdapterImpl.setEnabled(false);
				// Once neither integration is required, the stored adapter key is cleared so a
				// stale adapter is not saved with the carrier.
				eScac.setAttribute("CarrierAdapterImplKey", "");
			}
		}
	}
	
	private void modifyMasterDataForCarrierAdapter() {
		System.out.println("########3 comes here ... ");
		if (!YFCObject.isVoid(getDetailModelElement().getChildElement("Scac"))) {
			System.out.println("########3 comes here ... ");
			YFCElement eScac = getDetailModelElement().getChildElement(
			"Scac");
			System.out.println("########3 comes here ... " + eScac);
			if (!YFCObject.isVoid(eScac.getAttribute("ScacKey"))) {
				String sScacKey = eScac.getAttribute("ScacKey");
				YFCElement modelElem = getDetailModelElement();
				YFCElement eScacAdapterSupports = modelElem.getChildElement(
						"MasterData").getChildElement("ScacAdapterSupports");
				// Collects the adapter keys that are linked to this carrier's ScacKey. Only these
				// keys are kept from the full adapter list that is fetched below.
				HashSet set = new HashSet();
				Iterator adapterSupportIter = eScacAdapterSupports.getChildren();
				while (adapterSupportIter.hasNext()) {
					YFCElement eScacAdapterSupport = (YFCElement) adapterSupportIter
					.next();
					if (YFCObject.equals(eScacAdapterSupport
							.getAttribute("Scac"), sScacKey))
						set.add(eScacAdapterSupport
								.getAttribute("CarrierAdapterImplKey"));

				}

				// Fetches every adapter implementation. The list is then filtered down to the keys
				// in the set.
				YFCDocument outDoc = getForm().getFrame().post(
						"/yantra/entities/CarrierAdapterImpl/list", " ",
						YFCDocument.createDocument("CarrierAdapterImpl"));
				if (!YFCObject.isVoid(outDoc)) {
					YFCElement oldCarrierAdapterImpls = modelElem
										.getChildElement("MasterData").getChildElement(
												"CarrierAdapterImpls");
					// Any earlier adapter list is removed first, so repeated calls rebuild the
					// list instead of appending duplicates.
					if (!YFCObject.isVoid(oldCarrierAdapterImpls)) {
						modelElem.getChildElement("MasterData").removeChild(
								oldCarrierAdapterImpls);
					}
					YFCElement eCarrierAdapterImpls = modelElem.getChildElement(
							"MasterData").getChildElement("CarrierAdapterImpls", true);
					
					Iterator implIter = outDoc.getDocumentElement()
							.getChildren();

					while (implIter.hasNext()) {
						YFCElement eCarrierAdapterImpl = (YFCElement) implIter.next();
						if (set.contains(eCarrierAdapterImpl
								.getAttribute("CarrierAdapterImplKey")))
							eCarrierAdapterImpls.importNode(eCarrierAdapterImpl);
					}
				}
				// The model is pushed back so that the lookup's list binding sees the rebuilt
				// CarrierAdapterImpls element.
				setDetailModelElement(getDetailModelElement());
				setModel(getDetailModelElement());

				// The lookup is rebound on every call. It points at the rebuilt list, keyed by
				// CarrierAdapterImplKey and showing CarrierAdapterName.
				myForm.lkpCarrierAdapterImpl
				.setName("xml:/Organization/Scac/@CarrierAdapterImplKey");
				myForm.lkpCarrierAdapterImpl.putClientProperty(
						"YFCXMLBinding.listName",
						"xml:/Organization/MasterData/CarrierAdapterImpls@CarrierAdapterImpl");
				myForm.lkpCarrierAdapterImpl.putClientProperty(
						"YFCXMLBinding.codeAttribute", "CarrierAdapterImplKey");
				myForm.lkpCarrierAdapterImpl.putClientProperty(
						"YFCXMLBinding.descriptionAttribute",
						"CarrierAdapterName");
				myForm.lkpCarrierAdapterImpl.putClientProperty(
						"YFCXMLBinding.associatedLabel",
						myForm.lblCarrierAdapterImpl);
				myForm.lkpCarrierAdapterImpl.putClientProperty(
						"YFCXMLBinding.dataType", "Key");
				myForm.lkpCarrierAdapterImpl.setEnabled(true);

			} else {
				// A carrier with no ScacKey has no adapter links to filter on, so the lookup stays
				// disabled.
				myForm.lkpCarrierAdapterImpl.setEnabled(false);
			}
		}

	}
	
	public void chkSysIntgForIntlReqdClicked(ActionEvent ev) {
		YFCElement eScac = modelElement.getChildElement("Scac");
		if (!YFCObject.isVoid(eScac)) {
			// This mirrors the domestic handler. Here the international flag comes from the
			// checkbox and the domestic flag from the model.
			if (myForm.chkSysIntgForIntlReqd.isSelected()
					|| YFCObject.equals(eScac.getAttribute("SystemIntgForDomesticReqd"), "Y")) {
				myForm.pnlCarrierAdapter.setEnabled(true);
				myForm.lkpCarrierAdapterImpl.setEnabled(true);
				modifyMasterDataForCarrierAdapter();
			} else {
				myForm.pnlCarrierAdapter.setEnabled(false);
				myForm.lkpCarrierAdapterImpl.setEnabled(false);
				eScac.setAttribute("CarrierAdapterImplKey", "");
			}
		}
	}

	public void chkInboundClicked(ActionEvent ev) {
		YFCElement eNode = modelElement.getChildElement("Node");
		// Unchecking clears SerialTrackedReceiving, and setData reads a blank value as "inbound
		// unchecked". Checking defaults the value to "RET", with Returns selected.
		if (!myForm.chkInbound.isSelected()) {
			myForm.radReturns.setEnabled(false);
			myForm.radReceiving.setEnabled(false);
			myForm.radReturns.setSelected(true);
			myForm.radReceiving.setSelected(false);
			eNode.setAttribute("SerialTrackedReceiving", "");
		} else {
			myForm.radReturns.setEnabled(true);
			myForm.radReceiving.setEnabled(true);
			myForm.radReturns.setSelected(true);
			myForm.radReceiving.setSelected(false);
			eNode.setAttribute("SerialTrackedReceiving", "RET");
		}
	}

	public void chkExcludeSerialCaptureForTransfersClicked(ActionEvent ev) {
		YFCElement eNode = modelElement.getChildElement("Node");
		// The checkbox holds the inverse of SerialTrackedOnTransfer: checked means "N", meaning no
		// serial capture on transfers.
		if (myForm.chkExcludeSerialCaptureForTransfers.isSelected()) {			
			eNode.setAttribute("SerialTrackedOnTransfer", "N");
		} else {
			eNode.setAttribute("SerialTrackedOnTransfer", "Y");
		}
	}

	public void radInboundClicked(ActionEvent ev) {// Do nothing
	}
	
	public void radOrgIsInventoryOrgChanged(ActionEvent evt) {
		if (myForm.radOrgIsInventoryOrg.isSelected()) {
			myForm.pnlInventoryRelationship.setVisible(true);
		} else {
			myForm.pnlInventoryRelationship.setVisible(false);
		}
	}

	public void chkInventoryKeptExternallyClicked(ActionEvent evt) {
		// Marking inventory as kept externally deletes every existing relationship for this
		// inventory organization on the server at once, before any save. Unchecking does not
		// restore them.
		if (myForm.chkInventoryKeptExternally.isSelected()) {
			YFCDocument inDoc = YFCDocument.createDocument("InventoryOrgRelationship");
			YFCElement inElem = inDoc.getDocumentElement();
			inElem.setAttribute("InventoryOrganization", getDetailModelElement().getAttribute(
			"OrganizationCode"));
			YFCDocument outDoc = getForm().getFrame().post("/yantra/entities/InventoryOrgRelationship/list","", inDoc);

			YFCElement eInventoryOrgList = outDoc.getDocumentElement();
			// The delete step only runs when the list response contains at least one
			// InventoryOrgRelationship element.
			if (!YFCObject.isVoid(eInventoryOrgList)
					&& !YFCObject.isVoid(eInventoryOrgList.getElementsByTagName("InventoryOrgRelationship"))
					&& eInventoryOrgList.getElementsByTagName("InventoryOrgRelationship").getLength() > 0) {
				Iterator relIter = eInventoryOrgList.getChildren();
				while (relIter.hasNext()) {
					YFCElement eInvOrgRel = (YFCElement) relIter.next();
					YFCElement eInventoryOrgRelationship = 
						YFCDocument.createDocument("InventoryOrgRelationship").getDocumentElement();
					eInventoryOrgRelationship.setAttribute("InvOrgRelationshipKey",
							eInvOrgRel.getAttribute("InvOrgRelationshipKey"));
					getForm().getFrame().post("/yantra/entities/InventoryOrgRelationship/delete", "",
							eInventoryOrgRelationship.getOwnerDocument());
				}
			}
			myForm.pnlInventoryRelationship.setVisible(false);
		} else {
			enableDisableInventoryOrgRelationship();
			myForm.pnlInventoryRelationship.setVisible(true);
		}
	}

	public void cmbPrimaryEnterpriseActionPerformed(ActionEvent evt) {
		// setData raises this flag while it fills the form, so the combo firing during the load
		// does not start a master data refresh.
		if (loading)
			return;
		String listBinding = (String) myForm.cmbPrimaryEnterprise
		.getClientProperty("YFCXMLBinding.listName");
		String selectedItem = modelElement.getAttribute("PrimaryEnterpriseKey");
		// Only acts when the enterprise key has actually changed since the last refresh.
		// Re-selecting the same enterprise, or clearing it, does not reload master data.
		if (!YFCObject.isVoid(selectedItem) && !YFCObject.equals(currentItem, selectedItem)) {
			myForm.getFrame().runInBackground(new Runnable() {
				public void run() {
					try {
						// The screen is blocked while master data and the model are rebuilt in the
						// background. The finally block releases it even if the refresh throws.
						myForm.getFrame().blockScreen();
						refreshMasterData();
						YFCElement eDtl = getNodeByName("Node");
						// Changing the enterprise blanks the node interface subtype, because
						// subtypes depend on the master data that was just reloaded.
						eDtl.setAttribute("InterfaceSubType", " ");
						if (!isEnterprise()) {
							eDtl = getDetailModelElement();
							String orgCode = eDtl.getAttribute("OrganizationCode");
							String sCapacityRule = eDtl.getAttribute("CAPACITY_CONSOLIDATION");
							String newCapacityOrgCode = eDtl.getAttribute("CapacityOrganizationCode");
							// Rule "01" sends capacity to DEFAULT and rule "02" sends it to the
							// newly chosen enterprise. Any other rule value keeps the current
							// CapacityOrganizationCode. For example, org "ORG1" with rule "02" and
							// enterprise "ENT1" ends up with HasOwnCapacity "N".
							if (YFCObject.equals("01", sCapacityRule)) {
								newCapacityOrgCode = "DEFAULT";
							} else if (YFCObject.equals("02", sCapacityRule)) {
								newCapacityOrgCode = selectedItem;
							}
							eDtl.setAttribute("HasOwnCapacity", YFCObject.equals(orgCode, newCapacityOrgCode) ? "Y" : "N");
							// Stores the value that was just computed: a DEFAULT or
							// enterprise-driven code replaces whatever code the organization
							// carried before. HasOwnCapacity is derived from this same value, so
							// the two attributes always agree.
							eDtl.setAttribute("CapacityOrganizationCode", newCapacityOrgCode);
						}
						myForm.setModel(myForm.getModel());
					} finally {
						myForm.getFrame().releaseScreen();
					}
				}
			});
			// This is recorded right after the background task is queued, not after it finishes. A
			// quick second selection of the same key is therefore skipped even while the first
			// refresh is still running.
			currentItem = selectedItem;
		}
	}

	public void btnSelectApplicationActionPerformed(ActionEvent evt) {
			((YCPOrgDetails)getForm()).popAttributes.show(myForm.btnFieldChooser,100, 0);
	}
							
	/**
	 * Without modify rights, a hub still keeps Save enabled while other systems get no enabled
	 * actions.
	 */
	public String[] getActionsToEnable(boolean allowModify) {
		String[] actions = {"btnSave", "btnExtendedAttributes"};
		if (!allowModify && !YCPUISystem.isHub()) {
			String[] emptyActions = { "" };
			actions = emptyActions;
		} else if (!allowModify && YCPUISystem.isHub()) {
			String[] saveActions = { "btnSave" };
			actions = saveActions;
		}
		return actions;
	}

	public void setData() {
		// Must be set before super.setData so that action events fired while the form is populated
		// are ignored. It is cleared only at the very end of this method.
		loading = true;
		super.setData();
		protectHubRole();

		boolean enableParticipation = shouldParticipationBeEnabled();

		enableParticipation(enableParticipation);
		//Set the first tab in this screen as the selected tab
		setFirstTabSelected();
		setupScreen();
		setupRadioButtons();
		setupPaymentProcessingReqdListener();
		createApplicationMenu();
		setupEnterpriseParticipationAddListener();
		setupEnterpriseParticipationRemoveListener();
		setupEnterpriseParticipationTblListener();
		disableNodeTabNodeOrg();
		disableDetailScreen();
		getScreenManager().setFocusAndProtectLogicalKeyFields(getMode());
		setCreatorOrg();
		setSchemaDetailsListeners();
		setRootModelFromMasterData();
	    setupDockSchedulingPanel();
		myForm.setModel(myForm.getModel());
		
		// The node checkboxes are re-derived from the model here, after the form model has been
		// set, so they reflect the stored attributes.
		YFCElement elemNode = modelElement.getChildElement("Node");

		if(!YFCObject.isVoid(elemNode)){
			if (!YFCObject.isVoid(elemNode.getAttribute("SerialTrackedReceiving"))){ 
				myForm.chkInbound.setSelected(true);
				myForm.radReturns.setEnabled(true);
				myForm.radReceiving.setEnabled(true);
			} else{
				myForm.chkInbound.setSelected(false);		
				myForm.radReturns.setEnabled(false);
				myForm.radReceiving.setEnabled(false);

			} 
			if (YFCObject.equals(elemNode.getAttribute("SerialTrackedOnTransfer"), "N")){
				myForm.chkExcludeSerialCaptureForTransfers.setSelected(true);
			} else {
				myForm.chkExcludeSerialCaptureForTransfers.setSelected(false);
			}

			// The default price program fields stay visible only when the deprecated pricing
			// engine is in use. This is checked only when a Node element exists.
			if (!modelElement.getBooleanAttribute("USE_DEPRECATED_PRICING_ENGINE")) {
				myForm.lblDefaultPriceProgramKey.setVisible(false);
				myForm.cmbDefaultPriceProgramKey.setVisible(false);
			}

		}
		
		
		// This repeats the carrier adapter rule from the checkbox handlers, using only the model
		// flags. As a side effect, the adapter key is blanked for carriers that need no
		// integration.
		YFCElement eScac = modelElement.getChildElement("Scac");
		if (!YFCObject.isVoid(eScac)) {
			if (YFCObject.equals(eScac.getAttribute("SystemIntgForDomesticReqd"), "Y") || 
					YFCObject.equals(eScac.getAttribute("SystemIntgForIntlReqd"), "Y")) {
				myForm.pnlCarrierAdapter.setEnabled(true);
				myForm.lkpCarrierAdapterImpl.setEnabled(true);
				modifyMasterDataForCarrierAdapter();
			} else {
				myForm.pnlCarrierAdapter.setEnabled(false);
				myForm.lkpCarrierAdapterImpl.setEnabled(false);
				eScac.setAttribute("CarrierAdapterImplKey", "");
			}
		}
		
		
		if (!modelElement.getBooleanAttribute("MultiSchemaEnabled")) {
			myForm.lblAssignedColonyId.setVisible(false);
			myForm.txtAssignedColonyId.setVisible(false);
		}
		// The colony id is only ever shown read-only. It is hidden entirely unless multi-schema is
		// enabled.
		myForm.txtAssignedColonyId.setEditable(false);
		
		loading = false;
		
	}


	public void setDefaults() {
		// These two fields must be set before any helper below runs, because the helpers and the
		// event handlers read myForm and modelElement.
		myForm = (YCPOrgDetails) getForm();
		modelElement = getDetailModelDocument().getDocumentElement();

		addInnerPanels();
		resetResetFlags();
		setCreatorOrg();
		setModifyFlag();		
		setParticipationInfo();
		convertSystemRulesIntoAttributes();
		setCarrierAttributeCommunicationLabels();
		duplicateModelForEntDropDown();
		setInboundCompliance();
		loadVASCompliance(); 		
		processNodeAttributes();
		enableDisableSerialInfo();
		enableDisablePanels(); 		
		setChainedOrderAttributes(); 
		setupNodeAttribSourcingTabListener();		
		// The relationship panel is shown unless inventory is kept externally. Even when shown,
		// enableDisableInventoryOrgRelationship can hide it again.
		if (!YFCObject.equals(getDetailModelElement().getAttribute("InventoryKeptExternally"), "Y")) {
			myForm.pnlInventoryRelationship.setVisible(true);
			enableDisableInventoryOrgRelationship();
		} else {
			myForm.pnlInventoryRelationship.setVisible(false);
		}
		setDockScheduleIfBlank();
	}
	
	private void setDockScheduleIfBlank() {
		// An integrated WMS node with no dock scheduling value defaults to "WMS", and the change
		// is pushed back into the model.
		if (isNode()
				&& YFCObject.equals(getDetailModelElement().getChildElement("Node").getAttribute("InterfaceType"), 
						"INTEGRATED_WMS")
						&& YFCObject.isVoid(getDetailModelElement().getChildElement("Node").getAttribute("DockScheduling"))) {
			getDetailModelElement().getChildElement("Node").setAttribute("DockScheduling", "WMS");
			setModel(getDetailModelElement());
		}
	}
	
	// Shows the consumable inventory org list only for an own, internally kept inventory org
	private void enableDisableInventoryOrgRelationship() {
		String hasOwnInventory = getDetailModelElement().getAttribute("HasOwnInventory");
		// All three conditions must hold for the list to be shown. In every other case the whole
		// relationship panel is hidden.
		if (!YFCObject.equals(getDetailModelElement().getAttribute("InventoryKeptExternally"), "Y")
				&& myForm.radOrgIsInventoryOrg.isSelected() && YFCObject.equals("Y", hasOwnInventory)) {
			YFCDocument inDoc = YFCDocument.createDocument("InvOrgRelationship");
			inDoc.getDocumentElement().setAttribute("InventoryOrganization", getDetailModelElement().getAttribute(
			"OrganizationCode"));
			inDoc.getDocumentElement().setAttribute("OrganizationKey", getDetailModelElement().getAttribute(
			"OrganizationKey"));
			YCPScreenUtils.addInnerPanelListToForm("YCPPM715", myForm.pnlConsumableInvOrg, myForm, inDoc);
		} else {
			myForm.pnlInventoryRelationship.setVisible(false);
		}
		
	}

}
