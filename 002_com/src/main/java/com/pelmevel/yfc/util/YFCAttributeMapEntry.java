package com.pelmevel.yfc.util;

/**
 * One condition of a YFCAttributeMap: an entity's XML attribute name, the value and the SQL
 * operator it is compared with.
 */
public class YFCAttributeMapEntry {

    /**
     * All fields are final, so an entry never changes once it is put.
     */
    private final String name;
    private final Object value;
    private final String operator;

    public YFCAttributeMapEntry(String name, Object value, String operator) {
        this.name = name;
        this.value = value;
        this.operator = operator;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getOperator() {
        return operator;
    }
}
