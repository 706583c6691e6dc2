package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Task_Status_Audit;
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
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.beans.PropertyChangeEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YFS_Task_Status_AuditDBHome extends YFCEntityDBHome {
// Shared instance of this DBHome, replaceable through setInstance
  protected static YFS_Task_Status_AuditDBHome _instance = new YFS_Task_Status_AuditDBHome();
  static {
    // Registers the instance that exists at class load under the table name. An instance later
    // installed through setInstance is not re-registered here.
    setBaseDBHomeInstance("YFS_TASK_STATUS_AUDIT", YFS_Task_Status_AuditDBHome.getInstance() );
  }

  private static final String[] supportedTableTypes = { "TRANSACTION" };

  public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_Task_Status_AuditDBHome.BEFORE_DB_INSERT";
  public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_Task_Status_AuditDBHome.BEFORE_DB_UPDATE";
  public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_Task_Status_AuditDBHome.BEFORE_DB_DELETE";
  public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_Task_Status_AuditDBHome.AFTER_DB_INSERT";
  public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_Task_Status_AuditDBHome.AFTER_DB_UPDATE";
  public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_Task_Status_AuditDBHome.AFTER_DB_DELETE";
  public static final String DEFAULT_ORDER_BY = " ORDER BY MODIFYTS ";

  /**
   * Replaces the shared instance that getInstance and all static callers see from then on.
   */
  public static void setInstance(YFS_Task_Status_AuditDBHome val) { _instance = val; }
  public static YFS_Task_Status_AuditDBHome getInstance() { return _instance; }

/**
  * Protected Constructor
  */
  protected YFS_Task_Status_AuditDBHome() {
    // Attribute metadata comes from a serialized resource next to this class. The constructor
    // depends on that resource being on the classpath.
    loadAttributes(YFS_Task_Status_AuditDBHome.class.getResourceAsStream("YFS_Task_Status_AuditAttributeMap.ser"));
  }

  /**
   * @return TableCode of corresponding table.
   */
  public String getTableCode() {
    return "YFS_TASK_STATUS_AUDIT";
  }

  /**
   * @return Name of corresponding table.
   */
  public String getTableName() {
    return "YFS_TASK_STATUS_AUDIT";
  }

  /**
   * @return the string array of supported table types of corresponding table.
   */
  public String[] getSupportedTableTypes() {
    return supportedTableTypes;
  }

  /**
   * @return Its Primary Key.
   */
  public String[] getPrimaryKeyAttrNames() {
    // The single key attribute matches the TASK_STATUS_AUDIT_KEY column used in every PK, update
    // and delete WHERE clause below.
    return new String[] {"TaskStatusAuditKey"};
  }

  /**
   * @return True if Entity is configured for Typesystem, else false.
   */
  public boolean isEntityConfiguredForTS() {
    return false;
  }

  /**
   * @return the name of the Entity associated with this DBHome.
   */
  public String getEntityName() {
    return "Task_Status_Audit";
  }

  /**
   * @return The new instance created for Entity associated with this DBHome.
   */
  public YFCEntity newEntityInstance(YFCDBContext ctx) {
    return YFS_Task_Status_Audit.newInstance(ctx);
  }

  /**
   * @return XML Name associated with this DBHome.
   */
  public String getXMLName() {
    return "TaskStatusAudit";
  }

  /**
   * @return This may be used to get a list Object's XML Name.
   */
  public String getListXMLName() {
    return "TaskStatusAuditList";
  }

  /**
   * @return true for DBHome's associated with History Table.
   */
  public boolean isHistory() {
    return false;
  }

/*---------------------------Select----------------------------*/
/**
  * @param aWhereClause The where Clause while retrieving the Task_Status_Audit instance.
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithWhere(YFCDBContext ctx, String aWhereClause) throws YFCDBException {
    return selectWithWhere(ctx, aWhereClause, (Set)null);
  }


/**
  * @param aWhereClause The where Clause while retrieving the Task_Status_Audit instance.
  * @param columns The Entity Columns List.
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithWhere(YFCDBContext ctx, String aWhereClause, Set columns) throws YFCDBException {
    return selectWithWhere(ctx, aWhereClause, false, false, columns);
  }

/**
  * @param aWhereClause The where Clause while retrieving the Task_Status_Audit instance.
  * @param forUpd set to TRUE indicates that the selected rows will be written to.
  * @param wait if set to FALSE indicates not wait
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait) throws YFCDBException {
    return selectWithWhere(ctx, aWhereClause, forUpd, wait, (Set)null);
  }

/**
  * @param aWhereClause The where Clause while retrieving the Task_Status_Audit instance.
  * @param forUpd set to TRUE indicates that the selected rows will be written to.
  * @param wait if set to FALSE indicates not wait
  * @param columns The Entity Columns List.
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait, Set columns) {
    return (YFS_Task_Status_Audit) super.selectEntityWithWhereClause(ctx, aWhereClause, forUpd, wait, columns);
  }

/**
  * @param queryBuilder After the Query is processed, the Column Values are obtained using this object.
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder) throws YFCDBException {
    return selectWithWhere(ctx, queryBuilder, (Set)null);
  }

/**
  * @param queryBuilder After the Query is processed, the Column Values are obtained using this object.
  * @param columns The Entity Columns List.
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, Set columns) throws YFCDBException {
    return selectWithWhere(ctx, queryBuilder, false, false, columns);
  }

/**
  * @param queryBuilder After the Query is processed, the Column Values are obtained using this object.
  * @param forUpd set to TRUE indicates that the selected rows will be written to.
  * @param wait if set to FALSE indicates not wait
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait) throws YFCDBException {
    return selectWithWhere(ctx, queryBuilder, forUpd, wait, (Set)null);
  }

/**
  * @param queryBuilder After the Query is processed, the Column Values are obtained using this object.
  * @param forUpd set to TRUE indicates that the selected rows will be written to.
  * @param wait if set to FALSE indicates not wait
  * @param columns The Entity Columns List.
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait, Set columns) {
    return (YFS_Task_Status_Audit) super.selectEntityWithWhereClause(ctx, queryBuilder, forUpd, wait, columns);
  }


/**
  * @param aWhereClause Where Clause that is used to fetch the TaskStatusAudits List.
  * @param orderBy    Order By Clause to order the order of selection.
  * @param aList List object typically a empty ArrayList that the caller must pass in.
  * @param aMaxRows    is used to limit the list of records retreived into the list Object.
  */
  public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows) throws YFCDBException {
    listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows, (Set)null );
  }

/**
  * @param aWhereClause Where Clause that is used to fetch the TaskStatusAudits List.
  * @param sOrderBy    Order By Clause to order the order of selection.
  * @param aList List object typically a empty ArrayList that the caller must pass in.
  * @param aMaxRows    is used to limit the list of records retreived into the list Object.
  * @param columns The Entity Columns List.
  */
  public void listWithWhere(YFCDBContext ctx, String aWhereClause, String sOrderBy, List aList, int aMaxRows, Set columns) throws YFCDBException {
    String orderBy = sOrderBy;
    // A void order clause falls back to MODIFYTS, so a listing with no order still comes back
    // sorted by modification time.
    if(isVoid(orderBy)) {
      orderBy = DEFAULT_ORDER_BY;
    }

    // This guard only matters if DEFAULT_ORDER_BY is itself void. With the current constant the
    // order clause is always appended.
    if ( !YFCCommon.isVoid(orderBy) ) {
        aWhereClause += " " + orderBy;
    }
    listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns );
  }

/**
  * @param aWhereClause Where Clause used to fetch List.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @return returns List of Objects that matches the where Clause.
  */
  public List listWithWhere(YFCDBContext ctx, String aWhereClause,int aMaxRows) throws YFCDBException {
    return listWithWhere(ctx, aWhereClause, aMaxRows, (Set)null);
  }

  
/**
  * @param aWhereClause Where Clause used to fetch List.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @return returns List of Objects that matches the where Clause.
  */
  public List listWithWhereUnCommited(YFCDBContext ctx, String aWhereClause ,int aMaxRows){
	 // -1 marks that the current isolation level was never read. In that case the finally block
	 // leaves the level alone instead of restoring a bogus value.
	 int level = -1;
    try {
  	  level = getTransactionIsolationLevel(ctx);
  	  // The dirty read covers only this one list call. The previous level is restored even when
  	  // the query throws.
  	  setIsolationLevelUncommited(ctx);
      return listWithWhere(ctx, aWhereClause,aMaxRows);
    }finally {
        if(level != -1)
      	  resetIsolationLevel(ctx, level);
  }
  }

/**
  * @param aWhereClause Where Clause used to fetch List.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @param columns The Entity Columns List.
  * @return returns List of Objects that matches the where Clause.
  */
  public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows, Set columns) throws YFCDBException {
    List retVal = new ArrayList();
    listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns );
    return(retVal);
  }

/**
  * @param aWhereClause Where Clause used to fetch List.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @param aList used to obtain the List of Objects that matches the where Clause.
*/
  public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows) throws YFCDBException {
    listWithWhere(ctx, aWhereClause, aList, aMaxRows, (Set)null );
  }

  public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows, Set columns) {
      super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns );
  }

  
  
  /**
   * @param pltQryBuilder  Prepared Statement Query Builder used to fetch List.
  * @param orderBy Order By Clause to order the order of selection.
  * @param aList List object typically a empty ArrayList that the caller must pass in.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  */
  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String orderBy, List aList, int aMaxRows) throws YFCDBException {
    listWithWhere(ctx, pltQryBuilder, orderBy, aList, aMaxRows, (Set)null );
  }

/**
  * @param pltQryBuilder  Prepared Statement Query Builder used to fetch List.
  * @param sOrderBy Order By Clause to order the order of selection.
  * @param aList List object typically a empty ArrayList that the caller must pass in.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @param columns The Entity Columns List.
  */
  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String sOrderBy, List aList, int aMaxRows, Set columns) throws YFCDBException {
    String orderBy = sOrderBy;
    // The same default ordering applies as for the string form, so both overloads return rows in
    // the same order.
    if(isVoid(orderBy)) {
      orderBy = DEFAULT_ORDER_BY;
    }

    PLTQueryBuilder qb;
    if ( YFCCommon.isVoid(orderBy) ) {
        qb = pltQryBuilder;
    }
    else {
        // The caller's builder is copied before ORDER BY is appended, so the builder passed in
        // keeps its original state and can be reused.
        qb = new PLTQueryBuilder(pltQryBuilder);
	    qb.appendSpace().appendOrderBy(orderBy);
    }
    listWithWhere(ctx, qb, aList, aMaxRows, columns );
  }

