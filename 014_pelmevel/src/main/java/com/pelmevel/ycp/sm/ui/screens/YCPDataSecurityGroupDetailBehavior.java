/*
 * Drives a detail screen that edits a data security group held in an XML model: its enterprise,
 * document type and ship node access modes and the lists that go with them. On init it marks each
 * master module document type as accessible or not from the saved list, records one radio button
 * entry per application/module pair, and sets panel visibility from the access modes; setData
 * repeats the panel loads once init has finished. Radio and combo handlers keep model attributes
 * and visible panels in step, and resetAccessibleDocTypesList moves the document type panel from
 * one application/module pair to another, writing the old pair's checkboxes back into master data
 * first. On save, btnSaveActionPerformed turns the panel and master data into the document type,
 * enterprise and node lists before handing off to the superclass. beforeSaveActions and
 * afterSaveActions carry the selected application and module across that save.
 */
package com.pelmevel.ycp.sm.ui.screens;

import com.pelmevel.ycp.sm.ui.screens.forms.YCPDataSecurityGroupDetail;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Apart from the form reference, the init flag and the codes captured around a save, all state
 * lives in the form's model element and in the detail model element.
 */
public class YCPDataSecurityGroupDetailBehavior extends YCPDetailsBehavior {

	/**
	 * Typed form set in init; every handler and panel loader reads its panels and radio buttons
	 * through it, so none of them can run before init has assigned it.
	 */
	YCPDataSecurityGroupDetail myForm = null;

	/**
	 * Becomes true only at the end of init, so setData skips its panel reloads and
	 * resetAccessibleDocTypesList skips its control updates until then.
	 */
	boolean loaded = false;

	/**
	 * ApplicationCode read from the model in beforeSaveActions and written back by
	 * afterSaveActions when the model after the save has a blank ApplicationCode.
	 */
	private String applicationCodeBeforeSave = null;

	private String appDocumentTypeAccessModeBeforeSave = null;

	/**
	 * ModuleCode captured and restored together with applicationCodeBeforeSave, under the same
	 * blank ApplicationCode check.
	 */
	private String moduleCodeBeforeSave = null;

	@Override
	public void init(Object object) {
		super.init(object);
		// The cast assumes the bound form is always a YCPDataSecurityGroupDetail; getForm is read
		// right after the superclass init.
		myForm = (YCPDataSecurityGroupDetail) getForm();
		// Fills IsAccessible on each master ModuleDocumentType and builds the RadioButtonList
		// before any handler or save reads them.
		setModuleDocumentTypeMasterData();
		loadAccessibleEnterprisesPanel();
		loadAccessibleShipNodePanel();
		loadAccessibleDocTypesPanel();
		// From here on setData reloads the panels and resetAccessibleDocTypesList may change
		// control visibility.
		loaded = true;
	}

	@Override
	public void setData() {
		super.setData();
		// If setData runs before init sets loaded, the panel loads are left to init, which
		// performs them itself.
		if (loaded) {
			loadAccessibleEnterprisesPanel();
			loadAccessibleDocTypesPanel();
			loadAccessibleShipNodePanel();
		}
	}

	/**
	 * Prunes master data before it is shown: removes every ApplicationCodeList entry whose code is
	 * one of six listed values, then drops the edited group from the DataSecurityGroups list. With
	 * no MasterData element nothing happens.
	 */
	public void setDefaults() {
		// Only MasterData and ApplicationCodeList are null-checked; the detail model element
		// itself must exist.
		YFCElement dtlModel = getDetailModelElement();
		YFCElement mstrDataElm = dtlModel.getChildElement("MasterData");
		if (null != mstrDataElm) {
			YFCElement appListElem = mstrDataElm.getChildElement("ApplicationCodeList");
			if (null != appListElem) {
				Iterator i = appListElem.getChildren();
				while (i.hasNext()) {
					YFCElement appElem = (YFCElement) i.next();
					String appCode = appElem.getAttribute("ApplicationCode");
					if (YFCObject.equals(appCode, "ycm") || YFCObject.equals(appCode, "ycp")
							|| YFCObject.equals(appCode, "inv") || YFCObject.equals(appCode, "cmn")
							|| YFCObject.equals(appCode, "api") || YFCObject.equals(appCode, "wms")) {
						appListElem.removeChild(appElem);
					}
				}
			}
			// Runs whenever MasterData exists, even when ApplicationCodeList is absent.
			processParentTeam(mstrDataElm);
		}
	}

	/**
	 * Removes the first DataSecurityGroups entry whose DataSecurityGroupId equals the edited
	 * group's id once the organization code check also passes. With no DataSecurityGroups element
	 * the method does nothing.
	 */
	private void processParentTeam(YFCElement mstrDataElm) {

		YFCElement listElem = mstrDataElm.getChildElement("DataSecurityGroups");
		if (null != listElem) {
			Iterator i = listElem.getChildren();
			while (i.hasNext()) {
				YFCElement elem = (YFCElement) i.next();
				String DSGId = getDetailModelElement().getAttribute("DataSecurityGroupId");
				String orgCode = getDetailModelElement().getAttribute("OrganizationCode");
				String parentDSGId = elem.getAttribute("DataSecurityGroupId");
				String parentOrgCode = getDetailModelElement().getAttribute("OrganizationCode");
				if (YFCObject.equals(DSGId, parentDSGId) && YFCObject.equals(orgCode, parentOrgCode)) {
					listElem.removeChild(elem);
					// Returning right after the removal means at most one entry is removed and the
					// iterator is never advanced past a removed child.
					return;
				}
			}
		}
	}

