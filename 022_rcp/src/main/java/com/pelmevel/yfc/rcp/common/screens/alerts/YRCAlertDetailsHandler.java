/*
 * Abstract alert handler that turns on both references and comments; subclasses implement the
 * editor callbacks.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

public abstract class YRCAlertDetailsHandler implements IYRCAlertHandler {
    public boolean showReferences() {
        return true;
    }

    public boolean showComments() {
        return true;
    }

}
