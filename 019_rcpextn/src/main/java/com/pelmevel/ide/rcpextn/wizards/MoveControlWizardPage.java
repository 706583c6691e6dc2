/*
 * Single page of the move control wizard; it passes the owning wizard and the target control given
 * at construction to a MoveControlWizardPagePanel and gives that panel focus.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MoveControlWizardPage extends RcpExtnWizardPage {

	private MoveControlWizardPagePanel bodyPanel;

	/**
	 * Target control.
	 */
	private Control targetControl;

	/**
	 * The target is kept until createWizardPanel builds the panel.
	 */
	protected MoveControlWizardPage(Control target) {
		super("Control Wizard Page", YRCPlatformUI.getString("Control_Wizard_Page"), null);
		this.targetControl = target;
	}

	@Override
	public IWizardPagePanel createWizardPanel(Composite parent) {
		this.bodyPanel = new MoveControlWizardPagePanel(parent, SWT.NONE, getRcpExtnWizard(), targetControl);
		this.bodyPanel.setFocus();
		return bodyPanel;
	}

}
