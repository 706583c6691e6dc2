package com.pelmevel.tools.ydk.config;

/**
 * One column pair of a relationship between two tables: the column (and its XML name) of the
 * table, the matching column of the foreign table, and whether the value is a string (quoted in
 * a where clause).
 */
public class ConfigRelationshipAttribute {
    /**
     * Plain public fields with no checks: a pair holds whatever its builder set, nulls included.
     */
    public String tableName;
    public String columnName;
    public String xmlName;
    public String foreignTableName;
    public String fkColumnName;
    public String fkxmlName;
    public boolean isStringType;
}
