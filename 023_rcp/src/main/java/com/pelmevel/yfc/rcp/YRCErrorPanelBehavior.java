/*
 * Pairs an error panel composite with its form id and passes both unchanged to YRCBehavior.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;

class YRCErrorPanelBehavior extends YRCBehavior {
    public YRCErrorPanelBehavior(Composite composite, String formId) {
        super(composite, formId);
    }

}
