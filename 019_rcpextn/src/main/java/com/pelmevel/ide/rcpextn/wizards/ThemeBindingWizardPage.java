/*
 * Wizard page for binding a theme. It builds its panel from the operation, widget and field
 * currently selected in the RcpExtn wizard, and marks itself complete as soon as the panel exists.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * This class handles the Wizard Page for select Themes and their components.
 * 
 */
public class ThemeBindingWizardPage extends RcpExtnWizardPage {

    private ThemeBindingWizardPagePanel bodyPanel;

    public ThemeBindingWizardPage() {
        super("ThemeBindingWizardPage", YRCPlatformUI.getString("ThemeBindingWizardPage"),
                null);
    }
    
    public IWizardPagePanel createWizardPanel(Composite parent) {
    	// The selected op, widget and field are read once, when the panel is created.
    	bodyPanel = new ThemeBindingWizardPagePanel(parent, SWT.NONE, getRcpExtnWizard().getSelectedOp(), getRcpExtnWizard().getSelectedWidget(), getRcpExtnWizard().getField(),getRcpExtnWizard());
		// Complete at once, with no check on the panel's contents.
		setPageComplete(true);

        return bodyPanel;
    }
    
    public String getThemeName() {
        // Relies on createWizardPanel having assigned bodyPanel.
        return bodyPanel.getThemeName();
    }
    
    public void enable(boolean b) {
        // Applies b to the panel through ExtnToolUtils.enableComposite.
        ExtnToolUtils.enableComposite(bodyPanel, b);
    }
}
