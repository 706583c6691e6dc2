/*
 * Runs the add-or-edit wizard for a link control, choosing by whether a field extension is passed
 * to the constructor. The layout page is built for a new link, or for an existing link that has
 * layout data. The binding options and hot key pages are built only for a new or non-advanced
 * link. performFinish creates or updates the field extension and then has every page that was
 * built fill it in through populateDetails. After a hot key is added to a non-advanced link, an
 * information message about restarting is shown.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Widget;

public class AddLinkWizard extends RcpExtnWizard {

	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage layoutSetupPage;
	private BindingOptionsWizardPage bindingOptionsPage;
	/**
	 * Null for a new link; otherwise the extension being edited, which addPages reads to decide
	 * which optional pages to create.
	 */
	private YRCFieldExtension fieldExtention;
	private ThemeBindingWizardPage themeBindingPage;
	/**
	 * Created only for a new or non-advanced link and null otherwise, so each use of it is
	 * guarded.
	 */
	private HotKeyBindingWizardPage hotKeyBindingsPage;
	private AddStyleWizardPage addStylePage;
	

	public AddLinkWizard(final YRCFormExtension form,
			final Widget selectedWidget, final int layout,
			final YRCFieldExtension extn) {
		super(form, selectedWidget, layout, extn);
		this.fieldExtention = extn;
		if (fieldExtention == null)
			setWindowTitle(YRCPlatformUI.getString("add_link_wizard")); //$NON-NLS-1$
		else
			setWindowTitle(YRCPlatformUI.getString("edit_link_wizard")); //$NON-NLS-1$
		
	}

	/**
	 * Called by the wizard once it is opened. Adds the required pages to the
	 * wizard.
	 */
	@Override
	public void addPages() {
		addControlWizardPage = new AddControlWizardPage();
		addControlWizardPage.setRcpExtnWizard(this);
		
		// For an existing link with no layout data, layoutSetupPage stays null and the layout page
		// is left out of the wizard.
		if (fieldExtention == null) {
			layoutSetupPage = new LayoutSetupWizardPage();
			layoutSetupPage.setRcpExtnWizard(this);
		} else if (fieldExtention.getLayoutData() != null) {
			layoutSetupPage = new LayoutSetupWizardPage();
			layoutSetupPage.setRcpExtnWizard(this);
		}
		
		themeBindingPage = new ThemeBindingWizardPage();
		themeBindingPage.setRcpExtnWizard(this);
		
		addPage(addControlWizardPage);
		addStylePage = new AddStyleWizardPage(this);
		addPage(addStylePage);
		if (layoutSetupPage != null)
			addPage(layoutSetupPage);
		if (fieldExtention == null || (fieldExtention != null && fieldExtention.isAdvanced() == false)) {
			bindingOptionsPage = new BindingOptionsWizardPage();
			bindingOptionsPage.setRcpExtnWizard(this);
			addPage(bindingOptionsPage);
		}
		addPage(themeBindingPage);

		// Uses the same test as the binding page, true for a new link or an existing link whose
		// isAdvanced is false. The hot key page goes last, after the theme page.
		if (fieldExtention == null || (fieldExtention != null && fieldExtention.isAdvanced() == false)) {
			hotKeyBindingsPage = new HotKeyBindingWizardPage();
			hotKeyBindingsPage.setRcpExtnWizard(this);
			addPage(hotKeyBindingsPage);
		}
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
			extension.setType("Link");
			extension.setAttachTo((String) getSelectedWidget().getData(
					"name"));

			extension.setAdvanced(addControlWizardPage.isAdvanced());
			populateDetails(extension);
			getForm().getFieldExtentions().add(extension);
			setField(extension);
		} else {

			fieldExtention.setAdvanced(addControlWizardPage.isAdvanced());
			populateDetails(fieldExtention);
		}
		
		// The restart notice is shown only when a hot key page exists, reports a hot key added,
		// and the control page is not advanced at finish time.
		if(hotKeyBindingsPage != null && hotKeyBindingsPage.isHotKeyAdded() && !addControlWizardPage.isAdvanced()){
			
			YRCPlatformUI.showInformation("RestartApplication", "SaveFileAndRestartApplicationToViewChanges");
		}
		return true;
	}

	/**
	 * Shared by both branches of performFinish. The control, style and theme pages always exist,
	 * while the layout, binding and hot key pages are populated only if addPages created them.
	 */
	private void populateDetails(final YRCFieldExtension fieldExtension) {
		addControlWizardPage.populateField(fieldExtension);
		addStylePage.populateField(fieldExtension);
		if (layoutSetupPage != null)
			layoutSetupPage.populateField(fieldExtension);
		if(bindingOptionsPage!=null)
			bindingOptionsPage.populateField(fieldExtension);
		themeBindingPage.populateField(fieldExtension);
		if (hotKeyBindingsPage != null) {
			hotKeyBindingsPage.populateField(fieldExtension);
		}
	}

	@Override
	public void updatePageStatuses(ExtnWizardHelper extnWizardHelper) {
		// Key 1 updates the layout options, and key 2 enables the binding and hot key pages only
		// when the control is not advanced; other keys are ignored.
		switch (extnWizardHelper.getOperationKey()) {
		case 1:
			layoutSetupPage.updateLayoutOptions(extnWizardHelper
					.enableLayoutOptions());
			break;
		case 2:
			boolean bDisable = !(addControlWizardPage.isAdvanced());
			if(bindingOptionsPage!=null)
				bindingOptionsPage.enable(bDisable);
			if (hotKeyBindingsPage != null) {
				hotKeyBindingsPage.enable(bDisable);
			}
			break;
		}
	}

}
