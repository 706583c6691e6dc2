package com.pelmevel.yfc.datasecurity;

import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data-security extensions of each table, per extension point. An entity's definition lists
 * them (DataSecurity/ExtensionPoint Type= Class=) and the entity repository registers them here;
 * the DB layer invokes them before it writes a row (with the entity) or runs a where clause (with
 * the clause, either as text or as a query builder, and the table name).
 */
public class YFCDSExtensionPointRegistry {

    public static final String DS_EP_BEFORE_INSERT = "beforeInsert";
    public static final String DS_EP_BEFORE_UPDATE = "beforeUpdate";
    public static final String DS_EP_BEFORE_DELETE = "beforeDelete";
    public static final String DS_EP_BEFORE_UPDATE_WITH_WHERE = "beforeUpdateWithWhere";
    public static final String DS_EP_BEFORE_DELETE_WITH_WHERE = "beforeDeleteWithWhere";

    /** Extension run with the entity about to be written. */
    public static interface EntityExtension {
        public void invoke(YFCDBContext ctx, YFCEntity entity);
    }

    /** Extension that adds to a where clause given as text. */
    public static interface WhereClauseExtension {
        public void invoke(YFCDBContext ctx, StringBuffer whereClause, String tableName);
    }

    /** Extension that adds to a where clause given as a query builder. */
    public static interface QueryBuilderExtension {
        public void invoke(YFCDBContext ctx, PLTQueryBuilder queryBuilder, String tableName);
    }

    private static final YFCLogCategory cat = YFCLogCategory.instance(YFCDSExtensionPointRegistry.class);

    private static final YFCDSExtensionPointRegistry instance = new YFCDSExtensionPointRegistry();

    /** table name (upper case) -> extension point -> extensions, in registration order */
    private final Map<String, Map<String, List<Object>>> extensions = new HashMap<String, Map<String, List<Object>>>();

    public static YFCDSExtensionPointRegistry getInstance() {
        return instance;
    }

    /**
     * Loads and registers the extension class for the table's extension point. Row points
     * (insert, update, delete) take an EntityExtension; where-clause points take a
     * WhereClauseExtension or a QueryBuilderExtension, not both, and one table keeps to one of the
     * two at each point.
     */
    public synchronized void registerExtension(String tableName, String extensionPoint, String className) {
        Object extension;
        try {
            // Needs an accessible no-argument constructor. Any failure to load or build the class
            // is reported with the class name.
            extension = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            YFCException ex = new YFCException(e, PLTErrorCodes.YCP_DATA_SECURITY_EXTENSIONS_CLASS_EXCEPTION);
            ex.setAttribute("ClassName", className);
            throw ex;
        }
        boolean rowPoint = isRowPoint(extensionPoint);
        boolean wc = extension instanceof WhereClauseExtension;
        boolean qb = extension instanceof QueryBuilderExtension;
        // Row points need an EntityExtension, and every other point needs at least one
        // where-clause interface. Any name that isRowPoint does not know, unknown names included,
        // is treated as a where-clause point.
        if (rowPoint ? !(extension instanceof EntityExtension) : !(wc || qb)) {
            YFCException ex = new YFCException(PLTErrorCodes.YCP_DS_EXT_PT_DOES_NOT_IMPLEMENT_REQUIRED_CLASS, className);
            ex.setAttribute("ExtensionPoint", extensionPoint);
            ex.setAttribute("ClassName", className);
            throw ex;
        }
        // A class that implemented both would be run by both where-clause invokers for one query.
        if (!rowPoint && wc && qb) {
            YFCException ex = new YFCException(PLTErrorCodes.YCP_DS_EXT_PT_CANNOT_IMPLEMENT_SELECT_WC_AND_QB, className);
            ex.setAttribute("ClassName", className);
            throw ex;
        }
        // Gets the stored list itself, not a copy, so the add below is seen by later invocations.
        List<Object> list = getExtensions(tableName, extensionPoint, true);
        if (!rowPoint) {
            // The first extension registered at a point fixes its kind (text or builder); every
            // later one must match it, so the list never mixes the two.
            for (Object other : list) {
                if ((other instanceof WhereClauseExtension) != wc) {
                    YFCException ex = new YFCException(PLTErrorCodes.YCP_DS_EXT_PT_CANNOT_REGISTER_SELECT_WC_AND_QB, className);
                    ex.setAttribute("TableName", tableName);
                    ex.setAttribute("ExtensionPoint", extensionPoint);
                    throw ex;
                }
            }
        }
        // Extensions run in this order; a class registered twice is held twice and runs twice.
        list.add(extension);
        cat.debug("Registered data security extension " + className + " for " + tableName + "." + extensionPoint);
    }

    /**
     * Runs the row extensions of the entity's table.
     */
    public void invokeExtensions(YFCDBContext ctx, String extensionPoint, YFCEntity entity) {
        // Nothing runs for a table with no extensions or with no table name.
        List<Object> list = getExtensions(entity.getTableName(), extensionPoint, false);
        if (list == null) {
            return;
        }
        // The cast holds only for a row point, because registration admits just EntityExtension
        // there.
        for (Object ext : list) {
            ((EntityExtension) ext).invoke(ctx, entity);
        }
    }

    /**
     * Runs the where-clause extensions of the table on a query builder.
     */
    public void invokeExtensions(YFCDBContext ctx, String extensionPoint, PLTQueryBuilder queryBuilder, String tableName) {
        List<Object> list = getExtensions(tableName, extensionPoint, false);
        if (list == null) {
            return;
        }
        for (Object ext : list) {
            // Only builder extensions run here; the single-kind rule means a point holds either
            // all of them or none.
            if (ext instanceof QueryBuilderExtension) {
                ((QueryBuilderExtension) ext).invoke(ctx, queryBuilder, tableName);
            }
        }
    }

    /**
     * Runs the where-clause extensions of the table on a where clause held as text.
     */
    public void invokeExtensions(YFCDBContext ctx, String extensionPoint, StringBuffer whereClause, String tableName) {
        List<Object> list = getExtensions(tableName, extensionPoint, false);
        if (list == null) {
            return;
        }
        for (Object ext : list) {
            // Only text extensions run here, under the same single-kind rule.
            if (ext instanceof WhereClauseExtension) {
                ((WhereClauseExtension) ext).invoke(ctx, whereClause, tableName);
            }
        }
    }

    private static boolean isRowPoint(String extensionPoint) {
        return DS_EP_BEFORE_INSERT.equals(extensionPoint) || DS_EP_BEFORE_UPDATE.equals(extensionPoint)
                || DS_EP_BEFORE_DELETE.equals(extensionPoint);
    }

    /**
     * Synchronized because registration and invocation share these HashMaps across threads.
     */
    private synchronized List<Object> getExtensions(String tableName, String extensionPoint, boolean create) {
        if (tableName == null) {
            return null;
        }
        // Upper-cased so "order" and "ORDER" share entries; extension point names are matched
        // exactly.
        String key = tableName.toUpperCase();
        Map<String, List<Object>> byPoint = extensions.get(key);
        if (byPoint == null) {
            // Lookups never create entries, so invoking for an unknown table leaves the maps
            // unchanged.
            if (!create) {
                return null;
            }
            byPoint = new HashMap<String, List<Object>>();
            extensions.put(key, byPoint);
        }
        List<Object> list = byPoint.get(extensionPoint);
        if (list == null && create) {
            list = new ArrayList<Object>();
            byPoint.put(extensionPoint, list);
        }
        // the stored list to add to, a copy to run (registration may go on meanwhile)
        return (list == null || create) ? list : new ArrayList<Object>(list);
    }
}
