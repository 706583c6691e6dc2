package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.xmi.XMLResource;
import org.w3c.dom.Document;

public class GreexEditorUtils
{
    /**
     * @param xmlResource
     * @return the resource saved as a DOM document
     */
    public static Document createXMLDocument(XMLResource xmlResource) throws Exception
    {
        Document document = null;

        // The save with null arguments returns the DOM form of the resource instead of writing it
        // out.
        document = xmlResource.save(null, null, null);

        return document;
    }
}
