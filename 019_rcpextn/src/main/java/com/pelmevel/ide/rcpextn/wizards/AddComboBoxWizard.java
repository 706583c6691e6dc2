/*
 * Runs the wizard that adds a Combo field extension to a form, or edits the field passed to the
 * constructor. Every page except binding options is always created. performFinish copies each
 * page's values into the field, then checks the mandatory flag against the field's data type. When
 * the check fails for a new field, it only shows an error. For an edited, non-advanced field it
 * also returns false, which keeps the wizard open.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;

import org.eclipse.swt.widgets.Widget;

public class AddComboBoxWizard extends RcpExtnWizard {

	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage layoutSetupPage;
	private BindingOptionsWizardPage bindingOptionsPage;
	private YRCFieldExtension fieldExtension;
	private ThemeBindingWizardPage themeBindingPage;
	private AddStyleWizardPage addStylePage;

	public AddComboBoxWizard(YRCFormExtension parent, Widget selectedWidget,
			int selectedOpearion, YRCFieldExtension field) {
		super(parent, selectedWidget, selectedOpearion, field);
		this.fieldExtension = field;
		if (this.fieldExtension == null) {
			setWindowTitle(YRCPlatformUI.getString("add_combo_wizard"));
		} else { 
			setWindowTitle(YRCPlatformUI.getString("edit_combo_wizard"));
		}
	}

	public void addPages() {
		addControlWizardPage = new AddControlWizardPage();
		addControlWizardPage.setRcpExtnWizard(this);
		layoutSetupPage = new LayoutSetupWizardPage();
		layoutSetupPage.setRcpExtnWizard(this);
		themeBindingPage = new ThemeBindingWizardPage();
		themeBindingPage.setRcpExtnWizard(this);
		addPage(addControlWizardPage);
		addStylePage = new AddStyleWizardPage(this);
		addPage(addStylePage);
		addPage(layoutSetupPage);
		// A new field always gets the binding page; an edited field gets it only when it is not
		// advanced.
		if (fieldExtension==null || !fieldExtension.isAdvanced()) {
		bindingOptionsPage = new BindingOptionsWizardPage();
		bindingOptionsPage.setRcpExtnWizard(this);
		addPage(bindingOptionsPage);
		}
		addPage(themeBindingPage);
	}

	@Override
	public boolean performFinish() {
		if (fieldExtension == null) {
			YRCFieldExtension iField = new YRCFieldExtension();
			iField.setForm(getForm());
			iField.setType("Combo");
			iField.setAttachTo((String) getSelectedWidget().getData("name"));
			iField.setAdvanced(addControlWizardPage.isAdvanced());
			addControlWizardPage.populateField(iField);
			addStylePage.populateField(iField);
			layoutSetupPage.populateField(iField);
			// Null here means addPages skipped the page for an advanced field being edited.
			if (bindingOptionsPage!= null) {
			bindingOptionsPage.populateField(iField);
		}
			themeBindingPage.populateField(iField);
			getForm().getFieldExtentions().add(iField);
			setField(iField);
	        
			// Boolean's string constructor gives true only for "true" in any letter case, so a
			// missing attribute or any other text counts as not mandatory.
			String isMandatory = (String) iField.getDataAttributesMap().get("isMandatory");
        	boolean isFieldMandatory = new Boolean(isMandatory).booleanValue();
        	// The new field is already in the form's list by now, so a failed check only shows the
        	// default message and the wizard still finishes.
        	if(isFieldMandatory && YRCUIExtensionHandler.validateDataType(iField, null)==false){
        		YRCPlatformUI.showError("Error","Error_Mandatory"); //displays the default message
        	}
			
			} else {
			fieldExtension.setAdvanced(addControlWizardPage.isAdvanced());
			addControlWizardPage.populateField(fieldExtension);
			addStylePage.populateField(fieldExtension);
			layoutSetupPage.populateField(fieldExtension);
			if (bindingOptionsPage!= null) {
		    bindingOptionsPage.populateField(fieldExtension);
			}
			themeBindingPage.populateField(fieldExtension);
			
			String isMandatory = (String) fieldExtension.getDataAttributesMap().get("isMandatory");
        	boolean isFieldMandatory = new Boolean(isMandatory).booleanValue();
        	// Advanced fields skip the check. Returning false keeps the wizard open, though the
        	// page values above have already been written into the field.
        	if(!fieldExtension.isAdvanced() && isFieldMandatory && YRCUIExtensionHandler.validateDataType(fieldExtension, null)==false){
        		YRCPlatformUI.showError("Error","Error_Mandatory"); //displays the default message
        		return false;
        	}
			}
		return true;
	}

	/**
	 * Only keys 1 and 2 are handled; any other key changes nothing.
	 */
	public void updatePageStatuses(ExtnWizardHelper helper) {
		switch (helper.getOperationKey()) {
		case 1:
			layoutSetupPage.updateLayoutOptions(helper.enableLayoutOptions());
			break;
		case 2:
			boolean enable = !addControlWizardPage.isAdvanced();
			if (bindingOptionsPage!= null) {
			bindingOptionsPage.enable(enable);
			}
			break;
		}
	}
}
