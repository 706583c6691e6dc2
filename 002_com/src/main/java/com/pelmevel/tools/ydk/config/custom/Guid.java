package com.pelmevel.tools.ydk.config.custom;

import java.util.Map;

/**
 * The GUID of an enhanced custom entity record (which has no key shared between databases):
 * the record's own GUID and, for each column that refers to another record, that record's GUID
 * ("GUIDForNullColumn" when the column is empty).
 */
public class Guid {
    public static final String NULL_COLUMN = "GUIDForNullColumn";

    private final String guidString;
    private final Map<String, String> columnGuids;

    public Guid(String guidString, Map<String, String> columnGuids) {
        this.guidString = guidString;
        this.columnGuids = columnGuids;
    }

    public String getGuidString() {
        return guidString;
    }

    public String getGUIDForColumn(String column) {
        String guid = columnGuids.get(column);
        return guid == null ? NULL_COLUMN : guid;
    }
}
