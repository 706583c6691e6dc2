package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPOrgDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * Screen behavior for the organization details form: reacts to the interface type radio buttons,
 * the region schema button and the docked configuration menu items, and adjusts the model for PCA
 * mode.
 */
public class YCPOrgDetailsBehavior extends YCPDetailsBehavior implements YCPUIChangeListener{
	private YCPOrgDetails myForm;
	private YFCElement modelElement;
	/**
	 * While true, the listeners and the enable/disable helpers do nothing, so programmatic changes
	 * to the form do not clear the user's data.
	 */
	private boolean loading = false;

	/**
	 * Keyed by the "MenuDescription" client property of a menu item; each value is the menu's
	 * element, which holds the "ResourceKey" of the form to open.
	 */
	Map menuMap =  new HashMap();

	public void mnuItemActionPerformed(ActionEvent ev) {

		String menuDescription = (String) ((JComponent) ev.getSource())
				.getClientProperty("MenuDescription");
		// A menu item whose description has no entry gives null here, and the next line then
		// throws.
		YFCElement menuElem = (YFCElement)menuMap.get(menuDescription);

		String resourceKey = menuElem.getAttribute("ResourceKey");
		YFCDocument doc = YFCDocument.createDocument("ConfigurationManagement");
		YFCElement elem = doc.getDocumentElement();
		// The new form receives only the organization code of the current model inside a
		// ConfigurationManagement element.
		elem.setAttribute("OrganizationCode",modelElement.getAttribute("OrganizationCode"));

		YFCPanel form = newForm(resourceKey,elem);
		getForm().getFrame().dockForm(form);
	}

	private ActionListener grpRadInterfacesListener = null;

