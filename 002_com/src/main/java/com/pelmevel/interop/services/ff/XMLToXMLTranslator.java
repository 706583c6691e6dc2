package com.pelmevel.interop.services.ff;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * Writes the document as XML text; with a single root (the sender's disable-root setting) the
 * children of the root element are written one after the other without the root.
 */
public class XMLToXMLTranslator extends XMLToFileTranslator {
    private final boolean _isSingleRoot;

    public XMLToXMLTranslator(boolean isSingleRoot) {
        _isSingleRoot = isSingleRoot;
    }

    public boolean transformationExistsForElement(YFCElement element) {
        return true;
    }

    public String transformElementToRecord(YFCElement element) {
        // Without a single root, the whole element, root included, is written as one record.
        if (!_isSingleRoot) {
            return element.getString();
        }
        StringBuffer sb = new StringBuffer();
        // The children are joined with no separator between them.
        for (Iterator it = element.getChildren(); it.hasNext();) {
            sb.append(((YFCElement) it.next()).getString());
        }
        return sb.toString();
    }

    protected boolean isRecursive() {
        return false;
    }
}
