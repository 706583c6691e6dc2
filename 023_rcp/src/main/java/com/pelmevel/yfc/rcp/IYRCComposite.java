package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;

/**
 * Gives the framework the form id, the root SWT composite, the panel holder and the help id.
 */
public interface IYRCComposite {

    /**
     * Form Id for the form.
     */
    public String getFormId();

    /**
     * This method returns the Rcp Composite.
     */
    public Composite getRootPanel();

    /**
     * The YRCEventRaiser
     */
    public IYRCPanelHolder getPanelHolder();

    /**
     * The help context id.
     */
    public String getHelpId();

}
