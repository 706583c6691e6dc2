/*
 * Persists and queries YFS_USER_TRAN_CONSTRAINTS rows as YFS_User_Tran_Constraints entities. Reads
 * pass a where clause to base-class select and list helpers, either as literal text or as a
 * parameterized PLTQueryBuilder, and getObjectFromRS fills an entity from a result-set row. Writes
 * read the entity's flags bitset to choose SET columns; its indexes 0 to 17 follow the table's
 * column order. Single-row update and delete also match on LOCKID, and -1 on the entity switches
 * that check off. An XML element can be turned into a where clause, with an Intersect child
 * becoming an OR group.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_User_Tran_Constraints;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every query and write method works on the single instance returned by getInstance. The
 * constructor is protected, so other instances come only from subclasses or this package, and
 * setInstance can install such a subclass.
 */
public class YFS_User_Tran_ConstraintsDBHome extends YFCEntityDBHome {

	/**
	 * Declared before the static block, so it is already set when the block passes getInstance()
	 * to setBaseDBHomeInstance. Static initializers run in textual order, so moving this field
	 * below the block would register null.
	 */
	protected static YFS_User_Tran_ConstraintsDBHome _instance = new YFS_User_Tran_ConstraintsDBHome();
	/**
	 * Filled once in the static block with the single type "TRANSACTION"; getSupportedTableTypes
	 * returns this same array object.
	 */
	private static final String[] supportedTableTypes;
	/**
	 * Extension point names passed to YFCExtensionPointRegistry.invokeExtensions. BEFORE points
	 * run ahead of statement building and binding, and AFTER points run only once the statement
	 * has succeeded.
	 */
	public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_User_Tran_ConstraintsDBHome.BEFORE_DB_INSERT";
	public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_User_Tran_ConstraintsDBHome.BEFORE_DB_UPDATE";
	public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_User_Tran_ConstraintsDBHome.BEFORE_DB_DELETE";
	public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_User_Tran_ConstraintsDBHome.AFTER_DB_INSERT";
	public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_User_Tran_ConstraintsDBHome.AFTER_DB_UPDATE";
	public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_User_Tran_ConstraintsDBHome.AFTER_DB_DELETE";
	/**
	 * Null here, so a list call with a void orderBy adds no ordering at all.
	 */
	public static final String DEFAULT_ORDER_BY;

	static {
		// Registers whatever instance is current at class initialization under the table name; a
		// later setInstance does not redo this registration.
		setBaseDBHomeInstance("YFS_USER_TRAN_CONSTRAINTS", getInstance());
		supportedTableTypes = (new String[] { "TRANSACTION" });
		DEFAULT_ORDER_BY = null;
	}

	/**
	 * Replaces the instance that getInstance returns to every later caller.
	 */
	public static void setInstance(YFS_User_Tran_ConstraintsDBHome val) {
		YFS_User_Tran_ConstraintsDBHome._instance = val;
	}

	public static YFS_User_Tran_ConstraintsDBHome getInstance() {
		return _instance;
	}

	/**
	 * Loads attribute metadata from the serialized resource that sits in this class's package.
	 */
	protected YFS_User_Tran_ConstraintsDBHome() {
		loadAttributes(YFS_User_Tran_ConstraintsDBHome.class.getResourceAsStream("YFS_User_Tran_ConstraintsAttributeMap.ser"));
	}

	public String getTableCode() {
		return "YFS_USER_TRAN_CONSTRAINTS";
	}

	public String getTableName() {
		return "YFS_USER_TRAN_CONSTRAINTS";
	}

	public String[] getSupportedTableTypes() {
		return supportedTableTypes;
	}

	/**
	 * The key is named here in its XML form; the column used in the key-based SQL below is
	 * USER_TRAN_CONSTRAINTS_KEY.
	 */
	public String[] getPrimaryKeyAttrNames() {
		return new String[] { "UserTranConstraintsKey" };
	}

	public boolean isEntityConfiguredForTS() {
		return false;
	}

	public String getEntityName() {
		return "User_Tran_Constraints";
	}

	public YFCEntity newEntityInstance(YFCDBContext ctx) {
		return YFS_User_Tran_Constraints.newInstance(ctx);
	}

	public String getXMLName() {
		return "UserTranConstraint";
	}

	public String getListXMLName() {
		return "UserTranConstraintList";
	}

	public boolean isHistory() {
		return false;
	}
	
/**
 * The String where-clause overloads all end in the five-argument form; the shorter ones pass
 * forUpd false, wait false and columns null.
 */
public YFS_User_Tran_Constraints selectWithWhere(YFCDBContext ctx, String aWhereClause) throws YFCDBException {
		
		return selectWithWhere(ctx, aWhereClause, null);
		
	}
public YFS_User_Tran_Constraints selectWithWhere(YFCDBContext ctx, String aWhereClause, Set columns) throws YFCDBException {
		
		return selectWithWhere(ctx, aWhereClause, false,false, columns);
		
	}
public YFS_User_Tran_Constraints selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait ) throws YFCDBException {
		
		return selectWithWhere(ctx, aWhereClause, forUpd, wait, null);
		
	}
/**
 * The where text goes to the base class with no bind values beside it, so any values in it must
 * already be SQL literals; forUpd and wait pass straight through.
 */
public YFS_User_Tran_Constraints selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait, Set columns ) {
		
		return (YFS_User_Tran_Constraints) super.selectEntityWithWhereClause(ctx, aWhereClause, forUpd, wait, columns );
		
	}

	/**
	 * Same overload chain as the String forms, but the PLTQueryBuilder carries its own column
	 * values for binding, so callers need not inline literals.
	 */
	public YFS_User_Tran_Constraints selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder) throws YFCDBException {
		
		return selectWithWhere(ctx, queryBuilder, null);
		
	}
	public YFS_User_Tran_Constraints selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, Set columns) throws YFCDBException {
		
		return selectWithWhere(ctx, queryBuilder, false,false, columns);
		
	}
	public YFS_User_Tran_Constraints selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait ) throws YFCDBException {
		
		return selectWithWhere(ctx, queryBuilder, forUpd, wait, null);
		
	}
	public YFS_User_Tran_Constraints selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait, Set columns ) {
		
		return (YFS_User_Tran_Constraints) super.selectEntityWithWhereClause(ctx, queryBuilder, forUpd, wait, columns );
		
	}

/**
 * Adds ordering on top of the plain String list form by appending the order text to the where
 * clause.
 */
public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, java.util.List aList, int aMaxRows) throws YFCDBException
	{
		listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows, null);
	}

public void listWithWhere(YFCDBContext ctx, String aWhereClause, String sOrderBy, java.util.List aList, int aMaxRows, Set columns ) throws YFCDBException
{
// The caller's value wins; only a void one falls back to DEFAULT_ORDER_BY, which is null, so the
// next test then skips ordering.
String orderBy = sOrderBy;
if(isVoid(orderBy)){
   orderBy = DEFAULT_ORDER_BY;
}
// The order text is appended verbatim after one space, so it must be a complete SQL fragment:
// "WHERE TASK_TYPE='X'" with "ORDER BY BATCH_NO" becomes "WHERE TASK_TYPE='X' ORDER BY BATCH_NO".
if(!YFCCommon.isVoid(orderBy)){
  aWhereClause = aWhereClause + " " + orderBy;
}
	listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
}
					
/**
 * Convenience form that allocates and returns a new list; see the four-argument version.
 */
public java.util.List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows) throws YFCDBException
	{
		return listWithWhere(ctx, aWhereClause, aMaxRows, null);
	}

// Lock free read
public java.util.List listWithWhereUnCommited(YFCDBContext ctx, String aWhereClause, int aMaxRows)
	{
		// Lock-free read: remembers the connection's isolation level, switches to read-uncommitted
		// for this one list query, and restores the old level in finally even when the query
		// throws. If reading the level fails, level stays -1 and no reset is tried, since the
		// level was never changed.
		int level = -1;
		try {
			level=getTransactionIsolationLevel(ctx);
			setIsolationLevelUncommited(ctx);
		return listWithWhere(ctx, aWhereClause, aMaxRows);
		} finally {
			if (level !=-1 ) resetIsolationLevel(ctx, level);
		}

	}

/**
 * Creates a fresh ArrayList on each call, so results never land in a list from an earlier call.
 */
public java.util.List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows, Set columns) throws YFCDBException
	{
		List retVal = new ArrayList();
		listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns);
		return retVal;
	}

	public void listWithWhere(YFCDBContext ctx, String aWhereClause, java.util.List aList, int aMaxRows) throws YFCDBException
	{
		listWithWhere(ctx, aWhereClause, aList, aMaxRows, null);
	} 

/**
 * All String list forms end here; aMaxRows and columns pass through to the base helper unchecked.
 */
public void listWithWhere(YFCDBContext ctx, String aWhereClause, java.util.List aList, int aMaxRows, Set columns )
	{
		super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
	}

//Overloaded methods for with PLTQueryBuilder  - start
public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String orderBy, java.util.List aList, int aMaxRows) throws YFCDBException
	{
		// PLTQueryBuilder counterpart of the String list form with ordering.
		listWithWhere(ctx, pltQryBuilder, orderBy, aList, aMaxRows, null);
	}

public void listWithWhere(YFCDBContext ctx,  PLTQueryBuilder pltQryBuilder, String sOrderBy, java.util.List aList, int aMaxRows, Set columns ) throws YFCDBException
{
String orderBy = sOrderBy;
if(isVoid(orderBy)){
   orderBy = DEFAULT_ORDER_BY;
}

// A void order uses the caller's builder as is. Otherwise a new PLTQueryBuilder is built from it
// and ORDER BY goes onto that one, so appendOrderBy is never called on the caller's object.
PLTQueryBuilder qb;
if(YFCCommon.isVoid(orderBy)){
   qb = pltQryBuilder;
}else{
   qb = new PLTQueryBuilder(pltQryBuilder);
   qb.appendSpace().appendOrderBy(orderBy);
}

	listWithWhere(ctx, qb, aList, aMaxRows, columns);
	
}
					
public List<YFS_User_Tran_Constraints> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows) throws YFCDBException
	{
		// Allocates a new list on each call and returns it filled through the five-argument form.
		return listWithWhere(ctx, pltQryBuilder, aMaxRows, null);
	}

public List<YFS_User_Tran_Constraints> listWithWhere(YFCDBContext ctx,  PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns) throws YFCDBException
	{
		List retVal = new ArrayList();
		listWithWhere(ctx, pltQryBuilder, retVal, aMaxRows, columns);
		return retVal;
	}

	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, java.util.List aList, int aMaxRows) throws YFCDBException
	{
		listWithWhere(ctx, pltQryBuilder, aList, aMaxRows, null);
	} 

