/*
 * Appends a key description of every entity in a repository under a given root element. For each
 * entity name it adds an Entity element, a PrimaryKey element with one Attribute per primary-key
 * name, and one UniqueKey element per unique index. Every element is created from the root's owner
 * document, so the root must already belong to a document.
 */
package com.pelmevel.tools.entityguru.generator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the key metadata of the repository (EntityGenerator -U ... -OU file): one Entity
 * element (Name, TableName) per entity with its PrimaryKey and each UniqueKey index, each
 * holding Attribute elements (Name, ColumnName).
 */
public class EntityMetaDataGenerator {

    public void createPrimaryAndUniqueKeyXML(EntityRepository er, Element root) {
        Document doc = root.getOwnerDocument();
        for (String name : er.getEntityNames()) {
            Entity entity = er.getEntity(name);
            Element eEntity = doc.createElement("Entity");
            eEntity.setAttribute("Name", entity.getName());
            eEntity.setAttribute("TableName", entity.getTableName());
            root.appendChild(eEntity);
            Element pk = doc.createElement("PrimaryKey");
            eEntity.appendChild(pk);
            // Primary-key names are looked up as attributes. An unknown name still produces an
            // Attribute element, carrying only Name.
            for (String attrName : entity.getPrimaryKey()) {
                addAttribute(pk, entity.getAttribute(attrName), attrName);
            }
            for (Index index : entity.getIndices()) {
                // Non-unique indices are skipped, so an entity without unique indices gets only
                // its PrimaryKey child.
                if (!index.isUnique()) {
                    continue;
                }
                Element uk = doc.createElement("UniqueKey");
                uk.setAttribute("Name", index.getName());
                eEntity.appendChild(uk);
                for (Attribute a : index.getAttributes()) {
                    addAttribute(uk, a, a.getName());
                }
            }
        }
    }

    /**
     * The name is passed separately because the primary-key path may have no Attribute object;
     * with a null attribute, ColumnName is left off.
     */
    private static void addAttribute(Element parent, Attribute a, String name) {
        Element e = parent.getOwnerDocument().createElement("Attribute");
        e.setAttribute("Name", name);
        if (a != null) {
            e.setAttribute("ColumnName", a.getColumnName());
        }
        parent.appendChild(e);
    }
}
