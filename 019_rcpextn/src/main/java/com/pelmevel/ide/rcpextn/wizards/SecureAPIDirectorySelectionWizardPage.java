/*
 * Wizard page that hosts the directory-selection panel of the secure API list wizard and relays
 * the panel's messages to the wizard header. createControl builds the panel inside a FillLayout
 * composite and then registers this page as its displayer. getSelectedFilePath reads the chosen
 * directory back from that panel, so it depends on createControl having run.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class SecureAPIDirectorySelectionWizardPage extends WizardPage implements
		IMessageDisplayer {
	/**
	 * Refers to the same object as panel, typed by its interface.
	 */
	private IWizardPagePanel bodyPanel;

	private SecureAPIDirectorySelectionWizardPagePanel panel;
	private SecureAPIsXmlGenerationWizard wizard;

	public SecureAPIDirectorySelectionWizardPage(SecureAPIsXmlGenerationWizard wizard) {
		super("SaveAPIList", YRCPlatformUI.getString("extn_SaveAPIList"), null);
		this.wizard = wizard;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ide.rcpextn.ui.IMessageDisplayer#showError(java.lang.String)
	 */
	public void showError(String message) {
		setErrorMessage(message);
		// A non-null error marks the page incomplete; null clears the error and marks the page
		// complete.
		setPageComplete(message == null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ide.rcpextn.ui.IMessageDisplayer#showWarning(java.lang.String)
	 */
	public void showWarning(String message) {
		setMessage(message, WARNING);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ide.rcpextn.ui.IMessageDisplayer#showInformation(java.lang.String)
	 */
	public void showInformation(String message) {
		setMessage(message, INFORMATION);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ide.rcpextn.ui.IMessageDisplayer#panelModified()
	 */
	public void panelModified() {

	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		setControl(pageComposite);
		bodyPanel = createWizardPanel(pageComposite);
		pageComposite.pack();
		bodyPanel.setMessageDisplayer(this);
	}

	public IWizardPagePanel createWizardPanel(Composite pageComposite) {
		// The owning wizard is passed to the panel's constructor.
		panel = new SecureAPIDirectorySelectionWizardPagePanel(pageComposite,SWT.NONE,wizard);
		return panel;
	}

	public String getSelectedFilePath() {
		// Requires createControl to have created the panel.
		return panel.getSecureAPIFileDirPath();
	}
}
