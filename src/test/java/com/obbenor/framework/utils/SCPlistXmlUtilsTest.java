/*
 * Round-trips one order document through the plist form used for multi-API calls.
 * getPlistDocForIphoneMultiApi packs a list of documents into one plist, and
 * getXmlDocForIphoneMultiApi unpacks that plist into a map keyed by root element name, here
 * "Order".
 */
package com.obbenor.framework.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SCPlistXmlUtilsTest {

    @Test
    void readsBackTheDocumentsOfAMultiApiPlist() {
        ArrayList<Document> docs = new ArrayList<>();
        docs.add(SCXmlUtils.createFromString("<Order OrderNo=\"O1\"><Line Qty=\"2\"/></Order>"));
        Document plist = SCPlistXmlUtils.getPlistDocForIphoneMultiApi(docs);

        HashMap<String, Document> back = SCPlistXmlUtils.getXmlDocForIphoneMultiApi(plist);

        // The root attribute and the nested line's attribute must both come back unchanged, so the
        // round trip keeps attributes at both levels.
        Element order = back.get("Order").getDocumentElement();
        assertEquals("Order", order.getNodeName());
        assertEquals("O1", order.getAttribute("OrderNo"));
        assertEquals("2", SCXmlUtils.getChildElement(order, "Line").getAttribute("Qty"));
    }
}
