package com.pelmevel.yfc.rcp;

import org.eclipse.swt.graphics.Image;

/**
 * Classes extending this class return null image
 * and null text unless they override these methods.
 */
public abstract class IYRCNullImageAndTextGetter {
    /**
     * Subclasses override either method on its own; the other keeps returning null.
     */
    public Image getImage() {
        return null;
    }
    public String getText() {
        return null;
    }
}
