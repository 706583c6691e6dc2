package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;

/**
 * The behavior class for YRCCalendar.
 *  
 */
class YRCCalendarBehavior extends YRCBehavior {

    /**
     * Creates the instance.
     * 
     * @param ownerComposite
     *            the owner composite. Typically the actual YRC SWT
     *            composite is passed and hence <i>this </i> reference.
     * @param formId
     *            the form id of the composite which has the behavior
     *            attached to it.
     */
    public YRCCalendarBehavior(Composite ownerComposite, String formId) {
        // Registers this behavior with the calendar composite under the given form id.
        super(ownerComposite, formId);
     
    }
 
    /**
     * The calendar needs no extra setup in its behavior.
     */
    protected void init() {
        // nothing
    }
}
