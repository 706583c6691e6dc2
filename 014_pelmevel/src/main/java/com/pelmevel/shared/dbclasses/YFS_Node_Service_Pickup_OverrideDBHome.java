/*
 * Maps rows of table YFS_NODE_SRVC_PICKUP_OVR to YFS_Node_Service_Pickup_Override entities and
 * back, through a single shared instance that the static block registers under the table code.
 * Reads go through the selectWithWhere, listWithWhere, selectWithPK and selectWithKey families,
 * which end in base-class select helpers whose rows come back through getObjectFromRS. The
 * where-clause builders turn attributes of an XML element into conditions, as SQL text or as a
 * PLTQueryBuilder that carries bind values. Writes depend on two bit sets on the entity: flags
 * marks columns assigned since the last write, and loadedFlags marks columns read from the
 * database, both numbered 0 to 12 in the insert's column order. The LOCKID column gives optimistic
 * locking, and single-row insert, update and delete also call the audit handler and the before and
 * after extension points.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Node_Service_Pickup_Override;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchUpdateHelper;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCAuditHandler;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YFS_Node_Service_Pickup_OverrideDBHome extends
    com.pelmevel.yfc.dblayer.YFCEntityDBHome {
  /**
   * Built eagerly during class loading; callers reach it through getInstance, and every select,
   * list, insert, update and delete method runs against it.
   */
  protected static YFS_Node_Service_Pickup_OverrideDBHome _instance = new YFS_Node_Service_Pickup_OverrideDBHome();

  /**
   * Replaces the instance that getInstance returns from now on; the registration in the static
   * block below has already run once with whatever instance existed at class initialization.
   */
  public static void setInstance(final YFS_Node_Service_Pickup_OverrideDBHome val) {
    _instance=val;
  }
  static {
    // Java runs static initializers in textual order, so the field initializer above has already
    // created _instance and getInstance() is non-null here.
    setBaseDBHomeInstance("YFS_NODE_SRVC_PICKUP_OVR", getInstance());
  }

  /**
   * getSupportedTableTypes returns this array itself, so every caller shares one array and must
   * not modify it.
   */
  private static final String[] supportedTableTypes = {"CONFIGURATION"};

  /**
   * The six EP_ keys are passed to YFCExtensionPointRegistry.invokeExtensions before and after
   * insert, update and single-row delete, and only when DISABLE_EXTENSIONS is false.
   */
  public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_Node_Service_Pickup_OverrideDBHome.BEFORE_DB_INSERT";

  public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_Node_Service_Pickup_OverrideDBHome.BEFORE_DB_UPDATE";

  public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_Node_Service_Pickup_OverrideDBHome.BEFORE_DB_DELETE";

  public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_Node_Service_Pickup_OverrideDBHome.AFTER_DB_INSERT";

  public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_Node_Service_Pickup_OverrideDBHome.AFTER_DB_UPDATE";

  public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_Node_Service_Pickup_OverrideDBHome.AFTER_DB_DELETE";

  /**
   * Replaces a void order-by in the listWithWhere overloads that take one; being null, it adds no
   * ordering of its own, so row order then depends only on the caller and the database.
   */
  public static final String DEFAULT_ORDER_BY = null;

  public static YFS_Node_Service_Pickup_OverrideDBHome getInstance() {
    return _instance;
  }

  protected YFS_Node_Service_Pickup_OverrideDBHome() {
    // Attribute metadata is read from a serialized resource that getResourceAsStream looks up
    // relative to this class's package, so the resource must be shipped next to the class.
    loadAttributes(YFS_Node_Service_Pickup_OverrideDBHome.class.getResourceAsStream("YFS_Node_Service_Pickup_OverrideAttributeMap.ser"));
  }

  /**
   * Table code and table name are the same string; the code qualifies columns in the key selects,
   * e.g. YFS_NODE_SRVC_PICKUP_OVR.NODE_SRVC_PICKUP_OVR_KEY, and the two are joined into the FROM
   * entry of getWhereClauseNodeForMainTable.
   */
  public String getTableCode() {
    return "YFS_NODE_SRVC_PICKUP_OVR";
  }

  public String getTableName() {
    return "YFS_NODE_SRVC_PICKUP_OVR";
  }

  public String[] getSupportedTableTypes() {
    return supportedTableTypes;
  }

  /**
   * The key is one column; its XML attribute name NodeServicePickupOverrideKey is the one
   * selectWithKey tests first and selectWithPK binds.
   */
  public String[] getPrimaryKeyAttrNames() {
    return new String[] {"NodeServicePickupOverrideKey"};
  }

  public boolean isEntityConfiguredForTS() {
    return false;
  }

  public String getEntityName() {
    return "Node_Service_Pickup_Override";
  }

  /**
   * Creates an empty entity for the base class; getObjectFromRS creates its entities the same way
   * before filling them from a row.
   */
  public com.pelmevel.yfc.dblayer.YFCEntity newEntityInstance(
                                  com.pelmevel.yfc.dblayer.YFCDBContext ctx) {
    return YFS_Node_Service_Pickup_Override.newInstance(ctx);
  }

  /**
   * Element names for one entity and for a list of them in XML documents; getWhereClauseNode reads
   * child elements ShipNode and CarrierService under an element of this entity.
   */
  public String getXMLName() {
    return "NodeCarrierServicePickupOverride";
  }

  public String getListXMLName() {
    return "NodeCarrierServicePickupOverrideList";
  }

  public boolean isHistory() {
    return false;
  }

  /**
   * Every string-based selectWithWhere overload fills in the missing arguments (columns null,
   * forUpd false, wait false) and ends in the five-argument form, which is the only one that
   * reaches the base class.
   */
  public YFS_Node_Service_Pickup_Override selectWithWhere(
      YFCDBContext ctx, String aWhereClause)
  		throws YFCDBException {
  	return selectWithWhere(ctx,aWhereClause,(java.util.Set)null);
  }

  public YFS_Node_Service_Pickup_Override selectWithWhere(
    YFCDBContext ctx, String aWhereClause,java.util.Set columns)
      throws YFCDBException {
    return selectWithWhere(ctx,aWhereClause,false,false, columns);
  }

  public YFS_Node_Service_Pickup_Override selectWithWhere(
                                        YFCDBContext ctx,
                                        String aWhereClause,
                                        boolean forUpd, boolean wait)
  		throws YFCDBException {
  	return selectWithWhere(ctx,aWhereClause,forUpd,wait,(java.util.Set)null);
  }

  /**
   * forUpd asks for a locking select and wait decides whether it waits for a held lock; a null
   * columns set is passed through unchanged to the base select.
   */
  public YFS_Node_Service_Pickup_Override selectWithWhere(
                                        YFCDBContext ctx,
                                        String aWhereClause,
                                        boolean forUpd, boolean wait,
                                        java.util.Set columns) {
  	return (YFS_Node_Service_Pickup_Override) super.selectEntityWithWhereClause(
            ctx,aWhereClause,forUpd,wait, columns);
  }

  /**
   * Same chain of defaults as the string overloads, but the conditions and their bind values come
   * in a PLTQueryBuilder.
   */
  public YFS_Node_Service_Pickup_Override selectWithWhere(
      YFCDBContext ctx, PLTQueryBuilder queryBuilder)
  		throws YFCDBException {
  	return selectWithWhere(ctx,queryBuilder,(java.util.Set)null);
  }

  public YFS_Node_Service_Pickup_Override selectWithWhere(
    YFCDBContext ctx, PLTQueryBuilder queryBuilder,java.util.Set columns)
      throws YFCDBException {
    return selectWithWhere(ctx,queryBuilder,false,false, columns);
  }

  public YFS_Node_Service_Pickup_Override selectWithWhere(
                                        YFCDBContext ctx,
                                        PLTQueryBuilder queryBuilder,
                                        boolean forUpd, boolean wait)
  		throws YFCDBException {
  	return selectWithWhere(ctx,queryBuilder,forUpd,wait,(java.util.Set)null);
  }

  public YFS_Node_Service_Pickup_Override selectWithWhere(
                                        YFCDBContext ctx,
                                        PLTQueryBuilder queryBuilder,
                                        boolean forUpd, boolean wait,
                                        java.util.Set columns) {
  	return (YFS_Node_Service_Pickup_Override) super.selectEntityWithWhereClause(
            ctx,queryBuilder,forUpd,wait, columns);
  }

  public void listWithWhere(YFCDBContext ctx, String aWhereClause,
                            String orderBy, List aList, int aMaxRows)
  		throws YFCDBException {
  	listWithWhere(ctx,aWhereClause,orderBy,aList,aMaxRows,(java.util.Set)null);
  }

  /**
   * For the string form the order-by is appended verbatim after one space, so it must hold its own
   * keyword: where " WHERE SHIPNODE_KEY='N1'" and order "ORDER BY OVERRIDE_DATE" give " WHERE
   * SHIPNODE_KEY='N1' ORDER BY OVERRIDE_DATE".
   */
  public void listWithWhere(YFCDBContext ctx, String aWhereClause,String sOrderBy, List aList, int aMaxRows,java.util.Set columns)
  		throws YFCDBException {
  		String orderBy = sOrderBy;
  		if (isVoid(orderBy)) {
  			orderBy = DEFAULT_ORDER_BY;
  		}
  		// A void order-by leaves the where clause text untouched; the combined text then goes to
  		// the overload that fills aList.
  		if (!YFCCommon.isVoid(orderBy)) {
  			aWhereClause = aWhereClause + " " + orderBy;
  		}
  		listWithWhere(ctx,aWhereClause,aList,aMaxRows, columns);
  }


  public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows)
  		throws YFCDBException {
  	return listWithWhere(ctx,aWhereClause,aMaxRows,(java.util.Set)null);
  }

  /**
   * Reads with uncommitted isolation: the current level is saved, the connection is switched, the
   * query runs, and finally restores the saved level even when the query throws.
   */
  public List listWithWhereUnCommited(YFCDBContext ctx, String aWhereClause, int aMaxRows) {
  	int level = -1;
  	try {
  		level = getTransactionIsolationLevel(ctx);
  		setIsolationLevelUncommited(ctx);

  		return listWithWhere(ctx, aWhereClause, aMaxRows);
  	} finally {
  		// level stays -1 only if reading the current level failed; then there is nothing known to
  		// restore, so the connection is left as it is.
  		if (level != -1) {
  			resetIsolationLevel(ctx,level);
  		}
  	}
  }
  /**
   * Returns a new ArrayList that the base-class listing fills, holding at most aMaxRows entities.
   */
  public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows,java.util.Set columns)
  		throws YFCDBException {
  	List retVal = new ArrayList();
  	listWithWhere(ctx,aWhereClause,retVal,aMaxRows, columns);
  	return retVal;
  }

  public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows)
  		throws YFCDBException {
  	listWithWhere(ctx,aWhereClause,aList,aMaxRows,(java.util.Set)null);
  }

  public void listWithWhere(YFCDBContext ctx,
                            String aWhereClause, List aList,
                            int aMaxRows, java.util.Set columns) {
  	super.listEntitiesWithWhereClause(ctx,aWhereClause,aList,aMaxRows,columns);
  }

  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,
                            String orderBy, List aList, int aMaxRows)
  throws YFCDBException {
    listWithWhere(ctx,pltQryBuilder,orderBy,aList,aMaxRows,(java.util.Set)null);
  }

  /**
   * Unlike the string form, the order-by goes through appendOrderBy on the builder rather than
   * plain text concatenation.
   */
  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,
                            String sOrderBy, List aList, int aMaxRows, java.util.Set columns)
      throws YFCDBException {
    String orderBy = sOrderBy;
    if (isVoid(orderBy)) {
      orderBy = DEFAULT_ORDER_BY;
    }
    PLTQueryBuilder qb;
    if (YFCCommon.isVoid(orderBy)) {
      qb = pltQryBuilder;
    } else {
      // The order-by is added to a new builder constructed from the caller's, not to the caller's
      // own object, so the caller can reuse its builder for other queries.
      qb = new PLTQueryBuilder(pltQryBuilder);
      qb.appendSpace().appendOrderBy(orderBy);
    }
    listWithWhere(ctx,qb, aList, aMaxRows, columns);
  }

  public List<YFS_Node_Service_Pickup_Override> listWithWhere(YFCDBContext ctx,
                                                          PLTQueryBuilder pltQryBuilder,
                                                          int aMaxRows)
  throws YFCDBException {
    return listWithWhere(ctx,pltQryBuilder,aMaxRows,(java.util.Set)null);
  }

  public List<YFS_Node_Service_Pickup_Override> listWithWhere(YFCDBContext ctx,
                                                          PLTQueryBuilder pltQryBuilder,
                                                          int aMaxRows,java.util.Set columns)
      throws YFCDBException {
    List<YFS_Node_Service_Pickup_Override> retVal = new ArrayList<YFS_Node_Service_Pickup_Override>();
    listWithWhere(ctx,pltQryBuilder,retVal,aMaxRows, columns);
    return retVal;
  }

  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows)
  throws YFCDBException {
    listWithWhere(ctx,pltQryBuilder,aList,aMaxRows,(java.util.Set)null);
  }

  /**
   * Last overload of the builder chain; the base class runs the query, builds each entity through
   * getObjectFromRS and adds it to aList.
   */
  public void listWithWhere(YFCDBContext ctx,
                            PLTQueryBuilder pltQryBuilder,
                            List aList,
                            int aMaxRows, java.util.Set columns) {
    super.listEntitiesWithWhereClause(
        ctx,pltQryBuilder,aList,aMaxRows, columns);
  }

  /**
   * Builder counterpart of the uncommitted read above, with the same save, switch and
   * restore-in-finally order.
   */
  public List listWithWhereUnCommited(YFCDBContext ctx,
                                      PLTQueryBuilder pltBuilder,
                                      int aMaxRows) {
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
   * The forUpdate flag is not used when building an entity; a locked row is mapped exactly like an
   * unlocked one.
   */
  protected com.pelmevel.yfc.dblayer.YFCEntity getObjectFromRS(
                                  com.pelmevel.yfc.dblayer.YFCDBContext ctx,
                                  java.sql.ResultSet rs,
                                  boolean forUpdate) throws SQLException {
    YFS_Node_Service_Pickup_Override retVal = (YFS_Node_Service_Pickup_Override)getObjectFromRS(ctx, rs);
    return retVal;
  }

  /**
   * Builds one entity per result-set row: a fresh instance marked as not new, so a later
   * updateRecursive issues an UPDATE for it rather than an INSERT.
   */
  public com.pelmevel.yfc.dblayer.YFCEntity getObjectFromRS(
                                  com.pelmevel.yfc.dblayer.YFCDBContext ctx,
                                  java.sql.ResultSet rs) throws SQLException {
    YFS_Node_Service_Pickup_OverrideBase retVal = YFS_Node_Service_Pickup_Override.newInstance(ctx);
    // setNewRecord(false) must come before filling, since isNewRecord is what updateRecursive uses
    // to choose between insert and update.
    retVal.setNewRecord(false);
    // Registering the auditor as listener here is what postInsert later checks; entities read from
    // the database already carry it.
    if (ctx.getAuditor() != null) {
      retVal.addPropertyChangeListener(ctx.getAuditor());
    }

    getObjectFromRS(ctx, rs, retVal);

    return (YFS_Node_Service_Pickup_Override) retVal;
  }

  /**
   * Walks the result-set columns one by one and fills only those the query selected, assigning
   * fields directly rather than through setters; for each column filled it sets the matching
   * loadedFlags bit, from 0 for the key up to 12 for LOCKID. Columns whose names are not listed
   * here are ignored.
   */
  public void getObjectFromRS(
                                  com.pelmevel.yfc.dblayer.YFCDBContext ctx,
                                  java.sql.ResultSet rs,
                                  com.pelmevel.yfc.dblayer.YFCEntity o) throws SQLException{
    YFS_Node_Service_Pickup_OverrideBase retVal = (YFS_Node_Service_Pickup_OverrideBase) o;
    ResultSetMetaData rsmd = rs.getMetaData();
    for (int i = 1; i <= rsmd.getColumnCount(); i++) {
      String colName = rsmd.getColumnName(i);
      // Upper-casing and interning the name lets the chain below compare with ==, because Java
      // string literals are interned; a name returned in lower case still matches, e.g.
      // "shipnode_key" becomes the interned "SHIPNODE_KEY".
      colName = (colName == null) ? (null) : (colName.toUpperCase().intern());
      if ("NODE_SRVC_PICKUP_OVR_KEY" == colName) {
        // String columns are trimmed, so padding from fixed-width columns is removed and a stored
        // single space loads as an empty string.
        retVal.node_Service_Pickup_Override_Key = rs.getString(i).trim();
        retVal.loadedFlags.set(0);
      } else if ("SHIPNODE_KEY" == colName) {
        retVal.shipnode_Key = rs.getString(i).trim();
        retVal.loadedFlags.set(1);
      } else if ("CARRIER_SERVICE_CODE" == colName) {
        retVal.carrier_Service_Code = rs.getString(i).trim();
        retVal.loadedFlags.set(2);
      } else if ("OVERRIDE_DATE" == colName) {
        Timestamp t;
        t = rs.getTimestamp(i);
        // A NULL OVERRIDE_DATE loads as a null field, which the insert and update paths turn back
        // into SQL NULL.
        if ((t != null) && ! rs.wasNull() ) {
          retVal.override_Date = YDate.newDate( t.getTime() );
        } else {
          retVal.override_Date = null;
        }
        retVal.loadedFlags.set(3);
      } else if ("CAN_PICKUP" == colName) {
        retVal.can_Pickup = rs.getString(i).trim();
        retVal.loadedFlags.set(4);
      } else if ("PICKUP_TIME" == colName) {
        // The time is wrapped first and reset to null when the driver reports SQL NULL, so a NULL
        // PICKUP_TIME becomes a null field.
        retVal.pickup_Time = YTime.newTime( rs.getTime(i) );
        if (rs.wasNull()) {
          retVal.pickup_Time = null;
        }
        retVal.loadedFlags.set(5);
      } else if ("CREATEUSERID" == colName) {
        retVal.createUserId  = rs.getString(i).trim();
        retVal.loadedFlags.set(6);
      } else if ("MODIFYUSERID" == colName) {
        retVal.modifyUserId  = rs.getString(i).trim();
        retVal.loadedFlags.set(7);
      } else if ("CREATEPROGID" == colName) {
        retVal.createProgId  = rs.getString(i).trim();
        retVal.loadedFlags.set(8);
      } else if ("MODIFYPROGID" == colName) {
        retVal.modifyProgId  = rs.getString(i).trim();
        retVal.loadedFlags.set(9);
      } else if ("CREATETS" == colName) {
        // CREATETS and MODIFYTS are wrapped without a null test; insertNoKeyGen never writes NULL
        // to these two columns.
        retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
        retVal.loadedFlags.set(10);
      } else if ("MODIFYTS" == colName) {
        retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
        retVal.loadedFlags.set(11);
      } else if ("LOCKID" == colName) {
        // JDBC getLong returns 0 for SQL NULL, so a NULL LOCKID would load as 0.
        retVal.lockid = rs.getLong(i);
        retVal.loadedFlags.set(12);
      }
    }
  }

  /**
   * Builds an SQL text filter from the element's attributes: each helper call handles one
   * attribute, joins with AND, and returns the updated notFirst so that only the first condition
   * comes without a connector. Conditions always follow the fixed column order below, not the
   * order of attributes in the XML.
   */
  public String getWhereClause(YFCElement element, String tableCode) {
    StringBuffer sbuf = new StringBuffer();
    boolean notFirst = false;
    // The same thirteen columns appear in the same order in getIntersectingClause and both builder
    // forms; a column added to the table has to be added to all four.
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"Node_Service_Pickup_Override_Key", "NodeServicePickupOverrideKey",element, "AND", "NODE_SRVC_PICKUP_OVR_KEY", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"Shipnode_Key", "ShipnodeKey",element, "AND", "SHIPNODE_KEY", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"Carrier_Service_Code", "CarrierServiceCode",element, "AND", "CARRIER_SERVICE_CODE", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForDates(false,"YDate", tableCode,sbuf,"OverrideDate", element, "AND", "OVERRIDE_DATE",false,true,notFirst);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"Can_Pickup", "CanPickup",element, "AND", "CAN_PICKUP", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForYTime(false, "YTime",tableCode,sbuf, "PickupTime",element,"AND","PICKUP_TIME",false,true,notFirst);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"CreateUserId", "CreateUserId",element, "AND", "CREATEUSERID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"ModifyUserId", "ModifyUserId",element, "AND", "MODIFYUSERID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"CreateProgId", "CreateProgId",element, "AND", "CREATEPROGID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"ModifyProgId", "ModifyProgId",element, "AND", "MODIFYPROGID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForDates(false,"YTimestamp", tableCode,sbuf,"Createts", element, "AND", "CREATETS",false,false,notFirst);
    notFirst = addWhereClauseForDates(false,"YTimestamp", tableCode,sbuf,"Modifyts", element, "AND", "MODIFYTS",false,false,notFirst);
    notFirst = addWhereClauseForNonDateDT("long", tableCode,sbuf,"Lockid", "Lockid",element, "AND", "LOCKID", false, "null", false, notFirst,false,null,false);
    // An optional Intersect child adds an OR group that is ANDed with the rest, e.g. ShipnodeKey
    // on the element plus CarrierServiceCode and CanPickup on Intersect give " ( <ship node> AND (
    // <carrier> OR <can pickup> ) ) ".
    YFCElement intersect = element.getChildElement("Intersect");
    if(intersect != null) {
      String sIntersectWith = getIntersectingClause(intersect, tableCode);
      if(! isVoid(sIntersectWith)) {
        if(notFirst) {
          sbuf.append(" AND ").append(sIntersectWith).append(" ");
        } else {
          sbuf.append(" ").append(sIntersectWith).append(" ");
          notFirst = true;
        }
      }
    }
    // The advanced clause is added after the Intersect group and before the wrapping below, so it
    // ends up inside the outer parentheses.
    addAdvancedWhereClause(sbuf, element, tableCode);
    // Wrapping lets a caller AND this filter with other conditions without operator-precedence
    // surprises; an element without conditions yields an empty string and no parentheses.
    if(sbuf.length() > 0) {
      sbuf.insert(0, " ( ");
      sbuf.append(" ) ");
    }
    return sbuf.toString();
  }
  /**
   * Builds the OR-joined group for an Intersect element from the same columns; it reads no nested
   * Intersect and no advanced clause.
   */
  public String getIntersectingClause(YFCElement element, String tableCode) {
    StringBuffer sbuf = new StringBuffer();
    boolean notFirst = false;
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"Node_Service_Pickup_Override_Key", "NodeServicePickupOverrideKey",element, "OR", "NODE_SRVC_PICKUP_OVR_KEY", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"Shipnode_Key", "ShipnodeKey",element, "OR", "SHIPNODE_KEY", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"Carrier_Service_Code", "CarrierServiceCode",element, "OR", "CARRIER_SERVICE_CODE", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForDates(false,"YDate", tableCode,sbuf,"OverrideDate", element, "OR", "OVERRIDE_DATE",false,true,notFirst);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"Can_Pickup", "CanPickup",element, "OR", "CAN_PICKUP", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForYTime(false, "YTime",tableCode,sbuf, "PickupTime",element,"OR","PICKUP_TIME",false,true,notFirst);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"CreateUserId", "CreateUserId",element, "OR", "CREATEUSERID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"ModifyUserId", "ModifyUserId",element, "OR", "MODIFYUSERID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"CreateProgId", "CreateProgId",element, "OR", "CREATEPROGID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,sbuf,"ModifyProgId", "ModifyProgId",element, "OR", "MODIFYPROGID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForDates(false,"YTimestamp", tableCode,sbuf,"Createts", element, "OR", "CREATETS",false,false,notFirst);
    notFirst = addWhereClauseForDates(false,"YTimestamp", tableCode,sbuf,"Modifyts", element, "OR", "MODIFYTS",false,false,notFirst);
    notFirst = addWhereClauseForNonDateDT("long", tableCode,sbuf,"Lockid", "Lockid",element, "OR", "LOCKID", false, "null", false, notFirst,false,null,false);
    if(sbuf.length() > 0) {
      sbuf.insert(0, " ( ");
      sbuf.append(" ) ");
    }
    return sbuf.toString();
  }
  /**
   * Only the Intersect child is read here, and its extended clause comes from
   * getExtendedIntersectingClause, which adds no conditions for any input.
   */
  public String getExtendedWhereClause(YFCElement element, String tableCode) {
    StringBuffer sbuf = new StringBuffer();
    boolean notFirst = false;
    YFCElement intersect = element.getChildElement("Intersect");
    if(intersect != null) {
      String sIntersectWith = getExtendedIntersectingClause(intersect, tableCode);
      if(! isVoid(sIntersectWith)) {
        if(notFirst) {
          sbuf.append(" AND ").append(sIntersectWith).append(" ");
        } else {
          sbuf.append(" ").append(sIntersectWith).append(" ");
          notFirst = true;
        }
      }
    }
    if(sbuf.length() > 0) {
      sbuf.insert(0, " ( ");
      sbuf.append(" ) ");
    }
    return sbuf.toString();
  }
  /**
   * No column helpers run, so the buffer stays empty and the wrapping step never adds parentheses.
   */
  public String getExtendedIntersectingClause(YFCElement element, String tableCode) {
    StringBuffer sbuf = new StringBuffer();
    boolean notFirst = false;
    if(sbuf.length() > 0) {
      sbuf.insert(0, " ( ");
      sbuf.append(" ) ");
    }
    return sbuf.toString();
  }

  /**
   * Builder counterpart of getWhereClause: the same attributes, order and AND joins, but
   * conditions go into a PLTQueryBuilder whose column values are bound into the prepared
   * statement, as updateWithWhere and deleteWithWhere do with getColumnValues.
   */
  public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode) {
    PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
    boolean notFirst = false;
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Node_Service_Pickup_Override_Key", "NodeServicePickupOverrideKey",element, "AND", "NODE_SRVC_PICKUP_OVR_KEY", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Shipnode_Key", "ShipnodeKey",element, "AND", "SHIPNODE_KEY", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Carrier_Service_Code", "CarrierServiceCode",element, "AND", "CARRIER_SERVICE_CODE", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForDates(true,"YDate", tableCode,pltQueryBuilder,"OverrideDate", element, "AND", "OVERRIDE_DATE",false,true, notFirst);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Can_Pickup", "CanPickup",element, "AND", "CAN_PICKUP", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForYTime(true, "YTime",tableCode,pltQueryBuilder, "PickupTime",element,"AND","PICKUP_TIME",false,true, notFirst);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"CreateUserId", "CreateUserId",element, "AND", "CREATEUSERID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"ModifyUserId", "ModifyUserId",element, "AND", "MODIFYUSERID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"CreateProgId", "CreateProgId",element, "AND", "CREATEPROGID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"ModifyProgId", "ModifyProgId",element, "AND", "MODIFYPROGID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForDates(true,"YTimestamp", tableCode,pltQueryBuilder,"Createts", element, "AND", "CREATETS",false,false, notFirst);
    notFirst = addWhereClauseForDates(true,"YTimestamp", tableCode,pltQueryBuilder,"Modifyts", element, "AND", "MODIFYTS",false,false, notFirst);
    notFirst = addWhereClauseForNonDateDT("long", tableCode,pltQueryBuilder,"Lockid", "Lockid",element, "AND", "LOCKID", false, "null", false, notFirst,false,null,false);
    YFCElement intersect = element.getChildElement("Intersect");
    if(intersect != null) {
      PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect, tableCode);
      // The Intersect group is merged only when one was built and it holds conditions, so an empty
      // Intersect element adds neither an AND nor an empty pair of parentheses.
      if(!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded()) {
        if(notFirst) {
          pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
        } else {
          pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
          notFirst = true;
        }
      }
    }
    addAdvancedWhereClause(pltQueryBuilder ,  element,  tableCode);
    // The result is a second builder that holds the collected conditions inside parentheses; if
    // nothing was added it stays empty.
    PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
    if(pltQueryBuilder.hasQueryAdded()) {
      queryBuilder.appendOpenParenthesis()
                  .appendQueryBuilder(pltQueryBuilder)
                  .appendCloseParenthesis();
    }
    return queryBuilder;
  }
  public PLTQueryBuilder getIntersectingClausePS(YFCElement element, String tableCode) {
    PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
    boolean notFirst = false;
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Node_Service_Pickup_Override_Key", "NodeServicePickupOverrideKey",element, "OR", "NODE_SRVC_PICKUP_OVR_KEY", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Shipnode_Key", "ShipnodeKey",element, "OR", "SHIPNODE_KEY", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Carrier_Service_Code", "CarrierServiceCode",element, "OR", "CARRIER_SERVICE_CODE", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForDates(true,"YDate", tableCode,pltQueryBuilder,"OverrideDate", element, "OR", "OVERRIDE_DATE",false,true, notFirst);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Can_Pickup", "CanPickup",element, "OR", "CAN_PICKUP", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForYTime(true, "YTime",tableCode,pltQueryBuilder, "PickupTime",element,"OR","PICKUP_TIME",false,true, notFirst);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"CreateUserId", "CreateUserId",element, "OR", "CREATEUSERID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"ModifyUserId", "ModifyUserId",element, "OR", "MODIFYUSERID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"CreateProgId", "CreateProgId",element, "OR", "CREATEPROGID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"ModifyProgId", "ModifyProgId",element, "OR", "MODIFYPROGID", false, "null", false, notFirst,false,null,false);
    notFirst = addWhereClauseForDates(true,"YTimestamp", tableCode,pltQueryBuilder,"Createts", element, "OR", "CREATETS",false,false, notFirst);
    notFirst = addWhereClauseForDates(true,"YTimestamp", tableCode,pltQueryBuilder,"Modifyts", element, "OR", "MODIFYTS",false,false, notFirst);
    notFirst = addWhereClauseForNonDateDT("long", tableCode,pltQueryBuilder,"Lockid", "Lockid",element, "OR", "LOCKID", false, "null", false, notFirst,false,null,false);
    PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
    if(pltQueryBuilder.hasQueryAdded()) {
      queryBuilder.appendOpenParenthesis()
                  .appendQueryBuilder(pltQueryBuilder)
                  .appendCloseParenthesis();
    }
    return queryBuilder;
  }
  /**
   * Unlike getExtendedWhereClause, the result is returned without the outer parentheses.
   */
  public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element, String tableCode) {
    PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
    boolean notFirst = false;
    YFCElement intersect = element.getChildElement("Intersect");
    if(intersect != null) {
      PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect, tableCode);
      if(!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded()) {
        if(notFirst) {
          pltQueryBuilder.appendAND().appendQueryBuilder(sIntersectWith);
        } else {
          pltQueryBuilder.appendQueryBuilder(sIntersectWith);
          notFirst = true;
        }
      }
    }
    return pltQueryBuilder;
  }
  /**
   * Returns a new builder with nothing appended, for every element.
   */
  public PLTQueryBuilder getExtendedIntersectingClausePS(YFCElement element, String tableCode) {
    PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
    boolean notFirst = false;
    return pltQueryBuilder;
  }

  /**
   * Wraps this table's own filter into a query-tree node, built from a PLTQueryBuilder when
   * useQryBldr is true and from SQL text otherwise; the FROM entry joins name and code with two
   * spaces, "YFS_NODE_SRVC_PICKUP_OVR  YFS_NODE_SRVC_PICKUP_OVR", i.e. the table aliased by its
   * own name.
   */
  protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(YFCDBContext ctx,
                                         YFCElement element, boolean useQryBldr) {
    YFCQueryBuilder.EntityNode retVal = null;
    if(useQryBldr) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
        pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
        // The filter is appended to a fresh builder, so the node holds its own builder rather than
        // the one getWhereClausePS returned.
        retVal =new YFCQueryBuilder.EntityNode(getTableName() +"  "+ getTableCode(), pltQueryBuilder, null);
      } else {
        StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
        retVal =new YFCQueryBuilder.EntityNode(getTableName() +"  "+ getTableCode(), sWhereClause.toString(), null);
      }
    retVal.setContext(ctx);
    retVal.setTableName(getTableName());
    return retVal;
  }
  /**
   * Starts from this table's node and adds a joined child node for each related element present:
   * ShipNode joins YFS_SHIP_NODE on SHIPNODE_KEY, CarrierService joins YFS_CARRIER_SERVICE on
   * CARRIER_SERVICE_CODE. Each child filter is built by that entity's own home.
   */
  public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx,
                                       YFCElement element, boolean useQryBldr) {
    YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx, element,useQryBldr);
    YFCElement ShipNodeElement = element.getChildElement("ShipNode");
    if(ShipNodeElement != null) {
      YFCQueryBuilder.EntityNode ShipNodeNode = YFS_Ship_NodeDBHome.getInstance().getWhereClauseNode(ctx,ShipNodeElement,useQryBldr);
      // The join condition is literal SQL naming both tables, so it has to change together with
      // getTableName if the table is renamed.
      ShipNodeNode.setRelationShip("YFS_NODE_SRVC_PICKUP_OVR.SHIPNODE_KEY=YFS_SHIP_NODE.SHIPNODE_KEY");
      ShipNodeNode.setParentColumns("SHIPNODE_KEY");
      ShipNodeNode.setChildXMLAttrs("ShipnodeKey");
      ShipNodeNode.setDBHome(YFS_Ship_NodeDBHome.getInstance());
      retVal.addChild(ShipNodeNode);
    }
    YFCElement CarrierServiceElement = element.getChildElement("CarrierService");
    if(CarrierServiceElement != null) {
      YFCQueryBuilder.EntityNode CarrierServiceNode = YFS_Carrier_ServiceDBHome.getInstance().getWhereClauseNode(ctx,CarrierServiceElement,useQryBldr);
      CarrierServiceNode.setRelationShip("YFS_NODE_SRVC_PICKUP_OVR.CARRIER_SERVICE_CODE=YFS_CARRIER_SERVICE.CARRIER_SERVICE_CODE");
      CarrierServiceNode.setParentColumns("CARRIER_SERVICE_CODE");
      CarrierServiceNode.setChildXMLAttrs("CarrierServiceCode");
      CarrierServiceNode.setDBHome(YFS_Carrier_ServiceDBHome.getInstance());
      retVal.addChild(CarrierServiceNode);
    }
    return retVal;
  }

  /**
   * Primary Key select methods
   */
  public YFS_Node_Service_Pickup_Override selectWithPK(
                                        YFCDBContext ctx,
                                        String node_Service_Pickup_Override_Key)
                                              throws YFCDBException {
    // The six public key selects differ only in their flags: plain (forUpd false, wait false),
    // ForUpd (true, false) and ForUpdWait (true, true), each with or without a selected-attribute
    // set.
    return selectWithPK(ctx, node_Service_Pickup_Override_Key, false, false, (java.util.Set)null);
  }
  public YFS_Node_Service_Pickup_Override selectWithPKForUpd(
                                        YFCDBContext ctx,
                                        String node_Service_Pickup_Override_Key)
                                              throws YFCDBException {
    return selectWithPK(ctx, node_Service_Pickup_Override_Key, true, false, (java.util.Set)null);
  }
  public YFS_Node_Service_Pickup_Override selectWithPKForUpdWait(
                                        YFCDBContext ctx,
                                        String node_Service_Pickup_Override_Key)
                                              throws YFCDBException {
    return selectWithPK(ctx, node_Service_Pickup_Override_Key, true, true, (java.util.Set)null);
  }

  public YFS_Node_Service_Pickup_Override selectWithPK(
                                        YFCDBContext ctx,
                                        String node_Service_Pickup_Override_Key,java.util.Set selectedAttrs)
  throws YFCDBException {
    return selectWithPK(ctx, node_Service_Pickup_Override_Key, false, false, selectedAttrs);
  }

  public YFS_Node_Service_Pickup_Override selectWithPKForUpd(
                                        YFCDBContext ctx,
                                        String node_Service_Pickup_Override_Key,java.util.Set selectedAttrs)
  throws YFCDBException {
    return selectWithPK(ctx, node_Service_Pickup_Override_Key, true, false, selectedAttrs);
  }

  public YFS_Node_Service_Pickup_Override selectWithPKForUpdWait(
                                        YFCDBContext ctx,
                                        String node_Service_Pickup_Override_Key,java.util.Set selectedAttrs)
  throws YFCDBException {
    return selectWithPK(ctx, node_Service_Pickup_Override_Key, true, true, selectedAttrs);
  }

  /**
   * Builds a bound key lookup, " WHERE (YFS_NODE_SRVC_PICKUP_OVR.NODE_SRVC_PICKUP_OVR_KEY = ?)",
   * with a single parameter, so the key value never enters the SQL text.
   */
  private YFS_Node_Service_Pickup_Override selectWithPK(
                                        YFCDBContext ctx,
                                        String node_Service_Pickup_Override_Key,
                                        boolean forUpd,
                                        boolean wait,java.util.Set selectedAttrs)
            throws YFCDBException {
   StringBuffer sbuf = new StringBuffer();
   Object[] arr = new Object[1];
   sbuf.append(" WHERE (");
   sbuf.append(getTableCode()).append(".NODE_SRVC_PICKUP_OVR_KEY").append(" = ?");
   // The parameter carries its XML attribute name and type along with the value, which
   // fixKeyAttribute has normalized first.
   arr[0]=new YFCAttrType("NodeServicePickupOverrideKey",fixKeyAttribute(node_Service_Pickup_Override_Key),"String");
   sbuf.append(")");
   String whereClause = sbuf.toString();
   return (YFS_Node_Service_Pickup_Override)
          selectEntityWithWhereClausePS(ctx,whereClause,forUpd,wait,selectedAttrs,arr);
  }
  /**
   * Finds one row either by primary key or by the logical key ShipnodeKey, CarrierServiceCode and
   * OverrideDate; the primary key wins when present. SelectMethod then picks the locking mode:
   * missing or NONE reads without a lock, NO_WAIT locks without waiting, WAIT locks and waits, and
   * any other value throws.
   */
  public YFS_Node_Service_Pickup_Override selectWithKey(
      YFCDBContext ctx, YFCElement element) {
    int count = 0;
    String whereClause = null;
    Object[] arr = null;
    // A non-void NodeServicePickupOverrideKey alone decides the lookup; the other attributes are
    // then ignored.
    if (!isVoid(element.getAttribute("NodeServicePickupOverrideKey"))) {
      whereClause = " WHERE ("+getTableCode()+".NODE_SRVC_PICKUP_OVR_KEY" + " = ?" +")";
      int size = 1;
      arr = new Object[size];
      count = 0;
      arr[count++]=new YFCAttrType("NodeServicePickupOverrideKey",fixKeyAttribute(element.getAttribute("NodeServicePickupOverrideKey")),"String");
    } else if ( (!isVoid(element.getAttribute("ShipnodeKey")))
        || (!isVoid(element.getAttribute("CarrierServiceCode")))
        || (!isVoid(element.getAttribute("OverrideDate"))) ) {
    // Any one of the three logical-key attributes enables this branch, but the clause always tests
    // all three columns. E.g. ShipnodeKey N1 and CarrierServiceCode GND with no OverrideDate give
    // SHIPNODE_KEY = ? AND CARRIER_SERVICE_CODE = ? AND OVERRIDE_DATE IS NULL, with two
    // parameters.
    boolean isOverrideDateNull =
      !element.hasAttribute("OverrideDate")
      || element.getAttribute("OverrideDate").length()==0 ;
      whereClause = " WHERE ("+getTableCode()+".SHIPNODE_KEY" + " = ? "
    + "AND " +getTableCode()+".CARRIER_SERVICE_CODE" + " = ? "
    + "AND " +getTableCode()+".OVERRIDE_DATE" + (isOverrideDateNull?" IS NULL": " = ?")
    +")";
      // The array size must equal the number of placeholders: three, or two when the date test is
      // IS NULL and has nothing to bind.
      int size = 3;
      if (isOverrideDateNull)  {
          size--;
      }
      arr = new Object[size];
      count = 0;
      arr[count++]=new YFCAttrType("ShipnodeKey",fixKeyAttribute(element.getAttribute("ShipnodeKey")),"String");
      arr[count++]=new YFCAttrType("CarrierServiceCode",fixKeyAttribute(element.getAttribute("CarrierServiceCode")),"String");
      if (!isOverrideDateNull) {
          arr[count++]=new YFCAttrType("OverrideDate",element.getYDateAttribute("OverrideDate"),"YDate");
      }
    }
    // With neither the primary key nor any logical-key attribute there is nothing to match on, so
    // null is returned without running a query.
    if (whereClause == null) {
      return null;
    }
    String selectMethod = element.getAttribute("SelectMethod");
    if (selectMethod == null || "NONE".equals(selectMethod)) {
      return (YFS_Node_Service_Pickup_Override)
        selectEntityWithWhereClausePS(ctx, whereClause, false, false, null, arr);
    } else if ("NO_WAIT".equals(selectMethod)) {
      return (YFS_Node_Service_Pickup_Override)
        selectEntityWithWhereClausePS(ctx, whereClause, true, false, null, arr);
    } else if ("WAIT".equals(selectMethod)) {
      return (YFS_Node_Service_Pickup_Override)
        selectEntityWithWhereClausePS(ctx, whereClause, true, true, null, arr);
    } else {
      // Reached for any SelectMethod other than NONE, NO_WAIT or WAIT, including a different case
      // such as "wait".
      throw new YFCException("YCP0450");
    }

  }

  public void insert(YFCDBContext ctx, com.pelmevel.yfc.dblayer.YFCEntity aDBObject)
                      throws YFCDBException {
    insert(ctx,(YFS_Node_Service_Pickup_OverrideBase) aDBObject);
  }

  /**
   * Generates a key only when the caller left it void, and stamps createts and modifyts from the
   * database clock in the same step; with a caller-supplied key the timestamps are left to
   * setDefaults, which fills only nulls.
   */
  public void insert(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject)
                    throws YFCDBException {
    // E.g. a new entity with an empty key gets getUniqueKey(ctx, "YFS_NODE_SRVC_PICKUP_OVR"), and
    // both timestamps get the same database time.
    if (isVoid(aDBObject.getNode_Service_Pickup_Override_Key())) {
      aDBObject.setNode_Service_Pickup_Override_Key(getUniqueKey(ctx,getTableName()));
      aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
      aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
    }
    // The context is attached only if none is set, so an entity already bound to another context
    // keeps it.
    if(aDBObject.getDBContext() == null)
      aDBObject.setDBContext(ctx);
    // Related records are handled before the row itself; in this class updateHangoffRecursive
    // writes nothing, so this step has no effect here.
    updateHangoffRecursive(ctx, aDBObject);
    aDBObject.insertNoKeyGen();
  }
  /**
   * Replaces nulls before an insert: string columns get a single space, CAN_PICKUP gets "Y", and
   * the timestamps get the database time. Fields are assigned directly, so their flags bits stay
   * as they were. OVERRIDE_DATE and PICKUP_TIME are left null and go into the row as SQL NULL.
   */
  protected void setDefaults(
                           YFCDBContext ctx,YFS_Node_Service_Pickup_OverrideBase obj) {
    if (obj.node_Service_Pickup_Override_Key == null) {
      obj.node_Service_Pickup_Override_Key = " ";
    }
    if (obj.shipnode_Key == null) {
      obj.shipnode_Key = " ";
    }
    if (obj.carrier_Service_Code == null) {
      obj.carrier_Service_Code = " ";
    }
    if (obj.can_Pickup == null) {
      obj.can_Pickup = "Y";
    }
    if (obj.createUserId == null) {
      obj.createUserId = " ";
    }
    if (obj.modifyUserId == null) {
      obj.modifyUserId = " ";
    }
    if (obj.createProgId == null) {
      obj.createProgId = " ";
    }
    if (obj.modifyProgId == null) {
      obj.modifyProgId = " ";
    }
    if (obj.createts == null) {
      obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    }
    if (obj.modifyts == null) {
      obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    }
    if (obj.lockid == 0) {
      obj.lockid = 0;
    }
  }
  /**
   * Writes one new row with a key already set. Order matters: audit columns, lockid 0 and defaults
   * are settled first; the before-insert extensions then see the complete object; the statement
   * runs, then postInsert audits and the after-insert extensions run only once the row was
   * written.
   */
  public void insertNoKeyGen(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject)
  		throws YFCDBException {
  	java.sql.PreparedStatement pstmt = null;

  	// Refused before any field is touched, so the entity is unchanged when suppressHistory reports
  	// true for this table.
  	if (suppressHistory(ctx,"insert"))
  		throw new YFCException("YCP0440");

    // Audit fields are taken from the context unless the caller assigned a non-void value; flags
    // bits 6 to 9 are createUserId, modifyUserId, createProgId and modifyProgId, the same
    // positions getObjectFromRS uses.
    if ( (!aDBObject.flags.get(7)) || YFCCommon.isVoid(aDBObject.modifyUserId) ) {
      aDBObject.setModifyUserId(ctx.getUserID());
    }
    if ( (!aDBObject.flags.get(6)) || YFCCommon.isVoid(aDBObject.createUserId) ) {
      aDBObject.setCreateUserId(ctx.getUserID());
    }
    if ( (!aDBObject.flags.get(9)) || YFCCommon.isVoid(aDBObject.modifyProgId) ) {
      aDBObject.setModifyProgId(ctx.getProgID());
    }
    if ( (!aDBObject.flags.get(8)) || YFCCommon.isVoid(aDBObject.createProgId) ) {
      aDBObject.setCreateProgId(ctx.getProgID());
    }
      // Every new row starts with lockid 0, the value the first locked update will check.
      aDBObject.setLockid(0L);
      // setStringDefaults repeats the string part of setDefaults, so the order of these two calls
      // does not change the result.
      setDefaults(ctx, aDBObject);
      setStringDefaults(aDBObject);
      setNumberDefaults(aDBObject);

      // Before-insert extensions receive the object after defaults are applied, so they can still
      // change any column value before binding.
      if (!DISABLE_EXTENSIONS) {
  			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
  				EP_BEFORE_DB_INSERT,aDBObject);
  		}


	// Thirteen placeholders in the same column order as the binds that follow, 1 for the key
	// through 13 for LOCKID; any column added to one list must be added to both at the same
	// position.
	String insertStmt =

	"INSERT  " +
	getSQLComment() +
	"  INTO " + getTableName() +
	"(NODE_SRVC_PICKUP_OVR_KEY,SHIPNODE_KEY,CARRIER_SERVICE_CODE,OVERRIDE_DATE,CAN_PICKUP,PICKUP_TIME,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID,CREATETS,MODIFYTS,LOCKID) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    startTimer("YFS_Node_Service_Pickup_OverrideDBHome.insert");
    // Log text is produced before execution; if none was produced then, the failure path asks for
    // it again with true so the raised exception still carries a statement.
    String sqlLog = sqlLogForInsertNoKeyGen(aDBObject, false);
    try {
    pstmt = prepareCall(ctx, insertStmt);
        pstmt.setString(1, fixDBStringForPS(aDBObject.node_Service_Pickup_Override_Key,false));
        pstmt.setString(2, fixDBStringForPS(aDBObject.shipnode_Key,false));
        pstmt.setString(3, fixDBStringForPS(aDBObject.carrier_Service_Code,false));
        // A void override date is bound as SQL NULL of type TIMESTAMP; otherwise its milliseconds
        // are copied into a new java.sql.Timestamp.
        if (YFCCommon.isVoid(aDBObject.override_Date)) {
          pstmt.setNull(4,Types.TIMESTAMP);
        } else {
          pstmt.setTimestamp(4, new Timestamp(aDBObject.override_Date.getTime()));
        }
        pstmt.setString(5, fixDBStringForPS(aDBObject.can_Pickup,false));
        // PICKUP_TIME is stored through its full timestamp form from getYTimestamp, and a null
        // time becomes SQL NULL.
        if (aDBObject.pickup_Time == null) {
          pstmt.setNull(6,Types.TIMESTAMP);
        } else {
          pstmt.setTimestamp(6, new Timestamp(aDBObject.pickup_Time.getYTimestamp().getTime()));
        }
        pstmt.setString(7, fixDBStringForPS(aDBObject.createUserId,false));
        pstmt.setString(8, fixDBStringForPS(aDBObject.modifyUserId,false));
        pstmt.setString(9, fixDBStringForPS(aDBObject.createProgId,false));
        pstmt.setString(10, fixDBStringForPS(aDBObject.modifyProgId,false));
        // CREATETS and MODIFYTS never receive SQL NULL: a void value is replaced by the time of
        // YTimestamp.getNullTimestamp().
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
        pstmt.setLong  (13, aDBObject.lockid);
        int euRetVal = pstmt.executeUpdate();
        // Exactly one inserted row is expected; any other count raises YFCException YFC0011 with
        // the SQL text in ErrorRelatedMoreInfo.
        if (euRetVal != 1) {
          YFCException yex = new YFCException("YFC0011");
          yex.setAttribute("ErrorRelatedMoreInfo",
              "The Statement that was being executed is [" +insertStmt+"]");
          throw yex;
        }
        // After success all changes count as written (flags cleared), all columns as loaded, and
        // the entity as existing, so a later updateRecursive updates this row instead of inserting
        // it again.
        aDBObject.setFlags(false);
        aDBObject.setLoadedFlags(true);
        aDBObject.setNewRecord(false);
    	postInsert(ctx, aDBObject);
    } catch (java.sql.SQLException ex) {
    	// Driver errors become a YFCDBException for this table with the log text attached; the
    	// finally block still stops the timer and closes the statement.
    	YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
    			getTableCode());
	      if (sqlLog == null)
	    	  sqlLog = sqlLogForInsertNoKeyGen(aDBObject, true);
	      dbex.setSqlStatement(sqlLog);
	      throw dbex;
    } finally {
	      endTimer("YFS_Node_Service_Pickup_OverrideDBHome.insert",insertStmt);
	      closeStatement(pstmt);
    }
		// Outside the try, so after-insert extensions run only when the insert and its audit
		// succeeded and the statement is already closed.
		if (!DISABLE_EXTENSIONS) {
	    		YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_AFTER_DB_INSERT,aDBObject);
		}
  }


  /**
   * Builds a readable INSERT with values quoted inline for logging only; it is never executed, and
   * it uses the same column order as the real statement.
   */
  protected String getSQLLogForInsertNoKeyGen(YFCEntity entity){
    YFS_Node_Service_Pickup_OverrideBase aDBObject = (YFS_Node_Service_Pickup_OverrideBase) entity;
	  StringBuffer istmt = new StringBuffer("PREPARED STATEMENT - INSERT ");
	  istmt.append(getSQLComment()).append(" INTO ").append(getTableName()).append("(NODE_SRVC_PICKUP_OVR_KEY,SHIPNODE_KEY,CARRIER_SERVICE_CODE,OVERRIDE_DATE,CAN_PICKUP,PICKUP_TIME,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID,CREATETS,MODIFYTS,LOCKID) values");
    istmt.append(" ( ");
    istmt.append("'").append(fixDBStringForPS(aDBObject.node_Service_Pickup_Override_Key)).append("'");
    istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.shipnode_Key)).append("'");
    istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.carrier_Service_Code)).append("'");
    // A void date appears as the string of YDate.getNullDate(), whereas the executed statement
    // binds SQL NULL for it.
    istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.override_Date)?YDate.getNullDate().getString():aDBObject.override_Date.getString()).append("'");
    istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.can_Pickup)).append("'");
    // A null pickup time is logged as the quoted text 'NULL'; lockid is the only value appended
    // without quotes.
    istmt.append(",").append("'").append((aDBObject.pickup_Time == null) ? "NULL" : aDBObject.pickup_Time.getYTimestamp().getString()).append("'");
    istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createUserId)).append("'");
    istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyUserId)).append("'");
    istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createProgId)).append("'");
    istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyProgId)).append("'");
    istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.createts)?YTimestamp.getNullTimestamp().getString():aDBObject.createts.getString()).append("'");
    istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.modifyts)?YTimestamp.getNullTimestamp().getString():aDBObject.modifyts.getString()).append("'");
    istmt.append(",").append(aDBObject.lockid);
    istmt.append("  ) ");
    return istmt.toString();
  }

  /**
   * Audits a freshly inserted row: the auditor receives an INSERTED event only if it is not
   * already listening to the entity, as it is for entities built by getObjectFromRS, then the
   * audit handler writes its new-record audit.
   */
  protected void postInsert(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject) {
    // The listener test keeps an auditor attached through addPropertyChangeListener from being
    // told about the same insert twice.
    if (ctx.getAuditor() != null &&
        aDBObject.hasPropertyChangeListener(ctx.getAuditor()) == false) {
      java.beans.PropertyChangeEvent pev =
        new java.beans.PropertyChangeEvent(
            aDBObject, "INSERTED", null, aDBObject);
      ctx.getAuditor().propertyChange(pev);
    }
    // always store the reference to dbcontext context
    aDBObject.setDBContext(ctx);
    try
    {

    	// Any failure here, checked or not, is rethrown as YFCException, even though executeUpdate
    	// has already succeeded.
    	YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
		oAuditHandler.createAuditForNewRecord(ctx, aDBObject, getTableCode());
    } catch(Exception e)
    {
		throw new YFCException(e);
    }
  }

  /**
   * Unlike setDefaults, fills missing timestamps through the setters, with database time for both.
   */
  protected void setDBDates(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase obj) {
    if (obj.createts == null) {
      obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
    }
    if (obj.modifyts == null) {
      obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
    }
  }

  /**
   * Same string replacements as setDefaults, again by direct assignment so flags bits are left
   * unchanged.
   */
  protected void setStringDefaults(YFS_Node_Service_Pickup_OverrideBase obj) {
    if (obj.node_Service_Pickup_Override_Key == null) {
      obj.node_Service_Pickup_Override_Key = " ";
    }
    if (obj.shipnode_Key == null) {
      obj.shipnode_Key = " ";
    }
    if (obj.carrier_Service_Code == null) {
      obj.carrier_Service_Code = " ";
    }
    if (obj.can_Pickup == null) {
      obj.can_Pickup = "Y";
    }
    if (obj.createUserId == null) {
      obj.createUserId = " ";
    }
    if (obj.modifyUserId == null) {
      obj.modifyUserId = " ";
    }
    if (obj.createProgId == null) {
      obj.createProgId = " ";
    }
    if (obj.modifyProgId == null) {
      obj.modifyProgId = " ";
    }
  }
  /**
   * This table has no numeric columns needing defaults; lockid is set separately in
   * insertNoKeyGen.
   */
  protected void setNumberDefaults(YFS_Node_Service_Pickup_OverrideBase obj) {
  }

  /*
   * Call this function to recursively persist Parent Related the record
   */
  public void updateRecursive(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase obj)
    throws YFCDBException {

  		// avoid infinite loops
  		if (obj.updateInProgress || obj.updateHangoffInProgress)
  			return;

  		// updateInProgress is set before the parents are saved, so a save that comes back to this
  		// object returns at the guard above; finally clears it even when a write throws.
  		try {
  			obj.updateInProgress = true;

        // Parents are written first, so a new ship node or carrier service has its key in place
        // before it is copied into this row's foreign-key field.
        if (obj.ship_Node != null) {
          obj.ship_Node.updateRecursive();
          obj.setShipnode_Key(obj.ship_Node.getShipnode_Key());
        }

        if (obj.carrier_Service != null) {
          obj.carrier_Service.updateRecursive();
          obj.setCarrier_Service_Code(obj.carrier_Service.getCarrier_Service_Code());
        }

      	// Entities from getObjectFromRS and from a successful insert are marked not new, so only
      	// objects never written take the insert path.
      	if (obj.isNewRecord()) {
      			obj.setDBContext(ctx);
      			obj.insert();
      			} else {
      				if (obj.getDBContext() == null) {
      					obj.setDBContext(ctx);
      				}

      				obj.update();
      			}
  		} finally {
  			// Cleared in finally so a failed save does not leave the object permanently refusing
  			// later saves.
  			obj.updateInProgress = false;
  		}
  }

  /**
   * Passing null as newLockid makes update compute the next value with getNextLockId from the
   * current lockid.
   */
  final void basicUpdate(YFCDBContext ctx,YFS_Node_Service_Pickup_OverrideBase aDBObject)
    throws YFCDBException {
    update(ctx,aDBObject,null);
  }

  /**
   * A lockid of -1 removes the LOCKID = ? condition from the UPDATE, so the row is overwritten
   * whatever its stored lockid is; an unchanged object is not written at all.
   */
  public void updateNoCheck(YFCDBContext ctx,YFS_Node_Service_Pickup_OverrideBase aDBObject)
    throws YFCDBException {
    if(aDBObject != null && aDBObject.hasChanged()) {
      aDBObject.setLockid(-1);
      update(ctx,aDBObject,null);
    }
  }

  /**
   * Writes a lockid chosen by the caller while checking against the value the object held before
   * it: e.g. loaded with 4 and then set to 9, the UPDATE has WHERE LOCKID = 4 and sets LOCKID = 9.
   */
  public void updateWithLockid(YFCDBContext ctx,YFS_Node_Service_Pickup_OverrideBase aDBObject)
    throws YFCDBException {
    if(aDBObject != null && aDBObject.hasChanged()) {
      // With no recorded old value the lockid becomes -1, which turns the lockid check off for
      // this update.
      Long oldLockid = (Long)aDBObject.getOldValue("Lockid");
      Long newLockid = aDBObject.getLockid();
      if(oldLockid == null)
        aDBObject.setLockid(-1);
      else
        aDBObject.setLockid(oldLockid);
      // newLockid, read before the old value was restored, becomes the value written to the row.
      update(ctx,aDBObject,newLockid);
    }
  }


  public void update(YFCDBContext ctx, com.pelmevel.yfc.dblayer.YFCEntity aDBObject)
                      throws YFCDBException {
    update(ctx,(YFS_Node_Service_Pickup_OverrideBase) aDBObject);
  }


  /**
   * Attaches the context only if none is set, then goes through basicUpdate, which supplies a null
   * newLockid.
   */
  public void update(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject)
                      throws YFCDBException {
  	if(aDBObject.getDBContext() == null)
  		aDBObject.setDBContext(ctx);
  	basicUpdate(ctx, aDBObject);
  }

  /**
   * Writes the changed columns of one existing row, keyed by NODE_SRVC_PICKUP_OVR_KEY and, unless
   * lockid is -1, guarded by LOCKID. Nothing is executed when hasChanged is false. The audit
   * handler and the after-update extensions run only after the statement succeeded.
   */
  final void update(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject,Long newLockid)
  		throws YFCDBException {
  	java.sql.PreparedStatement pstmt = null;

  	// Checked before anything else, so a refused update changes neither the entity nor the
  	// database.
  	if (suppressHistory(ctx,"update"))
  		throw new YFCException("YCP0441");

  	/* make a call to the update hangoff method to persist the "Hangoff"  object.
  	 * if this is not overridden by some other entity, the default behavior of this
     * operation will be a No-op.
  	 */
     updateHangoffRecursive(ctx, aDBObject);

      /**
       * Only update if something has really changed
       */
  	if (aDBObject != null && aDBObject.hasChanged()) {

      /**
       * Set modifyprogid
       */
      aDBObject.setModifyProgId(ctx.getProgID());
      aDBObject.setModifyUserId(ctx.getUserID());
      aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
      // Data-security and before-update extensions see the object after the modify fields were
      // refreshed, and before the statement is built.
      if (!DISABLE_EXTENSIONS) {
				invokeDataSecurityExtensions(ctx, "beforeUpdate",aDBObject);
				YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_BEFORE_DB_UPDATE,aDBObject);
	}





		/**
		 * Form the prepared statement
		 */
		boolean lockidCheck = (aDBObject.getLockid() !=-1);
		// updclause gets ? placeholders for execution, while updclauseLog gets the same columns
		// with values inlined for sqlLog and error messages.
		java.lang.StringBuffer updclause = new java.lang.StringBuffer();
		java.lang.StringBuffer updclauseLog = new java.lang.StringBuffer();
			// E.g. with only flags bits 4 and 11 set and lockid 3, the final statement is "update
			// … YFS_NODE_SRVC_PICKUP_OVR  set CAN_PICKUP = ? ,MODIFYTS = ? ,LOCKID = ?  WHERE
			// LOCKID = ?  AND NODE_SRVC_PICKUP_OVR_KEY= ? " with five binds.
			getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);
		// Each fragment starts with a comma, so removing the first character leaves a valid SET
		// list; LOCKID is always present, so the buffer is never empty here.
		updclause.deleteCharAt(0);
		updclause.insert(0, "update "+getSQLComment()+ " "+ getTableName() + "  set ");
		updclause.append(" WHERE ");
		updclauseLog.deleteCharAt(0);
		updclauseLog.insert(0, "update "+getSQLComment()+ " "+ getTableName() + "  set ");
		updclauseLog.append(" WHERE ");
		// The lockid test comes before the key test, which fixes the bind order further down: new
		// lockid, old lockid, then key.
		if (lockidCheck) {
			updclause.append(" LOCKID = ? ");
			updclause.append(" AND ");
			updclauseLog.append(" LOCKID = ? ");
			updclauseLog.append(" AND ");
		}
	        updclause.append("NODE_SRVC_PICKUP_OVR_KEY"+ "= ? ");
	        updclauseLog.append("NODE_SRVC_PICKUP_OVR_KEY"+ "= ? ");

		String updateLog = updclauseLog.toString();

		startTimer("YFS_Node_Service_Pickup_OverrideDBHome.update");
	      sqlLog(updateLog);
		int euRetVal = 0;
		try {
       	  	pstmt = prepareCall(ctx, updclause.toString());
       	  	int paramIndex=1;
		        // The binds must test the same flags and null conditions in the same order as
		        // getPreparedStatementForUpdate, or values land on the wrong placeholders; bits 0,
		        // 6, 8 and 10 are never written here, so the key and the create audit columns do
		        // not change through update.
		        if (aDBObject.flags.get(1)) {
		          if (aDBObject.shipnode_Key != null) {
      				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.shipnode_Key,false));
      				paramIndex++;
		          }
			}
		        if (aDBObject.flags.get(2)) {
		          if (aDBObject.carrier_Service_Code != null) {
      				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.carrier_Service_Code,false));
      				paramIndex++;
		          }
			}
		        if (aDBObject.flags.get(3)) {
      				if (YFCCommon.isVoid(aDBObject.override_Date)) {
	      				pstmt.setNull(paramIndex,Types.TIMESTAMP);
	      				paramIndex++;
      				} else {
      					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.override_Date.getTime()));
      					paramIndex++;
      				}
			}
		        if (aDBObject.flags.get(4)) {
		          if (aDBObject.can_Pickup != null) {
      				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.can_Pickup,false));
      				paramIndex++;
		          }
			}
		        if (aDBObject.flags.get(5)) {
				if (aDBObject.pickup_Time == null) {
	      				pstmt.setNull(paramIndex,Types.TIMESTAMP);
	      				paramIndex++;
				} else {
					pstmt.setTimestamp(paramIndex, new Timestamp((aDBObject.pickup_Time.getYTimestamp().getTime())));
					paramIndex++;
				}
			}

		        if (aDBObject.flags.get(7)) {
		          if (aDBObject.modifyUserId != null) {
      				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyUserId,false));
      				paramIndex++;
		          }
			}
		        if (aDBObject.flags.get(9)) {
		          if (aDBObject.modifyProgId != null) {
      				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyProgId,false));
      				paramIndex++;
		          }
			}
		        // A non-null modifyts that isVoid reports as void is bound as the null timestamp
		        // value, and a null modifyts binds nothing, matching the clause builder, which
		        // only adds MODIFYTS = ? when the field is not null.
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
			// The written lockid is the caller's value from updateWithLockid, otherwise
			// getNextLockId applied to the current lockid.
			long lock = (newLockid == null)?getNextLockId(aDBObject.lockid):newLockid.longValue();
			pstmt.setLong(paramIndex,lock);
			paramIndex++;
			// The change is signalled before execution, but the field itself is assigned only
			// after success, so the WHERE below still binds the old lockid.
			aDBObject.fireLockIdChange(lock);
			// E.g. a lockid of 3 is bound here as the expected value while getNextLockId(3) was
			// bound as the new one.
			if (lockidCheck) {
				pstmt.setLong  (paramIndex++, aDBObject.lockid);
  			}
        	        // The key is bound last, matching the final placeholder; isCharField tells
        	        // setStringIntoPS whether the column is a fixed-width character column.
        	        setStringIntoPS(ctx,pstmt,paramIndex++,aDBObject.node_Service_Pickup_Override_Key,false,isCharField("NODE_SRVC_PICKUP_OVR_KEY"));
			euRetVal = pstmt.executeUpdate();
      	// Zero rows means the key is gone or, with the check on, another writer changed LOCKID
      	// first; both raise YFC0009 instead of silently losing the update.
      	if (euRetVal != 1) {
        		YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo",
				"The Statement that was being executed is [" +updateLog+"]");
				throw yex;
      	}
      // Clearing the dirty bits makes a later update write only newer changes, and storing the new
      // lockid lets that update pass the lockid check.
      aDBObject.setFlags(false);
      aDBObject.lockid = lock;
		} catch (java.sql.SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
					getTableCode());
      			dbex.setSqlStatement(updateLog);
			throw dbex;
		} finally {
		endTimer("YFS_Node_Service_Pickup_OverrideDBHome.update",updateLog);
			closeStatement(pstmt);
		}
							// The statement is already closed; an audit failure is rethrown as
							// YFCException although the row has been updated.
							try
							{

								YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();

								oAuditHandler.createAuditForUpdatedRecord(ctx, aDBObject, getTableCode());

							} catch(Exception e)
							{
								throw new YFCException(e);
							}
 		// After-update extensions run only after both the statement and the audit succeeded.
 		if (!DISABLE_EXTENSIONS) {
 	    			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
 					EP_AFTER_DB_UPDATE,aDBObject);
 		}


	}
  }

  public int updateWithWhere(YFCDBContext ctx,YFS_Node_Service_Pickup_OverrideBase aDBObject,
                             PLTQueryBuilder pltQryBuilder)
  throws YFCDBException {
    return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);
  }

  /**
   * Updates every row matching the builder's filter with the object's changed values, and returns
   * the number of rows the driver reports, or 0 without touching the database when nothing
   * changed. Unlike update, it checks no row count, writes no audit and calls no before- or
   * after-update extension point.
   */
  public int updateWithWhere(YFCDBContext ctx,YFS_Node_Service_Pickup_OverrideBase aDBObject,
                             PLTQueryBuilder pltQryBuilder, boolean forceLockid)
  throws YFCDBException {

  if (suppressHistory(ctx,"updateWithWhere"))
    throw new YFCException("YCP0441");

    // Works on pltQryBuilder.clone(), so the data-security extensions and the executed statement
    // use that clone and not the caller's object.
    if(pltQryBuilder != null) {
      pltQryBuilder = pltQryBuilder.clone();
    }

  updateHangoffRecursive(ctx, aDBObject);

    // A null or unchanged object skips everything below and ends at return 0.
    if (aDBObject != null && aDBObject.hasChanged()) {

    /**
     * Set modifyprogid
     */
    aDBObject.setModifyProgId(ctx.getProgID());
    aDBObject.setModifyUserId(ctx.getUserID());
    aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
    if (!DISABLE_EXTENSIONS) {
      // The data-security extension receives the builder rather than the entity, so it can only
      // act on the filter.
      invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);
    }

    boolean lockidCheck = (aDBObject.getLockid() !=-1);
    StringBuffer updclause = new StringBuffer();
    List clobList = null;
    List blobList = null;
    int euRetVal = 0;
        // Values are written into the SQL text through fixDBString, not bound; an empty string is
        // written as a single space, e.g. shipnode_Key "" gives SHIPNODE_KEY = ' '.
        if (aDBObject.flags.get(1)) {
          if (aDBObject.shipnode_Key != null) {
            updclause.append(",SHIPNODE_KEY = ");
        updclause.append('\'');
        if (aDBObject.shipnode_Key.length() != 0)
        	updclause.append(fixDBString(aDBObject.shipnode_Key,false));
        else
        	updclause.append(' ');
        updclause.append('\'');
          }

      }
        if (aDBObject.flags.get(2)) {
          if (aDBObject.carrier_Service_Code != null) {
            updclause.append(",CARRIER_SERVICE_CODE = ");
        updclause.append('\'');
        if (aDBObject.carrier_Service_Code.length() != 0)
        	updclause.append(fixDBString(aDBObject.carrier_Service_Code,false));
        else
        	updclause.append(' ');
        updclause.append('\'');
          }

      }
        // Dates and times are inlined through formatTimestamp, and a void value becomes the
        // literal null.
        if (aDBObject.flags.get(3)) {
          updclause.append(",OVERRIDE_DATE = ");
          if (YFCCommon.isVoid(aDBObject.override_Date)) {
            updclause.append(" null ");
          } else {
            updclause.append(formatTimestamp(aDBObject.override_Date));
          }

      }
        if (aDBObject.flags.get(4)) {
          if (aDBObject.can_Pickup != null) {
            updclause.append(",CAN_PICKUP = ");
        updclause.append('\'');
        if (aDBObject.can_Pickup.length() != 0)
        	updclause.append(fixDBString(aDBObject.can_Pickup,false));
        else
        	updclause.append(' ');
        updclause.append('\'');
          }

      }
        if (aDBObject.flags.get(5)) {
          updclause.append(",PICKUP_TIME = ");
          if (YFCCommon.isVoid(aDBObject.pickup_Time)) {
            updclause.append(" null ");
          } else {
            updclause.append(formatTimestamp(aDBObject.pickup_Time));
          }

      }
        if (aDBObject.flags.get(7)) {
          if (aDBObject.modifyUserId != null) {
            updclause.append(",MODIFYUSERID = ");
        updclause.append('\'');
        if (aDBObject.modifyUserId.length() != 0)
        	updclause.append(fixDBString(aDBObject.modifyUserId,false));
        else
        	updclause.append(' ');
        updclause.append('\'');
          }

      }
        if (aDBObject.flags.get(9)) {
          if (aDBObject.modifyProgId != null) {
            updclause.append(",MODIFYPROGID = ");
        updclause.append('\'');
        if (aDBObject.modifyProgId.length() != 0)
        	updclause.append(fixDBString(aDBObject.modifyProgId,false));
        else
        	updclause.append(' ');
        updclause.append('\'');
          }

      }
        if (aDBObject.flags.get(11)) {
          if (aDBObject.modifyts != null) {
            updclause.append(",MODIFYTS = ");
            updclause.append(formatTimestamp(aDBObject.modifyts));
          }

      }
        // With forceLockid the object's lockid is written as a literal, only when its flags bit 12
        // is set; otherwise each matched row gets its own stored LOCKID plus one.
        if(forceLockid) {
            if (aDBObject.flags.get(12)) {
        updclause.append(",LOCKID = ");
        updclause.append(aDBObject.lockid);

      }
        }
        else {
          updclause.append(",LOCKID = LOCKID + 1");
        }
    // Removes the comma that starts the first fragment, as in the single-row update.
    updclause.deleteCharAt(0);
    updclause.insert(0, "update "+getSQLComment()+ " "+ getTableName() + "  set ");

      // The builder text is appended right after the SET list with no separator, so it must carry
      // its own leading WHERE; a null or void builder leaves the statement without a WHERE, so
      // every row of the table is updated.
      if (!YFCCommon.isVoid(pltQryBuilder)) {
      updclause.append(pltQryBuilder.getWhereClause());
      }

  startTimer("YFS_Node_Service_Pickup_OverrideDBHome.update");
  sqlLog(updclause);
    java.sql.PreparedStatement pstmt = null;
    try {
      pstmt = prepareCall(ctx, updclause.toString());
      // Only the filter has bind values; the SET values are already part of the text.
      if (!YFCCommon.isVoid(pltQryBuilder)) {

        super.setObjectsIntoPS(ctx, pstmt,
            pltQryBuilder.getColumnValues());
      }



      // The count is returned as is; zero matched rows is not treated as an error here.
      euRetVal = pstmt.executeUpdate();
      aDBObject.setFlags(false);
    } catch (java.sql.SQLException ex) {
      YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
          getTableCode());
      dbex.setSqlStatement(updclause.toString());
      throw dbex;
    } finally {
      endTimer("YFS_Node_Service_Pickup_OverrideDBHome.update", updclause.toString());
      closeStatement(pstmt);
    }

    return euRetVal;
    }
    // Reached only when the object is null or unchanged.
    return 0;
  }
  /**
   * A lockid of -1 removes the LOCKID condition, and calling delete directly skips basicDelete, so
   * the beforeDelete data-security extension is not invoked.
   */
  public void deleteNoCheck(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase
                            aDBObject) throws YFCDBException {
    aDBObject.setLockid(-1);
    delete(ctx, aDBObject, true);
  }


  public void delete(YFCDBContext ctx, com.pelmevel.yfc.dblayer.YFCEntity aDBObject)
                      throws YFCDBException {
    delete(ctx,(YFS_Node_Service_Pickup_OverrideBase) aDBObject);
  }

  /**
   * Attaches the context if missing, then basicDelete runs the data-security extension before the
   * row delete.
   */
  public void delete(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject)  {
  	if(aDBObject.getDBContext() == null)
  		aDBObject.setDBContext(ctx);
  	basicDelete(ctx, aDBObject);
  }
  /**
   * bDeleteHangoff is not read here; purge and delete produce the same statement. The row count is
   * checked when the lockid is, so a stale lockid or a missing key raises an exception and is not
   * audited.
   */
  public void delete(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject,
  		boolean bDeleteHangoff)  {
			// Builds "DELETE … FROM YFS_NODE_SRVC_PICKUP_OVR WHERE " and adds the conditions
			// below; before-delete extensions run before the statement is prepared.
			java.sql.PreparedStatement stmt = null;
			int parameterIndex = 1;
			StringBuffer deleteStmt =
			new java.lang.StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName()).append(" WHERE ");
			// Refused before any extension runs or any SQL is prepared.
			if (suppressHistory(ctx,"delete"))
				throw new YFCException("YCP0442");
			if (!DISABLE_EXTENSIONS) {
				YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_BEFORE_DB_DELETE,aDBObject);
	}
  // E.g. lockid 5 gives "… WHERE  LOCKID = ?  AND NODE_SRVC_PICKUP_OVR_KEY= ? " bound with 5 and
  // the key; lockid -1 leaves only the key test.
  boolean lockidCheck = (aDBObject.getLockid() !=-1);
  if (lockidCheck) {
    deleteStmt.append(" LOCKID = ? ");
        deleteStmt.append(" AND ");
      }
        deleteStmt.append("NODE_SRVC_PICKUP_OVR_KEY"+ "= ? ");

      try {
        startTimer("YFS_Node_Service_Pickup_OverrideDBHome.delete");

        sqlLog(deleteStmt);
			// Bind order follows the clause: lockid first when checked, then the key.
			stmt = prepareCall(ctx, deleteStmt.toString());
    if (lockidCheck) {
        stmt.setLong  (parameterIndex++,aDBObject.getLockid());
    }
    		setStringIntoPS(ctx,stmt,parameterIndex++,aDBObject.node_Service_Pickup_Override_Key,false,isCharField("NODE_SRVC_PICKUP_OVR_KEY"));

			int delRetVal = stmt.executeUpdate();
			if (delRetVal != 1 && lockidCheck) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo",
				"The Statement that was being executed is [" +deleteStmt+"]");
				throw yex;
			}
    }catch (java.sql.SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
					getTableCode());
      dbex.setSqlStatement(deleteStmt.toString());
      throw dbex;
    } finally {
      endTimer("YFS_Node_Service_Pickup_OverrideDBHome.delete",deleteStmt.toString());
			closeStatement(stmt);
    }
    // The delete audit runs after the statement is closed; a failure is rethrown as YFCException
    // although the row has been deleted.
    try
    {
  		YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
  		oAuditHandler.createAuditForDeletedRecord(ctx, aDBObject, getTableCode());
    }
    catch(Exception e)
    {
  		throw new YFCException(e);
    }
    // After-delete extensions receive the same object, whose fields still hold the deleted row's
    // values.
    if(!DISABLE_EXTENSIONS) {
    	YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
        EP_AFTER_DB_DELETE, aDBObject);
    }
  }



  /**
   * Deletes every row matching the builder's filter and returns the driver's row count; no audit
   * and no before- or after-delete extension point is called, only the data-security extension
   * with the cloned builder.
   */
  public int deleteWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder)  {
    if(pltQryBuilder != null) {
      // The clone is what the data-security extension sees and what is executed, so the caller's
      // builder is not used for either.
      pltQryBuilder = pltQryBuilder.clone();
    }


    if(!DISABLE_EXTENSIONS) {
    	invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere",pltQryBuilder);
    }

    StringBuffer deleteStmt =
      new java.lang.StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName());
    deleteStmt.append(" ");

    // A null or void builder appends no WHERE, so the statement deletes every row of the table.
    if (!YFCCommon.isVoid(pltQryBuilder)) {
      deleteStmt.append(pltQryBuilder.getWhereClause());
    }

    // Checked after the text is built but before a statement is prepared, so a refused delete
    // never reaches the database.
    if (suppressHistory(ctx,"deleteWithWhere"))
      throw new YFCException("YCP0442");

    java.sql.PreparedStatement pstmt = null;
    int euRetVal = 0;
    try {
      startTimer("YFS_Node_Service_Pickup_OverrideDBHome.delete");
      sqlLog(deleteStmt);
      pstmt = prepareCall(ctx, deleteStmt.toString());

      if (!YFCCommon.isVoid(pltQryBuilder)) {

        super.setObjectsIntoPS(ctx, pstmt,
            pltQryBuilder.getColumnValues());
      }



      // A count of zero is returned as is, not raised as an error.
      euRetVal = pstmt.executeUpdate();
    } catch (java.sql.SQLException ex) {
      YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
          getTableCode());
      dbex.setSqlStatement(deleteStmt.toString());
      throw dbex;
    } finally {
      endTimer("YFS_Node_Service_Pickup_OverrideDBHome.delete", deleteStmt.toString());
      closeStatement(pstmt);
    }
    return euRetVal;
  }

  /**
   * Used by delete(ctx, obj): data-security extensions see the entity first, then the single-row
   * delete runs with its lockid check.
   */
  final void basicDelete(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject)
    throws YFCDBException {

    if(!DISABLE_EXTENSIONS) {
      invokeDataSecurityExtensions(ctx, "beforeDelete",aDBObject);
    }

    delete(ctx, aDBObject, true);
  }

  /**
   * Goes straight to the row delete, so unlike delete no data-security extension runs; the SQL is
   * the same as for delete.
   */
  public void purge(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject) {
    delete(ctx, aDBObject,false);
  }

  /**
   * Attaches the context if missing and deletes through the entity's own delete; the catch
   * rethrows whatever was thrown, unchanged.
   */
  public void deleteRecursive(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase obj)
                              throws YFCDBException {
    try
    {
  			/**
  			 * If the record was not added to this context before
  			 * add it to the context now
  			 */
          if(obj.getDBContext() == null)
            obj.setDBContext(ctx);
          // Whatever the entity's delete does, the database work ends in this class's delete
          // methods through the registered home.
          obj.delete();
    } catch(Throwable e)
    {
      /**
       * Throw back the exception
       **/
      throw e;
    }
  }
  /**
   * This table keeps no cache, so there is nothing to reset.
   */
  public void resetCache(YFCDBContext ctx)
  {
  }
  /**
   * Appends one ",COLUMN = ? " fragment per changed column to updclause, and the same column with
   * its value inlined to updclauseLog. Its flags and null tests must stay in step with the binding
   * block in update, or values shift to the wrong placeholders.
   */
  private void getPreparedStatementForUpdate(YFS_Node_Service_Pickup_OverrideBase aDBObject, Long newLockid,
  		java.lang.StringBuffer updclause, java.lang.StringBuffer updclauseLog) {
	        if (aDBObject.flags.get(1)) {
	          if (aDBObject.shipnode_Key != null) {
			    updclause.append(",SHIPNODE_KEY = ? ");
		            updclauseLog.append(",SHIPNODE_KEY = ");
        updclauseLog.append('\'');
        if (aDBObject.shipnode_Key.length() != 0)
        	updclauseLog.append(fixDBString(aDBObject.shipnode_Key,false));
        else
        	updclauseLog.append(' ');
        updclauseLog.append('\'');
		          }
		      }
	        if (aDBObject.flags.get(2)) {
	          if (aDBObject.carrier_Service_Code != null) {
			    updclause.append(",CARRIER_SERVICE_CODE = ? ");
		            updclauseLog.append(",CARRIER_SERVICE_CODE = ");
        updclauseLog.append('\'');
        if (aDBObject.carrier_Service_Code.length() != 0)
        	updclauseLog.append(fixDBString(aDBObject.carrier_Service_Code,false));
        else
        	updclauseLog.append(' ');
        updclauseLog.append('\'');
		          }
		      }
	        if (aDBObject.flags.get(3)) {
			    updclause.append(",OVERRIDE_DATE = ? ");
		            updclauseLog.append(",OVERRIDE_DATE = ");
          if (YFCCommon.isVoid(aDBObject.override_Date)) {
            updclauseLog.append(" null ");
          } else {
            updclauseLog.append(formatTimestamp(aDBObject.override_Date));
          }
		      }
	        if (aDBObject.flags.get(4)) {
	          if (aDBObject.can_Pickup != null) {
			    updclause.append(",CAN_PICKUP = ? ");
		            updclauseLog.append(",CAN_PICKUP = ");
        updclauseLog.append('\'');
        if (aDBObject.can_Pickup.length() != 0)
        	updclauseLog.append(fixDBString(aDBObject.can_Pickup,false));
        else
        	updclauseLog.append(' ');
        updclauseLog.append('\'');
		          }
		      }
	        if (aDBObject.flags.get(5)) {
			    updclause.append(",PICKUP_TIME = ? ");
		            updclauseLog.append(",PICKUP_TIME = ");
          if (YFCCommon.isVoid(aDBObject.pickup_Time)) {
            updclauseLog.append(" null ");
          } else {
            updclauseLog.append(formatTimestamp(aDBObject.pickup_Time));
          }
		      }
	        if (aDBObject.flags.get(7)) {
	          if (aDBObject.modifyUserId != null) {
			    updclause.append(",MODIFYUSERID = ? ");
		            updclauseLog.append(",MODIFYUSERID = ");
        updclauseLog.append('\'');
        if (aDBObject.modifyUserId.length() != 0)
        	updclauseLog.append(fixDBString(aDBObject.modifyUserId,false));
        else
        	updclauseLog.append(' ');
        updclauseLog.append('\'');
		          }
		      }
	        if (aDBObject.flags.get(9)) {
	          if (aDBObject.modifyProgId != null) {
			    updclause.append(",MODIFYPROGID = ? ");
		            updclauseLog.append(",MODIFYPROGID = ");
        updclauseLog.append('\'');
        if (aDBObject.modifyProgId.length() != 0)
        	updclauseLog.append(fixDBString(aDBObject.modifyProgId,false));
        else
        	updclauseLog.append(' ');
        updclauseLog.append('\'');
		          }
		      }
	        if (aDBObject.flags.get(11)) {
	          if (aDBObject.modifyts != null) {
			    updclause.append(",MODIFYTS = ? ");
		            updclauseLog.append(",MODIFYTS = ");
	                updclauseLog.append(formatTimestamp(aDBObject.modifyts));
	          }
		      }
      // LOCKID is always written; the logged value is computed exactly as update computes the
      // bound one, from newLockid or getNextLockId.
      updclause.append(",LOCKID = ? ");
      long lockTmp = (newLockid == null)?getNextLockId(aDBObject.lockid):newLockid.longValue();
      updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));
  }

  /**
   * Entry point for writing related records ahead of this row; it only sets and clears its guard
   * flag, so for this table insert, update and updateWithWhere write just the row itself.
   */
  protected void updateHangoffRecursive( YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase obj)
    throws YFCDBException {

  		if (obj == null)
  			return;

  		// avoid infinite loops
  		if (obj.updateHangoffInProgress )
  			return;

  		try {
  			// The flag is cleared in finally, so an exception cannot leave the object permanently
  			// skipping this step.
  			obj.updateHangoffInProgress = true;





  		} finally {
  			obj.updateHangoffInProgress = false;
  		}
  }
  /**
   * No key type is reported for this entity.
   */
  public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType(){
      return null;
  }

  /**
   * Queues a locked UPDATE of one row in a JDBC batch kept in the context; objects with the same
   * set of changed columns share one statement and one pending count. E.g. with yfs.batchsize 3
   * and seven calls of the same shape, the batch runs after calls 3 and 6, and the seventh row
   * stays queued with count 1.
   */
  public void addToBatch(YFCDBContext ctx, YFS_Node_Service_Pickup_OverrideBase aDBObject)
  throws YFCDBException
  {
    // Long.parseLong throws NumberFormatException when the property is missing or not a number,
    // before any entity field is changed.
    String prop = YFCConfigurator.getInstance().getProperty("yfs.batchsize");
    int counter = (int) Long.parseLong(prop);
    int count = 0;
    aDBObject.setModifyProgId(ctx.getProgID());
    aDBObject.setModifyUserId(ctx.getUserID());
    aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
    // The statement text doubles as the map key, so it has to be identical for objects with the
    // same changed columns, which getPreparedStatement guarantees by deriving it only from flags
    // and null tests.
    String updstmt = getPreparedStatement(ctx, aDBObject);
    PreparedStatement pstmt = null;
    //check if Map<String, Map<String, BatchUpdateHelper>>, if so return the
    // required PreparedStatement from Map<String, BatchUpdateHelper> based
    // on table name and updstatement,
    //else create a new Map<String, BatchUpdateHelper> and a new BatchUpdateHelper
    // and a new prepared statement, return this PreparedStatement
    Map batchUpdatemap = ctx.getMapForBatchUpdate();
    // Per-table map from statement text to its helper; a new map is stored in the context only at
    // the end of a successful call.
    Map entityMap = (Map) batchUpdatemap.get(aDBObject.getTableName());
    if (YFCCommon.isVoid(entityMap)) {
      entityMap = new HashMap();
    }
    // An existing helper supplies both the statement and how many rows it already holds in the
    // batch.
    BatchUpdateHelper helper = (BatchUpdateHelper) entityMap.get(updstmt);
    if (!YFCCommon.isVoid(helper)) {
      count = helper.getCount();
      pstmt = helper.getPreparedStatement();
    } else {
      helper = new BatchUpdateHelper();
    }
    // A new statement starts with an empty batch, so the count restarts at 0.
    if (YFCCommon.isVoid(pstmt)) {
      try {
        count = 0;
        pstmt = prepareCall(ctx, updstmt);
      } catch (java.sql.SQLException ex) {
        YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
        								 getTableCode()
                                        );
		dbex.setSqlStatement(updstmt.toString());
		throw dbex;
      }
    }
          try {
            List clobList = null;
            List blobList = null;
            int flagCount = 0;

        // Binding follows getPreparedStatement's order, flags bits 1 to 11; unlike update, the
        // create audit columns (bits 6, 8, 10) are written here when flagged.
        if (aDBObject.flags.get(1)) {
          if (aDBObject.shipnode_Key != null) {
            flagCount++;
            if (aDBObject.shipnode_Key.length() != 0) {
            	setStringIntoPS(ctx,pstmt,flagCount,aDBObject.shipnode_Key,false,isCharField("SHIPNODE_KEY"));
            } else {
              // An empty string is bound as a single space, to match the insert defaults.
              pstmt.setString(flagCount, " ");
            }
          }

        }

        if (aDBObject.flags.get(2)) {
          if (aDBObject.carrier_Service_Code != null) {
            flagCount++;
            if (aDBObject.carrier_Service_Code.length() != 0) {
            	setStringIntoPS(ctx,pstmt,flagCount,aDBObject.carrier_Service_Code,false,isCharField("CARRIER_SERVICE_CODE"));
            } else {
              pstmt.setString(flagCount, " ");
            }
          }

        }

        // A void override date or pickup time is bound as null through setString.
        if (aDBObject.flags.get(3)) {
            flagCount += 1;
            if (YFCCommon.isVoid(aDBObject.override_Date)) {
              pstmt.setString(flagCount, null);
            } else {
              // The value is passed to setTimestamp as is, which compiles only because YDate is a
              // java.sql.Timestamp; likewise YTime for setTime below.
              pstmt.setTimestamp(flagCount, aDBObject.override_Date);
            }

        }

        if (aDBObject.flags.get(4)) {
          if (aDBObject.can_Pickup != null) {
            flagCount++;
            if (aDBObject.can_Pickup.length() != 0) {
            	setStringIntoPS(ctx,pstmt,flagCount,aDBObject.can_Pickup,false,isCharField("CAN_PICKUP"));
            } else {
              pstmt.setString(flagCount, " ");
            }
          }

        }

        if (aDBObject.flags.get(5)) {
            flagCount += 1;
            if (YFCCommon.isVoid(aDBObject.pickup_Time)) {
              pstmt.setString(flagCount, null);
            } else {
              pstmt.setTime(flagCount, aDBObject.pickup_Time);
            }

        }

        if (aDBObject.flags.get(6)) {
          if (aDBObject.createUserId != null) {
            flagCount++;
            if (aDBObject.createUserId.length() != 0) {
            	setStringIntoPS(ctx,pstmt,flagCount,aDBObject.createUserId,false,isCharField("CREATEUSERID"));
            } else {
              pstmt.setString(flagCount, " ");
            }
          }

        }

        if (aDBObject.flags.get(7)) {
          if (aDBObject.modifyUserId != null) {
            flagCount++;
            if (aDBObject.modifyUserId.length() != 0) {
            	setStringIntoPS(ctx,pstmt,flagCount,aDBObject.modifyUserId,false,isCharField("MODIFYUSERID"));
            } else {
              pstmt.setString(flagCount, " ");
            }
          }

        }

        if (aDBObject.flags.get(8)) {
          if (aDBObject.createProgId != null) {
            flagCount++;
            if (aDBObject.createProgId.length() != 0) {
            	setStringIntoPS(ctx,pstmt,flagCount,aDBObject.createProgId,false,isCharField("CREATEPROGID"));
            } else {
              pstmt.setString(flagCount, " ");
            }
          }

        }

        if (aDBObject.flags.get(9)) {
          if (aDBObject.modifyProgId != null) {
            flagCount++;
            if (aDBObject.modifyProgId.length() != 0) {
            	setStringIntoPS(ctx,pstmt,flagCount,aDBObject.modifyProgId,false,isCharField("MODIFYPROGID"));
            } else {
              pstmt.setString(flagCount, " ");
            }
          }

        }

        if (aDBObject.flags.get(10)) {
            if (aDBObject.createts != null) {
              flagCount += 1;
              pstmt.setTimestamp(flagCount, aDBObject.createts);
            }

        }

        if (aDBObject.flags.get(11)) {
            if (aDBObject.modifyts != null) {
              flagCount += 1;
              pstmt.setTimestamp(flagCount, aDBObject.modifyts);
            }

        }
            // The new lockid, the key and the expected old lockid follow the changed columns,
            // matching the tail "LOCKID = ?  WHERE NODE_SRVC_PICKUP_OVR_KEY= ? AND LOCKID= ?" of
            // getPreparedStatement.
            long lock = getNextLockId(aDBObject.lockid);
            flagCount += 1;
            pstmt.setString(flagCount,Long.toString(lock));
            aDBObject.fireLockIdChange(lock);
            flagCount += 1;
            // The key is bound before the old lockid here, the reverse of update, because this
            // statement tests the key first.
            setStringIntoPS(ctx, pstmt, flagCount, aDBObject.getPrimaryKey(), false, isCharField(getPrimaryKeyColumn()));

            flagCount += 1;
            // The lockid check is always present in a batched update; there is no -1 case that
            // turns it off as in update.
            pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));

            // The count is compared after incrementing, so a batch size of 1 runs every row
            // immediately.
            pstmt.addBatch();
            if (counter == ++count) {
                pstmt.executeBatch();
                count = 0;
                pstmt.clearBatch();
            }
            // Helper, table map and context map are written back after every call so the next call
            // with the same shape finds the statement and its count.
            helper.setCount(count);
            helper.setPreparedStatement(pstmt);
            entityMap.put(updstmt, helper);
            batchUpdatemap.put(aDBObject.getTableName(), entityMap);
            ctx.setMapForBatchUpdate(batchUpdatemap);
          } catch (java.sql.SQLException ex) {
              YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
        								 getTableCode()
                                        );
  		      // The statement's toString is all that is available as statement text on this
  		      // failure path.
  		      dbex.setSqlStatement(pstmt.toString());
  		      throw dbex;
          }

  }

  /**
   * Builds the batch UPDATE text from the changed columns, e.g. flags bits 4 and 11 give "update …
   * YFS_NODE_SRVC_PICKUP_OVR  set CAN_PICKUP = ? ,MODIFYTS = ? ,LOCKID = ?  WHERE
   * NODE_SRVC_PICKUP_OVR_KEY= ? AND LOCKID= ?". Its tests must stay in step with the binding in
   * addToBatch.
   */
  private String getPreparedStatement(YFCDBContext ctx,
                   YFS_Node_Service_Pickup_OverrideBase aDBObject){

    PreparedStatement pstmt = null;
                StringBuffer stmt = new StringBuffer();
                    if (aDBObject.flags.get(1)) {
                      if (aDBObject.shipnode_Key != null) {
                        stmt.append(",SHIPNODE_KEY = ? ");
                      }
                    }

                    if (aDBObject.flags.get(2)) {
                      if (aDBObject.carrier_Service_Code != null) {
                        stmt.append(",CARRIER_SERVICE_CODE = ? ");
                      }
                    }

                    if (aDBObject.flags.get(3)) {
                      	stmt.append(",OVERRIDE_DATE = ? ");
                    }

                    if (aDBObject.flags.get(4)) {
                      if (aDBObject.can_Pickup != null) {
                        stmt.append(",CAN_PICKUP = ? ");
                      }
                    }

                    if (aDBObject.flags.get(5)) {
                      	stmt.append(",PICKUP_TIME = ? ");
                    }

                    if (aDBObject.flags.get(6)) {
                      if (aDBObject.createUserId != null) {
                        stmt.append(",CREATEUSERID = ? ");
                      }
                    }

                    if (aDBObject.flags.get(7)) {
                      if (aDBObject.modifyUserId != null) {
                        stmt.append(",MODIFYUSERID = ? ");
                      }
                    }

                    if (aDBObject.flags.get(8)) {
                      if (aDBObject.createProgId != null) {
                        stmt.append(",CREATEPROGID = ? ");
                      }
                    }

                    if (aDBObject.flags.get(9)) {
                      if (aDBObject.modifyProgId != null) {
                        stmt.append(",MODIFYPROGID = ? ");
                      }
                    }

                    if (aDBObject.flags.get(10)) {
                      if (aDBObject.createts != null) {
                        stmt.append(",CREATETS = ? ");
                      }
                    }

                    if (aDBObject.flags.get(11)) {
                      if (aDBObject.modifyts != null) {
                        stmt.append(",MODIFYTS = ? ");
                      }
                    }

            // LOCKID is always set, so the SET list is never empty and removing the leading comma
            // below is always valid.
            stmt.append(",LOCKID = ? ");
            stmt.deleteCharAt(0);

            stmt.insert(0, "update "+getSQLComment()+ " "+ getTableName() + "  set ");
            stmt.append(" WHERE ");

            // Key test before lockid test fixes the order of the last two binds in addToBatch.
            stmt.append("NODE_SRVC_PICKUP_OVR_KEY"+  "= ?");

            stmt.append(" AND LOCKID= ?");
            return stmt.toString();
  }
}
