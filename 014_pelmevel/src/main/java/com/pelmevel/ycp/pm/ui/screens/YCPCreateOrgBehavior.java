package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.ycp.pm.ui.screens.forms.YCPCreateOrg;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * This class is the Behavior class for the YCPCreateOrg screen.
 */
public class YCPCreateOrgBehavior extends YCPDetailsBehavior {

	// The form of this screen, set in setDefaults.
	YCPCreateOrg myForm = null;

	ButtonGroup grpRadEnterprise = new ButtonGroup();

	private ActionListener enterpriseListener = null;
	private ActionListener lkpPrimaryEnterpriseListener = null;
	private ActionListener nodeListener = null;
	private ActionListener yardListener = null;

	// Set while the screen is being initialised so that listeners do nothing.
	private boolean loading = false;

	YFCElement modelElement = null;

	// Copy of the node data of the organization.
	YFCDocument nodeDoc = null;

	private boolean enableNodeRoleFlag = false;

	/*
	 * Set when the form is used for creating a node only.
	 */
	private boolean createNodeOnlyMode = false;

	private String selectedPrimaryEnterprise = "";

	/**
	 * Reads the input flags, registers the listeners and sets the initial state of
	 * the screen and model.
	 **/
	public void setDefaults() {

		myForm = (YCPCreateOrg) getForm();

		modelElement = getDetailModelElement();

		if (!modelElement.getBooleanAttribute("MultiSchemaEnabled")) {
			myForm.lblAssignedColonyId.setVisible(false);
			myForm.lkpAssignedColonyId.setVisible(false);
		}

		// Removing InboundComplianceKey if present
		updateInboundCompliance();

		// Extracting node creation mode
		setNodeCreationMode();

		// Retrieving value of createNodeModeFlag
		setCreatNodeOnlyMode();

		// Listeners return early while this flag is set, so the selections and enabling done
		// during setup do not run the change handlers.
		loading = true;
		setupScreen();
		setupCheckbox();
		setupScreenCheckBoxes();
		setupYardCheckBox();

		lkpPrimaryEnterprise();

		if (enableNodeRoleFlag) {
			setCheckboxUpdates(isNodeOrganization());
		}

		// Cleared only after every component has its initial state, so user actions from here on
		// update the model through the listeners.
		loading = false;

		if (YFCCommon.isVoid(modelElement.getAttribute("LocaleCode"))) {
			modelElement.setAttribute("LocaleCode", YCPUISystem.getLocaleCode());
		}

		// We need to remove all the relation data
		cleanupOrgModel();
		// Runs after cleanupOrgModel so the node snapshot in nodeDoc and the IsNode flag are taken
		// from the cleaned model; processForNodeOrg and revertBackChildElements depend on nodeDoc
		// being set here.
		enableNodeCheckbox();

		// Runs last so the create node mode settings override the enabling done by setupScreen and
		// the listeners' setup.
		setScreenForCreateNodeMode();

	}

	/**
	 * This method is used to remove the inbound compliance key from model.
	 * 
	 **/
	private void updateInboundCompliance() {

		YFCElement inboundComplianceElem = modelElement.getChildElement("InboundCompliance");

		// Removing InboundComplianceKey if present
		if (inboundComplianceElem != null) {

			if (inboundComplianceElem.hasAttribute("InboundComplianceKey")) {

				inboundComplianceElem.removeAttribute("InboundComplianceKey");

			}

		}

	}

	/**
	 * Getting EnableNodeRole flag
	 * 
	 **/
	private void setNodeCreationMode() {

		if (getInputElement().hasAttribute("EnableNodeRole")) {

			enableNodeRoleFlag = getInputElement().getBooleanAttribute("EnableNodeRole");
		}

	}

	/**
	 * Getting createNodeModeFlag
	 **/
	private void setCreatNodeOnlyMode() {

		if (getInputElement().hasAttribute("CreateNodeMode")) {

			createNodeOnlyMode = getInputElement().getBooleanAttribute("CreateNodeMode");
		}

	}

	/**
	 * Uses the FormTitle passed in the input to set the screen title.
	 **/

	private void overrideScreenTitle() {

		String title = getInputElement().getAttribute("FormTitle");

		if (!YFCCommon.isVoid(title)) {

			StringBuffer titleBuf = new StringBuffer(getString(title));

			// Set the header of the screen
			getForm()
					.setTitle(getScreenTitle(titleBuf, getTitleSuffix(), getAdditionalTitleSuffix(), getDetailModelElement()));
		}

	}

