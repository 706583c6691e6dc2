package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Adds new wizard page for the style wizard.
 */
public class AddStyleWizardPage extends RcpExtnWizardPage {

  /**
   * The wizard is passed to the panel so it can read the current field and check the wizard type.
   */
  private RcpExtnWizard wiz = null;

  /**
   * Constructor.
   * 
   * @param wiz
   *          indicates wizard that operates with this page.
   */
  protected AddStyleWizardPage(RcpExtnWizard wiz) {
    super("extn_StyleWizardPage", //$NON-NLS-1$//
        YRCPlatformUI.getString("extn_StyleWizardPage"), null); //$NON-NLS-1$//
    this.wiz = wiz;
  }

  /**
   * Each call builds a new panel that is filled from the wizard's current field.
   */
  public IWizardPagePanel createWizardPanel(Composite parentPanel) {
    return new AddStylePanel(parentPanel, SWT.NONE, this.wiz);
  }
}
