package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * The wizard flow controller is self-contained module. It controls the flow in a wizard.
 * 
 */
public interface ISCUIWizardFlowController {

	
	/**
	 * This method is called to process the request for the wizard.
	 * 
	 * @param wizardMetaData
	 * @param uiContext
	 * @return response holding the impl uri of the page where the wizard will be forwarded
	 */
	public SCUIWizardControllerResponse processRequest(SCUIWizardMetaData wizardMetaData, SCUIContext uiContext);

}
