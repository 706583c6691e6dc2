/*
 * Runs the resource builder on the application XML in the test resource folder and indexes each
 * produced resource element by its ResourceId. The assertions then check resources of several
 * kinds, including the parents of an action and of an inner panel, and that exactly six resources
 * come out.
 */
package com.pelmevel.tools.devtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The resource list of a console application XML: a reference to an action or inner panel is
 * resolved to its definition, the definitions themselves give no resource.
 */
class CreateResourceTest {

    @Test
    void buildsTheResourcesOfTheApplicationXml() throws Exception {
        // run is given null as its first argument and only the folder holding the application XML.
        YFCDocument out = new createresource().run(null, new File("src/test/resources/tools/createresource"));
        Map<String, YFCElement> byId = new HashMap<>();
        for (Iterator<?> it = out.getDocumentElement().getChildren(); it.hasNext();) {
            YFCElement r = (YFCElement) it.next();
            // A duplicate ResourceId would replace the earlier element in the map, so the size
            // check of 6 below counts distinct ids rather than elements.
            byId.put(r.getAttribute("ResourceId"), r);
        }
        assertEquals("ENTITY", byId.get("ORD").getAttribute("ResourceType"));
        assertEquals("NEXT", byId.get("ORDAP1").getAttribute("Parameter1"));
        YFCElement action = byId.get("ORDA1");
        assertEquals("Cancel_Order", action.getAttribute("ResourceDesc"));
        assertEquals("/om/order/cancel.jsp", action.getAttribute("Jsp"));
        assertEquals("ORDD010", action.getAttribute("ParentResourceId"));
        assertEquals("ORDD010", byId.get("ORDD010I01").getAttribute("ParentResourceId"));
        assertEquals("Order_Detail", byId.get("ORDD010L1").getAttribute("ResourceDesc"));
        assertNull(byId.get("ORDU"));
        assertEquals(6, byId.size());
    }
}
