/*
 * Wraps a BindingOptionsWizardPagePanel as a wizard page, building the panel from the owning
 * wizard's operation, selected widget and field, and lets the wizard enable or disable the panel
 * as a whole.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class BindingOptionsWizardPage
extends RcpExtnWizardPage
{
	private BindingOptionsWizardPagePanel bodyPanel;

	protected BindingOptionsWizardPage()
	{
		super("BindingOptionsWizardPage",  // NLS-1 
				YRCPlatformUI.getString("BindingOptionsWizardPage"),  // NLS-1 
				null);
	}

	@Override
	public IWizardPagePanel createWizardPanel(Composite parent)
	{
		bodyPanel = new BindingOptionsWizardPagePanel(
				parent,
				SWT.NONE,
				getRcpExtnWizard().getSelectedOp(),
				getRcpExtnWizard().getSelectedWidget(),
				getRcpExtnWizard().getField());
		// Marked complete at once, so this page never holds back Finish.
		setPageComplete(true);
		return bodyPanel;
	}
	
	/**
	 * bodyPanel is set only by createWizardPanel.
	 */
	public void enable(boolean enable) {
    	ExtnToolUtils.enableComposite(bodyPanel, enable);
    }
}