	/**
	 * Hides the enterprise and yard checkboxes in create node mode and disables the
	 * parent organization lookup. In create node mode the organization is set up as
	 * a fulfillment node.
	 */
	private void setScreenForCreateNodeMode() {

		myForm.chkOrgIsEnterprise.setVisible(!createNodeOnlyMode);
		myForm.chkOrgisYard.setVisible(!createNodeOnlyMode);

		if (enableNodeRoleFlag || createNodeOnlyMode) {

			myForm.lkpParentOrganization.setEnabled(false);
		}

		if (createNodeOnlyMode) {

			getDetailModelElement().setAttribute("IsNode", "Y");

			myForm.chkFullfilmentNode.setEnabled(!createNodeOnlyMode);
			myForm.chkFullfilmentNode.setSelected(createNodeOnlyMode);
			myForm.lkpNodeType.setEnabled(createNodeOnlyMode);

			// Setting as Fulfilment node
			modelElement.getChildElement("Node", true).setAttribute("IsFulfillmentNode", "Y");

			overrideScreenTitle();
		}
	}

	private void enableNodeCheckbox() {

		copyNodeData();
		modelElement.setAttribute("IsNode", isNodeOrganization());

	}

	private void cleanupOrgModel() {

		removeOrgRelationList("Enterprise");
		removeOrgRelationList("EnterpriseOrgList");
		removeOrgRole("ENTERPRISE");

		// Setting a blank OrganizationSuffix
		if (!YFCCommon.isVoid(getDetailModelElement().getAttribute("OrganizationSuffix"))) {

			getDetailModelElement().setAttribute("OrganizationSuffix", "");
		}
	}

	/**
	 * Copies the node data of the organization into nodeDoc and removes the key
	 * attributes from both.
	 */
	private void copyNodeData() {
		// Snapshot of the Node attributes, used on save to refill the Node element and on a failed
		// save to restore NodeType. It is a fresh document on every call, so it holds no
		// attributes when the organization has no Node.
		nodeDoc = YFCDocument.createDocument("Node");
		YFCElement nodeElem = nodeDoc.getDocumentElement();

		YFCElement orgNodeElem = getDetailModelElement().getChildElement("Node");
		if (orgNodeElem != null) {
			nodeElem.setAttributes(orgNodeElem.getAttributes());

			// The key and calendar attributes are dropped so the new organization does not carry
			// the identifiers of the loaded Node; NodeOrgCode is removed from the copy only and is
			// set again from the organization code in processForNodeOrg.
			nodeElem.removeAttribute("ShipnodeKey");
			nodeElem.removeAttribute("NodeOrgCode");
			nodeElem.removeAttribute("OwnerKey");
			nodeElem.removeAttribute("ShippingCalendarKey");
			nodeElem.removeAttribute("ReceivingCalendarKey");

			orgNodeElem.removeAttribute("ShipnodeKey");
			orgNodeElem.removeAttribute("OwnerKey");
			orgNodeElem.removeAttribute("ShippingCalendarKey");
			orgNodeElem.removeAttribute("ReceivingCalendarKey");

		}
	}

	/**
	 * This is used to remove OrgRole with RoleKey = <Role>
	 **/
	private void removeOrgRole(String role) {

		YFCElement childElem = null;
		YFCElement elem = modelElement.getChildElement("OrgRoleList");

		if (elem != null) {

			for (Iterator children = elem.getChildren(); children.hasNext();) {
				childElem = (YFCElement) children.next();

				if (YFCObject.equals(childElem.getAttribute("RoleKey"), role)) {
					elem.removeChild(childElem);
				}
			}
		}

	}

	/**
	 * Removing the given relation element from the Organization model.
	 */
	private void removeOrgRelationList(String nodeName) {

		YFCElement elem = modelElement.getChildElement(nodeName);

		if (elem != null) {
			modelElement.removeChild(elem);
		}

	}

	/**
	 * Sets the initial state of the checkboxes and lookups from the model.
	 ***/
	private void setupScreen() {

		// check if there is any primaryEnterpriseKey in modelElement

		if (modelElement.hasAttribute("PrimaryEnterpriseKey")) {

			String primaryEnterprise = modelElement.getAttribute("PrimaryEnterpriseKey");

			trace("setupScreen:primaryEnterprise:" + primaryEnterprise);

			// An empty key leaves every component as it is.
			if (YFCCommon.isVoid(primaryEnterprise)) {
				// do nothing

			} else if (!YFCCommon.equals(primaryEnterprise, modelElement.getAttribute("OrganizationCode"))) {
				// The organization belongs to another enterprise, so it cannot be marked as an
				// enterprise itself.
				myForm.lkpPrimaryEnterprise.setEnabled(true);
				myForm.chkOrgIsEnterprise.setEnabled(false);

			} else {
				// A primary enterprise equal to the organization's own code means the organization
				// is its own enterprise, so it is marked as one and the node and yard choices are
				// locked.
				modelElement.setAttribute("IsEnterprise", "Y");
				myForm.chkOrgIsEnterprise.setSelected(true);
				myForm.lkpPrimaryEnterprise.setEnabled(false);
				myForm.chkFullfilmentNode.setEnabled(false);
				myForm.chkOrgisYard.setEnabled(false);

			}

		}

		// A fulfillment node or a yard only Node rules out the enterprise role and needs a primary
		// enterprise.
		if (isFulfillmentNode() || isYardOnly()) {
			myForm.chkOrgIsEnterprise.setEnabled(false);
			myForm.lkpPrimaryEnterprise.setEnabled(true);
			myForm.chkFullfilmentNode.setEnabled(false);
			myForm.chkOrgisYard.setEnabled(false);
		}

		// Node Type applies only to fulfillment nodes; for any other organization it is cleared so
		// no stale type is saved.
		if (isYardOnly() || !isFulfillmentNode()) {

			myForm.lkpNodeType.setEnabled(false);
			modelElement.getChildElement("Node", true).setAttribute("NodeType", "");
		}
		
	}

