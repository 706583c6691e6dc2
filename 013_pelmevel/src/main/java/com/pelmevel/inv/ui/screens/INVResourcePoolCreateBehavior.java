/*
 * Keeps the detail model of a Swing resource pool create screen in step with its widgets.
 * setDefaults records the starting item group, node and region schema key. setData then runs with
 * the loading flag raised: it fills the form, copies the capacity and catalog organizations of the
 * calling organization, adds that organization's node to the ship nodes and sets the provider
 * organization. Listeners on the item group radios, the capacity organization lookup and two
 * checkboxes rebuild MasterData with prepareMasterData, refreshMasterData and setModel,
 * re-applying values captured before the model is reset. beforeSaveActions trims calendar and
 * region children according to what changed since load.
 */
package com.pelmevel.inv.ui.screens;

import com.pelmevel.inv.ui.screens.forms.INVResourcePoolCreate;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * This class provides the field level business logic required for the Create Resource Pool Screen.
 * 
 */

public class INVResourcePoolCreateBehavior extends YCPDetailsBehavior {
	/**
	 * Assigned from getForm in setData; every listener and helper that touches widgets
	 * dereferences it, so setData must run before any of them.
	 */
	private INVResourcePoolCreate myForm = null;
	/**
	 * Listener fields stay null until created, and setListeners checks for null, so each listener
	 * is attached once even if setData runs again.
	 */
	ActionListener grpRadItemGroupCodeListener = null;
	ActionListener lkpCapacityOrganizationListener = null;
	ActionListener chkCapacityInfoAvailableListener = null;
	ActionListener chkCapacityAtResourceLevelListener = null;

	/**
	 * setData reads this before reassigning it, so setDefaults must have run first; setCapacityOrg
	 * and setCatalogOrg re-point it at the current detail model.
	 */
	private YFCElement modelElement;
	/**
	 * True while setData populates the form, so every listener returns at once on events fired by
	 * that population.
	 */
	private boolean loading = false;
	/**
	 * Defaults to "DS" and is overwritten by setDefaults; the radio listener compares against it
	 * so clicking the already chosen radio does not rebuild master data.
	 */
	String itemGroupSelected = "DS";
	/**
	 * Node at load time; beforeSaveActions compares it with the current node to decide how much
	 * calendar data to strip.
	 */
	String nodeSelected = "";
	/**
	 * Region schema key at load time; a blank value means the RegionsServiced check at save is
	 * skipped.
	 */
	String prevRegionSchemaKey = "";

	@Override
	public void setData() {
		YFCElement inputElem = this.getInputElement();
		inputElem.getAttribute("ItemGroupCode");
		// Raised before super.setData so events fired while widgets are filled are ignored by the
		// listeners.
		loading = true;

		super.setData();
		
		myForm = (INVResourcePoolCreate) getForm();

		// For "DS" the ship node owner is blank; for any other group it is the provider
		// organization code as it stands now, before setProviderOrg runs further down.
		if (YFCObject.equals(itemGroupSelected, "DS")) {
			modelElement.setAttribute("ShipNodeOwnerKey", "");
		} else {
			modelElement.setAttribute("ShipNodeOwnerKey", modelElement.getAttribute("ProviderOrganizationCode"));
		}		
		
		// Needs myForm, so it must follow the getForm call above.
		setListeners();
		setCapacityOrg();
		setCatalogOrg();
		// The calling organization's own node is added to the ship node list after the
		// organizations are copied into the model, whose master data refresh would drop it.
		updateNodeMasterData();
		setProviderOrg();
		enableCapacityUOM();
		loading = false;
		printAllFormsLoadedMessage();
	}

	@Override
	public void setDefaults() {
		modelElement = getDetailModelElement();
		itemGroupSelected = modelElement.getAttribute("ItemGroupCode");
		nodeSelected = modelElement.getAttribute("Node");
		prevRegionSchemaKey = modelElement.getAttribute("RegionSchemaKey");
	}



