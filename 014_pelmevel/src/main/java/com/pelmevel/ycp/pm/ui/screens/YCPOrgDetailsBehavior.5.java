package com.pelmevel.ycp.pm.ui.screens;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrgDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Behaviour of the organization details screen. Turns master data constraints into
 * check boxes, sets up role tabs and enables or disables fields according to the
 * roles an organization holds.
 */
public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements YCPUIChangeListener {
	private YCPOrgDetails myForm;

	private YFCElement modelElement;

	private boolean isSeller = false;

	private ActionListener grpRadInterfacesListener = null;
	
	/**
	 * Copies each master data constraint into DoNotMixInLoadList as an attribute keyed by
	 * FieldName, then rebuilds the panel as two-column check boxes bound to that list; no master
	 * data leaves the panel as it was.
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
	 * Node types are laid out in four columns; the CanShipToNodeTypes element is created under
	 * Node when that element exists.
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

	private YFCElement getMasterDataElement(String nodeName) {
		return getNodeByName("MasterData").getChildElement(nodeName);
	}

	private void setTabAttr() {
		YFCElement orgRoles = modelElement.getChildElement("OrgRoleList");
		// Returns before any tab is touched when the role list has no attributes; the call on
		// orgRoles comes first, so a model without an OrgRoleList element fails here, not at the
		// null check.
		Map roles = orgRoles.getAttributes();
		YFCElement allRoles = getMasterDataElement("Roles");
		String role = null;

		if (roles == null) {
			return;
		}

		// Remove from the end so that no tab is skipped
		for (int i = myForm.tbpRoleAttributes.getTabCount() - 1; i >= 0; i--) {
			myForm.tbpRoleAttributes.removeTabAt(i);
		}

		for (int i = myForm.tbpDocuments.getTabCount() - 1; i >= 0; i--) {
			myForm.tbpDocuments.removeTabAt(i);
		}

		// Both role tab panes are empty at this point, so each role in the loop starts from a
		// clean state and setEnableRole adds back only the tabs for roles marked "Y".
		enableAdvancedAttributes();
		Iterator i = roles.keySet().iterator();
		while (i.hasNext()) {
			role = (String) i.next();
			// Any value other than "Y", including an empty one, counts as the role being off, and
			// its tabs and model data are removed.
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
		// Only the selected tab is checked; a selected tab whose component was hidden is made
		// visible again.
		if ((selIndex != -1) && !(tbp.getComponentAt(selIndex).isVisible())) {
			tbp.getComponentAt(selIndex).setVisible(true);
		}
	}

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
			
			// The document tab is looked up by titleKey, the attribute tab's title, yet inserted
			// under docTitleKey.
			if (YCPUIScreenManager.getTabComponent(myForm.tbpDocuments, 0, titleKey) == null) {
				myForm.tbpDocuments.insertTab(getString(docTitleKey),
						getForm().getFrame().getIcon(docIconFileName), documentComp, null, 0);
			}
		} else {
			// Disabling removes the role's panels directly, whether or not they are currently
			// shown as tabs.
			myForm.tbpRoleAttributes.remove(attrComp);
			myForm.tbpDocuments.remove(documentComp);
		}
		if(this.isEnterprise() && this.isSeller())	{
			setOrganizationSkinTab(myForm.pnlOrganizationThemeAttributes, true);
		}
		else	{
			setOrganizationSkinTab(myForm.pnlOrganizationThemeAttributes, false);
		}
	}

	private void setRoleSpecificFields() {
		myForm.tbpAdvancedTabAttr.setSelectedIndex(0);

		// The DEFAULT organization can neither inherit enterprise configuration nor have a parent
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


		// Node-only means the node role without the buyer or seller role; such an organization
		// gets no capacity, catalog, pricing or communication tabs.
		if (isNodeOnly()) {
			setEnableTab(false, myForm.tbpAdvancedTabAttr, "Capacity");
			myForm.chkCapacityKeptExternally.setEnabled(false);
		} else {
			setEnableTab(true, myForm.tbpAdvancedTabAttr, "Capacity");
		}
		if (isEnterprise()) {
			myForm.radCapacityOrgIs.setEnabled(true);
			myForm.radOrgIsCapacityOrg.setEnabled(true);
			// The capacity organization lookup is turned on only when "capacity organization is"
			// is selected; it is never turned off in this branch.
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

		if (isNodeOnly()) {
			myForm.pnlInventoryInfo.setVisible(false);
			myForm.pnlInventoryNodeInfo.setVisible(true);

			setEnableTab(false, myForm.tbpAdvancedTabAttr, "Catalog");
			// A single space is written, not an empty value, when clearing the catalog and pricing
			// organization codes of a node-only organization.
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

		// A carrier with no other role loses the advanced attributes tab; for a yard-only node the
		// tab is left as it is, since the NODE branch of setEnableRole already removed it.
		if (isCarrierOnly()) {
			setEnableTab(false, myForm.tbpRoleAttributes, "Advanced_Attributes");
		} else if (!isYardOnly()) {
			setEnableTab(true, myForm.tbpRoleAttributes, "Advanced_Attributes");
		}
	}

	/**
	 * Each branch shows or hides one role's tabs and adjusts the model; the shared steps at the
	 * end then refresh the skin tab, panels, lookups and role-specific fields for the full set of
	 * current roles.
	 */
	private void setEnableRole(String RoleKey, boolean enable, boolean defaultValues) {
		boolean requiresNodeSetup = false;
		if (YFCObject.equals(RoleKey, "BUYER")) {
			setParticipantEnable(myForm.pnlBuyerAttributes, myForm.pnlSellerDocs, "Inbound_Compliance", "/com/pelmevel/ycp/ui/icons/buyer.gif",
					"Buyer_Documents", "/com/pelmevel/ycp/ui/icons/buyerdocuments.gif", enable);
		} else if (YFCObject.equals(RoleKey, "SELLER")) {
			if (enable)
			{
				// The isSeller field tracks the last enable or disable call, while isSeller()
				// reads the role list in the model; the two can disagree until the model is
				// updated.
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
			setParticipantEnable(myForm.pnlSellerAttributes, myForm.pnlBuyerDocs, "Seller_Attributes", "/com/pelmevel/ycp/ui/icons/seller.gif",
					"Seller_Documents", "/com/pelmevel/ycp/ui/icons/sellerdocuments.gif", enable);
		} else if (YFCObject.equals(RoleKey, "CARRIER")) {
			setParticipantEnable(myForm.pnlCarrierAttributes, myForm.pnlCarrierDocs, "Carrier_Attributes",
					"/com/pelmevel/ycp/ui/icons/carrier.gif", "Carrier_Documents", "/com/pelmevel/ycp/ui/icons/carrierdocuments.gif",
					enable);

			// Enabling the carrier role builds the Scac child from the organization's own code,
			// key, name and primary enterprise; disabling it removes that child from the model.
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
				// A yard-only node gets neither the node tab nor the advanced attributes tab;
				// isYardOnly needs the Node element to have IsYard "Y" and IsFulfillmentNode not
				// "Y".
				if (isYardOnly())
				{
					myForm.tbpRoleAttributes.remove(myForm.pnlNodeAttributes);
					// Node policies, defects and failure reasons do not apply to a yard.
					myForm.tbpRoleAttributes.remove(myForm.pnlAdvancedAttributes); 
				} else {
					getScreenManager();
					// Node screen setup and the interface radio listener reset happen only when
					// the node tab is newly inserted, so enabling the role again while the tab is
					// shown does not rebuild them.
					if (YCPUIScreenManager.getTabComponent(myForm.tbpRoleAttributes, 0, "Node_Attributes") == null) {
						myForm.tbpRoleAttributes.insertTab(getString("Node_Attributes"), getForm().getFrame().getIcon(
								"/com/pelmevel/ycp/ui/icons/shipnode.gif"), myForm.pnlNodeAttributes, null, 0);
						setupNodeScreen();
						// The listener is cleared before setupRadInterfaceType so that it is set
						// up again for the new node tab.
						grpRadInterfacesListener = null;
						setupRadInterfaceType();
					}
				}
			} else {
				myForm.tbpRoleAttributes.remove(myForm.pnlNodeAttributes);
				// Remove the node element from the model
				YFCElement nodeElem = getDetailModelElement().getChildElement("Node");
				if (nodeElem != null)
				{
					getDetailModelElement().removeChild(nodeElem);
				}				
			}
			// Runs for the node role whether it was enabled or disabled.
			processNodeAttributes();
		}
		if(this.isEnterprise() && this.isSeller())	{
			setOrganizationSkinTab(myForm.pnlOrganizationThemeAttributes, true);
		}
		else	{
			setOrganizationSkinTab(myForm.pnlOrganizationThemeAttributes, false);
		}
		
		disableNodeTabNodeOrg();
		enableDisableSerialInfo();
		enableDisablePanels();
		initLookupComponents(modelElement);

		setRoleSpecificFields();
		setInventoryAttributes();

	}

	public boolean isFulfillmentNode() {
		YFCElement nodeElement = modelElement.getChildElement("Node");
		if (YFCObject.isVoid(nodeElement) == false && YFCObject.equals(nodeElement.getAttribute("IsFulfillmentNode"), "Y")) {
			return true;
		}

		return false;
	}

	private void resetEnterpriseAttributes() {
		getDetailModelElement().setAttribute("InheritConfigFromEnterprise", " ");
		// Disabling the enterprise role puts back the default UCC prefix and a single-space
		// inherit flag.
		getDetailModelElement().setAttribute("UCCPrefix", "0000000");
	}

	private boolean shouldParticipationBeEnabled() {
		boolean shouldEnable = false;

		shouldEnable = true;

		return shouldEnable;
	}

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
					// The enterprise and hub roles do not make an organization a participant; any
					// other role set to true does.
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

	private boolean isRole(String role) {
		String roleKey = null;
		boolean isRole = false;

		YFCElement elem = modelElement.getChildElement("OrgRoleList");
		YFCElement roles = getMasterDataElement("Roles");
		// Maps a role key such as "SELLER" to its attribute name in OrgRoleList through the master
		// data Roles list; a missing OrgRoleList element makes this fail.
		roleKey = YCPDomUtils.setDomSafeValue(roles, "RoleKey", role);
		isRole = elem.getBooleanAttribute(roleKey);

		return isRole;
	}

	private boolean isEnterprise() {
		boolean isEnterpriseOrg = isRole("ENTERPRISE");
		return isEnterpriseOrg;
	}

	private boolean isSeller() {
		boolean isSellerOrg = isRole("SELLER");
		return isSellerOrg;
	}

	private boolean isBuyer() {
		boolean isBuyerOrg = isRole("BUYER");
		return isBuyerOrg;
	}

	private boolean isCarrier() {
		boolean isCarrierOrg = isRole("CARRIER");
		return isCarrierOrg;
	}

	private boolean isNode() {
		boolean isNodeOrg = isRole("NODE");
		return isNodeOrg;
	}

	private boolean isNodeOnly() {
		if (isNode()) {
			return (!isSeller() && !isBuyer());
		} else {
			return (false);
		}
	}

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

	private boolean isCarrierOnly() {
		if (isCarrier()) {
			return (!isSeller() && !isBuyer() && !isEnterprise() && !isNode());
		} else {
			return (false);
		}
	}

	private void setEnterpriseCode() {
		YFCElement ent = getNodeByName("Enterprise");

		// Runs only while the enterprise code is void, so a code already filled in is kept and the
		// primary enterprise combo stays as it was.
		if (YFCObject.isVoid(ent.getAttribute("Enterprisecode"))) {
			ent.setAttribute("Enterprisecode", modelElement.getAttribute("OrganizationCode"));
			ent.setAttribute("EnterpriseKey", modelElement.getAttribute("OrganizationCode"));
			ent.setAttribute("Enterprisename", modelElement.getAttribute("OrganizationName"));

			addEnterpriseToParticipation();
			myForm.cmbPrimaryEnterprise.setEnabled(false);
			myForm.txtEnterpriseName.putClientProperty("YFCXMLBinding.isMandatory", "true");
		}
	}

	private void addEnterpriseToParticipation() {
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement mstrData = getNodeByName("MasterData");
		YFCElement enterprises = mstrData.getChildElement("Enterprises");
		String orgCode = modelElement.getAttribute("OrganizationCode");
		String enterpriseAttrName = YCPDomUtils.setDomSafeValue(enterprises, "EnterpriseKey", orgCode);
		// A void name means the organization is not yet among the master data enterprises, so an
		// Enterprise entry is created and the name is looked up again from the updated list.
		if (YFCObject.isVoid(enterpriseAttrName) || (!partElem.hasAttribute(enterpriseAttrName))) {
			YFCElement ent = enterprises.createChild("Enterprise");
			ent.setAttribute("Enterprisecode", orgCode);
			ent.setAttribute("EnterpriseKey", orgCode);
			ent.setAttribute("Enterprisename", modelElement.getAttribute("OrganizationName"));

			enterpriseAttrName = YCPDomUtils.setDomSafeValue(enterprises, "EnterpriseKey", orgCode);
			// The new key is first written as false, and the line after the if always sets it to
			// true, so a newly created enterprise ends up checked like one already listed.
			partElem.setAttribute(enterpriseAttrName, false); // Automatically check true after this.
		}
		partElem.setAttribute(enterpriseAttrName, true);
		
		addToOrgEnterpriseList(orgCode, orgCode, true);
	}
	
	private YFCElement addToOrgEnterpriseList(String entOrgCode, String orgCode, boolean autoSelect) {
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement part = null;

		// Returns the existing entry when this enterprise is already linked, so repeat calls add
		// no duplicate and never touch the EnterpriseOrgListDupl copy or the combo selection.
		for (Iterator i = partElem.getChildren(); i.hasNext();) {
			part = (YFCElement) i.next();
			if (YFCObject.equals(part.getAttribute("EnterpriseOrganizationKey"), entOrgCode)) {
				return part;
			}
		}

		part = partElem.createChild("OrgEnterprise");
		part.setAttribute("EnterpriseOrganizationKey", entOrgCode);
		part.setAttribute("OrganizationKey", orgCode);
		// Each new link is written to both EnterpriseOrgList and EnterpriseOrgListDupl; the part
		// returned, and the one passed to autoSelectCombo, is the copy in EnterpriseOrgListDupl.
		partElem = getNodeByName("EnterpriseOrgListDupl");
		part = partElem.createChild("OrgEnterprise");
		part.setAttribute("EnterpriseOrganizationKey", entOrgCode);
		part.setAttribute("OrganizationKey", orgCode);
		if (autoSelect) {
			autoSelectCombo(part, entOrgCode);
		}
		return part;
	}

}
