/*
 * Runs a wizard that adds a list control extension to a form or edits an existing one, choosing by
 * whether an extension is passed to the constructor. Every page except binding options is always
 * added. Binding options appears only for a new list or a non-advanced existing one. performFinish
 * either builds a new "List" extension attached to the selected widget and registers it with the
 * form, or updates the existing one, with each page writing its own settings.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Widget;

public class AddListBoxWizard extends RcpExtnWizard {

	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage layoutSetupPage;
	private BindingOptionsWizardPage bindingOptionsPage;
	/**
	 * Null when adding a list; otherwise the extension being edited.
	 */
	private YRCFieldExtension fieldExtention;
	private ThemeBindingWizardPage themeBindingPage;
	private AddStyleWizardPage addStylePage;

	/**
	 * @param form
	 * @param selectedWidget
	 * @param layout
	 * @param extn
	 */
	public AddListBoxWizard(final YRCFormExtension form,
			final Widget selectedWidget, final int layout,
			final YRCFieldExtension extn) {
		super(form, selectedWidget, layout, extn);
		this.fieldExtention = extn;
		if (fieldExtention == null)
			setWindowTitle(YRCPlatformUI.getString("add_list_wizard")); //$NON-NLS-1$
		else
			setWindowTitle(YRCPlatformUI.getString("edit_list_wizard")); //$NON-NLS-1$
	}

	/**
	 * Called by the wizard once it is opened. Adds the required pages to the
	 * wizard.
	 */
	@Override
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
		// True for a new list or an existing list whose isAdvanced is false; for an existing
		// advanced list, bindingOptionsPage stays null.
		if (fieldExtention == null || (fieldExtention != null && fieldExtention.isAdvanced() == false)) {
			bindingOptionsPage = new BindingOptionsWizardPage();
			bindingOptionsPage.setRcpExtnWizard(this);
			addPage(bindingOptionsPage);
		}
		addPage(themeBindingPage);	
	}

	/**
	 * Called by the wizard once the finish button is clicked. Stores the user
	 * selections onto the YRCFieldExtension instance. Returning true will
	 * close the wizard.
	 */
	@Override
	public boolean performFinish() {
		if (fieldExtention == null) {
			YRCFieldExtension extension = new YRCFieldExtension();
			extension.setForm(getForm());
			extension.setType("List");
			extension.setAttachTo((String) getSelectedWidget().getData(
					"name"));

			// The advanced flag is taken from the control page as the user left it, so it can
			// differ from the value that decided which pages were added.
			extension.setAdvanced(addControlWizardPage.isAdvanced());
			addControlWizardPage.populateField(extension);
			addStylePage.populateField(extension);
			layoutSetupPage.populateField(extension);
			// No null check is needed here, because addPages always creates the binding page for a
			// new list.
			bindingOptionsPage.populateField(extension);
			themeBindingPage.populateField(extension);
			getForm().getFieldExtentions().add(extension);
			setField(extension);
		} else {

			fieldExtention.setAdvanced(addControlWizardPage.isAdvanced());
			addControlWizardPage.populateField(fieldExtention);
			addStylePage.populateField(fieldExtention);
			layoutSetupPage.populateField(fieldExtention);
			if(bindingOptionsPage!=null)
				bindingOptionsPage.populateField(fieldExtention);
			themeBindingPage.populateField(fieldExtention);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ide.rcpextn.wizards.RcpExtnWizard#updatePageStatuses(com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper)
	 */
	@Override
	public void updatePageStatuses(ExtnWizardHelper extnWizardHelper) {
		// Key 1 sends the helper's layout flag to the layout page, key 2 enables the binding page
		// only while the control is not advanced, and any other key is ignored.
		switch (extnWizardHelper.getOperationKey()) {
		case 1:
			layoutSetupPage.updateLayoutOptions(extnWizardHelper
					.enableLayoutOptions());
			break;
		case 2:
			boolean bDisable = !(addControlWizardPage.isAdvanced());
			if(bindingOptionsPage!=null)
				bindingOptionsPage.enable(bDisable);
			break;
		}
	}

}
