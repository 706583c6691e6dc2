/*
 * Reads and writes rows of the YFS_USER_TASK_TYPE table as YFS_User_Task_Type entities: it maps
 * result-set columns onto entity fields, turns an XML filter element into a WHERE clause either as
 * plain SQL text or as a PLTQueryBuilder with bound values, and issues inserts, updates, deletes
 * and batched updates. One shared instance is created and registered with the base home when the
 * class loads, and callers reach it through getInstance. Insert, update and delete by key each run
 * before-extensions, execute the statement, write an audit record and then run after-extensions.
 * The twelve columns map to bit indexes 0 to 11 of the entity's flags and loadedFlags in table
 * order, and update statements set the columns whose change flag is set and adjust LOCKID.
 * Optimistic locking compares the LOCKID column, and a lockid of -1 on the entity turns that
 * comparison off.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_User_Task_Type;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Supplies the table-specific parts (column lists, placeholder order, key columns, join
 * relationships) while the inherited YFCEntityDBHome helpers such as selectEntityWithWhereClause,
 * listEntitiesWithWhereClause, prepareCall and the addWhereClause helpers do the generic work.
 */
public class YFS_User_Task_TypeDBHome extends YFCEntityDBHome {

	/**
	 * Created eagerly; because this field is declared above the static block, it is already set
	 * when the block below registers it, so the registration never sees null.
	 */
	protected static YFS_User_Task_TypeDBHome _instance = new YFS_User_Task_TypeDBHome();
	static 
	{
		// Registers the home under the table name with the base class; setInstance later changes
		// only the local field and does not repeat this registration.
		setBaseDBHomeInstance("YFS_USER_TASK_TYPE", YFS_User_Task_TypeDBHome.getInstance());
	}

	/**
	 * Returned as-is by getSupportedTableTypes, so every caller shares this one array object.
	 */
	private static final String[] supportedTableTypes = new String[] {
		"CONFIGURATION"

	};
	/**
	 * The insert, update and delete methods pass string literals equal to these constants to the
	 * extension registry, so a change to one of these names must also be made at those calls.
	 */
	public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_User_Task_TypeDBHome.BEFORE_DB_INSERT";

	public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_User_Task_TypeDBHome.BEFORE_DB_UPDATE";

	public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_User_Task_TypeDBHome.BEFORE_DB_DELETE";

	public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_User_Task_TypeDBHome.AFTER_DB_INSERT";

	public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_User_Task_TypeDBHome.AFTER_DB_UPDATE";

	public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_User_Task_TypeDBHome.AFTER_DB_DELETE";

	/**
	 * Carries a leading and trailing space so it can be concatenated straight after a WHERE clause
	 * or appended to a query builder without extra padding.
	 */
	public static final String DEFAULT_ORDER_BY = " ORDER BY TASK_TYPE_PRIORITY ";

	/**
	 * To reset the instance of this class
	 */
	public static void setInstance(YFS_User_Task_TypeDBHome val)
	{
		// Only reassigns the field that getInstance returns; the instance registered by the static
		// block is left as it was.
		_instance = val;
	}

	public static YFS_User_Task_TypeDBHome getInstance()
	{
		 return _instance;
	}

	protected YFS_User_Task_TypeDBHome() {
		// Loads the attribute metadata from a serialized resource found next to this class on the
		// classpath; this runs on every construction, including the one for the shared instance.
		loadAttributes(YFS_User_Task_TypeDBHome.class.getResourceAsStream("YFS_User_Task_TypeAttributeMap.ser"));
	}

	 public String getTableCode() {
		 return "YFS_USER_TASK_TYPE";
	 }

	 public String getTableName() {
		 return "YFS_USER_TASK_TYPE";
	 }

	/**
	 * The table types this table belongs to
	 */
	 public String[] getSupportedTableTypes() {
		 return supportedTableTypes;
	 }

	 /**
	 * An array of primary key attribute names
	 */
	 public String[] getPrimaryKeyAttrNames() {
		 // A new array is built on each call, so callers may change it freely; the single key
		 // attribute corresponds to the USER_TASK_TYPE_KEY column used in the WHERE clause of
		 // updates and deletes by key.
		 return new String[]{ 
			 "UserTaskTypeKey"
		};
	}

	 /**
	 * Is entity configured for TS
	 */
	 public boolean isEntityConfiguredForTS() {
		 return false;
	 }

	 /**
	 * XML File DB Object Name
	 */
	 public String getEntityName() {
		 return "User_Task_Type";
	 }

	/**
	 * New instance of the entity
	 */
	 public  YFCEntity newEntityInstance(YFCDBContext ctx) {
		 return YFS_User_Task_Type.newInstance(ctx);
	 }

	/**
	 * Entity Root element name
	 */
	 public String getXMLName() {
		 return "UserTaskType";
	 }

	/**
	 * Entity List XML element name
	 */
	 public String getListXMLName()	{
		 return "UserTaskTypeList";
	 }
	 public boolean isHistory()
	 {
		 return false;
	 }
	 public YFS_User_Task_Type selectWithWhere(YFCDBContext ctx, String aWhereClause) throws YFCDBException {
		 // The selectWithWhere overloads all narrow down to the five-argument forms, filling in
		 // forUpd=false, wait=false and a null column set when the caller leaves them out.
		 return selectWithWhere( ctx, aWhereClause, null);
	 }

	 public YFS_User_Task_Type selectWithWhere(YFCDBContext ctx, String aWhereClause, Set columns) throws YFCDBException {
		 return selectWithWhere( ctx, aWhereClause, false, false, columns);
	 }

