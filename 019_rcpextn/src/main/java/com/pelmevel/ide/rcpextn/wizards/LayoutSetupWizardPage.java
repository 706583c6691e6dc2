/*
 * Wizard page that hosts a LayoutSetupWizardPagePanel built from the owning wizard's selected
 * operation, widget and field and the wizard itself, and lets callers toggle the panel's layout
 * options.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class LayoutSetupWizardPage extends RcpExtnWizardPage {

	private LayoutSetupWizardPagePanel bodyPanel;
	
	protected LayoutSetupWizardPage() {
		super("LayoutSetupWizardPage", YRCPlatformUI.getString("LayoutSetupWizardPage"), null);
	}

	@Override
	public IWizardPagePanel createWizardPanel(Composite parent) {
		// The page is marked complete as soon as its panel exists, so it never holds back
		// finishing.
		bodyPanel = new LayoutSetupWizardPagePanel(parent, SWT.NONE,
				getRcpExtnWizard().getSelectedOp(), getRcpExtnWizard()
						.getSelectedWidget(), getRcpExtnWizard().getField(),
						getRcpExtnWizard());

		// Sets the current page as complete
		this.setPageComplete(true);
		return bodyPanel;
	}

	/**
	 * Delegates to the panel; bodyPanel is null until createWizardPanel has run.
	 */
	public void updateLayoutOptions(boolean isToEnable) {
		bodyPanel.enableLayoutOptions(isToEnable);
	}
	
	public LayoutSetupWizardPagePanel getLayoutSetupWizardPagePanel(){
		return bodyPanel;
	}

}
