/*
 * Feeds one ENTITY resource element to ConsoleResourceMapper.getApplicationXML and checks that the
 * application root holds it as an Entity with ID order inside EntityList.
 */
package com.pelmevel.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import org.junit.jupiter.api.Test;

/** A single entity resource maps into the application XML's EntityList, where the application reader looks. */
class ConsoleResourceMapperTest {

    @Test
    void aSingleEntityResourceStandsInsideTheEntityList() {
        YFCElement resource = YFCDocument.getDocumentFor(
                "<Resource ResourceType=\"ENTITY\" ResourceId=\"order\" ResourceDesc=\"Order\"/>").getDocumentElement();
        YFCElement app = new ConsoleResourceMapper().getApplicationXML(resource).getDocumentElement();
        YFCElement entity = app.getChildElement("EntityList").getChildElement("Entity");
        assertNotNull(entity);
        assertEquals("order", entity.getAttribute("ID"));
        // A direct Entity child of the root would mean the resource landed outside EntityList,
        // where the reader does not look.
        assertNull(app.getChildElement("Entity"));
    }
}
