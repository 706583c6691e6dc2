/*
 * Exercises XMLPeon binding strings. In "xml:CurrentUser:/User/@Loginid" the namespace is named
 * explicitly; in "xml:/Order/..." it is taken from the root step. Reading walks the element path
 * to an attribute, and an indexed step such as OrderLine[2] counts from 1. Writing creates missing
 * elements on the way, and setCreateNodes(false) keeps a read from adding anything.
 */
package com.pelmevel.yfc.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import org.junit.jupiter.api.Test;

/** The xml: bindings through which the console and the flow components read and write documents. */
class XMLPeonTest {

    @Test
    void bindingsReadTheNamespacedRootAndTheNthElementOfAPath() {
        XMLPeon user = new XMLPeon("xml:CurrentUser:/User/@Loginid");
        assertEquals("CurrentUser", user.getBinding().getNamespace());
        assertEquals("admin", user.getValue(YFCDocument.getDocumentFor("<User Loginid=\"admin\"/>").getDocumentElement()));

        YFCElement order = YFCDocument.getDocumentFor(
                "<Order><OrderLines><OrderLine ItemID=\"A\"/><OrderLine ItemID=\"B\"/></OrderLines></Order>").getDocumentElement();
        XMLPeon second = new XMLPeon("xml:/Order/OrderLines/OrderLine[2]/@ItemID");
        // With no namespace before the path, the root tag Order becomes the namespace.
        assertEquals("Order", second.getBinding().getNamespace());
        // The index counts from 1, so OrderLine[2] is the line with ItemID B.
        assertEquals("B", second.getValue(order));
        // a path that does not start at the root is followed from the root's children
        assertEquals("A", new XMLPeon("OrderLines/OrderLine/@ItemID").getValue(order));
        // a binding for another root reads nothing
        assertNull(new XMLPeon("xml:/Shipment/@ShipmentNo").getValue(order));
    }

    @Test
    void writingCreatesTheMissingPathUnlessNodeCreationIsOff() {
        YFCElement order = YFCDocument.getDocumentFor("<Order/>").getDocumentElement();
        XMLPeon lookOnly = new XMLPeon("xml:/Order/PersonInfo/@City");
        lookOnly.setCreateNodes(false);
        // With node creation off, the missing PersonInfo gives null and the next line confirms no
        // element was added.
        assertNull(lookOnly.getValue(order));
        assertFalse(order.getChildren().hasNext());

        // A new peon with default settings builds PersonInfo before setting City.
        new XMLPeon("xml:/Order/PersonInfo/@City").setValue(order, "Pune");
        assertEquals("Pune", order.getChildElement("PersonInfo").getAttribute("City"));
        // Once the path exists, the look-only peon reads it too.
        assertEquals("Pune", lookOnly.getValue(order));
    }
}
