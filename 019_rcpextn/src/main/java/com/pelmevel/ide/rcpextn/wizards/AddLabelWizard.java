/*
 * Runs a wizard that either adds a new label extension to a form or edits an existing one,
 * depending on whether a field extension is passed in. The constructor keeps that extension and
 * picks the window title. addPages builds the pages and leaves out the binding options page for an
 * existing advanced field. On finish, each page writes its choices into the field extension; a new
 * one is first created, attached to the selected widget and added to the form's extension list.
 * updatePageStatuses acts on the helper's operation key by updating the layout page, the binding
 * page or the theme page's error.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Widget;

public class AddLabelWizard extends RcpExtnWizard {

	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage layoutSetupPage;
	private BindingOptionsWizardPage bindingOptionsPage;
	/**
	 * Null when creating a new label, otherwise the extension being edited. Its presence selects
	 * the title, which pages are added and which branch of performFinish runs.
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
	public AddLabelWizard(final YRCFormExtension form,
			final Widget selectedWidget, final int layout,
			final YRCFieldExtension extn) {
		super(form, selectedWidget, layout, extn);
		this.fieldExtention = extn;
		if (fieldExtention == null)
			setWindowTitle(YRCPlatformUI.getString("add_label_wizard")); //$NON-NLS-1$
		else
			setWindowTitle(YRCPlatformUI.getString("edit_label_wizard")); //$NON-NLS-1$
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
		// Holds for a new field or for an existing field whose isAdvanced is false, so an existing
		// advanced field gets no binding options page and bindingOptionsPage stays null.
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
		// The new-field branch calls bindingOptionsPage without a null check, because addPages
		// always creates that page when fieldExtention is null.
		if (fieldExtention == null) {
			YRCFieldExtension extension = new YRCFieldExtension();
			extension.setForm(getForm());
			extension.setType("Label");
			// The new extension is attached by the "name" data value of the selected widget, and
			// the cast requires that value to be a String.
			extension.setAttachTo((String) getSelectedWidget().getData(
					"name"));
			extension.setAdvanced(addControlWizardPage.isAdvanced());
			addControlWizardPage.populateField(extension);
			addStylePage.populateField(extension);
			layoutSetupPage.populateField(extension);
			bindingOptionsPage.populateField(extension);
			themeBindingPage.populateField(extension);
			// Appending to the form's extension list and calling setField register the new label;
			// the edit branch changes the existing object in place instead.
			getForm().getFieldExtentions().add(extension);
			setField(extension);
		} else {
			fieldExtention.setAdvanced(addControlWizardPage.isAdvanced());
			addControlWizardPage.populateField(fieldExtention);
			addStylePage.populateField(fieldExtention);
			layoutSetupPage.populateField(fieldExtention);
			// bindingOptionsPage is null when an existing advanced field was opened, since
			// addPages skipped that page.
			if(bindingOptionsPage!=null)
				bindingOptionsPage.populateField(fieldExtention);
			themeBindingPage.populateField(fieldExtention);
		}
		return true;
	}

	@Override
	public void updatePageStatuses(ExtnWizardHelper extnWizardHelper) {
		// Key 1 passes the helper's layout option flag to the layout page, key 2 sets the binding
		// page's enabled state, and key 3 checks the theme page; other keys do nothing.
		switch (extnWizardHelper.getOperationKey()) {
		case 1:
			layoutSetupPage.updateLayoutOptions(extnWizardHelper
					.enableLayoutOptions());
			break;
		case 2:
			// bDisable is true when the control is not advanced, and it is passed to enable
			// unchanged.
			boolean bDisable = !(addControlWizardPage.isAdvanced());
			if(bindingOptionsPage!=null)
				bindingOptionsPage.enable(bDisable);
			
			break;
			
		case 3:
			String defaultVal=null;
			String themeName=null;
			if(addControlWizardPage!=null)
			defaultVal = addControlWizardPage.getDefaultValue();
			if(themeBindingPage!=null)
			themeName = themeBindingPage.getThemeName();
			
			// At least one of default value and theme name must be given. With both void, the
			// mandatory error is shown on the theme page, reached through a cast to
			// IMessageDisplayer; otherwise showError receives null in place of a message.
			if(YRCPlatformUI.isVoid(defaultVal) && YRCPlatformUI.isVoid(themeName) )
			{
				((IMessageDisplayer) themeBindingPage).showError(YRCPlatformUI.getString("extn_MandatoryThemeNameOrDefaultValue")); //$NON-NLS-1$
			}
			else
			((IMessageDisplayer) themeBindingPage).showError(null);
			
			break;

		}
	}

}
