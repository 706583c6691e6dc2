/*
 * Wraps a HotKeyBindingWizardPagePanel as a wizard page built from the owning wizard's operation,
 * widget, field and form. It also reports whether a hot key was added and lets the wizard enable
 * or disable the panel.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class HotKeyBindingWizardPage
	extends RcpExtnWizardPage
{
	private HotKeyBindingWizardPagePanel bodyPanel;

	public HotKeyBindingWizardPage()
	{
		super("HotKeyBindingWizardPage",  // NLS-1 
				YRCPlatformUI.getString("HotKeyBindingWizardPage"),  // NLS-1 
				null);
	}

	@Override
	public IWizardPagePanel createWizardPanel(Composite parent)
	{
		bodyPanel = new HotKeyBindingWizardPagePanel(
				parent,
				SWT.NONE,
				getRcpExtnWizard().getSelectedOp(),
				getRcpExtnWizard().getSelectedWidget(),
				getRcpExtnWizard().getField(),
				getRcpExtnWizard().getForm()				
				);
		// Completion is decided once, at creation: the page is complete only when isVoid holds for
		// the panel's canFinish result.
		setPageComplete(YRCPlatformUI.isVoid(bodyPanel.canFinish()));
		return bodyPanel;
	}

	/**
	 * Reports the panel's dirty state; bodyPanel exists only after createWizardPanel has run.
	 */
	public boolean isHotKeyAdded() {
		return bodyPanel.isPageDirty();
	}
	
	public void enable(boolean enable) {
    	ExtnToolUtils.enableComposite(bodyPanel, enable);
    }
}