	/**
	 * Mutates the given document in place and returns the same object; only a root
	 * CapacityMaintainAtResourceLevel of "Y" forces UOMType to TIME, otherwise nothing changes.
	 */
	public YFCDocument massageInputDocument(YFCDocument inDocument) {
		YFCElement rootElement = inDocument.getDocumentElement();

		if (YFCCommon.equals("Y", rootElement.getAttribute("CapacityMaintainAtResourceLevel"))) {
			rootElement.setAttribute("UOMType", "TIME");
		}

		return inDocument;

	}

	
	private void setProviderOrg(){
		// Copies the calling organization code unchanged into ProviderOrganizationCode.
		String callingOrganizationCode = modelElement.getAttribute("CallingOrganizationCode");
		modelElement.setAttribute("ProviderOrganizationCode", callingOrganizationCode);
	}
	

	private void setCapacityOrg() {
		// The calling organization code is read from the current model before modelElement is
		// re-pointed at the detail model.
		String callingOrganizationCode = modelElement.getAttribute("CallingOrganizationCode");
		modelElement = getDetailModelElement();
		YFCElement masterDataElem = modelElement.getChildElement("MasterData");
		if (masterDataElem != null) {
			YFCElement callingOrganizationsElem = masterDataElem.getChildElement("CallingOrganizations");
			if (callingOrganizationsElem != null) {
				YFCIterable children = callingOrganizationsElem.getChildren();
				while (children.hasNext()) {
					YFCElement organizationElem = (YFCElement) children.next();
					// Each CallingOrganizations entry whose code matches causes a full master data
					// rebuild with the copied capacity organization.
					if (YFCObject.equals(organizationElem.getAttribute("OrganizationCode"), callingOrganizationCode)) {
						String capacityOrganizationCode = organizationElem.getAttribute("CapacityOrganizationCode");
						modelElement.setAttribute("CapacityOrganizationCode", capacityOrganizationCode);
						prepareMasterData();
						refreshMasterData();
						setModel(getDetailModelElement());
					}
				}
			}
		}
	}
	
	
	/**
	 * Same lookup as setCapacityOrg, but copies CatalogOrganizationCode; the local variable named
	 * capacityOrganizationCode holds the catalog code here.
	 */
	private void setCatalogOrg() {
		String callingOrganizationCode = modelElement.getAttribute("CallingOrganizationCode");
		modelElement = getDetailModelElement();
		YFCElement masterDataElem = modelElement.getChildElement("MasterData");
		if (masterDataElem != null) {
			YFCElement callingOrganizationsElem = masterDataElem.getChildElement("CallingOrganizations");
			if (callingOrganizationsElem != null) {
				YFCIterable children = callingOrganizationsElem.getChildren();
				while (children.hasNext()) {
					YFCElement organizationElem = (YFCElement) children.next();
					if (YFCObject.equals(organizationElem.getAttribute("OrganizationCode"), callingOrganizationCode)) {
						String capacityOrganizationCode = organizationElem.getAttribute("CatalogOrganizationCode");
						modelElement.setAttribute("CatalogOrganizationCode", capacityOrganizationCode);
						prepareMasterData();
						refreshMasterData();
						setModel(getDetailModelElement());
					}
				}
			}
		}
	}
	

	private void setListeners() {
		if (YFCObject.isNull(grpRadItemGroupCodeListener)) {
			createListeners();

			myForm.radProvidedService.addActionListener(grpRadItemGroupCodeListener);
			myForm.radDeliveryService.addActionListener(grpRadItemGroupCodeListener);
		}
		
		if (YFCObject.isNull(lkpCapacityOrganizationListener)) {
			createCapacityOrganizationListener();
			myForm.lkpCapacityOrganization.addActionListener(lkpCapacityOrganizationListener);
		}
		
		if (YFCObject.isNull(chkCapacityInfoAvailableListener)) {
			createCapacityInfoAvailableListener();
			myForm.chkCapacityInfoAvailable.addActionListener(chkCapacityInfoAvailableListener);
		}
		
		if (YFCObject.isNull(chkCapacityAtResourceLevelListener)) {
			createCapacityAtResourceLevelListener();
			myForm.chkCapacityMaintainAtResourceLevel.addActionListener(chkCapacityAtResourceLevelListener);
		}
	}

