/*
 * Runs a three-page wizard (control, style, layout) that adds a Group field extension attached to
 * the selected widget, or edits the field given to the constructor. performFinish branches on the
 * stored field. For a new field it fills the extension from the pages, appends it to the form's
 * list and records it with setField.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Widget;

public class AddGroupWizard extends RcpExtnWizard {
	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage layoutSetupPage;
	/**
	 * Set only in the constructor, so it stays null after performFinish creates a field, and a
	 * second finish would add another one.
	 */
	private YRCFieldExtension fieldExtention;
	private AddStyleWizardPage addStylePage;

	public AddGroupWizard(YRCFormExtension parent, Widget selectedWidget,
			int operation, YRCFieldExtension field) {
		super(parent, selectedWidget, operation, field);
		this.fieldExtention = field;
		if (this.fieldExtention == null) {
			setWindowTitle(YRCPlatformUI.getString("add_group_wizard"));
		} else {
			setWindowTitle(YRCPlatformUI.getString("edit_group_wizard"));
		}
	}

	public void addPages() {
		addControlWizardPage = new AddControlWizardPage();
		addControlWizardPage.setRcpExtnWizard(this);

		layoutSetupPage = new LayoutSetupWizardPage();
		layoutSetupPage.setRcpExtnWizard(this);
		addPage(addControlWizardPage);
		addStylePage = new AddStyleWizardPage(this);
		addPage(addStylePage);
		addPage(layoutSetupPage);

	}

	@Override
	public boolean performFinish() {
		if (fieldExtention == null) {
			YRCFieldExtension iField = new YRCFieldExtension();
			iField.setForm(getForm());
			iField.setType("Group");
			iField.setAttachTo((String) getSelectedWidget().getData(
					"name"));
			addControlWizardPage.populateField(iField);
			addStylePage.populateField(iField);
			layoutSetupPage.populateField(iField);
			getForm().getFieldExtentions().add(iField);
			setField(iField);
		} else {
			addControlWizardPage.populateField(fieldExtention);
			addStylePage.populateField(fieldExtention);
			layoutSetupPage.populateField(fieldExtention);
		}
		return true;
	}
	/**
	 * Ignores the helper and always refreshes the layout panel's parent name from the current
	 * control name.
	 */
	public void updatePageStatuses(ExtnWizardHelper helper) {
		layoutSetupPage.getLayoutSetupWizardPagePanel().updateParentName(ExtnToolUtils.getControlName());
}
}
