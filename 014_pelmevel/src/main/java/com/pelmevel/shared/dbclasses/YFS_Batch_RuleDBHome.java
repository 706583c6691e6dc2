/*
 * Maps rows of the YFS_BATCH_RULE table to and from YFS_Batch_Rule entities, and builds and runs
 * the SQL for selecting, listing, inserting, updating, deleting and batch-updating them. A single
 * shared home instance is registered under the table code when the class loads, and callers reach
 * it through getInstance. Reads fill entity fields from a ResultSet column by column and mark each
 * column in loadedFlags. Writes look at the entity's per-column flags, which use the same column
 * indexes, to decide which columns go into the SQL, and they bind parameters in exactly that
 * order. Inserts and updates call extension points before and after the statement and create audit
 * records after it succeeds, and updates and deletes check LOCKID for optimistic locking unless
 * the lockid is -1.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Batch_Rule;
import com.pelmevel.shared.dbi.YFS_Task_Type;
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
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.beans.PropertyChangeEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YFS_Batch_RuleDBHome extends YFCEntityDBHome {

    /**
     * Shared home that getInstance returns. It is created when the class loads, before the static
     * block below runs, because static initializers run in source order.
     */
    protected static YFS_Batch_RuleDBHome _instance = new YFS_Batch_RuleDBHome();

    static {
        // Registers the home with the base class under the table code, once, at class load.
        // setInstance called later changes only what getInstance returns; the object registered
        // here stays the one that existed at load time.
        setBaseDBHomeInstance("YFS_BATCH_RULE", getInstance());
    }

    /**
     * Replaces the instance that getInstance returns, for example with a subclass. The constructor
     * is protected, so a subclass is the way to supply a different home here.
     */
    public static void setInstance(YFS_Batch_RuleDBHome val) {
        _instance = val;
    }

    public static YFS_Batch_RuleDBHome getInstance() {
        return _instance;
    }

    /**
     * Loads this entity's attribute metadata from a serialized resource stored next to the class.
     * Every home instance, including a subclass installed through setInstance, runs this load.
     */
    protected YFS_Batch_RuleDBHome() {
        loadAttributes(YFS_Batch_RuleDBHome.class.getResourceAsStream("YFS_Batch_RuleAttributeMap.ser"));
    }

    public String getTableCode() {
        return "YFS_BATCH_RULE";
    }

    public String getTableName() {
        return "YFS_BATCH_RULE";
    }

    /**
     * The only table type this home reports through getSupportedTableTypes.
     */
    private static final String[] supportedTableTypes = new String[] { "CONFIGURATION" };

    /**
     * Keys under which YFCExtensionPointRegistry runs extensions. The BEFORE keys are invoked just
     * ahead of the INSERT, UPDATE or DELETE statement and the AFTER keys once it has succeeded. No
     * extension runs when DISABLE_EXTENSIONS is set.
     */
    public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_Batch_RuleDBHome.BEFORE_DB_INSERT";
    public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_Batch_RuleDBHome.BEFORE_DB_UPDATE";
    public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_Batch_RuleDBHome.BEFORE_DB_DELETE";
    public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_Batch_RuleDBHome.AFTER_DB_INSERT";
    public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_Batch_RuleDBHome.AFTER_DB_UPDATE";
    public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_Batch_RuleDBHome.AFTER_DB_DELETE";
    /**
     * Because this is null, a blank orderBy passed to the list methods stays blank and no ORDER BY
     * is added.
     */
    public static final String DEFAULT_ORDER_BY = null;

    public String[] getSupportedTableTypes() {
        return supportedTableTypes;
    }

    /**
     * The table's key is the single column BATCH_RULE_KEY. selectWithPK, update and delete all
     * filter on it.
     */
    public String[] getPrimaryKeyAttrNames() {
        return new String[] { "BatchRuleKey" };
    }

    public boolean isEntityConfiguredForTS() {
        return false;
    }

    public String getEntityName() {
        return "Batch_Rule";
    }

    public YFCEntity newEntityInstance(YFCDBContext ctx) {
        return YFS_Batch_Rule.newInstance(ctx);
    }

    public String getXMLName() {
        return "BatchRule";
    }

    public String getListXMLName() {
        return "BatchRuleList";
    }

    public boolean isHistory() {
        return false;
    }

    // find and list methods

    public YFS_Batch_Rule selectWithWhere(YFCDBContext ctx, String aWhereClause) throws YFCDBException {
        // The where-clause select overloads fill in defaults and funnel into the five-argument
        // form. The defaults are no locking (forUpd and wait both false) and all columns (columns
        // null).
        return selectWithWhere(ctx, aWhereClause, (Set) null);
    }

    public YFS_Batch_Rule selectWithWhere(YFCDBContext ctx, String aWhereClause, Set columns) throws YFCDBException {
        return selectWithWhere(ctx, aWhereClause, false, false, columns);
    }

    public YFS_Batch_Rule selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait)
            throws YFCDBException {
        return selectWithWhere(ctx, aWhereClause, forUpd, wait, null);
    }

    public YFS_Batch_Rule selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait,
            Set columns) {
        // The base home runs the select and returns one entity, which is cast to YFS_Batch_Rule.
        // The forUpd and wait flags pass straight through to it.
        return (YFS_Batch_Rule) super.selectEntityWithWhereClause(ctx, aWhereClause, forUpd, wait, columns);
    }

    public YFS_Batch_Rule selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder) throws YFCDBException {
        return selectWithWhere(ctx, queryBuilder, (Set) null);
    }

    public YFS_Batch_Rule selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, Set columns)
            throws YFCDBException {
        return selectWithWhere(ctx, queryBuilder, false, false, columns);
    }

    public YFS_Batch_Rule selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait)
            throws YFCDBException {
        return selectWithWhere(ctx, queryBuilder, forUpd, wait, null);
    }

    public YFS_Batch_Rule selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait,
            Set columns) {
        // Same as the string form, except the conditions and their bound values come from a
        // PLTQueryBuilder instead of raw SQL text.
        return (YFS_Batch_Rule) super.selectEntityWithWhereClause(ctx, queryBuilder, forUpd, wait, columns);
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows)
            throws YFCDBException {
        listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows, null);
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, String sOrderBy, List aList, int aMaxRows,
            Set columns) throws YFCDBException {
        // A blank sOrderBy falls back to DEFAULT_ORDER_BY. That value is null, so the clause stays
        // without any ordering.
        String orderBy = sOrderBy;
        if (isVoid(orderBy))
            orderBy = DEFAULT_ORDER_BY;
        if (!YFCCommon.isVoid(orderBy)) {
            // The order-by text is appended raw after a single space, so the caller must supply
            // the complete fragment, such as "ORDER BY MAX_TASKS". For example, a clause "WHERE
            // X=1" with that fragment becomes "WHERE X=1 ORDER BY MAX_TASKS".
            aWhereClause = aWhereClause + " " + orderBy;
        }
        // Entities are added to the caller's list. aMaxRows is passed straight through to the base
        // home's list method.
        listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
    }

    public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows) throws YFCDBException {
        return listWithWhere(ctx, aWhereClause, aMaxRows, null);
    }

    /**
     * Runs the list with the transaction isolation level switched to read-uncommitted, then puts
     * the previous level back in the finally block. The list can therefore include rows that other
     * transactions have not yet committed.
     */
    public List listWithWhereUnCommited(YFCDBContext ctx, String aWhereClause, int aMaxRows) {
        // -1 means the current level was never read. In that case the finally block skips the
        // reset, so an exception thrown by getTransactionIsolationLevel never leads to a reset
        // with an invalid level.
        int level = -1;
        try {
            level = this.getTransactionIsolationLevel(ctx);
            this.setIsolationLevelUncommited(ctx);
            return listWithWhere(ctx, aWhereClause, aMaxRows);
        } finally {
            if (level != -1) {
                this.resetIsolationLevel(ctx, level);
            }
        }
    }

    public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows, Set columns) throws YFCDBException {
        // Convenience form that creates and returns a new list instead of filling one the caller
        // passes in.
        List retVal = new ArrayList();
        listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns);
        return retVal;
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows) throws YFCDBException {
        listWithWhere(ctx, aWhereClause, aList, aMaxRows, null);
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows, Set columns) {
        // All string-clause list overloads end here, and the base home runs the query and fills
        // aList.
        super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
    }

    public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String orderBy, List aList, int aMaxRows)
            throws YFCDBException {
        listWithWhere(ctx, pltQryBuilder, orderBy, aList, aMaxRows, null);
    }

    public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String sOrderBy, List aList,
            int aMaxRows, Set columns) throws YFCDBException {
        String orderBy = sOrderBy;
        if (isVoid(orderBy))
            orderBy = DEFAULT_ORDER_BY;
        PLTQueryBuilder qb;
        // With no ordering, the caller's builder is used as it is. Otherwise the builder is first
        // copied and the ORDER BY is added only to the copy, so the caller can reuse its builder
        // unchanged.
        if (YFCCommon.isVoid(orderBy)) {
            qb = pltQryBuilder;
        } else {
            qb = new PLTQueryBuilder(pltQryBuilder);
            qb.appendSpace().appendOrderBy(orderBy);
        }
        listWithWhere(ctx, qb, aList, aMaxRows, columns);
    }

    public List<YFS_Batch_Rule> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows)
            throws YFCDBException {
        return listWithWhere(ctx, pltQryBuilder, aMaxRows, null);
    }

    public List<YFS_Batch_Rule> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns)
            throws YFCDBException {
        // Typed convenience form that returns a new YFS_Batch_Rule list filled by the builder
        // query.
        List<YFS_Batch_Rule> retVal = new ArrayList<YFS_Batch_Rule>();
        listWithWhere(ctx, pltQryBuilder, retVal, aMaxRows, columns);
        return retVal;
    }

    public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows)
            throws YFCDBException {
        listWithWhere(ctx, pltQryBuilder, aList, aMaxRows, null);
    }

    public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns) {
        super.listEntitiesWithWhereClause(ctx, pltQryBuilder, aList, aMaxRows, columns);
    }

    /**
     * Builder form of the read-uncommitted list. It follows the same rule: the saved level is
     * restored only if it was actually read.
     */
    public List listWithWhereUnCommited(YFCDBContext ctx, PLTQueryBuilder pltBuilder, int aMaxRows) {
        int level = -1;
        try {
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
     * The forUpdate argument is ignored. Rows are always built through the two-argument
     * getObjectFromRS.
     */
    protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) throws SQLException {
        YFS_Batch_Rule retVal = (YFS_Batch_Rule) (getObjectFromRS(ctx, rs));
        return retVal;
    }

    public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
        // The entity is marked as not new so that a later save goes through update rather than
        // insert. The context's auditor, if there is one, is added as a property-change listener
        // before any field is filled.
        YFS_Batch_RuleBase retVal = YFS_Batch_Rule.newInstance(ctx);
        retVal.setNewRecord(false);
        if (ctx.getAuditor() != null) {
            retVal.addPropertyChangeListener(ctx.getAuditor());
        }
        getObjectFromRS(ctx, rs, retVal);
        return (YFS_Batch_Rule) retVal;
    }

    public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity o) throws SQLException {
        // Getting the result in the object
        YFS_Batch_RuleBase retVal = (YFS_Batch_RuleBase) o;
        // Columns are matched by name, not by position, so a query that selects only some columns
        // fills only those fields. Each filled field sets its bit in loadedFlags.
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            String colName = rsmd.getColumnName(i);
            // interned so the column names can be compared by reference
            colName = (colName == null) ? null : colName.toUpperCase().intern();

            // The loadedFlags bit indexes 0 to 15 follow the column order of the INSERT statement,
            // from BATCH_RULE_KEY at 0 to MODIFYPROGID at 15. The flags bitset that update,
            // updateWithWhere and addToBatch read uses the same indexes, so these numbers must
            // stay in step everywhere.
            if ("BATCH_RULE_KEY" == colName) {
                retVal.batch_Rule_Key = rs.getString(i).trim();
                retVal.loadedFlags.set(0);
            } else if ("ORGANIZATION_CODE" == colName) {
                retVal.organization_Code = rs.getString(i).trim();
                retVal.loadedFlags.set(1);
            } else if ("MAX_TRANSACTIONS" == colName) {
                retVal.max_Transactions = rs.getLong(i);
                retVal.loadedFlags.set(2);
            } else if ("MAX_VOLUME" == colName) {
                retVal.max_Volume = rs.getLong(i);
                retVal.loadedFlags.set(3);
            } else if ("MAX_TASKS" == colName) {
                retVal.max_Tasks = rs.getLong(i);
                retVal.loadedFlags.set(4);
            } else if ("PRIMARY_BATCH_REFERENCE" == colName) {
                retVal.primary_Batch_Reference = rs.getString(i).trim();
                retVal.loadedFlags.set(5);
            } else if ("SEPARATE_MULTI_AREA_BATCHES" == colName) {
                retVal.separate_Multi_Area_Batches = rs.getString(i).trim();
                retVal.loadedFlags.set(6);
            } else if ("DO_NOT_SPLIT_ATTRIBUTE" == colName) {
                retVal.do_Not_Split_Attribute = rs.getString(i).trim();
                retVal.loadedFlags.set(7);
            } else if ("EQUIPMENT_TYPE" == colName) {
                retVal.equipment_Type = rs.getString(i).trim();
                retVal.loadedFlags.set(8);
            } else if ("LOCKID" == colName) {
                retVal.lockid = rs.getLong(i);
                retVal.loadedFlags.set(9);
            } else if ("CREATETS" == colName) {
                // JDBC timestamps are wrapped as YTimestamp values, which is the type the entity
                // stores for CREATETS and MODIFYTS.
                retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
                retVal.loadedFlags.set(10);
            } else if ("MODIFYTS" == colName) {
                retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
                retVal.loadedFlags.set(11);
            } else if ("CREATEUSERID" == colName) {
                retVal.createuserid = rs.getString(i).trim();
                retVal.loadedFlags.set(12);
            } else if ("MODIFYUSERID" == colName) {
                retVal.modifyuserid = rs.getString(i).trim();
                retVal.loadedFlags.set(13);
            } else if ("CREATEPROGID" == colName) {
                retVal.createprogid = rs.getString(i).trim();
                retVal.loadedFlags.set(14);
            } else if ("MODIFYPROGID" == colName) {
                retVal.modifyprogid = rs.getString(i).trim();
                retVal.loadedFlags.set(15);
            }
        }
    }

    /**
     * Builds a plain-text filter from the attributes of an input XML element. Each attribute that
     * is present adds one condition on its column, joined with AND. An Intersect child element
     * adds its own OR group, and any advanced conditions follow. A non-empty result is wrapped in
     * " ( ... ) ", and an element with no matching attributes gives an empty string.
     */
    public String getWhereClause(YFCElement element, String tableCode) {
        StringBuffer sbuf = new StringBuffer();
        boolean notFirst = false;
        // notFirst goes from one call to the next. It tells each helper whether it must write the
        // AND joiner before its condition, so the first condition written has no leading AND.
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Batch_Rule_Key", "BatchRuleKey",
                element, "AND", "BATCH_RULE_KEY", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Organization_Code", "OrganizationCode",
                element, "AND", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Max_Transactions", "MaxTransactions",
                element, "AND", "MAX_TRANSACTIONS", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Max_Volume", "MaxVolume", element, "AND",
                "MAX_VOLUME", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Max_Tasks", "MaxTasks", element, "AND",
                "MAX_TASKS", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Primary_Batch_Reference",
                "PrimaryBatchReference", element, "AND", "PRIMARY_BATCH_REFERENCE", false, "null", false, notFirst,
                false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Separate_Multi_Area_Batches",
                "SeparateMultiAreaBatches", element, "AND", "SEPARATE_MULTI_AREA_BATCHES", false, "null", false,
                notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Do_Not_Split_Attribute",
                "DoNotSplitAttribute", element, "AND", "DO_NOT_SPLIT_ATTRIBUTE", false, "null", false, notFirst, false,
                null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Equipment_Type", "EquipmentType",
                element, "AND", "EQUIPMENT_TYPE", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "AND",
                "LOCKID", false, "null", false, notFirst, false, null, false);

        // The two timestamp columns go through the date helper instead of the non-date one. Its
        // first argument is false here, which is the plain-text mode; the builder versions pass
        // true.
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "AND", "CREATETS",
                false, false, notFirst);

        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "AND", "MODIFYTS",
                false, false, notFirst);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element,
                "AND", "CREATEUSERID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element,
                "AND", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element,
                "AND", "CREATEPROGID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element,
                "AND", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

        // The Intersect child's conditions are OR-ed together into one parenthesised group. That
        // group is then AND-ed with the conditions above, or placed first if there were none.
        YFCElement intersect = element.getChildElement("Intersect");
        if (intersect != null) {
            String sIntersectWith = getIntersectingClause(intersect, tableCode);
            if (!isVoid(sIntersectWith)) {
                if (notFirst) {
                    sbuf.append(" AND ").append(sIntersectWith).append(" ");
                } else {
                    sbuf.append(" ").append(sIntersectWith).append(" ");
                    notFirst = true;
                }
            }
        }

        // Advanced conditions from the element are appended last, after the attribute and
        // Intersect conditions.
        addAdvancedWhereClause(sbuf, element, tableCode);

        // Parentheses are added only around a non-empty clause, so an element with no criteria
        // returns "" rather than " (  ) ".
        if (sbuf.length() > 0) {
            sbuf.insert(0, " ( ");
            sbuf.append(" ) ");
        }

        return sbuf.toString();
    }

    /**
     * Same attribute list as getWhereClause, but joined with OR. For example, BatchRuleKey and
     * MaxTasks both given in an Intersect child match rows where either column matches.
     */
    public String getIntersectingClause(YFCElement element, String tableCode) {
        StringBuffer sbuf = new StringBuffer();
        boolean notFirst = false;
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Batch_Rule_Key", "BatchRuleKey",
                element, "OR", "BATCH_RULE_KEY", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Organization_Code", "OrganizationCode",
                element, "OR", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Max_Transactions", "MaxTransactions",
                element, "OR", "MAX_TRANSACTIONS", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Max_Volume", "MaxVolume", element, "OR",
                "MAX_VOLUME", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Max_Tasks", "MaxTasks", element, "OR",
                "MAX_TASKS", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Primary_Batch_Reference",
                "PrimaryBatchReference", element, "OR", "PRIMARY_BATCH_REFERENCE", false, "null", false, notFirst,
                false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Separate_Multi_Area_Batches",
                "SeparateMultiAreaBatches", element, "OR", "SEPARATE_MULTI_AREA_BATCHES", false, "null", false,
                notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Do_Not_Split_Attribute",
                "DoNotSplitAttribute", element, "OR", "DO_NOT_SPLIT_ATTRIBUTE", false, "null", false, notFirst, false,
                null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Equipment_Type", "EquipmentType",
                element, "OR", "EQUIPMENT_TYPE", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "OR",
                "LOCKID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "OR", "CREATETS",
                false, false, notFirst);

        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "OR", "MODIFYTS",
                false, false, notFirst);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element,
                "OR", "CREATEUSERID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element,
                "OR", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element,
                "OR", "CREATEPROGID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element,
                "OR", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

        // An Intersect element without any recognised attributes returns an empty string, and the
        // caller skips it.
        if (sbuf.length() > 0) {
            sbuf.insert(0, " ( ");
            sbuf.append(" ) ");
        }

        return sbuf.toString();

    }

    /**
     * Looks only at an Intersect child and wraps the extended intersect clause in parentheses.
     * With no Intersect child, or an empty clause from it, the result is an empty string.
     */
    public String getExtendedWhereClause(YFCElement element, String tableCode) {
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

    public String getExtendedIntersectingClause(YFCElement element, String tableCode) {
        StringBuffer sbuf = new StringBuffer();
        boolean notFirst = false;

        if (sbuf.length() > 0) {
            sbuf.insert(0, " ( ");
            sbuf.append(" ) ");
        }

        return sbuf.toString();
    }

    /**
     * Bind-parameter version of getWhereClause. It builds the same conditions in the same order,
     * but into a PLTQueryBuilder, so values can be bound through a prepared statement instead of
     * being written into the SQL text.
     */
    public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
        boolean notFirst = false;
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Batch_Rule_Key",
                "BatchRuleKey", element, "AND", "BATCH_RULE_KEY", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Organization_Code",
                "OrganizationCode", element, "AND", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null,
                false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Max_Transactions",
                "MaxTransactions", element, "AND", "MAX_TRANSACTIONS", false, "null", false, notFirst, false, null,
                false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Max_Volume", "MaxVolume",
                element, "AND", "MAX_VOLUME", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Max_Tasks", "MaxTasks",
                element, "AND", "MAX_TASKS", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Primary_Batch_Reference",
                "PrimaryBatchReference", element, "AND", "PRIMARY_BATCH_REFERENCE", false, "null", false, notFirst,
                false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Separate_Multi_Area_Batches",
                "SeparateMultiAreaBatches", element, "AND", "SEPARATE_MULTI_AREA_BATCHES", false, "null", false,
                notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Do_Not_Split_Attribute",
                "DoNotSplitAttribute", element, "AND", "DO_NOT_SPLIT_ATTRIBUTE", false, "null", false, notFirst, false,
                null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Equipment_Type",
                "EquipmentType", element, "AND", "EQUIPMENT_TYPE", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element,
                "AND", "LOCKID", false, "null", false, notFirst, false, null, false);

        // true selects the builder mode of the date helper, unlike the false passed by the
        // plain-text getWhereClause.
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "AND",
                "CREATETS", false, false, notFirst);

        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "AND",
                "MODIFYTS", false, false, notFirst);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid",
                element, "AND", "CREATEUSERID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid",
                element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid",
                element, "AND", "CREATEPROGID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid",
                element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

        YFCElement intersect = element.getChildElement("Intersect");
        if (intersect != null) {
            PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect, tableCode);
            // The intersect group is used only if the builder exists and actually holds a query.
            // This avoids adding a bare AND or an empty group.
            if (!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded()) {
                if (notFirst) {
                    pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
                } else {
                    pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
                    notFirst = true;
                }
            }
        }

        addAdvancedWhereClause(pltQueryBuilder, element, tableCode);

        // The conditions are copied into a fresh builder inside parentheses only when any were
        // added. Otherwise the empty builder is returned, and callers can test it with
        // hasQueryAdded.
        PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
        if (pltQueryBuilder.hasQueryAdded()) {
            queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
        }
        return queryBuilder;
    }

    /**
     * OR-joined builder version of getIntersectingClause. An Intersect element without any
     * recognised attributes yields an empty builder.
     */
    public PLTQueryBuilder getIntersectingClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
        boolean notFirst = false;
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Batch_Rule_Key",
                "BatchRuleKey", element, "OR", "BATCH_RULE_KEY", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Organization_Code",
                "OrganizationCode", element, "OR", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null,
                false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Max_Transactions",
                "MaxTransactions", element, "OR", "MAX_TRANSACTIONS", false, "null", false, notFirst, false, null,
                false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Max_Volume", "MaxVolume",
                element, "OR", "MAX_VOLUME", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Max_Tasks", "MaxTasks",
                element, "OR", "MAX_TASKS", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Primary_Batch_Reference",
                "PrimaryBatchReference", element, "OR", "PRIMARY_BATCH_REFERENCE", false, "null", false, notFirst,
                false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Separate_Multi_Area_Batches",
                "SeparateMultiAreaBatches", element, "OR", "SEPARATE_MULTI_AREA_BATCHES", false, "null", false,
                notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Do_Not_Split_Attribute",
                "DoNotSplitAttribute", element, "OR", "DO_NOT_SPLIT_ATTRIBUTE", false, "null", false, notFirst, false,
                null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Equipment_Type",
                "EquipmentType", element, "OR", "EQUIPMENT_TYPE", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element,
                "OR", "LOCKID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "OR",
                "CREATETS", false, false, notFirst);

        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "OR",
                "MODIFYTS", false, false, notFirst);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid",
                element, "OR", "CREATEUSERID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid",
                element, "OR", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid",
                element, "OR", "CREATEPROGID", false, "null", false, notFirst, false, null, false);

        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid",
                element, "OR", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

        PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
        if (pltQueryBuilder.hasQueryAdded()) {
            queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
        }
        return queryBuilder;
    }

    /**
     * Builder counterpart of getExtendedWhereClause. Unlike the other builder methods, it returns
     * the builder without adding parentheses.
     */
    public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
        boolean notFirst = false;

        YFCElement intersect = element.getChildElement("Intersect");
        if (intersect != null) {
            PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect, tableCode);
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

    public PLTQueryBuilder getExtendedIntersectingClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
        boolean notFirst = false;

        return pltQueryBuilder;
    }

    /**
     * Creates the query-tree node for this table. It is named by table name and table code, with
     * two spaces between them, so the code can serve as the alias in the FROM list. useQryBldr
     * picks the bind-parameter filter from the one-argument getWhereClausePS or the text filter
     * from the one-argument getWhereClause.
     */
    protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element,
            boolean useQryBldr) {
        YFCQueryBuilder.EntityNode retVal = null;

        if (useQryBldr) { // here QueryBuilder refers to the new pltQueryBuilder
            PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
            pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
            // The parent argument is null because this node is the root. Related tables are
            // attached under it as children by getWhereClauseNode.
            retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  " + getTableCode(), pltQueryBuilder, null);
        } else {
            StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
            retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  " + getTableCode(), sWhereClause.toString(),
                    null);
        }
        retVal.setContext(ctx);
        retVal.setTableName(getTableName());
        return retVal;
    }

    /**
     * Turns nested child elements of the input into joined child nodes. Organization,
     * EquipmentType and TaskTypes/TaskType each add a node carrying that table's own filter, a
     * join condition, the parent columns and the matching XML attributes. A child element that is
     * absent adds nothing.
     */
    public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement element, boolean useQryBldr) {
        YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx, element, useQryBldr);
        YFCElement OrganizationElement = element.getChildElement("Organization");
        if (OrganizationElement != null) {
            YFCQueryBuilder.EntityNode OrganizationNode = YFS_OrganizationDBHome.getInstance().getWhereClauseNode(ctx,
                    OrganizationElement, useQryBldr);
            // The organization is joined on ORGANIZATION_CODE. The parent column and the XML
            // attribute are listed in the same order as the join condition.
            OrganizationNode.setRelationShip("YFS_BATCH_RULE.ORGANIZATION_CODE=YFS_ORGANIZATION.ORGANIZATION_CODE");
            OrganizationNode.setParentColumns("ORGANIZATION_CODE");
            OrganizationNode.setChildXMLAttrs("OrganizationCode");
            OrganizationNode.setDBHome(YFS_OrganizationDBHome.getInstance());
            retVal.addChild(OrganizationNode);
        }

        YFCElement EquipmentTypeElement = element.getChildElement("EquipmentType");
        if (EquipmentTypeElement != null) {
            YFCQueryBuilder.EntityNode EquipmentTypeNode = YFS_Equipment_TypeDBHome.getInstance()
                    .getWhereClauseNode(ctx, EquipmentTypeElement, useQryBldr);
            // The equipment type is joined on two columns, and this table's ORGANIZATION_CODE is
            // matched to the equipment type's NODE_KEY. The pairs line up by position:
            // EQUIPMENT_TYPE with EquipmentType, and ORGANIZATION_CODE with Node.
            EquipmentTypeNode
                    .setRelationShip("YFS_BATCH_RULE.EQUIPMENT_TYPE=YFS_EQUIPMENT_TYPE.EQUIPMENT_TYPE  AND  YFS_BATCH_RULE.ORGANIZATION_CODE=YFS_EQUIPMENT_TYPE.NODE_KEY");
            EquipmentTypeNode.setParentColumns("EQUIPMENT_TYPE,ORGANIZATION_CODE");
            EquipmentTypeNode.setChildXMLAttrs("EquipmentType,Node");
            EquipmentTypeNode.setDBHome(YFS_Equipment_TypeDBHome.getInstance());
            retVal.addChild(EquipmentTypeNode);
        }

        YFCElement TaskTypes = element.getChildElement("TaskTypes");
        if (TaskTypes != null) {
            // Only the first TaskType under TaskTypes becomes a node. Here the task-type table
            // holds the reference, since its BATCH_RULE_KEY points back to this table's key.
            YFCElement TaskType = TaskTypes.getChildElement("TaskType");
            if (TaskType != null) {
                YFCQueryBuilder.EntityNode TaskTypeNode = YFS_Task_TypeDBHome.getInstance().getWhereClauseNode(ctx,
                        TaskType, useQryBldr);
                TaskTypeNode
                        .setRelationShip("YFS_TASK_TYPE.BATCH_RULE_KEY=YFS_BATCH_RULE.BATCH_RULE_KEY");
                TaskTypeNode.setParentColumns("BATCH_RULE_KEY");
                TaskTypeNode.setChildXMLAttrs("BatchRuleKey");
                TaskTypeNode.setDBHome(YFS_Task_TypeDBHome.getInstance());
                retVal.addChild(TaskTypeNode);
            }
        }

        return retVal;
    }

    /**
     * Key lookups differ only in their locking flags. ForUpd locks without waiting, ForUpdWait
     * locks and waits, and the plain form takes no lock. Every form reads just the one row
     * matching the key.
     */
    public YFS_Batch_Rule selectWithPK(YFCDBContext ctx, String batch_Rule_Key) throws YFCDBException {
        return selectWithPK(ctx, batch_Rule_Key, false, false, null);
    }

    public YFS_Batch_Rule selectWithPKForUpd(YFCDBContext ctx, String batch_Rule_Key) throws YFCDBException {
        return selectWithPK(ctx, batch_Rule_Key, true, false, null);
    }

    public YFS_Batch_Rule selectWithPKForUpdWait(YFCDBContext ctx, String batch_Rule_Key) throws YFCDBException {
        return selectWithPK(ctx, batch_Rule_Key, true, true, null);
    }

    public YFS_Batch_Rule selectWithPK(YFCDBContext ctx, String batch_Rule_Key, Set columns) throws YFCDBException {
        return selectWithPK(ctx, batch_Rule_Key, false, false, columns);
    }

    public YFS_Batch_Rule selectWithPKForUpd(YFCDBContext ctx, String batch_Rule_Key, Set columns)
            throws YFCDBException {
        return selectWithPK(ctx, batch_Rule_Key, true, false, columns);
    }

    public YFS_Batch_Rule selectWithPKForUpdWait(YFCDBContext ctx, String batch_Rule_Key, Set columns)
            throws YFCDBException {
        return selectWithPK(ctx, batch_Rule_Key, true, true, columns);
    }

    /**
     * Builds " WHERE (<table code>.BATCH_RULE_KEY = ?)" with a single bound value. The key text is
     * never placed inside the SQL itself.
     */
    private YFS_Batch_Rule selectWithPK(YFCDBContext ctx, String batch_Rule_Key, boolean forUpd, boolean wait,
            Set columns) throws YFCDBException {
        StringBuffer sbuf = new StringBuffer();
        Object[] arr = new Object[1];

        sbuf.append(" WHERE (");
        sbuf.append(getTableCode()).append(".BATCH_RULE_KEY = ?");
        // The key passes through fixKeyAttribute before binding and is typed as String for the
        // base home's parameter binding.
        arr[0] = new YFCAttrType("BatchRuleKey", fixKeyAttribute(batch_Rule_Key), "String");
        sbuf.append(")");
        String whereClause = sbuf.toString();
        return (YFS_Batch_Rule) super.selectEntityWithWhereClausePS(ctx, whereClause, forUpd, wait, columns, arr);
    }

    /**
     * Reads one row by the BatchRuleKey attribute of an XML element. The SelectMethod attribute
     * picks the locking: absent or NONE means a plain read, NO_WAIT locks without waiting, WAIT
     * locks and waits, and any other value throws YCP0450.
     */
    public YFS_Batch_Rule selectWithKey(YFCDBContext ctx, YFCElement element) {
        String whereClause = null;
        Object[] arr = null;

        // Forming where clause
        if (!isVoid(element.getAttribute("BatchRuleKey"))) {
            whereClause = " WHERE (" + getTableCode() + ".BATCH_RULE_KEY = ?)";
            int count = 1;
            arr = new Object[count];
            count = 0;
            arr[count++] = new YFCAttrType("BatchRuleKey", fixKeyAttribute(element.getAttribute("BatchRuleKey")),
                    "String");
        }

        // A blank or missing BatchRuleKey means there is no key to search by. The method returns
        // null without running a query.
        if (whereClause == null) {
            return null;
        }

        String selectMethod = element.getAttribute("SelectMethod");
        // selectMethod is checked for null before equals, so an element without SelectMethod goes
        // down the plain-read path at the end of the method.
        if (selectMethod != null && !"NONE".equals(selectMethod)) {
            if ("NO_WAIT".equals(selectMethod))
                return (YFS_Batch_Rule) super.selectEntityWithWhereClausePS(ctx, whereClause, true, false, null, arr);
            else if ("WAIT".equals(selectMethod))
                return (YFS_Batch_Rule) super.selectEntityWithWhereClausePS(ctx, whereClause, true, true, null, arr);
            else
                throw new YFCException("YCP0450");
        }

        return (YFS_Batch_Rule) super.selectEntityWithWhereClausePS(ctx, whereClause, false, false, null, arr);
    }

    // insert methods

    public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        insert(ctx, (YFS_Batch_RuleBase) aDBObject);
    }

    /**
     * Inserts the entity and generates a unique key when none is set. In that same case, createts
     * and modifyts are set to the database date. An entity that already has a key keeps its own
     * timestamps here; setDefaults fills them later only if they are null.
     */
    public void insert(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {

        if (isVoid(aDBObject.getBatch_Rule_Key())) {
            aDBObject.setBatch_Rule_Key(getUniqueKey(ctx, getTableName()));
            aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
            aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

        }

        // An entity without a context gets this one, so that insertNoKeyGen, reached through the
        // entity, runs against the same connection.
        if (aDBObject.getDBContext() == null) {
            aDBObject.setDBContext(ctx);
        }

        // Calling the objects that hang off the main object
        updateHangoffRecursive(ctx, aDBObject);
        // The insert runs through the entity's insertNoKeyGen. This happens after the key and
        // context are settled, because the INSERT binds batch_Rule_Key directly.
        aDBObject.insertNoKeyGen();
    }

    /**
     * Fills null String fields with a single space, which is the value the table stores for blank
     * text. Null createts and modifyts get the database date.
     */
    protected void setDefaults(YFCDBContext ctx, YFS_Batch_RuleBase obj) {

        if (obj.batch_Rule_Key == null) {
            obj.batch_Rule_Key = " ";
        }
        if (obj.organization_Code == null) {
            obj.organization_Code = " ";
        }
        if (obj.max_Transactions == 0L) {
            obj.max_Transactions = 0L;
        }
        if (obj.max_Volume == 0L) {
            obj.max_Volume = 0L;
        }
        if (obj.max_Tasks == 0L) {
            obj.max_Tasks = 0L;
        }
        if (obj.primary_Batch_Reference == null) {
            obj.primary_Batch_Reference = " ";
        }
        if (obj.separate_Multi_Area_Batches == null) {
            obj.separate_Multi_Area_Batches = " ";
        }
        if (obj.do_Not_Split_Attribute == null) {
            obj.do_Not_Split_Attribute = " ";
        }
        if (obj.equipment_Type == null) {
            obj.equipment_Type = " ";
        }
        if (obj.lockid == 0L) {
            obj.lockid = 0L;
        }
        // Both timestamps are read separately from ctx.getDBDate(), so createts and modifyts may
        // differ slightly when both are filled here.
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
     * Writes one row with all sixteen columns, using whatever key the entity already holds. The
     * steps run in order: audit fields are taken from the context, lockid is set to 0, defaults
     * are filled, BEFORE extensions run, the statement runs, entity flags are reset, and the audit
     * and AFTER extensions run.
     */
    public void insertNoKeyGen(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {
        // If suppressHistory reports that inserts are suppressed for this context, the method
        // throws YCP0440 before touching the entity or the database.
        if (suppressHistory(ctx, "insert")) {
            throw new YFCException("YCP0440");
        }
        // The create and modify user and program ids come from the context unless the caller set
        // them. A field counts as set only if its flags bit (12 to 15) is on and it is not blank,
        // so an explicitly set blank value is still replaced.
        PreparedStatement pstmt = null;
        // Overriding the audit fields with audit information from context

        // modifyuserid
        if (!aDBObject.flags.get(13) || YFCCommon.isVoid(aDBObject.modifyuserid)) {
            aDBObject.setModifyuserid(ctx.getUserID());
        }
        // createuserid
        if (!aDBObject.flags.get(12) || YFCCommon.isVoid(aDBObject.createuserid)) {
            aDBObject.setCreateuserid(ctx.getUserID());
        }
        // modifyprogid
        if (!aDBObject.flags.get(15) || YFCCommon.isVoid(aDBObject.modifyprogid)) {
            aDBObject.setModifyprogid(ctx.getProgID());
        }
        // createprogid
        if (!aDBObject.flags.get(14) || YFCCommon.isVoid(aDBObject.createprogid)) {
            aDBObject.setCreateprogid(ctx.getProgID());
        }
        // Every new row starts at lockid 0, whatever the entity held before.
        aDBObject.setLockid(0L);

        // Setting defaults in object
        setDefaults(ctx, aDBObject);

        // Setting defaults in object
        this.setStringDefaults(aDBObject);
        this.setNumberDefaults(aDBObject);

        // BEFORE_DB_INSERT extensions run after the defaults are filled, so they see the full set
        // of values that is about to be written and can still change them.
        if (!DISABLE_EXTENSIONS) {
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_INSERT, aDBObject);
        }

        // The column list follows the same 0 to 15 order as the flags and loadedFlags bits. The
        // sixteen placeholders are bound in that order below.
        String insertStmt = "INSERT  " + getSQLComment() + "  INTO " + getTableName()
                + "(BATCH_RULE_KEY,ORGANIZATION_CODE,MAX_TRANSACTIONS,MAX_VOLUME,MAX_TASKS,PRIMARY_BATCH_REFERENCE,SEPARATE_MULTI_AREA_BATCHES,DO_NOT_SPLIT_ATTRIBUTE,EQUIPMENT_TYPE,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        startTimer("YFS_Batch_RuleDBHome.insert");
        // The log text is built before the statement runs. If it comes back null, it is built
        // again with true in the catch block, so that a failure always carries a SQL log.
        String sqlLog = sqlLogForInsertNoKeyGen(aDBObject, false);
        try {
            // Inserting a row into table
            pstmt = prepareCall(ctx, insertStmt);
            // Strings pass through fixDBStringForPS without quotes. Parameter positions 1 to 16
            // match the column list exactly, so a column added to the list needs a bind at the
            // same position.
            pstmt.setString(1, fixDBStringForPS(aDBObject.batch_Rule_Key, false));
            pstmt.setString(2, fixDBStringForPS(aDBObject.organization_Code, false));
            pstmt.setLong(3, aDBObject.max_Transactions);
            pstmt.setLong(4, aDBObject.max_Volume);
            pstmt.setLong(5, aDBObject.max_Tasks);
            pstmt.setString(6, fixDBStringForPS(aDBObject.primary_Batch_Reference, false));
            pstmt.setString(7, fixDBStringForPS(aDBObject.separate_Multi_Area_Batches, false));
            pstmt.setString(8, fixDBStringForPS(aDBObject.do_Not_Split_Attribute, false));
            pstmt.setString(9, fixDBStringForPS(aDBObject.equipment_Type, false));
            pstmt.setLong(10, aDBObject.lockid);
            // A blank createts is stored as the null-timestamp value rather than as SQL NULL.
            // modifyts below gets the same handling.
            if (YFCCommon.isVoid(aDBObject.createts)) {
                pstmt.setTimestamp(11, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
            } else {
                pstmt.setTimestamp(11, new Timestamp(aDBObject.createts.getTime()));
            }
            if (YFCCommon.isVoid(aDBObject.modifyts)) {
                pstmt.setTimestamp(12, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
            } else {
                pstmt.setTimestamp(12, new Timestamp(aDBObject.modifyts.getTime()));
            }
            pstmt.setString(13, fixDBStringForPS(aDBObject.createuserid, false));
            pstmt.setString(14, fixDBStringForPS(aDBObject.modifyuserid, false));
            pstmt.setString(15, fixDBStringForPS(aDBObject.createprogid, false));
            pstmt.setString(16, fixDBStringForPS(aDBObject.modifyprogid, false));
            // Anything other than exactly one inserted row is treated as a failure. It throws
            // YFC0011 with the statement text attached.
            if (pstmt.executeUpdate() != 1) {
                YFCException yex = new YFCException("YFC0011");
                yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + insertStmt
                        + "]");
                throw yex;
            }

            // After a successful write, no field counts as changed, every field counts as loaded,
            // and the entity is no longer new, so the next save performs an update.
            aDBObject.setFlags(false);
            aDBObject.setLoadedFlags(true);
            aDBObject.setNewRecord(false);

            // postInsert runs inside the try. An exception it throws still passes through the
            // finally block, which ends the timer and closes the statement.
            postInsert(ctx, aDBObject);
        } catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            // A SQLException is converted into a YFCDBException for this table, and the logged SQL
            // is attached to it.
            if (sqlLog == null) {
                sqlLog = sqlLogForInsertNoKeyGen(aDBObject, true);
            }
            dbex.setSqlStatement(sqlLog);
            throw dbex;
        } finally {
            endTimer("YFS_Batch_RuleDBHome.insert", insertStmt);
            closeStatement(pstmt);
        }
        // AFTER_DB_INSERT extensions run only after the statement has been closed and postInsert
        // has finished.
        if (!DISABLE_EXTENSIONS) {
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_INSERT, aDBObject);
        }
    }

    /**
     * Builds a readable copy of the INSERT with its values written in place, for logging only.
     * Text and timestamps are quoted and numbers are not, and blank timestamps show the
     * null-timestamp string.
     */
    protected String getSQLLogForInsertNoKeyGen(YFCEntity entity) {
        YFS_Batch_RuleBase aDBObject = (YFS_Batch_RuleBase) entity;
        StringBuffer istmt = new StringBuffer("PREPARED STATEMENT - INSERT ").append(getSQLComment()).append(" INTO ")
                .append(getTableName())
                .append("(BATCH_RULE_KEY,ORGANIZATION_CODE,MAX_TRANSACTIONS,MAX_VOLUME,MAX_TASKS,PRIMARY_BATCH_REFERENCE,SEPARATE_MULTI_AREA_BATCHES,DO_NOT_SPLIT_ATTRIBUTE,EQUIPMENT_TYPE,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values");
        istmt.append(" ( ");
        istmt.append("'").append(fixDBStringForPS(aDBObject.batch_Rule_Key)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.organization_Code)).append("'");
        istmt.append(",").append(aDBObject.max_Transactions);
        istmt.append(",").append(aDBObject.max_Volume);
        istmt.append(",").append(aDBObject.max_Tasks);
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.primary_Batch_Reference)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.separate_Multi_Area_Batches)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.do_Not_Split_Attribute)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.equipment_Type)).append("'");
        istmt.append(",").append(aDBObject.lockid);
        istmt.append(",").append("'")
                .append(YFCCommon.isVoid(aDBObject.createts) ? YTimestamp.getNullTimestamp().getString() : aDBObject.createts.getString())
                .append("'");
        istmt.append(",").append("'")
                .append(YFCCommon.isVoid( aDBObject.modifyts ) ? YTimestamp.getNullTimestamp().getString() : aDBObject.modifyts.getString())
                .append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createuserid)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyuserid)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createprogid)).append("'");
        istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyprogid)).append("'");
        istmt.append("  ) ");
        return istmt.toString();
    }

    /**
     * Sends an INSERTED event to the context's auditor only if the auditor is not already
     * listening to this entity. The entity is then tied to the context and an audit record is
     * created for the new row.
     */
    protected void postInsert(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) {
        if (ctx.getAuditor() != null && !aDBObject.hasPropertyChangeListener(ctx.getAuditor())) {
            PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED", null, aDBObject);
            ctx.getAuditor().propertyChange(pev);
        }

        // set the context on the object
        aDBObject.setDBContext(ctx);

        try {
            YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
            // Any exception from the audit handler is wrapped in a YFCException, so a failed audit
            // still fails the insert after the row has been written.
            oAuditHandler.createAuditForNewRecord(ctx, aDBObject, this.getTableCode());
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /**
     * Fills only null timestamps with the database date and keeps any value that is already set.
     */
    protected void setDBDates(YFCDBContext ctx, YFS_Batch_RuleBase obj) {
        if (obj.createts == null) {
            obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
        }
        if (obj.modifyts == null) {
            obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
        }
    }

    /**
     * Replaces null text fields with a single space. Numeric fields are primitives and can never
     * be null, so they need nothing similar.
     */
    protected void setStringDefaults(YFS_Batch_RuleBase obj) {

        if (obj.batch_Rule_Key == null) {
            obj.batch_Rule_Key = " ";
        }
        if (obj.organization_Code == null) {
            obj.organization_Code = " ";
        }
        if (obj.primary_Batch_Reference == null) {
            obj.primary_Batch_Reference = " ";
        }
        if (obj.separate_Multi_Area_Batches == null) {
            obj.separate_Multi_Area_Batches = " ";
        }
        if (obj.do_Not_Split_Attribute == null) {
            obj.do_Not_Split_Attribute = " ";
        }
        if (obj.equipment_Type == null) {
            obj.equipment_Type = " ";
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

    protected void setNumberDefaults(YFS_Batch_RuleBase obj) {
    }

    // update methods

    public void updateRecursive(YFCDBContext ctx, YFS_Batch_RuleBase obj) throws YFCDBException {

        // Returning back if there is a recursive call to this object
        // from a hangoff method and the update of this object is already
        // in progress
        if (obj.updateInProgress || obj.updateHangoffInProgress) {
            return;
        }

        // updateInProgress is set for the whole save, so a call that reaches this same entity
        // again returns at the guard above instead of looping.
        try {
            // setting up the update in progress flags
            obj.updateInProgress = true;

            // Calling all base entities recursively

            if (obj.organization != null) {
                // The referenced organization is saved before this row, and its code is then
                // copied in. This way a new organization's key is available before this row is
                // written.
                obj.organization.updateRecursive();
                obj.setOrganization_Code(obj.organization.getOrganization_Code());
            }

            if (obj.equipmentType != null) {
                obj.equipmentType.updateRecursive();
                obj.setEquipment_Type(obj.equipmentType.getEquipment_Type());
                // The equipment type's Node_Key overwrites ORGANIZATION_CODE. It runs after the
                // organization block, so when both references are set, the equipment type's node
                // key is the value written.
                obj.setOrganization_Code(obj.equipmentType.getNode_Key());
            }

            // New entities are inserted and existing ones updated. The entity's context is set
            // either way; for an insert it is always replaced with ctx.
            if (obj.isNewRecord()) {
                obj.setDBContext(ctx);
                obj.insert();
            } else {
                if (obj.getDBContext() == null) {
                    obj.setDBContext(ctx);
                }
                obj.update();
            }
            // Updating Lists
            if (obj.TaskTypeList != null) {
                // Each task type receives this rule's key before it is saved. For a new rule, that
                // key was generated by the insert just above.
                Iterator i = obj.TaskTypeList.iterator();
                while (i.hasNext()) {
                    YFS_Task_Type cobj = (YFS_Task_Type) i.next();
                    cobj.setBatch_Rule_Key(obj.getBatch_Rule_Key());
                    cobj.updateRecursive();
                }
            }

            // Removed task types are deleted with this entity's cascade-validation setting. A
            // YFC0010 error is ignored, so a missing child does not stop the save, while any other
            // error is rethrown.
            if (obj.getDeletedTaskTypeList() != null) {
                Iterator i = obj.getDeletedTaskTypeList().iterator();
                while (i.hasNext()) {
                    YFS_Task_Type cobj = (YFS_Task_Type) i.next();
                    cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
                    try {
                        cobj.deleteRecursive();
                    } catch (YFCException ex) {
                        if (!"YFC0010".equals(ex.getLastErrorCode())) {
                            throw ex;
                        }
                    }
                }
            }
        } finally {
            // send appropriate updateInProgress flags to false
            obj.updateInProgress = false;
        }
    }

    /**
     * Plain update entry point. It passes no new lockid, so the lockid is advanced with
     * getNextLockId, and it is checked in the WHERE clause unless it is -1.
     */
    final void basicUpdate(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {
        update(ctx, aDBObject, null);
    }

    /**
     * Skips the update when nothing changed. Otherwise it sets lockid to -1, which leaves LOCKID
     * out of the WHERE clause, so the row is updated whatever its current lockid.
     */
    public void updateNoCheck(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {
        if (aDBObject == null || !aDBObject.hasChanged()) {
            return;
        }
        aDBObject.setLockid(-1L);
        update(ctx, aDBObject, null);
    }

    /**
     * Writes the lockid the caller set on the entity. The WHERE clause matches the lockid the
     * entity was loaded with. For example, an entity loaded with lockid 3 and then set to 10
     * updates only the row with LOCKID 3 and stores 10.
     */
    public void updateWithLockid(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {
        if (aDBObject == null || !aDBObject.hasChanged()) {
            return;
        }
        // If the entity keeps no old Lockid value, -1 is used and the LOCKID check is dropped.
        Long oldLockid = (Long) aDBObject.getOldValue("Lockid");
        Long newLockid = aDBObject.getLockid();
        if (oldLockid == null) {
            aDBObject.setLockid(-1L);
        } else {
            aDBObject.setLockid(oldLockid);
        }
        update(ctx, aDBObject, newLockid);
    }

    public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        update(ctx, (YFS_Batch_RuleBase) aDBObject);
    }

    public void update(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {
        if (aDBObject.getDBContext() == null) {
            aDBObject.setDBContext(ctx);
        }
        basicUpdate(ctx, aDBObject);
    }

    /**
     * Shared update path. It throws YCP0441 if updates are suppressed. It then returns quietly for
     * a null or unchanged entity, stamps the modify fields from the context, runs the extensions,
     * and writes only the flagged columns, filtered by key and, unless lockid is -1, by lockid.
     */
    final void update(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject, Long newLockid) throws YFCDBException {
        if (suppressHistory(ctx, "update")) {
            throw new YFCException("YCP0441");
        }
        // Calling the objects that hang off the main object
        updateHangoffRecursive(ctx, aDBObject);

        // Update only if the object has changed
        if ((aDBObject == null) || (!aDBObject.hasChanged())) {
            // The hasChanged test happens only after updateHangoffRecursive has run, so it
            // reflects any changes that step makes.
            return;
        }

        // The modify user, program and timestamp are always replaced from the context. A caller's
        // own values for them are overwritten on every update.
        aDBObject.setModifyprogid(ctx.getProgID());
        aDBObject.setModifyuserid(ctx.getUserID());
        aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

        if (!DISABLE_EXTENSIONS) {
            invokeDataSecurityExtensions(ctx, "beforeUpdate", aDBObject);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_UPDATE, aDBObject);
        }

        PreparedStatement pstmt = null;

        boolean lockidCheck = true;
        // For methods like updateNoCheck and updateWithLockid set lockid to -1
        if (aDBObject.getLockid() == -1) {
            lockidCheck = false;
        }
        StringBuffer updclause = new StringBuffer();
        StringBuffer updclauseLog = new StringBuffer();
        // Fills both buffers with the same SET fragments in the same order. The first holds
        // placeholders and the second holds literal values for the log.
        getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);

        // Each fragment begins with a comma, and deleting the first character removes the leading
        // one. LOCKID is always in the list, so there is at least one fragment to trim.
        updclause.deleteCharAt(0);
        updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
        updclause.append(" WHERE ");

        // For PreparedStatement for sqlLog
        updclauseLog.deleteCharAt(0);
        updclauseLog.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
        updclauseLog.append(" WHERE ");

        // The LOCKID condition comes before the key, which is the order in which the parameters
        // are bound further down.
        if (lockidCheck) {
            updclause.append(" LOCKID = ? ");
            updclause.append(" AND ");

            // PreparedStatement
            updclauseLog.append(" LOCKID = ? ");
            updclauseLog.append(" AND ");
        }
        updclause.append("BATCH_RULE_KEY= ? ");

        // PreparedStatement
        updclauseLog.append("BATCH_RULE_KEY= ? ");

        String updateLog = updclauseLog.toString();

        startTimer("YFS_Batch_RuleDBHome.update");
        // Only the version with literal values is logged. The same text is attached to any error
        // this update raises.
        sqlLog(updateLog);
        try {
            pstmt = prepareCall(ctx, updclause.toString());
            // Parameters follow the SET order and then the WHERE order. For example, with flags 2,
            // 11, 13 and 15 set, they are: 1 MAX_TRANSACTIONS, 2 new LOCKID, 3 MODIFYTS, 4
            // MODIFYUSERID, 5 MODIFYPROGID, 6 current LOCKID, 7 BATCH_RULE_KEY.
            int paramIndex = 1;

            if (aDBObject.flags.get(1) && aDBObject.organization_Code != null) {
                pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.organization_Code, false));
                paramIndex++;
            }
            if (aDBObject.flags.get(2)) {
                pstmt.setLong(paramIndex, aDBObject.max_Transactions);
                paramIndex++;
            }
            if (aDBObject.flags.get(3)) {
                pstmt.setLong(paramIndex, aDBObject.max_Volume);
                paramIndex++;
            }
            if (aDBObject.flags.get(4)) {
                pstmt.setLong(paramIndex, aDBObject.max_Tasks);
                paramIndex++;
            }
            if (aDBObject.flags.get(5) && aDBObject.primary_Batch_Reference != null) {
                pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.primary_Batch_Reference, false));
                paramIndex++;
            }
            if (aDBObject.flags.get(6) && aDBObject.separate_Multi_Area_Batches != null) {
                pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.separate_Multi_Area_Batches, false));
                paramIndex++;
            }
            if (aDBObject.flags.get(7) && aDBObject.do_Not_Split_Attribute != null) {
                pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.do_Not_Split_Attribute, false));
                paramIndex++;
            }
            if (aDBObject.flags.get(8) && aDBObject.equipment_Type != null) {
                pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.equipment_Type, false));
                paramIndex++;
            }

            // The new lockid comes from updateWithLockid when the caller gave one, and from
            // getNextLockId otherwise. getPreparedStatementForUpdate computes the same value for
            // the log text.
            long lock = (newLockid == null) ? getNextLockId(aDBObject.lockid) : newLockid;
            pstmt.setLong(paramIndex, lock);

            paramIndex++;
            // The new lockid is announced before the statement runs. The entity's lockid field
            // itself keeps the old value until the update succeeds, because the WHERE clause below
            // still needs it.
            aDBObject.fireLockIdChange(lock);
            // A MODIFYTS placeholder exists only when the flag is set and modifyts is non-null. In
            // that case a blank value is bound as the null timestamp, which keeps the parameter
            // count equal to the placeholders.
            if (aDBObject.flags.get(11)) {
                if (YFCCommon.isVoid(aDBObject.modifyts)) {
                    if (aDBObject.modifyts != null) {
                        pstmt.setTimestamp(paramIndex, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
                        paramIndex++;
                    }
                } else {
                    pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.modifyts.getTime()));
                    paramIndex++;
                }
            }
            if (aDBObject.flags.get(13) && aDBObject.modifyuserid != null) {
                pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyuserid, false));
                paramIndex++;
            }
            if (aDBObject.flags.get(15) && aDBObject.modifyprogid != null) {
                pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyprogid, false));
                paramIndex++;
            }
            // Binds the entity's current lockid for the optimistic check. Binding happens in the
            // same order in which the placeholders were written, so adding a condition means
            // changing both in step.
            if (lockidCheck) {
                pstmt.setLong(paramIndex++, aDBObject.lockid);
            }
            // The key is bound last. isCharField tells setStringIntoPS whether BATCH_RULE_KEY is a
            // fixed-length char column.
            setStringIntoPS(ctx, pstmt, paramIndex++, aDBObject.batch_Rule_Key, false, this
                    .isCharField("BATCH_RULE_KEY"));

            // Updating a row into table

            int euRetVal = -1;
            euRetVal = pstmt.executeUpdate();
            // Zero rows updated means the row is gone or its LOCKID no longer matches. The update
            // then fails with YFC0009 instead of silently writing nothing.
            if (euRetVal != 1) {
                YFCException yex = new YFCException("YFC0009");
                yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is ["
                        + updateLog + "]");
                throw yex;
            }

            // Only after a confirmed write are the change flags cleared and the new lockid stored,
            // so a failed update leaves the entity ready to try again.
            aDBObject.setFlags(false);
            aDBObject.lockid = lock;
        } catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            dbex.setSqlStatement(updateLog);
            throw dbex;
        } finally {
            endTimer("YFS_Batch_RuleDBHome.update", updateLog);
            closeStatement(pstmt);
        }
        try {
            YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
            // The audit record is created after the statement has been closed. A failure in it is
            // wrapped and rethrown, although the row has already been updated.
            oAuditHandler.createAuditForUpdatedRecord(ctx, aDBObject, getTableCode());
        } catch (Exception e) {
            throw new YFCException(e);
        }

        if (!DISABLE_EXTENSIONS) {
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_UPDATE, aDBObject);
        }
    }

    public int updateWithWhere(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject, PLTQueryBuilder pltQryBuilder)
            throws YFCDBException {
        return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);
    }

    /**
     * Applies the entity's flagged column values to every row matched by the builder, and returns
     * the number of rows updated. forceLockid writes the entity's own lockid when flag 9 is set;
     * otherwise every matched row gets LOCKID + 1. Unlike update, values are written into the SQL
     * text and only the builder's conditions are bound.
     */
    public int updateWithWhere(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject, PLTQueryBuilder pltQryBuilder,
            boolean forceLockid) throws YFCDBException {
        if (suppressHistory(ctx, "updateWithWhere")) {
            throw new YFCException("YCP0441");
        }
        if (pltQryBuilder != null) {
            // The builder is cloned, so changes made to it during this call stay off the caller's
            // builder.
            pltQryBuilder = pltQryBuilder.clone();
        }
        // Calling the objects that hang off the main object
        updateHangoffRecursive(ctx, aDBObject);

        // Update only if the object has changed
        if ((aDBObject == null) || (!aDBObject.hasChanged())) {
            return 0;
        }

        // The modify fields are stamped after the hasChanged check. This means an update that
        // changes nothing returns 0 without running a statement.
        aDBObject.setModifyprogid(ctx.getProgID());
        aDBObject.setModifyuserid(ctx.getUserID());
        aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

        if (!DISABLE_EXTENSIONS) {
            invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);
        }

        boolean lockidCheck = true;
        if (aDBObject.getLockid() == -1) {
            lockidCheck = false;
        }
        StringBuffer updclause = new StringBuffer();

        List clobList = null;
        List blobList = null;

        int euRetVal = 0;
        // Text values are quoted and passed through fixDBString, and an empty string is written as
        // a single space. For example, an empty equipment_Type gives ,EQUIPMENT_TYPE = ' '.
        if (aDBObject.flags.get(1) && aDBObject.organization_Code != null) {
            updclause.append(",ORGANIZATION_CODE = ");
            updclause.append('\'');
            if (aDBObject.organization_Code.length() != 0) {
                updclause.append(fixDBString(aDBObject.organization_Code, false));
            } else {
                updclause.append(' ');
            }
            updclause.append('\'');
        }
        if (aDBObject.flags.get(2)) {
            updclause.append(",MAX_TRANSACTIONS = ");
            updclause.append(aDBObject.max_Transactions);
        }
        if (aDBObject.flags.get(3)) {
            updclause.append(",MAX_VOLUME = ");
            updclause.append(aDBObject.max_Volume);
        }
        if (aDBObject.flags.get(4)) {
            updclause.append(",MAX_TASKS = ");
            updclause.append(aDBObject.max_Tasks);
        }
        if (aDBObject.flags.get(5) && aDBObject.primary_Batch_Reference != null) {
            updclause.append(",PRIMARY_BATCH_REFERENCE = ");
            updclause.append('\'');
            if (aDBObject.primary_Batch_Reference.length() != 0) {
                updclause.append(fixDBString(aDBObject.primary_Batch_Reference, false));
            } else {
                updclause.append(' ');
            }
            updclause.append('\'');
        }
        if (aDBObject.flags.get(6) && aDBObject.separate_Multi_Area_Batches != null) {
            updclause.append(",SEPARATE_MULTI_AREA_BATCHES = ");
            updclause.append('\'');
            if (aDBObject.separate_Multi_Area_Batches.length() != 0) {
                updclause.append(fixDBString(aDBObject.separate_Multi_Area_Batches, false));
            } else {
                updclause.append(' ');
            }
            updclause.append('\'');
        }
        if (aDBObject.flags.get(7) && aDBObject.do_Not_Split_Attribute != null) {
            updclause.append(",DO_NOT_SPLIT_ATTRIBUTE = ");
            updclause.append('\'');
            if (aDBObject.do_Not_Split_Attribute.length() != 0) {
                updclause.append(fixDBString(aDBObject.do_Not_Split_Attribute, false));
            } else {
                updclause.append(' ');
            }
            updclause.append('\'');
        }
        if (aDBObject.flags.get(8) && aDBObject.equipment_Type != null) {
            updclause.append(",EQUIPMENT_TYPE = ");
            updclause.append('\'');
            if (aDBObject.equipment_Type.length() != 0) {
                updclause.append(fixDBString(aDBObject.equipment_Type, false));
            } else {
                updclause.append(' ');
            }
            updclause.append('\'');
        }
        // The default forceLockid of false always adds LOCKID = LOCKID + 1, so the SET list is
        // never empty when forceLockid is false.
        if (forceLockid) {
            if (aDBObject.flags.get(9)) {
                updclause.append(",LOCKID = ");
                updclause.append(aDBObject.lockid);
            }
        } else {
            updclause.append(",LOCKID = LOCKID + 1");
        }
        // Unlike update, a null modifyts leaves MODIFYTS out of the statement. formatTimestamp
        // supplies its literal form.
        if (aDBObject.flags.get(11) && aDBObject.modifyts != null) {
            updclause.append(",MODIFYTS = ");
            updclause.append(formatTimestamp(aDBObject.modifyts));
        }
        if (aDBObject.flags.get(13) && aDBObject.modifyuserid != null) {
            updclause.append(",MODIFYUSERID = ");
            updclause.append('\'');
            if (aDBObject.modifyuserid.length() != 0) {
                updclause.append(fixDBString(aDBObject.modifyuserid, false));
            } else {
                updclause.append(' ');
            }
            updclause.append('\'');
        }
        if (aDBObject.flags.get(15) && aDBObject.modifyprogid != null) {
            updclause.append(",MODIFYPROGID = ");
            updclause.append('\'');
            if (aDBObject.modifyprogid.length() != 0) {
                updclause.append(fixDBString(aDBObject.modifyprogid, false));
            } else {
                updclause.append(' ');
            }
            updclause.append('\'');
        }

        // Deleting the first character removes the leading comma of the first SET fragment, just
        // as in update.
        updclause.deleteCharAt(0);
        updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");

        // Without a builder, the statement has no WHERE clause, and every row of the table is
        // updated.
        if (!YFCCommon.isVoid(pltQryBuilder)){
            updclause.append(pltQryBuilder.getWhereClause());
        }

        startTimer("YFS_Batch_RuleDBHome.update");
        sqlLog(updclause);
        PreparedStatement pstmt = null;
        try {
            pstmt = prepareCall(ctx, updclause.toString());

            // Only the builder's column values are bound. All SET values are already written into
            // the SQL text.
            if (!YFCCommon.isVoid(pltQryBuilder))
                super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
            euRetVal = pstmt.executeUpdate();
            // The change flags are cleared after the statement runs, whatever the row count,
            // including zero rows.
            aDBObject.setFlags(false);

        } catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            dbex.setSqlStatement(updclause.toString());
            throw dbex;
        } finally {
            endTimer("YFS_Batch_RuleDBHome.update", updclause.toString());
            closeStatement(pstmt);
        }

        return euRetVal;
    }

    // delete methods

    public void deleteNoCheck(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {
        // Deletes by key alone. Setting lockid to -1 drops the LOCKID condition and also the check
        // that exactly one row was removed.
        aDBObject.setLockid(-1L);
        delete(ctx, aDBObject, true);
    }

    public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        delete(ctx, (YFS_Batch_RuleBase) aDBObject);
    }

    /**
     * Standard delete. It makes sure the entity has a context, then goes through basicDelete,
     * which runs the data-security extensions first.
     */
    public void delete(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) {
        if (aDBObject.getDBContext() == null) {
            aDBObject.setDBContext(ctx);
        }
        basicDelete(ctx, aDBObject);
    }

    /**
     * Deletes one row by key and, unless lockid is -1, by lockid. The steps run in order: check
     * suppression (YCP0442), run the BEFORE extensions, run the statement, create the audit
     * record, run the AFTER extensions. bDeleteHangoff is not used in this method.
     */
    public void delete(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject, boolean bDeleteHangoff) {

        // The statement text is started before the suppression check, but nothing runs until after
        // that check.
        StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(
                getTableName()).append(" WHERE ");
        if (suppressHistory(ctx, "delete")) {
            throw new YFCException("YCP0442");
        }

        if (!DISABLE_EXTENSIONS) {
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_DELETE, aDBObject);
        }

        // For methods like deleteNoCheck aDBObject.getLockid()=-1 set lockid Check to false
        boolean lockidCheck = true;
        // With lockid -1 the statement filters only on the key.
        if (aDBObject.getLockid() == -1) {
            lockidCheck = false;
        }
        if (lockidCheck) {
            deleteStmt.append(" LOCKID = ? ");
            deleteStmt.append(" AND ");
        }
        deleteStmt.append("BATCH_RULE_KEY= ? ");
        PreparedStatement stmt = null;
        try {
            startTimer("YFS_Batch_RuleDBHome.delete");
            sqlLog(deleteStmt);
            stmt = prepareCall(ctx, deleteStmt.toString());
            int parameterIndex = 1;
            if (lockidCheck) {
                stmt.setLong(parameterIndex++, aDBObject.getLockid());
            }
            // Deleting a row from table
            setStringIntoPS(ctx, stmt, parameterIndex++, aDBObject.batch_Rule_Key, false, this
                    .isCharField("BATCH_RULE_KEY"));
            int delRetVal = stmt.executeUpdate();
            // With the lockid check on, any count other than one row throws YFC0009. For example,
            // a row changed since it was loaded no longer matches LOCKID and gives 0. Without the
            // check, a missing row is not an error.
            if (lockidCheck && delRetVal != 1) {
                YFCException yex = new YFCException("YFC0009");
                yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + deleteStmt + "]");
                throw yex;
            }

        } catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            dbex.setSqlStatement(deleteStmt.toString());
            throw dbex;
        } finally {
            endTimer("YFS_Batch_RuleDBHome.delete", deleteStmt.toString());
            closeStatement(stmt);
        }
        // The audit record for the deleted row is created after the statement has been closed.
        // Failures are wrapped and rethrown.
        try {
            YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
            oAuditHandler.createAuditForDeletedRecord(ctx, aDBObject, this.getTableCode());
        } catch (Exception e) {
            throw new YFCException(e);
        }

        if (!DISABLE_EXTENSIONS) {
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_DELETE, aDBObject);
        }
    }

    /**
     * Deletes every row matched by a copy of the builder and returns the count. The data-security
     * extensions see the copy before the SQL is built.
     */
    public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder) {
        if (pltQryBuilder != null) {
            pltQryBuilder = pltQryBuilder.clone();
        }
        if (!DISABLE_EXTENSIONS) {
            invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
        }
        // If the builder is null or void, no WHERE clause is added, and the statement removes
        // every row in the table.
        StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName());
        deleteStmt.append(" ");
        if (!YFCCommon.isVoid(pltQryBuilder))
            deleteStmt.append(pltQryBuilder.getWhereClause());

        // The suppression check comes after the statement text is built but before anything runs
        // against the database.
        if (suppressHistory(ctx, "deleteWithWhere")) {
            throw new YFCException("YCP0442");
        }
        PreparedStatement pstmt = null;
        int euRetVal = 0;
        try {
            startTimer("YFS_Batch_RuleDBHome.delete");
            sqlLog(deleteStmt);
            pstmt = prepareCall(ctx, deleteStmt.toString());
            if (!YFCCommon.isVoid(pltQryBuilder)) {
                super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
            }
            euRetVal = pstmt.executeUpdate();
        } catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            dbex.setSqlStatement(deleteStmt.toString());
            throw dbex;
        } finally {
            endTimer("YFS_Batch_RuleDBHome.delete", deleteStmt.toString());
            closeStatement(pstmt);
        }
        return euRetVal;
    }

    /**
     * Runs the beforeDelete data-security extensions, then performs the full delete.
     */
    final void basicDelete(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {
        if (!DISABLE_EXTENSIONS) {
            invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
        }
        delete(ctx, aDBObject, true);
    }

    /**
     * Deletes the row directly and skips the data-security extensions that basicDelete runs.
     * Suppression, the lockid check, audit and delete extensions still apply.
     */
    public void purge(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) {
        delete(ctx, aDBObject, false);
        return;
    }

    /**
     * Deletes through the entity's own delete, after giving it this context if it has none.
     */
    public void deleteRecursive(YFCDBContext ctx, YFS_Batch_RuleBase obj) throws YFCDBException {
        try {
            if (obj.getDBContext() == null) {
                obj.setDBContext(ctx);
            }
            obj.delete();
        } catch (Throwable e) {
            throw e;
        }
    }

    public void resetCache(YFCDBContext ctx) {
    }

    /**
     * Writes matching SET fragments into two buffers: placeholders for the statement, literal
     * values for the log. update binds parameters in exactly this column order, so the two methods
     * must change together.
     */
    private void getPreparedStatementForUpdate(YFS_Batch_RuleBase aDBObject, Long newLockid, StringBuffer updclause, StringBuffer updclauseLog) {

        if (aDBObject.flags.get(1) && aDBObject.organization_Code != null) {
            updclause.append(",ORGANIZATION_CODE = ? ");
            updclauseLog.append(",ORGANIZATION_CODE = ");
            updclauseLog.append('\'');
            if (aDBObject.organization_Code.length() != 0) {
                updclauseLog.append(fixDBString(aDBObject.organization_Code, false));
            } else {
                updclauseLog.append(' ');
            }
            updclauseLog.append('\'');
        }
        if (aDBObject.flags.get(2)) {
            updclause.append(",MAX_TRANSACTIONS = ? ");
            updclauseLog.append(",MAX_TRANSACTIONS = ");
            updclauseLog.append(aDBObject.max_Transactions);
        }
        if (aDBObject.flags.get(3)) {
            updclause.append(",MAX_VOLUME = ? ");
            updclauseLog.append(",MAX_VOLUME = ");
            updclauseLog.append(aDBObject.max_Volume);
        }
        if (aDBObject.flags.get(4)) {
            updclause.append(",MAX_TASKS = ? ");
            updclauseLog.append(",MAX_TASKS = ");
            updclauseLog.append(aDBObject.max_Tasks);
        }
        if (aDBObject.flags.get(5) && aDBObject.primary_Batch_Reference != null) {
            updclause.append(",PRIMARY_BATCH_REFERENCE = ? ");
            updclauseLog.append(",PRIMARY_BATCH_REFERENCE = ");
            updclauseLog.append('\'');
            if (aDBObject.primary_Batch_Reference.length() != 0) {
                updclauseLog.append(fixDBString(aDBObject.primary_Batch_Reference, false));
            } else {
                updclauseLog.append(' ');
            }
            updclauseLog.append('\'');
        }
        if (aDBObject.flags.get(6) && aDBObject.separate_Multi_Area_Batches != null) {
            updclause.append(",SEPARATE_MULTI_AREA_BATCHES = ? ");
            updclauseLog.append(",SEPARATE_MULTI_AREA_BATCHES = ");
            updclauseLog.append('\'');
            if (aDBObject.separate_Multi_Area_Batches.length() != 0) {
                updclauseLog.append(fixDBString(aDBObject.separate_Multi_Area_Batches, false));
            } else {
                updclauseLog.append(' ');
            }
            updclauseLog.append('\'');
        }
        if (aDBObject.flags.get(7) && aDBObject.do_Not_Split_Attribute != null) {
            updclause.append(",DO_NOT_SPLIT_ATTRIBUTE = ? ");
            updclauseLog.append(",DO_NOT_SPLIT_ATTRIBUTE = ");
            updclauseLog.append('\'');
            if (aDBObject.do_Not_Split_Attribute.length() != 0) {
                updclauseLog.append(fixDBString(aDBObject.do_Not_Split_Attribute, false));
            } else {
                updclauseLog.append(' ');
            }
            updclauseLog.append('\'');
        }
        if (aDBObject.flags.get(8) && aDBObject.equipment_Type != null) {
            updclause.append(",EQUIPMENT_TYPE = ? ");
            updclauseLog.append(",EQUIPMENT_TYPE = ");
            updclauseLog.append('\'');
            if (aDBObject.equipment_Type.length() != 0) {
                updclauseLog.append(fixDBString(aDBObject.equipment_Type, false));
            } else {
                updclauseLog.append(' ');
            }
            updclauseLog.append('\'');
        }
        // LOCKID is always set. The log shows the value this update will write, which is the
        // caller's newLockid if given, otherwise getNextLockId of the current lockid.
        updclause.append(",LOCKID = ? ");
        long lockTmp = (newLockid == null) ? getNextLockId(aDBObject.lockid) : newLockid;
        updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));

        if (aDBObject.flags.get(11) && aDBObject.modifyts != null) {
            updclause.append(",MODIFYTS = ? ");
            updclauseLog.append(",MODIFYTS = ");
            updclauseLog.append(formatTimestamp(aDBObject.modifyts));
        }
        if (aDBObject.flags.get(13) && aDBObject.modifyuserid != null) {
            updclause.append(",MODIFYUSERID = ? ");
            updclauseLog.append(",MODIFYUSERID = ");
            updclauseLog.append('\'');
            if (aDBObject.modifyuserid.length() != 0) {
                updclauseLog.append(fixDBString(aDBObject.modifyuserid, false));
            } else {
                updclauseLog.append(' ');
            }
            updclauseLog.append('\'');
        }
        if (aDBObject.flags.get(15) && aDBObject.modifyprogid != null) {
            updclause.append(",MODIFYPROGID = ? ");
            updclauseLog.append(",MODIFYPROGID = ");
            updclauseLog.append('\'');
            if (aDBObject.modifyprogid.length() != 0) {
                updclauseLog.append(fixDBString(aDBObject.modifyprogid, false));
            } else {
                updclauseLog.append(' ');
            }
            updclauseLog.append('\'');
        }

    }

    protected void updateHangoffRecursive(YFCDBContext ctx, YFS_Batch_RuleBase obj) throws YFCDBException {

        // if update of hangoff objects is already inside progress
        // return back
        if ((obj == null) || obj.updateHangoffInProgress) {
            return;
        }
        try {
            // setting the update hangoff in progress flag
            obj.updateHangoffInProgress = true;
        } finally {
            obj.updateHangoffInProgress = false;
        }
    }

    public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType() {
        return null;
    }

    /**
     * Queues an update for this entity on a prepared statement that the context keeps for the
     * whole transaction, and runs the batch each time the queue reaches the configured size.
     * Entities whose flagged columns give the same SQL text share one statement and one counter.
     */
    public void addToBatch(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) throws YFCDBException {
        int counter;
        int count = 0;

        YFCConfigurator config = YFCConfigurator.getInstance();

        String prop = config.getProperty("yfs.batchsize");

        // The batch size comes from the yfs.batchsize property. If the property is missing or not
        // a number, Long.parseLong throws NumberFormatException before any work is done.
        counter = (int) Long.parseLong(prop);

        aDBObject.setModifyprogid(ctx.getProgID());
        aDBObject.setModifyuserid(ctx.getUserID());
        aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
        String updstmt = getPreparedStatement(ctx, aDBObject);
        PreparedStatement pstmt = null;

        // The context's map is keyed first by table name and then by the exact UPDATE text. A new
        // per-table map is created on first use and stored back at the end.
        Map batchUpdatemap = ctx.getMapForBatchUpdate();
        Map entityMap = (Map) (batchUpdatemap.get(aDBObject.getTableName()));
        if (YFCCommon.isVoid(entityMap)) {
            // first time in transaction
            entityMap = new HashMap();
        }
        // A helper found for this SQL text supplies the statement and the number of rows queued so
        // far. Otherwise a fresh helper is made and the statement is prepared below.
        BatchUpdateHelper helper = (BatchUpdateHelper) (entityMap.get(updstmt));

        if (!YFCCommon.isVoid(helper)) {
            // get the statement and counter
            count = helper.getCount();
            pstmt = helper.getPreparedStatement();
        } else {
            helper = new BatchUpdateHelper();
        }

        // The statement is prepared only when the helper had none, and the queued count then
        // starts again from zero.
        if (YFCCommon.isVoid(pstmt)) {
            // prepare the statement
            try {
                count = 0;
                pstmt = this.prepareCall(ctx, updstmt);
            } catch (SQLException ex) {
                YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
                dbex.setSqlStatement(updstmt.toString());
                throw dbex;
            }
        }

        try {
            List clobList = null;
            List blobList = null;
            int flagCount = 0;

            // Parameters are set in the same order that getPreparedStatement lists the columns.
            // For text fields, an empty value is sent as a single space.
            if (aDBObject.flags.get(1) && aDBObject.organization_Code != null) {
                flagCount++;
                if (aDBObject.organization_Code.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.organization_Code, false, this
                            .isCharField("ORGANIZATION_CODE"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }
            if (aDBObject.flags.get(2)) {
                flagCount++;
                pstmt.setDouble(flagCount, aDBObject.max_Transactions);
            }
            if (aDBObject.flags.get(3)) {
                flagCount++;
                pstmt.setDouble(flagCount, aDBObject.max_Volume);
            }
            if (aDBObject.flags.get(4)) {
                flagCount++;
                pstmt.setDouble(flagCount, aDBObject.max_Tasks);
            }
            if (aDBObject.flags.get(5) && aDBObject.primary_Batch_Reference != null) {
                flagCount++;
                if (aDBObject.primary_Batch_Reference.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.primary_Batch_Reference, false, this
                            .isCharField("PRIMARY_BATCH_REFERENCE"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }
            if (aDBObject.flags.get(6) && aDBObject.separate_Multi_Area_Batches != null) {
                flagCount++;
                if (aDBObject.separate_Multi_Area_Batches.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.separate_Multi_Area_Batches, false, this
                            .isCharField("SEPARATE_MULTI_AREA_BATCHES"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }
            if (aDBObject.flags.get(7) && aDBObject.do_Not_Split_Attribute != null) {
                flagCount++;
                if (aDBObject.do_Not_Split_Attribute.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.do_Not_Split_Attribute, false, this
                            .isCharField("DO_NOT_SPLIT_ATTRIBUTE"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }
            if (aDBObject.flags.get(8) && aDBObject.equipment_Type != null) {
                flagCount++;
                if (aDBObject.equipment_Type.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.equipment_Type, false, this
                            .isCharField("EQUIPMENT_TYPE"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }
            // The next lockid fills the LOCKID placeholder in the SET list. The current lockid is
            // bound at the end for the WHERE check.
            long lock = getNextLockId(aDBObject.lockid);
            flagCount++;
            pstmt.setString(flagCount, Long.toString(lock));
            aDBObject.fireLockIdChange(lock);
            if (aDBObject.flags.get(10) && aDBObject.createts != null) {
                flagCount++;
                pstmt.setTimestamp(flagCount, aDBObject.createts);
            }
            if (aDBObject.flags.get(11) && aDBObject.modifyts != null) {
                flagCount++;
                pstmt.setTimestamp(flagCount, aDBObject.modifyts);
            }

            if (aDBObject.flags.get(12) && aDBObject.createuserid != null) {
                flagCount++;
                if (aDBObject.createuserid.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createuserid, false, this
                            .isCharField("CREATEUSERID"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }
            if (aDBObject.flags.get(13) && aDBObject.modifyuserid != null) {
                flagCount++;
                if (aDBObject.modifyuserid.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyuserid, false, this
                            .isCharField("MODIFYUSERID"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }
            if (aDBObject.flags.get(14) && aDBObject.createprogid != null) {
                flagCount++;
                if (aDBObject.createprogid.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createprogid, false, this
                            .isCharField("CREATEPROGID"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }
            if (aDBObject.flags.get(15) && aDBObject.modifyprogid != null) {
                flagCount++;
                if (aDBObject.modifyprogid.length() != 0) {
                    setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyprogid, false, this
                            .isCharField("MODIFYPROGID"));
                } else {
                    pstmt.setString(flagCount, " ");
                }
            }

            // The last two parameters match the WHERE clause order: key first, then lockid.
            flagCount++;
            setStringIntoPS(ctx, pstmt, flagCount, aDBObject.getPrimaryKey(), false, this
                    .isCharField(getPrimaryKeyColumn()));
            flagCount++;
            pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));

            pstmt.addBatch();
            count = count + 1;
            // flush the batch once it reaches the configured size
            if (counter == count) {
                // When the queue reaches the batch size, the batch runs and is cleared. For
                // example, with yfs.batchsize 50, the 50th call executes all 50 updates and the
                // count goes back to 0. Fewer queued rows remain on the statement held in the
                // context's map.
                pstmt.executeBatch();

                count = 0;
                pstmt.clearBatch();
            }

            // The statement and its current count are stored back in the context, so the next call
            // with the same SQL text continues the same batch.
            helper.setCount(count);
            helper.setPreparedStatement(pstmt);
            entityMap.put(updstmt, helper);
            batchUpdatemap.put(aDBObject.getTableName(), entityMap);
            ctx.setMapForBatchUpdate(batchUpdatemap);

        } catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            dbex.setSqlStatement(pstmt.toString());
            throw dbex;
        }

    }

    /**
     * Builds the batch UPDATE text from the flagged, non-null columns. Unlike update, it can also
     * include CREATETS, CREATEUSERID and CREATEPROGID. The text also serves as the key for reusing
     * statements, so two entities with the same flagged columns produce identical strings.
     */
    private String getPreparedStatement(YFCDBContext ctx, YFS_Batch_RuleBase aDBObject) {

        PreparedStatement pstmt = null;
        StringBuffer stmt = new StringBuffer();
        if (aDBObject.flags.get(1) && aDBObject.organization_Code != null) {
            stmt.append(",ORGANIZATION_CODE = ? ");
        }
        if (aDBObject.flags.get(2)) {
            stmt.append(",MAX_TRANSACTIONS = ? ");
        }
        if (aDBObject.flags.get(3)) {
            stmt.append(",MAX_VOLUME = ? ");
        }
        if (aDBObject.flags.get(4)) {
            stmt.append(",MAX_TASKS = ? ");
        }
        if (aDBObject.flags.get(5) && aDBObject.primary_Batch_Reference != null) {
            stmt.append(",PRIMARY_BATCH_REFERENCE = ? ");
        }
        if (aDBObject.flags.get(6) && aDBObject.separate_Multi_Area_Batches != null) {
            stmt.append(",SEPARATE_MULTI_AREA_BATCHES = ? ");
        }
        if (aDBObject.flags.get(7) && aDBObject.do_Not_Split_Attribute != null) {
            stmt.append(",DO_NOT_SPLIT_ATTRIBUTE = ? ");
        }
        if (aDBObject.flags.get(8) && aDBObject.equipment_Type != null) {
            stmt.append(",EQUIPMENT_TYPE = ? ");
        }

        stmt.append(",LOCKID = ? ");
        if (aDBObject.flags.get(10) && aDBObject.createts != null) {
            stmt.append(",CREATETS = ? ");
        }
        if (aDBObject.flags.get(11) && aDBObject.modifyts != null) {
            stmt.append(",MODIFYTS = ? ");
        }
        if (aDBObject.flags.get(12) && aDBObject.createuserid != null) {
            stmt.append(",CREATEUSERID = ? ");
        }
        if (aDBObject.flags.get(13) && aDBObject.modifyuserid != null) {
            stmt.append(",MODIFYUSERID = ? ");
        }
        if (aDBObject.flags.get(14) && aDBObject.createprogid != null) {
            stmt.append(",CREATEPROGID = ? ");
        }
        if (aDBObject.flags.get(15) && aDBObject.modifyprogid != null) {
            stmt.append(",MODIFYPROGID = ? ");
        }

        // Removes the leading comma of the first fragment. LOCKID is always in the list, so there
        // is always one to remove.
        stmt.deleteCharAt(0);
        stmt.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
        stmt.append(" WHERE ");
        // The WHERE clause always checks both the key and the lockid. Unlike update, lockid -1
        // does not turn this check off.
        stmt.append("BATCH_RULE_KEY= ?");
        stmt.append(" AND LOCKID= ?");

        return stmt.toString();

    }

}
