/*
 * Checks conversion both ways between XML documents and JSON text: attributes become string
 * fields, repeated or list-like children become arrays and element text becomes a string value,
 * while JSON scalars and objects become attributes and child elements. It also checks that several
 * top-level JSON keys are wrapped in a root element, that string values in produced JSON are
 * escaped for JavaScript, and that bad JSON raises the library's own exception.
 */
package com.obbenor.ui.web.framework.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.framework.utils.SCXmlUtils;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SCUIJSONUtilsTest {

    @Test
    void xmlBecomesJsonWithAttributesArraysAndText() throws Exception {
        // Each shape appears once: an attribute, a LineList holding one Line, an element with only
        // text, and two Tag siblings.
        Document doc = SCXmlUtils.createFromString(
                "<Order No=\"O1\"><LineList><Line Qty=\"2\"/></LineList>"
                        + "<Note>fast</Note><Tag Name=\"a\"/><Tag Name=\"b\"/></Order>");
        // The output is parsed back with JSONObject so fields are checked one by one rather than
        // as one string.
        JSONObject order = new JSONObject(SCUIJSONUtils.getJSONFromXML(doc)).getJSONObject("Order");

        assertEquals("O1", order.getString("No"));
        assertEquals("fast", order.getString("Note"));
        // a single child named like the start of its parent's name is an array
        JSONArray lines = (JSONArray) order.getJSONObject("LineList").get("Line");
        assertEquals("2", ((JSONObject) lines.get(0)).getString("Qty"));
        // repeated children are an array
        assertEquals(2, ((JSONArray) order.get("Tag")).size());
    }

    @Test
    void jsonBecomesXmlWithAttributesAndRepeatedChildren() {
        // Qty is a JSON number and comes back as the attribute string 3, the Line array becomes
        // two Line siblings in order, and Ship becomes a child element.
        Document doc = SCUIJSONUtils.getXmlFromJSON(
                "{\"Order\":{\"No\":\"O1\",\"Qty\":3,\"Line\":[{\"Item\":\"i1\"},{\"Item\":\"i2\"}],\"Ship\":{\"To\":\"X\"}}}");
        Element order = doc.getDocumentElement();

        assertEquals("Order", order.getNodeName());
        assertEquals("O1", order.getAttribute("No"));
        assertEquals("3", order.getAttribute("Qty"));
        assertEquals(2, SCXmlUtils.getChildren(order, "Line").size());
        assertEquals("i2", SCXmlUtils.getChildren(order, "Line").get(1).getAttribute("Item"));
        assertEquals("X", SCXmlUtils.getChildElement(order, "Ship").getAttribute("To"));
    }

    @Test
    void severalTopLevelKeysGoUnderTheDefaultRootOrAGivenRoot() {
        // Two top-level keys cannot both be the root, so the utility's default root name is used.
        Document doc = SCUIJSONUtils.getXmlFromJSON("{\"a\":\"1\",\"b\":\"2\"}");
        assertEquals(SCUIJSONUtils.getJsonToDocumentRootName(), doc.getDocumentElement().getNodeName());

        // With a root name given, the one key Order becomes a child of Input instead of the root.
        Document named = SCUIJSONUtils.getXmlFromJSON("{\"Order\":{\"No\":\"1\"}}", "Input");
        assertEquals("Input", named.getDocumentElement().getNodeName());
        assertEquals("1", SCXmlUtils.getChildElement(named.getDocumentElement(), "Order").getAttribute("No"));
    }

    @Test
    void stringValuesAreEncodedForJavaScript() {
        Document doc = SCXmlUtils.createFromString("<A v=\"it's &lt;b&gt;\"/>");
        // The parser turns &lt; and &gt; into < and >, and then the apostrophe, space and angle
        // brackets are written as \x hex escapes.
        assertEquals("{\"A\":{\"v\":\"it\\x27s\\x20\\x3Cb\\x3E\"}}", SCUIJSONUtils.getJSONFromXML(doc));
    }

    @Test
    void malformedJsonIsReported() {
        // The text ends after a colon with no value, and the parse error surfaces as
        // SCUIJSONException.
        assertThrows(SCUIJSONException.class, () -> SCUIJSONUtils.getXmlFromJSON("{\"a\":"));
    }
}
