/*
 * Drives a wizard that adds or edits a text or styled text extension, choosing add or edit mode
 * from whether a field extension is passed in and the control kind from the operation code.
 * addPages builds the control, style, layout, optional binding and theme pages, and performFinish
 * copies each page's values into the field in that order. It then checks a mandatory field's data
 * type and returns false when the check fails, which keeps the wizard open. updatePageStatuses
 * reacts to operation keys that the pages send through the helper.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;

import org.eclipse.swt.widgets.Widget;

public class AddTextWizard
extends RcpExtnWizard
{
	private AddControlWizardPage addControlWizardPage;

	private LayoutSetupWizardPage layoutSetupPage;

	private BindingOptionsWizardPage bindingOptionsPage;

	private YRCFieldExtension fieldExtension;

	private ThemeBindingWizardPage themeBindingPage;

	private AddStyleWizardPage addStylePage;

	private int selectedOp;

	public AddTextWizard(YRCFormExtension form, Widget widget, int operationCode, YRCFieldExtension fieldExtension)
	{

		super(form, widget, operationCode, fieldExtension);
		this.fieldExtension = fieldExtension;
		// Kept because performFinish sets the new field's type from it; a code other than 6 or 13
		// gets no window title here and no type there.
		selectedOp = operationCode;
		// 6: text field, 13: styled text field
		if (operationCode == 6)
		{
			if (this.fieldExtension == null)
				setWindowTitle(YRCPlatformUI.getString("add_text_wizard")); 
			else
				setWindowTitle(YRCPlatformUI.getString("edit_text_wizard")); 
		}else if (operationCode == 13)
		{
			if (this.fieldExtension == null)
				setWindowTitle(YRCPlatformUI.getString("add_styled_text_wizard")); 
			else
				setWindowTitle(YRCPlatformUI.getString("edit_styled_text_wizard")); 
		}
	}

	public void addPages()
	{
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
		// The binding page is left out when an advanced field is edited, so bindingOptionsPage
		// stays null in that case.
		if (fieldExtension == null || !fieldExtension.isAdvanced()) {
			bindingOptionsPage = new BindingOptionsWizardPage();
			bindingOptionsPage.setRcpExtnWizard(this);
			addPage(bindingOptionsPage);
		}
		addPage(themeBindingPage);
	}

	public boolean performFinish()
	{
		if (fieldExtension == null) {
			YRCFieldExtension field = new YRCFieldExtension();
			field.setForm(getForm());
			if (selectedOp == 6)
				field.setType("Text");
			else if (selectedOp == 13) 
				field.setType("StyledText"); 
			field.setAdvanced(addControlWizardPage.isAdvanced());
			field.setAttachTo((String)this.getSelectedWidget().getData("name"));
			addControlWizardPage.populateField(field);
			addStylePage.populateField(field);
			layoutSetupPage.populateField(field);
			// In add mode the condition in addPages always held, so bindingOptionsPage exists
			// here.
			bindingOptionsPage.populateField(field);
			themeBindingPage.populateField(field);
			setField(field);
			String isMandatoryValue = (String) field.getDataAttributesMap().get("isMandatory"); 
			// new Boolean(String) is true only for "true" in any letter case; a missing attribute
			// gives null, hence false, and validation is skipped.
			boolean isMandatory = new Boolean(isMandatoryValue).booleanValue();
			if (isMandatory)
			{
				if (!YRCUIExtensionHandler.validateDataType(field, null))
				{
					YRCPlatformUI.showError("Error","Error_Mandatory"); 
					return false;
				}
			}
			// Added to the form only after validation passes, so a rejected new field is not
			// registered, though setField has already been called.
			getForm().getFieldExtentions().add(field);
		} else {
			fieldExtension.setAdvanced(addControlWizardPage.isAdvanced());
			addControlWizardPage.populateField(fieldExtension);
			addStylePage.populateField(fieldExtension);
			layoutSetupPage.populateField(fieldExtension);
			// Binding values are copied only when the field is now non-advanced and the page was
			// built.
			if (!fieldExtension.isAdvanced() && bindingOptionsPage != null) {
				bindingOptionsPage.populateField(fieldExtension);
			}
			themeBindingPage.populateField(fieldExtension);

			// Check the mandatory condition
			String isMandatoryValue = (String) fieldExtension.getDataAttributesMap().get("isMandatory"); 
			boolean isMandatory = new Boolean(isMandatoryValue).booleanValue();
			
			// Advanced fields skip the mandatory check; the pages have already written into
			// fieldExtension by this point, so a failed check returns false with those values in
			// place.
			if (!fieldExtension.isAdvanced() && isMandatory) {
				if (!YRCUIExtensionHandler.validateDataType(fieldExtension, null))
				{
					YRCPlatformUI.showError("Error","Error_Mandatory"); 
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void updatePageStatuses(ExtnWizardHelper helper) {
		// Key 1 refreshes the layout choices from the helper, and key 2 enables or disables the
		// binding page to follow the advanced option. Other keys change nothing, and unlike the
		// table column wizard, the theme page is never toggled.
		switch (helper.getOperationKey()) {
			case 1:
				layoutSetupPage.updateLayoutOptions(helper.enableLayoutOptions());
				break;
			case 2:
				boolean enable = !addControlWizardPage.isAdvanced();
		    	if (bindingOptionsPage != null) {
		    		bindingOptionsPage.enable(enable);
		    	}				
				break;
		}
	}
	
}
