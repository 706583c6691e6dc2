/*
 * Runs a wizard that adds an external panel as a field extension of type "Form", or edits the
 * given field. The pages are shown in the order control, layout, style. performFinish writes them
 * in the order control, style, layout, so layout values are applied last. The field lives only in
 * setField and getField, which decide the title and the finish branch.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Widget;

public class AddExternalPanelWizard extends RcpExtnWizard {

	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage addLayoutWizardPage;
	private AddStyleWizardPage addStylePage;

	public AddExternalPanelWizard(YRCFormExtension form,
			Widget selectedWidget, int selectedOpearion,
			YRCFieldExtension field) {
		super(form, selectedWidget, selectedOpearion, field);
		setField(field);
		setTitle();
	}

	private void setTitle() {
		if (YRCPlatformUI.isVoid(getField())) {
			setWindowTitle(YRCPlatformUI.getString("extn_Add_ExternalPanel"));
		} else {
			setWindowTitle(YRCPlatformUI.getString("extn_Edit_ExternalPanel"));
		}
	}

	public void addPages() {
		addControlWizardPage = new AddControlWizardPage();
		addStylePage = new AddStyleWizardPage(this);
		addLayoutWizardPage = new LayoutSetupWizardPage();
		addControlWizardPage.setRcpExtnWizard(this);
		addLayoutWizardPage.setRcpExtnWizard(this);
		// The style page gets the wizard twice, through its constructor and through this setter.
		addStylePage.setRcpExtnWizard(this);
		
		addPage(addControlWizardPage);
		addPage(addLayoutWizardPage);
		addPage(addStylePage);
	}

	@Override
	public boolean performFinish() {
		if (getField() == null) {
			YRCFieldExtension iField = new YRCFieldExtension();
			iField.setForm(getForm());
			// The extension is typed "Form", not a panel type name.
			iField.setType("Form");
			iField.setAttachTo((String) getSelectedWidget().getData(
					"name"));
			addControlWizardPage.populateField(iField);
			addStylePage.populateField(iField);
			addLayoutWizardPage.populateField(iField);
			getForm().getFieldExtentions().add(iField);
			// After this, getField is non-null, so a second finish would refill this field instead
			// of appending a duplicate.
			setField(iField);

		} else {
			addControlWizardPage.populateField(getField());
			addStylePage.populateField(getField());
			addLayoutWizardPage.populateField(getField());
		}
		return true;
	}

}
