/*
 * Maps rows of the YFS_BATCH table to YFS_Batch entities and back, through JDBC statements built
 * at run time. A single shared instance is registered in a static block and reached through
 * getInstance. Reads pass through the selectWithWhere and listWithWhere overloads into the
 * superclass, which calls back getObjectFromRS to fill each entity field by column name. Writes
 * depend on the entity's flags bit set: each set bit picks which SET terms and bound parameters
 * appear, so the SQL text and the binding code must keep the same column order. Extension points
 * run around the single-row insert, update and delete unless DISABLE_EXTENSIONS is set.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchUpdateHelper;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder.EntityNode;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YFS_BatchDBHome extends YFCEntityDBHome {

	/**
	 * The shared instance, created during class initialization. Static initializers run in textual
	 * order, so this field must stay above the static block; otherwise getInstance would return
	 * null when the block registers it.
	 */
	protected static YFS_BatchDBHome _instance = new YFS_BatchDBHome();
	
	static
	{	
		// Registers this home under the table name "YFS_BATCH". The object passed here is the one
		// present at class load; a later setInstance call changes what getInstance returns but not
		// the object already handed to setBaseDBHomeInstance.
		setBaseDBHomeInstance("YFS_BATCH", getInstance());
	}
	
	/**
	 * The only table type reported by getSupportedTableTypes, which returns this same array object
	 * on every call.
	 */
	private static final String[] supportedTableTypes = new String[]{"TRANSACTION"};
	/**
	 * Keys handed to YFCExtensionPointRegistry.invokeExtensions together with the entity, before
	 * and after the row-level insert, update and delete below.
	 */
	public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_BatchDBHome.BEFORE_DB_INSERT";
	public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_BatchDBHome.BEFORE_DB_UPDATE";
	public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_BatchDBHome.BEFORE_DB_DELETE";
	public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_BatchDBHome.AFTER_DB_INSERT";
	public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_BatchDBHome.AFTER_DB_UPDATE";
	public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_BatchDBHome.AFTER_DB_DELETE";
	/**
	 * A null default means the listWithWhere overloads add no ORDER BY when the caller passes no
	 * order text.
	 */
	public static final String DEFAULT_ORDER_BY = null;
	
	/**
	 * Replaces the object that getInstance returns from now on; it does not call
	 * setBaseDBHomeInstance again.
	 */
	public static void setInstance(YFS_BatchDBHome val)
	{
		_instance = val;
	}
	
	public static YFS_BatchDBHome  getInstance()
	{
		return _instance;
	}

	protected YFS_BatchDBHome()
	{
		// Attribute metadata is loaded from a serialized resource found in this class's package,
		// once for each instance constructed.
		loadAttributes(YFS_BatchDBHome.class.getResourceAsStream("YFS_BatchAttributeMap.ser"));
	}
	

	public String getTableCode() 
	{
		return "YFS_BATCH";  
	}


	public String getTableName() 
	{
		return  "YFS_BATCH";
	}
	
	public String[] getSupportedTableTypes() 
	{
		return supportedTableTypes;
	}
	
	/**
	 * Builds a new one-element array on each call; BatchKey is the only key attribute, matching
	 * the BATCH_KEY condition used by selectWithPK, update and delete.
	 */
	public String[] getPrimaryKeyAttrNames()
	{
		return new String[] {
			"BatchKey"
		};
	}
	
	public boolean isEntityConfiguredForTS()
	{
		return false;
	}
	
	public String getEntityName()
	{
		return "Batch";
	}
	
	/**
	 * Entities are created through YFS_Batch.newInstance, the same factory getObjectFromRS uses
	 * for rows read from the database.
	 */
	public YFCEntity newEntityInstance(YFCDBContext ctx)
	{
		return YFS_Batch.newInstance(ctx);
	}

	/**
	 * Returns the name to be used as the name of the entity when 
	 * the entity is converted into XML. Eg: <Batch></Batch>
	 */
	public String getXMLName() {
		return "Batch";
	}

	/**
	 * Returns the name to be used as the name of the list of entity when 
	 * the entity objects are converted into XML. Eg: <BatchList></BatchList>
	 */
	public String getListXMLName() {
		return "BatchList";
	}

	/**
	 * Returns if the entity is for history or not
	 */
	public boolean isHistory() {
		return false;
	}


	/**
	 * The string-clause overloads fill in defaults (no row lock, no wait, all columns) and end in
	 * the five-argument form below.
	 */
	public YFS_Batch selectWithWhere (YFCDBContext ctx, String aWhereClause) 
			throws YFCDBException
	{
		return selectWithWhere (ctx, aWhereClause, null);
	}

	public YFS_Batch selectWithWhere (YFCDBContext ctx, String aWhereClause, Set columns) 
			throws YFCDBException
	{
		return this.selectWithWhere(ctx, aWhereClause, false, false, columns);
	}

	public YFS_Batch selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait) 
			throws YFCDBException
	{
		return this.selectWithWhere(ctx, aWhereClause, forUpd, wait, null);
	}

	/**
	 * Passes the where clause unchanged to the superclass and casts its result; forUpd and wait
	 * ask for a locking read and whether to wait for the lock.
	 */
	public YFS_Batch selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait, Set columns)
	{
		return (YFS_Batch) super.selectEntityWithWhereClause(ctx, aWhereClause, forUpd, wait, columns);
	}

	/**
	 * Same chain of defaults as the string overloads, but the condition and its bound values come
	 * from a PLTQueryBuilder.
	 */
	public YFS_Batch selectWithWhere (YFCDBContext ctx, PLTQueryBuilder queryBuilder) 
			throws YFCDBException
	{
		return selectWithWhere (ctx, queryBuilder, null);
	}

	public YFS_Batch selectWithWhere (YFCDBContext ctx, PLTQueryBuilder queryBuilder, Set columns) 
			throws YFCDBException
	{
		return this.selectWithWhere(ctx, queryBuilder, false, false, columns);
	}
	
	public YFS_Batch selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait) 
			throws YFCDBException
	{
		return this.selectWithWhere(ctx, queryBuilder, forUpd, wait, null);
	}

	public YFS_Batch selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait, Set columns)
	{
		return (YFS_Batch) super.selectEntityWithWhereClause(ctx, queryBuilder, forUpd, wait, columns);
	}

	public void listWithWhere (YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int maxRows) 
			throws YFCDBException
	{
		listWithWhere ( ctx, aWhereClause, orderBy, aList, maxRows, null);
	}

	/**
	 * The order text is appended raw after a single space, so it must include the ORDER BY keyword
	 * itself. Example: clause "WHERE STATUS = '1'" with order "ORDER BY BATCH_NO" becomes "WHERE
	 * STATUS = '1' ORDER BY BATCH_NO".
	 */
	public void listWithWhere (YFCDBContext ctx, String aWhereClause, String sOrderBy, List aList, int maxRows, Set columns) 
			throws YFCDBException
	{
		String orderBy = sOrderBy;
		
		// A void order falls back to DEFAULT_ORDER_BY; since that is null, the check below then
		// leaves the clause as it was.
		if ( isVoid (orderBy) ) {
			orderBy = DEFAULT_ORDER_BY;
		}

		if ( !YFCCommon.isVoid(orderBy) ) {
			aWhereClause = aWhereClause + " " + orderBy;
		}
				
		listWithWhere (ctx, aWhereClause, aList, maxRows, columns);
	}

	/**
	 * Returns a new list filled by the list-filling overload; the two overloads differ only in who
	 * owns the list.
	 */
	public List listWithWhere (YFCDBContext ctx, String aWhereClause, int maxRows) 
			throws YFCDBException
	{
		return listWithWhere (ctx, aWhereClause, maxRows, null);
	}


	/**
	 * Reads the current isolation level, switches to uncommitted reads for this one query, and
	 * restores the level in finally. The level starts at -1 so that, if reading it fails, the
	 * finally block skips the reset.
	 */
	public List listWithWhereUnCommited (YFCDBContext ctx, String aWhereClause, int maxRows) 
	{
		int level = -1;
		try {
			level = getTransactionIsolationLevel(ctx);
			setIsolationLevelUncommited(ctx);
			return listWithWhere(ctx, aWhereClause, maxRows);
		} finally {
			if (level != -1) {
				resetIsolationLevel(ctx, level);
			}
		}
	}

	public List listWithWhere (YFCDBContext ctx, String aWhereClause, int maxRows, Set columns) 
			throws YFCDBException
	{
		List retVal = new ArrayList();
		listWithWhere (ctx, aWhereClause, retVal, maxRows, columns);
		return retVal;
	}


	public void listWithWhere (YFCDBContext ctx, String aWhereClause, List aList, int maxRows) 
			throws YFCDBException
	{
		listWithWhere (ctx, aWhereClause, aList, maxRows, null);
	}

	/**
	 * All string-clause list overloads end here; rows are appended to aList by the superclass, at
	 * most maxRows of them.
	 */
	public void listWithWhere (YFCDBContext ctx, String aWhereClause, List aList, int maxRows, Set columns)
	{
		super.listEntitiesWithWhereClause( ctx, aWhereClause, aList, maxRows, columns);
	}

	
	public void listWithWhere (YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String orderBy, List aList, int maxRows) 
			throws YFCDBException
	{
		listWithWhere ( ctx, pltQryBuilder, orderBy, aList, maxRows, null);
	}

	/**
	 * When an order is given, ORDER BY is appended to a new builder constructed from the caller's
	 * one rather than to the caller's builder itself; with no order, the caller's builder is
	 * passed on as is.
	 */
	public void listWithWhere (YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String sOrderBy, List aList, int maxRows, Set columns) 
			throws YFCDBException
	{
		String orderBy = sOrderBy;
		
		if ( isVoid (orderBy) ) {
			orderBy = DEFAULT_ORDER_BY;
		}
		PLTQueryBuilder qb ;
		if ( YFCCommon.isVoid(orderBy) ) {
			qb = pltQryBuilder;
		}else{
			qb = new PLTQueryBuilder(pltQryBuilder);
			qb.appendSpace().appendOrderBy(orderBy);
		}
		
		listWithWhere (ctx, qb, aList, maxRows, columns);
	}
	
   public List<YFS_Batch> listWithWhere (YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int maxRows) 
         throws YFCDBException
   {
      return listWithWhere (ctx, pltQryBuilder, maxRows, null);
   }

   /**
    * Typed counterpart of the string version: a new list is created, filled, and returned.
    */
   public List<YFS_Batch> listWithWhere (YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int maxRows, Set columns) 
         throws YFCDBException
   {
      List<YFS_Batch>  retVal = new ArrayList<YFS_Batch>();
      listWithWhere (ctx, pltQryBuilder, retVal, maxRows, columns);
      return retVal;
   }
   
	public void listWithWhere (YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int maxRows) 
			throws YFCDBException
	{
		listWithWhere (ctx, pltQryBuilder, aList, maxRows, null);
	}

	public void listWithWhere (YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int maxRows, Set columns)
	{
		super.listEntitiesWithWhereClause( ctx, pltQryBuilder, aList, maxRows, columns);
	}
	
	/**
	 * Same isolation-level switch and restore as the string version, with the condition taken from
	 * a query builder.
	 */
	public List listWithWhereUnCommited (YFCDBContext ctx, PLTQueryBuilder pltBuilder, int maxRows) 
	{
		int level = -1;
		try {
			level = getTransactionIsolationLevel(ctx);
			setIsolationLevelUncommited(ctx);
			return listWithWhere(ctx, pltBuilder, maxRows);
		} finally {
			if (level != -1) {
				resetIsolationLevel(ctx, level);
			}
		}
	}

	
	
	/**
	 * Delegates to the two-argument form; the forUpdate flag is not consulted there.
	 */
	protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate)
		throws SQLException
	{
		YFS_Batch retVal = (YFS_Batch) getObjectFromRS(ctx,rs);
		return retVal;
	}

	/**
	 * The entity is marked as not new, so a later updateRecursive takes the update branch instead
	 * of inserting. When the context has an auditor it is attached as a property-change listener
	 * before the fields are filled.
	 */
	public YFCEntity getObjectFromRS (YFCDBContext ctx, ResultSet rs)
		throws SQLException
	{
		YFS_BatchBase retVal = YFS_Batch.newInstance(ctx);
		retVal.setNewRecord(false);
		if ( ctx.getAuditor() != null ) {
			retVal.addPropertyChangeListener(ctx.getAuditor());
		}
		getObjectFromRS (ctx,rs,(YFCEntity)retVal);
		return (YFS_Batch) retVal;
	}

	/**
	 * Walks every column the result set actually returned, so a query that selects only some
	 * columns fills only those fields. Each recognized column sets its own loadedFlags bit;
	 * unrecognized columns are ignored.
	 */
	public void getObjectFromRS (YFCDBContext ctx, ResultSet rs, YFCEntity o)
				throws SQLException
	{
		YFS_BatchBase retVal = (YFS_BatchBase) o;
		ResultSetMetaData rsmd = rs.getMetaData();

		for (int i =1 ; i <=rsmd.getColumnCount(); ++i) {
			String colName = rsmd.getColumnName(i);
			// Upper-casing and interning let the == comparisons below work, because the string
			// literals they are compared with are interned by the language.
			colName = colName == null ?  null : colName.toUpperCase().intern();
			if ("BATCH_KEY" == colName) {
				// String columns are trimmed. A value written as the single space that setDefaults
				// puts in place of null therefore reads back as an empty string.
				retVal.batch_Key = rs.getString(i).trim();
				retVal.loadedFlags.set(0);
			}
			else if ("ORGANIZATION_CODE" == colName) {
				retVal.organization_Code = rs.getString(i).trim();
				retVal.loadedFlags.set(1);
			}
			else if ("BATCH_NO" == colName) {
				retVal.batch_No = rs.getString(i).trim();
				retVal.loadedFlags.set(2);
			}
			else if ("TASK_TYPE" == colName) {
				retVal.task_Type = rs.getString(i).trim();
				retVal.loadedFlags.set(3);
			}
			else if ("SHIPMENT_NO" == colName) {
				retVal.shipment_No = rs.getString(i).trim();
				retVal.loadedFlags.set(4);
			}
			else if ("STATUS" == colName) {
				retVal.status = rs.getString(i).trim();
				retVal.loadedFlags.set(5);
			}
			else if ("REQ_BATCH_COMPLETION_XML" == colName) {
				// The CLOB column is read through its character stream and is not trimmed, unlike
				// the plain string columns.
				retVal.requested_Batch_Completion_XML = getString(rs.getCharacterStream(i));
				retVal.loadedFlags.set(6);
			}

			else if ("MANUALLY_CREATED" == colName) {
				// MANUALLY_CREATED is the only column checked with wasNull, so a SQL NULL stays
				// null in the entity; it is also the column that inserts and updates write with
				// setNull.
				retVal.manually_Created = rs.getString(i);
				if (rs.wasNull()) {
					retVal.manually_Created = null;
				}
				else {
					retVal.manually_Created = retVal.manually_Created.trim();
				}
				retVal.loadedFlags.set(7);
			}
			else if ("EQUIPMENT_TYPE" == colName) {
				retVal.equipment_Type = rs.getString(i).trim();
				retVal.loadedFlags.set(9);
			}
			else if ("LOCKID" == colName) {
				// JDBC getLong returns 0 for a SQL NULL, so a null LOCKID would load as 0.
				retVal.lockid = rs.getLong(i);
				retVal.loadedFlags.set(10);
			}
			else if ("CREATETS" == colName) {
				// Timestamps are wrapped with YTimestamp.newTimestamp before being stored in the
				// entity.
				retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(11);
			}
			else if ("MODIFYTS" == colName) {
				retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(12);
			}
			else if ("CREATEUSERID" == colName) {
				retVal.createuserid = rs.getString(i).trim();
				retVal.loadedFlags.set(13);
			}
			else if ("MODIFYUSERID" == colName) {
				retVal.modifyuserid = rs.getString(i).trim();
				retVal.loadedFlags.set(14);
			}
			else if ("CREATEPROGID" == colName) {
				retVal.createprogid = rs.getString(i).trim();
				retVal.loadedFlags.set(15);
			}
			else if ("MODIFYPROGID" == colName) {
				retVal.modifyprogid = rs.getString(i).trim();
				retVal.loadedFlags.set(16);
			}
		}
	}
	/**
	 * Builds a text WHERE fragment from the element's attributes, joined with AND, then adds the
	 * Intersect child group and any advanced clause. notFirst is threaded through every call so
	 * each helper call sees whether an earlier condition was already written.
	 */
	public String getWhereClause (YFCElement element, String tableCode)
	{
	
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Batch_Key", "BatchKey", element, "AND", "BATCH_KEY", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Organization_Code", "OrganizationCode", element, "AND", "ORGANIZATION_CODE", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Batch_No", "BatchNo", element, "AND", "BATCH_NO", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Task_Type", "TaskType", element, "AND", "TASK_TYPE", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Shipment_No", "ShipmentNo", element, "AND", "SHIPMENT_NO", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Status", "Status", element, "AND", "STATUS", false, "null", false, notFirst, false,null, false);

		// No condition is built for the CLOB column; its attribute is only passed to
		// validateCompressionAttribute.
		validateCompressionAttribute(element, "RequestedBatchCompletionXML");
		
		// Only this call passes true as the eleventh argument; MANUALLY_CREATED is also the one
		// column read and written with explicit NULL handling in this class.
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Manually_Created", "ManuallyCreated", element, "AND", "MANUALLY_CREATED", false, "null", true, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Equipment_Type", "EquipmentType", element, "AND", "EQUIPMENT_TYPE", false, "null", false, notFirst, false,null, false);

		// LOCKID is matched with type "long", unlike the string columns around it.
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "AND", "LOCKID", false, "null", false, notFirst, false,null, false);

		// Dates use a separate helper; its first argument is false in this text form and true in
		// the query-builder form getWhereClausePS.
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "AND", "CREATETS", false, false, notFirst);

		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "AND", "MODIFYTS", false, false, notFirst);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element, "AND", "CREATEUSERID", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element, "AND", "CREATEPROGID", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false,null, false);

		// The Intersect child is turned into an OR group by getIntersectingClause. It is joined
		// with AND after earlier conditions, or written alone when it is the first condition.
		YFCElement intersect = (YFCElement) element.getChildElement ("Intersect");
		if (intersect != null)
		{
			String sIntersectWith = getIntersectingClause(intersect,tableCode);
			if (!isVoid(sIntersectWith))
			{
				if (notFirst)
				{
					sbuf.append(" AND ").append(sIntersectWith).append(" ");
				}
				else
				{
					sbuf.append(" ").append(sIntersectWith).append(" ");
					notFirst = true;
				}

			}

		}
		
		// Appends the advanced where clause for the element
		addAdvancedWhereClause(sbuf, element, tableCode);
		
		// The whole fragment is wrapped in parentheses only when something was written, so a
		// caller can combine it with other conditions without its inner OR groups changing
		// meaning; an element that yields no conditions gives an empty string.
		if (sbuf.length () > 0) {
			sbuf.insert (0, " ( ");
			sbuf.append (" ) ");
		}

		return sbuf.toString ();
	}
	

