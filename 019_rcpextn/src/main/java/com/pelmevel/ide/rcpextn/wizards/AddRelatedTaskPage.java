/*
 * Wizard page for the related task wizard that builds its panel on demand, handing it the owning
 * wizard and the selected operation value, and marks itself complete from the panel's validation.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class AddRelatedTaskPage extends RcpExtnWizardPage {

	private AddRelatedTaskPagePanel taskPagePanel;
	private AddRelatedTaskWizard wizard;
	private int selectedOp;

	protected AddRelatedTaskPage(AddRelatedTaskWizard wizard, int selected) {
		super("RelatedTask Page", YRCPlatformUI.getString("relatedTaskPage"), //$NON-NLS-1$ //$NON-NLS-2$
				null);
		this.wizard = wizard;
		this.selectedOp = selected;
	}

	@Override
	public IWizardPagePanel createWizardPanel(Composite parent) {
		taskPagePanel = new AddRelatedTaskPagePanel(parent, SWT.NONE, wizard,
				selectedOp);
		// Completeness comes from validate at the time the panel is created.
		setPageComplete(taskPagePanel.validate());
		taskPagePanel.setFocus();
		return taskPagePanel;
	}

	/**
	 * Returns null until createWizardPanel has run.
	 */
	public AddRelatedTaskPagePanel getRelatedTaskPagePanel() {
		return taskPagePanel;
	}

}