public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, java.util.List aList, int aMaxRows, Set columns )
	{
		super.listEntitiesWithWhereClause(ctx, pltQryBuilder, aList, aMaxRows, columns);
	}
	
	// Lock free read
	public java.util.List listWithWhereUnCommited(YFCDBContext ctx, PLTQueryBuilder pltBuilder, int aMaxRows)
		{
			// Same save, switch and restore of the isolation level as the String lock-free read,
			// here around the PLTQueryBuilder list form.
			int level = -1;
			try {
				level=getTransactionIsolationLevel(ctx);
				setIsolationLevelUncommited(ctx);
			return listWithWhere(ctx, pltBuilder, aMaxRows);
			} finally {
				if (level !=-1 ) resetIsolationLevel(ctx, level);
			}

		}

	//Overloaded methods for with PLTQueryBuilder  - end


	protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) throws SQLException
	{
		// The forUpdate argument plays no part; both overloads build the entity the same way.
		YFS_User_Tran_Constraints retVal = (YFS_User_Tran_Constraints)getObjectFromRS(ctx, rs);
				return retVal;
	}
	
    public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException
    {
		// The new entity is marked as already persisted, so updateRecursive later takes the update
		// branch instead of inserting it again. It gets the context's auditor as a listener, if
		// there is one, before its fields are filled.
		YFS_User_Tran_ConstraintsBase retVal = YFS_User_Tran_Constraints.newInstance(ctx);
	retVal.setNewRecord(false);
	if ( ctx.getAuditor() != null) { retVal.addPropertyChangeListener(ctx.getAuditor()); }
	getObjectFromRS(ctx, rs, retVal);
	return (YFS_User_Tran_Constraints)retVal;
    }
        
	/**
	 * Fills an existing entity from the current row. Only columns present in the row are touched,
	 * and each sets its own loadedFlags bit, so a partial column set leaves the other fields and
	 * bits as they were. Names go through toUpperCase().intern() so the == tests against interned
	 * string literals succeed: "task_type" from a driver becomes the same object as "TASK_TYPE".
	 * Unknown columns match no branch and are ignored.
	 */
	public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity o) throws SQLException
    {
		YFS_User_Tran_ConstraintsBase retVal = (YFS_User_Tran_ConstraintsBase)o;
        ResultSetMetaData rsmd = rs.getMetaData();
		for(int i=1;i<=rsmd.getColumnCount();i++) {
			String colName = rsmd.getColumnName(i);
			colName = colName == null ? null : colName.toUpperCase().intern();
			if("USER_TRAN_CONSTRAINTS_KEY" == colName) {
				// String columns are trimmed, so a padded "KEY1   " is stored as "KEY1"; fields
				// are assigned directly rather than through setters.
				retVal.user_Tran_Constraints_Key = rs.getString(i).trim();
				// Bit indexes 0 to 17 follow the column order of this chain and use the same
				// numbering that the write methods read from flags.
				retVal.loadedFlags.set(0);
			}
			else if("ORGANIZATION_CODE" == colName) {
				retVal.organization_Code = rs.getString(i).trim();
				retVal.loadedFlags.set(1);
			}
			else if("ASSIGNED_TO_USER_ID" == colName) {
				retVal.assigned_To_User_Id = rs.getString(i).trim();
				retVal.loadedFlags.set(2);
			}
			else if("ENTERPRISE_KEY" == colName) {
				retVal.enterprise_Key = rs.getString(i).trim();
				retVal.loadedFlags.set(3);
			}
			else if("TASK_TYPE" == colName) {
				retVal.task_Type = rs.getString(i).trim();
				retVal.loadedFlags.set(4);
			}
			else if("BATCH_NO" == colName) {
				retVal.batch_No = rs.getString(i).trim();
				retVal.loadedFlags.set(5);
			}
			else if("SHIPMENT_NO" == colName) {
				retVal.shipment_No = rs.getString(i).trim();
				retVal.loadedFlags.set(6);
			}
			else if("CONTAINER_NO" == colName) {
				retVal.container_No = rs.getString(i).trim();
				retVal.loadedFlags.set(7);
			}
			else if("RECEIPT_NO" == colName) {
				retVal.receipt_No = rs.getString(i).trim();
				retVal.loadedFlags.set(8);
			}
			else if("WORK_ORDER_NO" == colName) {
				retVal.work_Order_No = rs.getString(i).trim();
				retVal.loadedFlags.set(9);
			}
			else if("ACTIVE_FLAG" == colName) {
				retVal.active_Flag = rs.getString(i).trim();
				retVal.loadedFlags.set(10);
			}
			else if("LOCKID" == colName) {
				// By JDBC rule getLong returns 0 for SQL NULL, so a null LOCKID loads as 0.
				retVal.lockid= rs.getLong(i);
				retVal.loadedFlags.set(11);
			}
			else if("CREATETS" == colName) {
				// The JDBC Timestamp is wrapped with YTimestamp.newTimestamp before being stored.
				retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(12);
			}
			else if("MODIFYTS" == colName) {
				retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(13);
			}
			else if("CREATEUSERID" == colName) {
				retVal.createuserid = rs.getString(i).trim();
				retVal.loadedFlags.set(14);
			}
			else if("MODIFYUSERID" == colName) {
				retVal.modifyuserid = rs.getString(i).trim();
				retVal.loadedFlags.set(15);
			}
			else if("CREATEPROGID" == colName) {
				retVal.createprogid = rs.getString(i).trim();
				retVal.loadedFlags.set(16);
			}
			else if("MODIFYPROGID" == colName) {
				retVal.modifyprogid = rs.getString(i).trim();
				retVal.loadedFlags.set(17);
			}
		}
	}


/**
 * Turns attributes of an XML element into a literal-text condition over this table's columns, one
 * helper call per column in table order. Timestamp columns use the date helper, LOCKID is typed
 * "long", and every other column is typed "String". Each helper takes the running notFirst value
 * and returns the updated one, which the Intersect step below also reads.
 */
public String getWhereClause(YFCElement element, String tableCode) {

	StringBuffer sbuf = new StringBuffer();

	// The Intersect branch reads this to choose between " AND " and a plain leading space, and
	// sets it after appending.
	boolean notFirst = false;

	//user_Tran_Constraints_Key
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "User_Tran_Constraints_Key", "UserTranConstraintsKey", element, "AND" , "USER_TRAN_CONSTRAINTS_KEY", false, "null", false, notFirst,false, null, false);
	//organization_Code
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Organization_Code", "OrganizationCode", element, "AND" , "ORGANIZATION_CODE", false, "null", false, notFirst,false, null, false);
	//assigned_To_User_Id
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Assigned_To_User_Id", "AssignedToUserId", element, "AND" , "ASSIGNED_TO_USER_ID", false, "null", false, notFirst,false, null, false);
	//enterprise_Key
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Enterprise_Key", "EnterpriseKey", element, "AND" , "ENTERPRISE_KEY", false, "null", false, notFirst,false, null, false);
	//task_Type
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Task_Type", "TaskType", element, "AND" , "TASK_TYPE", false, "null", false, notFirst,false, null, false);
	//batch_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Batch_No", "BatchNo", element, "AND" , "BATCH_NO", false, "null", false, notFirst,false, null, false);
	//shipment_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Shipment_No", "ShipmentNo", element, "AND" , "SHIPMENT_NO", false, "null", false, notFirst,false, null, false);
	//container_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Container_No", "ContainerNo", element, "AND" , "CONTAINER_NO", false, "null", false, notFirst,false, null, false);
	//receipt_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Receipt_No", "ReceiptNo", element, "AND" , "RECEIPT_NO", false, "null", false, notFirst,false, null, false);
	//work_Order_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Work_Order_No", "WorkOrderNo", element, "AND" , "WORK_ORDER_NO", false, "null", false, notFirst,false, null, false);
	//active_Flag
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Active_Flag", "ActiveFlag", element, "AND" , "ACTIVE_FLAG", false, "null", false, notFirst,false, null, false);
	//LOCKID
	notFirst = addWhereClauseForNonDateDT("long",tableCode, sbuf, "Lockid", "Lockid", element, "AND" , "LOCKID", false, "null", false, notFirst,false, null, false);
	//CREATETS
	notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "AND", "CREATETS", false,false, notFirst );
	//MODIFYTS
	notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "AND", "MODIFYTS", false,false, notFirst );
	//CREATEUSERID
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Createuserid", "Createuserid", element, "AND" , "CREATEUSERID", false, "null", false, notFirst,false, null, false);
	//MODIFYUSERID
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "AND" , "MODIFYUSERID", false, "null", false, notFirst,false, null, false);
	//CREATEPROGID
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Createprogid", "Createprogid", element, "AND" , "CREATEPROGID", false, "null", false, notFirst,false, null, false);
	//MODIFYPROGID
	notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "AND" , "MODIFYPROGID", false, "null", false, notFirst,false, null, false);

	//Add check for intersect clause
	YFCElement intersect = element.getChildElement("Intersect");
	// An Intersect child becomes an OR group through getIntersectingClause and is joined with AND
	// to whatever precedes it; an empty result adds nothing and leaves notFirst unchanged.
	if (intersect != null) {
		String sIntersectWith = getIntersectingClause(intersect,tableCode);
		if(!isVoid(sIntersectWith))
		{
			if (notFirst) {
				sbuf.append(" AND ").append(sIntersectWith).append(" ");
			} else {
				sbuf.append(" ").append(sIntersectWith).append(" ");
				notFirst = true;
			}
		}
	}
	
	// Advanced conditions go after the attribute and Intersect conditions, into the same buffer.
	addAdvancedWhereClause(sbuf, element, tableCode);
	
	// Parentheses are added only when something was written, so an element with no usable
	// attributes yields "" instead of " (  ) ".
	if(sbuf.length() > 0) {
		sbuf.insert(0, " ( ");
		sbuf.append(" ) ");
	}
	return sbuf.toString();
}

	/**
	 * Builds the same per-column conditions as getWhereClause from the Intersect element, joined
	 * with "OR", and wraps a non-empty result in parentheses so the caller can AND it in as one
	 * unit. It has no Intersect or advanced-clause step of its own.
	 */
	public String getIntersectingClause(YFCElement element, String tableCode) {

	StringBuffer sbuf = new StringBuffer();

	boolean notFirst = false;
		//user_Tran_Constraints_Key
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "User_Tran_Constraints_Key", "UserTranConstraintsKey", element, "OR" , "USER_TRAN_CONSTRAINTS_KEY", false, "null", false, notFirst,false, null, false);
		//organization_Code
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Organization_Code", "OrganizationCode", element, "OR" , "ORGANIZATION_CODE", false, "null", false, notFirst,false, null, false);
		//assigned_To_User_Id
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Assigned_To_User_Id", "AssignedToUserId", element, "OR" , "ASSIGNED_TO_USER_ID", false, "null", false, notFirst,false, null, false);
		//enterprise_Key
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Enterprise_Key", "EnterpriseKey", element, "OR" , "ENTERPRISE_KEY", false, "null", false, notFirst,false, null, false);
		//task_Type
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Task_Type", "TaskType", element, "OR" , "TASK_TYPE", false, "null", false, notFirst,false, null, false);
		//batch_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Batch_No", "BatchNo", element, "OR" , "BATCH_NO", false, "null", false, notFirst,false, null, false);
		//shipment_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Shipment_No", "ShipmentNo", element, "OR" , "SHIPMENT_NO", false, "null", false, notFirst,false, null, false);
		//container_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Container_No", "ContainerNo", element, "OR" , "CONTAINER_NO", false, "null", false, notFirst,false, null, false);
		//receipt_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Receipt_No", "ReceiptNo", element, "OR" , "RECEIPT_NO", false, "null", false, notFirst,false, null, false);
		//work_Order_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Work_Order_No", "WorkOrderNo", element, "OR" , "WORK_ORDER_NO", false, "null", false, notFirst,false, null, false);
		//active_Flag
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Active_Flag", "ActiveFlag", element, "OR" , "ACTIVE_FLAG", false, "null", false, notFirst,false, null, false);
		//LOCKID
		notFirst = addWhereClauseForNonDateDT("long",tableCode, sbuf, "Lockid", "Lockid", element, "OR" , "LOCKID", false, "null", false, notFirst,false, null, false);
		//CREATETS
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "OR", "CREATETS", false,false, notFirst );
		//MODIFYTS
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "OR", "MODIFYTS", false,false, notFirst );
		//CREATEUSERID
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Createuserid", "Createuserid", element, "OR" , "CREATEUSERID", false, "null", false, notFirst,false, null, false);
		//MODIFYUSERID
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "OR" , "MODIFYUSERID", false, "null", false, notFirst,false, null, false);
		//CREATEPROGID
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Createprogid", "Createprogid", element, "OR" , "CREATEPROGID", false, "null", false, notFirst,false, null, false);
		//MODIFYPROGID
		notFirst = addWhereClauseForNonDateDT("String",tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "OR" , "MODIFYPROGID", false, "null", false, notFirst,false, null, false);
	
	if(sbuf.length() > 0) {
		sbuf.insert(0, " ( ");
		sbuf.append(" ) ");
	}
	return sbuf.toString();
}

