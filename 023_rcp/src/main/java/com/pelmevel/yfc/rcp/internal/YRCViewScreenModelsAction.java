/*
 * Menu action that, when the current page is an IYRCComposite, opens a YRCScreenModelsPanel inside
 * a 600 by 400 YRCDialog; on any other page execute does nothing.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class YRCViewScreenModelsAction extends YRCAction {

    /*
     * (non-Javadoc)
     * 
     * @see com.pelmevel.yfc.rcp.YRCAction#execute(org.eclipse.jface.action.IAction)
     */
    public void execute(IAction action) {
        if (!(YRCDesktopUI.getCurrentPage() instanceof IYRCComposite)) {
            // no functionality on home page
        } else {
            // The panel is parented to a new Shell on the default display, and the dialog gets the
            // key YRCScreenModels.
            YRCScreenModelsPanel modelsPanel = new YRCScreenModelsPanel(new Shell(Display.getDefault()), SWT.NONE);
            YRCDialog dialog = new YRCDialog(modelsPanel, 600, 400, "YRCScreenModels", null);
            dialog.open();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelmevel.yfc.rcp.YRCAction#checkForErrors()
     */
    protected boolean checkForErrors() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelmevel.yfc.rcp.YRCAction#checkForModifications()
     */
    protected boolean checkForModifications() {
        return false;
    }

}
