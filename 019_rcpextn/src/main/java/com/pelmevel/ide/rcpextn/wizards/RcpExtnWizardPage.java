/*
 * Base wizard page that hosts a panel built by the subclass and acts as that panel's message
 * displayer. createControl wraps the panel in a FillLayout composite and then passes this page to
 * the panel, so populateField and messages depend on createControl having run first.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class RcpExtnWizardPage extends WizardPage implements
		IMessageDisplayer {

	private IWizardPagePanel bodyPanel;

	protected RcpExtnWizardPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	private RcpExtnWizard extnWizard;

	public void setRcpExtnWizard(RcpExtnWizard extnWizard) {
		this.extnWizard = extnWizard;
	}

	public RcpExtnWizard getRcpExtnWizard() {
		return this.extnWizard;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		setControl(pageComposite);
		// The displayer is set only after the panel is built, so panels must allow a null
		// displayer during construction.
		bodyPanel = createWizardPanel(pageComposite);
		pageComposite.pack();
		bodyPanel.setMessageDisplayer(this);
	}

	public abstract IWizardPagePanel createWizardPanel(Composite pageComposite);

	/**
	 * Requires createControl to have built the panel first.
	 */
	public void populateField(YRCFieldExtension field) {
		bodyPanel.populateField(field);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ide.rcpextn.ui.IMessageDisplayer#showError(java.lang.String)
	 */
	public void showError(String message) {

		// A non-null message also marks the page incomplete; passing null clears the error and
		// marks the page complete.
		setErrorMessage(message);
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

}