/**
  * @param pltQryBuilder  Prepared Statement Query Builder used to fetch List.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @return returns List of Objects that matches the where Clause.
  */
  public List<YFS_Task_Status_Audit> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,int aMaxRows) throws YFCDBException{
    return listWithWhere(ctx, pltQryBuilder, aMaxRows, (Set)null);
	}

/**
  * @param pltQryBuilder  Prepared Statement Query Builder used to fetch List.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @param columns The Entity Columns List.
  * @return returns List of Objects that matches the where Clause.
  */
  public List<YFS_Task_Status_Audit> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns) throws YFCDBException{
    List retVal = new ArrayList();
    listWithWhere(ctx, pltQryBuilder, retVal, aMaxRows, columns);
    return(retVal);
  }

/**
  * @param pltQryBuilder  Prepared Statement Query Builder used to fetch List.
  * @param aList used to obtain the List of Objects that matches the where Clause.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
*/
  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows) throws YFCDBException{
    listWithWhere(ctx, pltQryBuilder, aList, aMaxRows, (Set)null);
    }


/**
  * @param pltQryBuilder  Prepared Statement Query Builder used to fetch List.
  * @param aList used to obtain the List of Objects that matches the where Clause.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @param columns The Entity Columns List.
*/
  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns) {
    super.listEntitiesWithWhereClause(ctx, pltQryBuilder, aList, aMaxRows, columns );
  }
  
  /**
  * @param pltBuilder  Prepared Statement Query Builder used to fetch List.
  * @param aMaxRows is used to limit the list of records retreived into the list Object.
  * @return returns List of Objects that matches the where Clause.
*/
  public List listWithWhereUnCommited(YFCDBContext ctx, PLTQueryBuilder pltBuilder, int aMaxRows) {
	 // Same sentinel pattern as the string overload: restore the isolation level only if it was
	 // successfully read.
	 int level = -1;
    try {
  	  level = getTransactionIsolationLevel(ctx);
  	  setIsolationLevelUncommited(ctx);
      return listWithWhere(ctx,pltBuilder, aMaxRows);
    }finally {
        if(level != -1)
      	  resetIsolationLevel(ctx, level);
  }
  }

    /*-----------------------Internal Methods----------------------*/

    protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) throws SQLException {
        // The forUpdate flag does not change how the row is mapped. Locking is decided by the
        // query, not here.
        YFS_Task_Status_Audit retVal = (YFS_Task_Status_Audit) getObjectFromRS(ctx, rs);
        return ( retVal );
    }


  public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
      YFS_Task_Status_AuditBase retVal = (YFS_Task_Status_AuditBase) YFS_Task_Status_Audit.newInstance(ctx);
      // A row read from the database is not new, so a later updateRecursive takes the update path,
      // not insert.
      retVal.setNewRecord(false);
      // Rows loaded here carry the auditor as a listener. postInsert uses that to avoid reporting
      // the same object twice.
      if ( ctx.getAuditor() != null ) {
          retVal.addPropertyChangeListener(ctx.getAuditor());
      }
      getObjectFromRS(ctx, rs, retVal);
      return((YFS_Task_Status_Audit)retVal);
  }

  public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity o ) throws SQLException {
    YFS_Task_Status_AuditBase retVal = (YFS_Task_Status_AuditBase)o;
    ResultSetMetaData rsmd = rs.getMetaData() ;

    // JDBC column indexes are 1-based, so the loop runs from 1 through the column count inclusive.
    for(int i=1; i<=rsmd.getColumnCount(); i++) {
      String colName = rsmd.getColumnName(i);
      // Interning the upper-cased name makes the identity comparisons below valid, because string
      // literals are interned too. Dropping intern() would make every branch miss and leave the
      // entity empty.
      colName = (colName == null) ? null : colName.toUpperCase().intern();
      // Only columns present in the result set are filled. Selecting a subset of columns leaves
      // the other fields unset and their loadedFlags bits clear.
      if ("TASK_STATUS_AUDIT_KEY" == colName) {
        // Values are trimmed, so the single-space default written by setDefaults reads back as an
        // empty string.
        retVal.task_Status_Audit_Key = ((String)rs.getString(i)).trim();
        // Bit positions follow column order: 0 key, 1 TASK_KEY through 6 USER_ID, 7 LOCKID, 8
        // CREATETS, 9 MODIFYTS, 10 CREATEUSERID, 11 MODIFYUSERID, 12 CREATEPROGID, 13
        // MODIFYPROGID. The same indexes are used for the change flags in insert and update.
        retVal.loadedFlags.set(0);
      }
      else if ("TASK_KEY" == colName) {
        retVal.task_Key = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(1);
      }
      else if ("OLD_STATUS" == colName) {
        retVal.old_Status = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(2);
      }
      else if ("NEW_STATUS" == colName) {
        retVal.new_Status = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(3);
      }
      else if ("REASON_CODE" == colName) {
        retVal.reason_Code = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(4);
      }
      else if ("REASON_TEXT" == colName) {
        retVal.reason_Text = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(5);
      }
      else if ("USER_ID" == colName) {
        retVal.user_Id = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(6);
      }
      else if ("LOCKID" == colName) {
        // LOCKID is numeric and is not trimmed. It is the value later compared in optimistic-lock
        // WHERE clauses.
        retVal.lockid = rs.getLong(i);
        retVal.loadedFlags.set(7);
      }
      else if ("CREATETS" == colName) {
        // Timestamps are wrapped as YTimestamp, so MODIFYTS can be compared and formatted the same
        // way as values set through the context date.
        retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
        retVal.loadedFlags.set(8);
      }
      else if ("MODIFYTS" == colName) {
        retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
        retVal.loadedFlags.set(9);
      }
      else if ("CREATEUSERID" == colName) {
        retVal.createuserid = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(10);
      }
      else if ("MODIFYUSERID" == colName) {
        retVal.modifyuserid = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(11);
      }
      else if ("CREATEPROGID" == colName) {
        retVal.createprogid = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(12);
      }
      else if ("MODIFYPROGID" == colName) {
        retVal.modifyprogid = ((String)rs.getString(i)).trim();
        retVal.loadedFlags.set(13);
      }
    }
  }


/*-------------------------XML Retreival--------------------------*/
  public String getWhereClause(YFCElement element, String tableCode ) {
    StringBuffer sbuf = new StringBuffer();
    boolean notFirst = false;
        // Each call returns whether something has been written so far. The next call uses that to
        // decide whether to prefix its condition with AND. The result must be threaded through in
        // order.
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Task_Status_Audit_Key", "TaskStatusAuditKey", element,  "AND", "TASK_STATUS_AUDIT_KEY",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Task_Key", "TaskKey", element,  "AND", "TASK_KEY",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Old_Status", "OldStatus", element,  "AND", "OLD_STATUS",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "New_Status", "NewStatus", element,  "AND", "NEW_STATUS",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Reason_Code", "ReasonCode", element,  "AND", "REASON_CODE",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Reason_Text", "ReasonText", element,  "AND", "REASON_TEXT",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "User_Id", "UserId", element,  "AND", "USER_ID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element,  "AND", "LOCKID",  false, "null",  false, notFirst, false, null, false);
        // Date attributes go through a separate helper, because they are matched as timestamps
        // rather than as plain strings or numbers.
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element,  "AND", "CREATETS",  false,  false, notFirst);
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element,  "AND", "MODIFYTS",  false,  false, notFirst);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element,  "AND", "CREATEUSERID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element,  "AND", "MODIFYUSERID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element,  "AND", "CREATEPROGID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element,  "AND", "MODIFYPROGID",  false, "null",  false, notFirst, false, null, false);
      // An Intersect child contributes a group of OR'ed conditions. That group is then AND'ed with
      // the template conditions above it.
      YFCElement intersect = element.getChildElement( "Intersect" );
      if ( intersect != null ) {
        String sIntersectWith = getIntersectingClause( intersect, tableCode );
        if ( isVoid(sIntersectWith) == false ) {
           // With no earlier condition, the intersect group becomes the first term and has no
           // leading AND.
           if ( notFirst==true ) {
            sbuf.append(" AND ").append(sIntersectWith).append(" ");
          } else {
             sbuf.append(" ").append(sIntersectWith).append(" ");
             notFirst=true;
          }
        }
      }
      // Advanced conditions from the template are appended after the attribute and intersect
      // terms.
      addAdvancedWhereClause(sbuf, element, tableCode);
    // The whole clause is parenthesized so a caller can combine it with other conditions without
    // operator precedence changing its meaning. An empty template yields an empty string, not
    // "()".
    if (sbuf.length() > 0 ) {
      sbuf.insert(0, " ( ");
      sbuf.append(" ) ");
    }
    return ( sbuf.toString() );
  }


  public String getIntersectingClause( YFCElement element, String tableCode ) {
    StringBuffer sbuf = new StringBuffer();
    boolean notFirst = false;
        // Same attributes as getWhereClause, but joined with OR, which is what makes an Intersect
        // group match when any one of its attributes matches.
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Task_Status_Audit_Key", "TaskStatusAuditKey", element,  "OR", "TASK_STATUS_AUDIT_KEY",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Task_Key", "TaskKey", element,  "OR", "TASK_KEY",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Old_Status", "OldStatus", element,  "OR", "OLD_STATUS",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "New_Status", "NewStatus", element,  "OR", "NEW_STATUS",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Reason_Code", "ReasonCode", element,  "OR", "REASON_CODE",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Reason_Text", "ReasonText", element,  "OR", "REASON_TEXT",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "User_Id", "UserId", element,  "OR", "USER_ID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element,  "OR", "LOCKID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element,  "OR", "CREATETS",  false,  false, notFirst);
        notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element,  "OR", "MODIFYTS",  false,  false, notFirst);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element,  "OR", "CREATEUSERID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element,  "OR", "MODIFYUSERID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element,  "OR", "CREATEPROGID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element,  "OR", "MODIFYPROGID",  false, "null",  false, notFirst, false, null, false);
    if (sbuf.length() > 0 ) {
      sbuf.insert(0, " ( ");
      sbuf.append(" ) ");
    }
    return ( sbuf.toString() );
  }

  /**
    Used to retrieve the where Clause that is applied on the 
    entities that are asscoiated to this entity.
    @param element Used as the Template for Search.
    @param tableCode Used as the Table Code for retreiving Query for this entity
    @return Returns the Where Clause a String.
  */
  public String getExtendedWhereClause( YFCElement element, String tableCode ) {
    // Attribute from Entity Container case
    StringBuffer sbuf = new StringBuffer();
    boolean notFirst = false;
      // This entity has no associated child attributes to filter on, so only an Intersect child
      // can add anything. The extended intersect clause is always empty, so the result is an empty
      // string.
      YFCElement intersect = element.getChildElement( "Intersect" );
      if ( intersect != null ) {
        String sIntersectWith = getExtendedIntersectingClause( intersect, tableCode );
        if ( isVoid(sIntersectWith) == false ) {
           if ( notFirst==true ) {
            sbuf.append(" AND ").append(sIntersectWith).append(" ");
          } else {
             sbuf.append(" ").append(sIntersectWith).append(" ");
             notFirst=true;
          }
        }
      }
    if (sbuf.length() > 0 ) {
      sbuf.insert(0, " ( ");
      sbuf.append(" ) ");
    }
    return ( sbuf.toString() );
  }


  /**
    Used to retrieve the where Clause that is applied on the 
    entities that are asscoiated to this entity,intersection is applied
    at these child entities.
    @param element Used as the Template for Search.
    @param tableCode Used as the Table Code for retreiving Query for this entity
    @return Returns the Where Clause a String.
  */
  public String getExtendedIntersectingClause( YFCElement element, String tableCode ) {
    // Attribute from Entity Container case
    StringBuffer sbuf = new StringBuffer();
    boolean notFirst = false;
    // Nothing is ever appended above, so this method always returns an empty string.
    if (sbuf.length() > 0 ) {
      sbuf.insert(0, " ( ");
      sbuf.append(" ) ");
    }
    return ( sbuf.toString() );
  }

