/*
 * Runs a three-page wizard (control, style, layout) that adds a Composite field extension to a
 * form or edits the field given to the constructor. For a new field, performFinish builds the
 * extension, attaches it to the selected widget's "name" data, fills it from the three pages and
 * appends it to the form's list. For an existing field, it refills that field in place. In both
 * cases the pages write in the same order: control, style, layout.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Widget;

public class AddCompositeWizard extends RcpExtnWizard {

	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage layoutSetupPage;
	private YRCFieldExtension fieldExtention;
	private AddStyleWizardPage addStylePage;

	public AddCompositeWizard(YRCFormExtension parent, Widget selectedWidget,
			int selectedOperation, YRCFieldExtension field) {
		super(parent, selectedWidget, selectedOperation, field);
		this.fieldExtention = field;
		if(this.fieldExtention == null) {
			setWindowTitle(YRCPlatformUI.getString("add_composite_wizard"));
		} else 
			setWindowTitle(YRCPlatformUI.getString("edit_composite_wizard"));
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

	/**
	 * Always returns true; there is no validation step before the wizard closes.
	 */
	@Override
	public boolean performFinish() {
		if(fieldExtention == null) {
			YRCFieldExtension iField = new YRCFieldExtension();
			iField.setForm(getForm());
			iField.setType("Composite");
			iField.setAttachTo((String) getSelectedWidget().getData("name"));
			addControlWizardPage.populateField(iField);
			addStylePage.populateField(iField);
			layoutSetupPage.populateField(iField);
			getForm().getFieldExtentions().add(iField);
			setField(iField);
    }else{
       addControlWizardPage.populateField(fieldExtention);
       addStylePage.populateField(fieldExtention);
			layoutSetupPage.populateField(fieldExtention);
       }
		return true;
	}

	public void updatePageStatuses(ExtnWizardHelper helper) {
		// Every status update, whatever its key, refreshes the layout panel's parent name from the
		// current control name; the helper itself is never read.
		layoutSetupPage.getLayoutSetupWizardPagePanel().updateParentName(ExtnToolUtils.getControlName());

	}
}