	 public YFS_User_Task_Type selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait)  throws YFCDBException {
		 return selectWithWhere( ctx, aWhereClause, forUpd, wait, null);
	 }

	 public YFS_User_Task_Type selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait, Set columns) 
	 {
		 // The base class builds and runs the query and maps the row through getObjectFromRS; this
		 // method only casts the result to the concrete entity type.
		 return (YFS_User_Task_Type) super.selectEntityWithWhereClause(ctx, aWhereClause, forUpd, wait, columns);
	 }

	 public YFS_User_Task_Type selectWithWhere( YFCDBContext ctx, PLTQueryBuilder queryBuilder) throws YFCDBException {
		 return selectWithWhere( ctx, queryBuilder, null);
	 }

	 public YFS_User_Task_Type selectWithWhere( YFCDBContext ctx, PLTQueryBuilder queryBuilder, Set columns) throws YFCDBException {
		 return selectWithWhere( ctx, queryBuilder, false, false, columns);
	 }

	 public YFS_User_Task_Type selectWithWhere( YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait) throws YFCDBException {
		 return selectWithWhere( ctx, queryBuilder, forUpd, wait, null);
	 }

	 public YFS_User_Task_Type selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait, Set columns) 
	 {
		return (YFS_User_Task_Type) super.selectEntityWithWhereClause(ctx, queryBuilder, forUpd, wait, columns);
	 }

	 public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows) throws YFCDBException {
		 listWithWhere( ctx, aWhereClause, orderBy, aList, aMaxRows, null);
	 }

	 public void listWithWhere(YFCDBContext ctx, String aWhereClause, String sOrderBy, List aList, int aMaxRows,Set columns) throws YFCDBException
	 {
		 // When the caller gives no order, results are sorted by priority; for example a where
		 // clause " WHERE X=1" with a null order becomes " WHERE X=1  ORDER BY TASK_TYPE_PRIORITY
		 // " before it is handed on.
		 String orderBy = sOrderBy;
		 if (isVoid(orderBy)) {
		  orderBy = YFS_User_Task_TypeDBHome.DEFAULT_ORDER_BY;
		 }
		 if (!YFCCommon.isVoid(orderBy)) {
		  aWhereClause = aWhereClause + " " + orderBy;
		 }
		 // The combined where-plus-order string goes to the five-argument list form, which fills
		 // the caller's list in place.
		 listWithWhere(ctx, aWhereClause,aList,aMaxRows,columns);

	 }
		
	public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows) throws YFCDBException
	{
		return listWithWhere(ctx, aWhereClause, aMaxRows, null);
	}

	public List listWithWhereUnCommited(YFCDBContext ctx, String aWhereClause, int aMaxRows)
	{
		// -1 marks that the current isolation level was never read, so the finally block knows
		// whether there is anything to restore.
		int level = -1;
		try
		{
			// The level is read before switching to uncommitted reads so it can be put back
			// afterwards, whether the query succeeds or throws.
			level = getTransactionIsolationLevel(ctx);
			setIsolationLevelUncommited(ctx);
			return listWithWhere(ctx,aWhereClause,aMaxRows);
		}
		finally
		{
			// If reading the level itself failed, nothing was changed and no reset is attempted.
			if(level != -1)
			{
				resetIsolationLevel(ctx,level);
			}
		}
	}

	public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows, Set columns) throws YFCDBException
	{
		// A fresh list is created on each call and filled by the in-place overload, so callers get
		// a list they own.
		List retVal = new ArrayList();
		listWithWhere(ctx, aWhereClause,retVal,aMaxRows,columns);
		return retVal;
	}
	 public void listWithWhere(YFCDBContext ctx, String aWhereClause,List aList, int aMaxRows) throws YFCDBException {
		 listWithWhere(ctx,aWhereClause,aList,aMaxRows, null);
	 }
	 
	 public void listWithWhere(YFCDBContext ctx, String aWhereClause,List aList, int aMaxRows, Set columns)
	 {	 
		 // The base class runs the query, maps each row with getObjectFromRS and appends entities
		 // to aList, stopping at aMaxRows.
		 super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
	 }

	 public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String orderBy, List aList, int aMaxRows) throws YFCDBException {
		 listWithWhere(ctx, pltQryBuilder, orderBy, aList, aMaxRows, null);
	 }

	 public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String sOrderBy, List aList, int aMaxRows,Set columns) throws YFCDBException
	 {
		 String orderBy = sOrderBy;
		 if (isVoid(orderBy)) {
		  orderBy = YFS_User_Task_TypeDBHome.DEFAULT_ORDER_BY;
		 }
		 // The ordering is appended to a copy of the caller's builder, so the builder passed in is
		 // not changed and can be reused for other queries.
		 PLTQueryBuilder qb;
		 if(YFCCommon.isVoid(orderBy))
		   qb = pltQryBuilder;
		 else {
		   qb = new PLTQueryBuilder(pltQryBuilder);
		   // appendSpace keeps the ORDER BY text apart from the last condition already in the
		   // builder.
		   qb.appendSpace().appendOrderBy(orderBy);
		 }
		 listWithWhere(ctx, qb,aList,aMaxRows,columns);

	 }
   	 public List<YFS_User_Task_Type> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows) throws YFCDBException
   	 {
		   // Same default ordering rule does not apply here: this overload passes no order-by and
		   // the builder is used as given.
		   return listWithWhere(ctx, pltQryBuilder, aMaxRows, null);
   	 }

     public List<YFS_User_Task_Type> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns) throws YFCDBException
     {
    	 List retVal = new ArrayList();
    	 listWithWhere(ctx, pltQryBuilder,retVal,aMaxRows,columns);
    	 return retVal; 
     }
	 

	 public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows) throws YFCDBException {
		 listWithWhere(ctx,pltQryBuilder,aList,aMaxRows, null);
	 }
	 
	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows, Set columns)
	{
		super.listEntitiesWithWhereClause(ctx, pltQryBuilder, aList, aMaxRows,columns);
	}

	public List listWithWhereUnCommited(YFCDBContext ctx, PLTQueryBuilder pltBuilder, int aMaxRows)
	{
		int level = -1;
		try
		{
			// Same isolation switch-and-restore pattern as the string variant above, applied to a
			// query-builder filter.
			level = getTransactionIsolationLevel(ctx);
			setIsolationLevelUncommited(ctx);
			return listWithWhere(ctx,pltBuilder, aMaxRows);
		}
		finally
		{
			if(level != -1)
			{
				resetIsolationLevel(ctx,level);
			}
		}
	}

	protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate)  throws SQLException
	{
		// Delegates to the two-argument mapper; the forUpdate argument does not change how the row
		// is mapped.
		YFS_User_Task_Type retVal = (YFS_User_Task_Type)getObjectFromRS(ctx, rs);
		return retVal;
	}

	public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
		// A fresh entity is marked as an existing record, so saving it later through
		// updateRecursive takes the update path instead of the insert path.
		YFS_User_Task_Type retVal = YFS_User_Task_Type.newInstance(ctx);
		retVal.setNewRecord(false);

		// The context's auditor, when present, is attached as a listener before any field is
		// filled; the mapper below assigns fields directly rather than through setters.
		if(ctx.getAuditor() != null){
			retVal.addPropertyChangeListener(ctx.getAuditor());
		}

		getObjectFromRS(ctx, rs, retVal);
		return retVal;
	}
	public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity o)throws SQLException
	{

		YFS_User_Task_TypeBase retVal = (YFS_User_Task_TypeBase)o;
		String colName=null;
		// Only the columns present in the result set are visited, so a select with a restricted
		// column set leaves the loadedFlags bits of the absent columns clear.
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i=1; i <= rsmd.getColumnCount(); i++)
		{
			colName = rsmd.getColumnName(i);
			// interned, so the column names below can be compared by reference
			colName = colName == null ? null : colName.toUpperCase().intern();
			if("USER_TASK_TYPE_KEY" == colName)
			{
				// String values are trimmed to drop padding; the write paths in this class replace
				// null strings with a single space before storing, which trims to an empty string
				// on reload.
				retVal.user_Task_Type_Key= rs.getString(i).trim();
				// Each loadedFlags bit index matches the column's position in the table, 0 for the
				// key through 11 for MODIFYPROGID, the same indexes the update paths read from
				// flags.
				retVal.loadedFlags.set(0);
			}
			else if("ORGANIZATION_CODE" == colName)
			{
				retVal.organization_Code= rs.getString(i).trim();
				retVal.loadedFlags.set(1);
			}
			else if("DATA_SECURITY_GROUP_ID" == colName)
			{
				retVal.data_Security_Group_Id= rs.getString(i).trim();
				retVal.loadedFlags.set(2);
			}
			else if("TASK_TYPE" == colName)
			{
				retVal.task_Type= rs.getString(i).trim();
				retVal.loadedFlags.set(3);
			}
			else if("TASK_TYPE_PRIORITY" == colName)
			{
				// JDBC getLong returns 0 for an SQL NULL, so a NULL priority or lock id loads as
				// 0.
				retVal.task_Type_Priority = rs.getLong(i);
				retVal.loadedFlags.set(4);
			}
			else if("LOCKID" == colName)
			{
				retVal.lockid = rs.getLong(i);
				retVal.loadedFlags.set(5);
			}
			else if("CREATETS" == colName)
			{
				// Wraps the JDBC timestamp in the framework's YTimestamp type used by the entity
				// fields.
				retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(6);
			}
			else if("MODIFYTS" == colName)
			{
				retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(7);
			}
			else if("CREATEUSERID" == colName)
			{
				retVal.createuserid= rs.getString(i).trim();
				retVal.loadedFlags.set(8);
			}
			else if("MODIFYUSERID" == colName)
			{
				retVal.modifyuserid= rs.getString(i).trim();
				retVal.loadedFlags.set(9);
			}
			else if("CREATEPROGID" == colName)
			{
				retVal.createprogid= rs.getString(i).trim();
				retVal.loadedFlags.set(10);
			}
			else if("MODIFYPROGID" == colName)
			{
				retVal.modifyprogid= rs.getString(i).trim();
				retVal.loadedFlags.set(11);
			}
		}
	}
	public String getWhereClause(YFCElement element, String tableCode)
	{
		// Builds a plain-SQL filter from the element's attributes: each helper call adds a
		// condition for its column when the element supplies a value, joined with AND.
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		// notFirst is threaded through every call: each helper returns whether anything has been
		// written so far, which tells the next one whether a connector is needed.
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"User_Task_Type_Key", "UserTaskTypeKey", element,
				"AND", "USER_TASK_TYPE_KEY", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Organization_Code", "OrganizationCode", element,
				"AND", "ORGANIZATION_CODE", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Data_Security_Group_Id", "DataSecurityGroupId", element,
				"AND", "DATA_SECURITY_GROUP_ID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Task_Type", "TaskType", element,
				"AND", "TASK_TYPE", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf,"Task_Type_Priority", "TaskTypePriority", element,
				"AND", "TASK_TYPE_PRIORITY", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf,"Lockid", "Lockid", element,
				"AND", "LOCKID", false, "null", false,
				notFirst, false, null, false);
		// Timestamp columns go through the date helper instead; its leading false is the value
		// used in this text variant, while the query-builder variant passes true.
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode,sbuf, "Createts", element,
				"AND", "CREATETS", false, false,
				notFirst);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode,sbuf, "Modifyts", element,
				"AND", "MODIFYTS", false, false,
				notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Createuserid", "Createuserid", element,
				"AND", "CREATEUSERID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Modifyuserid", "Modifyuserid", element,
				"AND", "MODIFYUSERID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Createprogid", "Createprogid", element,
				"AND", "CREATEPROGID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Modifyprogid", "Modifyprogid", element,
				"AND", "MODIFYPROGID", false, "null", false,
				notFirst, false, null, false);

			// An Intersect child holds a second set of attributes whose conditions are ORed
			// together and then ANDed onto the main conditions as one group.
			YFCElement intersect = element.getChildElement("Intersect");

			if(intersect != null)
			{
				String sIntersectWith = getIntersectingClause(intersect, tableCode);
				if(!isVoid(sIntersectWith))
				{
					// With earlier conditions present the group is joined with AND; otherwise it
					// becomes the first condition and sets notFirst for anything that follows.
					if(notFirst)
						sbuf.append(" AND ").append(sIntersectWith).append(" ");
					else{		
						sbuf.append(" ").append(sIntersectWith).append(" ");
						notFirst = true;
					}
				}
			}
			// Any advanced conditions from the element are added last, after the per-column and
			// intersect conditions.
			addAdvancedWhereClause(sbuf,element,tableCode);
		if(sbuf.length() > 0)
		{
			// Non-empty output is wrapped in parentheses so it can be combined safely with other
			// clauses; an element with no usable attributes yields an empty string rather than
			// "()".
			sbuf.insert(0," ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}
	
	public String getIntersectingClause(YFCElement element, String tableCode)
	{
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		// Same column sequence as getWhereClause, but each condition is joined with OR, so a row
		// matches when any supplied attribute matches.
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"User_Task_Type_Key", "UserTaskTypeKey", element,
				"OR", "USER_TASK_TYPE_KEY", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Organization_Code", "OrganizationCode", element,
				"OR", "ORGANIZATION_CODE", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Data_Security_Group_Id", "DataSecurityGroupId", element,
				"OR", "DATA_SECURITY_GROUP_ID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Task_Type", "TaskType", element,
				"OR", "TASK_TYPE", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf,"Task_Type_Priority", "TaskTypePriority", element,
				"OR", "TASK_TYPE_PRIORITY", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf,"Lockid", "Lockid", element,
				"OR", "LOCKID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode,sbuf, "Createts", element,
				"OR", "CREATETS", false, false,
				notFirst);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode,sbuf, "Modifyts", element,
				"OR", "MODIFYTS", false, false,
				notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Createuserid", "Createuserid", element,
				"OR", "CREATEUSERID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Modifyuserid", "Modifyuserid", element,
				"OR", "MODIFYUSERID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Createprogid", "Createprogid", element,
				"OR", "CREATEPROGID", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,"Modifyprogid", "Modifyprogid", element,
				"OR", "MODIFYPROGID", false, "null", false,
				notFirst, false, null, false);

		// The OR group is parenthesised so that, when ANDed into the main clause, OR does not bind
		// looser than the surrounding AND conditions.
		if(sbuf.length() > 0)
		{
			sbuf.insert(0," ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}

	public String getExtendedWhereClause(YFCElement element, String tableCode)
	{
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
			// Only the Intersect child contributes here; no per-column conditions are added to
			// this clause.
			YFCElement intersect = element.getChildElement("Intersect");

			if(intersect != null)
			{
				String sIntersectWith = getExtendedIntersectingClause(intersect, tableCode);
				if(!isVoid(sIntersectWith))
				{
					if(notFirst)
						sbuf.append(" AND ").append(sIntersectWith).append(" ");
					else{		
						sbuf.append(" ").append(sIntersectWith).append(" ");
						notFirst = true;
					}
				}
			}
		if(sbuf.length() > 0)
		{
			sbuf.insert(0," ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}
	
	public String getExtendedIntersectingClause(YFCElement element, String tableCode)
	{
		// No column conditions are appended before the emptiness check, so this method returns an
		// empty string and the intersect branch of getExtendedWhereClause finds nothing to add.
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		if(sbuf.length() > 0)
		{
			sbuf.insert(0," ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}

	public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode)
	{
		// Query-builder counterpart of getWhereClause: the same columns in the same order, with
		// values kept in the builder for binding rather than written into the SQL text.
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"User_Task_Type_Key", "UserTaskTypeKey", element,
			"AND", "USER_TASK_TYPE_KEY", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Organization_Code", "OrganizationCode", element,
			"AND", "ORGANIZATION_CODE", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Data_Security_Group_Id", "DataSecurityGroupId", element,
			"AND", "DATA_SECURITY_GROUP_ID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Task_Type", "TaskType", element,
			"AND", "TASK_TYPE", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder,"Task_Type_Priority", "TaskTypePriority", element,
			"AND", "TASK_TYPE_PRIORITY", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder,"Lockid", "Lockid", element,
			"AND", "LOCKID", false, "null", false,
			notFirst, false, null, false);
		// The date helper receives true here, unlike the false passed by the plain-text variant.
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,pltQueryBuilder, "Createts", element,
			"AND", "CREATETS", false, false,
			notFirst);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,pltQueryBuilder, "Modifyts", element,
			"AND", "MODIFYTS", false, false,
			notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Createuserid", "Createuserid", element,
			"AND", "CREATEUSERID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Modifyuserid", "Modifyuserid", element,
			"AND", "MODIFYUSERID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Createprogid", "Createprogid", element,
			"AND", "CREATEPROGID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Modifyprogid", "Modifyprogid", element,
			"AND", "MODIFYPROGID", false, "null", false,
			notFirst, false, null, false);
			YFCElement intersect = element.getChildElement("Intersect");
			if(intersect != null)
			{
				PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect, tableCode);
				// The intersect builder is used only when it exists and actually holds conditions,
				// because getIntersectingClausePS returns an empty builder when the Intersect
				// element supplies no attributes.
				if(!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded())
				{
					if(notFirst)
						pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
					else{		
						pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
						notFirst = true;
					}
				}
			}
			// Advanced conditions are added after the intersect group, in the same order as the
			// text variant.
			addAdvancedWhereClause(pltQueryBuilder,element,tableCode);
		// The conditions are copied into a new builder inside parentheses; when nothing was added
		// the new builder stays empty, which callers detect with hasQueryAdded.
		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
		if(pltQueryBuilder.hasQueryAdded())
			queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
		return queryBuilder;
	}
	
	public PLTQueryBuilder getIntersectingClausePS (YFCElement element, String tableCode)
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
		// Same column list as getWhereClausePS with OR as the connector, building the intersect
		// group.
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"User_Task_Type_Key", "UserTaskTypeKey", element,
			"OR", "USER_TASK_TYPE_KEY", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Organization_Code", "OrganizationCode", element,
			"OR", "ORGANIZATION_CODE", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Data_Security_Group_Id", "DataSecurityGroupId", element,
			"OR", "DATA_SECURITY_GROUP_ID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Task_Type", "TaskType", element,
			"OR", "TASK_TYPE", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder,"Task_Type_Priority", "TaskTypePriority", element,
			"OR", "TASK_TYPE_PRIORITY", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder,"Lockid", "Lockid", element,
			"OR", "LOCKID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,pltQueryBuilder, "Createts", element,
			"OR", "CREATETS", false, false,
			notFirst);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,pltQueryBuilder, "Modifyts", element,
			"OR", "MODIFYTS", false, false,
			notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Createuserid", "Createuserid", element,
			"OR", "CREATEUSERID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Modifyuserid", "Modifyuserid", element,
			"OR", "MODIFYUSERID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Createprogid", "Createprogid", element,
			"OR", "CREATEPROGID", false, "null", false,
			notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder,"Modifyprogid", "Modifyprogid", element,
			"OR", "MODIFYPROGID", false, "null", false,
			notFirst, false, null, false);
		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
		if(pltQueryBuilder.hasQueryAdded())
			queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
		return queryBuilder;
	}

	public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element, String tableCode)
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
			// Mirrors getExtendedWhereClause for query builders, taking its content only from the
			// Intersect child; unlike the others it returns the builder without adding
			// parentheses.
			YFCElement intersect = element.getChildElement("Intersect");
			if(intersect != null)
			{
				PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect, tableCode);
				if(!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded())
				{
					if(notFirst)
						pltQueryBuilder.appendAND().appendQueryBuilder(sIntersectWith);
					else{		
						pltQueryBuilder.appendQueryBuilder(sIntersectWith);
						notFirst = true;
					}
				}
			}
		return pltQueryBuilder;
	}
	
	public PLTQueryBuilder getExtendedIntersectingClausePS (YFCElement element, String tableCode)
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
		// Returns a new builder with no conditions added.
		return pltQueryBuilder;
	}

	protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element, boolean useQryBldr)
	{
		YFCQueryBuilder.EntityNode retVal = null;
		// useQryBldr picks between a bound-value PLTQueryBuilder filter and a plain-text filter;
		// both produce a node for the main table that joined child nodes hang off.
		if(useQryBldr)
		{
			PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
			pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
			// The node's table text is the table name followed by its alias; here both are
			// YFS_USER_TASK_TYPE, giving "YFS_USER_TASK_TYPE  YFS_USER_TASK_TYPE".
			retVal = new YFCQueryBuilder.EntityNode(getTableName()+"  "+getTableCode(),pltQueryBuilder,null);
		}
		else
		{
			StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
			retVal = new YFCQueryBuilder.EntityNode(getTableName()+"  "+getTableCode(),sWhereClause.toString(),null);
		}
		
		// The node records the context and bare table name for whoever later turns the node tree
		// into a query.
		retVal.setContext(ctx);
		retVal.setTableName(getTableName());
		return retVal;
	}
	public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement element, boolean useQryBldr)
	{
		// Child elements named Organization, DataSecurityGroup or TaskType each add a joined node
		// built by the related table's home, so one XML filter can constrain this table and its
		// parents together.
		YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx, element,useQryBldr);
		
	YFCElement OrganizationElement = element.getChildElement("Organization");
	if(OrganizationElement != null)
	{
		YFCQueryBuilder.EntityNode OrganizationNode = YFS_OrganizationDBHome.getInstance().getWhereClauseNode(ctx, OrganizationElement, useQryBldr);
		// The relationship text is the join condition, and parent columns line up by position with
		// the child XML attributes, here ORGANIZATION_CODE with OrganizationCode.
		OrganizationNode.setRelationShip("YFS_USER_TASK_TYPE.ORGANIZATION_CODE=YFS_ORGANIZATION.ORGANIZATION_CODE");
		OrganizationNode.setParentColumns("ORGANIZATION_CODE");
		OrganizationNode.setChildXMLAttrs("OrganizationCode");
		OrganizationNode.setDBHome(YFS_OrganizationDBHome.getInstance());
		retVal.addChild(OrganizationNode);
	}
	YFCElement DataSecurityGroupElement = element.getChildElement("DataSecurityGroup");
	if(DataSecurityGroupElement != null)
	{
		YFCQueryBuilder.EntityNode DataSecurityGroupNode = YFS_Data_Security_GroupDBHome.getInstance().getWhereClauseNode(ctx, DataSecurityGroupElement, useQryBldr);
		// Data security groups are joined on two columns; the comma-separated parent columns and
		// child attributes must stay in the same order, DATA_SECURITY_GROUP_ID with
		// DataSecurityGroupId and ORGANIZATION_CODE with OrganizationCode.
		DataSecurityGroupNode.setRelationShip("YFS_USER_TASK_TYPE.DATA_SECURITY_GROUP_ID=YFS_DATA_SECURITY_GROUP.DATA_SECURITY_GROUP_ID  AND  YFS_USER_TASK_TYPE.ORGANIZATION_CODE=YFS_DATA_SECURITY_GROUP.ORGANIZATION_CODE");
		DataSecurityGroupNode.setParentColumns("DATA_SECURITY_GROUP_ID,ORGANIZATION_CODE");
		DataSecurityGroupNode.setChildXMLAttrs("DataSecurityGroupId,OrganizationCode");
		DataSecurityGroupNode.setDBHome(YFS_Data_Security_GroupDBHome.getInstance());
		retVal.addChild(DataSecurityGroupNode);
	}
	YFCElement TaskTypeElement = element.getChildElement("TaskType");
	if(TaskTypeElement != null)
	{
		YFCQueryBuilder.EntityNode TaskTypeNode = YFS_Task_TypeDBHome.getInstance().getWhereClauseNode(ctx, TaskTypeElement, useQryBldr);
		// Task types are likewise joined on task type and organization code, in matching order in
		// the parent-column and child-attribute lists.
		TaskTypeNode.setRelationShip("YFS_USER_TASK_TYPE.TASK_TYPE=YFS_TASK_TYPE.TASK_TYPE  AND  YFS_USER_TASK_TYPE.ORGANIZATION_CODE=YFS_TASK_TYPE.ORGANIZATION_CODE");
		TaskTypeNode.setParentColumns("TASK_TYPE,ORGANIZATION_CODE");
		TaskTypeNode.setChildXMLAttrs("TaskType,OrganizationCode");
		TaskTypeNode.setDBHome(YFS_Task_TypeDBHome.getInstance());
		retVal.addChild(TaskTypeNode);
	}
	
		return retVal;
		
	}

	public YFS_User_Task_Type selectWithPK(YFCDBContext ctx, String user_Task_Type_Key)throws YFCDBException
	{
		// The public primary-key selects differ only in the flags they pass: plain read
		// (false,false), for update without waiting (true,false) or for update with waiting
		// (true,true).
		return selectWithPK(ctx, user_Task_Type_Key, false, false, null);
	}
	public YFS_User_Task_Type selectWithPKForUpd(YFCDBContext ctx, String user_Task_Type_Key)throws YFCDBException
	{
		return selectWithPK(ctx, user_Task_Type_Key, true, false, null);
	}
	public YFS_User_Task_Type selectWithPKForUpdWait(YFCDBContext ctx, String user_Task_Type_Key)throws YFCDBException
	{
		return selectWithPK(ctx, user_Task_Type_Key, true, true, null);
	}
	
	public YFS_User_Task_Type selectWithPK(YFCDBContext ctx, String user_Task_Type_Key, Set columns)throws YFCDBException
	{
		return selectWithPK(ctx, user_Task_Type_Key, false, false, columns);
	}
	public YFS_User_Task_Type selectWithPKForUpd(YFCDBContext ctx, String user_Task_Type_Key, Set columns)throws YFCDBException
	{
		return selectWithPK(ctx, user_Task_Type_Key, true, false, columns);
	}
	public YFS_User_Task_Type selectWithPKForUpdWait(YFCDBContext ctx, String user_Task_Type_Key, Set columns)throws YFCDBException
	{
		return selectWithPK(ctx, user_Task_Type_Key, true, true, columns);
	}

  private YFS_User_Task_Type selectWithPK(YFCDBContext ctx, String user_Task_Type_Key, boolean forUpd, boolean wait, Set columns)throws YFCDBException
  {
		StringBuffer sbuf = new StringBuffer();
		Object [] arr = new Object[1];
		// Produces " WHERE (YFS_USER_TASK_TYPE.USER_TASK_TYPE_KEY = ?)" with the key bound as its
		// single parameter, so the key value never appears in the SQL text.
		sbuf.append(" WHERE (");
		sbuf.append(getTableCode()).append(".USER_TASK_TYPE_KEY = ?");
                // The key is passed through fixKeyAttribute before binding, the same preparation
                // selectWithKey applies to key attributes.
                arr[0] = new YFCAttrType("UserTaskTypeKey", fixKeyAttribute(user_Task_Type_Key), "String");
		sbuf.append(")");
		String whereClause = sbuf.toString();
		return (YFS_User_Task_Type)selectEntityWithWhereClausePS(ctx,whereClause,forUpd,wait,columns,arr);
  }
	public YFS_User_Task_Type selectWithKey(YFCDBContext ctx, YFCElement element)
	{
		String whereClause = null;
		Object [] arr = null;
		
		// Picks the lookup from the element: a UserTaskTypeKey wins; otherwise the three-column
		// lookup on organization, task type and data security group is used.
		if(!isVoid(element.getAttribute("UserTaskTypeKey")))
		{
			whereClause = " WHERE (" + getTableCode() + ".USER_TASK_TYPE_KEY = ?)";
			int count = 1;
			arr = new Object[count];
			count = 0;
			arr[count++] = new YFCAttrType("UserTaskTypeKey", fixKeyAttribute(element.getAttribute("UserTaskTypeKey")), "String");
		}
		else if(!isVoid(element.getAttribute("OrganizationCode")) || !isVoid(element.getAttribute("TaskType")) || !isVoid(element.getAttribute("DataSecurityGroupId")))
		{
			// This branch is taken when any one of the three attributes is present, and all three
			// are bound; an attribute the element lacks is bound as whatever fixKeyAttribute makes
			// of the value getAttribute returns for it.
			whereClause = " WHERE (" + getTableCode() + ".ORGANIZATION_CODE = ?" + " AND " + getTableCode() + ".TASK_TYPE = ?" + " AND " + getTableCode() + ".DATA_SECURITY_GROUP_ID = ?)";
			int count = 3;
			arr = new Object[count];
			count = 0;
			arr[count++] = new YFCAttrType("OrganizationCode", fixKeyAttribute(element.getAttribute("OrganizationCode")), "String");
			arr[count++] = new YFCAttrType("TaskType", fixKeyAttribute(element.getAttribute("TaskType")), "String");
			arr[count++] = new YFCAttrType("DataSecurityGroupId", fixKeyAttribute(element.getAttribute("DataSecurityGroupId")), "String");
		}
		else
		return null;
		// With neither kind of key present the method has already returned null. SelectMethod then
		// picks the lock mode: absent or NONE reads plainly, NO_WAIT selects for update without
		// waiting, WAIT selects for update and waits, and any other value throws YCP0450.
		String selectMethod = element.getAttribute("SelectMethod");
		if(selectMethod == null || "NONE".equals(selectMethod))
		{
			return (YFS_User_Task_Type)selectEntityWithWhereClausePS(ctx,whereClause,false,false,null,arr);
		}
		else if("NO_WAIT".equals(selectMethod))
		{
			return (YFS_User_Task_Type)selectEntityWithWhereClausePS(ctx,whereClause,true,false,null,arr);
		}
		else if("WAIT".equals(selectMethod))
		{
			return (YFS_User_Task_Type)selectEntityWithWhereClausePS(ctx,whereClause,true,true,null,arr);
		}
		else
		throw new YFCException("YCP0450");
	}


	public void insert(YFCDBContext ctx, YFCEntity aDBObject)throws YFCDBException 
	{
		// Narrows the generic entity to this table's base type; passing an entity of another table
		// fails here with a ClassCastException.
		insert(ctx, (YFS_User_Task_TypeBase)aDBObject);
	}

	public void insert(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException 
	{
		// A key is generated only when none is set, and only in that case are both timestamps
		// stamped from the database date; an entity that arrives with its own key keeps whatever
		// timestamps it carries.
		if(isVoid(aDBObject.getUser_Task_Type_Key())) 
		{		
			aDBObject.setUser_Task_Type_Key(getUniqueKey(ctx,getTableName()));
			aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		}
		// An entity without a context is bound to this one; an existing context is left in place.
		if(aDBObject.getDBContext() == null){
			aDBObject.setDBContext(ctx);
		}
		
		updateHangoffRecursive(ctx,aDBObject);
			// The actual write is done by the entity's own insertNoKeyGen, after the key and
			// context are in place.
			aDBObject.insertNoKeyGen();
	}

	protected void setDefaults(YFCDBContext ctx, YFS_User_Task_TypeBase obj)
	{
		// Null strings become a single space and null timestamps become the database date, so no
		// column is written as NULL by insertNoKeyGen.
		if(obj.user_Task_Type_Key == null)
			obj.user_Task_Type_Key= " ";
		if(obj.organization_Code == null)
			obj.organization_Code= " ";
		if(obj.data_Security_Group_Id == null)
			obj.data_Security_Group_Id= " ";
		if(obj.task_Type == null)
			obj.task_Type= " ";
		if(obj.task_Type_Priority == 0L)
			obj.task_Type_Priority = 0L;
		if(obj.lockid == 0L)
			obj.lockid = 0L;
		if(obj.createts == null)
			obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		if(obj.modifyts == null)
			obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		if(obj.createuserid == null)
			obj.createuserid= " ";
		if(obj.modifyuserid == null)
			obj.modifyuserid= " ";
		if(obj.createprogid == null)
			obj.createprogid= " ";
		if(obj.modifyprogid == null)
			obj.modifyprogid= " ";
	}

	public void insertNoKeyGen(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException 
	{
		// suppressHistory returning true blocks the insert with YCP0440 before anything is changed
		// on the entity.
		if(suppressHistory(ctx, "insert"))
			throw new YFCException("YCP0440");
		// The audit columns are filled from the context when their change flag (8 to 11) is clear
		// or the value is void, so values the caller set explicitly and non-empty are kept.
		if(aDBObject.flags.get(9) == false || YFCCommon.isVoid(aDBObject.modifyuserid)) 
			aDBObject.setModifyuserid(ctx.getUserID());
		if(aDBObject.flags.get(8) == false || YFCCommon.isVoid(aDBObject.createuserid)) 
			aDBObject.setCreateuserid(ctx.getUserID());
		if(aDBObject.flags.get(11) == false || YFCCommon.isVoid(aDBObject.modifyprogid)) 
			aDBObject.setModifyprogid(ctx.getProgID());
		if(aDBObject.flags.get(10) == false || YFCCommon.isVoid(aDBObject.createprogid)) 
			aDBObject.setCreateprogid(ctx.getProgID());
		// New rows always start with lock id 0, whatever the entity held.
		aDBObject.setLockid(0L);
		// Defaults run before the before-insert extension, so extensions see the final values, and
		// anything an extension changes is what gets written.
		setDefaults(ctx,aDBObject);
		setStringDefaults(aDBObject);
		setNumberDefaults(aDBObject);
		if(!DISABLE_EXTENSIONS)
				YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, "dbclasses.YFS_User_Task_TypeDBHome.BEFORE_DB_INSERT", aDBObject);
		// The twelve placeholders follow the column order of the list, and the bindings below use
		// positions 1 to 12 in that same order.
		String insertStmt="INSERT  " + getSQLComment()+"  INTO "+this.getTableName()+"(USER_TASK_TYPE_KEY,ORGANIZATION_CODE,DATA_SECURITY_GROUP_ID,TASK_TYPE,TASK_TYPE_PRIORITY,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values (?,?,?,?,?,?,?,?,?,?,?,?)";
	
		startTimer("YFS_User_Task_TypeDBHome.insert");
		// The loggable SQL is requested up front with false; if that yields null, the catch block
		// asks again with true so the raised exception still carries a statement.
		String sqlLog = sqlLogForInsertNoKeyGen(aDBObject,false);
		PreparedStatement pstmt = null;
		try
		{
			pstmt = prepareCall(ctx,insertStmt);
			pstmt.setString(1,fixDBStringForPS(aDBObject.user_Task_Type_Key,false));
			pstmt.setString(2,fixDBStringForPS(aDBObject.organization_Code,false));
			pstmt.setString(3,fixDBStringForPS(aDBObject.data_Security_Group_Id,false));
			pstmt.setString(4,fixDBStringForPS(aDBObject.task_Type,false));
			pstmt.setLong(5,aDBObject.task_Type_Priority);
			pstmt.setLong(6,aDBObject.lockid);
			// A void timestamp is written as the framework's null timestamp rather than SQL NULL.
			if(YFCCommon.isVoid(aDBObject.createts))
			{
				pstmt.setTimestamp(7, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}
			else
			{
				pstmt.setTimestamp(7, new Timestamp(aDBObject.createts.getTime()));
			}
			if(YFCCommon.isVoid(aDBObject.modifyts))
			{
				pstmt.setTimestamp(8, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}
			else
			{
				pstmt.setTimestamp(8, new Timestamp(aDBObject.modifyts.getTime()));
			}
			pstmt.setString(9,fixDBStringForPS(aDBObject.createuserid,false));
			pstmt.setString(10,fixDBStringForPS(aDBObject.modifyuserid,false));
			pstmt.setString(11,fixDBStringForPS(aDBObject.createprogid,false));
			pstmt.setString(12,fixDBStringForPS(aDBObject.modifyprogid,false));
			// Anything other than exactly one inserted row is treated as a failure and raised as
			// YFC0011 with the statement text attached.
			if(pstmt.executeUpdate() != 1)
			{
				YFCException yex = new YFCException("YFC0011");
				yex.setAttribute("ErrorRelatedMoreInfo","The Statement that was being executed is [" +insertStmt+"]");
				throw yex;
			}
			// After success the change flags are cleared, every loaded flag is set and the entity
			// is no longer new, so a later save issues an update that touches only newly changed
			// columns.
			aDBObject.setFlags(false);
			aDBObject.setLoadedFlags(true);
			aDBObject.setNewRecord(false);
			postInsert(ctx,aDBObject);
		}
		catch(SQLException ex)
		{
			// SQL errors are converted into the framework's exception type for this table, with
			// the logged statement attached.
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			if(sqlLog == null)
				sqlLog = sqlLogForInsertNoKeyGen(aDBObject,true);
			dbex.setSqlStatement(sqlLog);
			throw dbex;
		}
		finally
		{
			// The timer is stopped and the statement closed on both success and failure.
			endTimer("YFS_User_Task_TypeDBHome.insert",insertStmt);
			closeStatement(pstmt);
		}
		// Reached only after a successful insert, since every failure above throws first.
		if(!DISABLE_EXTENSIONS)
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, "dbclasses.YFS_User_Task_TypeDBHome.AFTER_DB_INSERT", aDBObject);
	}
	
	protected String getSQLLogForInsertNoKeyGen(YFCEntity entity)
	{
		YFS_User_Task_TypeBase aDBObject = (YFS_User_Task_TypeBase)entity;
		// Builds a readable copy of the insert with literal values in place of placeholders, in
		// the same column order as the real statement; void timestamps show as the null
		// timestamp's string.
		StringBuffer istmt = new StringBuffer("PREPARED STATEMENT - INSERT ").append(getSQLComment()).append(" INTO ").append(this.getTableName()).append("(USER_TASK_TYPE_KEY,ORGANIZATION_CODE,DATA_SECURITY_GROUP_ID,TASK_TYPE,TASK_TYPE_PRIORITY,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values");
		istmt.append(" ( ");
		istmt.append("'").append(fixDBStringForPS(aDBObject.user_Task_Type_Key)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.organization_Code)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.data_Security_Group_Id)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.task_Type)).append("'");
		istmt.append(",").append(aDBObject.task_Type_Priority);
		istmt.append(",").append(aDBObject.lockid);
		istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.createts) ? YTimestamp.getNullTimestamp().getString() :  aDBObject.createts.getString()).append("'");
		istmt.append(",").append("'").append(YFCCommon.isVoid(aDBObject.modifyts) ? YTimestamp.getNullTimestamp().getString() :  aDBObject.modifyts.getString()).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createuserid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyuserid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createprogid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyprogid)).append("'");
		istmt.append("  ) ");
		return istmt.toString();
	}
	
	protected void postInsert(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject) {
		// When an auditor exists but is not yet listening to the entity, an INSERTED property
		// event carrying the entity is sent to it directly.
		if(ctx.getAuditor() != null){
			// Fire a PropertyChangeEvent for the newly inserted record unless the auditor already listens to it
			if(!aDBObject.hasPropertyChangeListener(ctx.getAuditor())){
				PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject,"INSERTED", null, aDBObject);
				ctx.getAuditor().propertyChange(pev);
			}
		}
		// The entity is bound to the inserting context so later updates through the entity use the
		// same context.
		aDBObject.setDBContext(ctx);

                try{
                           // Any failure while writing the insert audit is rethrown wrapped in a
                           // YFCException, after the row has already been written.
                           YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
                           oAuditHandler.createAuditForNewRecord( ctx, aDBObject, getTableCode() );
                }
                catch (Exception e)
                {
                        throw new YFCException(e);
                }
	}

	protected void setDBDates(YFCDBContext ctx, YFS_User_Task_TypeBase obj)
	{
		// Fills only timestamps that are null, using the database date rather than the application
		// clock; existing values are kept.
		if(obj.createts == null){
			obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
	
		}

		if(obj.modifyts == null){
			obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
	
		}

	}

	protected void setStringDefaults(YFS_User_Task_TypeBase obj)
	{
		// Same null-to-space rule as setDefaults for the string columns; called again after
		// setDefaults in insertNoKeyGen.
		if(obj.user_Task_Type_Key == null)
		obj.user_Task_Type_Key = " "; 
		if(obj.organization_Code == null)
		obj.organization_Code = " "; 
		if(obj.data_Security_Group_Id == null)
		obj.data_Security_Group_Id = " "; 
		if(obj.task_Type == null)
		obj.task_Type = " "; 
		if(obj.createuserid == null)
		obj.createuserid = " "; 
		if(obj.modifyuserid == null)
		obj.modifyuserid = " "; 
		if(obj.createprogid == null)
		obj.createprogid = " "; 
		if(obj.modifyprogid == null)
		obj.modifyprogid = " ";
	}

	/**
	 * Empty hook called from insertNoKeyGen; this table's numeric columns need no extra default.
	 */
	protected void setNumberDefaults(YFS_User_Task_TypeBase obj)
	{
	}

	public void updateRecursive(YFCDBContext ctx, YFS_User_Task_TypeBase obj)throws YFCDBException
	{
		// Re-entrancy guard: if this entity is already being saved, a cycle through related
		// entities returns at once instead of recursing without end.
		if(obj.updateInProgress == true || obj.updateHangoffInProgress == true )
			return;
		try
		{
			obj.updateInProgress = true;
			// Parent entities are saved first so their key values exist, and those values are then
			// copied into this row's foreign-key columns.
			if(obj.organization != null)
			{
				obj.organization.updateRecursive();
				obj.setOrganization_Code(obj.organization.getOrganization_Code());
			}
			if(obj.data_Security_Group != null)
			{
				obj.data_Security_Group.updateRecursive();
				obj.setData_Security_Group_Id(obj.data_Security_Group.getData_Security_Group_Id());
				obj.setOrganization_Code(obj.data_Security_Group.getOrganization_Code());
			}
			if(obj.taskType != null)
			{
				obj.taskType.updateRecursive();
				obj.setTask_Type(obj.taskType.getTask_Type());
				// Organization code is set by each parent in turn, so the last non-null parent
				// wins: organization "A" followed by a task type with organization "B" leaves "B".
				obj.setOrganization_Code(obj.taskType.getOrganization_Code());
			}
			// New entities are inserted and existing ones updated; the context is forced onto new
			// entities but only filled in when missing for existing ones.
			if(obj.isNewRecord())
			{
				obj.setDBContext(ctx);
				obj.insert();
			}
			else
			{
				if(obj.getDBContext() == null){
					obj.setDBContext(ctx);
			
				}
				obj.update();
			}
		}
		finally
		{
			// The guard is cleared in finally so a failed save does not leave the entity blocked
			// from later saves.
			obj.updateInProgress = false;
		}
	}

	final void basicUpdate(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException 
	{
		// Passing null as the new lock id makes update compute the next value from the current
		// lock id.
		update(ctx,aDBObject,null);
	}


	/**
	* Updates the object without checking the Lockid.
	*/

	public void updateNoCheck(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException 
	{
		// Unchanged entities are skipped without touching the database.
		if(aDBObject == null || aDBObject.hasChanged() == false)
			return;
		// A lock id of -1 removes the LOCKID comparison from the WHERE clause, so the row is
		// updated whatever its current lock id.
		aDBObject.setLockid(-1);
		update(ctx,aDBObject,null);
		return;
	}

	/**
	* Updates the record checking against the old Lockid and storing
	* the object's current Lockid value.
	*/

	public void updateWithLockid(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException 
	{
		if(aDBObject == null || aDBObject.hasChanged() == false)
			return;
		// The old value goes into the WHERE comparison and the entity's current value becomes the
		// stored one: old 3 and current 7 give WHERE LOCKID = 3 and SET LOCKID = 7; with no
		// recorded old value the comparison is turned off with -1.
		Long oldLockid = (Long)aDBObject.getOldValue("Lockid");
		Long newLockid = aDBObject.getLockid();
		if(oldLockid == null)
			aDBObject.setLockid(-1);
		else
			aDBObject.setLockid(oldLockid.longValue());
		update(ctx,aDBObject, newLockid);
	}

	public void update(YFCDBContext ctx, YFCEntity aDBObject)throws YFCDBException 
	{
		update(ctx,(YFS_User_Task_TypeBase)aDBObject);
	}

	public void update(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException 
	{
		if(aDBObject.getDBContext() == null){
			aDBObject.setDBContext(ctx);
	
		}
		// Routes through basicUpdate so every plain update computes the next lock id itself.
		basicUpdate(ctx,aDBObject); 
	}
	final void update(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject, Long newLockid)throws YFCDBException 
	{
		// suppressHistory returning true blocks the update with YCP0441.
		if(suppressHistory(ctx, "update"))
			throw new YFCException("YCP0441");
		// Hang-off records are handled before the change check, so this runs even when the entity
		// itself turns out unchanged.
		updateHangoffRecursive(ctx,aDBObject);
		if(aDBObject == null || aDBObject.hasChanged() == false)
			return;
		// Modification stamps are refreshed only for a changed entity and before the extensions
		// run, so extensions see them.
		aDBObject.setModifyprogid(ctx.getProgID());
		aDBObject.setModifyuserid(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		if(!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions( ctx, "beforeUpdate", aDBObject);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, "dbclasses.YFS_User_Task_TypeDBHome.BEFORE_DB_UPDATE", aDBObject);
		}

		// Decided from the lock id as it stands after the extensions, so a -1 set by updateNoCheck
		// or updateWithLockid drops the LOCKID comparison.
		boolean lockidCheck = (aDBObject.getLockid() != -1);
		// Build the prepared update clause and its loggable form
		StringBuffer updclause = new StringBuffer();
		StringBuffer updclauseLog = new StringBuffer();
		// Fills one buffer with placeholders for execution and one with literal values for
		// logging, both starting with a comma.
		getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);
     		
		// Drops the leading comma: ",TASK_TYPE_PRIORITY = ? ,LOCKID = ? " becomes
		// "TASK_TYPE_PRIORITY = ? ,LOCKID = ? " before the update prefix is inserted; LOCKID is
		// always present, so the buffer is never empty here.
		updclause.deleteCharAt(0);
		updclause.insert(0,"update "+ getSQLComment()+ " "+ getTableName()+"  set ");
		updclause.append(" WHERE ");
		updclauseLog.deleteCharAt(0);
		updclauseLog.insert(0,"update "+ getSQLComment()+ " "+ getTableName()+"  set ");
		updclauseLog.append(" WHERE ");
		// With the check on, the WHERE clause reads " LOCKID = ?  AND USER_TASK_TYPE_KEY= ? ", so
		// a row whose lock id moved since it was read is not matched.
		if(lockidCheck)
		{
			updclause.append(" LOCKID = ? ");
			updclause.append(" AND ");
			updclauseLog.append(" LOCKID = ? ");
			updclauseLog.append(" AND ");
		}

		updclause.append("USER_TASK_TYPE_KEY= ? ");
		updclauseLog.append("USER_TASK_TYPE_KEY= ? ");
		String updateLog = updclauseLog.toString();
		startTimer("YFS_User_Task_TypeDBHome.update");
		sqlLog(updateLog);
		PreparedStatement pstmt = null;
		try {
			pstmt = prepareCall(ctx,updclause.toString());	
			// Parameters are bound in exactly the order getPreparedStatementForUpdate wrote
			// placeholders, under the same flag and null tests; changing a test in one place
			// without the other shifts every later position.
			int paramIndex = 1;
			if(aDBObject.flags.get(1) && aDBObject.organization_Code != null)
			{
				pstmt.setString(paramIndex ,fixDBStringForPS(aDBObject.organization_Code,false));
				paramIndex++;
			}
			if(aDBObject.flags.get(2) && aDBObject.data_Security_Group_Id != null)
			{
				pstmt.setString(paramIndex ,fixDBStringForPS(aDBObject.data_Security_Group_Id,false));
				paramIndex++;
			}
			if(aDBObject.flags.get(3) && aDBObject.task_Type != null)
			{
				pstmt.setString(paramIndex ,fixDBStringForPS(aDBObject.task_Type,false));
				paramIndex++;
			}
			if(aDBObject.flags.get(4))
			{
				pstmt.setLong(paramIndex ,aDBObject.task_Type_Priority);
				paramIndex++;
			}
			// Must equal the lockTmp value written into the log, since both use the same formula
			// on the same inputs.
			long lock = (newLockid == null) ? getNextLockId(aDBObject.lockid):newLockid.longValue();
			pstmt.setLong(paramIndex ,lock);
			paramIndex++;
			// Sync the current object's lockid value with the one in the database
			aDBObject.fireLockIdChange(lock);

			// A void but non-null modify timestamp is bound as the null timestamp; a null one gets
			// no placeholder, matching the null test in getPreparedStatementForUpdate.
			if(aDBObject.flags.get(7))
			{
				if(YFCCommon.isVoid(aDBObject.modifyts))
				{
						if(aDBObject.modifyts!=null)
						{
				pstmt.setTimestamp(paramIndex, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
				paramIndex++;
			}
								}
				else
								{
								pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.modifyts.getTime()));		
				paramIndex++;
						}
			}
			if(aDBObject.flags.get(9) && aDBObject.modifyuserid != null)
			{
				pstmt.setString(paramIndex ,fixDBStringForPS(aDBObject.modifyuserid,false));
				paramIndex++;
			}
			if(aDBObject.flags.get(11) && aDBObject.modifyprogid != null)
			{
				pstmt.setString(paramIndex ,fixDBStringForPS(aDBObject.modifyprogid,false));
				paramIndex++;
			}

			// The lock id compared in WHERE is bound after all SET values and before the key,
			// matching the order the WHERE text was built in.
			if(lockidCheck)
			{
				pstmt.setLong(paramIndex++, aDBObject.lockid);
			}

				setStringIntoPS(ctx, pstmt, paramIndex++,aDBObject.user_Task_Type_Key, false, isCharField("USER_TASK_TYPE_KEY"));

			int euRetVal = pstmt.executeUpdate();
			// Zero rows means the key is missing or the lock id no longer matches, and both are
			// raised as YFC0009; more than one row is also rejected.
			if(euRetVal != 1)
			{
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo","The Statement that was being executed is [" +updateLog+"]");
				throw yex;
			}
			else
			{
				aDBObject.setFlags(false);
				// The stored lock id is copied back to the entity so a following update compares
				// against the value now in the database.
				aDBObject.lockid = lock;
			}
		}
		catch(SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(updateLog);
			throw dbex;
		}
		finally
		{
			endTimer("YFS_User_Task_TypeDBHome.update",updateLog);
			closeStatement(pstmt);
		}
		// The update audit is written only after a successful update, and any failure in it is
		// wrapped in a YFCException.
		try{
                           YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
                           oAuditHandler.createAuditForUpdatedRecord( ctx, aDBObject, getTableCode() );
                }
                catch (Exception e)
                {
                        throw new YFCException(e);
                }

		if(!DISABLE_EXTENSIONS)
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, "dbclasses.YFS_User_Task_TypeDBHome.AFTER_DB_UPDATE", aDBObject);
	}

	public int updateWithWhere(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject, PLTQueryBuilder pltQryBuilder)throws YFCDBException
	{
		return updateWithWhere(ctx,aDBObject,pltQryBuilder,false);
	}
	
	public int updateWithWhere(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject, PLTQueryBuilder pltQryBuilder,boolean forceLockid)throws YFCDBException 
	{
		if(suppressHistory(ctx, "updateWithWhere"))
			throw new YFCException("YCP0441");

		// Works on a copy of the caller's builder, so the copy is what the data security
		// extensions receive and what is bound, while the caller's object is left as it was.
		if(pltQryBuilder != null)
			pltQryBuilder = pltQryBuilder.clone();

		updateHangoffRecursive(ctx,aDBObject);
		if(aDBObject == null || aDBObject.hasChanged() == false)
			return 0;
		aDBObject.setModifyprogid(ctx.getProgID());
		aDBObject.setModifyuserid(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

		if(!DISABLE_EXTENSIONS)
			invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);

		boolean lockidCheck = (aDBObject.getLockid() != -1);
		StringBuffer updclause = new StringBuffer();
		List clobList = null;
		List blobList = null;
 
		int euRetVal = 0;
		// Unlike update, values are written into the SQL text as quoted literals through
		// fixDBString; only the WHERE values from the builder are bound.
		if(aDBObject.flags.get(1) && aDBObject.organization_Code != null)
		{
			updclause.append(",ORGANIZATION_CODE = ");
			updclause.append('\'');
			// An empty string is written as a single space, the same value the insert defaults use
			// for empty text.
			if(aDBObject.organization_Code.length() != 0)
				updclause.append(fixDBString(aDBObject.organization_Code,false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if(aDBObject.flags.get(2) && aDBObject.data_Security_Group_Id != null)
		{
			updclause.append(",DATA_SECURITY_GROUP_ID = ");
			updclause.append('\'');
			if(aDBObject.data_Security_Group_Id.length() != 0)
				updclause.append(fixDBString(aDBObject.data_Security_Group_Id,false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if(aDBObject.flags.get(3) && aDBObject.task_Type != null)
		{
			updclause.append(",TASK_TYPE = ");
			updclause.append('\'');
			if(aDBObject.task_Type.length() != 0)
				updclause.append(fixDBString(aDBObject.task_Type,false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if(aDBObject.flags.get(4))
		{
			updclause.append(",TASK_TYPE_PRIORITY = ");
			updclause.append(aDBObject.task_Type_Priority);
		}
		// forceLockid writes the entity's own lock id, and only if its flag 5 is set; otherwise
		// every matched row gets LOCKID + 1, so no lock id comparison is made.
		if(forceLockid)
		{
			if(aDBObject.flags.get(5))
			{	
				updclause.append(",LOCKID = ");
				updclause.append(aDBObject.lockid);
			}
		}
		else{		
			updclause.append(",LOCKID = LOCKID + 1");
		}
		if(aDBObject.flags.get(7) && aDBObject.modifyts != null)
		{
			updclause.append(",MODIFYTS = ");
			updclause.append(formatTimestamp(aDBObject.modifyts));
		}
		if(aDBObject.flags.get(9) && aDBObject.modifyuserid != null)
		{
			updclause.append(",MODIFYUSERID = ");
			updclause.append('\'');
			if(aDBObject.modifyuserid.length() != 0)
				updclause.append(fixDBString(aDBObject.modifyuserid,false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if(aDBObject.flags.get(11) && aDBObject.modifyprogid != null)
		{
			updclause.append(",MODIFYPROGID = ");
			updclause.append('\'');
			if(aDBObject.modifyprogid.length() != 0)
				updclause.append(fixDBString(aDBObject.modifyprogid,false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}

		// Removes the leading comma; the update prefix is then inserted at the front.
		updclause.deleteCharAt(0);
		updclause.insert(0,"update "+ getSQLComment()+ " "+ getTableName()+"  set ");
		// A void builder appends no WHERE clause, so the update applies to every row of the table.
		if(!YFCCommon.isVoid(pltQryBuilder))
			updclause.append(pltQryBuilder.getWhereClause());
		startTimer("YFS_User_Task_TypeDBHome.update");
		sqlLog( updclause );
		PreparedStatement pstmt = null;
		try {
			pstmt = prepareCall(ctx,updclause.toString());	
			if(!YFCCommon.isVoid(pltQryBuilder))
				setObjectsIntoPS(ctx,pstmt,pltQryBuilder.getColumnValues());
			// The matched row count is returned as is, and the entity's change flags are cleared
			// once the statement has run.
			euRetVal = pstmt.executeUpdate();
			aDBObject.setFlags(false);
		}
		catch(SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(updclause.toString());
			throw dbex;
		}
		finally
		{
			endTimer("YFS_User_Task_TypeDBHome.update",updclause.toString());
			closeStatement(pstmt);
		}
		return euRetVal;
	}

	public void deleteNoCheck(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException
	{
		// Turning the lock check off and calling the three-argument delete directly also skips the
		// data security extension that basicDelete runs.
		aDBObject.setLockid(-1);
		delete(ctx,aDBObject,true);
	}

	public void delete(YFCDBContext ctx, YFCEntity aDBObject)throws YFCDBException
	{
		delete(ctx,(YFS_User_Task_TypeBase)aDBObject);
	}

	public void delete(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)
	{
		if(aDBObject.getDBContext() == null){
			aDBObject.setDBContext(ctx);
	
		}
		// Goes through basicDelete so the data security extension runs before the row is removed.
		basicDelete(ctx,aDBObject);
	}

	public void delete(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject, boolean bDeleteHangoff)
	{
		// The statement prefix is built before the suppressHistory check, which throws YCP0442
		// when deletes are suppressed.
		final StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName()).append(" WHERE ");
		if(suppressHistory(ctx, "delete"))
			throw new YFCException("YCP0442");
		if(!DISABLE_EXTENSIONS)
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, "dbclasses.YFS_User_Task_TypeDBHome.BEFORE_DB_DELETE", aDBObject);

		// With a lock id of -1 the WHERE clause holds only the key, so the row is removed whatever
		// its lock id.
		boolean lockidCheck = (aDBObject.getLockid() != -1);
		if(lockidCheck)
		{
			deleteStmt.append(" LOCKID = ? ");
			deleteStmt.append(" AND ");
		}
		deleteStmt.append("USER_TASK_TYPE_KEY= ? ");
		PreparedStatement stmt = null;
		try
		{
			startTimer("YFS_User_Task_TypeDBHome.delete");
			sqlLog(deleteStmt) ;
			stmt = prepareCall(ctx,deleteStmt.toString());
			int parameterIndex = 1;
			if(lockidCheck)
			{
				stmt.setLong(parameterIndex++, aDBObject.getLockid());
			}

				// The key is bound last, after the optional lock id, matching the order of the
				// WHERE text.
				setStringIntoPS(ctx, stmt,parameterIndex++,aDBObject.user_Task_Type_Key,false,isCharField("USER_TASK_TYPE_KEY"));
			// With the lock id checked, deleting a missing or stale row raises an error here.
			int delRetVal = stmt.executeUpdate();
			if (lockidCheck && delRetVal != 1) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + deleteStmt + "]");
				throw yex;
			}
		}
		catch(SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		}
		finally
		{
			endTimer("YFS_User_Task_TypeDBHome.delete",deleteStmt.toString());
			closeStatement(stmt);
		}
		/*
		Create an audit for the deleted record.
		*/
		try{
                           // The delete audit is written after the row is gone, and a failure in
                           // it is rethrown wrapped in a YFCException.
                           YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
                           oAuditHandler.createAuditForDeletedRecord( ctx, aDBObject, getTableCode() );
                }
                catch (Exception e)
                {
                        throw new YFCException(e);
                }
		if(!DISABLE_EXTENSIONS)
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, "dbclasses.YFS_User_Task_TypeDBHome.AFTER_DB_DELETE", aDBObject);
	}

	public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder)
	{
			
		// Works on a copy so the data security extensions and binding use the copy, leaving the
		// caller's builder untouched.
		if( pltQryBuilder != null)
			pltQryBuilder = pltQryBuilder.clone();	
		if(!DISABLE_EXTENSIONS)
		{
			invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
		}

		StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName());
		deleteStmt.append(" ");
		// With a null or void builder no WHERE clause is added, so the statement covers every row
		// in the table.
		if(!YFCCommon.isVoid(pltQryBuilder))
			deleteStmt.append( pltQryBuilder.getWhereClause() );
		// Checked after the data security extensions have run but before any SQL is executed.
		if(suppressHistory(ctx, "deleteWithWhere"))
			throw new YFCException("YCP0442");

		PreparedStatement pstmt = null;
		int euRetVal = 0;
		try
		{
			startTimer("YFS_User_Task_TypeDBHome.delete");
			sqlLog( deleteStmt ) ;
			pstmt = prepareCall(ctx,deleteStmt.toString());
			if(!YFCCommon.isVoid(pltQryBuilder))
				setObjectsIntoPS(ctx,pstmt,pltQryBuilder.getColumnValues());
			euRetVal = pstmt.executeUpdate();
		}
		catch(SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		}
		finally
		{
			endTimer("YFS_User_Task_TypeDBHome.delete",deleteStmt.toString());
			closeStatement(pstmt);
		}
		// Returns the number of deleted rows; no row-count check is made and no audit or
		// after-extension is run here.
		return euRetVal;
	}

	final void basicDelete(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException 
	{
		// Runs the data security extension for a keyed delete, then deletes with the lock check
		// the entity's lock id selects.
		if(!DISABLE_EXTENSIONS)
		{
				invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
		}
		delete(ctx,aDBObject,true);
	}
	public void purge(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)
	{
		// Calls the three-argument delete directly, so the data security extension run by
		// basicDelete is not invoked.
		delete(ctx,aDBObject,false);
	}
	public void deleteRecursive(YFCDBContext ctx, YFS_User_Task_TypeBase obj)throws YFCDBException
	{
		try
		{
			if(obj.getDBContext() == null){
				// The context is filled in only when missing, then the entity deletes itself; any
				// throwable is rethrown unchanged.
				obj.setDBContext(ctx);
		
			}
			obj.delete();
		}
		catch(Throwable e)
		{
			throw e;
		}
	}
	public  void resetCache(YFCDBContext ctx) {
	}
	private void getPreparedStatementForUpdate(YFS_User_Task_TypeBase aDBObject, Long newLockid, StringBuffer updclause, StringBuffer updclauseLog)
	{
		// Builds the SET list for update in two parallel forms, placeholders for execution and
		// quoted literals for logging, using the same flag and null tests that update uses when
		// binding.
		if(aDBObject.flags.get(1) && aDBObject.organization_Code != null)
		{
			updclause.append(",ORGANIZATION_CODE = ? ");
			updclauseLog.append(",ORGANIZATION_CODE = ");
			updclauseLog.append('\'');
			if(aDBObject.organization_Code.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.organization_Code,false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(2) && aDBObject.data_Security_Group_Id != null)
		{
			updclause.append(",DATA_SECURITY_GROUP_ID = ? ");
			updclauseLog.append(",DATA_SECURITY_GROUP_ID = ");
			updclauseLog.append('\'');
			if(aDBObject.data_Security_Group_Id.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.data_Security_Group_Id,false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(3) && aDBObject.task_Type != null)
		{
			updclause.append(",TASK_TYPE = ? ");
			updclauseLog.append(",TASK_TYPE = ");
			updclauseLog.append('\'');
			if(aDBObject.task_Type.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.task_Type,false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(4))
		{
			updclause.append(",TASK_TYPE_PRIORITY = ? ");
			updclauseLog.append(",TASK_TYPE_PRIORITY = ");
			updclauseLog.append(aDBObject.task_Type_Priority);
		}
		// LOCKID is always set, so the SET list is never empty; lockTmp repeats the value update
		// binds, so the log shows the lock id actually written.
		updclause.append(",LOCKID = ? ");
		long lockTmp = (newLockid == null) ? getNextLockId(aDBObject.lockid): newLockid.longValue();
		updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));
		// The log form shows the formatted timestamp text while the executed form uses a
		// placeholder.
		if(aDBObject.flags.get(7) && aDBObject.modifyts != null)
		{
			updclause.append(",MODIFYTS = ? ");
			updclauseLog.append(",MODIFYTS = ");
			updclauseLog.append(formatTimestamp(aDBObject.modifyts));
		}
		if(aDBObject.flags.get(9) && aDBObject.modifyuserid != null)
		{
			updclause.append(",MODIFYUSERID = ? ");
			updclauseLog.append(",MODIFYUSERID = ");
			updclauseLog.append('\'');
			if(aDBObject.modifyuserid.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.modifyuserid,false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(11) && aDBObject.modifyprogid != null)
		{
			updclause.append(",MODIFYPROGID = ? ");
			updclauseLog.append(",MODIFYPROGID = ");
			updclauseLog.append('\'');
			if(aDBObject.modifyprogid.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.modifyprogid,false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
	}
	protected void updateHangoffRecursive(YFCDBContext ctx, YFS_User_Task_TypeBase obj)throws YFCDBException
	{
		// The in-progress flag guards against re-entry and is set and cleared here; no hang-off
		// children are saved for this table, so nothing else happens between the two.
		if(obj == null || obj.updateHangoffInProgress)
			return;
		try
		{
			obj.updateHangoffInProgress = true;

		}
		finally
		{
			obj.updateHangoffInProgress = false;
		}
	}
	
	public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType() {
		return null;
	}
	
	public void addToBatch(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)throws YFCDBException 
	{
		//get the batch size from the configuration
		String prop= YFCConfigurator.getInstance().getProperty("yfs.batchsize");
		//convert value into long
		long l=Long.parseLong(prop);
		//convert long value into int
		int counter=(int)l;
		// initialise counter to 0
		int count=0;
		//set progid, userid and modifyts of the entity
		aDBObject.setModifyprogid(ctx.getProgID());
		// The modification stamps are refreshed before the statement text is built, so their
		// values are part of what gets bound.
		aDBObject.setModifyuserid(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		
		// get the update statement for the entity
		String updstmt=getPreparedStatement(ctx, aDBObject);
		// declare an object of preparedstatement
		PreparedStatement pstmt = null;
		// get map from context object
		Map batchUpdatemap=ctx.getMapForBatchUpdate();
		//get map corresponding to entity from get map method on the basis of key value(table name)
		Map entityMap=(Map)batchUpdatemap.get(aDBObject.getTableName());
		// Pending batches are kept in the context as table name, then statement text, then helper;
		// a table seen for the first time gets a new inner map.
		if(YFCCommon.isVoid(entityMap))
		{
			entityMap=new HashMap();
		}
		//get details required for batch update from map on basis of key value(updstmt)
	
			BatchUpdateHelper helper=(BatchUpdateHelper)entityMap.get(updstmt);
			// Statement text is the cache key, so entities with the same set of changed columns
			// share one prepared statement and counter, while a different set gets its own.
			if(!YFCCommon.isVoid(helper))
			{
				//retrieve value of counter from the helper
				count=helper.getCount();
				// retrieve the preparedstatement from the helper
				pstmt=helper.getPreparedStatement();
			}
			else
			{
				helper=new BatchUpdateHelper();
			}
			
		
		// if there is no cached preparedstatement then prepare a new one
		if(YFCCommon.isVoid(pstmt))
		{
			// A new statement starts with a count of 0; a failure to prepare it is converted into
			// the framework's exception with the statement attached.
			try {
				count=0;
				pstmt = prepareCall(ctx,updstmt);
			} catch (SQLException ex) 
			{
				YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
				dbex.setSqlStatement(updstmt.toString());
				throw dbex;
			}
		}
		
		try
		{
			List clobList = null;
			List blobList = null;

			// flagCount is the running parameter position, advanced once per placeholder that
			// getPreparedStatement wrote for this entity.
			int flagCount = 0;
			
			// Parameters are bound in the order getPreparedStatement wrote the placeholders,
			// under the same flag and null tests.
			if(aDBObject.flags.get(1) && aDBObject.organization_Code != null)
			{
				flagCount++;
				if(aDBObject.organization_Code.length() != 0){
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.organization_Code,false, isCharField("ORGANIZATION_CODE"));
				}else
				{
					// An empty string is bound as a single space, as the other update paths store.
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(2) && aDBObject.data_Security_Group_Id != null)
			{
				flagCount++;
				if(aDBObject.data_Security_Group_Id.length() != 0){
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.data_Security_Group_Id,false, isCharField("DATA_SECURITY_GROUP_ID"));
				}else
				{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(3) && aDBObject.task_Type != null)
			{
				flagCount++;
				if(aDBObject.task_Type.length() != 0){
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.task_Type,false, isCharField("TASK_TYPE"));
				}else
				{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(4))
			{
				flagCount++;
				pstmt.setDouble(flagCount ,aDBObject.task_Type_Priority);
			}
			// The next lock id is bound as the new LOCKID value, and the entity is told of the
			// change before the row is queued.
			long lock =getNextLockId(aDBObject.lockid);
			flagCount++;
			pstmt.setString(flagCount,Long.toString(lock));
			
			aDBObject.fireLockIdChange(lock);
			// CREATETS and the creator columns can be part of a batched update, unlike the keyed
			// update path, which never sets them.
			if(aDBObject.flags.get(6) && aDBObject.createts != null)
			{
				flagCount++;
				pstmt.setTimestamp(flagCount , aDBObject.createts);
			}
			if(aDBObject.flags.get(7) && aDBObject.modifyts != null)
			{
				flagCount++;
				pstmt.setTimestamp(flagCount , aDBObject.modifyts);
				
			}
			if(aDBObject.flags.get(8) && aDBObject.createuserid != null)
			{
				flagCount++;
				if(aDBObject.createuserid.length() != 0){
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createuserid,false, isCharField("CREATEUSERID"));
				}else
				{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(9) && aDBObject.modifyuserid != null)
			{
				flagCount++;
				if(aDBObject.modifyuserid.length() != 0){
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyuserid,false, isCharField("MODIFYUSERID"));
				}else
				{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(10) && aDBObject.createprogid != null)
			{
				flagCount++;
				if(aDBObject.createprogid.length() != 0){
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createprogid,false, isCharField("CREATEPROGID"));
				}else
				{
					pstmt.setString(flagCount, " ");
				}
			}
			if(aDBObject.flags.get(11) && aDBObject.modifyprogid != null)
			{
				flagCount++;
				if(aDBObject.modifyprogid.length() != 0){
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyprogid,false, isCharField("MODIFYPROGID"));
				}else
				{
					pstmt.setString(flagCount, " ");
				}
			}

			// The last two parameters fill the WHERE clause: the primary key, then the entity's
			// lock id compared against LOCKID.
			flagCount++;
			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.getPrimaryKey(),false, isCharField(getPrimaryKeyColumn()));
			flagCount++;
			pstmt.setString(flagCount ,String.valueOf(aDBObject.lockid));
		
		
		    // Rows are queued and only sent when the count reaches the batch size: with
		    // yfs.batchsize 3, the first two calls just queue, the third executes all three and
		    // resets the count to 0; rows queued after the last full batch stay in the cached
		    // statement.
		    pstmt.addBatch();
		   //if the number of batched rows equals the batch size then execute the batch, reset the count and clear the batch
		    if (counter==++count)
	        {
	            pstmt.executeBatch();
	            count=0;
	            pstmt.clearBatch();
	        }
		        
		         //store the batched row count in the helper
		        helper.setCount(count);
		        //store the preparedstatement in the helper
		        helper.setPreparedStatement(pstmt);
		        //add the helper to the map for the key updstmt
		        entityMap.put(updstmt, helper);
		        //add the entity map on the basis of key value (getTableName())
		        batchUpdatemap.put(aDBObject.getTableName(), entityMap);
		        //store the map holding the pending batch updates of each table in the context
		        ctx.setMapForBatchUpdate(batchUpdatemap);
		}
		 catch (SQLException ex) {
			// SQL errors while binding, queuing or executing are converted into the framework's
			// exception type with the statement's string form attached.
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(pstmt.toString());
			throw dbex;
		}
		
	}
	/**
	 * Builds the batch update statement for the changed columns of the entity, keyed by primary key and lockid
	 * @param ctx is object of context
	 * @param aDBObject is the entity whose changed columns are updated
	 * @return the update statement
	 */
	private String getPreparedStatement(YFCDBContext ctx, YFS_User_Task_TypeBase aDBObject)
	{
		PreparedStatement pstmt = null;
      		// Lists a placeholder for each column whose flag is set and whose value is non-null,
      		// plus LOCKID unconditionally, in the order addToBatch binds them; the text also
      		// serves as the cache key for the prepared statement.
      		StringBuffer stmt=new StringBuffer();
      
		if(aDBObject.flags.get(1) && aDBObject.organization_Code != null)
		{
			
			stmt.append(",ORGANIZATION_CODE = ? ");		      
		}
		if(aDBObject.flags.get(2) && aDBObject.data_Security_Group_Id != null)
		{
			
			stmt.append(",DATA_SECURITY_GROUP_ID = ? ");		      
		}
		if(aDBObject.flags.get(3) && aDBObject.task_Type != null)
		{
			
			stmt.append(",TASK_TYPE = ? ");		      
		}
		if(aDBObject.flags.get(4))
		{
			
			stmt.append(",TASK_TYPE_PRIORITY = ? ");		      
		}
		// LOCKID is always included, which keeps the SET list non-empty for the comma removal
		// below.
		stmt.append(",LOCKID = ? ");
		if(aDBObject.flags.get(6) && aDBObject.createts != null)
		{
			
			stmt.append(",CREATETS = ? ");		      
		}
		if(aDBObject.flags.get(7) && aDBObject.modifyts != null)
		{
			
			stmt.append(",MODIFYTS = ? ");		      
		}
		if(aDBObject.flags.get(8) && aDBObject.createuserid != null)
		{
			
			stmt.append(",CREATEUSERID = ? ");		      
		}
		if(aDBObject.flags.get(9) && aDBObject.modifyuserid != null)
		{
			
			stmt.append(",MODIFYUSERID = ? ");		      
		}
		if(aDBObject.flags.get(10) && aDBObject.createprogid != null)
		{
			
			stmt.append(",CREATEPROGID = ? ");		      
		}
		if(aDBObject.flags.get(11) && aDBObject.modifyprogid != null)
		{
			
			stmt.append(",MODIFYPROGID = ? ");		      
		}

		
		// Removes the leading comma before the update prefix is inserted.
		stmt.deleteCharAt(0);
		stmt.insert(0,"update "+ getSQLComment()+ " "+ getTableName()+"  set ");
		stmt.append(" WHERE ");
		stmt.append("USER_TASK_TYPE_KEY= ?");
		// Unlike the keyed update, the lock id comparison is always present, so a queued row whose
		// lock id changed since it was read is left unchanged by the batch.
		stmt.append(" AND LOCKID= ?");
		return stmt.toString();
	
	}

}
