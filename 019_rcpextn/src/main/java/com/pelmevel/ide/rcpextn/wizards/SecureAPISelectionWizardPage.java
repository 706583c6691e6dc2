/*
 * Wizard page for choosing secure APIs, wrapping SecureAPISelectionWizardPagePanel and acting as
 * its message displayer. The wizard calls update() after the directory page loads a new model, and
 * this page passes the call on to the panel's refreshList.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This class handles the Wizard Page for selecting the secure APIs.
 * 
 */
public class SecureAPISelectionWizardPage extends WizardPage implements IMessageDisplayer {

	private IWizardPagePanel bodyPanel;
	private SecureAPIsXmlGenerationWizard wizard;
	private SecureAPISelectionWizardPagePanel panel;

	
	protected SecureAPISelectionWizardPage(SecureAPIsXmlGenerationWizard wizard) {
		super("AddSecureAPI", YRCPlatformUI.getString("extn_AddSecureAPI"), null); //$NON-NLS-1$ //$NON-NLS-2$
		this.wizard  = wizard;
	}
	
	public void showError(String message) {
		this.setErrorMessage(message);
		// A null message clears the error and marks the page complete; any message blocks the page
		// from completing.
		setPageComplete(message == null);
	}

	public void showWarning(String message) {
		this.setMessage(message, WARNING);
	}

	public void showInformation(String message) {
		this.setMessage(message, INFORMATION);
	}

	/**
	 * Left empty; panel edits need no action from the page.
	 */
	public void panelModified() {
	}
	
	/**
	 * Creates the controls for the wizard page.
	 */
	public void createControl(Composite parent) {
		Composite parentPanel = new Composite(parent, SWT.NONE);
		parentPanel.setLayout(new FillLayout());
		setControl(parentPanel);
		bodyPanel = createWizardPanel(parentPanel);
		parentPanel.pack();
		// Set after the panel is built, so the panel's focus handlers check for null until then.
		bodyPanel.setMessageDisplayer(this);
	}

	/**
	 * Creates a new panel.
	 * @param parent
	 */
	public IWizardPagePanel createWizardPanel(Composite parent) {
		panel = new SecureAPISelectionWizardPagePanel(parent, SWT.NONE, wizard);
		return panel;
	}

	public void update() {
		// panel is assigned only in createWizardPanel, so this call needs createControl to have
		// run first.
		panel.refreshList();
	}
}