/**
 * Same attribute list as getWhereClause but joined with OR, and without a nested Intersect or
 * advanced clause; a non-empty result is wrapped in parentheses.
 */
public String getIntersectingClause (YFCElement element, String tableCode)
	{
	
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Batch_Key", "BatchKey", element, "OR", "BATCH_KEY", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Organization_Code", "OrganizationCode", element, "OR", "ORGANIZATION_CODE", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Batch_No", "BatchNo", element, "OR", "BATCH_NO", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Task_Type", "TaskType", element, "OR", "TASK_TYPE", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Shipment_No", "ShipmentNo", element, "OR", "SHIPMENT_NO", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Status", "Status", element, "OR", "STATUS", false, "null", false, notFirst, false,null, false);

		validateCompressionAttribute(element, "RequestedBatchCompletionXML");
		
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Manually_Created", "ManuallyCreated", element, "OR", "MANUALLY_CREATED", false, "null", true, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Equipment_Type", "EquipmentType", element, "OR", "EQUIPMENT_TYPE", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "OR", "LOCKID", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "OR", "CREATETS", false, false, notFirst);

		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "OR", "MODIFYTS", false, false, notFirst);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element, "OR", "CREATEUSERID", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element, "OR", "CREATEPROGID", false, "null", false, notFirst, false,null, false);

		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID", false, "null", false, notFirst, false,null, false);

		if (sbuf.length () > 0) {
			sbuf.insert (0, " ( ");
			sbuf.append (" ) ");
		}

		return sbuf.toString ();
	} 

/**
 * Considers only the Intersect child element, passing it to getExtendedIntersectingClause, and
 * wraps any non-empty result in parentheses.
 */
