/*
 * Declares what a holder of a database connection must offer: the database type and time, the
 * connection itself, commit, rollback and close, a flag and trace recording that an update
 * happened, isolation-level handling, maps of pending batch inserts and updates, and
 * per-ColonyPool connections and node numbers.
 */
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

interface IYCPConnHolder {
	public int getDBType();

	public YTimestamp getDBDate();

	public java.util.Date getDBTime() throws SQLException;

	public Connection getConnection();

	public void setDBTime(YFCDate arg);

	public Connection getDBConnection();

	public void setConnection(Connection conn);

	public void setAllowConnectionClose(boolean ac);

	public void close() throws SQLException;

	public boolean isConnectionInitialized();

	public void commit() throws SQLException;

	public void rollback() throws SQLException;

	public void flagDBUpdate();

	public boolean getDBUpdateFlag();

	public String getDBUpdateTrace();

	public PoolNameResolver getResolver();

	/* Methods used for isolation level handling */
	public void setIsolationLevel(int level);

	public int getIsolationLevel();

	/**
	 * Returns an opaque snapshot that resetIsolationLevelState takes back;
	 * IsolationLevelMultiState captures it right after setIsolationLevel(level, dbTypes) and
	 * stores one snapshot per database type.
	 */
	public Object getIsolationLevelState();

	public void resetIsolationLevelState(Object state);
	/* End Methods used for isolation level handling */

	public void setIsolationLevel(int level, int... dbTypes);

	/**
	 * Batch inserts are keyed by one string, while updates nest a second string key inside the
	 * first.
	 */
	public Map<String, BatchHelper> getMapForBatchInsert();
	
	public Map<String, Map<String, BatchHelper>> getMapForBatchUpdate();
	
	/**
	 * Presumably flushes the pending entries in the batch maps, since those maps are kept on the
	 * holder until this runs.
	 */
	public void executeBatch() throws SQLException;

	/**
	 * These overloads resolve the type for a given pool and entity home or class name, unlike the
	 * no-argument getDBType above.
	 */
	public int getDBType(ColonyPool pool, YFCEntityDBHome dbhome);

	public int getDBType(ColonyPool pool, String className);

	public void registerCurrentColonyPool(ColonyPool nowPool) throws SQLException;

	public ColonyPool getLastColonyPool() throws SQLException;

	public Connection getConnection(ColonyPool colonyPool);

	public boolean testConnection() throws SQLException;

	public void setNodeNumber(ColonyPool colonyPool, String resolvedNodeName);

	public String getNodeNumber(ColonyPool colonyPool);
}
