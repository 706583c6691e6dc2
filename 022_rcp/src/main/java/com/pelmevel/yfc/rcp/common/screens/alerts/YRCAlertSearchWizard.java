/*
 * Sets up the alert search wizard, keeping the caller's alert search handler and passing it, with
 * the wizard input, to the behavior that createBehavior builds. Any exception from
 * initializeWizard is only traced, so the constructor still returns a wizard even when
 * initialization fails.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCWizardBehavior;

import org.eclipse.swt.widgets.Composite;

public class YRCAlertSearchWizard extends YRCWizard {
	private YRCAlertSearchWizardBehavior myBehavior;

	private YRCAlertSearchHandler alertSearchHandler;

	public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.search.wizards.YRCAlertSearchWizard";

	public YRCAlertSearchWizard(Composite parent, Object wizardInput, int style,
			YRCAlertSearchHandler alertSearchHandler) {
		super(FORM_ID, parent, wizardInput, style);
		// The handler is stored before initializeWizard runs, so createBehavior sees it if it is
		// called during initialization.
		this.alertSearchHandler = alertSearchHandler;
		try {
			initializeWizard();
		} catch (Exception e) {
			YRCPlatformUI.trace("Wizard initialization exception: ", e);
		}
	}

	public String getFormId() {
		return FORM_ID;
	}

	protected YRCWizardBehavior createBehavior() {
		myBehavior = new YRCAlertSearchWizardBehavior(this, FORM_ID, wizardInput, alertSearchHandler);
		return myBehavior;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getPanelHolder()
	 */
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getHelpId()
	 */
	public String getHelpId() {
		return null;
	}

}
