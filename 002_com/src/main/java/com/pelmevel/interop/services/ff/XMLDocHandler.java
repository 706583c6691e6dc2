package com.pelmevel.interop.services.ff;

import com.pelmevel.yfc.dom.YFCDocument;

/**
 * Takes each document that the XML file parser reads out of a file (one per element under the
 * file's root).
 */
public interface XMLDocHandler {

    /**
     * Called once for each document read; the file's root itself is never passed.
     */
    void handleDocument(YFCDocument doc);
}