	/**
	 * Switching to "PS" sets the ship node owner to the provider organization and re-adds the
	 * calling organization's node; switching to "DS" blanks the owner and adds no node.
	 * prepareMasterData runs before the attributes change, and the refresh runs afterwards inside
	 * doCommonItemGroupCodeRefresh.
	 */
	public void createListeners() {
		grpRadItemGroupCodeListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (loading)
					return;

				if (myForm.radProvidedService.isSelected()) {
					if (!YFCObject.equals(itemGroupSelected, "PS")) {
						itemGroupSelected = "PS";
						prepareMasterData();
						modelElement.setAttribute("ItemGroupCode", "PS");
						modelElement.setAttribute("ShipNodeOwnerKey", modelElement.getAttribute("ProviderOrganizationCode"));

						doCommonItemGroupCodeRefresh();
						updateNodeMasterData();
					}
				} else if (myForm.radDeliveryService.isSelected()) {
					if (!YFCObject.equals(itemGroupSelected, "DS")) {
						itemGroupSelected = "DS";
						prepareMasterData();
						modelElement.setAttribute("ItemGroupCode", "DS");
						modelElement.setAttribute("ShipNodeOwnerKey", "");

						doCommonItemGroupCodeRefresh();
					}
				}
			}
		};

	}
	
	public void createCapacityInfoAvailableListener() {
		chkCapacityInfoAvailableListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (loading) {
					return;
				}
				boolean checked = ( (JCheckBox)ev.getSource()).isSelected();
				processForCapacityInfoAvailableClicked(checked);
			}
		};
	}
	
	/**
	 * The resource level checkbox is usable only while capacity info is available; unchecking also
	 * clears the resource level flag and runs its handler with false, which blanks UOMType.
	 */
	private void processForCapacityInfoAvailableClicked(boolean isSelected) {
		myForm.chkCapacityMaintainAtResourceLevel.setEnabled(isSelected);
		if (!isSelected) {
			getDetailModelElement().setAttribute("CapacityMaintainAtResourceLevel", false);
			processForCapacityAtResourceLevelChecked(false);
		}
	}
	
	public void createCapacityAtResourceLevelListener() {
		chkCapacityAtResourceLevelListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (loading) {
					return;
				}
				boolean checked = ( (JCheckBox)ev.getSource()).isSelected();
				processForCapacityAtResourceLevelChecked(checked);
			}
		};
	}
	
	/**
	 * Works on the form's model: clears the capacity UOM, saves the capacity organization and slot
	 * group, sets UOMType to TIME or blank before refreshing master data, then writes the saved
	 * values back after setModel.
	 */
	private void processForCapacityAtResourceLevelChecked(boolean isSelected) {
		YFCElement modelElem = myForm.getModel();
		modelElem.setAttribute("CapacityUnitOfMeasure", "");
		
		String capacityOrganizationCode = modelElem.getAttribute("CapacityOrganizationCode");
		String serviceSlotGroupId = modelElem.getAttribute("ServiceSlotGroupId");
		
		prepareMasterData();
		if (isSelected) {
			modelElem.setAttribute("UOMType", "TIME");
		}
		else {
			modelElem.setAttribute("UOMType", "");
		}
		refreshMasterData();
		setModel(getDetailModelElement());
		
		modelElem.setAttribute("CapacityOrganizationCode", capacityOrganizationCode);
		modelElem.setAttribute("ServiceSlotGroupId", serviceSlotGroupId);
		
		enableCapacityUOM();
	}
	
	/**
	 * Does nothing when the looked up capacity organization is void; otherwise clears UOM and slot
	 * group, rebuilds master data, keeps Node across setModel and enables the dependent lookups.
	 */
	public void createCapacityOrganizationListener() {
		lkpCapacityOrganizationListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (loading) {
					return;
				}
				String capacityOrg = "";
				YFCElement modelElem = myForm.getModel();
				capacityOrg = modelElem.getAttribute("CapacityOrganizationCode");

				if (!YFCObject.isVoid(capacityOrg)) {
					prepareMasterData();
					modelElement.setAttribute("CapacityUnitOfMeasure", "");
					modelElement.setAttribute("ServiceSlotGroupId", "");
					refreshMasterData();
					String node = modelElement.getAttribute("Node");
					setModel(getDetailModelElement());

					modelElement.setAttribute("Node", node);
					enableCapacityUOM();
					myForm.lkpServiceSlotGroup.setEnabled(true);
					myForm.lkpNode.setEnabled(true);
				}
			}
		};
	}

	/**
	 * Replaces MasterData with a new empty child and registers it, so the following
	 * refreshMasterData fills the new element.
	 */
	private void prepareMasterData() {
		YFCElement masterDataElem = modelElement.getChildElement("MasterData");
		modelElement.removeChild(masterDataElem);

		YFCElement newMasterDataElem = modelElement.createChild("MasterData");
		setMasterDataElement(newMasterDataElem);
	}

	/**
	 * Node and UOM are cleared because they depend on the item group; capacity organization and
	 * slot group are read after the refresh and written back after setModel.
	 */
	private void doCommonItemGroupCodeRefresh() {
		modelElement.setAttribute("Node", "");
		modelElement.setAttribute("CapacityUnitOfMeasure", "");

		refreshMasterData();

		String capacityOrganizationCode = modelElement.getAttribute("CapacityOrganizationCode");
		String serviceSlotGroupId = modelElement.getAttribute("ServiceSlotGroupId");

		setModel(getDetailModelElement());

		modelElement.setAttribute("CapacityOrganizationCode", capacityOrganizationCode);
		modelElement.setAttribute("ServiceSlotGroupId", serviceSlotGroupId);

		myForm.lkpNode.setEnabled(true);
		enableCapacityUOM();
		myForm.lkpServiceSlotGroup.setEnabled(true);
	}

	private void enableCapacityUOM() {
		myForm.lkpCapacityUOM.setEnabled(true);
	}

	/**
	 * This method is called from the save behavior of the form before save service is invoked. User can perform any pre-save operations or
	 * validations using this callback.
	 * 
	 * @param modelDoc
	 *            Model document
	 */

	@Override
	public void beforeSaveActions(YFCElement modelDoc) {
		// The attribute is removed from the document passed in, while the cleanup below works on
		// modelElement.
		modelDoc.removeAttribute("CallingOrganizationCode");
		// If the node changed since load, CalendarKey is blanked and the whole ResourceCalendar
		// and ServiceResources children are dropped; otherwise service resources stay and only
		// their ServiceResourceCalendar children are removed.
		if (!YFCObject.equals(nodeSelected, modelElement.getAttribute("Node"))) {

			// MODEL CLEANUP TO REMOVE CALENDAR ASSOCIATIONS
			modelElement.setAttribute("CalendarKey", "");
			YFCElement resourceCalendarElem = modelElement.getChildElement("ResourceCalendar");
			if (resourceCalendarElem != null) {
				modelElement.removeChild(resourceCalendarElem);
			}
			YFCElement serviceResourcesElem = modelElement.getChildElement("ServiceResources");
			if (serviceResourcesElem != null) {
				modelElement.removeChild(serviceResourcesElem);
			}
		} else {
			// ELEMENTS ClEANUP
			YFCElement serviceResourcesElem = modelElement.getChildElement("ServiceResources");
			if (serviceResourcesElem != null) {
				YFCIterable children = serviceResourcesElem.getChildren();

				YFCElement serviceResourceElem = null;

				while (children.hasNext()) {
					serviceResourceElem = (YFCElement) children.next();

					// Children with any other tag are left as they are.
					if (!serviceResourceElem.getTagName().equals("ServiceResource")) {
						continue;
					}
					YFCElement serviceResourceCalendar = serviceResourceElem.getChildElement("ServiceResourceCalendar");
					if (serviceResourceCalendar != null) {
						serviceResourceElem.removeChild(serviceResourceCalendar);
					}
				}
			}
		}

		// CHECK FOR MODIFICATION IN THE REGION SCHEMA
		YFCElement regionsServicedElem = modelElement.getChildElement("RegionsServiced");
		// Example: key "A" at load and "B" now removes RegionsServiced; a blank key at load keeps
		// it whatever the current key is.
		if (regionsServicedElem != null && !YFCCommon.isVoid(prevRegionSchemaKey)) {
			if (!YFCCommon.equals(prevRegionSchemaKey, modelElement.getAttribute("RegionSchemaKey"))) {
				modelElement.removeChild(regionsServicedElem);
			}
		}
		
		// When the node lookup is bound to the Node_ShipnodeKey path and its text box is hidden,
		// the key is copied from Node.
		if (myForm.lkpNode.getName().equals("xml:/ResourcePool@Node_ShipnodeKey") && !myForm.lkpNode.txtLookup.isVisible()) {
			modelElement.setAttribute("Node_ShipnodeKey", modelElement.getAttribute("Node"));
		}
	}
	
	/**
	 * Looks up the calling organization under ContextOrganizations; only if its roles are
	 * node-only is its Node child copied into ShipNodes, once per matching entry.
	 */
	private void updateNodeMasterData() {
		String callingOrganizationCode = modelElement.getAttribute("CallingOrganizationCode");
		YFCElement masterDataElem = getMasterDataElement();
		if (masterDataElem != null) {
			YFCElement contextOrganizationsElem = masterDataElem.getChildElement("ContextOrganizations");
			if (contextOrganizationsElem != null) {
				YFCIterable children = contextOrganizationsElem.getChildren();
				while (children.hasNext()) {
					YFCElement organizationElem = (YFCElement) children.next();
					if (YFCObject.equals(organizationElem.getAttribute("OrganizationCode"), callingOrganizationCode)) {
						if (isNodeOnlyRole(organizationElem)) {
							YFCElement nodeElem = organizationElem.getChildElement("Node");
							if (nodeElem != null) {
								addNodeToMasterData(nodeElem);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Appends a new ShipNode carrying all attributes of the given element, and only when a
	 * ShipNodes element already exists in master data.
	 */
	private void addNodeToMasterData(YFCElement elem) {
		YFCElement masterDataElem = getMasterDataElement();
		if (masterDataElem != null) {
			YFCElement nodesElem = masterDataElem.getChildElement("ShipNodes");
			if (nodesElem != null) {
				YFCElement shipNodeElem = nodesElem.createChild("ShipNode");
				shipNodeElem.setAttributes(elem.getAttributes());
			}
		}
	}
	
	/**
	 * True only when IsNode is set and IsBuyer, IsEnterprise, IsCarrier and IsSeller are all
	 * unset; for example IsNode and IsSeller both set gives false.
	 */
	private boolean isNodeOnlyRole(YFCElement elem) {
		if (!elem.getBooleanAttribute("IsBuyer") && !elem.getBooleanAttribute("IsEnterprise") && !elem.getBooleanAttribute("IsCarrier")
				&& !elem.getBooleanAttribute("IsSeller") && elem.getBooleanAttribute("IsNode")) {
			return true;
		}
		return false;
	}
}
