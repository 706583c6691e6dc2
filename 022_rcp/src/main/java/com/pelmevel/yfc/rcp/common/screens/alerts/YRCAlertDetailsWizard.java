/*
 * A wizard identified by FORM_ID that hands its input and the alert details handler to a
 * YRCAlertDetailsWizardBehavior, which it creates when createBehavior is called.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCWizardBehavior;

import org.eclipse.swt.widgets.Composite;

public class YRCAlertDetailsWizard extends YRCWizard {

    /**
     * The same id is used as the form id on every API context the page behavior sends.
     */
    public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertDetailsWizard";
    private YRCWizardBehavior wizardBehavior;
    private YRCAlertDetailsHandler alertDetailsHandler;

    public YRCAlertDetailsWizard(Composite parent, Object wizardInput, int style, YRCAlertDetailsHandler alertDetailsHandler) {
	super(FORM_ID, parent, wizardInput, style);
	// createBehavior passes this handler on, so the field is assigned before initializeWizard
	// runs.
	this.alertDetailsHandler = alertDetailsHandler;
	initializeWizard();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.pelmevel.yfc.rcp.YRCWizard#createBehavior()
     */
    protected YRCWizardBehavior createBehavior() {
	// wizardInput is inherited from YRCWizard, and the created behavior is also kept in
	// wizardBehavior.
	wizardBehavior = new YRCAlertDetailsWizardBehavior(this, FORM_ID, wizardInput,alertDetailsHandler);
	return wizardBehavior;
    }
}