/*-------------------------XML Retreival in Prepared Statement Query Builder--------------------------*/
  public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode ) {
    // Prepared-statement counterpart of getWhereClause. Values are carried in the builder as bind
    // parameters instead of being inlined into the SQL text.
    PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
    boolean notFirst = false;
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Status_Audit_Key", "TaskStatusAuditKey", element,  "AND", "TASK_STATUS_AUDIT_KEY",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Key", "TaskKey", element,  "AND", "TASK_KEY",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Old_Status", "OldStatus", element,  "AND", "OLD_STATUS",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "New_Status", "NewStatus", element,  "AND", "NEW_STATUS",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Reason_Code", "ReasonCode", element,  "AND", "REASON_CODE",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Reason_Text", "ReasonText", element,  "AND", "REASON_TEXT",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "User_Id", "UserId", element,  "AND", "USER_ID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element,  "AND", "LOCKID",  false, "null",  false, notFirst, false, null, false);
        // The first argument true selects bind-parameter output for date conditions. The string
        // form passes false.
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element,  "AND", "CREATETS",  false,  false, notFirst);
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element,  "AND", "MODIFYTS",  false,  false, notFirst);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element,  "AND", "CREATEUSERID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element,  "AND", "MODIFYUSERID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element,  "AND", "CREATEPROGID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element,  "AND", "MODIFYPROGID",  false, "null",  false, notFirst, false, null, false);
      YFCElement intersect = element.getChildElement( "Intersect" );
      if ( intersect != null ) {
        PLTQueryBuilder qryIntersectWith = getIntersectingClausePS( intersect, tableCode );
        // getIntersectingClausePS always returns a builder, possibly empty. Checking hasQueryAdded
        // prevents a dangling AND or an empty group.
        if ( isVoid(qryIntersectWith) == false && qryIntersectWith.hasQueryAdded() ) {
           if ( notFirst==true ) {
            pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
          } else {
             pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
             notFirst=true;
          }
        }
      }
      addAdvancedWhereClause(pltQueryBuilder, element, tableCode);
    // Wrapped in a fresh builder so the parentheses are added only when there is at least one
    // condition. An empty template yields an empty builder.
    PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
    if (pltQueryBuilder.hasQueryAdded()) {
      queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
    }
    return ( queryBuilder );
  }


  public PLTQueryBuilder getIntersectingClausePS( YFCElement element, String tableCode ) {
    PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
    boolean notFirst = false;
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Status_Audit_Key", "TaskStatusAuditKey", element,  "OR", "TASK_STATUS_AUDIT_KEY",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Key", "TaskKey", element,  "OR", "TASK_KEY",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Old_Status", "OldStatus", element,  "OR", "OLD_STATUS",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "New_Status", "NewStatus", element,  "OR", "NEW_STATUS",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Reason_Code", "ReasonCode", element,  "OR", "REASON_CODE",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Reason_Text", "ReasonText", element,  "OR", "REASON_TEXT",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "User_Id", "UserId", element,  "OR", "USER_ID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element,  "OR", "LOCKID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element,  "OR", "CREATETS",  false,  false, notFirst);
        notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element,  "OR", "MODIFYTS",  false,  false, notFirst);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element,  "OR", "CREATEUSERID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element,  "OR", "MODIFYUSERID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element,  "OR", "CREATEPROGID",  false, "null",  false, notFirst, false, null, false);
        notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element,  "OR", "MODIFYPROGID",  false, "null",  false, notFirst, false, null, false);
    // Same empty-guard wrapping as getWhereClausePS, so an intersect with no recognised attributes
    // adds nothing.
    PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
    if (pltQueryBuilder.hasQueryAdded()) {
      queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
    }
    return ( queryBuilder );
  }

  /**
    Used to retrieve the where Clause that is applied on the 
    entities that are asscoiated to this entity.
    @param element Used as the Template for Search.
    @param tableCode Used as the Table Code for retreiving Query for this entity
    @return Returns the Where Clause a String.
  */
  public PLTQueryBuilder getExtendedWhereClausePS( YFCElement element, String tableCode ) {
    // Attribute from Entity Container case
    PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
    boolean notFirst = false;
      YFCElement intersect = element.getChildElement( "Intersect" );
      if ( intersect != null ) {
        PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS( intersect, tableCode );
        // getExtendedIntersectingClausePS always returns an empty builder, so this branch never
        // appends.
        if ( isVoid(sIntersectWith) == false && sIntersectWith.hasQueryAdded() ) {
           if ( notFirst==true ) {
            pltQueryBuilder.appendAND().appendQueryBuilder(sIntersectWith);
          } else {
             pltQueryBuilder.appendQueryBuilder(sIntersectWith);
             notFirst=true;
          }
        }
      }
    return ( pltQueryBuilder );
  }


  /**
    Used to retrieve the where Clause that is applied on the 
    entities that are asscoiated to this entity,intersection is applied
    at these child entities.
    @param element Used as the Template for Search.
    @param tableCode Used as the Table Code for retreiving Query for this entity
    @return Returns the Where Clause a String.
  */
  public PLTQueryBuilder getExtendedIntersectingClausePS( YFCElement element, String tableCode ) {
    // Attribute from Entity Container case
    PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
    boolean notFirst = false;
    return ( pltQueryBuilder );
  }


/*-------------------------XML EntityNode retreival-----------------------*/
  /**
    This creates the WhereClause Node for this DBHome's entity 
    specified in the input whichis used while creating the Query.
    @param element Element used to frame the where clause node object
    @param isPreparedStmt flag indicates that Prepared Statement Query have to be generated
    @return Returns EntityNode which can be used to process queries.
  */
  protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element,boolean isPreparedStmt ) {
    YFCQueryBuilder.EntityNode retVal =null;
    // Constructing EntityNode for Main Table
    if(isPreparedStmt){
      // Constructing Prepared Statement Query Builder for Main Table
      PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
      // The main-table node holds only this entity's own conditions. Child nodes are attached by
      // getWhereClauseNode.
      pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
      // Table name followed by table code forms the FROM entry with its alias. Both are the same
      // string here.
      retVal = new YFCQueryBuilder.EntityNode((getTableName() + "  " + getTableCode()), pltQueryBuilder, null);
    }
    else{
      StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
      retVal = new YFCQueryBuilder.EntityNode((getTableName() + "  " + getTableCode()), (sWhereClause).toString(), null);
    }
    retVal.setContext( ctx );
    retVal.setTableName( getTableName() );
    return(retVal);
  }
  /**
    This creates and returns the WhereClause Node for this DBHome's entity 
    specified in the input and appends its Child Entity Nodes.
    @return Returns EntityNode which can be used to process queries.
  */
  public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement element,boolean isPreparedStmt)  {
    // A nested Task element in the template adds a joined child node. Without one, only this table
    // is queried.
    YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx,element,isPreparedStmt);
      YFCQueryBuilder.EntityNode TaskNode = null;
      YFCElement TaskElement = element.getChildElement("Task");
      if (TaskElement != null) {
          TaskNode = YFS_TaskDBHome.getInstance().getWhereClauseNode(ctx, TaskElement, isPreparedStmt);
          // The join is on TASK_KEY. The parent column and the child XML attribute named below
          // must refer to that same key.
          TaskNode.setRelationShip("YFS_TASK_STATUS_AUDIT.TASK_KEY=YFS_TASK.TASK_KEY");
          TaskNode.setParentColumns("TASK_KEY");
          TaskNode.setChildXMLAttrs("TaskKey");
          TaskNode.setDBHome(YFS_TaskDBHome.getInstance());
          retVal.addChild(TaskNode);
      }
    return(retVal);
  }


