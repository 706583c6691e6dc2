package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrgDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCCommon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements YCPUIChangeListener {
	private YCPOrgDetails myForm;
	private YFCElement modelElement;

	private boolean loading = false;

	// used by the menu - needs to be instantiated
	Map menuMap = new HashMap();


	/**
	 * Each selected "this org is ..." button sets both the code and its _OrganizationCode twin to
	 * this org's own code. Unselected buttons leave whatever value the model already holds.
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

		// Nodes skip the inventory, catalog and pricing checks. The checks stop at the first
		// failure, so the user sees one error popup at a time.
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

		// Capacity org is required only for enterprises, and is checked only if the earlier checks
		// passed.
		if (isEnterprise() && !hasError && YFCObject.isVoid(orgElement.getAttribute("CapacityOrganizationCode"))) {
			popupError(getString("Capacity_Organization_Code_Must_Be_Specified"));
			hasError = true;
		}

		if (!hasError && isNodeOnly() && YFCObject.isVoid(orgElement.getAttribute("ParentOrganizationCode"))) {
			popupError(getString("Organization_Is_Playing_Only_Node_Role._Parent_Organization_Cannot_Be_Blanks"));
			hasError = true;
		}

		// Returns true when validation failed, not when it succeeded.
		return hasError;
	}
	
	private void cleanupOrgEnterprises() {
	
		// Enterprise rows with no key are blank entries and are dropped here. The loop removes
		// from the list it is iterating over.
		YFCElement orgEnterprises = getNodeByName("EnterpriseOrgList");
		YFCElement orgEnterprise = null;
		for (Iterator i = orgEnterprises.getChildren();  i.hasNext(); ) {
			orgEnterprise = (YFCElement) i.next();
			
			if (YFCObject.isVoid(orgEnterprise.getAttribute("EnterpriseOrganizationKey")))
				orgEnterprises.removeChild(orgEnterprise);		
		}
	}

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

	private void convertBackShipConstraints() {
		YFCElement shipConstraintsList = modelElement.getChildElement("ShipConstraintsList");
		YFCElement baseShipConstraintsList = getMasterDataElement("BaseShipConstraintss");
		if (shipConstraintsList != null)
			YCPDomUtils.convertAttributesIntoElements(shipConstraintsList, baseShipConstraintsList, "FieldName", "FieldName", "ShipConstraints", "", true, false);
		
		// the converted elements still need the attributes required for a valid save
		shipConstraintsList = modelElement.getChildElement("ShipConstraintsList");
		// This dereference assumes the list exists; the null check above guards only the
		// conversion, so a model without ShipConstraintsList throws here.
		shipConstraintsList.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		
		Iterator shipConstraintsIter = shipConstraintsList.getChildren();
		YFCElement shipConstraintsElem = null;
		while (shipConstraintsIter.hasNext()) {
			shipConstraintsElem = (YFCElement) shipConstraintsIter.next();
			
			// Only converted ShipConstraints children get the save attributes; any other child
			// tags in the list are left untouched.
			if(!shipConstraintsElem.getTagName().equals("ShipConstraints"))
				continue;
			
			// The three constraint lists share the ShipConstraints tag and Type INBOUND, and
			// differ only by Purpose: SHIPMENT here, LOAD, Case and Pallet in the methods below.
			shipConstraintsElem.setAttribute("Type", "INBOUND");	
			shipConstraintsElem.setAttribute("Purpose", "SHIPMENT");
			shipConstraintsElem.setAttribute("OrganizationCode", modelElement.getAttribute("OrganizationCode"));
		}
	}
	
	private void convertBackDoNotMixInLoadConstraints() {
		YFCElement doNotMixInLoadList = getNodeByName("DoNotMixInLoadList");		
		YFCElement baseLoadConstraintsList = getMasterDataElement("BaseDoNotMixInLoads");
		if (doNotMixInLoadList != null)
			YCPDomUtils.convertAttributesIntoElements(doNotMixInLoadList, baseLoadConstraintsList, "FieldName", "FieldName", "ShipConstraints", "", true, false);
		
		// set the attributes each converted element needs for a valid save
		doNotMixInLoadList = modelElement.getChildElement("DoNotMixInLoadList");
		// Same as the shipment list: this fails with a null pointer if the model has no
		// DoNotMixInLoadList, even though the conversion step checked for null.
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
		// Fails with a null pointer if the model has no DoNotMixInCaseList; only the conversion
		// above is null-guarded.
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
	
	
	private void convertBackDoNotMixInPalletConstraints() {
		YFCElement doNotMixInPalletList = modelElement.getChildElement("DoNotMixInPalletList");		
		YFCElement baseDoNotMixInPalletList = getMasterDataElement("BaseDoNotMixInPallets");
		if (doNotMixInPalletList != null)
			YCPDomUtils.convertAttributesIntoElements(doNotMixInPalletList, baseDoNotMixInPalletList, "FieldName", "FieldName", "ShipConstraints", "", true, false);
		
		doNotMixInPalletList = modelElement.getChildElement("DoNotMixInPalletList");
		// Fails with a null pointer if the model has no DoNotMixInPalletList; only the conversion
		// above is null-guarded.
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

	private void convertBackSystemRules() {
		YFCElement rulesList = modelElement.getChildElement("RulesList");

		if (rulesList == null)
			return;

		// Rules are kept only for hub organizations; for any other organization the whole
		// RulesList is dropped from the model before saving.
		if (modelElement.getBooleanAttribute("IsHubOrganization")) {
			YCPDomUtils.convertAttributesIntoElements(rulesList, "RuleSetFieldName", "Rules", "RuleSetValue", true, true);
		}
		else
			modelElement.removeChild(rulesList);
	}

	public void afterSaveActions() {
		resetResetFlags();
	}

	/**
	 * Removes the Reset markers from the role, enterprise and ship-to-node-type lists once a save
	 * has completed.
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

	public void handleChange(YCPUIChangeEvent event) {
		processFireUIChangeEvent(event);
	}

	public void handleDelete(YCPUIChangeEvent evt) {
		YFCElement deletedElement = evt.getElement();
		
		// A deleted Organization element, or an event with no element, leaves the master data
		// unchanged.
		if (YFCObject.isNull(deletedElement) ||
			YFCCommon.equals(deletedElement.getNodeName(), "Organization")) {
			return;
		}
		
		deleteFromMasterData(deletedElement);	
	}

	private void deleteFromMasterData(final YFCElement deleteElem) {
		String replaceNodeName = getReplaceNodeNameForDeleteAction(deleteElem);
		
		// Unknown element. If the element type is not known then return.
		if (YFCObject.isVoid(replaceNodeName)) {
			return;
		}
		
		// Assumes the form model always holds a MasterData element; without one, item(0) gives
		// null and the next line fails.
		YFCElement masterDataElem = (YFCElement) myForm.getModel().getElementsByTagName("MasterData").item(0);
		YFCElement currentListElem = masterDataElem.getChildElement(replaceNodeName);
			
		if( !YFCObject.isNull(currentListElem) ) {
			for (Iterator i = currentListElem.getChildren(); i.hasNext(); ) {
				YFCElement singleTemplate = (YFCElement) i.next();
				
				// At most one matching template is removed; the loop stops at the first match, so
				// the live iterator is never advanced after removeChild.
				if(isDeleteAllowed(deleteElem,singleTemplate)){
					currentListElem.removeChild(singleTemplate);
					localSetModel();
					break;
				}
			}
		}
	}
	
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
	
	private boolean isDeleteAllowed(final YFCElement oldElem, final YFCElement newElem) {
		boolean deleteAllowed = false;
		if (YFCObject.equals(oldElem.getNodeName(), "Calendar")) {
			String calendarKey = oldElem.getAttribute("CalendarKey");
			if (YFCObject.equals(newElem.getAttribute("CalendarKey"), calendarKey)) {
				// Any default calendar field that points at the deleted calendar is set to a
				// single space rather than removed, which blanks its selection.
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
			// A price program matches only when both its OrganizationCode and its PriceProgramKey
			// agree with the deleted one.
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

	private void processFireUIChangeEvent(YCPUIChangeEvent evt) {
		YFCElement elem = evt.getElement();
		
		// An OrganizationList event may add this org as an enterprise participant; any other event
		// replaces a master-data list.
		if (!YFCCommon.equals(elem.getNodeName(), "OrganizationList"))
			replaceEntireList(evt);
		else
			loadNewOrgEnterprise(evt.getElement());
	}

	private void loadNewOrgEnterprise(YFCElement OrgList){
		YFCElement OrgEnt = null;		
		for(Iterator I = OrgList.getChildren();I.hasNext();){
			OrgEnt = (YFCElement)I.next();
			if(OrgEnt.getChildElement("EnterpriseOrgList")!=null){
				for(Iterator j = OrgEnt.getChildElement("EnterpriseOrgList").getChildren();j.hasNext();){
					YFCElement Org = (YFCElement)j.next();
					if(YFCObject.isVoid(Org.getAttribute("EnterpriseOrganizationKey")))
						continue;
					// The enterprise key is compared with this org's OrganizationCode, but the new
					// panel row is keyed by OrganizationKey.
					if(Org.getAttribute("EnterpriseOrganizationKey").equals(myForm.getModel().getAttribute("OrganizationCode"))){
						YFCDocument inDoc = YFCDocument.createDocument("OrgEnterprise");						
						inDoc.getDocumentElement().setAttribute("EnterpriseOrganizationKey",myForm.getModel().getAttribute("OrganizationKey"));
						YCPScreenUtils.addInnerPanelListToForm("YCPPM096",myForm.pnlEnterpriseParticipants, myForm,inDoc);					
					}
				}
			}
		}
	}
	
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

	private void localSetModel() {
		// The published state is read before the reload because setModel redraws the inventory
		// radio buttons from the model and would lose an unsaved choice.
		boolean invtState = getInventoryState();	// get the current state of the inventory component

		boolean isInvtOrgChecked = myForm.radOrgIsInventoryOrg.isSelected();
		boolean isCatalogOrgChecked = myForm.radOrgDefinesCatalog.isSelected();
		boolean isCapacityOrgChecked = myForm.radOrgIsCapacityOrg.isSelected();
		boolean isCustomerOrgChecked = myForm.radOrgDefinesCustomer.isSelected();
		boolean isPricingOrgChecked = myForm.radOrgDefinesPricing.isSelected();

		// update the model
		loading = true;
		// Re-setting the form's own model rebuilds every bound control from the XML, which resets
		// the inventory and org-type radio buttons; the selections captured above are put back
		// after this call.
		myForm.setModel(myForm.getModel());
		loading = false;

		// restore the state of the inventory component
		restoreInventoryComponentState(invtState);

		// Each "is" button and its "defined by" partner are set as opposites, so exactly one of
		// each pair ends up selected after the reload.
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

	private boolean getInventoryState() {
		boolean invtPublished = getDetailModelElement().getBooleanAttribute("InventoryPublished");
		return invtPublished;
	}

	private void restoreInventoryComponentState(boolean state) {
		// Writing the flag back into the model keeps the XML and the radio buttons in agreement,
		// so a later save sends what the user sees.
		modelElement.setAttribute("InventoryPublished", state);

		// now set the state of the radio buttons appropriately
		if (!state)
			myForm.radNotPublished.setSelected(true);
		else
			myForm.radInventoryMaintained.setSelected(true);
	}

	private void processListData(YFCElement oldElem, YFCElement newElem) {
		YFCElement childElem = null;

		// The calendar list in the event is not used; the full list is fetched from the server
		// instead.
		if (YFCObject.equals(oldElem.getNodeName(), "Calendars")) {	// we need to retrieve the calendar list from the server
			oldElem = getCalendarMasterData();
		}

		for (Iterator i = oldElem.getChildren(); i.hasNext(); ) {
			childElem = (YFCElement) i.next();

			newElem.appendChild(newElem.importNode(childElem));
		}
	}

	private YFCElement getCalendarMasterData() {

		YFCDocument inDoc = YFCDocument.createDocument("Calendar");
		YFCElement inElem = inDoc.getDocumentElement();
		// Requests calendars whose MeantForInternal is not equal to Y ("NE" query type), scoped to
		// this organization's key.
		inElem.setAttribute("CallingOrganizationCode", getDetailModelElement().getAttribute("OrganizationKey"));
		inElem.setAttribute("MeantForInternal", "Y");
		inElem.setAttribute("MeantForInternalQryType", "NE");
		YFCDocument outDoc = getForm().getFrame().post("/yantra/entities/Calendar/list", "", inDoc);

		return outDoc.getDocumentElement();
	}

	private void replaceList(YFCNode newList, String name) {
		YFCElement masterDataElem = (YFCElement) myForm.getModel().getElementsByTagName("MasterData").item(0);
		YFCElement elementToReplace = masterDataElem.getChildElement(name);

		if (!YFCObject.isNull(elementToReplace))
			masterDataElem.removeChild(elementToReplace);

		// The old list is removed first, so MasterData never holds two lists with the same name.
		masterDataElem.appendChild(masterDataElem.importNode(newList));
	}

	private String getReplaceListNodeName(YFCElement elem) {
		String replaceNodeName = "";
		String nodeName = elem.getNodeName();

		// Only Calendars and PriceProgramList events map to a list name; any other event returns
		// an empty name and is ignored by the caller.
		if (YFCObject.equals(nodeName, "Calendars")) {	// calendars
			replaceNodeName = "Calendars";
		} else if (YFCObject.equals(nodeName, "PriceProgramList")) {	// price programs
			replaceNodeName = "PricePrograms";
		}
		
		return replaceNodeName;
	}
	
	public void createApplicationMenu() {
		// In PCA mode the field chooser is hidden and no menu is built.
		if (isPCAMode()) {
			myForm.btnFieldChooser.setVisible(false);
			return;
		}
	
		menuMap = ((YantraConfigMain) (Object) myForm.getFrame()).getApplicationMenuComponents();
		myForm.popAttributes.removeAll();
		buildMenuFromMap(myForm.popAttributes);
	}

	public void buildMenuFromMap(JPopupMenu popupMenu) {
		String menuDescription = "";

		// Iterate the map and add the menu items
		for (Iterator i = menuMap.keySet().iterator(); i.hasNext(); ) {
			menuDescription = (String) i.next();

			JMenuItem mnuItem = new JMenuItem();

			// Each menu key doubles as the action command and as a PM_APP_-prefixed resource key
			// for the label.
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
}
