package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dom.YFCDocument;

import java.io.InputStream;

/**
 * Loads data types documents: the platform's own (resource /template/api/YFSDataTypes.xml) or
 * a file, and the data type map (the data type of each attribute, resource
 * /template/api/YFSDataTypeMap.xml).
 */
public class YFCDataTypeManager {

    public static final String DATATYPES_RESOURCE = "/template/api/YFSDataTypes.xml";

    public static final String DATATYPEMAP_RESOURCE = "/template/api/YFSDataTypeMap.xml";

    public YFCDocument getDataTypeXML() {
        return load(DATATYPES_RESOURCE);
    }

    public YFCDocument getDataTypeMapXML() {
        return load(DATATYPEMAP_RESOURCE);
    }

    private static YFCDocument load(String resource) {
        // The leading '/' resolves the path from the root of the class path, not from this
        // package.
        InputStream in = YFCDataTypeManager.class.getResourceAsStream(resource);
        if (in == null) {
            throw new YFCException("FileNotFound", resource);
        }
        try {
            // The inner finally closes the stream even when parsing fails. Parse and close
            // failures both surface as a YFCException.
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
