/*
 * Backs the organization details form by keeping a YFC XML detail model and the Swing components
 * of YCPOrgDetails in step. setDefaults prepares the model first: it fills role and constraint
 * flags from master data, copies the enterprise list, attaches inner list panels and sets up node
 * and inventory attributes. setData then binds the model, registers listeners and enables or
 * disables fields while the loading flag keeps those listeners quiet. During editing, handlers
 * change model attributes, toggle components and sometimes post list or delete requests to the
 * server. At save time hasError runs validators in a chain, and beforeSaveActions turns the flag
 * attributes back into elements and normalizes attributes before the base class saves.
 */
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
import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import java.awt.Component;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Behaviour of the organization details screen. Turns master data constraints into
 * check boxes, sets up role tabs and enables or disables fields according to the
 * roles an organization holds.
 */
public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements YCPUIChangeListener {

	/**
	 * Form cast from getForm in setDefaults. Every component access goes through it, so no other
	 * method may run before setDefaults has assigned it.
	 */
	private YCPOrgDetails myForm;

	/**
	 * Root of the detail model, assigned in setDefaults and replaced in beforeSaveActions by the
	 * element about to be saved. getNodeByName and the role checks read this element and add
	 * children to it.
	 */
	private YFCElement modelElement;

	/**
	 * Set while setData and localSetModel push the model into components. Listeners and several
	 * handlers return at once while it is true, so selections made by the program are not written
	 * back into the model and do not trigger server calls.
	 */
	private boolean loading = false;
	/**
	 * Set only by setEnableRole when the SELLER role is switched on or off.
	 * validateSellerAttributes reads this field and not the isSeller() role check.
	 */
	private boolean isSeller = false;

	/**
	 * The calendar list panel created by addInnerPanels. It carries this behaviour as its
	 * UIChangeListener, so its change, create and delete events arrive at handleChange,
	 * handleCreate and handleDelete.
	 */
	private YFCPanel calendarListInnerPanel = null;
	private YFCPanel priceProgramInnerPanel = null;
	private YFCPanel childOrgInputDocInnerPanel = null;
	private YFCPanel departmentInputDocInnerPanel = null;


	// used by the menu - needs to be instantiated
	Map menuMap = new HashMap();
	/**
	 * The radio listeners below are built only while their field is still null, so calling
	 * setupRadioButtons again on a later setData does not register a second copy on the same
	 * buttons.
	 */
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

	/**
	 * Groups filled in setupRadioButtons and setupRadInterfaceType. Swing's ButtonGroup lets only
	 * one member be selected at a time, so choosing one radio of a pair clears the other.
	 */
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

	/**
	 * Primary enterprise key for which master data was last refreshed. processNodeAttributes seeds
	 * it from the model, and cmbPrimaryEnterpriseActionPerformed skips the refresh when the
	 * selection still equals it.
	 */
	String currentItem = "";

	/**
	 * Extra member of the inventory organization button group, used to clear
	 * the selection of the two visible buttons - "This organization has own
	 * inventory"/"Inventory is maintained by".
	 */
	public JRadioButton radDeselectInventoryOrg = new JRadioButton();
	/**
	 * Inner panel added by the last loadVASCompliance call. It is kept so the next call can remove
	 * it from the form before adding a fresh one.
	 */
	YFCPanel pnlVASCompliance = null;
	/**
	 * Region schema button listener. createListener builds it once; setSchemaDetailsListeners
	 * attaches it only while the field is null.
	 */
	ActionListener btnSchemaDetailsListener = null;

	/**
	 * Each entry binds a named form component's action event to the method of this class named in
	 * the second argument. Several radios share one handler, such as the three SCM label radios on
	 * radLabelReqdChanged and the two ship-to radios on radCanShipToAllNodeTypesChanged.
	 */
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
	
	/**
	 * The carrier adapter lookup stays usable while either system integration flag is on. The
	 * domestic flag is read from its checkbox and the international flag from the Scac element, so
	 * turning domestic off keeps the adapter enabled when international is still "Y". Nothing
	 * happens when the model has no Scac child.
	 */
	public void chkSysIntgForDomesticReqdClicked(ActionEvent ev) {
		YFCElement eScac = modelElement.getChildElement("Scac");
		if (!YFCObject.isVoid(eScac)) {
			if (myForm.chkSysIntgForDomesticReqd.isSelected()
					|| YFCObject.equals(eScac.getAttribute("SystemIntgForIntlReqd"), "Y")) {
				myForm.pnlCarrierAdapter.setEnabled(true);
				myForm.lkpCarrierAdapterImpl.setEnabled(true);
				modifyMasterDataForCarrierAdapter();
			} else {
				myForm.pnlCarrierAdapter.setEnabled(false);
				myForm.lkpCarrierAdapterImpl.setEnabled(false);
				// Blanking the key means a disabled adapter lookup never keeps a stale adapter
				// selection in the saved Scac element.
				eScac.setAttribute("CarrierAdapterImplKey", "");
			}
		}
	}
	
	/**
	 * Narrows MasterData/CarrierAdapterImpls to the adapters that support this carrier's ScacKey,
	 * rebinds the model and points the lookup at that list. It needs
	 * MasterData/ScacAdapterSupports in the model, because its children are read without a null
	 * check. With a blank ScacKey the lookup is just disabled.
	 */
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
				// Collects the adapter keys whose support entry names this carrier. For example,
				// entries (Scac=K1, adapter A) and (Scac=K2, adapter B) with ScacKey K1 give the
				// set {A}.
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

				// Fetches every CarrierAdapterImpl from the server. Only those whose key is in the
				// set built above are copied into master data, so with the set {A} and a reply of
				// A, B and C only A is kept.
				YFCDocument outDoc = getForm().getFrame().post(
						"/yantra/entities/CarrierAdapterImpl/list", " ",
						YFCDocument.createDocument("CarrierAdapterImpl"));
				if (!YFCObject.isVoid(outDoc)) {
					// The old list is removed before a new CarrierAdapterImpls child is created.
					// Otherwise repeated checkbox clicks would stack adapters from earlier calls
					// into the same element.
					YFCElement oldCarrierAdapterImpls = modelElem
										.getChildElement("MasterData").getChildElement(
												"CarrierAdapterImpls");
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
				// Rebinds the form so the lookup sees the rebuilt CarrierAdapterImpls list.
				setDetailModelElement(getDetailModelElement());
				setModel(getDetailModelElement());

				// The lookup's binding is set again here: the value goes to
				// Scac/@CarrierAdapterImplKey, the choices come from the filtered master data
				// list, and CarrierAdapterName is shown as the description.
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
				myForm.lkpCarrierAdapterImpl.setEnabled(false);
			}
		}

	}
	
	/**
	 * Mirror of the domestic handler. Here the international flag comes from its checkbox and the
	 * domestic flag from the model, and clearing both disables the adapter and blanks its key.
	 */
	public void chkSysIntgForIntlReqdClicked(ActionEvent ev) {
		YFCElement eScac = modelElement.getChildElement("Scac");
		if (!YFCObject.isVoid(eScac)) {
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

	/**
	 * Unchecking inbound serial capture disables both radios and blanks SerialTrackedReceiving.
	 * Checking it enables them and stores "RET". Both branches leave the returns radio selected.
	 * setData later treats any non-blank SerialTrackedReceiving as checked. The handler expects a
	 * Node child in the model.
	 */
	public void chkInboundClicked(ActionEvent ev) {
		YFCElement eNode = modelElement.getChildElement("Node");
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

	/**
	 * The checkbox is inverted against the model: checked means SerialTrackedOnTransfer "N",
	 * unchecked means "Y". setData and btnSaveActionPerformed read it back the same way.
	 */
	public void chkExcludeSerialCaptureForTransfersClicked(ActionEvent ev) {
		YFCElement eNode = modelElement.getChildElement("Node");
		if (myForm.chkExcludeSerialCaptureForTransfers.isSelected()) {			
			eNode.setAttribute("SerialTrackedOnTransfer", "N");
		} else {
			eNode.setAttribute("SerialTrackedOnTransfer", "Y");
		}
	}

	/**
	 * Bound to radReturns and radShipping through getEventHandlers; the radios' effect on the
	 * model comes from their own binding.
	 */
	public void radInboundClicked(ActionEvent ev) {// Do nothing
	}
	
	/**
	 * The inventory relationship panel is visible only while the organization is its own inventory
	 * organization.
	 */
	public void radOrgIsInventoryOrgChanged(ActionEvent evt) {
		if (myForm.radOrgIsInventoryOrg.isSelected()) {
			myForm.pnlInventoryRelationship.setVisible(true);
		} else {
			myForm.pnlInventoryRelationship.setVisible(false);
		}
	}

	/**
	 * Checking "inventory kept externally" lists every InventoryOrgRelationship whose
	 * InventoryOrganization is this organization and posts a delete for each one, so the
	 * server-side relationships go away at once, not at save. Unchecking reloads the consumable
	 * inventory org list and shows the panel again.
	 */
	public void chkInventoryKeptExternallyClicked(ActionEvent evt) {
		if (myForm.chkInventoryKeptExternally.isSelected()) {
			YFCDocument inDoc = YFCDocument.createDocument("InventoryOrgRelationship");
			YFCElement inElem = inDoc.getDocumentElement();
			inElem.setAttribute("InventoryOrganization", getDetailModelElement().getAttribute(
			"OrganizationCode"));
			YFCDocument outDoc = getForm().getFrame().post("/yantra/entities/InventoryOrgRelationship/list","", inDoc);

			YFCElement eInventoryOrgList = outDoc.getDocumentElement();
			// Deletes run only when the reply root exists and holds at least one
			// InventoryOrgRelationship element. An empty reply just hides the panel.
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
					// Each delete is posted with a fresh document that carries only the
					// relationship key taken from the listed entry.
					getForm().getFrame().post("/yantra/entities/InventoryOrgRelationship/delete", "",
							eInventoryOrgRelationship.getOwnerDocument());
				}
			}
			myForm.pnlInventoryRelationship.setVisible(false);
		} else {
			// The list is loaded before the panel is shown. enableDisableInventoryOrgRelationship
			// itself hides the panel when the own-inventory conditions fail, and the next line
			// shows it again.
			enableDisableInventoryOrgRelationship();
			myForm.pnlInventoryRelationship.setVisible(true);
		}
	}

	/**
	 * Ignored while loading. Otherwise, when a non-blank primary enterprise differs from
	 * currentItem, it refreshes master data and recomputes capacity for non-enterprise
	 * organizations in the background. Choosing the same enterprise again does nothing.
	 */
	public void cmbPrimaryEnterpriseActionPerformed(ActionEvent evt) {
		if (loading)
			return;
		String listBinding = (String) myForm.cmbPrimaryEnterprise
		.getClientProperty("YFCXMLBinding.listName");
		String selectedItem = modelElement.getAttribute("PrimaryEnterpriseKey");
		// The key is read from the model, not from the combo, so the combo's binding must already
		// have written the new selection.
		if (!YFCObject.isVoid(selectedItem) && !YFCObject.equals(currentItem, selectedItem)) {
			// The job runs through the frame's runInBackground. The screen is blocked while master
			// data reloads and is released in the finally block even if the refresh throws.
			myForm.getFrame().runInBackground(new Runnable() {
				public void run() {
					try {
						myForm.getFrame().blockScreen();
						refreshMasterData();
						YFCElement eDtl = getNodeByName("Node");
						// The action subtype depends on the enterprise, so it is reset to a single
						// space and must be chosen again. validateNodeAttributes enforces that for
						// EVENTS nodes.
						eDtl.setAttribute("InterfaceSubType", " ");
						if (!isEnterprise()) {
							eDtl = getDetailModelElement();
							String orgCode = eDtl.getAttribute("OrganizationCode");
							String sCapacityRule = eDtl.getAttribute("CAPACITY_CONSOLIDATION");
							String newCapacityOrgCode = eDtl.getAttribute("CapacityOrganizationCode");
							// Capacity consolidation rule "01" points capacity at DEFAULT and "02"
							// at the chosen enterprise; any other value keeps the current capacity
							// org. Example: org ORG1, rule "02", new enterprise ENT1 gives
							// CapacityOrganizationCode ENT1 and HasOwnCapacity "N".
							if (YFCObject.equals("01", sCapacityRule)) {
								newCapacityOrgCode = "DEFAULT";
							} else if (YFCObject.equals("02", sCapacityRule)) {
								newCapacityOrgCode = selectedItem;
							}
							eDtl.setAttribute("HasOwnCapacity", YFCObject.equals(orgCode, newCapacityOrgCode) ? "Y" : "N");
							eDtl.setAttribute("CapacityOrganizationCode", newCapacityOrgCode);
						}
						// Rebinds so components show the refreshed master data and the recomputed
						// capacity attributes.
						myForm.setModel(myForm.getModel());
					} finally {
						myForm.getFrame().releaseScreen();
					}
				}
			});
			// Updated as soon as the job is handed off, not when it finishes, so a second event
			// for the same key during the refresh is skipped.
			currentItem = selectedItem;
		}
	}

	/**
	 * Shows the popup built by createApplicationMenu, 100 pixels right of the field chooser's
	 * origin.
	 */
	public void btnSelectApplicationActionPerformed(ActionEvent evt) {
			((YCPOrgDetails)getForm()).popAttributes.show(myForm.btnFieldChooser,100, 0);
	}
							
	/**
	 * With modify rights both Save and Extended Attributes are enabled. Without them a hub user
	 * still gets Save, and anyone else gets a single empty action name, which matches no button.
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

	/**
	 * Binds the model into the form and lays out the screen. loading stays true for the whole
	 * method, so the many programmatic selections and setModel calls do not fire the guarded
	 * listeners.
	 */
	public void setData() {
		loading = true;
		super.setData();
		// The HUB role checkbox is locked before anything else, and for the hub organization
		// itself the ENTERPRISE checkbox is locked too.
		protectHubRole();

		boolean enableParticipation = shouldParticipationBeEnabled();

		enableParticipation(enableParticipation);
		//Set the first tab in this screen as the selected tab
		setFirstTabSelected();
		// setupScreen selects radios and sets model attributes before setupRadioButtons attaches
		// their listeners. It also calls setRoleSpecificFields, which needs all fields already
		// laid out.
		setupScreen();
		setupRadioButtons();
		setupPaymentProcessingReqdListener();
		createApplicationMenu();
		setupEnterpriseParticipationAddListener();
		setupEnterpriseParticipationRemoveListener();
		setupEnterpriseParticipationTblListener();
		disableNodeTabNodeOrg();
		disableDetailScreen();
		// Lets the screen manager set focus and protect logical key fields according to the
		// current mode.
		getScreenManager().setFocusAndProtectLogicalKeyFields(getMode());
		setCreatorOrg();
		setSchemaDetailsListeners();
		// Copies the region usage from master data onto the model and then calls setMode, which
		// for PCA mode may change the mode before the final rebind.
		setRootModelFromMasterData();
	    setupDockSchedulingPanel();
		// Rebinds once more so every attribute set in the steps above shows in the components.
		myForm.setModel(myForm.getModel());
		
		YFCElement elemNode = modelElement.getChildElement("Node");

		// For nodes, restores the two serial checkboxes from the model, because they have no
		// direct binding: non-blank SerialTrackedReceiving means inbound capture is on, and
		// SerialTrackedOnTransfer "N" means transfers are excluded.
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

			// The default price program fields are hidden unless the model flags
			// USE_DEPRECATED_PRICING_ENGINE. This check only runs for organizations with a Node
			// child.
			if (!modelElement.getBooleanAttribute("USE_DEPRECATED_PRICING_ENGINE")) {
				myForm.lblDefaultPriceProgramKey.setVisible(false);
				myForm.cmbDefaultPriceProgramKey.setVisible(false);
			}

		}
		
		
		// Enables the carrier adapter when either integration flag is already "Y" on load and
		// loads the adapter list for this carrier. Otherwise it disables the adapter and blanks
		// its key.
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
		
		
		// The colony id is shown only when MultiSchemaEnabled is set, and it is read-only in every
		// case.
		if (!modelElement.getBooleanAttribute("MultiSchemaEnabled")) {
			myForm.lblAssignedColonyId.setVisible(false);
			myForm.txtAssignedColonyId.setVisible(false);
		}
		myForm.txtAssignedColonyId.setEditable(false);
		
		// Cleared only at the very end, so listeners stay silent for every step above.
		loading = false;
		
	}


	/**
	 * Prepares the model and the screen before the form is bound. It assigns myForm and
	 * modelElement, which nearly every other method uses, so it must run first.
	 */
	public void setDefaults() {
		myForm = (YCPOrgDetails) getForm();
		// modelElement is the root of the detail model document. Later code changes this element
		// in place.
		modelElement = getDetailModelDocument().getDocumentElement();

		// The calendar, child organization and department lists load into their own inner panels,
		// keyed by this organization.
		addInnerPanels();
		resetResetFlags();
		// setCreatorOrg fills a blank CreatorOrganizationKey with the user's organization before
		// setModifyFlag compares the two, so a new organization is editable and its creator lookup
		// gets the right enabled state.
		setCreatorOrg();
		setModifyFlag();		
		// Builds the OrgRoleList flags and the constraint checkboxes, and the role checks (isNode,
		// isEnterprise and the rest) read those flags. So this runs before every role-dependent
		// step below.
		setParticipationInfo();
		convertSystemRulesIntoAttributes();
		setCarrierAttributeCommunicationLabels();
		// Fills the EnterpriseOrgListDupl copy used for the primary enterprise drop-down.
		duplicateModelForEntDropDown();
		setInboundCompliance();
		loadVASCompliance(); 		
		processNodeAttributes();
		enableDisableSerialInfo();
		enableDisablePanels(); 		
		setChainedOrderAttributes(); 
		setupNodeAttribSourcingTabListener();		
		// Only an organization whose inventory is not kept externally gets the relationship panel
		// and its consumable inventory org list.
		if (!YFCObject.equals(getDetailModelElement().getAttribute("InventoryKeptExternally"), "Y")) {
			myForm.pnlInventoryRelationship.setVisible(true);
			enableDisableInventoryOrgRelationship();
		} else {
			myForm.pnlInventoryRelationship.setVisible(false);
		}
		// Must come after the node attributes are set up, because it reads the Node interface
		// type.
		setDockScheduleIfBlank();
	}
	
	/**
	 * An INTEGRATED_WMS node with blank DockScheduling defaults to "WMS" and the model is rebound.
	 * That keeps the save check in btnSaveActionPerformed, which rejects a blank value for this
	 * interface type, from failing on a newly loaded node.
	 */
	private void setDockScheduleIfBlank() {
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
		if (!YFCObject.equals(getDetailModelElement().getAttribute("InventoryKeptExternally"), "Y")
				&& myForm.radOrgIsInventoryOrg.isSelected() && YFCObject.equals("Y", hasOwnInventory)) {
			YFCDocument inDoc = YFCDocument.createDocument("InvOrgRelationship");
			inDoc.getDocumentElement().setAttribute("InventoryOrganization", getDetailModelElement().getAttribute(
			"OrganizationCode"));
			inDoc.getDocumentElement().setAttribute("OrganizationKey", getDetailModelElement().getAttribute(
			"OrganizationKey"));
			// Loads the YCPPM715 inner list into pnlConsumableInvOrg, filtered by this
			// organization's code as InventoryOrganization and by its key.
			YCPScreenUtils.addInnerPanelListToForm("YCPPM715", myForm.pnlConsumableInvOrg, myForm, inDoc);
		} else {
			// Any of the conditions failing hides the whole relationship panel, even if a caller
			// had just made it visible.
			myForm.pnlInventoryRelationship.setVisible(false);
		}
		
	}
	
	/**
	 * The physical count and inventory adjustment reason panels are shown only for organizations
	 * that hold the NODE role.
	 */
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


	/**
	 * Serial info is a node-only panel. Inside it the receiving and returns radios are usable only
	 * while inbound serial capture is checked.
	 */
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



	/**
	 * Runs when the inventory organization choice changes. When the organization owns internally
	 * kept inventory, it shows the relationship panel and loads its list. Otherwise it deletes
	 * every stored InventoryOrgRelationship for this organization on the server at once and hides
	 * the panel.
	 */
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
			// Lists relationships by InventoryOrganization equal to this organization's code. An
			// empty or missing reply means there is nothing to delete.
			YFCDocument outDoc = getForm().getFrame().post("/yantra/entities/InventoryOrgRelationship/list", "", inDoc);

			YFCElement eInventoryOrgList = outDoc.getDocumentElement();
			if(YFCObject.isVoid(eInventoryOrgList)||YFCObject.isVoid(eInventoryOrgList.getElementsByTagName("InventoryOrgRelationship"))
					||eInventoryOrgList.getElementsByTagName("InventoryOrgRelationship").getLength()<=0){
				// Do nothing
			} else {
				//Post multiple times to delete             
				Iterator i = eInventoryOrgList.getChildren();
				// One delete request is posted per listed relationship, each carrying only its
				// InvOrgRelationshipKey.
				while (i.hasNext()) {
					YFCElement eInvOrgRel = (YFCElement) i.next();
					YFCElement eInventoryOrgRelationship = YFCDocument.createDocument("InventoryOrgRelationship").getDocumentElement();
					eInventoryOrgRelationship.setAttribute("InvOrgRelationshipKey", eInvOrgRel.getAttribute("InvOrgRelationshipKey"));
					getForm().getFrame().post("/yantra/entities/InventoryOrgRelationship/delete", "", eInventoryOrgRelationship.getOwnerDocument());
				}
			} 
			myForm.pnlInventoryRelationship.setVisible(false);
			getForm().getModel();
		}
	}

	
	  /**
	   * Splits the stored RequiresChainedOrder code into two flags the screen binds. "Y" gives (Y,
	   * N), "N" gives (N, N), "A" gives (Y, Y), "B" gives (N, Y), and any other value gives (N,
	   * N), in the order RequiresChainedOrder, EnterpriseDoNotAllowChainedOrder.
	   * updateChainedOrderAttributes packs them back into one code at save.
	   */
	  private void setChainedOrderAttributes(){
		  if(modelElement != null){
			  String sRequiresChainedOrder = modelElement.getAttribute("RequiresChainedOrder"); 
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
	/**
	 * Reloads the inbound VAS compliance list into pnlValueAddedServices and shows that panel only
	 * when RequiresVasCompliance is true (false when absent). It may run more than once, which is
	 * why it first removes the panel it added before.
	 */
	private void loadVASCompliance() {
		if (null != pnlVASCompliance) {
			// remove the old panel before adding a new one
			getForm().remove(pnlVASCompliance);
		}
		// The query asks for INBOUND buyer records where this organization is both the buyer and
		// the owning organization.
		YFCDocument inDoc = YFCDocument.createDocument("InboundVasCompliance");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("Type","INBOUND");
		inElem.setAttribute("RecordType","BUYER");
		inElem.setAttribute("BuyerOrganizationCode",getDetailModelElement().getAttribute("OrganizationCode"));
		inElem.setAttribute("OrganizationCode",getDetailModelElement().getAttribute("OrganizationCode"));
		pnlVASCompliance = YCPScreenUtils.addInnerPanelListToForm("YCPPM150",
				myForm.pnlValueAddedServices, myForm, inDoc);
		enableVASComlianceAction(getDetailModelElement().getBooleanAttribute("RequiresVasCompliance",false));
	}
	
	/**
	 * For WMS_YANTRA and INTEGRATED_WMS nodes the action lookup is disabled, because
	 * disableDependentInterfaceTypeFields clears the action subtype for those interface types. Any
	 * other type enables it. A Node child is created if missing.
	 */
	private void setInterfaceTypeComponents()
	{
		YFCElement nodeDtl = getNodeByName("Node");
		String interfaceType = nodeDtl.getAttribute("InterfaceType");
		if (YFCCommon.equals(interfaceType, "WMS_YANTRA") ||
				YFCCommon.equals(interfaceType, "INTEGRATED_WMS")) {
			myForm.lkpActionName.setEnabled(false);
		} else
			myForm.lkpActionName.setEnabled(true);
	}
	
	/**
	 * The ESP terms panel follows IsEspMaintained on InboundCompliance at load. A missing
	 * InboundCompliance counts as not ESP maintained.
	 */
	private void setInboundCompliance()
	{
		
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
	
		// Reads the flag from the model, which the checkbox binding has already updated. Unlike
		// setInboundCompliance, it expects InboundCompliance to exist; initializeInboundCompliance
		// creates it during setData.
		YFCElement actionData = getDetailModelElement();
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

		// The event source must be a JCheckBox, because the cast would fail for any other
		// component bound to this handler.
		JCheckBox box = null;
		box = (JCheckBox) ev.getSource();
		if (box.isSelected()) {
			enableVASComlianceAction(true);
		} else {
			enableVASComlianceAction(false);
		}

	}
	
	/**
	 * Showing or hiding the value added services panel is the only effect. The model flag itself
	 * comes from the checkbox binding.
	 */
	private void enableVASComlianceAction(boolean enable) {
		myForm.pnlValueAddedServices.setVisible(enable);
	}

	/**
	 * Appends the Advanced_Attributes tab after all current role tabs, unless a tab with that
	 * title is already there. setTabAttr calls this after clearing every tab and before the role
	 * tabs are inserted at index 0, so it ends up last.
	 */
	private void enableAdvancedAttributes()
	{
		getScreenManager();
		if (YCPUIScreenManager.getTabComponent(myForm.tbpRoleAttributes, 0, "Advanced_Attributes") == null)
		if (myForm.pnlAdvancedAttributes != null) {
			int tabIndex = myForm.tbpRoleAttributes.getTabCount();
			if(tabIndex < 0)
				tabIndex = 0;
			myForm.tbpRoleAttributes.insertTab(getString("Advanced_Attributes"), getForm().getFrame().getIcon("/com/pelmevel/ycp/ui/icons/advancedattributes.gif"), myForm.pnlAdvancedAttributes, null, tabIndex);
		}
	}
		  
	
	/**
	 * Only for nodes. A blank primary enterprise disables the action lookup, the interface type
	 * then decides the lookup's state, and the ship-to checkboxes and dock scheduling panel are
	 * set from the current radios and model.
	 */
	private void processNodeAttributes()
	{
		if (isNode())
		{
			currentItem = modelElement.getAttribute("PrimaryEnterpriseKey");
			if (YFCCommon.isVoid(currentItem)) {
				myForm.lkpActionName.setEnabled(false);
			}
			setInterfaceTypeComponents();
			processCanShipToAllNodeTypesFields(myForm.radCanShipToAllNodeTypes.isSelected());
			setDockSchedulingComponent();
		}
	}
	
	/**
	 * The dock schedule panel shows when DcmIntegrationRealTime is "Y". updateDCMIntegrationFlag
	 * sets that value to "Y" at save exactly for INTEGRATED_WMS nodes.
	 */
	private void setDockSchedulingComponent()
	{
		YFCElement nodeDtl = getNodeByName("Node");
		String sDcmIntegrationRealTime = nodeDtl.getAttribute("DcmIntegrationRealTime");
		if(YFCCommon.equals(sDcmIntegrationRealTime,"Y"))
			myForm.pnlDockSchdl.setVisible(true);
		else
			myForm.pnlDockSchdl.setVisible(false);
	}
	
	/**
	 * Applies the node-based locks to the role checkboxes. The Child_Organizations tab is disabled
	 * when the organization is a node and neither seller nor buyer.
	 */
	private void disableNodeTabNodeOrg()
	{
		boolean setEnable = true;
		setEnableNodeBasedRoles(isNode());
		if(isNodeOnly())
			setEnable = false;
		else
			setEnable = true;
		setEnableTab(setEnable,myForm.tbpOrgDetailsMainPanel,"Child_Organizations");
	}
	
	/**
	 * A node organization cannot also take the ENTERPRISE or CARRIER role, and a yard-only node
	 * also has SELLER, BUYER and NODE locked. For a non-node, NODE is locked while the
	 * organization is an enterprise or carrier, and CARRIER and ENTERPRISE are unlocked.
	 */
	private void setEnableNodeBasedRoles(boolean isNodeOrg){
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
			// The hub organization's ENTERPRISE checkbox stays locked, matching protectHubRole.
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
		// The adjustment reason panel and its packing, receiving and shipping combos are enabled
		// only for INTEGRATED_WMS nodes. For those nodes the server's reason codes are fetched and
		// merged into master data first.
		boolean bAdjstReasonVisible = false;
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
        
        /**
         * Adds server reason codes to MasterData/AdjustmentReasonCodes, skipping any code already
         * present, any code seen earlier in the reply, and the four seeded codes. Nothing is
         * merged when AdjustmentReasonCodes is missing or the reply has no root.
         */
        private void mergeAdjustmentReasonCode(YFCElement dest, YFCDocument src) {
            
        		YFCElement adjustmentreasonCodes = dest.getChildElement("MasterData").getChildElement("AdjustmentReasonCodes");
        		Set<String> reasoncodeset = new TreeSet<String>();
        		// The seeded codes are never imported from the reply. Example: existing {DMG} and
        		// reply {PACK, LOST, DMG, LOST} add only one LOST element.
        		reasoncodeset.add("PACK");
        		reasoncodeset.add("RECEIPT");
        		reasoncodeset.add("SHIP");
        		reasoncodeset.add("VOICE");
        		if ((!YFCObject.isVoid(adjustmentreasonCodes))){
        			YFCNodeList nlist = adjustmentreasonCodes.getElementsByTagName("AdjustmentReason");
        			Iterator i = nlist.iterator();
        			while(i.hasNext()) {        				
        				String reasoncode = ((YFCElement)i.next()).getAttribute("ReasonCode");
        				reasoncodeset.add(reasoncode);
        			}

            // This check sits inside the block that needs an existing AdjustmentReasonCodes
            // element, so a null reply simply ends the merge.
            if (src == null || src.getDocumentElement() == null)
                return ;
            YFCElement srcRoot = src.getDocumentElement();
    		Iterator i1 = srcRoot.getChildren();      		
            while (i1.hasNext()) {            	            	
            		YFCElement aElm = (YFCElement) i1.next();
            		String reasoncode = aElm.getAttribute("ReasonCode");
            		if(!reasoncodeset.contains(reasoncode)){
            			YFCNode dElm = adjustmentreasonCodes.importNode(aElm);
            			adjustmentreasonCodes.appendChild(dElm);
            			reasoncodeset.add(reasoncode);
            	}        		
        		}
            }
        }
        /**
         * Looks the tab up by its localized title. The title must exist in the pane:
         * JTabbedPane.setEnabledAt throws IndexOutOfBoundsException for the -1 that indexOfTab
         * returns when no tab matches.
         */
        private void setEnableTab(boolean isEnabled, JTabbedPane tbpPnl, String tabName){
		tbpPnl.setEnabledAt(tbpPnl.indexOfTab(getString(tabName)), isEnabled);
	}
  
	/**
	 * Duplicate model to remove/add items from Enterprise list box
	 */
	private void duplicateModelForEntDropDown()
	{
		//Sort
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		// Sorts EnterpriseOrgList by EnterpriseOrganizationKey and deep-copies each entry into
		// EnterpriseOrgListDupl, which feeds the primary enterprise drop-down.
		// addToOrgEnterpriseList and removeFromOrgEnterpriseList then change both lists together
		// so they stay matched.
		String sortAttrs[] = {"EnterpriseOrganizationKey"};
		partElem.sortChildren(sortAttrs);

		YFCElement duplPartElem = getNodeByName("EnterpriseOrgListDupl");
		YFCElement part = null;
		Iterator i = partElem.getChildren();
		while(i.hasNext())
		{
			part = (YFCElement)i.next();
			duplPartElem.appendChild (part.cloneNode(true));
		}
	}
  
	  /**
	   * Adds the three inner list panels and registers this behaviour on each, so edits made in
	   * them reach handleChange, handleCreate and handleDelete.
	   */
	  private void addInnerPanels()
	  {
                YFCDocument calendarInputDoc = YFCDocument.createDocument("Calendar");
                // Each inner list query passes this organization's OrganizationKey in its
                // organization filter. The calendar query also applies the same MeantForInternal
                // filter that getCalendarMasterData uses when the list is refreshed.
                calendarInputDoc.getDocumentElement().setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationKey"));
                calendarInputDoc.getDocumentElement().setAttribute("MeantForInternal", "Y");
  	        calendarInputDoc.getDocumentElement().setAttribute("MeantForInternalQryType", "NE");
  	        calendarListInnerPanel = YCPScreenUtils.addInnerPanelListToForm("YCPPM601", myForm.pnlCalendarList, myForm, calendarInputDoc);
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
	    /**
	     * Enables the default payment rule combo to match PaymentProcessingReqd at load, then
	     * attaches a listener that ignores events while loading.
	     */
	    private void setupPaymentProcessingReqdListener() {
	    	chkPaymentProcessingReqdListener = new ActionListener() {
	    		public void actionPerformed(ActionEvent ev) {
	    			if (loading) return;
	    			doPaymentProcessingReqdAction(ev);
	    		}
	    	};

			myForm.cmbDefaultPaymentRule.setEnabled(modelElement.getBooleanAttribute("PaymentProcessingReqd"));

			myForm.isPaymentProcessingReqd.addActionListener(chkPaymentProcessingReqdListener);
	    }

	    /**
	     * Unchecking payment processing disables the rule combo and sets DefaultPaymentRuleId to a
	     * single space. validateSellerAttributes requires a rule only while processing is required
	     * for a seller.
	     */
	    public void doPaymentProcessingReqdAction(ActionEvent ev) {
	        JCheckBox box = (JCheckBox) ev.getSource();
	        if (box.isSelected()) {
				myForm.cmbDefaultPaymentRule.setEnabled(true);
	        } else {
	            myForm.cmbDefaultPaymentRule.setEnabled(false);
	            modelElement.setAttribute("DefaultPaymentRuleId", " ");
	        }
	    }
	    	    
	    /**
	     * Shared handler for the "this organization is its own X" / "X is defined by" radio pairs.
	     * isSelf disables the lookup, blanks the X organization code to a single space and records
	     * true in the selection attribute. Otherwise the lookup is enabled. deSelect blanks the
	     * selection attribute and acts as self for the lookup. setOrgTypes later fills own codes
	     * at save.
	     */
	    private void setOrganizationTypeLookup(Component comp, String orgType, boolean isSelf, String orgSelectionAttribute, boolean deSelect) {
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
		// Inventory is the only organization type with extra fields, namely the kept-externally
		// checkbox.
		if (isInventoryOrg(orgType))
                processInventoryAttributes(isSelf, deSelect);		
	    }
            
            /**
             * Normal selection path; deSelect is used only when inventory is not published at all.
             */
            private void setOrganizationTypeLookup(Component comp, String orgType, boolean isSelf, String orgSelectionAttribute) {                        
		setOrganizationTypeLookup(comp, orgType, isSelf, orgSelectionAttribute, false);  
	    }
	    
	    /**
	     * deSelect overrides isSelf to false. The externally-kept checkbox is usable only for an
	     * organization that owns its inventory; in every other case it is unchecked and
	     * InventoryKeptExternally is forced to "N".
	     */
	    private void processInventoryAttributes(boolean isSelf, boolean deSelect){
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
			
	    /**
	     * For a node-only organization, turning inventory tracking off disables the
	     * supply-kept-externally checkbox and forces SupplyKeptExternally to "N". The tag capture
	     * radios follow the same state.
	     */
	    private void setNodeInventoryFields(boolean state) {
			myForm.chkSupplyKeptExternally.setEnabled(state);
			if (!state) {
				modelElement.setAttribute("SupplyKeptExternally", "N");
			}
                setNodeTagCaptureFields(state);			
		}
	    
		/**
		 * Applies a tag capture level to the Node element if there is one; getNodeByName creates
		 * an empty Node child when the model has none.
		 */
		private void defaultNodeTagcaptureFields(String sState)
		{
			YFCElement nodeElem = getNodeByName("Node");
			
			if (!YFCObject.isVoid(nodeElem)) {
				populateNodeTagCaptureFields(sState, nodeElem);
			}
		}

		/**
		 * Sets NodeTagCaptureLevel and the two tracking flags. "RCV" tracks at receipt only and
		 * "INV" at receipt and in inventory. "NONE" clears both, unless receipt, inventory and
		 * InventoryTracked are all blank; a fresh node is then switched to "INV" with both flags
		 * true. Any other value sets only the level.
		 */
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
		
		/**
		 * Publishing inventory enables the inventory organization radios and selects one of them
		 * from whether InventoryOrganizationCode equals the organization's own code. Not
		 * publishing selects the hidden radDeselectInventoryOrg so neither visible radio stays on,
		 * disables both and blanks the inventory attributes. The relationship panel is then
		 * refreshed either way.
		 */
		private void setInventoryOrgFields(boolean state){
			boolean flag = state;
			if(state){						
				// The hidden group member is cleared before a visible radio is picked.
				radDeselectInventoryOrg.setSelected(!state);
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
                        
            // May post deletes of existing inventory relationships when the organization no longer
            // owns internally kept inventory.
            showHideInventoryOrganizationRelationshipPanel();

	}

	/**
	 * The model's InventoryPublished and its radios are set first, then the inventory organization
	 * fields are derived from the same flag.
	 */
	private void updateInventoryAttributes(boolean flag) {
		// enable disable the various relevant inventory attributes depending on
		// whether
		// the inventory is maintained or provided by other
		restoreInventoryComponentState(flag);
		setInventoryOrgFields(flag);
	}

	/**
	 * Mirrors the Node's InventoryTracked flag into the track / don't-track radio pair. Only
	 * node-only organizations pass it on to the supply and tag capture fields.
	 */
	private void setNodeInventoryState() {

		// should initialize inventory tracked at the top of the screen.
		// this is node related attribute (inventorytracked)
		YFCElement eDtl = getNodeByName("Node");
		boolean invtTracked = eDtl.getBooleanAttribute("InventoryTracked");
		if (invtTracked) {
			myForm.radTrackInventory.setSelected(true);
			myForm.radDontTrackInventory.setSelected(false);
		} else {
			myForm.radTrackInventory.setSelected(false);
			myForm.radDontTrackInventory.setSelected(true);
		}
		if (isNodeOnly()) {
			// update the node inventory fields for a ship node
			setNodeInventoryFields(invtTracked);
		}
	}

	/**
	 * Derives every inventory, catalog, capacity, customer and pricing radio from the model. An
	 * organization "defines its own" type when that type's organization code equals its own
	 * OrganizationCode.
	 */
	private void setupScreen() {

		if (isNode()) {
			setNodeInventoryState();
		}

		// InventoryPublished decides whether the inventory organization fields are active at all.
		boolean flag = getInventoryState();
		updateInventoryAttributes(flag);

		// now setup the radio buttons for catalog, capacity, customer and pricing organizations.
		flag = definesOwnOrgtype("CatalogOrganizationCode");
		// The lookup state is set before the radio is selected. When the organization defines its
		// own catalog, CatalogOrganizationCode is blanked here and restored by setOrgTypes at
		// save.
		setOrganizationTypeLookup(myForm.lkpCatalogOrganization,
				"CatalogOrganizationCode", flag, "DefinesOwnCatalog");
		if (flag)
			myForm.radOrgDefinesCatalog.setSelected(flag);
		else
			myForm.radCatalogDefinedBy.setSelected(true);

		flag = definesOwnOrgtype("CapacityOrganizationCode");
		setOrganizationTypeLookup(myForm.lkpCapacityOrganization,
				"CapacityOrganizationCode", flag, "HasOwnCapacity");
		if (flag)
			myForm.radOrgIsCapacityOrg.setSelected(true);
		else
			myForm.radCapacityOrgIs.setSelected(true);

		// Customer Master Org
		flag = definesOwnOrgtype("CustomerMasterOrganizationCode");
		setOrganizationTypeLookup(myForm.lkpCustomerOrganization,
				"CustomerMasterOrganizationCode", flag, "DefinesOwnCustomer");
		if (flag)
			myForm.radOrgDefinesCustomer.setSelected(flag);
		else
			myForm.radCustomerDefinedBy.setSelected(true);

		// Pricing Org
		flag = definesOwnOrgtype("PricingOrganizationCode");
		setOrganizationTypeLookup(myForm.lkpPricingOrganization,
				"PricingOrganizationCode", flag, "DefinesOwnPricing");
		if (flag)
			myForm.radOrgDefinesPricing.setSelected(flag);
		else
			myForm.radPricingDefinedBy.setSelected(true);

		// setRoleSpecificFields comes last because it enables or disables fields that the steps
		// above have just set.
		setupNodeScreen();
		setRoleSpecificFields(); // method should be called after all screen
									// fields are setup
	}

	/**
	 * Sets up the node tab from the Node element and creates that element if missing. A blank
	 * interface type becomes EVENTS. WMS_YANTRA and INTEGRATED_WMS lock the dependent fields, and
	 * EVENTS and YFX unlock them; these calls have no effect while loading.
	 */
	private void setupNodeScreen() {
		YFCElement eDtl = getNodeByName("Node");
		if (YFCObject.isVoid(eDtl.getAttribute("InterfaceType"))) {
			eDtl.setAttribute("InterfaceType", "EVENTS");
			myForm.radEvents.setSelected(true);
		} else {
			if (YFCObject.equals(eDtl.getAttribute("InterfaceType"),
					"WMS_YANTRA")) {
				// display of labels and values when integration is controlled
				// by Yantra
				disableDependentInterfaceTypeFields();
			} else if (YFCObject.equals(eDtl.getAttribute("InterfaceType"),
					"INTEGRATED_WMS")) {
				disableDependentInterfaceTypeFields();
			} else if (YFCObject.equals(eDtl.getAttribute("InterfaceType"),
					"EVENTS")) {
				enableDependentInterfaceTypeFields();
			} else if (YFCObject.equals(eDtl.getAttribute("InterfaceType"),
					"YFX")) {
				enableDependentInterfaceTypeFields();
			}
			// Runs only when an interface type was already set, because a node newly defaulted to
			// EVENTS has no inventory constraint from its interface.
			setInventoryAttributes(); // call to check whether the InventoryPublished should be disabled.
		}
		// Node Definition -> Shipnode
		if (YFCObject.equals("DROP_SHIP", eDtl.getAttribute("ShipnodeType"))) {
			// CreatePO is derived for the screen from ShipnodeType: DROP_SHIP gives "Y", anything
			// else "N". updateNodeAttributes turns it back into ShipnodeType at save.
			eDtl.setAttribute("CreatePO", "Y");
		} else {
			eDtl.setAttribute("CreatePO", "N");
		}
		// Main Organization Tab - CanShipToAllNodeTypes field
		convertCanShipToNodeTypesIntoCheckBoxes();
		boolean canShipToAllNodeTypes = false;
		// A missing or blank CanShipToAllNodes counts as true, so a node ships to all node types
		// unless told otherwise.
		if (eDtl.hasAttribute("CanShipToAllNodes")
				&& !YFCCommon.isVoid(eDtl.getAttribute("CanShipToAllNodes"))) {
			canShipToAllNodeTypes = eDtl
					.getBooleanAttribute("CanShipToAllNodes");
		} else {
			canShipToAllNodeTypes = true; // defaults to true
		}

		myForm.radCanShipToAllNodeTypes.setSelected(canShipToAllNodeTypes);
		myForm.radCanShipToSpecificNodeTypes
				.setSelected(!canShipToAllNodeTypes);

		// update screen based on whether canShipToAllNodeTypes or not
		processCanShipToAllNodeTypesFields(myForm.radCanShipToAllNodeTypes
				.isSelected());

		// Now basic setting up before allowing rest of the tabs
		if (YFCCommon.isVoid(eDtl.getAttribute("ShipnodeKey"))) {
			// this is a new record, hence disable the tab
			myForm.tbpNodeDtlTabAttr.setEnabledAt(7, false);
		} else {
			// The tab at index 7 is enabled only once the node has a ShipnodeKey. The tabs at
			// indexes 3 and 4 below depend on ShipNode instead.
			myForm.tbpNodeDtlTabAttr.setEnabledAt(7, true);
		}
		// disable TABs while no ship node is set
		if (YFCCommon.isVoid(eDtl.getAttribute("ShipNode"))) {
			myForm.tbpNodeDtlTabAttr.setEnabledAt(3, false);
			myForm.tbpNodeDtlTabAttr.setEnabledAt(4, false);
		} else {
			myForm.tbpNodeDtlTabAttr.setEnabledAt(3, true);
			myForm.tbpNodeDtlTabAttr.setEnabledAt(4, true);
		}

	}

	/**
	 * this sets up various attributes related to inventory management at the
	 * node level. It also disables or displays the various inventory related
	 * fields
	 */
	private void setInventoryAttributes() {
		// Applies inventory defaults and radio states for nodes. It also runs from the interface
		// type listener and after role changes, so it may run many times on the same model.
		if (isNode()) {

			YFCElement eDtl = getNodeByName("Node");
			// A node with no ShipnodeKey gets SerialTracking "Y" and IsItemBasedAllocationAllowed
			// "Y" when those are blank; existing nodes keep their stored values.
			if (YFCObject.isVoid(eDtl.getAttribute("ShipnodeKey"))
					&& YFCObject.isVoid(eDtl.getAttribute("SerialTracking")))
				eDtl.setAttribute("SerialTracking", "Y");

			if (YFCObject.isVoid(eDtl.getAttribute("ShipnodeKey"))
					&& YFCObject.isVoid(eDtl
							.getAttribute("IsItemBasedAllocationAllowed")))
				eDtl.setAttribute("IsItemBasedAllocationAllowed", "Y");

			if ( myForm.pnlNodeTagCaptureInfo.isVisible() == false)
				myForm.pnlNodeTagCaptureInfo.setVisible(true);
			// when inventory is maintained only here, inventory tracking or
			// publishing is forced on and the option to turn it off is disabled
			if (invtMaintainedOnlyInYantra(eDtl)) {
				// With an INTEGRATED_WMS interface, a node-only organization is forced to track
				// inventory and cannot pick "don't track". A node that also buys or sells is
				// instead forced to publish inventory and cannot pick "not published".
				if (isNodeOnly()) {
					myForm.radTrackInventory.setSelected(true);
					myForm.radDontTrackInventory.setEnabled(false);
					eDtl.setAttribute("InventoryTracked", true);
					if (YFCObject.isVoid(eDtl.getAttribute("ShipnodeKey"))) {
						populateNodeTagCaptureFields("INV",
								eDtl);
					}
					setNodeInventoryFields(true);

				} else {
					// The model is changed along with the radio, so InventoryPublished is true
					// even before the user touches the fields.
					myForm.radNotPublished.setEnabled(false);
					myForm.radInventoryMaintained.setSelected(true);
					modelElement.setAttribute("InventoryPublished", true);
				}
			} else {

				// Any other interface type lets the user choose again. A node-only organization
				// gets its radio and the dependent fields back from InventoryTracked.
				if (isNodeOnly()) {
					myForm.radDontTrackInventory.setEnabled(true);
					if (eDtl.getBooleanAttribute("InventoryTracked"))
						myForm.radTrackInventory.setSelected(true);
					else
						myForm.radDontTrackInventory.setSelected(true);
					setNodeInventoryFields(eDtl
							.getBooleanAttribute("InventoryTracked"));
				} else {
					myForm.radNotPublished.setEnabled(true);
				}
			}
			// When neither tag flag exists yet and inventory is tracked, capture defaults to
			// receipt plus inventory. Otherwise the stored flags decide the level, with inventory
			// taking precedence over receipt. Example: TagTrackedInInventory false and
			// TagTrackedAtReceipt true give "RCV".
			if (!eDtl.hasAttribute("TagTrackedInInventory")
					&& !eDtl.hasAttribute("TagTrackedAtReceipt")
					&& eDtl.getBooleanAttribute("InventoryTracked")) {
				// view radio is always set to auto receive and inventory track
				myForm.radTagReceiveInv.setSelected(true);
				eDtl.setAttribute("TagTrackedAtReceipt", true);
				eDtl.setAttribute("TagTrackedInInventory", true);
				eDtl.setAttribute("NodeTagCaptureLevel",
						"INV");
			} else {
				// view based on earlier captured values tagged to model
				if (eDtl.getBooleanAttribute("TagTrackedInInventory")) {
					myForm.radTagReceiveInv.setSelected(true);
					eDtl.setAttribute("TagTrackedAtReceipt", true);
					eDtl.setAttribute("NodeTagCaptureLevel",
							"INV");
				} else if (eDtl.getBooleanAttribute("TagTrackedAtReceipt")) {
					myForm.radTagReceive.setSelected(true);
					eDtl.setAttribute("NodeTagCaptureLevel",
							"RCV");
				} else {
					myForm.radTagNone.setSelected(true);
					eDtl.setAttribute("NodeTagCaptureLevel",
							"NONE");
				}
			}

			// handling phy cnt nodes and dcs integrations.
			if (!myForm.radDCSIntegrated.isSelected()) {
				// Inventory operations during a physical count can only be allowed for a
				// DCS-integrated node; every other case disables the checkbox.
				myForm.chkAllowInventoryOperationsWhilePhysicalCount
						.setEnabled(false);
			} else {
				myForm.chkAllowInventoryOperationsWhilePhysicalCount
						.setEnabled(true);
			}

		} else {
			myForm.chkAllowInventoryOperationsWhilePhysicalCount
					.setEnabled(false);
			if ( myForm.pnlNodeTagCaptureInfo.isVisible() == true)
				myForm.pnlNodeTagCaptureInfo.setVisible(false);
		}
	}

	/**
	 * Puts each radio pair into its ButtonGroup and attaches the pair's listener, once. Every
	 * listener returns while loading, so only user clicks reach the model.
	 */
	private void setupRadioButtons() {
		grpRadInvt.add(myForm.radNotPublished);
		grpRadInvt.add(myForm.radInventoryMaintained);

		if (YFCObject.isNull(inventoryModelListener)) {
			inventoryModelListener = new ActionListener() {

				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;
					JRadioButton rb = (JRadioButton) ev.getSource();
					// An event from a radio that is not selected leaves state false, which is
					// treated the same as "not published".
					boolean state = false;
					if (rb.equals(myForm.radNotPublished)
							&& rb.isSelected()) {
						state = false;
					} else if (rb
							.equals(myForm.radInventoryMaintained)
							&& rb.isSelected()) {
						state = true;
					}

					// Publishing state drives both the inventory organization radios and the node
					// tag capture radios.
					setInventoryOrgFields(state);
					setNodeTagCaptureFields(state);
				}
			};
			myForm.radNotPublished
					.addActionListener(inventoryModelListener);
			myForm.radInventoryMaintained
					.addActionListener(inventoryModelListener);

		}

		// rad button for 'org has own' and 'inventory by'
		grpRadInvtOrg.add(myForm.radOrgIsInventoryOrg);
		grpRadInvtOrg.add(myForm.radInventoryOrgIs);
		// The invisible third member lets setInventoryOrgFields clear both visible inventory
		// organization radios, which a ButtonGroup would not do through a plain
		// setSelected(false).
		grpRadInvtOrg.add(radDeselectInventoryOrg);

		if (YFCObject.isNull(inventoryOrgListener)) {
			inventoryOrgListener = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;
					JRadioButton rb = (JRadioButton) ev.getSource();
					// Defaults to "own inventory organization" when the source is not a selected
					// pair member.
					boolean isInvtOrg = true;
					if (rb
							.equals(myForm.radOrgIsInventoryOrg)
							&& rb.isSelected()) {
						isInvtOrg = true;
					} else if (rb
							.equals(myForm.radInventoryOrgIs)
							&& rb.isSelected()) {
						isInvtOrg = false;
					}
					setOrganizationTypeLookup(
							myForm.lkpInventoryOrganization,
							"InventoryOrganizationCode", isInvtOrg,
							"HasOwnInventory");
					// May post deletes of existing inventory relationships when the organization
					// stops being its own internally kept inventory organization.
					showHideInventoryOrganizationRelationshipPanel();

				}
			};
			myForm.radOrgIsInventoryOrg
					.addActionListener(inventoryOrgListener);
			myForm.radInventoryOrgIs
					.addActionListener(inventoryOrgListener);
		}

		// button group decides if we need to disable the inventory tracking
		// field of the model
		grpRadNodeInvt.add(myForm.radDontTrackInventory);
		grpRadNodeInvt.add(myForm.radTrackInventory);

		if (YFCObject.isNull(nodeInventoryModelListener)) {
			nodeInventoryModelListener = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;
					JRadioButton rb = (JRadioButton) ev.getSource();
					// Turning tracking off defaults tag capture to "NONE" and turning it on
					// defaults to "INV"; populateNodeTagCaptureFields may still upgrade "NONE" to
					// "INV" for a node with no tracking flags at all.
					boolean state = false;
					if (rb
							.equals(myForm.radDontTrackInventory)
							&& rb.isSelected()) {
						state = false;
						defaultNodeTagcaptureFields("NONE");
					} else if (rb
							.equals(myForm.radTrackInventory)
							&& rb.isSelected()) {
						state = true;
						defaultNodeTagcaptureFields("INV");
					}
					setNodeInventoryFields(state);
				}
			};
			myForm.radTrackInventory
					.addActionListener(nodeInventoryModelListener);
			myForm.radDontTrackInventory
					.addActionListener(nodeInventoryModelListener);
		}
		// End inventory tracked
		grpRadNodeTagCapture.add(myForm.radTagNone);
		grpRadNodeTagCapture.add(myForm.radTagReceive);
		grpRadNodeTagCapture.add(myForm.radTagReceiveInv);
		if (YFCObject.isNull(nodeTagModelListener)) {
			nodeTagModelListener = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;
					JRadioButton rb = (JRadioButton) ev.getSource();
					// Maps the chosen radio to a capture level: none gives "NONE", receive gives
					// "RCV", receive plus inventory gives "INV".
					String sState = "NONE";
					if (rb
							.equals(myForm.radTagNone)
							&& rb.isSelected()) {
						sState = "NONE";
					} else if (rb
							.equals(myForm.radTagReceive)
							&& rb.isSelected()) {
						sState = "RCV";
					} else if (rb
							.equals(myForm.radTagReceiveInv)
							&& rb.isSelected()) {
						sState = "INV";
					}
					defaultNodeTagcaptureFields(sState);
				}
			};
			myForm.radTagNone.addActionListener(nodeTagModelListener);
			myForm.radTagReceive.addActionListener(nodeTagModelListener);
			myForm.radTagReceiveInv.addActionListener(nodeTagModelListener);
		}

		// radio button for Catalog Org
		grpRadCatalog.add(myForm.radOrgDefinesCatalog);
		grpRadCatalog.add(myForm.radCatalogDefinedBy);

		if (YFCObject.isNull(catalogModelListener)) {
			catalogModelListener = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;

					JRadioButton rb = (JRadioButton) ev.getSource();
					// Defaults to "defines own catalog" when the event source is not a selected
					// pair member.
					boolean isCatalogOrg = true;
					if (rb
							.equals(myForm.radOrgDefinesCatalog)
							&& rb.isSelected()) {
						isCatalogOrg = true;
					} else if (rb
							.equals(myForm.radCatalogDefinedBy)
							&& rb.isSelected()) {
						isCatalogOrg = false;
					}
					setOrganizationTypeLookup(
							myForm.lkpCatalogOrganization,
							"CatalogOrganizationCode", isCatalogOrg,
							"DefinesOwnCatalog");

				}
			};
			myForm.radOrgDefinesCatalog
					.addActionListener(catalogModelListener);
			myForm.radCatalogDefinedBy.addActionListener(catalogModelListener);
		}

		// radio button for Capacity Org
		grpRadCapacity.add(myForm.radOrgIsCapacityOrg);
		grpRadCapacity.add(myForm.radCapacityOrgIs);

		if (YFCObject.isNull(capacityModelListener)) {
			capacityModelListener = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;

					JRadioButton rb = (JRadioButton) ev.getSource();
					boolean isCapacityOrg = true;
					if (rb
							.equals(myForm.radOrgIsCapacityOrg)
							&& rb.isSelected()) {
						isCapacityOrg = true;
					} else if (rb
							.equals(myForm.radCapacityOrgIs)
							&& rb.isSelected()) {
						isCapacityOrg = false;
					}
					setOrganizationTypeLookup(
							myForm.lkpCapacityOrganization,
							"CapacityOrganizationCode", isCapacityOrg,
							"HasOwnCapacity");
				}

			};
			myForm.radOrgIsCapacityOrg
					.addActionListener(capacityModelListener);
			myForm.radCapacityOrgIs.addActionListener(capacityModelListener);
		}

		// radio button for Customer Master Org
		grpRadCustomer.add(myForm.radOrgDefinesCustomer);
		grpRadCustomer.add(myForm.radCustomerDefinedBy);

		if (YFCObject.isNull(customerModelListener)) {
			customerModelListener = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;
					JRadioButton rb = (JRadioButton) ev.getSource();
					boolean isCustomerOrg = true;
					if (rb
							.equals(myForm.radOrgDefinesCustomer)
							&& rb.isSelected()) {
						isCustomerOrg = true;
						// The customer and pricing listeners also select the pair explicitly, so
						// both radios reflect the choice even if they share no ButtonGroup.
						myForm.radOrgDefinesCustomer.setSelected(true);
						myForm.radCustomerDefinedBy.setSelected(false);
					} else if (rb
							.equals(myForm.radCustomerDefinedBy)
							&& rb.isSelected()) {
						isCustomerOrg = false;
						myForm.radOrgDefinesCustomer
								.setSelected(false);
						myForm.radCustomerDefinedBy.setSelected(true);
					}
					setOrganizationTypeLookup(
							myForm.lkpCustomerOrganization,
							"CustomerMasterOrganizationCode",
							isCustomerOrg, "DefinesOwnCustomer");
				}
			};
			myForm.radOrgDefinesCustomer
					.addActionListener(customerModelListener);
			myForm.radCustomerDefinedBy
					.addActionListener(customerModelListener);
		}

		// radio button for Pricing Org
		grpRadPricing.add(myForm.radOrgDefinesPricing);
		grpRadPricing.add(myForm.radPricingDefinedBy);

		if (YFCObject.isNull(pricingModelListener)) {
			pricingModelListener = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;
					JRadioButton rb = (JRadioButton) ev.getSource();
					boolean isPricingOrg = true;
					if (rb
							.equals(myForm.radOrgDefinesPricing)
							&& rb.isSelected()) {
						isPricingOrg = true;
						myForm.radOrgDefinesPricing.setSelected(true);
						myForm.radPricingDefinedBy.setSelected(false);
					} else if (rb
							.equals(myForm.radPricingDefinedBy)
							&& rb.isSelected()) {
						isPricingOrg = false;
						myForm.radOrgDefinesPricing.setSelected(false);
						myForm.radPricingDefinedBy.setSelected(true);
					}
					setOrganizationTypeLookup(
							myForm.lkpPricingOrganization,
							"PricingOrganizationCode", isPricingOrg,
							"DefinesOwnPricing");
				}
			};
			myForm.radOrgDefinesPricing
					.addActionListener(pricingModelListener);
			myForm.radPricingDefinedBy.addActionListener(pricingModelListener);
		}

		// The interface type radios and the inbound compliance defaults are set up as part of the
		// same pass.
		setupRadInterfaceType();
		initializeInboundCompliance();
	}

    /**
     * Groups the four interface type radios and attaches the shared listener from createListeners
     * once. setEnableRole sets the field to null to force a fresh listener when the node tab is
     * added.
     */
    private void setupRadInterfaceType() {
        grpRadInterfaces.add(myForm.radEvents);
        grpRadInterfaces.add(myForm.radDCS);
        grpRadInterfaces.add(myForm.radPortal);
        grpRadInterfaces.add(myForm.radDCSIntegrated);

        if (YFCObject.isNull(grpRadInterfacesListener)) {
            createListeners();
            myForm.radEvents.addActionListener(grpRadInterfacesListener);
            myForm.radDCS.addActionListener(grpRadInterfacesListener);
            myForm.radPortal.addActionListener(grpRadInterfacesListener);
            myForm.radDCSIntegrated.addActionListener(grpRadInterfacesListener);
        }
    }

    /**
     * Makes sure InboundCompliance exists, then defaults both capture-while-shipping flags to "Y"
     * when blank. The "applied on" radios are enabled only when an SCM label is required.
     */
    private void initializeInboundCompliance() {
        YFCElement inboundCompliance = getDetailModelElement().getChildElement("InboundCompliance", true);
        String ScmLabelReqd = inboundCompliance.getAttribute("SCMLabelReqd");

        // Default the capture flags to "Y" when they are not set
        if (YFCObject.isVoid(inboundCompliance.getAttribute("CaptureTagWhileShipping"))) {
            inboundCompliance.setAttribute("CaptureTagWhileShipping", "Y");
        }

        if (YFCObject.isVoid(inboundCompliance.getAttribute("CaptureSerialWhileShipping"))) {
            inboundCompliance.setAttribute("CaptureSerialWhileShipping", "Y");
        }
        if (YFCObject.equals(ScmLabelReqd, "REQUIRED_WITH_CONTENTS")
                || YFCObject.equals(ScmLabelReqd, "REQUIRED_WITHOUT_CONTENTS")) {
            enableSCMAppliedOn();
        } else {
            disableSCMAppliedOn();
        }
    }

    /**
     * Ignored while loading. Selecting "all node types" clears and locks the per-type checkboxes,
     * and selecting "specific types" unlocks them.
     */
    public void radCanShipToAllNodeTypesChanged(ActionEvent ev) {
        if (loading)
            return;
        JRadioButton rb = (JRadioButton) ev.getSource();
        if (rb.equals(myForm.radCanShipToAllNodeTypes) && rb.isSelected()) {
            processCanShipToAllNodeTypesFields(true);
        } else if (rb.equals(myForm.radCanShipToSpecificNodeTypes) && rb.isSelected()) {
            processCanShipToAllNodeTypesFields(false);
        }
    }

    /**
     * For "all types" every per-type flag is set false before the checkboxes are locked, so no
     * leftover specific choice is saved along with the "all" setting.
     */
    public void processCanShipToAllNodeTypesFields(boolean canShipToAllNodeTypes) {
        if (canShipToAllNodeTypes) {
            updateCanShipToCheckBoxes();
        }
        disableCanShipToCheckBoxes(myForm.pnlCanShipToNodeTypes, !canShipToAllNodeTypes);
    }

    /**
     * The second argument is the enabled state for every JCheckBox directly inside the panel;
     * other components are left as they are.
     */
    private void disableCanShipToCheckBoxes(JPanel pnl, boolean isEnabled) {
        Component[] comps = pnl.getComponents();
        JCheckBox comp = null;
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JCheckBox) {
                comp = (JCheckBox) comps[i];
                comp.setEnabled(isEnabled);
            }
        }
    }

    /**
     * Sets each attribute of Node/CanShipToNodeTypes to false and creates that element when
     * missing. An element with no attribute map leaves nothing to clear.
     */
    private void updateCanShipToCheckBoxes() {
        YFCElement nodeElem = getNodeByName("Node");
        YFCElement canShipToNodeTypesElem = null;
        if (nodeElem != null) {
            canShipToNodeTypesElem = nodeElem.getChildElement("CanShipToNodeTypes", true);
        }

        @SuppressWarnings("unchecked")
        Map<String, String> canShipToNodeTypes = canShipToNodeTypesElem.getAttributes();
        getMasterDataElement("CanShipToNodeTypes");
        String nodeType = null;
        if (canShipToNodeTypes == null) {
            return;
        }
        for (Iterator<String> i = canShipToNodeTypes.keySet().iterator(); i.hasNext();) {
            nodeType = (String) i.next();
            canShipToNodeTypesElem.setAttribute(nodeType, false);
        }
    }

    /**
     * Ignored while loading. Reads the radio's value from its binding client property and finds
     * the target element from the radio's binding path name. A label requirement defaults
     * SCMLabelLevel to "Case" when blank and unlocks the level radios. "Not required" clears the
     * level and locks them.
     */
    public void radLabelReqdChanged(ActionEvent ev) {

        if (loading)
            return;

        JRadioButton rb = (JRadioButton) ev.getSource();

        String radioValue = (String) rb.getClientProperty("YFCXMLBinding.radioValue");
        YFCElement targetElem = YCPDomUtils.getElementForPath(rb.getName(), getDetailModelElement());
        if (YFCObject.equals(radioValue, "REQUIRED_WITHOUT_CONTENTS") && rb.isSelected()
                || YFCObject.equals(radioValue, "REQUIRED_WITH_CONTENTS") && rb.isSelected()) {
            if (YFCObject.isVoid(targetElem.getAttribute("SCMLabelLevel"))) {
                targetElem.setAttribute("SCMLabelLevel", "Case");
            }
            enableSCMAppliedOn();

        } else {
            targetElem.setAttribute("SCMLabelLevel", "");
            disableSCMAppliedOn();
        }
        // Rebinds so the level radios show the defaulted or cleared SCMLabelLevel.
        setModel(getDetailModelElement());
    } //end of radLabelReqdChanged

    /**
     * With no label required only "not applied" can be chosen; enableSCMAppliedOn reverses this
     * when a label is required.
     */
    private void disableSCMAppliedOn() {
        myForm.radSCMNotApplied.setEnabled(true);
        myForm.radSCMAppliedOnCases.setEnabled(false);
        myForm.radSCMAppliedOnShippingUnit.setEnabled(false);
    }

    private void enableSCMAppliedOn() {
        myForm.radSCMNotApplied.setEnabled(false);
        myForm.radSCMAppliedOnCases.setEnabled(true);
        myForm.radSCMAppliedOnShippingUnit.setEnabled(true);
    }

    /**
     * True when the organization code stored for the given type equals the organization's own
     * code. Example: OrganizationCode ORG1 with CatalogOrganizationCode ORG1 defines its own
     * catalog.
     */
    private boolean definesOwnOrgtype(String orgType) {
        if (YFCCommon.equals(getDetailModelElement().getAttribute(orgType),
                getDetailModelElement().getAttribute("OrganizationCode"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes ServerPassword from the loaded Scac so the stored password is not bound into the
     * form. A carrier with blank Scac gets its OrganizationKey as Scac and ScacKey and its primary
     * enterprise as the Scac's OrganizationCode.
     */
    private void setCarrierAttributeCommunicationLabels() {
        YFCElement eScac = modelElement.getChildElement("Scac");
        if (!YFCObject.isNull(eScac)) {
            String scac = eScac.getAttribute("Scac");
            eScac.removeAttribute("ServerPassword");
            String orgKey = modelElement.getAttribute("OrganizationKey");
            if (YFCObject.isVoid(scac)) {
                eScac.setAttribute("Scac", orgKey);
                eScac.setAttribute("ScacKey", orgKey);
                eScac.setAttribute("OrganizationCode", modelElement.getAttribute("PrimaryEnterpriseKey"));
            }
        }
    }

    /**
     * Resets both tab panes to their first tab. An empty pane is skipped, because
     * setSelectedIndex(0) would fail on a pane with no tabs.
     */
    private void setFirstTabSelected() {
        if (myForm.tbpRoleAttributes.getTabCount() > 0) {
            myForm.tbpRoleAttributes.setSelectedIndex(0);
        }
        if (myForm.tbpDocuments.getTabCount() > 0) {
            myForm.tbpDocuments.setSelectedIndex(0);
        }
    }

    /**
     * Set the uneditable field "Created by".
     * 
     */
    private void setCreatorOrg() {
        // A new organization's creator defaults to the logged-in user's organization.
        if (YFCObject.isVoid(modelElement.getAttribute("CreatorOrganizationKey"))) {
            modelElement.setAttribute("CreatorOrganizationKey", YCPUISystem.getOrganizationCode());
        }
        // Only hub users may change the creator, and not for the hub organization itself.
        if (!YCPUISystem.isHub() || modelElement.getBooleanAttribute("IsHubOrganization")) {
            myForm.lkpCreatorOrgCode.setEnabled(false);
        } else {
            myForm.lkpCreatorOrgCode.setEnabled(true);
        }
    }

    /**
     * Turns the role and constraint master data into checkboxes. The load constraints are first
     * converted from always-mix to do-not-mix, so the checkboxes show do-not-mix. A blank
     * PrimaryEnterpriseKey is then filled from the organization's own Enterprise child for
     * enterprises, or with the hub organization code for participants.
     */
    private void setParticipationInfo() {
        convertRolesIntoCheckBoxes();
        convertShipConstraintsIntoCheckBoxes();
        covertAlwaysMixInLoadConstraintsToDoNotMixInLoadConstraints();
        convertDoNotMixInLoadConstraintsIntoCheckBoxes();
        convertDoNotMixInCaseConstraintsIntoCheckBoxes();
        convertDoNotMixInPalletConstraintsIntoCheckBoxes();
        // If "Primary Enterprise" is not there then use "Enterprise" information.
        if (YFCObject.isVoid(modelElement.getAttribute("PrimaryEnterpriseKey"))) {
            if (isEnterprise()) {
                YFCElement ent = modelElement.getChildElement("Enterprise");
                // If we could get Enterprise, then set the "PrimaryEnterpriseKey"
                if (ent != null) {
                    modelElement.setAttribute("PrimaryEnterpriseKey", ent.getAttribute("EnterpriseKey"));
                } else {
                    getForm().getFrame().popupError(getString("Unable_to_retrieve_enterprise_information"));
                }

            } // if is enterprise
            // If Participant, search for hub organization code.
            else if (isParticipant()) {
                // A participant with no primary enterprise falls back to the hub organization from
                // system properties.
                String hubOrgCode = YCPUISystem.getSystemProperty("HubOrganizationCode");
                modelElement.setAttribute("PrimaryEnterpriseKey", hubOrgCode);
            }

        } // if PrimaryOrg is not set.

    }

    /**
     * Editing is allowed only when the organization was created by the current user's
     * organization. Otherwise it turns modification off and shows a warning naming the creating
     * organization.
     */
    private void setModifyFlag() {

        String createdBy = modelElement.getAttribute("CreatorOrganizationKey");
        // get the current user's org
        String curOrgKey = YCPUISystem.getOrganizationCode();

        // if the creator doesn't match with current, then disallow modification.
        if (!YFCObject.equals(curOrgKey, createdBy)) {
            setAllowModify(false);
            JOptionPane.showMessageDialog(myForm, YCPScreenUtils.getFormatedString(getString("Only_users_belonging_to_Organization_Code_arg0_can_administer_this_organization"), createdBy),
                    myForm.getTitle(), JOptionPane.WARNING_MESSAGE);
        } else {
            setAllowModify(true);
        }

    }

    /**
     * Shared listener for the role checkboxes. It takes the part of the checkbox name after the
     * last '@', maps it back to the role key through master data, and applies the role with
     * default values, which can change attributes such as RequiresChainedOrder. The participation
     * controls are refreshed afterwards.
     */
    public ActionListener checkListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (loading) {
                return;
            }
            JCheckBox chk = (JCheckBox) e.getSource();
            String name = chk.getName();
            String RoleKey = name.substring(name.lastIndexOf('@') + 1);
            YFCElement roles = getMasterDataElement("Roles");
            setEnableRole(YCPDomUtils.getDomSafeValue(roles, RoleKey, "RoleKey"), chk.isSelected(), true);
            setFirstTabSelected();
            boolean enableParticipation = shouldParticipationBeEnabled();
            enableParticipation(enableParticipation);

            // Added for JDK bug workaround.
            JDKBugWorkaround();

        } // actionPerformed

    };

    /**
     * Setup a listener for removing enterprise to organization association.
     * 
     */
    private void setupEnterpriseParticipationRemoveListener() {

        // First check whether listener has already been registered or not.
        ActionListener[] els = (ActionListener[]) myForm.btnEntParticipantRemove.getListeners(ActionListener.class);
        // Adds the remove listener only when the button has no EnterpriseParticipantRemoveListener
        // yet, so repeated setData calls do not register it twice.
        for (int i = 0; i < els.length; i++) {
            if (els[i] instanceof EnterpriseParticipantRemoveListener) {
                return;
            }
        }
        // if listener is not registered then only register it.
        myForm.btnEntParticipantRemove.addActionListener(new EnterpriseParticipantRemoveListener());
    }

    /**
     * Removes the enterprise in the selected table row, whose first column holds the enterprise
     * code, from both enterprise lists. Nothing happens with no selection or when the selected row
     * is the organization itself.
     */
    class EnterpriseParticipantRemoveListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // 1. get the enterprise code from the participation table
            int iRowIndex = myForm.tblEnterpriseList.getSelectedRow();
            if (iRowIndex > -1) {
                String enterpriseCode = (String) myForm.tblEnterpriseList.getValueAt(iRowIndex, 0);
                if (!YFCObject.equals(enterpriseCode, modelElement.getAttribute("OrganizationCode"))) {
                    // 2. Remove it from the OrganizationEnterprisesList
                    removeFromOrgEnterpriseList(enterpriseCode);

                }
            }

        }
    } // EnterpriseParticipantRemoveListener

    /**
     * Setup a listener for adding enterprise to organization association.
     * 
     */
    private void setupEnterpriseParticipationAddListener() {

        // First check whether listener has already been registered or not.
        ActionListener[] els = (ActionListener[]) myForm.btnEntParticipantAdd.getListeners(ActionListener.class);
        // Registers the add listener only once, by the same instanceof check as the remove
        // listener.
        for (int i = 0; i < els.length; i++) {
            if (els[i] instanceof EnterpriseParticipantAddListener) {
                return;
            }
        }
        // if listener is not registered then only register it.
        myForm.btnEntParticipantAdd.addActionListener(new EnterpriseParticipantAddListener());
    }

    /**
     * Opens the YCPPM400 organization form in a dialog. The enterprise it reports back through its
     * change listener is added to the participation lists.
     */
    class EnterpriseParticipantAddListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // 1. Open the organization form in a dialog.
            YFCDocument doc = YFCDocument.createDocument("Organization");

            // The dialog starts from an empty Organization element.
            YFCPanel form = newForm("YCPPM400", doc.getDocumentElement());
            // Set a listener for the form
            form.putClientProperty("UIChangeListener", enterpriseChangeListener);
            YCPScreenUtils.showDialog(getForm(), form);

        }

        /**
         * Added enterprises are not preselected as primary (autoSelect false). A blank code or the
         * organization's own code is ignored.
         */
        final YCPUIChangeListener enterpriseChangeListener = new YCPUIChangeListener() {

            public void handleChange(YCPUIChangeEvent event) {
                // Add the enterprise into the enterprise list, so that
                // enterprises will refresh with new item added.
                YFCElement changedElement = event.getElement();
                String selEnterpriseCode = changedElement.getAttribute("EnterpriseCode");

                // The enterprise must not be blank or identical to master organization.
                if (!YFCObject.isVoid(selEnterpriseCode)
                        && !YFCObject.equals(selEnterpriseCode, modelElement.getAttribute("OrganizationCode"))) {
                    addToOrgEnterpriseList(selEnterpriseCode, selEnterpriseCode, false);
                }
            }

            public void handleDelete(YCPUIChangeEvent event) {
                // Nothing to delete at this level.

            }

            // A created enterprise is handled the same way as a changed one.
            public void handleCreate(YCPUIChangeEvent event) {
                // For all practical uses, handleCreate() is same as handleChange()
                handleChange(event);
            }
        }; // enterpriseChangeListener

    }

    /**
     * Setup a listener for Enterprise Participation Table. This listener will enable/disable remove button based on
     * selection in the list. Don't allow user to remove master organization.
     * 
     */
    private void setupEnterpriseParticipationTblListener() {

        // First check whether listener has already been registered or not.
        ListSelectionListener[] els = (ListSelectionListener[]) myForm.btnEntParticipantAdd.getListeners(ListSelectionListener.class);
        for (int i = 0; i < els.length; i++) {
            if (els[i] instanceof EnterpriseParticipationTblListener) {
                return;
            }
        }
        // Selection changes on the enterprise table enable the remove button except when the
        // selected row is the organization itself.
        myForm.tblEnterpriseList.getSelectionModel().addListSelectionListener(new EnterpriseParticipationTblListener());

    }

    class EnterpriseParticipationTblListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Skips intermediate events while the user is still dragging the selection, so the
            // button state is set once per final selection.
            if (e.getValueIsAdjusting()) {
                return;
            }

            // 1. get the enterprise code from the participation table
            int iRowIndex = myForm.tblEnterpriseList.getSelectedRow();
            if (iRowIndex > -1) {
                String enterpriseCode = (String) myForm.tblEnterpriseList.getValueAt(iRowIndex, 0);
                if (YFCObject.equals(enterpriseCode, modelElement.getAttribute("OrganizationCode"))) {
                    // Don't allow users to remove master organization.
                    myForm.btnEntParticipantRemove.setEnabled(false);
                } else {
                    myForm.btnEntParticipantRemove.setEnabled(true);
                }

            }

        }
    }

    /**
     * Disabling touches the controls only for hub users. Enabling needs modify rights and then
     * also locks the primary enterprise combo for enterprises, whose primary enterprise is set by
     * setEnterpriseCode.
     */
    private void enableParticipation(boolean enable) {
        if (!enable) {
            // disable the controls
            if (YCPUISystem.isHub()) {
                YCPScreenUtils.setEnableCompletePanel(myForm.pnlParticipation, false);
                myForm.btnEntParticipantRemove.setEnabled(false);
                myForm.btnEntParticipantAdd.setEnabled(false);
                myForm.tblEnterpriseList.setEnabled(false);
            }
        } else if (getAllowToModify()) {
            // enable the controls
            YCPScreenUtils.setEnableCompletePanel(myForm.pnlParticipation, true);
            myForm.btnEntParticipantRemove.setEnabled(true);
            myForm.btnEntParticipantAdd.setEnabled(true);
            myForm.tblEnterpriseList.setEnabled(true);
            if (isEnterprise()) {
                myForm.cmbPrimaryEnterprise.setEnabled(false);
            } else {
                myForm.cmbPrimaryEnterprise.setEnabled(true);
            }
        }
    }

    /**
     * Refreshes the master data and the node screen whenever the node details tab changes.
     * 
     */
    private void setupNodeAttribSourcingTabListener() {

        // Every change of the node detail tab reloads master data and reruns setupNodeScreen,
        // which can change Node attributes such as InterfaceType and CreatePO.
        myForm.tbpNodeDtlTabAttr.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                refreshMasterData();
                setupNodeScreen();
            }

        });
    }

    /**
     * Turns MasterData/Roles into attributes of OrgRoleList, one per role keyed by RoleKey, and
     * rebuilds the role checkboxes bound to "/OrgRoleList" with checkListener attached. The role
     * and document tabs and the participation controls are then rebuilt from those flags.
     */
    private void convertRolesIntoCheckBoxes() {
        YFCElement mstrData = modelElement.getChildElement("MasterData");
        YFCElement fromList = mstrData.getChildElement("Roles");
        YFCElement orgRoles = getNodeByName("OrgRoleList");
        if (fromList != null) {
            YCPDomUtils.convertElementsIntoAttributes(fromList, orgRoles, "RoleKey", false, "");
            YCPDomUtils.updateAttributesWithValues(orgRoles, orgRoles, fromList, "RoleKey", "RoleKey", true, "", true);
            // creating the check boxes
            myForm.pnlRoleCheckBoxes.removeAll();
            // The old checkboxes are removed first, so reloading does not leave duplicate role
            // boxes on the panel.
            YCPScreenUtils.createCheckBoxes(myForm.pnlRoleCheckBoxes, "/OrgRoleList", fromList, "RoleDescription",
                    "RoleKey", 3, checkListener);
        }
        // Runs even when master data has no Roles list, and then uses whatever flags OrgRoleList
        // already holds.
        setTabAttr();
        boolean enableParticipation = shouldParticipationBeEnabled();
        enableParticipation(enableParticipation);

    }

    /**
     * Turns the BaseShipConstraintss master data into flags on ShipConstraintsList and rebuilds
     * the do-not-mix checkboxes; convertBackShipConstraints reverses this at save.
     */
    private void convertShipConstraintsIntoCheckBoxes() {
        YFCElement mstrData = modelElement.getChildElement("MasterData");
        YFCElement fromList = mstrData.getChildElement("BaseShipConstraintss");
        YFCElement shipConstraintsList = getNodeByName("ShipConstraintsList");
        if (fromList != null) {
            YCPDomUtils.convertElementsIntoAttributes(fromList, shipConstraintsList, "FieldName", false, "");
            YCPDomUtils.updateAttributesWithValues(shipConstraintsList, shipConstraintsList, fromList, "FieldName",
                    "FieldName", true, "", true);
            // creating the check boxes
            myForm.pnlDoNotMix.removeAll();
            YCPScreenUtils.createCheckBoxes(myForm.pnlDoNotMix, "/ShipConstraintsList", fromList,
                    "FieldNameDesc", "FieldName", 2, null);

        }

    }

    /**
     * Load constraints are stored as always-mix entries but edited as do-not-mix flags, so on load
     * the stored list is converted into its complement.
     */
    private void covertAlwaysMixInLoadConstraintsToDoNotMixInLoadConstraints() {
        YFCElement alwaysMixInLoadListElem = getNodeByName("AlwaysMixInLoadList");
        YFCElement doNotMixInLoadsElem = getNodeByName("DoNotMixInLoadList");
        convertBetweenAlwaysMixAndDoNotMixConstraints(alwaysMixInLoadListElem, doNotMixInLoadsElem);
    }

    private void covertDoNotMixInLoadConstraintsToAlwaysMixInLoadConstraints() {
        YFCElement doNotMixInLoadListElem = getNodeByName("DoNotMixInLoadList");
        YFCElement alwaysMixInLoadListElem = getNodeByName("AlwaysMixInLoadList");
        convertBetweenAlwaysMixAndDoNotMixConstraints(doNotMixInLoadListElem, alwaysMixInLoadListElem);
    }

    // method to implement two-sided link for Mix/NoMix attributes.
    private void convertBetweenAlwaysMixAndDoNotMixConstraints(YFCElement InElem, YFCElement outElem) {

        // For every base field: if inElem lacks it, outElem gets it (added only once); if inElem
        // has it, its first match is removed from outElem. Example: base {A, B, C} and inElem {A}
        // leave outElem holding B and C and never A.
        YFCElement baseList = getMasterDataElement("BaseDoNotMixInLoads");
        YFCElement baseElem = null;
        YFCElement elem = null;
        boolean inElemContainsBaseValue = false;
        boolean outElemContainsBaseValue = false;
        Iterator baseItr = baseList.getChildren();

        while (baseItr.hasNext()) {
            inElemContainsBaseValue = false;
            baseElem = (YFCElement) baseItr.next();

            //          part1: check if baseElement Exists in inElem then dont make change otherwise perform below actions
            Iterator itr = InElem.getChildren();
            while (itr.hasNext() && !inElemContainsBaseValue) {
                elem = (YFCElement) itr.next();
                if (YFCObject.equals(baseElem.getAttribute("FieldName"), elem.getAttribute("FieldName"))) {
                    inElemContainsBaseValue = true;
                }
            }

            // An entry missing from the source list must appear in the target list.
            if (!inElemContainsBaseValue) {

                //              part 1.1 : check if base element present in out elem
                //              if not exists, append the base element
                outElemContainsBaseValue = false;

                Iterator itr1 = outElem.getChildren();
                while (itr1.hasNext() && !outElemContainsBaseValue) {
                    elem = (YFCElement) itr1.next();
                    if (YFCObject.equals(baseElem.getAttribute("FieldName"), elem.getAttribute("FieldName"))) {
                        outElemContainsBaseValue = true;
                    }
                }

                if (!outElemContainsBaseValue) {
                    addBaseElementInOutElem(outElem, baseElem);
                }

            } else {

                //             part 2 : if inElem contains Base value, then remove that element from outElement
                //             item by item iterate
                //             if there are a match in item of outElement, remove that element
                //             else just move ahead

                Iterator itr1 = outElem.getChildren();
                // Only the first matching target entry is removed, then the scan stops.
                while (itr1.hasNext()) {
                    elem = (YFCElement) itr1.next();
                    if (YFCObject.equals(baseElem.getAttribute("FieldName"), elem.getAttribute("FieldName"))) {
                        itr1.remove();
                        outElem.removeChild(elem);
                        break;
                    }
                }

            }
        } // for elements of BaseDoNotMixInLoads
    } // convertBetweenAlwaysMixAndDoNotMixConstraints()

    /**
     * New target entries copy FieldName and Purpose from the base entry and are stamped INBOUND
     * with this organization's code, so they are complete for saving.
     */
    private void addBaseElementInOutElem(YFCElement outElem, YFCElement baseElem) {

        YFCElement shipConst = outElem.createChild("ShipConstraints");
        shipConst.setAttribute("FieldName", baseElem.getAttribute("FieldName"));
        shipConst.setAttribute("Purpose", baseElem.getAttribute("Purpose"));
        shipConst.setAttribute("Type", "INBOUND");
        shipConst.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));

    }
	
	/**
	 * Same flag conversion for the do-not-mix-in-load list that
	 * covertAlwaysMixInLoadConstraintsToDoNotMixInLoadConstraints has just filled.
	 */
	private void convertDoNotMixInLoadConstraintsIntoCheckBoxes() {
		YFCElement fromList = getMasterDataElement("BaseDoNotMixInLoads");
		YFCElement doNotMixInLoadListElem = getNodeByName("DoNotMixInLoadList");
		if (fromList != null) {
			YCPDomUtils.convertElementsIntoAttributes(fromList, doNotMixInLoadListElem, "FieldName", false, "");
			YCPDomUtils.updateAttributesWithValues(doNotMixInLoadListElem, doNotMixInLoadListElem, fromList, "FieldName", "FieldName", true, "", true);
			myForm.pnlDoNotMixInLoad.removeAll();
			YCPScreenUtils.createCheckBoxes(myForm.pnlDoNotMixInLoad, "/DoNotMixInLoadList", fromList, "FieldNameDesc", "FieldName", 2, null);
		}
	}

	private void convertDoNotMixInCaseConstraintsIntoCheckBoxes() {
		YFCElement mstrData = modelElement.getChildElement("MasterData");
		YFCElement fromList = mstrData.getChildElement("BaseDoNotMixInCases");
		YFCElement doNotMixInCaseList = getNodeByName("DoNotMixInCaseList");
		if (fromList != null) {
			YCPDomUtils.convertElementsIntoAttributes(fromList, doNotMixInCaseList, "FieldName", false, "");
			YCPDomUtils.updateAttributesWithValues(doNotMixInCaseList, doNotMixInCaseList, fromList, "FieldName",
					"FieldName", true, "", true);
			myForm.pnlActDoNotMixInCase.removeAll();
			YCPScreenUtils.createCheckBoxes(myForm.pnlActDoNotMixInCase, "/DoNotMixInCaseList", fromList, "FieldNameDesc",
					"FieldName", 2, null);
		}
	}

	private void convertDoNotMixInPalletConstraintsIntoCheckBoxes() {
		YFCElement mstrData = modelElement.getChildElement("MasterData");
		YFCElement fromList = mstrData.getChildElement("BaseDoNotMixInPallets");
		YFCElement doNotMixInPalletList = getNodeByName("DoNotMixInPalletList");
		if (fromList != null) {
			YCPDomUtils.convertElementsIntoAttributes(fromList, doNotMixInPalletList, "FieldName", false, "");
			YCPDomUtils.updateAttributesWithValues(doNotMixInPalletList, doNotMixInPalletList, fromList, "FieldName",
					"FieldName", true, "", true);
			myForm.pnlActDoNotMixInPallet.removeAll();
			YCPScreenUtils.createCheckBoxes(myForm.pnlActDoNotMixInPallet, "/DoNotMixInPalletList", fromList, "FieldNameDesc",
					"FieldName", 2, null);
		}
	}

	/**
	 * Builds flags under Node/CanShipToNodeTypes, creating it when missing, from the
	 * CanShipToNodeTypes master data, and rebuilds the node type checkboxes bound to that path.
	 */
	private void convertCanShipToNodeTypesIntoCheckBoxes() {
		YFCElement fromList = getMasterDataElement("CanShipToNodeTypes");
		YFCElement nodeElem = getNodeByName("Node");
		YFCElement canShipToNodeTypesElem = null;
		if (nodeElem != null) {
			canShipToNodeTypesElem = nodeElem.getChildElement("CanShipToNodeTypes", true);
		}
		if (fromList != null) {
			YCPDomUtils.convertElementsIntoAttributes(fromList, canShipToNodeTypesElem, "NodeTypeID", false, "");
			YCPDomUtils.updateAttributesWithValues(canShipToNodeTypesElem, canShipToNodeTypesElem, fromList, "NodeTypeID",
					"NodeTypeID", true, "", true);
			myForm.pnlCanShipToNodeTypes.removeAll();
			YCPScreenUtils.createCheckBoxes(myForm.pnlCanShipToNodeTypes, "/Node/CanShipToNodeTypes", fromList,
					"NodeTypeDescription", "NodeTypeID", 4, null);
		}
	}

	/**
	 * getNodeByName creates an empty MasterData child when it is missing, so this returns null
	 * only when the requested list is absent.
	 */
	private YFCElement getMasterDataElement(String nodeName) {
		return getNodeByName("MasterData").getChildElement(nodeName);
	}

	/**
	 * Rebuilds the role and document tabs from the OrgRoleList flags. Every tab is cleared, the
	 * Advanced tab is added, and each role is applied with "Y" meaning enabled. Defaults are not
	 * applied on this path, so loading never overwrites stored attributes.
	 */
	private void setTabAttr() {
		YFCElement orgRoles = modelElement.getChildElement("OrgRoleList");
		Map roles = orgRoles.getAttributes();
		YFCElement allRoles = getMasterDataElement("Roles");
		String role = null;

		if (roles == null) {
			return;
		}

		// Remove from the end so that no tab is skipped
		for (int i = myForm.tbpRoleAttributes.getTabCount() - 1; i >= 0; i--) {
			// Tabs are removed from the last index down. A forward loop over three tabs would
			// remove indexes 0 and 1, and the shifting would leave one tab in place.
			myForm.tbpRoleAttributes.removeTabAt(i);
		}

		for (int i = myForm.tbpDocuments.getTabCount() - 1; i >= 0; i--) {
			myForm.tbpDocuments.removeTabAt(i);
		}

		enableAdvancedAttributes();
		Iterator i = roles.keySet().iterator();
		while (i.hasNext()) {
			role = (String) i.next();
			// Only the value "Y" turns a role on; any other value, blank included, turns it off.
			if ("Y".equals(roles.get(role))) {
				setEnableRole(YCPDomUtils.getDomSafeValue(allRoles, role, "RoleKey"), true, false);
			} else {
				setEnableRole(YCPDomUtils.getDomSafeValue(allRoles, role, "RoleKey"), false, false);
			}
		}
		JDKBugWorkaround();
	}

	private void JDKBugWorkaround() {
	}

	private void forceSetVisible(JTabbedPane tbp) {
		int selIndex = tbp.getSelectedIndex();
		if ((selIndex != -1) && !(tbp.getComponentAt(selIndex).isVisible())) {
			tbp.getComponentAt(selIndex).setVisible(true);
		}
	}

	/**
	 * Adds the role's attribute tab and document tab at index 0 when enabled, or removes the
	 * panels when disabled. Insertion is skipped when a tab with that title already exists, so
	 * repeated enabling does not duplicate tabs.
	 */
	private void setParticipantEnable(JComponent attrComp, JComponent documentComp, String titleKey, String iconFileName,
			String docTitleKey, String docIconFileName, boolean enable) {
		getNodeByName("EnterpriseOrgList");
		getMasterDataElement("Enterprises");
		boolean participatesIn = false;

		if (enable) {
			getScreenManager();
			
			if (YCPUIScreenManager.getTabComponent(myForm.tbpRoleAttributes, 0, titleKey) == null
					&& attrComp != null) {
				myForm.tbpRoleAttributes.insertTab(getString(titleKey),
						getForm().getFrame().getIcon(iconFileName), attrComp, null, 0);
			}
			getScreenManager();
			
			if (YCPUIScreenManager.getTabComponent(myForm.tbpDocuments, 0, titleKey) == null) {
				myForm.tbpDocuments.insertTab(getString(docTitleKey),
						getForm().getFrame().getIcon(docIconFileName), documentComp, null, 0);
			}
		} else {
			myForm.tbpRoleAttributes.remove(attrComp);
			myForm.tbpDocuments.remove(documentComp);
		}
		// The organization theme tab exists only for an organization that is both enterprise and
		// seller.
		if(this.isEnterprise() && this.isSeller())	{
			setOrganizationSkinTab(myForm.pnlOrganizationThemeAttributes, true);
		}
		else	{
			setOrganizationSkinTab(myForm.pnlOrganizationThemeAttributes, false);
		}
	}

	/**
	 * Applies the per-role field rules after the other screen fields are set. It runs at setup,
	 * after each role change and after a save with modify rights.
	 */
	private void setRoleSpecificFields() {
		myForm.tbpAdvancedTabAttr.setSelectedIndex(0);

		// The DEFAULT organization cannot inherit configuration and cannot have a parent
		// organization.
		if (isEnterprise() && !YFCCommon.equals(modelElement.getAttribute("OrganizationCode"), "DEFAULT")) {
			myForm.lkpInheritConfigFromEnt.setEnabled(true);
		} else {
			myForm.lkpInheritConfigFromEnt.setEnabled(false);
		}

		if (YFCCommon.equals(modelElement.getAttribute("OrganizationCode"), "DEFAULT")) {
			myForm.lkpParentOrganization.setEnabled(false);
		} else {
			myForm.lkpParentOrganization.setEnabled(true);
		}


		// A node-only organization has no capacity tab, and its capacity-kept-externally checkbox
		// is disabled.
		if (isNodeOnly()) {
			setEnableTab(false, myForm.tbpAdvancedTabAttr, "Capacity");
			myForm.chkCapacityKeptExternally.setEnabled(false);
		} else {
			setEnableTab(true, myForm.tbpAdvancedTabAttr, "Capacity");
		}
		// Only enterprises may choose a capacity organization. The lookup is re-enabled only when
		// "capacity org is" is selected, because a self-defined capacity keeps it disabled.
		if (isEnterprise()) {
			myForm.radCapacityOrgIs.setEnabled(true);
			myForm.radOrgIsCapacityOrg.setEnabled(true);
			if (myForm.radCapacityOrgIs.isSelected()) {
				myForm.lkpCapacityOrganization.setEnabled(true);
			}
		} else {
			myForm.radCapacityOrgIs.setEnabled(false);
			myForm.radOrgIsCapacityOrg.setEnabled(false);
			myForm.lkpCapacityOrganization.setEnabled(false);
		}

		if (isEnterprise()) {
			setEnableTab(true, myForm.tbpAdvancedTabAttr, "Customer");
			myForm.radCustomerDefinedBy.setEnabled(true);
			myForm.radOrgDefinesCustomer.setEnabled(true);
			if (myForm.radCustomerDefinedBy.isSelected()) {
				myForm.lkpCustomerOrganization.setEnabled(true);
			}
		} else {
			setEnableTab(false, myForm.tbpAdvancedTabAttr, "Customer");
			myForm.radCustomerDefinedBy.setEnabled(false);
			myForm.radOrgDefinesCustomer.setEnabled(false);
		}

		// A node-only organization shows node inventory fields in place of the organization
		// inventory fields. Its catalog and pricing tabs are disabled and their organization codes
		// blanked. A yard-only node also loses the Departments tab.
		if (isNodeOnly()) {
			myForm.pnlInventoryInfo.setVisible(false);
			myForm.pnlInventoryNodeInfo.setVisible(true);

			setEnableTab(false, myForm.tbpAdvancedTabAttr, "Catalog");
			getDetailModelElement().setAttribute("CatalogOrganizationCode", " ");

			setEnableTab(false, myForm.tbpAdvancedTabAttr, "Pricing");
			getDetailModelElement().setAttribute("PricingOrganizationCode", " ");

			setEnableTab(false, myForm.tbpOrgDetailsMainPanel, "Communication");

			if (isYardOnly()) {
				setEnableTab(false, myForm.tbpOrgDetailsMainPanel, "Departments");
			}
		} else {
			myForm.pnlInventoryInfo.setVisible(true);
			myForm.pnlInventoryNodeInfo.setVisible(false);

			setEnableTab(true, myForm.tbpAdvancedTabAttr, "Catalog");
			setEnableTab(true, myForm.tbpAdvancedTabAttr, "Pricing");
			setEnableTab(true, myForm.tbpOrgDetailsMainPanel, "Communication");
		}

		// Carrier-only organizations lose the Advanced tab. For a yard-only node the tab's state
		// is left as it is, because setEnableRole removes that panel for yards.
		if (isCarrierOnly()) {
			setEnableTab(false, myForm.tbpRoleAttributes, "Advanced_Attributes");
		} else if (!isYardOnly()) {
			setEnableTab(true, myForm.tbpRoleAttributes, "Advanced_Attributes");
		}
	}

	/**
	 * Switches one role on or off: it adds or removes its tabs, builds or removes the model data
	 * tied to it, then reapplies every role-dependent lock and field state. defaultValues is true
	 * only for user clicks, so loading never overwrites stored seller defaults.
	 */
	private void setEnableRole(String RoleKey, boolean enable, boolean defaultValues) {
		boolean requiresNodeSetup = false;
		if (YFCObject.equals(RoleKey, "BUYER")) {
			setParticipantEnable(myForm.pnlBuyerAttributes, myForm.pnlSellerDocs, "Inbound_Compliance", "/com/pelmevel/ycp/ui/icons/buyer.gif",
					"Buyer_Documents", "/com/pelmevel/ycp/ui/icons/buyerdocuments.gif", enable);
		} else if (YFCObject.equals(RoleKey, "SELLER")) {
			// A user enabling SELLER also gets RequiresChainedOrder "Y", and disabling it sets
			// "N".
			if (enable)
			{
				isSeller = true;
				// Apply the default value for requires chained order when asked to.
				if (defaultValues) {
					modelElement.setAttribute("RequiresChainedOrder", "Y");
				}
			}
			else
			{
				isSeller = false;
				// Apply the default value for requires chained order when asked to.
				if (defaultValues) {
					modelElement.setAttribute("RequiresChainedOrder", "N");
				}
			}
			// The seller attributes panel is paired here with pnlBuyerDocs, and the BUYER branch
			// above pairs the buyer panel with pnlSellerDocs.
			setParticipantEnable(myForm.pnlSellerAttributes, myForm.pnlBuyerDocs, "Seller_Attributes", "/com/pelmevel/ycp/ui/icons/seller.gif",
					"Seller_Documents", "/com/pelmevel/ycp/ui/icons/sellerdocuments.gif", enable);
		} else if (YFCObject.equals(RoleKey, "CARRIER")) {
			setParticipantEnable(myForm.pnlCarrierAttributes, myForm.pnlCarrierDocs, "Carrier_Attributes",
					"/com/pelmevel/ycp/ui/icons/carrier.gif", "Carrier_Documents", "/com/pelmevel/ycp/ui/icons/carrierdocuments.gif",
					enable);

			// Enabling CARRIER builds or refreshes the Scac element from the organization code,
			// primary enterprise, key and name. Disabling it removes the Scac element so no
			// carrier data is saved.
			if (enable) {
				YFCElement elemScac = modelElement.getChildElement("Scac");

				if (elemScac == null) {
					elemScac = modelElement.createChild("Scac");
				}

				elemScac.setAttribute("Scac", modelElement.getAttribute("OrganizationCode"));
				elemScac.setAttribute("OrganizationCode", modelElement.getAttribute("PrimaryEnterpriseKey"));
				elemScac.setAttribute("ScacKey", modelElement.getAttribute("OrganizationKey"));
				elemScac.setAttribute("ScacDesc", modelElement.getAttribute("OrganizationName"));
			} else {
				YFCElement elemScac = modelElement.getChildElement("Scac");
				if (elemScac != null) {
					modelElement.removeChild(elemScac);
				}
			}
		} else if (YFCObject.equals(RoleKey, "ENTERPRISE")) {
			// Enabling ENTERPRISE adds its tab and fills the Enterprise data. Disabling removes
			// both and resets the enterprise attributes, including UCCPrefix back to "0000000".
			if (enable) {				
				getScreenManager();
				if (YCPUIScreenManager.getTabComponent(myForm.tbpRoleAttributes, 0, "Enterprise_Attributes") == null) {
					myForm.tbpRoleAttributes.insertTab(getString("Enterprise_Attributes"), getForm().getFrame().getIcon(
							"/com/pelmevel/ycp/ui/icons/enterprise.gif"), myForm.pnlEnterpriseAttributes, null, 0);
				}
				setEnterpriseCode();
			} else {
				myForm.tbpRoleAttributes.remove(myForm.pnlEnterpriseAttributes);
				unSetEnterpriseCode();
				resetEnterpriseAttributes();
			}
		} else if (YFCObject.equals(RoleKey, "NODE")) {
			if (enable) {
				// Node and Advanced tabs are removed for a yard-only node.
				if (isYardOnly())
				{
					myForm.tbpRoleAttributes.remove(myForm.pnlNodeAttributes);
					// Node policies, defects and failure reasons do not apply to a yard.
					myForm.tbpRoleAttributes.remove(myForm.pnlAdvancedAttributes); 
				} else {
					getScreenManager();
					// Only when the node tab is newly inserted is the node screen set up again and
					// the interface radio listener rebuilt.
					if (YCPUIScreenManager.getTabComponent(myForm.tbpRoleAttributes, 0, "Node_Attributes") == null) {
						myForm.tbpRoleAttributes.insertTab(getString("Node_Attributes"), getForm().getFrame().getIcon(
								"/com/pelmevel/ycp/ui/icons/shipnode.gif"), myForm.pnlNodeAttributes, null, 0);
						setupNodeScreen();
						grpRadInterfacesListener = null;
						setupRadInterfaceType();
					}
				}
			} else {
				// Disabling NODE drops the Node element from the model, so none of its data is
				// saved.
				myForm.tbpRoleAttributes.remove(myForm.pnlNodeAttributes);
				// Remove the node element from the model
				YFCElement nodeElem = getDetailModelElement().getChildElement("Node");
				if (nodeElem != null)
				{
					getDetailModelElement().removeChild(nodeElem);
				}				
			}
			// Node attributes are processed after either change; with the element removed,
			// getNodeByName recreates an empty Node when it is next read.
			processNodeAttributes();
		}
		if(this.isEnterprise() && this.isSeller())	{
			setOrganizationSkinTab(myForm.pnlOrganizationThemeAttributes, true);
		}
		else	{
			setOrganizationSkinTab(myForm.pnlOrganizationThemeAttributes, false);
		}
		
		// These refreshes run for every role key, including keys that match none of the branches
		// above.
		disableNodeTabNodeOrg();
		enableDisableSerialInfo();
		enableDisablePanels();
		initLookupComponents(modelElement);

		setRoleSpecificFields();
		setInventoryAttributes();

	}

	/**
	 * True when the Node child exists and is flagged IsFulfillmentNode "Y".
	 */
	public boolean isFulfillmentNode() {
		YFCElement nodeElement = modelElement.getChildElement("Node");
		if (YFCObject.isVoid(nodeElement) == false && YFCObject.equals(nodeElement.getAttribute("IsFulfillmentNode"), "Y")) {
			return true;
		}

		return false;
	}

	/**
	 * Blanks the inherit-from-enterprise choice and restores the placeholder UCC prefix that
	 * validateUCCPrefix accepts.
	 */
	private void resetEnterpriseAttributes() {
		getDetailModelElement().setAttribute("InheritConfigFromEnterprise", " ");
		getDetailModelElement().setAttribute("UCCPrefix", "0000000");
	}

	/**
	 * Returns true, so participation is always enabled and validateParticipation always runs.
	 */
	private boolean shouldParticipationBeEnabled() {
		boolean shouldEnable = false;

		shouldEnable = true;

		return shouldEnable;
	}

	/**
	 * A participant is any organization with a true role flag other than ENTERPRISE or HUB.
	 * Example: ENTERPRISE and SELLER flags true make the organization a participant.
	 */
	private boolean isParticipant() {
		String roleKey = null;
		boolean isParticipant = false;

		YFCElement elem = modelElement.getChildElement("OrgRoleList");
		YFCElement roles = getMasterDataElement("Roles");
		String actRoleKey = null;
		if (elem != null) {
			Map ent = elem.getAttributes();
			Iterator i = ent.keySet().iterator();
			while (i.hasNext()) {
				roleKey = (String) i.next();
				if (elem.getBooleanAttribute(roleKey)) {
					actRoleKey = YCPDomUtils.getDomSafeValue(roles, roleKey, "RoleKey");
					if (YFCObject.equals(actRoleKey, "ENTERPRISE") || YFCObject.equals(actRoleKey, "HUB")) {
						continue;
					} else {
						isParticipant = true;
					}
				}
			}
		}
		return isParticipant;
	}

	/**
	 * Reads the OrgRoleList flag for a role key, using YCPDomUtils.setDomSafeValue to find the
	 * attribute name for that key. OrgRoleList must exist, because it is read without a null
	 * check.
	 */
	private boolean isRole(String role) {
		String roleKey = null;
		boolean isRole = false;

		YFCElement elem = modelElement.getChildElement("OrgRoleList");
		YFCElement roles = getMasterDataElement("Roles");
		roleKey = YCPDomUtils.setDomSafeValue(roles, "RoleKey", role);
		isRole = elem.getBooleanAttribute(roleKey);

		return isRole;
	}

	private boolean isEnterprise() {
		return isRole("ENTERPRISE");
	}

	private boolean isSeller() {
		return isRole("SELLER");
	}

	private boolean isBuyer() {
		return isRole("BUYER");
	}

	private boolean isCarrier() {
		return isRole("CARRIER");
	}

	private boolean isNode() {
		return isRole("NODE");
	}

	/**
	 * A node counts as node-only when it is neither seller nor buyer; carrier and enterprise roles
	 * do not affect this.
	 */
	private boolean isNodeOnly() {
		if (isNode()) {
			return (!isSeller() && !isBuyer());
		} else {
			return (false);
		}
	}

	/**
	 * A yard-only organization is a node whose Node element has IsYard "Y" and is not also a
	 * fulfillment node.
	 */
	private boolean isYardOnly() {
		if (isNode()) {
			YFCElement nodeElement = modelElement.getChildElement("Node");
			if (nodeElement != null) {
				if (YFCObject.equals(nodeElement.getAttribute("IsYard"), "Y")
						&& !YFCObject.equals(nodeElement.getAttribute("IsFulfillmentNode"), "Y")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Carrier-only means carrier with no seller, buyer, enterprise or node role.
	 */
	private boolean isCarrierOnly() {
		if (isCarrier()) {
			return (!isSeller() && !isBuyer() && !isEnterprise() && !isNode());
		} else {
			return (false);
		}
	}

	/**
	 * Fills the Enterprise element from the organization only while its Enterprisecode is blank,
	 * so an existing enterprise keeps its stored values. It then adds the organization to its own
	 * participation, locks the primary combo and makes the enterprise name mandatory.
	 */
	private void setEnterpriseCode() {
		YFCElement ent = getNodeByName("Enterprise");

		if (YFCObject.isVoid(ent.getAttribute("Enterprisecode"))) {
			ent.setAttribute("Enterprisecode", modelElement.getAttribute("OrganizationCode"));
			ent.setAttribute("EnterpriseKey", modelElement.getAttribute("OrganizationCode"));
			ent.setAttribute("Enterprisename", modelElement.getAttribute("OrganizationName"));

			addEnterpriseToParticipation();
			myForm.cmbPrimaryEnterprise.setEnabled(false);
			myForm.txtEnterpriseName.putClientProperty("YFCXMLBinding.isMandatory", "true");
		}
	}

	/**
	 * Ensures the organization is listed as an enterprise in master data and flagged as
	 * participating, then adds it to the enterprise lists and selects it as primary.
	 */
	private void addEnterpriseToParticipation() {
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement mstrData = getNodeByName("MasterData");
		YFCElement enterprises = mstrData.getChildElement("Enterprises");
		String orgCode = modelElement.getAttribute("OrganizationCode");
		String enterpriseAttrName = YCPDomUtils.setDomSafeValue(enterprises, "EnterpriseKey", orgCode);
		// An entry is created in master data when the organization has no attribute name there or
		// EnterpriseOrgList lacks that flag. The name is then looked up again for the new entry.
		if (YFCObject.isVoid(enterpriseAttrName) || (!partElem.hasAttribute(enterpriseAttrName))) {
			YFCElement ent = enterprises.createChild("Enterprise");
			ent.setAttribute("Enterprisecode", orgCode);
			ent.setAttribute("EnterpriseKey", orgCode);
			ent.setAttribute("Enterprisename", modelElement.getAttribute("OrganizationName"));

			enterpriseAttrName = YCPDomUtils.setDomSafeValue(enterprises, "EnterpriseKey", orgCode);
			partElem.setAttribute(enterpriseAttrName, false); // Automatically check true after this.
		}
		partElem.setAttribute(enterpriseAttrName, true);
		
		// autoSelect is true, so autoSelectCombo may make this organization its own primary
		// enterprise.
		addToOrgEnterpriseList(orgCode, orgCode, true);
	}
	
	/**
	 * Adds an OrgEnterprise entry to both EnterpriseOrgList and its drop-down copy, or returns the
	 * existing entry when the enterprise is already listed. Duplicates are therefore never
	 * created. A new entry returns the copy element that backs the combo.
	 */
	private YFCElement addToOrgEnterpriseList(String entOrgCode, String orgCode, boolean autoSelect) {
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement part = null;

		for (Iterator i = partElem.getChildren(); i.hasNext();) {
			part = (YFCElement) i.next();
			if (YFCObject.equals(part.getAttribute("EnterpriseOrganizationKey"), entOrgCode)) {
				return part;
			}
		}

		part = partElem.createChild("OrgEnterprise");
		part.setAttribute("EnterpriseOrganizationKey", entOrgCode);
		part.setAttribute("OrganizationKey", orgCode);
		partElem = getNodeByName("EnterpriseOrgListDupl");
		part = partElem.createChild("OrgEnterprise");
		part.setAttribute("EnterpriseOrganizationKey", entOrgCode);
		part.setAttribute("OrganizationKey", orgCode);
		if (autoSelect) {
			autoSelectCombo(part, entOrgCode);
		}
		return part;
	}

	/**
	 * The primary enterprise is replaced when it is blank or the organization is an enterprise;
	 * otherwise the existing choice stays.
	 */
	private void autoSelectCombo(YFCElement part, String entOrgCode) {
		if (YFCObject.isVoid(modelElement.getAttribute("PrimaryEnterpriseKey")) || isEnterprise()) {
			modelElement.setAttribute("PrimaryEnterpriseKey", entOrgCode);
			myForm.cmbPrimaryEnterprise.setSelectedItem(part);
		}
	}

	/**
	 * Removes the first entry for the enterprise from both lists. When it was the primary
	 * enterprise, PrimaryEnterpriseKey is blanked too, so validatePrimaryEnterprise will ask for a
	 * new one.
	 */
	private void removeFromOrgEnterpriseList(String entOrgCode) {
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement part = null;
		if(YFCObject.equals(entOrgCode,modelElement.getAttribute("PrimaryEnterpriseKey"))){
			modelElement.setAttribute("PrimaryEnterpriseKey", "");
		}
		for (Iterator i = partElem.getChildren(); i.hasNext();) {
			part = (YFCElement) i.next();
			if (YFCObject.equals(part
					.getAttribute("EnterpriseOrganizationKey"), entOrgCode)) {
				partElem.removeChild(part);
				break;
			}
		}
		
		partElem = getNodeByName("EnterpriseOrgListDupl");
		part = null;
		for (Iterator i = partElem.getChildren(); i.hasNext();) {
			part = (YFCElement) i.next();
			if (YFCObject.equals(part
					.getAttribute("EnterpriseOrganizationKey"), entOrgCode)) {
				partElem.removeChild(part);
				break;
			}
		}
		
		
	}

	/**
	 * Reverses setEnterpriseCode. It removes the participation flag, the Enterprise element, the
	 * primary enterprise reference, both list entries and the master data entry, and makes the
	 * enterprise name optional again.
	 */
	private void unSetEnterpriseCode() {
		YFCElement ent = modelElement.getChildElement("Enterprise");
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement mstrData = getNodeByName("MasterData");
		YFCElement enterprises = mstrData.getChildElement("Enterprises");
		String orgCode = modelElement.getAttribute("OrganizationCode");
		YFCElement part = null;
		if (!YFCObject.isVoid(orgCode)) {
			String attr = YCPDomUtils.setDomSafeValue(enterprises,
					"EnterpriseKey", orgCode);
			if (!YFCObject.isVoid(attr))
				partElem.removeAttribute(attr);
		}
		if (ent != null)
			modelElement.removeChild(ent);
		if (YFCObject.equals(modelElement
				.getAttribute("PrimaryEnterpriseKey"), orgCode)) {
			modelElement.setAttribute("PrimaryEnterpriseKey", "");
		}
		removeFromOrgEnterpriseList(orgCode);	
		removeEntryFromEnterprises(orgCode);
		myForm.txtEnterpriseName.putClientProperty("YFCXMLBinding.isMandatory", "false");
	}

	/**
	 * Removes only the first master data enterprise whose key equals the organization code.
	 */
	private void removeEntryFromEnterprises(String orgCode) {
		YFCElement mstrData = getNodeByName("MasterData");
		YFCElement enterprises = mstrData.getChildElement("Enterprises");
		YFCElement enterprise = null;
		for (Iterator i = enterprises.getChildren(); i.hasNext();) {
			enterprise = (YFCElement) i.next();
			if (YFCObject.equals(enterprise.getAttribute("EnterpriseKey"),
					orgCode)) {
				enterprises.removeChild(enterprise);
				break;
			}
		}
	}
	
	/**
	 * HUB can never be toggled by hand, and the hub organization cannot drop its ENTERPRISE role.
	 */
	private void protectHubRole(){
		protectCheckBox(myForm.pnlRoleCheckBoxes,"Roles","RoleKey","HUB");
		String orgCode = modelElement.getAttribute("OrganizationCode");
		if(YCPUISystem.getSystemProperty("HubOrganizationCode").equals(orgCode)){
			protectCheckBox(myForm.pnlRoleCheckBoxes,"Roles","RoleKey","ENTERPRISE");			
		}
	}
	private void protectNodeRole(){
		protectCheckBox(myForm.pnlRoleCheckBoxes,"Roles","RoleKey","NODE");
	}
	/**
	 * protectCheckBox disables and unprotectCheckBox enables the checkbox for the given key.
	 */
	private void protectCheckBox(JPanel pnl, String mstrDataElemName,String pKeyAttrName,String pKeyAttrValue){
		processCheckBox(pnl,mstrDataElemName,pKeyAttrName,pKeyAttrValue,false);
	}
	private void unprotectCheckBox(JPanel pnl, String mstrDataElemName,String pKeyAttrName,String pKeyAttrValue){
		processCheckBox(pnl,mstrDataElemName,pKeyAttrName,pKeyAttrValue,true);
	}
	
	/**
	 * Finds the first checkbox in the panel whose name, mapped back through the named master data
	 * list, equals the key, and sets its enabled state. Components that are not checkboxes are
	 * skipped. A missing key changes nothing.
	 */
	private void processCheckBox(JPanel pnl, String mstrDataElemName, String pKeyAttrName,String pKeyAttrValue,boolean isEnabled){
		Component[] comps = pnl.getComponents();
		JCheckBox comp = null;
		String attrName = null;
		String role = null;		
		YFCElement roles = getMasterDataElement(mstrDataElemName);
		for(int i=0;i< comps.length;i++){
			if (!(comps[i] instanceof JCheckBox)){
				continue;
			}
			comp = (JCheckBox)comps[i];
			attrName = comp.getName();
			// the check box name ends with the dom safe key after the last '@'
			role = attrName.substring(attrName.lastIndexOf('@') + 1);
			role = YCPDomUtils.getDomSafeValue(roles, role, pKeyAttrName);
			// Stops at the first match, so only one checkbox per key is changed.
			if (YFCObject.equals(role, pKeyAttrValue)){
				comp.setEnabled(isEnabled);
				break;
			}
		}
	}
	
	/**
	 * Listener for enterprise participation checkboxes. It decodes the enterprise key from the
	 * checkbox name and adds or removes the enterprise in both lists without changing the primary
	 * enterprise.
	 */
	public ActionListener participationChangeListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			JCheckBox chk = (JCheckBox) e.getSource();
			String name = chk.getName();
			YFCElement enterprises = getMasterDataElement("Enterprises");			
			String enterpriseCode = name.substring(name.lastIndexOf('@') + 1);
			enterpriseCode = YCPDomUtils.getDomSafeValue(enterprises, enterpriseCode, "EnterpriseKey");
			if (chk.isSelected()) {
				addToOrgEnterpriseList(enterpriseCode,modelElement.getAttribute("OrganizationCode"),false);
			} else {
				removeFromOrgEnterpriseList(enterpriseCode);
			}
		}
	};

	/**
	 * Returns the named child of the model, creating an empty one when absent. Callers never get
	 * null, but reading a missing section adds it to the model.
	 */
	private YFCElement getNodeByName(String nodeName) {
		YFCElement node = modelElement.getChildElement(nodeName);
		if (node == null) {
			node = modelElement.createChild(nodeName);
		}
		return node;
	}

	private void cleanUpOrgEnterprises(YFCElement fromList, YFCElement orgEnterprises) {
		Map entMap = new HashMap();
		String entName = null;
		YFCElement fromElem = null;
		for(Iterator i = fromList.getChildren(); i.hasNext();){
			fromElem = (YFCElement)i.next();
			entName = fromElem.getAttribute("Enterprisecode");
			entMap.put(entName,entName);
		}
		
		for(Iterator i = orgEnterprises.getChildren(); i.hasNext();){
			fromElem = (YFCElement)i.next();
			entName = fromElem.getAttribute("EnterpriseOrganizationKey");
			if(! entMap.containsKey(entName))
				orgEnterprises.removeChild(fromElem);
		}
		
	}

	/**
	 * Turns RulesList entries into attributes named by RuleSetFieldName with RuleSetValue values;
	 * convertBackSystemRules reverses this for the hub at save.
	 */
	private void convertSystemRulesIntoAttributes(){
		YFCElement rulesList = modelElement.getChildElement("RulesList");
		if(rulesList != null){
			YCPDomUtils.convertElementsIntoAttributes(rulesList, rulesList, "RuleSetFieldName", false, "RuleSetValue", false);
		}
	}
	
	/**
	 * Runs the validators in a fixed order and stops at the first failure, so the user sees one
	 * message at a time. The UCC and BOL checks can also normalize blank prefixes, and they are
	 * only reached when every earlier check passed.
	 */
	public boolean hasError() {
		boolean hasError = false;
		hasError = super.hasError();
		if (!hasError)
			hasError = validateParticipation();
		if (!hasError)
			hasError = validatePrimaryEnterprise();
		if (!hasError)
			hasError = validateLocale();
		if (!hasError)
			hasError = validateSellerAttributes();
		if (!hasError)
			hasError = validateOrgTypeAttributes();
		if (!hasError)
			hasError = validateNodeAttributes();
		if (!hasError)
			hasError = validateUCCPrefix();
		
		if (!hasError)
			hasError = validateBOLPrefix();
		if (!hasError)
			hasError = validateCustomerDefinedBy();
		return hasError;
	}

	/**
	 * An organization that does not define its own customers must name a customer master
	 * organization.
	 */
	private boolean validateCustomerDefinedBy() {
		if(!modelElement.getBooleanAttribute("DefinesOwnCustomer")
				&& YFCCommon.isVoid(modelElement.getAttribute("CustomerMasterOrganizationCode"))){
			showError(myForm.lkpCustomerOrganization,getString("Customer_Organization_Must_Be_Selected_When_Organization_Does_Not_Define_Own_Customer"));
			return true;
		}
		return false;
	}

	/**
	 * A node with the EVENTS interface type must have an action subtype.
	 */
	private boolean validateNodeAttributes() {
		boolean hasError = false;
		if(isNode()){
			YFCElement nodeElem = getNodeByName("Node");
			if(YFCObject.equals(nodeElem.getAttribute("InterfaceType"),"EVENTS")
			  &&YFCObject.isVoid(nodeElem.getAttribute("InterfaceSubType"))){
				  showError(myForm.lkpActionName,getString("Action_must_be_specified_for_interface_type_events"));
				  hasError= true;
			  }
		}
		return hasError;
	}

	/**
	 * Uses the isSeller field from setEnableRole. A seller that requires payment processing must
	 * have a default payment rule.
	 */
	private boolean validateSellerAttributes() {
		  boolean hasError = false;
		  if(isSeller 
			  && !hasError
			  && modelElement.getBooleanAttribute("PaymentProcessingReqd")
			  && YFCObject.isVoid(modelElement.getAttribute("DefaultPaymentRuleId"))){
			  popupError(getString("Default_Payment_Rule_is_Mandatory_in_Seller_Attributes"));
			  hasError = true;
		  }
		  return hasError;
	}

	/**
	 * Passes when EnterpriseOrgList has any child, whatever its content; blank entries are only
	 * dropped later by cleanupOrgEnterprises.
	 */
	private boolean validateParticipation() {
		boolean hasError = false;
		boolean oneSelected = false;
		if (!shouldParticipationBeEnabled())
			return hasError;

		YFCElement elem = getNodeByName("EnterpriseOrgList");
		Iterator i = elem.getChildren();
		if (i.hasNext()) {
			oneSelected = true;
		}
		if (!oneSelected) {
			getForm().getFrame()
					.popupError(
							getString("At_least_one_enterprise_must_be_selected_for_participation"));
			hasError = true;
		} 
		return hasError;
	}

	private boolean validatePrimaryEnterprise() {
		boolean hasError = false;
		if (YFCObject.isVoid(modelElement.getAttribute("PrimaryEnterpriseKey"))) {
			getForm().getFrame().popupError(getString("Primary_Enterprise_must_be_specified"));
			hasError = true;
		}
		return hasError;
	}

	private boolean validateLocale() {
		boolean hasError = false;
		if (YFCObject.isVoid(modelElement.getAttribute("LocaleCode"))) {
			getForm().getFrame()
					.popupError(getString("Locale_Code_must_be_specified."));
			hasError = true;
		}
		return hasError;
	}

	/**
	 * Enterprises only. A blank, "0" or "-000000" prefix becomes "0000000" and passes. Otherwise
	 * exactly seven characters that parse as a non-negative int are needed: "0012345" passes,
	 * while "12345" (five characters) and "-123456" (negative) fail.
	 */
	private boolean validateUCCPrefix(){
		if(isEnterprise()){
			String uccPrefixStr = modelElement.getAttribute("UCCPrefix");
			if(YFCObject.isVoid(uccPrefixStr) || YFCObject.equals(uccPrefixStr,"0") || YFCObject.equals(uccPrefixStr,"-000000")){
				modelElement.setAttribute("UCCPrefix","0000000");
				return false;
			}
			
			if (uccPrefixStr.length()!=7) {
				showError(myForm.txtUCCPrefix,getString("UCC_Prefix_must_be_a_positive_seven_digit_number_with_leading_zeros"));
				return true;
			}
			
			try{
				Integer.parseInt(uccPrefixStr);
			}catch(NumberFormatException ne){
				showError(myForm.txtUCCPrefix,getString("UCC_Prefix_must_be_a_positive_seven_digit_number_with_leading_zeros"));
				return true;
			}
			if(Integer.parseInt(uccPrefixStr) < 0){
				showError(myForm.txtUCCPrefix,getString("UCC_Prefix_must_be_a_positive_seven_digit_number_with_leading_zeros"));
				return true;
			}
		}
		return false;		
	}
	/**
	 * Nodes only, same pattern with two digits. A blank, "0" or "-0" prefix becomes "00" and
	 * passes; "07" passes, while "7" fails on length and "-1" fails as negative.
	 */
	private boolean validateBOLPrefix(){
		if(isNode()){
			YFCElement nodeElem = modelElement.getChildElement("Node"); 
			if(nodeElem!=null){
				String bolPrefixStr = nodeElem.getAttribute("BolPrefix"); //$NON-NLS-1$
				if(YFCObject.isVoid(bolPrefixStr) 
						|| YFCObject.equals(bolPrefixStr,"0") //$NON-NLS-1$
						|| YFCObject.equals(bolPrefixStr,"-0"))//$NON-NLS-1$
				{
					nodeElem.setAttribute("BolPrefix", "00"); //$NON-NLS-1$	//$NON-NLS-2$
					return false;
				}
				
				if (bolPrefixStr.length()!=2) {
					showError(myForm.txtBOLPrefix,getString("BOL_Prefix_must_be_a_positive_two_digit_number_with_leading_zeros"));
					return true;
				}
				
				try{
					Integer.parseInt(bolPrefixStr);
				}catch(NumberFormatException ne){
					showError(myForm.txtBOLPrefix,getString("BOL_Prefix_must_be_a_positive_two_digit_number_with_leading_zeros"));
					return true;
				}
				if(Integer.parseInt(bolPrefixStr) < 0){
					showError(myForm.txtBOLPrefix,getString("BOL_Prefix_must_be_a_positive_two_digit_number_with_leading_zeros"));
					return true;
				}
			}
		}
		return false;		
	}
	/**
	 * setOrgTypes runs first so that "own" organization types carry the organization code during
	 * validation and save.
	 */
	public void btnSaveActionPerformed(ActionEvent ev) {
		setOrgTypes();
		// Refuses to save an INTEGRATED_WMS node with no dock scheduling choice before the base
		// class saves anything.
		if (isNode() && YFCObject.equals(getDetailModelElement().getChildElement("Node").getAttribute("InterfaceType"), "INTEGRATED_WMS") && YFCObject.isVoid(getDetailModelElement().getChildElement("Node").getAttribute("DockScheduling"))){
			popupError(getString("Dock_Schedules_are_managed_by_must_be_entered"));
			return;
		}
		super.btnSaveActionPerformed(ev);
		// After saving, role-specific field states are applied again, and the two serial
		// checkboxes are synced back from the saved Node attributes.
		if(getAllowToModify())
			setRoleSpecificFields();
		YFCElement elemNode = modelElement.getChildElement("Node");
		if(!YFCObject.isVoid(elemNode)){
			if(!YFCObject.isVoid(elemNode.getAttribute("SerialTrackedReceiving"))){
				myForm.chkInbound.setSelected(true);
			}
			else{
				myForm.chkInbound.setSelected(false);
			}
			
			if(YFCObject.equals(elemNode.getAttribute("SerialTrackedOnTransfer"),"N")){
				myForm.chkExcludeSerialCaptureForTransfers.setSelected(true);
			}
			else{
				myForm.chkExcludeSerialCaptureForTransfers.setSelected(false);
			}			
		}
	}

	/**
	 * Turns the edited model into the save form. Flag attributes become elements again, constraint
	 * and rule lists get their required attributes, node and chained order attributes are packed,
	 * and data that must not be saved is removed.
	 */
	public void beforeSaveActions(YFCElement modelElem) {
		modelElement = modelElem;
		// modelElement is switched to the element being saved, so every conversion below acts on
		// that element.
		convertBackRoles();
		convertBackShipConstraints();
		// The do-not-mix flags must become elements before the next call, because the complement
		// logic matches child elements by FieldName.
		convertBackDoNotMixInLoadConstraints();
		// Rebuilds the stored always-mix list as the complement of the do-not-mix selection within
		// BaseDoNotMixInLoads.
		covertDoNotMixInLoadConstraintsToAlwaysMixInLoadConstraints();
		convertBackDoNotMixInCaseConstraints();
		convertBackDoNotMixInPalletConstraints();
		// Non-hub organizations drop RulesList before saving.
		convertBackSystemRules();
		if(isNode()){
			convertBackCanShipToNodeTypes();
		}
		// Entries with no enterprise key are dropped before saving.
		cleanupOrgEnterprises();
		YFCElement eScac = modelElement.getChildElement("Scac");
		if(eScac != null)
		{
			// A blank ServerPassword attribute is removed, so the save does not send an empty
			// password.
			String password = eScac.getAttribute("ServerPassword");
			if(YFCObject.isVoid(password))
			{
				eScac.removeAttribute("ServerPassword");
			}
		}
		// Runs only after the node type flags are converted back, because it may remove the whole
		// Node element for non-nodes.
		updateNodeAttributes();
		removeBasicOrgConfigAttributes();
		updateParticipatingYards();
		updateChainedOrderAttributes();
		setRegionAttributes(modelElement);
		if(!YFCObject.isVoid(modelElem.getChildElement("Node")))
		 modelElem.getChildElement("Node").setAttribute("Description",modelElem.getAttribute("OrganizationName"));		
		// The department list is left out of the save; departments are managed through their own
		// inner panel.
		this.removeDepartmentList();
		YFCElement elemScac = modelElement.getChildElement("Scac");
		if(!YFCCommon.isVoid(elemScac)) {
			elemScac.setAttribute("ScacDesc", modelElement.getAttribute("OrganizationName"));
		}
	}

	/**
	 * A yard that is also a fulfillment node and has no ParticipatingYards gets itself as its own
	 * participating yard. A node that is not a yard is always marked as a fulfillment node.
	 */
	private void updateParticipatingYards() {
		YFCElement nodeElement = modelElement.getChildElement("Node");		
		if(isNode()){
			if(YFCObject.equals(nodeElement.getAttribute("IsYard"),"Y")
			   && YFCObject.equals(nodeElement.getAttribute("IsFulfillmentNode"),"Y")
			   && YFCObject.isVoid(nodeElement.getChildElement("ParticipatingYards"))){
				YFCElement participatingYards =	nodeElement.getChildElement("ParticipatingYards",true);
				YFCElement participatingYardElem = participatingYards.getChildElement("ParticipatingYard",true); //$NON-NLS-1$
				participatingYardElem.setAttribute("Node", modelElement.getAttribute("OrganizationCode")); //$NON-NLS-1$ 
				participatingYardElem.setAttribute("Yard", modelElement.getAttribute("OrganizationCode")); //$NON-NLS-1$ 
			
			}
			if(!YFCObject.equals(nodeElement.getAttribute("IsYard"),"Y")){
				nodeElement.setAttribute("IsFulfillmentNode", "Y");
			}
		}
	}
	
	/**
	 * Packs the two chained order flags into RequiresChainedOrder: both true gives "A", only the
	 * enterprise flag gives "B", only the seller flag gives "Y", and neither gives "N".
	 * setChainedOrderAttributes unpacks the same codes at load.
	 */
	private void updateChainedOrderAttributes() {
		boolean bEnterpriseDoNotAllowChainedOrder = modelElement.getBooleanAttribute("EnterpriseDoNotAllowChainedOrder"); //$NON-NLS-1$
		boolean bSellerRequiresChainedOrder = modelElement.getBooleanAttribute("RequiresChainedOrder"); //$NON-NLS-1$

		if( bEnterpriseDoNotAllowChainedOrder && bSellerRequiresChainedOrder )
		{
			modelElement.setAttribute("RequiresChainedOrder", "A"); //$NON-NLS-1$ //$NON-NLS-2$
		}else if(bEnterpriseDoNotAllowChainedOrder && !bSellerRequiresChainedOrder)
		{
			modelElement.setAttribute("RequiresChainedOrder", "B"); //$NON-NLS-1$ //$NON-NLS-2$			
		}else if( !bEnterpriseDoNotAllowChainedOrder && bSellerRequiresChainedOrder )
		{
			modelElement.setAttribute("RequiresChainedOrder", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
		}else if( !bEnterpriseDoNotAllowChainedOrder && !bSellerRequiresChainedOrder )
		{
			modelElement.setAttribute("RequiresChainedOrder", "N"); //$NON-NLS-1$ //$NON-NLS-2$			
		}
		
		
	}

	/**
	 * These sourcing and fulfillment attributes are removed from the organization before saving.
	 */
	private void removeBasicOrgConfigAttributes() {
		modelElement.removeAttribute("IsSourcingKept");
		modelElement.removeAttribute("DefaultDistributionRuleId");
		modelElement.removeAttribute("IsDeliverySourcingKept");
		modelElement.removeAttribute("IsServiceSourcingKept");
		modelElement.removeAttribute("DefaultFulfillmentType");
	}

	/**
	 * For nodes, turns CreatePO back into ShipnodeType, links inventory tracking and publishing,
	 * defaults the integration and work order flags and writes the tag capture flags. For other
	 * organizations the Node element is removed.
	 */
	private void updateNodeAttributes(){
		YFCElement eDtl = getNodeByName("Node");
		if(isNode()){
			// "Y" becomes DROP_SHIP and anything else becomes a single space, the reverse of
			// setupNodeScreen.
			if(YFCObject.equals("Y",eDtl.getAttribute("CreatePO"))){ //$NON-NLS-1$
				eDtl.setAttribute("ShipnodeType","DROP_SHIP"); //$NON-NLS-1$
			}
			else{
				eDtl.setAttribute("ShipnodeType"," "); //$NON-NLS-1$
			}
			    // A node-only organization publishes inventory exactly when it tracks it, keeps no
			    // inventory externally and clears its catalog, inventory, capacity and pricing
			    // organization codes.
			    if(isNodeOnly()){
			    	boolean invtTracked = eDtl.getBooleanAttribute("InventoryTracked");
			    	getDetailModelElement().setAttribute("InventoryPublished", invtTracked);
			    	getDetailModelElement().setAttribute("InventoryKeptExternally", false);	
			    	getDetailModelElement().setAttribute("CatalogOrganizationCode", " ");
			    	getDetailModelElement().setAttribute("InventoryOrganizationCode", " ");
			    	getDetailModelElement().setAttribute("CapacityOrganizationCode", " ");
			    	getDetailModelElement().setAttribute("PricingOrganizationCode", " ");
			    }
			    else{
			    	// A node that also buys or sells tracks inventory exactly when the
			    	// organization publishes it.
			    	boolean invPublished = getDetailModelElement().getBooleanAttribute("InventoryPublished");
			    	eDtl.setAttribute("InventoryTracked",invPublished);
			    }
			    updateDCMIntegrationFlag(eDtl);
			    setWorkOrderFlag(eDtl);
			    populateNodeTagCaptureFields(eDtl.getAttribute("NodeTagCaptureLevel"), eDtl);
		}
		else{
			// getNodeByName always returns an element, so for non-nodes a Node child, created just
			// above if missing, is always removed.
			if(eDtl != null)
				modelElement.removeChild(eDtl);
		}
	}

	/**
	 * A blank WorkOrderCreationAllowed defaults to "N".
	 */
	private void setWorkOrderFlag(YFCElement elem) {
		if(YFCCommon.isVoid(elem.getAttribute("WorkOrderCreationAllowed"))){
			elem.setAttribute("WorkOrderCreationAllowed", "N");
		}
	}
	/**
	 * DcmIntegrationRealTime is "Y" only for INTEGRATED_WMS; setDockSchedulingComponent reads it
	 * back on the next load.
	 */
	private void updateDCMIntegrationFlag(YFCElement elem) {
		if(YFCCommon.equals(elem.getAttribute("InterfaceType"),"INTEGRATED_WMS")){
			elem.setAttribute("DcmIntegrationRealTime", "Y");
		}
		else{
			elem.setAttribute("DcmIntegrationRealTime", "N");
		}
	}


	/**
	 * For each "own" radio that is selected, writes the organization's own code into that type's
	 * organization code and its companion _OrganizationCode attribute. setOrganizationTypeLookup
	 * blanked these while the radio was selected.
	 */
	private void setOrgTypes() {
		String orgCode = modelElement.getAttribute("OrganizationCode");

		if (myForm.radOrgIsInventoryOrg.isSelected()) {
			modelElement.setAttribute("InventoryOrganizationCode", orgCode);
			modelElement.setAttribute("InventoryOrganizationCode_OrganizationCode", orgCode);
		}

		if (myForm.radOrgDefinesCatalog.isSelected()) {
			modelElement.setAttribute("CatalogOrganizationCode", orgCode);
			modelElement.setAttribute("CatalogOrganizationCode_OrganizationCode", orgCode);
		}

		if (myForm.radOrgIsCapacityOrg.isSelected()) {
			modelElement.setAttribute("CapacityOrganizationCode", orgCode);
			modelElement.setAttribute("CapacityOrganizationCode_OrganizationCode", orgCode);
		}

		if (myForm.radOrgDefinesCustomer.isSelected()) {
			modelElement.setAttribute("CustomerMasterOrganizationCode", orgCode);
			modelElement.setAttribute("CustomerMasterOrganizationCode_OrganizationCode", orgCode);
		}

		if (myForm.radOrgDefinesPricing.isSelected()) {
			modelElement.setAttribute("PricingOrganizationCode", orgCode);
			modelElement.setAttribute("PricingOrganizationCode_OrganizationCode", orgCode);
		}
	}

	private boolean validateOrgTypeAttributes() {
		boolean hasError = false;

		YFCElement orgElement = modelElement;

		if (!isNode()) {	// an inventory org is required once inventory is published
			if (YFCObject.isVoid(orgElement.getAttribute("InventoryOrganizationCode")) &&
				orgElement.getBooleanAttribute("InventoryPublished")) {
				popupError(getString("Inventory_Organization_Code_Must_Be_Specified"));
				hasError = true;
			}

			if (!hasError && YFCObject.isVoid(orgElement.getAttribute("CatalogOrganizationCode"))) {
				popupError(getString("Catalog_Organization_Code_Must_Be_Specified"));
				hasError = true;
			}

			if (!hasError && YFCObject.isVoid(orgElement.getAttribute("PricingOrganizationCode"))) {
				popupError(getString("Pricing_Organization_Code_Must_Be_Specified"));
				hasError = true;
			}
		}

		// Enterprises must name a capacity organization, whether or not they are nodes.
		if (isEnterprise() && !hasError && YFCObject.isVoid(orgElement.getAttribute("CapacityOrganizationCode"))) {
			popupError(getString("Capacity_Organization_Code_Must_Be_Specified"));
			hasError = true;
		}

		// A node-only organization must have a parent organization.
		if (!hasError && isNodeOnly() && YFCObject.isVoid(orgElement.getAttribute("ParentOrganizationCode"))) {
			popupError(getString("Organization_Is_Playing_Only_Node_Role._Parent_Organization_Cannot_Be_Blanks"));
			hasError = true;
		}

		return hasError;
	}
	
	/**
	 * Removes OrgEnterprise entries whose EnterpriseOrganizationKey is blank.
	 */
	private void cleanupOrgEnterprises() {
	
		YFCElement orgEnterprises = getNodeByName("EnterpriseOrgList");
		YFCElement orgEnterprise = null;
		for (Iterator i = orgEnterprises.getChildren();  i.hasNext(); ) {
			orgEnterprise = (YFCElement) i.next();
			
			if (YFCObject.isVoid(orgEnterprise.getAttribute("EnterpriseOrganizationKey")))
				orgEnterprises.removeChild(orgEnterprise);		
		}
	}

	/**
	 * Turns the role flags back into OrgRole elements keyed by RoleKey, using the master data
	 * roles.
	 */
	private void convertBackRoles() {
		YFCElement orgRoles = modelElement.getChildElement("OrgRoleList");
		YFCElement roles = getMasterDataElement("Roles");
		if (orgRoles != null)
			YCPDomUtils.convertAttributesIntoElements(orgRoles, roles, "RoleKey", "RoleKey", "OrgRole", "", true, false);
	}

	private void convertBackCanShipToNodeTypes() {
		YFCElement nodeElem = modelElement.getChildElement("Node");
		YFCElement canShipToNodeTypes = null;
		if (nodeElem != null)
			canShipToNodeTypes = nodeElem.getChildElement("CanShipToNodeTypes");

		YFCElement nodeTypes = getMasterDataElement("CanShipToNodeTypes");
		if (canShipToNodeTypes != null)
			YCPDomUtils.convertAttributesIntoElements(canShipToNodeTypes, nodeTypes, "NodeTypeID", "NodeTypeID", "CanShipToNodeType", "", true, false);
	}

	/**
	 * After the flags become ShipConstraints elements, each one is stamped INBOUND with Purpose
	 * SHIPMENT and the organization code, and the list gets the code too. Other child tags are
	 * left as they are. The list is read without a null check afterwards.
	 */
	private void convertBackShipConstraints() {
		YFCElement shipConstraintsList = modelElement.getChildElement("ShipConstraintsList");
		YFCElement baseShipConstraintsList = getMasterDataElement("BaseShipConstraintss");
		if (shipConstraintsList != null)
			YCPDomUtils.convertAttributesIntoElements(shipConstraintsList, baseShipConstraintsList, "FieldName", "FieldName", "ShipConstraints", "", true, false);
		
		// the converted elements still need the attributes required for a valid save
		shipConstraintsList = modelElement.getChildElement("ShipConstraintsList");
		shipConstraintsList.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		
		// The list is read again from the model, because the conversion may have rebuilt the
		// element.
		Iterator shipConstraintsIter = shipConstraintsList.getChildren();
		YFCElement shipConstraintsElem = null;
		while (shipConstraintsIter.hasNext()) {
			shipConstraintsElem = (YFCElement) shipConstraintsIter.next();
			
			if(!shipConstraintsElem.getTagName().equals("ShipConstraints"))
				continue;
			
			shipConstraintsElem.setAttribute("Type", "INBOUND");	
			shipConstraintsElem.setAttribute("Purpose", "SHIPMENT");
			shipConstraintsElem.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		}
	}
	
	/**
	 * Same conversion for load constraints, with Purpose LOAD. It must finish before the
	 * always-mix conversion in beforeSaveActions.
	 */
	private void convertBackDoNotMixInLoadConstraints() {
		YFCElement doNotMixInLoadList = getNodeByName("DoNotMixInLoadList");		
		YFCElement baseLoadConstraintsList = getMasterDataElement("BaseDoNotMixInLoads");
		if (doNotMixInLoadList != null)
			YCPDomUtils.convertAttributesIntoElements(doNotMixInLoadList, baseLoadConstraintsList, "FieldName", "FieldName", "ShipConstraints", "", true, false);
		
		// set the attributes each converted element needs for a valid save
		doNotMixInLoadList = modelElement.getChildElement("DoNotMixInLoadList");
		doNotMixInLoadList.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		
		Iterator loadConstraintsIter = doNotMixInLoadList.getChildren();
		YFCElement loadConstraintsElem = null;
		while (loadConstraintsIter.hasNext()) {
			loadConstraintsElem = (YFCElement) loadConstraintsIter.next();
			if(!loadConstraintsElem.getTagName().equals("ShipConstraints"))
				continue;
			
			loadConstraintsElem.setAttribute("Type", "INBOUND");
			loadConstraintsElem.setAttribute("Purpose", "LOAD");
			loadConstraintsElem.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		}
	}
	
	/*
	 * When the list of items is loaded it is converted to tags;
	 * the organization code has to be set on them before saving,
	 * otherwise the xml is invalid.
	 */
	private void convertBackDoNotMixInCaseConstraints() {
		YFCElement doNotMixInCaseList = modelElement.getChildElement("DoNotMixInCaseList");		
		YFCElement baseDoNotMixInCaseList = getMasterDataElement("BaseDoNotMixInCases");
		if (doNotMixInCaseList != null)
			YCPDomUtils.convertAttributesIntoElements(doNotMixInCaseList, baseDoNotMixInCaseList, "FieldName", "FieldName", "ShipConstraints", "", true, false);
		
		doNotMixInCaseList = modelElement.getChildElement("DoNotMixInCaseList");
		doNotMixInCaseList.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		
		Iterator Iter = doNotMixInCaseList.getChildren();
		YFCElement elem = null;
		while (Iter.hasNext()) {
			elem = (YFCElement) Iter.next();
			if(!elem.getTagName().equals("ShipConstraints"))
				continue;
			
			elem.setAttribute("Type", "INBOUND");
			elem.setAttribute("Purpose", "Case");
			elem.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		}
	}
	
	
	/**
	 * Same conversion for pallet constraints, with Purpose "Pallet".
	 */
	private void convertBackDoNotMixInPalletConstraints() {
		YFCElement doNotMixInPalletList = modelElement.getChildElement("DoNotMixInPalletList");		
		YFCElement baseDoNotMixInPalletList = getMasterDataElement("BaseDoNotMixInPallets");
		if (doNotMixInPalletList != null)
			YCPDomUtils.convertAttributesIntoElements(doNotMixInPalletList, baseDoNotMixInPalletList, "FieldName", "FieldName", "ShipConstraints", "", true, false);
		
		doNotMixInPalletList = modelElement.getChildElement("DoNotMixInPalletList");
		doNotMixInPalletList.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		
		Iterator Iter = doNotMixInPalletList.getChildren();
		YFCElement elem = null;
		while (Iter.hasNext()) {
			elem = (YFCElement) Iter.next();
			if(!elem.getTagName().equals("ShipConstraints"))
				continue;
			
			elem.setAttribute("Type", "INBOUND");
			elem.setAttribute("Purpose", "Pallet");
			elem.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		}
	}

	/**
	 * Does nothing without RulesList. Only the hub organization keeps its rules, converted back
	 * into Rules elements; every other organization has the list removed.
	 */
	private void convertBackSystemRules() {
		YFCElement rulesList = modelElement.getChildElement("RulesList");

		if (rulesList == null)
			return;

		if (modelElement.getBooleanAttribute("IsHubOrganization")) {
			YCPDomUtils.convertAttributesIntoElements(rulesList, "RuleSetFieldName", "Rules", "RuleSetValue", true, true);
		}
		else
			modelElement.removeChild(rulesList);
	}

	/**
	 * Clears the Reset markers once a save completes, as setDefaults does on load.
	 */
	public void afterSaveActions() {
		resetResetFlags();
	}

	/**
	 * Removes the Reset attribute from OrgRoleList, EnterpriseOrgList and Node/CanShipToNodeTypes
	 * wherever they exist.
	 */
	private void resetResetFlags() {
		YFCElement orgRoles = modelElement.getChildElement("OrgRoleList");
		YFCElement orgEnterprises = modelElement.getChildElement("EnterpriseOrgList");
		if (orgRoles != null)
			orgRoles.removeAttribute("Reset");
		if (orgEnterprises != null)
			orgEnterprises.removeAttribute("Reset");

		YFCElement nodeElem = modelElement.getChildElement("Node");
		YFCElement canShipToNodeTypes = null;
		if (nodeElem != null) {
			canShipToNodeTypes = nodeElem.getChildElement("CanShipToNodeTypes");
			if (canShipToNodeTypes != null)
				canShipToNodeTypes.removeAttribute("Reset");
		}
	}

	/**
	 * Change events from the inner list panels are routed to processFireUIChangeEvent.
	 */
	public void handleChange(YCPUIChangeEvent event) {
		processFireUIChangeEvent(event);
	}

	/**
	 * A null element or a deleted Organization needs no master data update; other deletions are
	 * removed from the matching master data list.
	 */
	public void handleDelete(YCPUIChangeEvent evt) {
		YFCElement deletedElement = evt.getElement();
		
		if (YFCObject.isNull(deletedElement) ||
			YFCCommon.equals(deletedElement.getNodeName(), "Organization")) {
			return;
		}
		
		deleteFromMasterData(deletedElement);	
	}

	/**
	 * Removes the first master data entry matching the deleted element and rebinds with radio
	 * states kept. Only calendars and price programs are handled; any other element is ignored.
	 */
	private void deleteFromMasterData(final YFCElement deleteElem) {
		String replaceNodeName = getReplaceNodeNameForDeleteAction(deleteElem);
		
		// Unknown element. If the element type is not known then return.
		if (YFCObject.isVoid(replaceNodeName)) {
			return;
		}
		
		// Uses the first MasterData element found in the form's current model.
		YFCElement masterDataElem = (YFCElement) myForm.getModel().getElementsByTagName("MasterData").item(0);
		YFCElement currentListElem = masterDataElem.getChildElement(replaceNodeName);
			
		if( !YFCObject.isNull(currentListElem) ) {
			for (Iterator i = currentListElem.getChildren(); i.hasNext(); ) {
				YFCElement singleTemplate = (YFCElement) i.next();
				
				// Stops after one removal, which also avoids changing the list further while it is
				// being iterated.
				if(isDeleteAllowed(deleteElem,singleTemplate)){
					currentListElem.removeChild(singleTemplate);
					localSetModel();
					break;
				}
			}
		}
	}
	
	/**
	 * Calendar maps to the Calendars list and PriceProgram to PricePrograms; anything else yields
	 * an empty name.
	 */
	private String getReplaceNodeNameForDeleteAction(YFCElement elem) {
		String replaceNodeName = "";
		String nodeName = elem.getNodeName();
		
		if (YFCObject.equals(nodeName, "Calendar")) {	// calendars
			replaceNodeName = "Calendars";
		} else if (YFCObject.equals(nodeName, "PriceProgram")) {	// price programs
			replaceNodeName = "PricePrograms";
		}
		return replaceNodeName;
	}
	
	/**
	 * Matches a calendar by CalendarKey, and a price program by both OrganizationCode and
	 * PriceProgramKey. A calendar match also blanks any business, receiving or shipping calendar
	 * reference that still points at the deleted calendar.
	 */
	private boolean isDeleteAllowed(final YFCElement oldElem, final YFCElement newElem) {
		boolean deleteAllowed = false;
		if (YFCObject.equals(oldElem.getNodeName(), "Calendar")) {
			String calendarKey = oldElem.getAttribute("CalendarKey");
			if (YFCObject.equals(newElem.getAttribute("CalendarKey"), calendarKey)) {
				// References are set to a single space, so the saved organization does not keep a
				// key for a calendar that no longer exists.
				if (YFCCommon.equals(getDetailModelElement()
						.getAttribute("BusinessCalendarKey"), calendarKey)) {
					// If default business calendar is deleted then blank the selection.
					getDetailModelElement().setAttribute("BusinessCalendarKey", " ");
				}
				YFCElement nodeElement = getDetailModelElement().getChildElement("Node");
				if (!YFCCommon.isVoid(nodeElement)) {
					if (YFCCommon.equals(nodeElement.getAttribute("ReceivingCalendarKey"), calendarKey)) {
						// If default receiving calendar is deleted in node elemet then blank the selection.
						nodeElement.setAttribute("ReceivingCalendarKey", " ");
					}
					if (YFCCommon.equals(nodeElement.getAttribute("ShippingCalendarKey"), calendarKey)) {
						// If default shipping calendar is deleted in node elemet then blank the selection.
						nodeElement.setAttribute("ShippingCalendarKey", " ");
					}
				}
				deleteAllowed = true;
			}
		} else if (YFCObject.equals(oldElem.getNodeName(), "PriceProgram")) {
			if (YFCObject.equals(newElem.getAttribute("OrganizationCode"), oldElem.getAttribute("OrganizationCode"))) {
				if (YFCObject.equals(newElem.getAttribute("PriceProgramKey"), oldElem.getAttribute("PriceProgramKey"))) {
					deleteAllowed = true;
				}
			}
		}
				
		return deleteAllowed;
	}

	public void handleCreate(YCPUIChangeEvent evt) {
		handleChange(evt);
	}

	/**
	 * An OrganizationList event may add the enterprise participants panel; any other element
	 * replaces the matching master data list.
	 */
	private void processFireUIChangeEvent(YCPUIChangeEvent evt) {
		YFCElement elem = evt.getElement();
		
		if (!YFCCommon.equals(elem.getNodeName(), "OrganizationList"))
			replaceEntireList(evt);
		else
			loadNewOrgEnterprise(evt.getElement());
	}

	/**
	 * For every organization in the event whose EnterpriseOrgList names this organization as its
	 * enterprise, loads the YCPPM096 participants list filtered by this organization's key into
	 * pnlEnterpriseParticipants.
	 */
	private void loadNewOrgEnterprise(YFCElement OrgList){
		YFCElement OrgEnt = null;		
		for(Iterator I = OrgList.getChildren();I.hasNext();){
			OrgEnt = (YFCElement)I.next();
			if(OrgEnt.getChildElement("EnterpriseOrgList")!=null){
				for(Iterator j = OrgEnt.getChildElement("EnterpriseOrgList").getChildren();j.hasNext();){
					YFCElement Org = (YFCElement)j.next();
					if(YFCObject.isVoid(Org.getAttribute("EnterpriseOrganizationKey")))
						continue;
					// Entries with a blank enterprise key were skipped just above, so this
					// comparison never runs on a null key.
					if(Org.getAttribute("EnterpriseOrganizationKey").equals(myForm.getModel().getAttribute("OrganizationCode"))){
						YFCDocument inDoc = YFCDocument.createDocument("OrgEnterprise");						
						inDoc.getDocumentElement().setAttribute("EnterpriseOrganizationKey",myForm.getModel().getAttribute("OrganizationKey"));
						YCPScreenUtils.addInnerPanelListToForm("YCPPM096",myForm.pnlEnterpriseParticipants, myForm,inDoc);					
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds a master data list from a changed inner list and rebinds. Calendars and
	 * PriceProgramList map to the Calendars and PricePrograms lists; other elements are ignored.
	 */
	private void replaceEntireList(YCPUIChangeEvent evt) {
		YFCElement oldElem = evt.getElement();
		String replaceNodeName = getReplaceListNodeName(oldElem);

		if (YFCObject.isVoid(replaceNodeName)) return;

		YFCDocument newDoc = YFCDocument.createDocument(replaceNodeName);
		YFCElement newElem = newDoc.getDocumentElement();

		if (!YFCObject.isNull(oldElem)) {
			processListData(oldElem, newElem);
			replaceList(newElem, replaceNodeName);
			localSetModel();
		}
	}

	/**
	 * Rebinds the form without losing the user's radio choices. It snapshots the inventory
	 * publishing state and the five "own organization" radios, rebinds with loading set so
	 * listeners stay quiet, then re-applies both.
	 */
	private void localSetModel() {
		boolean invtState = getInventoryState();	// get the current state of the inventory component

		boolean isInvtOrgChecked = myForm.radOrgIsInventoryOrg.isSelected();
		boolean isCatalogOrgChecked = myForm.radOrgDefinesCatalog.isSelected();
		boolean isCapacityOrgChecked = myForm.radOrgIsCapacityOrg.isSelected();
		boolean isCustomerOrgChecked = myForm.radOrgDefinesCustomer.isSelected();
		boolean isPricingOrgChecked = myForm.radOrgDefinesPricing.isSelected();

		// update the model
		loading = true;
		// loading is true only around the setModel call, so the radio restores below run with
		// listeners active.
		myForm.setModel(myForm.getModel());
		loading = false;

		// restore the state of the inventory component
		restoreInventoryComponentState(invtState);

		// Each pair is set explicitly on both sides.
		myForm.radOrgIsInventoryOrg.setSelected(isInvtOrgChecked);
		myForm.radInventoryOrgIs.setSelected(!isInvtOrgChecked);
		myForm.radOrgDefinesCatalog.setSelected(isCatalogOrgChecked);
		myForm.radCatalogDefinedBy.setSelected(!isCatalogOrgChecked);
		myForm.radOrgIsCapacityOrg.setSelected(isCapacityOrgChecked);
		myForm.radCapacityOrgIs.setSelected(!isCapacityOrgChecked);
		myForm.radOrgDefinesCustomer.setSelected(isCustomerOrgChecked);
		myForm.radCustomerDefinedBy.setSelected(!isCustomerOrgChecked);
		myForm.radOrgDefinesPricing.setSelected(isPricingOrgChecked);
		myForm.radPricingDefinedBy.setSelected(!isPricingOrgChecked);
	}

	/**
	 * InventoryPublished as a boolean, read from the detail model.
	 */
	private boolean getInventoryState() {
		return getDetailModelElement().getBooleanAttribute("InventoryPublished");
	}

	/**
	 * Writes the publishing flag into the model and selects the matching radio, so model and
	 * screen agree.
	 */
	private void restoreInventoryComponentState(boolean state) {
		modelElement.setAttribute("InventoryPublished", state);

		// now set the state of the radio buttons appropriately
		if (!state)
			myForm.radNotPublished.setSelected(true);
		else
			myForm.radInventoryMaintained.setSelected(true);
	}

	/**
	 * Copies every child of the changed list into the new list element. For Calendars the children
	 * come from a fresh server query instead of the event.
	 */
	private void processListData(YFCElement oldElem, YFCElement newElem) {
		YFCElement childElem = null;

		// Calendar events are replaced by the server's list for this organization.
		if (YFCObject.equals(oldElem.getNodeName(), "Calendars")) {	// we need to retrieve the calendar list from the server
			oldElem = getCalendarMasterData();
		}

		for (Iterator i = oldElem.getChildren(); i.hasNext(); ) {
			childElem = (YFCElement) i.next();

			newElem.appendChild(newElem.importNode(childElem));
		}
	}

	/**
	 * Queries calendars with this organization's key as CallingOrganizationCode, using the same
	 * MeantForInternal filter as the inner calendar panel, and returns the reply's root element.
	 */
	private YFCElement getCalendarMasterData() {

		YFCDocument inDoc = YFCDocument.createDocument("Calendar");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("CallingOrganizationCode", getDetailModelElement().getAttribute("OrganizationKey"));
		inElem.setAttribute("MeantForInternal", "Y");
		inElem.setAttribute("MeantForInternalQryType", "NE");
		YFCDocument outDoc = getForm().getFrame().post("/yantra/entities/Calendar/list", "", inDoc);

		return outDoc.getDocumentElement();
	}

	/**
	 * Replaces the named MasterData child with an imported copy of the new list, or appends it
	 * when none existed.
	 */
	private void replaceList(YFCNode newList, String name) {
		YFCElement masterDataElem = (YFCElement) myForm.getModel().getElementsByTagName("MasterData").item(0);
		YFCElement elementToReplace = masterDataElem.getChildElement(name);

		if (!YFCObject.isNull(elementToReplace))
			masterDataElem.removeChild(elementToReplace);

		masterDataElem.appendChild(masterDataElem.importNode(newList));
	}

	/**
	 * Calendars maps to Calendars and PriceProgramList to PricePrograms; any other name gives an
	 * empty string and stops the replacement.
	 */
	private String getReplaceListNodeName(YFCElement elem) {
		String replaceNodeName = "";
		String nodeName = elem.getNodeName();

		if (YFCObject.equals(nodeName, "Calendars")) {	// calendars
			replaceNodeName = "Calendars";
		} else if (YFCObject.equals(nodeName, "PriceProgramList")) {	// price programs
			replaceNodeName = "PricePrograms";
		}
		
		return replaceNodeName;
	}
	
	/**
	 * In PCA mode the field chooser button is hidden and no menu is built. Otherwise the popup is
	 * rebuilt from the frame's application menu map, so repeated calls do not add duplicate items.
	 */
	public void createApplicationMenu() {
		if (isPCAMode()) {
			myForm.btnFieldChooser.setVisible(false);
			return;
		}
	
		// The frame must be a YantraConfigMain, because the cast would fail for any other frame.
		menuMap = ((YantraConfigMain) (Object) myForm.getFrame()).getApplicationMenuComponents();
		myForm.popAttributes.removeAll();
		buildMenuFromMap(myForm.popAttributes);
	}

	/**
	 * Adds one item per menu map key, labelled by the "PM_APP_" resource for that key. The key is
	 * stored on the item so mnuItemActionPerformed can find its map entry.
	 */
	public void buildMenuFromMap(JPopupMenu popupMenu) {
		String menuDescription = "";

		// Iterate the map and add the menu items
		for (Iterator i = menuMap.keySet().iterator(); i.hasNext(); ) {
			menuDescription = (String) i.next();

			JMenuItem mnuItem = new JMenuItem();

			mnuItem.setLabel(getString("PM_APP_" + menuDescription));
			mnuItem.putClientProperty("MenuDescription", menuDescription);
			mnuItem.setActionCommand(menuDescription);
			mnuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					mnuItemActionPerformed(evt);
				}
			});
			popupMenu.add(mnuItem);
		}
	}

	/**
	 * Looks up the clicked item's map entry and docks a new form from its ResourceKey, opened with
	 * a ConfigurationManagement element that carries this organization's code.
	 */
	public void mnuItemActionPerformed(ActionEvent ev) {

		String menuDescription = (String) ((JComponent) ev.getSource())
				.getClientProperty("MenuDescription");
		YFCElement menuElem = (YFCElement)menuMap.get(menuDescription);

		String resourceKey = menuElem.getAttribute("ResourceKey");
		YFCDocument doc = YFCDocument.createDocument("ConfigurationManagement");
		YFCElement elem = doc.getDocumentElement();
		elem.setAttribute("OrganizationCode",modelElement.getAttribute("OrganizationCode"));

		YFCPanel form = newForm(resourceKey,elem);
		getForm().getFrame().dockForm(form);
	}

	/**
	 * Builds the interface type listener. DCS and DCS-integrated lock the dependent fields and
	 * clear them, while Portal and Events unlock them. Each choice then reapplies the inventory
	 * rules, because INTEGRATED_WMS forces tracking or publishing.
	 */
	public void createListeners(){

		// enables or disables the dependent fields according to the selected interface type
		grpRadInterfacesListener = new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				if (loading){
					return;
				}

				JRadioButton rb = (JRadioButton)e.getSource();

				if (rb.equals(myForm.radDCS) && rb.isSelected()) {
															disableDependentInterfaceTypeFields();
				} else if (rb.equals(myForm.radPortal) && rb.isSelected()) {
															enableDependentInterfaceTypeFields();
				} else if (rb.equals(myForm.radEvents) && rb.isSelected()) {
															enableDependentInterfaceTypeFields();
				} else if (rb.equals(myForm.radDCSIntegrated) && rb.isSelected()) {
															disableDependentInterfaceTypeFields();
				}

				setInventoryAttributes();

			}
		};
	}

	/**
	 * Only outside loading: clears the action subtype and the default declared value, sets
	 * AcceptanceRequired "N" and locks the related fields.
	 */
	public void disableDependentInterfaceTypeFields() {
		//disable action menu
		if(!loading) {
			YFCElement eDtl = getNodeByName("Node");
			eDtl.setAttribute("InterfaceSubType","");
			myForm.lkpActionName.setEnabled(false);
			myForm.txtDefaultDeclareValue.setEditable(false);
			eDtl.setAttribute("DefaultDeclaredValue","");
			eDtl.setAttribute("AcceptanceRequired","N");
		}
	}

	/**
	 * Only outside loading. It unlocks the fields but does not restore values that were cleared
	 * earlier.
	 */
	public void enableDependentInterfaceTypeFields() {
		//enable action menu
		if(!loading) {
			myForm.lkpActionName.setEnabled(true);
			myForm.txtDefaultDeclareValue.setEditable(true);
		}
	}

	//true when the interface type of the element is INTEGRATED_WMS
	private boolean invtMaintainedOnlyInYantra(YFCElement elem) {
		boolean invtMaintainedOnlyInYantra = false;

		if (elem != null) {
			String interfaceType = elem.getAttribute("InterfaceType");
			if (YFCCommon.equals(interfaceType,"INTEGRATED_WMS")) {
				invtMaintainedOnlyInYantra = true;
			}
		}
		return invtMaintainedOnlyInYantra;
	}

	//enable the tag capture radio buttons, or reset them to none and disable them, for nodes only
	private void setNodeTagCaptureFields(boolean bState) {
		// Non-nodes are left as they are. Turning tracking off selects "none" first and then
		// disables all three radios and the panel.
		if (isNode() == false)
			return;

		if (bState) {
			myForm.pnlNodeTagCaptureInfo.setEnabled(true);
			myForm.radTagNone.setEnabled(true);
			myForm.radTagReceive.setEnabled(true);
			myForm.radTagReceiveInv.setEnabled(true);

		} else {
			myForm.radTagNone.setSelected(true);
			myForm.radTagNone.setEnabled(false);
			myForm.radTagReceive.setEnabled(false);
			myForm.radTagReceiveInv.setEnabled(false);
			myForm.pnlNodeTagCaptureInfo.setEnabled(false);
		}
	}

	/**
	 * Copies RegionUsageKey and RegionSchemaKey into the routing region attributes before saving.
	 */
	private void setRegionAttributes(YFCElement modelElem){
		modelElem.setAttribute("RoutingRegionUsageKey", modelElem.getAttribute("RegionUsageKey"));
		modelElem.setAttribute("RoutingRegionSchema", modelElem.getAttribute("RegionSchemaKey"));
	}
	/**
	 * The region usage button gets its listener only once.
	 */
	private void setSchemaDetailsListeners(){
		if (YFCObject.isNull(btnSchemaDetailsListener)) {
			createListener();
			myForm.btnRegionUsage.addActionListener(btnSchemaDetailsListener);
		}
	}

	/**
	 * Opens the YCP00061 region schema dialog for the model's RegionSchemaKey. Clicks while
	 * loading or with a blank key do nothing.
	 */
	public void createListener() {
		btnSchemaDetailsListener  = new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				if(loading)    return;
				YFCElement modelElem = myForm.getModel();
				String regionSchemaKey = "";


				Object source = e.getSource();
				regionSchemaKey = modelElem.getAttribute("RegionSchemaKey");



				if (!YFCObject.isVoid(regionSchemaKey)){
					YFCDocument regionSchemaDoc = YFCDocument.createDocument();
					YFCElement regionSchemaElem = regionSchemaDoc.createElement("RegionSchema");
					regionSchemaElem.setAttribute("RegionSchemaKey",regionSchemaKey);
					YFCPanel newForm = newForm("YCP00061", regionSchemaElem);
					YCPScreenUtils.showDialog(getForm(), newForm);
				}
			}
		}
		;
	}

	/*
	 * Copies the attributes of the first RegionUsage under MasterData/RegionUsages
	 * onto the detail model, sets the routing region attributes and then the mode.
	 */
	private void setRootModelFromMasterData(){
		YFCElement masterDataElem = modelElement.getChildElement("MasterData");
		if(!YFCObject.isNull(masterDataElem)){

			////////////////// Processing Region Usage //////////////////////////

			YFCElement elemRegionUsages = masterDataElem.getChildElement("RegionUsages");

			if(!YFCObject.isVoid(elemRegionUsages)){
				YFCElement elemRegionUsage = elemRegionUsages.getFirstChildElement();
				if(!YFCObject.isVoid(elemRegionUsage)){
					// Every attribute of the first region usage is copied onto the organization,
					// so matching names overwrite existing values.
					getDetailModelElement().setAttributes(elemRegionUsage.getAttributes());
				}
			}
		}






		YFCElement modelElem = getDetailModelElement();

		modelElem.setAttribute("RoutingRegionUsageKey", modelElem.getAttribute("RegionUsageKey"));
		modelElem.setAttribute("RoutingRegionSchema", modelElem.getAttribute("RegionSchemaKey"));

		// The routing attributes are set before setMode, which may switch to mode 1 in PCA mode.
		setMode(getDetailModelElement());
	}

	// in PCA mode, uses the calling organization as the key when no organization key is given
	public YFCDocument massageInputDocument(YFCDocument tDoc){

		if (isPCAMode()) {

			String orgKey = getInputElement().getAttribute("OrganizationKey");
			String org =  getInputElement().getAttribute("CallingOrganizationCode");

			// Only when no OrganizationKey was given and a calling organization exists; otherwise
			// the document is returned unchanged.
			if (YFCCommon.isVoid(orgKey) && !YFCCommon.isVoid(org)) {
				tDoc.getDocumentElement().setAttribute("OrganizationKey", org);
			}

		}
		return tDoc;

	}

	/**
	 * PCA mode means the frame reports a non-blank PCA module code.
	 */
	private boolean isPCAMode() {

		YantraConfigMain frame = (YantraConfigMain)(Object)((YCPOrgDetails)getForm()).getFrame();
		String pcaModuleCode = frame.getPCAModuleCode();

		if (!YFCCommon.isVoid(pcaModuleCode))
			return true;
		else
			return false;
	}

	//overriding function of YCPDetailsBehavior
	public void setMode(YFCElement inputElement){
		// Runs the base mode logic first. In PCA mode with no OrganizationKey but a calling
		// organization, the mode is overridden to 1, matching massageInputDocument.
		super.setMode(inputElement);

		if (isPCAMode()) {
			String orgKey = getInputElement().getAttribute("OrganizationKey");
			String org =  getInputElement().getAttribute("CallingOrganizationCode");
			if (YFCCommon.isVoid(orgKey) && !YFCCommon.isVoid(org)){
				mode = 1;
			}

		}

	}

	//* Dock Scheduling Required Panel *//
	private ActionListener radDCSIntegratedListener = null;
	/**
	 * Attaches a listener to the four interface type radios that shows the dock scheduling panel
	 * only while DCS-integrated is selected. Events are ignored while loading.
	 */
	private void setupDockSchedulingPanel() {

		radDCSIntegratedListener = new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if(loading) return;
				doDockSchedulingReqdPanel(ev);
			}
		};

		// add action listener to the interface type radio buttons
		myForm.radDCSIntegrated.addActionListener(radDCSIntegratedListener);
		myForm.radDCS.addActionListener(radDCSIntegratedListener);
		myForm.radEvents.addActionListener(radDCSIntegratedListener);
		myForm.radPortal.addActionListener(radDCSIntegratedListener);
	}
	private void doDockSchedulingReqdPanel(ActionEvent ev){

		if(myForm.radDCSIntegrated.isSelected() == true) {
			myForm.pnlDockSchdl.setVisible(true);
		}else {
			myForm.pnlDockSchdl.setVisible(false);
		}
	}

	/**
	 * Asks the server for adjustment reasons with this organization's key as the Node filter.
	 */
	private YFCDocument getAdjustmentReasonCodes() {
		YFCDocument inDoc = YFCDocument.createDocument("AdjustmentReason");
		YFCElement inElem = inDoc.getDocumentElement();

		inElem.setAttribute("Node", modelElement.getAttribute("OrganizationKey"));

		return getForm().getFrame().post("/yantra/entities/AdjustmentReason/list", "", inDoc);
	}

	/**
	 * Appends the theme tab at the end when enabled and no tab with its title exists; otherwise
	 * removes the panel.
	 */
	private void setOrganizationSkinTab(JComponent attrComp, boolean enable){

		String titleKey = "Organization_Themes";
		String iconFileName = "/com/pelmevel/ycp/ui/icons/theme.gif";
		YFCElement eEnterpriseOrgList = getNodeByName("EnterpriseOrgList");
		YFCElement eEnterprises = getMasterDataElement("Enterprises");
		boolean participatesIn = false;
		if( enable ){
			getScreenManager();
			if(YCPUIScreenManager.getTabComponent(myForm.tbpRoleAttributes, 0, titleKey) == null){
				if (attrComp != null){
					int tabIndex = myForm.tbpRoleAttributes.getTabCount();
					if(tabIndex < 0){
						tabIndex = 0;
					}
					myForm.tbpRoleAttributes.insertTab(getString(titleKey),
							getForm().getFrame().getIcon(iconFileName),
							attrComp, null, tabIndex);
				}
			}
		}else { //disable
			myForm.tbpRoleAttributes.remove(attrComp);
		}
	}

	// remove the department list from the model
	private void removeDepartmentList() {
		// Drops the DepartmentList child when present.
		YFCElement departmentList = modelElement.getChildElement("DepartmentList");

		if (departmentList != null) {
			modelElement.removeChild(departmentList);
		}
	}

}
