package com.pelmevel.tools.ydk.config.synch;

import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigRelationshipAttribute;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The analyzed records of one table by unique id, in the order the analysis met them; finds the
 * records that belong to a parent record through a relationship.
 */
public class EntityHeaderMap {
    private final String tableName;
    private final Map<String, EntityHeader> headers = new LinkedHashMap<String, EntityHeader>();

    public EntityHeaderMap(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void addEntityHeader(EntityHeader header) {
        headers.put(header.getUniqueId(), header);
    }

    public EntityHeader get(String uniqueId) {
        return headers.get(uniqueId);
    }

    public Collection<EntityHeader> values() {
        return headers.values();
    }

    /**
     * The records of this table under the parent record through the named relationship; all of
     * them when there is no parent. A parent attribute that does not exist is a literal value (in
     * double quotes or not).
     */
    public List<EntityHeader> getByRelationship(EntityHeader parent, String relationshipXMLName) {
        if (parent == null) {
            return new ArrayList<EntityHeader>(headers.values());
        }
        List<ConfigRelationshipAttribute> attrs = ConfigDBUtils.getAttrsToMatch(tableName, parent.getTableName(), relationshipXMLName);
        List<Object> values = new ArrayList<Object>(attrs.size());
        for (ConfigRelationshipAttribute attr : attrs) {
            Object val = parent.getAttribute(attr.fkxmlName);
            if (val == null && attr.fkxmlName != null) {
                String literal = attr.fkxmlName;
                if (literal.length() >= 2 && literal.startsWith("\"") && literal.endsWith("\"")) {
                    literal = literal.substring(1, literal.length() - 1).trim();
                }
                val = literal;
            }
            values.add(YFCCommon.isVoid(val) ? "" : val);
        }
        return getByValues(attrs, values);
    }

    /** The records whose attributes (xmlName of each relationship attribute) hold the values. */
    public List<EntityHeader> getByValues(List<ConfigRelationshipAttribute> attrs, List<Object> values) {
        List<EntityHeader> ret = new ArrayList<EntityHeader>();
        for (EntityHeader header : headers.values()) {
            boolean match = true;
            for (int i = 0; i < attrs.size() && match; i++) {
                Object val = header.getAttribute(attrs.get(i).xmlName);
                match = String.valueOf(YFCCommon.isVoid(val) ? "" : val).equals(String.valueOf(values.get(i)));
            }
            if (match) {
                ret.add(header);
            }
        }
        return ret;
    }
}
