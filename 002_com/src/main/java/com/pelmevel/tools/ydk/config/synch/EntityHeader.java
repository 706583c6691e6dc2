package com.pelmevel.tools.ydk.config.synch;

import com.pelmevel.tools.ydk.config.bucket.YFCEntityRef;

/**
 * What the analysis keeps of one compared record: its table, its unique id (GUID or primary
 * key), the operation found (I, U, D or N), the reference to the record and whether the record
 * was placed in the comparison tree.
 */
public class EntityHeader {
    private final String tableName;
    private final String uniqueId;
    private final YFCEntityRef entityRef;
    private String operation;
    private boolean allocated;

    public EntityHeader(String tableName, String uniqueId, YFCEntityRef entityRef, String operation) {
        this.tableName = tableName;
        this.uniqueId = uniqueId;
        this.entityRef = entityRef;
        this.operation = operation;
    }

    public String getTableName() {
        return tableName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public YFCEntityRef getEntityRef() {
        return entityRef;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public boolean isAllocated() {
        return allocated;
    }

    public void setAllocated(boolean allocated) {
        this.allocated = allocated;
    }

    /** A value of the record, by XML attribute name. */
    public Object getAttribute(String xmlName) {
        return entityRef.getAttribute(xmlName);
    }
}
