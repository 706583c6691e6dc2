package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dom.YFCDocument;

import java.io.InputStream;

/**
 * Loads data types documents: the platform's own (resource /template/api/YFSDataTypes.xml) or
 * a file.
 */
public class YFCDataTypeManager {

    public static final String DATATYPES_RESOURCE = "/template/api/YFSDataTypes.xml";

    public YFCDocument getDataTypeXML() {
        InputStream in = YFCDataTypeManager.class.getResourceAsStream(DATATYPES_RESOURCE);
        if (in == null) {
            throw new YFCException("FileNotFound", DATATYPES_RESOURCE);
        }
        try {
            try {
                return YFCDocument.parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    public YFCDocument getDataTypeXML(String fileName) throws Exception {
        return YFCDocument.getDocumentForXMLFile(fileName);
    }
}
