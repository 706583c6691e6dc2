package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Carrier_Service_Dow;
import com.pelmevel.shared.dbi.YFS_Carrier_Service_Override;
import com.pelmevel.shared.dbi.YFS_Node_Service_Pickup_Dow;
import com.pelmevel.shared.dbi.YFS_Node_Service_Pickup_Override;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchUpdateHelper;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCAuditHandler;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDoubleUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.beans.PropertyChangeEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The subclass supplies the table-specific parts, which are column names, bind order and child
 * relations, while the generic work it calls on, such as running queries, generating keys, timing
 * statements and mapping SQL errors, comes from YFCEntityDBHome.
 */
public class YFS_Carrier_ServiceDBHome extends YFCEntityDBHome {

    /**
     * Shared instance built during class initialization. setInstance can replace it, and
     * getInstance returns whatever is held now, but the registration in the static block below
     * received the object that was held when the class was first initialized.
     */
    protected static YFS_Carrier_ServiceDBHome _instance = new YFS_Carrier_ServiceDBHome();
    /**
     * Returned as the same array object on every call to getSupportedTableTypes.
     */
    private static final String[] supportedTableTypes = { "CONFIGURATION" };

    /**
     * Keys passed to YFCExtensionPointRegistry.invokeExtensions. The BEFORE keys fire before the
     * SQL statement is prepared and the AFTER keys fire once the statement has succeeded. Only the
     * single-row insert, update and delete paths use them; updateWithWhere, deleteWithWhere and
     * addToBatch fire none of them.
     */
    public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_Carrier_ServiceDBHome.BEFORE_DB_INSERT";
    public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_Carrier_ServiceDBHome.BEFORE_DB_UPDATE";
    public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_Carrier_ServiceDBHome.BEFORE_DB_DELETE";
    public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_Carrier_ServiceDBHome.AFTER_DB_INSERT";
    public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_Carrier_ServiceDBHome.AFTER_DB_UPDATE";
    public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_Carrier_ServiceDBHome.AFTER_DB_DELETE";

    static {
        // Static initializers run in textual order, so _instance is already assigned when this
        // block reads it through getInstance and registers it under the table code.
        setBaseDBHomeInstance("YFS_CARRIER_SERVICE", YFS_Carrier_ServiceDBHome.getInstance());
    }

    /**
     * Replaces the instance that getInstance hands out; code that already holds the old reference
     * keeps using it.
     */
    public static void setInstance(YFS_Carrier_ServiceDBHome val) {
        _instance = val;
    }

    public static YFS_Carrier_ServiceDBHome getInstance() {
        return _instance;
    }

    protected YFS_Carrier_ServiceDBHome() {
        // Runs once while _instance is initialized. It reads the serialized attribute map stored
        // beside this class on the classpath. The constructor is protected, so a subclass can be
        // created and installed with setInstance.
        loadAttributes(YFS_Carrier_ServiceDBHome.class.getResourceAsStream("YFS_Carrier_ServiceAttributeMap.ser"));
    }

    public String getTableCode() {
        return "YFS_CARRIER_SERVICE";
    }

    public String getTableName() {
        return "YFS_CARRIER_SERVICE";
    }

    public String[] getSupportedTableTypes() {
        return supportedTableTypes;
    }

    /**
     * A new array is built on each call, so a caller may change it without affecting later calls.
     */
    public String[] getPrimaryKeyAttrNames() {
        return new String[] { "CarrierServiceKey" };
    }

    public boolean isEntityConfiguredForTS() {
        return false;
    }

    public String getEntityName() {
        return "Carrier_Service";
    }

    /**
     * Factory used by the inherited code when it needs an empty entity of this table;
     * getObjectFromRS below calls YFS_Carrier_Service.newInstance directly instead.
     */
    public YFCEntity newEntityInstance(YFCDBContext ctx) {
        return YFS_Carrier_Service.newInstance(ctx);
    }

    public String getXMLName() {
        return "CarrierService";
    }

    public String getListXMLName() {
        return "CarrierServiceList";
    }

    public boolean isHistory() {

        return false;
    }

    /**
     * Convenience form: no row lock, no waiting for a lock, and a null column set, which is passed
     * on unchanged to the inherited selector.
     */
    public YFS_Carrier_Service selectWithWhere(YFCDBContext ctx, String aWhereClause) throws YFCDBException {
        return selectWithWhere(ctx, aWhereClause, null);
    }

    /**
     * Same as the plain form but forwards a column set, so the caller can limit what is read;
     * getObjectFromRS then sets loaded flags only for the columns that come back.
     */
    public YFS_Carrier_Service selectWithWhere(YFCDBContext ctx, String aWhereClause, Set columns)
            throws YFCDBException {
        return selectWithWhere(ctx, aWhereClause, false, false, columns);
    }

