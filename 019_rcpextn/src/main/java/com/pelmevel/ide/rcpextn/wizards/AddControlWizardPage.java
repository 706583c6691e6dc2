/*
 * Builds the control page's panel from the wizard's operation, selected widget, field and form.
 * The page starts complete only if the panel's canFinish returns null. getDefaultValue and
 * isAdvanced forward to that panel, so they work only after createWizardPanel has run.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class AddControlWizardPage extends RcpExtnWizardPage {

    private AddControlWizardPagePanel bodyPanel;

    public AddControlWizardPage() {
        super("ControlWizardPage", YRCPlatformUI.getString("ControlWizardPage"), null);
    }


    public IWizardPagePanel createWizardPanel(Composite parent) {
        int style = SWT.NONE;
        bodyPanel = new AddControlWizardPagePanel(parent, style, getRcpExtnWizard().getSelectedOp(),
                getRcpExtnWizard().getSelectedWidget(), getRcpExtnWizard().getField(), getRcpExtnWizard().getForm(),getRcpExtnWizard());
        setPageComplete(bodyPanel.canFinish() == null);
        return bodyPanel;
    }
    public String getDefaultValue(){
    	return bodyPanel.getDefaultValue();
    }
    public boolean isAdvanced(){
    	return bodyPanel.isAdvanced();
    }
    protected AddControlWizardPagePanel getWizardPagePanel() {
	    return this.bodyPanel;
	}
}
