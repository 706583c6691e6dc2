/*
 * Maps rows of the YFS_TASK_TYPE_RES_POOL table to YFS_Task_Type_Res_Pool entities and back
 * through JDBC, using one shared home object registered with the base class under the table name.
 * Reads turn an XML element's attributes into a WHERE clause, either as plain text or as a
 * parameterized PLTQueryBuilder, and pass it to inherited select and list helpers; getObjectFromRS
 * fills the entities. Writes bind the entity's changed fields into INSERT, UPDATE or DELETE
 * statements, then run audit handlers and the before/after extension points. Change and loaded
 * bits 0 to 9 follow the table's column order, from the key to MODIFYPROGID. Single-row updates
 * and deletes compare LOCKID unless the entity's lockid is -1.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YFS_Task_Type_Res_PoolDBHome extends YFCEntityDBHome {

	//Singleton instance

	protected static YFS_Task_Type_Res_PoolDBHome _instance = new YFS_Task_Type_Res_PoolDBHome();

	static {
		// Static initializers run in textual order, so the field initializer above has already
		// built _instance when getInstance() is called here. The instance registered is the one
		// present at class load, and a later setInstance does not register again.
		com.pelmevel.yfc.dblayer.YFCEntityDBHome.setBaseDBHomeInstance("YFS_TASK_TYPE_RES_POOL",YFS_Task_Type_Res_PoolDBHome.getInstance());
	}
	/**
	 * MASTER is the only table type; getSupportedTableTypes returns this array itself rather than
	 * a new one on each call.
	 */
	private static final String[] supportedTableTypes = { "MASTER" };

	/**
	 * Names handed to YFCExtensionPointRegistry. insertNoKeyGen, the three-argument update and the
	 * three-argument delete invoke their before and after points only while DISABLE_EXTENSIONS is
	 * false.
	 */
	public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_Task_Type_Res_PoolDBHome.BEFORE_DB_INSERT";
	public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_Task_Type_Res_PoolDBHome.BEFORE_DB_UPDATE";
	public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_Task_Type_Res_PoolDBHome.BEFORE_DB_DELETE";
	public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_Task_Type_Res_PoolDBHome.AFTER_DB_INSERT";
	public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_Task_Type_Res_PoolDBHome.AFTER_DB_UPDATE";
	public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_Task_Type_Res_PoolDBHome.AFTER_DB_DELETE";
	/**
	 * Null, so when a caller passes no order-by text the list methods append nothing.
	 */
	public final static String DEFAULT_ORDER_BY;
	static {
		DEFAULT_ORDER_BY = null;
	}


	/**
	 * Replaces the object that getInstance returns; the base-class registration made in the static
	 * block still holds the instance that existed at class load.
	 */
	public static void setInstance( YFS_Task_Type_Res_PoolDBHome val ) { _instance = val; }

	public static YFS_Task_Type_Res_PoolDBHome getInstance() { return _instance; }

	/**
	 * Loads the attribute map from the resource YFS_Task_Type_Res_PoolAttributeMap.ser, resolved
	 * relative to this class's package. It runs once for each instance, the singleton included.
	 */
	protected YFS_Task_Type_Res_PoolDBHome()
	{
		 loadAttributes( YFS_Task_Type_Res_PoolDBHome.class.getResourceAsStream("YFS_Task_Type_Res_PoolAttributeMap.ser"));
	}

	// Abstract method implementations

	public String getTableCode()
	{
		// Table code and table name are the same string, so the alias text built as name plus two
		// spaces plus code reads "YFS_TASK_TYPE_RES_POOL  YFS_TASK_TYPE_RES_POOL".
		return "YFS_TASK_TYPE_RES_POOL";
	}

	public String getTableName()
	{
		return "YFS_TASK_TYPE_RES_POOL";
	}

	public String[] getSupportedTableTypes()
	{
		return supportedTableTypes;
	}

	public String[] getPrimaryKeyAttrNames() {
		// One key column. The method builds a new array on every call, so a caller may change it
		// without affecting later calls.
		return new String[] { "TaskTypeResourcePoolKey" };
	}

	public boolean isEntityConfiguredForTS()
	{
		return false;
	}

	/*****************************************
	  return the name of the entity
	******************************************/
	public String getEntityName()
	{
		return "Task_Type_Res_Pool";
	}

	// Methods to get the correct entity instance
	public YFCEntity newEntityInstance( YFCDBContext dbCtx )
	{
		return YFS_Task_Type_Res_Pool.newInstance(dbCtx);
	}

	public String getXMLName() {
		return "TaskTypeResourcePool";
	}

	public String getListXMLName() {
		return "TaskTypeResourcePools";
	}

	public boolean isHistory() {
		return false;
	}


	// SelectWithWhere method implementations

	/**
	 * Override this method to return the correct subclass of YFCEntity
	 * Fetch an object of type YFS_Task_Type_Res_Pool from get WHERE clause
	 * Certain subclasses might return the objects of their type
	 */

	public YFS_Task_Type_Res_Pool selectWithWhere( YFCDBContext dbCtx, String aWhereClause )
		throws YFCDBException
	{
		// All the String selectWithWhere overloads end in the five-argument form. Unless the
		// caller gives them, forUpdate and wait are false and the column Set is null, which reads
		// all columns.
		return selectWithWhere(dbCtx, aWhereClause, (Set)null);
	}

	/**
	 * Override this method to return the correct subclass of YFCEntity
	 * Fetch an object of type YFS_Task_Type_Res_Pool from get WHERE clause
	 * Certain subclasses might return the objects of their type
	 */

	public YFS_Task_Type_Res_Pool selectWithWhere( YFCDBContext dbCtx, String aWhereClause, Set columns )
		throws YFCDBException
	{
		return selectWithWhere(dbCtx, aWhereClause, false, false, columns);
	}

	/**
	 * Override this method to return the correct subclass of YFCEntity
	 * Fetch an object of type YFS_Task_Type_Res_Pool from get WHERE clause
	 *
	 * Certain subclasses might return the objects of their type
	 */

	public YFS_Task_Type_Res_Pool selectWithWhere( YFCDBContext dbCtx, String aWhereClause, boolean forUpdate, boolean wait )
		throws YFCDBException
	{
		return selectWithWhere(dbCtx, aWhereClause, forUpdate, wait, (Set)null);
	}

	/**
	 * Override this method to return the correct subclass of YFCEntity
	 * Fetch an object of type YFS_Task_Type_Res_Pool from get WHERE clause
	 *
	 * Certain subclasses might return the objects of their type
	 */

	public YFS_Task_Type_Res_Pool selectWithWhere( YFCDBContext dbCtx, String aWhereClause, boolean forUpdate, boolean wait, Set columns)
	{
		// The base class runs the query. The cast assumes it returns an entity created for this
		// home's table.
		return (YFS_Task_Type_Res_Pool) super.selectEntityWithWhereClause( dbCtx, aWhereClause, forUpdate, wait, columns);
	}

	/**
	 * Override this method to return the correct subclass of YFCEntity
	 * Fetch an object of type YFS_Task_Type_Res_Pool from get WHERE clause
	 *
	 * Certain subclasses might return the objects of their type
	 */

	public YFS_Task_Type_Res_Pool selectWithWhere( YFCDBContext dbCtx, PLTQueryBuilder queryBuilder )
		throws YFCDBException
	{
		return selectWithWhere(dbCtx, queryBuilder, (Set)null);
	}

	/**
	 * Override this method to return the correct subclass of YFCEntity
	 * Fetch an object of type YFS_Task_Type_Res_Pool from get WHERE clause
	 *
	 * Certain subclasses might return the objects of their type
	 */

	public YFS_Task_Type_Res_Pool selectWithWhere( YFCDBContext dbCtx, PLTQueryBuilder queryBuilder, Set columns )
		throws YFCDBException
	{
		return selectWithWhere(dbCtx, queryBuilder, false, false, columns);
	}

	/**
	 * Override this method to return the correct subclass of YFCEntity
	 * Fetch an object of type YFS_Task_Type_Res_Pool from get WHERE clause
	 *
	 * Certain subclasses might return the objects of their type
	 */

	public YFS_Task_Type_Res_Pool selectWithWhere( YFCDBContext dbCtx, PLTQueryBuilder queryBuilder, boolean forUpdate, boolean wait )
		throws YFCDBException
	{
		return selectWithWhere(dbCtx, queryBuilder, forUpdate, wait, (Set)null);
	}

	/**
	 * Override this method to return the correct subclass of YFCEntity
	 * Fetch an object of type YFS_Task_Type_Res_Pool from get WHERE clause
	 *
	 * Certain subclasses might return the objects of their type
	 */

	public YFS_Task_Type_Res_Pool selectWithWhere( YFCDBContext dbCtx, PLTQueryBuilder queryBuilder, boolean forUpdate, boolean wait, Set columns )
	{
		return (YFS_Task_Type_Res_Pool) super.selectEntityWithWhereClause( dbCtx, queryBuilder, forUpdate, wait, columns);
	}

	// ListWithWhere method implementations

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public void listWithWhere( YFCDBContext dbCtx, String aWhereClause, String orderBy, List aList, int aMaxRows )
		throws YFCDBException
	{
		listWithWhere(dbCtx, aWhereClause, orderBy, aList, aMaxRows, (Set)null);
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public void listWithWhere( YFCDBContext dbCtx, String aWhereClause, String sOrderBy, List aList, int aMaxRows, Set columns )
		throws YFCDBException
	{
		String orderBy = sOrderBy; 
		// A void sOrderBy falls back to DEFAULT_ORDER_BY, which is null, so nothing is added.
		// Otherwise the text is appended after one space, exactly as given: " ( X ) " with "ORDER
		// BY MODIFYTS" becomes " ( X )  ORDER BY MODIFYTS".
		if( isVoid(orderBy) )	
		{
			orderBy = DEFAULT_ORDER_BY;
		}
		if( !YFCCommon.isVoid(orderBy) )
			aWhereClause = aWhereClause + " " + orderBy;
		listWithWhere(dbCtx, aWhereClause, aList, aMaxRows, columns);
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public List listWithWhere( YFCDBContext dbCtx, String aWhereClause, int aMaxRows )
		throws YFCDBException
	{
		return listWithWhere(dbCtx, aWhereClause, aMaxRows, (Set)null);
	}

	/**
	 * Ask the database for uncommited data
	 */
	public List listWithWhereUnCommited(YFCDBContext dbCtx,String aWhereClause, int aMaxRows) {
	    // -1 means the current isolation level was never read. The finally block therefore
	    // restores only a level it actually saved, and if getTransactionIsolationLevel throws, no
	    // reset is attempted.
	    int level = -1;
	    try {
	        level = getTransactionIsolationLevel(dbCtx);
	        // Under the uncommitted level, rows written by other transactions that have not yet
	        // committed can appear in the result. The saved level is put back in finally whether
	        // the read succeeds or throws.
	        setIsolationLevelUncommited(dbCtx);
	        return this.listWithWhere(dbCtx,aWhereClause, aMaxRows);
	    } finally {
	        if (level != -1) {
	            resetIsolationLevel(dbCtx,level);
	        }
	    }
	} 
	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public List listWithWhere( YFCDBContext dbCtx, String aWhereClause, int aMaxRows, Set columns )
		throws YFCDBException
	{
		// Fills a new ArrayList through the List-filling overload and returns it. When no row
		// matches, the list is empty, never null.
		List retVal = new ArrayList();

		listWithWhere( dbCtx, aWhereClause, retVal, aMaxRows, columns );

		return retVal;
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public void listWithWhere( YFCDBContext dbCtx, String aWhereClause, List aList, int aMaxRows )
		throws YFCDBException
	{
		listWithWhere(dbCtx, aWhereClause, aList, aMaxRows, (Set)null);
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public void listWithWhere( YFCDBContext dbCtx, String aWhereClause, List aList, int aMaxRows, Set columns )
	{
		super.listEntitiesWithWhereClause( dbCtx, aWhereClause, aList, aMaxRows, columns );
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public void listWithWhere( YFCDBContext dbCtx, PLTQueryBuilder pltQryBuilder, String orderBy, List aList, int aMaxRows )
		throws YFCDBException
	{
		listWithWhere(dbCtx, pltQryBuilder, orderBy, aList, aMaxRows, (Set)null);
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public void listWithWhere( YFCDBContext dbCtx, PLTQueryBuilder pltQryBuilder, String sOrderBy, List aList, int aMaxRows, Set columns )
		throws YFCDBException
	{
		String orderBy = sOrderBy; 
		if( isVoid(orderBy) )	
		{
			orderBy = DEFAULT_ORDER_BY;
		}
		PLTQueryBuilder qb;
		// An ORDER BY is appended to a new builder made from the caller's one, not to
		// pltQryBuilder itself; with no order-by text the caller's builder is passed on unchanged.
		if( YFCCommon.isVoid(orderBy) )
			qb = pltQryBuilder;
		else
		{
			qb = new PLTQueryBuilder(pltQryBuilder);
			qb.appendSpace().appendOrderBy(orderBy);
		}
		listWithWhere(dbCtx, qb, aList, aMaxRows, columns);
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public List<YFS_Task_Type_Res_Pool> listWithWhere( YFCDBContext dbCtx , PLTQueryBuilder pltQryBuilder, int aMaxRows )
		throws YFCDBException
	{
		return listWithWhere(dbCtx, pltQryBuilder, aMaxRows, (Set)null);
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public List<YFS_Task_Type_Res_Pool> listWithWhere( YFCDBContext dbCtx , PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns )
		throws YFCDBException
	{
		List retVal = new ArrayList();

		listWithWhere( dbCtx, pltQryBuilder, retVal, aMaxRows, columns );

		return retVal;
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public void listWithWhere( YFCDBContext dbCtx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows )
		throws YFCDBException
	{
		listWithWhere(dbCtx, pltQryBuilder, aList, aMaxRows, (Set)null);
	}

	/**
	* Fetch a list of objects of type YFS_Task_Type_Res_Pool and populate the List
	*/

	public void listWithWhere( YFCDBContext dbCtx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns )
	{
		super.listEntitiesWithWhereClause( dbCtx, pltQryBuilder, aList, aMaxRows, columns );
	}

	/**
	 * Ask the database for uncommited data
	 */
	public List listWithWhereUnCommited(YFCDBContext dbCtx, PLTQueryBuilder pltBuilder, int aMaxRows) {
		// Saves, switches and restores the isolation level in the same way as the String overload
		// above.
		int level = -1;
		try {
			level = getTransactionIsolationLevel(dbCtx);
			setIsolationLevelUncommited(dbCtx);
			return this.listWithWhere(dbCtx, pltBuilder, aMaxRows);
		} finally {
			if (level != -1) {
				resetIsolationLevel(dbCtx, level);
			}
		}
	}

	// Methods to get objects from the given result set

	/**
	* Populate fields of the given YFCEntity from a ResultSet
	*/

	protected YFCEntity getObjectFromRS( YFCDBContext dbCtx, ResultSet rs, boolean forUpdate )
		throws SQLException
	{
		// The forUpdate flag plays no part in mapping the row; this overload builds the entity
		// exactly as the two-argument one does.
		YFS_Task_Type_Res_Pool retVal = (YFS_Task_Type_Res_Pool) getObjectFromRS(dbCtx, rs);
		return retVal;
	}

	/**
	 * get object from the given result set
	 */

	public YFCEntity getObjectFromRS( YFCDBContext dbCtx, ResultSet rs )
		throws SQLException
	{
		// Marked as not new, so a later updateRecursive on this object goes to update rather than
		// insert.
		YFS_Task_Type_Res_PoolBase retVal = YFS_Task_Type_Res_Pool.newInstance(dbCtx);
		retVal.setNewRecord( false );
		// add the property change listener if an auditor is set
		if (dbCtx.getAuditor() != null) {
		    retVal.addPropertyChangeListener(dbCtx.getAuditor());
		}
		// The three-argument overload writes fields directly, not through setters, so loading the
		// row does not notify the listener just attached.
		getObjectFromRS( dbCtx, rs, retVal );
		return (YFS_Task_Type_Res_Pool) retVal;
	}

	/**
	 * get object from the given result set, matching the columns by name
	 */

	public void getObjectFromRS( YFCDBContext dbCtx, ResultSet rs, YFCEntity o )
		throws SQLException
	{
		YFS_Task_Type_Res_PoolBase retVal = (YFS_Task_Type_Res_PoolBase)o;
		ResultSetMetaData rsmd = rs.getMetaData();
		// Walks every column the query returned. A query limited to a column Set fills only those
		// fields and leaves the rest at their defaults, and loadedFlags bit i records which fields
		// were read.
		for (int i = 1; i <= rsmd.getColumnCount(); i++)
		{
			String colName = rsmd.getColumnName(i);
			// Uppercasing and then interning lets the chain below compare with ==, because string
			// literals are interned; a column name the driver reports in lower case still matches.
			// Columns not named below fall through every branch and are ignored.
			colName = colName == null ? null : colName.toUpperCase().intern();
			if ("TASK_TYPE_RES_POOL_KEY" == colName)
			{
				retVal.task_Type_Res_Pool_Key = rs.getString(i).trim();
				retVal.loadedFlags.set(0);
			}
			else if ("RESOURCE_POOL_KEY" == colName)
			{
				// RESOURCE_POOL_KEY and TASK_TYPE_KEY are read with a wasNull check, so SQL NULL
				// stays Java null and only non-null values are trimmed.
				retVal.resource_Pool_Key = rs.getString(i);
				if( rs.wasNull())
					retVal.resource_Pool_Key = null;
				else
					retVal.resource_Pool_Key = retVal.resource_Pool_Key.trim();
				retVal.loadedFlags.set(1);
			}
			else if ("TASK_TYPE_KEY" == colName)
			{
				retVal.task_Type_Key = rs.getString(i);
				if( rs.wasNull())
					retVal.task_Type_Key = null;
				else
					retVal.task_Type_Key = retVal.task_Type_Key.trim();
				retVal.loadedFlags.set(2);
			}
			else if ("LOCKID" == colName)
			{
				retVal.lockid = rs.getLong(i);
				retVal.loadedFlags.set(3);
			}
			else if ("CREATETS" == colName)
			{
				retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(4);
			}
			else if ("MODIFYTS" == colName)
			{
				retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(5);
			}
			else if ("CREATEUSERID" == colName)
			{
				// Trimmed, so the single space that setStringDefaults writes for a null user ID
				// reads back as an empty string.
				retVal.createuserid = rs.getString(i).trim();
				retVal.loadedFlags.set(6);
			}
			else if ("MODIFYUSERID" == colName)
			{
				retVal.modifyuserid = rs.getString(i).trim();
				retVal.loadedFlags.set(7);
			}
			else if ("CREATEPROGID" == colName)
			{
				retVal.createprogid = rs.getString(i).trim();
				retVal.loadedFlags.set(8);
			}
			else if ("MODIFYPROGID" == colName)
			{
				retVal.modifyprogid = rs.getString(i).trim();
				retVal.loadedFlags.set(9);
			}
		}
	}

	// Methods for "select<YourClass> from"

	/**
	 * Get the where clause fragment from the list of attributes in the
	 * given YFCElement object
	 */

	public String getWhereClause( YFCElement element, String tableCode )
	{
		// Builds a plain-text condition. Each helper call may add a condition for one attribute
		// and returns the updated notFirst, which tells the next call whether an AND joiner is
		// needed; each call pairs an XML attribute name with its column.
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		// And conditions--------------------------------------------------------------------------------------------//
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Task_Type_Res_Pool_Key", "TaskTypeResourcePoolKey", element, "AND", "TASK_TYPE_RES_POOL_KEY", false, "null", false, notFirst, false, null, false);
		// This argument is true here and on the next line, for the two columns that
		// getObjectFromRS reads as nullable, and false for every other column.
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Resource_Pool_Key", "ResourcePoolKey", element, "AND", "RESOURCE_POOL_KEY", false, "null", true, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Task_Type_Key", "TaskTypeKey", element, "AND", "TASK_TYPE_KEY", false, "null", true, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "long", tableCode, sbuf, "Lockid", "Lockid", element, "AND", "LOCKID", false, "null", false, notFirst, false, null, false); 
		// Timestamps go through addWhereClauseForDates. Its first argument is false in the text
		// builders and true in the PLTQueryBuilder ones such as getWhereClausePS.
		notFirst = addWhereClauseForDates( false, "YTimestamp", tableCode, sbuf, "Createts", element, "AND", "CREATETS", false, false, notFirst ); 
		notFirst = addWhereClauseForDates( false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "AND", "MODIFYTS", false, false, notFirst ); 
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Createuserid", "Createuserid", element, "AND", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Createprogid", "Createprogid", element, "AND", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

		// An Intersect child adds its own attributes as one OR group. For example, TaskTypeKey on
		// the element with ResourcePoolKey and Createuserid on the child gives the task-type
		// condition AND ( resource-pool condition OR user condition ).
		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null) {
			String sIntersectWith = getIntersectingClause(intersect, tableCode);

			if (!isVoid(sIntersectWith)) {
				// notFirst is still false when the element itself added no condition; the
				// intersect group then stands alone with no leading AND.
				if (notFirst)
					sbuf.append(" AND ").append(sIntersectWith).append(" ");
				else {
					sbuf.append(" ").append(sIntersectWith).append(" ");
					notFirst = true;
				}
			}
		}
		//
		//     Advanced Where cluase from XML  where Attribute is of type <ComplexQuery>
		//
		addAdvancedWhereClause(sbuf, element, tableCode);

		// Only non-empty text is wrapped, so an element with no usable attributes yields an empty
		// string rather than " (  ) ". This is what lets the isVoid test on the intersect result
		// skip empty groups.
		if( sbuf.length() > 0 )
		{
			sbuf.insert( 0, " ( " );
			sbuf.append( " ) " );
		}

		return sbuf.toString();
	}

	/**
	 * Get the where clause fragment for attribute candidates that will be intersected
	 */

	public String getIntersectingClause( YFCElement element, String tableCode )
	{
		// Uses the same attribute list as getWhereClause but joins with OR, and reads no Intersect
		// or advanced parts; an Intersect nested inside an Intersect is therefore never looked at.
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		// OR conditions--------------------------------------------------------------------------------------------//

		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Task_Type_Res_Pool_Key", "TaskTypeResourcePoolKey", element, "OR", "TASK_TYPE_RES_POOL_KEY", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Resource_Pool_Key", "ResourcePoolKey", element, "OR", "RESOURCE_POOL_KEY", false, "null", true, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Task_Type_Key", "TaskTypeKey", element, "OR", "TASK_TYPE_KEY", false, "null", true, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "long", tableCode, sbuf, "Lockid", "Lockid", element, "OR", "LOCKID", false, "null", false, notFirst, false, null, false); 
		notFirst = addWhereClauseForDates( false, "YTimestamp", tableCode, sbuf, "Createts", element, "OR", "CREATETS", false, false, notFirst ); 
		notFirst = addWhereClauseForDates( false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "OR", "MODIFYTS", false, false, notFirst ); 
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Createuserid", "Createuserid", element, "OR", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Createprogid", "Createprogid", element, "OR", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT( "String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

		if( sbuf.length() > 0 )
		{
			sbuf.insert( 0, " ( " );
			sbuf.append( " ) " );
		}

	    return sbuf.toString();
	}


	/**
	 * Get the where clause fragment from the list of attributes in the
	 * given YFCElement object
	 */

	public String getExtendedWhereClause( YFCElement element, String tableCode )
	{
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		// Reads only the Intersect child, through getExtendedIntersectingClause, and wraps the
		// result in parentheses when it is non-empty.
		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null) {
			String sIntersectWith = getExtendedIntersectingClause(intersect, tableCode);

			if (!isVoid(sIntersectWith)) {
				if (notFirst)
					sbuf.append(" AND ").append(sIntersectWith).append(" ");
				else {
					sbuf.append(" ").append(sIntersectWith).append(" ");
					notFirst = true;
				}
			}
		}

		if( sbuf.length() > 0 )
		{
			sbuf.insert( 0, " ( " );
			sbuf.append( " ) " );
		}

		return sbuf.toString();
	}

	/**
	 * Get the where clause fragment for attribute candidates that will be intersected
	 */

	public String getExtendedIntersectingClause( YFCElement element, String tableCode )
	{
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		if( sbuf.length() > 0 )
		{
			sbuf.insert( 0, " ( " );
			sbuf.append( " ) " );
		}

	    return sbuf.toString();
	}

	/**
	 * Get the where clause PreparedStatement fragment from the list of attributes in the
	 * given YFCElement object
	 */

	public PLTQueryBuilder getWhereClausePS( YFCElement element, String tableCode )
	{
		// Parameterized twin of getWhereClause for prepared statements. It adds the same
		// conditions in the same order, with the same Intersect and advanced handling.
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;

		// And conditions--------------------------------------------------------------------------------------------//
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Type_Res_Pool_Key", "TaskTypeResourcePoolKey", element, "AND", "TASK_TYPE_RES_POOL_KEY", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Resource_Pool_Key", "ResourcePoolKey", element, "AND", "RESOURCE_POOL_KEY", false, "null", true, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Type_Key", "TaskTypeKey", element, "AND", "TASK_TYPE_KEY", false, "null", true, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "AND", "LOCKID", false, "null", false, notFirst, false, null, false); 
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "AND", "CREATETS", false, false, notFirst); 
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "AND", "MODIFYTS", false, false, notFirst); 
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "AND", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "AND", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null) {
			PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect, tableCode);

			// getIntersectingClausePS always returns a builder, which is empty when no attribute
			// applied, so hasQueryAdded decides whether the group is joined.
			if (!isVoid(qryIntersectWith)) {
				if(qryIntersectWith.hasQueryAdded()){
					if (notFirst)
						pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
					else {
						pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
						notFirst = true;
					}
				}
			}
		}
		//
		//     Advanced Where cluase from XML  where Attribute is of type <ComplexQuery>
		//
		addAdvancedWhereClause(pltQueryBuilder, element, tableCode);

		// Returns a new builder, wrapped in parentheses only when conditions were added. Otherwise
		// the builder is empty, matching the empty-string case of getWhereClause.
		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
		if(pltQueryBuilder.hasQueryAdded())
			queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();

		return queryBuilder;
	}

	/**
	 * Get the where clause PreparedStatement fragment for attribute candidates that will be intersected
	 */

	public PLTQueryBuilder getIntersectingClausePS( YFCElement element, String tableCode )
	{
		// OR-joined counterpart of getIntersectingClause for prepared statements. It returns an
		// empty builder when no attribute applies.
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;

		// OR conditions--------------------------------------------------------------------------------------------//

		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Type_Res_Pool_Key", "TaskTypeResourcePoolKey", element, "OR", "TASK_TYPE_RES_POOL_KEY", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Resource_Pool_Key", "ResourcePoolKey", element, "OR", "RESOURCE_POOL_KEY", false, "null", true, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Type_Key", "TaskTypeKey", element, "OR", "TASK_TYPE_KEY", false, "null", true, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "OR", "LOCKID", false, "null", false, notFirst, false, null, false); 
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "OR", "CREATETS", false, false, notFirst); 
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "OR", "MODIFYTS", false, false, notFirst); 
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "OR", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "OR", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
		if(pltQueryBuilder.hasQueryAdded())
			queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();

	    return queryBuilder;
	}

	/**
	 * Get the where clause PreparedStatement fragment from the list of attributes in the
	 * given YFCElement object
	 */

	public PLTQueryBuilder getExtendedWhereClausePS( YFCElement element, String tableCode )
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;

		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null) {
			PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect, tableCode);

			if (!isVoid(sIntersectWith)) {
				if(sIntersectWith.hasQueryAdded()){
					if (notFirst)
						pltQueryBuilder.appendAND().appendQueryBuilder(sIntersectWith);
					else {
						pltQueryBuilder.appendQueryBuilder(sIntersectWith);
						notFirst = true;
					}
				}
			}
		}

		return pltQueryBuilder;
	}

	/**
	 * Get the where clause PreparedStatement fragment for attribute candidates that will be intersected
	 */

	public PLTQueryBuilder getExtendedIntersectingClausePS( YFCElement element, String tableCode )
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;

		return pltQueryBuilder;
	}

    /**
	 * Get the where clause node for the main table
	 */

	protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable( YFCDBContext dbCtx, YFCElement element, boolean useQryBldr ) {
		// useQryBldr chooses between the parameterized and the plain-text where clause. Either way
		// the node's table text is the name, two spaces and the code, and the node gets the
		// context and the plain table name.
		YFCQueryBuilder.EntityNode retVal = null;

		if( useQryBldr ) {
			PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

			pltQueryBuilder.appendQueryBuilder( getWhereClausePS( element ) );
			retVal = new YFCQueryBuilder.EntityNode( getTableName() + "  " + getTableCode(), pltQueryBuilder , null );
		}
		else {
	        StringBuffer sWhereClause = new StringBuffer(getWhereClause( element ));
			retVal = new YFCQueryBuilder.EntityNode( getTableName() + "  " + getTableCode(), sWhereClause.toString() , null );
		}
		retVal.setContext( dbCtx );
		retVal.setTableName( getTableName() );

		return retVal;
	}

	/**
	 * Get the where clause node for the main table, with child nodes for the
	 * related ResourcePool and TaskType elements
	 */

	public YFCQueryBuilder.EntityNode getWhereClauseNode( YFCDBContext dbCtx, YFCElement element, boolean useQryBldr )
	{
		// Starts from this table's node and adds one child for each related element present. The
		// related home builds each child from its own element, and the child is joined on the key
		// column given in setRelationShip. For example, a TaskType child element alone adds only
		// the TaskType node, joined on TASK_TYPE_KEY.
		YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(dbCtx, element, useQryBldr);

		YFCElement ResourcePoolElement = element.getChildElement("ResourcePool");
		if( ResourcePoolElement != null ) {
			YFCQueryBuilder.EntityNode ResourcePoolNode = YFS_Res_PoolDBHome.getInstance().getWhereClauseNode(dbCtx, ResourcePoolElement, useQryBldr);
			ResourcePoolNode.setRelationShip("YFS_TASK_TYPE_RES_POOL.RESOURCE_POOL_KEY=YFS_RES_POOL.RESOURCE_POOL_KEY");
			ResourcePoolNode.setParentColumns("RESOURCE_POOL_KEY");
			ResourcePoolNode.setChildXMLAttrs("ResourcePoolKey");
			ResourcePoolNode.setDBHome(YFS_Res_PoolDBHome.getInstance());
			retVal.addChild(ResourcePoolNode);
		}

		YFCElement TaskTypeElement = element.getChildElement("TaskType");
		if( TaskTypeElement != null ) {
			YFCQueryBuilder.EntityNode TaskTypeNode = YFS_Task_TypeDBHome.getInstance().getWhereClauseNode(dbCtx, TaskTypeElement, useQryBldr);
			TaskTypeNode.setRelationShip("YFS_TASK_TYPE_RES_POOL.TASK_TYPE_KEY=YFS_TASK_TYPE.TASK_TYPE_KEY");
			TaskTypeNode.setParentColumns("TASK_TYPE_KEY");
			TaskTypeNode.setChildXMLAttrs("TaskTypeKey");
			TaskTypeNode.setDBHome(YFS_Task_TypeDBHome.getInstance());
			retVal.addChild(TaskTypeNode);
		}

	    return retVal;
	}

	/**
	 * The public variants differ only in the forUpd and wait flags and the column Set they pass:
	 * plain is (false, false), ForUpd is (true, false) and ForUpdWait is (true, true).
	 */
	public YFS_Task_Type_Res_Pool selectWithPK( YFCDBContext dbCtx, String task_Type_Res_Pool_Key )
		throws YFCDBException
	{
		return selectWithPK( dbCtx, task_Type_Res_Pool_Key, false, false, null);
	}

	public YFS_Task_Type_Res_Pool selectWithPKForUpd( YFCDBContext dbCtx, String task_Type_Res_Pool_Key )
		throws YFCDBException
	{
		return selectWithPK( dbCtx, task_Type_Res_Pool_Key, true, false, null);
	}

	public YFS_Task_Type_Res_Pool selectWithPKForUpdWait( YFCDBContext dbCtx, String task_Type_Res_Pool_Key )
		throws YFCDBException
	{
		return selectWithPK( dbCtx, task_Type_Res_Pool_Key, true, true, null);
	}

	public YFS_Task_Type_Res_Pool selectWithPK( YFCDBContext dbCtx, String task_Type_Res_Pool_Key, Set columns )
		throws YFCDBException
	{
		return selectWithPK( dbCtx, task_Type_Res_Pool_Key, false, false, columns);
	}

	public YFS_Task_Type_Res_Pool selectWithPKForUpd( YFCDBContext dbCtx, String task_Type_Res_Pool_Key, Set columns )
		throws YFCDBException
	{
		return selectWithPK( dbCtx, task_Type_Res_Pool_Key, true, false, columns);
	}

	public YFS_Task_Type_Res_Pool selectWithPKForUpdWait( YFCDBContext dbCtx, String task_Type_Res_Pool_Key, Set columns )
		throws YFCDBException
	{
		return selectWithPK( dbCtx, task_Type_Res_Pool_Key, true, true, columns);
	}

	private YFS_Task_Type_Res_Pool selectWithPK( YFCDBContext dbCtx, String task_Type_Res_Pool_Key, boolean forUpd, boolean wait, Set columns)
		throws YFCDBException
	{
		// Produces " WHERE (YFS_TASK_TYPE_RES_POOL.TASK_TYPE_RES_POOL_KEY = ?)" with a single bind
		// value. The key passes through fixKeyAttribute first, as in selectWithKey.
		StringBuffer sbuf = new StringBuffer();
		Object arr[] = new Object[1];
		sbuf.append(" WHERE (");
		sbuf.append(getTableCode()).append(".TASK_TYPE_RES_POOL_KEY").append(" = ?");
		arr[0] = new YFCAttrType("TaskTypeResourcePoolKey", fixKeyAttribute(task_Type_Res_Pool_Key),"String");
		sbuf.append(")");
		String whereClause = sbuf.toString();
		return (YFS_Task_Type_Res_Pool) selectEntityWithWhereClausePS( dbCtx, whereClause, forUpd, wait, columns, arr );
	}

	/**
	 * Selects the object with the given primary key, or else with the given
	 * task type and resource pool keys
	 */

	public YFS_Task_Type_Res_Pool selectWithKey( YFCDBContext dbCtx, YFCElement element )
	{
		String whereClause = null;
		Object arr[] = null;
		// The primary key wins: when TaskTypeResourcePoolKey is set, the other two keys are
		// ignored. Otherwise at least one of TaskTypeKey and ResourcePoolKey must be non-void to
		// act as an alternate key; with neither, whereClause stays null and the method returns
		// null without querying.
		if (!isVoid(element.getAttribute("TaskTypeResourcePoolKey"))) {
			whereClause = " WHERE (" + getTableCode() + ".TASK_TYPE_RES_POOL_KEY = ?)";
			int count = 1;
			arr = new Object[count];
			count=0;
			arr[count++] = new YFCAttrType("TaskTypeResourcePoolKey", fixKeyAttribute(element.getAttribute("TaskTypeResourcePoolKey")),"String");
		} else if (!isVoid(element.getAttribute("TaskTypeKey")) || !isVoid(element.getAttribute("ResourcePoolKey"))) {
			// a missing or blank key attribute is matched against NULL
			boolean isTaskTypeKeyNull = (!element.hasAttribute("TaskTypeKey") || 
						element.getAttribute("TaskTypeKey").length() == 0);
			boolean isResourcePoolKeyNull = (!element.hasAttribute("ResourcePoolKey") || 
						element.getAttribute("ResourcePoolKey").length() == 0);
			// With TaskTypeKey="T1" and ResourcePoolKey absent, the text is " WHERE
			// (YFS_TASK_TYPE_RES_POOL.TASK_TYPE_KEY = ? AND
			// YFS_TASK_TYPE_RES_POOL.RESOURCE_POOL_KEY IS NULL)". Count then drops from 2 to 1,
			// and arr holds only the TaskTypeKey value.
			whereClause = " WHERE ("
			+ getTableCode() + ".TASK_TYPE_KEY"
			+ (isTaskTypeKeyNull ? " IS NULL" : " = ?")
			+ " AND "
			+ getTableCode() + ".RESOURCE_POOL_KEY"
			+ (isResourcePoolKeyNull ? " IS NULL" : " = ?")
			+ ")";
			// Bind values go in placeholder order, task type key before resource pool key, and
			// only for keys that were given. The array length always equals the number of "= ?"
			// parts in the text.
			int count = 2 ;
			if(isTaskTypeKeyNull) count-- ;
			if(isResourcePoolKeyNull) count-- ;
			
			arr = new Object[count];
			count=0;
			if(!isTaskTypeKeyNull)
				arr[count++] = new YFCAttrType("TaskTypeKey", fixKeyAttribute(element.getAttribute("TaskTypeKey")),"String");
			if(!isResourcePoolKeyNull)
				arr[count++] = new YFCAttrType("ResourcePoolKey", fixKeyAttribute(element.getAttribute("ResourcePoolKey")),"String");
		}

		if (whereClause == null)
			return null;

		// SelectMethod sets the lock flags. Absent (null) or NONE passes (false, false), NO_WAIT
		// passes (true, false) and WAIT passes (true, true); any other value throws YCP0450.
		String selectMethod = element.getAttribute("SelectMethod");

		if (selectMethod == null || "NONE".equals(selectMethod))
		{
			return (YFS_Task_Type_Res_Pool) selectEntityWithWhereClausePS( dbCtx, whereClause, false, false, null, arr );
		} else if ("NO_WAIT".equals(selectMethod))
		{
			return (YFS_Task_Type_Res_Pool) selectEntityWithWhereClausePS( dbCtx, whereClause, true, false, null, arr );
		} else if ("WAIT".equals(selectMethod))
		{
			return (YFS_Task_Type_Res_Pool) selectEntityWithWhereClausePS( dbCtx, whereClause, true, true, null, arr );
		} else
		{
			throw new YFCException("YCP0450");
		}
	}

	/**
	 * Inserts the given object into the database
	 */

	public void insert( YFCDBContext dbCtx, YFCEntity aDBObject )
		throws YFCDBException
	{
		insert(dbCtx, (YFS_Task_Type_Res_PoolBase) aDBObject );
	}

	/**
	 * Inserts the given object into the database, generating its key if not set
	 */

	public void insert( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject )
		throws YFCDBException
	{
		// Generate unique key only if we dont find any ID
		if (isVoid(aDBObject.getTask_Type_Res_Pool_Key())) {
			// Only an object keyed here gets both timestamps from the database date. An object
			// with a caller-supplied key keeps its own timestamps, and setDefaults in this home's
			// insertNoKeyGen fills any that are null.
			aDBObject.setTask_Type_Res_Pool_Key( getUniqueKey(dbCtx, getTableName()) );
			aDBObject.setCreatets (YTimestamp.newTimestamp(dbCtx.getDBDate().getTime()));
			aDBObject.setModifyts(YTimestamp.newTimestamp(dbCtx.getDBDate().getTime()));
		}
		if (aDBObject.getDBContext() == null)
			aDBObject.setDBContext(dbCtx);
		updateHangoffRecursive(dbCtx, aDBObject);
		aDBObject.insertNoKeyGen();
	}

	/**
	 * Sets the default primitive values if not already set
	 */

	protected void setDefaults(YFCDBContext ctx, YFS_Task_Type_Res_PoolBase obj) {
		// Writes fields directly rather than through setters. Null strings become a single space
		// and null timestamps take the context's database date.
		if( obj.task_Type_Res_Pool_Key == null )
			obj.task_Type_Res_Pool_Key = " ";
		if( obj.lockid == 0 )
			obj.lockid = 0;
		if( obj.createts == null )
			obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		if( obj.modifyts == null )
			obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		if( obj.createuserid == null )
			obj.createuserid = " ";
		if( obj.modifyuserid == null )
			obj.modifyuserid = " ";
		if( obj.createprogid == null )
			obj.createprogid = " ";
		if( obj.modifyprogid == null )
			obj.modifyprogid = " ";
	}

	public void insertNoKeyGen( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject )
		throws YFCDBException
	{
	    // Refused with YCP0440 when suppressHistory reports true for "insert"; nothing is written
	    // and the object is left untouched.
	    if( suppressHistory(dbCtx, "insert") )
			throw new YFCException( "YCP0440" );
		// An audit column keeps its value only when its change bit is on and the value is not
		// void; otherwise it is replaced with the context's user or program ID. Bits 6 to 9 are
		// createuserid, modifyuserid, createprogid and modifyprogid.
		if ( !aDBObject.flags.get(7) || (YFCCommon.isVoid(aDBObject.modifyuserid)) )
			aDBObject.setModifyuserid(dbCtx.getUserID());
		if ( !aDBObject.flags.get(6) || (YFCCommon.isVoid(aDBObject.createuserid)) )
			aDBObject.setCreateuserid(dbCtx.getUserID());
		if ( !aDBObject.flags.get(9) || (YFCCommon.isVoid(aDBObject.modifyprogid)) )
			aDBObject.setModifyprogid(dbCtx.getProgID());
		if ( !aDBObject.flags.get(8) || (YFCCommon.isVoid(aDBObject.createprogid)) )
			aDBObject.setCreateprogid(dbCtx.getProgID());
		// A new row always starts at lockid 0, whatever the object held before. Later
		// lockid-checked updates of this row therefore compare against 0.
		aDBObject.setLockid( 0 );
		// Defaults run after the audit fields, so the single-space fallback only reaches values
		// that are still null. They also run before the BEFORE_DB_INSERT extensions, which then
		// see the filled values.
		setDefaults(dbCtx, aDBObject);
		setStringDefaults( aDBObject );
		setNumberDefaults( aDBObject );		

		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(dbCtx, EP_BEFORE_DB_INSERT, aDBObject);
		}
		// Placeholders 1 to 10 follow this column list, and the bindings below must keep the same
		// order.
		String insertStmt = "INSERT " + " " + getSQLComment() + " " + " INTO " + getTableName() + "(TASK_TYPE_RES_POOL_KEY,RESOURCE_POOL_KEY,TASK_TYPE_KEY,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) " + "values (?,?,?,?,?,?,?,?,?,?)";

		startTimer("YFS_Task_Type_Res_PoolDBHome.insert");
		// The log text is built before execution. If the helper returns null, the text is rebuilt
		// with the second argument true once a SQLException needs a statement to report.
		String sqlLog = sqlLogForInsertNoKeyGen( aDBObject, false );

		PreparedStatement pstmt = null;
		try
		{
			pstmt = prepareCall(dbCtx, insertStmt);
			pstmt.setString( 1, fixDBStringForPS(aDBObject.task_Type_Res_Pool_Key, false ));
			// The two foreign keys are bound as SQL NULL when null. The other strings reach this
			// point non-null, because setDefaults and setStringDefaults replaced nulls with a
			// space.
			if( aDBObject.resource_Pool_Key == null )
				pstmt.setNull( 2, Types.VARCHAR );
			else
				pstmt.setString( 2, fixDBStringForPS(aDBObject.resource_Pool_Key, false ));
			if( aDBObject.task_Type_Key == null )
				pstmt.setNull( 3, Types.VARCHAR );
			else
				pstmt.setString( 3, fixDBStringForPS(aDBObject.task_Type_Key, false ));
			pstmt.setLong( 4, aDBObject.lockid );
			// A void timestamp is written as YTimestamp's null timestamp, not as SQL NULL.
			if (YFCCommon.isVoid(aDBObject.createts)) {
				pstmt.setTimestamp(5, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}
			else {
				pstmt.setTimestamp(5, new Timestamp(aDBObject.createts.getTime()));
			}
			if (YFCCommon.isVoid(aDBObject.modifyts)) {
				pstmt.setTimestamp(6, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}
			else {
				pstmt.setTimestamp(6, new Timestamp(aDBObject.modifyts.getTime()));
			}
			pstmt.setString( 7, fixDBStringForPS(aDBObject.createuserid, false ));
			pstmt.setString( 8, fixDBStringForPS(aDBObject.modifyuserid, false ));
			pstmt.setString( 9, fixDBStringForPS(aDBObject.createprogid, false ));
			pstmt.setString( 10, fixDBStringForPS(aDBObject.modifyprogid, false ));
		    // Exactly one row must be inserted; any other count throws YFC0011 with the statement
		    // text attached.
		    if( pstmt.executeUpdate() != 1)
		    {
				YFCException yex = new YFCException( "YFC0011" );
				yex.setAttribute( "ErrorRelatedMoreInfo", "The Statement that was being executed is [" + insertStmt + "]" );
				throw yex;
			}
			// Runs only after success: change flags are cleared, every field counts as loaded and
			// the object is no longer new, so a later updateRecursive goes to update.
			aDBObject.setFlags(false);
			aDBObject.setLoadedFlags(true);
			aDBObject.setNewRecord(false);
			postInsert(dbCtx, aDBObject);
		}
		catch( SQLException ex )
		{
			// Driver errors are translated for the database type and carry the logged SQL. The
			// finally block still stops the timer and closes the statement.
			YFCDBException dbex = getYFCException(dbCtx, ex,dbCtx.getDBType(), getTableCode());

			if (sqlLog == null) {
				sqlLog = sqlLogForInsertNoKeyGen( aDBObject, true );
			}
			dbex.setSqlStatement(sqlLog);
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Task_Type_Res_PoolDBHome.insert", insertStmt);
			closeStatement(pstmt);
		}

		// Runs after the statement is closed, and only when no exception escaped above.
		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(dbCtx, EP_AFTER_DB_INSERT, aDBObject);
		}
	}

	/**
	 * Renders the insert with its values inlined, for logging only; this text is never executed.
	 * Void timestamps are shown with the same null-timestamp substitution as the bound statement.
	 */
	protected String getSQLLogForInsertNoKeyGen(YFCEntity entity)
	{
		YFS_Task_Type_Res_PoolBase aDBObject = (YFS_Task_Type_Res_PoolBase)entity;
		StringBuffer istmt = new StringBuffer("PREPARED STATEMENT - INSERT ").append(getSQLComment()).append(" INTO ") .append(getTableName()) . append("(TASK_TYPE_RES_POOL_KEY,RESOURCE_POOL_KEY,TASK_TYPE_KEY,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values");

		istmt.append( " ( ");
		istmt.append( "'" ). append( fixDBStringForPS(aDBObject.task_Type_Res_Pool_Key )).append( "'" );
		istmt.append( "," ).append( "'" ). append( fixDBStringForPS(aDBObject.resource_Pool_Key )).append( "'" );
		istmt.append( "," ).append( "'" ). append( fixDBStringForPS(aDBObject.task_Type_Key )).append( "'" );
		istmt.append( "," ).append( aDBObject.lockid );
		istmt.append( "," ).append( "'" ). append(YFCCommon.isVoid(aDBObject.createts)? YTimestamp.getNullTimestamp().getString():aDBObject.createts.getString()).append( "'" );
		istmt.append( "," ).append( "'" ). append(YFCCommon.isVoid(aDBObject.modifyts)? YTimestamp.getNullTimestamp().getString():aDBObject.modifyts.getString()).append( "'" );
		istmt.append( "," ).append( "'" ). append( fixDBStringForPS(aDBObject.createuserid )).append( "'" );
		istmt.append( "," ).append( "'" ). append( fixDBStringForPS(aDBObject.modifyuserid )).append( "'" );
		istmt.append( "," ).append( "'" ). append( fixDBStringForPS(aDBObject.createprogid )).append( "'" );
		istmt.append( "," ).append( "'" ). append( fixDBStringForPS(aDBObject.modifyprogid )).append( "'" );
		istmt.append( "  ) ");
		return istmt.toString() ;
	}
	/**
	 * Allows to perform tasks after inserting an object into the database. It is called from the insert method, once fields of the <code>YFS_Task_Type_Res_PoolBase</code> is inserted into the database.
	 * It is intended to place custom logic which is required after an object is inserted for the entity YFS_Task_Type_Res_Pool
	 * @param dbCtx a context of type YFCDBContext
	 * @param aDBObject the <code>YFS_Task_Type_Res_PoolBase</code> which has been inserted into the database
	 */

	protected void postInsert(YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject) {
		// Objects built by getObjectFromRS already carry the auditor as a listener. An object
		// without it sends the auditor an explicit INSERTED event whose new value is the object.
		if ( ( dbCtx.getAuditor() != null) && ( !aDBObject.hasPropertyChangeListener(dbCtx.getAuditor())) ) {
	        PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED", null, aDBObject);
	        dbCtx.getAuditor().propertyChange(pev);
		}
		aDBObject.setDBContext(dbCtx);
		try {
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			// Any failure in the audit handler is rethrown wrapped in YFCException, after the row
			// has already been inserted.
			oAuditHandler.createAuditForNewRecord(dbCtx, aDBObject, getTableCode() );
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Sets the default date values if not already set
	 */

	protected void setDBDates(YFCDBContext ctx, YFS_Task_Type_Res_PoolBase obj) {
		// Unlike setDefaults, this fills null timestamps through the setters rather than by direct
		// field writes.
		if( obj.createts == null )
			obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		if( obj.modifyts == null )
			obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
	}

	/**
	 * Sets the default string values if not already set
	 */

	protected void setStringDefaults(YFS_Task_Type_Res_PoolBase obj) {
		// Repeats the string part of setDefaults. insertNoKeyGen calls both, so a null string ends
		// up as a single space either way.
		if( obj.task_Type_Res_Pool_Key == null )
			obj.task_Type_Res_Pool_Key = " ";
		if( obj.createuserid == null )
			obj.createuserid = " ";
		if( obj.modifyuserid == null )
			obj.modifyuserid = " ";
		if( obj.createprogid == null )
			obj.createprogid = " ";
		if( obj.modifyprogid == null )
			obj.modifyprogid = " ";
	}

	/**
	 * Sets the default number values if not already set
	 */

	protected void setNumberDefaults(YFS_Task_Type_Res_PoolBase obj) {
	}

	public void updateRecursive( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase obj ) throws YFCDBException {
		// Returns at once while this object is already being saved or its hang-offs updated. This
		// stops a nested call on the same object from saving it a second time.
		if( obj.updateInProgress || obj.updateHangoffInProgress )
			return;

		try {
			obj.updateInProgress = true;
			// Related rows are saved first, and their current keys are copied into
			// RESOURCE_POOL_KEY and TASK_TYPE_KEY before this row is written. Writing this row
			// first would store the keys as they stood before the related saves.
			if (obj.res_Pool != null) {
				obj.res_Pool.updateRecursive();
				obj.setResource_Pool_Key(obj.res_Pool.getResource_Pool_Key());
			}
			if (obj.task_Type != null) {
				obj.task_Type.updateRecursive();
				obj.setTask_Type_Key(obj.task_Type.getTask_Type_Key());
			}

			// Objects still marked new, such as those not read through getObjectFromRS and never
			// inserted, are inserted; all others are updated.
			if( obj.isNewRecord() ) {
				obj.setDBContext(dbCtx);
				obj.insert();
			}
			else {
				if (obj.getDBContext() == null)
					obj.setDBContext(dbCtx);

				obj.update();
			}
		} finally {
			// Cleared even when the save throws, so a later updateRecursive on this object is not
			// skipped.
			obj.updateInProgress = false;
		}
	}

	final void basicUpdate( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject)
		throws YFCDBException
	{
		// A null newLockid makes update derive the next lock value from the current lockid via
		// getNextLockId.
		update(dbCtx, aDBObject, null);
	}

	public void updateNoCheck( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject)
		throws YFCDBException
	{
		// Null or unchanged objects are skipped. A lockid of -1 drops the LOCKID condition in
		// update, so the row is written whatever its stored lockid, and the new value comes from
		// getNextLockId(-1).
		if(aDBObject == null || !aDBObject.hasChanged())
			return;
		aDBObject.setLockid(-1);
		update(dbCtx, aDBObject, null);
	}

	public void updateWithLockid( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject)
		throws YFCDBException
	{
		if(aDBObject == null || !aDBObject.hasChanged())
			return;
		// The value the caller set becomes newLockid, and lockid goes back to its value before
		// that change so WHERE LOCKID matches the row as read. For example, read at 5 and set to 9
		// gives SET LOCKID = 9 WHERE LOCKID = 5. If getOldValue returns null, -1 turns the check
		// off.
		Long oldLockid = (Long)aDBObject.getOldValue("Lockid");
		Long newLockid = aDBObject.getLockid();
		if(oldLockid == null)
			aDBObject.setLockid(-1);
		else
			aDBObject.setLockid(oldLockid);
		update(dbCtx, aDBObject, newLockid);
	}

	public void update( YFCDBContext dbCtx, YFCEntity aDBObject)
		throws YFCDBException
	{
		update(dbCtx, (YFS_Task_Type_Res_PoolBase) aDBObject);
	}

	public void update( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject)
		throws YFCDBException
	{
		// An object that already has a context keeps it; dbCtx only fills a missing one.
		if (aDBObject.getDBContext() == null)
			aDBObject.setDBContext(dbCtx);

		basicUpdate(dbCtx, aDBObject);

	}

	final void update( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject, Long newLockid )
		throws YFCDBException
	{
		// if suppress history, then throw exception
		if (suppressHistory(dbCtx, "update"))
			throw new YFCException("YCP0441");

		// Hang-offs are updated before the change check, so they are processed even when this row
		// has nothing to write.
		updateHangoffRecursive( dbCtx, aDBObject );

		if( aDBObject == null || !aDBObject.hasChanged())
		{
			return;
		}

		// The modify audit columns and MODIFYTS are stamped only when something changed. An
		// unchanged object keeps its modify values and no statement runs.
		aDBObject.setModifyprogid(dbCtx.getProgID()); 
		aDBObject.setModifyuserid(dbCtx.getUserID()); 
		aDBObject.setModifyts(YTimestamp.newTimestamp(dbCtx.getDBDate().getTime())); 

		if (!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions(dbCtx, "beforeUpdate", aDBObject);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(dbCtx, EP_BEFORE_DB_UPDATE, aDBObject);
		}


		// -1 is the value updateNoCheck, deleteNoCheck and updateWithLockid use to drop the LOCKID
		// condition. Any other value must equal the stored LOCKID for the row to be written.
		boolean lockidCheck = aDBObject.getLockid() == -1 ? false : true;
		StringBuffer updclause = new StringBuffer();
		StringBuffer updclauseLog = new StringBuffer();
		getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);
		// Every fragment from getPreparedStatementForUpdate starts with a comma, and deleting the
		// first character removes the leading one. The buffer is never empty because LOCKID = ? is
		// always added. With bits 1, 5, 7 and 9 set the text reads "update … set RESOURCE_POOL_KEY
		// = ? ,LOCKID = ? ,MODIFYTS = ? ,MODIFYUSERID = ? ,MODIFYPROGID = ?  WHERE  LOCKID = ?
		// AND TASK_TYPE_RES_POOL_KEY= ?".
		updclause.deleteCharAt(0);
		updclause.insert(0,"update " + getSQLComment() + " " + getTableName() + "  set " );
		updclause.append( " WHERE ");
		updclauseLog.deleteCharAt(0);
		updclauseLog.insert(0,"update " + getSQLComment() + " " + getTableName() + "  set " );
		updclauseLog.append( " WHERE ");
		if( lockidCheck )
		{
			updclause.append( " LOCKID = ? " );
			updclause.append( " AND " );
			updclauseLog.append( " LOCKID = ? " );
			updclauseLog.append( " AND " );
		}
		(updclause).append("TASK_TYPE_RES_POOL_KEY= ? " );
		(updclauseLog).append("TASK_TYPE_RES_POOL_KEY= ? " );
		String updateLog = updclauseLog.toString();
		startTimer("YFS_Task_Type_Res_PoolDBHome.update");
		// The logged text is the copy with values inlined; the executed text uses placeholders.
		sqlLog(updateLog);
		PreparedStatement pstmt = null;
		try
		{			
			pstmt = prepareCall(dbCtx, updclause.toString());
			// Bind order mirrors getPreparedStatementForUpdate: bits 1 and 2, the new LOCKID, bits
			// 5, 7 and 9, then the WHERE values. A change to one method needs the same change in
			// the other, or the parameters shift.
			int paramIndex = 1;
			if( aDBObject.flags.get( 1 ) ) {
				if( aDBObject.resource_Pool_Key == null )
					pstmt.setNull( paramIndex, Types.VARCHAR );
				else {
					pstmt.setString( paramIndex, fixDBStringForPS(aDBObject.resource_Pool_Key, false) );
					}

				paramIndex++;
			}
			if( aDBObject.flags.get( 2 ) ) {
				if( aDBObject.task_Type_Key == null )
					pstmt.setNull( paramIndex, Types.VARCHAR );
				else {
					pstmt.setString( paramIndex, fixDBStringForPS(aDBObject.task_Type_Key, false) );
					}

				paramIndex++;
			}
			// A newLockid from updateWithLockid wins; otherwise getNextLockId derives the value
			// from the current lockid. fireLockIdChange runs before the statement executes.
			long lock = newLockid== null ? getNextLockId (aDBObject.lockid): newLockid.longValue();
			pstmt.setLong( paramIndex, lock);
			paramIndex++;
			aDBObject.fireLockIdChange(lock);
			if( aDBObject.flags.get( 5 ) ) {
				// Follows the clause rule flags.get(5) && modifyts != null. A non-null but void
				// modifyts is still bound, as the null timestamp, while a null one has no
				// placeholder and is skipped.
				if( YFCCommon.isVoid(aDBObject.modifyts)) {
					if (aDBObject.modifyts != null) {
						pstmt.setTimestamp( paramIndex, new Timestamp(YTimestamp.getNullTimestamp().getTime()) );
						paramIndex++;
					}
				}
				else {
					pstmt.setTimestamp( paramIndex, new Timestamp(aDBObject.modifyts.getTime()) );
						paramIndex++;
				}
			}
			if( aDBObject.flags.get( 7 ) && aDBObject.modifyuserid != null) {
				pstmt.setString( paramIndex, fixDBStringForPS(aDBObject.modifyuserid, false));
				paramIndex++;
			}
			if( aDBObject.flags.get( 9 ) && aDBObject.modifyprogid != null) {
				pstmt.setString( paramIndex, fixDBStringForPS(aDBObject.modifyprogid, false));
				paramIndex++;
			}
			if (lockidCheck) {
				// Binds the lockid the object was read with. The field takes the new value only
				// after the update succeeds, at the end of this try block.
				pstmt.setLong( paramIndex++, aDBObject.lockid );
			}
			// The key is bound last, for the WHERE key condition; isCharField tells
			// setStringIntoPS how the column is typed.
			setStringIntoPS(dbCtx, pstmt, paramIndex++, aDBObject.task_Type_Res_Pool_Key, false /* lowerCase? */, isCharField("TASK_TYPE_RES_POOL_KEY"));


			int euRetVal = pstmt.executeUpdate();

			// A count other than 1 means no row had this key with the expected LOCKID, for example
			// because another writer changed it after it was read. YFC0009 is thrown, and the
			// object keeps its old lockid and change flags.
			if( euRetVal != 1)
			{

				YFCException yex = new YFCException( "YFC0009" );

				yex.setAttribute( "ErrorRelatedMoreInfo", "The Statement that was being executed is [" + updateLog + "]" );
				throw yex;
			}

			aDBObject.setFlags( false );			
			aDBObject.lockid = lock;
		}
		catch( SQLException ex )
		{
			YFCDBException dbex = getYFCException(dbCtx, ex,dbCtx.getDBType(), getTableCode());

			dbex.setSqlStatement(updateLog);
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Task_Type_Res_PoolDBHome.update", updateLog );
			closeStatement(pstmt);
		}
		// Auditing and the AFTER_DB_UPDATE extensions follow only a successful write; audit
		// failures are rethrown wrapped in YFCException.
		try {
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			oAuditHandler.createAuditForUpdatedRecord(dbCtx, aDBObject, getTableCode() );
		} catch (Exception e) {
			throw new YFCException(e);
		}

		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(dbCtx, EP_AFTER_DB_UPDATE, aDBObject);
		}

	}

	public int updateWithWhere( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject, PLTQueryBuilder pltQryBuilder)
		throws YFCDBException
	{
		// Delegates with forceLockid false, so each matched row gets LOCKID = LOCKID + 1.
		return updateWithWhere(dbCtx, aDBObject, pltQryBuilder, false);
	}

	public int updateWithWhere( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject, PLTQueryBuilder pltQryBuilder, boolean forceLockid)
		throws YFCDBException
	{
		// if suppress history, then throw exception
		if (suppressHistory(dbCtx, "updateWithWhere"))
			throw new YFCException("YCP0441");

		// The data-security extension receives the clone, which also supplies the WHERE text and
		// values.
		if(pltQryBuilder != null)
			pltQryBuilder = pltQryBuilder.clone();

		updateHangoffRecursive( dbCtx, aDBObject );

		// Returns 0 without touching the database when nothing changed; otherwise the result is
		// the row count the driver reports.
		if( aDBObject == null || !aDBObject.hasChanged())
		{
			return 0;
		}
		aDBObject.setModifyprogid(dbCtx.getProgID()); 
		aDBObject.setModifyuserid(dbCtx.getUserID()); 		
		aDBObject.setModifyts(YTimestamp.newTimestamp(dbCtx.getDBDate().getTime())); 
		if (!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions(dbCtx, "beforeUpdateWithWhere", pltQryBuilder);
		}
		boolean lockidCheck = aDBObject.getLockid() == -1 ? false : true;
		StringBuffer updclause = new StringBuffer();
		List clobList = null;
		List blobList = null;
		int euRetVal = 0;
		// Unlike update, the SET values are written as quoted literals through fixDBString rather
		// than as placeholders. Only the WHERE part from the builder carries parameters, set by
		// setObjectsIntoPS.
		if( aDBObject.flags.get( 1 ) ) {
			updclause.append( ",RESOURCE_POOL_KEY = " );
			if( aDBObject.resource_Pool_Key == null )
				updclause.append(" null ");
			else {
				updclause.append( '\'' );
				updclause.append( fixDBString(aDBObject.resource_Pool_Key, false));
				updclause.append( '\'' );
			}
		}
		if( aDBObject.flags.get( 2 ) ) {
			updclause.append( ",TASK_TYPE_KEY = " );
			if( aDBObject.task_Type_Key == null )
				updclause.append(" null ");
			else {
				updclause.append( '\'' );
				updclause.append( fixDBString(aDBObject.task_Type_Key, false));
				updclause.append( '\'' );
			}
		}
		// With forceLockid true, the object's own lockid is written, and only when bit 3 is set.
		// With false, each matched row's stored value is incremented, so rows at 3 and 7 become 4
		// and 8. No LOCKID condition is added to the WHERE clause in either case.
		if(forceLockid){
			if(aDBObject.flags.get(3)){
				updclause.append( ",LOCKID = " ). append(aDBObject.lockid);
			}
		}else
			updclause.append( ",LOCKID = LOCKID + 1" );
		if( aDBObject.flags.get( 5 ) && aDBObject.modifyts != null) {
			updclause.append( ",MODIFYTS = " ). append(formatTimestamp(aDBObject.modifyts));
		}
		if( aDBObject.flags.get( 7 ) && aDBObject.modifyuserid != null) {
			updclause.append( ",MODIFYUSERID = " ); updclause.append('\'');
			// An empty modify user or program ID is stored as a single space, matching the
			// defaults used on insert.
			if (aDBObject.modifyuserid.length() != 0)
				updclause.append( fixDBString(aDBObject.modifyuserid, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if( aDBObject.flags.get( 9 ) && aDBObject.modifyprogid != null) {
			updclause.append( ",MODIFYPROGID = " ); updclause.append('\'');
			if (aDBObject.modifyprogid.length() != 0)
				updclause.append( fixDBString(aDBObject.modifyprogid, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		updclause.deleteCharAt(0);
		updclause.insert(0,"update " + getSQLComment() + " " + getTableName() + "  set " );
		// With a void builder no WHERE clause is appended, and the statement applies to every row
		// of the table.
		if (!YFCCommon.isVoid(pltQryBuilder))
			updclause.append(pltQryBuilder.getWhereClause());
		startTimer("YFS_Task_Type_Res_PoolDBHome.update");
		sqlLog(updclause);
		PreparedStatement pstmt = null;
		try
		{		
			pstmt = prepareCall(dbCtx, updclause.toString());
			if (!YFCCommon.isVoid(pltQryBuilder))
				super.setObjectsIntoPS(dbCtx, pstmt, pltQryBuilder.getColumnValues());
			euRetVal = pstmt.executeUpdate();
			// Change flags are cleared after execution whatever the row count, 0 included. No
			// audit or after-update extension runs in this method.
			aDBObject.setFlags( false );					
		}
		catch( SQLException ex )
		{
			YFCDBException dbex = getYFCException(dbCtx, ex,dbCtx.getDBType(), getTableCode());
			dbex.setSqlStatement(updclause.toString());
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Task_Type_Res_PoolDBHome.update", updclause.toString());
			closeStatement(pstmt);
		}
		return euRetVal;
	}

	public void deleteNoCheck( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject )
		throws YFCDBException
	{
		// -1 drops the LOCKID condition. A missing row then raises no error, because the row count
		// is checked only when the lockid check is on.
		aDBObject.setLockid(-1);
		delete( dbCtx, aDBObject, (boolean) true );
	}

	public void delete( YFCDBContext dbCtx, YFCEntity aDBObject )
		throws YFCDBException
	{
		delete(dbCtx, (YFS_Task_Type_Res_PoolBase) aDBObject );
	}

	public void delete( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject )
	{
		if (aDBObject.getDBContext() == null)
			aDBObject.setDBContext(dbCtx);

		// basicDelete invokes the beforeDelete data-security extension before the three-argument
		// delete; purge skips that step.
		basicDelete(dbCtx, aDBObject);
	}

	public void delete( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject, boolean bDeleteHangoff)
	{
		// The statement text is built first, but the suppressHistory check below still runs before
		// anything executes.
		StringBuffer deleteStmt = new StringBuffer( "DELETE " ).append(getSQLComment()).append(" ").append(" FROM " ) . append( getTableName() ) . append( " WHERE " );
		// if suppress history, then throw exception
		if (suppressHistory(dbCtx, "delete"))
			throw new YFCException("YCP0442");

		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(dbCtx, EP_BEFORE_DB_DELETE, aDBObject);
		}
		// With lockidCheck the stored lockid must match, so a row changed by another writer since
		// it was read is left in place and the delete fails.
		boolean lockidCheck = aDBObject.getLockid() == -1 ? false : true;
		if( lockidCheck )
		{
			deleteStmt.append( " LOCKID = ? " );
			deleteStmt.append( " AND " );
		}
		(deleteStmt).append("TASK_TYPE_RES_POOL_KEY= ? " );
		PreparedStatement stmt = null;
		try {			
			startTimer("YFS_Task_Type_Res_PoolDBHome.delete");
			sqlLog(deleteStmt);
			stmt = prepareCall(dbCtx, deleteStmt.toString());
			int parameterIndex = 1;
			if ( lockidCheck ) {
				stmt.setLong( parameterIndex++, aDBObject.getLockid() );
			}
			setStringIntoPS(dbCtx, stmt, parameterIndex++, aDBObject.task_Type_Res_Pool_Key, false /* lowerCase? */, isCharField("TASK_TYPE_RES_POOL_KEY"));
			int delRetVal = stmt.executeUpdate();
			// Without the lockid check, deleting zero rows passes without error.
			if (lockidCheck && delRetVal != 1) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + deleteStmt + "]");
				throw yex;
			}
		}
		catch( SQLException ex ) {
			YFCDBException dbex = getYFCException(dbCtx, ex,dbCtx.getDBType(), getTableCode());

			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Task_Type_Res_PoolDBHome.delete", deleteStmt.toString());
			closeStatement(stmt);
		}
		// Auditing and the AFTER_DB_DELETE extensions follow only a delete that raised no error;
		// audit failures are rethrown wrapped in YFCException.
		try {
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			oAuditHandler.createAuditForDeletedRecord(dbCtx, aDBObject, getTableCode() );
		} catch (Exception e) {
			throw new YFCException(e);
		}

		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(dbCtx, EP_AFTER_DB_DELETE, aDBObject);
		}

	}

	public int deleteWithWhere( YFCDBContext dbCtx, PLTQueryBuilder pltQryBuilder)
	{
		// The data-security extension receives the clone, and the WHERE text and values both come
		// from it.
		if(pltQryBuilder != null)
			pltQryBuilder = pltQryBuilder.clone();

		if (!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions(dbCtx, "beforeDeleteWithWhere", pltQryBuilder);
		}
		StringBuffer deleteStmt = new StringBuffer( "DELETE " ).append(getSQLComment()).append(" ").append(" FROM " ) . append( getTableName() );
		deleteStmt.append(" ");
		// A void builder leaves no WHERE clause, so every row is deleted. The method returns the
		// driver's row count.
		if (!YFCCommon.isVoid(pltQryBuilder))
			deleteStmt.append(pltQryBuilder.getWhereClause());

		// if suppress history, then throw exception
		if (suppressHistory(dbCtx, "deleteWithWhere"))
			throw new YFCException("YCP0442");

		PreparedStatement pstmt = null;
		int euRetVal = 0;
		try {
			startTimer("YFS_Task_Type_Res_PoolDBHome.delete");
			sqlLog(deleteStmt);
			pstmt = prepareCall(dbCtx, deleteStmt.toString());
			if (!YFCCommon.isVoid(pltQryBuilder)) {
				super.setObjectsIntoPS(dbCtx, pstmt, pltQryBuilder.getColumnValues());
			}
			euRetVal = pstmt.executeUpdate();
		}
		catch( SQLException ex )
		{
			YFCDBException dbex = getYFCException(dbCtx, ex,dbCtx.getDBType(), getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Task_Type_Res_PoolDBHome.delete", deleteStmt.toString());
			closeStatement(pstmt);
		}
		return euRetVal;

	}

	final void basicDelete( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject )
		throws YFCDBException
	{		
		if (!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions(dbCtx, "beforeDelete",aDBObject);
		}
		delete(dbCtx, aDBObject, (boolean)true );	
	}

	public void purge( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject )
	{
		// Calls the three-argument delete directly, without the beforeDelete data-security
		// extension that basicDelete invokes. The LOCKID check still applies unless lockid is -1.
		delete(dbCtx, aDBObject, (boolean) false );
	}

	public void deleteRecursive( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase obj ) throws YFCDBException
	{	
		try {						
			if (obj.getDBContext() == null)
				obj.setDBContext(dbCtx);

			obj.delete();
		}
		catch ( Throwable t) {
			throw t;
		}
	}

	public void resetCache(YFCDBContext dbCtx) {
	}

	/**
	 * Fills two buffers in step: updclause gets placeholders for execution and updclauseLog gets
	 * the same columns with inlined values for logging. Each fragment starts with a comma, which
	 * update removes from the first one.
	 */
	private void getPreparedStatementForUpdate( YFS_Task_Type_Res_PoolBase aDBObject, Long newLockid, StringBuffer updclause, StringBuffer updclauseLog) {
		if(aDBObject.flags.get(1)){
			updclause.append(",RESOURCE_POOL_KEY = ? ");
			updclauseLog.append(",RESOURCE_POOL_KEY = ");
			if ( aDBObject.resource_Pool_Key == null )
				updclauseLog.append( " null " );
			else {
				updclauseLog.append( '\'' );
				updclauseLog.append( fixDBString(aDBObject.resource_Pool_Key, false) );
				updclauseLog.append( '\'' );
				}

		}
		if(aDBObject.flags.get(2)){
			updclause.append(",TASK_TYPE_KEY = ? ");
			updclauseLog.append(",TASK_TYPE_KEY = ");
			if ( aDBObject.task_Type_Key == null )
				updclauseLog.append( " null " );
			else {
				updclauseLog.append( '\'' );
				updclauseLog.append( fixDBString(aDBObject.task_Type_Key, false) );
				updclauseLog.append( '\'' );
				}

		}
		updclause.append(",LOCKID = ? ");
		// Computed here only for the log text. update computes the bound value again from the same
		// lockid unless newLockid is given.
		long lockTmp = newLockid== null ? getNextLockId (aDBObject.lockid) : newLockid.longValue();
		updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));
		// Uses the same condition update applies when binding MODIFYTS; the two must stay
		// identical.
		if(aDBObject.flags.get(5) && aDBObject.modifyts != null) {
			updclause.append(",MODIFYTS = ? ");
			updclauseLog.append(",MODIFYTS = ");
			updclauseLog.append(formatTimestamp(aDBObject.modifyts));
		}
		if(aDBObject.flags.get(7) && aDBObject.modifyuserid != null) {
			updclause.append(",MODIFYUSERID = ? ");
			updclauseLog.append(",MODIFYUSERID = "); updclauseLog.append('\'');
			if (aDBObject.modifyuserid.length() != 0)
				updclauseLog.append( fixDBString(aDBObject.modifyuserid, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(9) && aDBObject.modifyprogid != null) {
			updclause.append(",MODIFYPROGID = ? ");
			updclauseLog.append(",MODIFYPROGID = "); updclauseLog.append('\'');
			if (aDBObject.modifyprogid.length() != 0)
				updclauseLog.append( fixDBString(aDBObject.modifyprogid, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
	}

	/**
	 * Updates the hang-off entities of the given object; this entity has none
	 */

	protected void updateHangoffRecursive( YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase obj ) throws YFCDBException {
		// While updateHangoffInProgress is set, updateRecursive returns at once; the flag is
		// cleared again in finally.
		if( obj == null || obj.updateHangoffInProgress )
			return ;

		try {
			obj.updateHangoffInProgress = true;

		} finally {
			obj.updateHangoffInProgress = false;
		}
	}

	public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType() {
		return null;
	}

	public void addToBatch(YFCDBContext dbCtx, YFS_Task_Type_Res_PoolBase aDBObject) throws YFCDBException
	{
		// yfs.batchsize sets how many rows queue before executeBatch runs. If the property is
		// missing, Long.parseLong(null) throws NumberFormatException.
		String prop = YFCConfigurator.getInstance().getProperty("yfs.batchsize");
		int counter = (int) Long.parseLong(prop);
		int count = 0;
		// Stamped before getPreparedStatement builds the text, which includes MODIFYTS,
		// MODIFYUSERID and MODIFYPROGID only when bits 5, 7 and 9 are set.
		aDBObject.setModifyprogid(dbCtx.getProgID()); 
		aDBObject.setModifyuserid(dbCtx.getUserID()); 		
		aDBObject.setModifyts(YTimestamp.newTimestamp(dbCtx.getDBDate().getTime())); 

		String updstmt = getPreparedStatement(dbCtx,aDBObject);
		PreparedStatement pstmt = null;
		// Batches live in the context's map, keyed by table name and then by the exact statement
		// text. Objects that changed different columns therefore use different PreparedStatements:
		// one with bits 1 and 5 and another with bits 2 and 5 give two texts and two batches.
		Map batchUpdatemap = dbCtx.getMapForBatchUpdate();
		Map entityMap = (Map)batchUpdatemap.get(aDBObject.getTableName());
		if(YFCCommon.isVoid(entityMap))
			entityMap = new HashMap();
		BatchUpdateHelper helper = (BatchUpdateHelper)entityMap.get(updstmt);
		if(!YFCCommon.isVoid(helper)){
			count = helper.getCount();
			pstmt = helper.getPreparedStatement();
		}
		else
			helper = new BatchUpdateHelper();
		// A statement is prepared only the first time its text is seen in this context. Later
		// calls reuse the stored statement and its pending count.
		if(YFCCommon.isVoid(pstmt)){
			try
			{
				count = 0;
				pstmt = prepareCall(dbCtx, updstmt);
			}
			catch( SQLException ex )
			{
				YFCDBException dbex = getYFCException(dbCtx, ex,dbCtx.getDBType(), getTableCode());

				dbex.setSqlStatement(updstmt.toString());
				throw dbex;
			}
		}
		try
		{			
			List clobList = null;
			List blobList = null;
			// flagCount is the running parameter index. It must advance in exactly the column
			// order of getPreparedStatement: bits 1 and 2, LOCKID, bits 4 to 9, then the key and
			// the current LOCKID for the WHERE clause.
			int flagCount = 0;


			if( aDBObject.flags.get( 1 )  ) {
				flagCount++;
				if( aDBObject.resource_Pool_Key == null )
					pstmt.setString( flagCount, null );
				else
					setStringIntoPS(dbCtx, pstmt, flagCount, aDBObject.resource_Pool_Key, false, isCharField("RESOURCE_POOL_KEY") );
			}
			if( aDBObject.flags.get( 2 )  ) {
				flagCount++;
				if( aDBObject.task_Type_Key == null )
					pstmt.setString( flagCount, null );
				else
					setStringIntoPS(dbCtx, pstmt, flagCount, aDBObject.task_Type_Key, false, isCharField("TASK_TYPE_KEY") );
			}
			// The new lock value goes into SET, while the object's unchanged lockid is bound last
			// for AND LOCKID = ?. A row changed since it was read is therefore not matched.
			long lock = getNextLockId (aDBObject.lockid);
			flagCount++;
			pstmt.setString( flagCount, Long.toString(lock));
			if( aDBObject.flags.get( 4 ) && aDBObject.createts != null) {
				flagCount++;
				pstmt.setTimestamp( flagCount, aDBObject.createts);
			}
			aDBObject.fireLockIdChange(lock);
			if( aDBObject.flags.get( 5 ) && aDBObject.modifyts != null) {
				flagCount++;
				pstmt.setTimestamp( flagCount, aDBObject.modifyts);
			}
			if( aDBObject.flags.get( 6 ) && aDBObject.createuserid != null) {
				flagCount++;
				if (aDBObject.createuserid.length() != 0)
					setStringIntoPS(dbCtx, pstmt, flagCount, aDBObject.createuserid, false, isCharField("CREATEUSERID") );
				else
					pstmt.setString( flagCount, " " );
			}
			if( aDBObject.flags.get( 7 ) && aDBObject.modifyuserid != null) {
				flagCount++;
				if (aDBObject.modifyuserid.length() != 0)
					setStringIntoPS(dbCtx, pstmt, flagCount, aDBObject.modifyuserid, false, isCharField("MODIFYUSERID") );
				else
					pstmt.setString( flagCount, " " );
			}
			if( aDBObject.flags.get( 8 ) && aDBObject.createprogid != null) {
				flagCount++;
				if (aDBObject.createprogid.length() != 0)
					setStringIntoPS(dbCtx, pstmt, flagCount, aDBObject.createprogid, false, isCharField("CREATEPROGID") );
				else
					pstmt.setString( flagCount, " " );
			}
			if( aDBObject.flags.get( 9 ) && aDBObject.modifyprogid != null) {
				flagCount++;
				if (aDBObject.modifyprogid.length() != 0)
					setStringIntoPS(dbCtx, pstmt, flagCount, aDBObject.modifyprogid, false, isCharField("MODIFYPROGID") );
				else
					pstmt.setString( flagCount, " " );
			}
			// Set the primary key
			flagCount++;
			setStringIntoPS(dbCtx, pstmt, flagCount, aDBObject.getPrimaryKey(), false, isCharField(getPrimaryKeyColumn()) );
			flagCount++;
			pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));
			pstmt.addBatch();
			count++;
			// With yfs.batchsize 50, the 50th queued row runs executeBatch, resets the count to 0
			// and clears the batch. Rows below the threshold stay queued in the helper stored back
			// into the context.
			if (counter == count) {
				pstmt.executeBatch();
				count = 0;
				pstmt.clearBatch();
			}
			helper.setCount(count);
			helper.setPreparedStatement(pstmt);
			entityMap.put(updstmt, helper);
			batchUpdatemap.put(aDBObject.getTableName(), entityMap);
			dbCtx.setMapForBatchUpdate(batchUpdatemap);
		}
		catch( SQLException ex )
		{
			YFCDBException dbex = getYFCException(dbCtx, ex,dbCtx.getDBType(), getTableCode());
			dbex.setSqlStatement(pstmt.toString());
			throw dbex;
		}
	}

	private String getPreparedStatement( YFCDBContext dbCtx,YFS_Task_Type_Res_PoolBase aDBObject ){

		PreparedStatement pstmt = null;
		// Unlike the update SET list, this one can include CREATETS, CREATEUSERID and
		// CREATEPROGID, and it always ends with WHERE TASK_TYPE_RES_POOL_KEY= ? AND LOCKID= ?.
		// addToBatch also uses the resulting text as its batch key.
		StringBuffer stmt = new StringBuffer();
		if( aDBObject.flags.get( 1 ) ) {

			stmt.append(",RESOURCE_POOL_KEY = ? ");
		}
		if( aDBObject.flags.get( 2 ) ) {

			stmt.append(",TASK_TYPE_KEY = ? ");
		}
		stmt.append(",LOCKID = ? ");
		if( aDBObject.flags.get( 4 ) &&  aDBObject.createts != null) {

			stmt.append(",CREATETS = ? ");
		}
		if( aDBObject.flags.get( 5 ) &&  aDBObject.modifyts != null) {

			stmt.append(",MODIFYTS = ? ");
		}
		if( aDBObject.flags.get( 6 ) &&  aDBObject.createuserid != null) {

			stmt.append(",CREATEUSERID = ? ");
		}
		if( aDBObject.flags.get( 7 ) &&  aDBObject.modifyuserid != null) {

			stmt.append(",MODIFYUSERID = ? ");
		}
		if( aDBObject.flags.get( 8 ) &&  aDBObject.createprogid != null) {

			stmt.append(",CREATEPROGID = ? ");
		}
		if( aDBObject.flags.get( 9 ) &&  aDBObject.modifyprogid != null) {

			stmt.append(",MODIFYPROGID = ? ");
		}
		// LOCKID = ? is always present, so the buffer is never empty when the leading comma is
		// removed.
		stmt.deleteCharAt(0);
			stmt.insert(0,"update " + getSQLComment() + " " + getTableName() + "  set " );
			stmt.append( " WHERE ");
			stmt.append("TASK_TYPE_RES_POOL_KEY= ?");
			stmt.append(" AND ").append("LOCKID").append("= ?");
		return stmt.toString();
	}

}
