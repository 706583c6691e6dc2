package com.pelmevel.ycp.agent.server.purge;

import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Base for purge agents that can remove many rows with one SQL DELETE rather than row by row.
 * Subclasses supply the job list and the per-job purge.
 */
public abstract class PLTAbstractEnhancedPurgeAgent extends PLTAbstractPurgeAgent
{
	private static YFCLogCategory cat = YFCLogCategory.instance(PLTAbstractEnhancedPurgeAgent.class);

	/**
	 * execute phase of agent
	 * 
	 * @param env
	 *            environment
	 * @param oExecutionMessage
	 *            this will can be the document returned by the createPurgeMessages API
	 */
	public abstract void purge(YFSEnvironment env, Document oExecutionMessage);

	/**
	 * The createPurgeMessages API on this agent
	 * 
	 * @param env
	 *            environment
	 * @param oAgentCriteria
	 *            criteria
	 * @param oLastMessageCreated
	 *            last message created
	 */
	public abstract List getPurgeJobs(YFSEnvironment env, Document oAgentCriteria, Document oLastMessageCreated);

	/**
	 * This method should be used to purge a particular table using a where clause
	 * 
	 * @param env -
	 *            the YFSContext object
	 * @param tableName -
	 *            the table to delete from
	 * @param oWhere -
	 *            the where clause, starting with WHERE
	 * @param iNumToBuffer -
	 *            the number of records to buffer
	 * 
	 */

	public final int deleteWithWhere(YFSEnvironment env, String tableName, String oWhere, int iNumToBuffer)
	{
		// The environment must also be a YFCDBContext, or this cast throws ClassCastException. The
		// context supplies both the database type and the connection for the table.
		YFCDBContext oYFCContext = (YFCDBContext) env;
		if (YFCCommon.isVoid(tableName))
		{
			YFCException yfcex = new YFCException();
			yfcex.setAttribute("ErrorRelatedMoreInfo", "Table name is empty.");
			throw yfcex;
		}

		// The statement is built by plain concatenation. The row limit appended below begins with
		// AND, so oWhere must already hold at least one condition.
		StringBuffer sDeleteStmt = new StringBuffer();
		int iNumDeleted = 0;

		// oWhere starts with the word WHERE
		sDeleteStmt.append("DELETE  /*YANTRA*/ FROM ");
		sDeleteStmt.append(tableName);
		sDeleteStmt.append(" ");
		sDeleteStmt.append(oWhere);

		cat.debug("Where Clause:" + oWhere);

		// add the 'limit to n rows' clause
		if (iNumToBuffer > 0)
		{
			// A limit of zero or less deletes every matching row at once. Otherwise a limit of
			// 5000 adds "AND ROWNUM <= 5000" for ORACLE, MYSQL and INFORMIX. DB2 and DB2_ISERIES, and any type not
			// listed, get no limit.
			int iDbType = oYFCContext.getDBType(tableName);
			if (iDbType == YFCDatabaseTypes.ORACLE)
			{
				sDeleteStmt.append(" AND ROWNUM <= " + iNumToBuffer + " ");
			}
			else if (iDbType == YFCDatabaseTypes.DB2 || iDbType == YFCDatabaseTypes.DB2_ISERIES)
			{
				// no row limit is appended for these database types
			}
			else if (iDbType == YFCDatabaseTypes.INFORMIX)
			{
				sDeleteStmt.append(" AND ROWNUM <= " + iNumToBuffer + " ");
			}
			else if (iDbType == YFCDatabaseTypes.MYSQL)
			{
				sDeleteStmt.append(" AND ROWNUM <= " + iNumToBuffer + " ");
			}
		}
		Statement stmt = null;

		cat.sqldebug(sDeleteStmt.toString());

		try
		{
			// Create statement
			stmt = createStatement(tableName, oYFCContext);

			// The count returned is what executeUpdate reports as deleted, so it can be smaller
			// than iNumToBuffer.
			iNumDeleted = stmt.executeUpdate(sDeleteStmt.toString());
			cat.debug("Records to be Deleted:" + iNumDeleted);
			if (iNumDeleted == 0)
			{
				cat.debug("Nothing to delete");
			}
		}

		catch (SQLException se)
		{
			// The SQLException is not chained here; only the table name reaches the caller.
			YFCException oExp = new YFCException("YFC0010");
			oExp.setAttribute("ErrorRelatedMoreInfo", "Batch purge on table : " + tableName + " failed");
			throw oExp;
		}
		finally
		{
			// This runs on success and failure alike. If close fails while a YFC0010 is
			// propagating, the close exception replaces it.
			closeStatement(stmt);
		}

		// Batch deletes never write the removed rows to the purge log, even when Write_To_Log is
		// Y; only a warning is emitted.
		if (!YFCObject.isVoid(_oPurge))
		{
			if (_oPurge.getWrite_To_Log().equalsIgnoreCase("Y"))
			{

				// no records are logged
				cat.warn("Batch purge is not logged to the log file");
			}
		}
		return iNumDeleted;
	}
	/**
	 * A non-empty yfs.dbparams.maxRows overrides the argument, and a non-numeric value throws
	 * NumberFormatException. Without it, a buffer of 50000 or more becomes 0, which JDBC treats as
	 * no limit.
	 */
	private void setMaxRows(Statement stmt, int iNumToBuffer) throws SQLException
	{
		int iMaxRows = iNumToBuffer;
		String sMaxRows = YFCConfigurator.getInstance().getProperty("yfs.dbparams.maxRows");
		cat.debug(sMaxRows);
		if (!YFCCommon.isVoid(sMaxRows))
			iMaxRows = Integer.parseInt(sMaxRows);
		else if (iNumToBuffer >= 50000)
			iMaxRows = 0;

		stmt.setMaxRows(iMaxRows);
	}
	/**
	 * The driver's default fetch size stays unless yfs.dblogin.dataFetchSize is set.
	 */
	private void setFetchSize(Statement stmt) throws SQLException
	{
		String sFetchSize = YFCConfigurator.getInstance().getProperty("yfs.dblogin.dataFetchSize");
		if (!YFCCommon.isVoid(sFetchSize))
		{
			int iFetchSize = Integer.parseInt(sFetchSize);
			stmt.setFetchSize(iFetchSize);
		}
	}
	private Statement createStatement(String tableName, YFCDBContext oYFCContext) throws SQLException
	{

		// The connection is looked up per table. The statement is returned open, and the caller
		// must close it.
		Connection conn = oYFCContext.getConnectionForTable(tableName);

		// create query statement which will be used to pull rows from table
		Statement stmt = conn.createStatement();

		// Set statement properties
		setMaxRows(stmt, 0);
		setFetchSize(stmt);

		return stmt;
	}
	/**
	 * A close failure is always rethrown. Failures while reading the isolation level are swallowed
	 * so they do not hide it.
	 */
	private static void closeStatement(Statement stmt) throws YFCDBException
	{
		if (stmt != null)
		{
			try
			{
				stmt.close();
			}
			catch (SQLException se)
			{
				YFCDBException ex = new YFCDBException(se);
				try
				{
					if (stmt != null)
						populateIsolationAttribute(ex, stmt.getConnection());
				}
				catch (SQLException e1)
				{
					BaseUtil.noop();
				}
				throw ex;
			}
		}
	}
	private static void populateIsolationAttribute(YFCDBException ex, Connection conn)
	{
		try
		{
			if (conn != null)
			{
				// JDBC reports isolation as an int constant, which is stored as its decimal
				// string.
				String isol = conn.getTransactionIsolation() + "";
				ex.setAttribute("TransactionIsolationLevel", isol);
			}
		}
		catch (SQLException e1)
		{
			BaseUtil.noop();
		}
	}
	/**
	 * Determines whether to use batch delete or row by row delete;
	 * 
	 * @param oEntity
	 * @param bBatchDelete
	 *            the value specified by the user
	 * @return <code>true</code> if batch deletion is to be performed, else <code>false</code>
	 */
	protected boolean isBatchDeleteEnabled(YFCEntity oEntity, boolean bBatchDelete)
	{
		// A missing entity falls back to row-by-row deletion.
		if (YFCCommon.isVoid(oEntity))
		{
			return false;
		}
		if (!oEntity.isHistory() && bBatchDelete)
		{
			// history entities are never deleted in batch
			return true;
		}
		else
		{
			return false;
		}
	}

