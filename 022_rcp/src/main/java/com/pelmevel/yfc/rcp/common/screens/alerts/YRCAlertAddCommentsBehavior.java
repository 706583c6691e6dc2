/*
 * Behavior for the add-comments panel. It overrides three protected methods only to call super,
 * which makes them callable from other classes in this package, such as the panel, since Java
 * grants protected access within the declaring class's package.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public class YRCAlertAddCommentsBehavior extends YRCBehavior {

    public YRCAlertAddCommentsBehavior(
            Composite composite, String formId, Object inputObject) {
        super(composite, formId, inputObject);
    }

    protected Element getTargetModel(String sModelName) {
        return super.getTargetModel(sModelName);
    }

    protected void setModel(String sModel, Element inputElement) {
        super.setModel(sModel, inputElement);
    }

    protected void registerStaticTargetBinding(
            String targetBinding, String sourceBinding) {
        super.registerStaticTargetBinding(targetBinding, sourceBinding);
    }
}
