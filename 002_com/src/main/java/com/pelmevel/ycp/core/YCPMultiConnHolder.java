/*
 * Keeps one connection holder per database pool within a single context and spreads transaction,
 * batch, time and isolation calls across all of them. Per-call work goes to the holder for the
 * pool the resolver picks. getConnHolder creates each holder on first use and gives it any spoofed
 * time offset and isolation setting recorded earlier, so a holder created later matches the
 * earlier ones. After setConnection runs, the forced holder replaces pool resolution for most
 * lookups. commit and rollback first warn if more than one holder flagged updates, then act on
 * each holder in map order.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.obbenor.woodstock.util.frame.colony.PoolResolverFactory;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YCPMultiConnHolder implements IYCPConnHolder {
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(YCPMultiConnHolder.class);

	/**
	 * Keyed by resolved pool id. Holders are added only in getConnHolder and never removed here,
	 * so each fan-out loop covers only the pools touched so far.
	 */
	private Map<String, IYCPConnHolder> poolConnMap;

	private final PoolNameResolver poolNameResolver;

	private final YCPContext ctx;

	private final String localeCode;

	public YCPMultiConnHolder(YCPContext ctx, String localeCode) {
		this.poolConnMap = new HashMap<String, IYCPConnHolder>();
		this.poolNameResolver = PoolResolverFactory.getInstance().newResolver(
				ctx);
		this.localeCode = localeCode;
		this.ctx = ctx;
	}

	/**
	 * Every holder gets a close attempt even after a failure. Only the first exception, whether
	 * SQL or runtime, is kept and rethrown; all later ones are only logged as extra.
	 */
	public void close() throws SQLException {
		SQLException se = null;
		RuntimeException re = null;
		for (IYCPConnHolder ch : poolConnMap.values()) {
			try {
				ch.close();
			} catch (SQLException e) {
				if (se == null && re == null) {
					cat
							.error(
									G11N.getString("resources/afc",
											"Exception during close"), e);
					se = e;
				} else {
					cat
							.error(
									G11N
											.getString(
													"resources/afc",
													"Extra exception during close"),
									e);
				}
			} catch (RuntimeException e) {
				if (se == null && re == null) {
					cat
							.error(
									G11N.getString("resources/afc",
											"Exception during close"), e);
					re = e;
				} else {
					cat
							.error(
									G11N
											.getString(
													"resources/afc",
													"Extra exception during close"),
									e);
				}
			}
		}
		// At most one of se and re can be non-null, because each is assigned only while both are
		// still null.
		if (se != null) {
			throw se;
		}
		if (re != null) {
			throw re;
		}
	}

	/**
	 * Holders commit one after another, so an exception partway through propagates after the
	 * earlier holders have already committed.
	 */
	public void commit() throws SQLException {
		checkMultiUpdates();

		for (IYCPConnHolder ch : poolConnMap.values()) {
			ch.commit();
		}
	}

	public void rollback() throws SQLException {
		checkMultiUpdates();

		for (IYCPConnHolder ch : poolConnMap.values()) {
			ch.rollback();
		}
	}

	private void checkMultiUpdates() {
		// Check for multiple updates and log their traces.
		int count = 0;
		for (IYCPConnHolder ch : poolConnMap.values()) {
			if (ch.getDBUpdateFlag()) {
				count++;
			}
		}

		// Example: three holders with two flagged logs a warning with (2), then traces numbered 1
		// and 2. A flagged holder whose trace is null is skipped and gets no number.
		if (count > 1) {
			cat
					.warn("Multiple connections have updates in a single context ("
							+ count + ")");
			int countId = 1;
			for (IYCPConnHolder ch : poolConnMap.values()) {
				if (ch.getDBUpdateFlag()) {
					String trace = ch.getDBUpdateTrace();
					if (trace != null) {
						cat.warn("Update trace " + countId);
						cat.warn(trace);

						countId++;
					}
				}
			}
		}
	}

	public Connection getConnection() {
		return getCurrentConnHolder().getConnection();
	}

	/**
	 * Prefers the forced holder. With an empty map, it resolves the current holder and creates it
	 * if needed. Otherwise it takes the first value in HashMap iteration order, which need not be
	 * creation order.
	 */
	private IYCPConnHolder getFirstConnHolder() {
		if (forcedDefault != null) {
			return forcedDefault;
		} else if (poolConnMap.isEmpty()) {
			return getCurrentConnHolder();
		} else {
			return poolConnMap.values().iterator().next();
		}
	}

	private IYCPConnHolder getCurrentConnHolder() {
		try {
			if (forcedDefault != null)
				return forcedDefault;
			String poolId = poolNameResolver.getPoolId();
			return getConnHolder(poolId);
		} catch (SQLException e) {
			// The unchecked YFCDBException lets callers such as getConnection avoid declaring
			// SQLException.
			throw new YFCDBException(e);
		}
	}

	private IYCPConnHolder getConnHolder(String poolId) {
		// Both null and "DEFAULT" map to the configured dbPool property, so they share one map
		// entry under that pool's name.
		if (poolId == null || "DEFAULT".equals(poolId)) {
			poolId = Manager.getProperty("dbPool");
		}

		IYCPConnHolder ch = poolConnMap.get(poolId);
		if (ch == null) {
			ch = new YCPConnHolder(ctx, poolId, localeCode);
			// The stored offset is reapplied against the current clock. Example: after setDBTime
			// with a date 3600000 ms behind now, a holder created later gets now minus 3600000.
			if (spoofedTimeDiff != null) {
				ch.setDBTime(YTimestamp.newTimestamp(System
						.currentTimeMillis()
						- spoofedTimeDiff));
			}
			// A multi-type isolation state takes precedence over a single virtual level.
			if (currentIsolationState != null) {
				currentIsolationState.applyDefaultLevel(ch);
			} else if (virtualIsolationLevel != null) {
				ch.setIsolationLevel(virtualIsolationLevel, -1);
			}

			poolConnMap.put(poolId, ch);
		}

		return ch;
	}

	public Connection getDBConnection() {
		return getCurrentConnHolder().getDBConnection();
	}

	@SuppressWarnings("deprecation")
	public YTimestamp getDBDate() {
		return getFirstConnHolder().getDBDate();
	}

	public Date getDBTime() throws SQLException {
		return getFirstConnHolder().getDBTime();
	}

	public int getDBType() {
		return getDBType(null, (String) null);
	}

	/**
	 * True as soon as any holder reports an initialized connection; false when no holder exists
	 * yet.
	 */
	public boolean isConnectionInitialized() {
		boolean ret = false;
		for (IYCPConnHolder ch : poolConnMap.values()) {
			if (ch.isConnectionInitialized()) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	public void setAllowConnectionClose(boolean b) {
		getCurrentConnHolder().setAllowConnectionClose(b);
	}

	/**
	 * Assigned only by setConnection and never cleared in this class.
	 */
	private IYCPConnHolder forcedDefault = null;

	public void setConnection(Connection connection) {
		// Pins the holder of the currently resolved pool before the supplied connection is handed
		// to it.
		forcedDefault = getCurrentConnHolder();
		forcedDefault.setConnection(connection);
	}

	private Long spoofedTimeDiff = null;

	public void setDBTime(YFCDate date) {
		for (IYCPConnHolder ch : poolConnMap.values()) {
			ch.setDBTime(date);
		}

		// The offset is positive when the given date lies in the past, and it is kept for holders
		// created later.
		spoofedTimeDiff = System.currentTimeMillis() - date.getTime();
	}

	public void flagDBUpdate() {
		getCurrentConnHolder().flagDBUpdate();
	}

	public boolean getDBUpdateFlag() {
		boolean ret = false;
		for (IYCPConnHolder ch : poolConnMap.values()) {
			ret |= ch.getDBUpdateFlag();
		}

		return ret;
	}

	public String getDBUpdateTrace() {
		// Always null; per-holder traces are reported only through checkMultiUpdates.
		return null;
	}

	public PoolNameResolver getResolver() {
		return poolNameResolver;
	}

	private Integer virtualIsolationLevel = null;

	public void setIsolationLevel(int level) {
		for (IYCPConnHolder ch : poolConnMap.values()) {
			ch.setIsolationLevel(level, -1);
		}

		// Remembered so that later holders get the same level and getIsolationLevel can answer
		// without resolving a holder.
		virtualIsolationLevel = level;
	}

	public int getIsolationLevel() {
		if (virtualIsolationLevel != null) {
			return virtualIsolationLevel;
		} else {
			return getCurrentConnHolder().getIsolationLevel();
		}
	}

	public Map<String, BatchHelper> getMapForBatchInsert() {
		return getCurrentConnHolder().getMapForBatchInsert();
	}

	public void executeBatch() throws SQLException {
		for (IYCPConnHolder holder : poolConnMap.values()) {
			holder.executeBatch();
		}
	}

	public Map<String, Map<String, BatchHelper>> getMapForBatchUpdate() {
		return getCurrentConnHolder().getMapForBatchUpdate();
	}

	public int getDBType(ColonyPool cp, YFCEntityDBHome dbHome) {
		return getDBType(cp, dbHome == null ? (String) null : dbHome
				.getTableCode());
	}

	/**
	 * Priority: an explicit pool id, then resolution with the table name as a fact when
	 * multi-DB-type is enabled, else the first holder. The finally block pops the pushed partition
	 * even when holder lookup throws.
	 */
	public int getDBType(ColonyPool cp, String tableName) {
		if (cp != null && cp.getPoolId() != null) {
			return YFCCommon.getDBTypeForPool(cp.getPoolId());
		} else if (ColonyUtil.isMultiDBTypeEnabled()) {
			if (tableName == null) {
				return getCurrentConnHolder().getDBType();
			} else {
				String partitionId = poolNameResolver.pushPartition(tableName);
				try {
					poolNameResolver.addFact("TableName", tableName);
					return getCurrentConnHolder().getDBType();
				} finally {
					poolNameResolver.popPartition(partitionId);
				}
			}
		} else {
			return getFirstConnHolder().getDBType();
		}
	}

	private IsolationLevelMultiState currentIsolationState = null;
	private ColonyPool lastPool;

	/**
	 * Returns an opaque token: an IsolationLevelMultiState when multi-DB-type is enabled, created
	 * once and then reused, otherwise the Integer level. resetIsolationLevelState expects the same
	 * kind back.
	 */
	public Object getIsolationLevelState() {
		if (ColonyUtil.isMultiDBTypeEnabled()) {
			if (currentIsolationState == null) {
				currentIsolationState = newIsolationState(-1, null);
			}

			return currentIsolationState;
		} else {
			return getIsolationLevel();
		}
	}

	/**
	 * The new state receives the current state as an argument. For each database type, only the
	 * first holder in iteration order records its state; later holders of the same type are
	 * ignored.
	 */
	private IsolationLevelMultiState newIsolationState(int level, int[] dbTypes) {
		IsolationLevelMultiState state = new IsolationLevelMultiState(
				currentIsolationState, level, dbTypes);

		for (IYCPConnHolder ch : poolConnMap.values()) {
			int dbType = ch.getDBType();
			if (state.getState(dbType) == null) {
				state.setState(dbType, ch.getIsolationLevelState());
			}
		}

		return state;
	}

	/**
	 * A null token is ignored. Otherwise the cast matches the mode, so a token taken in the other
	 * mode would fail the cast.
	 */
	public void resetIsolationLevelState(Object isolationState) {
		if (isolationState == null)
			return;

		if (ColonyUtil.isMultiDBTypeEnabled()) {
			IsolationLevelMultiState state = (IsolationLevelMultiState) isolationState;
			currentIsolationState = state;

			for (IYCPConnHolder ch : poolConnMap.values()) {
				int dbType = ch.getDBType();
				Object newState = state.getState(dbType);
				ch.resetIsolationLevelState(newState);
			}
		} else {
			setIsolationLevel((Integer) isolationState);
		}
	}

	public void setIsolationLevel(int level, int... dbTypes) {
		if (ColonyUtil.isMultiDBTypeEnabled()) {
			for (IYCPConnHolder ch : poolConnMap.values()) {
				ch.setIsolationLevel(level, dbTypes);
			}

			currentIsolationState = newIsolationState(level, dbTypes);
		} else {
			// Example: with dbTypes {2, 5}, the level is set if getDBType returns 5 and nothing
			// happens if it returns 3. A first element of -1 applies the level unconditionally.
			if (dbTypes[0] != -1) {
				int myDbType = getDBType();
				for (int dbType : dbTypes) {
					if (dbType == myDbType) {
						setIsolationLevel(level);
						return;
					}
				}

				return;
			}

			setIsolationLevel(level);
		}
	}

	public void registerCurrentColonyPool(ColonyPool inputPool)
			throws SQLException {

		// The given pool is kept only when no connection is forced and the pool has an id;
		// otherwise the resolver's pool is recorded.
		if (forcedDefault == null && inputPool != null
				&& inputPool.getPoolId() != null) {
			lastPool = inputPool;
		} else {
			lastPool = getResolver().getColonyPool();
		}
	}

	public ColonyPool getLastColonyPool() throws SQLException {
		return lastPool;
	}

	public Connection getConnection(ColonyPool pool) {
		// A forced connection wins even over an explicitly passed pool.
		if (forcedDefault != null) {
			return forcedDefault.getConnection();
		}

		if (pool != null && pool.getPoolId() != null) {
			return getConnHolder(pool.getPoolId()).getConnection();
		} else {
			return getConnection();
		}
	}

	public boolean testConnection() throws SQLException {
		boolean retVal = true;
		// Tests every holder without stopping at the first failure; returns true when no holders
		// exist.
		for (IYCPConnHolder holder : poolConnMap.values()) {
			if (!holder.testConnection()) {
				retVal = false;
			}
		}
		return retVal;
	}

	// This keeps the node number at the pool level
	public String getNodeNumber(ColonyPool cp) {
		// A null pool uses the first holder. Otherwise the pool id goes through getConnHolder, so
		// a null id falls back to the default pool.
		IYCPConnHolder poolConnHolder = null;
		if (cp == null) {
			poolConnHolder = getFirstConnHolder();
		} else {
			String poolId = cp.getPoolId();
			poolConnHolder = getConnHolder(poolId);
		}
		return poolConnHolder.getNodeNumber(cp);
	}

	// This keeps the node number at the pool level
	public void setNodeNumber(ColonyPool cp, String nodeNumber) {

		IYCPConnHolder poolConnHolder;
		if (cp == null) {
			poolConnHolder = getFirstConnHolder();
		} else {
			String poolId = cp.getPoolId();
			poolConnHolder = getConnHolder(poolId);
		}
		poolConnHolder.setNodeNumber(cp, nodeNumber);
	}
}