	public void createListeners(){

		// enables or disables the dependent fields according to the selected interface type
		grpRadInterfacesListener = new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				// Radio selections made while the form is loading are ignored, so a loaded node
				// keeps its subtype, declared value and acceptance flag.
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

				// Runs for every radio event outside loading, even when the source is none of the
				// four buttons.
				setInventoryAttributes();

			}
		};
	}

	/**
	 * Clearing happens only outside loading; the subtype and declared value become empty and
	 * AcceptanceRequired becomes "N".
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
	 * Only the controls are enabled again; values cleared by disableDependentInterfaceTypeFields
	 * are not restored.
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
		// Organizations that are not nodes have no tag capture panel, so nothing is changed.
		if (isNode() == false)
			return;

		if (bState) {
			myForm.pnlNodeTagCaptureInfo.setEnabled(true);
			myForm.radTagNone.setEnabled(true);
			myForm.radTagReceive.setEnabled(true);
			myForm.radTagReceiveInv.setEnabled(true);

		} else {
			// The selection is reset to none before the buttons are disabled, so a disabled group
			// never keeps a receive option.
			myForm.radTagNone.setSelected(true);
			myForm.radTagNone.setEnabled(false);
			myForm.radTagReceive.setEnabled(false);
			myForm.radTagReceiveInv.setEnabled(false);
			myForm.pnlNodeTagCaptureInfo.setEnabled(false);
		}
	}

	private void setRegionAttributes(YFCElement modelElem){
		modelElem.setAttribute("RoutingRegionUsageKey", modelElem.getAttribute("RegionUsageKey"));
		modelElem.setAttribute("RoutingRegionSchema", modelElem.getAttribute("RegionSchemaKey"));
	}

	ActionListener btnSchemaDetailsListener  = null;
	private void setSchemaDetailsListeners(){
		// The listener is created and attached only once; repeated calls would otherwise add
		// duplicate handlers to the button.
		if (YFCObject.isNull(btnSchemaDetailsListener)) {
			createListener();
			myForm.btnRegionUsage.addActionListener(btnSchemaDetailsListener);
		}
	}

	public void createListener() {
		btnSchemaDetailsListener  = new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				if(loading)    return;
				YFCElement modelElem = myForm.getModel();
				String regionSchemaKey = "";


				Object source = e.getSource();
				regionSchemaKey = modelElem.getAttribute("RegionSchemaKey");



				// With no region schema key on the model, pressing the button opens nothing.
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

			// Only the first RegionUsage is used; any further ones are ignored.
			if(!YFCObject.isVoid(elemRegionUsages)){
				YFCElement elemRegionUsage = elemRegionUsages.getFirstChildElement();
				if(!YFCObject.isVoid(elemRegionUsage)){
					getDetailModelElement().setAttributes(elemRegionUsage.getAttributes());
				}
			}
		}






		YFCElement modelElem = getDetailModelElement();

		// Same copying as setRegionAttributes; it runs even without MasterData, in which case
		// empty keys may be copied.
		modelElem.setAttribute("RoutingRegionUsageKey", modelElem.getAttribute("RegionUsageKey"));
		modelElem.setAttribute("RoutingRegionSchema", modelElem.getAttribute("RegionSchemaKey"));

		// setMode runs last so that it sees the attributes copied from the master data.
		setMode(getDetailModelElement());
	}

	// in PCA mode, uses the calling organization as the key when no organization key is given
	public YFCDocument massageInputDocument(YFCDocument tDoc){

		// The key is filled in only when the input has no OrganizationKey and does have a
		// CallingOrganizationCode; in every other case the document is returned unchanged.
		if (isPCAMode()) {

			String orgKey = getInputElement().getAttribute("OrganizationKey");
			String org =  getInputElement().getAttribute("CallingOrganizationCode");

			if (YFCCommon.isVoid(orgKey) && !YFCCommon.isVoid(org)) {
				tDoc.getDocumentElement().setAttribute("OrganizationKey", org);
			}

		}
		return tDoc;

	}

	private boolean isPCAMode() {

		// The PCA state depends only on the frame's PCA module code; any non-empty code counts as
		// PCA mode.
		YantraConfigMain frame = (YantraConfigMain)(Object)((YCPOrgDetails)getForm()).getFrame();
		String pcaModuleCode = frame.getPCAModuleCode();

		if (!YFCCommon.isVoid(pcaModuleCode))
			return true;
		else
			return false;
	}

	//overriding function of YCPDetailsBehavior
	public void setMode(YFCElement inputElement){
		super.setMode(inputElement);

		if (isPCAMode()) {
			String orgKey = getInputElement().getAttribute("OrganizationKey");
			String org =  getInputElement().getAttribute("CallingOrganizationCode");
			if (YFCCommon.isVoid(orgKey) && !YFCCommon.isVoid(org)){
				// Under the same condition as massageInputDocument, the mode is forced to 1 after
				// the superclass has set it.
				mode = 1;
			}

		}

	}

	//* Dock Scheduling Required Panel *//
	private ActionListener radDCSIntegratedListener = null;
	private void setupDockSchedulingPanel() {

		radDCSIntegratedListener = new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if(loading) return;
				doDockSchedulingReqdPanel(ev);
			}
		};

		// add action listener to the interface type radio buttons
		myForm.radDCSIntegrated.addActionListener(radDCSIntegratedListener);
		// One listener serves all four interface type buttons; the dock scheduling panel is shown
		// only while the integrated option is selected.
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

	private YFCDocument getAdjustmentReasonCodes() {
		YFCDocument inDoc = YFCDocument.createDocument("AdjustmentReason");
		YFCElement inElem = inDoc.getDocumentElement();

		// The node used in the adjustment reason query is the organization key of the model.
		inElem.setAttribute("Node", modelElement.getAttribute("OrganizationKey"));

		YFCDocument outDoc = getForm().getFrame().post("/yantra/entities/AdjustmentReason/list", "", inDoc);
		return outDoc;
	}

	private void setOrganizationSkinTab(JComponent attrComp, boolean enable){

		String titleKey = "Organization_Themes";
		String iconFileName = "/com/pelmevel/ycp/ui/icons/theme.gif";
		YFCElement eEnterpriseOrgList = getNodeByName("EnterpriseOrgList");
		YFCElement eEnterprises = getMasterDataElement("Enterprises");
		boolean participatesIn = false;
		if( enable ){
			getScreenManager();
			// The theme tab is inserted only if it is not already present, so calling this twice
			// does not add it twice.
			if(YCPUIScreenManager.getTabComponent(myForm.tbpRoleAttributes, 0, titleKey) == null){
				if (attrComp != null){
					int tabIndex = myForm.tbpRoleAttributes.getTabCount();
					// getTabCount never returns a negative value, so this fallback does not change
					// the index; the tab always goes at the end.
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
		YFCElement departmentList = modelElement.getChildElement("DepartmentList");

		if (departmentList != null) {
			modelElement.removeChild(departmentList);
		}
	}

}
