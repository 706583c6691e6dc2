package com.pelmevel.yfc.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Conditions on an entity's attributes, in the order they were put; a DB home turns them into a
 * where clause (YFCEntityDBHome.getWhereClause / getWhereClausePS). put without an operator
 * compares with "=".
 */
public class YFCAttributeMap {

    /**
     * A list rather than a map, so the same name can be put twice, for example with ">=" and "<="
     * for a range.
     */
    private final List<YFCAttributeMapEntry> entries = new ArrayList<YFCAttributeMapEntry>();

    public void put(String name, Object value) {
        put(name, value, "=");
    }

    public void put(String name, Object value, String operator) {
        entries.add(new YFCAttributeMapEntry(name, value, operator));
    }

    /**
     * The entries (YFCAttributeMapEntry), in order.
     */
    public Iterator iterator() {
        // The list's own iterator, so remove drops that condition from the map.
        return entries.iterator();
    }
}
