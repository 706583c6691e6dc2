/*
 * Base for migrators that move data with one SQL statement run in batches: subclasses build the
 * statement in getSqlClause, and this class runs, counts and commits it.
 */
package com.pelmevel.tools.migrator;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class BulkMigrator extends DefaultMigratorImpl
{
	public abstract StringBuffer getSqlClause(YFSContext oEnv, YFCElement oRestartInfo, long lCommitCount);

	/**
	 * Runs the statement from getSqlClause repeatedly, committing after each
	 * run, until fewer than CommitCount records are affected. If the commit
	 * count is <= 0, the statement is run and committed only once.
	 */

	public void migrate(YFSContext oEnv, YFCElement oRestartInfo) throws Exception
	{
		if (getMigrationStatus(oRestartInfo))
		{
			return;
		}
		prepareSqlAndUpdate(oEnv, oRestartInfo);
		setMigrationStatus(true, oRestartInfo);
	}

	public void prepareSqlAndUpdate(YFSContext oEnv, YFCElement oRestartInfo) throws Exception {
		// The batch size comes from the CommitCount attribute and is passed to getSqlClause on
		// every pass.
		long lCommitCount = oRestartInfo.getLongAttribute("CommitCount");
		boolean bMoreRecords = true;
		long lTotalRecords = 0;
		int dbType= YFCCommon.getDBType(oEnv.getConnection());
		while (bMoreRecords)
		{
			PreparedStatement oStmt = null;
			StringBuffer oStringBuffer = getSqlClause(oEnv, oRestartInfo, lCommitCount);
			try
			{
				oStmt = oEnv.getConnection().prepareCall(oStringBuffer.toString());
				long lNumRecords = (long) oStmt.executeUpdate();
				// With CommitCount 1000, runs affecting 1000, 1000 and 250 rows end the loop after
				// the third pass, with three commits and a total of 2250.
				if (lCommitCount <= 0 || lNumRecords < lCommitCount)
				{
					bMoreRecords = false; // all records processed.
				}

				lTotalRecords += lNumRecords;
				// The statistic holds the running total, not the last run's count.
				appendStatistics("NumRecordsInserted", lTotalRecords);

				commit(oEnv);
			}
			catch (SQLException ex)
			{
				YFCDBException oDbEx = YFCEntityDBHome.getYFCException(ex, dbType); 
				oDbEx.setSqlStatement(oStringBuffer.toString());
				// The failed run is rolled back and rethrown with its SQL attached, so migrate
				// never sets the status and the step runs again next time.
				oEnv.rollback();
				throw oDbEx;
			}
			finally
			{
				// The statement is closed after every pass, whether it succeeded or failed.
				YFCEntityDBHome.closeStatement(oStmt);
			}
		}
	}
}
