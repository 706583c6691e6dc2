/*
 * Wizard page that builds an AddRelatedTaskPermissionPanel for the selected operation mode and
 * hands the panel to the wizard, keeping a reference so callers can reach it later.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class AddRelatedTaskPermissionPage extends RcpExtnWizardPage {

	private AddRelatedTaskPermissionPanel permissionPanel;
	private int selectedOp;

	protected AddRelatedTaskPermissionPage(int selectedOp) {
		super("Permissions", YRCPlatformUI.getString("Permission_Desc"), null); //$NON-NLS-1$ //$NON-NLS-2$
		this.selectedOp = selectedOp;
	}

	@Override
	public IWizardPagePanel createWizardPanel(Composite parent) {
		// Replaces the stored panel each time it is called; the getter returns null before the
		// first call.
		permissionPanel = new AddRelatedTaskPermissionPanel(parent,selectedOp,SWT.NULL);
		return permissionPanel;
	}


	public AddRelatedTaskPermissionPanel getAddRelatedTaskPermissionPanel(){
		return permissionPanel;
	}

}
