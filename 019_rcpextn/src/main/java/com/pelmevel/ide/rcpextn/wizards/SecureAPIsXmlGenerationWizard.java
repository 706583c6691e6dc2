/*
 * Wizard that holds the secured-API XML model shared by its two pages. It shows the directory
 * page, which loads or creates the model and calls update(), and then the selection page, which
 * update() refreshes. On finish it writes the model's owner document to the file path taken from
 * the directory page.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.ExtnDialog;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.File;

import org.eclipse.jface.wizard.Wizard;
import org.w3c.dom.Element;

public class SecureAPIsXmlGenerationWizard extends Wizard {

	// Wizard Pages
	SecureAPISelectionWizardPage apiSelectionPage;
	SecureAPIDirectorySelectionWizardPage apiDirectorySelectionPage;

	/**
	 * Root element set by the directory panel; the whole owner document, not just this element, is
	 * what gets written on finish.
	 */
	Element securedAPIsXmlModel;

	private ExtnDialog progressDialog;

	public SecureAPIsXmlGenerationWizard() {
		super();
		this.setWindowTitle(YRCPlatformUI.getString("extn_SecureAPIsXmlGenerationWizardTitle"));  //$NON-NLS-1$
	}

	/**
	 * This constructor sets no window title and is the only one that sets progressDialog.
	 */
	public SecureAPIsXmlGenerationWizard(ExtnDialog dlg) {
		this.progressDialog = dlg;
	}

	public boolean performFinish() {
		return saveListToFile();
	}	
	
	private boolean saveListToFile() {
		try {			
			String apisFilePath = apiDirectorySelectionPage.getSelectedFilePath();
			File apisFile = new File(apisFilePath);
			// Creates the missing parent directories and an empty file before writing over it.
			if(!apisFile.exists()) {
				apisFile.getParentFile().mkdirs();
				apisFile.createNewFile();
			}
			YRCXmlUtils.write2File(securedAPIsXmlModel.getOwnerDocument(), apisFilePath);
			YRCPlatformUI.showInformation("extn_SecureAPIGenInfoTitle", "extn_SecureAPIGenInfoMessage");
			return true;
		} catch (Exception e) {
			YRCPlatformUI.showError("Error", "File creation failed. See debug log for more details.");
			YRCPlatformUI.trace(e);
			return false;
		}
	}

	public void addPages() {
		// The order of the addPage calls sets the page order, so the directory page comes first.
		apiDirectorySelectionPage = new SecureAPIDirectorySelectionWizardPage(this);
		apiSelectionPage = new SecureAPISelectionWizardPage(this);
		addPage(apiDirectorySelectionPage);
		addPage(apiSelectionPage);
	}

	public Element getSecuredAPIsXmlModel() {
		return securedAPIsXmlModel;
	}

	public void setSecuredAPIsXmlModel(Element secureAPIListModel) {
		this.securedAPIsXmlModel = secureAPIListModel;
	}

	public void update() {
		apiSelectionPage.update();
	}

	public void closeProgressDialog() {
		// Needs the ExtnDialog constructor, because the default constructor leaves progressDialog
		// null.
		this.progressDialog.close();
	}
}