/*----------------------Read Object by Primary Key --------------------------*/
/**
  * @param task_Status_Audit_Key The Primary Key attribute used in fetching the Task_Status_Audit instance.
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithPK(YFCDBContext ctx, String task_Status_Audit_Key) throws YFCDBException {
    return selectWithPK(ctx, task_Status_Audit_Key, false, false, (Set)null);
  }


/**
  * @param task_Status_Audit_Key The Primary Key attribute used in fetching the Task_Status_Audit instance.
  * @return returns the Task_Status_Audit instance from the database after locking.
  */
  public YFS_Task_Status_Audit selectWithPKForUpd(YFCDBContext ctx, String task_Status_Audit_Key) throws YFCDBException {
    return selectWithPK(ctx, task_Status_Audit_Key, true, false, (Set)null);
  }


/**
  * @param task_Status_Audit_Key The Primary Key attribute used in fetching the Task_Status_Audit instance.
  * @return returns the Task_Status_Audit instance from the database after locking.
  */
  public YFS_Task_Status_Audit selectWithPKForUpdWait(YFCDBContext ctx, String task_Status_Audit_Key) throws YFCDBException {
    return selectWithPK(ctx, task_Status_Audit_Key, true, true, (Set)null);
  }

/**
  * @param task_Status_Audit_Key The Primary Key attribute used in fetching the Task_Status_Audit instance.
  * @param columns The Entity Columns List.
  * @return returns the Task_Status_Audit instance from the database.
  */
  public YFS_Task_Status_Audit selectWithPK(YFCDBContext ctx, String task_Status_Audit_Key, Set columns) throws YFCDBException {
    return selectWithPK(ctx, task_Status_Audit_Key, false, false, columns);
  }


/**
  * @param task_Status_Audit_Key The Primary Key attribute used in fetching the Task_Status_Audit instance.
  * @param columns The Entity Columns List.
  * @return returns the Task_Status_Audit instance from the database after locking.
  */
  public YFS_Task_Status_Audit selectWithPKForUpd(YFCDBContext ctx, String task_Status_Audit_Key, Set columns) throws YFCDBException {
    return selectWithPK(ctx, task_Status_Audit_Key, true, false, columns);
  }


/**
  * @param task_Status_Audit_Key The Primary Key attribute used in fetching the Task_Status_Audit instance.
  * @param columns The Entity Columns List.
  * @return returns the Task_Status_Audit instance from the database after locking.
  */
  public YFS_Task_Status_Audit selectWithPKForUpdWait(YFCDBContext ctx, String task_Status_Audit_Key, Set columns) throws YFCDBException {
    return selectWithPK(ctx, task_Status_Audit_Key, true, true, columns);
  }


  /**
   * Every primary-key overload funnels here. forUpd requests a row lock, and wait chooses whether
   * to block on it.
   */
  private YFS_Task_Status_Audit selectWithPK(YFCDBContext ctx, String task_Status_Audit_Key, boolean forUpd, boolean wait, Set columns) throws YFCDBException {
    StringBuffer sbuf = new StringBuffer();
    Object[] arr;
    String whereClause = "";
    arr = new Object[1];
    sbuf.append(" WHERE (");
    sbuf.append(getTableCode()).append(".TASK_STATUS_AUDIT_KEY = ?");
    // The key is normalised with fixKeyAttribute before binding, so the bound value matches how
    // keys are stored.
    arr[0] = new YFCAttrType("TaskStatusAuditKey", fixKeyAttribute(task_Status_Audit_Key), "String");
    sbuf.append(")");
    whereClause = sbuf.toString();
    return (YFS_Task_Status_Audit) selectEntityWithWhereClausePS(ctx, whereClause, forUpd, wait, columns, arr);
  }

  public YFS_Task_Status_Audit selectWithKey(YFCDBContext ctx, YFCElement element) {
    String whereClause = null;
    Object[] arr = null;
    // Only TaskStatusAuditKey can identify a row. Without it no query runs and null is returned.
    if(!isVoid(element.getAttribute("TaskStatusAuditKey")) ) {
      whereClause = " WHERE (" + getTableCode()  + ".TASK_STATUS_AUDIT_KEY = ?)";
      int count=1;
      arr = new Object[count];
      count = 0;
      arr[count++] = new YFCAttrType("TaskStatusAuditKey",fixKeyAttribute( element.getAttribute("TaskStatusAuditKey")), "String");
    }
    if(whereClause == null) {
      return null;
    }
    String selectMethod = element.getAttribute("SelectMethod");
    // A missing SelectMethod or NONE reads without locking. NO_WAIT locks without waiting, WAIT
    // locks and waits, and any other value raises YCP0450.
    if(selectMethod == null || "NONE".equals(selectMethod)) {
      return (YFS_Task_Status_Audit) selectEntityWithWhereClausePS(ctx, whereClause, false, false, null,arr);
    } else if("NO_WAIT".equals(selectMethod)) {
      return (YFS_Task_Status_Audit) selectEntityWithWhereClausePS(ctx, whereClause, true, false, null,arr);
    } else if("WAIT".equals(selectMethod)) {
      return (YFS_Task_Status_Audit) selectEntityWithWhereClausePS(ctx, whereClause, true, true, null,arr);
    } else {
      throw new YFCException("YCP0450");
    }
  }


/*----------------------Insert Methods---------------------------------*/
  public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
    insert(ctx, (YFS_Task_Status_AuditBase)aDBObject);
  }