	protected boolean isOracle(YFSContext oYFCContext, String sTableName)
	{
		// ORACLE is the only database type reported as Oracle. A void context throws instead of
		// returning false.
		if (YFCCommon.isVoid(oYFCContext))
		{
			YFCException yex = new YFCException();
			yex.setAttribute("ErrorRelatedMoreInfo", "Context Passed is null.");
			throw yex;
		}
		int iDBType = oYFCContext.getDBType(sTableName);
		boolean bIsOracle = false;
		if (iDBType == YFCDatabaseTypes.ORACLE)
		{
			bIsOracle = true;
			cat.debug("DataBase is Oracle");
		}
		else
		{
			bIsOracle = false;
			cat.debug("DataBase is NOT Oracle");
		}
		return bIsOracle;
	}

	/**
	 * This always appends exactly one message and returns the same list it was given. Defaults are
	 * BatchDelete false and NumRecordsToBuffer 5000.
	 */
	protected List getPurgeMessage(YFSContext oYFCContext, List vMessages, YFCElement oCritElem)
	{
		if (YFCCommon.isVoid(oCritElem))
		{
			YFCException yex = new YFCException();
			yex.setAttribute("ErrorRelatedMoreInfo", "Criteria is null.");
			throw yex;
		}
		boolean bBatchDelete = oCritElem.getBooleanAttribute("BatchDelete", false);
		int iNumToBuffer = oCritElem.getIntAttribute("NumRecordsToBuffer", 5000);
		YFCDate oPurgeUntilDate = getPurgeUntilDate(oYFCContext);
		YFCDocument oDoc = YFCDocument.createDocument(getApiName());
		YFCElement oOutput = oDoc.getDocumentElement();
		// Only the first eight characters of the date's string form are kept.
		// getWhereClauseForBatchDelete parses this value back.
		oOutput.setAttribute("MODIFYTS", oPurgeUntilDate.toString().substring(0, 8));
		oOutput.setAttribute("BatchDelete", bBatchDelete);
		oOutput.setAttribute("NumRecordsToBuffer", iNumToBuffer);
		vMessages.add(oDoc.getDocument());
		return vMessages;
	}

	protected StringBuffer getWhereClauseForBatchDelete(YFCElement oDocRoot)
	{
		StringBuffer sWhereClause = new StringBuffer();
		// Rows modified strictly before the cutoff match; a row stamped exactly at the cutoff is
		// kept.
		String sDate = oDocRoot.getAttribute("MODIFYTS");
		YFCDate oPurgeUntil = YFCDate.getYFCDate(sDate);
		sWhereClause = new StringBuffer("WHERE MODIFYTS < ");
		sWhereClause.append(YFCCommon.formatTimestampForSQL(oPurgeUntil));
		cat.debug("whereclause" + sWhereClause);
		return sWhereClause;
	}
}
