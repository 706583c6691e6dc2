package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

/**
 * The returned element supplies the items for the named combo.
 */
public interface IYRCComboContentProvider {
    /**
     * Implemented by clients to provide content to combo boxes.
     * @param combo
     * @return content to be populated in combo
     */
    public Element getModel(Element combo, String comboName);

}
