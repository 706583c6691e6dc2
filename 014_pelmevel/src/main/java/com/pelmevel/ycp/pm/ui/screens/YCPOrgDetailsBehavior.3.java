package com.pelmevel.ycp.pm.ui.screens;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrgDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements
		YCPUIChangeListener {
	private YCPOrgDetails myForm;
	private YFCElement modelElement;
	private boolean loading = false;
	private ActionListener catalogModelListener = null;
	private ActionListener inventoryModelListener = null;
	private ActionListener nodeInventoryModelListener = null;
	private ActionListener nodeTagModelListener = null;
	private ActionListener inventoryOrgListener = null;
	private ActionListener capacityModelListener = null;
	private ActionListener customerModelListener = null;
	private ActionListener pricingModelListener = null;

	ButtonGroup grpRadInvt = new ButtonGroup();
	ButtonGroup grpRadNodeInvt = new ButtonGroup();
	ButtonGroup grpRadNodeTagCapture = new ButtonGroup();
	ButtonGroup grpRadInvtOrg = new ButtonGroup();
	ButtonGroup grpRadCatalog = new ButtonGroup();
	ButtonGroup grpRadCustomer = new ButtonGroup();
	ButtonGroup grpRadPricing = new ButtonGroup();
	ButtonGroup grpRadCapacity = new ButtonGroup();

	/**
	 * Extra member of the inventory organization button group, used to clear
	 * the selection of the two visible buttons - "This organization has own
	 * inventory"/"Inventory is maintained by".
	 */
	public JRadioButton radDeselectInventoryOrg = new JRadioButton();

	private void updateInventoryAttributes(boolean flag) {
		// enable disable the various relevant inventory attributes depending on
		// whether
		// the inventory is maintained or provided by other
		restoreInventoryComponentState(flag);
		setInventoryOrgFields(flag);
	}

	private void setNodeInventoryState() {

		// should initialize inventory tracked at the top of the screen.
		// this is node related attribute (inventorytracked)
		YFCElement eDtl = getNodeByName("Node");
		// The two buttons are set explicitly in both branches. A missing InventoryTracked
		// attribute reads as not tracked.
		boolean invtTracked = eDtl.getBooleanAttribute("InventoryTracked");
		if (invtTracked) {
			myForm.radTrackInventory.setSelected(true);
			myForm.radDontTrackInventory.setSelected(false);
		} else {
			myForm.radTrackInventory.setSelected(false);
			myForm.radDontTrackInventory.setSelected(true);
		}
		// Node inventory fields apply only to a pure node. Other node organizations keep the
		// organization-level inventory fields.
		if (isNodeOnly()) {
			// update the node inventory fields for a ship node
			setNodeInventoryFields(invtTracked);
		}
	}

	private void setupScreen() {

		// Node state is set first, so the inventory state read next reflects the node selections.
		if (isNode()) {
			setNodeInventoryState();
		}

		boolean flag = getInventoryState();
		updateInventoryAttributes(flag);

		// now setup the radio buttons for catalog, capacity, customer and pricing organizations.
		flag = definesOwnOrgtype("CatalogOrganizationCode");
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

		setupNodeScreen();
		// Role-specific settings run last because they may override enabling or values set by the
		// steps above.
		setRoleSpecificFields(); // method should be called after all screen
									// fields are setup
	}

	private void setupNodeScreen() {
		YFCElement eDtl = getNodeByName("Node");
		// An empty InterfaceType is written back to the model as EVENTS. In that case
		// setInventoryAttributes is not called here.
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
			setInventoryAttributes(); // call to check whether the InventoryPublished should be disabled.
		}
		// Node Definition -> Shipnode
		if (YFCObject.equals("DROP_SHIP", eDtl.getAttribute("ShipnodeType"))) {
			eDtl.setAttribute("CreatePO", "Y");
		} else {
			eDtl.setAttribute("CreatePO", "N");
		}
		// Main Organization Tab - CanShipToAllNodeTypes field
		convertCanShipToNodeTypesIntoCheckBoxes();
		boolean canShipToAllNodeTypes = false;
		// A missing or empty CanShipToAllNodes counts as true, so specific node types must be
		// chosen explicitly.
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
		if (isNode()) {

			YFCElement eDtl = getNodeByName("Node");
			// New nodes default SerialTracking and IsItemBasedAllocationAllowed to Y, but only
			// where the attribute is still empty.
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
				if (isNodeOnly()) {
					myForm.radTrackInventory.setSelected(true);
					myForm.radDontTrackInventory.setEnabled(false);
					eDtl.setAttribute("InventoryTracked", true);
					// Tag capture defaults are filled only for a new node, one with no
					// ShipnodeKey, so saved values on an existing node are not overwritten.
					if (YFCObject.isVoid(eDtl.getAttribute("ShipnodeKey"))) {
						populateNodeTagCaptureFields("INV",
								eDtl);
					}
					setNodeInventoryFields(true);

				} else {
					myForm.radNotPublished.setEnabled(false);
					myForm.radInventoryMaintained.setSelected(true);
					modelElement.setAttribute("InventoryPublished", true);
				}
			} else {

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
			// With neither tag attribute present on a tracked node, both are written as true and
			// the level as INV, matching the selected radio.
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

	private void setupRadioButtons() {
		grpRadInvt.add(myForm.radNotPublished);
		grpRadInvt.add(myForm.radInventoryMaintained);

		// Each listener is created and attached only once, so calling setupRadioButtons again does
		// not stack duplicate handlers on the same buttons.
		if (YFCObject.isNull(inventoryModelListener)) {
			inventoryModelListener = new ActionListener() {

				public void actionPerformed(ActionEvent ev) {
					// Programmatic selection while the screen is being filled must not rewrite the
					// model; every listener returns early while loading is set.
					if (loading)
						return;
					// The source is always one of the two buttons this listener is added to. A
					// deselect event leaves state false, so the fields are treated as not
					// maintained.
					JRadioButton rb = (JRadioButton) ev.getSource();
					boolean state = false;
					if (rb.equals(myForm.radNotPublished)
							&& rb.isSelected()) {
						state = false;
					} else if (rb
							.equals(myForm.radInventoryMaintained)
							&& rb.isSelected()) {
						state = true;
					}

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
		// The extra button lets code clear both visible inventory-organization buttons, which a
		// ButtonGroup does not allow directly; it is never added to the form and has no listener.
		grpRadInvtOrg.add(radDeselectInventoryOrg);

		if (YFCObject.isNull(inventoryOrgListener)) {
			inventoryOrgListener = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (loading)
						return;
					JRadioButton rb = (JRadioButton) ev.getSource();
					// Defaults to true, so an event from a button that is not selected is handled
					// as "this organization has own inventory".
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
					// The relationship panel depends on the choice just written through the
					// lookup, so it is refreshed after the lookup.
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
					boolean state = false;
					if (rb
							.equals(myForm.radDontTrackInventory)
							&& rb.isSelected()) {
						state = false;
						// Turning tracking off also resets tag capture to NONE, and turning it on
						// defaults it to INV, before the dependent inventory fields are updated.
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
					// Any event that matches no selected button falls back to NONE.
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
						// Selection is set explicitly on both buttons as well as through the
						// group, so the pair stays consistent even if the group is bypassed.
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

		setupRadInterfaceType();
		initializeInboundCompliance();
	}

}