    /**
     * forUpd asks for the row to be selected for update, and wait chooses whether to wait for a
     * lock held by another transaction; both are handed to the inherited selector as given.
     */
    public YFS_Carrier_Service selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait)
            throws YFCDBException {
        return selectWithWhere(ctx, aWhereClause, forUpd, wait, null);
    }

    /**
     * Every String-based selectWithWhere overload ends here. The inherited result is cast to
     * YFS_Carrier_Service, which holds because getObjectFromRS builds that type.
     */
    public YFS_Carrier_Service selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait,
            Set columns) {
        return (YFS_Carrier_Service) super.selectEntityWithWhereClause(ctx, aWhereClause, forUpd, wait, columns);
    }

    /**
     * PLTQueryBuilder counterpart of the String overloads, with the same defaults: no lock, no
     * wait, null columns.
     */
    public YFS_Carrier_Service selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder) throws YFCDBException {
        return selectWithWhere(ctx, queryBuilder, null);
    }

    public YFS_Carrier_Service selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, Set columns)
            throws YFCDBException {
        return selectWithWhere(ctx, queryBuilder, false, false, columns);
    }

    public YFS_Carrier_Service selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd,
            boolean wait) throws YFCDBException {
        return selectWithWhere(ctx, queryBuilder, forUpd, wait, null);
    }

    /**
     * Every builder-based selectWithWhere overload ends here, using the builder form of the
     * inherited selectEntityWithWhereClause.
     */
    public YFS_Carrier_Service selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd,
            boolean wait, Set columns) {
        return (YFS_Carrier_Service) super.selectEntityWithWhereClause(ctx, queryBuilder, forUpd, wait, columns);
    }

    /**
     * Delegates with a null column set; ordering is handled by the six-argument form below.
     */
    public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows)
            throws YFCDBException {
        listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows, null);
    }

    /**
     * The order text is appended raw after the where clause, so it has to carry its own ORDER BY
     * keyword, and the caller's where clause must not already end with one.
     */
    public void listWithWhere(YFCDBContext ctx, String aWhereClause, String sOrderBy, List aList, int aMaxRows,
            Set columns) throws YFCDBException {
        String orderBy = sOrderBy;
        // An empty order falls back to DEFAULT_ORDER_BY, so unordered calls still come back sorted
        // by CARRIER_SERVICE_CODE.
        if (isVoid(orderBy)) {
            orderBy = DEFAULT_ORDER_BY;
        }
        // Example: where clause "WHERE CARRIER_TYPE = 'X'" with no order becomes "WHERE
        // CARRIER_TYPE = 'X'  ORDER BY CARRIER_SERVICE_CODE " before it is passed on.
        if (!YFCCommon.isVoid(orderBy)) {
            aWhereClause = aWhereClause + " " + orderBy;
        }
        // The combined text goes to the overload that has no order argument, so it is not wrapped
        // again.
        listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
    }

    /**
     * Returns a newly filled list, so the caller does not need to supply one.
     */
    public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows) throws YFCDBException {
        return listWithWhere(ctx, aWhereClause, aMaxRows, null);
    }

    /**
     * Runs the list at uncommitted isolation and puts the previous level back afterwards, even
     * when the query throws.
     */
    public List listWithWhereUnCommited(YFCDBContext ctx, String aWhereClause, int aMaxRows) {
        // Stays -1 if reading the current level fails, and in that case the finally block does not
        // try to reset anything.
        int level = -1;
        try {
            // get current level
            level = getTransactionIsolationLevel(ctx);
            // The level is set only after the old one has been saved, so the finally block always
            // has a real level to restore.
            setIsolationLevelUncommited(ctx);
            return listWithWhere(ctx, aWhereClause, aMaxRows);
        } finally {
            // Restores the saved level whenever it was read, even if setting the uncommitted level
            // or the query itself failed.
            if (level != -1) {
                resetIsolationLevel(ctx, level);
            }
        }
    }

    /**
     * Creates the result list and fills it through the five-argument form; with aMaxRows as passed
     * through, the number of rows depends on the inherited lister.
     */
    public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows, Set columns) throws YFCDBException {
        List retVal = new ArrayList();
        listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns);
        return retVal;
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows) throws YFCDBException {
        listWithWhere(ctx, aWhereClause, aList, aMaxRows, null);
    }

    /**
     * Every String-based listWithWhere overload ends here and adds rows to the caller's list.
     */
    public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows, Set columns) {
        super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
    }

    public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String orderBy,
            List aList, int aMaxRows) throws YFCDBException {
        listWithWhere(ctx, pltQryBuilder, orderBy, aList, aMaxRows, null);
    }

    /**
     * Builder counterpart of the String order-by overload, with the same DEFAULT_ORDER_BY
     * fallback.
     */
    public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String sOrderBy,
            List aList, int aMaxRows, Set columns) throws YFCDBException {
        String orderBy = sOrderBy;
        if (isVoid(orderBy)) {
            orderBy = DEFAULT_ORDER_BY;
        }
        PLTQueryBuilder qb;

        // With no order at all, the caller's builder is used as it is.
        if (YFCCommon.isVoid(orderBy)) {
            qb = pltQryBuilder;
        } else {
            // ORDER BY is appended to a new builder constructed from the caller's, not to the
            // caller's own builder object.
            qb = new PLTQueryBuilder(pltQryBuilder);
            qb.appendSpace().appendOrderBy(orderBy);
        }
        listWithWhere(ctx, qb, aList, aMaxRows, columns);
    }

    public List<YFS_Carrier_Service> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows) throws YFCDBException {
        return listWithWhere(ctx, pltQryBuilder, aMaxRows, null);
    }

    /**
     * Typed result list for the builder path; rows are added by the five-argument builder form.
     */
    public List<YFS_Carrier_Service> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns) throws YFCDBException {
        List<YFS_Carrier_Service> retVal = new ArrayList<YFS_Carrier_Service>();
        listWithWhere(ctx, pltQryBuilder, retVal, aMaxRows, columns);
        return retVal;
    }

    public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows) throws YFCDBException {
        listWithWhere(ctx, pltQryBuilder, aList, aMaxRows, null);
    }

    public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns) {
        super.listEntitiesWithWhereClause(ctx, pltQryBuilder, aList, aMaxRows, columns);
    }

    /**
     * Builder form of the uncommitted read; the isolation level is saved, changed and restored in
     * the same way as the String form.
     */
    public List listWithWhereUnCommited(YFCDBContext ctx, PLTQueryBuilder pltBuilder, int aMaxRows) {
        int level = -1;
        try {
            // get current level
            level = getTransactionIsolationLevel(ctx);
            setIsolationLevelUncommited(ctx);
            return listWithWhere(ctx, pltBuilder, aMaxRows);
        } finally {
            if (level != -1) {
                resetIsolationLevel(ctx, level);
            }
        }
    }

    /**
     * The forUpdate variant used by the inherited selectors; it returns the same entity the
     * two-argument form builds.
     */
    protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) throws SQLException {
        YFS_Carrier_Service retVal = (YFS_Carrier_Service) getObjectFromRS(ctx, rs);
        return retVal;
    }

    /**
     * The entity is marked as an existing record, so a later updateRecursive takes the update path
     * instead of inserting it again.
     */
    public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
        YFS_Carrier_ServiceBase retVal = YFS_Carrier_Service.newInstance(ctx);
        retVal.setNewRecord(false);
        // The auditor is attached before the fields are filled, but the fields below are assigned
        // directly and not through setters, so loading a row raises no property change events.
        if (ctx.getAuditor() != null) {
            retVal.addPropertyChangeListener(ctx.getAuditor());
        }
        // Filling is split out so that the inherited code can also load a row into an entity it
        // already holds.
        getObjectFromRS(ctx, rs, retVal);
        return (YFS_Carrier_Service) retVal;
    }

    /**
     * Copies every recognised column of the current row into the entity and sets the matching
     * loadedFlags bit. The bit numbers follow the insert column order, for example key 0, LOCKID
     * 11 and MODIFYPROGID 17, and they are the same numbers the write paths test in flags.
     */
    public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity o) throws SQLException {
        YFS_Carrier_ServiceBase retVal = (YFS_Carrier_ServiceBase) o;
        // Columns are matched by name and not by position, so select lists in any order and with
        // any subset of columns work. Columns with unknown names are skipped.
        ResultSetMetaData rsmd = rs.getMetaData();
        // JDBC column indexes start at 1, so the loop runs from 1 through getColumnCount
        // inclusive.
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            String colName = rsmd.getColumnName(i);
            // Interned upper-case names can be compared with == against the string literals below,
            // because Java interns literals. A null column name stays null and matches no branch.
            colName = colName == null ? null : colName.toUpperCase().intern();
            // Example: a select of only CARRIER_SERVICE_KEY and LOCKID sets loadedFlags bits 0 and
            // 11 and leaves every other field at its default.
            if ("CARRIER_SERVICE_KEY" == colName) {
                // String columns are trimmed, so trailing padding from fixed-width columns does
                // not reach the entity.
                retVal.carrier_Service_Key = rs.getString(i).trim();
                retVal.loadedFlags.set(0);
            } else if ("CARRIER_SERVICE_CODE" == colName) {
                retVal.carrier_Service_Code = rs.getString(i).trim();
                retVal.loadedFlags.set(1);
            } else if ("CARRIER_SERVICE_DESC" == colName) {
                retVal.carrier_Service_Desc = rs.getString(i).trim();
                retVal.loadedFlags.set(2);
            } else if ("ORGANIZATION_CODE" == colName) {
                retVal.organization_Code = rs.getString(i).trim();
                retVal.loadedFlags.set(3);
            } else if ("DISTANCE_PER_DAY" == colName) {
                retVal.distance_Per_Day = rs.getDouble(i);
                retVal.loadedFlags.set(4);
            } else if ("DISTANCE_UOM" == colName) {
                retVal.distance_Uom = rs.getString(i).trim();
                retVal.loadedFlags.set(5);
            } else if ("FIXED_TRANSIT_DAYS" == colName) {
                retVal.fixed_Transit_Days = rs.getLong(i);
                retVal.loadedFlags.set(6);
            } else if ("CARRIER_TYPE" == colName) {
                retVal.carrier_Type = rs.getString(i).trim();
                retVal.loadedFlags.set(7);
            } else if ("USED_FOR_ORDERING" == colName) {
                retVal.used_For_Ordering = rs.getString(i).trim();
                retVal.loadedFlags.set(8);
            } else if ("MAXIMUM_TRANSIT_DAYS" == colName) {
                retVal.maximum_Transit_Days = rs.getLong(i);
                retVal.loadedFlags.set(9);
            } else if ("MAX_NONTRANSIT_DAYS" == colName) {
                // getLong returns 0 for SQL NULL, so wasNull is checked straight afterwards. This
                // keeps a NULL MAX_NONTRANSIT_DAYS as a null Long rather than 0, which the insert
                // and update paths then write back as SQL NULL.
                retVal.max_Nontransit_Days = rs.getLong(i);
                if (rs.wasNull()) {
                    retVal.max_Nontransit_Days = null;
                }
                retVal.loadedFlags.set(10);
            } else if ("LOCKID" == colName) {
                retVal.lockid = rs.getLong(i);
                retVal.loadedFlags.set(11);
            } else if ("CREATETS" == colName) {
                // Timestamps are wrapped in YTimestamp through YTimestamp.newTimestamp.
                retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
                retVal.loadedFlags.set(12);
            } else if ("MODIFYTS" == colName) {
                retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
                retVal.loadedFlags.set(13);
            } else if ("CREATEUSERID" == colName) {
                retVal.createuserid = rs.getString(i).trim();
                retVal.loadedFlags.set(14);
            } else if ("MODIFYUSERID" == colName) {
                retVal.modifyuserid = rs.getString(i).trim();
                retVal.loadedFlags.set(15);
            } else if ("CREATEPROGID" == colName) {
                retVal.createprogid = rs.getString(i).trim();
                retVal.loadedFlags.set(16);
            } else if ("MODIFYPROGID" == colName) {
                retVal.modifyprogid = rs.getString(i).trim();
                retVal.loadedFlags.set(17);
            }
        }
    }

    /**
     * Builds literal WHERE text from the element's attributes. Each helper call is given one
     * column's type, entity field name, XML attribute name, connector and SQL column, and it
     * returns the notFirst value that the next call needs to decide whether a connector goes in
     * front.
     */
    public String getWhereClause(YFCElement element, String tableCode) {
        StringBuffer sbuf = new StringBuffer();

        // Starts false, so the first condition that is added gets no leading AND.
        boolean notFirst = false;
        // Every column of the table is tried in the same order as the insert list, and AND joins
        // the conditions at this level.
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Service_Key", "CarrierServiceKey", element, "AND", "CARRIER_SERVICE_KEY", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Service_Code", "CarrierServiceCode", element, "AND", "CARRIER_SERVICE_CODE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Service_Desc", "CarrierServiceDesc", element, "AND", "CARRIER_SERVICE_DESC", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Organization_Code", "OrganizationCode", element, "AND", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("double", tableCode, sbuf, "Distance_Per_Day", "DistancePerDay", element, "AND", "DISTANCE_PER_DAY", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Distance_Uom", "DistanceUOM", element, "AND", "DISTANCE_UOM", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Fixed_Transit_Days", "FixedTransitDays", element, "AND", "FIXED_TRANSIT_DAYS", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Type", "CarrierType", element, "AND", "CARRIER_TYPE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Used_For_Ordering", "UsedForOrdering", element, "AND", "USED_FOR_ORDERING", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Maximum_Transit_Days", "MaximumTransitDays", element, "AND", "MAXIMUM_TRANSIT_DAYS", false, "null", false, notFirst, false, null, false);
        // MAX_NONTRANSIT_DAYS is the only column passed as type Long with true in that later
        // argument; it is the one column whose entity field can hold null.
        notFirst = addWhereClauseForNonDateDT("Long", tableCode, sbuf, "Max_Nontransit_Days", "MaximumNontransitDays", element, "AND", "MAX_NONTRANSIT_DAYS", false, "null", true, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "AND", "LOCKID", false, "null", false, notFirst, false, null, false);
        // The two timestamp columns go through the date helper instead; false is passed as its
        // first argument here, whereas the builder version below passes true.
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "AND", "CREATETS", false, false, notFirst);
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "AND", "MODIFYTS", false, false, notFirst);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element, "AND", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element, "AND", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

        // An Intersect child adds one group of conditions joined by OR, and that group is combined
        // with the outer conditions by AND.
        YFCElement intersect = element.getChildElement("Intersect");
        if (intersect != null) {
            // Example shape: CarrierType set on the element and two attributes on its Intersect
            // child give " ( <type condition> AND  ( <a> OR <b> )  ) ".
            String sIntersectWith = getIntersectingClause(intersect, tableCode);
            if (!isVoid(sIntersectWith)) {
                // Without an earlier condition the group is added with no AND and notFirst is set
                // to true.
                if (notFirst) {
                    sbuf.append(" AND ").append(sIntersectWith).append(" ");
                } else {
                    sbuf.append(" ").append(sIntersectWith).append(" ");
                    notFirst = true;
                }
            }
        }

        // The inherited advanced clause is added last, after the column conditions and the
        // Intersect group.
        addAdvancedWhereClause(sbuf, element, tableCode);

        // Parentheses are added only around non-empty text, so an element with no usable
        // attributes gives an empty string and not " (  ) ".
        if (sbuf.length() > 0) {
            sbuf.insert(0, " ( ");
            sbuf.append(" ) ");
        }
        return sbuf.toString();
    }

    /**
     * Same column list as getWhereClause but joined by OR. It checks no nested Intersect and adds
     * no advanced clause, so intersection goes only one level deep.
     */
    public String getIntersectingClause(YFCElement element, String tableCode) {
        StringBuffer sbuf = new StringBuffer();

        boolean notFirst = false;
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Service_Key", "CarrierServiceKey", element, "OR", "CARRIER_SERVICE_KEY", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Service_Code", "CarrierServiceCode", element, "OR", "CARRIER_SERVICE_CODE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Service_Desc", "CarrierServiceDesc", element, "OR", "CARRIER_SERVICE_DESC", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Organization_Code", "OrganizationCode", element, "OR", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("double", tableCode, sbuf, "Distance_Per_Day", "DistancePerDay", element, "OR", "DISTANCE_PER_DAY", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Distance_Uom", "DistanceUOM", element, "OR", "DISTANCE_UOM", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Fixed_Transit_Days", "FixedTransitDays", element, "OR", "FIXED_TRANSIT_DAYS", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Type", "CarrierType", element, "OR", "CARRIER_TYPE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Used_For_Ordering", "UsedForOrdering", element, "OR", "USED_FOR_ORDERING", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Maximum_Transit_Days", "MaximumTransitDays", element, "OR", "MAXIMUM_TRANSIT_DAYS", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("Long", tableCode, sbuf, "Max_Nontransit_Days", "MaximumNontransitDays", element, "OR", "MAX_NONTRANSIT_DAYS", false, "null", true, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "OR", "LOCKID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "OR", "CREATETS", false, false, notFirst);
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "OR", "MODIFYTS", false, false, notFirst);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element, "OR", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element, "OR", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);


        // The OR group is parenthesised here, so the caller can put AND in front of it without
        // changing operator precedence.
        if (sbuf.length() > 0) {
            sbuf.insert(0, " ( ");
            sbuf.append(" ) ");
        }
        return sbuf.toString();
    }

    /**
     * Only an Intersect child contributes here; its clause comes from
     * getExtendedIntersectingClause and is wrapped in parentheses when it is not empty.
     */
    public String getExtendedWhereClause(YFCElement element,String tableCode) {
        StringBuffer sbuf = new StringBuffer();

        boolean notFirst = false;


        YFCElement intersect = element.getChildElement("Intersect");
        if (intersect != null) {
            String sIntersectWith = getExtendedIntersectingClause(intersect, tableCode);
            if (!isVoid(sIntersectWith)) {
                if (notFirst) {
                    sbuf.append(" AND ").append(sIntersectWith).append(" ");
                } else {
                    sbuf.append(" ").append(sIntersectWith).append(" ");
                    notFirst = true;
                }
            }
        }


        if (sbuf.length() > 0) {
            sbuf.insert(0, " ( ");
            sbuf.append(" ) ");
        }
        return sbuf.toString();
    }

    public String getExtendedIntersectingClause(YFCElement element,String tableCode) {
        StringBuffer sbuf = new StringBuffer();

        boolean notFirst = false;

        if (sbuf.length() > 0) {
            sbuf.insert(0, " ( ");
            sbuf.append(" ) ");
        }
        return sbuf.toString();
    }

    /**
     * Builder counterpart of getWhereClause with the same columns in the same order. A
     * PLTQueryBuilder carries both the where text and the column values, which updateWithWhere and
     * deleteWithWhere later bind with setObjectsIntoPS.
     */
    public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

        boolean notFirst = false;
        // The notFirst chain works as in the String version; only the target changes from a
        // StringBuffer to the builder.
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Service_Key", "CarrierServiceKey", element, "AND", "CARRIER_SERVICE_KEY", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Service_Code", "CarrierServiceCode", element, "AND", "CARRIER_SERVICE_CODE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Service_Desc", "CarrierServiceDesc", element, "AND", "CARRIER_SERVICE_DESC", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Organization_Code", "OrganizationCode", element, "AND", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("double", tableCode, pltQueryBuilder, "Distance_Per_Day", "DistancePerDay", element, "AND", "DISTANCE_PER_DAY", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Distance_Uom", "DistanceUOM", element, "AND", "DISTANCE_UOM", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Fixed_Transit_Days", "FixedTransitDays", element, "AND", "FIXED_TRANSIT_DAYS", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Type", "CarrierType", element, "AND", "CARRIER_TYPE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Used_For_Ordering", "UsedForOrdering", element, "AND", "USED_FOR_ORDERING", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Maximum_Transit_Days", "MaximumTransitDays", element, "AND", "MAXIMUM_TRANSIT_DAYS", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("Long", tableCode, pltQueryBuilder, "Max_Nontransit_Days", "MaximumNontransitDays", element, "AND", "MAX_NONTRANSIT_DAYS", false, "null", true, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "AND", "LOCKID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "AND", "CREATETS", false, false, notFirst);
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "AND", "MODIFYTS", false, false, notFirst);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "AND", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "AND", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

        // The Intersect child is handled as in getWhereClause, but through the builder form of the
        // OR clause.
        YFCElement intersect = element.getChildElement("Intersect");
        if (intersect != null) {

            PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect, tableCode);
            // The group is skipped when the returned builder has nothing added, so an Intersect
            // element with no usable attributes adds nothing and no stray AND.
            if (!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded()) {
                if (notFirst) {
                    pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
                } else {
                    pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
                    notFirst = true;
                }
            }
        }

        // The inherited advanced clause goes into the same builder before the outer parentheses
        // are added.
        addAdvancedWhereClause(pltQueryBuilder, element, tableCode);

        // The result is a new builder that is empty when nothing was added, not null, so callers
        // check hasQueryAdded instead of testing for null.
        PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
        if (pltQueryBuilder.hasQueryAdded()) {
            queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).
                    appendCloseParenthesis();
        }
        return queryBuilder;
    }

    /**
     * Builder form of the OR clause; the parentheses are added only when at least one condition
     * was added.
     */
    public PLTQueryBuilder getIntersectingClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

        boolean notFirst = false;
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Service_Key", "CarrierServiceKey", element, "OR", "CARRIER_SERVICE_KEY", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Service_Code", "CarrierServiceCode", element, "OR", "CARRIER_SERVICE_CODE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Service_Desc", "CarrierServiceDesc", element, "OR", "CARRIER_SERVICE_DESC", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Organization_Code", "OrganizationCode", element, "OR", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("double", tableCode, pltQueryBuilder, "Distance_Per_Day", "DistancePerDay", element, "OR", "DISTANCE_PER_DAY", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Distance_Uom", "DistanceUOM", element, "OR", "DISTANCE_UOM", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Fixed_Transit_Days", "FixedTransitDays", element, "OR", "FIXED_TRANSIT_DAYS", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Type", "CarrierType", element, "OR", "CARRIER_TYPE", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Used_For_Ordering", "UsedForOrdering", element, "OR", "USED_FOR_ORDERING", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Maximum_Transit_Days", "MaximumTransitDays", element, "OR", "MAXIMUM_TRANSIT_DAYS", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("Long", tableCode, pltQueryBuilder, "Max_Nontransit_Days", "MaximumNontransitDays", element, "OR", "MAX_NONTRANSIT_DAYS", false, "null", true, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "OR", "LOCKID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "OR", "CREATETS", false, false, notFirst);
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "OR", "MODIFYTS", false, false, notFirst);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "OR", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "OR", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);


        // A fresh builder receives the parenthesised group, so an element with no usable
        // attributes returns an empty builder.
        PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
        if (pltQueryBuilder.hasQueryAdded()) {
            queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).
                    appendCloseParenthesis();
        }
        return queryBuilder;
    }

    /**
     * Builder counterpart of getExtendedWhereClause; only an Intersect child contributes, and
     * nothing is wrapped in parentheses here.
     */
    public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element,String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
        boolean notFirst = false;

        YFCElement intersect = element.getChildElement("Intersect");
        if (intersect != null) {

            PLTQueryBuilder  sIntersectWith = getExtendedIntersectingClausePS(intersect, tableCode);
            if (!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded()) {
                if (notFirst) {
                    pltQueryBuilder.appendAND().appendQueryBuilder(sIntersectWith);
                } else {
                    pltQueryBuilder.appendQueryBuilder(sIntersectWith);
                    notFirst = true;
                }
            }
        }

        return pltQueryBuilder;
    }

    public PLTQueryBuilder getExtendedIntersectingClausePS(YFCElement element,String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
        boolean notFirst = false;

        return pltQueryBuilder;
    }


    /**
     * These names are written onto the query element in getWhereClauseNodeForMainTable before the
     * config manager builds the calling-organization filter.
     */
    public String getOrgColumnName() {
		return "ORGANIZATION_CODE";
	}

	public String getOrgColumnXMLName() {
		return "OrganizationCode";
	}

	/**
	 * Node column name handed to the calling-organization filter as NodeColumnName.
	 */
	public String getNodeColumnName() {
		return "SHIP_NODE";
	}


	/**
	 * True only when the element has both OrganizationCode and CallingOrganizationCode. In that
	 * case the calling-organization filter is left out, so an explicit OrganizationCode is used on
	 * its own.
	 */
	public final boolean hasBothOrgColumnAndCallingOrg(YFCElement element) {
		if (element.hasAttribute(getOrgColumnXMLName()) && element.hasAttribute("CallingOrganizationCode")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the query node for this table, either as a builder or as plain text. In both forms
	 * the calling-organization filter is ANDed on when a context is present, the element has
	 * CallingOrganizationCode or CallingNodeKey, and it does not also carry OrganizationCode.
	 */
	protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element,boolean useQryBldr) {
		YFCQueryBuilder.EntityNode retVal = null;
	    // useQryBldr chooses between a parameterised builder and literal where text;
	    // getWhereClauseNode passes the same choice on to every child node.
	    if (useQryBldr) {
	    	PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
	    	// The inherited one-argument getWhereClausePS is used here, and its result is copied
	    	// into a fresh builder so the filter can be appended after it.
	    	pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
			if (ctx != null && !hasBothOrgColumnAndCallingOrg(element)
					&& (element.hasAttribute("CallingOrganizationCode") || element.hasAttribute("CallingNodeKey"))) {
				// These calls change the caller's element: TableName, OrgColumnName and
				// NodeColumnName are added as attributes before the config manager reads it.
				element.setAttribute("TableName", getTableName());
				element.setAttribute("OrgColumnName", getOrgColumnName());
				element.setAttribute("NodeColumnName", getNodeColumnName());
				PLTQueryBuilder callingOrgQryBlrd = getConfigManagerInstance().getCallingOrgWhereClausePS(ctx, element);
				// An empty filter is skipped. AND goes in only when there is already a condition,
				// and the filter is put in its own parentheses so its internal ORs stay grouped.
				if (!isVoid(callingOrgQryBlrd) && callingOrgQryBlrd.hasQueryAdded()) {
					if (pltQueryBuilder.hasQueryAdded()) {
						pltQueryBuilder.appendAND();
					}
					pltQueryBuilder.appendOpenParenthesis(). appendQueryBuilder(callingOrgQryBlrd).appendCloseParenthesis();
				}
			}
	    	// The table expression is the name, two spaces, then the code. Both are
	    	// YFS_CARRIER_SERVICE, giving "YFS_CARRIER_SERVICE  YFS_CARRIER_SERVICE", so the code
	    	// works as the alias used in column references.
	    	retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  " + getTableCode(), pltQueryBuilder, null);


	    } else {
		    // Text path: the literal where clause from the inherited one-argument getWhereClause,
		    // with the same filter rules as the builder path.
		    StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
			if (ctx != null && !hasBothOrgColumnAndCallingOrg(element)
					&& (element.hasAttribute("CallingOrganizationCode") || element.hasAttribute("CallingNodeKey"))) {
				element.setAttribute("TableName", getTableName());
				element.setAttribute("OrgColumnName", getOrgColumnName());
				element.setAttribute("NodeColumnName", getNodeColumnName());
				String sCallingWhere = getConfigManagerInstance().getCallingOrgWhereClause(ctx, element);
				if (!isVoid(sCallingWhere)) {
					// " AND " is added only when the where text is not empty, so a filter on its
					// own does not start with AND.
					if (sWhereClause.length() > 0) {
						sWhereClause.append(" AND ");
					}
					sWhereClause.append("(").append(sCallingWhere).append(")");
				}
			}
	    	retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  " + getTableCode(), sWhereClause.toString(),
		    		null);
	    }
		// The context and plain table name are set on the node in both branches.
		retVal.setContext(ctx);
		retVal.setTableName(getTableName());
		return retVal;
	}

    /**
     * Adds one child node for each related element that is present under the query element, each
     * with its join condition, parent column, child XML attribute and DB home. A list element
     * without its inner element adds no child.
     */
    public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement element,boolean useQryBldr) {

        // The main-table node carries this table's own conditions; the child nodes are attached to
        // it below.
        YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx, element,useQryBldr);

        // Organization is joined on ORGANIZATION_CODE, and the child's OrganizationCode attribute
        // corresponds to the parent column ORGANIZATION_CODE.
        YFCElement OrganizationElement = element.getChildElement("Organization");
		if (OrganizationElement != null) {
            YFCQueryBuilder.EntityNode OrganizationNode = com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome.getInstance().getWhereClauseNode(ctx,OrganizationElement,useQryBldr);
            OrganizationNode.setRelationShip("YFS_CARRIER_SERVICE.ORGANIZATION_CODE=YFS_ORGANIZATION.ORGANIZATION_CODE");
            OrganizationNode.setParentColumns("ORGANIZATION_CODE");
            OrganizationNode.setChildXMLAttrs("OrganizationCode");
            OrganizationNode.setDBHome(com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome.getInstance());
            retVal.addChild(OrganizationNode);
        }


        // Carrier service schedules are joined on CARRIER_SERVICE_KEY.
        YFCElement CarrierServiceScheduleList = element.getChildElement("CarrierServiceScheduleList");
        if (CarrierServiceScheduleList != null) {
            YFCElement CarrierServiceSchedule = CarrierServiceScheduleList.getChildElement("CarrierServiceSchedule");
            if (CarrierServiceSchedule != null) {
                YFCQueryBuilder.EntityNode CarrierServiceScheduleNode = com.pelmevel.shared.dbclasses.YFS_Carrier_Service_DowDBHome.getInstance().getWhereClauseNode(ctx,CarrierServiceSchedule,useQryBldr);
                CarrierServiceScheduleNode.setRelationShip("YFS_CARRIER_SERVICE_DOW.CARRIER_SERVICE_KEY=YFS_CARRIER_SERVICE.CARRIER_SERVICE_KEY");
                CarrierServiceScheduleNode.setParentColumns("CARRIER_SERVICE_KEY");
                CarrierServiceScheduleNode.setChildXMLAttrs("CarrierServiceKey");
                CarrierServiceScheduleNode.setDBHome(com.pelmevel.shared.dbclasses.YFS_Carrier_Service_DowDBHome.getInstance());
                retVal.addChild(CarrierServiceScheduleNode);
            }
        }

        // Node pickup overrides are joined on CARRIER_SERVICE_CODE, not on the key.
        YFCElement NodeCarrierServicePickupOverrideList = element.getChildElement("NodeCarrierServicePickupOverrideList");
        if (NodeCarrierServicePickupOverrideList != null) {
            YFCElement NodeCarrierServicePickupOverride = NodeCarrierServicePickupOverrideList.getChildElement("NodeCarrierServicePickupOverride");
            if (NodeCarrierServicePickupOverride != null) {
                YFCQueryBuilder.EntityNode NodeCarrierServicePickupOverrideNode = com.pelmevel.shared.dbclasses.YFS_Node_Service_Pickup_OverrideDBHome.getInstance().getWhereClauseNode(ctx,NodeCarrierServicePickupOverride,useQryBldr);
                NodeCarrierServicePickupOverrideNode.setRelationShip("YFS_NODE_SRVC_PICKUP_OVR.CARRIER_SERVICE_CODE=YFS_CARRIER_SERVICE.CARRIER_SERVICE_CODE");
                NodeCarrierServicePickupOverrideNode.setParentColumns("CARRIER_SERVICE_CODE");
                NodeCarrierServicePickupOverrideNode.setChildXMLAttrs("CarrierServiceCode");
                NodeCarrierServicePickupOverrideNode.setDBHome(com.pelmevel.shared.dbclasses.YFS_Node_Service_Pickup_OverrideDBHome.getInstance());
                retVal.addChild(NodeCarrierServicePickupOverrideNode);
            }
        }


        // Node pickup schedules are also joined on CARRIER_SERVICE_CODE.
        YFCElement NodeCarrierServicePickupScheduleList = element.getChildElement("NodeCarrierServicePickupScheduleList");
        if (NodeCarrierServicePickupScheduleList != null) {
            YFCElement NodeCarrierServicePickupSchedule = NodeCarrierServicePickupScheduleList.getChildElement("NodeCarrierServicePickupSchedule");
            if (NodeCarrierServicePickupSchedule != null) {
                YFCQueryBuilder.EntityNode NodeCarrierServicePickupScheduleNode = com.pelmevel.shared.dbclasses.YFS_Node_Service_Pickup_DowDBHome.getInstance().getWhereClauseNode(ctx,NodeCarrierServicePickupSchedule,useQryBldr);
                NodeCarrierServicePickupScheduleNode.setRelationShip("YFS_NODE_SRVC_PICKUP_DOW.CARRIER_SERVICE_CODE=YFS_CARRIER_SERVICE.CARRIER_SERVICE_CODE");
                NodeCarrierServicePickupScheduleNode.setParentColumns("CARRIER_SERVICE_CODE");
                NodeCarrierServicePickupScheduleNode.setChildXMLAttrs("CarrierServiceCode");
                NodeCarrierServicePickupScheduleNode.setDBHome(com.pelmevel.shared.dbclasses.YFS_Node_Service_Pickup_DowDBHome.getInstance());
                retVal.addChild(NodeCarrierServicePickupScheduleNode);
            }
        }

        // Carrier service overrides are joined on CARRIER_SERVICE_KEY, as the schedules are.
        YFCElement CarrierServiceOverrideList = element.getChildElement("CarrierServiceOverrideList");
        if (CarrierServiceOverrideList != null) {
            YFCElement CarrierServiceOverride = CarrierServiceOverrideList.getChildElement("CarrierServiceOverride");
            if (CarrierServiceOverride != null) {
                YFCQueryBuilder.EntityNode CarrierServiceOverrideNode = com.pelmevel.shared.dbclasses.YFS_Carrier_Service_OverrideDBHome.getInstance().getWhereClauseNode(ctx,CarrierServiceOverride,useQryBldr);
                CarrierServiceOverrideNode.setRelationShip("YFS_CARRIER_SERVICE_OVR.CARRIER_SERVICE_KEY=YFS_CARRIER_SERVICE.CARRIER_SERVICE_KEY");
                CarrierServiceOverrideNode.setParentColumns("CARRIER_SERVICE_KEY");
                CarrierServiceOverrideNode.setChildXMLAttrs("CarrierServiceKey");
                CarrierServiceOverrideNode.setDBHome(com.pelmevel.shared.dbclasses.YFS_Carrier_Service_OverrideDBHome.getInstance());
                retVal.addChild(CarrierServiceOverrideNode);
            }
        }

        return retVal;
    }

    /**
     * Primary-key read without locking. The ForUpd and ForUpdWait forms below set forUpd, and the
     * Wait form also sets wait.
     */
    public YFS_Carrier_Service selectWithPK(YFCDBContext ctx, String carrier_Service_Key) throws YFCDBException {
        return selectWithPK(ctx, carrier_Service_Key, false, false, null);
    }

    /**
     * Selects the row for update without waiting: forUpd true, wait false.
     */
    public YFS_Carrier_Service selectWithPKForUpd(YFCDBContext ctx, String carrier_Service_Key) throws YFCDBException {
        return selectWithPK(ctx, carrier_Service_Key, true, false, null);
    }

    /**
     * Selects the row for update and waits for a lock: both flags true.
     */
    public YFS_Carrier_Service selectWithPKForUpdWait(YFCDBContext ctx, String carrier_Service_Key) throws YFCDBException {
        return selectWithPK(ctx, carrier_Service_Key, true, true, null);
    }

    public YFS_Carrier_Service selectWithPK(YFCDBContext ctx, String carrier_Service_Key, Set columns) throws YFCDBException {
        return selectWithPK(ctx, carrier_Service_Key, false, false, columns);
    }

    public YFS_Carrier_Service selectWithPKForUpd(YFCDBContext ctx, String carrier_Service_Key, Set columns) throws YFCDBException {
        return selectWithPK(ctx, carrier_Service_Key, true, false, columns);
    }

    public YFS_Carrier_Service selectWithPKForUpdWait(YFCDBContext ctx, String carrier_Service_Key, Set columns) throws YFCDBException {
        return selectWithPK(ctx, carrier_Service_Key, true, true, columns);
    }

    /**
     * All primary-key reads end here. The key is bound as a parameter and is not put into the SQL
     * text.
     */
    private YFS_Carrier_Service selectWithPK(YFCDBContext ctx, String carrier_Service_Key, boolean forUpd, boolean wait, Set columns) throws YFCDBException {
        StringBuffer sbuf = new StringBuffer();
        Object[] arr= new Object[1];

        // Example result: " WHERE (YFS_CARRIER_SERVICE.CARRIER_SERVICE_KEY = ?)", with one bound
        // value.
        sbuf.append(" WHERE (");

			sbuf.append(getTableCode()).append(".CARRIER_SERVICE_KEY = ?");
			// The bound value is passed through the inherited fixKeyAttribute first and is typed
			// as String under the CarrierServiceKey attribute name.
			arr[0] = new YFCAttrType("CarrierServiceKey", fixKeyAttribute(carrier_Service_Key), "String");

        sbuf.append(")");


        String whereClause = sbuf.toString();
        // The entity comes from the parameterised inherited selector, cast to this table's type.
        return (YFS_Carrier_Service) selectEntityWithWhereClausePS(ctx, whereClause, forUpd, wait, columns, arr);

    }

    /**
     * Reads one row by whichever key the element carries: CarrierServiceKey first, then
     * CarrierServiceCode. It returns null when neither is present. SelectMethod then chooses the
     * locking mode.
     */
    public YFS_Carrier_Service selectWithKey(YFCDBContext ctx, YFCElement element) {

	    String whereClause = null;
        Object[] arr= null;
        // When the element has both attributes, only the key is used and the code is ignored.
        if(!isVoid(element.getAttribute("CarrierServiceKey")))
        {
        		whereClause = " WHERE (" + getTableCode() + ".CARRIER_SERVICE_KEY = ?)";
            int count=1;
            arr = new Object[count];
            count=0;
            arr[count++]=new YFCAttrType("CarrierServiceKey", fixKeyAttribute(element.getAttribute("CarrierServiceKey")), "String");

        }
        else if(!isVoid(element.getAttribute("CarrierServiceCode")))
        {
            whereClause = " WHERE (" + getTableCode() + ".CARRIER_SERVICE_CODE = ?)";
            int count=1;
            arr = new Object[count];
            count=0;
            arr[count++]=new YFCAttrType("CarrierServiceCode", fixKeyAttribute(element.getAttribute("CarrierServiceCode")), "String");

        }
        // With neither attribute set, no query is run and null is returned, just as for a row that
        // is not found.
        if (whereClause == null) return null;

        // An absent SelectMethod is treated like NONE, a plain read.
        String selectMethod = element.getAttribute("SelectMethod");
        // Example: CarrierServiceCode="GROUND" with SelectMethod="WAIT" runs " WHERE
        // (YFS_CARRIER_SERVICE.CARRIER_SERVICE_CODE = ?)" with forUpd and wait both true.
        if (selectMethod == null || "NONE".equals(selectMethod)) {
            return (YFS_Carrier_Service) selectEntityWithWhereClausePS(ctx, whereClause, false, false, null, arr);
        } else if ("NO_WAIT".equals(selectMethod)) {
            return (YFS_Carrier_Service) selectEntityWithWhereClausePS(ctx, whereClause, true, false, null, arr);
        } else if ("WAIT".equals(selectMethod)) {
            return (YFS_Carrier_Service) selectEntityWithWhereClausePS(ctx, whereClause, true, true, null, arr);
        } else {
            // Any other SelectMethod value is rejected with YFCException YCP0450 before any query
            // runs.
            throw new YFCException("YCP0450");
        }

    }


    /**
     * Generic entry point; an entity that is not a YFS_Carrier_ServiceBase fails the cast with
     * ClassCastException.
     */
    public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        insert(ctx, (YFS_Carrier_ServiceBase) aDBObject);
    }

    /**
     * Makes sure the entity has a key and a context, then hands the write to the entity's
     * insertNoKeyGen.
     */
    public void insert(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {
        // A key is generated only when the entity has none. A caller-supplied key is kept, and its
        // timestamps are then filled later by setDefaults if they are still null.
        if (isVoid(aDBObject.getCarrier_Service_Key())) {

            // The generated key comes from the inherited getUniqueKey for this table; both
            // timestamps are then taken from the database date in the context.
            aDBObject.setCarrier_Service_Key(getUniqueKey(ctx, getTableName()));
            aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
            aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
        }

        // An existing context on the entity is kept; the ctx argument is used only when none is
        // set.
        if (aDBObject.getDBContext() == null) {
            aDBObject.setDBContext(ctx);
        }
        // Called on the entity before the row is written, so this happens before the insert
        // itself.
        updateHangoffRecursive(ctx, aDBObject);
        aDBObject.insertNoKeyGen();
    }

    /**
     * Fills the values that remain unset before an insert. Null String columns become a single
     * space, used_For_Ordering becomes "N", and null timestamps take the database date. The
     * numeric checks leave their values as they are, and max_Nontransit_Days stays null.
     */
    protected void setDefaults(YFCDBContext ctx, YFS_Carrier_ServiceBase obj) {
        if (obj.carrier_Service_Key == null) {
            obj.carrier_Service_Key = " ";
        }

        if (obj.carrier_Service_Code == null) {
            obj.carrier_Service_Code = " ";
        }

        if (obj.carrier_Service_Desc == null) {
            obj.carrier_Service_Desc = " ";
        }

        if (obj.organization_Code == null) {
            obj.organization_Code = " ";
        }

        // A zero distance stays zero; only null Strings and null timestamps are replaced in this
        // method.
        if (obj.distance_Per_Day == 0.0) {
            obj.distance_Per_Day = 0.0;
        }

        if (obj.distance_Uom == null) {
            obj.distance_Uom = " ";
        }

        if (obj.fixed_Transit_Days == 0) {
            obj.fixed_Transit_Days = 0;
        }

        if (obj.carrier_Type == null) {
            obj.carrier_Type = " ";
        }

        // Unlike the other String columns, a missing USED_FOR_ORDERING defaults to "N" and not to
        // a space.
        if (obj.used_For_Ordering == null) {
            obj.used_For_Ordering = "N";
        }

        if (obj.maximum_Transit_Days == 0) {
            obj.maximum_Transit_Days = 0;
        }

        // A null MAX_NONTRANSIT_DAYS is kept null and reaches the database as SQL NULL through
        // setNull in the insert.
        if (obj.max_Nontransit_Days == null) {
            obj.max_Nontransit_Days = null;
        }

        if (obj.lockid == 0) {
            obj.lockid = 0;
        }

        // The timestamps are assigned directly and not through setters, unlike setDBDates.
        if (obj.createts == null) {
            obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
        }

        if (obj.modifyts == null) {
            obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
        }

        if (obj.createuserid == null) {
            obj.createuserid = " ";
        }

        if (obj.modifyuserid == null) {
            obj.modifyuserid = " ";
        }

        if (obj.createprogid == null) {
            obj.createprogid = " ";
        }

        if (obj.modifyprogid == null) {
            obj.modifyprogid = " ";
        }

    }

    /**
     * Writes one new row using the key already on the entity. Audit fields and defaults are
     * filled, the BEFORE extension runs, all 18 columns are bound and exactly one row must be
     * inserted, and then the flags are reset, audit is written and the AFTER extension runs.
     */
    public void insertNoKeyGen(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {

        // The suppressHistory check comes before any change to the entity; when it holds, YCP0440
        // is thrown and nothing is written.
        if (suppressHistory(ctx, "insert")) {
            throw new YFCException("YCP0440");
        }

        // A user or program id is kept only when its flags bit is set and the value is not empty;
        // otherwise the context's value is used. Example: flags bit 14 set with createuserid
        // "loader" keeps "loader", while a clear bit 14 replaces it with ctx.getUserID().
        if ((!aDBObject.flags.get(15)) || (YFCCommon.isVoid(aDBObject.modifyuserid))) {
            aDBObject.setModifyuserid(ctx.getUserID());
        }

        // Bits 14 to 17 are CREATEUSERID, MODIFYUSERID, CREATEPROGID and MODIFYPROGID, the same
        // numbers that getObjectFromRS uses in loadedFlags.
        if ((!aDBObject.flags.get(14)) || (YFCCommon.isVoid(aDBObject.createuserid))) {
            aDBObject.setCreateuserid(ctx.getUserID());
        }

        if ((!aDBObject.flags.get(17)) || (YFCCommon.isVoid(aDBObject.modifyprogid))) {
            aDBObject.setModifyprogid(ctx.getProgID());
        }

        if ((!aDBObject.flags.get(16)) || (YFCCommon.isVoid(aDBObject.createprogid))) {
            aDBObject.setCreateprogid(ctx.getProgID());
        }

        // A new row always starts at lock id 0, whatever the entity held before.
        aDBObject.setLockid(0L);
        // Defaults are applied after the audit ids, so only fields that are still null are filled.
        this.setDefaults(ctx, aDBObject);
        setStringDefaults(aDBObject);
        setNumberDefaults(aDBObject);
        // The BEFORE_DB_INSERT extensions see the entity with its defaults already filled, and
        // anything they change is what gets bound below.
        if (!DISABLE_EXTENSIONS) {
            YFCExtensionPointRegistry.getInstance().
                    invokeExtensions(ctx, EP_BEFORE_DB_INSERT, aDBObject);
        }

        // The 18 columns and 18 placeholders follow the bind indexes 1 to 18 in order. Adding a
        // column means changing this list, the bind calls, getSQLLogForInsertNoKeyGen and the flag
        // bit numbers together.
        final String insertStmt = "INSERT  " +
                getSQLComment() +
                "  INTO " +
                getTableName() +
                "(CARRIER_SERVICE_KEY,CARRIER_SERVICE_CODE,CARRIER_SERVICE_DESC,ORGANIZATION_CODE,DISTANCE_PER_DAY,DISTANCE_UOM,FIXED_TRANSIT_DAYS,CARRIER_TYPE,USED_FOR_ORDERING,MAXIMUM_TRANSIT_DAYS,MAX_NONTRANSIT_DAYS,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The timer is ended in the finally block under the same name, whether the insert succeeds
        // or fails.
        startTimer("YFS_Carrier_ServiceDBHome.insert");
        // The log text is built before the statement runs. When it comes back null, the error path
        // asks for it again with true, so the exception still carries a statement.
        final String sqlLog = sqlLogForInsertNoKeyGen(aDBObject, false);
        PreparedStatement pstmt = null;
        try {
            // The statement is prepared through the inherited prepareCall with the context's
            // connection handling and is closed in the finally block.
            pstmt = prepareCall(ctx, insertStmt);

            pstmt.setString(1, fixDBStringForPS(aDBObject.carrier_Service_Key, false));
            pstmt.setString(2, fixDBStringForPS(aDBObject.carrier_Service_Code, false));
            pstmt.setString(3, fixDBStringForPS(aDBObject.carrier_Service_Desc, false));
            pstmt.setString(4, fixDBStringForPS(aDBObject.organization_Code, false));
            // The distance is rounded to 2 decimal places by YFCDoubleUtils.roundOff before
            // binding; updates and updateWithWhere round it the same way.
            pstmt.setDouble(5, YFCDoubleUtils.roundOff(aDBObject.distance_Per_Day, 2));
            pstmt.setString(6, fixDBStringForPS(aDBObject.distance_Uom, false));
            pstmt.setLong(7, aDBObject.fixed_Transit_Days);
            pstmt.setString(8, fixDBStringForPS(aDBObject.carrier_Type, false));
            pstmt.setString(9, fixDBStringForPS(aDBObject.used_For_Ordering, false));
            pstmt.setLong(10, aDBObject.maximum_Transit_Days);
            // A null Long is bound with setNull as DECIMAL; otherwise the value is unboxed into
            // setLong.
            if (aDBObject.max_Nontransit_Days == null) {
                pstmt.setNull(11, Types.DECIMAL);
            } else {
                pstmt.setLong(11, aDBObject.max_Nontransit_Days);
            }

            pstmt.setLong(12, aDBObject.lockid);
            // A void timestamp is bound as YTimestamp's null timestamp and not as SQL NULL, so
            // this path does not send NULL to the timestamp columns.
            if (YFCCommon.isVoid(aDBObject.createts)) {
                pstmt.setTimestamp(13, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
            } else {
                pstmt.setTimestamp(13, new Timestamp(aDBObject.createts.getTime()));
            }

            if (YFCCommon.isVoid(aDBObject.modifyts)) {
                pstmt.setTimestamp(14, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
            } else {
                pstmt.setTimestamp(14, new Timestamp(aDBObject.modifyts.getTime()));
            }

            pstmt.setString(15, fixDBStringForPS(aDBObject.createuserid, false));
            pstmt.setString(16, fixDBStringForPS(aDBObject.modifyuserid, false));
            pstmt.setString(17, fixDBStringForPS(aDBObject.createprogid, false));
            pstmt.setString(18, fixDBStringForPS(aDBObject.modifyprogid, false));



            // Exactly one row must be affected. Any other count raises YFC0011 with the statement
            // text attached.
            if (pstmt.executeUpdate() != 1) {
                final YFCException yex = new YFCException("YFC0011");
                yex.setAttribute("ErrorRelatedMoreInfo",
                        "The Statement that was being executed is [" + insertStmt + "]");
                throw yex;
            }
            // After a successful insert all change flags are cleared, so a later update sends only
            // later changes. All loaded flags are set, and the record is marked as not new, so
            // updateRecursive then takes the update path.
            aDBObject.setFlags(false);
            aDBObject.setLoadedFlags(true);
            aDBObject.setNewRecord(false);

            // Fire the after insert event
            postInsert(ctx, aDBObject);
        } catch (SQLException ex) {

            // The SQLException is converted into a YFCDBException for this table and database
            // type, and the SQL text is attached to it.
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), this.getTableCode());
            // Uses the log text prepared earlier when there is one, and otherwise builds it here
            // with true.
            if (sqlLog == null) {
                dbex.setSqlStatement(sqlLogForInsertNoKeyGen(aDBObject, true));
            } else {
                dbex.setSqlStatement(sqlLog);
            }
            throw dbex;
        } finally {
            // Runs on success and on failure, so the timer is always ended and the statement
            // always closed.
            endTimer("YFS_Carrier_ServiceDBHome.insert", insertStmt);
            closeStatement(pstmt);
        }

        // This is reached only after a successful insert and after postInsert, because every
        // failure above throws first.
        if (!DISABLE_EXTENSIONS) {
            YFCExtensionPointRegistry.getInstance().
                    invokeExtensions(ctx, EP_AFTER_DB_INSERT, aDBObject);
        }

    }


    /**
     * Builds a readable copy of the insert with the values inlined, in the same column order as
     * the prepared statement. Strings are quoted, numbers appear bare, a null Long appears as
     * NULL, and void timestamps appear as the null timestamp's string.
     */
    protected String getSQLLogForInsertNoKeyGen(YFCEntity entity) {
        YFS_Carrier_ServiceBase aDBObject = (YFS_Carrier_ServiceBase) entity;
        StringBuffer istmt = new StringBuffer("PREPARED STATEMENT - INSERT ").append(getSQLComment()).append(" INTO ").append(getTableName()).append("(CARRIER_SERVICE_KEY,CARRIER_SERVICE_CODE,CARRIER_SERVICE_DESC,ORGANIZATION_CODE,DISTANCE_PER_DAY,DISTANCE_UOM,FIXED_TRANSIT_DAYS,CARRIER_TYPE,USED_FOR_ORDERING,MAXIMUM_TRANSIT_DAYS,MAX_NONTRANSIT_DAYS,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values");
        istmt.append(" ( ");
        istmt.append("'").append(fixDBStringForPS(aDBObject.carrier_Service_Key)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.carrier_Service_Code)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.carrier_Service_Desc)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.organization_Code)).append("'");
        istmt.append(",").append(aDBObject.distance_Per_Day);
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.distance_Uom)).append("'");
        istmt.append(",").append(aDBObject.fixed_Transit_Days);
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.carrier_Type)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.used_For_Ordering)).append("'");
        istmt.append(",").append(aDBObject.maximum_Transit_Days);
        // The NULL text here matches the setNull binding used by the real insert.
        istmt.append(",").append(aDBObject.max_Nontransit_Days==null?"NULL":aDBObject.max_Nontransit_Days);
        istmt.append(",").append(aDBObject.lockid);
        // Void timestamps are shown with the same null timestamp the real insert binds.
        istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.createts)?YTimestamp.getNullTimestamp().getString():aDBObject.createts.getString()).append("'");
        istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.modifyts)?YTimestamp.getNullTimestamp().getString():aDBObject.modifyts.getString()).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createuserid)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyuserid)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createprogid)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyprogid)).append("'");
        istmt.append("  ) ");


        return istmt.toString();
    }

    /**
     * Reports the new row to the auditor and writes an audit record; any failure from the audit
     * handler is wrapped in YFCException after the row has already been written.
     */
    protected void postInsert(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) {
        // The INSERTED event is sent only when the entity is not already listening to the auditor;
        // entities loaded by getObjectFromRS are already listeners and are not reported here.
        if (ctx.getAuditor() != null &&
                !aDBObject.hasPropertyChangeListener(ctx.getAuditor())) {
            PropertyChangeEvent pev =
                    new PropertyChangeEvent(aDBObject,
                            "INSERTED",
                            null,
                            aDBObject);
            ctx.getAuditor().propertyChange(pev);
        }
        // The context is set again here, so the audit handler and later calls see the context used
        // for the insert.
        aDBObject.setDBContext(ctx);
        // Any exception from the audit handler, checked or unchecked, is rethrown as YFCException.
        try{
         YFCAuditHandler oAuditHandler =YFCAuditHandler.getInstance();
         oAuditHandler.createAuditForNewRecord(ctx,aDBObject,getTableCode());


       }

       catch(Exception e)
       {
           throw new YFCException(e);

       }

    }

    /**
     * Fills only null timestamps, and does it through setters, unlike setDefaults, which assigns
     * the fields directly.
     */
    protected void setDBDates(YFCDBContext ctx, YFS_Carrier_ServiceBase obj) {

        if (obj.createts == null) {
            obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
        }

        if (obj.modifyts == null) {
            obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
        }

    }

    /**
     * Same String defaults as setDefaults; insertNoKeyGen calls it right after setDefaults.
     */
    protected void setStringDefaults(YFS_Carrier_ServiceBase obj) {
        if (obj.carrier_Service_Key == null) {
            obj.carrier_Service_Key = " ";
        }

        if (obj.carrier_Service_Code == null) {
            obj.carrier_Service_Code = " ";
        }

        if (obj.carrier_Service_Desc == null) {
            obj.carrier_Service_Desc = " ";
        }

        if (obj.organization_Code == null) {
            obj.organization_Code = " ";
        }

        if (obj.distance_Uom == null) {
            obj.distance_Uom = " ";
        }

        if (obj.carrier_Type == null) {
            obj.carrier_Type = " ";
        }

        // USED_FOR_ORDERING defaults to "N" here as well.
        if (obj.used_For_Ordering == null) {
            obj.used_For_Ordering = "N";
        }

        if (obj.createuserid == null) {
            obj.createuserid = " ";
        }

        if (obj.modifyuserid == null) {
            obj.modifyuserid = " ";
        }

        if (obj.createprogid == null) {
            obj.createprogid = " ";
        }

        if (obj.modifyprogid == null) {
            obj.modifyprogid = " ";
        }

    }

    protected void setNumberDefaults(YFS_Carrier_ServiceBase obj) {
    }

    /**
     * Saves this entity and its related objects. A linked organization is saved first and its code
     * copied in, then this row is inserted or updated, and then each child list is saved and each
     * deleted-child list is removed.
     */
    public void updateRecursive(YFCDBContext ctx, YFS_Carrier_ServiceBase obj) throws YFCDBException {
        // A save that is already running for this entity returns at once, so a cycle between
        // related objects cannot recurse forever.
        if ((obj.updateInProgress) || (obj.updateHangoffInProgress)) {
            return;
        }
        try {
            // The flag is cleared in the finally block, even when a child save throws.
            obj.updateInProgress = true;


            // The organization is saved before this row, so the code copied from it is the one
            // written to ORGANIZATION_CODE.
            if (obj.organization != null) {
                obj.organization.updateRecursive();
                obj.setOrganization_Code(obj.organization.getOrganization_Code());

            }
            // New records go through the entity's insert, which generates a key if none is set,
            // and existing ones go through update. Either way the key is final before any child
            // gets it.
            if (obj.isNewRecord()) {
                obj.setDBContext(ctx);
                obj.insert();
            } else {
                if (obj.getDBContext() == null) {
                    obj.setDBContext(ctx);
                }
                obj.update();
            }


            // Update recursively all the child objects.
            if (obj.Carrier_Service_ScheduleList != null) {
                // Each child receives the parent's key before its own save, so children of a newly
                // inserted parent point at the generated key.
                Iterator i = obj.Carrier_Service_ScheduleList.iterator();
                while (i.hasNext()) {
                    YFS_Carrier_Service_Dow cobj = (YFS_Carrier_Service_Dow) i.next();
                    cobj.setCarrier_Service_Key(obj.getCarrier_Service_Key());
                    cobj.updateRecursive();
                }
            }
            // Children removed from the list are deleted with the parent's cascade-validation
            // setting. Any error other than YFC0010 stops the remaining work.
            if (obj.getDeletedCarrier_Service_ScheduleList() != null) {
                Iterator i = obj.getDeletedCarrier_Service_ScheduleList().iterator();
                while (i.hasNext()) {
                    YFS_Carrier_Service_Dow cobj = (YFS_Carrier_Service_Dow) i.next();
                    // The parent's validate-delete-cascade setting is copied to each child before
                    // its recursive delete.
                    cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                    try {
                        cobj.deleteRecursive();
                    } catch (YFCException ex) {
                        // Error YFC0010 is ignored
                        if (!"YFC0010".equals(ex.getLastErrorCode())) {
                            throw ex;
                        }
                    }
                }
            }


            // The pickup overrides take the parent's service code, not its key, before they are
            // saved.
            if (obj.Node_Service_Pickup_OverrideList != null) {
                Iterator i = obj.Node_Service_Pickup_OverrideList.iterator();
                while (i.hasNext()) {
                    YFS_Node_Service_Pickup_Override cobj = (YFS_Node_Service_Pickup_Override) i.next();
                    cobj.setCarrier_Service_Code(obj.getCarrier_Service_Code());
                    cobj.updateRecursive();
                }
            }
            if (obj.getDeletedNode_Service_Pickup_OverrideList() != null) {
                Iterator i = obj.getDeletedNode_Service_Pickup_OverrideList().iterator();
                while (i.hasNext()) {
                    YFS_Node_Service_Pickup_Override cobj = (YFS_Node_Service_Pickup_Override) i.next();
                    cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                    try {
                        cobj.deleteRecursive();
                    } catch (YFCException ex) {
                        // Error YFC0010 is ignored
                        if (!"YFC0010".equals(ex.getLastErrorCode())) {
                            throw ex;
                        }
                    }
                }
            }


            // The pickup schedules also take the parent's service code before they are saved.
            if (obj.Node_Service_Pickup_DowList != null) {
                Iterator i = obj.Node_Service_Pickup_DowList.iterator();
                while (i.hasNext()) {
                    YFS_Node_Service_Pickup_Dow cobj = (YFS_Node_Service_Pickup_Dow) i.next();
                    cobj.setCarrier_Service_Code(obj.getCarrier_Service_Code());
                    cobj.updateRecursive();
                }
            }
            if (obj.getDeletedNode_Service_Pickup_DowList() != null) {
                Iterator i = obj.getDeletedNode_Service_Pickup_DowList().iterator();
                while (i.hasNext()) {
                    YFS_Node_Service_Pickup_Dow cobj = (YFS_Node_Service_Pickup_Dow) i.next();
                    cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                    try {
                        cobj.deleteRecursive();
                    } catch (YFCException ex) {
                        // Error YFC0010 is ignored
                        if (!"YFC0010".equals(ex.getLastErrorCode())) {
                            throw ex;
                        }
                    }
                }
            }


            // The carrier service overrides take the parent's key, like the schedules.
            if (obj.Carrier_Service_OverrideList != null) {
                Iterator i = obj.Carrier_Service_OverrideList.iterator();
                while (i.hasNext()) {
                    YFS_Carrier_Service_Override cobj = (YFS_Carrier_Service_Override) i.next();
                    cobj.setCarrier_Service_Key(obj.getCarrier_Service_Key());
                    cobj.updateRecursive();
                }
            }
            if (obj.getDeletedCarrier_Service_OverrideList() != null) {
                Iterator i = obj.getDeletedCarrier_Service_OverrideList().iterator();
                while (i.hasNext()) {
                    YFS_Carrier_Service_Override cobj = (YFS_Carrier_Service_Override) i.next();
                    cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                    try {
                        cobj.deleteRecursive();
                    } catch (YFCException ex) {
                        // Error YFC0010 is ignored
                        if (!"YFC0010".equals(ex.getLastErrorCode())) {
                            throw ex;
                        }
                    }
                }
            }


        }

        finally {
            // Reset here so a later updateRecursive on the same entity is not skipped.
            obj.updateInProgress = false;
        }
    }


    /**
     * The plain update path: null is passed as the new lock id, so the next lock id comes from
     * getNextLockId.
     */
    final void basicUpdate(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {
        update(ctx, aDBObject, null);
    }

    /**
     * Updates without the optimistic check. A lock id of -1 removes the LOCKID predicate from the
     * WHERE clause, so the row is written whatever lock id it has now. Nothing happens when the
     * entity has no changes.
     */
    public void updateNoCheck(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {
        if (aDBObject == null)
          return ;
        if (aDBObject.hasChanged()) {
            // -1 is the marker that the lockidCheck test in update looks for.
            aDBObject.setLockid(-1L);
            update(ctx, aDBObject, null);
        }
    }

    /**
     * Writes the caller's current lock id as the new LOCKID and checks against the value it had
     * before. Example: loaded with 4 and set to 9 gives WHERE LOCKID = 4 and SET LOCKID = 9.
     */
    public void updateWithLockid(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {
        if (aDBObject == null)
          return ;
        if (aDBObject.hasChanged()) {
			// The old value is read through getOldValue under the attribute name Lockid.
			Long oldLockid = (Long) aDBObject.getOldValue("Lockid");
			Long newLockid = aDBObject.getLockid();
			// With no old value recorded, -1 turns the LOCKID check off.
			if (oldLockid == null) {
				aDBObject.setLockid(-1L);
			} else {
				aDBObject.setLockid(oldLockid);
			}
			// The lock id held before is now in the entity, where the WHERE clause will bind it,
			// and the wanted value travels as newLockid.
			update(ctx, aDBObject,newLockid);
        }
    }

    /**
     * Generic entry point; the entity is cast to this table's base type.
     */
    public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        update(ctx, (YFS_Carrier_ServiceBase) aDBObject);
    }

    /**
     * Makes sure the entity has a context, then takes the ordinary update path with a computed
     * lock id.
     */
    public void update(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {
        if (aDBObject.getDBContext() == null) {
            aDBObject.setDBContext(ctx);
        }
        basicUpdate(ctx, aDBObject);
    }

    /**
     * Writes the changed columns of one row, with an optional LOCKID check. Nothing is written, no
     * extension runs and no audit is made when the entity has no changes.
     */
    final void update(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject, Long newLockid) throws YFCDBException {

        // The suppressHistory check comes first; when it holds, YCP0441 is thrown before anything
        // else happens.
        if (suppressHistory(ctx, "update")) {
            throw new YFCException("YCP0441");
        }
        // Runs even for a null entity; the null check comes right after it.
        updateHangoffRecursive(ctx, aDBObject);
        if (aDBObject == null)
          return ;
        // hasChanged decides everything that follows, so an unchanged entity costs no SQL.
        if (aDBObject.hasChanged()) {
            // The modify audit fields are set before the extensions run, so extensions see the
            // values that will be written.
            aDBObject.setModifyprogid(ctx.getProgID());
            aDBObject.setModifyuserid(ctx.getUserID());
            aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
            // The data-security hook runs first, then the BEFORE_DB_UPDATE extensions, and both
            // can still change the entity before its SQL is built.
            if (!DISABLE_EXTENSIONS) {
                invokeDataSecurityExtensions(ctx, "beforeUpdate", aDBObject);
                YFCExtensionPointRegistry.getInstance().
                        invokeExtensions(ctx, EP_BEFORE_DB_UPDATE, aDBObject);
            }

            // Evaluated after the extensions, so it uses the lock id the entity holds at this
            // point.
            boolean lockidCheck = aDBObject.getLockid() != -1;

            StringBuffer updclause = new StringBuffer();
            StringBuffer updclauseLog = new StringBuffer();
            
            // Fills the placeholder SET list and a matching log version that has the literal
            // values inlined.
            getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);

            // Every fragment starts with a comma and LOCKID is always one of them, so the buffer
            // is never empty and removing the first character drops the leading comma.
            updclause.deleteCharAt(0);
            updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
            updclause.append(" WHERE ");

            updclauseLog.deleteCharAt(0);
            updclauseLog.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
            updclauseLog.append(" WHERE ");

            // With the check on, the WHERE clause binds the lock id held before this update, and a
            // row changed by someone else matches nothing.
            if (lockidCheck) {
                updclause.append(" LOCKID = ? ");
                updclause.append(" AND ");

                updclauseLog.append(" LOCKID = ? ");
                updclauseLog.append(" AND ");
            }
            // Example: only the description changed and lock id 4 gives "update ...
            // YFS_CARRIER_SERVICE  set CARRIER_SERVICE_DESC = ? ,LOCKID = ?  WHERE  LOCKID = ?
            // AND CARRIER_SERVICE_KEY= ? ", with the modify columns added when their flags are
            // set.
            updclause.append("CARRIER_SERVICE_KEY= ? ");
            updclauseLog.append("CARRIER_SERVICE_KEY= ? ");

            String updateLog = updclauseLog.toString();

            startTimer("YFS_Carrier_ServiceDBHome.update");
            // The log version with inlined values is what gets logged, and it is also what error
            // messages carry.
            sqlLog(updateLog);
            PreparedStatement pstmt = null;
            try {

                // Parameters are bound in the same order as the fragments from
                // getPreparedStatementForUpdate, using the same flag and null tests, so every
                // placeholder gets exactly one value.
                pstmt = prepareCall(ctx, updclause.toString());
                int paramIndex = 1;
                int euRetVal = 0;
                // Bits 1 to 10 are the data columns from CARRIER_SERVICE_CODE to
                // MAX_NONTRANSIT_DAYS. Bit 0, the key, is never in the SET list.
                if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Code != null) {
                    pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.carrier_Service_Code, false));
                    paramIndex++;
                }
                if (aDBObject.flags.get(2) && aDBObject.carrier_Service_Desc != null) {
                    pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.carrier_Service_Desc, false));
                    paramIndex++;
                }
                if (aDBObject.flags.get(3) && aDBObject.organization_Code != null) {
                    pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.organization_Code, false));
                    paramIndex++;
                }
                if (aDBObject.flags.get(4)) {
                    pstmt.setDouble(paramIndex, YFCDoubleUtils.roundOff(aDBObject.distance_Per_Day, 2));
                    paramIndex++;
                }
                if (aDBObject.flags.get(5) && aDBObject.distance_Uom != null) {
                    pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.distance_Uom, false));
                    paramIndex++;
                }
                if (aDBObject.flags.get(6)) {
                    pstmt.setLong(paramIndex, aDBObject.fixed_Transit_Days);
                    paramIndex++;
                }
                if (aDBObject.flags.get(7) && aDBObject.carrier_Type != null) {
                    pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.carrier_Type, false));
                    paramIndex++;
                }
                if (aDBObject.flags.get(8) && aDBObject.used_For_Ordering != null) {
                    pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.used_For_Ordering, false));
                    paramIndex++;
                }
                if (aDBObject.flags.get(9)) {
                    pstmt.setLong(paramIndex, aDBObject.maximum_Transit_Days);
                    paramIndex++;
                }
                // The nullable column is bound with setNull as DECIMAL when its value is null, as
                // in insert.
                if (aDBObject.flags.get(10)) {
                    if (aDBObject.max_Nontransit_Days == null) {
                        pstmt.setNull(paramIndex, Types.DECIMAL);
                    } else {
                        pstmt.setLong(paramIndex, aDBObject.max_Nontransit_Days);
                    }
                    paramIndex++;
                }
                // Uses the same formula as getPreparedStatementForUpdate, so the logged LOCKID
                // equals the bound one.
                long lock = newLockid==null?getNextLockId(aDBObject.lockid):newLockid;
                pstmt.setLong(paramIndex, lock);
                paramIndex++;
                // Listeners hear of the new lock id before the statement runs; the lockid field
                // itself changes only after one row has been updated.
                aDBObject.fireLockIdChange(lock);
                // With bit 13 set, a void but non-null timestamp binds the null timestamp, and a
                // null one binds nothing, which matches the SET text that leaves MODIFYTS out when
                // it is null.
                if (aDBObject.flags.get(13)) {
					if (YFCCommon.isVoid(aDBObject.modifyts)) {
						if (aDBObject.modifyts != null) {
							pstmt.setTimestamp(paramIndex,
									new Timestamp(YTimestamp.getNullTimestamp().getTime()));
							paramIndex++;
						}
					} else {
						pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.modifyts.getTime()));
						paramIndex++;
					}
                }
                if (aDBObject.flags.get(15) && aDBObject.modifyuserid != null) {
                    pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyuserid, false));
                    paramIndex++;
                }
                if (aDBObject.flags.get(17) && aDBObject.modifyprogid != null) {
                    pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyprogid, false));
                    paramIndex++;
                }
                // aDBObject.lockid still holds the old value here, so the WHERE clause compares
                // against the version that was read.
                if (lockidCheck)
                    pstmt.setLong(paramIndex++, aDBObject.lockid);
                // The key is bound last, through setStringIntoPS, which is told whether the key
                // column is a CHAR field.
                setStringIntoPS(ctx, pstmt, paramIndex++, aDBObject.carrier_Service_Key, false,isCharField("CARRIER_SERVICE_KEY"));

                // Exactly one row must change. Zero rows, for example after a lock id mismatch or
                // a deleted row, raise YFC0009 with the logged statement.
                if ((euRetVal = pstmt.executeUpdate()) == 1) {
                    // all went fine.
                } else {
                    final YFCException yex = new YFCException("YFC0009");
                    yex.setAttribute("ErrorRelatedMoreInfo",
                            "The Statement that was being executed is [" + updateLog + "]");
                    throw yex;
                }
                // Flags are cleared only after success; on failure they stay set, so a retry sends
                // the same columns.
                aDBObject.setFlags(false);
                // The new lock id is stored only now, after the row has been confirmed written.
                aDBObject.lockid = lock;
            } catch (SQLException ex) {
                // The exception carries the logged form of the statement, with values inlined.
                YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), this.getTableCode());
                dbex.setSqlStatement(updateLog);
                throw dbex;
            } finally {
                endTimer("YFS_Carrier_ServiceDBHome.update", updateLog);
                closeStatement(pstmt);
            }

            // Audit is written after the row update; any failure is rethrown as YFCException.
            try{
			 YFCAuditHandler oAuditHandler =YFCAuditHandler.getInstance();
			 oAuditHandler.createAuditForUpdatedRecord(ctx,aDBObject,getTableCode());
		   }

		   catch(Exception e)
		   {
			   throw new YFCException(e);

          }

            // AFTER_DB_UPDATE runs only after the statement, the audit and everything before them
            // have succeeded.
            if (!DISABLE_EXTENSIONS) {
                YFCExtensionPointRegistry.getInstance().
                        invokeExtensions(ctx, EP_AFTER_DB_UPDATE, aDBObject);
            }


        }

    }

    /**
     * Set-based update without forcing LOCKID: every matched row gets LOCKID = LOCKID + 1.
     */
    public int updateWithWhere(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject, PLTQueryBuilder pltQryBuilder) throws YFCDBException {
        return updateWithWhere(ctx, aDBObject, pltQryBuilder,false);
    }

    /**
     * Updates every row matched by the builder with the entity's changed columns. The values are
     * inlined as literals and only the where values are bound. It returns the affected row count,
     * or 0 when the entity has no changes. No extension points fire and no audit is written.
     */
    public int updateWithWhere(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject, PLTQueryBuilder pltQryBuilder, boolean forceLockid) throws YFCDBException {
    	if (suppressHistory(ctx, "updateWithWhere")) {
            throw new YFCException("YCP0441");
        }
    	// The clone, not the caller's builder, is passed to the data-security hook and used for
    	// the statement.
    	if(pltQryBuilder != null)
          pltQryBuilder = pltQryBuilder.clone();
        // Runs before the null check, as in update.
        updateHangoffRecursive(ctx, aDBObject);
        if (aDBObject == null)
          return 0;
        if (aDBObject.hasChanged()) {

            // The modify audit fields are set on the entity before the SET text is built.
            aDBObject.setModifyprogid(ctx.getProgID());
            aDBObject.setModifyuserid(ctx.getUserID());
            aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
            if (!DISABLE_EXTENSIONS) {
                // Only the data-security hook runs here, and it receives the cloned builder.
                invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);
            }

            // Computed here but not used when building this statement; matched rows are not
            // checked against the entity's lock id.
            boolean lockidCheck = aDBObject.getLockid() != -1;

            StringBuffer updclause = new StringBuffer();

            List clobList = null;
            List blobList = null;
            int euRetVal = 0;
            // Strings are escaped with fixDBString and quoted. An empty string is written as a
            // single space, so "" becomes ",CARRIER_SERVICE_CODE = ' '".
            if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Code != null) {
                updclause.append(",CARRIER_SERVICE_CODE = "); updclause.append('\''); if (aDBObject.carrier_Service_Code.length() != 0) updclause.append(fixDBString(aDBObject.carrier_Service_Code, false));else updclause.append(' '); updclause.append('\'');
            }
            if (aDBObject.flags.get(2) && aDBObject.carrier_Service_Desc != null) {
                updclause.append(",CARRIER_SERVICE_DESC = "); updclause.append('\''); if (aDBObject.carrier_Service_Desc.length() != 0) updclause.append(fixDBString(aDBObject.carrier_Service_Desc, false));else updclause.append(' '); updclause.append('\'');
            }
            if (aDBObject.flags.get(3) && aDBObject.organization_Code != null) {
                updclause.append(",ORGANIZATION_CODE = "); updclause.append('\''); if (aDBObject.organization_Code.length() != 0) updclause.append(fixDBString(aDBObject.organization_Code, false));else updclause.append(' '); updclause.append('\'');
            }
            if (aDBObject.flags.get(4)) {
                updclause.append(",DISTANCE_PER_DAY = "); updclause.append(YFCDoubleUtils.roundOff(aDBObject.distance_Per_Day, 2));
            }
            if (aDBObject.flags.get(5) && aDBObject.distance_Uom != null) {
                updclause.append(",DISTANCE_UOM = "); updclause.append('\''); if (aDBObject.distance_Uom.length() != 0) updclause.append(fixDBString(aDBObject.distance_Uom, false));else updclause.append(' '); updclause.append('\'');
            }
            if (aDBObject.flags.get(6)) {
                updclause.append(",FIXED_TRANSIT_DAYS = "); updclause.append(aDBObject.fixed_Transit_Days);
            }
            if (aDBObject.flags.get(7) && aDBObject.carrier_Type != null) {
                updclause.append(",CARRIER_TYPE = "); updclause.append('\''); if (aDBObject.carrier_Type.length() != 0) updclause.append(fixDBString(aDBObject.carrier_Type, false));else updclause.append(' '); updclause.append('\'');
            }
            if (aDBObject.flags.get(8) && aDBObject.used_For_Ordering != null) {
                updclause.append(",USED_FOR_ORDERING = "); updclause.append('\''); if (aDBObject.used_For_Ordering.length() != 0) updclause.append(fixDBString(aDBObject.used_For_Ordering, false));else updclause.append(' '); updclause.append('\'');
            }
            if (aDBObject.flags.get(9)) {
                updclause.append(",MAXIMUM_TRANSIT_DAYS = "); updclause.append(aDBObject.maximum_Transit_Days);
            }
            if (aDBObject.flags.get(10)) {
                // A null Long is written as the literal null.
                updclause.append(",MAX_NONTRANSIT_DAYS = "); if (aDBObject.max_Nontransit_Days == null) updclause.append(" null "); else updclause.append(aDBObject.max_Nontransit_Days);
            }
            // With forceLockid, LOCKID is set to the entity's value only when flag 11 is set;
            // otherwise each matched row's LOCKID is raised by one.
            if (forceLockid) {
                if (aDBObject.flags.get(11)) {
                    updclause.append(",LOCKID = "); updclause.append(aDBObject.lockid);
                }
            } else {
                updclause.append(",LOCKID = LOCKID + 1");
            }
            // The timestamp is inlined through the inherited formatTimestamp.
            if (aDBObject.flags.get(13) && aDBObject.modifyts != null) {
                updclause.append(",MODIFYTS = "); updclause.append(formatTimestamp(aDBObject.modifyts));
            }
            if (aDBObject.flags.get(15)  && aDBObject.modifyuserid != null) {
                updclause.append(",MODIFYUSERID = "); updclause.append('\''); if (aDBObject.modifyuserid.length() != 0) updclause.append(fixDBString(aDBObject.modifyuserid, false));else updclause.append(' '); updclause.append('\'');
            }
            if (aDBObject.flags.get(17)  && aDBObject.modifyprogid != null) {
                updclause.append(",MODIFYPROGID = "); updclause.append('\''); if (aDBObject.modifyprogid.length() != 0) updclause.append(fixDBString(aDBObject.modifyprogid, false));else updclause.append(' '); updclause.append('\'');
            }
            // Drops the leading comma of the first SET fragment.
            updclause.deleteCharAt(0);
            updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");

            // With a null or void builder no WHERE clause is appended, so the update applies to
            // every row of the table.
            if(!YFCCommon.isVoid(pltQryBuilder)){
                updclause.append(pltQryBuilder.getWhereClause());
            }

            startTimer("YFS_Carrier_ServiceDBHome.update");
            sqlLog(updclause);
            PreparedStatement pstmt = null;
            try {
                pstmt = prepareCall(ctx, updclause.toString());

                // The builder's column values are bound in order to the placeholders in its where
                // text.
                if(!YFCCommon.isVoid(pltQryBuilder)){
                    super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
                }

                // The affected row count is returned as it is; zero rows is not an error here.
                euRetVal = pstmt.executeUpdate();

                aDBObject.setFlags(false);
            } catch (SQLException ex) {
                YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), this.getTableCode());
                dbex.setSqlStatement(updclause.toString());
                throw dbex;
            } finally {
                endTimer("YFS_Carrier_ServiceDBHome.update", updclause.toString());
                closeStatement(pstmt);
            }
            // Flags are cleared before this return, so the next write sends only later changes.
            return euRetVal;
        }
        return 0;
    }


    /**
     * Deletes without the lock check. -1 removes the LOCKID predicate, and with no check a row
     * count other than one is not treated as an error.
     */
    public void deleteNoCheck(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {
        aDBObject.setLockid(-1L);
        delete(ctx, aDBObject, true);
    }

    public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        delete(ctx, (YFS_Carrier_ServiceBase) aDBObject);
    }

    /**
     * Sets the context when it is missing, then goes through basicDelete, which adds the
     * data-security hook.
     */
    public void delete(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) {
        if (aDBObject.getDBContext() == null) {
            aDBObject.setDBContext(ctx);
        }
        basicDelete(ctx, aDBObject);
    }

	/**
	 * Deletes one row by key, with the LOCKID predicate unless the lock id is -1. The
	 * suppressHistory check, BEFORE extension, statement, audit and AFTER extension run in that
	 * order.
	 */
	public void delete(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject, boolean bDeleteHangoff) {

		StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName()).append(" WHERE ");

		// When it holds, YCP0442 is thrown and no extension or statement runs.
		if (suppressHistory(ctx, "delete")) {
			throw new YFCException("YCP0442");
		}

		// BEFORE_DB_DELETE runs before the lock id is read, so an extension can still change it.
		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_DELETE, aDBObject);
		}

		// As with update, a lock id of -1 drops the LOCKID predicate. A checked lock id that no
		// longer matches the row fails the delete.
		boolean lockidCheck = aDBObject.getLockid() != -1;
		if (lockidCheck) {
			deleteStmt.append(" LOCKID = ? ");
			deleteStmt.append(" AND ");
		}
		deleteStmt.append("CARRIER_SERVICE_KEY= ? ");

		PreparedStatement stmt = null;
		try {
			startTimer("YFS_Carrier_ServiceDBHome.delete");
			sqlLog(deleteStmt);
			stmt = prepareCall(ctx, deleteStmt.toString());

			// The bind order follows the text: lock id first when checked, then the key.
			int parameterIndex = 1;
			if (lockidCheck) {
				stmt.setLong(parameterIndex++, aDBObject.getLockid());
			}
			// The key is bound through setStringIntoPS with its CHAR-field setting, as in update.
			setStringIntoPS(ctx, stmt, parameterIndex++, aDBObject.carrier_Service_Key, false, isCharField("CARRIER_SERVICE_KEY"));
			// With the check off, any count, including zero, is accepted.
			int delRetVal = stmt.executeUpdate();
			if (lockidCheck && delRetVal != 1) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + deleteStmt + "]");
				throw yex;
			}

		} catch (SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), this.getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		} finally {
			endTimer("YFS_Carrier_ServiceDBHome.delete", deleteStmt.toString());
				closeStatement(stmt);
			}


            // Audit is written after the row has been deleted; any failure is rethrown as
            // YFCException.
            try{
			 YFCAuditHandler oAuditHandler =YFCAuditHandler.getInstance();
			 oAuditHandler.createAuditForDeletedRecord(ctx,aDBObject,getTableCode());
		   }

		   catch(Exception e)
		   {
			   throw new YFCException(e);

          }

		// AFTER_DB_DELETE runs last, and only when everything before it succeeded.
		if (!DISABLE_EXTENSIONS) {
                        YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,EP_AFTER_DB_DELETE,aDBObject);
                }
    }

    /**
     * Delete records matching the where clause  pltQueryBuilder
     */
    public int deleteWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder) {
		// The clone, not the caller's builder, goes to the data-security hook and into the
		// statement.
		if(pltQryBuilder != null)
          pltQryBuilder = pltQryBuilder.clone();

	    // Only the data-security hook runs; no delete extension points fire and no audit is
	    // written.
	    if (!DISABLE_EXTENSIONS) {
            invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
           }
        // The statement text is built before the suppressHistory check.
        StringBuffer deleteStmt = new StringBuffer("DELETE").append(" ").
                append(getSQLComment())
                .append("  FROM ").append(getTableName());
		deleteStmt.append(" ");
        // With a null or void builder no WHERE clause is appended, so every row of the table is
        // deleted.
        if(!YFCCommon.isVoid(pltQryBuilder)){
            deleteStmt.append(pltQryBuilder.getWhereClause());
        }


        // When it holds, YCP0442 is thrown before anything is prepared.
        if (suppressHistory(ctx, "deleteWithWhere")) {
            throw new YFCException("YCP0442");
        }

        PreparedStatement pstmt = null;
        int euRetVal = 0;
        try {
        startTimer("YFS_Carrier_ServiceDBHome.delete");
        sqlLog(deleteStmt);
        pstmt = prepareCall(ctx, deleteStmt.toString());
        if(!YFCCommon.isVoid(pltQryBuilder)){
                super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
            }

            // The number of deleted rows is returned; zero is not an error.
            euRetVal = pstmt.executeUpdate();
        }
        catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), this.getTableCode());
            dbex.setSqlStatement(deleteStmt.toString());
            throw dbex;
        } finally {
            endTimer("YFS_Carrier_ServiceDBHome.delete", deleteStmt.toString());
            closeStatement(pstmt);
         }
        return euRetVal;
    }


    /**
     * Runs the data-security beforeDelete hook, then the single-row delete.
     */
    final void basicDelete(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {
			if (!DISABLE_EXTENSIONS) {
                invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
            }
        delete(ctx, aDBObject, true);
    }

    /**
     * Deletes by key like delete, but skips the data-security hook in basicDelete and does not set
     * a missing context.
     */
    public void purge(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) {
        delete(ctx, aDBObject, false);
    }

    /**
     * Removes the four child lists first and then the parent, so the parent row goes last. A child
     * failure other than YFC0010 stops the delete before the parent is touched.
     */
    public void deleteRecursive(YFCDBContext ctx, YFS_Carrier_ServiceBase obj) throws YFCDBException {

        try {
            // Delete all the Carrier_Service_ScheduleList


            Iterator i = obj.getCarrier_Service_ScheduleList().iterator();
            // The lists come from the entity's getters, and each child gets the parent's
            // cascade-validation setting before its own recursive delete.
            while (i.hasNext()) {
                YFS_Carrier_Service_Dow cobj = (YFS_Carrier_Service_Dow) i.next();
                cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                try {
                    cobj.deleteRecursive();
                } catch (YFCException ex) {
                    // Error YFC0010 is ignored
                    if (!"YFC0010".equals(ex.getLastErrorCode())) {
                        throw ex;
                    }
                }
            }


            // Delete all the Node_Service_Pickup_OverrideList


            Iterator i1 = obj.getNode_Service_Pickup_OverrideList().iterator();
            while (i1.hasNext()) {
                YFS_Node_Service_Pickup_Override cobj = (YFS_Node_Service_Pickup_Override) i1.next();
                cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                try {
                    cobj.deleteRecursive();
                } catch (YFCException ex) {
                    // Error YFC0010 is ignored
                    if (!"YFC0010".equals(ex.getLastErrorCode())) {
                        throw ex;
                    }
                }
            }


            // Delete all the Node_Service_Pickup_DowList


            Iterator i2 = obj.getNode_Service_Pickup_DowList().iterator();
            while (i2.hasNext()) {
                YFS_Node_Service_Pickup_Dow cobj = (YFS_Node_Service_Pickup_Dow) i2.next();
                cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                try {
                    cobj.deleteRecursive();
                } catch (YFCException ex) {
                    // Error YFC0010 is ignored
                    if (!"YFC0010".equals(ex.getLastErrorCode())) {
                        throw ex;
                    }
                }
            }


            // Delete all the Carrier_Service_OverrideList


            Iterator i3 = obj.getCarrier_Service_OverrideList().iterator();
            while (i3.hasNext()) {
                YFS_Carrier_Service_Override cobj = (YFS_Carrier_Service_Override) i3.next();
                cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                try {
                    cobj.deleteRecursive();
                } catch (YFCException ex) {
                    // Error YFC0010 is ignored
                    if (!"YFC0010".equals(ex.getLastErrorCode())) {
                        throw ex;
                    }
                }
            }


            // Delete the parent
            if (obj.getDBContext() == null) {
                // A context already on the entity is kept; ctx is only a fallback.
                obj.setDBContext(ctx);
            }
            // The parent is deleted through the entity's own delete.
            obj.delete();

        } catch (Throwable e) {
            throw e;
        }

    }
    public void resetCache(YFCDBContext ctx) {
    }


    public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType() {
        return null;
    }
    /**
     * A compile-time constant, so it can be used by the listWithWhere overloads above although it
     * is declared further down. It carries its own ORDER BY keyword.
     */
    public static final String DEFAULT_ORDER_BY =
		" ORDER BY CARRIER_SERVICE_CODE ";
    /**
     * {0} is filled with either "= ' '" or "= ?". MessageFormat applies quote rules only to the
     * pattern and not to arguments, so the quotes pass through unchanged.
     */
    private final java.text.MessageFormat wcServiceCode =
        new java.text.MessageFormat( "WHERE (CARRIER_SERVICE_CODE {0} )" );
    /**
     * Reads one row by service code. A null code matches the single space that setDefaults stores
     * for a missing code. Other codes are bound as a parameter.
     */
    public YFS_Carrier_Service selectWithServiceCode(YFCDBContext ctx, String aCarrierServiceCode)
{
        Object [] args = new Object [ 1 ];
        List<YFCAttrType> attrs = new ArrayList<YFCAttrType>(1);
        // Example: null gives "WHERE (CARRIER_SERVICE_CODE = ' ' )" with no parameters, and
        // "GROUND" gives "WHERE (CARRIER_SERVICE_CODE = ? )" with one bound value.
        if ( aCarrierServiceCode == null )
            args [ 0 ] = "= ' '";
        else
        {
            args [ 0 ] = "= ?";
            attrs.add(new YFCAttrType("CarrierServiceCode",
                fixDBStringForPS(aCarrierServiceCode), "String"));
        }
        String whereClause = wcServiceCode.format ( args );
        // An empty list becomes an empty array, so the null-code case runs with no parameters.
        YFCAttrType[] params = attrs.toArray(new YFCAttrType[attrs.size()]);
        // No lock, no wait and all columns; the result is cast to YFS_Carrier_Service.
        return (YFS_Carrier_Service)selectEntityWithWhereClausePS(ctx, whereClause,
        false, false, null,params);
    }

    protected void updateHangoffRecursive(YFCDBContext ctx, YFS_Carrier_ServiceBase obj) throws YFCDBException {
        if(obj== null) return ;
        if (obj.updateHangoffInProgress) {
            return;
        }
        try {
            obj.updateHangoffInProgress = true;

        } finally {
            obj.updateHangoffInProgress = false;
        }
    }

	/**
	 * Builds the SET list for update in two forms: placeholders for execution and inlined values
	 * for the log. Both must list the same columns, in the same order and under the same flag and
	 * null tests, as the bindings in update.
	 */
	private void getPreparedStatementForUpdate(YFS_Carrier_ServiceBase aDBObject, Long newLockid,
			StringBuffer updclause, StringBuffer updclauseLog) {
		// An empty String is logged as a single quoted space; the executed statement binds the
		// value through fixDBStringForPS.
		if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Code != null) {
			updclause.append(",CARRIER_SERVICE_CODE = ? ");
			updclauseLog.append(",CARRIER_SERVICE_CODE = "); updclauseLog.append('\''); if (aDBObject.carrier_Service_Code.length() != 0) updclauseLog.append(fixDBString(aDBObject.carrier_Service_Code, false));else updclauseLog.append(' '); updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(2) && aDBObject.carrier_Service_Desc != null) {
			updclause.append(",CARRIER_SERVICE_DESC = ? ");
			updclauseLog.append(",CARRIER_SERVICE_DESC = "); updclauseLog.append('\''); if (aDBObject.carrier_Service_Desc.length() != 0) updclauseLog.append(fixDBString(aDBObject.carrier_Service_Desc, false));else updclauseLog.append(' '); updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(3) && aDBObject.organization_Code != null) {
			updclause.append(",ORGANIZATION_CODE = ? ");
			updclauseLog.append(",ORGANIZATION_CODE = "); updclauseLog.append('\''); if (aDBObject.organization_Code.length() != 0) updclauseLog.append(fixDBString(aDBObject.organization_Code, false));else updclauseLog.append(' '); updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(4)) {
			updclause.append(",DISTANCE_PER_DAY = ? ");
			updclauseLog.append(",DISTANCE_PER_DAY = "); updclauseLog.append(YFCDoubleUtils.roundOff(aDBObject.distance_Per_Day, 2));
		}
		if (aDBObject.flags.get(5) && aDBObject.distance_Uom != null) {
			updclause.append(",DISTANCE_UOM = ? ");
			updclauseLog.append(",DISTANCE_UOM = "); updclauseLog.append('\''); if (aDBObject.distance_Uom.length() != 0) updclauseLog.append(fixDBString(aDBObject.distance_Uom, false));else updclauseLog.append(' '); updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(6)) {
			updclause.append(",FIXED_TRANSIT_DAYS = ? ");
			updclauseLog.append(",FIXED_TRANSIT_DAYS = "); updclauseLog.append(aDBObject.fixed_Transit_Days);
		}
		if (aDBObject.flags.get(7) && aDBObject.carrier_Type != null) {
			updclause.append(",CARRIER_TYPE = ? ");
			updclauseLog.append(",CARRIER_TYPE = "); updclauseLog.append('\''); if (aDBObject.carrier_Type.length() != 0) updclauseLog.append(fixDBString(aDBObject.carrier_Type, false));else updclauseLog.append(' '); updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(8) && aDBObject.used_For_Ordering != null) {
			updclause.append(",USED_FOR_ORDERING = ? ");
			updclauseLog.append(",USED_FOR_ORDERING = "); updclauseLog.append('\''); if (aDBObject.used_For_Ordering.length() != 0) updclauseLog.append(fixDBString(aDBObject.used_For_Ordering, false));else updclauseLog.append(' '); updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(9)) {
			updclause.append(",MAXIMUM_TRANSIT_DAYS = ? ");
			updclauseLog.append(",MAXIMUM_TRANSIT_DAYS = "); updclauseLog.append(aDBObject.maximum_Transit_Days);
		}
		if (aDBObject.flags.get(10)) {
			updclause.append(",MAX_NONTRANSIT_DAYS = ? ");
			updclauseLog.append(",MAX_NONTRANSIT_DAYS = "); if (aDBObject.max_Nontransit_Days == null) updclauseLog.append(" null "); else updclauseLog.append(aDBObject.max_Nontransit_Days);
		}
		// LOCKID is always in the SET list, which keeps the clause non-empty and the lock id
		// moving forward on every update.
		updclause.append(",LOCKID = ? ");
		// Same calculation as in update: newLockid when given, otherwise getNextLockId of the
		// current lock id.
		long lockTmp = newLockid==null?getNextLockId(aDBObject.lockid):newLockid;
		updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));
		// CREATETS, CREATEUSERID and CREATEPROGID are never added here, so a single-row update
		// does not rewrite the creation audit columns, even when their flags are set.
		if (aDBObject.flags.get(13) && aDBObject.modifyts != null) {
			updclause.append(",MODIFYTS = ? ");
			updclauseLog.append(",MODIFYTS = "); updclauseLog.append(formatTimestamp(aDBObject.modifyts));
		}
		if (aDBObject.flags.get(15)  && aDBObject.modifyuserid != null) {
			updclause.append(",MODIFYUSERID = ? ");
			updclauseLog.append(",MODIFYUSERID = "); updclauseLog.append('\''); if (aDBObject.modifyuserid.length() != 0) updclauseLog.append(fixDBString(aDBObject.modifyuserid, false));else updclauseLog.append(' '); updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(17)  && aDBObject.modifyprogid != null) {
			updclause.append(",MODIFYPROGID = ? ");
			updclauseLog.append(",MODIFYPROGID = "); updclauseLog.append('\''); if (aDBObject.modifyprogid.length() != 0) updclauseLog.append(fixDBString(aDBObject.modifyprogid, false));else updclauseLog.append(' '); updclauseLog.append('\'');
		}
	}
	
	/**
	 * Queues an update of this row on a PreparedStatement kept in the context's batch map, under
	 * the table name and then the statement text. Updates with the same set of changed columns
	 * share one statement. The batch runs each time the configured size is reached.
	 */
	public void addToBatch(YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) throws YFCDBException {
		// yfs.batchsize must be a numeric property; a missing or non-numeric value makes parseLong
		// throw NumberFormatException.
		String prop = (String) YFCConfigurator.getInstance().getProperty("yfs.batchsize");
		// The long is narrowed to int before it is compared with the pending count.
		int counter = (int) Long.parseLong(prop);
		int count = 0;
		
		// The modify audit fields are set before the statement text is chosen, so their flags take
		// part in picking the statement.
		aDBObject.setModifyprogid(ctx.getProgID());
		aDBObject.setModifyuserid(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime())); 
		
		// The statement text doubles as the map key, so two entities with the same changed columns
		// reuse one statement and one count.
		String updstmt = getPreparedStatement(ctx, aDBObject);
		PreparedStatement pstmt = null ;
		
		// The map kept in the context holds one inner map per table, keyed by statement text.
		Map batchUpdatemap = ctx.getMapForBatchUpdate();
		
		Map entityMap = (Map) batchUpdatemap.get(aDBObject.getTableName());
		
		// A table seen for the first time gets a new inner map, which is put back into the context
		// further down.
		if (YFCCommon.isVoid(entityMap)) { 
			entityMap = new HashMap(); 
		}
		
		// An existing helper supplies the pending count and the open statement; otherwise a new
		// helper starts with no statement.
		BatchUpdateHelper helper = (BatchUpdateHelper) entityMap.get(updstmt);
		
		if (!YFCCommon.isVoid(helper)) {
			count = helper.getCount();
			pstmt = helper.getPreparedStatement();
		}else {
			helper = new BatchUpdateHelper();
		}
		
		// A new statement starts its count at 0. Preparing failures are converted like the other
		// SQL errors.
		if (YFCCommon.isVoid(pstmt)) {
			try {
				count = 0;
				pstmt = prepareCall(ctx, updstmt);
			} 
			catch (SQLException ex) {
				YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), this.getTableCode());
				dbex.setSqlStatement(updstmt.toString());
				throw dbex;
			}
		}
		
		try {			
			List clobList = null;
			List blobList = null;
			// Placeholders are numbered as they are bound, following the same flag and null tests
			// as getPreparedStatement, so the indexes match its SET list.
			int flagCount = 0;
			// An empty String is bound as a single space, as the comment below notes; a non-empty
			// one goes through setStringIntoPS with the column's CHAR setting.
			if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Code != null) {
				flagCount ++ ;
				if (aDBObject.carrier_Service_Code.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.carrier_Service_Code, false, isCharField("CARRIER_SERVICE_CODE"));
				} else {
					// An empty string is bound as a single space.
					pstmt.setString(flagCount," ");
				}
			}
			 
			if (aDBObject.flags.get(2) && aDBObject.carrier_Service_Desc != null) {
				flagCount ++ ;
				if (aDBObject.carrier_Service_Desc.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.carrier_Service_Desc, false, isCharField("CARRIER_SERVICE_DESC"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
			
			if (aDBObject.flags.get(3) && aDBObject.organization_Code != null) {
				flagCount ++ ;
				if (aDBObject.organization_Code.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.organization_Code, false, isCharField("ORGANIZATION_CODE"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
		
			if (aDBObject.flags.get(4)) {
				flagCount ++ ;
				pstmt.setDouble(flagCount, YFCDoubleUtils.roundOff(aDBObject.distance_Per_Day, 2));
			}
			
			if (aDBObject.flags.get(5) && aDBObject.distance_Uom != null) {
				flagCount ++ ;
				if (aDBObject.distance_Uom.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.distance_Uom, false, isCharField("DISTANCE_UOM"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
			
			if (aDBObject.flags.get(6)) {
				flagCount ++ ;
				pstmt.setDouble(flagCount, aDBObject.fixed_Transit_Days);
			}
			
			if (aDBObject.flags.get(7) && aDBObject.carrier_Type != null) {
				flagCount ++ ;
				if (aDBObject.carrier_Type.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.carrier_Type, false, isCharField("CARRIER_TYPE"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
			
			if (aDBObject.flags.get(8) && aDBObject.used_For_Ordering != null) {
				flagCount ++ ;
				if (aDBObject.used_For_Ordering.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.used_For_Ordering, false, isCharField("USED_FOR_ORDERING"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
			
			if (aDBObject.flags.get(9)) {
				flagCount ++ ;
				pstmt.setDouble(flagCount, aDBObject.maximum_Transit_Days);
			}

			if (aDBObject.flags.get(10)) {
				if (aDBObject.max_Nontransit_Days == null) {
					flagCount ++ ;
					pstmt.setString(flagCount, null);
				} else {
					flagCount ++ ;
					pstmt.setDouble(flagCount, aDBObject.max_Nontransit_Days);
				}
			}
			
			// The new lock id is worked out the same way as in update and bound as text.
			long lock = getNextLockId(aDBObject.lockid);
			flagCount ++ ;
			pstmt.setString(flagCount, Long.toString(lock));
			
			// Listeners are told of the new lock id when the row is queued, not when the batch
			// runs.
			aDBObject.fireLockIdChange(lock);
			// Unlike single-row update, the batch form can also write CREATETS, CREATEUSERID and
			// CREATEPROGID when their flags are set.
			if (aDBObject.flags.get(12) && (aDBObject.createts != null)) {
				flagCount ++ ;
				pstmt.setTimestamp(flagCount, aDBObject.createts);
			}
			
			if (aDBObject.flags.get(13) && (aDBObject.modifyts != null)) {
				flagCount ++ ;
				pstmt.setTimestamp(flagCount, aDBObject.modifyts);
			}
			
			if (aDBObject.flags.get(14) && (aDBObject.createuserid != null)) {
				flagCount ++ ;
				if (aDBObject.createuserid.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createuserid, false, isCharField("CREATEUSERID"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
			
			if (aDBObject.flags.get(15) && (aDBObject.modifyuserid != null)) {
				flagCount ++ ;
				if (aDBObject.modifyuserid.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyuserid, false, isCharField("MODIFYUSERID"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
			
			if (aDBObject.flags.get(16) && (aDBObject.createprogid != null)) {
				flagCount ++ ;
				if (aDBObject.createprogid.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createprogid, false, isCharField("CREATEPROGID"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
			
			if (aDBObject.flags.get(17) && (aDBObject.modifyprogid != null)) {
				flagCount ++ ;
				if (aDBObject.modifyprogid.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyprogid, false, isCharField("MODIFYPROGID"));
				} else {
					pstmt.setString(flagCount," ");
				}
			}
		
			// The key and then the current lock id fill the two WHERE placeholders, in the order
			// getPreparedStatement writes them: key first, then LOCKID.
			flagCount ++ ;
			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.getPrimaryKey(), false, isCharField(getPrimaryKeyColumn()));
			
			flagCount ++ ;
			pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));
			
			// The row's parameters join the pending batch; the batch runs only when the count
			// reaches the configured size.
			pstmt.addBatch();
			count ++ ;
			// Example: with yfs.batchsize 3, calls one and two leave counts 1 and 2, call three
			// runs the batch, clears it and resets the count to 0. Rows below the size remain
			// added but are not executed here.
			if (counter == count) { 
				pstmt.executeBatch(); 
				count = 0; 
				pstmt.clearBatch(); 
			}
			
			// The helper, the inner map and the outer map are all stored back, so newly created
			// ones are kept in the context for the next call.
			helper.setCount(count);
			helper.setPreparedStatement(pstmt);
			entityMap.put(updstmt, helper);
			batchUpdatemap.put(aDBObject.getTableName(), entityMap);
			ctx.setMapForBatchUpdate(batchUpdatemap);
		}
		catch(SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), this.getTableCode());
			dbex.setSqlStatement(pstmt.toString());
			throw dbex;
		}
	}
	
	/**
	 * Builds the batch UPDATE text from the entity's flags. The LOCKID check is always present,
	 * with no -1 option, and the creation audit columns are included when flagged. addToBatch must
	 * bind in exactly this column order.
	 */
	private String getPreparedStatement (YFCDBContext ctx, YFS_Carrier_ServiceBase aDBObject) {
			PreparedStatement pstmt = null ;
			StringBuffer stmt = new StringBuffer();

			if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Code != null) {
				stmt.append(",CARRIER_SERVICE_CODE = ? ");
			}
			
			if (aDBObject.flags.get(2) && aDBObject.carrier_Service_Desc != null) {
				stmt.append(",CARRIER_SERVICE_DESC = ? ");
			}
			
			if (aDBObject.flags.get(3) && aDBObject.organization_Code != null) {
				stmt.append(",ORGANIZATION_CODE = ? ");
			}
			
			if (aDBObject.flags.get(4)) {
				stmt.append(",DISTANCE_PER_DAY = ? ");
			}
			
			if (aDBObject.flags.get(5) && aDBObject.distance_Uom != null) {
				stmt.append(",DISTANCE_UOM = ? ");
			}
			
			if (aDBObject.flags.get(6)) {
				stmt.append(",FIXED_TRANSIT_DAYS = ? ");
			}
			
			if (aDBObject.flags.get(7) && aDBObject.carrier_Type != null) {
				stmt.append(",CARRIER_TYPE = ? ");
			}

			if (aDBObject.flags.get(8) && aDBObject.used_For_Ordering != null) {
				stmt.append(",USED_FOR_ORDERING = ? ");
			}
			
			if (aDBObject.flags.get(9)) {
				stmt.append(",MAXIMUM_TRANSIT_DAYS = ? ");
			}
			
			if (aDBObject.flags.get(10)) {
				stmt.append(",MAX_NONTRANSIT_DAYS = ? ");
			}
			
			// LOCKID is always set, so the clause is never empty when the leading comma is
			// removed.
			stmt.append(",LOCKID = ? ");
		
			// These creation columns appear here but never in the single-row update.
			if (aDBObject.flags.get(12)  && aDBObject.createts != null) {
				stmt.append(",CREATETS = ? ");
			}

			if (aDBObject.flags.get(13)  && aDBObject.modifyts != null) {
				stmt.append(",MODIFYTS = ? ");
			}
			
			if (aDBObject.flags.get(14)  && aDBObject.createuserid != null) {
				stmt.append(",CREATEUSERID = ? ");
			}
			
			if (aDBObject.flags.get(15)  && aDBObject.modifyuserid != null) {
				stmt.append(",MODIFYUSERID = ? ");
			}
			
			if (aDBObject.flags.get(16)  && aDBObject.createprogid != null) {
				stmt.append(",CREATEPROGID = ? ");
			}

			if (aDBObject.flags.get(17)  && aDBObject.modifyprogid != null) {
				stmt.append(",MODIFYPROGID = ? ");
			}
			
			// Removes the leading comma of the first SET fragment.
			stmt.deleteCharAt(0);
			stmt.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");

			// The key comes before LOCKID here, the reverse of the single-row update, and
			// addToBatch binds in this order.
			stmt.append(" WHERE ");
			stmt.append("CARRIER_SERVICE_KEY= ?");
			stmt.append(" AND LOCKID= ?");
			
			return stmt.toString();
	}
}