/**
  * @param aDBObject The Task_Status_Audit object thats to be inserted into the database. This object is used by the system to insert the values into database.
  */
  public void insert(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException {
	  /*
	    * Check for existence of key. If yes, ignore key & keygen dates.
	    * else new key is generated & dates are set from DBContext.
	    */
	  if( isVoid( aDBObject.getTask_Status_Audit_Key() ) ) {
		  // A key and both timestamps are generated only when no key was supplied. An object
		  // arriving with its own key keeps its own createts and modifyts.
		  aDBObject.setTask_Status_Audit_Key(getUniqueKey(ctx, getTableName()));
      // Both timestamps come from the database date of the context, not the local clock, so rows
      // written from different servers share one time source.
      aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
	    aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
	  }

    if(aDBObject.getDBContext()==null) {
      aDBObject.setDBContext(ctx);
    }
    // Hangoff processing runs before the row is written.
    updateHangoffRecursive(ctx, aDBObject);
    aDBObject.insertNoKeyGen();
  }


  /**
   * Every string column receives a single space instead of null. Rows are therefore written with
   * non-null values, which reads back as empty after trim.
   */
  protected void setDefaults(YFCDBContext ctx, YFS_Task_Status_AuditBase obj) {
    if(obj.task_Status_Audit_Key         == null) obj.task_Status_Audit_Key         = " ";
    if(obj.task_Key                         == null) obj.task_Key                         = " ";
    if(obj.old_Status                       == null) obj.old_Status                       = " ";
    if(obj.new_Status                       == null) obj.new_Status                       = " ";
    if(obj.reason_Code                      == null) obj.reason_Code                      = " ";
    if(obj.reason_Text                      == null) obj.reason_Text                      = " ";
    if(obj.user_Id                          == null) obj.user_Id                          = " ";
    if(obj.lockid                           ==    0) obj.lockid                           =    0;
    // Missing timestamps default to the context's database date.
    if(obj.createts                         == null) obj.createts                         = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    if(obj.modifyts                         == null) obj.modifyts                         = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    if(obj.createuserid                     == null) obj.createuserid                     = " ";
    if(obj.modifyuserid                     == null) obj.modifyuserid                     = " ";
    if(obj.createprogid                     == null) obj.createprogid                     = " ";
    if(obj.modifyprogid                     == null) obj.modifyprogid                     = " ";
  }

  /**
  * @param aDBObject The Task_Status_Audit object thats to be inserted into the database. This object is used by the system to insert the values into database.
  */
  public void insertNoKeyGen(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException {
    // Inserts are refused with YCP0440 when the context suppresses history for this operation.
    if(suppressHistory(ctx, "insert")) {
      throw new YFCException("YCP0440");
    }
    // Bits 10 to 13 record whether the caller explicitly set the audit user and program columns.
    // Unset or void values are filled from the context.
    if(!aDBObject.flags.get(11) || YFCCommon.isVoid(aDBObject.modifyuserid)) aDBObject.setModifyuserid(ctx.getUserID());
    if(!aDBObject.flags.get(10) || YFCCommon.isVoid(aDBObject.createuserid)) aDBObject.setCreateuserid(ctx.getUserID());
    if(!aDBObject.flags.get(13) || YFCCommon.isVoid(aDBObject.modifyprogid)) aDBObject.setModifyprogid(ctx.getProgID());
    if(!aDBObject.flags.get(12) || YFCCommon.isVoid(aDBObject.createprogid)) aDBObject.setCreateprogid(ctx.getProgID());
    // A newly inserted row always starts at lockid 0. Later updates advance it from there.
    aDBObject.setLockid(0);

    // Defaults run before the before-insert extension, so extensions never see null string
    // columns.
    setDefaults(ctx, aDBObject);
    setStringDefaults(aDBObject);
    setNumberDefaults(aDBObject);
    if(!DISABLE_EXTENSIONS) {
      YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, YFS_Task_Status_AuditDBHome.EP_BEFORE_DB_INSERT, aDBObject);
    }
    String insertStmt;

    // Column order here fixes the bind indexes 1 to 14 below. Reordering either one without the
    // other writes values into the wrong columns.
    insertStmt = "INSERT " + " " +
    getSQLComment() + " "
    + " INTO "  + getTableName() + "(TASK_STATUS_AUDIT_KEY,TASK_KEY,OLD_STATUS,NEW_STATUS,REASON_CODE,REASON_TEXT,USER_ID,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    startTimer("YFS_Task_Status_AuditDBHome.insert");
    // The log text is built before execution. If it is null, it is rebuilt in the catch block so
    // the error carries a statement.
    String sqlLog = sqlLogForInsertNoKeyGen(aDBObject, false);
    PreparedStatement pstmt = null;
    try {
      pstmt = prepareCall(ctx, insertStmt);
      pstmt.setString(1, fixDBStringForPS(aDBObject.task_Status_Audit_Key,false));
      pstmt.setString(2, fixDBStringForPS(aDBObject.task_Key,false));
      pstmt.setString(3, fixDBStringForPS(aDBObject.old_Status,false));
      pstmt.setString(4, fixDBStringForPS(aDBObject.new_Status,false));
      pstmt.setString(5, fixDBStringForPS(aDBObject.reason_Code,false));
      pstmt.setString(6, fixDBStringForPS(aDBObject.reason_Text,false));
      pstmt.setString(7, fixDBStringForPS(aDBObject.user_Id,false));
      pstmt.setLong(8, aDBObject.lockid);
      // A void timestamp is stored as the platform's null-timestamp value rather than SQL NULL.
      if(YFCCommon.isVoid(aDBObject.createts)) {
        pstmt.setTimestamp(9, new java.sql.Timestamp(YTimestamp.getNullTimestamp().getTime()));
      }
      else {
        pstmt.setTimestamp(9, new java.sql.Timestamp(aDBObject.createts.getTime()));
      }
      if(YFCCommon.isVoid(aDBObject.modifyts)) {
        pstmt.setTimestamp(10, new java.sql.Timestamp(YTimestamp.getNullTimestamp().getTime()));
      }
      else {
        pstmt.setTimestamp(10, new java.sql.Timestamp(aDBObject.modifyts.getTime()));
      }
      pstmt.setString(11, fixDBStringForPS(aDBObject.createuserid,false));
      pstmt.setString(12, fixDBStringForPS(aDBObject.modifyuserid,false));
      pstmt.setString(13, fixDBStringForPS(aDBObject.createprogid,false));
      pstmt.setString(14, fixDBStringForPS(aDBObject.modifyprogid,false));
      // Anything other than exactly one affected row is treated as failure (YFC0011). The
      // statement text is attached for diagnosis.
      if(pstmt.executeUpdate() != 1) {
        YFCException yex = new YFCException("YFC0011");
        yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + insertStmt + "]");
        throw yex;
      }
      // The change flags are cleared only after a successful write, so a failed insert leaves them
      // set for a retry.
      aDBObject.setFlags(false);
      aDBObject.setLoadedFlags(true);
      aDBObject.setNewRecord(false);
      // postInsert runs before the statement is closed and before the after-insert extension, so
      // extensions see an object already bound to the context.
      postInsert(ctx, aDBObject);
    }
    catch(SQLException ex) {
      YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
      if ( sqlLog == null ) {
          sqlLog = sqlLogForInsertNoKeyGen(aDBObject, true);
      }
      dbex.setSqlStatement(sqlLog );
      throw dbex;
    }
    finally{
      endTimer("YFS_Task_Status_AuditDBHome.insert", insertStmt);
      closeStatement(pstmt);
    }
    if(!DISABLE_EXTENSIONS) {
      YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, YFS_Task_Status_AuditDBHome.EP_AFTER_DB_INSERT, aDBObject);
    }
  }

  @Override
  protected String getSQLLogForInsertNoKeyGen(YFCEntity entity) {
      YFS_Task_Status_AuditBase aDBObject = (YFS_Task_Status_AuditBase)entity;
      StringBuffer istmt = new StringBuffer("PREPARED STATEMENT -").append(" INSERT ").append(getSQLComment()).append(" INTO ").append(getTableName());
      istmt.append("(TASK_STATUS_AUDIT_KEY,TASK_KEY,OLD_STATUS,NEW_STATUS,REASON_CODE,REASON_TEXT,USER_ID,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values");
	// The count check skips the comma only before the first value. This keeps the logged values in
	// step with the column list.
	int count=0; 
     istmt.append(" ( ");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.task_Status_Audit_Key)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.task_Key)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.old_Status)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.new_Status)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.reason_Code)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.reason_Text)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.user_Id)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append(aDBObject.lockid);
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(YFCCommon.isVoid(aDBObject.createts)?YTimestamp.getNullTimestamp().getString():aDBObject.createts.getString()).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(YFCCommon.isVoid(aDBObject.modifyts)?YTimestamp.getNullTimestamp().getString():aDBObject.modifyts.getString()).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.createuserid)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.modifyuserid)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.createprogid)).append("'");
      if ( count != 0 ) {istmt.append(",");}
      count++;
      istmt.append("'").append(fixDBStringForPS(aDBObject.modifyprogid)).append("'");
      istmt.append("  ) ");

      return(istmt.toString());
  }

	  protected void postInsert(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject ){
        // Objects that already carry the auditor as a listener report their own changes. The
        // explicit INSERTED event is sent only to avoid missing unregistered ones, never twice.
        if(ctx.getAuditor() != null && !aDBObject.hasPropertyChangeListener(ctx.getAuditor())) {
            PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED", null, aDBObject);
            ctx.getAuditor().propertyChange(pev);
        }
        aDBObject.setDBContext(ctx);
    }
  protected void setDBDates(YFCDBContext ctx, YFS_Task_Status_AuditBase obj) {
    // Unlike setDefaults, this goes through the setters, so the change is recorded on the object.
    if(obj.createts                         == null) obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
    if(obj.modifyts                         == null) obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
  }
  protected void setStringDefaults(YFS_Task_Status_AuditBase obj) {
    if(obj.task_Status_Audit_Key         == null) obj.task_Status_Audit_Key          = " ";
    if(obj.task_Key                         == null) obj.task_Key                          = " ";
    if(obj.old_Status                       == null) obj.old_Status                        = " ";
    if(obj.new_Status                       == null) obj.new_Status                        = " ";
    if(obj.reason_Code                      == null) obj.reason_Code                       = " ";
    if(obj.reason_Text                      == null) obj.reason_Text                       = " ";
    if(obj.user_Id                          == null) obj.user_Id                           = " ";
    if(obj.createuserid                     == null) obj.createuserid                      = " ";
    if(obj.modifyuserid                     == null) obj.modifyuserid                      = " ";
    if(obj.createprogid                     == null) obj.createprogid                      = " ";
    if(obj.modifyprogid                     == null) obj.modifyprogid                      = " ";
  }
  protected void setNumberDefaults(YFS_Task_Status_AuditBase obj) {
  }
/*----------------------Insert Methods----------------------------*/



