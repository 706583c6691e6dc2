/*
 * Offers one element to drag and drop in two flavors: the element object and its text from
 * getString. The object flavor is listed first, so a receiver that knows YFCElement can take the
 * element directly.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The data of an XML element dragged out of a screen: the element itself (in this program) or its
 * XML text.
 */
public class YFCXMLTransferableImpl implements Transferable {

    public static final DataFlavor ELEMENT_FLAVOR = new DataFlavor(YFCElement.class, "YFCElement");

    private final YFCElement element;

    public YFCXMLTransferableImpl(YFCElement element) {
        this.element = element;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { ELEMENT_FLAVOR, DataFlavor.stringFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return ELEMENT_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (ELEMENT_FLAVOR.equals(flavor))
            return element;
        // The text is built from the element at each call, so it reflects the element as it is
        // when the drop asks for it.
        if (DataFlavor.stringFlavor.equals(flavor))
            return element.getString();
        throw new UnsupportedFlavorException(flavor);
    }
}
