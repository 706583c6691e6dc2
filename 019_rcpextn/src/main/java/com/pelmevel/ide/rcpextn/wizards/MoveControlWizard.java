/*
 * Wizard with one MoveControlWizardPage that records moving a selected control as a field
 * extension on its form. The target control is handed to the page. On finish the page writes its
 * details into the given extension, or into a new one built for the selected control. That
 * extension then replaces any earlier entry in the form's list before the form is linearized.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.swt.widgets.Control;

/**
 * Wizard that moves an existing control and records the move as a field
 * extension on the form.
 * 
 */
@SuppressWarnings("unchecked")
public class MoveControlWizard extends RcpExtnWizard {

	/**
	 * Target control.
	 */
	private Control targetControl;

	/**
	 * Control wizard page.
	 */
	private MoveControlWizardPage moveControlWizardPage;
	
	/**
	 * Null when the move is new; performFinish then creates an extension and keeps it here.
	 */
	private YRCFieldExtension fieldExtention;
	
	private Control sourceControl;

	public MoveControlWizard(YRCFormExtension yrcFormExtension,
			Control selectedControl, int op, YRCFieldExtension fieldExtention,
			Control targetControl) {
		super(yrcFormExtension, selectedControl, op, fieldExtention);
		this.targetControl = targetControl;
		this.fieldExtention = fieldExtention;
		this.sourceControl = selectedControl;
		
		if (getField() == null) {
			setWindowTitle(YRCPlatformUI.getString("extn_MoveExistingFieldWizard"));
		} else {
			setWindowTitle(YRCPlatformUI.getString("extn_MoveExistingFieldWizard"));
		}
	}

	public void addPages() {
		moveControlWizardPage = new MoveControlWizardPage(targetControl);
		moveControlWizardPage.setRcpExtnWizard(this);
		addPage(moveControlWizardPage);
	}

	public boolean performFinish() {
		// A new extension is named by the source control's "name" data value, flagged as an
		// existing field, and typed from the selected widget.
		if(fieldExtention==null){
			fieldExtention = new YRCFieldExtension();
			String targetPropName = (String) this.sourceControl.getData("name");
			fieldExtention.setName(targetPropName);
			fieldExtention.setExistingField(true);
			fieldExtention.setForm(getForm());
			fieldExtention.setType(ExtnToolUtils.getExtensionType(getSelectedWidget()));
		}
		populateDetails(fieldExtention);
		// Removing before adding ensures an extension that was already listed is not added a
		// second time.
		getForm().getFieldExtentions().remove(fieldExtention);
		getForm().getFieldExtentions().add(fieldExtention);
		getForm().linearize();
		return true;
	}

	private void populateDetails(YRCFieldExtension fieldExtension) {
		moveControlWizardPage.populateField(fieldExtension);
	}

}