/*----------------------Update Methods----------------------------*/
  public void updateRecursive(YFCDBContext ctx, YFS_Task_Status_AuditBase obj) throws YFCDBException  {
    // Guards against re-entry while this object is already being updated or having hangoffs
    // processed. Without it, cyclic references could recurse without end.
    if ( obj.updateInProgress==true || obj.updateHangoffInProgress==true ) return;
    try {
        obj.updateInProgress = true;
          // The parent Task is saved first and its key copied in, so TASK_KEY points to a row that
          // exists by the time this one is written.
          if(obj.task != null) { 
			       obj.task.updateRecursive();
			       obj.setTask_Key( obj.task.getTask_Key() );
		  }
      if ( obj.isNewRecord() ) {
        obj.setDBContext(ctx);
        obj.insert();
      } else {
		  if(obj.getDBContext()==null) {
			  obj.setDBContext(ctx);
		  }
        obj.update();
      }
    }
    finally{
        // Cleared in finally, so a failed update does not leave the object permanently marked as
        // in progress.
        obj.updateInProgress = false;
    }
    return;
  }

  final void basicUpdate(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException {
    // Passing null makes the update compute the next lockid from the current one.
    update(ctx, aDBObject, null);
  }

  public void updateNoCheck(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException{
    if ( (aDBObject != null) && ( aDBObject.hasChanged() ) ) {
      // Setting lockid to -1 turns off the LOCKID condition in the WHERE clause, so the row is
      // overwritten regardless of concurrent changes.
      aDBObject.setLockid(-1);
      update(ctx, aDBObject, null);
    }
  }

  public void updateWithLockid(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException{
    if ( (aDBObject != null) && ( aDBObject.hasChanged() ) ) {
      // The lockid read from the database (the old value) is restored for the WHERE check. The
      // caller's current lockid is written as the new value.
      Long oldLockid = (Long)aDBObject.getOldValue("Lockid");
      Long newLockid = aDBObject.getLockid();
      // With no recorded old value, the optimistic check is skipped, as in updateNoCheck.
      if ( oldLockid == null ) {
        aDBObject.setLockid(-1);
      } else {
        aDBObject.setLockid(oldLockid.longValue());
      }
      update(ctx, aDBObject, newLockid);
    }
  }

  /**
  * @param aDBObject The Task_Status_Audit object thats to be used by the system to fetch the values from database.
  */
  public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
    update(ctx, (YFS_Task_Status_AuditBase)aDBObject);
  }

  /**
  * @param aDBObject The Task_Status_Audit object thats to be used by the system to fetch the values from database.
  */
  public void update(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException {
    if(aDBObject.getDBContext() == null) {
      aDBObject.setDBContext(ctx);
    }
    // Routes through basicUpdate so the lockid is advanced by getNextLockId.
    basicUpdate(ctx, aDBObject);
  }

  final void update(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject, Long newLockid) throws YFCDBException {
    // Updates are refused with YCP0441 when history is suppressed for the context.
    if(suppressHistory(ctx, "update")) {
      throw new YFCException("YCP0441");
    }
    updateHangoffRecursive(ctx, aDBObject);
    // An object with no changes issues no SQL and fires no extensions.
    if((aDBObject != null) && (aDBObject.hasChanged())) {
      aDBObject.setModifyprogid( ctx.getProgID() );
      aDBObject.setModifyuserid( ctx.getUserID() );
      // The modify audit columns are refreshed on every real update, overriding any values the
      // caller set.
      aDBObject.setModifyts( YTimestamp.newTimestamp(ctx.getDBDate().getTime()) );
      if(!DISABLE_EXTENSIONS) {
        invokeDataSecurityExtensions(ctx, "beforeUpdate", aDBObject);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, YFS_Task_Status_AuditDBHome.EP_BEFORE_DB_UPDATE, aDBObject);
      }

      // -1 is the marker for "skip optimistic locking". Any other value must match the stored
      // LOCKID or no row is updated.
      boolean lockidCheck = (aDBObject.getLockid() != -1);
      StringBuffer updclause = new StringBuffer();
      StringBuffer updclauseLog = new StringBuffer();
	  getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);
      // Drops the leading comma from the first SET item. LOCKID is always added, so the SET list
      // is never empty.
      updclause.deleteCharAt(0);
      updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
      updclause.append(" WHERE ");
      updclauseLog.deleteCharAt(0);
      updclauseLog.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
      updclauseLog.append(" WHERE ");
        // With the check on, WHERE becomes "LOCKID = ? AND TASK_STATUS_AUDIT_KEY= ?". The binds
        // below must follow that same order.
        if ( lockidCheck ) {
            updclause.append(" LOCKID = ? ");
            updclause.append(" AND ");
            updclauseLog.append(" LOCKID = ? ");
            updclauseLog.append(" AND ");
        }
      updclause.append("TASK_STATUS_AUDIT_KEY= ? ");
      updclauseLog.append("TASK_STATUS_AUDIT_KEY= ? ");
	  String updateLog = updclauseLog.toString();

      startTimer("YFS_Task_Status_AuditDBHome.update");
      sqlLog(updateLog);
      PreparedStatement pstmt = null;
  	   try {
		  pstmt = prepareCall(ctx, updclause.toString());
		  // Bind indexes must follow the exact column order appended by
		  // getPreparedStatementForUpdate. Each conditional bind mirrors one conditional SET item
		  // there.
		  int paramIndex = 1;

		  if(aDBObject.flags.get(1) && (aDBObject.task_Key!=null)){
			  pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.task_Key,false));
			  paramIndex++;
		  }

		  if(aDBObject.flags.get(2) && (aDBObject.old_Status!=null)){
			  pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.old_Status,false));
			  paramIndex++;
		  }

		  if(aDBObject.flags.get(3) && (aDBObject.new_Status!=null)){
			  pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.new_Status,false));
			  paramIndex++;
		  }

		  if(aDBObject.flags.get(4) && (aDBObject.reason_Code!=null)){
			  pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.reason_Code,false));
			  paramIndex++;
		  }

		  if(aDBObject.flags.get(5) && (aDBObject.reason_Text!=null)){
			  pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.reason_Text,false));
			  paramIndex++;
		  }

		  if(aDBObject.flags.get(6) && (aDBObject.user_Id!=null)){
			  pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.user_Id,false));
			  paramIndex++;
		  }

		  // The new lockid must equal the value logged by getPreparedStatementForUpdate. Both use
		  // the same rule: the explicit value when given, otherwise the next after the current
		  // one.
		  long lock = newLockid == null ? getNextLockId(aDBObject.lockid) : newLockid;
		  pstmt.setLong(paramIndex, lock);
		  paramIndex ++;
 		  // Listeners hear of the new lockid before execution. The field itself is only updated
 		  // after success.
 		  aDBObject.fireLockIdChange(lock);
		  // A void but non-null MODIFYTS is bound as the null timestamp. A null MODIFYTS gets no
		  // placeholder at all, matching the SET list.
		  if(aDBObject.flags.get(9)){
			  if(YFCCommon.isVoid(aDBObject.modifyts)) {
				  if(aDBObject.modifyts != null) {
					  pstmt.setTimestamp(paramIndex, new java.sql.Timestamp(YTimestamp.getNullTimestamp().getTime()));
					  paramIndex++;
				  }
			  }
			  else {
				  pstmt.setTimestamp(paramIndex, new java.sql.Timestamp(aDBObject.modifyts.getTime()));
				  paramIndex++;
			  }
		  }

		  if(aDBObject.flags.get(11) && (aDBObject.modifyuserid!=null)){
			  pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyuserid,false));
			  paramIndex++;
		  }

		  if(aDBObject.flags.get(13) && (aDBObject.modifyprogid!=null)){
			  pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyprogid,false));
			  paramIndex++;
		  }
		  // The old lockid is bound after all SET values, since it belongs to the WHERE clause.
		  if ( lockidCheck ) {
			  pstmt.setLong(paramIndex++, aDBObject.lockid);
		  }
        setStringIntoPS(ctx, pstmt, paramIndex++, aDBObject.task_Status_Audit_Key, false, isCharField("TASK_STATUS_AUDIT_KEY"));
		  int euRetVal = pstmt.executeUpdate();
		  // Zero rows means the key is missing or the lockid no longer matches, meaning another
		  // writer changed the row. This is raised as YFC0009.
		  if(euRetVal !=1){
			  YFCException yex = new YFCException("YFC0009");
			  yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + updateLog + "]");
			  throw yex;
		  }
		  aDBObject.setFlags(false);
		  // The in-memory lockid is advanced only after success, so a later update checks against
		  // the new stored value.
		  aDBObject.lockid = lock;
  	}
  	catch (SQLException ex) {  
  		YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
  		dbex.setSqlStatement(updateLog);
  		throw dbex;
  	}
    finally{
		endTimer("YFS_Task_Status_AuditDBHome.update", updateLog);
		closeStatement(pstmt);
	 }

      if(!DISABLE_EXTENSIONS) {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, YFS_Task_Status_AuditDBHome.EP_AFTER_DB_UPDATE, aDBObject);
      }
    }
  }
  /**
  * @param aDBObject The Task_Status_Audit object thats to be used by the system to fetch the values from database.
  */
  public int updateWithWhere(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject, PLTQueryBuilder pltQryBuilder) throws YFCDBException {
    return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);
    }

  /**
  * @param aDBObject The Task_Status_Audit object thats to be used by the system to fetch the values from database.
  */
  public int updateWithWhere(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject, PLTQueryBuilder pltQryBuilder, boolean forceLockid) throws YFCDBException {
    if(suppressHistory(ctx, "updateWithWhere")) {
      throw new YFCException("YCP0441");
    }
    /*
	  * NB pltQryBuilder is cloned to make sure that original queryBuilder is not used for updating the database
	  * and its state does not change.
	 */
	 if(pltQryBuilder!=null)
     pltQryBuilder = pltQryBuilder.clone();
    updateHangoffRecursive(ctx, aDBObject);
    if((aDBObject != null) && (aDBObject.hasChanged())) {
      aDBObject.setModifyprogid( ctx.getProgID() );
      aDBObject.setModifyuserid( ctx.getUserID() );
      aDBObject.setModifyts( YTimestamp.newTimestamp(ctx.getDBDate().getTime()) );
      if(!DISABLE_EXTENSIONS) {
        // Only data-security extensions run here. The before- and after-update extension points
        // are not invoked for where-clause updates.
        invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);
      }
      boolean lockidCheck = (aDBObject.getLockid() != -1);
      StringBuffer updclause = new StringBuffer();
      List clobList = null, blobList = null;
      int euRetVal=0;

      // Values are inlined as quoted literals with fixDBString. Only the where-clause values are
      // bound as parameters.
      if(aDBObject.flags.get(1) && (aDBObject.task_Key!=null)){
        updclause.append(",TASK_KEY = ");
        updclause.append('\'');
        // An empty string is written as a single space, consistent with the insert defaults.
        if ( aDBObject.task_Key.length() != 0 ) {
        	updclause.append(fixDBString(aDBObject.task_Key, false));
        }
        else {
           updclause.append(' ');
        }
        updclause.append('\'');
      }

      if(aDBObject.flags.get(2) && (aDBObject.old_Status!=null)){
        updclause.append(",OLD_STATUS = ");
        updclause.append('\'');
        if ( aDBObject.old_Status.length() != 0 ) {
        	updclause.append(fixDBString(aDBObject.old_Status, false));
        }
        else {
           updclause.append(' ');
        }
        updclause.append('\'');
      }

      if(aDBObject.flags.get(3) && (aDBObject.new_Status!=null)){
        updclause.append(",NEW_STATUS = ");
        updclause.append('\'');
        if ( aDBObject.new_Status.length() != 0 ) {
        	updclause.append(fixDBString(aDBObject.new_Status, false));
        }
        else {
           updclause.append(' ');
        }
        updclause.append('\'');
      }

      if(aDBObject.flags.get(4) && (aDBObject.reason_Code!=null)){
        updclause.append(",REASON_CODE = ");
        updclause.append('\'');
        if ( aDBObject.reason_Code.length() != 0 ) {
        	updclause.append(fixDBString(aDBObject.reason_Code, false));
        }
        else {
           updclause.append(' ');
        }
        updclause.append('\'');
      }

      if(aDBObject.flags.get(5) && (aDBObject.reason_Text!=null)){
        updclause.append(",REASON_TEXT = ");
        updclause.append('\'');
        if ( aDBObject.reason_Text.length() != 0 ) {
        	updclause.append(fixDBString(aDBObject.reason_Text, false));
        }
        else {
           updclause.append(' ');
        }
        updclause.append('\'');
      }

      if(aDBObject.flags.get(6) && (aDBObject.user_Id!=null)){
        updclause.append(",USER_ID = ");
        updclause.append('\'');
        if ( aDBObject.user_Id.length() != 0 ) {
        	updclause.append(fixDBString(aDBObject.user_Id, false));
        }
        else {
           updclause.append(' ');
        }
        updclause.append('\'');
      }
      // forceLockid writes the object's own lockid, but only if that field was changed. Otherwise
      // every matched row has LOCKID incremented in SQL.
      if ( forceLockid ) {
          if(aDBObject.flags.get(7)){
              updclause.append(",LOCKID = ");
              updclause.append(aDBObject.lockid);
          }
      }
      else {
          updclause.append(",LOCKID = LOCKID + 1");
      }
      if(aDBObject.flags.get(9) && (aDBObject.modifyts != null)){
        updclause.append(",MODIFYTS = ");
        updclause.append(formatTimestamp(aDBObject.modifyts));
      }

      if(aDBObject.flags.get(11) && (aDBObject.modifyuserid!=null)){
        updclause.append(",MODIFYUSERID = ");
        updclause.append('\'');
        if ( aDBObject.modifyuserid.length() != 0 ) {
        	updclause.append(fixDBString(aDBObject.modifyuserid, false));
        }
        else {
           updclause.append(' ');
        }
        updclause.append('\'');
      }

      if(aDBObject.flags.get(13) && (aDBObject.modifyprogid!=null)){
        updclause.append(",MODIFYPROGID = ");
        updclause.append('\'');
        if ( aDBObject.modifyprogid.length() != 0 ) {
        	updclause.append(fixDBString(aDBObject.modifyprogid, false));
        }
        else {
           updclause.append(' ');
        }
        updclause.append('\'');
      }
      // Drops the leading comma. The LOCKID item is present unless forceLockid is set and lockid
      // was not changed, in which case the first real column loses its comma.
      updclause.deleteCharAt(0); 
      updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
      // Without a where builder the statement has no WHERE and applies to every row in the table.
      if(!YFCCommon.isVoid(pltQryBuilder))
        updclause.append(pltQryBuilder.getWhereClause());

      startTimer("YFS_Task_Status_AuditDBHome.update");
      sqlLog(updclause);
      PreparedStatement pstmt = null;
      try{
        pstmt = prepareCall(ctx, updclause.toString());
        if(!YFCCommon.isVoid(pltQryBuilder))
          super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
        euRetVal = pstmt.executeUpdate();
        aDBObject.setFlags(false);
      }
      catch (SQLException ex) {  
        YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
        dbex.setSqlStatement(updclause.toString());
        throw dbex;
      }
	  
      finally{
        endTimer("YFS_Task_Status_AuditDBHome.update", updclause.toString());
        closeStatement(pstmt);
	  }
      // Returns the number of rows the database reports as updated, which may be zero or many.
      return euRetVal;
    }
    // Reached only when the object has no changes. No SQL runs.
    return 0;
  }

  /**
  * @param aDBObject The Task_Status_Audit object thats to be deleted.
  */
  public void deleteNoCheck(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException {
    // -1 disables the LOCKID condition, so the row is deleted whatever its current lockid.
    aDBObject.setLockid(-1);
    delete(ctx, aDBObject, true);
  }

  /**
  * @param aDBObject The Task_Status_Audit object thats to be deleted.
  */
  public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
    delete(ctx, (YFS_Task_Status_AuditBase)aDBObject);
  }

  /**
  * @param aDBObject The Task_Status_Audit object thats to be deleted.
  */
  public void delete(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) {
    if(aDBObject.getDBContext() == null) {
      aDBObject.setDBContext(ctx);
    }
    // basicDelete runs the data-security extensions before the actual delete.
    basicDelete(ctx, aDBObject);
  }

  public void delete(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject, boolean bDeleteHangoff) {
    StringBuffer deleteStmt = new StringBuffer("DELETE " + getSQLComment() + " " + " FROM " + getTableName() + " WHERE ");
    // The statement text is built first, but nothing runs when history is suppressed. YCP0442 is
    // raised instead.
    if(suppressHistory(ctx, "delete")) {
      throw new YFCException("YCP0442");
    }
    if(!DISABLE_EXTENSIONS) {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, YFS_Task_Status_AuditDBHome.EP_BEFORE_DB_DELETE, aDBObject);
    }
    // As in update, -1 skips the LOCKID condition. Otherwise only a row whose stored lockid still
    // matches is removed.
    boolean lockidCheck = (aDBObject.getLockid() != -1);
    if ( lockidCheck ) {
        deleteStmt.append(" LOCKID = ? ");
        deleteStmt.append(" AND ");
    }
    deleteStmt.append("TASK_STATUS_AUDIT_KEY= ? ");

    PreparedStatement stmt = null;
    try {
      startTimer("YFS_Task_Status_AuditDBHome.delete");
      sqlLog(deleteStmt);
      stmt = prepareCall(ctx, deleteStmt.toString());
      int parameterIndex = 1;
        if ( lockidCheck ) {
            stmt.setLong(parameterIndex++, aDBObject.getLockid());
        }
        setStringIntoPS(ctx, stmt, parameterIndex++, aDBObject.task_Status_Audit_Key, false, isCharField("TASK_STATUS_AUDIT_KEY"));
      // With the lock id checked, a key or lockid mismatch that deletes nothing raises an error.
      int delRetVal = stmt.executeUpdate();
      if (lockidCheck && delRetVal != 1) {
        YFCException yex = new YFCException("YFC0009");
        yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + deleteStmt + "]");
        throw yex;
      }
    }
    catch(SQLException ex) {
      YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
      dbex.setSqlStatement(deleteStmt.toString());
      throw dbex;
    }
    finally {
		endTimer("YFS_Task_Status_AuditDBHome.delete", deleteStmt.toString());
		closeStatement(stmt);
	 }

    if(!DISABLE_EXTENSIONS) {
      YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, YFS_Task_Status_AuditDBHome.EP_AFTER_DB_DELETE, aDBObject);
    }
  }
  /**
  * @param pltQryBuilder After the Query is processed, the Column Values are obtained using this object.
  */
  public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder) {
    /*
      * NB pltQuerybuilder is cloned to make sure that original query builder should not get affected.
      */
      if(pltQryBuilder!=null)
      pltQryBuilder = pltQryBuilder.clone();
      if(!DISABLE_EXTENSIONS) {
          // Extensions receive the cloned builder and may add conditions to it before the WHERE
          // text is taken.
          invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
      }
      StringBuffer deleteStmt = new StringBuffer("DELETE " + getSQLComment() + " " + " FROM " + getTableName());
      deleteStmt.append(" ");
      // Without a where builder the DELETE applies to every row in the table.
      if(!YFCCommon.isVoid(pltQryBuilder))
        deleteStmt.append(pltQryBuilder.getWhereClause());
	  if(suppressHistory(ctx, "deleteWithWhere")) {
		  throw new YFCException("YCP0442");
	  }
      PreparedStatement pstmt = null;
      int euRetVal=0;
      try{
        startTimer("YFS_Task_Status_AuditDBHome.delete");
        sqlLog(deleteStmt);
        pstmt = prepareCall(ctx, deleteStmt.toString());
        if(!YFCCommon.isVoid(pltQryBuilder))
          super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
        euRetVal = pstmt.executeUpdate();
      }
      catch(SQLException ex) {
        YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
        dbex.setSqlStatement(deleteStmt.toString());
        throw dbex;
      }
	   finally {
		  endTimer("YFS_Task_Status_AuditDBHome.delete", deleteStmt.toString());
		  closeStatement(pstmt);
	   }
      // Returns the number of rows removed, which may be zero.
      return euRetVal;
    }

  final void basicDelete(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException {
    if(!DISABLE_EXTENSIONS) {
      invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
    }
    delete(ctx, aDBObject, true);
  }

  public void purge(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) {
    // Skips the data-security extensions that basicDelete would run, but still fires the before-
    // and after-delete extension points.
    delete(ctx, aDBObject, false);
  }

  public void deleteRecursive(YFCDBContext ctx, YFS_Task_Status_AuditBase obj) throws YFCDBException  {
    try {
        if(obj.getDBContext()==null) {
            obj.setDBContext(ctx);
        }
        // Delegates to the entity, which routes back through this home with its own context set.
        obj.delete();
    }
    finally {
    }
    return;
  }

 /**
 Used to reset Any Cached Information.
 */
  public void resetCache(YFCDBContext ctx) {
  }

/*-------------------------Usefule Internal Methods-----------------------------*/


	private void getPreparedStatementForUpdate(YFS_Task_Status_AuditBase aDBObject, Long newLockid, StringBuffer updclause, StringBuffer updclauseLog) {
		// The SET items appended here define the bind order used in update(). The log copy inlines
		// the same values for diagnostics only.
		if(aDBObject.flags.get(1) && (aDBObject.task_Key!=null)){
			updclause.append(",TASK_KEY = ? ");
			updclauseLog.append(",TASK_KEY = ");
			updclauseLog.append('\'');
			if ( aDBObject.task_Key.length() != 0 ) {
			updclauseLog.append(fixDBString(aDBObject.task_Key, false));
			}
			else {
			updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}

		if(aDBObject.flags.get(2) && (aDBObject.old_Status!=null)){
			updclause.append(",OLD_STATUS = ? ");
			updclauseLog.append(",OLD_STATUS = ");
			updclauseLog.append('\'');
			if ( aDBObject.old_Status.length() != 0 ) {
			updclauseLog.append(fixDBString(aDBObject.old_Status, false));
			}
			else {
			updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}

		if(aDBObject.flags.get(3) && (aDBObject.new_Status!=null)){
			updclause.append(",NEW_STATUS = ? ");
			updclauseLog.append(",NEW_STATUS = ");
			updclauseLog.append('\'');
			if ( aDBObject.new_Status.length() != 0 ) {
			updclauseLog.append(fixDBString(aDBObject.new_Status, false));
			}
			else {
			updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}

		if(aDBObject.flags.get(4) && (aDBObject.reason_Code!=null)){
			updclause.append(",REASON_CODE = ? ");
			updclauseLog.append(",REASON_CODE = ");
			updclauseLog.append('\'');
			if ( aDBObject.reason_Code.length() != 0 ) {
			updclauseLog.append(fixDBString(aDBObject.reason_Code, false));
			}
			else {
			updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}

		if(aDBObject.flags.get(5) && (aDBObject.reason_Text!=null)){
			updclause.append(",REASON_TEXT = ? ");
			updclauseLog.append(",REASON_TEXT = ");
			updclauseLog.append('\'');
			if ( aDBObject.reason_Text.length() != 0 ) {
			updclauseLog.append(fixDBString(aDBObject.reason_Text, false));
			}
			else {
			updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}

		if(aDBObject.flags.get(6) && (aDBObject.user_Id!=null)){
			updclause.append(",USER_ID = ? ");
			updclauseLog.append(",USER_ID = ");
			updclauseLog.append('\'');
			if ( aDBObject.user_Id.length() != 0 ) {
			updclauseLog.append(fixDBString(aDBObject.user_Id, false));
			}
			else {
			updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		// LOCKID is always set. That guarantees at least one SET item and makes every update bump
		// the version.
		updclause.append(",LOCKID = ? ");
		// Same rule as in update(): the explicit new lockid if given, otherwise the next after the
		// current one. For example, 4 usually becomes 5.
		long lockTmp = newLockid == null ? getNextLockId(aDBObject.lockid) : newLockid;
		updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));

		// A null MODIFYTS gets no SET item. This matches the bind logic in update(), which then
		// skips it.
		if(aDBObject.flags.get(9) && (aDBObject.modifyts != null)){
			updclause.append(",MODIFYTS = ? ");
			updclauseLog.append(",MODIFYTS = ");
			updclauseLog.append(formatTimestamp(aDBObject.modifyts));
		}

		if(aDBObject.flags.get(11) && (aDBObject.modifyuserid!=null)){
			updclause.append(",MODIFYUSERID = ? ");
			updclauseLog.append(",MODIFYUSERID = ");
			updclauseLog.append('\'');
			if ( aDBObject.modifyuserid.length() != 0 ) {
			updclauseLog.append(fixDBString(aDBObject.modifyuserid, false));
			}
			else {
			updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}

		if(aDBObject.flags.get(13) && (aDBObject.modifyprogid!=null)){
			updclause.append(",MODIFYPROGID = ? ");
			updclauseLog.append(",MODIFYPROGID = ");
			updclauseLog.append('\'');
			if ( aDBObject.modifyprogid.length() != 0 ) {
			updclauseLog.append(fixDBString(aDBObject.modifyprogid, false));
			}
			else {
			updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
	}
  protected void updateHangoffRecursive(YFCDBContext ctx, YFS_Task_Status_AuditBase obj) throws YFCDBException {
    // Returns at once for null or when hangoff processing is already running on this object, so
    // nested calls cannot loop.
    if ( obj == null || obj.updateHangoffInProgress==true )
		return;
    try {
		// The flag is set and cleared in the same call, with no hangoff work in between.
		obj.updateHangoffInProgress = true;
    }
    finally {
        obj.updateHangoffInProgress = false;
    }
    return;
  } 

  public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType() {
    return(null);
  }
  public boolean isDataSecurityEnabled() {
    return(true);
  }
public void addToBatch(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) throws YFCDBException {
   // The batch size comes from the yfs.batchsize property. The statement is flushed each time the
   // pending count reaches it. For example, with a size of 50, the 50th call executes the batch
   // and resets the count to 0.
   int counter = (int) Long.parseLong(YFCConfigurator.getInstance().getProperty("yfs.batchsize"));
   int count = 0;

      // Audit columns are refreshed before the statement text is chosen, so their change flags are
      // set and they appear in the SET list.
      aDBObject.setModifyprogid( ctx.getProgID() );
      aDBObject.setModifyuserid( ctx.getUserID() );
      aDBObject.setModifyts( YTimestamp.newTimestamp(ctx.getDBDate().getTime()) );

      // The SQL text depends on which columns are flagged. It is used as the key, so entities with
      // different changed columns get separate batched statements.
      String updstmt = getPreparedStatement(ctx, aDBObject);
      PreparedStatement pstmt = null;
      // Batches live in the context, keyed by table name and then statement text. They persist
      // across calls until executed elsewhere.
      Map batchUpdatemap = ctx.getMapForBatchUpdate();
      Map entityMap = (Map)batchUpdatemap.get(aDBObject.getTableName());
      if( YFCCommon.isVoid(entityMap)){
        entityMap = new HashMap();
      }
      BatchUpdateHelper helper = (BatchUpdateHelper)entityMap.get(updstmt);	
      if(!YFCCommon.isVoid(helper)){
        count = helper.getCount();
        pstmt = helper.getPreparedStatement();
      }
      else{
        helper = new BatchUpdateHelper();
      }
      // A new statement is prepared only when no cached one exists for this text. Its pending
      // count starts at zero.
      if(YFCCommon.isVoid(pstmt)) {
        try{
					count = 0;
          pstmt = prepareCall(ctx, updstmt);	
        }
        catch (SQLException ex) {  
          YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
          dbex.setSqlStatement(updstmt.toString());
          throw dbex;
        }
      
      }
      try{
        List clobList = null, blobList = null;
        // flagCount counts bind positions. It must advance in step with the placeholders emitted
        // by getPreparedStatement.
        int flagCount=0; 
    
          if( aDBObject.flags.get(1)  && (aDBObject.task_Key!=null)){
            flagCount++;
            if ( aDBObject.task_Key.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.task_Key, false, isCharField("TASK_KEY"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          if( aDBObject.flags.get(2)  && (aDBObject.old_Status!=null)){
            flagCount++;
            if ( aDBObject.old_Status.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.old_Status, false, isCharField("OLD_STATUS"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          if( aDBObject.flags.get(3)  && (aDBObject.new_Status!=null)){
            flagCount++;
            if ( aDBObject.new_Status.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.new_Status, false, isCharField("NEW_STATUS"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          if( aDBObject.flags.get(4)  && (aDBObject.reason_Code!=null)){
            flagCount++;
            if ( aDBObject.reason_Code.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.reason_Code, false, isCharField("REASON_CODE"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          if( aDBObject.flags.get(5)  && (aDBObject.reason_Text!=null)){
            flagCount++;
            if ( aDBObject.reason_Text.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.reason_Text, false, isCharField("REASON_TEXT"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          if( aDBObject.flags.get(6)  && (aDBObject.user_Id!=null)){
            flagCount++;
            if ( aDBObject.user_Id.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.user_Id, false, isCharField("USER_ID"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          // The next lockid is bound for the SET clause. The current lockid is bound last for the
          // WHERE LOCKID condition.
          long lock = getNextLockId(aDBObject.lockid);	
          flagCount++;
          pstmt.setString(flagCount, Long.toString(lock));
          aDBObject.fireLockIdChange(lock);
          if( aDBObject.flags.get(8)  && (aDBObject.createts!=null)){
            flagCount++;
            pstmt.setTimestamp(flagCount, aDBObject.createts);
          }
          if( aDBObject.flags.get(9)  && (aDBObject.modifyts!=null)){
            flagCount++;
							pstmt.setTimestamp(flagCount, aDBObject.modifyts);
          }
          if( aDBObject.flags.get(10)  && (aDBObject.createuserid!=null)){
            flagCount++;
            if ( aDBObject.createuserid.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createuserid, false, isCharField("CREATEUSERID"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          if( aDBObject.flags.get(11)  && (aDBObject.modifyuserid!=null)){
            flagCount++;
            if ( aDBObject.modifyuserid.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyuserid, false, isCharField("MODIFYUSERID"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          if( aDBObject.flags.get(12)  && (aDBObject.createprogid!=null)){
            flagCount++;
            if ( aDBObject.createprogid.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createprogid, false, isCharField("CREATEPROGID"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          if( aDBObject.flags.get(13)  && (aDBObject.modifyprogid!=null)){
            flagCount++;
            if ( aDBObject.modifyprogid.length() != 0 ) {
              setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyprogid, false, isCharField("MODIFYPROGID"));
            } else {
              pstmt.setString(flagCount, " " );
            }
          }
          flagCount++;
          // The key bind follows all SET binds, matching "WHERE TASK_STATUS_AUDIT_KEY= ? AND
          // LOCKID= ?".
          setStringIntoPS(ctx, pstmt, flagCount, aDBObject.getPrimaryKey(), false, isCharField(getPrimaryKeyColumn()));
          flagCount++;
          pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));
        pstmt.addBatch();
        // Rows below the threshold stay queued in the cached statement. The count and statement
        // are stored back so the next call continues the same batch.
        if(counter == ++count)
        {
          pstmt.executeBatch();
          count = 0;
          pstmt.clearBatch();
        }
        // The helper and maps are written back even after a flush, so the prepared statement is
        // reused for later rows with the same text.
        helper.setCount(count);
        helper.setPreparedStatement(pstmt);
        entityMap.put(updstmt,helper);
        batchUpdatemap.put(aDBObject.getTableName(),entityMap);
        ctx.setMapForBatchUpdate(batchUpdatemap);
      }
      catch (SQLException ex) {  
        YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
        dbex.setSqlStatement(pstmt.toString());
        throw dbex;
      }
  }

/**
 * Builds only the SQL text, used both to prepare the statement and as the batch-cache key.
 * Identical flagged column sets produce identical text.
 */
private String getPreparedStatement(YFCDBContext ctx, YFS_Task_Status_AuditBase aDBObject) {
  PreparedStatement pstmt = null;
  StringBuffer stmt = new StringBuffer();
		if(aDBObject.flags.get(1) && (aDBObject.task_Key!=null)){
			stmt.append(",TASK_KEY = ? ");
		}
		if(aDBObject.flags.get(2) && (aDBObject.old_Status!=null)){
			stmt.append(",OLD_STATUS = ? ");
		}
		if(aDBObject.flags.get(3) && (aDBObject.new_Status!=null)){
			stmt.append(",NEW_STATUS = ? ");
		}
		if(aDBObject.flags.get(4) && (aDBObject.reason_Code!=null)){
			stmt.append(",REASON_CODE = ? ");
		}
		if(aDBObject.flags.get(5) && (aDBObject.reason_Text!=null)){
			stmt.append(",REASON_TEXT = ? ");
		}
		if(aDBObject.flags.get(6) && (aDBObject.user_Id!=null)){
			stmt.append(",USER_ID = ? ");
		}
			stmt.append(",LOCKID = ? ");
		if(aDBObject.flags.get(8) && (aDBObject.createts != null)){
			stmt.append(",CREATETS = ? ");
		}
		if(aDBObject.flags.get(9) && (aDBObject.modifyts != null)){
			stmt.append(",MODIFYTS = ? ");
		}
		if(aDBObject.flags.get(10) && (aDBObject.createuserid!=null)){
			stmt.append(",CREATEUSERID = ? ");
		}
		if(aDBObject.flags.get(11) && (aDBObject.modifyuserid!=null)){
			stmt.append(",MODIFYUSERID = ? ");
		}
		if(aDBObject.flags.get(12) && (aDBObject.createprogid!=null)){
			stmt.append(",CREATEPROGID = ? ");
		}
		if(aDBObject.flags.get(13) && (aDBObject.modifyprogid!=null)){
			stmt.append(",MODIFYPROGID = ? ");
		}
  // Drops the leading comma. LOCKID is always included, so the SET list is never empty.
  stmt.deleteCharAt(0);
  stmt.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
  stmt.append(" WHERE ");
	stmt.append("TASK_STATUS_AUDIT_KEY= ?");
	// The WHERE clause always includes LOCKID, so batched updates are always optimistic-lock
	// checked.
	stmt.append(" AND LOCKID= ?");
  return stmt.toString();
}
}
