/*
 * Maps rows of the YFS_CARRIER_SERVICE_DOW table (a carrier service key, an effective date range,
 * and Y/N transit and deliver flags for each weekday) to YFS_Carrier_Service_Dow entities and
 * back. One replaceable instance is registered under the table name at class load. It serves
 * selects, where-clause building from XML elements, insert, single and batched update, and delete.
 * Reads set a loadedFlags bit per column; writes test the entity's flags bits, numbered alike from
 * 0 (key) to 24 (MODIFYPROGID), to pick columns. The SQL text and its parameter binding must list
 * those columns in the same order. LOCKID gives optimistic locking, skipped when the entity's
 * lockid is -1.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Carrier_Service_Dow;
import com.pelmevel.yfc.date.YDate;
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

public class YFS_Carrier_Service_DowDBHome extends YFCEntityDBHome {
	/**
	 * Holds the instance that every static caller gets through getInstance. It must be declared
	 * above the static block, because static initializers run in text order and the block would
	 * otherwise register null.
	 */
	protected static YFS_Carrier_Service_DowDBHome _instance = new YFS_Carrier_Service_DowDBHome();
	static {
		// Registers the instance current at class initialization; a later setInstance changes what
		// getInstance returns but not the object passed here.
		setBaseDBHomeInstance("YFS_CARRIER_SERVICE_DOW", getInstance());
	}
	/**
	 * Replaces the shared instance, for example with a subclass; code that already holds the old
	 * reference keeps using it.
	 */
	public static void setInstance(YFS_Carrier_Service_DowDBHome val) {
		_instance = val;
	}
	public static YFS_Carrier_Service_DowDBHome getInstance() {
		return _instance;
	}
	/**
	 * Protected so only this class and subclasses create instances; loads the attribute map from
	 * the resource YFS_Carrier_Service_DowAttributeMap.ser found beside this class on the
	 * classpath.
	 */
	protected YFS_Carrier_Service_DowDBHome() {
		loadAttributes(YFS_Carrier_Service_DowDBHome.class
				.getResourceAsStream("YFS_Carrier_Service_DowAttributeMap.ser"));
	}
	/**
	 * getSupportedTableTypes returns this same array on every call, so a caller that writes into
	 * it changes the answer for all callers.
	 */
	private final static String supportedTableTypes[] = { "CONFIGURATION" };
	public String getTableCode() {
		return "YFS_CARRIER_SERVICE_DOW";
	}
	public String getTableName() {
		return "YFS_CARRIER_SERVICE_DOW";
	}
	public String[] getSupportedTableTypes() {
		return supportedTableTypes;
	}
	/**
	 * Builds a fresh array on each call, so callers may modify the result. The single key
	 * attribute matches the CARRIER_SERVICE_DOW_KEY column that selectWithPK, update and delete
	 * filter on.
	 */
	public String[] getPrimaryKeyAttrNames() {
		String[] pkAttrs = { "CarrierServiceDowKey" };
		return pkAttrs;
	}
	public boolean isEntityConfiguredForTS() {
		return false;
	}
	public String getEntityName() {
		return "Carrier_Service_Dow";
	}
	/**
	 * Lets inherited code create entities of the concrete type without naming it; getObjectFromRS
	 * below creates its instances through the same factory.
	 */
	public com.pelmevel.yfc.dblayer.YFCEntity newEntityInstance(
			com.pelmevel.yfc.dblayer.YFCDBContext ctx) {
		return YFS_Carrier_Service_Dow.newInstance(ctx);
	}
	/**
	 * Element names for one record and for a list of records in XML; the where-clause builders
	 * read attributes such as CarrierServiceKey from elements of this kind.
	 */
	public String getXMLName() {
		return "CarrierServiceSchedule";
	}
	public String getListXMLName() {
		return "CarrierServiceScheduleList";
	}
	public boolean isHistory() {
		return false;
	}
	/**
	 * Extension point names passed to YFCExtensionPointRegistry.invokeExtensions. The BEFORE ones
	 * run before the statement is prepared, and the AFTER ones run only once the statement and the
	 * audit record have succeeded. None of them run when DISABLE_EXTENSIONS is set.
	 */
	public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_Carrier_Service_DowDBHome.BEFORE_DB_INSERT";
	public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_Carrier_Service_DowDBHome.BEFORE_DB_UPDATE";
	public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_Carrier_Service_DowDBHome.BEFORE_DB_DELETE";
	public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_Carrier_Service_DowDBHome.AFTER_DB_INSERT";
	public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_Carrier_Service_DowDBHome.AFTER_DB_UPDATE";
	public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_Carrier_Service_DowDBHome.AFTER_DB_DELETE";
	/**
	 * Every selectWithWhere overload funnels into one of the two five-argument forms, defaulting
	 * forUpd and wait to false and the column set to null. The String form takes where-clause
	 * text, while the PLTQueryBuilder form carries its values separately for binding.
	 */
	public YFS_Carrier_Service_Dow selectWithWhere(YFCDBContext ctx,
			String aWhereClause) throws YFCDBException {
		return selectWithWhere(ctx, aWhereClause, (Set) null);
	}
	public YFS_Carrier_Service_Dow selectWithWhere(YFCDBContext ctx,
			String aWhereClause, java.util.Set columns) throws YFCDBException {
		return selectWithWhere(ctx, aWhereClause, false, false, columns);
	}
	public YFS_Carrier_Service_Dow selectWithWhere(YFCDBContext ctx,
			String aWhereClause, boolean forUpd, boolean wait)
			throws YFCDBException {
		return selectWithWhere(ctx, aWhereClause, forUpd, wait, null);
	}
	/**
	 * Casts the inherited selectEntityWithWhereClause result to the concrete entity type; forUpd,
	 * wait and the column set are passed on unchanged.
	 */
	public YFS_Carrier_Service_Dow selectWithWhere(YFCDBContext ctx,
			String aWhereClause, boolean forUpd, boolean wait, Set columns) {
		return (YFS_Carrier_Service_Dow) super.selectEntityWithWhereClause(ctx,
				aWhereClause, forUpd, wait, columns);
	}
	public YFS_Carrier_Service_Dow selectWithWhere(YFCDBContext ctx,
			PLTQueryBuilder queryBuilder) throws YFCDBException {
		return selectWithWhere(ctx, queryBuilder, (Set) null);
	}
	public YFS_Carrier_Service_Dow selectWithWhere(YFCDBContext ctx,
			PLTQueryBuilder queryBuilder, java.util.Set columns)
			throws YFCDBException {
		return selectWithWhere(ctx, queryBuilder, false, false, columns);
	}
	public YFS_Carrier_Service_Dow selectWithWhere(YFCDBContext ctx,
			PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait)
			throws YFCDBException {
		return selectWithWhere(ctx, queryBuilder, forUpd, wait, null);
	}
	public YFS_Carrier_Service_Dow selectWithWhere(YFCDBContext ctx,
			PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait,
			Set columns) {
		return (YFS_Carrier_Service_Dow) super.selectEntityWithWhereClause(ctx,
				queryBuilder, forUpd, wait, columns);
	}
	/**
	 * Null, so list calls given an empty order-by add nothing to the query and rows come back in
	 * whatever order the database returns them.
	 */
	public static final String DEFAULT_ORDER_BY = null;
	public void listWithWhere(YFCDBContext ctx, String aWhereClause,
			String orderBy, java.util.List aList, int aMaxRows)
			throws YFCDBException {
		listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows,
				(Set) null);
	}
	/**
	 * Appends the order-by text after one space, so callers pass the full clause; for example
	 * where text "A = 1" with order-by "ORDER BY B" becomes "A = 1 ORDER BY B". The += only
	 * rebinds the local parameter, leaving the caller's string untouched.
	 */
	public void listWithWhere(YFCDBContext ctx, String aWhereClause,
			String sOrderBy, java.util.List aList, int aMaxRows, Set columns)
			throws YFCDBException {
		String orderBy = sOrderBy;
		if (isVoid(orderBy))
			orderBy = DEFAULT_ORDER_BY;
		if (!YFCCommon.isVoid(orderBy)) {
			aWhereClause += (" " + orderBy);
		}
		listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
	}
	public java.util.List listWithWhere(YFCDBContext ctx, String aWhereClause,
			int aMaxRows) throws YFCDBException {
		return listWithWhere(ctx, aWhereClause, aMaxRows,
				(Set) null);
	}
	/**
	 * Reads the current isolation level, switches to uncommitted reads for this one query, and
	 * restores the saved level in finally whether the query returns or throws.
	 */
	public java.util.List listWithWhereUnCommited(YFCDBContext ctx, String aWhereClause,
			int aMaxRows) {	
		// -1 marks that no level was read. If getTransactionIsolationLevel itself throws, the
		// finally block sees -1 and leaves the isolation level alone instead of passing -1 to
		// resetIsolationLevel.
		int level = -1;
		try {
			level = getTransactionIsolationLevel(ctx);
			setIsolationLevelUncommited(ctx);
			return listWithWhere(ctx, aWhereClause, aMaxRows);
		} finally {
			if (level != -1) {
				resetIsolationLevel(ctx, level);
			}
		}
	}
	public java.util.List listWithWhere(YFCDBContext ctx, String aWhereClause,
			int aMaxRows, Set columns) throws YFCDBException {
		java.util.List retVal = new ArrayList();
		listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns);
		return retVal;
	}
	public void listWithWhere(YFCDBContext ctx, String aWhereClause,
			java.util.List aList, int aMaxRows) throws YFCDBException {
		listWithWhere(ctx, aWhereClause, aList, aMaxRows,
				(Set) null);
	}
	/**
	 * Fills the caller's list in place rather than returning one; the overloads that return a List
	 * create a fresh ArrayList and pass it here.
	 */
	public void listWithWhere(YFCDBContext ctx, String aWhereClause,
			java.util.List aList, int aMaxRows, Set columns) {
		super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows,
				columns);
	}
	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,
			String orderBy, java.util.List aList, int aMaxRows)
			throws YFCDBException {
		listWithWhere(ctx, pltQryBuilder, orderBy, aList, aMaxRows,
				(Set) null);
	}
	/**
	 * Copies the builder before appending ORDER BY, so the caller's PLTQueryBuilder keeps its
	 * original content and can be reused. With no order-by, the caller's builder is passed through
	 * as it is.
	 */
	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,
			String sOrderBy, java.util.List aList, int aMaxRows, Set columns)
			throws YFCDBException {
		String orderBy = sOrderBy;
		if (isVoid(orderBy))
			orderBy = DEFAULT_ORDER_BY;
		PLTQueryBuilder qb;
		if (YFCCommon.isVoid(orderBy)) {
			qb = pltQryBuilder;
		} else {
			qb = new PLTQueryBuilder(pltQryBuilder);
			qb.appendSpace().appendOrderBy(orderBy);
		}
		listWithWhere(ctx, qb, aList, aMaxRows, columns);
	}
	public java.util.List<YFS_Carrier_Service_Dow> listWithWhere(YFCDBContext ctx,
			PLTQueryBuilder pltQryBuilder, int aMaxRows)
			throws YFCDBException {
		return listWithWhere(ctx, pltQryBuilder, aMaxRows,
				(Set) null);
	}
	public java.util.List<YFS_Carrier_Service_Dow> listWithWhere(YFCDBContext ctx,
			PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns)
			throws YFCDBException {
		java.util.List retVal = new ArrayList();
		listWithWhere(ctx, pltQryBuilder, retVal, aMaxRows, columns);
		return retVal;
	}
	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,
			java.util.List aList, int aMaxRows) throws YFCDBException {
		listWithWhere(ctx, pltQryBuilder, aList, aMaxRows,
				(Set) null);
	}
	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,
			java.util.List aList, int aMaxRows, Set columns) {
		super.listEntitiesWithWhereClause(ctx, pltQryBuilder, aList, aMaxRows,
				columns);
	}
	/**
	 * Same save, switch and restore of the isolation level as the String variant, applied to a
	 * PLTQueryBuilder query.
	 */
	public java.util.List listWithWhereUnCommited(YFCDBContext ctx, PLTQueryBuilder pltBuilder,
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
	 * Ignores forUpdate and maps the row the same way as a plain read.
	 */
	protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs,
			boolean forUpdate) throws SQLException {
		YFS_Carrier_Service_Dow retVal = (YFS_Carrier_Service_Dow) getObjectFromRS(
				ctx, rs);
		return retVal;
	}
	/**
	 * Marks the entity as not new, so a later updateRecursive issues an UPDATE rather than an
	 * INSERT. It also registers the context's auditor as a property-change listener, so field
	 * changes made afterwards reach the auditor.
	 */
	public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs)
			throws SQLException {
		YFS_Carrier_Service_DowBase retVal = YFS_Carrier_Service_Dow
				.newInstance(ctx);
		retVal.setNewRecord(false);
		// postInsert checks for this same listener and fires its own INSERTED event only when the
		// listener is absent.
		if (ctx.getAuditor() != null) {
			retVal.addPropertyChangeListener(ctx.getAuditor());
		}
		getObjectFromRS(ctx, rs, retVal);
		return (YFS_Carrier_Service_Dow) retVal;
	}
	/**
	 * Matches columns by name rather than position, so any subset or order of columns works, and a
	 * column with an unknown name is skipped. Each matched column sets its loadedFlags bit, so
	 * later code can tell a loaded field from one a partial select left unset.
	 */
	public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity o)
			throws SQLException {
		YFS_Carrier_Service_DowBase retVal = (YFS_Carrier_Service_DowBase) o;
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		for (int i = 1; i <= colCount; i++) {
			String colName = rsmd.getColumnName(i);
			// Upper-cases and interns the name so the == tests below match the string literals,
			// which Java interns; a name built by the driver at runtime would otherwise not be
			// identical to the literal. A null name stays null and matches no branch.
			colName = (colName == null ? null : colName.toUpperCase().intern());
			// Bit numbers 0 to 24 follow the column order of the INSERT in insertNoKeyGen and are
			// the same positions the update code tests in flags; for example bit 1 is
			// CARRIER_SERVICE_KEY and bit 20 is MODIFYTS.
			if ("CARRIER_SERVICE_DOW_KEY" == colName) {
				retVal.carrier_Service_Dow_Key = rs.getString(i).trim();
				retVal.loadedFlags.set(0);
			} else if ("CARRIER_SERVICE_KEY" == colName) {
				retVal.carrier_Service_Key = rs.getString(i).trim();
				retVal.loadedFlags.set(1);
			} else if ("EFFECTIVE_FROM_DATE" == colName) {
				// Converts the timestamp to a YDate. A SQL NULL leaves the field null, which
				// insertNoKeyGen writes back as a NULL parameter because isVoid treats it as
				// empty.
				Timestamp t = rs.getTimestamp(i);
				if (t != null && !rs.wasNull())
					retVal.effective_From_Date = YDate.newDate(t.getTime());
				else
					retVal.effective_From_Date = null;
				retVal.loadedFlags.set(2);
			} else if ("EFFECTIVE_TO_DATE" == colName) {
				Timestamp t = rs.getTimestamp(i);
				if (t != null && !rs.wasNull())
					retVal.effective_To_Date = YDate.newDate(t.getTime());
				else
					retVal.effective_To_Date = null;
				retVal.loadedFlags.set(3);
			} else if ("SUNDAY_TRANSIT" == colName) {
				retVal.sunday_Transit = rs.getString(i).trim();
				retVal.loadedFlags.set(4);
			} else if ("MONDAY_TRANSIT" == colName) {
				retVal.monday_Transit = rs.getString(i).trim();
				retVal.loadedFlags.set(5);
			} else if ("TUESDAY_TRANSIT" == colName) {
				retVal.tuesday_Transit = rs.getString(i).trim();
				retVal.loadedFlags.set(6);
			} else if ("WEDNESDAY_TRANSIT" == colName) {
				retVal.wednesday_Transit = rs.getString(i).trim();
				retVal.loadedFlags.set(7);
			} else if ("THURSDAY_TRANSIT" == colName) {
				retVal.thursday_Transit = rs.getString(i).trim();
				retVal.loadedFlags.set(8);
			} else if ("FRIDAY_TRANSIT" == colName) {
				retVal.friday_Transit = rs.getString(i).trim();
				retVal.loadedFlags.set(9);
			} else if ("SATURDAY_TRANSIT" == colName) {
				retVal.saturday_Transit = rs.getString(i).trim();
				retVal.loadedFlags.set(10);
			} else if ("SUNDAY_DELIVER" == colName) {
				retVal.sunday_Deliver = rs.getString(i).trim();
				retVal.loadedFlags.set(11);
			} else if ("MONDAY_DELIVER" == colName) {
				retVal.monday_Deliver = rs.getString(i).trim();
				retVal.loadedFlags.set(12);
			} else if ("TUESDAY_DELIVER" == colName) {
				retVal.tuesday_Deliver = rs.getString(i).trim();
				retVal.loadedFlags.set(13);
			} else if ("WEDNESDAY_DELIVER" == colName) {
				retVal.wednesday_Deliver = rs.getString(i).trim();
				retVal.loadedFlags.set(14);
			} else if ("THURSDAY_DELIVER" == colName) {
				retVal.thursday_Deliver = rs.getString(i).trim();
				retVal.loadedFlags.set(15);
			} else if ("FRIDAY_DELIVER" == colName) {
				retVal.friday_Deliver = rs.getString(i).trim();
				retVal.loadedFlags.set(16);
			} else if ("SATURDAY_DELIVER" == colName) {
				retVal.saturday_Deliver = rs.getString(i).trim();
				retVal.loadedFlags.set(17);
			} else if ("LOCKID" == colName) {
				// getLong returns 0 for a SQL NULL, so a null LOCKID loads as lock 0.
				retVal.lockid = rs.getLong(i);
				retVal.loadedFlags.set(18);
			} else if ("CREATETS" == colName) {
				// CREATETS and MODIFYTS pass the raw Timestamp, null included, straight to
				// YTimestamp.newTimestamp, unlike the effective dates, which are null-checked
				// first.
				retVal.createts = com.pelmevel.yfc.date.YTimestamp
						.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(19);
			} else if ("MODIFYTS" == colName) {
				retVal.modifyts = com.pelmevel.yfc.date.YTimestamp
						.newTimestamp(rs.getTimestamp(i));
				retVal.loadedFlags.set(20);
			} else if ("CREATEUSERID" == colName) {
				retVal.createuserid = rs.getString(i).trim();
				retVal.loadedFlags.set(21);
			} else if ("MODIFYUSERID" == colName) {
				retVal.modifyuserid = rs.getString(i).trim();
				retVal.loadedFlags.set(22);
			} else if ("CREATEPROGID" == colName) {
				retVal.createprogid = rs.getString(i).trim();
				retVal.loadedFlags.set(23);
			} else if ("MODIFYPROGID" == colName) {
				retVal.modifyprogid = rs.getString(i).trim();
				retVal.loadedFlags.set(24);
			}
		}
	}
	/**
	 * Builds a parenthesized text condition from the attributes of an XML element, with each
	 * helper call free to add an AND-joined term for its attribute, in column order. Every call
	 * receives the running notFirst flag and returns it, so the joining operator goes only between
	 * terms. An element that yields no term, no Intersect group and no advanced clause gives an
	 * empty string rather than "( )".
	 */
	public String getWhereClause(com.pelmevel.yfc.dom.YFCElement element,
			String tableCode) {
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Carrier_Service_Dow_Key", "CarrierServiceDowKey", element,
				"AND", "CARRIER_SERVICE_DOW_KEY", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Carrier_Service_Key", "CarrierServiceKey", element, "AND",
				"CARRIER_SERVICE_KEY", false, "null", false, notFirst, false,
				null, false);
		// Dates go through addWhereClauseForDates, using YDate for the effective range and
		// YTimestamp for CREATETS and MODIFYTS further down. The first argument false selects the
		// text form, whereas getWhereClausePS passes true.
		notFirst = addWhereClauseForDates(false, "YDate", tableCode, sbuf,
				"EffectiveFromDate", element, "AND", "EFFECTIVE_FROM_DATE",
				false, true, notFirst);
		notFirst = addWhereClauseForDates(false, "YDate", tableCode, sbuf,
				"EffectiveToDate", element, "AND", "EFFECTIVE_TO_DATE", false,
				true, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Sunday_Transit", "SundayTransit", element, "AND",
				"SUNDAY_TRANSIT", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Monday_Transit", "MondayTransit", element, "AND",
				"MONDAY_TRANSIT", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Tuesday_Transit", "TuesdayTransit", element, "AND",
				"TUESDAY_TRANSIT", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Wednesday_Transit", "WednesdayTransit", element, "AND",
				"WEDNESDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Thursday_Transit", "ThursdayTransit", element, "AND",
				"THURSDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Friday_Transit", "FridayTransit", element, "AND",
				"FRIDAY_TRANSIT", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Saturday_Transit", "SaturdayTransit", element, "AND",
				"SATURDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Sunday_Deliver", "SundayDeliver", element, "AND",
				"SUNDAY_DELIVER", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Monday_Deliver", "MondayDeliver", element, "AND",
				"MONDAY_DELIVER", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Tuesday_Deliver", "TuesdayDeliver", element, "AND",
				"TUESDAY_DELIVER", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Wednesday_Deliver", "WednesdayDeliver", element, "AND",
				"WEDNESDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Thursday_Deliver", "ThursdayDeliver", element, "AND",
				"THURSDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Friday_Deliver", "FridayDeliver", element, "AND",
				"FRIDAY_DELIVER", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Saturday_Deliver", "SaturdayDeliver", element, "AND",
				"SATURDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf,
				"Lockid", "Lockid", element, "AND", "LOCKID", false, "null",
				false, notFirst, false, null, false);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf,
				"Createts", element, "AND", "CREATETS", false, false, notFirst);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf,
				"Modifyts", element, "AND", "MODIFYTS", false, false, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Createuserid", "Createuserid", element, "AND",
				"CREATEUSERID", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Modifyuserid", "Modifyuserid", element, "AND",
				"MODIFYUSERID", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Createprogid", "Createprogid", element, "AND",
				"CREATEPROGID", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Modifyprogid", "Modifyprogid", element, "AND",
				"MODIFYPROGID", false, "null", false, notFirst, false, null,
				false);
		// An Intersect child adds a second group whose terms getIntersectingClause joins with OR.
		// That group is ANDed to the terms above, or, if there were none, becomes the first term
		// and sets notFirst.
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
		// The advanced clause is appended after the intersect group and before the outer
		// parentheses are added, so it ends up inside them.
		addAdvancedWhereClause(sbuf, element, tableCode);
		// Wraps the condition only when something was added, so callers can test the result for
		// emptiness; for example "A AND B" becomes " ( A AND B ) ".
		if (sbuf.length() > 0) {
			sbuf.insert(0, " ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}
	/**
	 * Uses the same attribute list as getWhereClause but joins the terms with OR, and has no
	 * Intersect or advanced handling. The group is parenthesized only when non-empty, so it can be
	 * ANDed into the outer clause without changing the precedence of its ORs.
	 */
	public String getIntersectingClause(YFCElement element, String tableCode) {
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Carrier_Service_Dow_Key", "CarrierServiceDowKey", element,
				"OR", "CARRIER_SERVICE_DOW_KEY", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Carrier_Service_Key", "CarrierServiceKey", element, "OR",
				"CARRIER_SERVICE_KEY", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForDates(false, "YDate", tableCode, sbuf,
				"EffectiveFromDate", element, "OR", "EFFECTIVE_FROM_DATE",
				false, true, notFirst);
		notFirst = addWhereClauseForDates(false, "YDate", tableCode, sbuf,
				"EffectiveToDate", element, "OR", "EFFECTIVE_TO_DATE", false,
				true, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Sunday_Transit", "SundayTransit", element, "OR",
				"SUNDAY_TRANSIT", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Monday_Transit", "MondayTransit", element, "OR",
				"MONDAY_TRANSIT", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Tuesday_Transit", "TuesdayTransit", element, "OR",
				"TUESDAY_TRANSIT", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Wednesday_Transit", "WednesdayTransit", element, "OR",
				"WEDNESDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Thursday_Transit", "ThursdayTransit", element, "OR",
				"THURSDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Friday_Transit", "FridayTransit", element, "OR",
				"FRIDAY_TRANSIT", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Saturday_Transit", "SaturdayTransit", element, "OR",
				"SATURDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Sunday_Deliver", "SundayDeliver", element, "OR",
				"SUNDAY_DELIVER", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Monday_Deliver", "MondayDeliver", element, "OR",
				"MONDAY_DELIVER", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Tuesday_Deliver", "TuesdayDeliver", element, "OR",
				"TUESDAY_DELIVER", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Wednesday_Deliver", "WednesdayDeliver", element, "OR",
				"WEDNESDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Thursday_Deliver", "ThursdayDeliver", element, "OR",
				"THURSDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Friday_Deliver", "FridayDeliver", element, "OR",
				"FRIDAY_DELIVER", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Saturday_Deliver", "SaturdayDeliver", element, "OR",
				"SATURDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf,
				"Lockid", "Lockid", element, "OR", "LOCKID", false, "null",
				false, notFirst, false, null, false);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf,
				"Createts", element, "OR", "CREATETS", false, false, notFirst);
		notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode, sbuf,
				"Modifyts", element, "OR", "MODIFYTS", false, false, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Createuserid", "Createuserid", element, "OR", "CREATEUSERID",
				false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID",
				false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Createprogid", "Createprogid", element, "OR", "CREATEPROGID",
				false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf,
				"Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID",
				false, "null", false, notFirst, false, null, false);
		if (sbuf.length() > 0) {
			sbuf.insert(0, " ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}
	public String getExtendedWhereClause(com.pelmevel.yfc.dom.YFCElement element,
			String tableCode) {
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null) {
			String sIntersectWith = getExtendedIntersectingClause(intersect,
					tableCode);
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
	public String getExtendedIntersectingClause(YFCElement element,
			String tableCode) {
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		if (sbuf.length() > 0) {
			sbuf.insert(0, " ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}
	/**
	 * Parameterized counterpart of getWhereClause: terms go into a PLTQueryBuilder that keeps
	 * their values for binding, and the date helpers get true as their first argument. Terms are
	 * collected in an inner builder and copied into a fresh one inside parentheses only if
	 * hasQueryAdded, so an element that yields nothing gives an empty builder.
	 */
	public com.pelmevel.yfc.dblayer.PLTQueryBuilder getWhereClausePS(
			com.pelmevel.yfc.dom.YFCElement element, String tableCode) {
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Carrier_Service_Dow_Key",
				"CarrierServiceDowKey", element, "AND", "CARRIER_SERVICE_DOW_KEY",
				false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Carrier_Service_Key", "CarrierServiceKey",
				element, "AND", "CARRIER_SERVICE_KEY", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForDates(true, "YDate", tableCode,
				pltQueryBuilder, "EffectiveFromDate", element, "AND",
				"EFFECTIVE_FROM_DATE", false, true, notFirst);
		notFirst = addWhereClauseForDates(true, "YDate", tableCode,
				pltQueryBuilder, "EffectiveToDate", element, "AND",
				"EFFECTIVE_TO_DATE", false, true, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Sunday_Transit", "SundayTransit", element,
				"AND", "SUNDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Monday_Transit", "MondayTransit", element,
				"AND", "MONDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Tuesday_Transit", "TuesdayTransit", element,
				"AND", "TUESDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Wednesday_Transit", "WednesdayTransit",
				element, "AND", "WEDNESDAY_TRANSIT", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Thursday_Transit", "ThursdayTransit", element,
				"AND", "THURSDAY_TRANSIT", false, "null", false, notFirst,
				false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Friday_Transit", "FridayTransit", element,
				"AND", "FRIDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Saturday_Transit", "SaturdayTransit",
				element, "AND", "SATURDAY_TRANSIT", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Sunday_Deliver", "SundayDeliver", element,
				"AND", "SUNDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Monday_Deliver", "MondayDeliver", element,
				"AND", "MONDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Tuesday_Deliver", "TuesdayDeliver", element,
				"AND", "TUESDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Wednesday_Deliver", "WednesdayDeliver",
				element, "AND", "WEDNESDAY_DELIVER", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Thursday_Deliver", "ThursdayDeliver", element,
				"AND", "THURSDAY_DELIVER", false, "null", false, notFirst,
				false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Friday_Deliver", "FridayDeliver", element,
				"AND", "FRIDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Saturday_Deliver", "SaturdayDeliver",
				element, "AND", "SATURDAY_DELIVER", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode,
				pltQueryBuilder, "Lockid", "Lockid", element, "AND", "LOCKID",
				false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,
				pltQueryBuilder, "Createts", element, "AND", "CREATETS", false,
				false, notFirst);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,
				pltQueryBuilder, "Modifyts", element, "AND", "MODIFYTS", false,
				false, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Createuserid", "Createuserid", element,
				"AND", "CREATEUSERID", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Modifyuserid", "Modifyuserid", element,
				"AND", "MODIFYUSERID", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Createprogid", "Createprogid", element,
				"AND", "CREATEPROGID", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,pltQueryBuilder,"Modifyprogid", "Modifyprogid", element,"AND","MODIFYPROGID", false, "null", false,notFirst, false,null,false);
		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null) {
			PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(
					intersect, tableCode);
			// isVoid rejects a missing builder and hasQueryAdded an empty one. Only a builder with
			// terms is appended, preceded by AND when earlier terms exist.
			if (!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded()) {
				if (notFirst) {
					pltQueryBuilder.appendAND()
							.appendQueryBuilder(qryIntersectWith);
				} else {
					pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
					notFirst = true;
				}
			}
		}
		addAdvancedWhereClause(pltQueryBuilder, element, tableCode);
		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
		if (pltQueryBuilder.hasQueryAdded()) {
			queryBuilder.appendOpenParenthesis()
					.appendQueryBuilder(pltQueryBuilder)
					.appendCloseParenthesis();
		}
		return queryBuilder;
	}
	/**
	 * OR-joined parameterized group for the Intersect child of getWhereClausePS, wrapped in
	 * parentheses only when it holds terms.
	 */
	public com.pelmevel.yfc.dblayer.PLTQueryBuilder getIntersectingClausePS(
			com.pelmevel.yfc.dom.YFCElement element, String tableCode) {
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Carrier_Service_Dow_Key",
				"CarrierServiceDowKey", element, "OR", "CARRIER_SERVICE_DOW_KEY",
				false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Carrier_Service_Key", "CarrierServiceKey",
				element, "OR", "CARRIER_SERVICE_KEY", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForDates(true, "YDate", tableCode,
				pltQueryBuilder, "EffectiveFromDate", element, "OR",
				"EFFECTIVE_FROM_DATE", false, true, notFirst);
		notFirst = addWhereClauseForDates(true, "YDate", tableCode,
				pltQueryBuilder, "EffectiveToDate", element, "OR",
				"EFFECTIVE_TO_DATE", false, true, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Sunday_Transit", "SundayTransit", element,
				"OR", "SUNDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Monday_Transit", "MondayTransit", element,
				"OR", "MONDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Tuesday_Transit", "TuesdayTransit", element,
				"OR", "TUESDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Wednesday_Transit", "WednesdayTransit",
				element, "OR", "WEDNESDAY_TRANSIT", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Thursday_Transit", "ThursdayTransit", element,
				"OR", "THURSDAY_TRANSIT", false, "null", false, notFirst,
				false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Friday_Transit", "FridayTransit", element,
				"OR", "FRIDAY_TRANSIT", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Saturday_Transit", "SaturdayTransit",
				element, "OR", "SATURDAY_TRANSIT", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Sunday_Deliver", "SundayDeliver", element,
				"OR", "SUNDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Monday_Deliver", "MondayDeliver", element,
				"OR", "MONDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Tuesday_Deliver", "TuesdayDeliver", element,
				"OR", "TUESDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Wednesday_Deliver", "WednesdayDeliver",
				element, "OR", "WEDNESDAY_DELIVER", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Thursday_Deliver", "ThursdayDeliver", element,
				"OR", "THURSDAY_DELIVER", false, "null", false, notFirst,
				false, null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Friday_Deliver", "FridayDeliver", element,
				"OR", "FRIDAY_DELIVER", false, "null", false, notFirst, false,
				null, false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Saturday_Deliver", "SaturdayDeliver",
				element, "OR", "SATURDAY_DELIVER", false, "null", false,
				notFirst, false, null, false);
		notFirst = addWhereClauseForNonDateDT("long", tableCode,
				pltQueryBuilder, "Lockid", "Lockid", element, "OR", "LOCKID",
				false, "null", false, notFirst, false, null, false);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,
				pltQueryBuilder, "Createts", element, "OR", "CREATETS", false,
				false, notFirst);
		notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,
				pltQueryBuilder, "Modifyts", element, "OR", "MODIFYTS", false,
				false, notFirst);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Createuserid", "Createuserid", element, "OR",
				"CREATEUSERID", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "OR",
				"MODIFYUSERID", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Createprogid", "Createprogid", element, "OR",
				"CREATEPROGID", false, "null", false, notFirst, false, null,
				false);
		notFirst = addWhereClauseForNonDateDT("String", tableCode,
				pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "OR",
				"MODIFYPROGID", false, "null", false, notFirst, false, null,
				false);

		PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
		if (pltQueryBuilder.hasQueryAdded()) {
			queryBuilder.appendOpenParenthesis()
					.appendQueryBuilder(pltQueryBuilder)
					.appendCloseParenthesis();
		}
		return queryBuilder;
	}
	public com.pelmevel.yfc.dblayer.PLTQueryBuilder getExtendedWhereClausePS(
			com.pelmevel.yfc.dom.YFCElement element, String tableCode) {
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
		YFCElement intersect = element.getChildElement("Intersect");
		if (intersect != null) {
			PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(
					intersect, tableCode);
			if (!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded()) {
				if (notFirst) {
					pltQueryBuilder.appendAND()
							.appendQueryBuilder(sIntersectWith);
				} else {
					pltQueryBuilder.appendQueryBuilder(sIntersectWith);
					notFirst = true;
				}
			}
		}
		return pltQueryBuilder;
	}
	public com.pelmevel.yfc.dblayer.PLTQueryBuilder getExtendedIntersectingClausePS(
			YFCElement element, String tableCode) {
		PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;

		return pltQueryBuilder;
	}
	public String getOrgColumnName() {

		return "ORGANIZATION_CODE";
	}
	public String getOrgColumnXMLName() {
		return "OrganizationCode";
	}
	public String getNodeColumnName() {

		return "SHIP_NODE";
	}
	/**
	 * True only when the element carries both OrganizationCode and CallingOrganizationCode; in
	 * that case getWhereClauseNodeForMainTable skips the calling-organization filter.
	 */
	public final boolean hasBothOrgColumnAndCallingOrg(YFCElement element) {
		if (element.hasAttribute(getOrgColumnXMLName())
				&& element.hasAttribute("CallingOrganizationCode")) {
			return true;
		}
		return false;
	}
	/**
	 * Builds the query node for this table from an XML element, as a PLTQueryBuilder when
	 * useQryBldr is true or as text otherwise. Both branches apply the same calling-organization
	 * rule and set the node's context and table name.
	 */
	protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(
			YFCDBContext ctx, YFCElement element, boolean useQryBldr) {
		YFCQueryBuilder.EntityNode retVal = null;
		if (useQryBldr) {
			PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
			pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
			// The calling-organization filter is added only with a non-null context, only when the
			// element does not hold both OrganizationCode and CallingOrganizationCode, and only
			// when it has CallingOrganizationCode or CallingNodeKey; for example CallingNodeKey
			// alone triggers it.
			if (ctx != null && !hasBothOrgColumnAndCallingOrg(element)
					&& (element.hasAttribute("CallingOrganizationCode") || element
							.hasAttribute("CallingNodeKey"))) {
				// Writes TableName, OrgColumnName (ORGANIZATION_CODE) and NodeColumnName
				// (SHIP_NODE) onto the caller's element before handing it to
				// getCallingOrgWhereClausePS, so the element keeps these attributes after the
				// call.
				element.setAttribute("TableName", getTableName());
				element.setAttribute("OrgColumnName", getOrgColumnName());
				element.setAttribute("NodeColumnName", getNodeColumnName());
				PLTQueryBuilder callingOrgQryBlrd = getConfigManagerInstance()
						.getCallingOrgWhereClausePS(ctx, element);
				// The calling-organization group is ANDed on only when it holds terms, and gets
				// its own parentheses so an OR inside it cannot bind to the terms before it.
				if (!isVoid(callingOrgQryBlrd)
						&& callingOrgQryBlrd.hasQueryAdded()) {
					if (pltQueryBuilder.hasQueryAdded()) {
						pltQueryBuilder.appendAND();
					}
					pltQueryBuilder.appendOpenParenthesis()
							.appendQueryBuilder(callingOrgQryBlrd)
							.appendCloseParenthesis();
				}
			}
			// The node name is the table name, two spaces, then the table code, which is the same
			// code the key selects below use to qualify column names such as
			// CARRIER_SERVICE_DOW_KEY.
			retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  "
					+ getTableCode(), pltQueryBuilder, null);
		} else {
			// Text variant of the same rule. The calling clause is added in parentheses when it is
			// not void, preceded by " AND " only if getWhereClause produced something.
			StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
			if (ctx != null && !hasBothOrgColumnAndCallingOrg(element)
					&& (element.hasAttribute("CallingOrganizationCode") || element
							.hasAttribute("CallingNodeKey"))) {
				element.setAttribute("TableName", getTableName());
				element.setAttribute("OrgColumnName", getOrgColumnName());
				element.setAttribute("NodeColumnName", getNodeColumnName());
				String sCallingWhere = getConfigManagerInstance()
						.getCallingOrgWhereClause(ctx, element);
				if (!isVoid(sCallingWhere)) {
					if (sWhereClause.length() > 0) {
						sWhereClause.append(" AND ");
					}
					sWhereClause.append("(").append(sCallingWhere).append(")");
				}
			}
			retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  "
					+ getTableCode(), sWhereClause.toString(), null);
		}
		retVal.setContext(ctx);
		retVal.setTableName(getTableName());
		return retVal;
	}
	/**
	 * Adds a child node for a nested CarrierService element, joined on CARRIER_SERVICE_KEY, so a
	 * query can filter these rows by attributes of their carrier service. The child node comes
	 * from YFS_Carrier_ServiceDBHome's own getWhereClauseNode with the same useQryBldr choice.
	 */
	public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx,
			YFCElement element, boolean useQryBldr) {
		YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx,
				element, useQryBldr);
		YFCElement CarrierServiceElement = element.getChildElement("CarrierService");
		if (CarrierServiceElement != null) {
			YFCQueryBuilder.EntityNode CarrierServiceNode = YFS_Carrier_ServiceDBHome
					.getInstance().getWhereClauseNode(ctx,
							CarrierServiceElement, useQryBldr);
			// The join condition, the parent column and the child XML attribute must all name the
			// same key, CARRIER_SERVICE_KEY on the table side and CarrierServiceKey on the XML
			// side.
			CarrierServiceNode
					.setRelationShip("YFS_CARRIER_SERVICE_DOW.CARRIER_SERVICE_KEY=YFS_CARRIER_SERVICE.CARRIER_SERVICE_KEY");
			CarrierServiceNode.setParentColumns("CARRIER_SERVICE_KEY");
			CarrierServiceNode.setChildXMLAttrs("CarrierServiceKey");
			CarrierServiceNode.setDBHome(YFS_Carrier_ServiceDBHome
					.getInstance());
			retVal.addChild(CarrierServiceNode);
		}
		return retVal;
	}
	/**
	 * The public key lookups differ only in the lock flags: selectWithPK passes forUpd false,
	 * ForUpd passes forUpd true with wait false, and ForUpdWait passes both true. Each also has a
	 * form that limits the loaded columns.
	 */
	public YFS_Carrier_Service_Dow selectWithPK(YFCDBContext ctx,
			String carrier_Service_Dow_Key) throws YFCDBException {
		return selectWithPK(ctx, carrier_Service_Dow_Key, false, false,
				null);
	}
	public YFS_Carrier_Service_Dow selectWithPKForUpd(YFCDBContext ctx,
			String carrier_Service_Dow_Key) throws YFCDBException {
		return selectWithPK(ctx, carrier_Service_Dow_Key, true, false,
				null);
	}
	public YFS_Carrier_Service_Dow selectWithPKForUpdWait(YFCDBContext ctx,
			String carrier_Service_Dow_Key) throws YFCDBException {
		return selectWithPK(ctx, carrier_Service_Dow_Key, true, true,
				null);
	}
	public YFS_Carrier_Service_Dow selectWithPK(YFCDBContext ctx,
			String carrier_Service_Dow_Key, java.util.Set columns)
			throws YFCDBException {
		return selectWithPK(ctx, carrier_Service_Dow_Key, false, false,
				columns);
	}
	public YFS_Carrier_Service_Dow selectWithPKForUpd(YFCDBContext ctx,
			String carrier_Service_Dow_Key, java.util.Set columns)
			throws YFCDBException {
		return selectWithPK(ctx, carrier_Service_Dow_Key, true, false,
				columns);
	}
	public YFS_Carrier_Service_Dow selectWithPKForUpdWait(YFCDBContext ctx,
			String carrier_Service_Dow_Key, java.util.Set columns)
			throws YFCDBException {
		return selectWithPK(ctx, carrier_Service_Dow_Key, true, true,
				columns);
	}
	/**
	 * Builds " WHERE (YFS_CARRIER_SERVICE_DOW.CARRIER_SERVICE_DOW_KEY = ?)" and binds the key as a
	 * String parameter, after fixKeyAttribute, rather than splicing it into the text.
	 */
	private YFS_Carrier_Service_Dow selectWithPK(YFCDBContext ctx,
			String carrier_Service_Dow_Key, boolean forUpd, boolean wait,
			Set columns) throws YFCDBException {
		StringBuffer sbuf = new StringBuffer();
		Object[] arr = new Object[1];

		sbuf.append(" WHERE (");
		sbuf.append(getTableCode()).append(".CARRIER_SERVICE_DOW_KEY = ?");
		arr[0] = new YFCAttrType("CarrierServiceDowKey",
				fixKeyAttribute(carrier_Service_Dow_Key), "String");
		sbuf.append(")");
		String whereClause = sbuf.toString();
		return (YFS_Carrier_Service_Dow) selectEntityWithWhereClausePS(ctx,
				whereClause, forUpd, wait, columns, arr);
	}
	/**
	 * Chooses the lookup from the element. CarrierServiceDowKey wins when present; otherwise any
	 * of CarrierServiceKey, EffectiveFromDate or EffectiveToDate selects a lookup on all three
	 * columns.
	 */
	public YFS_Carrier_Service_Dow selectWithKey(YFCDBContext ctx,
			YFCElement element) {
		String whereClause = null;
		Object[] arr = null;
		if (!isVoid(element.getAttribute("CarrierServiceDowKey"))) {
			whereClause = " WHERE (" + getTableCode()
					+ ".CARRIER_SERVICE_DOW_KEY = ?)";
			int count = 1;
			arr = new Object[count];
			count = 0;
			arr[count++] = new YFCAttrType("CarrierServiceDowKey",
					fixKeyAttribute(element.getAttribute("CarrierServiceDowKey")),
					"String");
		} else if (!isVoid(element.getAttribute("CarrierServiceKey"))
				|| !isVoid(element.getAttribute("EffectiveFromDate"))
				|| !isVoid(element.getAttribute("EffectiveToDate"))) {
			// An absent or empty date becomes an IS NULL test instead of a bound parameter,
			// because in SQL "= ?" bound to null matches no row.
			boolean isEffectiveFromDateNull = (!element
					.hasAttribute("EffectiveFromDate") || element
					.getAttribute("EffectiveFromDate").length() == 0);
			boolean isEffectiveToDateNull = (!element
					.hasAttribute("EffectiveToDate") || element
					.getAttribute("EffectiveToDate").length() == 0);
			whereClause = " WHERE (" + getTableCode()
					+ ".CARRIER_SERVICE_KEY = ? AND " + getTableCode()
					+ ".EFFECTIVE_FROM_DATE"
					+ (isEffectiveFromDateNull ? " IS NULL" : " = ?") + " AND "
					+ getTableCode() + ".EFFECTIVE_TO_DATE"
					+ (isEffectiveToDateNull ? " IS NULL" : " = ?") + ")";
			// The parameter count is 3 minus one for each null date. For example,
			// CarrierServiceKey with only EffectiveToDate set gives "CARRIER_SERVICE_KEY = ? AND
			// ...EFFECTIVE_FROM_DATE IS NULL AND ...EFFECTIVE_TO_DATE = ?" and an array of 2
			// values filled in the same order.
			int count = 3;
			if (isEffectiveFromDateNull)
				count--;
			if (isEffectiveToDateNull)
				count--;
			arr = new Object[count];
			count = 0;
			arr[count++] = new YFCAttrType("CarrierServiceKey",
					fixKeyAttribute(element.getAttribute("CarrierServiceKey")),
					"String");
			if (!isEffectiveFromDateNull)
				arr[count++] = new YFCAttrType("EffectiveFromDate",
						element.getYDateAttribute("EffectiveFromDate"), "YDate");
			if (!isEffectiveToDateNull)
				arr[count++] = new YFCAttrType("EffectiveToDate",
						element.getYDateAttribute("EffectiveToDate"), "YDate");
		}
		// With no usable attribute the method returns null before SelectMethod is even read, so an
		// unknown SelectMethod raises nothing in that case.
		if (whereClause == null)
			return null;
		// SelectMethod picks the locking: missing or NONE passes forUpd false, NO_WAIT sets
		// forUpd, WAIT sets forUpd and wait, and any other value throws YFCException YCP0450.
		String selectMethod = element.getAttribute("SelectMethod");
		if (selectMethod == null || "NONE".equals(selectMethod))
			return (YFS_Carrier_Service_Dow) selectEntityWithWhereClausePS(ctx,
					whereClause, false, false, null, arr);
		else if ("NO_WAIT".equals(selectMethod))
			return (YFS_Carrier_Service_Dow) selectEntityWithWhereClausePS(ctx,
					whereClause, true, false, null, arr);
		else if ("WAIT".equals(selectMethod))
			return (YFS_Carrier_Service_Dow) selectEntityWithWhereClausePS(ctx,
					whereClause, true, true, null, arr);
		else
			throw new YFCException("YCP0450");
	}
	/**
	 * Generic entry point that casts to the concrete base type, so an entity of another table
	 * fails here with ClassCastException.
	 */
	public void insert(YFCDBContext ctx, YFCEntity aDBObject)
			throws YFCDBException {
		insert(ctx, (YFS_Carrier_Service_DowBase) aDBObject);
	}
	/**
	 * Generates a key from getUniqueKey only when the entity has none, and only in that case
	 * stamps CREATETS and MODIFYTS with the database date. An entity arriving with a key keeps its
	 * own timestamps; setDefaults later fills any that are still null.
	 */
	public void insert(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) throws YFCDBException {
		if (isVoid(aDBObject.getCarrier_Service_Dow_Key())) {
			aDBObject.setCarrier_Service_Dow_Key(getUniqueKey(ctx,
					getTableName()));
			aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate()
					.getTime()));
			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate()
					.getTime()));
		}
		// Gives the entity this context only if it has none, so an entity already bound to a
		// context keeps it.
		if (aDBObject.getDBContext() == null) {
			aDBObject.setDBContext(ctx);
		}
		// The row itself is written through the entity's own insertNoKeyGen once the key and
		// context are in place.
		updateHangoffRecursive(ctx, aDBObject);
		aDBObject.insertNoKeyGen();
	}
	/**
	 * Fills null fields with the insert defaults: a single space for the keys and audit strings,
	 * "Y" for every transit day, "N" for every deliver day, and the database date for CREATETS and
	 * MODIFYTS. Fields that are already set are kept, so a sunday_Deliver of "Y" stays "Y".
	 */
	protected void setDefaults(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase obj) {
		if (obj.carrier_Service_Dow_Key == null)
			obj.carrier_Service_Dow_Key = " ";
		if (obj.carrier_Service_Key == null)
			obj.carrier_Service_Key = " ";
		if (obj.sunday_Transit == null)
			obj.sunday_Transit = "Y";
		if (obj.monday_Transit == null)
			obj.monday_Transit = "Y";
		if (obj.tuesday_Transit == null)
			obj.tuesday_Transit = "Y";
		if (obj.wednesday_Transit == null)
			obj.wednesday_Transit = "Y";
		if (obj.thursday_Transit == null)
			obj.thursday_Transit = "Y";
		if (obj.friday_Transit == null)
			obj.friday_Transit = "Y";
		if (obj.saturday_Transit == null)
			obj.saturday_Transit = "Y";
		if (obj.sunday_Deliver == null)
			obj.sunday_Deliver = "N";
		if (obj.monday_Deliver == null)
			obj.monday_Deliver = "N";
		if (obj.tuesday_Deliver == null)
			obj.tuesday_Deliver = "N";
		if (obj.wednesday_Deliver == null)
			obj.wednesday_Deliver = "N";
		if (obj.thursday_Deliver == null)
			obj.thursday_Deliver = "N";
		if (obj.friday_Deliver == null)
			obj.friday_Deliver = "N";
		if (obj.saturday_Deliver == null)
			obj.saturday_Deliver = "N";
		if (obj.lockid == 0)
			obj.lockid = 0;
		if (obj.createts == null)
			obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		if (obj.modifyts == null)
			obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		if (obj.createuserid == null)
			obj.createuserid = " ";
		if (obj.modifyuserid == null)
			obj.modifyuserid = " ";
		if (obj.createprogid == null)
			obj.createprogid = " ";
		if (obj.modifyprogid == null)
			obj.modifyprogid = " ";
	}
	/**
	 * Writes a new row whose key is already set. It fills the audit fields and defaults, runs the
	 * before-insert extension, binds all 25 columns and requires exactly one inserted row. It then
	 * resets the entity's change state, records the audit and runs the after-insert extension; a
	 * failure at any step skips the steps after it.
	 */
	public void insertNoKeyGen(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) throws YFCDBException {
		// Throws YCP0440 when suppressHistory(ctx, "insert") is true, before any field of the
		// entity is changed.
		if (suppressHistory(ctx, "insert"))
			throw new YFCException("YCP0440");
		// Each audit field is taken from the context unless the caller explicitly set it (its
		// flags bit is on) to a non-void value. For example, a caller-set createuserid survives,
		// while an unset modifyuserid becomes ctx.getUserID().
		if (!aDBObject.flags.get(22)
				|| YFCCommon.isVoid(aDBObject.modifyuserid))
			aDBObject.setModifyuserid(ctx.getUserID());
		if (!aDBObject.flags.get(21)
				|| YFCCommon.isVoid(aDBObject.createuserid))
			aDBObject.setCreateuserid(ctx.getUserID());
		if (!aDBObject.flags.get(24)
				|| YFCCommon.isVoid(aDBObject.modifyprogid))
			aDBObject.setModifyprogid(ctx.getProgID());
		if (!aDBObject.flags.get(23)
				|| YFCCommon.isVoid(aDBObject.createprogid))
			aDBObject.setCreateprogid(ctx.getProgID());
		// A new row starts at lock 0 whatever lockid the entity carried; later updates compute the
		// next value from it.
		aDBObject.setLockid(0L);
		// setStringDefaults repeats the string part of setDefaults; setDefaults, run first, also
		// fills the timestamps.
		setDefaults(ctx, aDBObject);
		setStringDefaults(aDBObject);
		setNumberDefaults(aDBObject);
		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_BEFORE_DB_INSERT, aDBObject);
		}
		// The column order here fixes the meaning of parameters 1 to 25 bound below and matches
		// the loadedFlags bit order in getObjectFromRS.
		final String insertStmt = "INSERT  " + getSQLComment()
				+ "  INTO " + getTableName()
				+ "(CARRIER_SERVICE_DOW_KEY,CARRIER_SERVICE_KEY,EFFECTIVE_FROM_DATE,EFFECTIVE_TO_DATE,SUNDAY_TRANSIT,MONDAY_TRANSIT,TUESDAY_TRANSIT,WEDNESDAY_TRANSIT,THURSDAY_TRANSIT,FRIDAY_TRANSIT,SATURDAY_TRANSIT,SUNDAY_DELIVER,MONDAY_DELIVER,TUESDAY_DELIVER,WEDNESDAY_DELIVER,THURSDAY_DELIVER,FRIDAY_DELIVER,SATURDAY_DELIVER,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		startTimer("YFS_Carrier_Service_DowDBHome.insert");

		// Built before the statement runs so the catch block has log text. If it comes back null,
		// the catch rebuilds it with true before attaching it to the exception.
		String sqlLog = sqlLogForInsertNoKeyGen(aDBObject, false);
		PreparedStatement pstmt = null;
		try {
			pstmt = prepareCall(ctx, insertStmt);
			pstmt.setString(1,
					fixDBStringForPS(aDBObject.carrier_Service_Dow_Key, false));
			pstmt.setString(2,
					fixDBStringForPS(aDBObject.carrier_Service_Key, false));
			// Void effective dates are stored as SQL NULL, whereas void CREATETS and MODIFYTS
			// further down are stored as the value of YTimestamp.getNullTimestamp instead of NULL.
			if (YFCCommon.isVoid(aDBObject.effective_From_Date))
				pstmt.setNull(3, java.sql.Types.TIMESTAMP);
			else
				pstmt.setTimestamp(3, new Timestamp(
						aDBObject.effective_From_Date.getTime()));
			if (YFCCommon.isVoid(aDBObject.effective_To_Date))
				pstmt.setNull(4, java.sql.Types.TIMESTAMP);
			else
				pstmt.setTimestamp(4, new Timestamp(aDBObject.effective_To_Date
						.getTime()));
			pstmt.setString(5, fixDBStringForPS(aDBObject.sunday_Transit, false));
			pstmt.setString(6, fixDBStringForPS(aDBObject.monday_Transit, false));
			pstmt.setString(7,
					fixDBStringForPS(aDBObject.tuesday_Transit, false));
			pstmt.setString(8,
					fixDBStringForPS(aDBObject.wednesday_Transit, false));
			pstmt.setString(9,
					fixDBStringForPS(aDBObject.thursday_Transit, false));
			pstmt.setString(10,
					fixDBStringForPS(aDBObject.friday_Transit, false));
			pstmt.setString(11,
					fixDBStringForPS(aDBObject.saturday_Transit, false));
			pstmt.setString(12,
					fixDBStringForPS(aDBObject.sunday_Deliver, false));
			pstmt.setString(13,
					fixDBStringForPS(aDBObject.monday_Deliver, false));
			pstmt.setString(14,
					fixDBStringForPS(aDBObject.tuesday_Deliver, false));
			pstmt.setString(15, fixDBStringForPS(
					aDBObject.wednesday_Deliver, false));
			pstmt.setString(16,
					fixDBStringForPS(aDBObject.thursday_Deliver, false));
			pstmt.setString(17,
					fixDBStringForPS(aDBObject.friday_Deliver, false));
			pstmt.setString(18,
					fixDBStringForPS(aDBObject.saturday_Deliver, false));
			pstmt.setLong(19, aDBObject.lockid);
			if (YFCCommon.isVoid(aDBObject.createts))
				pstmt.setTimestamp(20,
						new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			else
				pstmt.setTimestamp(20, new Timestamp(aDBObject.createts
						.getTime()));
			if (YFCCommon.isVoid(aDBObject.modifyts))
				pstmt.setTimestamp(21,
						new Timestamp(YTimestamp.getNullTimestamp().getTime()));
			else
				pstmt.setTimestamp(21, new Timestamp(aDBObject.modifyts
						.getTime()));
			pstmt.setString(22, fixDBStringForPS(aDBObject.createuserid, false));
			pstmt.setString(23, fixDBStringForPS(aDBObject.modifyuserid, false));
			pstmt.setString(24, fixDBStringForPS(aDBObject.createprogid, false));
			pstmt.setString(25, fixDBStringForPS(aDBObject.modifyprogid, false));
			// Any count other than 1 is reported as YFCException YFC0011 carrying the statement
			// text, so an insert that affects no row still fails the call.
			if (!(pstmt.executeUpdate() == 1)) {
				YFCException yex = new YFCException("YFC0011");
				yex.setAttribute("ErrorRelatedMoreInfo",
						"The Statement that was being executed is ["
								+ insertStmt + "]");
				throw yex;
			}
			// Once the row exists, clears the change flags, marks every column loaded and sets
			// newRecord false, so a following updateRecursive issues an UPDATE.
			aDBObject.setFlags(false);
			aDBObject.setLoadedFlags(true);
			aDBObject.setNewRecord(false);
			postInsert(ctx, aDBObject);
		} catch (SQLException ex) {
			// SQL errors become a YFCDBException with the logged statement attached; the finally
			// block still stops the timer and closes the statement.
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
					getTableCode());
			if (sqlLog == null) {
				sqlLog = sqlLogForInsertNoKeyGen(aDBObject, true);
			}
			dbex.setSqlStatement(sqlLog);
			throw dbex;
		} finally {
			endTimer("YFS_Carrier_Service_DowDBHome.insert", insertStmt);
			closeStatement(pstmt);
		}
		// Placed after the try, so it runs only when the insert and postInsert finished without
		// throwing.
		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_AFTER_DB_INSERT, aDBObject);
		}
	}
	/**
	 * Renders the insert as text with each value inlined in quotes, in the same 25-column order as
	 * insertNoKeyGen. Void dates print as the null-date or null-timestamp string, and LOCKID is
	 * printed unquoted.
	 */
	protected String getSQLLogForInsertNoKeyGen(com.pelmevel.yfc.dblayer.YFCEntity entity) {
		YFS_Carrier_Service_DowBase aDBObject = (YFS_Carrier_Service_DowBase) entity;
		StringBuffer istmt = new StringBuffer(
				"PREPARED STATEMENT - INSERT ").append(getSQLComment()).append(" INTO ").append(getTableName()).append(
				"(CARRIER_SERVICE_DOW_KEY,CARRIER_SERVICE_KEY,EFFECTIVE_FROM_DATE,EFFECTIVE_TO_DATE,SUNDAY_TRANSIT,MONDAY_TRANSIT,TUESDAY_TRANSIT,WEDNESDAY_TRANSIT,THURSDAY_TRANSIT,FRIDAY_TRANSIT,SATURDAY_TRANSIT,SUNDAY_DELIVER,MONDAY_DELIVER,TUESDAY_DELIVER,WEDNESDAY_DELIVER,THURSDAY_DELIVER,FRIDAY_DELIVER,SATURDAY_DELIVER,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values");

		istmt.append(" ( ");
		istmt.append("'").append(fixDBStringForPS(aDBObject.carrier_Service_Dow_Key)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.carrier_Service_Key)).append("'");
		istmt
				.append(",")
				.append("'")
				.append(
						YFCCommon.isVoid(aDBObject.effective_From_Date) ? com.pelmevel.yfc.date.YDate
								.getNullDate().getString()
								: aDBObject.effective_From_Date.getString()).append("'");
		istmt
				.append(",")
				.append("'")
				.append(
						YFCCommon.isVoid(aDBObject.effective_To_Date) ? com.pelmevel.yfc.date.YDate
								.getNullDate().getString()
								: aDBObject.effective_To_Date.getString()).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.sunday_Transit)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.monday_Transit)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.tuesday_Transit)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.wednesday_Transit)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.thursday_Transit)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.friday_Transit)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.saturday_Transit)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.sunday_Deliver)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.monday_Deliver)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.tuesday_Deliver)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.wednesday_Deliver)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.thursday_Deliver)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.friday_Deliver)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.saturday_Deliver)).append("'");
		istmt.append(",").append(aDBObject.lockid);
		istmt
				.append(",")
				.append("'")
				.append(
						YFCCommon.isVoid(aDBObject.createts) ? com.pelmevel.yfc.date.YTimestamp.getNullTimestamp().getString()
								: aDBObject.createts.getString()).append("'");
		istmt
				.append(",")
				.append("'")
				.append(
						YFCCommon.isVoid(aDBObject.modifyts) ? com.pelmevel.yfc.date.YTimestamp.getNullTimestamp().getString()
								: aDBObject.modifyts.getString()).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.createuserid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.modifyuserid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.createprogid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(
				aDBObject.modifyprogid)).append("'");
		istmt.append("  ) ");
		return istmt.toString();
	}
	/**
	 * Sends one INSERTED property-change event to the auditor unless the auditor already listens
	 * to this entity, then records an audit row through YFCAuditHandler. Any exception there is
	 * wrapped in YFCException and thrown after the row has already been inserted.
	 */
	protected void postInsert(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) {
		if (ctx.getAuditor() != null
				&& (!aDBObject.hasPropertyChangeListener(ctx.getAuditor()))) {
			PropertyChangeEvent pev = new PropertyChangeEvent(
					aDBObject, "INSERTED", null, aDBObject);
			ctx.getAuditor().propertyChange(pev);
		}
		aDBObject.setDBContext(ctx);
		try {
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			oAuditHandler.createAuditForNewRecord(ctx, aDBObject, getTableCode());

		} catch (Exception e) {
			throw new YFCException(e);
		}

	}
	/**
	 * Fills only null timestamps from the database date, leaving timestamps the caller supplied
	 * intact.
	 */
	protected void setDBDates(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase obj) {
		if (obj.createts == null)
			obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		if (obj.modifyts == null)
			obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
	}
	/**
	 * Applies the same string defaults as setDefaults without touching the timestamps or lockid;
	 * for example a null monday_Transit becomes "Y" and a null monday_Deliver becomes "N".
	 */
	protected void setStringDefaults(
			YFS_Carrier_Service_DowBase obj) {
		if (obj.carrier_Service_Dow_Key == null)
			obj.carrier_Service_Dow_Key = " ";
		if (obj.carrier_Service_Key == null)
			obj.carrier_Service_Key = " ";
		if (obj.sunday_Transit == null)
			obj.sunday_Transit = "Y";
		if (obj.monday_Transit == null)
			obj.monday_Transit = "Y";
		if (obj.tuesday_Transit == null)
			obj.tuesday_Transit = "Y";
		if (obj.wednesday_Transit == null)
			obj.wednesday_Transit = "Y";
		if (obj.thursday_Transit == null)
			obj.thursday_Transit = "Y";
		if (obj.friday_Transit == null)
			obj.friday_Transit = "Y";
		if (obj.saturday_Transit == null)
			obj.saturday_Transit = "Y";
		if (obj.sunday_Deliver == null)
			obj.sunday_Deliver = "N";
		if (obj.monday_Deliver == null)
			obj.monday_Deliver = "N";
		if (obj.tuesday_Deliver == null)
			obj.tuesday_Deliver = "N";
		if (obj.wednesday_Deliver == null)
			obj.wednesday_Deliver = "N";
		if (obj.thursday_Deliver == null)
			obj.thursday_Deliver = "N";
		if (obj.friday_Deliver == null)
			obj.friday_Deliver = "N";
		if (obj.saturday_Deliver == null)
			obj.saturday_Deliver = "N";
		if (obj.createuserid == null)
			obj.createuserid = " ";
		if (obj.modifyuserid == null)
			obj.modifyuserid = " ";
		if (obj.createprogid == null)
			obj.createprogid = " ";
		if (obj.modifyprogid == null)
			obj.modifyprogid = " ";
	}
	protected void setNumberDefaults(
			YFS_Carrier_Service_DowBase obj) {

	}
	/**
	 * Saves the entity together with its carrier service. The related carrier service is saved
	 * first and its key is copied into CARRIER_SERVICE_KEY, so this row points at the parent's
	 * current key. A new entity is then inserted and a loaded one updated.
	 */
	public void updateRecursive(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase obj) throws YFCDBException {
		// Reentrancy guard: a call made while the same entity is already being saved returns
		// without doing anything. The finally block clears the flag even when the save throws.
		if (obj.updateInProgress || obj.updateHangoffInProgress)
			return;
		try {
			obj.updateInProgress = true;
			if (obj.carrier_Service != null) {
				obj.carrier_Service.updateRecursive();
				obj.setCarrier_Service_Key(obj.carrier_Service.getCarrier_Service_Key());
			}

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
			obj.updateInProgress = false;
		}
	}
	/**
	 * Plain update path; passing null as newLockid makes update compute the next lock value
	 * itself.
	 */
	final void basicUpdate(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) throws YFCDBException {
		update(ctx, aDBObject, null);
	}
	/**
	 * Does nothing for null or unchanged entities. Otherwise it sets lockid to -1, so the UPDATE
	 * drops the LOCKID test and overwrites the row whatever its current lock value.
	 */
	public void updateNoCheck(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) throws YFCDBException {
		if (aDBObject == null || !aDBObject.hasChanged())
			return;
		aDBObject.setLockid(-1);
		update(ctx, aDBObject, null);
	}
	/**
	 * Tests the lockid the entity had before its changes and writes the lockid the caller set; for
	 * example, old 3 and new 7 give "WHERE LOCKID = 3" and "LOCKID = 7". With no recorded old
	 * value the lock test is skipped and 7 is still written.
	 */
	public void updateWithLockid(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) throws YFCDBException {
		if (aDBObject == null || !aDBObject.hasChanged())
			return;
		Long oldLockid = (Long) aDBObject.getOldValue("Lockid");
		Long newLockid = aDBObject.getLockid();
		if (oldLockid == null)
			aDBObject.setLockid(-1);
		else
			aDBObject.setLockid(oldLockid.longValue());
		update(ctx, aDBObject, newLockid);
	}
	public void update(YFCDBContext ctx, YFCEntity aDBObject)
			throws YFCDBException {
		update(ctx, (YFS_Carrier_Service_DowBase) aDBObject);
	}
	/**
	 * Binds the context only when the entity has none, then goes through basicUpdate.
	 */
	public void update(YFCDBContext ctx, YFS_Carrier_Service_DowBase aDBObject)
			throws YFCDBException {
		if (aDBObject.getDBContext() == null) {
			aDBObject.setDBContext(ctx);
		}
		basicUpdate(ctx, aDBObject);
	}
	final void update(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject, Long newLockid)
			throws YFCDBException {
		// YCP0441 is thrown before anything is written when suppressHistory(ctx, "update") is
		// true.
		if (suppressHistory(ctx, "update"))
			throw new YFCException("YCP0441");
		updateHangoffRecursive(ctx, aDBObject);
		// A null or unchanged entity returns here, so no statement, audit record or extension call
		// happens.
		if (aDBObject == null || !aDBObject.hasChanged())
			return;
		// MODIFYPROGID, MODIFYUSERID and MODIFYTS are stamped from the context on every update
		// that gets this far, whatever values the caller put there.
		aDBObject.setModifyprogid(ctx.getProgID());
		aDBObject.setModifyuserid(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		// Changes the data-security and BEFORE_DB_UPDATE extensions make to flagged fields still
		// reach the SQL, because the SET list is built only after they return.
		if (!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions(ctx, "beforeUpdate", aDBObject);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_BEFORE_DB_UPDATE, aDBObject);
		}
		// -1 is the marker for skipping optimistic locking; updateNoCheck sets it, and
		// updateWithLockid sets it when no old value exists.
		boolean lockidCheck = (aDBObject.getLockid() != -1);
		StringBuffer updclause = new StringBuffer();
		StringBuffer updclauseLog = new StringBuffer();
		// Fills updclause with "col = ?" items and updclauseLog with the same items with their
		// values inlined. Each item starts with a comma, and deleteCharAt(0) then removes the
		// comma from the first item.
		getPreparedStatementForUpdate(aDBObject, newLockid, updclause,
				updclauseLog);
		updclause.deleteCharAt(0);
		updclause.insert(0, "update " + getSQLComment() + " " + getTableName() +
				"  set ");
		updclause.append(" WHERE ");

		updclauseLog.deleteCharAt(0);
		updclauseLog.insert(0, "update " + getSQLComment() + " " + getTableName() +
				"  set ");
		updclauseLog.append(" WHERE ");
		// With the lock test, the WHERE reads "LOCKID = ? AND CARRIER_SERVICE_DOW_KEY= ?". A row
		// whose lock has moved since it was read matches nothing, and the count check below then
		// fails.
		if (lockidCheck) {
			updclause.append(" LOCKID = ? ");
			updclause.append(" AND ");

			updclauseLog.append(" LOCKID = ? ");
			updclauseLog.append(" AND ");
		}
		updclause.append("CARRIER_SERVICE_DOW_KEY= ? ");
		updclauseLog.append("CARRIER_SERVICE_DOW_KEY= ? ");
		String updateLog = updclauseLog.toString();
		startTimer("YFS_Carrier_Service_DowDBHome.update");
		sqlLog(updateLog);

		PreparedStatement pstmt = null;
		long lock = 0;
		try {
			pstmt = prepareCall(ctx, updclause.toString());
			// Binds in exactly the order, and under the same conditions, that
			// getPreparedStatementForUpdate appended columns; adding a column to one place but not
			// the other shifts every later parameter. For example, if only sunday_Transit and the
			// modify fields are flagged, the SET list is SUNDAY_TRANSIT, LOCKID, MODIFYTS,
			// MODIFYUSERID, MODIFYPROGID. With the lock test, the parameters then run 1 to 7,
			// ending with the old lockid and the key.
			int paramIndex = 1;
			// A string field that is flagged but null is left out of both the SET list and the
			// binding, so the column keeps its value.
			if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Key != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.carrier_Service_Key, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(2)) {
				if (YFCCommon.isVoid(aDBObject.effective_From_Date)) {
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex++;
				} else {
					pstmt.setTimestamp(paramIndex, new Timestamp(
							aDBObject.effective_From_Date.getTime()));
					paramIndex++;
				}
			}
			if (aDBObject.flags.get(3)) {
				if (YFCCommon.isVoid(aDBObject.effective_To_Date)) {
					pstmt.setNull(paramIndex, java.sql.Types.TIMESTAMP);
					paramIndex++;
				} else {
					pstmt.setTimestamp(paramIndex, new Timestamp(
							aDBObject.effective_To_Date.getTime()));
					paramIndex++;
				}
			}
			if (aDBObject.flags.get(4) && aDBObject.sunday_Transit != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.sunday_Transit, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(5) && aDBObject.monday_Transit != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.monday_Transit, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(6) && aDBObject.tuesday_Transit != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.tuesday_Transit, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(7) && aDBObject.wednesday_Transit != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.wednesday_Transit, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(8) && aDBObject.thursday_Transit != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.thursday_Transit, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(9) && aDBObject.friday_Transit != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.friday_Transit, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(10) && aDBObject.saturday_Transit != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.saturday_Transit, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(11) && aDBObject.sunday_Deliver != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.sunday_Deliver, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(12) && aDBObject.monday_Deliver != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.monday_Deliver, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(13) && aDBObject.tuesday_Deliver != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.tuesday_Deliver, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(14) && aDBObject.wednesday_Deliver != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.wednesday_Deliver, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(15) && aDBObject.thursday_Deliver != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.thursday_Deliver, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(16) && aDBObject.friday_Deliver != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.friday_Deliver, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(17) && aDBObject.saturday_Deliver != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.saturday_Deliver, false));
				paramIndex++;
			}

			// The new lock is either the caller's value from updateWithLockid or getNextLockId of
			// the current one. getPreparedStatementForUpdate computed its log value with the same
			// expression.
			lock = (newLockid == null) ? getNextLockId(aDBObject.lockid)
					: newLockid.longValue();

			pstmt.setLong(paramIndex, lock);
			paramIndex++;
			aDBObject.fireLockIdChange(lock);
			// MODIFYTS is bound under the same conditions that added "MODIFYTS = ?": the flag is
			// set and the value is non-null. A non-null value that isVoid reports as empty is
			// written as the null-timestamp value.
			if (aDBObject.flags.get(20)) {
				if (YFCCommon.isVoid(aDBObject.modifyts)) {
					if (aDBObject.modifyts != null) {
						pstmt.setTimestamp(paramIndex, new Timestamp(
								YTimestamp.getNullTimestamp().getTime()));
						paramIndex++;
					}
				} else {
					pstmt.setTimestamp(paramIndex, new Timestamp(
							aDBObject.modifyts.getTime()));
					paramIndex++;
				}
			}
			if (aDBObject.flags.get(22) && aDBObject.modifyuserid != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.modifyuserid, false));
				paramIndex++;
			}
			if (aDBObject.flags.get(24) && aDBObject.modifyprogid != null) {
				pstmt.setString(paramIndex,fixDBStringForPS(aDBObject.modifyprogid, false));
				paramIndex++;
			}
			// The lock test binds the entity's lockid as it was before this update, while the SET
			// list above carries the new one.
			if (lockidCheck)
				pstmt.setLong(paramIndex++, aDBObject.lockid);
			// The key is bound last, matching "CARRIER_SERVICE_DOW_KEY= ?" at the end of the
			// statement; isCharField("CARRIER_SERVICE_DOW_KEY") is passed on to setStringIntoPS.
			setStringIntoPS(ctx, pstmt, paramIndex++, aDBObject.carrier_Service_Dow_Key, false, isCharField("CARRIER_SERVICE_DOW_KEY"));
			int euRetVal = pstmt.executeUpdate();
			// A count other than 1 means the key was not found or, with the lock test, the lock no
			// longer matched; both are reported as YFC0009. The entity keeps its change flags and
			// its old lockid, because the reset below is skipped.
			if (euRetVal != 1) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo",
						"The Statement that was being executed is ["
								+ updateLog + "]");
				throw yex;
			}

			// Only after success are the flags cleared and the new lock stored, so the next update
			// tests against the value now in the row.
			aDBObject.setFlags(false);
			aDBObject.lockid = lock;
		} catch (SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
					getTableCode());
			dbex.setSqlStatement(updateLog);
			throw dbex;
		} finally {
			endTimer("YFS_Carrier_Service_DowDBHome.update", updateLog);
			closeStatement(pstmt);

		}
		// The audit record is written after the statement closes and before the after-update
		// extension. An audit failure is rethrown as YFCException and skips that extension even
		// though the row was updated.
		try {
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			oAuditHandler.createAuditForUpdatedRecord(ctx, aDBObject,
					getTableCode());

		} catch (Exception e) {
			throw new YFCException(e);
		}
		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_AFTER_DB_UPDATE, aDBObject);
		}
	}
	/**
	 * Defaults forceLockid to false, so matching rows get LOCKID = LOCKID + 1.
	 */
	public int updateWithWhere(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject, PLTQueryBuilder pltQryBuilder) throws YFCDBException {
		return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);
	}
	/**
	 * Updates every row matching the builder with the entity's flagged values and returns the
	 * count. Values are written into the SQL text through fixDBString, and only the builder's own
	 * values are bound. There is no row-count check, audit record or after-update extension. With
	 * a void builder no WHERE is appended, so the statement covers all rows.
	 */
	public int updateWithWhere(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject, PLTQueryBuilder pltQryBuilder, boolean forceLockid) throws YFCDBException {
		if (suppressHistory(ctx, "updateWithWhere"))
			throw new YFCException("YCP0441");
		// Works on a clone, so changes the data-security extension makes to the builder stay off
		// the caller's instance.
		if (pltQryBuilder != null) {
			pltQryBuilder = pltQryBuilder.clone();
		}
		updateHangoffRecursive(ctx, aDBObject);
		if (aDBObject == null || !aDBObject.hasChanged())
			return 0;
		aDBObject.setModifyprogid(ctx.getProgID());
		aDBObject.setModifyuserid(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		if (!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);
		}

		boolean lockidCheck = (aDBObject.getLockid() != -1);
		StringBuffer updclause = new StringBuffer();
		List clobList = null;
		List blobList = null;
		int euRetVal = 0;
		if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Key != null) {
			updclause.append(",CARRIER_SERVICE_KEY = ");
			updclause.append('\'');
			// An empty string is written as a single space rather than '', matching the
			// single-space defaults used on insert; the same rule applies to the string columns
			// below.
			if (aDBObject.carrier_Service_Key.length() != 0)
				updclause.append(fixDBString(aDBObject.carrier_Service_Key, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(2)) {
			updclause.append(",EFFECTIVE_FROM_DATE = ");
			if (YFCCommon.isVoid(aDBObject.effective_From_Date)) {
				updclause.append(" null ");
			} else {
				updclause.append(formatTimestamp(aDBObject.effective_From_Date));
			}
		}
		if (aDBObject.flags.get(3)) {
			updclause.append(",EFFECTIVE_TO_DATE = ");
			if (YFCCommon.isVoid(aDBObject.effective_To_Date)) {
				updclause.append(" null ");
			} else {
				updclause.append(formatTimestamp(aDBObject.effective_To_Date));
			}
		}
		if (aDBObject.flags.get(4) && aDBObject.sunday_Transit != null) {
			updclause.append(",SUNDAY_TRANSIT = ");
			updclause.append('\'');
			if (aDBObject.sunday_Transit.length() != 0)
				updclause.append(fixDBString(aDBObject.sunday_Transit, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(5) && aDBObject.monday_Transit != null) {
			updclause.append(",MONDAY_TRANSIT = ");
			updclause.append('\'');
			if (aDBObject.monday_Transit.length() != 0)
				updclause.append(fixDBString(aDBObject.monday_Transit, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(6) && aDBObject.tuesday_Transit != null) {
			updclause.append(",TUESDAY_TRANSIT = ");
			updclause.append('\'');
			if (aDBObject.tuesday_Transit.length() != 0)
				updclause.append(fixDBString(aDBObject.tuesday_Transit, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(7) && aDBObject.wednesday_Transit != null) {
			updclause.append(",WEDNESDAY_TRANSIT = ");
			updclause.append('\'');
			if (aDBObject.wednesday_Transit.length() != 0)
				updclause.append(fixDBString(aDBObject.wednesday_Transit, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(8) && aDBObject.thursday_Transit != null) {
			updclause.append(",THURSDAY_TRANSIT = ");
			updclause.append('\'');
			if (aDBObject.thursday_Transit.length() != 0)
				updclause.append(fixDBString(aDBObject.thursday_Transit, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(9) && aDBObject.friday_Transit != null) {
			updclause.append(",FRIDAY_TRANSIT = ");
			updclause.append('\'');
			if (aDBObject.friday_Transit.length() != 0)
				updclause.append(fixDBString(aDBObject.friday_Transit, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(10) && aDBObject.saturday_Transit != null) {
			updclause.append(",SATURDAY_TRANSIT = ");
			updclause.append('\'');
			if (aDBObject.saturday_Transit.length() != 0)
				updclause.append(fixDBString(aDBObject.saturday_Transit, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(11) && aDBObject.sunday_Deliver != null) {
			updclause.append(",SUNDAY_DELIVER = ");
			updclause.append('\'');
			if (aDBObject.sunday_Deliver.length() != 0)
				updclause.append(fixDBString(aDBObject.sunday_Deliver, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(12) && aDBObject.monday_Deliver != null) {
			updclause.append(",MONDAY_DELIVER = ");
			updclause.append('\'');
			if (aDBObject.monday_Deliver.length() != 0)
				updclause.append(fixDBString(aDBObject.monday_Deliver, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(13) && aDBObject.tuesday_Deliver != null) {
			updclause.append(",TUESDAY_DELIVER = ");
			updclause.append('\'');
			if (aDBObject.tuesday_Deliver.length() != 0)
				updclause.append(fixDBString(aDBObject.tuesday_Deliver, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(14) && aDBObject.wednesday_Deliver != null) {
			updclause.append(",WEDNESDAY_DELIVER = ");
			updclause.append('\'');
			if (aDBObject.wednesday_Deliver.length() != 0)
				updclause.append(fixDBString(aDBObject.wednesday_Deliver, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(15) && aDBObject.thursday_Deliver != null) {
			updclause.append(",THURSDAY_DELIVER = ");
			updclause.append('\'');
			if (aDBObject.thursday_Deliver.length() != 0)
				updclause.append(fixDBString(aDBObject.thursday_Deliver, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(16) && aDBObject.friday_Deliver != null) {
			updclause.append(",FRIDAY_DELIVER = ");
			updclause.append('\'');
			if (aDBObject.friday_Deliver.length() != 0)
				updclause.append(fixDBString(aDBObject.friday_Deliver, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(17) && aDBObject.saturday_Deliver != null) {
			updclause.append(",SATURDAY_DELIVER = ");
			updclause.append('\'');
			if (aDBObject.saturday_Deliver.length() != 0)
				updclause.append(fixDBString(aDBObject.saturday_Deliver, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		// With forceLockid true, the entity's lockid is written only if flag 18 is set, and LOCKID
		// is left alone otherwise. With false, each matching row's own LOCKID goes up by one, so
		// rows holding different locks each advance from their own value.
		if (forceLockid) {
			if (aDBObject.flags.get(18)) {
				updclause.append(",LOCKID = ");
				updclause.append(aDBObject.lockid);
			}
		} else {
			updclause.append(",LOCKID = LOCKID + 1");
		}
		if (aDBObject.flags.get(20) && aDBObject.modifyts != null) {
			updclause.append(",MODIFYTS = ");
			updclause.append(formatTimestamp(aDBObject.modifyts));
		}
		if (aDBObject.flags.get(22) && aDBObject.modifyuserid != null) {
			updclause.append(",MODIFYUSERID = ");
			updclause.append('\'');
			if (aDBObject.modifyuserid.length() != 0)
				updclause.append(fixDBString(aDBObject.modifyuserid, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if (aDBObject.flags.get(24) && aDBObject.modifyprogid != null) {
			updclause.append(",MODIFYPROGID = ");
			updclause.append('\'');
			if (aDBObject.modifyprogid.length() != 0)
				updclause.append(fixDBString(aDBObject.modifyprogid, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		// Removes the comma in front of the first SET item.
		updclause.deleteCharAt(0);
		updclause.insert(0, "update " + getSQLComment() + " " + getTableName() +
				"  set ");

		if (!YFCCommon.isVoid(pltQryBuilder)) {
			updclause.append(pltQryBuilder.getWhereClause());
		}
		startTimer("YFS_Carrier_Service_DowDBHome.update");
		sqlLog(updclause);

		PreparedStatement pstmt = null;

		try {
			pstmt = prepareCall(ctx, updclause.toString());
			// Builder values are bound in the order getColumnValues returns them, which must match
			// the placeholders in getWhereClause's text.
			if (!YFCCommon.isVoid(pltQryBuilder)) {
				super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
			}
			euRetVal = pstmt.executeUpdate();
			// Clears the entity's flags even when no row matched, since the count is returned to
			// the caller rather than checked.
			aDBObject.setFlags(false);
		} catch (SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
					getTableCode());
			dbex.setSqlStatement(updclause.toString());
			throw dbex;
		} finally {
			endTimer("YFS_Carrier_Service_DowDBHome.update",
					updclause.toString());
			closeStatement(pstmt);

		}
		return euRetVal;
	}
	/**
	 * Sets lockid to -1 to drop the lock test and calls the keyed delete directly, which skips
	 * basicDelete's beforeDelete data-security extension.
	 */
	public void deleteNoCheck(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) throws YFCDBException {
		aDBObject.setLockid(-1);
		delete(ctx, aDBObject, true);
	}
	public void delete(YFCDBContext ctx, YFCEntity aDBObject)
			throws YFCDBException {
		delete(ctx, (YFS_Carrier_Service_DowBase) aDBObject);
	}
	/**
	 * Binds the context only when missing, then goes through basicDelete, which runs the
	 * beforeDelete data-security extension first.
	 */
	public void delete(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) {
		if (aDBObject.getDBContext() == null) {
			aDBObject.setDBContext(ctx);
		}
		basicDelete(ctx, aDBObject);
	}
	/**
	 * Deletes one row by key, with the lock test unless lockid is -1. The order is: suppression
	 * check, before-delete extension, statement, audit record, after-delete extension. A failure
	 * at any step stops the rest.
	 */
	public void delete(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject, boolean bDeleteHangoff) {
		StringBuffer deleteStmt = new StringBuffer("DELETE " + getSQLComment() +
				"  FROM " + getTableName() + " WHERE ");

		// The statement text is already built, but nothing reaches the database before this
		// YCP0442 check.
		if (suppressHistory(ctx, "delete"))
			throw new YFCException("YCP0442");
		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_BEFORE_DB_DELETE, aDBObject);
		}
		boolean lockidCheck = (aDBObject.getLockid() != -1);
		if (lockidCheck) {
			deleteStmt.append(" LOCKID = ? ");
			deleteStmt.append(" AND ");
		}

		deleteStmt.append("CARRIER_SERVICE_DOW_KEY= ? ");
		PreparedStatement stmt = null;
		int parameterIndex;
		try {
			startTimer("YFS_Carrier_Service_DowDBHome.delete");
			sqlLog(deleteStmt);

			stmt = prepareCall(ctx, deleteStmt.toString());
			parameterIndex = 1;
			if (lockidCheck)
				stmt.setLong(parameterIndex++, aDBObject.getLockid());
			setStringIntoPS(ctx, stmt, parameterIndex++, aDBObject.carrier_Service_Dow_Key, false, isCharField("CARRIER_SERVICE_DOW_KEY"));

			int delRetVal = stmt.executeUpdate();
			// Only the locked form insists on one deleted row. Without the lock test, a key that
			// no longer exists deletes nothing and the method still goes on to the audit and the
			// after-delete extension.
			if (lockidCheck && delRetVal != 1) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo", "The Statement that was being executed is [" + deleteStmt + "]");
				throw yex;
			}
		} catch (SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
					getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		} finally {
			endTimer("YFS_Carrier_Service_DowDBHome.delete",
					deleteStmt.toString());
			closeStatement(stmt);
		}
		try {
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			oAuditHandler.createAuditForDeletedRecord(ctx, aDBObject,
					getTableCode());

		} catch (Exception e) {
			throw new YFCException(e);
		}
		if (!DISABLE_EXTENSIONS) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					EP_AFTER_DB_DELETE, aDBObject);
		}
	}
	/**
	 * Deletes every row matching the builder and returns the count. It runs the
	 * beforeDeleteWithWhere data-security extension on a clone of the builder, but no before- or
	 * after-delete extension point and no audit record. A void builder leaves the statement
	 * without a WHERE, so all rows are deleted.
	 */
	public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder) {
		if (pltQryBuilder != null) {
			pltQryBuilder = pltQryBuilder.clone();
		}
		if (!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
		}
		StringBuffer deleteStmt = new StringBuffer("DELETE " + getSQLComment() +
				"  FROM " + getTableName());
		deleteStmt.append(" ");
		if (!YFCCommon.isVoid(pltQryBuilder)) {
			deleteStmt.append(pltQryBuilder.getWhereClause());
		}
		// The data-security extension has already run by the time this YCP0442 check throws.
		if (suppressHistory(ctx, "deleteWithWhere")) {
			throw new YFCException("YCP0442");
		}
		PreparedStatement pstmt = null;
		int euRetVal = 0;
		try {
			startTimer("YFS_Carrier_Service_DowDBHome.delete");
			sqlLog(deleteStmt);

			pstmt = prepareCall(ctx, deleteStmt.toString());
			if (!YFCCommon.isVoid(pltQryBuilder)) {
				super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
			}
			euRetVal = pstmt.executeUpdate();
		} catch (SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
					getTableCode());
			dbex.setSqlStatement(deleteStmt.toString());
			throw dbex;
		} finally {
			endTimer("YFS_Carrier_Service_DowDBHome.delete",
					deleteStmt.toString());
			closeStatement(pstmt);
		}
		return euRetVal;
	}
	/**
	 * Runs the beforeDelete data-security extension, then the keyed delete. delete(ctx, obj)
	 * reaches here, while deleteNoCheck and purge call the keyed delete directly.
	 */
	final void basicDelete(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) throws YFCDBException {
		if (!DISABLE_EXTENSIONS) {
			invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
		}
		delete(ctx, aDBObject, true);
	}
	/**
	 * Keyed delete whose lock test depends on the entity's lockid; like deleteNoCheck, it skips
	 * basicDelete's data-security extension.
	 */
	public void purge(YFCDBContext ctx, YFS_Carrier_Service_DowBase aDBObject) {
		delete(ctx, aDBObject, false);
	}
	/**
	 * Gives the entity a context if it has none, then deletes through the entity's own delete;
	 * exceptions propagate unchanged.
	 */
	public void deleteRecursive(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase obj) throws YFCDBException {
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
	 * Builds the SET list for update twice in step: updclause with "col = ?" placeholders, and
	 * updclauseLog with the values inlined for the log and error text. Only the modify-side audit
	 * columns appear, so CREATETS, CREATEUSERID and CREATEPROGID keep their inserted values. Each
	 * item begins with a comma, which the caller strips from the first.
	 */
	private void getPreparedStatementForUpdate(
			YFS_Carrier_Service_DowBase aDBObject, Long newLockid,
			StringBuffer updclause, StringBuffer updclauseLog) {
		if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Key != null) {
			updclause.append(",CARRIER_SERVICE_KEY = ? ");
			updclauseLog.append(",CARRIER_SERVICE_KEY = ");
			updclauseLog.append('\'');
			if (aDBObject.carrier_Service_Key.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.carrier_Service_Key, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(2)) {
			updclause.append(",EFFECTIVE_FROM_DATE = ? ");
			updclauseLog.append(",EFFECTIVE_FROM_DATE = ");
			if (YFCCommon.isVoid(aDBObject.effective_From_Date)) {
				updclauseLog.append(" null ");
			} else {
				updclauseLog.append(formatTimestamp(aDBObject.effective_From_Date));
			}
		}
		if (aDBObject.flags.get(3)) {
			updclause.append(",EFFECTIVE_TO_DATE = ? ");
			updclauseLog.append(",EFFECTIVE_TO_DATE = ");
			if (YFCCommon.isVoid(aDBObject.effective_To_Date)) {
				updclauseLog.append(" null ");
			} else {
				updclauseLog.append(formatTimestamp(aDBObject.effective_To_Date));
			}
		}
		if (aDBObject.flags.get(4) && aDBObject.sunday_Transit != null) {
			updclause.append(",SUNDAY_TRANSIT = ? ");
			updclauseLog.append(",SUNDAY_TRANSIT = ");
			updclauseLog.append('\'');
			if (aDBObject.sunday_Transit.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.sunday_Transit, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(5) && aDBObject.monday_Transit != null) {
			updclause.append(",MONDAY_TRANSIT = ? ");
			updclauseLog.append(",MONDAY_TRANSIT = ");
			updclauseLog.append('\'');
			if (aDBObject.monday_Transit.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.monday_Transit, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(6) && aDBObject.tuesday_Transit != null) {
			updclause.append(",TUESDAY_TRANSIT = ? ");
			updclauseLog.append(",TUESDAY_TRANSIT = ");
			updclauseLog.append('\'');
			if (aDBObject.tuesday_Transit.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.tuesday_Transit, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(7) && aDBObject.wednesday_Transit != null) {
			updclause.append(",WEDNESDAY_TRANSIT = ? ");
			updclauseLog.append(",WEDNESDAY_TRANSIT = ");
			updclauseLog.append('\'');
			if (aDBObject.wednesday_Transit.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.wednesday_Transit, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(8) && aDBObject.thursday_Transit != null) {
			updclause.append(",THURSDAY_TRANSIT = ? ");
			updclauseLog.append(",THURSDAY_TRANSIT = ");
			updclauseLog.append('\'');
			if (aDBObject.thursday_Transit.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.thursday_Transit, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(9) && aDBObject.friday_Transit != null) {
			updclause.append(",FRIDAY_TRANSIT = ? ");
			updclauseLog.append(",FRIDAY_TRANSIT = ");
			updclauseLog.append('\'');
			if (aDBObject.friday_Transit.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.friday_Transit, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(10) && aDBObject.saturday_Transit != null) {
			updclause.append(",SATURDAY_TRANSIT = ? ");
			updclauseLog.append(",SATURDAY_TRANSIT = ");
			updclauseLog.append('\'');
			if (aDBObject.saturday_Transit.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.saturday_Transit, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(11) && aDBObject.sunday_Deliver != null) {
			updclause.append(",SUNDAY_DELIVER = ? ");
			updclauseLog.append(",SUNDAY_DELIVER = ");
			updclauseLog.append('\'');
			if (aDBObject.sunday_Deliver.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.sunday_Deliver, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(12) && aDBObject.monday_Deliver != null) {
			updclause.append(",MONDAY_DELIVER = ? ");
			updclauseLog.append(",MONDAY_DELIVER = ");
			updclauseLog.append('\'');
			if (aDBObject.monday_Deliver.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.monday_Deliver, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(13) && aDBObject.tuesday_Deliver != null) {
			updclause.append(",TUESDAY_DELIVER = ? ");
			updclauseLog.append(",TUESDAY_DELIVER = ");
			updclauseLog.append('\'');
			if (aDBObject.tuesday_Deliver.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.tuesday_Deliver, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(14) && aDBObject.wednesday_Deliver != null) {
			updclause.append(",WEDNESDAY_DELIVER = ? ");
			updclauseLog.append(",WEDNESDAY_DELIVER = ");
			updclauseLog.append('\'');
			if (aDBObject.wednesday_Deliver.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.wednesday_Deliver, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(15) && aDBObject.thursday_Deliver != null) {
			updclause.append(",THURSDAY_DELIVER = ? ");
			updclauseLog.append(",THURSDAY_DELIVER = ");
			updclauseLog.append('\'');
			if (aDBObject.thursday_Deliver.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.thursday_Deliver, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(16) && aDBObject.friday_Deliver != null) {
			updclause.append(",FRIDAY_DELIVER = ? ");
			updclauseLog.append(",FRIDAY_DELIVER = ");
			updclauseLog.append('\'');
			if (aDBObject.friday_Deliver.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.friday_Deliver, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(17) && aDBObject.saturday_Deliver != null) {
			updclause.append(",SATURDAY_DELIVER = ? ");
			updclauseLog.append(",SATURDAY_DELIVER = ");
			updclauseLog.append('\'');
			if (aDBObject.saturday_Deliver.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.saturday_Deliver, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}

		// LOCKID is set on every update built here, so each successful update moves the lock even
		// when only audit fields changed.
		updclause.append(",LOCKID = ? ");
		// Computed only for the log text; update works out the bound value with the same
		// expression.
		long lockTmp = (newLockid == null) ? getNextLockId(aDBObject.lockid)
				: newLockid.longValue();
		updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));
		if (aDBObject.flags.get(20) && aDBObject.modifyts != null) {
			updclause.append(",MODIFYTS = ? ");
			updclauseLog.append(",MODIFYTS = ");
			updclauseLog.append(formatTimestamp(aDBObject.modifyts));
		}
		if (aDBObject.flags.get(22) && aDBObject.modifyuserid != null) {
			updclause.append(",MODIFYUSERID = ? ");
			updclauseLog.append(",MODIFYUSERID = ");
			updclauseLog.append('\'');
			if (aDBObject.modifyuserid.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.modifyuserid, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if (aDBObject.flags.get(24) && aDBObject.modifyprogid != null) {
			updclause.append(",MODIFYPROGID = ? ");
			updclauseLog.append(",MODIFYPROGID = ");
			updclauseLog.append('\'');
			if (aDBObject.modifyprogid.length() != 0)
				updclauseLog.append(fixDBString(aDBObject.modifyprogid, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
	}
	protected void updateHangoffRecursive(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase obj) throws YFCDBException {

		// Returns at once for null, which lets update and updateWithWhere call it before their own
		// null checks.
		if (obj == null || obj.updateHangoffInProgress)
			return;
		try {
			obj.updateHangoffInProgress = true;
		} finally {
			obj.updateHangoffInProgress = false;
		}
	}
	public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType() {
		return null;
	}
	/**
	 * Adds one update to a JDBC batch kept in the context instead of running it at once. Prepared
	 * statements are cached per table name and per SQL text, so entities with the same set of
	 * flagged columns share a statement. When a statement's pending count reaches yfs.batchsize,
	 * its batch is executed and cleared; smaller remainders stay queued in the context map.
	 */
	public void addToBatch(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) throws YFCDBException {
		// yfs.batchsize must hold an integer; a missing or non-numeric value makes Long.parseLong
		// throw NumberFormatException before anything is queued.
		String prop = YFCConfigurator.getInstance().getProperty("yfs.batchsize");
		int counter = (int) Long.parseLong(prop);
		int count = 0;
		aDBObject.setModifyprogid(ctx.getProgID());
		aDBObject.setModifyuserid(ctx.getUserID());
		aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		String updstmt = getPreparedStatement(ctx, aDBObject);
		PreparedStatement pstmt = null;
		// The context map holds one inner map per table name, and each inner map links SQL text to
		// the BatchUpdateHelper that owns the statement and its pending count.
		Map batchUpdatemap = ctx.getMapForBatchUpdate();
		Map entityMap = (Map) batchUpdatemap.get(aDBObject.getTableName());
		if (YFCCommon.isVoid(entityMap)) {
			entityMap = new HashMap();
		}
		// The SQL text from getPreparedStatement is the cache key, so identical column sets must
		// produce identical text; a different flagged set gives a different key and a separate
		// batch.
		BatchUpdateHelper helper = (BatchUpdateHelper) entityMap.get(updstmt);
		if (!YFCCommon.isVoid(helper)) {
			count = helper.getCount();
			pstmt = helper.getPreparedStatement();
		} else {
			helper = new BatchUpdateHelper();
		}
		// A new helper, or one without a statement, gets a freshly prepared statement and a count
		// of 0.
		if (YFCCommon.isVoid(pstmt)) {
			try {
				count = 0;
				pstmt = prepareCall(ctx, updstmt);
			} catch (SQLException ex) {
				YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
						getTableCode());
				dbex.setSqlStatement(updstmt.toString());
				throw dbex;
			}
		}
		try {
			List clobList = null;
			List blobList = null;
			int flagCount = 0;
			// flagCount advances before each bind, in the order and under the conditions that
			// getPreparedStatement used to append placeholders; an empty string is bound as a
			// single space.
			if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Key != null) {
				flagCount++;
				if (aDBObject.carrier_Service_Key.length() != 0) {
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.carrier_Service_Key, false, isCharField("CARRIER_SERVICE_KEY"));
				} else {
					pstmt.setString(flagCount, " ");
				}
			}
			if (aDBObject.flags.get(2)) {
				flagCount++;
				// Void effective dates are bound through setString with null rather than setNull.
				if (YFCCommon.isVoid(aDBObject.effective_From_Date)) {
					pstmt.setString(flagCount, null);
				} else {
					pstmt.setTimestamp(flagCount,aDBObject.effective_From_Date);
				}
			}
			if (aDBObject.flags.get(3)) {
				flagCount++;
				if (YFCCommon.isVoid(aDBObject.effective_To_Date)) {
					pstmt.setString(flagCount, null);
				} else {
					pstmt.setTimestamp(flagCount,aDBObject.effective_To_Date);
				}
			}
			if (aDBObject.flags.get(4) && aDBObject.sunday_Transit != null) {
				flagCount++;
				if (aDBObject.sunday_Transit.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.sunday_Transit, false, isCharField("SUNDAY_TRANSIT"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(5) && aDBObject.monday_Transit != null) {
				flagCount++;
				if (aDBObject.monday_Transit.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.monday_Transit, false, isCharField("MONDAY_TRANSIT"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(6) && aDBObject.tuesday_Transit != null) {
				flagCount++;
				if (aDBObject.tuesday_Transit.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.tuesday_Transit, false, isCharField("TUESDAY_TRANSIT"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(7) && aDBObject.wednesday_Transit != null) {
				flagCount++;
				if (aDBObject.wednesday_Transit.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.wednesday_Transit, false, isCharField("WEDNESDAY_TRANSIT"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(8) && aDBObject.thursday_Transit != null) {
				flagCount++;
				if (aDBObject.thursday_Transit.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.thursday_Transit, false, isCharField("THURSDAY_TRANSIT"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(9) && aDBObject.friday_Transit != null) {
				flagCount++;
				if (aDBObject.friday_Transit.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.friday_Transit, false, isCharField("FRIDAY_TRANSIT"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(10) && aDBObject.saturday_Transit != null) {
				flagCount++;
				if (aDBObject.saturday_Transit.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.saturday_Transit, false, isCharField("SATURDAY_TRANSIT"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(11) && aDBObject.sunday_Deliver != null) {
				flagCount++;
				if (aDBObject.sunday_Deliver.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.sunday_Deliver, false, isCharField("SUNDAY_DELIVER"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(12) && aDBObject.monday_Deliver != null) {
				flagCount++;
				if (aDBObject.monday_Deliver.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.monday_Deliver, false, isCharField("MONDAY_DELIVER"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(13) && aDBObject.tuesday_Deliver != null) {
				flagCount++;
				if (aDBObject.tuesday_Deliver.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.tuesday_Deliver, false, isCharField("TUESDAY_DELIVER"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(14) && aDBObject.wednesday_Deliver != null) {
				flagCount++;
				if (aDBObject.wednesday_Deliver.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.wednesday_Deliver, false, isCharField("WEDNESDAY_DELIVER"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(15) && aDBObject.thursday_Deliver != null) {
				flagCount++;
				if (aDBObject.thursday_Deliver.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.thursday_Deliver, false, isCharField("THURSDAY_DELIVER"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(16) && aDBObject.friday_Deliver != null) {
				flagCount++;
				if (aDBObject.friday_Deliver.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.friday_Deliver, false, isCharField("FRIDAY_DELIVER"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(17) && aDBObject.saturday_Deliver != null) {
				flagCount++;
				if (aDBObject.saturday_Deliver.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.saturday_Deliver, false, isCharField("SATURDAY_DELIVER"));
				else
					pstmt.setString(flagCount, " ");
			}
			// The next lock is bound as a string, and the entity is told about it through
			// fireLockIdChange.
			long lock = getNextLockId(aDBObject.lockid);
			flagCount++;
			pstmt.setString(flagCount, Long.toString(lock));
			aDBObject.fireLockIdChange(lock);
			// Unlike update, the batch path also writes CREATETS, CREATEUSERID and CREATEPROGID
			// when their flags are set.
			if (aDBObject.flags.get(19) && aDBObject.createts != null) {
				flagCount++;
				pstmt
						.setTimestamp(flagCount, aDBObject.createts);
			}
			if (aDBObject.flags.get(20) && aDBObject.modifyts != null) {
				flagCount++;
				pstmt
						.setTimestamp(flagCount, aDBObject.modifyts);
			}
			if (aDBObject.flags.get(21) && aDBObject.createuserid != null) {
				flagCount++;
				if (aDBObject.createuserid.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createuserid, false, isCharField("CREATEUSERID"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(22) && aDBObject.modifyuserid != null) {
				flagCount++;
				if (aDBObject.modifyuserid.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyuserid, false, isCharField("MODIFYUSERID"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(23) && aDBObject.createprogid != null) {
				flagCount++;
				if (aDBObject.createprogid.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createprogid, false, isCharField("CREATEPROGID"));
				else
					pstmt.setString(flagCount, " ");
			}
			if (aDBObject.flags.get(24) && aDBObject.modifyprogid != null) {
				flagCount++;
				if (aDBObject.modifyprogid.length() != 0)
					setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyprogid, false, isCharField("MODIFYPROGID"));
				else
					pstmt.setString(flagCount, " ");
			}
			// The last two parameters fill the WHERE of getPreparedStatement: first the primary
			// key, then the entity's lockid as a string, so a row whose lock differs is left
			// unchanged.
			flagCount++;
			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.getPrimaryKey(), false, isCharField(getPrimaryKeyColumn()));

			flagCount++;
			pstmt.setString(flagCount, String.valueOf(aDBObject.lockid));
			pstmt.addBatch();
			count = count + 1;
			// The batch runs only when the count reaches exactly yfs.batchsize; for example with
			// 3, the third addBatch on the same statement executes the batch and the count
			// restarts at 0.
			if (counter == count) {
				pstmt.executeBatch();
				count = 0;
				pstmt.clearBatch();
			}
			// The helper's count and statement are written back into the context, so the next call
			// with the same SQL continues the same batch.
			helper.setCount(count);
			helper.setPreparedStatement(pstmt);
			entityMap.put(updstmt, helper);
			batchUpdatemap.put(aDBObject.getTableName(), entityMap);
			ctx.setMapForBatchUpdate(batchUpdatemap);

		} catch (SQLException ex) {
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(),
					getTableCode());
			dbex.setSqlStatement(pstmt.toString());
			throw dbex;
		}
	}

	/**
	 * Builds the update text for the batch path with placeholders only. Unlike
	 * getPreparedStatementForUpdate, it includes the create-side audit columns and ends with both
	 * the key and a LOCKID test.
	 */
	private String getPreparedStatement(YFCDBContext ctx,
			YFS_Carrier_Service_DowBase aDBObject) {

		PreparedStatement pstmt = null;
		StringBuffer stmt = new StringBuffer();
		if (aDBObject.flags.get(1) && aDBObject.carrier_Service_Key != null) {
			stmt.append(",CARRIER_SERVICE_KEY = ? ");
		}
		if (aDBObject.flags.get(2)) {
			stmt.append(",EFFECTIVE_FROM_DATE = ? ");
		}
		if (aDBObject.flags.get(3)) {
			stmt.append(",EFFECTIVE_TO_DATE = ? ");
		}
		if (aDBObject.flags.get(4) && aDBObject.sunday_Transit != null) {
			stmt.append(",SUNDAY_TRANSIT = ? ");
		}
		if (aDBObject.flags.get(5) && aDBObject.monday_Transit != null) {
			stmt.append(",MONDAY_TRANSIT = ? ");
		}
		if (aDBObject.flags.get(6) && aDBObject.tuesday_Transit != null) {
			stmt.append(",TUESDAY_TRANSIT = ? ");
		}
		if (aDBObject.flags.get(7) && aDBObject.wednesday_Transit != null) {
			stmt.append(",WEDNESDAY_TRANSIT = ? ");
		}
		if (aDBObject.flags.get(8) && aDBObject.thursday_Transit != null) {
			stmt.append(",THURSDAY_TRANSIT = ? ");
		}
		if (aDBObject.flags.get(9) && aDBObject.friday_Transit != null) {
			stmt.append(",FRIDAY_TRANSIT = ? ");
		}
		if (aDBObject.flags.get(10) && aDBObject.saturday_Transit != null) {
			stmt.append(",SATURDAY_TRANSIT = ? ");
		}
		if (aDBObject.flags.get(11) && aDBObject.sunday_Deliver != null) {
			stmt.append(",SUNDAY_DELIVER = ? ");
		}
		if (aDBObject.flags.get(12) && aDBObject.monday_Deliver != null) {
			stmt.append(",MONDAY_DELIVER = ? ");
		}
		if (aDBObject.flags.get(13) && aDBObject.tuesday_Deliver != null) {
			stmt.append(",TUESDAY_DELIVER = ? ");
		}
		if (aDBObject.flags.get(14) && aDBObject.wednesday_Deliver != null) {
			stmt.append(",WEDNESDAY_DELIVER = ? ");
		}
		if (aDBObject.flags.get(15) && aDBObject.thursday_Deliver != null) {
			stmt.append(",THURSDAY_DELIVER = ? ");
		}
		if (aDBObject.flags.get(16) && aDBObject.friday_Deliver != null) {
			stmt.append(",FRIDAY_DELIVER = ? ");
		}
		if (aDBObject.flags.get(17) && aDBObject.saturday_Deliver != null) {
			stmt.append(",SATURDAY_DELIVER = ? ");
		}
		stmt.append(",LOCKID = ? ");
		if (aDBObject.flags.get(19) && aDBObject.createts != null) {
			stmt.append(",CREATETS = ? ");
		}
		if (aDBObject.flags.get(20) && aDBObject.modifyts != null) {
			stmt.append(",MODIFYTS = ? ");
		}
		if (aDBObject.flags.get(21) && aDBObject.createuserid != null) {
			stmt.append(",CREATEUSERID = ? ");
		}
		if (aDBObject.flags.get(22) && aDBObject.modifyuserid != null) {
			stmt.append(",MODIFYUSERID = ? ");
		}
		if (aDBObject.flags.get(23) && aDBObject.createprogid != null) {
			stmt.append(",CREATEPROGID = ? ");
		}
		if (aDBObject.flags.get(24) && aDBObject.modifyprogid != null) {
			stmt.append(",MODIFYPROGID = ? ");
		}
		// Drops the leading comma of the first item; LOCKID = ? is always appended, so the list is
		// never empty.
		stmt.deleteCharAt(0);
		stmt.insert(0, "update " + getSQLComment() + " " + getTableName() +
				"  set ");
		stmt.append(" WHERE ");
		stmt.append("CARRIER_SERVICE_DOW_KEY= ?");
		stmt.append(" AND LOCKID= ?");
		return stmt.toString();
	}
}