public String getExtendedWhereClause (YFCElement element, String tableCode)
	{
	
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;    

		YFCElement intersect = (YFCElement) element.getChildElement ("Intersect");
		if (intersect != null)
		{
			String sIntersectWith = getExtendedIntersectingClause(intersect,tableCode);
			if (!isVoid(sIntersectWith))
			{
				if (notFirst)
				{
					sbuf.append(" AND ").append(sIntersectWith).append(" ");
				}
				else
				{
					sbuf.append(" ").append(sIntersectWith).append(" ");
					notFirst = true;
				}

			}

		}
		
		if (sbuf.length () > 0) {
			sbuf.insert (0, " ( ");
			sbuf.append (" ) ");
		}

		return sbuf.toString ();
	}

	
	public String getExtendedIntersectingClause (YFCElement element, String tableCode)
	{
	
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;    

		if (sbuf.length () > 0) {
			sbuf.insert (0, " ( ");
			sbuf.append (" ) ");
		}

		return sbuf.toString ();
	}

	
	/**
	 * Query-builder form of getWhereClause: the same attributes in the same order, AND-joined,
	 * with values kept as bound parameters in the builder rather than inlined as text.
	 */
	public PLTQueryBuilder getWhereClausePS (YFCElement element, String tableCode)
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;

		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Batch_Key", "BatchKey", element, "AND", "BATCH_KEY", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Organization_Code", "OrganizationCode", element, "AND", "ORGANIZATION_CODE", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Batch_No", "BatchNo", element, "AND", "BATCH_NO", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Type", "TaskType", element, "AND", "TASK_TYPE", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Shipment_No", "ShipmentNo", element, "AND", "SHIPMENT_NO", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Status", "Status", element, "AND", "STATUS", false, "null", false, notFirst, false,null, false);
		validateCompressionAttribute(element, "RequestedBatchCompletionXML");
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Manually_Created", "ManuallyCreated", element, "AND", "MANUALLY_CREATED", false, "null", true, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Equipment_Type", "EquipmentType", element, "AND", "EQUIPMENT_TYPE", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "AND", "LOCKID", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "AND", "CREATETS", false, false, notFirst);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "AND", "MODIFYTS", false, false, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "AND", "CREATEUSERID", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "AND", "CREATEPROGID", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false,null, false);


		YFCElement intersect = (YFCElement) element.getChildElement ("Intersect");
		if (intersect != null)
		{
			PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect,tableCode);
			// The intersect builder is added only when it is non-void and actually holds a
			// condition, so an empty Intersect element adds no stray AND.
			if (!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded())
			{
				if (notFirst)
				{
					pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
				}
				else
				{
					pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
					notFirst = true;
				}
			}
		}

		// Appends the advanced where clause for the element
		addAdvancedWhereClause(pltQueryBuilder, element, tableCode);

		// Wrapping happens in a fresh builder, and only when conditions exist; otherwise an empty
		// builder is returned, which callers can test with hasQueryAdded.
		PLTQueryBuilder queryBuilder = new PLTQueryBuilder (false);
		if(pltQueryBuilder.hasQueryAdded()){
			queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
		}

		return queryBuilder;
	}

	/**
	 * OR-joined builder form, used for the Intersect child; same attribute order and the same
	 * parenthesis wrapping as getWhereClausePS.
	 */
	public PLTQueryBuilder getIntersectingClausePS (YFCElement element, String tableCode)
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;

		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Batch_Key", "BatchKey", element, "OR", "BATCH_KEY", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Organization_Code", "OrganizationCode", element, "OR", "ORGANIZATION_CODE", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Batch_No", "BatchNo", element, "OR", "BATCH_NO", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Task_Type", "TaskType", element, "OR", "TASK_TYPE", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Shipment_No", "ShipmentNo", element, "OR", "SHIPMENT_NO", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Status", "Status", element, "OR", "STATUS", false, "null", false, notFirst, false,null, false);
		validateCompressionAttribute(element, "RequestedBatchCompletionXML");
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Manually_Created", "ManuallyCreated", element, "OR", "MANUALLY_CREATED", false, "null", true, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Equipment_Type", "EquipmentType", element, "OR", "EQUIPMENT_TYPE", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "OR", "LOCKID", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "OR", "CREATETS", false, false, notFirst);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "OR", "MODIFYTS", false, false, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "OR", "CREATEUSERID", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "OR", "CREATEPROGID", false, "null", false, notFirst, false,null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID", false, "null", false, notFirst, false,null, false);

		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
		if(pltQueryBuilder.hasQueryAdded()){
			queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
		}

		return queryBuilder;
	}

	/**
	 * Builder form of getExtendedWhereClause; unlike the text form, the result here is returned
	 * without added parentheses.
	 */
	public PLTQueryBuilder getExtendedWhereClausePS (YFCElement element, String tableCode)
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder (false);
		boolean notFirst = false;    

		YFCElement intersect = (YFCElement) element.getChildElement ("Intersect");
		if (intersect != null)
		{
			PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect,tableCode);
			if (!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded())
			{
				if (notFirst)
				{
					pltQueryBuilder.appendAND().appendQueryBuilder(sIntersectWith);
				}
				else
				{
					pltQueryBuilder.appendQueryBuilder(sIntersectWith);
					notFirst = true;
				}

			}

		}
		return pltQueryBuilder;
	}

	
	public PLTQueryBuilder getExtendedIntersectingClausePS (YFCElement element, String tableCode)
	{

		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder (false);
		boolean notFirst = false;    

		return pltQueryBuilder;
	}
	
	
	// Builds the where clause node for the main table only
	protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element, boolean useQryBldr)
	{
		// useQryBldr chooses between a parameterized builder and a plain text clause; both
		// branches build a node named from table name and table code.
		EntityNode retVal = null; 
		
		if (useQryBldr)
		{
            PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
            pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
            // The node's table text is name, two spaces, code; both are "YFS_BATCH" here, giving
            // "YFS_BATCH  YFS_BATCH", the table followed by its alias.
            retVal = new EntityNode(getTableName() + "  " + getTableCode(), pltQueryBuilder, null);
		}
		else
		{
			StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
			retVal = new EntityNode(getTableName() + "  " + getTableCode(), sWhereClause.toString(), null);
		}
		// Context and table name are set on the node from either branch, after the node is built.
		retVal.setContext(ctx);
		retVal.setTableName(getTableName());
		
		return retVal;
	}
	
	//Get the final EntityNode representing the whole Where Clause
	public EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement element, boolean useQryBldr)
	{
		// Starts from the main-table node and adds a child node for each related element present:
		// TaskType, EquipmentType, and a Task under Tasks. Each child node is built by the related
		// table's own home and then given its join condition, parent columns and XML attribute
		// names.
		EntityNode retVal = getWhereClauseNodeForMainTable(ctx, element, useQryBldr);

	        YFCElement TaskTypeElement = (YFCElement)element.getChildElement("TaskType");
	        if (TaskTypeElement != null)
	        {
		        EntityNode TaskTypeNode = YFS_Task_TypeDBHome.getInstance().getWhereClauseNode(ctx, TaskTypeElement,useQryBldr);
			// The join uses two columns. Parent columns and child XML attributes are listed in the
			// same order, pairing TASK_TYPE with TaskType and ORGANIZATION_CODE with
			// OrganizationCode.
			TaskTypeNode.setRelationShip("YFS_BATCH.TASK_TYPE=YFS_TASK_TYPE.TASK_TYPE  AND  YFS_BATCH.ORGANIZATION_CODE=YFS_TASK_TYPE.ORGANIZATION_CODE");
			TaskTypeNode.setParentColumns("TASK_TYPE,ORGANIZATION_CODE");
			TaskTypeNode.setChildXMLAttrs("TaskType,OrganizationCode");
			TaskTypeNode.setDBHome(YFS_Task_TypeDBHome.getInstance());
		        retVal.addChild(TaskTypeNode);
		}

	        YFCElement EquipmentTypeElement = (YFCElement)element.getChildElement("EquipmentType");
	        if (EquipmentTypeElement != null)
	        {
		        EntityNode EquipmentTypeNode = YFS_Equipment_TypeDBHome.getInstance().getWhereClauseNode(ctx, EquipmentTypeElement,useQryBldr);
			// Here the batch's ORGANIZATION_CODE joins to NODE_KEY in the equipment table, so the
			// parent column ORGANIZATION_CODE pairs with the XML attribute Node rather than
			// OrganizationCode.
			EquipmentTypeNode.setRelationShip("YFS_BATCH.EQUIPMENT_TYPE=YFS_EQUIPMENT_TYPE.EQUIPMENT_TYPE  AND  YFS_BATCH.ORGANIZATION_CODE=YFS_EQUIPMENT_TYPE.NODE_KEY");
			EquipmentTypeNode.setParentColumns("EQUIPMENT_TYPE,ORGANIZATION_CODE");
			EquipmentTypeNode.setChildXMLAttrs("EquipmentType,Node");
			EquipmentTypeNode.setDBHome(YFS_Equipment_TypeDBHome.getInstance());
		        retVal.addChild(EquipmentTypeNode);
		}

		YFCElement Tasks = (YFCElement) element.getChildElement("Tasks");
		if (Tasks != null)
		{
			// A single Task element is obtained with getChildElement under Tasks; the Task node is
			// built only when both elements exist.
			YFCElement Task = Tasks.getChildElement("Task");
			if (Task != null)
			{
				EntityNode TaskNode = YFS_TaskDBHome.getInstance().getWhereClauseNode(ctx, Task, useQryBldr);

				// Tasks join to batches by BATCH_NO rather than by the batch key, the same column
				// updateRecursive copies into each child task.
				TaskNode.setRelationShip("YFS_TASK.BATCH_NO=YFS_BATCH.BATCH_NO");
				TaskNode.setParentColumns("BATCH_NO");
				TaskNode.setChildXMLAttrs("BatchNo");
				TaskNode.setDBHome(YFS_TaskDBHome.getInstance());
				retVal.addChild(TaskNode);
			}
		}

		return retVal;
	}
	
	/**
	 * The six public selectWithPK variants differ only in flags: ForUpd requests a locking read,
	 * ForUpdWait also waits for the lock, and the column set limits what is loaded.
	 */
	public YFS_Batch selectWithPK(YFCDBContext ctx, String batch_Key) 
		throws YFCDBException
	{
		return selectWithPK(ctx, batch_Key, false, false,null);
	}

	public YFS_Batch selectWithPKForUpd(YFCDBContext ctx, String batch_Key) 
		throws YFCDBException
	{
		return selectWithPK(ctx, batch_Key, true, false,null);
	}

	public YFS_Batch selectWithPKForUpdWait(YFCDBContext ctx, String batch_Key) 
		throws YFCDBException
	{
		return selectWithPK(ctx, batch_Key, true, true,null);
	}

	public YFS_Batch selectWithPK(YFCDBContext ctx, String batch_Key, Set columns) 
		throws YFCDBException
	{
		return selectWithPK(ctx, batch_Key, false, false,columns);
	}

	public YFS_Batch selectWithPKForUpd(YFCDBContext ctx, String batch_Key, Set columns) 
		throws YFCDBException
	{
		return selectWithPK(ctx, batch_Key, true, false,columns);
	}

	public YFS_Batch selectWithPKForUpdWait(YFCDBContext ctx, String batch_Key, Set columns) 
		throws YFCDBException
	{
		return selectWithPK(ctx, batch_Key, true, true,columns);
	}

	/**
	 * Builds " WHERE (YFS_BATCH.BATCH_KEY = ?)" and binds the key, passed through fixKeyAttribute,
	 * as a typed YFCAttrType in the single parameter slot.
	 */
	private YFS_Batch selectWithPK(YFCDBContext ctx, String batch_Key, boolean forUpd, boolean wait, Set columns) 
			throws YFCDBException
	{

		StringBuffer sbuf = new StringBuffer ();
		Object[] arr = new Object [1];
		sbuf.append(" WHERE (") ;
		sbuf.append(getTableCode()).append(".BATCH_KEY = ?");
		arr[0] = new YFCAttrType("BatchKey", fixKeyAttribute(batch_Key), "String");
		sbuf.append(")");

		String whereClause = sbuf.toString ();
		return  (YFS_Batch)  selectEntityWithWhereClausePS(ctx, whereClause, forUpd, wait, columns, arr );
	}
  
	/**
	 * BatchKey wins over BatchNo when both are present; if neither is set the method returns null
	 * without running a query. Example: BatchNo="B1" with SelectMethod="WAIT" gives " WHERE
	 * (YFS_BATCH.BATCH_NO = ?)", read with forUpd and wait both true.
	 */
	public YFS_Batch selectWithKey(YFCDBContext ctx, YFCElement element)
	{

		String whereClause = null;
		Object[] arr = null;

    	if ( !isVoid(element.getAttribute("BatchKey") )  ) {
    		whereClause = " WHERE (" + getTableCode() + ".BATCH_KEY = ?)";
    		// The array is sized by count, then count is reset to 0 and used as the index for the
    		// one parameter.
    		int count = 1;
    		arr =  new Object[count];
    		count =0;
    		arr[count++] = new YFCAttrType("BatchKey", fixKeyAttribute(element.getAttribute("BatchKey")), "String");
    	}else
    	if ( !isVoid(element.getAttribute("BatchNo") )  ) {
    		whereClause = " WHERE (" + getTableCode() + ".BATCH_NO = ?)";
    		int count = 1;
    		arr =  new Object[count];
    		count =0;
    		arr[count++] = new YFCAttrType("BatchNo", fixKeyAttribute(element.getAttribute("BatchNo")), "String");
    	}
		// The null return happens before SelectMethod is checked, so an unknown SelectMethod
		// raises YCP0450 only when a key attribute is present.
		if (whereClause == null) return null;
    	String selectMethod = element.getAttribute ("SelectMethod");
    	// A missing SelectMethod or "NONE" means a plain read; "NO_WAIT" locks without waiting and
    	// "WAIT" locks and waits.
    	if ((selectMethod == null) || ("NONE".equals(selectMethod)) ) {
    		return  (YFS_Batch) selectEntityWithWhereClausePS(ctx, whereClause, false, false, null, arr );
    	}
    	else if ("NO_WAIT".equals(selectMethod)) {
    		return (YFS_Batch)  selectEntityWithWhereClausePS(ctx, whereClause, true, false, null, arr );
    	}
    	else if  ("WAIT".equals(selectMethod)) {
    		return (YFS_Batch)  selectEntityWithWhereClausePS(ctx, whereClause, true, true, null, arr );
    	}
    	else
    	{
    		// Unknown select method
    		throw new YFCException ("YCP0450");
    	}
	}


	public void insert  (YFCDBContext ctx, YFCEntity aDBObject)
		throws YFCDBException
	{
		// The cast means only YFS_BatchBase entities are accepted; any other entity type causes a
		// ClassCastException here.
		insert(ctx, (YFS_BatchBase) aDBObject);
	}

	public void  insert  (YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
		// A key, and both timestamps, are generated only when the caller left BatchKey void. With
		// a caller-supplied key, null timestamps are filled later by setDefaults during
		// insertNoKeyGen.
		if (isVoid(aDBObject.getBatch_Key())) {
			aDBObject.setBatch_Key(getUniqueKey(ctx,getTableName()));
			aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		
		}
		// A context already attached to the entity is kept; the passed context is used only when
		// none is set.
		if (aDBObject.getDBContext() == null) {
			
			aDBObject.setDBContext(ctx);
		}
		updateHangoffRecursive(ctx, aDBObject);
		// The row itself is written by the entity's insertNoKeyGen, after hang-off updates have
		// run.
		aDBObject.insertNoKeyGen();
	}

	/**
	 * Replaces null string fields with a single space and null timestamps with the database date.
	 * MANUALLY_CREATED is not defaulted, so it can stay null and be inserted as SQL NULL.
	 */
	protected void setDefaults(YFCDBContext ctx, YFS_BatchBase obj)
	{

		if (obj.batch_Key == null)
		{
			obj.batch_Key = " ";
		}

		if (obj.organization_Code == null)
		{
			obj.organization_Code = " ";
		}

		if (obj.batch_No == null)
		{
			obj.batch_No = " ";
		}

		if (obj.task_Type == null)
		{
			obj.task_Type = " ";
		}

		if (obj.shipment_No == null)
		{
			obj.shipment_No = " ";
		}

		if (obj.status == null)
		{
			obj.status = " ";
		}

		if (obj.requested_Batch_Completion_XML == null)
		{
			obj.requested_Batch_Completion_XML = " ";
		}
	
		if (obj.remaining_Minutes == null)
		{
			obj.remaining_Minutes = null;
		}


		if (obj.equipment_Type == null)
		{
			obj.equipment_Type = " ";
		}
		if (obj.lockid == 0)
		{
			obj.lockid = 0;
		}


		// Both timestamps come from ctx.getDBDate, the database clock as reported by the context.
		if (obj.createts == null) {
			obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		}
		
		if (obj.modifyts == null) {
			obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		}

		if (obj.createuserid == null)
		{
			obj.createuserid = " ";
		}

		if (obj.modifyuserid == null)
		{
			obj.modifyuserid = " ";
		}

		if (obj.createprogid == null)
		{
			obj.createprogid = " ";
		}

		if (obj.modifyprogid == null)
		{
			obj.modifyprogid = " ";
		}

	} 

	/**
	 * Writes one row with all sixteen columns. It refuses with YCP0440 when suppressHistory
	 * reports inserts as suppressed, fills audit columns and defaults, runs the before-insert
	 * extension, then executes and verifies the insert.
	 */
	public void insertNoKeyGen(YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
		if (suppressHistory(ctx, "insert"))
		{
			throw new YFCException("YCP0440");
		}
		PreparedStatement pstmt = null;
		String sqlLog = null;

		// The user and program ids come from the context unless the matching flag bit is set and
		// the value is non-void. Example: with bit 13 set and createuserid "u1", "u1" is kept;
		// with bit 13 clear it is replaced by ctx.getUserID().
		if (!aDBObject.flags.get(14) || YFCCommon.isVoid(aDBObject.modifyuserid)) {
			aDBObject.setModifyuserid(ctx.getUserID());
		}
		if (!aDBObject.flags.get(13) || YFCCommon.isVoid(aDBObject.createuserid)) {
			aDBObject.setCreateuserid(ctx.getUserID());
		}
		if (!aDBObject.flags.get(16) || YFCCommon.isVoid(aDBObject.modifyprogid)) {
			aDBObject.setModifyprogid(ctx.getProgID());
		}
		if (!aDBObject.flags.get(15) || YFCCommon.isVoid(aDBObject.createprogid)) {
			aDBObject.setCreateprogid(ctx.getProgID());
		}
		// Every new row starts at lock id 0; updates then move it on through getNextLockId or an
		// explicit new value.
		aDBObject.setLockid(0L);
		setDefaults(ctx, aDBObject);
		setStringDefaults(aDBObject);
		setNumberDefaults(aDBObject);
		if(!DISABLE_EXTENSIONS)
		{
			/** Extension point for REGULAR_EXTENSIONS inserted for BEFORE_DB_INSERT **/
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,EP_BEFORE_DB_INSERT, aDBObject);
		}
		// The column list order must match the parameter indexes 1 to 16 bound below; adding a
		// column means changing both together.
		String insertStmt = "INSERT  " + getSQLComment() + "  INTO " + getTableName() + "(BATCH_KEY,ORGANIZATION_CODE,BATCH_NO,TASK_TYPE,SHIPMENT_NO,STATUS,REQ_BATCH_COMPLETION_XML,MANUALLY_CREATED,EQUIPMENT_TYPE,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			startTimer("YFS_BatchDBHome.insert");
			// The log text is built before executing so it is ready for the timer and for the
			// error path.
			sqlLog = sqlLogForInsertNoKeyGen (aDBObject, false);
		try
		{
			pstmt = prepareCall(ctx, insertStmt);
			pstmt.setString(1,fixDBStringForPS(aDBObject.batch_Key, false));
			pstmt.setString(2,fixDBStringForPS(aDBObject.organization_Code, false));
			pstmt.setString(3,fixDBStringForPS(aDBObject.batch_No, false));
			pstmt.setString(4,fixDBStringForPS(aDBObject.task_Type, false));
			pstmt.setString(5,fixDBStringForPS(aDBObject.shipment_No, false));
			pstmt.setString(6,fixDBStringForPS(aDBObject.status, false));
			// setDefaults has already replaced a null CLOB value with a single space, so the
			// StringReader and its length() call here get a string.
			pstmt.setCharacterStream(7,new StringReader(aDBObject.requested_Batch_Completion_XML), aDBObject.requested_Batch_Completion_XML.length());
			// A null MANUALLY_CREATED is bound as a typed VARCHAR NULL instead of being defaulted.
			if (aDBObject.manually_Created == null)
			{
				pstmt.setNull(8,Types.VARCHAR);
			}
			else
			{
				pstmt.setString(8,fixDBStringForPS(aDBObject.manually_Created, false));
			}

			pstmt.setString(9,fixDBStringForPS(aDBObject.equipment_Type, false));
			pstmt.setLong(10,aDBObject.lockid);
			// A void timestamp is written as the value from YTimestamp.getNullTimestamp rather
			// than as SQL NULL.
			if (YFCCommon.isVoid(aDBObject.createts))
			{
				pstmt.setTimestamp(11, new java.sql.Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}
			else
			{
				pstmt.setTimestamp(11, new java.sql.Timestamp(aDBObject.createts.getTime()));
			}

			if (YFCCommon.isVoid(aDBObject.modifyts))
			{
				pstmt.setTimestamp(12, new java.sql.Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}
			else
			{
				pstmt.setTimestamp(12, new java.sql.Timestamp(aDBObject.modifyts.getTime()));
			}

			pstmt.setString(13,fixDBStringForPS(aDBObject.createuserid, false));
			pstmt.setString(14,fixDBStringForPS(aDBObject.modifyuserid, false));
			pstmt.setString(15,fixDBStringForPS(aDBObject.createprogid, false));
			pstmt.setString(16,fixDBStringForPS(aDBObject.modifyprogid, false));
			int euRetVal = pstmt.executeUpdate();

			// Exactly one row must be inserted; any other count raises YFC0011 with the statement
			// text attached.
			if (euRetVal != 1)
			{
				YFCException yex = new YFCException("YFC0011");
				yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + insertStmt + "]" );
				throw yex;
			}
            // After success the change flags are cleared, all fields are marked loaded and the
            // entity stops being new, so a following update sends only later changes.
            aDBObject.setFlags(false);
            aDBObject.setLoadedFlags(true);
        		aDBObject.setNewRecord(false);

			postInsert(ctx, aDBObject);
		}
		catch(SQLException ex)
		{
			// JDBC errors are converted to YFCDBException carrying the SQL log; the log is built
			// again with true as second argument if it was not built earlier.
			YFCDBException dbex = getYFCException(ctx,ex, ctx.getDBType(), getTableCode());
			if (sqlLog == null) {
				sqlLog = sqlLogForInsertNoKeyGen (aDBObject, true);
			}
			dbex.setSqlStatement(sqlLog);
			
			throw dbex;
		}
		finally
		{
			// The timer is stopped and the statement closed on every path, including failures.
			endTimer("YFS_BatchDBHome.insert", insertStmt);
			closeStatement(pstmt);

		}
		// The after-insert extension runs only on success, because any failure above has already
		// left the method by throwing.
		if(!DISABLE_EXTENSIONS)
		{
			/** Extension point for REGULAR_EXTENSIONS inserted for AFTER_DB_INSERT **/
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,EP_AFTER_DB_INSERT, aDBObject);
		}

	}

	
	/**
	 * Produces a readable copy of the insert for logging, with values inlined in quotes. The CLOB
	 * is shown as the placeholder text 'A-Clob-Value' and the lock id unquoted; this text is not
	 * executed.
	 */
	protected String getSQLLogForInsertNoKeyGen(YFCEntity entity){

		YFS_BatchBase aDBObject = (YFS_BatchBase)entity;
		StringBuffer istmt = new StringBuffer("PREPARED STATEMENT - INSERT ")
                                         .append(getSQLComment()).append(" INTO ")
                                         .append(getTableName())
                                         .append("(BATCH_KEY,ORGANIZATION_CODE,BATCH_NO,TASK_TYPE,SHIPMENT_NO,STATUS,REQ_BATCH_COMPLETION_XML,MANUALLY_CREATED,EQUIPMENT_TYPE,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values");

		istmt.append(" ( ");  
				istmt.append("'").append(fixDBStringForPS(aDBObject.batch_Key)).append("'");
				istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.organization_Code)).append("'");
				istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.batch_No)).append("'");
				istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.task_Type)).append("'");
				istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.shipment_No)).append("'");
				istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.status)).append("'");
				istmt.append(",").append("'").append("A-Clob-Value").append("'");
				istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.manually_Created)).append("'");
				istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.equipment_Type)).append("'");
				istmt.append(",").append(aDBObject.lockid);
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
	 * Sends one INSERTED event to the auditor only when it is not already a listener on the
	 * entity, then attaches the context to the entity.
	 */
	protected void postInsert(YFCDBContext ctx, YFS_BatchBase aDBObject)
	{
		if ( ctx.getAuditor() != null && !aDBObject.hasPropertyChangeListener(ctx.getAuditor()) )
		{
			PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED", null, aDBObject);
			ctx.getAuditor().propertyChange(pev);
		}
		aDBObject.setDBContext(ctx);
 	}
    /**
     * Fills only the timestamps that are still null, using the setters, whereas setDefaults
     * assigns the fields directly.
     */
    protected void setDBDates(YFCDBContext ctx, YFS_BatchBase obj) {

		if (obj.createts == null) {
			obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		}
		
		if (obj.modifyts == null) {
			obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		}

    }
	/**
	 * Replaces null string fields with a single space; MANUALLY_CREATED is left as it is, matching
	 * setDefaults.
	 */
	protected void setStringDefaults (YFS_BatchBase obj)
	{


		if (obj.batch_Key == null) 
		{
			obj.batch_Key = " ";
		}

		if (obj.organization_Code == null) 
		{
			obj.organization_Code = " ";
		}

		if (obj.batch_No == null) 
		{
			obj.batch_No = " ";
		}

		if (obj.task_Type == null) 
		{
			obj.task_Type = " ";
		}

		if (obj.shipment_No == null) 
		{
			obj.shipment_No = " ";
		}

		if (obj.status == null) 
		{
			obj.status = " ";
		}

		if (obj.requested_Batch_Completion_XML == null) 
		{
			obj.requested_Batch_Completion_XML = " ";
		}

		if (obj.equipment_Type == null) 
		{
			obj.equipment_Type = " ";
		}

		if (obj.createuserid == null) 
		{
			obj.createuserid = " ";
		}

		if (obj.modifyuserid == null) 
		{
			obj.modifyuserid = " ";
		}

		if (obj.createprogid == null) 
		{
			obj.createprogid = " ";
		}

		if (obj.modifyprogid == null) 
		{
			obj.modifyprogid = " ";
		}

	} 

	protected void setNumberDefaults (YFS_BatchBase obj)
	{


	
	} 

	
	/**
	 * Saves the batch and then its tasks. The in-progress flags stop the method from re-entering
	 * for the same object, so a cycle back to this batch returns at once. A new record is
	 * inserted, an existing one updated.
	 */
	public void updateRecursive(YFCDBContext ctx, YFS_BatchBase obj)
		throws YFCDBException
	{
    if ((obj.updateInProgress) || (obj.updateHangoffInProgress)) {
        return;
      }
    try {
        obj.updateInProgress = true;

      if (obj.isNewRecord()) {
        obj.setDBContext(ctx);
        obj.insert();
      } else {
        if (obj.getDBContext() == null) {
          obj.setDBContext(ctx);
        }
        obj.update();
      }

    if (obj.TaskList != null) {
        Iterator i = obj.TaskList.iterator();
        while (i.hasNext()) {
          YFS_Task cobj = (YFS_Task)i.next();
         // Each child task gets the parent's batch number before being saved, because tasks join
         // to batches on BATCH_NO.
         cobj.setBatch_No(obj.getBatch_No());
          cobj.updateRecursive();
        }
      }

      if (obj.getDeletedTaskList() != null) {
        Iterator i = obj.getDeletedTaskList().iterator();
        while (i.hasNext()) {
          YFS_Task cobj = (YFS_Task)i.next();
          // Deleted tasks inherit the parent's cascade-validation setting before they are removed.
          cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());
          try {
          cobj.deleteRecursive();
          } catch(YFCException ex) {
            // Error YFC0010 from a child delete is ignored so the remaining deletions continue;
            // any other error is rethrown.
            if(("YFC0010".equals(ex.getLastErrorCode()))) {
              // ignore
            }
            else  {
              throw ex;
            }
          }
        }
      }

    } finally {
        // The in-progress flag is cleared in finally so a failed save does not leave the object
        // blocked for later saves.
        obj.updateInProgress = false;
      }
}

	final void basicUpdate  (YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
		// A null new lock id makes update compute the next one from the entity's current lockid
		// with getNextLockId.
		update(ctx, aDBObject, null);
	}

	public void updateNoCheck  (YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
		// Nothing is sent for a null or unchanged entity.
		if (aDBObject == null || !aDBObject.hasChanged()) {
			return;
		}

		// A lock id of -1 turns off the LOCKID condition in update, so the row is written whatever
		// its current lock id.
		aDBObject.setLockid(-1L);
		update(ctx, aDBObject, null);
	}

	/**
	 * Uses the lock id originally loaded as the WHERE value and the caller's current lock id as
	 * the new value. Example: loaded 5, caller set 9: the statement checks LOCKID = 5 and sets
	 * LOCKID = 9. With no recorded old value, -1 turns the check off.
	 */
	public void updateWithLockid  (YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
		if (aDBObject == null || !aDBObject.hasChanged()) {
			return;
		}
		
		Long oldLockid = (Long) aDBObject.getOldValue("Lockid");
		Long newLockid = aDBObject.getLockid();

		if (oldLockid == null) {
			aDBObject.setLockid(-1L);
		}
		else {
			aDBObject.setLockid(oldLockid.longValue());
		}
		
		update(ctx, aDBObject, newLockid);
	}

	public void update  (YFCDBContext ctx, YFCEntity aDBObject)
		throws YFCDBException
	{
		update(ctx, (YFS_BatchBase)aDBObject);
	}

	public void update  (YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
		// A context already on the entity is kept; the passed one is attached only when none is
		// set.
		if (aDBObject.getDBContext() == null)
		{
			aDBObject.setDBContext(ctx);
		}
		basicUpdate(ctx, aDBObject);
	}

	 /**
	  * Does the row update behind the update entry points: refuses with YCP0441 when suppressed,
	  * runs hang-off updates, and writes only when the entity has changed. The modify audit fields
	  * are stamped from the context before the SQL is built.
	  */
	 final void update  (YFCDBContext ctx, YFS_BatchBase aDBObject, Long newLockid)
		throws YFCDBException
	{
		if (suppressHistory(ctx, "update"))
		{
			throw new YFCException("YCP0441");
		}
		updateHangoffRecursive(ctx,aDBObject);
		if ( aDBObject != null && aDBObject.hasChanged() )
		{
		
			aDBObject.setModifyprogid(ctx.getProgID());
			aDBObject.setModifyuserid(ctx.getUserID());

			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			// The data-security check runs before the regular before-update extension; both are
			// skipped when DISABLE_EXTENSIONS is set.
			if(!DISABLE_EXTENSIONS)
			{
				/** Check customer security extension **/
												this.invokeDataSecurityExtensions(ctx, "beforeUpdate", aDBObject);
			    /** Extension point for REGULAR_EXTENSIONS inserted for BEFORE_DB_UPDATE **/
			    YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,EP_BEFORE_DB_UPDATE, aDBObject);
			}

			
			// A lock id of -1, set by updateNoCheck or updateWithLockid, drops the LOCKID
			// condition from the WHERE clause.
			boolean lockidCheck = aDBObject.getLockid() != -1;
			
			StringBuffer updclause = new StringBuffer();
			StringBuffer updclauseLog = new StringBuffer();
			
			// getPreparedStatementForUpdate fills both buffers with SET terms, each starting with
			// a comma; it always adds LOCKID, so neither buffer is empty here.
			getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);

			// Removing the first character drops the leading comma. Example with STATUS changed:
			// "update <comment> YFS_BATCH  set STATUS = ? ,LOCKID = ? ... WHERE  LOCKID = ?  AND
			// BATCH_KEY= ? ".
			updclause.deleteCharAt(0);
			updclause.insert (0, "update " + getSQLComment() + " " + getTableName() + "  set ");
			updclause.append (" WHERE ");
			updclauseLog.deleteCharAt(0);
			updclauseLog.insert (0, "update " + getSQLComment() + " " + getTableName() + "  set ");
			updclauseLog.append (" WHERE ");
			
			if (lockidCheck) {
				updclause.append(" LOCKID = ? ");
				updclause.append(" AND ");
				updclauseLog.append(" LOCKID = ? ");
				updclauseLog.append(" AND ");
			}
			
			updclause.append("BATCH_KEY= ? ");
			updclauseLog.append("BATCH_KEY= ? ");

			String updateLog = updclauseLog.toString();
			startTimer("YFS_BatchDBHome.update");
			sqlLog (updateLog);
    			PreparedStatement pstmt = null;
			
			try
			{
	    		pstmt = prepareCall(ctx, updclause.toString());
			// Parameters are bound in the same order and under the same flag conditions as
			// getPreparedStatementForUpdate added its placeholders; a column added to one place
			// must be added to the other at the same position.
			int paramIndex = 1;

			if (aDBObject.flags.get(1) && aDBObject.organization_Code != null) 
			{
				
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.organization_Code, false));
					paramIndex++;
			}

			if (aDBObject.flags.get(2) && aDBObject.batch_No != null) 
			{
				
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.batch_No, false));
					paramIndex++;
			}

			if (aDBObject.flags.get(3) && aDBObject.task_Type != null) 
			{
				
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.task_Type, false));
					paramIndex++;
			}

			if (aDBObject.flags.get(4) && aDBObject.shipment_No != null) 
			{
				
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.shipment_No, false));
					paramIndex++;
			}

			if (aDBObject.flags.get(5) && aDBObject.status != null) 
			{
				
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.status, false));
					paramIndex++;
			}

			if (aDBObject.flags.get(6)) 
			{
				
					pstmt.setCharacterStream(paramIndex, new StringReader(aDBObject.requested_Batch_Completion_XML), aDBObject.requested_Batch_Completion_XML.length());
					paramIndex++;
			}

			if (aDBObject.flags.get(7))
			{
				if (aDBObject.manually_Created == null)
				{
					pstmt.setNull(paramIndex,Types.VARCHAR);
				}

				else
				{
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.manually_Created, false));
				}

				paramIndex++;
			}

			if (aDBObject.flags.get(9) && aDBObject.equipment_Type != null) 
			{
				
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.equipment_Type, false));
					paramIndex++;
			}

			// The new lock id is the caller's value when given, otherwise getNextLockId of the
			// current one; the entity's lockid field takes it only after the row count check
			// passes.
			long lock = (newLockid == null) ? getNextLockId(aDBObject.lockid) : newLockid.longValue();
			pstmt.setLong(paramIndex, lock);
			paramIndex++;
			aDBObject.fireLockIdChange(lock);
			
			if (aDBObject.flags.get(12)) 
			{
				
					// A void but non-null modifyts is written as the null timestamp; a null
					// modifyts adds no parameter, matching the builder, which skips MODIFYTS when
					// the value is null.
					if (YFCCommon.isVoid(aDBObject.modifyts))
					{
						if (aDBObject.modifyts != null)
						{
							pstmt.setTimestamp(paramIndex, new java.sql.Timestamp(YTimestamp.getNullTimestamp().getTime()));
							paramIndex++;
						}

					}

					else
					{
						pstmt.setTimestamp(paramIndex, new java.sql.Timestamp(aDBObject.modifyts.getTime()));
						paramIndex++;
					}

			}

			if (aDBObject.flags.get(14) && aDBObject.modifyuserid != null) 
			{
				
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.modifyuserid, false));
					paramIndex++;
			}

			if (aDBObject.flags.get(16) && aDBObject.modifyprogid != null) 
			{
				
					pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.modifyprogid, false));
					paramIndex++;
			}
			// With the lock check on, the entity's lockid is bound before the key, matching the
			// "LOCKID = ? AND BATCH_KEY= ?" order.
			if (lockidCheck) {
			pstmt.setLong(paramIndex++,aDBObject.lockid);
			}
			
				setStringIntoPS (ctx, pstmt, paramIndex++, aDBObject.batch_Key, false, isCharField("BATCH_KEY") );
			int euRetVal =  pstmt.executeUpdate();
			// Anything other than one updated row raises YFC0009. With the lock check on, a row
			// whose LOCKID no longer matches is not updated, so a concurrent change surfaces here.
			if (euRetVal != 1)
			{
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + updateLog + "]" );
				throw yex;
			}
			aDBObject.setFlags(false);
			// The new lock id is stored only after the row count check, so a failed update leaves
			// the entity's lock id as it was.
			aDBObject.lockid = lock;
			}
			catch(SQLException ex)
			{
				YFCDBException dbex = getYFCException(ctx,ex, ctx.getDBType(), getTableCode());
				dbex.setSqlStatement(updateLog);
				throw dbex;
			}
			finally
			{
				endTimer("YFS_BatchDBHome.update", updateLog);
				closeStatement(pstmt);
			}
			
			// The after-update extension runs only when a row was written; the method does nothing
			// when the entity was unchanged.
			if(!DISABLE_EXTENSIONS){
			/** Extension point for REGULAR_EXTENSIONS inserted for AFTER_DB_UPDATE **/
                            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,EP_AFTER_DB_UPDATE, aDBObject);
			}
		}

	}
	
	/** Updates the changed columns of all records matching the given query builder.
	 * The lock id is incremented and the modify columns are set.
	 */
	public int updateWithWhere (YFCDBContext ctx, YFS_BatchBase aDBObject, PLTQueryBuilder pltQryBuilder)
		throws YFCDBException
	{
		return updateWithWhere( ctx, aDBObject, pltQryBuilder, false);
	}
	
	/** Updates the changed columns of all records matching the given query builder.
	 * If forceLockid is set, the object's lock id is written when it has changed;
	 * otherwise the lock id is incremented.
	 */
	public int updateWithWhere (YFCDBContext ctx, YFS_BatchBase aDBObject, PLTQueryBuilder pltQryBuilder, boolean forceLockid)
		throws YFCDBException
	{
		// Unlike update, values are inlined into the SQL as quoted literals; only the CLOB is sent
		// as a placeholder. The method refuses with YCP0441 when updates are suppressed and
		// returns the number of rows changed.
		if (suppressHistory(ctx, "updateWithWhere"))
			throw new YFCException("YCP0441");

		if(pltQryBuilder != null){
			// The method continues with the result of clone() rather than the caller's builder;
			// the data-security extension below receives that result.
			pltQryBuilder = pltQryBuilder.clone();
		}
		
		updateHangoffRecursive(ctx,aDBObject);
		if ( aDBObject != null && aDBObject.hasChanged() )
		{
			aDBObject.setModifyprogid(ctx.getProgID());
			aDBObject.setModifyuserid(ctx.getUserID());

			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			
			if(!DISABLE_EXTENSIONS)
			{
												this.invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);
			}

			
			boolean lockidCheck = aDBObject.getLockid() != -1;
			
			StringBuffer updclause = new StringBuffer();
			List clobList = null;
			List blobList = null;
			
			int euRetVal = 0;
			
			if (aDBObject.flags.get(1) && aDBObject.organization_Code != null) 
			{

					
						updclause.append(",ORGANIZATION_CODE").append(" = ");
						updclause.append ('\'');
						// An empty string is written as a single-space literal, the same value
						// setDefaults gives to null strings.
						if ( aDBObject.organization_Code.length() != 0 ) {
							updclause.append (fixDBString (aDBObject.organization_Code, false));
						}
						else {
					 		updclause.append (' ');
					 	}
						updclause.append ('\'');
					
			}

			if (aDBObject.flags.get(2) && aDBObject.batch_No != null) 
			{

					
						updclause.append(",BATCH_NO").append(" = ");
						updclause.append ('\'');
						if ( aDBObject.batch_No.length() != 0 ) {
							updclause.append (fixDBString (aDBObject.batch_No, false));
						}
						else {
					 		updclause.append (' ');
					 	}
						updclause.append ('\'');
					
			}

			if (aDBObject.flags.get(3) && aDBObject.task_Type != null) 
			{

					
						updclause.append(",TASK_TYPE").append(" = ");
						updclause.append ('\'');
						if ( aDBObject.task_Type.length() != 0 ) {
							updclause.append (fixDBString (aDBObject.task_Type, false));
						}
						else {
					 		updclause.append (' ');
					 	}
						updclause.append ('\'');
					
			}

			if (aDBObject.flags.get(4) && aDBObject.shipment_No != null) 
			{

					
						updclause.append(",SHIPMENT_NO").append(" = ");
						updclause.append ('\'');
						if ( aDBObject.shipment_No.length() != 0 ) {
							updclause.append (fixDBString (aDBObject.shipment_No, false));
						}
						else {
					 		updclause.append (' ');
					 	}
						updclause.append ('\'');
					
			}

			if (aDBObject.flags.get(5) && aDBObject.status != null) 
			{

					
						updclause.append(",STATUS").append(" = ");
						updclause.append ('\'');
						if ( aDBObject.status.length() != 0 ) {
							updclause.append (fixDBString (aDBObject.status, false));
						}
						else {
					 		updclause.append (' ');
					 	}
						updclause.append ('\'');
					
			}

			if (aDBObject.flags.get(6)&& aDBObject.requested_Batch_Completion_XML != null) 	{

					
						updclause.append(",REQ_BATCH_COMPLETION_XML").append(" = ");
						// A non-empty CLOB becomes a "?" and is queued in clobList; an empty one
						// is written as a single-space literal with no parameter.
						if ( aDBObject.requested_Batch_Completion_XML.length() != 0 ) {
							updclause.append ('?');
							
							if (clobList == null) {
								clobList = new ArrayList();
							}
							
							clobList.add (aDBObject.requested_Batch_Completion_XML);
						}
						else {
							updclause.append ('\'');
					 		updclause.append (' ');
							updclause.append ('\'');
					 	}
					
			}

			if (aDBObject.flags.get(7))
			{
				updclause.append(",MANUALLY_CREATED").append(" = ");
				if (aDBObject.manually_Created == null)
				{
					updclause.append(" null ");
				}

				else
				{
					updclause.append ('\'');
					updclause.append (fixDBString (aDBObject.manually_Created, false));
					updclause.append ('\'');
				}

			}

			if (aDBObject.flags.get(9) && aDBObject.equipment_Type != null) 
			{

					
						updclause.append(",EQUIPMENT_TYPE").append(" = ");
						updclause.append ('\'');
						if ( aDBObject.equipment_Type.length() != 0 ) {
							updclause.append (fixDBString (aDBObject.equipment_Type, false));
						}
						else {
					 		updclause.append (' ');
					 	}
						updclause.append ('\'');
					
			}

			// With forceLockid, LOCKID is written as a literal only when bit 10 is set and is
			// otherwise left untouched. Without forceLockid the database increments it, so the
			// entity's lockid field is not changed here.
			if (forceLockid)
			{
				if (aDBObject.flags.get(10))
				{
					updclause.append(",LOCKID").append(" = ");

					updclause.append(aDBObject.lockid);
				}

			}

			else
			{
				updclause.append(",LOCKID").append(" = LOCKID + 1");
			}

			if (aDBObject.flags.get(12) && aDBObject.modifyts != null) 
			{
				
					updclause.append(",MODIFYTS").append(" = ");
					updclause.append (formatTimestamp(aDBObject.modifyts));
					
			}

			if (aDBObject.flags.get(14) && aDBObject.modifyuserid != null) 
			{

					
						updclause.append(",MODIFYUSERID").append(" = ");
						updclause.append ('\'');
						if ( aDBObject.modifyuserid.length() != 0 ) {
							updclause.append (fixDBString (aDBObject.modifyuserid, false));
						}
						else {
					 		updclause.append (' ');
					 	}
						updclause.append ('\'');
					
			}

			if (aDBObject.flags.get(16) && aDBObject.modifyprogid != null) 
			{

					
						updclause.append(",MODIFYPROGID").append(" = ");
						updclause.append ('\'');
						if ( aDBObject.modifyprogid.length() != 0 ) {
							updclause.append (fixDBString (aDBObject.modifyprogid, false));
						}
						else {
					 		updclause.append (' ');
					 	}
						updclause.append ('\'');
					
			}

			updclause.deleteCharAt(0);
			updclause.insert (0, "update " + getSQLComment() + " "  + getTableName() + "  set ");
			
			// The builder's WHERE text follows the SET list; without a builder no WHERE is
			// appended and the statement applies to every row of the table.
			if(!YFCCommon.isVoid(pltQryBuilder)){
				updclause.append (pltQryBuilder.getWhereClause());
			}
			
			startTimer("YFS_BatchDBHome.update");
			sqlLog (updclause);
			PreparedStatement pstmt = null;
			
			try
			{
	    			pstmt = prepareCall(ctx, updclause.toString());

				// CLOB placeholders come before any WHERE placeholders in the statement, so they
				// are bound first at indexes 1 to n.
				if (clobList != null)
				{
					for (int i = 0; i < clobList.size (); i++)
					{
						String str = (String)clobList.get (i);
						pstmt.setCharacterStream (i + 1, new StringReader(str), str.length ());
					}

				}
				if (blobList != null)
				{
					for (int i = 0; i < blobList.size (); i++)
					{
						byte[] buf = (byte[])blobList.get (i);
						pstmt.setBinaryStream (i + 1, new ByteArrayInputStream(buf), buf.length);
					}

				}
				if(!YFCCommon.isVoid(pltQryBuilder)){
					// The builder's values are bound after the CLOBs, with the CLOB count given as
					// an offset. Example: one CLOB at index 1 means the first WHERE value goes to
					// index 2.
					super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues(), clobList == null ? 0 : clobList.size());
				}

				
				// The row count is returned as is; unlike update, no particular count is required.
				euRetVal =  pstmt.executeUpdate();
				aDBObject.setFlags(false);
			}
			catch(SQLException ex)
			{
				YFCDBException dbex = getYFCException(ctx,ex, ctx.getDBType(), getTableCode());
				dbex.setSqlStatement(updclause.toString());
				throw dbex;
			}
			finally
			{
				endTimer("YFS_BatchDBHome.update", updclause.toString());
				closeStatement(pstmt);
			}
			
			return euRetVal;
		}
		// A null or unchanged entity produces no SQL and a result of 0.
		return 0;
	}

	public void deleteNoCheck (YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
        // A lock id of -1 drops the LOCKID condition; this path calls the three-argument delete
        // directly and so does not go through basicDelete's data-security check.
        aDBObject.setLockid(-1L);
		delete(ctx, aDBObject, true);
	}

	public void delete  (YFCDBContext ctx, YFCEntity aDBObject)
		throws YFCDBException
	{
		delete(ctx, (YFS_BatchBase)aDBObject);
	}

	/**
	 * Attaches the context if none is set, then goes through basicDelete, which runs the
	 * data-security check before deleting.
	 */
	public void delete  (YFCDBContext ctx, YFS_BatchBase aDBObject)
	{
		if (aDBObject.getDBContext() == null)
		{
			aDBObject.setDBContext(ctx);
		}
		basicDelete(ctx, aDBObject);
	}
	
	public void delete  (YFCDBContext ctx, YFS_BatchBase aDBObject, boolean bDeleteHangoff)
	{


		// Builds "DELETE <comment>  FROM YFS_BATCH WHERE ", then adds the optional lock condition
		// and the key condition.
		StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment())
                                              .append("  FROM ").append(getTableName())
                                              .append(" WHERE ");

		// The suppressHistory check comes before any extension runs, so a refused delete triggers
		// neither before- nor after-delete extensions.
		if (suppressHistory(ctx, "delete"))
		{
			throw new YFCException("YCP0442");
		}

		if(!DISABLE_EXTENSIONS)
		{
		/** Extension point for REGULAR_EXTENSIONS inserted for BEFORE_DB_DELETE**/
        YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,EP_BEFORE_DB_DELETE, aDBObject);
		}
		
		// As in update, a lock id of -1 means the row is deleted without checking LOCKID.
		boolean lockidCheck = aDBObject.getLockid() != -1;
		

		if (lockidCheck) {
			deleteStmt.append(" LOCKID = ? ");
			deleteStmt.append(" AND ");
		}
		
		deleteStmt.append("BATCH_KEY= ? ");
		PreparedStatement stmt = null;


		try
		{
			startTimer("YFS_BatchDBHome.delete");
			sqlLog(deleteStmt);
			stmt = prepareCall(ctx, deleteStmt.toString());
			
			int parameterIndex = 1;
			
			// Parameter order follows the text: the lock id first when checked, then the key.
			if (lockidCheck) {
			stmt.setLong(parameterIndex++ ,aDBObject.getLockid());
			}
			
				setStringIntoPS (ctx, stmt, parameterIndex++, aDBObject.batch_Key, false, isCharField("BATCH_KEY") );

			// With the lock id checked, a delete that matches no row fails as update does.
			int delRetVal = stmt.executeUpdate();
			// Without the lock check, a delete that matches no row passes silently; only the
			// checked path verifies the count.
			if (lockidCheck && delRetVal != 1) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + deleteStmt + "]");
				throw yex;
			}
		}
		catch (SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			
			throw dbex;
		}
		finally
		{
			endTimer("YFS_BatchDBHome.delete", deleteStmt.toString());
			closeStatement(stmt);
		}
		// The after-delete extension runs only when the delete succeeded, since failures leave by
		// throwing.
		if(!DISABLE_EXTENSIONS){
		/** Extension point for REGULAR_EXTENSIONS inserted for AFTER_DB_DELETE**/
        YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,EP_AFTER_DB_DELETE, aDBObject);
		}

	}
	
	/**
	 * Deletes every row matching the builder and returns the count. It runs the data-security
	 * check on the result of clone(), but no before- or after-delete extensions; without a builder
	 * the statement has no WHERE and applies to every row.
	 */
	public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder){
	
		if(pltQryBuilder != null){
			pltQryBuilder = pltQryBuilder.clone();
		}
		if(!DISABLE_EXTENSIONS){
			this.invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
		}
		StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment())
                                              .append("  FROM ").append(getTableName());
		deleteStmt.append(" ");      
		if(!YFCCommon.isVoid(pltQryBuilder)){
			deleteStmt.append (pltQryBuilder.getWhereClause());
		}
		// Here the suppression check comes after the statement text is built but before anything
		// is executed.
		if(suppressHistory(ctx, "deleteWithWhere"))
		{
			throw new YFCException("YCP0442");
		}
    	PreparedStatement pstmt = null;
    	int euRetVal = 0;
	        	
		try
		{
			startTimer("YFS_BatchDBHome.delete");
			sqlLog(deleteStmt);
	    		pstmt = prepareCall(ctx, deleteStmt.toString());
	    		
	    		if(!YFCCommon.isVoid(pltQryBuilder)){
	    			// Only the builder's values are bound; a delete has no CLOB parameters, so no
	    			// offset is passed.
	    			super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
	    		}
	    		
	    			euRetVal =  pstmt.executeUpdate();
		}
		catch (SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());

			throw dbex;
		}
		finally
		{
			endTimer("YFS_BatchDBHome.delete", deleteStmt.toString());
			closeStatement(pstmt);
		}
		return euRetVal;

	}

	/**
	 * Runs the data-security check for a single-row delete, then deletes through the
	 * three-argument delete.
	 */
	final void basicDelete  (YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
		if(!DISABLE_EXTENSIONS){			
				this.invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
		}
		delete(ctx, aDBObject, true);
	}
	/**
	 * Calls the three-argument delete directly, so it skips basicDelete's data-security check.
	 */
	public void purge  (YFCDBContext ctx, YFS_BatchBase aDBObject)
	{
		delete(ctx, aDBObject, false);
	}

	/**
	 * Attaches the context if missing and lets the entity delete itself; the catch block rethrows
	 * whatever is thrown.
	 */
	public void deleteRecursive(YFCDBContext ctx, YFS_BatchBase obj)
		throws YFCDBException
	{
		try
		{
			if (obj.getDBContext() == null)
			{
				obj.setDBContext(ctx);
			}
			obj.delete();
		}
		catch(Throwable e)
		{
			throw e;
		}

	}

	public void resetCache(YFCDBContext ctx){
	}

	/**
	 * Fills two parallel buffers: updclause gets "?" placeholders for executing, updclauseLog gets
	 * inlined values for logging. The CLOB is logged as 'A-Clob-Value'. Terms are added under the
	 * same flag conditions that update uses when binding.
	 */
	private void getPreparedStatementForUpdate(YFS_BatchBase aDBObject, Long newLockid, StringBuffer updclause, StringBuffer updclauseLog){

			if (aDBObject.flags.get(1) && aDBObject.organization_Code != null) 
			{

					
						updclause.append(",ORGANIZATION_CODE").append(" = ? ");
						updclauseLog.append(",ORGANIZATION_CODE").append(" = ");
						updclauseLog.append ('\'');
						if ( aDBObject.organization_Code.length() != 0 ) {
							updclauseLog.append (fixDBString (aDBObject.organization_Code, false));
						}
						else {
							updclauseLog.append (' ');
					 	}
						updclauseLog.append ('\'');
					
			}

			if (aDBObject.flags.get(2) && aDBObject.batch_No != null) 
			{

					
						updclause.append(",BATCH_NO").append(" = ? ");
						updclauseLog.append(",BATCH_NO").append(" = ");
						updclauseLog.append ('\'');
						if ( aDBObject.batch_No.length() != 0 ) {
							updclauseLog.append (fixDBString (aDBObject.batch_No, false));
						}
						else {
							updclauseLog.append (' ');
					 	}
						updclauseLog.append ('\'');
					
			}

			if (aDBObject.flags.get(3) && aDBObject.task_Type != null) 
			{

					
						updclause.append(",TASK_TYPE").append(" = ? ");
						updclauseLog.append(",TASK_TYPE").append(" = ");
						updclauseLog.append ('\'');
						if ( aDBObject.task_Type.length() != 0 ) {
							updclauseLog.append (fixDBString (aDBObject.task_Type, false));
						}
						else {
							updclauseLog.append (' ');
					 	}
						updclauseLog.append ('\'');
					
			}

			if (aDBObject.flags.get(4) && aDBObject.shipment_No != null) 
			{

					
						updclause.append(",SHIPMENT_NO").append(" = ? ");
						updclauseLog.append(",SHIPMENT_NO").append(" = ");
						updclauseLog.append ('\'');
						if ( aDBObject.shipment_No.length() != 0 ) {
							updclauseLog.append (fixDBString (aDBObject.shipment_No, false));
						}
						else {
							updclauseLog.append (' ');
					 	}
						updclauseLog.append ('\'');
					
			}

			if (aDBObject.flags.get(5) && aDBObject.status != null) 
			{

					
						updclause.append(",STATUS").append(" = ? ");
						updclauseLog.append(",STATUS").append(" = ");
						updclauseLog.append ('\'');
						if ( aDBObject.status.length() != 0 ) {
							updclauseLog.append (fixDBString (aDBObject.status, false));
						}
						else {
							updclauseLog.append (' ');
					 	}
						updclauseLog.append ('\'');
					
			}

			if (aDBObject.flags.get(6)) 
			{

					
						updclause.append(",REQ_BATCH_COMPLETION_XML").append(" = ? ");						
					updclauseLog.append(",REQ_BATCH_COMPLETION_XML").append(" = 'A-Clob-Value'");
					
			}

			if (aDBObject.flags.get(7))
			{
				updclause.append(",MANUALLY_CREATED").append(" = ? ");
				updclauseLog.append(",MANUALLY_CREATED").append(" = ");
				if (aDBObject.manually_Created == null)
				{
					updclauseLog.append(" null ");
				}

				else
				{
					updclauseLog.append ('\'');
					updclauseLog.append (fixDBString (aDBObject.manually_Created, false));
					updclauseLog.append ('\'');
				}
			}

			if (aDBObject.flags.get(9) && aDBObject.equipment_Type != null) 
			{

					
						updclause.append(",EQUIPMENT_TYPE").append(" = ? ");
						updclauseLog.append(",EQUIPMENT_TYPE").append(" = ");
						updclauseLog.append ('\'');
						if ( aDBObject.equipment_Type.length() != 0 ) {
							updclauseLog.append (fixDBString (aDBObject.equipment_Type, false));
						}
						else {
							updclauseLog.append (' ');
					 	}
						updclauseLog.append ('\'');
					
			}
			// LOCKID is always part of the SET list, whichever flags are set.
			updclause.append(",LOCKID").append(" = ? ");

			// The logged lock id uses the same expression as update's bound value, so the log
			// shows the value being written.
			long lockTmp = (newLockid == null) ? getNextLockId(aDBObject.lockid) : newLockid.longValue();
			updclauseLog.append(",LOCKID").append("=").append(Long.toString(lockTmp));

			// MODIFYTS appears only when bit 12 is set and the value is non-null, which is when
			// update binds a MODIFYTS parameter.
			if (aDBObject.flags.get(12) && aDBObject.modifyts != null) 
			{
				
					updclause.append(",MODIFYTS").append(" = ? ");
					updclauseLog.append(",MODIFYTS").append(" = ");
					updclauseLog.append (formatTimestamp(aDBObject.modifyts));
					
			}

			if (aDBObject.flags.get(14) && aDBObject.modifyuserid != null) 
			{

					
						updclause.append(",MODIFYUSERID").append(" = ? ");
						updclauseLog.append(",MODIFYUSERID").append(" = ");
						updclauseLog.append ('\'');
						if ( aDBObject.modifyuserid.length() != 0 ) {
							updclauseLog.append (fixDBString (aDBObject.modifyuserid, false));
						}
						else {
							updclauseLog.append (' ');
					 	}
						updclauseLog.append ('\'');
					
			}

			if (aDBObject.flags.get(16) && aDBObject.modifyprogid != null) 
			{

					
						updclause.append(",MODIFYPROGID").append(" = ? ");
						updclauseLog.append(",MODIFYPROGID").append(" = ");
						updclauseLog.append ('\'');
						if ( aDBObject.modifyprogid.length() != 0 ) {
							updclauseLog.append (fixDBString (aDBObject.modifyprogid, false));
						}
						else {
							updclauseLog.append (' ');
					 	}
						updclauseLog.append ('\'');
					
			}
	}

	protected void updateHangoffRecursive(YFCDBContext ctx, YFS_BatchBase obj)
		throws YFCDBException
	{
                if ((obj == null) || (obj.updateHangoffInProgress)) {
                        return;
                }

                try {
                        obj.updateHangoffInProgress = true;

			
		}
		finally {
			obj.updateHangoffInProgress = false;
		}
	}

	public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType() {
		
		return null;
	}

	public boolean isDataSecurityEnabled() {
		
		return true;
	}

	/** Adds an update of the given record to a JDBC batch, executing the
	 * batch once the configured "yfs.batchsize" is reached.
	 * 
	 * @param ctx
	 * @param aDBObject
	 * @throws YFCDBException
	 */
	public void addToBatch  (YFCDBContext ctx, YFS_BatchBase aDBObject)
		throws YFCDBException
	{
		// The batch size comes from the "yfs.batchsize" property; Long.parseLong throws
		// NumberFormatException when that property is missing or not numeric.
		YFCConfigurator conf = YFCConfigurator.getInstance();
		String prop = conf.getProperty("yfs.batchsize");
		
		int counter = (int)Long.parseLong(prop);
		int count = 0;
		
		
		// The modify audit fields are stamped before the statement text is built, because that
		// text depends on which flags are set.
		aDBObject.setModifyprogid(ctx.getProgID());
		aDBObject.setModifyuserid(ctx.getUserID());

		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

		// The SQL text is the cache key: entities whose changed columns give the same SET list
		// share one prepared statement and batch.
		String updstmt = getPreparedStatement(ctx, aDBObject);
		PreparedStatement pstmt = null;
		
		// The context keeps a map from table name to a map from statement text to a helper holding
		// the statement and its pending row count.
		Map batchUpdatemap = ctx.getMapForBatchUpdate();
		Map entityMap = (Map)batchUpdatemap.get(aDBObject.getTableName());
		
		if(YFCCommon.isVoid(entityMap)) {
			entityMap = new HashMap();
		}
		
		BatchUpdateHelper helper = (BatchUpdateHelper)entityMap.get(updstmt);
		
		if(!YFCCommon.isVoid(helper)) {
			
			count = helper.getCount();
			pstmt = helper.getPreparedStatement();
		}
		else {
			helper = new BatchUpdateHelper();
		}
		
		// A statement is prepared, and the count reset, only when no cached statement exists for
		// this text.
		if(YFCCommon.isVoid(pstmt)) {
		try {
			count = 0;
			pstmt = prepareCall(ctx, updstmt);
		}catch(SQLException ex){
			YFCDBException dbex = getYFCException(ctx,ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(updstmt.toString());
			throw dbex;
		}
		}

		try
		{

			List clobList = null;
			List blobList = null;
			// flagCount is incremented before each bind, so parameter indexes follow the order in
			// which getPreparedStatement added placeholders.
			int flagCount = 0;
			if (aDBObject.flags.get(1) && aDBObject.organization_Code != null)
			{
				flagCount++;
				if (aDBObject.organization_Code.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.organization_Code, false, isCharField("ORGANIZATION_CODE") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(2) && aDBObject.batch_No != null)
			{
				flagCount++;
				if (aDBObject.batch_No.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.batch_No, false, isCharField("BATCH_NO") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(3) && aDBObject.task_Type != null)
			{
				flagCount++;
				if (aDBObject.task_Type.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.task_Type, false, isCharField("TASK_TYPE") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(4) && aDBObject.shipment_No != null)
			{
				flagCount++;
				if (aDBObject.shipment_No.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.shipment_No, false, isCharField("SHIPMENT_NO") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(5) && aDBObject.status != null)
			{
				flagCount++;
				if (aDBObject.status.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.status, false, isCharField("STATUS") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(6) && aDBObject.requested_Batch_Completion_XML != null)
			{
				flagCount++;
				if (aDBObject.requested_Batch_Completion_XML.length() != 0)
				{
					String str = aDBObject.requested_Batch_Completion_XML;
					pstmt.setCharacterStream(flagCount, new StringReader(str), str.length());
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(7))
			{
				flagCount++;
				if (aDBObject.manually_Created == null)
				{
					// A null MANUALLY_CREATED is bound with setString(null) here, where update
					// uses setNull.
					pstmt.setString(flagCount, null);
				}

				else
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.manually_Created, false, isCharField("MANUALLY_CREATED") );
				}

			}

			if (aDBObject.flags.get(9) && aDBObject.equipment_Type != null)
			{
				flagCount++;
				if (aDBObject.equipment_Type.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.equipment_Type, false, isCharField("EQUIPMENT_TYPE") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			// Update lockId and modifyts	
			long lock = getNextLockId(aDBObject.lockid);
			flagCount++;
			// The next lock id is bound as a string, and fireLockIdChange is told about it before
			// the batch runs.
			pstmt.setString(flagCount, Long.toString(lock));
			
			aDBObject.fireLockIdChange(lock);
			
			if (aDBObject.flags.get(11) && aDBObject.createts != null)
			{
				flagCount++;
				// The YTimestamp is passed straight to setTimestamp, so YTimestamp is a
				// java.sql.Timestamp subtype.
				pstmt.setTimestamp(flagCount, aDBObject.createts);
			}

			if (aDBObject.flags.get(12) && aDBObject.modifyts != null)
			{
				flagCount++;
				pstmt.setTimestamp(flagCount, aDBObject.modifyts);
			}

			if (aDBObject.flags.get(13) && aDBObject.createuserid != null)
			{
				flagCount++;
				if (aDBObject.createuserid.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.createuserid, false, isCharField("CREATEUSERID") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(14) && aDBObject.modifyuserid != null)
			{
				flagCount++;
				if (aDBObject.modifyuserid.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.modifyuserid, false, isCharField("MODIFYUSERID") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(15) && aDBObject.createprogid != null)
			{
				flagCount++;
				if (aDBObject.createprogid.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.createprogid, false, isCharField("CREATEPROGID") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			if (aDBObject.flags.get(16) && aDBObject.modifyprogid != null)
			{
				flagCount++;
				if (aDBObject.modifyprogid.length() != 0)
				{
					setStringIntoPS (ctx, pstmt, flagCount, aDBObject.modifyprogid, false, isCharField("MODIFYPROGID") );
				}

				else
				{
					pstmt.setString(flagCount, " ");
				}

			}

			// Primary key
				flagCount++;
				// The WHERE clause of the cached text is "BATCH_KEY= ? AND LOCKID= ?", so the
				// primary key is bound first and then the entity's lockid.
				setStringIntoPS (ctx, pstmt, flagCount, aDBObject.getPrimaryKey(), false, isCharField(getPrimaryKeyColumn()) );
			flagCount++;
			pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));
			
			pstmt.addBatch();
			
			// The batch runs when the pending count reaches the configured size. Example: with
			// size 3, the third call executes, clears the batch and resets the count to 0; the
			// first two calls only queue their rows.
			if ( counter == ++count ) {
				pstmt.executeBatch();
				count = 0;
				pstmt.clearBatch();
			}
			
			// Count and statement are stored back so the next call for the same SQL text continues
			// the same batch.
			helper.setCount(count);
			helper.setPreparedStatement(pstmt);
			entityMap.put(updstmt, helper);
			batchUpdatemap.put(aDBObject.getTableName(), entityMap);
			
			ctx.setMapForBatchUpdate(batchUpdatemap);
		}
		catch(SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx,ex, ctx.getDBType(), getTableCode());

			dbex.setSqlStatement(pstmt.toString());
			
			throw dbex;
		}
	}
	
	
	/**
	 * Builds the SET list for batched updates under the same flag conditions addToBatch binds
	 * under. Unlike update, it can also include CREATETS, CREATEUSERID and CREATEPROGID when their
	 * flags are set.
	 */
	private String getPreparedStatement(YFCDBContext ctx, YFS_BatchBase aDBObject) {
		
		PreparedStatement pstmt = null;		
		StringBuffer stmt = new StringBuffer();
		
			if (aDBObject.flags.get(1) && aDBObject.organization_Code != null)
			{
				stmt.append(",ORGANIZATION_CODE").append(" = ? ");
			}

			if (aDBObject.flags.get(2) && aDBObject.batch_No != null)
			{
				stmt.append(",BATCH_NO").append(" = ? ");
			}

			if (aDBObject.flags.get(3) && aDBObject.task_Type != null)
			{
				stmt.append(",TASK_TYPE").append(" = ? ");
			}

			if (aDBObject.flags.get(4) && aDBObject.shipment_No != null)
			{
				stmt.append(",SHIPMENT_NO").append(" = ? ");
			}

			if (aDBObject.flags.get(5) && aDBObject.status != null)
			{
				stmt.append(",STATUS").append(" = ? ");
			}

			if (aDBObject.flags.get(6))
			{
				stmt.append(",REQ_BATCH_COMPLETION_XML").append(" = ? ");
			}

			if (aDBObject.flags.get(7))
			{
				stmt.append(",MANUALLY_CREATED").append(" = ? ");
			}

			if (aDBObject.flags.get(9) && aDBObject.equipment_Type != null)
			{
				stmt.append(",EQUIPMENT_TYPE").append(" = ? ");
			}

			// LOCKID is always present, so the buffer is never empty when the leading comma is
			// removed below.
			stmt.append(",LOCKID").append(" = ? ");
			
			if (aDBObject.flags.get(11) && aDBObject.createts != null)
			{
				stmt.append(",CREATETS").append(" = ? ");
			}

			if (aDBObject.flags.get(12) && aDBObject.modifyts != null)
			{
				stmt.append(",MODIFYTS").append(" = ? ");
			}

			if (aDBObject.flags.get(13) && aDBObject.createuserid != null)
			{
				stmt.append(",CREATEUSERID").append(" = ? ");
			}

			if (aDBObject.flags.get(14) && aDBObject.modifyuserid != null)
			{
				stmt.append(",MODIFYUSERID").append(" = ? ");
			}

			if (aDBObject.flags.get(15) && aDBObject.createprogid != null)
			{
				stmt.append(",CREATEPROGID").append(" = ? ");
			}

			if (aDBObject.flags.get(16) && aDBObject.modifyprogid != null)
			{
				stmt.append(",MODIFYPROGID").append(" = ? ");
			}
		

			stmt.deleteCharAt(0);
			stmt.insert (0, "update " + getSQLComment() + " " + getTableName() + "  set ");
			stmt.append(" WHERE ");
			// Every batched statement matches on both key and lock id, the order in which
			// addToBatch binds its last two parameters.
			stmt.append("BATCH_KEY= ?");
			stmt.append(" AND LOCKID= ?");
			
			return  stmt.toString();				

	}	
}
