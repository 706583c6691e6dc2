/*
 * Runs a two-page wizard (control and layout) that adds a CustomCtrl field extension or edits the
 * given one. The field is kept only through setField and getField, and both the title and
 * performFinish decide between adding and editing from it.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Widget;

public class AddCustomCtrlWizard extends RcpExtnWizard {

	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage addLayoutWizardPage;

	public AddCustomCtrlWizard(YRCFormExtension form, Widget selectedWidget,
			int selectedOpearion, YRCFieldExtension field) {
		super(form, selectedWidget, selectedOpearion, field);
		setField(field);
		setTitle();
	}

	private void setTitle() {
		if (YRCPlatformUI.isVoid(getField())) {
			setWindowTitle(YRCPlatformUI.getString("extn_Add_Custom_Control"));
		} else {
			setWindowTitle(YRCPlatformUI.getString("extn_Edit_Custom_Control"));
		}
	}

	/**
	 * This wizard has no style page, so no style values are written into the field.
	 */
	public void addPages() {
		addControlWizardPage = new AddControlWizardPage();
		addLayoutWizardPage = new LayoutSetupWizardPage();
		addControlWizardPage.setRcpExtnWizard(this);
		addLayoutWizardPage.setRcpExtnWizard(this);

		addPage(addControlWizardPage);
		addPage(addLayoutWizardPage);
	}

	@Override
	public boolean performFinish() {
		// A new field attaches to the selected widget's "name" data. Storing it with setField
		// means a later finish would edit it instead of adding another.
		if (getField() == null) {
			YRCFieldExtension iField = new YRCFieldExtension();
			iField.setForm(getForm());
			iField.setType("CustomCtrl");
			iField.setAttachTo((String) getSelectedWidget().getData(
					"name"));
			addControlWizardPage.populateField(iField);
			addLayoutWizardPage.populateField(iField);
			getForm().getFieldExtentions().add(iField);
			setField(iField);

		} else {
			addControlWizardPage.populateField(getField());
			addLayoutWizardPage.populateField(getField());
		}
		return true;
	}

}
