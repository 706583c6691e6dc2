/*
 * Supplies the single page of the column-move wizard, with a MoveTableColumnWizardPagePanel as its
 * body; the base page routes messages and populateField to that panel.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class MoveTableColumnWizardPage extends
		RcpExtnWizardPage {

	private MoveTableColumnWizardPagePanel bodyPanel;

	public MoveTableColumnWizardPage() {
		super("Move Table Column Wizard Page",YRCPlatformUI.getString("Control_Wizard_Page"),null);

	}

	@Override
	public IWizardPagePanel createWizardPanel(Composite parent) {
		bodyPanel = new MoveTableColumnWizardPagePanel(parent, SWT.NONE);
		return bodyPanel;
	}
}
