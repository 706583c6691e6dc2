package com.pelmevel.yfc.dblayer;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Base class for table-backed entity access. The select and list flows rely on table-specific
 * methods such as getSelectStmt, getObjectFromRS and getTableCode.
 */
public abstract class YFCEntityDBHome extends YFCObject implements YFCDatabaseTypes {

	private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntityDBHome.class);
	/**
	 * A value above 50 logs every select and list statement with its values.
	 */
	public static int debug = 0;
	

	/**
	 * When set, every select and list statement is logged.
	 */
	static SQLLogger sqlLogger = null;
	
	protected long count = 0;
	
	private Object[] appendEntityNameStringBuffer(boolean whereFound, StringBuffer buffer, Object [] arr) {
		if (!whereFound) {
			buffer.append(" WHERE ");
		}
		buffer.append(" ");
		Object[] newArr = arr;
		buffer.append("ENTITY_NAME");
		buffer.append("= ? ");
		if (arr == null) {
			newArr = new Object[1];
		} else {
			// The ENTITY_NAME value is placed first and existing values shift up one position. For
			// example, two values become three, with arr[0] at index 1. This matches the SQL only
			// if this placeholder precedes every other one. A null arr gives a one-element array.
			newArr = new Object[arr.length + 1];
			System.arraycopy(arr, 0, newArr, 1, arr.length);
		}
		YFCAttrType val = new YFCAttrType("ENTITY_NAME", getEntityName(), "String");
		newArr[0] = val;
		if (whereFound) {
			buffer.append(" AND ");
		}
		return newArr;
	}
	
	/**
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve 
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 */
	public YFCEntity selectEntityWithWhereClausePS(YFCDBContext ctx,
			PLTQueryBuilder pltQryBuilder, boolean forUpd, boolean wait, Set columns) {
		// Uses the builder's clause and values together, so the placeholders and values stay
		// aligned.
		return selectEntityWithWhereClausePS(ctx, pltQryBuilder.getWhereClauseWithoutCheck(), forUpd, wait, columns, pltQryBuilder.getColumnValues());
	}
	
	/**
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param arr  - parameters that need to be filled into PS
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve 
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 */
	public YFCEntity selectEntityWithWhereClausePS(YFCDBContext ctx,
			String aWhereClause, boolean forUpd, boolean wait, Set columns, Object []arr) {
		// This overload applies data security extensions by default.
		return selectEntityWithWhereClausePS(
				ctx, aWhereClause, forUpd,wait,columns,arr,true);
	}
	/**
	 * @param element: The select element must contain the attribute to use, if passed in. If it is not specified or is "NONE", then
	 * the query will be run without locking.  If it is "NO_WAIT", then the query will be run with a lock that does not wait.
	 * If it is "WAIT", then the query will be run and wait until the row is available. 
	 */
	protected YFCEntity invokeSelect(YFCDBContext ctx, YFCElement element, String whereClause,Object []arr)
	{
		String selectMethod = element.getAttribute("SelectMethod");
		// A missing attribute behaves like "NONE". Values are compared case-sensitively, and any
		// other value raises YCP0450.
		if (selectMethod == null || "NONE".equals(selectMethod)) {
			return selectEntityWithWhereClausePS(ctx,whereClause,false,false,null,arr);
		}
		else if ("NO_WAIT".equals(selectMethod)) 
		{
			return selectEntityWithWhereClausePS(ctx,whereClause,true,false,null,arr);
		}
		else if ("WAIT".equals(selectMethod))
		{
			return selectEntityWithWhereClausePS(ctx,whereClause,true,true,null,arr);
		}
		else {
			throw new YFCException("YCP0450"); // illegal select method
		}
	}
	
	/**
	 * @param element: The select element must contain the attribute to use, if passed in. If it is not specified or is "NONE", then
	 * the query will be run without locking.  If it is "NO_WAIT", then the query will be run with a lock that does not wait.
	 * If it is "WAIT", then the query will be run and wait until the row is available. 
	 * @return The first record that this query returns from any "previous" colony to the current colony, or null if none is found.
	 */
	protected YFCEntity invokeSelectFromFallback(YFCDBContext ctx,
			YFCElement element, String whereClause, Object[] arr) {
		
		YFCEntity retVal = null;
		// Returns null without querying when colonies are disabled.
		if(ColonyUtil.isEnabled()) { 
			String partitionId = ctx.getPoolResolver().pushPartition("invokeSelectFromFallback"); // $NON-NLS-1$
			try {
				// Each previous colony is tried in turn by setting the ColonyId fact before the
				// select. The first non-null result ends the search.
				for (String colony : getPreviousColonies(ctx, this, element)) {
					cat.verbose("Attempting to select fallback record from " + colony); // $NON-NLS-1$
					ctx.getPoolResolver().addFact("ColonyId", colony); // $NON-NLS-1$
					// This goes through the public select path, so data security extensions apply
					// on every colony attempt.
					retVal = invokeSelect(ctx, element, whereClause, arr);
					if(retVal != null) {
						cat.verbose("Found fallback record"); // $NON-NLS-1$
						break;
					}
				}
			} finally {
				// The partition is popped even if a select throws, so the ColonyId fact does not
				// outlive this call.
				ctx.getPoolResolver().popPartition(partitionId);
			}
		}
		return retVal;
	}
	

	/**
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param arr  - parameters that need to be filled into PS
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve 
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 * @param applydsg -  True if we apply DSE else False
	 */
	public YFCEntity selectEntityWithWhereClausePS(YFCDBContext ctx,
			String aWhereClause, boolean forUpd, boolean wait, Set columns, Object []arr,boolean applydsg) {
		if (applydsg && applyDataSecurityExtensions((YFSContext) ctx)
				) {
			// Hook point to provide Data Security check
			PLTQueryBuilder newqb =new PLTQueryBuilder(aWhereClause,arr);
			YFCDSExtensionPointRegistry.getInstance()
					.invokeExtensions(ctx, "beforeSelect",
							newqb,
							getTableName());
			
			// The extension may add conditions together with their placeholders. The clause and
			// the values must therefore both be read back from the same builder, or the parameter
			// positions will not match.
			aWhereClause = newqb.getWhereClauseWithoutCheck();
			arr = newqb.getColumnValues();

		}
		return selectEntityWithWhereClausePS_Internal(
				ctx, aWhereClause, forUpd,wait,columns,arr);
	}

	/**
	 * @param ctx - context
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements
	 * @param arr  - parameters that need to be filled into PS
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 */
	protected YFCEntity selectEntityWithWhereClausePS_Internal(YFCDBContext ctx,
			String aWhereClause, boolean forUpd, boolean wait, Set columns, Object []arr) {
		YFCEntity retVal = null;
		// A suppressed history select returns null, the same as when no row is found.
		if (suppressHistory(ctx, "selectWithWhere")) { //$NON-NLS-1$
			return retVal;
		}
		// The partition returned here is released by cleanFacts in the finally block.
		// suppressHistory is checked first, so an early return needs no cleanup.
		String partitionId = addFacts(ctx);
		PLTQueryBuilder.checkForIllegalStrings(aWhereClause);
		ctx.addTableToAccessedList(getTableCode());
		// Tables shared by several entities get an ENTITY_NAME condition, and its value is added
		// to the parameters.
		if (isSharingTable()) {
			StringBuffer buffer = new StringBuffer(aWhereClause);
			arr = appendEntityName(buffer, arr);
			aWhereClause = buffer.toString();
		}
		// The lock logic adjusts the clause after the ENTITY_NAME condition is added, so its
		// locking text applies to the final where clause. beforeQuery and afterQuery must stay
		// paired around execution.
		YFCQueryLockUtil.LockLogic lockLogic = YFCQueryLockUtil.getLockLogic(ctx, this, forUpd);
		aWhereClause = lockLogic.adjustQuery(ctx, aWhereClause, wait);
		String select  = getSelectStmt(columns) + aWhereClause;
		Statement stmt = null;
		ResultSet rs = null;
		// The isolation state is captured before any change. It is restored in the finally block
		// only when forUpd is true, matching the only case where it is changed.
		Object isolationState = ctx.getIsolationLevelState();
		try {
			lockLogic.beforeQuery(ctx, this, wait);
			if (forUpd) {
				ctx.setIsolationLevel(4, 3, 6);
			}
			startTimer(getClass().getName() + ".selectWithWhere"); //$NON-NLS-1$
			if (YFCLogUtil.isSqldebugEnabled() || (sqlLogger != null) || (debug > 50)) {
				sqlLog(getFullSQL(select, arr, false));
			}
			// Without parameters a plain Statement runs the SQL text directly. With parameters the
			// values are bound to a prepared statement. The timeout is set before execution in
			// both cases.
			if (arr == null || arr.length == 0) {
				stmt = createStatement(ctx, null);
				setQueryTimeout(ctx, stmt, forUpd);
				rs = stmt.executeQuery(select);
			} else {
				stmt = prepareCall(ctx, null, select);
				setQueryTimeout(ctx, stmt, forUpd);
	
				setObjectsIntoPS(ctx, stmt, arr);
				rs = ((PreparedStatement)stmt).executeQuery();
			}
			startTimer(getClass().getName() + ".selectWithWhere : reading from ResultSet"); //$NON-NLS-1$
			// Only the first row is read. Any further matching rows are ignored.
			if (rs.next()) {
				retVal = getObjectFromRS(ctx, rs, forUpd);
			}
			endTimer(getClass().getName() + ".selectWithWhere : reading from ResultSet", " "); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SQLException ex) {
			// The wrapped exception carries the full SQL with its values for diagnosis.
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(getTableCode()), getTableCode());
			dbex.setSqlStatement(getFullSQL(select, arr, true));
			throw dbex;
		} finally {
			endTimer(getClass().getName() + ".selectWithWhere", " "); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				YFCDBException ex = new YFCDBException(e);
				throw ex;
			}
			closeStatement(stmt);
			if (forUpd) {
				ctx.resetIsolationLevelState(isolationState);
			}
			lockLogic.afterQuery(ctx, this, wait);
			cleanFacts(ctx, partitionId);
		}
		return retVal;
	}

	private void setQueryTimeout(YFCDBContext ctx, Statement stmt, boolean forUpd) throws SQLException {
		if (forUpd) {
			if (cat.isDebugEnabled()) {
				cat.debug("query timeout for update set to : " + ctx.getQueryTimeoutForUpdate());
			}
			// For locking reads, a positive update timeout takes precedence. If it is not
			// positive, the general timeout is used only when isQueryTimeoutForUpdate is true;
			// otherwise no timeout is set.
			if (ctx.getQueryTimeoutForUpdate() > 0) 	stmt.setQueryTimeout(ctx.getQueryTimeoutForUpdate());
			else if (ctx.isQueryTimeoutForUpdate()) {
				cat.debug("query timeout set to : " + ctx.getQueryTimeout());
				stmt.setQueryTimeout(ctx.getQueryTimeout());
			}
		}
		else {
			if (cat.isDebugEnabled()) {
				cat.debug("query timeout set to : " + ctx.getQueryTimeout());
			}
			// A zero or negative general timeout leaves the statement's default in place.
			if (ctx.getQueryTimeout() > 0) 
				stmt.setQueryTimeout(ctx.getQueryTimeout());
		}
	}

	/**
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve 
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 */
	public YFCEntity selectEntityWithWhereClause(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait, Set columns)
	{
		return selectEntityWithWhereClausePS(ctx, aWhereClause, forUpd, wait, columns, null,true);
	}
	
	protected void setObjectsIntoPS(YFCDBContext ctx, Statement stmt, Object[] arr) throws SQLException {
		if (arr == null) {
			return;
		}
		PreparedStatement oStmt = (PreparedStatement)stmt;
		if (arr.length == 0) {
			return;
		}
		for (int i = 0; i < arr.length; i++) {
			YFCAttrType attr = (YFCAttrType)arr[i];
			// JDBC parameter positions start at 1, so element i is bound at position i + 1.
			int count = i + 1; 
			// Every element must be a YFCAttrType, or the cast fails. Type names are matched
			// case-sensitively, and only the lowercase "integer" is accepted for int values.
			if (attr.dataType.equals("String")) { //$NON-NLS-1$
				YFCPSHelper.setStringIntoPS(ctx, ctx.getLastColonyPool(), oStmt, count, this, attr);
			} else if (attr.dataType.equals("double") || attr.dataType.equals("Double")) { //$NON-NLS-1$ //$NON-NLS-2$
				// A null value under a numeric type fails on unboxing, so numeric parameters
				// cannot carry SQL NULL here.
				double aValue = (Double)attr.value;
				oStmt.setDouble(count, aValue);
			} else if (attr.dataType.equals("integer")) { //$NON-NLS-1$
				int aValue = (Integer)attr.value;
				oStmt.setInt(count, aValue);
			} else if (attr.dataType.equals("long") || attr.dataType.equals("Long")) { //$NON-NLS-1$ //$NON-NLS-2$
				long aValue = (Long)attr.value;
				oStmt.setLong(count, aValue);
			} else if (attr.dataType.equals("YTimestamp") || attr.dataType.equals("YDate")) { //$NON-NLS-1$ //$NON-NLS-2$
				Timestamp oTs = (Timestamp)attr.value;
				oStmt.setTimestamp(count, oTs);
			} else if (attr.dataType.equals("YTime")) { //$NON-NLS-1$
				YTime aT = (YTime) attr.value;
				// YTime values are bound as a Timestamp
				oStmt.setTimestamp(count, aT.getYTimestamp());
			} else {
				// For an unrecognised type nothing is bound at this position. Only a message is
				// written to standard output.
				System.out.println("setObjectsIntoPS :>>>>>>>>>>Did not bind anything here....");
				System.out.println("setObjectsIntoPS :>>>>>>>>>>Type " + attr.dataType);
			}
		}
	}

	/**
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param columns - Only the list of columns required from the table
	 */

	public void listEntitiesWithWhereClause(YFCDBContext ctx, String aWhereClause, List aList,
			int aMaxRows, Set columns) {
		// When history is suppressed, aList is left unchanged.
		if (suppressHistory(ctx, "listWithWhere")) { //$NON-NLS-1$
			return;
		}
		StringBuffer dseWhereClause = new StringBuffer();
		// A null where clause becomes an empty string before extensions run.
		if (aWhereClause != null) {
			dseWhereClause = new StringBuffer(aWhereClause);
		}
		// Extensions rewrite the where clause text through the StringBuffer. The internal call
		// then passes applydsg false so they are not invoked a second time.
		if (applyDataSecurityExtensions((YFSContext) ctx)) {
			YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", dseWhereClause,
					getTableName());
		}
		aWhereClause = dseWhereClause.toString();
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, aMaxRows, columns,
				null, null,false);
	}	
	
	/**	
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */	
	public List listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns) {
		// List overloads built from a PLTQueryBuilder default to not applying data security
		// extensions, unlike the select overloads.
		return listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aMaxRows, columns, false);
	}
	
	/** 
	 * @param ctx - context 
	 * @param applyDSG - True if we apply DSG else False 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */	
	public List listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns,boolean applyDSG) {
		List aList = new ArrayList();
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aList, aMaxRows, columns,applyDSG);
		return aList;
	}
	
	/**
	 * @param ctx - context 
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */

	public List listEntitiesWithWhereClausePS_NODSG(YFCDBContext ctx, String aWhereClause, 
			int aMaxRows, Set columns, Object[] arr) {
		List aList = new ArrayList();
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, aMaxRows, columns, arr,
				null,false);
		return aList;
	}

	/**
	 * @param ctx - context 
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	
	public List listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause, 
			int aMaxRows, Set columns, Object[] arr) {
		List aList = new ArrayList();
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, aMaxRows, columns, arr);
		return aList;
	}

	/**	
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns) {
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aList, aMaxRows, columns,false);
	}
	
	/**
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns,boolean applydsg) {
		// Starts at the first row.
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aList, 0, aMaxRows, columns,applydsg);
	}
	
	/**
	 * @param ctx - context 
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause, List aList, 
			int aMaxRows, Set columns, Object[] arr) {
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, aMaxRows, columns, arr,
				null,false);
	}
	
	/**	
	 * @param ctx - context 
	 * @param applydsg - True if we apply DSG else False
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */	
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause,
			List aList, int aMaxRows, Set columns, Object[] arr, PLTQueryBuilder qb,boolean applydsg) {
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, 0, aMaxRows, columns, arr, qb,applydsg,false);
	}
	
	/**	
	 * @param ctx - context 
	 * @param applydsg - True if we apply DSG else False
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause,
			List aList, int aMaxRows, Set columns, Object[] arr, PLTQueryBuilder qb,boolean applydsg,boolean getDistinctRecords) {
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, 0, aMaxRows, columns, arr, qb,applydsg,getDistinctRecords);
	}
	
	/**
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */	
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, 
			List aList, int startRow, int numRecords, Set columns) {
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aList, startRow, numRecords, columns,false);
	}
	
	/**
	 * @param ctx - context 
	 * @param applydsg - True if we apply DS else False
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, 
			List aList, int startRow, int numRecords, Set columns, boolean applydsg) {
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder.getWhereClauseWithoutCheck(), aList, startRow, numRecords,
				columns, pltQryBuilder.getColumnValues(), pltQryBuilder,applydsg,false);
	}
	
	/** 
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePSForPagination(YFCDBContext ctx,
			String aWhereClause, List aList, int startRow, int numRecords, Set columns, Object []arr) {
		StringBuffer dseWhereClause = new StringBuffer();
		if (aWhereClause != null) {
			dseWhereClause = new StringBuffer(aWhereClause);
		}
		if(applyDataSecurityExtensions((YFSContext) ctx)) {
			YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", dseWhereClause, getTableName());
		}
		aWhereClause = dseWhereClause.toString();
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, startRow, numRecords,
				columns, arr, null, false,false);
	}
	
	/**
	 * @param ctx - context 
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	private void listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause, List aList, 
			int startRow, int numRecords, Set columns, Object[] arr, 
			PLTQueryBuilder qb,boolean applydsg,boolean getDistinctRecords) {
		ctx.addTableToAccessedList(getTableCode());
	    // A negative record count is rejected with YFC0012 before any SQL is built.
	    if ( numRecords < 0 )
	    {
	      YFCException ex = new YFCException("YFC0012");
	      ex.setAttribute("MaximumRecordsPassed", "" + numRecords);
	      throw ex;
	    }
		int aMaxRows = startRow + numRecords;
		if (isSharingTable()) {
			StringBuffer buffer = new StringBuffer(aWhereClause);
			arr = appendEntityName(buffer, arr);
			aWhereClause = buffer.toString();
		}
		String select = 
			getSelectStmt(columns, getDistinctRecords) + aWhereClause;
		listEntitiesWithSelectPS(ctx,select,aList, startRow, numRecords, arr,qb,applydsg);
	}

	/**
	 * Lists entities for a complete select statement after applying the data security extensions.
	 * @param select - the full select statement
	 * @param arr  - parameters that need to be filled into PS
	 */

	public void listEntitiesWithSelectPSForPagination(YFCDBContext ctx,
			String select, List aList, int startRow, int numRecords,
			Object[] arr) {
		// The extension receives the complete select statement here, not just a where clause.
		if (applyDataSecurityExtensions((YFSContext) ctx)) {
			StringBuffer dseSelect = new StringBuffer(select);
			YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", dseSelect,
					getTableName());
			select=dseSelect.toString();
		}
		listEntitiesWithSelectPS(ctx, select, aList, startRow, numRecords, arr, null,false);
	}
	
	private void listEntitiesWithSelectPS(YFCDBContext ctx,String select, List aList, 
			int startRow, int numRecords, Object[] arr, PLTQueryBuilder qb,boolean applydsg) {
		// When the caller passes a builder, the extension changes that builder in place and the
		// caller sees the result. Otherwise a temporary builder wraps the select and its values.
		if (applydsg && applyDataSecurityExtensions((YFSContext) ctx)) {
			if(qb == null) {
				PLTQueryBuilder newqb = new PLTQueryBuilder(select, arr);
				YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", newqb,
						getTableName());
				select = newqb.getWhereClauseWithoutCheck();
				arr = newqb.getColumnValues();
			} else {
				YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", qb,
						getTableName());
				select = qb.getWhereClauseWithoutCheck();
				arr = qb.getColumnValues();
			}
		}
		listEntitiesWithSelectPS(ctx,select,aList, startRow, numRecords, arr);
	}

	protected void listEntitiesWithSelectPS(YFCDBContext ctx,String select, List aList, 
			int startRow, int numRecords, Object[] arr) {
		PLTQueryBuilder.checkForIllegalStrings(select);
		// The statement must fetch startRow + numRecords rows, because skipped rows are still read
		// from the ResultSet. For example, startRow 20 and numRecords 10 give a limit of 30. The
		// sum must stay within int range.
		int aMaxRows = startRow + numRecords;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			
			startTimer(getClass().getName() + ".listWithWhere"); //$NON-NLS-1$
			if (YFCLogUtil.isSqldebugEnabled() || (sqlLogger != null) || (debug > 50)) {
				sqlLog(getFullSQL(select, arr, false));
			}
			if (arr != null && arr.length > 0) {
				stmt = createPreparedStatementForList(ctx, aMaxRows, select);
				setObjectsIntoPS(ctx, stmt, arr);
				rs = ((PreparedStatement)stmt).executeQuery();
			} else {
				stmt = createStatementForList(ctx, aMaxRows);
				rs = stmt.executeQuery(select);
			}
			startTimer(getClass().getName() + ".listWithWhere : reading from ResultSet"); //$NON-NLS-1$
			// skip the rows before startRow
			int rnum = 0;
			// Rows before startRow are skipped on the client by advancing the cursor. If the
			// result has fewer rows than startRow, the loop stops early and no entities are added.
			while (rnum < startRow) {
				if (!rs.next())
					break;
				rnum++;
			}
			rnum = 0;
			boolean keepGoing = true;
			// An SCIndexedEntityList is filled through its own population path. Any other list
			// goes through getListFromRS.
			if (aList instanceof SCIndexedEntityList) {
				SCIndexedEntityList oList = (SCIndexedEntityList)aList;
				populateEntityListFromRS(ctx, rs, oList,aMaxRows);
			} else {
				getListFromRS(ctx, rs, aList,aMaxRows);
			}
			cat.debug("listWithWhere result count: " + aList.size());
			endTimer(getClass().getName() + ".listWithWhere : reading from ResultSet", " "); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SQLException ex) {
			ex.printStackTrace();
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(getTableCode()), getTableCode());
			dbex.setSqlStatement(getFullSQL(select, arr, true));
			throw dbex;
		} finally {
			endTimer(getClass().getName() + ".listWithWhere", " "); //$NON-NLS-1$ //$NON-NLS-2$
			
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				throw new YFCDBException(e);
			}
			closeStatement(stmt);
		}
	}
}
