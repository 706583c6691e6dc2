package com.pelmevel.tools.ydk.config.custom;

import java.util.List;
import java.util.Map;

/**
 * A record of an enhanced custom table: a custom table whose keys differ between databases, so
 * its records are matched by GUIDs built from their unique indexes and relationships.
 */
public class EnhancedCustomEntity extends CustomEntity {
    private Map relationships;
    private List uniqueIndices;

    public EnhancedCustomEntity(Map colTypes, String tableName, List pks) {
        super(colTypes, tableName, pks);
    }

    public Map getRelationships() {
        return relationships;
    }

    public void setRelationships(Map relationships) {
        this.relationships = relationships;
    }

    public List getUniqueIndices() {
        return uniqueIndices;
    }

    public void setUniqueIndices(List uniqueIndices) {
        this.uniqueIndices = uniqueIndices;
    }
}