	/**
	 * Maps each control name to the handler method named here; only the save button entry passes a
	 * fifth argument, true. The three enterprise radios share one handler, as do the three
	 * document type radios and the two application document type radios, while each of the four
	 * ship node radios has its own.
	 */
	public EventHandler[] getEventHandlers() {
		return new EventHandler[] {
				new EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true),
				new EventHandler("radDefaultEnterpriseAccessMode", "radEnterpriseAccessModeChanged", "action",
						"actionPerformed"),
				new EventHandler("radInheritedEnterpriseAccessMode", "radEnterpriseAccessModeChanged", "action",
						"actionPerformed"),
				new EventHandler("radRestrictedEnterpriseAccessMode", "radEnterpriseAccessModeChanged", "action",
						"actionPerformed"),
				new EventHandler("radDefaultDocTypeAccessMode", "radDocTypeAccessModeChanged", "action",
						"actionPerformed"),
				new EventHandler("radInheritedDocTypeAccessMode", "radDocTypeAccessModeChanged", "action",
						"actionPerformed"),
				new EventHandler("radRestrictedDocTypeAccessMode", "radDocTypeAccessModeChanged", "action",
						"actionPerformed"),
				new EventHandler("cmbApplicationCode", "cmbApplicationCodeChanged", "action", "actionPerformed"),
				new EventHandler("cmbModuleCode", "cmbModuleCodeChanged", "action", "actionPerformed"),
				new EventHandler("radDefaultAppDocTypeAccessMode", "radAppDocTypeAccessModeChanged", "action",
						"actionPerformed"),
				new EventHandler("radRestrictedAppDocTypeAccessMode", "radAppDocTypeAccessModeChanged", "action",
						"actionPerformed"),
				new EventHandler("radRestrictShipNode", "radRestrictedShipNodeChanged", "action", "actionPerformed"),
				new EventHandler("radAllNode", "radAllNodesChanged", "action", "actionPerformed"),
				new EventHandler("radUserShipNode", "radUserShipNodeChanged", "action", "actionPerformed"),
				new EventHandler("radNodeForAdmin", "radNodeForAdminChanged", "action", "actionPerformed") };

	}

	/**
	 * Runs the superclass check first and goes on to validateRadioButtons only when that passes
	 * and chkRadioButtons is true; save calls it with false up front and with true once the
	 * document type mode is neither 01 nor 10.
	 */
	public boolean hasError(boolean chkRadioButtons) {
		boolean hasError = false;

		hasError = super.hasError();
		if (!hasError && chkRadioButtons) {
			hasError = validateRadioButtons();
		}

		return hasError;
	}

	/**
	 * Returns true at the first RadioButton in mode 02 for which no ModuleDocumentType with the
	 * same application and module is marked IsAccessible, after showing an error that names the
	 * pair and pointing the model's ApplicationCode and ModuleCode at it. Example: a button for
	 * pair A/M in mode 02 whose master entries A/M/T1 and A/M/T2 are both false yields the error
	 * and true; if T2 were true the loop would go on to the next button.
	 */
	private boolean validateRadioButtons() {
		YFCElement actionData = (YFCElement) getForm().getModel();
		YFCElement masterDataElem = actionData.getChildElement("MasterData");

		// MasterData must exist here, and ModuleDocumentTypes must exist whenever a button is in
		// mode 02; only RadioButtonList is null-checked.
		YFCElement radioButtonList = masterDataElem.getChildElement("RadioButtonList");
		if (radioButtonList != null) {
			Iterator radioButtonIter = radioButtonList.getChildren();
			YFCElement radioButton = null;
			while (radioButtonIter.hasNext()) {
				radioButton = (YFCElement) radioButtonIter.next();
				if (!radioButton.getTagName().equals("RadioButton"))
					continue;
				String radAppCode = radioButton.getAttribute("ApplicationCode");
				String radModCode = radioButton.getAttribute("ModuleCode");
				String radioButtonValue = radioButton.getAttribute("AppDocumentTypeAccessMode");
				if ("02".equals(radioButtonValue)) {
					boolean showErrorMessage = true;

					// The full ModuleDocumentTypes list is scanned for each button in mode 02, so
					// the cost grows with buttons times master entries.
					Iterator modDocTypeIter = masterDataElem.getChildElement("ModuleDocumentTypes").getChildren();
					YFCElement modDocTypeElem = null;
					while (modDocTypeIter.hasNext()) {
						modDocTypeElem = (YFCElement) modDocTypeIter.next();
						if (!modDocTypeElem.getTagName().equals("ModuleDocumentType"))
							continue;
						String masterAppCode = modDocTypeElem.getAttribute("ApplicationCode");
						String masterModCode = modDocTypeElem.getAttribute("ModuleCode");
						boolean isAccessible = modDocTypeElem.getBooleanAttribute("IsAccessible");
						if (YFCCommon.equals(masterAppCode, radAppCode) && YFCCommon.equals(masterModCode, radModCode)
								&& isAccessible) {
							showErrorMessage = false;
						}
					}
					if (showErrorMessage) {
						showError(myForm, getDescription(radAppCode, radModCode) + ": "
								+ getString("At_Lease_One_Document_Type_Must_Be_Selected_In_Restricted_List_For_The_Application"));
						actionData.setAttribute("ApplicationCode", radAppCode);
						actionData.setAttribute("ModuleCode", radModCode);
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Looks up the Description of the matching ApplicationCode entry and of its matching
	 * ModuleCode child and joins them with one space. A pair with no match gives empty parts, so
	 * an unknown pair yields a single space; if several entries match, the last one found wins.
	 */
	private String getDescription(String radAppCode, String radModCode) {
		YFCElement actionData = (YFCElement) getForm().getModel();
		YFCElement masterDataElem = actionData.getChildElement("MasterData");

		String appCodeDesc = "";
		String modCodeDesc = "";
		Iterator appCodeListIter = masterDataElem.getChildElement("ApplicationCodeList").getChildren();
		YFCElement appCodeElem = null;
		while (appCodeListIter.hasNext()) {
			appCodeElem = (YFCElement) appCodeListIter.next();
			if (!appCodeElem.getTagName().equals("ApplicationCode"))
				continue;
			String appCode = appCodeElem.getAttribute("ApplicationCode");
			if (YFCCommon.equals(appCode, radAppCode)) {
				appCodeDesc = appCodeElem.getAttribute("Description");
				YFCElement modCodeList = appCodeElem.getChildElement("ModuleCodeList");
				if (modCodeList != null) {
					Iterator modCodeListIter = modCodeList.getChildren();
					YFCElement modCodeElem = null;
					while (modCodeListIter.hasNext()) {
						modCodeElem = (YFCElement) modCodeListIter.next();
						if (!modCodeElem.getTagName().equals("ModuleCode"))
							continue;
						String modCode = modCodeElem.getAttribute("ModuleCode");
						if (YFCCommon.equals(modCode, radModCode))
							modCodeDesc = modCodeElem.getAttribute("Description");
					}
				}
			}
		}

		return appCodeDesc + " " + modCodeDesc;
	}

	/**
	 * Builds the save payload in the model in stages: writes the document type panel's checkboxes
	 * into master data, rebuilds DataSecurityDocTypeList from master data, prunes the enterprise
	 * list and adds the primary enterprise, prunes the node list, then hands off to the superclass
	 * save. Either hasError call can stop it first; the second one runs after the document type
	 * stages have already changed the model.
	 */
	@Override
	public void btnSaveActionPerformed(ActionEvent ev) {
		if (hasError(false))
			return;

		YFCElement actionData = (YFCElement) getForm().getModel();

		String enterpriseAccessMode = actionData.getAttribute("EnterpriseAccessMode");
		String docTypeAccessMode = actionData.getAttribute("DocumentTypeAccessMode");
		String shipNodeAccessMode = actionData.getAttribute("ShipNodeAccessMode");
		YFCElement masterDataElem = actionData.getChildElement("MasterData");

		/* Set up the Accessible Document Types */
		YFCElement pnlDocTypes = actionData.getChildElement("AccessibleDocTypes");

		// pnlAppCode and pnlModCode represents the combination of Application /
		// Module that was selected in the panel
		// Find out the existing application/module combination of attributes
		// for the Module Document Type list from the master data
		// If they match the panel App/Module list then update the
		// "IsAccessible" attribute based on what is selected in the panel
		if (pnlDocTypes != null) {
			String pnlAppCode = pnlDocTypes.getAttribute("ApplicationCode");
			String pnlModCode = pnlDocTypes.getAttribute("ModuleCode");

			Iterator modDocTypeIter = masterDataElem.getChildElement("ModuleDocumentTypes").getChildren();
			YFCElement modDocTypeElem = null;
			while (modDocTypeIter.hasNext()) {
				modDocTypeElem = (YFCElement) modDocTypeIter.next();
				if (!modDocTypeElem.getTagName().equals("ModuleDocumentType"))
					continue;
				// Under any mode other than 02 every master entry is cleared instead; this whole
				// pass runs only when the AccessibleDocTypes element exists.
				if ("02".equals(docTypeAccessMode)) {
					String masterAppCode = modDocTypeElem.getAttribute("ApplicationCode");
					String masterModCode = modDocTypeElem.getAttribute("ModuleCode");
					String masterDocType = modDocTypeElem.getAttribute("DocumentType");
					if (YFCCommon.equals(masterAppCode, pnlAppCode) && YFCCommon.equals(masterModCode, pnlModCode)) {
						Iterator pnlDocTypeIter = pnlDocTypes.getChildren();
						while (pnlDocTypeIter.hasNext()) {
							YFCElement pnlDocTypeElem = (YFCElement) pnlDocTypeIter.next();
							if (!pnlDocTypeElem.getTagName().equals("AccessibleDocType"))
								continue;
							String pnlDocType = pnlDocTypeElem.getAttribute("DocumentType");
							if (masterDocType.equals(pnlDocType)) { // Doc Type
																	// matches

								modDocTypeElem.setAttribute("IsAccessible",
										pnlDocTypeElem.getBooleanAttribute("IsAccessible"));
								// Stops at the first panel entry with the same DocumentType, so a
								// duplicate panel entry further down is ignored.
								break;
							}
						}
					}
				} else {
					modDocTypeElem.setAttribute("IsAccessible", false);
				}
			}
		}

		// The list is rebuilt from scratch on every save: it is created if absent, marked Reset Y
		// and emptied before the accessible entries are added.
		YFCElement docTypeList = actionData.getChildElement("DataSecurityDocTypeList");
		if (docTypeList == null) {
			docTypeList = actionData.createChild("DataSecurityDocTypeList");
		}
		docTypeList.setAttribute("Reset", "Y");
		Iterator docTypeIter = docTypeList.getChildren();
		while (docTypeIter.hasNext()) {
			docTypeList.removeChild(((YFCElement) docTypeIter.next()));
		}

		// Only mode 02 adds entries: one DataSecurityDocType per master ModuleDocumentType marked
		// IsAccessible, copying its application, module and document type. Example: two accessible
		// entries out of five give two children.
		if ("02".equals(docTypeAccessMode)) {

			Iterator modDocTypeIter = masterDataElem.getChildElement("ModuleDocumentTypes").getChildren();
			YFCElement modDocTypeElem = null;
			while (modDocTypeIter.hasNext()) {
				modDocTypeElem = (YFCElement) modDocTypeIter.next();
				if (!modDocTypeElem.getTagName().equals("ModuleDocumentType"))
					continue;
				if ("02".equals(docTypeAccessMode)) {
					boolean isAccessible = modDocTypeElem.getBooleanAttribute("IsAccessible");
					if (isAccessible) {
						YFCElement docTypeElem = docTypeList.createChild("DataSecurityDocType");
						docTypeElem.setAttribute("ApplicationCode", modDocTypeElem.getAttribute("ApplicationCode"));
						docTypeElem.setAttribute("ModuleCode", modDocTypeElem.getAttribute("ModuleCode"));
						docTypeElem.setAttribute("DocumentType", modDocTypeElem.getAttribute("DocumentType"));
					}
				} else {
					modDocTypeElem.setAttribute("IsAccessible", false);
				}
			}
		}

		// In modes 01 and 10 every RadioButton is set back to 01; any other mode runs the radio
		// validation, which can still stop the save.
		if ("01".equals(docTypeAccessMode) || "10".equals(docTypeAccessMode)) {
			YFCElement radioButtonList = masterDataElem.getChildElement("RadioButtonList");
			// RadioButtonList must exist here; setModuleDocumentTypeMasterData creates it during
			// init whenever master ModuleDocumentTypes has at least one entry.
			Iterator radioButtonIter = radioButtonList.getChildren();
			YFCElement radioButton = null;
			while (radioButtonIter.hasNext()) {
				radioButton = (YFCElement) radioButtonIter.next();
				if (!radioButton.getTagName().equals("RadioButton"))
					continue;
				radioButton.setAttribute("AppDocumentTypeAccessMode", "01");
			}
		} else {
			if (hasError(true))
				return;
		}

		YFCElement entList = actionData.getChildElement("DataSecurityEnterpriseList");

		boolean enterprisesReset = false;
		/* Set up the Enterprises */
		if (entList != null) {
			// Modes 01 and 10 mark the list Reset Y and empty it, which also triggers the primary
			// enterprise step below; any other mode marks it Reset N and keeps the entries.
			if ("01".equals(enterpriseAccessMode) || "10".equals(enterpriseAccessMode)) { // All
																							// Enterprises

				entList.setAttribute("Reset", "Y");
				enterprisesReset = true;
				Iterator entIter = entList.getChildren();
				while (entIter.hasNext()) {
					entList.removeChild(((YFCElement) entIter.next()));
				}
			} else {
				entList.setAttribute("Reset", "N");
			}
			// When getMode is not 0 the remaining children are removed as well, whatever the
			// enterprise access mode.
			if (getMode() != 0) {
				Iterator entIter = entList.getChildren();
				while (entIter.hasNext()) {
					entList.removeChild(((YFCElement) entIter.next()));

				}
			}
		}

		// After a reset, or when getMode is 0, the PrimaryEnterpriseKey of the first Organization
		// in master data is added unless an entry already has it as EnterpriseOrgCode. Example: a
		// list holding E2 with primary enterprise E1 ends up holding E2 and E1, while a list
		// already holding E1 is left as is.
		if (enterprisesReset || getMode() == 0) {

			YFCElement orgListElem = masterDataElem.getChildElement("Organizations", true);
			YFCElement orgElem = orgListElem.getChildElement("Organization", true);
			String primaryEnterprise = orgElem.getAttribute("PrimaryEnterpriseKey");
			YFCElement currentEntList = actionData.getChildElement("DataSecurityEnterpriseList", true);

			Iterator entIter = currentEntList.getChildren();
			boolean primaryEntFound = false;
			while (entIter.hasNext()) {
				YFCElement entElem = (YFCElement) entIter.next();
				if (YFCObject.equals(primaryEnterprise, entElem.getAttribute("EnterpriseOrgCode"))) {
					primaryEntFound = true;
				}
			}
			if (!primaryEntFound) {
				YFCElement primaryEntChild = currentEntList.createChild("DataSecurityEnterprise");
				primaryEntChild.setAttribute("EnterpriseOrgCode", primaryEnterprise);
			}

		}

		/* Set up the Ship Nodes */
		YFCElement nodeList = actionData.getChildElement("DataSecurityNodesList");

		boolean nodeReset = false;
		if (nodeList != null) {
			// Modes 01, 02 and 04 empty the node list while mode 03 keeps its entries; both
			// branches mark it Reset Y.
			if ("01".equals(shipNodeAccessMode) || "02".equals(shipNodeAccessMode)
					|| "04".equals(shipNodeAccessMode)) { // Not restricted to a node list
				nodeList.setAttribute("Reset", "Y");
				nodeReset = true;
				Iterator nodeIter = nodeList.getChildren();
				while (nodeIter.hasNext()) {
					nodeList.removeChild(((YFCElement) nodeIter.next()));
				}
			} else {
				nodeList.setAttribute("Reset", "Y");
			}

			// With getMode 0 each remaining node entry has its DataSecurityNodeKey blanked before
			// the superclass save.
			if (getMode() == 0) {
				Iterator nodeIter = nodeList.getChildren();
				while (nodeIter.hasNext()) {
					YFCElement tempEle = (YFCElement) nodeIter.next();
					tempEle.setAttribute("DataSecurityNodeKey", "");

				}
			}

		}
		// Runs only after every stage above has finished; the two early returns skip it.
		super.btnSaveActionPerformed(ev);
	}

	/**
	 * Captures the selected application and module for afterSaveActions and fills a missing or
	 * blank ShipNodeAccessMode with 02 when the organization is a node and 01 otherwise.
	 */
	@Override
	public void beforeSaveActions(YFCElement modelDoc) {
		applicationCodeBeforeSave = modelDoc.getAttribute("ApplicationCode");
		moduleCodeBeforeSave = modelDoc.getAttribute("ModuleCode");
		if (!modelDoc.hasAttribute("ShipNodeAccessMode")
				|| YFCCommon.isVoid(modelDoc.getAttribute("ShipNodeAccessMode"))) {
			if (isNodeContext()) {
				modelDoc.setAttribute("ShipNodeAccessMode", "02");
			} else {
				modelDoc.setAttribute("ShipNodeAccessMode", "01");
			}
		}

	}

	/**
	 * Restores the application and module captured by beforeSaveActions only when the model's
	 * ApplicationCode is blank after the save, so it depends on beforeSaveActions having run for
	 * the same save.
	 */
	public void afterSaveActions(YFCElement modelDoc) {
		if (YFCCommon.isVoid(modelDoc.getAttribute("ApplicationCode"))) {
			modelDoc.setAttribute("ApplicationCode", applicationCodeBeforeSave);
			modelDoc.setAttribute("ModuleCode", moduleCodeBeforeSave);
		}
	}

	/**
	 * A blank mode is written back as 01 so model and panel agree; modes 01 and 10 hide the
	 * accessible enterprises panel and any other mode shows it.
	 */
	public void radEnterpriseAccessModeChanged(ActionEvent event) {
		YFCElement actionData = (YFCElement) getForm().getModel();

		String enterpriseAccessMode = actionData.getAttribute("EnterpriseAccessMode");

		if (YFCObject.isVoid(enterpriseAccessMode)) {
			actionData.setAttribute("EnterpriseAccessMode", "01");
			enterpriseAccessMode = "01";
		}
		if ("01".equals(enterpriseAccessMode) || "10".equals(enterpriseAccessMode)) {
			myForm.pnlAccessibleEnterprises.setVisible(false);
		} else {
			myForm.pnlAccessibleEnterprises.setVisible(true);
		}

	}

	/**
	 * Each of the four ship node handlers writes its own mode, from 01 to 04, selects exactly its
	 * own radio, clears the other three, and shows the node panel only for mode 03.
	 */
	public void radAllNodesChanged(ActionEvent event) {
		YFCElement actionData = (YFCElement) getForm().getModel();
		actionData.setAttribute("ShipNodeAccessMode", "01");
		myForm.pnlAccessibleShipNode.setVisible(false);
		myForm.radAllNode.setSelected(true);
		myForm.radUserShipNode.setSelected(false);
		myForm.radRestrictShipNode.setSelected(false);
		myForm.radNodeForAdmin.setSelected(false);

	}

	public void radUserShipNodeChanged(ActionEvent event) {
		YFCElement actionData = (YFCElement) getForm().getModel();
		actionData.setAttribute("ShipNodeAccessMode", "02");
		myForm.pnlAccessibleShipNode.setVisible(false);
		myForm.radAllNode.setSelected(false);
		myForm.radUserShipNode.setSelected(true);
		myForm.radRestrictShipNode.setSelected(false);
		myForm.radNodeForAdmin.setSelected(false);
	}

	public void radRestrictedShipNodeChanged(ActionEvent event) {
		YFCElement actionData = (YFCElement) getForm().getModel();
		actionData.setAttribute("ShipNodeAccessMode", "03");
		myForm.pnlAccessibleShipNode.setVisible(true);
		myForm.radAllNode.setSelected(false);
		myForm.radUserShipNode.setSelected(false);
		myForm.radRestrictShipNode.setSelected(true);
		myForm.radNodeForAdmin.setSelected(false);

	}

	public void radNodeForAdminChanged(ActionEvent event) {
		YFCElement actionData = (YFCElement) getForm().getModel();
		actionData.setAttribute("ShipNodeAccessMode", "04");
		myForm.pnlAccessibleShipNode.setVisible(false);
		myForm.radAllNode.setSelected(false);
		myForm.radUserShipNode.setSelected(false);
		myForm.radRestrictShipNode.setSelected(false);
		myForm.radNodeForAdmin.setSelected(true);
	}

	/**
	 * A blank mode is written back as 01; modes 01 and 10 also blank ApplicationCode and
	 * ModuleCode and hide the application/module combos, and any other mode shows them.
	 */
	public void radDocTypeAccessModeChanged(ActionEvent event) {
		YFCElement actionData = (YFCElement) getForm().getModel();

		String docTypeAccessMode = actionData.getAttribute("DocumentTypeAccessMode");
		if (YFCObject.isVoid(docTypeAccessMode)) {
			actionData.setAttribute("DocumentTypeAccessMode", "01");
			docTypeAccessMode = "01";
		}

		if ("01".equals(docTypeAccessMode) || "10".equals(docTypeAccessMode)) {
			actionData.setAttribute("ApplicationCode", "");
			actionData.setAttribute("ModuleCode", "");
			myForm.pnlAppModCombos.setVisible(false);
		} else {
			myForm.pnlAppModCombos.setVisible(true);
		}

	}

	/**
	 * Shows the document type list unless the mode is 01, stores the mode on the current pair's
	 * radio button entry, and in mode 01 unchecks every panel entry so those checkboxes are
	 * written back as false on the next pair switch or save.
	 */
	public void radAppDocTypeAccessModeChanged(ActionEvent event) {
		YFCElement actionData = (YFCElement) getForm().getModel();

		String appDocTypeAccessMode = actionData.getAttribute("AppDocumentTypeAccessMode");

		if (YFCObject.isVoid(appDocTypeAccessMode)) {
			actionData.setAttribute("AppDocumentTypeAccessMode", "01");
			appDocTypeAccessMode = "01";
		}

		if ("01".equals(appDocTypeAccessMode)) {
			myForm.pnlAccessibleDocTypes.setVisible(false);
		} else {
			myForm.pnlAccessibleDocTypes.setVisible(true);
		}

		String masterAppCode = actionData.getAttribute("ApplicationCode");
		String masterModCode = actionData.getAttribute("ModuleCode");
		// With setRadioValue true the stored button takes the model's AppDocumentTypeAccessMode,
		// which was set to 01 above if it was blank.
		addToRadioButtonList(masterAppCode, masterModCode, false, true);

		YFCElement pnlDocTypes = actionData.getChildElement("AccessibleDocTypes");
		if ("01".equals(appDocTypeAccessMode)) {
			if (pnlDocTypes != null) {
				YFCElement pnlDocTypeElem = null;
				Iterator pnlDocTypeIter = pnlDocTypes.getChildren();
				while (pnlDocTypeIter.hasNext()) {
					pnlDocTypeElem = (YFCElement) pnlDocTypeIter.next();
					if (!pnlDocTypeElem.getTagName().equals("AccessibleDocType"))
						continue;
					pnlDocTypeElem.setAttribute("IsAccessible", false);
				}
			}
		}

	}

	public void cmbApplicationCodeChanged(ActionEvent event) {
		cmbApplicationCodeChangedActionPerformed();
	}

	/**
	 * Refills the master ModuleCodeList with the modules of the selected application, keeping any
	 * entry with an empty ModuleCode, then blanks the selected module and rebuilds the document
	 * type panel for the new pair. With no ModuleCodeList one is created first.
	 */
	public void cmbApplicationCodeChangedActionPerformed() {
		YFCElement actionData = (YFCElement) getForm().getModel();
		YFCElement masterDataElem = actionData.getChildElement("MasterData");

		String appCode = actionData.getAttribute("ApplicationCode");

		// Update the combo with the module codes for the selected application
		YFCElement cmbModCodeList = masterDataElem.getChildElement("ModuleCodeList");
		YFCElement cmbModCodeElem = null;
		if (cmbModCodeList != null) {
			Iterator cmbIter = cmbModCodeList.getChildren();
			while (cmbIter.hasNext()) {
				cmbModCodeElem = (YFCElement) cmbIter.next();
				if (!cmbModCodeElem.getTagName().equals("ModuleCode"))
					continue;
				// Entries with an empty ModuleCode are kept, and every other ModuleCode entry is
				// removed before the new modules are added.
				if (YFCCommon.equals(cmbModCodeElem.getAttribute("ModuleCode"), ""))
					continue;
				cmbModCodeList.removeChild(cmbModCodeElem);
			}
		} else {
			cmbModCodeList = masterDataElem.createChild("ModuleCodeList");
		}

		Iterator masterAppIter = masterDataElem.getChildElement("ApplicationCodeList").getChildren();
		YFCElement masterAppElem = null;
		while (masterAppIter.hasNext()) {
			masterAppElem = (YFCElement) masterAppIter.next();
			if (!masterAppElem.getTagName().equals("ApplicationCode"))
				continue;
			String masterAppCode = masterAppElem.getAttribute("ApplicationCode");
			// masterAppCode must not be null, since equals is called on it; the break below means
			// only the first matching application supplies modules.
			if (!masterAppCode.equals(appCode))
				continue;
			YFCElement masterModList = masterAppElem.getChildElement("ModuleCodeList");
			if (masterModList != null) {
				Iterator masterModIter = masterModList.getChildren();
				YFCElement masterModElem = null;
				while (masterModIter.hasNext()) {
					masterModElem = (YFCElement) masterModIter.next();
					if (!masterModElem.getTagName().equals("ModuleCode"))
						continue;
					cmbModCodeElem = cmbModCodeList.createChild("ModuleCode");
					cmbModCodeElem.setAttribute("ModuleCode", masterModElem.getAttribute("ModuleCode"));
					cmbModCodeElem.setAttribute("Description", masterModElem.getAttribute("Description"));
				}
			}
			break;
		}

		// resetAccessibleDocTypesList then lists only master entries whose ModuleCode equals the
		// blanked value.
		actionData.setAttribute("ModuleCode", "");
		resetAccessibleDocTypesList();
	}

	public void cmbModuleCodeChanged(ActionEvent event) {
		// Any module change only rebuilds the document type panel, which reads the model's
		// ModuleCode itself.
		resetAccessibleDocTypesList();
	}

	/*
	 * This method loads the enterprise panel
	 * 
	 * @throws YFCException
	 */
	private void loadAccessibleEnterprisesPanel() throws YFCException {
		YFCElement actionData = (YFCElement) getForm().getModel();

		String enterpriseAccessMode = actionData.getAttribute("EnterpriseAccessMode");
		// Same rule as radEnterpriseAccessModeChanged, except that a blank mode is not defaulted
		// here and therefore shows the panel.
		if ("01".equals(enterpriseAccessMode) || "10".equals(enterpriseAccessMode)) {
			myForm.pnlAccessibleEnterprises.setVisible(false);
		} else {
			myForm.pnlAccessibleEnterprises.setVisible(true);
		}
	}

	/**
	 * Builds a fresh subscription form from the group's DataSecurityNodesList, created if absent,
	 * and the master ShipNodes list, puts it in the ship node panel, then sets radios and panel
	 * visibility from ShipNodeAccessMode. With a mode outside 01 to 04, the selection depends on
	 * isNodeContext: the user node radio is selected and the all nodes radio hidden for a node
	 * organization, otherwise the all nodes radio is selected.
	 */
	private void loadAccessibleShipNodePanel() {
		YFCElement actionData = (YFCElement) getForm().getModel();

		String shipNodeAccessMode = actionData.getAttribute("ShipNodeAccessMode");

		Map subscrpMap = new HashMap();
		YFCElement dtlModel = getDetailModelElement();
		YFCElement subscribedList = dtlModel.getChildElement("DataSecurityNodesList");
		if (YFCObject.isNull(subscribedList)) {
			subscribedList = dtlModel.createChild("DataSecurityNodesList");
		}
		subscrpMap.put("subscribedListElement", subscribedList);

		YFCElement masterDataElement = dtlModel.getChildElement("MasterData");
		subscrpMap.put("fullListElement", masterDataElement.getChildElement("ShipNodes"));

		YFCPanel nodeSubscriptionPnl = newForm("YCPPM725", subscrpMap);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Fill BOTH with weight 1 in both directions makes the form take all of the panel's space
		// in cell 0,0.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;

		// removeAll drops the form added by an earlier call, so each init or setData leaves
		// exactly one subscription form in the panel.
		myForm.pnlAccessibleShipNode.removeAll();
		myForm.pnlAccessibleShipNode.add(nodeSubscriptionPnl, gridBagConstraints);
		myForm.pnlAccessibleShipNode.setVisible(false);

		// These defaults are overridden below whenever ShipNodeAccessMode is one of 01, 02, 03 or
		// 04; the hidden all nodes radio stays hidden in every case.
		if (isNodeContext()) {
			myForm.radUserShipNode.setSelected(true);
			myForm.radAllNode.setVisible(false);

		} else {
			myForm.radAllNode.setSelected(true);

		}
		if ("01".equals(shipNodeAccessMode)) {
			myForm.pnlAccessibleShipNode.setVisible(false);
			myForm.radAllNode.setSelected(true);
			myForm.radUserShipNode.setSelected(false);
			myForm.radRestrictShipNode.setSelected(false);
			myForm.radNodeForAdmin.setSelected(false);
		}
		if ("02".equals(shipNodeAccessMode)) {
			myForm.pnlAccessibleShipNode.setVisible(false);
			myForm.radAllNode.setSelected(false);
			myForm.radUserShipNode.setSelected(true);
			myForm.radRestrictShipNode.setSelected(false);
			myForm.radNodeForAdmin.setSelected(false);
		}
		if ("03".equals(shipNodeAccessMode)) {
			myForm.pnlAccessibleShipNode.setVisible(true);
			myForm.radAllNode.setSelected(false);
			myForm.radUserShipNode.setSelected(false);
			myForm.radRestrictShipNode.setSelected(true);
			myForm.radNodeForAdmin.setSelected(false);

		}
		if ("04".equals(shipNodeAccessMode)) {
			myForm.pnlAccessibleShipNode.setVisible(false);
			myForm.radAllNode.setSelected(false);
			myForm.radUserShipNode.setSelected(false);
			myForm.radRestrictShipNode.setSelected(false);
			myForm.radNodeForAdmin.setSelected(true);
		}

	}

	/*
	 * This method loads the doc types panel
	 * 
	 * @throws YFCException
	 */
	private void loadAccessibleDocTypesPanel() throws YFCException {

		YFCElement actionData = (YFCElement) getForm().getModel();

		String docTypeAccessMode = actionData.getAttribute("DocumentTypeAccessMode");
		if ("01".equals(docTypeAccessMode) || "10".equals(docTypeAccessMode)) {
			myForm.pnlAppModCombos.setVisible(false);
		} else {
			myForm.pnlAppModCombos.setVisible(true);
		}

		// With no ApplicationCode both the application radio panel and the document type list are
		// hidden; otherwise the list is hidden only when AppDocumentTypeAccessMode is blank or 01
		// and is left as it was for any other value.
		if (YFCCommon.isVoid(actionData.getAttribute("ApplicationCode"))) {
			myForm.pnlAppDocTypeRadioButton.setVisible(false);
			myForm.pnlAccessibleDocTypes.setVisible(false);
		} else {
			if (YFCCommon.isVoid(actionData.getAttribute("AppDocumentTypeAccessMode"))
					|| actionData.getAttribute("AppDocumentTypeAccessMode").equals("01"))
				myForm.pnlAccessibleDocTypes.setVisible(false);
		}

	}

	/*
	 * This method marks each master module document type as accessible if it is
	 * in the saved document type list and registers its application/module
	 * radio button
	 */
	public void setModuleDocumentTypeMasterData() {

		YFCElement actionData = (YFCElement) getForm().getModel();

		// MasterData and ModuleDocumentTypes must both exist here; neither is null-checked.
		Iterator iter = actionData.getChildElement("MasterData").getChildElement("ModuleDocumentTypes").getChildren();
		YFCElement modDocTypeElem = null;
		while (iter.hasNext()) {
			modDocTypeElem = (YFCElement) iter.next();
			if (!modDocTypeElem.getTagName().equals("ModuleDocumentType"))
				continue;
			String masterAppCode = modDocTypeElem.getAttribute("ApplicationCode");
			String masterModCode = modDocTypeElem.getAttribute("ModuleCode");
			String masterDocType = modDocTypeElem.getAttribute("DocumentType");
			// See if the document type exists in list being saved in xml
			YFCElement dataSecDocTypeList = actionData.getChildElement("DataSecurityDocTypeList");
			// IsAccessible is overwritten on every call and is true only for an exact match of
			// application, module and document type in the saved list.
			boolean isAccessible = false;
			if (dataSecDocTypeList != null) {
				Iterator iter2 = dataSecDocTypeList.getChildren();
				YFCElement docTypeElem = null;
				while (iter2.hasNext()) {
					docTypeElem = (YFCElement) iter2.next();
					if (!docTypeElem.getTagName().equals("DataSecurityDocType"))
						continue;
					String appCode = docTypeElem.getAttribute("ApplicationCode");
					String modCode = docTypeElem.getAttribute("ModuleCode");
					String docType = docTypeElem.getAttribute("DocumentType");
					if (masterAppCode.equals(appCode) && masterModCode.equals(modCode)
							&& masterDocType.equals(docType)) {
						isAccessible = true;
						break;
					}
				}
			}
			modDocTypeElem.setAttribute("IsAccessible", isAccessible);
			// A true isAccessible lifts a new button from 01 to 02, and later calls never lower
			// it. Example: saved entry A/M/T1 and unsaved A/M/T2 create the A/M button at 01,
			// raise it to 02 for T1, and keep 02 for T2.
			addToRadioButtonList(masterAppCode, masterModCode, isAccessible, false);
		}
	}

	/**
	 * Finds or creates the RadioButton for the pair, with new ones starting at 01, then stores and
	 * returns its value. That value is the stored one, raised from 01 to 02 when isAccessible is
	 * true, or, when setRadioValue is true, the model's AppDocumentTypeAccessMode in place of
	 * either.
	 */
	public String addToRadioButtonList(String appCode, String modCode, boolean isAccessible, boolean setRadioValue) {
		YFCElement actionData = (YFCElement) getForm().getModel();
		YFCElement masterDataElem = actionData.getChildElement("MasterData");

		YFCElement radioButtonList = masterDataElem.getChildElement("RadioButtonList");
		if (radioButtonList == null) {
			radioButtonList = masterDataElem.createChild("RadioButtonList");
		}
		Iterator radioButtonIter = radioButtonList.getChildren();
		YFCElement radioButton = null;
		boolean radioButtonExists = false;
		while (radioButtonIter.hasNext()) {
			radioButton = (YFCElement) radioButtonIter.next();
			if (!radioButton.getTagName().equals("RadioButton"))
				continue;
			String radAppCode = radioButton.getAttribute("ApplicationCode");
			String radModCode = radioButton.getAttribute("ModuleCode");
			// Matching is exact on both codes, so this method creates at most one button per pair;
			// equals is called on the stored codes, which must therefore be present.
			if (radAppCode.equals(appCode) && radModCode.equals(modCode)) {
				radioButtonExists = true;
				break;
			}
		}

		if (!radioButtonExists) {
			radioButton = radioButtonList.createChild("RadioButton");
			radioButton.setAttribute("ApplicationCode", appCode);
			radioButton.setAttribute("ModuleCode", modCode);
			radioButton.setAttribute("AppDocumentTypeAccessMode", "01");
		}

		String appDocumentTypeAccessMode = radioButton.getAttribute("AppDocumentTypeAccessMode");
		String radioButtonValue = appDocumentTypeAccessMode;
		if (appDocumentTypeAccessMode.equals("01") && isAccessible) {
			radioButtonValue = "02";
		}

		if (setRadioValue) {
			// With setRadioValue true the isAccessible adjustment above is discarded in favour of
			// the model's value.
			radioButtonValue = actionData.getAttribute("AppDocumentTypeAccessMode");
		}
		radioButton.setAttribute("AppDocumentTypeAccessMode", radioButtonValue);
		return radioButtonValue;
	}

	/*
	 * This method should be called if the app or module code is changed in the
	 * panel to reget the change list
	 */
	public void resetAccessibleDocTypesList() {
		YFCElement actionData = (YFCElement) getForm().getModel();
		YFCElement masterDataElem = actionData.getChildElement("MasterData");

		YFCElement pnlDocTypes = actionData.getChildElement("AccessibleDocTypes");
		YFCElement pnlDocTypeElem = null;
		String pnlAppCode = "";
		String pnlModCode = "";
		// The panel's old pair is read before anything changes, and its button is given the
		// model's current mode, so switching pairs keeps the mode chosen for the old pair.
		if (!YFCCommon.isVoid(pnlDocTypes)) {
			pnlAppCode = pnlDocTypes.getAttribute("ApplicationCode");
			pnlModCode = pnlDocTypes.getAttribute("ModuleCode");
			if (!YFCCommon.isVoid(pnlAppCode)) {
				addToRadioButtonList(pnlAppCode, pnlModCode, false, true);
			}
		} else {
			pnlDocTypes = actionData.createChild("AccessibleDocTypes");
		}

		// New entries are collected in a separate document first, so the panel can be emptied
		// before they are copied in.
		YFCDocument oDoc = YFCDocument.createDocument("AccessibleDocTypes");
		YFCElement newDocTypes = oDoc.getDocumentElement();
		YFCElement newDocTypeElem = null;
		String newAppCode = actionData.getAttribute("ApplicationCode");
		String newModCode = actionData.getAttribute("ModuleCode");

		// First copy the panel selections back into the master data
		Iterator modDocTypeIter = masterDataElem.getChildElement("ModuleDocumentTypes").getChildren();
		YFCElement modDocTypeElem = null;
		while (modDocTypeIter.hasNext()) {
			modDocTypeElem = (YFCElement) modDocTypeIter.next();
			if (!modDocTypeElem.getTagName().equals("ModuleDocumentType"))
				continue;
			String masterAppCode = modDocTypeElem.getAttribute("ApplicationCode");
			String masterModCode = modDocTypeElem.getAttribute("ModuleCode");
			String masterDocType = modDocTypeElem.getAttribute("DocumentType");
			if (masterAppCode.equals(pnlAppCode) && masterModCode.equals(pnlModCode)) { // Update
																						// the
																						// entry
																						// in
																						// master
																						// data
				Iterator pnlDocTypeIter = pnlDocTypes.getChildren();
				while (pnlDocTypeIter.hasNext()) {
					pnlDocTypeElem = (YFCElement) pnlDocTypeIter.next();
					if (!pnlDocTypeElem.getTagName().equals("AccessibleDocType"))
						continue;
					String pnlDocType = pnlDocTypeElem.getAttribute("DocumentType");
					if (masterDocType.equals(pnlDocType)) { // Doc Type matches
						modDocTypeElem.setAttribute("IsAccessible", pnlDocTypeElem.getBooleanAttribute("IsAccessible"));
						break;
					}
				}
			}

			// This check runs after the write-back above, so when the old and new pairs are the
			// same the latest checkbox states carry over. Each matching master entry must have a
			// DocumentParams child, which supplies the description.
			if (masterAppCode.equals(newAppCode) && masterModCode.equals(newModCode)) {
				newDocTypeElem = newDocTypes.createChild("AccessibleDocType");
				newDocTypeElem.setAttribute("DocumentType", modDocTypeElem.getAttribute("DocumentType"));
				newDocTypeElem.setAttribute("Description",
						modDocTypeElem.getChildElement("DocumentParams").getAttribute("Description"));
				newDocTypeElem.setAttribute("IsAccessible", modDocTypeElem.getBooleanAttribute("IsAccessible"));
			}
		}

		// Remove all of the document types from the pnlDocTypes
		Iterator pnlDocTypeIter = pnlDocTypes.getChildren();
		while (pnlDocTypeIter.hasNext()) {
			pnlDocTypeElem = (YFCElement) pnlDocTypeIter.next();
			if (!pnlDocTypeElem.getTagName().equals("AccessibleDocType"))
				continue;
			pnlDocTypes.removeChild(pnlDocTypeElem);
		}

		// Now update pnlDocTypes with the new Application and module code and
		// new list of document types
		pnlDocTypes.setAttribute("ApplicationCode", newAppCode);
		pnlDocTypes.setAttribute("ModuleCode", newModCode);
		Iterator newDocTypeIter = newDocTypes.getChildren();
		boolean showPnlAppDocTypeRadioButton = false;
		boolean showPnlAccessibleDocTypes = false;
		while (newDocTypeIter.hasNext()) {
			newDocTypeElem = (YFCElement) newDocTypeIter.next();
			// Any document type for the new pair makes the application radio panel visible; a pair
			// with none hides it.
			showPnlAppDocTypeRadioButton = true;
			pnlDocTypes.importNode(newDocTypeElem.cloneNode(true));
		}

		// Update the other panel controls
		if (loaded) {
			myForm.pnlAppDocTypeRadioButton.setVisible(showPnlAppDocTypeRadioButton);
			// Example: switching to a pair whose button holds 02 and which has document types
			// restores 02 in the model and shows the document type list; a pair at 01 hides it.
			String appDocumentTypeAccessMode = addToRadioButtonList(newAppCode, newModCode, false, false);
			actionData.setAttribute("AppDocumentTypeAccessMode", appDocumentTypeAccessMode);

			if (showPnlAppDocTypeRadioButton && appDocumentTypeAccessMode.equals("02")) {
				myForm.pnlAccessibleDocTypes.setVisible(true);
			} else {
				myForm.pnlAccessibleDocTypes.setVisible(false);
			}
		}

	}

	/**
	 * Reads the IsNode flag of the first Organization under the master data's Organizations, with
	 * false passed as the fallback; beforeSaveActions and the ship node panel use it to choose
	 * their defaults.
	 */
	private boolean isNodeContext() {
		YFCElement orgListElem = getMasterDataElement().getChildElement("Organizations", true);
		YFCElement orgElem = orgListElem.getChildElement("Organization", true);
		return orgElem.getBooleanAttribute("IsNode", false);
	}

}
