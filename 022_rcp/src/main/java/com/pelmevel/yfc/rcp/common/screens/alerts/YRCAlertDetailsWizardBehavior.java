/*
 * Supplies the page for the alert details wizard. It recognises a single page id and passes that
 * page the wizard input and the alert details handler it was given. Page disposal needs no
 * cleanup.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCWizardBehavior;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Behaviour class of the <code>YRCAlertDetailsWizard</code>. 
 */
public class YRCAlertDetailsWizardBehavior extends YRCWizardBehavior {
    /**
     * Held only so it can be handed to each page this behavior creates.
     */
    private YRCAlertDetailsHandler alertDetailsHandler;
	public YRCAlertDetailsWizardBehavior(Composite ownerComposite, String formId, Object inputObject,YRCAlertDetailsHandler alertDetailsHandler) {
	super(ownerComposite, formId, inputObject);
	this.alertDetailsHandler = alertDetailsHandler;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.pelmevel.yfc.rcp.YRCWizardBehavior#createPage(java.lang.String,
     * org.eclipse.swt.widgets.Composite)
     */
    public IYRCComposite createPage(String pageIdToBeShown, Composite pnlRoot) {
	// Only this exact page id produces a page; any other id makes createPage return null.
	if (pageIdToBeShown.equals("com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertDetailsPage")) {
	    return new YRCAlertDetailsPage(pnlRoot, SWT.NONE, getInputObject(),alertDetailsHandler);
	}
	return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.pelmevel.yfc.rcp.YRCWizardBehavior#pageBeingDisposed(java.lang.String)
     */
    public void pageBeingDisposed(String pageToBeDisposed) {

    }

}
