/*
 * Turns a loaded Entity back into an Entity YFCElement built from the given document, with four
 * child sections: Attributes, PrimaryKey, Indices and RelationShips. getXML returns the element
 * and appends it nowhere here, so the caller chooses where it goes. Each section copies values
 * straight from the entity model, without checks or defaults.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * Writes a loaded entity back as an Entity element of the entity definition format (the form
 * EntityRepositoryLoader reads): its name, table and description, its Attributes with their
 * resolved column types, its PrimaryKey, Indices and RelationShips.
 */
public class EntitySerializer {

    public static YFCElement getXML(YFCDocument doc, Entity entity) {
        YFCElement elem = doc.createElement("Entity");
        elem.setAttribute("Name", entity.getName());
        elem.setAttribute("TableName", entity.getTableName());
        elem.setAttribute("Description", entity.getDescription());

        YFCElement attributes = elem.createChild("Attributes");
        // Every attribute from allAttributes gets its full column description. DataType and Type
        // are both written, so both survive a round trip.
        for (Attribute attr : entity.allAttributes()) {
            YFCElement a = attributes.createChild("Attribute");
            a.setAttribute("Name", attr.getName());
            a.setAttribute("ColumnName", attr.getColumnName());
            a.setAttribute("DataType", attr.getDataType());
            a.setAttribute("Type", attr.getType());
            a.setAttribute("Size", attr.getSize());
            a.setAttribute("DecimalDigits", attr.getDecimalDigits());
            a.setAttribute("DefaultValue", attr.getDefaultValue());
            a.setAttribute("Nullable", attr.isNullable());
            a.setAttribute("Description", attr.getDescription());
        }

        YFCElement pk = elem.createChild("PrimaryKey");
        // The PrimaryKey element carries the key's name. Its Attribute children hold only Name and
        // ColumnName, not the full column description above.
        pk.setAttribute("Name", entity.getPKName());
        for (Attribute attr : entity.getPrimaryKeyAttributes()) {
            YFCElement a = pk.createChild("Attribute");
            a.setAttribute("Name", attr.getName());
            a.setAttribute("ColumnName", attr.getColumnName());
        }

        YFCElement indices = elem.createChild("Indices");
        // Indices are iterated as Object and cast to Index. Column names go through
        // String.valueOf, so a null column is written as the text "null".
        for (Object o : entity.getIndices()) {
            Index index = (Index) o;
            YFCElement i = indices.createChild("Index");
            i.setAttribute("Name", index.getName());
            i.setAttribute("Unique", index.isUnique());
            for (Object column : index.getColumnNames()) {
                i.createChild("Column").setAttribute("Name", String.valueOf(column));
            }
        }

        YFCElement relationShips = elem.createChild("RelationShips");
        // Each relationship is written with its Name, ForeignEntity, Type and Cardinality, and
        // each column map becomes an Attribute child with Name and ParentName.
        for (Iterator it = entity.relationShipIterator(); it.hasNext();) {
            RelationShip rs = (RelationShip) it.next();
            YFCElement r = relationShips.createChild("RelationShip");
            r.setAttribute("Name", rs.getName());
            r.setAttribute("ForeignEntity", rs.getForeignEntity());
            r.setAttribute("Type", rs.getType());
            r.setAttribute("Cardinality", rs.getCardinality());
            // Without this null check, the for-each over a missing column map would throw a
            // NullPointerException; such a relationship gets no Attribute children.
            if (rs.getColMap() != null) {
                for (RelationShip.ColumnMap map : rs.getColMap()) {
                    YFCElement a = r.createChild("Attribute");
                    a.setAttribute("Name", map.getName());
                    a.setAttribute("ParentName", map.getParentName());
                }
            }
        }
        return elem;
    }
}
