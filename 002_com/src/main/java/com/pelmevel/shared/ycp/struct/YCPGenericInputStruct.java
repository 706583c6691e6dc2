package com.pelmevel.shared.ycp.struct;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * What the API layer hands to the extensions of a "before" extension point: the API's input
 * element, which an extension may read or change, and an error flag it may raise.
 */
public class YCPGenericInputStruct {
    /**
     * Stays null until the API layer sets it.
     */
    private YFCElement inputElement = null;
    /**
     * Stays false until an extension sets it, to report that the input failed.
     */
    private boolean error = false;

    public YFCElement getInputElement() {
        return inputElement;
    }

    public void setInputElement(YFCElement inputElement) {
        this.inputElement = inputElement;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
