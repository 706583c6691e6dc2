/*
 * Picks, from the context's database type code, a strategy that makes a SELECT lock its rows for
 * update, then runs it in three steps. beforeQuery may execute a session statement that sets the
 * lock wait, adjustQuery adds a locking suffix or table hint to the where-clause text, and
 * afterQuery may execute a statement that restores the session setting. The strategies are shared
 * singletons with no state; the one exception is the SQL Server variant built inside
 * setLockTimeoutForNoWait. Callers should pass the same wait flag to beforeQuery and afterQuery,
 * because afterQuery uses that flag and the context timeout to decide whether to reset.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;
import java.sql.Statement;

class YFCQueryLockUtil {

	/**
	 * Returns NONE when no update lock is wanted or the type code is not recognized, so callers
	 * can always run all three steps. Codes 3 and 6 share the DB2 strategy.
	 */
	public static LockLogic getLockLogic(YFCDBContext ctx, boolean forUpd) {
		if (!forUpd) {
			return NONE;
		}
		LockLogic ret;
		// database type codes as reported by the context
		switch (ctx.getDBType()) {
		case 4:
			ret = MYSQL_LOGIC;
			break;
		case 1:
			ret = ORACLE_LOGIC;
			break;
		case 5:
			ret = INFORMIX_LOGIC;
			break;
		case 2:
			ret = SQLSERVER_LOGIC;
			break;
		case 3:
		case 6:
			ret = DB2_LOGIC;
			break;
		case 7:
			ret = SOLIDDB_LOGIC;
			break;
		case 8:
			ret = DERBY_LOGIC;
			break;
		default:
			ret = NONE;
			break;
		}
		return ret;
	}

	/**
	 * Leaves both the query text and the session unchanged.
	 */
	private static final LockLogic NONE = new LockLogic() {

		public void beforeQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) {
		}

		public void afterQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) {
		}

		public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
			return aWhereClause;
		}

	};

	/**
	 * Base for databases whose locking lives only in the query text, so it runs no session
	 * statements.
	 */
	private static abstract class SimpleLockLogic implements LockLogic {

		public void beforeQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) {
		}

		public void afterQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) {
		}

	}

	private static final LockLogic ORACLE_LOGIC = new SimpleLockLogic() {

		public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
			// A timeout of 10 gives " FOR UPDATE WAIT 10". A negative timeout adds no WAIT clause.
			if (wait) {
				if (ctx.getLockTimeoutForUpdate() >= 0) {
					return aWhereClause + " FOR UPDATE WAIT " + ctx.getLockTimeoutForUpdate();
				}
				return aWhereClause + " FOR UPDATE ";
			} else {
				return aWhereClause + " FOR UPDATE NOWAIT";
			}
		}

	};

	/**
	 * Base for databases that set the lock wait through a session statement; subclasses supply the
	 * SQL, and a null statement means nothing is executed.
	 */
	private static abstract class AdvLockLogic implements LockLogic {

		protected abstract String getSQLForLockTimeout(int aMilliSeconds);
		protected abstract String getSQLForLockNowait();
		protected abstract String getSQLForLockReset();

		public final void beforeQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) {
			try {
				String sql = null;
				// With wait true and a negative context timeout, control falls to
				// getSQLForNoTimeout, which returns null unless a subclass overrides it.
				if (wait && ctx.getLockTimeoutForUpdate() >= 0) {
					sql = getSQLForLockTimeout(ctx.getLockTimeoutForUpdate());
				} else if (!wait) {
					sql = getSQLForLockNowait();
				} else {
					sql = getSQLForNoTimeout();
				}
				if (sql != null) {
					// The statement is closed in finally even when execute fails, and any
					// SQLException is wrapped in YFCException.
					Statement st = dbHome.createStatement(ctx);
					try {
						st.execute(sql);
					} finally {
						st.close();
					}
				}
			} catch (SQLException ex) {
				throw new YFCException(ex, "Failed to set lock timeout");
			}
		}

		/**
		 * Hook for waiting with no timeout; by default it leaves the session unchanged.
		 */
		protected String getSQLForNoTimeout() {
			return null;
		}

		public final void afterQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) {
			try {
				String sql = null;
				// Resets in exactly the two cases where beforeQuery used the timeout or no-wait
				// statement, and skips the case of waiting with a negative timeout.
				if (!wait || ctx.getLockTimeoutForUpdate() >= 0) {
					sql = getSQLForLockReset();
				}
				if (sql != null) {
					Statement st = dbHome.createStatement(ctx);
					try {
						st.execute(sql);
					} finally {
						st.close();
					}
				}
			} catch (SQLException ex) {
				throw new YFCException(ex, "Failed to set lock timeout");
			}
		}

	}

	private static final LockLogic DB2_LOGIC = new AdvLockLogic() {

		protected String getSQLForLockTimeout(int aMilliSeconds) {
			return "SET CURRENT LOCK TIMEOUT WAIT " + aMilliSeconds;
		}

		protected String getSQLForLockNowait() {
			return "SET CURRENT LOCK TIMEOUT NOT WAIT";
		}

		protected String getSQLForLockReset() {
			return "SET CURRENT LOCK TIMEOUT NULL";
		}

		public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
			return aWhereClause + " FOR UPDATE ";
		}

	};

	private static final LockLogic SQLSERVER_LOGIC = new SqlServerLockLogic();

	private static class SqlServerLockLogic extends AdvLockLogic {

		private SqlServerLockLogic() {
		}

		protected String getSQLForLockTimeout(int aMilliSeconds) {
			// The context value is multiplied by 1000, so a timeout of 5 gives "SET LOCK_TIMEOUT
			// 5000".
			return "SET LOCK_TIMEOUT " + (aMilliSeconds * 1000);
		}

		/**
		 * Because this returns null, beforeQuery executes nothing for no-wait, and the NOWAIT
		 * table hint added in adjustQuery carries it instead.
		 */
		protected String getSQLForLockNowait() {
			return null;
		}

		protected String getSQLForLockReset() {
			return "SET LOCK_TIMEOUT -1";
		}

		public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
			if (wait) {
				// The hint is put in front, so the returned text begins with the table hint,
				// followed by the passed clause.
				return " WITH (UPDLOCK) " + aWhereClause;
			} else {
				return " WITH (UPDLOCK,NOWAIT) " + aWhereClause;
			}
		}

	};

	private static final LockLogic INFORMIX_LOGIC = new AdvLockLogic() {

		protected String getSQLForLockTimeout(int aMilliSeconds) {
			return "SET LOCK MODE TO WAIT " + aMilliSeconds;
		}

		protected String getSQLForLockNowait() {
			return "SET LOCK MODE TO NOT WAIT";
		}

		protected String getSQLForLockReset() {
			return "SET LOCK MODE TO WAIT";
		}

		public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
			return aWhereClause + " FOR UPDATE ";
		}

	};

	private static final LockLogic SOLIDDB_LOGIC = new AdvLockLogic() {

		protected String getSQLForLockTimeout(int aMilliSeconds) {
			return "set optimistic lock timeout " + aMilliSeconds;
		}

		protected String getSQLForLockNowait() {
			return "set optimistic lock timeout 0";
		}

		protected String getSQLForLockReset() {
			return "set optimistic lock timeout 1000";
		}

		// Returns the same value as the reset, so waiting with a negative timeout still sets a
		// known session value.
		protected String getSQLForNoTimeout() {
			return "set optimistic lock timeout 1000";
		}

		public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
			return aWhereClause + " FOR UPDATE ";
		}

	};

	private static final LockLogic MYSQL_LOGIC = new SimpleLockLogic() {

		public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
			return aWhereClause + " FOR UPDATE ";
		}

	};

	private static final LockLogic DERBY_LOGIC = new SimpleLockLogic() {

		public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
			return aWhereClause + " FOR UPDATE ";
		}

	};

	interface LockLogic {

		void beforeQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait);

		void afterQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait);

		String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait);

	}

	/**
	 * Sets up the session for a no-wait lock before a query; resetLockTimeout undoes it
	 * afterwards.
	 */
	static void setLockTimeoutForNoWait(YFCDBContext ctx, YFCEntityDBHome dbHome) throws YFCException {
		LockLogic logic;
		// SQL Server: use a short lock timeout instead of no-wait
		if (ctx.getDBType() == 2) {
			// The base SQL Server no-wait statement is null, so this subclass supplies "SET
			// LOCK_TIMEOUT 100" to be executed instead. Later, resetLockTimeout runs "SET
			// LOCK_TIMEOUT -1".
			logic = new SqlServerLockLogic() {

				protected String getSQLForLockNowait() {
					return "SET LOCK_TIMEOUT 100";
				}
			};
		} else {
			logic = YFCQueryLockUtil.getLockLogic(ctx, true);
		}
		logic.beforeQuery(ctx, dbHome, false);
	}

	static void resetLockTimeout(YFCDBContext ctx, YFCEntityDBHome dbHome) {
		// With wait false, afterQuery always picks the reset statement for AdvLockLogic
		// strategies, while the other strategies do nothing.
		YFCQueryLockUtil.getLockLogic(ctx, true).afterQuery(ctx, dbHome, false);
	}

}
