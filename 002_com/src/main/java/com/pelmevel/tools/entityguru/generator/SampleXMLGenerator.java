/*
 * Builds sample XML for one named entity and serializes it to a stream. fill sets each attribute
 * to its DataType, or its Type when there is no DataType, as a placeholder value. It then goes one
 * level into related entities: child lists for one-to-many relations where this entity is the
 * foreign entity, and parent elements where it is the relation's entity. Nested calls pass
 * withRelations false, so recursion stops at depth one and entities that refer to each other
 * cannot loop.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Writes a sample XML of an entity: its element (XMLName) with each attribute set to its data
 * type, a child list element with one child element for each one-to-many relationship, and the
 * element of each related (foreign) entity.
 */
public class SampleXMLGenerator {

    private final EntityRepository entityRepository;

    public SampleXMLGenerator(EntityRepository er) {
        entityRepository = er;
    }

    /**
     * An unknown name throws before anything is written, and the stream is left open in that case.
     * Otherwise the finally block closes it even if serialize throws.
     */
    public void generate(String entityName, OutputStream out) throws Exception {
        Entity entity = entityRepository.getEntity(entityName);
        if (entity == null) {
            throw new YFCException("Unknown Entity " + entityName);
        }
        YFCDocument doc = YFCDocument.createDocument(entity.getXMLName());
        fill(doc.getDocumentElement(), entity, true);
        try {
            doc.serialize(out);
        } finally {
            out.close();
        }
    }

    private void fill(YFCElement elem, Entity entity, boolean withRelations) {
        for (Iterator i = entity.attributeIterator(); i.hasNext();) {
            Attribute a = (Attribute) i.next();
            // DataType null with Type NUMBER gives NUMBER, and both null give an empty string.
            String type = a.getDataType() != null ? a.getDataType() : a.getType();
            elem.setAttribute(a.getXMLName(), type == null ? "" : type);
        }
        if (!withRelations) {
            return;
        }
        for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
            RelationShip rs = (RelationShip) i.next();
            // Virtual relationships are left out of the sample.
            if (rs.isVirtual()) {
                continue;
            }
            if (entity.getName().equals(rs.getForeignEntity()) && "OneToMany".equals(rs.getCardinality())) {
                Entity child = entityRepository.getEntity(rs.getEntityName());
                // A child entity that is missing or a list name that is null drops the list. The
                // list holds one sample child, named by ChildXMLName or, failing that, the child
                // entity's XMLName.
                if (child != null && rs.getChildListXMLName() != null) {
                    YFCElement list = elem.createChild(rs.getChildListXMLName());
                    fill(list.createChild(rs.getChildXMLName() != null ? rs.getChildXMLName() : child.getXMLName()), child, false);
                }
            } else if (entity.getName().equals(rs.getEntityName())) {
                // A parent element needs both a known foreign entity and the relationship's
                // XMLName, which names the element.
                Entity parent = entityRepository.getEntity(rs.getForeignEntity());
                if (parent != null && rs.getXMLName() != null) {
                    fill(elem.createChild(rs.getXMLName()), parent, false);
                }
            }
        }
    }
}
