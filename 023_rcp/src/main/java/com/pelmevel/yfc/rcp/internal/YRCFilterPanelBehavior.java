package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;

/**
 * This class is the Implementation of the YRCBehavior for the filter panel component.
 */
public class YRCFilterPanelBehavior extends YRCBehavior {

    /**
     * Ties the base behavior to this panel and its form id, which YRCFilterPanel uses for hasError
     * and showError.
     */
    public YRCFilterPanelBehavior(Composite pnlHolder, String formId) {
        super(pnlHolder, formId);
    }
    
}