//Extended Table WhereClause for main table

public String getExtendedWhereClause(YFCElement element, String tableCode) {

	// Only an Intersect child is read; whatever getExtendedIntersectingClause returns for it is
	// joined and parenthesized the same way as in getWhereClause.
	StringBuffer sbuf = new StringBuffer();

	boolean notFirst = false;

	//Add check for intersect Clause
	YFCElement intersect = element.getChildElement("Intersect");
	if (intersect != null) {
		String sIntersectWith = getExtendedIntersectingClause(intersect,tableCode);
		if(!isVoid(sIntersectWith))
		{
			if (notFirst) {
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
 * Parameterized counterpart of getWhereClause, with the same columns, order and AND joins. Values
 * go into a PLTQueryBuilder instead of inline text, and the date helper gets true as its first
 * argument where the text form passes false.
 */
public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode) {

	PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

	boolean notFirst = false;

	//user_Tran_Constraints_Key
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "User_Tran_Constraints_Key", "UserTranConstraintsKey", element, "AND" , "USER_TRAN_CONSTRAINTS_KEY", false, "null", false, notFirst,false, null, false);
	//organization_Code
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Organization_Code", "OrganizationCode", element, "AND" , "ORGANIZATION_CODE", false, "null", false, notFirst,false, null, false);
	//assigned_To_User_Id
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Assigned_To_User_Id", "AssignedToUserId", element, "AND" , "ASSIGNED_TO_USER_ID", false, "null", false, notFirst,false, null, false);
	//enterprise_Key
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Enterprise_Key", "EnterpriseKey", element, "AND" , "ENTERPRISE_KEY", false, "null", false, notFirst,false, null, false);
	//task_Type
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Task_Type", "TaskType", element, "AND" , "TASK_TYPE", false, "null", false, notFirst,false, null, false);
	//batch_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Batch_No", "BatchNo", element, "AND" , "BATCH_NO", false, "null", false, notFirst,false, null, false);
	//shipment_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Shipment_No", "ShipmentNo", element, "AND" , "SHIPMENT_NO", false, "null", false, notFirst,false, null, false);
	//container_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Container_No", "ContainerNo", element, "AND" , "CONTAINER_NO", false, "null", false, notFirst,false, null, false);
	//receipt_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Receipt_No", "ReceiptNo", element, "AND" , "RECEIPT_NO", false, "null", false, notFirst,false, null, false);
	//work_Order_No
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Work_Order_No", "WorkOrderNo", element, "AND" , "WORK_ORDER_NO", false, "null", false, notFirst,false, null, false);
	//active_Flag
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Active_Flag", "ActiveFlag", element, "AND" , "ACTIVE_FLAG", false, "null", false, notFirst,false, null, false);
	//LOCKID
	notFirst = addWhereClauseForNonDateDT("long",tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "AND" , "LOCKID", false, "null", false, notFirst,false, null, false);
	//CREATETS
	notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "AND", "CREATETS", false,false, notFirst );
	//MODIFYTS
	notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "AND", "MODIFYTS", false,false, notFirst );
	//CREATEUSERID
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "AND" , "CREATEUSERID", false, "null", false, notFirst,false, null, false);
	//MODIFYUSERID
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "AND" , "MODIFYUSERID", false, "null", false, notFirst,false, null, false);
	//CREATEPROGID
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "AND" , "CREATEPROGID", false, "null", false, notFirst,false, null, false);
	//MODIFYPROGID
	notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "AND" , "MODIFYPROGID", false, "null", false, notFirst,false, null, false);

	//Add check for intersect Clause
	YFCElement intersect = element.getChildElement("Intersect");
	if (intersect != null) {
		PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect,tableCode);
		// getIntersectingClausePS returns a builder object on every path, so a non-null result can
		// still be empty; the hasQueryAdded test keeps an empty Intersect from adding a bare AND.
		if(!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded())
		{
			if (notFirst) {
				pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
			} else {
				pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
				notFirst = true;
			}
		}
	}
	
	// Advanced conditions are added to the inner builder before it is wrapped, so they fall inside
	// the same parentheses.
	addAdvancedWhereClause(pltQueryBuilder, element, tableCode);
	
	// The conditions are appended into a fresh builder between parentheses only if any were added.
	// Otherwise that fresh, empty builder is returned, never null.
	PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
	if(pltQueryBuilder.hasQueryAdded()) {
		queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
	}
	
	return queryBuilder;
}

	/**
	 * OR-joined parameterized counterpart of getIntersectingClause. It returns a fresh builder,
	 * parenthesized when non-empty and empty otherwise.
	 */
	public PLTQueryBuilder getIntersectingClausePS(YFCElement element, String tableCode) {

	PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

	boolean notFirst = false;
		//user_Tran_Constraints_Key
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "User_Tran_Constraints_Key", "UserTranConstraintsKey", element, "OR" , "USER_TRAN_CONSTRAINTS_KEY", false, "null", false, notFirst,false, null, false);
		//organization_Code
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Organization_Code", "OrganizationCode", element, "OR" , "ORGANIZATION_CODE", false, "null", false, notFirst,false, null, false);
		//assigned_To_User_Id
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Assigned_To_User_Id", "AssignedToUserId", element, "OR" , "ASSIGNED_TO_USER_ID", false, "null", false, notFirst,false, null, false);
		//enterprise_Key
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Enterprise_Key", "EnterpriseKey", element, "OR" , "ENTERPRISE_KEY", false, "null", false, notFirst,false, null, false);
		//task_Type
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Task_Type", "TaskType", element, "OR" , "TASK_TYPE", false, "null", false, notFirst,false, null, false);
		//batch_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Batch_No", "BatchNo", element, "OR" , "BATCH_NO", false, "null", false, notFirst,false, null, false);
		//shipment_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Shipment_No", "ShipmentNo", element, "OR" , "SHIPMENT_NO", false, "null", false, notFirst,false, null, false);
		//container_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Container_No", "ContainerNo", element, "OR" , "CONTAINER_NO", false, "null", false, notFirst,false, null, false);
		//receipt_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Receipt_No", "ReceiptNo", element, "OR" , "RECEIPT_NO", false, "null", false, notFirst,false, null, false);
		//work_Order_No
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Work_Order_No", "WorkOrderNo", element, "OR" , "WORK_ORDER_NO", false, "null", false, notFirst,false, null, false);
		//active_Flag
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Active_Flag", "ActiveFlag", element, "OR" , "ACTIVE_FLAG", false, "null", false, notFirst,false, null, false);
		//LOCKID
		notFirst = addWhereClauseForNonDateDT("long",tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "OR" , "LOCKID", false, "null", false, notFirst,false, null, false);
		//CREATETS
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "OR", "CREATETS", false,false, notFirst );
		//MODIFYTS
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "OR", "MODIFYTS", false,false, notFirst );
		//CREATEUSERID
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "OR" , "CREATEUSERID", false, "null", false, notFirst,false, null, false);
		//MODIFYUSERID
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "OR" , "MODIFYUSERID", false, "null", false, notFirst,false, null, false);
		//CREATEPROGID
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "OR" , "CREATEPROGID", false, "null", false, notFirst,false, null, false);
		//MODIFYPROGID
		notFirst = addWhereClauseForNonDateDT("String",tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "OR" , "MODIFYPROGID", false, "null", false, notFirst,false, null, false);
	
	PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
	if(pltQueryBuilder.hasQueryAdded()) {
		queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
	}
	
	return queryBuilder;
	
}

//Extended Table WhereClause for main table

