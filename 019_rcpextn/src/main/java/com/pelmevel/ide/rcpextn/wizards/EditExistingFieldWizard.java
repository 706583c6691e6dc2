/*
 * Drives a wizard that attaches extension settings to a control already on the form, using only
 * the control, layout and theme pages. performFinish either builds a new extension marked as
 * existing, which is a table column extension when the selected widget is a Table, or refills the
 * one already held. It then validates a mandatory field's data type against the selected control.
 * After a successful finish, table-related edits show a restart notice.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCTblClmFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

public class EditExistingFieldWizard
extends RcpExtnWizard
{
	
	private AddControlWizardPage addControlWizardPage;
	
	/**
	 * Static, so it holds the control name from the most recently constructed wizard and is shared
	 * by all instances; performFinish reads it as the new field's name.
	 */
	public static String presentControllName;

	private Widget selectedWidget;

	private YRCFieldExtension fieldExtention;
	
	private String optionMessage = "table_changed_restart_to_view";
	
	/**
	 * Stays -1 when the five-argument constructor is used, meaning no column was given.
	 */
	private int selectedColumnIndex = -1;
	
	private LayoutSetupWizardPage layoutSetupWizardPage;

	private ThemeBindingWizardPage themeBindingWizardPage;
	
	public EditExistingFieldWizard(YRCFormExtension form, String contrName, Widget sel, int operationCode, YRCFieldExtension fieldExt, int SelectionColumnIndex)
	{
		// Delegates all other setup to the five-argument constructor, then records the column.
		this(form, contrName, sel, operationCode, fieldExt);
		selectedColumnIndex = SelectionColumnIndex;
	}
	
	public EditExistingFieldWizard(YRCFormExtension form, String contrName, Widget sel, int operationCode, YRCFieldExtension fieldExt)
	{
		super(form, sel, operationCode, fieldExt);
		
		setWindowTitle(YRCPlatformUI.getString("edit_existing_field_wizard")); 
		EditExistingFieldWizard.presentControllName = contrName;
		selectedWidget = sel;
		fieldExtention = fieldExt;
	}

	public void addPages()
	{
		addControlWizardPage = new AddControlWizardPage();
		addControlWizardPage.setRcpExtnWizard(this);
		addPage(addControlWizardPage);
		
		layoutSetupWizardPage = new LayoutSetupWizardPage();
		layoutSetupWizardPage.setRcpExtnWizard(this);
		addPage(layoutSetupWizardPage);

		themeBindingWizardPage = new ThemeBindingWizardPage();
		themeBindingWizardPage.setRcpExtnWizard(this);
		addPage(themeBindingWizardPage);
	}

	public boolean performFinish()
	{
		// Null means no extension is held yet, so a new one is built for the existing control.
		if (getField() == null) {
			YRCFieldExtension field = new YRCFieldExtension();

			// A table gets a table column extension instead
			if (selectedWidget != null && selectedWidget instanceof Table) {
				field = new YRCTblClmFieldExtension();		
				((YRCTblClmFieldExtension) field).setTableName((String) ((Table)selectedWidget).getData("name"));
			}
		
			field.setForm(getForm());
			field.setExistingField(true);			
			field.setName(presentControllName);
			field.setType(ExtnToolUtils.getExtensionType(getSelectedWidget()));
			addControlWizardPage.populateField(field);
			layoutSetupWizardPage.populateField(field);
			themeBindingWizardPage.populateField(field);
			// Unlike AddTextWizard, the field joins the form's list and is set before the
			// mandatory check, so a failed check returns false with the field already registered.
			getForm().getFieldExtentions().add(field);	
			setField(field);

			// Check mandatory data type validation
			String isMandatoryValue = (String) field.getDataAttributesMap().get("isMandatory"); 
			boolean isMandatory = new Boolean(isMandatoryValue).booleanValue();
			if (isMandatory) {
				// The cast requires the selected widget to be a Control or null.
				if (!YRCUIExtensionHandler.validateDataType(field, (Control)selectedWidget)) {
					YRCPlatformUI.showError("Error","Error_Mandatory"); 
					return false;
				}
			}			
		} else {
			addControlWizardPage.populateField(getField());
			layoutSetupWizardPage.populateField(getField());
			themeBindingWizardPage.populateField(getField());

			// Check mandatory data type validation
			String isMandatoryValue = (String) getField().getDataAttributesMap().get("isMandatory"); 
			boolean isMandatory = new Boolean(isMandatoryValue).booleanValue();
			if (isMandatory) {
				if (!YRCUIExtensionHandler.validateDataType(getField(), (Control)selectedWidget)) {
					YRCPlatformUI.showError("Error","Error_Mandatory"); 
					return false;
				}
			}
		}

		// Reached only when validation passed or was not needed.
		showMessagesPostFinish();
		return true;
	}

	private void showMessagesPostFinish() {
		// With a widget, the notice appears only for a Table; with no widget, it appears only when
		// the extension passed to the constructor has type TableColumn, compared ignoring case.
		if (!dontShowTableWarningPanel) {
			if (selectedWidget != null) {
				if (selectedWidget instanceof Table) {
					YRCPlatformUI.showInformation("RestartScreen", optionMessage);
				}
			} else if (fieldExtention != null && fieldExtention.getType().equalsIgnoreCase("TableColumn")) {
				YRCPlatformUI.showInformation("RestartScreen", optionMessage);
			}
		}
	}
	
	public int getSelectedColumnIndex() {
		return selectedColumnIndex;
	}
}
