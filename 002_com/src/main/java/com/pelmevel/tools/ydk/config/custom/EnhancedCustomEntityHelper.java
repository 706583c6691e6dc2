package com.pelmevel.tools.ydk.config.custom;

import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches the records of enhanced custom tables between databases, where their keys differ.
 * A record's GUID is its table with the values of its unique index columns, a column that refers
 * to another enhanced record (a relationship's parent column) contributing that record's GUID
 * instead of its key; referenced tables are loaded first, so their GUIDs are known. When a record
 * is written to the target, each referring column is "dereferenced": given the key that the
 * referenced GUID has in the target. A table without unique index has no GUIDs (its records
 * match by key).
 */
public class EnhancedCustomEntityHelper {
    private final Map<String, String> derefValues = new HashMap<String, String>();
    private final Map<String, List<String>> ignoreColMap = new HashMap<String, List<String>>();

    private static EnhancedCustomEntityDBHome getHome(String tableName) {
        EnhancedCustomEntityDBHome home = CustomEntityLoader.getInstance().getEnhancedEntityMap().get(tableName);
        if (home == null) {
            throw new IllegalArgumentException("Not an enhanced custom table: " + tableName);
        }
        return home;
    }

    /** Each column of the table that refers to another enhanced table, with that table. */
    public Map<String, String> getColRelMap(String tableName) {
        Map<String, String> ret = new LinkedHashMap<String, String>();
        for (Object o : getHome(tableName).getRelationships().values()) {
            EnhancedCustomEntityDBHome.CustomRelationship rel = (EnhancedCustomEntityDBHome.CustomRelationship) o;
            ret.put(rel.getParentColumn(), rel.getForeignEntity());
        }
        return ret;
    }

    public List<String> getReferentialColumnList(String tableName) {
        return new ArrayList<String>(getColRelMap(tableName).keySet());
    }

    /** The columns of the table's unique indexes. */
    public List<String> getGUIDColList(String tableName) {
        List<String> ret = new ArrayList<String>();
        for (Object o : getHome(tableName).getUniqueIndices()) {
            for (String col : ((EnhancedCustomEntityDBHome.UniqueIndex) o).getColumnList()) {
                if (!ret.contains(col)) {
                    ret.add(col);
                }
            }
        }
        return ret;
    }

    /** Unique index columns that refer to other records. */
    public List<String> getRefGUIDCols(String tableName) {
        List<String> ret = getGUIDColList(tableName);
        ret.retainAll(getColRelMap(tableName).keySet());
        return ret;
    }

    /** Unique index columns holding plain values. */
    public List<String> getNoRefGUIDCols(String tableName) {
        List<String> ret = getGUIDColList(tableName);
        ret.removeAll(getColRelMap(tableName).keySet());
        return ret;
    }

    /** Columns not copied from source to target records of the table (keys, GUID columns). */
    public void addToIgnoreColMap(String tableName, List<String> cols) {
        ignoreColMap.put(tableName, cols);
    }

    public List<String> getIgnoreColumns(String tableName) {
        return ignoreColMap.get(tableName);
    }

    /** The target value of a referring column, by column name + table name + primary key. */
    public void addDerefColValue(String key, String value) {
        derefValues.put(key, value);
    }

    public boolean toDereference(String key) {
        return derefValues.containsKey(key);
    }

    public String getDerefValue(String key) {
        return derefValues.get(key);
    }

    /** The key that the record with this GUID has in the target, or null. */
    public String getDerefValue(ConfigContext targetCtx, String guid) {
        return targetCtx.getPk(guid);
    }

    /** Gives each record of the list its GUID in the context. */
    public void calculateGUID(List<YFCEntity> records, EnhancedCustomEntityDBHome home, ConfigContext ctx) {
        String tableName = home.getTableName();
        Map<String, String> colRelMap = getColRelMap(tableName);
        List<String> noRefCols = getNoRefGUIDCols(tableName);
        List<String> refCols = getRefGUIDCols(tableName);
        List<String> referential = getReferentialColumnList(tableName);
        for (YFCEntity rec : records) {
            calculateRecordGuid((EnhancedCustomEntity) rec, colRelMap, null, noRefCols, refCols, ctx, tableName, referential);
        }
    }

    /**
     * Gives the record its GUID in the context. knownColumnGuids: GUIDs of referring columns
     * already known (null: looked up in the context).
     */
    public void calculateRecordGuid(EnhancedCustomEntity rec, Map<String, String> colRelMap, Map<String, String> knownColumnGuids,
            List<String> noRefCols, List<String> refCols, ConfigContext ctx, String tableName, List<String> referentialCols) {
        if (noRefCols.isEmpty() && refCols.isEmpty()) {
            return;
        }
        Map<String, String> columnGuids = new HashMap<String, String>();
        for (String col : referentialCols) {
            String guid = knownColumnGuids == null ? null : knownColumnGuids.get(col);
            columnGuids.put(col, guid != null ? guid : getReferencedGuid(ctx, rec, col, colRelMap.get(col)));
        }
        StringBuilder guid = new StringBuilder(tableName);
        for (String col : noRefCols) {
            guid.append('|').append(col).append('=').append(rec.getAttrForXMLName(col));
        }
        for (String col : refCols) {
            guid.append('|').append(col).append("->").append(columnGuids.get(col));
        }
        ctx.setGUIDObj(rec.getPrimaryKey(), tableName, new Guid(guid.toString(), columnGuids));
    }

    private static String getReferencedGuid(ConfigContext ctx, YFCEntity rec, String col, String parentTable) {
        Object val = rec.getAttrForXMLName(col);
        if (YFCCommon.isVoid(val)) {
            return Guid.NULL_COLUMN;
        }
        Guid parent = ctx.getGUIDObj(val + parentTable);
        return parent == null ? String.valueOf(val) : parent.getGuidString();
    }

    /** The record's GUID in the context; null when it has none. */
    public static String getGUID(ConfigContext ctx, YFCEntity rec, String tableName) {
        Guid guid = ctx.getGUIDObj(rec.getPrimaryKey() + tableName);
        return guid == null ? null : guid.getGuidString();
    }
}
