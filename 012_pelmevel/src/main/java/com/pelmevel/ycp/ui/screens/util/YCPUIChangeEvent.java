package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

import java.util.EventObject;

/**
 * A record created (mode CREATE), changed (CHANGE) or deleted (DELETE) by a form: the source is
 * the behavior or form that fired it, the element the record.
 */
public class YCPUIChangeEvent extends EventObject {

    /**
     * The constructor does not check that a mode is one of these three values.
     */
    public static final int CREATE = 0;
    public static final int CHANGE = 1;
    public static final int DELETE = 2;

    private YFCElement element;
    private YFCPanel form;
    private int mode;

    public YCPUIChangeEvent(Object source, YFCPanel aForm, YFCElement anElement, int aMode) {
        // The source must not be null: EventObject throws IllegalArgumentException for a null
        // source.
        super(source);
        form = aForm;
        element = anElement;
        mode = aMode;
    }

    public YFCElement getElement() {
        return element;
    }

    public YFCPanel getForm() {
        return form;
    }

    public int getMode() {
        return mode;
    }
}
