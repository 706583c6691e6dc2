/*
 * Decides whether a record is referenced by walking its entity's child relationships and counting
 * child rows whose linked columns hold the record's values. The first relationship with any
 * matching row makes the answer true. One shared instance serves all callers. The DB home of each
 * child entity is located reflectively from the child's class name.
 */
package com.pelmevel.ycp.business;

import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.dbi.IColumnMap;
import com.pelmevel.yfc.dblayer.dbi.IEntity;
import com.pelmevel.yfc.dblayer.dbi.IEntityRepository;
import com.pelmevel.yfc.dblayer.dbi.IRelationShip;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import java.util.Iterator;

/**
 * Tells whether a record is in use, i.e. whether rows of another table refer to it through one of
 * the child relationships of its entity definition (the consoles ask before a document type,
 * pipeline or status may be removed).
 */
public class YCPEntityValidator {
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPEntityValidator.class);
    private static final YCPEntityValidator instance = new YCPEntityValidator();

    public static YCPEntityValidator getInstance() {
        return instance;
    }

    /** A null entity (no such record) is not in use. */
    public boolean isUsed(YFCDBContext ctx, String tableCode, YFCEntity entity) {
        if (entity == null) {
            return false;
        }
        IEntityRepository repository = YFCEntityRepositoryImpl.getInstance();
        IEntity meta = repository.getIEntity(entity.getEntityMetaName());
        // Without metadata the entity's relationships are unknown, so it is reported as unused.
        if (meta == null) {
            return false;
        }
        for (Iterator i = meta.childRelationShipIterator(); i.hasNext();) {
            IRelationShip rel = (IRelationShip) i.next();
            IEntity child = repository.getIEntity(rel.getEntityName());
            // Virtual relationships and children without metadata give no table to count, so they
            // are skipped.
            if (rel.isVirtual() || child == null) {
                continue;
            }
            YFCEntityDBHome childHome = getDBHome(child);
            PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
            IColumnMap[] cols = rel.getIColMap();
            // Each column map pairs a child attribute with a parent attribute, and the conditions
            // are ANDed. Two maps give childColumn1 = value1 AND childColumn2 = value2.
            for (int c = 0; c < cols.length; c++) {
                if (c > 0) {
                    qb.appendAND();
                }
                // The child column comes from the child attribute's XML name through the child's
                // home. The value is read from the record by the parent attribute's XML name.
                String childColumn = childHome.getColumnName(child.getAttribute(cols[c].getName()).getXMLName());
                Object value = entity.getAttrForXMLName(meta.getAttribute(cols[c].getParentName()).getXMLName());
                qb.appendString(childColumn, "=", String.valueOf(value));
            }
            // Checking stops at the first child table with a match, so later relationships are not
            // queried.
            if (childHome.countWithWhere(ctx, qb) > 0) {
                cat.debug(tableCode + " " + entity.getPrimaryKey() + " is used by " + child.getTableName());
                return true;
            }
        }
        return false;
    }

    private static YFCEntityDBHome getDBHome(IEntity entity) {
        try {
            // The home class is shared.dbclasses plus the entity class name plus "DBHome", and its
            // static getInstance supplies the home. Any reflection failure surfaces as a
            // YFCException.
            Class home = Class.forName("com.pelmevel.shared.dbclasses." + entity.getClassName() + "DBHome");
            return (YFCEntityDBHome) home.getMethod("getInstance").invoke(null);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }
}