public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element, String tableCode) {

	// Only an Intersect child is read, through getExtendedIntersectingClausePS. Unlike
	// getExtendedWhereClause, the result is returned without surrounding parentheses.
	PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

	boolean notFirst = false;

	//Add check for intersect Clause
	YFCElement intersect = element.getChildElement("Intersect");
	if (intersect != null) {
		PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect,tableCode);
		if(!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded())
		{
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
	 * Builds the query-tree node for this table. useQryBldr picks the parameterized where clause
	 * from getWhereClausePS or the text one from getWhereClause, both through their one-argument
	 * overloads. The node name is the table name, two spaces and the table code:
	 * "YFS_USER_TRAN_CONSTRAINTS  YFS_USER_TRAN_CONSTRAINTS".
	 */
	protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(
			YFCDBContext ctx, YFCElement element, boolean useQryBldr) {
		YFCQueryBuilder.EntityNode retVal = null;
		if(useQryBldr) {
			PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
			pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
			retVal = new YFCQueryBuilder.EntityNode( getTableName() + "  " + getTableCode( ) , pltQueryBuilder, null);
		}else{
			StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
			retVal = new YFCQueryBuilder.EntityNode( getTableName() + "  " + getTableCode( ) , sWhereClause.toString(), null);
		}
		retVal.setContext(ctx);
		retVal.setTableName(getTableName());
		return retVal;
	}

/**
 * Adds a child node for a nested User element, whose conditions YFS_UserDBHome builds. The child
 * relates to this table through ASSIGNED_TO_USER_ID equal to YFS_USER.LOGINID, so constraint rows
 * can be filtered by attributes of the assigned user. Without a User child no child is added here.
 */
@Override
	public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement element, boolean useQryBldr ) {
		YFCQueryBuilder.EntityNode retVal = this.getWhereClauseNodeForMainTable(ctx, element, useQryBldr);

		
			YFCElement UserElement = element.getChildElement("User");
			if(UserElement != null ) {
				YFCQueryBuilder.EntityNode UserNode = YFS_UserDBHome.getInstance().getWhereClauseNode(ctx, UserElement, useQryBldr);
				UserNode.setRelationShip("YFS_USER_TRAN_CONSTRAINTS.ASSIGNED_TO_USER_ID=YFS_USER.LOGINID");
				// The parent column and the child XML attribute set here name the two sides of the
				// relationship string above.
				UserNode.setParentColumns("ASSIGNED_TO_USER_ID");
				UserNode.setChildXMLAttrs("Loginid");
				UserNode.setDBHome(YFS_UserDBHome.getInstance());
				retVal.addChild(UserNode);
			}
		
		return retVal;
	}

	public YFS_User_Tran_Constraints selectWithPK(YFCDBContext ctx, String user_Tran_Constraints_Key) throws YFCDBException {
		// Key lookups differ only in the flags they pass: selectWithPK passes forUpd false and
		// wait false, the ForUpd forms true and false, and the ForUpdWait forms true and true. The
		// Set overloads also pass a column set.
		return selectWithPK(ctx, user_Tran_Constraints_Key, false, false, null);
	}
	// Select for update
	public YFS_User_Tran_Constraints selectWithPKForUpd(YFCDBContext ctx, String user_Tran_Constraints_Key) throws YFCDBException {
		return selectWithPK(ctx, user_Tran_Constraints_Key, true, false, null);
	}

	public YFS_User_Tran_Constraints selectWithPKForUpdWait(YFCDBContext ctx, String user_Tran_Constraints_Key) throws YFCDBException {
		return selectWithPK(ctx, user_Tran_Constraints_Key, true, true, null);
	}
	public YFS_User_Tran_Constraints selectWithPK(YFCDBContext ctx, String user_Tran_Constraints_Key, Set columns) throws YFCDBException {
		return selectWithPK(ctx, user_Tran_Constraints_Key, false, false, columns);
	}
	// Select for update
	public YFS_User_Tran_Constraints selectWithPKForUpd(YFCDBContext ctx, String user_Tran_Constraints_Key, Set columns) throws YFCDBException {
		return selectWithPK(ctx, user_Tran_Constraints_Key, true, false, columns);
	}

	public YFS_User_Tran_Constraints selectWithPKForUpdWait(YFCDBContext ctx, String user_Tran_Constraints_Key, Set columns) throws YFCDBException {
		return selectWithPK(ctx, user_Tran_Constraints_Key, true, true, columns);
	}
	
	
	/**
	 * Builds " WHERE (YFS_USER_TRAN_CONSTRAINTS.USER_TRAN_CONSTRAINTS_KEY = ?)" with one bind
	 * value, the key after fixKeyAttribute, so the key never appears in the SQL text.
	 */
	private YFS_User_Tran_Constraints selectWithPK(YFCDBContext ctx, String user_Tran_Constraints_Key, boolean forUpd, boolean wait, Set columns) throws YFCDBException
	{
		StringBuffer sbuf = new StringBuffer();
        Object[] arr = new Object[1];
		
		sbuf.append(" WHERE (");

        sbuf.append( getTableCode() ).append(".USER_TRAN_CONSTRAINTS_KEY = ?");
		arr[0] = new YFCAttrType("UserTranConstraintsKey", fixKeyAttribute(user_Tran_Constraints_Key), "String");

		sbuf.append(")");

		String whereClause = sbuf.toString();
		

        return (YFS_User_Tran_Constraints)selectEntityWithWhereClausePS(ctx, whereClause, forUpd, wait, columns, arr);
	}

	/**
	 * Looks up a row by the element's UserTranConstraintsKey attribute and returns null, without
	 * querying, when that attribute is void. SelectMethod chooses the locking: null or "NONE"
	 * gives a plain read, "NO_WAIT" a for-update read without waiting, and "WAIT" a for-update
	 * read that waits. Any other value throws YFCException YCP0450.
	 */
	public YFS_User_Tran_Constraints selectWithKey(YFCDBContext ctx, YFCElement element)
	{
		StringBuffer sbuf = new StringBuffer();
		String whereClause = null;
        Object[] arr = null;
		if( !isVoid(element.getAttribute("UserTranConstraintsKey")) ){

			sbuf.append(" WHERE (").append( getTableCode() ).append(".USER_TRAN_CONSTRAINTS_KEY = ?)");

			int count = 1;
			arr = new Object[count];

			// count now serves as the array index, so with the single key it writes arr[0].
			count = 0;;;
			arr[count++] = new YFCAttrType("UserTranConstraintsKey", fixKeyAttribute(element.getAttribute("UserTranConstraintsKey")), "String");;
		}else{
			return null;
		}

		whereClause = sbuf.toString();
		
		String selectMethod = element.getAttribute("SelectMethod");
		if(selectMethod == null || "NONE".equals(selectMethod)) {
		return (YFS_User_Tran_Constraints)selectEntityWithWhereClausePS(ctx, whereClause, false, false, null, arr);
		}else if("NO_WAIT".equals(selectMethod)) {
		return (YFS_User_Tran_Constraints)selectEntityWithWhereClausePS(ctx, whereClause, true, false, null, arr);
		}else if("WAIT".equals(selectMethod)) {
		return (YFS_User_Tran_Constraints)selectEntityWithWhereClausePS(ctx, whereClause, true, true, null, arr);
		}else {
			throw new YFCException("YCP0450");
		}
	}
	
	
	
	/**
	 * Casts and forwards to the typed insert.
	 */
	public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
		insert(ctx, (YFS_User_Tran_ConstraintsBase)aDBObject);
	}

	public void insert(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) throws YFCDBException
	{
			// If no keys specified, generate now.
			if ( isVoid(aDBObject.getUser_Tran_Constraints_Key()) ) {
				// The key, createts and modifyts are set only when the key is void. With a
				// caller-supplied key the timestamps stay as the caller left them; this home's
				// insertNoKeyGen fills null ones through setDefaults.
				aDBObject.setUser_Tran_Constraints_Key(getUniqueKey(ctx, getTableName()));
				aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
				aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			}
			
			if ( aDBObject.getDBContext() == null )
				aDBObject.setDBContext(ctx);

				// Hang-off records are handled before the row itself, and then the entity's own
				// insertNoKeyGen runs the insert.
				updateHangoffRecursive(ctx, aDBObject);
				aDBObject.insertNoKeyGen();
		
	}

	/**
	 * Replaces each null String field with a single space and each null timestamp with the
	 * database date, so no field reaches the INSERT as null; a null batch_No, for example, is
	 * stored as " ".
	 */
	protected void setDefaults( YFCDBContext ctx, YFS_User_Tran_ConstraintsBase obj){
		if(obj.user_Tran_Constraints_Key == null){
			obj.user_Tran_Constraints_Key = " ";
		}
		if(obj.organization_Code == null){
			obj.organization_Code = " ";
		}
		if(obj.assigned_To_User_Id == null){
			obj.assigned_To_User_Id = " ";
		}
		if(obj.enterprise_Key == null){
			obj.enterprise_Key = " ";
		}
		if(obj.task_Type == null){
			obj.task_Type = " ";
		}
		if(obj.batch_No == null){
			obj.batch_No = " ";
		}
		if(obj.shipment_No == null){
			obj.shipment_No = " ";
		}
		if(obj.container_No == null){
			obj.container_No = " ";
		}
		if(obj.receipt_No == null){
			obj.receipt_No = " ";
		}
		if(obj.work_Order_No == null){
			obj.work_Order_No = " ";
		}
		if(obj.active_Flag == null){
			obj.active_Flag = " ";
		}
		if(obj.lockid == 0){
			obj.lockid = 0;
		}
		if(obj.createts == null){
			obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		}
		if(obj.modifyts == null){
			obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		}
		if(obj.createuserid == null){
			obj.createuserid = " ";
		}
		if(obj.modifyuserid == null){
			obj.modifyuserid = " ";
		}
		if(obj.createprogid == null){
			obj.createprogid = " ";
		}
		if(obj.modifyprogid == null){
			obj.modifyprogid = " ";
		}
	}

	/**
	 * Inserts the entity under its current key; insert is the entry point that generates a key
	 * first. If suppressHistory(ctx, "insert") is true, it throws YFCException YCP0440 before
	 * changing anything.
	 */
	public void insertNoKeyGen(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject)
	            throws YFCDBException {

		if (suppressHistory(ctx, "insert")) {
			throw new YFCException("YCP0440");
		}

		// An audit column keeps the caller's value only when its flag bit is set and the value is
		// not void; otherwise it takes the user or program id from the context. Bits 14 to 17 are
		// createuserid, modifyuserid, createprogid and modifyprogid, numbered as in
		// getObjectFromRS.
		if(!aDBObject.flags.get(15) || YFCCommon.isVoid(aDBObject.modifyuserid)){
				aDBObject.setModifyuserid(ctx.getUserID());
		}
		if(!aDBObject.flags.get(14) || YFCCommon.isVoid(aDBObject.createuserid)){
				aDBObject.setCreateuserid(ctx.getUserID());
		}
		if(!aDBObject.flags.get(17) || YFCCommon.isVoid(aDBObject.modifyprogid)){
				aDBObject.setModifyprogid(ctx.getProgID());
		}
		if(!aDBObject.flags.get(16) || YFCCommon.isVoid(aDBObject.createprogid)){
				aDBObject.setCreateprogid(ctx.getProgID());
		}
		// Every new row starts at lock id 0, whatever the entity held before.
		aDBObject.setLockid(0L);
		setDefaults(ctx,aDBObject);
		setStringDefaults(aDBObject);
		setNumberDefaults(aDBObject);

		// Before-insert extensions run after all defaults are in place and before any value is
		// bound, so they see the values to be inserted and any change they make is inserted.
		if (!DISABLE_EXTENSIONS) YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_INSERT,aDBObject);

		// Column list and placeholders must stay in the same order as the bind calls below, 18
		// columns bound as indexes 1 to 18.
		String insertStmt = "INSERT  " + getSQLComment() + "  INTO " + 
			getTableName() + 
			"(" +
			 	"USER_TRAN_CONSTRAINTS_KEY" +
				",ORGANIZATION_CODE" +
				",ASSIGNED_TO_USER_ID" +
				",ENTERPRISE_KEY" +
				",TASK_TYPE" +
				",BATCH_NO" +
				",SHIPMENT_NO" +
				",CONTAINER_NO" +
				",RECEIPT_NO" +
				",WORK_ORDER_NO" +
				",ACTIVE_FLAG" +
				",LOCKID" +
				",CREATETS" +
				",MODIFYTS" +
				",CREATEUSERID" +
				",MODIFYUSERID" +
				",CREATEPROGID" +
				",MODIFYPROGID" +
			") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// sqlLogForInsertNoKeyGen is first called with false; if that yields null, the error path
		// calls it again with true so the thrown exception still carries statement text.
		startTimer("YFS_User_Tran_ConstraintsDBHome.insert");
		String sqlLog = sqlLogForInsertNoKeyGen(aDBObject,false);
		PreparedStatement pstmt = null; 
		try
		{
			pstmt = prepareCall(ctx, insertStmt);

			pstmt.setString(1,fixDBStringForPS(aDBObject.user_Tran_Constraints_Key, false));
			pstmt.setString(2,fixDBStringForPS(aDBObject.organization_Code, false));
			pstmt.setString(3,fixDBStringForPS(aDBObject.assigned_To_User_Id, false));
			pstmt.setString(4,fixDBStringForPS(aDBObject.enterprise_Key, false));
			pstmt.setString(5,fixDBStringForPS(aDBObject.task_Type, false));
			pstmt.setString(6,fixDBStringForPS(aDBObject.batch_No, false));
			pstmt.setString(7,fixDBStringForPS(aDBObject.shipment_No, false));
			pstmt.setString(8,fixDBStringForPS(aDBObject.container_No, false));
			pstmt.setString(9,fixDBStringForPS(aDBObject.receipt_No, false));
			pstmt.setString(10,fixDBStringForPS(aDBObject.work_Order_No, false));
			pstmt.setString(11,fixDBStringForPS(aDBObject.active_Flag, false));
			pstmt.setLong(12,aDBObject.lockid);
			// A void timestamp is bound as YTimestamp's null timestamp rather than SQL NULL, here
			// and for modifyts.
			if(YFCCommon.isVoid(aDBObject.createts)){
				pstmt.setTimestamp(13,new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}else{
				pstmt.setTimestamp(13, new Timestamp(aDBObject.createts.getTime()));
			}
			if(YFCCommon.isVoid(aDBObject.modifyts)){
				pstmt.setTimestamp(14,new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}else{
				pstmt.setTimestamp(14, new Timestamp(aDBObject.modifyts.getTime()));
			}
			pstmt.setString(15,fixDBStringForPS(aDBObject.createuserid, false));
			pstmt.setString(16,fixDBStringForPS(aDBObject.modifyuserid, false));
			pstmt.setString(17,fixDBStringForPS(aDBObject.createprogid, false));
			pstmt.setString(18,fixDBStringForPS(aDBObject.modifyprogid, false));

			// An insert must report exactly one row; any other count throws YFC0011 with the
			// statement text attached.
			int euRetVal = pstmt.executeUpdate();
			if ( euRetVal != 1 ) {
				YFCException yex = new YFCException("YFC0011");
				yex.setAttribute("ErrorRelatedMoreInfo",  "The Statement that was being executed is ["+insertStmt+"]");
				throw (yex);
			}
			else
			{
				// After a good insert the change flags are cleared, every field counts as loaded
				// and the entity is no longer new, so a later updateRecursive updates it rather
				// than inserting it again.
				aDBObject.setFlags(false);
				aDBObject.setLoadedFlags(true);
				aDBObject.setNewRecord(false);
				postInsert(ctx, aDBObject);
			}
		} 
		catch(SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			if (sqlLog == null) {
				sqlLog = sqlLogForInsertNoKeyGen(aDBObject, true);
			}
			dbex.setSqlStatement(sqlLog);
			throw dbex;
		} 
		finally {
			// The timer is stopped and the statement closed on success and failure alike.
			endTimer("YFS_User_Tran_ConstraintsDBHome.insert", insertStmt);
			closeStatement(pstmt);
		}
		// After-insert extensions run only when the insert succeeded, since every failure above
		// leaves by throwing.
		if (!DISABLE_EXTENSIONS) YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_INSERT,aDBObject);
   	}

   	/**
   	 * Builds a readable copy of the INSERT with each value inlined in quotes, in the same column
   	 * order as the prepared statement. LOCKID is left unquoted, and void timestamps show as the
   	 * null timestamp's string.
   	 */
   	protected String getSQLLogForInsertNoKeyGen(YFCEntity entity) {
		YFS_User_Tran_ConstraintsBase aDBObject = (YFS_User_Tran_ConstraintsBase)entity;
		StringBuffer istmt = new StringBuffer();
		istmt.append("PREPARED STATEMENT - INSERT ").append(getSQLComment())
		.append(" INTO ").append(getTableName()).append("(").append(
		 	"USER_TRAN_CONSTRAINTS_KEY" )
			.append(",ORGANIZATION_CODE" )
			.append(",ASSIGNED_TO_USER_ID" )
			.append(",ENTERPRISE_KEY" )
			.append(",TASK_TYPE" )
			.append(",BATCH_NO" )
			.append(",SHIPMENT_NO" )
			.append(",CONTAINER_NO" )
			.append(",RECEIPT_NO" )
			.append(",WORK_ORDER_NO" )
			.append(",ACTIVE_FLAG" )
			.append(",LOCKID" )
			.append(",CREATETS" )
			.append(",MODIFYTS" )
			.append(",CREATEUSERID" )
			.append(",MODIFYUSERID" )
			.append(",CREATEPROGID" )
			.append(",MODIFYPROGID" ).append(") values");
		istmt.append(" ( ");
		istmt.append("'").append( fixDBStringForPS(aDBObject.user_Tran_Constraints_Key) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.organization_Code) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.assigned_To_User_Id) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.enterprise_Key) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.task_Type) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.batch_No) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.shipment_No) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.container_No) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.receipt_No) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.work_Order_No) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.active_Flag) ).append("'");
		istmt.append(",").append( aDBObject.lockid);
		istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.createts )?YTimestamp.getNullTimestamp().getString():aDBObject.createts.getString()).append("'");
		istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.modifyts )?YTimestamp.getNullTimestamp().getString():aDBObject.modifyts.getString()).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.createuserid) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.modifyuserid) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.createprogid) ).append("'");
		istmt.append(",").append("'").append( fixDBStringForPS(aDBObject.modifyprogid) ).append("'");
		istmt.append("  ) ");
		return istmt.toString();
	}

	/**
	 * The auditor gets an INSERTED event, with old value null and new value the entity, only if it
	 * is not already a listener on the entity. Entities read through getObjectFromRS already carry
	 * it as a listener. The entity's context is then set to ctx.
	 */
	protected void postInsert(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) {
	
		if ( ctx.getAuditor() != null && !aDBObject.hasPropertyChangeListener(ctx.getAuditor()) ) {
			PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED" ,  null, aDBObject);
			ctx.getAuditor().propertyChange(pev);
		}
		aDBObject.setDBContext(ctx);
		
	}

	/**
	 * Fills only null timestamps, and does so through the setters rather than the direct field
	 * writes that setDefaults uses.
	 */
	protected void setDBDates( YFCDBContext ctx, YFS_User_Tran_ConstraintsBase obj)
	{
			if(obj.createts == null){
				obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			}
			if(obj.modifyts == null){
				obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			}
		}

	/**
	 * Same null-to-space rule as setDefaults, for the String fields only.
	 */
	protected void setStringDefaults( YFS_User_Tran_ConstraintsBase obj)
  	{
	if(obj.user_Tran_Constraints_Key == null ){
		obj.user_Tran_Constraints_Key = " ";
	}
	if(obj.organization_Code == null ){
		obj.organization_Code = " ";
	}
	if(obj.assigned_To_User_Id == null ){
		obj.assigned_To_User_Id = " ";
	}
	if(obj.enterprise_Key == null ){
		obj.enterprise_Key = " ";
	}
	if(obj.task_Type == null ){
		obj.task_Type = " ";
	}
	if(obj.batch_No == null ){
		obj.batch_No = " ";
	}
	if(obj.shipment_No == null ){
		obj.shipment_No = " ";
	}
	if(obj.container_No == null ){
		obj.container_No = " ";
	}
	if(obj.receipt_No == null ){
		obj.receipt_No = " ";
	}
	if(obj.work_Order_No == null ){
		obj.work_Order_No = " ";
	}
	if(obj.active_Flag == null ){
		obj.active_Flag = " ";
	}
		
		if(obj.createuserid == null ){
			obj.createuserid = " ";
		}
		if(obj.modifyuserid == null ){
			obj.modifyuserid = " ";
		}
		if(obj.createprogid == null ){
			obj.createprogid = " ";
		}
		if(obj.modifyprogid == null ){
			obj.modifyprogid = " ";
		}
	}

	protected void setNumberDefaults( YFS_User_Tran_ConstraintsBase obj)
	{
	
	}

	/**
	 * Saves the entity through its own insert or update, depending on whether it is new. The two
	 * in-progress flags stop re-entry: a call made while this entity or its hang-offs are already
	 * being saved returns at once. updateInProgress is cleared in finally, so a failed save does
	 * not block later ones.
	 */
	public void updateRecursive(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase obj) throws YFCDBException
	{
		if(obj.updateInProgress || obj.updateHangoffInProgress) return;
		try {
			obj.updateInProgress=true;

			if (obj.isNewRecord()) {
				obj.setDBContext(ctx);
				obj.insert();
			}else{
				if(obj.getDBContext() == null)
					obj.setDBContext(ctx);
				obj.update();
			}

		}finally { 
			obj.updateInProgress=false;
		}
	}


    final void basicUpdate(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) throws YFCDBException
    {
		// Passes null as the new lock id, so update computes the next one from the current value.
		update(ctx, aDBObject, null);
    }

	public void updateNoCheck(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) throws YFCDBException
    {
		// Skips unchanged entities. Otherwise it sets the lock id to -1, which leaves the LOCKID
		// condition out of the UPDATE, so the row is written whatever its stored lock id.
		if(aDBObject != null && aDBObject.hasChanged()){
	            aDBObject.setLockid((long)-1);
				update(ctx, aDBObject, null);
        }
	}

	public void updateWithLockid(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) throws YFCDBException
    {
		// Lets the caller choose the stored lock id. The value now on the entity becomes the new
		// LOCKID, and the old value recorded for "Lockid" is put back for the WHERE check; with no
		// recorded old value, -1 turns the check off. Example: an entity loaded with 4 and set to
		// 9 matches LOCKID = 4 and writes 9.
		if(aDBObject != null && aDBObject.hasChanged()){
	        Long oldLockid = (Long)aDBObject.getOldValue("Lockid");
			Long newLockid = aDBObject.getLockid();

			if(oldLockid==null)
				aDBObject.setLockid((long)-1);
			else
				aDBObject.setLockid(oldLockid);

			update(ctx, aDBObject, newLockid);
        }
	}

	public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException{
		update(ctx, (YFS_User_Tran_ConstraintsBase)aDBObject);
	}

	/**
	 * Attaches ctx when the entity has no context, then updates through basicUpdate.
	 */
	public void update(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) throws YFCDBException
	{
		if(aDBObject.getDBContext() == null )
			aDBObject.setDBContext(ctx);

		basicUpdate(ctx, aDBObject);
	}

	/**
	 * Shared by every single-row update form. It throws YCP0441 when suppressHistory(ctx,
	 * "update") is true, then handles hang-offs, and does nothing more unless the entity has
	 * changed. A changed entity gets its modify user, program and timestamp from the context and
	 * runs data security and before-update extensions. It is then written with one UPDATE that
	 * matches on the key and, unless the lock id is -1, on LOCKID.
	 */
	final void update(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject, Long newLockid) throws YFCDBException
	{
		if (suppressHistory(ctx,"update")) {
			throw new YFCException("YCP0441");
		}
				
		updateHangoffRecursive(ctx, aDBObject);

		if(aDBObject != null && aDBObject.hasChanged()){

			aDBObject.setModifyprogid(ctx.getProgID());
			aDBObject.setModifyuserid(ctx.getUserID());
			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

			if (!DISABLE_EXTENSIONS) { invokeDataSecurityExtensions(ctx, "beforeUpdate", aDBObject);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_UPDATE,aDBObject); }
			// Read after the extensions have run, so an extension that sets the lock id to -1 also
			// drops the LOCKID condition.
			boolean lockidCheck = aDBObject.getLockid() !=-1;

			StringBuffer updclause = new StringBuffer();
			
			StringBuffer updclauseLog = new StringBuffer();
			// Both buffers come back with a comma before the first column, which deleteCharAt(0)
			// removes: ",TASK_TYPE = ? ,LOCKID = ? " becomes "TASK_TYPE = ? ,LOCKID = ? ". LOCKID
			// is always present, so neither buffer is empty here.
			getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);
			updclause.deleteCharAt(0);
			
			updclause.insert(0,"update "+ getSQLComment()+ " " +getTableName()+"  set ");
			updclause.append(" WHERE ");
			updclauseLog.deleteCharAt(0);
			updclauseLog.insert(0,"update "+ getSQLComment()+ " " +getTableName()+"  set ");
			updclauseLog.append(" WHERE ");
			// With the check, the WHERE reads " LOCKID = ?  AND USER_TRAN_CONSTRAINTS_KEY= ? ", so
			// the binds below must put the old lock id before the key.
			if(lockidCheck){
				updclause.append(" LOCKID = ? ");
				updclause.append(" AND ");
				updclauseLog.append(" LOCKID = ? ");
				updclauseLog.append(" AND ");
			}

			updclause.append("USER_TRAN_CONSTRAINTS_KEY"+ "= ? ");
			updclauseLog.append("USER_TRAN_CONSTRAINTS_KEY"+ "= ? ");
		
			String updateLog = updclauseLog.toString();
			startTimer("YFS_User_Tran_ConstraintsDBHome.update");
			// The logged form has literal values in its SET part; its WHERE part keeps the
			// question marks.
			sqlLog(updateLog);
			PreparedStatement pstmt = null;
			try
			{
				pstmt = prepareCall(ctx, updclause.toString());
				// These binds must follow getPreparedStatementForUpdate exactly, with the same
				// flag and null tests in the same order. Adding a column to one and not the other
				// shifts every later placeholder.
				int paramIndex =1;

				if(aDBObject.flags.get(1) && aDBObject.organization_Code != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.organization_Code, false));;
				}

				if(aDBObject.flags.get(2) && aDBObject.assigned_To_User_Id != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.assigned_To_User_Id, false));;
				}

				if(aDBObject.flags.get(3) && aDBObject.enterprise_Key != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.enterprise_Key, false));;
				}

				if(aDBObject.flags.get(4) && aDBObject.task_Type != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.task_Type, false));;
				}

				if(aDBObject.flags.get(5) && aDBObject.batch_No != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.batch_No, false));;
				}

				if(aDBObject.flags.get(6) && aDBObject.shipment_No != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.shipment_No, false));;
				}

				if(aDBObject.flags.get(7) && aDBObject.container_No != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.container_No, false));;
				}

				if(aDBObject.flags.get(8) && aDBObject.receipt_No != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.receipt_No, false));;
				}

				if(aDBObject.flags.get(9) && aDBObject.work_Order_No != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.work_Order_No, false));;
				}

				if(aDBObject.flags.get(10) && aDBObject.active_Flag != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.active_Flag, false));;
				}

				// The new lock id is the caller's value when one is given, otherwise getNextLockId
				// of the current one; listeners are told of it before the statement runs.
				long lock = newLockid == null ? getNextLockId(aDBObject.lockid) : newLockid;
				pstmt.setLong(paramIndex++, lock);
				aDBObject.fireLockIdChange(lock);

				// Mirrors the MODIFYTS test in getPreparedStatementForUpdate: when modifyts is
				// null that method leaves the column out, so nothing is bound here either, while a
				// void but non-null value binds the null timestamp.
				if(aDBObject.flags.get(13)){
					if(YFCCommon.isVoid(aDBObject.modifyts))	{
						if(aDBObject.modifyts != null)
							pstmt.setTimestamp(paramIndex++,new Timestamp(YTimestamp.getNullTimestamp().getTime()));
					}else
						pstmt.setTimestamp(paramIndex++, new Timestamp(aDBObject.modifyts.getTime()));
				}

				if(aDBObject.flags.get(15) && aDBObject.modifyuserid != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.modifyuserid, false));;
				}

				if(aDBObject.flags.get(17) && aDBObject.modifyprogid != null){
						pstmt.setString(paramIndex++,fixDBStringForPS(aDBObject.modifyprogid, false));;
				}

				// The field still holds the old lock id at this point, because it takes the new
				// value only after the update succeeds.
				if(lockidCheck){
					pstmt.setLong(paramIndex++,aDBObject.lockid);
				}

				// The key is always the last placeholder.
				setStringIntoPS(ctx, pstmt, paramIndex++, aDBObject.user_Tran_Constraints_Key, false,isCharField("USER_TRAN_CONSTRAINTS_KEY"));
				int euRetVal = pstmt.executeUpdate();
				// A count other than one throws YFC0009 with the logged statement, for example
				// when another writer has moved LOCKID on or the key no longer exists.
				if ( euRetVal  != 1 ) {
					YFCException yex = new YFCException("YFC0009");
					yex.setAttribute("ErrorRelatedMoreInfo",  "The Statement that was being executed is ["+updateLog+"]");
					throw(yex);
				}
				else
				{
					// Flags are cleared and the new lock id is stored only after the row was
					// written. A failed update leaves the change flags set and the lockid field
					// unchanged.
					aDBObject.setFlags(false);
					aDBObject.lockid=lock;
				}
			} catch(SQLException ex) {
				YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
				dbex.setSqlStatement(updateLog);
				throw dbex;
			} finally {
				endTimer("YFS_User_Tran_ConstraintsDBHome.update",updateLog);
				closeStatement(pstmt);
			}
		// After-update extensions run only after a successful single-row update.
		if (!DISABLE_EXTENSIONS) YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_UPDATE,aDBObject);

		}
	}


	//Support for update with where clause.
	public int updateWithWhere(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject, PLTQueryBuilder pltQryBuilder) throws YFCDBException
    {
		// Defaults forceLockid to false, so each matched row gets LOCKID = LOCKID + 1.
		return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);
    }

	/**
	 * Updates every row the builder matches with the entity's flagged values and returns the row
	 * count. It returns 0 without touching the database when the entity has not changed. SET
	 * values are written into the SQL as quoted literals through fixDBString, and only the
	 * builder's column values are bound. There is no lock-id match, no row-count check and no
	 * before or after update extension point here, unlike update.
	 */
	public int updateWithWhere(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject, PLTQueryBuilder pltQryBuilder, boolean forceLockid) throws YFCDBException
    {
		if (suppressHistory(ctx,"updateWithWhere")) {
			throw new YFCException("YCP0441");
		}
		
		// The data security extension and the statement both use the object returned by clone(),
		// not the caller's builder.
		if(pltQryBuilder != null){
			pltQryBuilder = pltQryBuilder.clone();
		}

		updateHangoffRecursive(ctx, aDBObject);

		if(aDBObject != null && aDBObject.hasChanged()){

			aDBObject.setModifyprogid(ctx.getProgID());
			aDBObject.setModifyuserid(ctx.getUserID());
			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

			if (!DISABLE_EXTENSIONS) invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);

			boolean lockidCheck = aDBObject.getLockid() !=-1;
			StringBuffer updclause = new StringBuffer();
			
			List clobList = null;
			List blobList = null;
			
			int euRetVal = 0;

			if(aDBObject.flags.get(1) && aDBObject.organization_Code != null){
				updclause.append(",ORGANIZATION_CODE = ");
				updclause.append('\'');
				// An empty string is written as a single space between quotes, so an empty
				// organization_Code becomes ORGANIZATION_CODE = ' '; the other String columns
				// follow the same rule.
				if(aDBObject.organization_Code.length() != 0){
					updclause.append(fixDBString(aDBObject.organization_Code,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(2) && aDBObject.assigned_To_User_Id != null){
				updclause.append(",ASSIGNED_TO_USER_ID = ");
				updclause.append('\'');
				if(aDBObject.assigned_To_User_Id.length() != 0){
					updclause.append(fixDBString(aDBObject.assigned_To_User_Id,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(3) && aDBObject.enterprise_Key != null){
				updclause.append(",ENTERPRISE_KEY = ");
				updclause.append('\'');
				if(aDBObject.enterprise_Key.length() != 0){
					updclause.append(fixDBString(aDBObject.enterprise_Key,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(4) && aDBObject.task_Type != null){
				updclause.append(",TASK_TYPE = ");
				updclause.append('\'');
				if(aDBObject.task_Type.length() != 0){
					updclause.append(fixDBString(aDBObject.task_Type,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(5) && aDBObject.batch_No != null){
				updclause.append(",BATCH_NO = ");
				updclause.append('\'');
				if(aDBObject.batch_No.length() != 0){
					updclause.append(fixDBString(aDBObject.batch_No,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(6) && aDBObject.shipment_No != null){
				updclause.append(",SHIPMENT_NO = ");
				updclause.append('\'');
				if(aDBObject.shipment_No.length() != 0){
					updclause.append(fixDBString(aDBObject.shipment_No,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(7) && aDBObject.container_No != null){
				updclause.append(",CONTAINER_NO = ");
				updclause.append('\'');
				if(aDBObject.container_No.length() != 0){
					updclause.append(fixDBString(aDBObject.container_No,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(8) && aDBObject.receipt_No != null){
				updclause.append(",RECEIPT_NO = ");
				updclause.append('\'');
				if(aDBObject.receipt_No.length() != 0){
					updclause.append(fixDBString(aDBObject.receipt_No,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(9) && aDBObject.work_Order_No != null){
				updclause.append(",WORK_ORDER_NO = ");
				updclause.append('\'');
				if(aDBObject.work_Order_No.length() != 0){
					updclause.append(fixDBString(aDBObject.work_Order_No,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(10) && aDBObject.active_Flag != null){
				updclause.append(",ACTIVE_FLAG = ");
				updclause.append('\'');
				if(aDBObject.active_Flag.length() != 0){
					updclause.append(fixDBString(aDBObject.active_Flag,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			// With forceLockid, LOCKID is set to the entity's value only when flag 11 is set and
			// is otherwise left alone. Without it, each matched row's own LOCKID goes up by one in
			// SQL.
			if(forceLockid){
				if (aDBObject.flags.get(11)) {
					updclause.append(",LOCKID = ");
					updclause.append(aDBObject.lockid);
				}
			}else
				updclause.append(",LOCKID = LOCKID + 1");

			// MODIFYTS is written as the timestamp literal produced by formatTimestamp.
			if(aDBObject.flags.get(13) && aDBObject.modifyts != null){
				updclause.append(",MODIFYTS = ");
				updclause.append(formatTimestamp(aDBObject.modifyts));
			}

			if(aDBObject.flags.get(15) && aDBObject.modifyuserid != null){
				updclause.append(",MODIFYUSERID = ");
				updclause.append('\'');
				if(aDBObject.modifyuserid.length() != 0){
					updclause.append(fixDBString(aDBObject.modifyuserid,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}

			if(aDBObject.flags.get(17) && aDBObject.modifyprogid != null){
				updclause.append(",MODIFYPROGID = ");
				updclause.append('\'');
				if(aDBObject.modifyprogid.length() != 0){
					updclause.append(fixDBString(aDBObject.modifyprogid,false));;
				}else{
					updclause.append(' ');
				}
				updclause.append('\'');
			}


			// Drops the comma in front of the first SET item.
			updclause.deleteCharAt(0);
			
			updclause.insert(0,"update "+ getSQLComment()+ " " +getTableName()+"  set ");

			//Without a query builder no where clause is added, so the update applies to all records of this table
			if(! YFCCommon.isVoid(pltQryBuilder)){
				updclause.append(pltQryBuilder.getWhereClause());
			}

			startTimer("YFS_User_Tran_ConstraintsDBHome.update");
			sqlLog(updclause);
			PreparedStatement pstmt = null;
			try
			{
				pstmt = prepareCall(ctx, updclause.toString());

				// Bind values come only from the builder, in its own order, because the SET part
				// holds literals.
				if(! YFCCommon.isVoid(pltQryBuilder)){
					super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
				}

				euRetVal = pstmt.executeUpdate();
				// Flags are cleared whatever the count, including 0.
				aDBObject.setFlags(false);
				} catch(SQLException ex) {
					YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
					dbex.setSqlStatement(updclause.toString());
					throw dbex;
				} finally {
					endTimer("YFS_User_Tran_ConstraintsDBHome.update",updclause.toString());
					closeStatement(pstmt);
				}
			
			return euRetVal;
		}
		return 0;
	}


	/**
	 * Sets the lock id to -1 and calls the three-argument delete directly. Neither the LOCKID
	 * condition nor basicDelete's data security extension applies.
	 */
	public void deleteNoCheck(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) throws YFCDBException{
		aDBObject.setLockid((long)-1);
		delete(ctx, aDBObject, true);
	}
	public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException{
		delete(ctx, (YFS_User_Tran_ConstraintsBase)aDBObject);
	}

	/**
	 * Normal delete: attaches ctx if needed, then basicDelete runs the data security extension and
	 * the keyed delete.
	 */
	public void delete(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject){
		if ( aDBObject.getDBContext() == null )
			aDBObject.setDBContext(ctx);

		basicDelete(ctx, aDBObject);
	}

	/**
	 * Deletes the single row with this key and, unless the lock id is -1, this LOCKID. It throws
	 * YCP0442 when suppressHistory(ctx, "delete") is true, and it runs before-delete extensions
	 * ahead of the statement.
	 */
	public void delete(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject, boolean bDeleteHangoff){
		StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName()).append(" WHERE ");

		if (suppressHistory(ctx,"delete")) {
			throw new YFCException("YCP0442");
		}
		if (!DISABLE_EXTENSIONS) YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_DELETE,aDBObject);

		// Read after the before-delete extensions, so one that changes the lock id changes the
		// WHERE.
		boolean lockidCheck = aDBObject.getLockid() !=-1;
		if(lockidCheck){
			deleteStmt.append(" LOCKID = ? ");
			deleteStmt.append(" AND ");
		}

		deleteStmt.append("USER_TRAN_CONSTRAINTS_KEY"+ "= ? ");

		PreparedStatement stmt = null;
		try
		{
			startTimer("YFS_User_Tran_ConstraintsDBHome.delete");
			sqlLog(deleteStmt);
			stmt = prepareCall(ctx, deleteStmt.toString() );
			// The lock id is bound first and the key second, matching the WHERE order built above.
			int parameterIndex = 1;
			if(lockidCheck){
				stmt.setLong(parameterIndex++,aDBObject.getLockid());
			}

			setStringIntoPS(ctx, stmt, parameterIndex++, aDBObject.user_Tran_Constraints_Key, false,isCharField("USER_TRAN_CONSTRAINTS_KEY"));
			// With the lock id checked, a delete that matches no row (missing key or different
			// lockid) fails.
			int delRetVal = stmt.executeUpdate();
			// Without the lock check, any row count, 0 included, is accepted.
			if (lockidCheck && delRetVal != 1) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + deleteStmt + "]");
				throw yex;
			}
		} catch(SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		} finally {
			endTimer("YFS_User_Tran_ConstraintsDBHome.delete",deleteStmt.toString());
			closeStatement(stmt);
		}

		// After-delete extensions run only when no exception has left the method.
		if (!DISABLE_EXTENSIONS) YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_DELETE,aDBObject);
	}

	/**
	 * Deletes every row the builder matches and returns the count. With no builder the statement
	 * has no WHERE and removes every row of the table. The suppressHistory check comes after the
	 * data security extension has run, and no before or after delete extension point fires here.
	 */
	public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder){
		
		if(pltQryBuilder != null){
			pltQryBuilder = pltQryBuilder.clone();
		}

		if (!DISABLE_EXTENSIONS) invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
		
		StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName());

		// Separates the table name from the builder's where clause text.
		deleteStmt.append(" ");

		if(! YFCCommon.isVoid(pltQryBuilder)){
			deleteStmt.append(pltQryBuilder.getWhereClause());
		}

		if (suppressHistory(ctx,"deleteWithWhere")) {
			throw new YFCException("YCP0442");
		}
		
		PreparedStatement pstmt = null;
		int euRetVal = 0;
		try
		{
			startTimer("YFS_User_Tran_ConstraintsDBHome.delete");
			sqlLog(deleteStmt);
			pstmt = prepareCall(ctx, deleteStmt.toString());

			if(! YFCCommon.isVoid(pltQryBuilder)){
				super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
			}
			
			euRetVal = pstmt.executeUpdate();
		} catch(SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		} finally {
			endTimer("YFS_User_Tran_ConstraintsDBHome.delete",deleteStmt.toString());
			closeStatement(pstmt);
		}
		return euRetVal;
	}

	/**
	 * Runs the data security extension, then the keyed delete.
	 */
	final void basicDelete(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) throws YFCDBException {
		if (!DISABLE_EXTENSIONS) invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
			delete(ctx, aDBObject, true);
	}

	public void purge(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject)
	{
		// Same keyed delete as basicDelete, but without the data security extension and passing
		// false.
		delete(ctx, aDBObject, false);
	}

	public void deleteRecursive(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase obj) throws YFCDBException
	{
		// Deletes through the entity's own delete after making sure the entity has a context.
		if(obj.getDBContext() == null )
			obj.setDBContext(ctx);

		obj.delete();
		
	}

	public void resetCache(YFCDBContext ctx)
	{
	}

    /**
     * Fills two buffers in parallel for update(). updclause gets ? placeholders for the statement,
     * and updclauseLog gets the same columns with literal values for logging. A column is included
     * only when its flag bit is set and its value is non-null, and LOCKID is always included.
     * Every fragment starts with a comma, which the caller strips from the first one.
     */
    private void getPreparedStatementForUpdate(YFS_User_Tran_ConstraintsBase aDBObject, Long newLockid, StringBuffer updclause, StringBuffer updclauseLog) {
		if(aDBObject.flags.get(1) && aDBObject.organization_Code != null){
			updclause.append(",ORGANIZATION_CODE = ? ");
			updclauseLog.append(",ORGANIZATION_CODE = ");
			updclauseLog.append('\'');
			if(aDBObject.organization_Code.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.organization_Code,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(2) && aDBObject.assigned_To_User_Id != null){
			updclause.append(",ASSIGNED_TO_USER_ID = ? ");
			updclauseLog.append(",ASSIGNED_TO_USER_ID = ");
			updclauseLog.append('\'');
			if(aDBObject.assigned_To_User_Id.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.assigned_To_User_Id,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(3) && aDBObject.enterprise_Key != null){
			updclause.append(",ENTERPRISE_KEY = ? ");
			updclauseLog.append(",ENTERPRISE_KEY = ");
			updclauseLog.append('\'');
			if(aDBObject.enterprise_Key.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.enterprise_Key,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(4) && aDBObject.task_Type != null){
			updclause.append(",TASK_TYPE = ? ");
			updclauseLog.append(",TASK_TYPE = ");
			updclauseLog.append('\'');
			if(aDBObject.task_Type.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.task_Type,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(5) && aDBObject.batch_No != null){
			updclause.append(",BATCH_NO = ? ");
			updclauseLog.append(",BATCH_NO = ");
			updclauseLog.append('\'');
			if(aDBObject.batch_No.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.batch_No,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(6) && aDBObject.shipment_No != null){
			updclause.append(",SHIPMENT_NO = ? ");
			updclauseLog.append(",SHIPMENT_NO = ");
			updclauseLog.append('\'');
			if(aDBObject.shipment_No.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.shipment_No,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(7) && aDBObject.container_No != null){
			updclause.append(",CONTAINER_NO = ? ");
			updclauseLog.append(",CONTAINER_NO = ");
			updclauseLog.append('\'');
			if(aDBObject.container_No.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.container_No,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(8) && aDBObject.receipt_No != null){
			updclause.append(",RECEIPT_NO = ? ");
			updclauseLog.append(",RECEIPT_NO = ");
			updclauseLog.append('\'');
			if(aDBObject.receipt_No.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.receipt_No,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(9) && aDBObject.work_Order_No != null){
			updclause.append(",WORK_ORDER_NO = ? ");
			updclauseLog.append(",WORK_ORDER_NO = ");
			updclauseLog.append('\'');
			if(aDBObject.work_Order_No.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.work_Order_No,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(10) && aDBObject.active_Flag != null){
			updclause.append(",ACTIVE_FLAG = ? ");
			updclauseLog.append(",ACTIVE_FLAG = ");
			updclauseLog.append('\'');
			if(aDBObject.active_Flag.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.active_Flag,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}

			updclause.append(",LOCKID = ? ");
			// Uses the same expression as the value update binds, so the log shows the lock id
			// being written.
			long lockTmp = newLockid == null ? getNextLockId(aDBObject.lockid) : newLockid;
			updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));

		if(aDBObject.flags.get(13) && aDBObject.modifyts != null){
			updclause.append(",MODIFYTS = ? ");
			updclauseLog.append(",MODIFYTS = ");
			updclauseLog.append(formatTimestamp(aDBObject.modifyts));
		}
		if(aDBObject.flags.get(15) && aDBObject.modifyuserid != null){
			updclause.append(",MODIFYUSERID = ? ");
			updclauseLog.append(",MODIFYUSERID = ");
			updclauseLog.append('\'');
			if(aDBObject.modifyuserid.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.modifyuserid,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(17) && aDBObject.modifyprogid != null){
			updclause.append(",MODIFYPROGID = ? ");
			updclauseLog.append(",MODIFYPROGID = ");
			updclauseLog.append('\'');
			if(aDBObject.modifyprogid.length() != 0){
				updclauseLog.append(fixDBString(aDBObject.modifyprogid,false));;
			}else{
				updclauseLog.append(' ');
			}
			updclauseLog.append('\'');
		}

    }

	/**
	 * Returns at once for a null entity or while this entity's hang-off pass is already running;
	 * updateRecursive also returns early while updateHangoffInProgress is set. The flag is cleared
	 * in finally.
	 */
	protected void updateHangoffRecursive(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase obj)
            throws YFCDBException {
		/** Check for Null Object/obj.updateHangoffInProgress=true then return **/
		if(null == obj || obj.updateHangoffInProgress)
			return;

		/** updateHangoffInProgress=true **/
		try{
			obj.updateHangoffInProgress=true;

		}finally { obj.updateHangoffInProgress=false; }
	}

	public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType(){
		return null;
	}

	/**
	 * Returns true if data security is enabled for this entity.
	 */
	public boolean isDataSecurityEnabled() {
		return true;
	}

	/**
	 * Queues a lock-checked UPDATE of this entity into a JDBC batch kept on the context instead of
	 * running it now. The batch size comes from the "yfs.batchsize" property, and Long.parseLong
	 * throws NumberFormatException when it is missing or not a number. Statements are cached per
	 * table name and then per SQL text. Each distinct set of flagged columns therefore gets its
	 * own prepared statement and pending count in a BatchUpdateHelper.
	 */
	public void addToBatch(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) throws YFCDBException{

		String prop = YFCConfigurator.getInstance().getProperty("yfs.batchsize");
		long b = Long.parseLong(prop); 
		int counter = (int)b;
		int count = 0;

		// Audit values are set before getPreparedStatement runs, because that method reads the
		// flags and the null state of the values to choose columns.
		aDBObject.setModifyprogid(ctx.getProgID());
		aDBObject.setModifyuserid(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

		String updstmt = getPreparedStatement(ctx, aDBObject);
		PreparedStatement pstmt = null;
		Map batchUpdatemap = ctx.getMapForBatchUpdate(); 
		Map entityMap = (Map) batchUpdatemap.get(aDBObject.getTableName());
		// A new table map is created on first use and stored into the context map at the end of a
		// successful call.
		if(YFCCommon.isVoid(entityMap))
		{
			entityMap = new HashMap();
		}
		BatchUpdateHelper helper = (BatchUpdateHelper)entityMap.get(updstmt);
		if(!YFCCommon.isVoid(helper)){
			count = helper.getCount();
			pstmt = helper.getPreparedStatement();
		}else{
			helper = new BatchUpdateHelper();
		}
		// A statement is prepared only when none is cached for this SQL text, and its pending
		// count then restarts at 0.
		if(YFCCommon.isVoid(pstmt)){
			try{
				count = 0;
				pstmt = prepareCall(ctx, updstmt);
			}catch(SQLException ex) {
					YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
					dbex.setSqlStatement(updstmt.toString());
					throw dbex;
			}
		}
		try
		{
			List clobList = null;
			List blobList = null;
			int flagCount = 0;

			// Binds must follow the column order of getPreparedStatement exactly: SET columns by
			// flag index with LOCKID after ACTIVE_FLAG, then the key and the old lock id for the
			// WHERE.
			if(aDBObject.flags.get(1) && aDBObject.organization_Code != null){
				flagCount++;
				// An empty string is bound as a single space, and the other String columns follow
				// the same rule.
				if(aDBObject.organization_Code.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.organization_Code, false, isCharField("ORGANIZATION_CODE"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(2) && aDBObject.assigned_To_User_Id != null){
				flagCount++;
				if(aDBObject.assigned_To_User_Id.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.assigned_To_User_Id, false, isCharField("ASSIGNED_TO_USER_ID"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(3) && aDBObject.enterprise_Key != null){
				flagCount++;
				if(aDBObject.enterprise_Key.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.enterprise_Key, false, isCharField("ENTERPRISE_KEY"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(4) && aDBObject.task_Type != null){
				flagCount++;
				if(aDBObject.task_Type.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.task_Type, false, isCharField("TASK_TYPE"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(5) && aDBObject.batch_No != null){
				flagCount++;
				if(aDBObject.batch_No.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.batch_No, false, isCharField("BATCH_NO"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(6) && aDBObject.shipment_No != null){
				flagCount++;
				if(aDBObject.shipment_No.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.shipment_No, false, isCharField("SHIPMENT_NO"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(7) && aDBObject.container_No != null){
				flagCount++;
				if(aDBObject.container_No.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.container_No, false, isCharField("CONTAINER_NO"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(8) && aDBObject.receipt_No != null){
				flagCount++;
				if(aDBObject.receipt_No.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.receipt_No, false, isCharField("RECEIPT_NO"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(9) && aDBObject.work_Order_No != null){
				flagCount++;
				if(aDBObject.work_Order_No.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.work_Order_No, false, isCharField("WORK_ORDER_NO"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(10) && aDBObject.active_Flag != null){
				flagCount++;
				if(aDBObject.active_Flag.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.active_Flag, false, isCharField("ACTIVE_FLAG"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}

			// Unlike update(), the new lock id here is always getNextLockId of the current one,
			// and it is bound as a string.
			long lock = getNextLockId(aDBObject.lockid);

			flagCount++;

			pstmt.setString(flagCount, Long.toString(lock));
			aDBObject.fireLockIdChange(lock);

			if(aDBObject.flags.get(12) && aDBObject.createts != null){
				flagCount++;
				pstmt.setTimestamp(flagCount, aDBObject.createts);
			}

			if(aDBObject.flags.get(13) && aDBObject.modifyts != null){
				flagCount++;
				pstmt.setTimestamp(flagCount, aDBObject.modifyts);
			}
			if(aDBObject.flags.get(14) && aDBObject.createuserid != null){
				flagCount++;
				if(aDBObject.createuserid.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.createuserid, false, isCharField("CREATEUSERID"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(15) && aDBObject.modifyuserid != null){
				flagCount++;
				if(aDBObject.modifyuserid.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.modifyuserid, false, isCharField("MODIFYUSERID"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(16) && aDBObject.createprogid != null){
				flagCount++;
				if(aDBObject.createprogid.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.createprogid, false, isCharField("CREATEPROGID"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(17) && aDBObject.modifyprogid != null){
				flagCount++;
				if(aDBObject.modifyprogid.length() != 0){
					setStringIntoPS(ctx,pstmt,flagCount, aDBObject.modifyprogid, false, isCharField("MODIFYPROGID"));
				}else{
					pstmt.setString(flagCount, " ");
				}
			}

			// The WHERE binds the key first and the lock id second, matching
			// "USER_TRAN_CONSTRAINTS_KEY= ? AND LOCKID= ?".
			flagCount++;
			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.getPrimaryKey(),
					false, isCharField(getPrimaryKeyColumn()));
			flagCount++;
			pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));

			pstmt.addBatch();
			
			// The batch runs once the pending count reaches the configured size. With
			// yfs.batchsize 3, the first two calls only add, and the third executes and clears the
			// batch and resets the count to 0. A size of 0 or below never matches, since count is
			// at least 1 after the increment. Rows still pending stay in the cached statement.
			if (counter == ++count) {
				pstmt.executeBatch();
				count = 0;
				pstmt.clearBatch();
			}
			// The count and statement are written back into the context map, so the next call with
			// the same SQL text continues the same batch.
			helper.setCount(count);
			helper.setPreparedStatement(pstmt);
			entityMap.put(updstmt, helper);
			batchUpdatemap.put(aDBObject.getTableName(), entityMap);
			ctx.setMapForBatchUpdate(batchUpdatemap);

		} catch(SQLException ex) {
				// The exception's statement text is pstmt.toString(), whatever the driver prints
				// for it.
				YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
				dbex.setSqlStatement(pstmt.toString());
				throw dbex;
		}
	}

	// Gets a update string for Yfs_User_Tran_Constraints
	private String getPreparedStatement(YFCDBContext ctx, YFS_User_Tran_ConstraintsBase aDBObject) {

	PreparedStatement pstmt = null;
    // Builds the batched UPDATE text from the same flag and null tests that addToBatch binds by,
    // including the create-side columns at indexes 12, 14 and 16, which update() never writes.
    // With only task_Type and modifyts flagged, the text after the SQL comment is
    // "YFS_USER_TRAN_CONSTRAINTS  set TASK_TYPE = ? ,LOCKID = ? ,MODIFYTS = ?  WHERE
    // USER_TRAN_CONSTRAINTS_KEY= ? AND LOCKID= ?". The text also serves as the cache key in
    // addToBatch.
    StringBuffer stmt = new StringBuffer();

	if(aDBObject.flags.get(1) && aDBObject.organization_Code != null){
		stmt.append(",ORGANIZATION_CODE = ? ");
	}
	if(aDBObject.flags.get(2) && aDBObject.assigned_To_User_Id != null){
		stmt.append(",ASSIGNED_TO_USER_ID = ? ");
	}
	if(aDBObject.flags.get(3) && aDBObject.enterprise_Key != null){
		stmt.append(",ENTERPRISE_KEY = ? ");
	}
	if(aDBObject.flags.get(4) && aDBObject.task_Type != null){
		stmt.append(",TASK_TYPE = ? ");
	}
	if(aDBObject.flags.get(5) && aDBObject.batch_No != null){
		stmt.append(",BATCH_NO = ? ");
	}
	if(aDBObject.flags.get(6) && aDBObject.shipment_No != null){
		stmt.append(",SHIPMENT_NO = ? ");
	}
	if(aDBObject.flags.get(7) && aDBObject.container_No != null){
		stmt.append(",CONTAINER_NO = ? ");
	}
	if(aDBObject.flags.get(8) && aDBObject.receipt_No != null){
		stmt.append(",RECEIPT_NO = ? ");
	}
	if(aDBObject.flags.get(9) && aDBObject.work_Order_No != null){
		stmt.append(",WORK_ORDER_NO = ? ");
	}
	if(aDBObject.flags.get(10) && aDBObject.active_Flag != null){
		stmt.append(",ACTIVE_FLAG = ? ");
	}
		stmt.append(",LOCKID = ? ");
	if(aDBObject.flags.get(12) && aDBObject.createts != null){
		stmt.append(",CREATETS = ? ");
	}
	if(aDBObject.flags.get(13) && aDBObject.modifyts != null){
		stmt.append(",MODIFYTS = ? ");
	}
	if(aDBObject.flags.get(14) && aDBObject.createuserid != null){
		stmt.append(",CREATEUSERID = ? ");
	}
	if(aDBObject.flags.get(15) && aDBObject.modifyuserid != null){
		stmt.append(",MODIFYUSERID = ? ");
	}
	if(aDBObject.flags.get(16) && aDBObject.createprogid != null){
		stmt.append(",CREATEPROGID = ? ");
	}
	if(aDBObject.flags.get(17) && aDBObject.modifyprogid != null){
		stmt.append(",MODIFYPROGID = ? ");
	}

		stmt.deleteCharAt(0);
		stmt.insert(0,"update "+ getSQLComment()+ " " +getTableName()+"  set ");

		stmt.append(" WHERE ");

		stmt.append("USER_TRAN_CONSTRAINTS_KEY"+ "= ?");
		stmt.append(" AND LOCKID= ?");

		return stmt.toString();
    }


}
