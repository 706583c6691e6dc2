/*
 * Drives a wizard that adds a new table column extension to a form's table or edits an existing
 * one. A null field extension means add mode; otherwise the wizard edits that extension, and an
 * advanced existing field gets no binding or theme pages. addPages builds the pages, performFinish
 * copies each page's values into the field in page order, and updatePageStatuses toggles the
 * binding pages as the advanced option changes. Every finish shows the same restart notice and
 * returns true.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCTblClmFieldExtension;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

public class AddTableColumnWizard
extends RcpExtnWizard
{
	private AddControlWizardPage addControlWizardPage;

	private LayoutSetupWizardPage layoutSetupPage;

	private BindingOptionsWizardPage bindingOptionsPage;
	
	private YRCTblClmFieldExtension fieldExtention;
	
	/**
	 * Message key passed to showInformation after each finish, whether a column was added or
	 * edited.
	 */
	private String infoMessage = "table_changed_restart_to_view";

	private ThemeBindingWizardPage themeBindingPage;
	
	/**
	 * Index into the table's column bindings, read only when a new column is created, to choose
	 * the column it attaches to.
	 */
	private int selectedColumnIndex;
	
	private Widget selectedWidget;

	public AddTableColumnWizard(YRCFormExtension form, Widget widget, int operationCode, int selectedColumnIndex, YRCFieldExtension fieldExtention)
	{
		super(form, widget, operationCode, fieldExtention);
		selectedWidget = widget;
		// The cast requires any supplied extension to be a table column extension; null passes
		// through and selects add mode.
		this.fieldExtention = (YRCTblClmFieldExtension)fieldExtention;
		this.selectedColumnIndex = selectedColumnIndex;
		if (this.fieldExtention == null) { 
			setWindowTitle(YRCPlatformUI.getString("add_table_column_wizard")); 
		} else {
			if (this.fieldExtention.isAdvanced()) {
				setWindowTitle(YRCPlatformUI.getString("edit_advanced_table_column_wizard")); 
			} else {
				setWindowTitle(YRCPlatformUI.getString("edit_standard_table_column_wizard")); 
			}
		}
	}

	public void addPages()
	{
		addControlWizardPage = new AddControlWizardPage();
		addControlWizardPage.setRcpExtnWizard(this);
		addPage(addControlWizardPage);
		layoutSetupPage = new LayoutSetupWizardPage();
		layoutSetupPage.setRcpExtnWizard(this);
		addPage(layoutSetupPage);

		// We need not display the binding option page if the user chooses advanced option
		if (fieldExtention == null || !fieldExtention.isAdvanced()) {
			bindingOptionsPage = new BindingOptionsWizardPage();
			bindingOptionsPage.setRcpExtnWizard(this);
			themeBindingPage = new ThemeBindingWizardPage();
			themeBindingPage.setRcpExtnWizard(this);
			addPage(bindingOptionsPage);
			addPage(themeBindingPage);
		}
	}

	public boolean performFinish()
	{
		if(fieldExtention== null){
			YRCTblClmFieldExtension field = new YRCTblClmFieldExtension();	
			field.setForm(getForm());
			field.setType("TableColumn");
			field.setAdvanced(addControlWizardPage.isAdvanced());
			field.setTableName((String) ((Table)selectedWidget).getData("name"));
			// The widget must be a Table holding a YRCTableBindingData under
			// "YRCTableBindingDefination"; the new column attaches to the binding name at
			// selectedColumnIndex, so index 2 takes the third binding's name, and an index outside
			// the array throws.
			field.setAttachTo(((YRCTableBindingData) ((Table)selectedWidget).getData("YRCTableBindingDefination")).getTblClmBindings()[selectedColumnIndex].getName());
			addControlWizardPage.populateField(field);
			layoutSetupPage.populateField(field);
			bindingOptionsPage.populateField(field);
			themeBindingPage.populateField(field);
			// The field joins the form's extension list only after every page has filled it.
			getForm().getFieldExtentions().add(field);
			setField(field);
		}else {
			// The advanced flag is written first so the check below sees the user's latest choice
			// rather than the one the wizard opened with.
			fieldExtention.setAdvanced(addControlWizardPage.isAdvanced());
			addControlWizardPage.populateField(fieldExtention);
			layoutSetupPage.populateField(fieldExtention);
			// Advanced edits skip the binding pages, and edits that began advanced have none, since
			// addPages never created them.
			if (bindingOptionsPage != null && !fieldExtention.isAdvanced()) {
				bindingOptionsPage.populateField(fieldExtention);	
				themeBindingPage.populateField(fieldExtention);
			}
		}
		YRCPlatformUI.showInformation("RestartScreen", infoMessage);
		return true;
	}
	
    @Override
    public void updatePageStatuses(ExtnWizardHelper helper) {
    	// If the user chooses advanced option, then disable binding and advanced binding pages
    	boolean enable = !addControlWizardPage.isAdvanced();
    	// Null checks are needed because addPages skips both pages when an advanced field is
    	// edited.
    	if (bindingOptionsPage != null) {
    		bindingOptionsPage.enable(enable);
    	}
    	if (themeBindingPage != null) {
    		themeBindingPage.enable(enable);
    	}
    }	
}
