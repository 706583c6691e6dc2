package com.pelmevel.ycp.pm.ui.screens;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrgDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements
		YCPUIChangeListener {
	private YCPOrgDetails myForm;
	private YFCElement modelElement;
	private boolean isSeller = false;

	/**
	 * Sets the primary enterprise only when none is chosen yet or this organization is itself an
	 * enterprise, so an existing choice is otherwise left alone.
	 */
	private void autoSelectCombo(YFCElement part, String entOrgCode) {
		if (YFCObject.isVoid(modelElement.getAttribute("PrimaryEnterpriseKey")) || isEnterprise()) {
			modelElement.setAttribute("PrimaryEnterpriseKey", entOrgCode);
			myForm.cmbPrimaryEnterprise.setSelectedItem(part);
		}
	}

	/**
	 * Clears the primary enterprise first if it is the one being dropped, so the model never keeps
	 * a primary that is no longer participating.
	 */
	private void removeFromOrgEnterpriseList(String entOrgCode) {
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement part = null;
		if(YFCObject.equals(entOrgCode,modelElement.getAttribute("PrimaryEnterpriseKey"))){
			modelElement.setAttribute("PrimaryEnterpriseKey", "");
		}
		// Only the first matching entry is removed from each list; a duplicate key would leave a
		// second entry behind.
		for (Iterator i = partElem.getChildren(); i.hasNext();) {
			part = (YFCElement) i.next();
			if (YFCObject.equals(part
					.getAttribute("EnterpriseOrganizationKey"), entOrgCode)) {
				partElem.removeChild(part);
				break;
			}
		}
		
		// The duplicate list is kept in step with EnterpriseOrgList, so both must lose the same
		// entry.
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
	 * Undoes this organization's own enterprise setup: removes the Enterprise child, any
	 * primary-enterprise reference to itself, its participation entries and its master data entry,
	 * then makes the enterprise name optional again.
	 */
	private void unSetEnterpriseCode() {
		YFCElement ent = modelElement.getChildElement("Enterprise");
		YFCElement partElem = getNodeByName("EnterpriseOrgList");
		YFCElement mstrData = getNodeByName("MasterData");
		YFCElement enterprises = mstrData.getChildElement("Enterprises");
		String orgCode = modelElement.getAttribute("OrganizationCode");
		YFCElement part = null;
		// An empty organization code skips the attribute cleanup, but the removals below still run
		// with that value.
		if (!YFCObject.isVoid(orgCode)) {
			String attr = YCPDomUtils.setDomSafeValue(enterprises,
					"EnterpriseKey", orgCode);
			if (!YFCObject.isVoid(attr))
				partElem.removeAttribute(attr);
		}
		if (ent != null)
			modelElement.removeChild(ent);
		// Done here as well as in removeFromOrgEnterpriseList, which clears the primary only when
		// the key matches exactly.
		if (YFCObject.equals(modelElement
				.getAttribute("PrimaryEnterpriseKey"), orgCode)) {
			modelElement.setAttribute("PrimaryEnterpriseKey", "");
		}
		removeFromOrgEnterpriseList(orgCode);	
		removeEntryFromEnterprises(orgCode);
		myForm.txtEnterpriseName.putClientProperty("YFCXMLBinding.isMandatory", "false");
	}

	/**
	 * Removes only the first master data enterprise whose key matches.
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
	 * The HUB role box is always disabled; the ENTERPRISE box is also disabled only for the
	 * organization whose code equals the HubOrganizationCode system property.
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
	 * Enables or disables the single role check box whose decoded name matches the given key
	 * value.
	 */
	private void protectCheckBox(JPanel pnl, String mstrDataElemName,String pKeyAttrName,String pKeyAttrValue){
		processCheckBox(pnl,mstrDataElemName,pKeyAttrName,pKeyAttrValue,false);
	}
	private void unprotectCheckBox(JPanel pnl, String mstrDataElemName,String pKeyAttrName,String pKeyAttrValue){
		processCheckBox(pnl,mstrDataElemName,pKeyAttrName,pKeyAttrValue,true);
	}
	
	/**
	 * Non check box components in the panel are skipped, and the loop stops at the first match, so
	 * at most one box changes.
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
			if (YFCObject.equals(role, pKeyAttrValue)){
				comp.setEnabled(isEnabled);
				break;
			}
		}
	}
	
	/**
	 * Ticking an enterprise box adds it to the participation list; unticking removes it and clears
	 * the primary enterprise if it was that one.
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
	 * Never returns null: a missing child is created on the model, so callers may add empty
	 * elements just by asking.
	 */
	private YFCElement getNodeByName(String nodeName) {
		YFCElement node = modelElement.getChildElement(nodeName);
		if (node == null) {
			node = modelElement.createChild(nodeName);
		}
		return node;
	}

	/**
	 * Drops every participation entry whose key is not among the codes in fromList.
	 */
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

	private void convertSystemRulesIntoAttributes(){
		YFCElement rulesList = modelElement.getChildElement("RulesList");
		if(rulesList != null){
			YCPDomUtils.convertElementsIntoAttributes(rulesList, rulesList, "RuleSetFieldName", false, "RuleSetValue", false);
		}
	}
	
	/**
	 * Validations run in a fixed order and stop at the first failure, so the user sees one error
	 * per save attempt.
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
	 * An EVENTS interface type needs an action in InterfaceSubType.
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
	 * Only sellers that require payment processing must have a default payment rule.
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
	 * Skipped when participation is disabled; otherwise at least one entry must be in
	 * EnterpriseOrgList.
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
	 * Only enterprises are checked. Empty, "0" and "-000000" are stored as "0000000" and accepted.
	 */
	private boolean validateUCCPrefix(){
		if(isEnterprise()){
			String uccPrefixStr = modelElement.getAttribute("UCCPrefix");
			if(YFCObject.isVoid(uccPrefixStr) || YFCObject.equals(uccPrefixStr,"0") || YFCObject.equals(uccPrefixStr,"-000000")){
				modelElement.setAttribute("UCCPrefix","0000000");
				return false;
			}
			
			// Exactly seven characters, so "123" is rejected and must be entered as "0000123".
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
			// A seven character negative such as "-123456" passes the length and parse checks and
			// is caught here.
			if(Integer.parseInt(uccPrefixStr) < 0){
				showError(myForm.txtUCCPrefix,getString("UCC_Prefix_must_be_a_positive_seven_digit_number_with_leading_zeros"));
				return true;
			}
		}
		return false;		
	}
	/**
	 * Only nodes with a Node child are checked. Empty, "0" and "-0" are stored as "00" and
	 * accepted; otherwise two digits are required, and "-1" is rejected by the sign check.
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
	public void btnSaveActionPerformed(ActionEvent ev) {
		// Organization types are set first because isNode below depends on them.
		setOrgTypes();
		// An integrated WMS node must say who manages dock schedules; save is stopped before the
		// superclass save runs.
		if (isNode() && YFCObject.equals(getDetailModelElement().getChildElement("Node").getAttribute("InterfaceType"), "INTEGRATED_WMS") && YFCObject.isVoid(getDetailModelElement().getChildElement("Node").getAttribute("DockScheduling"))){
			popupError(getString("Dock_Schedules_are_managed_by_must_be_entered"));
			return;
		}
		super.btnSaveActionPerformed(ev);
		if(getAllowToModify())
			setRoleSpecificFields();
		// After saving, the check boxes are resynced from the Node attributes: any
		// SerialTrackedReceiving value ticks inbound, and "N" for SerialTrackedOnTransfer ticks
		// the transfer exclusion.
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

	public void beforeSaveActions(YFCElement modelElem) {
		// Assigned first because every conversion below reads and writes modelElement.
		modelElement = modelElem;
		convertBackRoles();
		convertBackShipConstraints();
		convertBackDoNotMixInLoadConstraints();
		covertDoNotMixInLoadConstraintsToAlwaysMixInLoadConstraints();
		convertBackDoNotMixInCaseConstraints();
		convertBackDoNotMixInPalletConstraints();
		convertBackSystemRules();
		if(isNode()){
			convertBackCanShipToNodeTypes();
		}
		cleanupOrgEnterprises();
		YFCElement eScac = modelElement.getChildElement("Scac");
		if(eScac != null)
		{
			String password = eScac.getAttribute("ServerPassword");
			if(YFCObject.isVoid(password))
			{
				modelElement.removeAttribute("ServerPassword");
			}
		}
		updateNodeAttributes();
		removeBasicOrgConfigAttributes();
		updateParticipatingYards();
		updateChainedOrderAttributes();
		setRegionAttributes(modelElement);
		// The node description always mirrors the organization name.
		if(!YFCObject.isVoid(modelElem.getChildElement("Node")))
		 modelElem.getChildElement("Node").setAttribute("Description",modelElem.getAttribute("OrganizationName"));		
		this.removeDepartmentList();
		YFCElement elemScac = modelElement.getChildElement("Scac");
		if(!YFCCommon.isVoid(elemScac)) {
			elemScac.setAttribute("ScacDesc", modelElement.getAttribute("OrganizationName"));
		}
	}

	/**
	 * A yard that is also a fulfillment node with no participating yards gets itself as its only
	 * participating yard; every non-yard node is forced to be a fulfillment node.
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
	 * The two flags are packed into one attribute: both true gives "A", only the enterprise flag
	 * "B", only the seller flag "Y", neither "N". All four cases are covered, so the attribute is
	 * always overwritten.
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

	private void removeBasicOrgConfigAttributes() {
		modelElement.removeAttribute("IsSourcingKept");
		modelElement.removeAttribute("DefaultDistributionRuleId");
		modelElement.removeAttribute("IsDeliverySourcingKept");
		modelElement.removeAttribute("IsServiceSourcingKept");
		modelElement.removeAttribute("DefaultFulfillmentType");
	}

	/**
	 * getNodeByName creates a Node child even for non-nodes; the else branch removes it again so
	 * it is not saved.
	 */
	private void updateNodeAttributes(){
		YFCElement eDtl = getNodeByName("Node");
		if(isNode()){
			if(YFCObject.equals("Y",eDtl.getAttribute("CreatePO"))){ //$NON-NLS-1$
				eDtl.setAttribute("ShipnodeType","DROP_SHIP"); //$NON-NLS-1$
			}
			else{
				eDtl.setAttribute("ShipnodeType"," "); //$NON-NLS-1$
			}
			    // For a node-only organization, published inventory follows the node's tracked
			    // flag and the organization-level codes are blanked; otherwise the tracked flag
			    // follows the published flag instead.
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
			    	boolean invPublished = getDetailModelElement().getBooleanAttribute("InventoryPublished");
			    	eDtl.setAttribute("InventoryTracked",invPublished);
			    }
			    updateDCMIntegrationFlag(eDtl);
			    setWorkOrderFlag(eDtl);
			    populateNodeTagCaptureFields(eDtl.getAttribute("NodeTagCaptureLevel"), eDtl);
		}
		else{
			if(eDtl != null)
				modelElement.removeChild(eDtl);
		}
	}

	/**
	 * Defaults an empty WorkOrderCreationAllowed to "N" and keeps any existing value.
	 */
	private void setWorkOrderFlag(YFCElement elem) {
		if(YFCCommon.isVoid(elem.getAttribute("WorkOrderCreationAllowed"))){
			elem.setAttribute("WorkOrderCreationAllowed", "N");
		}
	}
	/**
	 * Real-time DCM integration is on only for the INTEGRATED_WMS interface type and is explicitly
	 * set off for every other type.
	 */
	private void updateDCMIntegrationFlag(YFCElement elem) {
		if(YFCCommon.equals(elem.getAttribute("InterfaceType"),"INTEGRATED_WMS")){
			elem.setAttribute("DcmIntegrationRealTime", "Y");
		}
		else{
			elem.setAttribute("DcmIntegrationRealTime", "N");
		}
	}

}
