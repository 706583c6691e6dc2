/*
 * Maps the YFS_NODE_SRVC_PICKUP_DOW table to YFS_Node_Service_Pickup_Dow entities. Each row holds
 * a ship node key, a carrier service code, an effective date range and a pickup time for each
 * weekday. Reads build a where clause from a key, an XML example element or a query builder and
 * pass it to inherited select and list helpers, while getObjectFromRS turns one result row into an
 * entity. Writes build SQL from the entity's change flags, bind values in the same column order,
 * and test LOCKID unless the lock id is -1. Single-row inserts, updates and deletes run extension
 * points before and after and write an audit record.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Node_Service_Pickup_Dow;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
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

public class YFS_Node_Service_Pickup_DowDBHome extends YFCEntityDBHome
{

	/**
	 * Shared instance returned by getInstance. setInstance can replace it, but the static block
	 * below registers whatever instance existed at class initialization, and setInstance does not
	 * repeat that registration.
	 */
	protected static YFS_Node_Service_Pickup_DowDBHome _instance = new YFS_Node_Service_Pickup_DowDBHome();

	static
	{
		// Registers the home under its table code when the class loads. Static initializers run in
		// source order, so _instance is already assigned and getInstance is not null here.
		setBaseDBHomeInstance("YFS_NODE_SRVC_PICKUP_DOW",getInstance());

	}

	public static void setInstance(YFS_Node_Service_Pickup_DowDBHome val)
	{
		_instance = val;
	}

	/**
	 * Return the only instance of this class.
	 */
	public static YFS_Node_Service_Pickup_DowDBHome getInstance()
	{
		return _instance;
	}

	/**
	 * The only table type this home reports. getSupportedTableTypes returns this array itself, so
	 * every caller sees the same array object.
	 */
	private static final String supportedTableTypes[] = { "CONFIGURATION" };

	/**
	 * Keys under which YFCExtensionPointRegistry extensions run around single-row writes. The
	 * BEFORE hooks run before the SQL is built and bound, so the entity values read afterwards are
	 * the ones written. The AFTER hooks run only when the statement and the audit step finished
	 * without an exception.
	 */
	public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_Node_Service_Pickup_DowDBHome.BEFORE_DB_INSERT";
	public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_Node_Service_Pickup_DowDBHome.BEFORE_DB_UPDATE";
	public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_Node_Service_Pickup_DowDBHome.BEFORE_DB_DELETE";
	public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_Node_Service_Pickup_DowDBHome.AFTER_DB_INSERT";
	public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_Node_Service_Pickup_DowDBHome.AFTER_DB_UPDATE";
	public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_Node_Service_Pickup_DowDBHome.AFTER_DB_DELETE";

	/**
	 * Null means list calls get no ORDER BY unless the caller passes one; the listWithWhere
	 * overloads that take an order string fall back to this value when the string is void.
	 */
	public static final String DEFAULT_ORDER_BY = null;

	/**
	 * It should not be possible to get an instance of this object directly from outside. Use the "getInstance()" static
	 * methods to access a method or call.
	 */
	protected YFS_Node_Service_Pickup_DowDBHome()
	{
		super();
		// Loads the column and attribute metadata from a serialized resource stored beside this
		// class. The constructor is protected, so instances come from getInstance or a subclass.
		loadAttributes(YFS_Node_Service_Pickup_DowDBHome.class.getResourceAsStream("YFS_Node_Service_Pickup_DowAttributeMap.ser"));
	}

	/**
	 * Table code and table name are the same string, so getWhereClauseNodeForMainTable names its
	 * node "YFS_NODE_SRVC_PICKUP_DOW  YFS_NODE_SRVC_PICKUP_DOW", with the table name followed by
	 * the same word as alias.
	 */
	public String getTableCode()
	{
		return "YFS_NODE_SRVC_PICKUP_DOW";
	}

	public String getTableName()
	{
		return "YFS_NODE_SRVC_PICKUP_DOW";
	}

	public String[] getSupportedTableTypes()
	{
		return supportedTableTypes;
	}

	/**
	 * Single-attribute primary key. selectWithPK, update and delete match on its column
	 * NODE_SRVC_PICKUP_DOW_KEY.
	 */
	public String[] getPrimaryKeyAttrNames()
	{
		return new String[] { "NodeServicePickupDowKey" };
	}

	public boolean isEntityConfiguredForTS()
	{
		return false;
	}

	public String getEntityName()
	{
		return "Node_Service_Pickup_Dow";
	}

	public YFCEntity newEntityInstance(YFCDBContext ctx)
	{
		return YFS_Node_Service_Pickup_Dow.newInstance(ctx);
	}

	/**
	 * The entity appears in XML as NodeCarrierServicePickupSchedule for one record and
	 * NodeCarrierServicePickupScheduleList for a list, names that differ from the entity name
	 * returned above.
	 */
	public String getXMLName()
	{
		return "NodeCarrierServicePickupSchedule";
	}

	public String getListXMLName()
	{
		return "NodeCarrierServicePickupScheduleList";
	}

	public boolean isHistory()
	{
		return false;
	}

	/**
	 * The selectWithWhere overloads funnel into the five-argument forms, filling in no row lock,
	 * no wait and a null column set. The string form takes a ready where clause, and the
	 * PLTQueryBuilder form carries its bind values with it.
	 */
	public YFS_Node_Service_Pickup_Dow selectWithWhere(YFCDBContext ctx, String aWhereClause) throws YFCDBException
	{
		return selectWithWhere(ctx, aWhereClause, (Set) null);
	}

	public YFS_Node_Service_Pickup_Dow selectWithWhere(YFCDBContext ctx, String aWhereClause, Set columns) throws YFCDBException
	{
		return selectWithWhere(ctx, aWhereClause, false, false, columns);
	}

	public YFS_Node_Service_Pickup_Dow selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait)
			throws YFCDBException
	{
		return selectWithWhere(ctx, aWhereClause, forUpd, wait, (Set) null);
	}

	/**
	 * Casts the inherited single-entity select to the concrete type. forUpd asks for a locked read
	 * and wait is passed with it. A non-null columns set limits the columns read, so
	 * getObjectFromRS sets loaded flags only for those columns.
	 */
	public YFS_Node_Service_Pickup_Dow selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait, Set columns)
	{
		return (YFS_Node_Service_Pickup_Dow) super.selectEntityWithWhereClause(ctx, aWhereClause, forUpd, wait, columns);
	}

	public YFS_Node_Service_Pickup_Dow selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder) throws YFCDBException
	{
		return selectWithWhere(ctx, queryBuilder, (Set) null);
	}

	public YFS_Node_Service_Pickup_Dow selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, Set columns)
			throws YFCDBException
	{
		return selectWithWhere(ctx, queryBuilder, false, false, columns);
	}

	public YFS_Node_Service_Pickup_Dow selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait)
			throws YFCDBException
	{
		return selectWithWhere(ctx, queryBuilder, forUpd, wait, (Set) null);
	}

	public YFS_Node_Service_Pickup_Dow selectWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder, boolean forUpd,
			boolean wait, Set columns)
	{
		return (YFS_Node_Service_Pickup_Dow) super.selectEntityWithWhereClause(ctx, queryBuilder, forUpd, wait, columns);
	}

	public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows)
			throws YFCDBException
	{
		listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows, (Set) null);
	}

	public void listWithWhere(YFCDBContext ctx, String aWhereClause, String sOrderBy, List aList, int aMaxRows, Set columns)
			throws YFCDBException
	{
		String orderBy = sOrderBy;

		// A void order string falls back to DEFAULT_ORDER_BY, which is null, so nothing is
		// appended. Otherwise the text is added after one space, so the caller must include the
		// keywords: " WHERE A = 1" with "ORDER BY SHIPNODE_KEY" becomes " WHERE A = 1 ORDER BY
		// SHIPNODE_KEY".
		if (isVoid(orderBy))
		{
			orderBy = DEFAULT_ORDER_BY;
		}

		if (!YFCCommon.isVoid(orderBy))
		{
			aWhereClause = aWhereClause + " " + orderBy;
		}

		listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
	}

	public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows) throws YFCDBException
	{
		return listWithWhere(ctx, aWhereClause, aMaxRows, (Set) null);
	}

	public List listWithWhereUnCommited(YFCDBContext ctx, String aWhereClause, int aMaxRows)
	{
		// Switches this context to uncommitted reads for the one query and puts the previous level
		// back in finally, also when the query throws. If reading the current level fails, level
		// stays -1 and the reset is skipped, because there is no level to restore.
		int level = -1;

		try
		{
			level = getTransactionIsolationLevel(ctx);
			setIsolationLevelUncommited(ctx);
			return listWithWhere(ctx, aWhereClause, aMaxRows);
		}
		finally
		{
			if (level != -1)
			{
				resetIsolationLevel(ctx, level);
			}
		}
	}

	public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows, Set columns) throws YFCDBException
	{
		// The list is created here and filled by the five-argument form, so a query with no rows
		// yields an empty list rather than null.
		List retVal = new ArrayList();
		listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns);
		return retVal;
	}

	public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows) throws YFCDBException
	{
		listWithWhere(ctx, aWhereClause, aList, aMaxRows, (Set) null);
	}

	public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows, Set columns)
	{
		// All string-based list calls end here. aMaxRows and the column set go unchanged to the
		// inherited loader, which receives aList to fill.
		super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
	}

	///// PreparedStatement Methods

	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String orderBy, List aList, int aMaxRows)
			throws YFCDBException
	{
		listWithWhere(ctx, pltQryBuilder, orderBy, aList, aMaxRows, (Set) null);
	}

	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, String sOrderBy, List aList, int aMaxRows,
			Set columns) throws YFCDBException
	{
		String orderBy = sOrderBy;

		if (isVoid(orderBy))
		{
			orderBy = DEFAULT_ORDER_BY;
		}

		// A void order leaves the caller's builder in use as given. Otherwise ORDER BY is appended
		// to a new PLTQueryBuilder constructed from the caller's builder, not to the caller's
		// builder object itself.
		PLTQueryBuilder qb;
		if (YFCCommon.isVoid(orderBy))
		{
			qb = pltQryBuilder;
		}
		else
		{
			qb = new PLTQueryBuilder(pltQryBuilder);
			qb.appendSpace().appendOrderBy(orderBy);
		}

		listWithWhere(ctx, qb, aList, aMaxRows, columns);
	}

	public List<YFS_Node_Service_Pickup_Dow> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows)
			throws YFCDBException
	{
		return listWithWhere(ctx, pltQryBuilder, aMaxRows, (Set) null);
	}

	public List<YFS_Node_Service_Pickup_Dow> listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns)
			throws YFCDBException
	{
		List retVal = new ArrayList();
		listWithWhere(ctx, pltQryBuilder, retVal, aMaxRows, columns);
		return retVal;
	}

	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows) throws YFCDBException
	{
		listWithWhere(ctx, pltQryBuilder, aList, aMaxRows, (Set) null);
	}

	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns)
	{
		super.listEntitiesWithWhereClause(ctx, pltQryBuilder, aList, aMaxRows, columns);
	}

	public List listWithWhereUnCommited(YFCDBContext ctx, PLTQueryBuilder pltBuilder, int aMaxRows)
	{
		// Same isolation handling as the string form: uncommitted reads for this one query, with
		// the old level restored in finally only when it was read successfully.
		int level = -1;

		try
		{
			level = getTransactionIsolationLevel(ctx);
			setIsolationLevelUncommited(ctx);
			return listWithWhere(ctx, pltBuilder, aMaxRows);
		}
		finally
		{
			if (level != -1)
			{
				resetIsolationLevel(ctx, level);
			}
		}
	}

	/**
	 * forUpdate is ignored, so locked and unlocked reads build the entity the same way.
	 */
	protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) throws SQLException
	{
		YFS_Node_Service_Pickup_Dow retVal = (YFS_Node_Service_Pickup_Dow) getObjectFromRS(ctx, rs);
		return retVal;
	}

	public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException
	{
		// The entity is marked as existing, so updateRecursive later takes the update path for it.
		// The context's auditor is attached as a property listener before any field is filled, and
		// postInsert checks for exactly that listener.
		YFS_Node_Service_Pickup_DowBase retVal = YFS_Node_Service_Pickup_Dow.newInstance(ctx);
		retVal.setNewRecord(false);

		if (ctx.getAuditor() != null)
		{
			retVal.addPropertyChangeListener(ctx.getAuditor());
		}

		getObjectFromRS(ctx, rs, retVal);
		return (YFS_Node_Service_Pickup_Dow) retVal;
	}

	public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity o) throws SQLException
	{
		YFS_Node_Service_Pickup_DowBase retVal = (YFS_Node_Service_Pickup_DowBase) o;
		ResultSetMetaData rsmd = rs.getMetaData();
		Timestamp t = null;

		for (int i = 1; i <= rsmd.getColumnCount(); i++)
		{
			String colName = rsmd.getColumnName(i);
			// Names are upper-cased and interned so each == test against a string literal compares
			// references correctly, because Java interns all literals. A column outside the list
			// is skipped. Each matched column sets its loaded flag, from 0 for the key to 18 for
			// LOCKID, the same index the write methods test in flags.
			colName = (colName == null) ? null : colName.toUpperCase().intern();

			if ("NODE_SRVC_PICKUP_DOW_KEY" == colName)
			{
				// String columns are trimmed, so the single space that setDefaults stores for a
				// null string reads back as an empty string.
				retVal.node_Service_Pickup_Dow_Key = ((String) rs.getString(i)).trim();
				retVal.loadedFlags.set(0);
			}
			else if ("SHIPNODE_KEY" == colName)
			{
				retVal.shipnode_Key = ((String) rs.getString(i)).trim();
				retVal.loadedFlags.set(1);
			}
			else if ("CARRIER_SERVICE_CODE" == colName)
			{
				retVal.carrier_Service_Code = ((String) rs.getString(i)).trim();
				retVal.loadedFlags.set(2);
			}
			else if ("EFFECTIVE_FROM_DATE" == colName)
			{
				// Dates arrive as timestamps and become YDate through their millisecond value. A
				// SQL NULL leaves the field null rather than holding a date.
				t = rs.getTimestamp(i);
				if (t == null || rs.wasNull())
				{
					retVal.effective_From_Date = null;
				}
				else
				{
					retVal.effective_From_Date = YDate.newDate(t.getTime());
				}

				retVal.loadedFlags.set(3);
			}
			else if ("EFFECTIVE_TO_DATE" == colName)
			{
				t = rs.getTimestamp(i);
				if (t == null || rs.wasNull())
				{
					retVal.effective_To_Date = null;
				}
				else
				{
					retVal.effective_To_Date = YDate.newDate(t.getTime());
				}

				retVal.loadedFlags.set(4);
			}
			else if ("SUNDAY_PICKUP_TIME" == colName)
			{
				// The time is converted before the null test, and wasNull then replaces the
				// converted value with null for a SQL NULL. wasNull refers to this getTime call
				// because it is the most recent read.
				retVal.sunday_Pickup_Time = YTime.newTime((java.sql.Time)rs.getTime(i));
				if (rs.wasNull())
				{
					retVal.sunday_Pickup_Time = null;
				}

				retVal.loadedFlags.set(5);
			}
			else if ("MONDAY_PICKUP_TIME" == colName)
			{
				retVal.monday_Pickup_Time = YTime.newTime((java.sql.Time)rs.getTime(i));
				if (rs.wasNull())
				{
					retVal.monday_Pickup_Time = null;
				}

				retVal.loadedFlags.set(6);
			}
			else if ("TUESDAY_PICKUP_TIME" == colName)
			{
				retVal.tuesday_Pickup_Time = YTime.newTime((java.sql.Time)rs.getTime(i));
				if (rs.wasNull())
				{
					retVal.tuesday_Pickup_Time = null;
				}

				retVal.loadedFlags.set(7);
			}
			else if ("WEDNESDAY_PICKUP_TIME" == colName)
			{
				retVal.wednesday_Pickup_Time = YTime.newTime((java.sql.Time)rs.getTime(i));
				if (rs.wasNull())
				{
					retVal.wednesday_Pickup_Time = null;
				}

				retVal.loadedFlags.set(8);
			}
			else if ("THURSDAY_PICKUP_TIME" == colName)
			{
				retVal.thursday_Pickup_Time = YTime.newTime((java.sql.Time)rs.getTime(i));
				if (rs.wasNull())
				{
					retVal.thursday_Pickup_Time = null;
				}

				retVal.loadedFlags.set(9);
			}
			else if ("FRIDAY_PICKUP_TIME" == colName)
			{
				retVal.friday_Pickup_Time = YTime.newTime((java.sql.Time)rs.getTime(i));
				if (rs.wasNull())
				{
					retVal.friday_Pickup_Time = null;
				}

				retVal.loadedFlags.set(10);
			}
			else if ("SATURDAY_PICKUP_TIME" == colName)
			{
				retVal.saturday_Pickup_Time = YTime.newTime((java.sql.Time)rs.getTime(i));
				if (rs.wasNull())
				{
					retVal.saturday_Pickup_Time = null;
				}

				retVal.loadedFlags.set(11);
			}
			else if ("CREATEUSERID" == colName)
			{
				retVal.createUserId = ((String) rs.getString(i)).trim();
				retVal.loadedFlags.set(12);
			}
			else if ("MODIFYUSERID" == colName)
			{
				retVal.modifyUserId = ((String) rs.getString(i)).trim();
				retVal.loadedFlags.set(13);
			}
			else if ("CREATEPROGID" == colName)
			{
				retVal.createProgId = ((String) rs.getString(i)).trim();
				retVal.loadedFlags.set(14);
			}
			else if ("MODIFYPROGID" == colName)
			{
				retVal.modifyProgId = ((String) rs.getString(i)).trim();
				retVal.loadedFlags.set(15);
			}
			else if ("CREATETS" == colName)
			{
				retVal.createts = YTimestamp.newTimestamp((java.sql.Timestamp)rs.getTimestamp(i));
				retVal.loadedFlags.set(16);
			}
			else if ("MODIFYTS" == colName)
			{
				retVal.modifyts = YTimestamp.newTimestamp((java.sql.Timestamp)rs.getTimestamp(i));
				retVal.loadedFlags.set(17);
			}
			else if ("LOCKID" == colName)
			{
				// JDBC getLong returns 0 for a SQL NULL, so a missing lock id reads as 0.
				retVal.lockid = rs.getLong(i);
				retVal.loadedFlags.set(18);
			}
		}
	}

	public String getWhereClause(YFCElement element, String tableCode)
	{
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		// Query by example. Each call is given an XML attribute, such as ShipnodeKey, and its
		// column, such as SHIPNODE_KEY, and adds its condition to sbuf joined with AND. notFirst
		// is passed in and returned by every call, so only conditions after the first get a
		// connector; the Intersect block below uses the flag the same way.
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Node_Service_Pickup_Dow_Key", "NodeServicePickupDowKey",
				element, "AND", "NODE_SRVC_PICKUP_DOW_KEY", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Shipnode_Key", "ShipnodeKey", element, "AND",
				"SHIPNODE_KEY", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Service_Code", "CarrierServiceCode", element,
				"AND", "CARRIER_SERVICE_CODE", false, "null", false, notFirst, false, (String) null, false);
		// The first argument is false in every call of the string-building methods and true in the
		// PLTQueryBuilder methods. It is the only difference between their date and time calls.
		notFirst = addWhereClauseForDates(false, "YDate", tableCode, sbuf, "EffectiveFromDate", element, "AND",
				"EFFECTIVE_FROM_DATE", false, true, notFirst);
		notFirst = addWhereClauseForDates(false, "YDate", tableCode, sbuf, "EffectiveToDate", element, "AND", "EFFECTIVE_TO_DATE",
				false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "SundayPickupTime", element, "AND",
				"SUNDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "MondayPickupTime", element, "AND",
				"MONDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "TuesdayPickupTime", element, "AND",
				"TUESDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "WednesdayPickupTime", element, "AND",
				"WEDNESDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "ThursdayPickupTime", element, "AND",
				"THURSDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "FridayPickupTime", element, "AND",
				"FRIDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "SaturdayPickupTime", element, "AND",
				"SATURDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "CreateUserId", "CreateUserId", element, "AND",
				"CREATEUSERID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "ModifyUserId", "ModifyUserId", element, "AND",
				"MODIFYUSERID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "CreateProgId", "CreateProgId", element, "AND",
				"CREATEPROGID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "ModifyProgId", "ModifyProgId", element, "AND",
				"MODIFYPROGID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "AND", "CREATETS", false,
				false, notFirst);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "AND", "MODIFYTS", false,
				false, notFirst);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "AND", "LOCKID", false,
				"null", false, notFirst, false, (String) null, false);

		// An Intersect child adds a group built by getIntersectingClause, whose terms are joined
		// with OR. The group is ANDed after the direct conditions, or stands alone when there are
		// none. A ShipnodeKey on the element plus two attributes under Intersect gives roughly (
		// shipnode test AND ( test1 OR test2 ) ).
		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null)
		{
			String sIntersectWith = getIntersectingClause(intersect, tableCode);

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

		addAdvancedWhereClause(sbuf, element, tableCode);

		// Parentheses are added only when something was written, so an element without usable
		// attributes yields an empty string and adds no condition.
		if (sbuf.length() > 0)
		{
			sbuf.insert(0, " ( ");
			sbuf.append(" ) ");
		}

		return sbuf.toString();
	}

	public String getIntersectingClause(YFCElement element, String tableCode)
	{
		// Uses the same attribute list as getWhereClause but joins the terms with OR, with no
		// nested Intersect and no advanced clause. A non-empty result is already in parentheses,
		// which lets getWhereClause AND it as a single term.
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Node_Service_Pickup_Dow_Key", "NodeServicePickupDowKey",
				element, "OR", "NODE_SRVC_PICKUP_DOW_KEY", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Shipnode_Key", "ShipnodeKey", element, "OR",
				"SHIPNODE_KEY", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Carrier_Service_Code", "CarrierServiceCode", element,
				"OR", "CARRIER_SERVICE_CODE", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForDates(false, "YDate", tableCode, sbuf, "EffectiveFromDate", element, "OR",
				"EFFECTIVE_FROM_DATE", false, true, notFirst);
		notFirst = addWhereClauseForDates(false, "YDate", tableCode, sbuf, "EffectiveToDate", element, "OR",
				"EFFECTIVE_TO_DATE", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "SundayPickupTime", element, "OR",
				"SUNDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "MondayPickupTime", element, "OR",
				"MONDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "TuesdayPickupTime", element, "OR",
				"TUESDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "WednesdayPickupTime", element, "OR",
				"WEDNESDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "ThursdayPickupTime", element, "OR",
				"THURSDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "FridayPickupTime", element, "OR",
				"FRIDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(false, "YTime", tableCode, sbuf, "SaturdayPickupTime", element, "OR",
				"SATURDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "CreateUserId", "CreateUserId", element, "OR",
				"CREATEUSERID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "ModifyUserId", "ModifyUserId", element, "OR",
				"MODIFYUSERID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "CreateProgId", "CreateProgId", element, "OR",
				"CREATEPROGID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "ModifyProgId", "ModifyProgId", element, "OR",
				"MODIFYPROGID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Createts", element, "OR", "CREATETS", false,
				false, notFirst);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf, "Modifyts", element, "OR", "MODIFYTS", false,
				false, notFirst);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "OR", "LOCKID", false,
				"null", false, notFirst, false, (String) null, false);

		if (sbuf.length() > 0)
		{
			sbuf.insert(0, " ( ");
			sbuf.append(" ) ");
		}

		return sbuf.toString();
	}

	public String getExtendedWhereClause(YFCElement element, String tableCode)
	{
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null)
		{
			String sIntersectWith = getExtendedIntersectingClause(intersect, tableCode);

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

		if (sbuf.length() > 0)
		{
			sbuf.insert(0, " ( ");
			sbuf.append(" ) ");
		}

		return sbuf.toString();
	}

	public String getExtendedIntersectingClause(YFCElement element, String tableCode)
	{
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		if (sbuf.length() > 0)
		{
			sbuf.insert(0, " ( ");
			sbuf.append(" ) ");
		}

		return sbuf.toString();
	}

	///// PreparedStatement Methods

	/**
	 * This method generates where clause for given YFCElement.
	 * 
	 * @param element
	 * @param tableCode
	 * @return PLTQueryBuilder
	 */
	public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode)
	{
		// Prepared-statement form of getWhereClause, with the same attributes in the same order.
		// Conditions go into a PLTQueryBuilder, whose column values updateWithWhere and
		// deleteWithWhere later bind through setObjectsIntoPS instead of writing them into the SQL
		// text.
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

		boolean notFirst = false;
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Node_Service_Pickup_Dow_Key",
				"NodeServicePickupDowKey", element, "AND", "NODE_SRVC_PICKUP_DOW_KEY", false, "null", false, notFirst,
				false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Shipnode_Key", "ShipnodeKey", element,
				"AND", "SHIPNODE_KEY", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Service_Code", "CarrierServiceCode",
				element, "AND", "CARRIER_SERVICE_CODE", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForDates(true, "YDate", tableCode, pltQueryBuilder, "EffectiveFromDate", element, "AND",
				"EFFECTIVE_FROM_DATE", false, true, notFirst);
		notFirst = addWhereClauseForDates(true, "YDate", tableCode, pltQueryBuilder, "EffectiveToDate", element, "AND",
				"EFFECTIVE_TO_DATE", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "SundayPickupTime", element, "AND",
				"SUNDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "MondayPickupTime", element, "AND",
				"MONDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "TuesdayPickupTime", element, "AND",
				"TUESDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "WednesdayPickupTime", element, "AND",
				"WEDNESDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "ThursdayPickupTime", element, "AND",
				"THURSDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "FridayPickupTime", element, "AND",
				"FRIDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "SaturdayPickupTime", element, "AND",
				"SATURDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "CreateUserId", "CreateUserId", element,
				"AND", "CREATEUSERID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "ModifyUserId", "ModifyUserId", element,
				"AND", "MODIFYUSERID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "CreateProgId", "CreateProgId", element,
				"AND", "CREATEPROGID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "ModifyProgId", "ModifyProgId", element,
				"AND", "MODIFYPROGID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "AND",
				"CREATETS", false, false, notFirst);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "AND",
				"MODIFYTS", false, false, notFirst);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "AND", "LOCKID",
				false, "null", false, notFirst, false, (String) null, false);

		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null)
		{
			PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect, tableCode);

			// getIntersectingClausePS always returns a builder, possibly empty, so hasQueryAdded
			// decides whether there is anything to add. Without that test, appendAND would leave
			// an AND with nothing after it.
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

		addAdvancedWhereClause(pltQueryBuilder, element, tableCode);

		// The result is a fresh builder holding the conditions in parentheses, or an empty builder
		// when none were added. Callers check it with hasQueryAdded.
		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);

		if (pltQueryBuilder.hasQueryAdded())
		{
			queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
		}

		return queryBuilder;
	}

	/**
	 * This method generates intersecting where clause for given YFCElement.
	 * 
	 * @param element
	 * @param tableCode
	 * @return PLTQueryBuilder
	 */
	public PLTQueryBuilder getIntersectingClausePS(YFCElement element, String tableCode)
	{
		// OR-joined form of getWhereClausePS without Intersect or advanced clauses. It is wrapped
		// in parentheses when non-empty, so getWhereClausePS can append it after AND as one group.
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

		boolean notFirst = false;
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Node_Service_Pickup_Dow_Key",
				"NodeServicePickupDowKey", element, "OR", "NODE_SRVC_PICKUP_DOW_KEY", false, "null", false, notFirst,
				false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Shipnode_Key", "ShipnodeKey", element,
				"OR", "SHIPNODE_KEY", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Carrier_Service_Code", "CarrierServiceCode",
				element, "OR", "CARRIER_SERVICE_CODE", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForDates(true, "YDate", tableCode, pltQueryBuilder, "EffectiveFromDate", element, "OR",
				"EFFECTIVE_FROM_DATE", false, true, notFirst);
		notFirst = addWhereClauseForDates(true, "YDate", tableCode, pltQueryBuilder, "EffectiveToDate", element, "OR",
				"EFFECTIVE_TO_DATE", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "SundayPickupTime", element, "OR",
				"SUNDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "MondayPickupTime", element, "OR",
				"MONDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "TuesdayPickupTime", element, "OR",
				"TUESDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "WednesdayPickupTime", element, "OR",
				"WEDNESDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "ThursdayPickupTime", element, "OR",
				"THURSDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "FridayPickupTime", element, "OR",
				"FRIDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForYTime(true, "YTime", tableCode, pltQueryBuilder, "SaturdayPickupTime", element, "OR",
				"SATURDAY_PICKUP_TIME", false, true, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "CreateUserId", "CreateUserId", element,
				"OR", "CREATEUSERID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "ModifyUserId", "ModifyUserId", element,
				"OR", "MODIFYUSERID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "CreateProgId", "CreateProgId", element,
				"OR", "CREATEPROGID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "ModifyProgId", "ModifyProgId", element,
				"OR", "MODIFYPROGID", false, "null", false, notFirst, false, (String) null, false);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Createts", element, "OR",
				"CREATETS", false, false, notFirst);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode, pltQueryBuilder, "Modifyts", element, "OR",
				"MODIFYTS", false, false, notFirst);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "OR", "LOCKID",
				false, "null", false, notFirst, false, (String) null, false);

		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);

		if (pltQueryBuilder.hasQueryAdded())
		{
			queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();
		}

		return queryBuilder;
	}

	/**
	 * This method generates extended where clause for given YFCElement.
	 * 
	 * @param element
	 * @param tableCode
	 * @return PLTQueryBuilder
	 */
	public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element, String tableCode)
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

		boolean notFirst = false;
		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null)
		{
			PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect, tableCode);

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

	/**
	 * This method generates extended intersecting where clause for given YFCElement.
	 * 
	 * @param element
	 * @param tableCode
	 * @return PLTQueryBuilder
	 */
	public PLTQueryBuilder getExtendedIntersectingClausePS(YFCElement element, String tableCode)
	{
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);

		boolean notFirst = false;

		return pltQueryBuilder;
	}

	/**
	 * This method generates where node for given YFCElement for the main table.
	 * 
	 * @param ctx
	 * @param element
	 * @param useQryBldr
	 * @return EntityNode
	 */
	protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element, boolean useQryBldr)
	{

		YFCQueryBuilder.EntityNode retVal = null;

		// useQryBldr chooses between a parameterized condition from getWhereClausePS and literal
		// SQL text from getWhereClause. Both kinds of node get the same table-name-and-code label,
		// and the context and table name are set on them afterwards.
		if (useQryBldr)
		{
			PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
			pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
			retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  " + getTableCode(), pltQueryBuilder, null);
		}

		else
		{
			StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
			retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  " + getTableCode(), sWhereClause.toString(), null);
		}

		retVal.setContext(ctx);
		retVal.setTableName(getTableName());

		return retVal;
	}

	public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement element, boolean useQryBldr)
	{
		YFCQueryBuilder.EntityNode retVal;
		retVal = getWhereClauseNodeForMainTable(ctx, element, useQryBldr);

		// Adds one child node for each related element present. ShipNode joins YFS_SHIP_NODE on
		// SHIPNODE_KEY and CarrierService joins YFS_CARRIER_SERVICE on CARRIER_SERVICE_CODE. Each
		// child's conditions come from that table's home with the same useQryBldr choice.
		YFCElement ShipNodeElement = element.getChildElement("ShipNode");
		if (ShipNodeElement != null)
		{

			YFCQueryBuilder.EntityNode ShipNodeNode = YFS_Ship_NodeDBHome.getInstance().getWhereClauseNode(ctx, ShipNodeElement, useQryBldr);
			// The relationship condition, the parent column and the child XML attribute describe
			// the same join from three sides: SQL, a column of this table, and an attribute of the
			// child element.
			ShipNodeNode.setRelationShip("YFS_NODE_SRVC_PICKUP_DOW.SHIPNODE_KEY=YFS_SHIP_NODE.SHIPNODE_KEY");
			ShipNodeNode.setParentColumns("SHIPNODE_KEY");
			ShipNodeNode.setChildXMLAttrs("ShipnodeKey");
			ShipNodeNode.setDBHome(YFS_Ship_NodeDBHome.getInstance());
			retVal.addChild(ShipNodeNode);
		}

		YFCElement CarrierServiceElement = element.getChildElement("CarrierService");
		if (CarrierServiceElement != null)
		{

			YFCQueryBuilder.EntityNode CarrierServiceNode = YFS_Carrier_ServiceDBHome.getInstance().getWhereClauseNode(ctx, CarrierServiceElement,
					useQryBldr);
			CarrierServiceNode
					.setRelationShip("YFS_NODE_SRVC_PICKUP_DOW.CARRIER_SERVICE_CODE=YFS_CARRIER_SERVICE.CARRIER_SERVICE_CODE");
			CarrierServiceNode.setParentColumns("CARRIER_SERVICE_CODE");
			CarrierServiceNode.setChildXMLAttrs("CarrierServiceCode");
			CarrierServiceNode.setDBHome(YFS_Carrier_ServiceDBHome.getInstance());
			retVal.addChild(CarrierServiceNode);
		}

		return retVal;
	}

	/**
	 * The PK select overloads differ only in flags. Plain reads pass forUpd and wait as false,
	 * ForUpd passes forUpd true with wait false, and ForUpdWait passes both true. A null columns
	 * set reads every column.
	 */
	public YFS_Node_Service_Pickup_Dow selectWithPK(YFCDBContext ctx, String node_Service_Pickup_Dow_Key) throws YFCDBException
	{
		return selectWithPK(ctx, node_Service_Pickup_Dow_Key, false, false, null);
	}

	public YFS_Node_Service_Pickup_Dow selectWithPKForUpd(YFCDBContext ctx, String node_Service_Pickup_Dow_Key)
			throws YFCDBException
	{
		return selectWithPK(ctx, node_Service_Pickup_Dow_Key, true, false, null);
	}

	public YFS_Node_Service_Pickup_Dow selectWithPKForUpdWait(YFCDBContext ctx, String node_Service_Pickup_Dow_Key)
			throws YFCDBException
	{
		return selectWithPK(ctx, node_Service_Pickup_Dow_Key, true, true, null);
	}

	public YFS_Node_Service_Pickup_Dow selectWithPK(YFCDBContext ctx, String node_Service_Pickup_Dow_Key, Set columns)
			throws YFCDBException
	{
		return selectWithPK(ctx, node_Service_Pickup_Dow_Key, false, false, columns);
	}

	public YFS_Node_Service_Pickup_Dow selectWithPKForUpd(YFCDBContext ctx, String node_Service_Pickup_Dow_Key, Set columns)
			throws YFCDBException
	{
		return selectWithPK(ctx, node_Service_Pickup_Dow_Key, true, false, columns);
	}

	public YFS_Node_Service_Pickup_Dow selectWithPKForUpdWait(YFCDBContext ctx, String node_Service_Pickup_Dow_Key,
			Set columns) throws YFCDBException
	{
		return selectWithPK(ctx, node_Service_Pickup_Dow_Key, true, true, columns);
	}

	private YFS_Node_Service_Pickup_Dow selectWithPK(YFCDBContext ctx, String node_Service_Pickup_Dow_Key, boolean forUpd,
			boolean wait, Set columns) throws YFCDBException
	{
		StringBuffer sbuf = new StringBuffer();
		Object arr[] = new Object[1];

		sbuf.append(" WHERE (");
		sbuf.append(getTableCode()).append(".NODE_SRVC_PICKUP_DOW_KEY = ?");
		// The key is bound as a parameter after fixKeyAttribute rather than written into the SQL.
		// The clause reads " WHERE (YFS_NODE_SRVC_PICKUP_DOW.NODE_SRVC_PICKUP_DOW_KEY = ?)" with
		// one value in arr.
		arr[0] = new YFCAttrType("NodeServicePickupDowKey", fixKeyAttribute(node_Service_Pickup_Dow_Key), "String");
		sbuf.append(")");

		String whereClause = sbuf.toString();

		return (YFS_Node_Service_Pickup_Dow) selectEntityWithWhereClausePS(ctx, whereClause, forUpd, wait, columns, arr);
	}

	public YFS_Node_Service_Pickup_Dow selectWithKey(YFCDBContext ctx, YFCElement element)
	{

		String whereClause = null;
		Object arr[] = null;

		// The primary key wins when present. Only when NodeServicePickupDowKey is void does the
		// method fall back to the logical key of ship node, carrier service and the two effective
		// dates, used when any one of those four attributes has a value.
		if (!isVoid(element.getAttribute("NodeServicePickupDowKey")))
		{
			whereClause = " WHERE (" + getTableCode() + ".NODE_SRVC_PICKUP_DOW_KEY = ?" + ")" ;

			int count = 1;
			arr = new Object[count];
			count = 0;
			arr[count++] = new YFCAttrType("NodeServicePickupDowKey",
					fixKeyAttribute(element.getAttribute("NodeServicePickupDowKey")), "String");

		}

		else if (!isVoid(element.getAttribute("ShipnodeKey")) || !isVoid(element.getAttribute("CarrierServiceCode"))
				|| !isVoid(element.getAttribute("EffectiveFromDate")) || !isVoid(element.getAttribute("EffectiveToDate")))
		{

			// A date that is missing or empty is matched with IS NULL rather than a parameter,
			// because in SQL a comparison with a bound null is never true. The ship node and
			// carrier service terms are bound in every case.
			boolean isEffectiveFromDateNull = !element.hasAttribute("EffectiveFromDate")
					|| element.getAttribute("EffectiveFromDate").length() == 0;
			boolean isEffectiveToDateNull = !element.hasAttribute("EffectiveToDate")
					|| element.getAttribute("EffectiveToDate").length() == 0;

			whereClause = " WHERE (" + getTableCode() + ".SHIPNODE_KEY = ?" + " AND " + getTableCode()
					+ ".CARRIER_SERVICE_CODE = ?" + " AND " + getTableCode() + ".EFFECTIVE_FROM_DATE"
					+ (isEffectiveFromDateNull ? " IS NULL" : " = ?") + " AND " + getTableCode() + ".EFFECTIVE_TO_DATE"
					+ (isEffectiveToDateNull ? " IS NULL" : " = ?") + ")";

			// The count starts at four and drops by one for each IS NULL date, so arr has exactly
			// one slot per ? mark. With only EffectiveFromDate given, count is 3 and arr holds
			// ShipnodeKey, CarrierServiceCode and the from date, in that order.
			int count = 4;
			if (isEffectiveFromDateNull)
			{
				count--;
			}

			if (isEffectiveToDateNull)
			{
				count--;
			}

			arr = new Object[count];
			count = 0;
			arr[count++] = new YFCAttrType("ShipnodeKey", fixKeyAttribute(element.getAttribute("ShipnodeKey")), "String");
			arr[count++] = new YFCAttrType("CarrierServiceCode", fixKeyAttribute(element.getAttribute("CarrierServiceCode")),
					"String");
			if (!isEffectiveFromDateNull)
			{
				arr[count++] = new YFCAttrType("EffectiveFromDate", element.getYDateAttribute("EffectiveFromDate"), "YDate");
			}
			if (!isEffectiveToDateNull)
			{
				arr[count++] = new YFCAttrType("EffectiveToDate", element.getYDateAttribute("EffectiveToDate"), "YDate");
			}

		}
		// No key was found, so nothing is selected and null comes back before SelectMethod is
		// examined.
		if (whereClause == null)
		{
			return null;
		}

		// SelectMethod sets the locking. Absent or NONE reads with forUpd false. NO_WAIT passes
		// forUpd true and wait false. WAIT passes both true. Any other value raises YCP0450.
		String selectMethod = element.getAttribute("SelectMethod");
		if (selectMethod == null || "NONE".equals(selectMethod))
		{
			return (YFS_Node_Service_Pickup_Dow) selectEntityWithWhereClausePS(ctx, whereClause, false, false, null, arr);
		}
		else if ("NO_WAIT".equals(selectMethod))
		{
			return (YFS_Node_Service_Pickup_Dow) selectEntityWithWhereClausePS(ctx, whereClause, true, false, null, arr);
		}
		else if ("WAIT".equals(selectMethod))
		{
			return (YFS_Node_Service_Pickup_Dow) selectEntityWithWhereClausePS(ctx, whereClause, true, true, null, arr);
		}
		else
		{
			throw new YFCException("YCP0450");
		}
	}

	public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException
	{
		insert(ctx, (YFS_Node_Service_Pickup_DowBase) aDBObject);
	}

	public void insert(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		// Only a void key triggers key generation, and only then are createts and modifyts stamped
		// with the database date. A caller-supplied key keeps its timestamps, and setDefaults
		// later fills any that are still null.
		if (isVoid(aDBObject.getNode_Service_Pickup_Dow_Key()))
		{
			aDBObject.setNode_Service_Pickup_Dow_Key(getUniqueKey(ctx, getTableName()));
			aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		}

		// A context is assigned only if the entity has none. The write itself goes through the
		// entity's insertNoKeyGen after updateHangoffRecursive.
		if (aDBObject.getDBContext() == null)
		{
			aDBObject.setDBContext(ctx);
		}

		updateHangoffRecursive(ctx, aDBObject);
		aDBObject.insertNoKeyGen();
	}

	/**
	 * Before an insert, null strings become a single space and null timestamps become the database
	 * date, so the insert binds a space rather than NULL for these columns. getObjectFromRS trims
	 * that space back to an empty string.
	 */
	protected void setDefaults(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase obj)
	{
		if (obj.node_Service_Pickup_Dow_Key == null)
		{
			obj.node_Service_Pickup_Dow_Key = " ";
		}

		if (obj.shipnode_Key == null)
		{
			obj.shipnode_Key = " ";
		}

		if (obj.carrier_Service_Code == null)
		{
			obj.carrier_Service_Code = " ";
		}

		if (obj.createUserId == null)
		{
			obj.createUserId = " ";
		}

		if (obj.modifyUserId == null)
		{
			obj.modifyUserId = " ";
		}

		if (obj.createProgId == null)
		{
			obj.createProgId = " ";
		}

		if (obj.modifyProgId == null)
		{
			obj.modifyProgId = " ";
		}

		if (obj.createts == null)
		{
			obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		}

		if (obj.modifyts == null)
		{
			obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		}

		if (obj.lockid == 0)
		{
			obj.lockid = 0;
		}
	}

	public void insertNoKeyGen(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		// suppressHistory is checked first, so a refused insert throws YCP0440 before the entity
		// is changed.
		if (suppressHistory(ctx, "insert"))
		{
			throw new YFCException("YCP0440");
		}

		// Audit columns take the context's user and program unless the caller explicitly set a
		// non-void value. The change flags 12 to 15 correspond to CREATEUSERID, MODIFYUSERID,
		// CREATEPROGID and MODIFYPROGID, as in getObjectFromRS.
		if (!aDBObject.flags.get(13) || YFCCommon.isVoid(aDBObject.modifyUserId))
		{
			aDBObject.setModifyUserId(ctx.getUserID());
		}

		if (!aDBObject.flags.get(12) || YFCCommon.isVoid(aDBObject.createUserId))
		{
			aDBObject.setCreateUserId(ctx.getUserID());
		}

		if (!aDBObject.flags.get(15) || YFCCommon.isVoid(aDBObject.modifyProgId))
		{
			aDBObject.setModifyProgId(ctx.getProgID());
		}

		if (!aDBObject.flags.get(14) || YFCCommon.isVoid(aDBObject.createProgId))
		{
			aDBObject.setCreateProgId(ctx.getProgID());
		}

		// A new row starts with lock id 0 whatever the entity held. The defaults run after the
		// audit fields and before BEFORE_DB_INSERT, so the extensions see fully defaulted values.
		aDBObject.setLockid(0);
		setDefaults(ctx, aDBObject);
		setStringDefaults(aDBObject);
		setNumberDefaults(aDBObject);

		if (!DISABLE_EXTENSIONS)
		{
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_INSERT, aDBObject);
		}

		// The nineteen columns and the nineteen ? marks are positional: parameter n below binds
		// the n-th column. Adding a column means changing the list, the marks, the bindings and
		// getSQLLogForInsertNoKeyGen together.
		String insertStmt = "INSERT  " + getSQLComment() + "  INTO " + getTableName()
				+ "(NODE_SRVC_PICKUP_DOW_KEY,SHIPNODE_KEY,CARRIER_SERVICE_CODE,EFFECTIVE_FROM_DATE,EFFECTIVE_TO_DATE,SUNDAY_PICKUP_TIME,MONDAY_PICKUP_TIME,TUESDAY_PICKUP_TIME,WEDNESDAY_PICKUP_TIME,THURSDAY_PICKUP_TIME,FRIDAY_PICKUP_TIME,SATURDAY_PICKUP_TIME,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID,CREATETS,MODIFYTS,LOCKID)" + " values "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		startTimer("YFS_Node_Service_Pickup_DowDBHome.insert");
		// The log text is prepared before execution. If it is null, the failure path builds it
		// again with the true flag, so the thrown exception still carries a statement.
		String sqlLog = sqlLogForInsertNoKeyGen(aDBObject, false);
		PreparedStatement pstmt = null;

		try
		{
			pstmt = prepareCall(ctx, insertStmt);
			pstmt.setString(1, fixDBStringForPS(aDBObject.node_Service_Pickup_Dow_Key, false));
			pstmt.setString(2, fixDBStringForPS(aDBObject.shipnode_Key, false));
			pstmt.setString(3, fixDBStringForPS(aDBObject.carrier_Service_Code, false));

			// Effective dates use isVoid to choose NULL, while pickup times test only for null.
			// All are bound as TIMESTAMP, the times through their YTimestamp form.
			if (YFCCommon.isVoid(aDBObject.effective_From_Date))
			{
				pstmt.setNull(4, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(4, new Timestamp(aDBObject.effective_From_Date.getTime()));
			}

			if (YFCCommon.isVoid(aDBObject.effective_To_Date))
			{
				pstmt.setNull(5, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(5, new Timestamp(aDBObject.effective_To_Date.getTime()));
			}

			if (aDBObject.sunday_Pickup_Time == null)
			{
				pstmt.setNull(6, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(6, new Timestamp(aDBObject.sunday_Pickup_Time.getYTimestamp().getTime()));
			}

			if (aDBObject.monday_Pickup_Time == null)
			{
				pstmt.setNull(7, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(7, new Timestamp(aDBObject.monday_Pickup_Time.getYTimestamp().getTime()));
			}

			if (aDBObject.tuesday_Pickup_Time == null)
			{
				pstmt.setNull(8, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(8, new Timestamp(aDBObject.tuesday_Pickup_Time.getYTimestamp().getTime()));
			}

			if (aDBObject.wednesday_Pickup_Time == null)
			{
				pstmt.setNull(9, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(9, new Timestamp(aDBObject.wednesday_Pickup_Time.getYTimestamp().getTime()));
			}

			if (aDBObject.thursday_Pickup_Time == null)
			{
				pstmt.setNull(10, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(10, new Timestamp(aDBObject.thursday_Pickup_Time.getYTimestamp().getTime()));
			}

			if (aDBObject.friday_Pickup_Time == null)
			{
				pstmt.setNull(11, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(11, new Timestamp(aDBObject.friday_Pickup_Time.getYTimestamp().getTime()));
			}

			if (aDBObject.saturday_Pickup_Time == null)
			{
				pstmt.setNull(12, java.sql.Types.TIMESTAMP);
			}
			else
			{
				pstmt.setTimestamp(12, new Timestamp(aDBObject.saturday_Pickup_Time.getYTimestamp().getTime()));
			}

			pstmt.setString(13, fixDBStringForPS(aDBObject.createUserId, false));
			pstmt.setString(14, fixDBStringForPS(aDBObject.modifyUserId, false));
			pstmt.setString(15, fixDBStringForPS(aDBObject.createProgId, false));
			pstmt.setString(16, fixDBStringForPS(aDBObject.modifyProgId, false));

			// A void creation or modification stamp is stored as the null timestamp value, not as
			// SQL NULL.
			if (YFCCommon.isVoid(aDBObject.createts))
			{
				pstmt.setTimestamp(17, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}
			else
			{
				pstmt.setTimestamp(17, new Timestamp(aDBObject.createts.getTime()));
			}

			if (YFCCommon.isVoid(aDBObject.modifyts))
			{
				pstmt.setTimestamp(18, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			}
			else
			{
				pstmt.setTimestamp(18, new Timestamp(aDBObject.modifyts.getTime()));
			}

			pstmt.setLong(19, aDBObject.lockid);

			// Anything other than exactly one inserted row is reported as YFC0011 with the
			// statement text attached.
			if (pstmt.executeUpdate() != 1)
			{
				YFCException yex = new YFCException("YFC0011");
				yex.setAttribute("ErrorRelatedMoreInfo",
						"The Statement that was being executed is [" + insertStmt + "]");
				throw yex;
			}

			// After success the change flags are cleared, every loaded flag is set and the entity
			// is marked existing. A following update therefore writes only columns changed after
			// this point.
			aDBObject.setFlags(false);
			aDBObject.setLoadedFlags(true);
			aDBObject.setNewRecord(false);
			postInsert(ctx, aDBObject);
		}
		catch (SQLException ex)
		{
			// A SQLException is converted for this table and database type. finally ends the timer
			// and closes the statement either way, and AFTER_DB_INSERT runs only when nothing was
			// thrown.
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());

			if (sqlLog == null)
			{
				sqlLog = sqlLogForInsertNoKeyGen(aDBObject, true);
			}

			dbex.setSqlStatement(sqlLog);
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Node_Service_Pickup_DowDBHome.insert", insertStmt);
			closeStatement(pstmt);
		}

		if (!DISABLE_EXTENSIONS)
		{
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_INSERT, aDBObject);
		}
	}

	/**
	 * Builds a readable form of the insert for logs, with the columns in the same order as the
	 * real statement and the values inline. Strings are quoted, void dates appear as the null date
	 * text, null pickup times as the quoted word NULL, and the lock id unquoted.
	 */
	protected String getSQLLogForInsertNoKeyGen(YFCEntity entity)
	{
		YFS_Node_Service_Pickup_DowBase aDBObject = (YFS_Node_Service_Pickup_DowBase) entity;
		StringBuffer istmt = new StringBuffer("PREPARED STATEMENT - INSERT ").append(getSQLComment()).append(" INTO ")
				.append(getTableName()).append(
						"(NODE_SRVC_PICKUP_DOW_KEY,SHIPNODE_KEY,CARRIER_SERVICE_CODE,EFFECTIVE_FROM_DATE,EFFECTIVE_TO_DATE,SUNDAY_PICKUP_TIME,MONDAY_PICKUP_TIME,TUESDAY_PICKUP_TIME,WEDNESDAY_PICKUP_TIME,THURSDAY_PICKUP_TIME,FRIDAY_PICKUP_TIME,SATURDAY_PICKUP_TIME,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID,CREATETS,MODIFYTS,LOCKID)"
								+ " values");
		istmt.append(" ( ");
		istmt.append("'").append(fixDBStringForPS(aDBObject.node_Service_Pickup_Dow_Key)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.shipnode_Key)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.carrier_Service_Code)).append("'");
		istmt.append(",").append("'").append(
				YFCCommon.isVoid(aDBObject.effective_From_Date) ? YDate.getNullDate().getString() : aDBObject.effective_From_Date
						.getString()).append("'");
		istmt.append(",").append("'").append(
				YFCCommon.isVoid(aDBObject.effective_To_Date) ? YDate.getNullDate().getString() : aDBObject.effective_To_Date
						.getString()).append("'");
		istmt.append(",").append("'").append(
				aDBObject.sunday_Pickup_Time == null ? "NULL" : aDBObject.sunday_Pickup_Time.getYTimestamp().getString()).append(
				"'");
		istmt.append(",").append("'").append(
				aDBObject.monday_Pickup_Time == null ? "NULL" : aDBObject.monday_Pickup_Time.getYTimestamp().getString()).append(
				"'");
		istmt.append(",").append("'").append(
				aDBObject.tuesday_Pickup_Time == null ? "NULL" : aDBObject.tuesday_Pickup_Time.getYTimestamp().getString())
				.append("'");
		istmt.append(",").append("'").append(
				aDBObject.wednesday_Pickup_Time == null ? "NULL" : aDBObject.wednesday_Pickup_Time.getYTimestamp().getString())
				.append("'");
		istmt.append(",").append("'").append(
				aDBObject.thursday_Pickup_Time == null ? "NULL" : aDBObject.thursday_Pickup_Time.getYTimestamp().getString())
				.append("'");
		istmt.append(",").append("'").append(
				aDBObject.friday_Pickup_Time == null ? "NULL" : aDBObject.friday_Pickup_Time.getYTimestamp().getString()).append(
				"'");
		istmt.append(",").append("'").append(
				aDBObject.saturday_Pickup_Time == null ? "NULL" : aDBObject.saturday_Pickup_Time.getYTimestamp().getString())
				.append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createUserId)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyUserId)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createProgId)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyProgId)).append("'");
		istmt.append(",").append("'").append(
				YFCCommon.isVoid(aDBObject.createts) ? YTimestamp.getNullTimestamp().getString() : aDBObject.createts.getString())
				.append("'");
		istmt.append(",").append("'").append(
				YFCCommon.isVoid(aDBObject.modifyts) ? YTimestamp.getNullTimestamp().getString() : aDBObject.modifyts.getString())
				.append("'");
		istmt.append(",").append(aDBObject.lockid);
		istmt.append("  ) ");

		return istmt.toString();
	}

	protected void postInsert(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject)
	{
		// The auditor gets an explicit INSERTED event only when it is not already a listener on
		// the entity; entities built by getObjectFromRS already have it attached. The audit record
		// follows, and any failure from the audit handler is rethrown wrapped in YFCException.
		if ((ctx.getAuditor() != null) && (!aDBObject.hasPropertyChangeListener(ctx.getAuditor())))
		{
			PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED", null, aDBObject);
			ctx.getAuditor().propertyChange(pev);
		}
		aDBObject.setDBContext(ctx);
		try
		{

			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			oAuditHandler.createAuditForNewRecord(ctx, aDBObject, getTableCode());
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}
	}

	/**
	 * Fills only missing create and modify stamps with the database date, using the setters rather
	 * than the direct field assignments of setDefaults.
	 */
	protected void setDBDates(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase obj)
	{
		if (obj.createts == null)
		{
			obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		}

		if (obj.modifyts == null)
		{
			obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		}
	}

	/**
	 * Applies the same single-space fill for string fields as setDefaults. In insertNoKeyGen it
	 * runs after setDefaults, so it finds no nulls left among these fields.
	 */
	protected void setStringDefaults(YFS_Node_Service_Pickup_DowBase obj)
	{
		if (obj.node_Service_Pickup_Dow_Key == null)
		{
			obj.node_Service_Pickup_Dow_Key = " ";
		}

		if (obj.shipnode_Key == null)
		{
			obj.shipnode_Key = " ";
		}

		if (obj.carrier_Service_Code == null)
		{
			obj.carrier_Service_Code = " ";
		}

		if (obj.createUserId == null)
		{
			obj.createUserId = " ";
		}

		if (obj.modifyUserId == null)
		{
			obj.modifyUserId = " ";
		}

		if (obj.createProgId == null)
		{
			obj.createProgId = " ";
		}

		if (obj.modifyProgId == null)
		{
			obj.modifyProgId = " ";
		}
	}

	protected void setNumberDefaults(YFS_Node_Service_Pickup_DowBase obj)
	{

	}

	public void updateRecursive(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase obj) throws YFCDBException
	{
		// Returns at once if this entity is already in the middle of a save or a hang-off update.
		// This stops a second entry into the same entity while its save is running.
		if (obj.updateInProgress || obj.updateHangoffInProgress)
		{
			return;
		}

		try
		{
			obj.updateInProgress = true;

			// Related ship node and carrier service objects are saved first, and their keys are
			// copied into this entity's foreign key fields. A parent that only got its key during
			// its own save is therefore referenced with that key.
			if (obj.ship_Node != null)
			{
				obj.ship_Node.updateRecursive();
				obj.setShipnode_Key(obj.ship_Node.getShipnode_Key());
			}

			if (obj.carrier_Service != null)
			{
				obj.carrier_Service.updateRecursive();
				obj.setCarrier_Service_Code(obj.carrier_Service.getCarrier_Service_Code());
			}

			// isNewRecord chooses insert or update. Objects from getObjectFromRS or from a
			// successful insert are marked not new, so they take the update path.
			if (obj.isNewRecord())
			{
				obj.setDBContext(ctx);
				obj.insert();
			}
			else
			{
				if (obj.getDBContext() == null)
				{
					obj.setDBContext(ctx);
				}

				obj.update();
			}
		}
		finally
		{
			// Cleared in finally, so a failed save does not leave the entity skipped by every
			// later call.
			obj.updateInProgress = false;
		}
	}

	/**
	 * A null newLockid makes update compute the next lock id from the entity's current one.
	 */
	final void basicUpdate(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		update(ctx, aDBObject, null);
	}

	/**
	 * Lock id -1 removes the LOCKID test from the WHERE clause, so the row is updated whatever
	 * lock id it holds. Null or unchanged entities return before that.
	 */
	public void updateNoCheck(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		if (aDBObject == null || !aDBObject.hasChanged())
		{
			return;
		}

		aDBObject.setLockid(-1);
		update(ctx, aDBObject, null);
	}

	/**
	 * Lets the caller choose the lock id to write. The value set on the entity becomes newLockid,
	 * while the previous value from getOldValue is put back for the WHERE test: loaded 5 and set
	 * to 9 checks LOCKID = 5 and writes 9. With no previous value, the check is turned off with
	 * -1.
	 */
	public void updateWithLockid(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		if (aDBObject == null || !aDBObject.hasChanged())
		{
			return;
		}

		Long oldLockid = (Long) aDBObject.getOldValue("Lockid");
		Long newLockid = aDBObject.getLockid();
		if (oldLockid == null)
		{
			aDBObject.setLockid(-1);
		}
		else
		{
			aDBObject.setLockid(oldLockid.longValue());
		}

		update(ctx, aDBObject, newLockid);
	}

	/**
	 * Fills a missing context and goes through basicUpdate, so the lock id test applies unless the
	 * entity's lock id is -1.
	 */
	public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException
	{
		update(ctx, (YFS_Node_Service_Pickup_DowBase) aDBObject);
	}

	public void update(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		if (aDBObject.getDBContext() == null)
		{
			aDBObject.setDBContext(ctx);
		}

		basicUpdate(ctx, aDBObject);
	}

	final void update(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject, Long newLockid) throws YFCDBException
	{
		// Core single-row update. It refuses with YCP0441 when history is suppressed and returns
		// quietly when nothing changed. Otherwise it stamps modify user, program and time from the
		// context before the data-security and BEFORE_DB_UPDATE extensions run.
		if (suppressHistory(ctx, "update"))
		{
			throw new YFCException("YCP0441");
		}

		updateHangoffRecursive(ctx, aDBObject);

		if ((aDBObject == null) || (!aDBObject.hasChanged()))
		{
			return;
		}

		aDBObject.setModifyProgId(ctx.getProgID());
		aDBObject.setModifyUserId(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

		if (!DISABLE_EXTENSIONS)
		{
			invokeDataSecurityExtensions(ctx, "beforeUpdate", aDBObject);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_UPDATE, aDBObject);
		}

		// lockidCheck is fixed before any SQL is built, so a -1 set by updateNoCheck or
		// updateWithLockid drops the LOCKID condition.
		boolean lockidCheck = (aDBObject.getLockid() != -1);

		StringBuffer updclause = new StringBuffer();
		StringBuffer updclauseLog = new StringBuffer();
		// Every SET entry starts with a comma, and deleting the first character removes the comma
		// before the first column: ",SHIPNODE_KEY = ? ,LOCKID = ? " becomes "update ... set
		// SHIPNODE_KEY = ? ,LOCKID = ? ". LOCKID is always added, so the list is never empty.
		getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);
		updclause.deleteCharAt(0);
		updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + " " + " set ");
		updclause.append(" WHERE ");

		updclauseLog.deleteCharAt(0);
		updclauseLog.insert(0, "update " + getSQLComment() + " " + getTableName() + " " + " set ");
		updclauseLog.append(" WHERE ");

		// When checking, LOCKID = ? comes before the key in the WHERE clause. The binding order
		// below must match: SET values, the new lock id, the old lock id when checked, then the
		// key.
		if (lockidCheck)
		{
			updclause.append(" LOCKID" + " = ? ");
			updclause.append(" AND ");
			updclauseLog.append(" LOCKID" + " = ? ");
			updclauseLog.append(" AND ");
		}

		updclause.append("NODE_SRVC_PICKUP_DOW_KEY" + "= ? ");

		updclauseLog.append("NODE_SRVC_PICKUP_DOW_KEY" + "= ? ");

		String updateLog = updclauseLog.toString();

		startTimer("YFS_Node_Service_Pickup_DowDBHome.update");

		sqlLog(updateLog);

		PreparedStatement pstmt = null;
		try
		{
			pstmt = prepareCall(ctx, updclause.toString());
			// Each value is bound under the same flag and null tests that
			// getPreparedStatementForUpdate used to emit its ? marks, so the two must change
			// together or the parameters shift. With only flag 1 set and the check on, parameter 1
			// is SHIPNODE_KEY, 2 the new lock id, 3 the old lock id and 4 the key.
			int paramIndex = 1;
			if (aDBObject.flags.get(1) && (aDBObject.shipnode_Key != null))
			{
				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.shipnode_Key, false));
				paramIndex = paramIndex + 1;
			}

			if (aDBObject.flags.get(2) && (aDBObject.carrier_Service_Code != null))
			{
				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.carrier_Service_Code, false));
				paramIndex = paramIndex + 1;
			}

			if (aDBObject.flags.get(3))
			{
				if (YFCCommon.isVoid(aDBObject.effective_From_Date))
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.effective_From_Date.getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(4))
			{
				if (YFCCommon.isVoid(aDBObject.effective_To_Date))
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.effective_To_Date.getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(5))
			{
				if (aDBObject.sunday_Pickup_Time == null)
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.sunday_Pickup_Time.getYTimestamp().getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(6))
			{
				if (aDBObject.monday_Pickup_Time == null)
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.monday_Pickup_Time.getYTimestamp().getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(7))
			{
				if (aDBObject.tuesday_Pickup_Time == null)
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.tuesday_Pickup_Time.getYTimestamp().getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(8))
			{
				if (aDBObject.wednesday_Pickup_Time == null)
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.wednesday_Pickup_Time.getYTimestamp().getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(9))
			{
				if (aDBObject.thursday_Pickup_Time == null)
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.thursday_Pickup_Time.getYTimestamp().getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(10))
			{
				if (aDBObject.friday_Pickup_Time == null)
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.friday_Pickup_Time.getYTimestamp().getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(11))
			{
				if (aDBObject.saturday_Pickup_Time == null)
				{
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex = paramIndex + 1;
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.saturday_Pickup_Time.getYTimestamp().getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			if (aDBObject.flags.get(13) && (aDBObject.modifyUserId != null))
			{
				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyUserId, false));
				paramIndex = paramIndex + 1;
			}

			if (aDBObject.flags.get(15) && (aDBObject.modifyProgId != null))
			{
				pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyProgId, false));
				paramIndex = paramIndex + 1;
			}

			// A void but non-null MODIFYTS binds the null timestamp, and a null one binds nothing.
			// This matches the placeholder rule, which adds MODIFYTS only when the field is not
			// null.
			if (aDBObject.flags.get(17))
			{
				if (YFCCommon.isVoid(aDBObject.modifyts))
				{
					if (aDBObject.modifyts != null)
					{
						pstmt.setTimestamp(paramIndex, new Timestamp(YTimestamp.getNullTimestamp().getTime()));
						paramIndex = paramIndex + 1;
					}
				}
				else
				{
					pstmt.setTimestamp(paramIndex, new Timestamp(aDBObject.modifyts.getTime()));
					paramIndex = paramIndex + 1;
				}
			}

			// Computed by the same rule getPreparedStatementForUpdate used for the log. The
			// entity's lockid field keeps the old value until success because the WHERE test below
			// binds it. fireLockIdChange reports the new value before the statement runs.
			long lock = (newLockid == null ? getNextLockId(aDBObject.lockid) : newLockid.longValue());
			pstmt.setLong(paramIndex, lock);
			paramIndex = paramIndex + 1;
			aDBObject.fireLockIdChange(lock);

			if (lockidCheck)
			{
				pstmt.setLong(paramIndex++, aDBObject.lockid);
			}

			setStringIntoPS(ctx, pstmt, paramIndex++, aDBObject.node_Service_Pickup_Dow_Key, false,
					isCharField("NODE_SRVC_PICKUP_DOW_KEY"));

			// Zero or several affected rows raise YFC0009. With the lock check on, this is how a
			// stale lock id shows up.
			int euRetVal = pstmt.executeUpdate();
			if (euRetVal != 1)
			{
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo",
						"The Statement that was being executed is [" + updateLog + "]");
				throw yex;
			}

			// Only after success are the change flags cleared and the new lock id stored, so a
			// failed statement leaves both as they were.
			aDBObject.setFlags(false);
			aDBObject.lockid = lock;
		}
		catch (SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(updateLog);
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Node_Service_Pickup_DowDBHome.update", updateLog);
			closeStatement(pstmt);
		}

		// The audit record and AFTER_DB_UPDATE follow only a successful statement. Audit failures
		// are rethrown wrapped in YFCException.
		try
		{
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			oAuditHandler.createAuditForUpdatedRecord(ctx, aDBObject, getTableCode());
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}

		if (!DISABLE_EXTENSIONS)
		{
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_UPDATE, aDBObject);
		}
	}

	/**
	 * This method will update records with the where clause. Where clause can have a where clause generated through QBE or
	 * Prepared Statements. The Lockid of the matched records is incremented.
	 * 
	 * @param YFCDBContext
	 *          ctx
	 * @param YFCEntity
	 *          aDBObject
	 * @param PLTQueryBuilder
	 *          pltQryBuilder
	 * @return int
	 */
	public int updateWithWhere(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject, PLTQueryBuilder pltQryBuilder)
			throws YFCDBException
	{
		return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);
	}

	/**
	 * This method will update records with the where clause. Where clause can have a where clause generated through QBE or
	 * Prepared Statements. If forceLockid is true the Lockid is set to the object's value, otherwise it is incremented.
	 * 
	 * @param YFCDBContext
	 *          ctx
	 * @param YFCEntity
	 *          aDBObject
	 * @param PLTQueryBuilder
	 *          pltQryBuilder
	 * @param boolean forceLockid
	 * @return int
	 */
	public int updateWithWhere(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject, PLTQueryBuilder pltQryBuilder,
			boolean forceLockid) throws YFCDBException
	{
		// Bulk update of the rows matching the builder. The builder is cloned first, and the
		// data-security hook and the where text use the clone.
		if (suppressHistory(ctx, "updateWithWhere"))
		{
			throw new YFCException("YCP0441");
		}

		if (pltQryBuilder != null)
		{
			pltQryBuilder = (PLTQueryBuilder) pltQryBuilder.clone();
		}

		updateHangoffRecursive(ctx, aDBObject);

		if ((aDBObject == null) || (!aDBObject.hasChanged()))
		{
			return 0;
		}

		aDBObject.setModifyProgId(ctx.getProgID());
		aDBObject.setModifyUserId(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

		if (!DISABLE_EXTENSIONS)
		{
			invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);
		}

		boolean lockidCheck = (aDBObject.getLockid() != -1);

		StringBuffer updclause = new StringBuffer();
		List clobList = null;
		List blobList = null;

		int euRetVal = 0;
		// Unlike update, the SET values are written into the SQL text: strings through fixDBString
		// in quotes, with an empty string written as a single space, and dates through
		// formatTimestamp. Only the builder's where values are bound as parameters.
		if (aDBObject.flags.get(1) && (aDBObject.shipnode_Key != null))
		{
			updclause.append(",SHIPNODE_KEY" + " = ");
			updclause.append('\'');
			if (aDBObject.shipnode_Key.length() != 0)
			{
				updclause.append(fixDBString(aDBObject.shipnode_Key, false));
			}
			else
			{
				updclause.append(' ');
			}

			updclause.append('\'');
		}

		if (aDBObject.flags.get(2) && (aDBObject.carrier_Service_Code != null))
		{
			updclause.append(",CARRIER_SERVICE_CODE" + " = ");
			updclause.append('\'');
			if (aDBObject.carrier_Service_Code.length() != 0)
			{
				updclause.append(fixDBString(aDBObject.carrier_Service_Code, false));
			}
			else
			{
				updclause.append(' ');
			}

			updclause.append('\'');
		}

		if (aDBObject.flags.get(3))
		{
			updclause.append(",EFFECTIVE_FROM_DATE" + " = ");

			if (YFCCommon.isVoid(aDBObject.effective_From_Date))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.effective_From_Date));
			}
		}

		if (aDBObject.flags.get(4))
		{
			updclause.append(",EFFECTIVE_TO_DATE" + " = ");

			if (YFCCommon.isVoid(aDBObject.effective_To_Date))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.effective_To_Date));
			}
		}

		if (aDBObject.flags.get(5))
		{
			updclause.append(",SUNDAY_PICKUP_TIME" + " = ");

			if (YFCCommon.isVoid(aDBObject.sunday_Pickup_Time))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.sunday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(6))
		{
			updclause.append(",MONDAY_PICKUP_TIME" + " = ");

			if (YFCCommon.isVoid(aDBObject.monday_Pickup_Time))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.monday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(7))
		{
			updclause.append(",TUESDAY_PICKUP_TIME" + " = ");

			if (YFCCommon.isVoid(aDBObject.tuesday_Pickup_Time))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.tuesday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(8))
		{
			updclause.append(",WEDNESDAY_PICKUP_TIME" + " = ");

			if (YFCCommon.isVoid(aDBObject.wednesday_Pickup_Time))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.wednesday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(9))
		{
			updclause.append(",THURSDAY_PICKUP_TIME" + " = ");

			if (YFCCommon.isVoid(aDBObject.thursday_Pickup_Time))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.thursday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(10))
		{
			updclause.append(",FRIDAY_PICKUP_TIME" + " = ");

			if (YFCCommon.isVoid(aDBObject.friday_Pickup_Time))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.friday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(11))
		{
			updclause.append(",SATURDAY_PICKUP_TIME" + " = ");

			if (YFCCommon.isVoid(aDBObject.saturday_Pickup_Time))
			{
				updclause.append(" null ");
			}
			else
			{
				updclause.append(formatTimestamp(aDBObject.saturday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(13) && (aDBObject.modifyUserId != null))
		{
			updclause.append(",MODIFYUSERID" + " = ");
			updclause.append('\'');
			if (aDBObject.modifyUserId.length() != 0)
			{
				updclause.append(fixDBString(aDBObject.modifyUserId, false));
			}
			else
			{
				updclause.append(' ');
			}

			updclause.append('\'');
		}

		if (aDBObject.flags.get(15) && (aDBObject.modifyProgId != null))
		{
			updclause.append(",MODIFYPROGID" + " = ");
			updclause.append('\'');
			if (aDBObject.modifyProgId.length() != 0)
			{
				updclause.append(fixDBString(aDBObject.modifyProgId, false));
			}
			else
			{
				updclause.append(' ');
			}

			updclause.append('\'');
		}

		if (aDBObject.flags.get(17) && (aDBObject.modifyts != null))
		{
			updclause.append(",MODIFYTS" + " = ");
			updclause.append(formatTimestamp(aDBObject.modifyts));
		}

		// forceLockid writes the entity's own lock id to every matched row, and only when that
		// field is flagged as changed. Otherwise each row's LOCKID goes up by one in SQL, so rows
		// holding 3 and 7 become 4 and 8. No LOCKID condition is added to the WHERE clause here.
		if (forceLockid)
		{
			if (aDBObject.flags.get(18))
			{
				updclause.append(",LOCKID = ");
				updclause.append(aDBObject.lockid);
			}
		}
		else
		{
			updclause.append(",LOCKID = LOCKID + 1");
		}

		updclause.deleteCharAt(0);
		updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + " " + " set ");
		// Without a builder the statement has no WHERE clause and applies to every row of the
		// table. The result is the JDBC update count, and zero rows is not an error.
		if (!YFCCommon.isVoid(pltQryBuilder))
		{
			updclause.append(pltQryBuilder.getWhereClause());
		}

		startTimer("YFS_Node_Service_Pickup_DowDBHome.update");

		sqlLog(updclause);

		PreparedStatement pstmt = null;
		try
		{
			pstmt = prepareCall(ctx, updclause.toString());

			if (!YFCCommon.isVoid(pltQryBuilder))
			{
				super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
			}

			euRetVal = pstmt.executeUpdate();
			aDBObject.setFlags(false);
		}
		catch (SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(updclause.toString());
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Node_Service_Pickup_DowDBHome.update", updclause.toString());
			closeStatement(pstmt);
		}

		return euRetVal;
	}

	/**
	 * Lock id -1 removes the LOCKID test, and since the YFC0009 check needs lockidCheck, a delete
	 * matching no row passes silently and still writes the delete audit. Calling the
	 * three-argument delete directly skips the beforeDelete data-security hook that basicDelete
	 * runs.
	 */
	public void deleteNoCheck(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		aDBObject.setLockid(-1);
		delete(ctx, aDBObject, true);
	}

	public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException
	{
		delete(ctx, (YFS_Node_Service_Pickup_DowBase) aDBObject);
	}

	/**
	 * Fills a missing context, then goes through basicDelete, which runs the beforeDelete
	 * data-security hook before the delete.
	 */
	public void delete(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject)
	{
		if (aDBObject.getDBContext() == null)
		{
			aDBObject.setDBContext(ctx);
		}

		this.basicDelete(ctx, aDBObject);
	}

	public void delete(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject, boolean bDeleteHangoff)
	{
		// Builds DELETE ... WHERE [LOCKID = ? AND] NODE_SRVC_PICKUP_DOW_KEY = ?. The text is
		// started before the suppressHistory check, but no extension or statement runs before
		// YCP0442 can be thrown.
		StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName())
				.append(" WHERE ");

		if (suppressHistory(ctx, "delete"))
		{
			throw new YFCException("YCP0442");
		}

		if (!DISABLE_EXTENSIONS)
		{
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_DELETE, aDBObject);
		}

		// Binding follows the text: the lock id first when checked, then the key.
		boolean lockidCheck = (aDBObject.getLockid() != -1);

		if (lockidCheck)
		{
			deleteStmt.append(" LOCKID" + " = ? ");
			deleteStmt.append(" AND ");
		}

		deleteStmt.append("NODE_SRVC_PICKUP_DOW_KEY" + "= ? ");

		PreparedStatement stmt = null;

		try
		{
			startTimer("YFS_Node_Service_Pickup_DowDBHome.delete");
			sqlLog(deleteStmt);
			stmt = prepareCall(ctx, deleteStmt.toString());

			int parameterIndex = 1;

			if (lockidCheck)
			{
				stmt.setLong(parameterIndex++, aDBObject.getLockid());
			}

			setStringIntoPS(ctx, stmt, parameterIndex++, aDBObject.node_Service_Pickup_Dow_Key, false,
					isCharField("NODE_SRVC_PICKUP_DOW_KEY"));

			// A delete that matches no row while the lock id is checked, for example because of a
			// stale lock id, raises YFC0009 before any delete audit is written.
			if (stmt.executeUpdate() == 0 && lockidCheck)
			{
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo",
						"The Statement that was being executed is [" + deleteStmt.toString() + "]");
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
			endTimer("YFS_Node_Service_Pickup_DowDBHome.delete", deleteStmt.toString());
			closeStatement(stmt);
		}
		// The audit record and AFTER_DB_DELETE follow only a delete that did not throw, and audit
		// failures are wrapped in YFCException.
		try
		{
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			oAuditHandler.createAuditForDeletedRecord(ctx, aDBObject, getTableCode());
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}
		if (!DISABLE_EXTENSIONS)
		{
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_DELETE, aDBObject);
		}
	}

	/**
	 * This method will delete records with the where clause. Where clause can have a where clause generated through QBE or
	 * Prepared Statements.
	 * 
	 * @param YFCDBContext
	 *          ctx
	 * @param PLTQueryBuilder
	 *          pltQryBuilder
	 * @return int
	 */
	public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder)
	{

		// Deletes the rows matching a clone of the builder and returns the JDBC count. No lock
		// ids, no delete extension points and no audit records are involved, only the
		// beforeDeleteWithWhere data-security hook. A void builder leaves out the WHERE clause, so
		// every row is deleted.
		if (pltQryBuilder != null)
		{
			pltQryBuilder = (PLTQueryBuilder) pltQryBuilder.clone();
		}

		if (!DISABLE_EXTENSIONS)
		{
			invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
		}

		StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName());

		deleteStmt.append(" ");

		if (!YFCCommon.isVoid(pltQryBuilder))
		{
			deleteStmt.append(pltQryBuilder.getWhereClause());
		}

		// The suppressHistory check comes after the data-security hook, so the hook has already
		// run when the delete is refused.
		if (suppressHistory(ctx, "deleteWithWhere"))
		{
			throw new YFCException("YCP0442");
		}

		PreparedStatement pstmt = null;
		int euRetVal = 0;

		try
		{
			startTimer("YFS_Node_Service_Pickup_DowDBHome.delete");

			sqlLog(deleteStmt);

			pstmt = prepareCall(ctx, deleteStmt.toString());

			if (!YFCCommon.isVoid(pltQryBuilder))
			{
				super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
			}

			euRetVal = pstmt.executeUpdate();
		}
		catch (SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		}
		finally
		{
			endTimer("YFS_Node_Service_Pickup_DowDBHome.delete", deleteStmt.toString());
			closeStatement(pstmt);
		}

		return euRetVal;
	}

	final void basicDelete(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		if (!DISABLE_EXTENSIONS)
		{
			invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
		}

		this.delete(ctx, aDBObject, true);
	}

	/**
	 * Calls the three-argument delete directly, so unlike delete it neither runs the beforeDelete
	 * hook nor fills a missing context. The lock check still depends on the entity's lock id.
	 */
	public void purge(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject)
	{
		this.delete(ctx, aDBObject, false);
	}

	/**
	 * Delegates to the entity's own delete after giving it this context if it has none. Anything
	 * thrown passes through unchanged.
	 */
	public void deleteRecursive(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase obj) throws YFCDBException
	{
		try
		{
			if (obj.getDBContext() == null)
			{
				obj.setDBContext(ctx);
			}

			obj.delete();
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	public void resetCache(YFCDBContext ctx)
	{

	}

	/**
	 * This method generates PreparedStatement for update.
	 * 
	 * @param aDBObject
	 * @param newLockid
	 * @param updclause
	 * @param updclauseLog
	 */
	private void getPreparedStatementForUpdate(YFS_Node_Service_Pickup_DowBase aDBObject, Long newLockid,
			StringBuffer updclause, StringBuffer updclauseLog)
	{

		// Fills two buffers in step: updclause gets ? placeholders for the prepared statement, and
		// updclauseLog gets the same assignments with values inline for logging. The flag and null
		// test for each column decide whether update binds a value for it, so they must match
		// update's binding code exactly.
		if (aDBObject.flags.get(1) && (aDBObject.shipnode_Key != null))
		{
			updclause.append(",SHIPNODE_KEY" + " = ? ");
			updclauseLog.append(",SHIPNODE_KEY" + " = ");
			updclauseLog.append('\'');
			if (aDBObject.shipnode_Key.length() != 0)
			{
				updclauseLog.append(fixDBString(aDBObject.shipnode_Key, false));
			}
			else
			{
				updclauseLog.append(' ');
			}

			updclauseLog.append('\'');
		}

		if (aDBObject.flags.get(2) && (aDBObject.carrier_Service_Code != null))
		{
			updclause.append(",CARRIER_SERVICE_CODE" + " = ? ");
			updclauseLog.append(",CARRIER_SERVICE_CODE" + " = ");
			updclauseLog.append('\'');
			if (aDBObject.carrier_Service_Code.length() != 0)
			{
				updclauseLog.append(fixDBString(aDBObject.carrier_Service_Code, false));
			}
			else
			{
				updclauseLog.append(' ');
			}

			updclauseLog.append('\'');
		}

		if (aDBObject.flags.get(3))
		{
			updclause.append(",EFFECTIVE_FROM_DATE" + " = ? ");
			updclauseLog.append(",EFFECTIVE_FROM_DATE" + " = ");
			if (YFCCommon.isVoid(aDBObject.effective_From_Date))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.effective_From_Date));
			}
		}

		if (aDBObject.flags.get(4))
		{
			updclause.append(",EFFECTIVE_TO_DATE" + " = ? ");
			updclauseLog.append(",EFFECTIVE_TO_DATE" + " = ");
			if (YFCCommon.isVoid(aDBObject.effective_To_Date))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.effective_To_Date));
			}
		}

		if (aDBObject.flags.get(5))
		{
			updclause.append(",SUNDAY_PICKUP_TIME" + " = ? ");
			updclauseLog.append(",SUNDAY_PICKUP_TIME" + " = ");
			if (YFCCommon.isVoid(aDBObject.sunday_Pickup_Time))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.sunday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(6))
		{
			updclause.append(",MONDAY_PICKUP_TIME" + " = ? ");
			updclauseLog.append(",MONDAY_PICKUP_TIME" + " = ");
			if (YFCCommon.isVoid(aDBObject.monday_Pickup_Time))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.monday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(7))
		{
			updclause.append(",TUESDAY_PICKUP_TIME" + " = ? ");
			updclauseLog.append(",TUESDAY_PICKUP_TIME" + " = ");
			if (YFCCommon.isVoid(aDBObject.tuesday_Pickup_Time))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.tuesday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(8))
		{
			updclause.append(",WEDNESDAY_PICKUP_TIME" + " = ? ");
			updclauseLog.append(",WEDNESDAY_PICKUP_TIME" + " = ");
			if (YFCCommon.isVoid(aDBObject.wednesday_Pickup_Time))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.wednesday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(9))
		{
			updclause.append(",THURSDAY_PICKUP_TIME" + " = ? ");
			updclauseLog.append(",THURSDAY_PICKUP_TIME" + " = ");
			if (YFCCommon.isVoid(aDBObject.thursday_Pickup_Time))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.thursday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(10))
		{
			updclause.append(",FRIDAY_PICKUP_TIME" + " = ? ");
			updclauseLog.append(",FRIDAY_PICKUP_TIME" + " = ");
			if (YFCCommon.isVoid(aDBObject.friday_Pickup_Time))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.friday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(11))
		{
			updclause.append(",SATURDAY_PICKUP_TIME" + " = ? ");
			updclauseLog.append(",SATURDAY_PICKUP_TIME" + " = ");
			if (YFCCommon.isVoid(aDBObject.saturday_Pickup_Time))
			{
				updclauseLog.append(" null ");
			}
			else
			{
				updclauseLog.append(formatTimestamp(aDBObject.saturday_Pickup_Time));
			}
		}

		if (aDBObject.flags.get(13) && (aDBObject.modifyUserId != null))
		{
			updclause.append(",MODIFYUSERID" + " = ? ");
			updclauseLog.append(",MODIFYUSERID" + " = ");
			updclauseLog.append('\'');
			if (aDBObject.modifyUserId.length() != 0)
			{
				updclauseLog.append(fixDBString(aDBObject.modifyUserId, false));
			}
			else
			{
				updclauseLog.append(' ');
			}

			updclauseLog.append('\'');
		}

		if (aDBObject.flags.get(15) && (aDBObject.modifyProgId != null))
		{
			updclause.append(",MODIFYPROGID" + " = ? ");
			updclauseLog.append(",MODIFYPROGID" + " = ");
			updclauseLog.append('\'');
			if (aDBObject.modifyProgId.length() != 0)
			{
				updclauseLog.append(fixDBString(aDBObject.modifyProgId, false));
			}
			else
			{
				updclauseLog.append(' ');
			}

			updclauseLog.append('\'');
		}

		if (aDBObject.flags.get(17) && (aDBObject.modifyts != null))
		{
			updclause.append(",MODIFYTS" + " = ? ");
			updclauseLog.append(",MODIFYTS" + " = ");
			updclauseLog.append(formatTimestamp(aDBObject.modifyts));
		}

		// LOCKID is always assigned, which keeps the SET list non-empty. The logged value uses
		// update's rule: newLockid when given, else getNextLockId of the current lock id.
		updclause.append(",LOCKID" + " = ? ");
		long lockTmp = (newLockid == null ? getNextLockId(aDBObject.lockid) : newLockid.longValue());
		updclauseLog.append(",LOCKID" + "=").append(Long.toString(lockTmp));
	}

	protected void updateHangoffRecursive(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase obj) throws YFCDBException
	{
		// Returns for a null entity or one already inside this method. While the flag is set,
		// updateRecursive also returns early for the entity.
		if (obj == null || obj.updateHangoffInProgress)
		{
			return;
		}

		try
		{
			obj.updateHangoffInProgress = true;

		}
		finally
		{
			obj.updateHangoffInProgress = false;
		}
	}

	public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType()
	{
		return null;
	}

	/**
	 * This method will add the update operation of YFS_Node_Service_Pickup_Dow to Batch.
	 * 
	 * @param YFCDBContext
	 *          ctx
	 * @param YFS_Node_Service_Pickup_DowBase
	 *          aDBObject
	 */
	public void addToBatch(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject) throws YFCDBException
	{
		// yfs.batchsize from the configurator sets how many updates are queued before a flush. It
		// is parsed as a long and cast to int.
		String prop = YFCConfigurator.getInstance().getProperty("yfs.batchsize");
		int counter = (int) Long.parseLong(prop);
		int count = 0;

		// The modify fields are stamped before getPreparedStatement reads the change flags that
		// choose the statement's columns.
		aDBObject.setModifyProgId(ctx.getProgID());
		aDBObject.setModifyUserId(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

		String updstmt = getPreparedStatement(ctx, aDBObject);
		PreparedStatement pstmt = null;
		// Batches live on the context in a map from table name to a map from statement text to a
		// BatchUpdateHelper. Entities with different sets of changed columns therefore get
		// separate statements and counts, and the maps are stored back on the context at the end
		// of each call.
		Map batchUpdatemap = ctx.getMapForBatchUpdate();
		Map entityMap = (Map) batchUpdatemap.get(aDBObject.getTableName());
		if (YFCCommon.isVoid(entityMap))
		{
			entityMap = new HashMap();
		}

		BatchUpdateHelper helper = (BatchUpdateHelper) entityMap.get(updstmt);
		if (!YFCCommon.isVoid(helper))
		{
			count = helper.getCount();
			pstmt = helper.getPreparedStatement();
		}
		else
		{
			helper = new BatchUpdateHelper();
		}

		// A statement is prepared only when no helper holds one yet, and its count then starts at
		// zero.
		if (YFCCommon.isVoid(pstmt))
		{
			try
			{
				count = 0;
				pstmt = prepareCall(ctx, updstmt);
			}
			catch (SQLException ex)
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
			// flagCount is the parameter index. It grows by one per placeholder under the same
			// flag and null tests as getPreparedStatement, then three more times for the new
			// LOCKID, the primary key and the current lock id in the WHERE clause.
			int flagCount = 0;

			if (aDBObject.flags.get(1) && (aDBObject.shipnode_Key != null))
			{
				flagCount = flagCount + 1;

				if (aDBObject.shipnode_Key.length() != 0)
				{
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.shipnode_Key, false, isCharField("SHIPNODE_KEY"));
				}
				else
				{
					// An empty string is bound as a single space.
					pstmt.setString(flagCount, " ");
				}
			}

			if (aDBObject.flags.get(2) && (aDBObject.carrier_Service_Code != null))
			{
				flagCount = flagCount + 1;

				if (aDBObject.carrier_Service_Code.length() != 0)
				{
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.carrier_Service_Code, false, isCharField("CARRIER_SERVICE_CODE"));
				}
				else
				{
					pstmt.setString(flagCount, " ");
				}
			}

			if (aDBObject.flags.get(3))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.effective_From_Date))
				{
					// Void dates and times are bound with setString null, and present values with
					// setTimestamp or setTime directly from the Y types.
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTimestamp(flagCount, aDBObject.effective_From_Date);
				}
			}

			if (aDBObject.flags.get(4))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.effective_To_Date))
				{
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTimestamp(flagCount, aDBObject.effective_To_Date);
				}
			}

			if (aDBObject.flags.get(5))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.sunday_Pickup_Time))
				{
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTime(flagCount, aDBObject.sunday_Pickup_Time);
				}
			}

			if (aDBObject.flags.get(6))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.monday_Pickup_Time))
				{
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTime(flagCount, aDBObject.monday_Pickup_Time);
				}
			}

			if (aDBObject.flags.get(7))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.tuesday_Pickup_Time))
				{
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTime(flagCount, aDBObject.tuesday_Pickup_Time);
				}
			}

			if (aDBObject.flags.get(8))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.wednesday_Pickup_Time))
				{
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTime(flagCount, aDBObject.wednesday_Pickup_Time);
				}
			}

			if (aDBObject.flags.get(9))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.thursday_Pickup_Time))
				{
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTime(flagCount, aDBObject.thursday_Pickup_Time);
				}
			}

			if (aDBObject.flags.get(10))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.friday_Pickup_Time))
				{
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTime(flagCount, aDBObject.friday_Pickup_Time);
				}
			}

			if (aDBObject.flags.get(11))
			{
				flagCount = flagCount + 1;

				if (YFCCommon.isVoid(aDBObject.saturday_Pickup_Time))
				{
					pstmt.setString(flagCount, null);
				}
				else
				{
					pstmt.setTime(flagCount, aDBObject.saturday_Pickup_Time);
				}
			}

			if (aDBObject.flags.get(12) && (aDBObject.createUserId != null))
			{
				flagCount = flagCount + 1;

				if (aDBObject.createUserId.length() != 0)
				{
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createUserId, false, isCharField("CREATEUSERID"));
				}
				else
				{
					pstmt.setString(flagCount, " ");
				}
			}

			if (aDBObject.flags.get(13) && (aDBObject.modifyUserId != null))
			{
				flagCount = flagCount + 1;

				if (aDBObject.modifyUserId.length() != 0)
				{
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyUserId, false, isCharField("MODIFYUSERID"));
				}
				else
				{
					pstmt.setString(flagCount, " ");
				}
			}

			if (aDBObject.flags.get(14) && (aDBObject.createProgId != null))
			{
				flagCount = flagCount + 1;

				if (aDBObject.createProgId.length() != 0)
				{
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createProgId, false, isCharField("CREATEPROGID"));
				}
				else
				{
					pstmt.setString(flagCount, " ");
				}
			}

			if (aDBObject.flags.get(15) && (aDBObject.modifyProgId != null))
			{
				flagCount = flagCount + 1;

				if (aDBObject.modifyProgId.length() != 0)
				{
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyProgId, false, isCharField("MODIFYPROGID"));
				}
				else
				{
					pstmt.setString(flagCount, " ");
				}
			}

			if (aDBObject.flags.get(16) && (aDBObject.createts != null))
			{
				flagCount = flagCount + 1;
				pstmt.setTimestamp(flagCount, aDBObject.createts);
			}

			if (aDBObject.flags.get(17) && (aDBObject.modifyts != null))
			{
				flagCount = flagCount + 1;
				pstmt.setTimestamp(flagCount, aDBObject.modifyts);
			}

			// The new lock id goes into the SET list and the entity's current lock id into the
			// WHERE test, both bound as strings. The entity's lockid field itself is not changed
			// here.
			long lock = getNextLockId(aDBObject.lockid);
			flagCount = flagCount + 1;
			pstmt.setString(flagCount, Long.toString(lock));
			aDBObject.fireLockIdChange(lock);

			flagCount = flagCount + 1;
			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.getPrimaryKey(), false, isCharField(getPrimaryKeyColumn()));

			flagCount = flagCount + 1;
			pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));

			pstmt.addBatch();

			// The batch runs when the count reaches the batch size: with yfs.batchsize 50, the
			// fiftieth queued update executes all fifty and resets the count to zero. Fewer rows
			// stay queued in the helper stored on the context.
			if (counter == ++count)
			{
				pstmt.executeBatch();
				count = 0;
				pstmt.clearBatch();
			}

			helper.setCount(count);
			helper.setPreparedStatement(pstmt);
			entityMap.put(updstmt, helper);
			batchUpdatemap.put(aDBObject.getTableName(), entityMap);
			ctx.setMapForBatchUpdate(batchUpdatemap);
		}
		catch (SQLException ex)
		{
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			dbex.setSqlStatement(pstmt.toString());
			throw dbex;
		}

	}

	/**
	 * This method returns the prepared statement as a String
	 * 
	 * @param YFCDBContext
	 *          ctx
	 * @param YFS_Node_Service_Pickup_DowBase
	 *          aDBObject
	 * @return String
	 */
	private String getPreparedStatement(YFCDBContext ctx, YFS_Node_Service_Pickup_DowBase aDBObject)
	{
		PreparedStatement pstmt = null;
		// Builds the batch UPDATE text from the change flags, including CREATEUSERID, CREATEPROGID
		// and CREATETS, which the single-row update never writes. It always ends with WHERE
		// NODE_SRVC_PICKUP_DOW_KEY= ? AND LOCKID= ?. Because addToBatch uses this text as a map
		// key, entities with the same set of changed columns share one prepared statement.
		StringBuffer stmt = new StringBuffer();

		if (aDBObject.flags.get(1) && (aDBObject.shipnode_Key != null))
		{
			stmt.append(",SHIPNODE_KEY" + " = ? ");
		}

		if (aDBObject.flags.get(2) && (aDBObject.carrier_Service_Code != null))
		{
			stmt.append(",CARRIER_SERVICE_CODE" + " = ? ");
		}

		if (aDBObject.flags.get(3))
		{
			stmt.append(",EFFECTIVE_FROM_DATE" + " = ? ");
		}

		if (aDBObject.flags.get(4))
		{
			stmt.append(",EFFECTIVE_TO_DATE" + " = ? ");
		}

		if (aDBObject.flags.get(5))
		{
			stmt.append(",SUNDAY_PICKUP_TIME" + " = ? ");
		}

		if (aDBObject.flags.get(6))
		{
			stmt.append(",MONDAY_PICKUP_TIME" + " = ? ");
		}

		if (aDBObject.flags.get(7))
		{
			stmt.append(",TUESDAY_PICKUP_TIME" + " = ? ");
		}

		if (aDBObject.flags.get(8))
		{
			stmt.append(",WEDNESDAY_PICKUP_TIME" + " = ? ");
		}

		if (aDBObject.flags.get(9))
		{
			stmt.append(",THURSDAY_PICKUP_TIME" + " = ? ");
		}

		if (aDBObject.flags.get(10))
		{
			stmt.append(",FRIDAY_PICKUP_TIME" + " = ? ");
		}

		if (aDBObject.flags.get(11))
		{
			stmt.append(",SATURDAY_PICKUP_TIME" + " = ? ");
		}

		if (aDBObject.flags.get(12) && (aDBObject.createUserId != null))
		{
			stmt.append(",CREATEUSERID" + " = ? ");
		}

		if (aDBObject.flags.get(13) && (aDBObject.modifyUserId != null))
		{
			stmt.append(",MODIFYUSERID" + " = ? ");
		}

		if (aDBObject.flags.get(14) && (aDBObject.createProgId != null))
		{
			stmt.append(",CREATEPROGID" + " = ? ");
		}

		if (aDBObject.flags.get(15) && (aDBObject.modifyProgId != null))
		{
			stmt.append(",MODIFYPROGID" + " = ? ");
		}

		if (aDBObject.flags.get(16) && (aDBObject.createts != null))
		{
			stmt.append(",CREATETS" + " = ? ");
		}

		if (aDBObject.flags.get(17) && (aDBObject.modifyts != null))
		{
			stmt.append(",MODIFYTS" + " = ? ");
		}

		stmt.append(",LOCKID" + " = ? ");

		stmt.deleteCharAt(0);
		stmt.insert(0, "update " + getSQLComment() + " " + getTableName() + " " + " set ");
		stmt.append(" WHERE ");
		stmt.append("NODE_SRVC_PICKUP_DOW_KEY" + "= ?");
		stmt.append(" AND " + "LOCKID" + "= ?");

		return stmt.toString();
	}
}