	/**
	 * This is for checking if the Organization is a Node
	 **/
	private boolean isNodeOrganization() {

		// In create node mode the organization counts as a node whatever roles the model holds.
		if (createNodeOnlyMode) {
			return true;
		}
		boolean isNode = false;

		YFCElement childElem = null;
		YFCElement elem = modelElement.getChildElement("OrgRoleList");

		if (elem != null) {

			for (Iterator children = elem.getChildren(); children.hasNext();) {
				childElem = (YFCElement) children.next();

				if (YFCObject.equals(childElem.getAttribute("RoleKey"), "NODE")) {
					isNode = true;
					break;
				}
			}
		}

		return isNode;

	}

	/**
	 * Registers the listener of the IsFullfillmentNode checkBox.
	 ***/

	private void setupCheckbox() {

		// The null check registers each listener only once, even if setDefaults runs again.
		if (YFCObject.isNull(nodeListener)) {
			nodeListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (loading)
						return;

					JCheckBox chk = (JCheckBox) event.getSource();
					setCheckboxUpdates(chk.isSelected());

				}
			};
			myForm.chkFullfilmentNode.addActionListener(nodeListener);
		}

	}

	private void setCheckboxUpdates(boolean isSelected) {

		if (isSelected) {

			// The checkbox is only disabled here; re-enabling goes through enableOrgIsEnterprise,
			// which also checks the yard and primary enterprise state.
			myForm.chkOrgIsEnterprise.setEnabled(!isSelected);
			
		}
		
		myForm.lkpAssignedColonyId.setEnabled(false);		

		updateNodeComponents(isSelected);
	}

	/**
	 * NodeType combo will be enabled / disabled based on the IsFullfillmentNode
	 * checkbox.
	 **/
	private void updateNodeComponents(boolean isSelected) {

		if (myForm.chkFullfilmentNode.isSelected()) {

			myForm.lkpNodeType.setEnabled(true);
		} else {
			myForm.lkpNodeType.setEnabled(false);
		}
		// Clearing the fulfillment node may enable IsEnterprise again and blanks NodeType;
		// getNodeByName creates a Node element if there is none.
		if (!isSelected) {

			enableOrgIsEnterprise();

			if (!YFCObject.isVoid(getNodeByName("Node"))) {
				getNodeByName("Node").setAttribute("NodeType", "");
			}
		}
	}

	/**
	 * Registers the listener of the lkpPrimaryEnterprise and clears the
	 * PrimaryEnterpriseKey of an enterprise.
	 ***/
	public void lkpPrimaryEnterprise() {

		if (YFCObject.isNull(lkpPrimaryEnterpriseListener)) {

			lkpPrimaryEnterpriseListener = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					if (loading)
						return;

					JComboBox lkp = (JComboBox) event.getSource();
					enablingPrimaryEntLookup(lkp.getSelectedItem());

				}

			};

			myForm.lkpPrimaryEnterprise.addActionListener(lkpPrimaryEnterpriseListener);
		}

		// An enterprise is its own primary enterprise; the key is blanked here and filled with the
		// organization code by setPrimaryEnterpriseCode before validation and save.
		if (modelElement.getBooleanAttribute("IsEnterprise")) {
			// if enterprise, flush out the Primary Enterprise
			modelElement.setAttribute("PrimaryEnterpriseKey", "");
		}

	}

	/**
	 * This method is used to enable and disable the IsEnterprise check box
	 * according to the selected PrimaryEnterprise.
	 ***/
	public void enablingPrimaryEntLookup(Object value) {

		YFCElement selectedOrganization = (YFCElement) value;
		// A void selection leaves the checkbox and selectedPrimaryEnterprise unchanged.
		if (!YFCObject.isVoid(selectedOrganization)) {
			if (YFCObject.isVoid(selectedOrganization.getAttribute("OrganizationCode"))) {
				myForm.chkOrgIsEnterprise.setEnabled(true);
				// The stored code is what enableOrgIsEnterprise checks, so an empty selection lets
				// IsEnterprise be enabled again.
				selectedPrimaryEnterprise = "";
			} else {
				myForm.chkOrgIsEnterprise.setEnabled(false);
				selectedPrimaryEnterprise = selectedOrganization.getAttribute("OrganizationCode");
			}
		}

	}

	public void enablingPrimaryEnt(boolean isSelected) {

		if (isSelected) {
			myForm.chkOrgIsEnterprise.setEnabled(!isSelected);
		}
		myForm.lkpPrimaryEnterprise.setEnabled(isSelected);

		if (!isSelected) {
			modelElement.setAttribute("PrimaryEnterpriseKey", "");
			enableOrgIsEnterprise();
		}

	}

	/**
	 * Registers the listener of the ChkOrgIsEnterprise checkBox.
	 **/
	private void setupScreenCheckBoxes() {
		if (YFCObject.isNull(enterpriseListener)) {
			enterpriseListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (loading)
						return;

					enablingScreenCheckboxes();

				}
			};
			myForm.chkOrgIsEnterprise.addActionListener(enterpriseListener);
		}
	}

	/**
	 * Updates the other fields of the screen when ChkOrgIsEnterprise is selected
	 * or unselected.
	 **/
	private void enablingScreenCheckboxes() {
		if (myForm.chkOrgIsEnterprise.isSelected()) {

			if (modelElement.getBooleanAttribute("MultiSchemaEnabled")) {
				myForm.lkpAssignedColonyId.setEnabled(true);
			}

			modelElement.setAttribute("PrimaryEnterpriseKey", " ");
			myForm.lkpPrimaryEnterprise.setEnabled(false);
			myForm.chkOrgisYard.setEnabled(false);
			myForm.chkFullfilmentNode.setEnabled(false);

			myForm.chkOrgisYard.setSelected(false);
			myForm.chkFullfilmentNode.setSelected(false);

			myForm.lkpNodeType.setEnabled(false);

			if (!YFCObject.isVoid(getNodeByName("Node"))) {
				getNodeByName("Node").setAttribute("NodeType", "");
			}

		} else if (!myForm.chkOrgIsEnterprise.isSelected()) {

			myForm.lkpAssignedColonyId.setEnabled(false);
			modelElement.setAttribute("AssignedColonyId", "");

			myForm.chkOrgIsEnterprise.setEnabled(true);
			myForm.lkpPrimaryEnterprise.setEnabled(true);
			myForm.chkOrgisYard.setEnabled(true);
			myForm.chkFullfilmentNode.setEnabled(true);

			modelElement.setAttribute("PrimaryEnterpriseKey", "");

			myForm.lkpNodeType.setEnabled(false);

			if (!YFCObject.isVoid(getNodeByName("Node"))) {
				getNodeByName("Node").setAttribute("NodeType", "");
			}
		}
	}

	/**
	 * Registers the listener of the ChkIsYard checkBox.
	 ***/
	private void setupYardCheckBox() {

		if (YFCObject.isNull(yardListener)) {
			yardListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (loading)
						return;

					enablingYardCheckboxes();

				}
			};
			myForm.chkOrgisYard.addActionListener(yardListener);
		}
	}

	/**
	 * This method is used for enabling and disabling ChkOrgIsEnterprise checkBox
	 * according to ChkIsYard.
	 **/
	public void enablingYardCheckboxes() {

		myForm.lkpAssignedColonyId.setEnabled(false);

		if (myForm.chkOrgisYard.isSelected()) {

			myForm.chkOrgIsEnterprise.setEnabled(false);

		} else {

			enableOrgIsEnterprise();
		}
	}

	/**
	 * Enables the IsEnterprise checkbox when neither yard nor fulfillment node is
	 * selected and no primary enterprise has been chosen.
	 */
	public void enableOrgIsEnterprise() {
		// All three conditions must hold; for example a yard with no primary enterprise still
		// keeps IsEnterprise disabled.
		if (!myForm.chkOrgisYard.isSelected() && YFCObject.isVoid(selectedPrimaryEnterprise)
				&& !myForm.chkFullfilmentNode.isSelected()) {
			myForm.chkOrgIsEnterprise.setEnabled(true);
		}
	}

	/**
	 * Before we call the base's save method, we will need to make modification to
	 * sub elements.
	 **/
	@Override
	public void beforeSaveActions(YFCElement elem) {

		// Removing Node if neither fulfillment node nor yard is selected
		removeNodeTypeForYard(modelElement);
		// Order matters. removeNodeTypeForYard runs first so an unwanted Node is gone before
		// creatingShipNode and settingNodeOrgRole look at it, and settingNodeOrgRole runs last
		// because creatingShipNode may remove the Node.
		setEnableRole(elem);
		removeHubRole(elem);
		setAdministeredBy(elem);
		updateScacAttributes(modelElement);
		updateRelationshipElements("OrgRoleList");

		// Extra handling for Node organization
		processForNodeOrg(modelElement);

		/*
		 * During Create Org, not letting user specify Cost Purposes. Defaulting to
		 * always blank.
		 */
		removeCostPurposes(elem);
		/*
		 * During Create Org, Price program will not be assigned.
		 */
		removeDefaultPriceProgram(elem);
		// Set ShipNodeKey and ShipNode for Node.
		// if OrganizationCode is a shipNode
		creatingShipNode(modelElement);

		settingNodeOrgRole();
	}

	/**
	 * Removes the Node when neither fulfillment node nor yard is selected and
	 * marks a yard only Node as not a fulfillment node.
	 ***/
	public void removeNodeTypeForYard(YFCElement modelElement) {

		// With neither box checked, the Node element and the NODE role are removed and IsNode is
		// set to N.
		if (!myForm.chkFullfilmentNode.isSelected() && !myForm.chkOrgisYard.isSelected()) {
			if (!YFCObject.isVoid(modelElement.getChildElement("Node"))) {
				removeNodeRole();
				modelElement.removeChild(getNodeByName("Node"));
			}

			modelElement.setAttribute("IsNode", "N");
		}

		// if Yard is selected but fulfillment node is not selected
		if (!myForm.chkFullfilmentNode.isSelected() && myForm.chkOrgisYard.isSelected()) {

			modelElement.getChildElement("Node").setAttribute("IsFulfillmentNode", "N");
		}

	}

	/**
	 * This method sets the ship node (ShipnodeKey) same as the organization Code,
	 * only if the Node is a yard or a fulfillment node. Otherwise the Node is
	 * removed.
	 **/
	private void creatingShipNode(YFCElement modelElement) {
		YFCElement elemNode = modelElement.getChildElement("Node");
		if (elemNode != null) {

			// The Node is kept only for a yard or a fulfillment node, and its key, name and
			// description all take the organization code; for example ORG1 gives ShipnodeKey,
			// Shipnode and Description of ORG1.
			if (YFCObject.equals(elemNode.getAttribute("IsYard"), "Y")
					|| YFCObject.equals(elemNode.getAttribute("IsFulfillmentNode"), "Y")) {

				elemNode.setAttribute("ShipnodeKey", modelElement.getAttribute("OrganizationCode"));
				elemNode.setAttribute("Shipnode", modelElement.getAttribute("OrganizationCode"));
				elemNode.setAttribute("Description", modelElement.getAttribute("OrganizationCode"));

				/*
				 * If Yard is selected but fulfillment node is not, set the different values
				 */
				if (!YFCObject.equals(elemNode.getAttribute("IsFulfillmentNode"), "Y")) {
					// Yard only nodes get these fixed defaults in place of the fulfillment
					// settings.
					elemNode.setAttribute("TagTrackedInInventory", "N");
					elemNode.setAttribute("TagTrackedAtReceipt", "N");
					elemNode.setAttribute("CanShipToOtherAddresses", "N");
					elemNode.setAttribute("CanShipToAllNodes", "N");
					elemNode.setAttribute("IsItemBasedAllocationAllowed", "N");
					elemNode.setAttribute("NodeTagCaptureLevel", "NONE");
				}

			} else {
				modelElement.removeChild(elemNode);
			}
		}
	}

	/**
	 * This method is used to remove the cost purpose elements.
	 **/
	private void removeCostPurposes(YFCElement elem) {
		elem.removeChild(elem.getChildElement("EnterpriseCostPurposes", true));
		elem.removeChild(elem.getChildElement("SellerCostPurposes", true));
	}

	/**
	 * This method is used to blank the default price program key.
	 */
	private void removeDefaultPriceProgram(YFCElement elem) {
		elem.setAttribute("DefaultPriceProgramKey", "");
	}

	/**
	 * Sets the OrganizationKey of each element of the given list to the
	 * organization code.
	 **/
	private void updateRelationshipElements(String listNodeName) {
		String orgCode = modelElement.getAttribute("OrganizationCode");

		YFCElement childElem = null;
		YFCElement listElem = modelElement.getChildElement(listNodeName);

		if (listElem != null) {

			for (Iterator children = listElem.getChildren(); children.hasNext();) {
				childElem = (YFCElement) children.next();

				// Every entry in the list is pointed at the new organization's code.
				if (!YFCObject.equals(childElem.getAttribute("OrganizationKey"), orgCode)) {
					childElem.setAttribute("OrganizationKey", orgCode);
				}
			}
		}

	}

	/***
	 * This method handles the case of Node organization
	 */
	private void processForNodeOrg(YFCElement elem) {

		YFCElement nodeElem = modelElement.getChildElement("Node");
		// NodeType is copied into the snapshot first, because the next step overwrites the Node
		// attributes from nodeDoc and would otherwise lose the type picked on the screen.
		if (nodeElem != null) {
			updateNodeDocument(nodeElem);
		}

		if (getDetailModelElement().getBooleanAttribute("IsNode")) {

			String orgCode = modelElement.getAttribute("OrganizationCode");

			if (nodeElem == null) {
				nodeElem = modelElement.createChild("Node");
			}

			// Copying the saved node data
			nodeElem.setAttributes(nodeDoc.getDocumentElement().getAttributes());

			// Node is identified by the organization code
			nodeElem.setAttribute("ShipNode", orgCode);
			nodeElem.setAttribute("IdentifiedByParentAs", orgCode);

			nodeElem.setAttribute("NodeOrgCode", orgCode);

			// addNodeToOrgRoleList removes any existing NODE role first, so calling it from both
			// here and settingNodeOrgRole leaves a single NODE role.
			addNodeToOrgRoleList(orgCode);

		}
	}

	/**
	 * Updating copy of node with the selected Node Type
	 */
	private void updateNodeDocument(YFCElement nodeElem) {
		nodeDoc.getDocumentElement().setAttribute("NodeType", nodeElem.getAttribute("NodeType"));

	}

	/**
	 * This method returns a boolean value if the created organization is yard or node.
	 */
	private boolean OrgIsNode() {

		YFCElement nodeElement = modelElement.getChildElement("Node");

		// True for a Node that is a fulfillment node, a yard or both.
		if (nodeElement != null
				&& (YFCObject.equals(nodeElement.getAttribute("IsFulfillmentNode"), "Y") || YFCObject.equals(nodeElement.getAttribute("IsYard"), "Y"))) {
			return true;
		}

		return false;
	}

	/**
	 * If the Node is a yard or a fulfillment node, this method sets IsNode to Y
	 * and adds the NODE role.
	 **/
	private void settingNodeOrgRole() {

		String orgCode = modelElement.getAttribute("OrganizationCode");

		if (OrgIsNode()) {

			modelElement.setAttribute("IsNode", "Y");
			addNodeToOrgRoleList(orgCode);

		}

	}

	/**
	 * This method will set the NODE role
	 **/
	private void addNodeToOrgRoleList(String orgCode) {

		// Removing before adding keeps at most one NODE role in the list.
		removeOrgRole("NODE");
		YFCElement partElem = getNodeByName("OrgRoleList");

		YFCElement part = partElem.createChild("OrgRole");
		part.setAttribute("RoleKey", "NODE");
		part.setAttribute("OrganizationKey", orgCode);

	}

	/**
	 * This method will set or remove the enterprise role according to the
	 * IsEnterprise checkbox.
	 */
	private void setEnableRole(YFCElement elem) {

		// In create node mode the organization never gets the enterprise role, whatever the
		// checkbox shows.
		if (createNodeOnlyMode) {
			unSetEnterpriseCode(elem);

		} else if (myForm.chkOrgIsEnterprise.isSelected()) {
			setEnterpriseCode(elem);
		} else {
			unSetEnterpriseCode(elem);
		}
	}

	/**
	 * This method will set ScacKey and Scac of the Scac elements to the
	 * organization code.
	 ***/
	private void updateScacAttributes(YFCElement elem) {

		YFCElement childElem = null;

		for (Iterator children = elem.getChildren(); children.hasNext();) {
			childElem = (YFCElement) children.next();

			// Only direct children named Scac are changed; both attributes are set to the
			// organization code.
			if (YFCObject.equals(childElem.getNodeName(), "Scac")) {
				childElem.setAttribute("ScacKey", elem.getAttribute("OrganizationCode"));
				childElem.setAttribute("Scac", elem.getAttribute("OrganizationCode"));

			}

		}

	}

	/**
	 * Role key of the hub role.
	 **/
	private final String YCP_HUB = "HUB";

	/**
	 * This method removes the hub role from the role list.
	 ***/
	private void removeHubRole(YFCElement root) {

		YFCElement orgRole = null;
		String role = null;
		YFCElement orgRoles = root.getChildElement("OrgRoleList");

		if (orgRoles == null) {
			return;

		}

		for (Iterator children = orgRoles.getChildren(); children.hasNext();) {

			orgRole = (YFCElement) children.next();
			role = orgRole.getAttribute("RoleKey");
			if (YFCObject.equals(role, YCP_HUB)) {
				orgRoles.removeChild(orgRole);
			}
		}
	}

	/**
	 * This method is to set OrganizationCode as CreatorOrganizationKey.
	 ***/
	private void setAdministeredBy(YFCElement root) {
		root.setAttribute("CreatorOrganizationKey", YCPUISystem.getOrganizationCode());
	}

	/**
	 * This method is to set OrganizationCode as PrimaryEnterpriseKey if the
	 * chkOrgIsEnterprise is selected and to remove the NodeRole. In create node
	 * mode IsEnterprise is set to false.
	 **/
	private void setPrimaryEnterpriseCode(YFCElement elem) {
		// An enterprise's primary enterprise is its own code, and it loses any Node and NODE role.
		// In create node mode only IsEnterprise is set to false.
		if (!createNodeOnlyMode) {
			if (myForm.chkOrgIsEnterprise.isSelected()) {
				elem.setAttribute("PrimaryEnterpriseKey", elem.getAttribute("OrganizationCode"));
				removeNodeRole();
			}
		} else {
			elem.setAttribute("IsEnterprise", false);
		}
	}

	/**
	 * Validates the primary enterprise, the parent organization and the node type
	 * and shows an error message for the first one that is missing.
	 **/
	@Override
	public boolean hasError() {
		boolean hasError = false;
		hasError = super.hasError();
		// This has an effect to save the value as we are checking on model
		// element
		setPrimaryEnterpriseCode(modelElement);

		// making it mandatory to have Primary Enterprise set on the Org.
		if (!hasError) {
			// Each check runs only if the ones before it passed, so at most one error message is
			// shown per save.
			hasError = validatePrimaryEnterpriseCode();
		}

		// making it mandatory to have Parent Org set for Node organization
		if (!hasError && OrgIsNode()) {
			hasError = validateParentOrganizationCode();
		}

		// making it mandatory to have Node Type set for Node organization
		if (!hasError && (enableNodeRoleFlag || createNodeOnlyMode || isFulfillmentNode())) {
			hasError = validateNodeType();
		}

		return hasError;
	}

	/**
	 * This method is used to validating PrimaryEnterprise and if it is not set then
	 * alert message box will be shown.
	 ***/
	private boolean validatePrimaryEnterpriseCode() {
		setPrimaryEnterpriseCode(modelElement);
		boolean hasError = false;

		if (YFCObject.isVoid(modelElement.getAttribute("PrimaryEnterpriseKey"))) {
			showError(myForm, getString("Primary_Enterprise_must_be_specified"));
			hasError = true;
		}
		return hasError;

	}

	/**
	 * This method is used to validating ParentOrganization and if it is not set then
	 * alert message box will be shown.
	 **/
	private boolean validateParentOrganizationCode() {
		boolean hasError = false;

		if (YFCObject.isVoid(modelElement.getAttribute("ParentOrganizationCode"))) {
			showError(myForm, getString("Parent_Organization_must_be_specified"));
			hasError = true;
		}
		return hasError;
	}

	/**
	 * This method is used to validating Node type and if it is not set then alert
	 * message box will be shown.
	 **/
	private boolean validateNodeType() {
		boolean hasError = false;
		YFCElement nodeElement = modelElement.getChildElement("Node");
		// An error is raised only when the organization is a node and the Node element is missing
		// or has no NodeType.
		if (
			// Checking for node case
				(modelElement.getBooleanAttribute("IsNode") || isFulfillmentNode())
			// Checking Mandatory Node Type
						&& (nodeElement == null || YFCObject.isVoid(nodeElement.getAttribute("NodeType")))) {
			showError(myForm, getString("Node_Type_Must_Be_Specified"));
			hasError = true;
		}
		return hasError;
	}

	public boolean isFulfillmentNode() {
		YFCElement nodeElement = modelElement.getChildElement("Node");

		if (!YFCObject.isVoid(nodeElement) && YFCObject.equals(nodeElement.getAttribute("IsFulfillmentNode"), "Y")) {
			return true;
		}
		return false;
	}

	public boolean isYardOnly() {
		YFCElement nodeElement = modelElement.getChildElement("Node");

		// True only for a yard whose Node is not also a fulfillment node.
		if (!YFCObject.isVoid(nodeElement) && !YFCObject.equals(nodeElement.getAttribute("IsFulfillmentNode"), "Y")
				&& YFCObject.equals(nodeElement.getAttribute("IsYard"), "Y")) {
			return true;
		}
		return false;
	}

	// Returns the child element of the model with the given name, creating it if missing.
	private YFCElement getNodeByName(String nodeName) {

		// The child is created when it is missing, so callers always get an element; this also
		// adds an empty element to the model.
		YFCElement node = modelElement.getChildElement(nodeName);
		if (node == null) {
			node = modelElement.createChild(nodeName);
		}
		return node;
	}

	/**
	 * This method sets the Enterprise element, the enterprise role and the
	 * enterprise relation of the organization.
	 ***/
	private void setEnterpriseCode(YFCElement elem) {

		YFCElement ent = getNodeByName("Enterprise");

		String orgCode = elem.getAttribute("OrganizationCode");
		ent.setAttribute("Enterprisecode", orgCode);
		ent.setAttribute("EnterpriseKey", orgCode);

		ent.setAttribute("Enterprisename", elem.getAttribute("OrganizationName"));

		addToOrgRoleList(orgCode);
		addToOrgEnterpriseList(orgCode);
	}

	/**
	 * This method removes the ENTERPRISE role and adds it again for the given
	 * organization code.
	 ***/
	private void addToOrgRoleList(String orgCode) {

		// Removing before adding keeps a single ENTERPRISE role.
		removeOrgRole("ENTERPRISE");
		YFCElement partElem = getNodeByName("OrgRoleList");

		YFCElement part = partElem.createChild("OrgRole");
		part.setAttribute("RoleKey", "ENTERPRISE");
		part.setAttribute("OrganizationKey", orgCode);

	}

	/**
	 * This method removes the EnterpriseOrgList and creates it again with the
	 * organization as its own enterprise.
	 */
	private void addToOrgEnterpriseList(String orgCode) {

		// The whole list is rebuilt, so an enterprise holds only its own OrgEnterprise entry,
		// which has the same code as both enterprise and organization.
		removeOrgRelationList("EnterpriseOrgList");
		YFCElement partElem = getNodeByName("EnterpriseOrgList");

		YFCElement part = partElem.createChild("OrgEnterprise");
		part.setAttribute("EnterpriseOrganizationKey", orgCode);
		part.setAttribute("OrganizationKey", orgCode);
	}

	/**
	 * This method removes the Enterprise element and the enterprise relation of the
	 * organization and adds the relation to the primary enterprise.
	 **/
	private void unSetEnterpriseCode(YFCElement elem) {

		YFCElement ent = elem.getChildElement("Enterprise");
		String orgCode = elem.getAttribute("OrganizationCode");
		if (ent != null) {
			elem.removeChild(ent);
		}
		// Runs before createParticipation; if the primary enterprise key equals the organization
		// code it is blanked here, and that blank key is what createParticipation then uses.
		removeFromOrgEnterpriseList(orgCode);
		createParticipation(elem);
	}

	private void createParticipation(YFCElement root) {

		YFCElement orgEnts = root.getChildElement("EnterpriseOrgList");
		YFCElement orgEnt = null;

		if (orgEnts == null) {
			orgEnts = root.createChild("EnterpriseOrgList");

		}

		orgEnt = orgEnts.createChild("OrgEnterprise");
		// The entry links the organization to its primary enterprise; a new entry is added on
		// every call.
		orgEnt.setAttribute("EnterpriseOrganizationKey", root.getAttribute("PrimaryEnterpriseKey"));
	}

	private void removeFromOrgEnterpriseList(String entOrgCode) {

		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement part = null;

		// An organization that is no longer an enterprise cannot be its own primary enterprise.
		if (YFCObject.equals(entOrgCode, modelElement.getAttribute("PrimaryEnterpriseKey"))) {
			modelElement.setAttribute("PrimaryEnterpriseKey", "");
		}

		for (Iterator children = partElem.getChildren(); children.hasNext();) {
			part = (YFCElement) children.next();
			if (YFCObject.equals(part.getAttribute("EnterpriseOrganizationKey"), entOrgCode)) {
				partElem.removeChild(part);
				// Only the first matching entry is removed.
				break;
			}
		}

	}

	/**
	 * If an exception is thrown upon clicking save button, we will remove the
	 * objects / lists that we have added
	 **/
	@Override
	public void btnSaveActionPerformed(ActionEvent event) {
		// Sets the primary enterprise key before the base save so an enterprise is saved with its
		// own code.
		setPrimaryEnterpriseCode(modelElement);

		try {
			super.btnSaveActionPerformed(event);
		} catch (YFCException ex) {
			// On failure the changes made for saving are undone, so a retry starts from the same
			// model, and the exception is rethrown so the caller still sees the failure.
			if (modelElement.getBooleanAttribute("IsEnterprise")) {
				getDetailModelElement().setAttribute("PrimaryEnterpriseKey", "");
			}
			cleanupOrgModel();
			revertBackChildElements();
			throw ex;
		}
	}

	/**
	 * For a Node organization, removes the node role, restores the Node Type and
	 * sets the model back on the screen.
	 **/
	private void revertBackChildElements() {

		if (modelElement.getBooleanAttribute("IsNode")) {

			removeOrgRole("NODE");

			// NodeType is restored from the snapshot, which updateNodeDocument filled with the
			// type picked before the failed save.
			getNodeByName("Node").setAttribute("NodeType", nodeDoc.getDocumentElement().getAttribute("NodeType"));

			setScreenForCreateNodeMode();

			// The model is set again so the screen shows the reverted Node data.
			setModel(modelElement);

		}

	}

	/**
	 * Removes the Node element and the NODE role.
	 */
	private void removeNodeRole() {

		removeOrgRelationList("Node");
		removeOrgRole("NODE");

	}

}
