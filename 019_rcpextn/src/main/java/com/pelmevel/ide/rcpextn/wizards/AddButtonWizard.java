/*
 * Runs a multi-page wizard that adds or edits a field extension of type Button, Check or Radio on
 * a form. The field passed to the constructor sets the mode: null means a new field is made,
 * otherwise that field is edited in place. addPages builds a page set that depends on this mode,
 * the operation code and the field type. performFinish then has each page that exists write its
 * values into the field through populateDetails. updatePageStatuses lets changes on one page
 * enable other pages or show errors on them.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Widget;

public class AddButtonWizard extends RcpExtnWizard {

	private AddControlWizardPage addControlWizardPage;
	private LayoutSetupWizardPage layoutSetupPage;
	private BindingOptionsWizardPage bindingOptionsPage;
	private ThemeBindingWizardPage themeBindingPage;
	/**
	 * The field being edited, or null when the wizard creates one; set only in the constructor,
	 * and addPages, performFinish and the title all branch on it.
	 */
	private YRCFieldExtension fieldExtention;
	private HotKeyBindingWizardPage hotKeyBindingsPage;
	private AddStyleWizardPage addStylePage;

	public AddButtonWizard(YRCFormExtension parent, Widget selectedWidget, int selectedOpearion, YRCFieldExtension field) {
		super(parent, selectedWidget, selectedOpearion, field);
		this.fieldExtention = field;
		setWizardWindowTitle(selectedOpearion);

	}

	/**
	 * Pages are registered in the order control, style, layout, binding options, theme, hot keys.
	 * An optional page is added only if it was created above.
	 */
	public void addPages() {
		addControlWizardPage = new AddControlWizardPage();
		addControlWizardPage.setRcpExtnWizard(this);
		
		themeBindingPage = new ThemeBindingWizardPage();
		if(fieldExtention == null) { 
			
			layoutSetupPage = new LayoutSetupWizardPage();
			// For a new field, operation 3 gets the hot-key page and any other operation gets the
			// binding-options page, so the two never appear together.
			if (getSelectedOp() != 3) {
				bindingOptionsPage = new BindingOptionsWizardPage();
			} else {
				hotKeyBindingsPage = new HotKeyBindingWizardPage();
			}
		} else {
			// When editing, the layout page appears only if the field already has layout data.
			if(fieldExtention.getLayoutData() != null){
				layoutSetupPage = new LayoutSetupWizardPage();
			}
			// Advanced fields get neither page. Otherwise Radio and Check types, matched
			// case-insensitively, get binding options, and any other type, such as Button, gets
			// hot keys.
			if (fieldExtention == null || !fieldExtention.isAdvanced()){
			if(fieldExtention.getType().equalsIgnoreCase("Radio") || fieldExtention.getType().equalsIgnoreCase("Check")){
				bindingOptionsPage = new BindingOptionsWizardPage();
			} else 
				hotKeyBindingsPage = new HotKeyBindingWizardPage();
		}
		}
		addPage(addControlWizardPage);
		addStylePage = new AddStyleWizardPage(this);
		addPage(addStylePage);
		if(layoutSetupPage != null){
			layoutSetupPage.setRcpExtnWizard(this);
			addPage(layoutSetupPage);
		}
		if(bindingOptionsPage != null){
			bindingOptionsPage.setRcpExtnWizard(this);
			addPage(bindingOptionsPage);
		}
		if(themeBindingPage != null){
			themeBindingPage.setRcpExtnWizard(this);
			addPage(themeBindingPage);
		}
		if (hotKeyBindingsPage != null){
			hotKeyBindingsPage.setRcpExtnWizard(this);
			addPage(hotKeyBindingsPage);
		}
	}

	/**
	 * Always returns true, so the wizard closes once the values are written.
	 */
	public boolean performFinish() {
		if (fieldExtention == null) {
			YRCFieldExtension iField = new YRCFieldExtension();
			// Codes 3, 5 and 4 map to Button, Radio and Check; any other code leaves the type
			// unset.
			switch (getSelectedOp()) {
			case 3:
				iField.setType("Button");
				break;

			case 5:
				iField.setType("Radio");
				break;

			case 4:
				iField.setType("Check");
				break;
			}
			iField.setForm(getForm());
			iField.setAttachTo((String) getSelectedWidget().getData(
					"name"));
			iField.setAdvanced( addControlWizardPage.isAdvanced());
			populateDetails(iField);
			// The new field joins the form's extension list and becomes the wizard's field only
			// after every page has filled it.
			getForm().getFieldExtentions().add(iField);
			setField(iField);
		} else {
			fieldExtention.setAdvanced( addControlWizardPage.isAdvanced());
			populateDetails(fieldExtention);
		}
		// Only a newly added hot key triggers the restart notice.
		if(hotKeyBindingsPage != null && hotKeyBindingsPage.isHotKeyAdded()){
			YRCPlatformUI.showInformation("RestartApplication", "SaveFileAndRestartApplicationToViewChanges");
		}
		return true;
	}

	

	/**
	 * Pages write in a fixed order, from the control page to the style page, so if two pages set
	 * the same value, the later one wins. Pages that addPages did not create are skipped.
	 */
	private void populateDetails(YRCFieldExtension wizardField) {
		addControlWizardPage.populateField(wizardField);
		if (layoutSetupPage != null) {
			layoutSetupPage.populateField(wizardField);
		}
		if (themeBindingPage != null) {
			themeBindingPage.populateField(wizardField);
		}
		if (bindingOptionsPage != null) {
			bindingOptionsPage.populateField(wizardField);
		}
		if (hotKeyBindingsPage != null){
			hotKeyBindingsPage.populateField(wizardField);
		}
		addStylePage.populateField(wizardField);
	}

	/**
	 * Picks the add or edit title for operations 3, 5 and 4. Any other code leaves the window
	 * title unset.
	 */
	private void setWizardWindowTitle(int selectedOpearion) {
		if (selectedOpearion == 3) {
			if (fieldExtention == null) {
				setWindowTitle(YRCPlatformUI.getString("add_button_wizard"));
			} else {
				setWindowTitle(YRCPlatformUI.getString("edit_button_wizard"));
			}
		}
		else if (selectedOpearion == 5){
			if (fieldExtention==null){
				setWindowTitle(YRCPlatformUI.getString("add_radio_button_wizard"));
			} else {
				setWindowTitle(YRCPlatformUI.getString("edit_radio_button_wizard"));
			}
		}
		else if (selectedOpearion == 4){
			if (fieldExtention==null){
				setWindowTitle(YRCPlatformUI.getString("add_check_button_wizard"));
			} else {
				setWindowTitle(YRCPlatformUI.getString("edit_check_button_wizard"));
			}
		}
	}

	/**
	 * Key 1 passes the helper's layout flag to the layout page. Key 2 enables binding options only
	 * when the control page is not advanced. Key 3 checks that a default value or a theme name is
	 * given.
	 */
	public void updatePageStatuses(ExtnWizardHelper helper) {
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
		case 3:
			String dataXMLString = null;
			String defaultValue = null;
			if(addControlWizardPage != null){
				defaultValue = addControlWizardPage.getDefaultValue();
			}
			if (themeBindingPage != null) {
				dataXMLString = themeBindingPage.getThemeName();
			}
			// For example, an empty default value and no theme name show the mandatory error on
			// the theme page. A value in either one clears the error by passing null.
			if (YRCPlatformUI.isVoid(defaultValue) && YRCPlatformUI.isVoid(dataXMLString)) {
				((IMessageDisplayer) themeBindingPage)
						.showError(YRCPlatformUI
								.getString("extn_MandatoryThemeNameOrDefaultValue"));
			} else {
				((IMessageDisplayer) themeBindingPage).showError(null);
			}
		}

	}

}
