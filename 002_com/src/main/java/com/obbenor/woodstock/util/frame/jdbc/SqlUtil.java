/*
 * Provides one shared helper for JDBC work: it finds the settings for a pool in the property map
 * held by ConnectionService, and it works out a connection's pool from ConnectionWrapper, then the
 * connection hash, then the default "dbPool" property. The pool-level admin methods (index
 * rebuilds, table, column and key listings, usage, trimming) borrow a connection, delegate to that
 * pool's vendor-specific IJDBCVarData, and give the connection back in a finally block. The
 * execute wrappers run a statement in a loop and retry on vendor error codes picked by
 * shouldRetry, up to the pool's max8177RetryCount. Named SQL is looked up in
 * JDBCPropertiesConfig's statement hash by query name plus a vendor suffix. The static block runs
 * once when the class loads: it may register the proxy driver and it reads the schema-suppression
 * flag.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.interfaces.ICallable;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.ByteArrayInputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton: the private constructor and the static _ins field mean all callers share one
 * instance, its caches and its message table.
 */
public class SqlUtil {
	private static YFCLogCategory cat = YFCLogCategory.instance(SqlUtil.class);

	public static final int DEFAULT_MAX_RETRIES = 100;
	public static final boolean DEFAULT_COMPRESS_BLOB = false;
	/**
	 * Used as a modulus in the retry loops, so a retry is logged at error level only on attempts
	 * 100, 200, 300 and so on.
	 */
	public static final int DEFAULT_8177_LOG_COUNT = 100;
	/**
	 * Sentinel compared with a pool's max8177RetryCount; when they are equal, the retry loops have
	 * no attempt cap.
	 */
	public static final int UNLIMITED_8177_RETRIES = -1;
	public static final int DEFAULT_MAX_8177_RETRY_COUNT = UNLIMITED_8177_RETRIES;

	/**
	 * Prefix for every statement-hash key, which has the form "query.<name>[.<vendor>|.*]".
	 */
	static final String QUERY = "query";

	/**
	 * Set once in the static block; when true, setSchema returns before it looks at any schema.
	 */
	private static boolean suppressSetSchema = false;

	/**
	 * Declared above the static block because static initializers run in textual order, and the
	 * block calls _ins.initSQLProxy(), which needs this field to be set already.
	 */
	private static SqlUtil _ins = new SqlUtil();

	static {
		// Registers the proxy SQL driver when proxy SQL logging is enabled
		_ins.initSQLProxy();

		// Determines whether to suppress the setSchema override
		suppressSetSchema = Manager.getDBBooleanProperty(
				"suppress.default.schema.override", false);
	}

	public static SqlUtil getInstance() {
		return _ins;
	}

	/**
	 * Stays null until setSQLMessgaes is called; until then getSQLMessage returns null for every
	 * code.
	 */
	private Properties sqlMessages = null;
	/**
	 * Caches column widths by "table.column", shared across all pools and guarded by synchronizing
	 * on the map itself; entries are only ever added.
	 */
	private HashMap columnWidthHash = new HashMap();
	/**
	 * Maps each Connection to its own HashMap from SQL text to a cached statement wrapper. This
	 * outer map is locked only to find or create the inner map, and the inner map is then locked
	 * on its own.
	 */
	private HashMap conPSHash = new HashMap();

	private SqlUtil() {
	}

	/**
	 * Borrows a connection from dbPool, checks that the pool has registered JDBCProps, and
	 * delegates to the pool's IJDBCVarData. A missing pool or a null var-data instance becomes an
	 * SQLException. The catch also sees these thrown exceptions, so a missing pool is logged
	 * twice, once with the pool name and once under the "1" key, before it is rethrown.
	 */
	public int runIndexRebuilds(String dbPool, long search_time,
			boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable)
			throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			// The connection is taken before the props check, so the finally block must release it
			// on the error paths too, including the one where con is still null.
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_runIndexRebuilds", new Object[] { "" + dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().runIndexRebuilds has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.runIndexRebuilds(con, p1, search_time, doIndexRebuilds,
						doAnalyze, doAllTable);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().runIndexRebuilds has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_runIndexRebuilds1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			// Runs on every exit: a normal return, a thrown exception, or a failed getConnection,
			// in which case con is null here.
			ConnectionService.getInstance().freeConnection(con);
		}
	} // runIndexRebuilds

	/**
	 * Same borrow, check and delegate sequence as runIndexRebuilds, but it returns nothing; the
	 * var-data instance records table_size for table_name on the borrowed connection.
	 */
	public void updateIndexRebuildTable(String dbPool, String table_name,
			int table_size) throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p = (JDBCProps) getPropsMap().get(dbPool);
			if (p == null) {
				JDBCLogger
						.logException(
								cat,
								"ERR_JDBCService_updateIndexRebuildTable", new Object[] { ""
										+ dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().updateIndexRebuildTable has no info for dbPool '"
								+ dbPool + "'");
			}
			inst = getVarDataInstance(con);
			if (inst != null) {
				inst.updateIndexRebuildTable(con, p, table_name, table_size);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().updateIndexRebuildTable has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_updateIndexRebuildTable1",
					ex);

			throw ex;
		} finally {
			inst = null;
			p = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // updateIndexRebuildTable

	/**
	 * Same borrow, check and delegate sequence as runIndexRebuilds; it returns the var-data
	 * instance's list instead of a count.
	 */
	public ArrayList listIndexRebuilds(String dbPool, long search_time,
			boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable)
			throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_listIndexRebuilds", new Object[] { "" + dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listIndexRebuilds has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listIndexRebuilds(con, p1, search_time, doIndexRebuilds,
						doAnalyze, doAllTable);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listIndexRebuilds has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_listIndexRebuilds1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // listIndexRebuilds

	/**
	 * Same borrow, check and delegate sequence as runIndexRebuilds; it returns the var-data
	 * instance's name/value pairs of tables and SQL.
	 */
	public NameValuePairs listIndexRebuildTableSQLs(String dbPool,
			long search_time, boolean doIndexRebuilds, boolean doAnalyze,
			boolean doAllTable) throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_listIndexRebuildTableSQLs", new Object[] { ""
								+ dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listIndexRebuildTableSQLs has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listIndexRebuildTableSQLs(con, p1, search_time,
						doIndexRebuilds, doAnalyze, doAllTable);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listIndexRebuildTableSQLs has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_listIndexRebuildTableSQLs1",
					ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // listIndexRebuildTableSQLs

	/**
	 * Same borrow, check and delegate sequence as runIndexRebuilds, with no rebuild or analyze
	 * flags passed on.
	 */
	public ArrayList listIndexRebuildTables(String dbPool, long search_time,
			boolean doAllTable) throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger
						.logException(cat,
								"ERR_JDBCService_listIndexRebuildTables", new Object[] { ""
										+ dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listIndexRebuildTables has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listIndexRebuildTables(con, p1, search_time, doAllTable);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listIndexRebuildTables has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_listIndexRebuildTables1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // listIndexRebuildTables

	/**
	 * Same borrow, check and delegate sequence; the size comes from the var-data instance for the
	 * single table given.
	 */
	public int listTableSize(String dbPool, String table_name)
			throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_listTableSize", new Object[] { "" + dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listTableSize has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listTableSize(con, p1, table_name);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listTableSize has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_listTableSize1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // listTableSize

	/**
	 * Reads the named SQL entry "canBatchCrls" for the pool and treats it as a flag. Batching is
	 * allowed unless that entry exists and Utils.isFalse accepts its value. A missing entry, or a
	 * pool whose vendor cannot be resolved (getNamedSQL returns null in both cases), gives true; a
	 * null name gives false.
	 */
	public boolean isBatchSafe(String name) {
		if (name == null) {
			return false;
		}

		String isBatchSafe = getNamedSQL(name, "canBatchCrls");
		if (isBatchSafe != null) {
			if (Utils.isFalse(isBatchSafe)) {
				return false;
			}
			return true;
		}

		return true;
	}

	/**
	 * Resolves the connection's pool, then applies the name-based rule; a null connection gives
	 * false without a lookup.
	 */
	public boolean isBatchSafe(Connection con) {
		if (con == null) {
			return false;
		}

		String name = getPoolNameForConnection(con);
		return isBatchSafe(name);
	}

	/**
	 * Stream-bound variant: it retries only on error code 8177, whatever the vendor, and without
	 * shouldRetry or any attempt cap. Before each retry the stream is reset, so the bound data is
	 * read again from its mark (position 0 for a ByteArrayInputStream unless mark was called). Any
	 * other code is rethrown after the MySQL status check.
	 */
	public boolean execute(Connection con, PreparedStatement pstmt,
			ByteArrayInputStream is) throws SQLException {
		int try_count = 0;
		int ec;
		String name = getPoolNameForConnection(con);
		JDBCProps jprops = (JDBCProps) getPropsMap().get(name);
		while (true) {
			++try_count;
			try {
				return pstmt.execute();
			} catch (SQLException sqe) {
				ec = sqe.getErrorCode();
				if (jprops != null) {
					// For MYSQL, error 1213 first runs SHOW ENGINE INNODB STATUS on the same
					// connection, and only then is the retry decision made.
					if (jprops.dbVendor == IJDBCProps.MYSQL
							&& ec == 1213) {
						PreparedStatement pstmt1 = prepareStatement(con,
								"SHOW ENGINE INNODB STATUS");
						pstmt1.execute();
						pstmt1.close();
					}
				}

				if (ec != 8177) {
					throw sqe;
				} else {
					// reset the stream and try again
					is.reset();
					if (JDBCLogger.isDebugEnabled(cat)) {
						JDBCLogger.logDebug(cat, "DEB_JDBCService_execute", new Object[] { ""
								+ try_count});
					}

					continue;
				}
			}
		}
	}

	/**
	 * Retries pstmt.executeQuery while shouldRetry accepts the error code. Example with
	 * max8177RetryCount = 3: attempts 1 and 2 fail and loop, and the failure of attempt 3 is
	 * thrown, so the statement runs at most three times. With 0 or 1 the first failure is thrown;
	 * with -1 there is no cap.
	 */
	public ResultSet executeQuery(Connection con, PreparedStatement pstmt)
			throws SQLException {
		int try_count = 0;
		int ec;
		String name = getPoolNameForConnection(con);
		JDBCProps jprops = (JDBCProps) getPropsMap().get(name);
		while (true) {
			++try_count;
			try {
				return pstmt.executeQuery();
			} catch (SQLException sqe) {
				ec = sqe.getErrorCode();
				if (jprops != null) {
					// The status statement runs inside the catch, so an SQLException it raises
					// leaves the method in place of the original error.
					if (jprops.dbVendor == IJDBCProps.MYSQL
							&& ec == 1213) {
						PreparedStatement pstmt1 = prepareStatement(con,
								"SHOW ENGINE INNODB STATUS");
						pstmt1.execute();
						pstmt1.close();
					}
				}

				// shouldRetry returns false for null props, so jprops is known to be non-null
				// inside this branch when max8177RetryCount is read.
				if (shouldRetry(jprops, ec, con)) {
					if (try_count % DEFAULT_8177_LOG_COUNT == 0) {
						JDBCLogger.logException(cat,
								"ERR_JDBCService_executeQuery", new Object[] { ""
										+ try_count}, sqe);
					}

					if (JDBCLogger.isDebugEnabled(cat)) {
						JDBCLogger.logDebug(cat, "ERR_JDBCService_executeQuery1",
								new Object[] { "" + try_count});
					}


					if (jprops.max8177RetryCount != UNLIMITED_8177_RETRIES
							&& try_count >= jprops.max8177RetryCount) {
						throw sqe;
					}
				} else {
					throw sqe;
				}
			}
		}
	}

	/**
	 * Same retry loop as executeQuery, with two additions: MySQL code 1192, as well as 1213,
	 * triggers the status query, and DB2ISERIES code -913 writes isolation and connection details
	 * to the debug log before the retry decision.
	 */
	public int executeUpdate(Connection con, PreparedStatement pstmt)
			throws SQLException {
		int try_count = 0;
		int ec;
		String name = getPoolNameForConnection(con);
		JDBCProps jprops = (JDBCProps) getPropsMap().get(name);
		while (true) {
			++try_count;
			try {
				return pstmt.executeUpdate();
			} catch (SQLException sqe) {
				ec = sqe.getErrorCode();
				if (jprops != null) {
					if (jprops.dbVendor == IJDBCProps.MYSQL
							&& (ec == 1213 || ec == 1192)) {
						PreparedStatement pstmt1 = prepareStatement(con,
								"SHOW ENGINE INNODB STATUS");
						pstmt1.execute();
						pstmt1.close();
					}
				}

				// For DB2ISERIES and error -913, the isolation level, connection hash
				// and stack are written at debug level. The error is then still passed to
				// shouldRetry as usual.
				if (jprops != null) {
					if (jprops.dbVendor == IJDBCProps.DB2ISERIES
							&& ec == -913) {
						cat.debug("Update failed isolation level was "
								+ con.getTransactionIsolation()
								+ " connection hash: " + con.hashCode()
								+ " stack: " + BaseUtil.stackTrace());
					}
				}

				// The MySQL codes and the other autocommit-only codes are retried only if the
				// connection is in autocommit mode; see shouldRetry.
				if (shouldRetry(jprops, ec, con)) {
					if (try_count % DEFAULT_8177_LOG_COUNT == 0) {
						JDBCLogger.logException(cat,
								"ERR_JDBCService_executeUpdate", new Object[] { ""
										+ try_count}, sqe);
					}

					if (JDBCLogger.isDebugEnabled(cat)) {
						JDBCLogger.logDebug(cat, "ERR_JDBCService_executeUpdate1",
								new Object[] { "" + try_count});
					}


					if (jprops.max8177RetryCount != UNLIMITED_8177_RETRIES
							&& try_count >= jprops.max8177RetryCount) {
						throw sqe;
					}
				} else {
					throw sqe;
				}
			}
		}
	}

	/**
	 * Same retry loop as executeQuery, applied to pstmt.executeBatch(); on a retry the same
	 * statement object is executed again.
	 */
	public int[] executeBatch(Connection con, PreparedStatement pstmt)
			throws SQLException {
		int try_count = 0;
		int ec;
		String name = getPoolNameForConnection(con);
		JDBCProps jprops = (JDBCProps) getPropsMap().get(name);
		while (true) {
			++try_count;
			try {
				return pstmt.executeBatch();
			} catch (SQLException sqe) {
				ec = sqe.getErrorCode();
				if (jprops != null) {
					if (jprops.dbVendor == IJDBCProps.MYSQL
							&& ec == 1213) {
						PreparedStatement pstmt1 = prepareStatement(con,
								"SHOW ENGINE INNODB STATUS");
						pstmt1.execute();
						pstmt1.close();
					}
				}

				if (shouldRetry(jprops, ec, con)) {
					if (try_count % DEFAULT_8177_LOG_COUNT == 0) {
						JDBCLogger.logException(cat,
								"ERR_JDBCService_executeBatch", new Object[] { ""
										+ try_count}, sqe);
					}

					if (JDBCLogger.isDebugEnabled(cat)) {
						JDBCLogger.logDebug(cat, "ERR_JDBCService_executeBatch1",
								new Object[] { "" + try_count});
					}


					if (jprops.max8177RetryCount != UNLIMITED_8177_RETRIES
							&& try_count >= jprops.max8177RetryCount) {
						throw sqe;
					}
				} else {
					throw sqe;
				}
			}
		}
	}

	/**
	 * e must not be null, because its class name is read before any null check. An exception whose
	 * class name is the WebSphere DuplicateKeyException (compared as a string, case-insensitively)
	 * counts at once. Otherwise, for an SQLException, the vendor of the named pool decides which
	 * error code means a duplicate key. Example: MSSQL with code 2601 gives true, and an unknown
	 * pool gives false.
	 */
	public boolean isDuplicateKeyException(String name, Exception e) {
		boolean isDuplicate = false;
		String exceptionName = e.getClass().getName();
		if (JDBCLogger.isDebugEnabled(cat)) {
			JDBCLogger.logException(cat, "ERR_isDuplicateKeyException2", new Object[] { ""
					+ exceptionName}, e);
		}
		if (exceptionName != null
				&& exceptionName
						.equalsIgnoreCase("com.ibm.ejs.cm.portability.DuplicateKeyException")) {
			if (JDBCLogger.isDebugEnabled(cat)) {
				JDBCLogger.logDebug(cat, "DEB_com_ibm1");
			}
			isDuplicate = true;
		} else if (e != null && e instanceof SQLException) {
			SQLException sqle = (SQLException) e;
			if (JDBCLogger.isDebugEnabled(cat)) {
				JDBCLogger.logException(cat, "ERR_isDuplicateKeyException11", sqle);
			}
			// The pool comes from the name argument, not from a connection; the connection
			// overload below differs only in how it resolves the pool.
			JDBCProps jprops = (JDBCProps) getPropsMap().get(name);
			int errorCode = sqle.getErrorCode();

			if (jprops == null) {
				return false;
			}

			// The duplicate-key codes by vendor are: the Sybase ones use 2601; the Oracle ones use 1;
			// MYSQL uses 1062; MSSQL uses 2627 or 2601; the DB2 ones use -803; INFORMIX uses -268 or -239.
			switch (jprops.dbVendor) {
			case IJDBCProps.SYBASE12:
				if (errorCode == 2601) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.SYBASE11:
				if (errorCode == 2601) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.ORACLE8:
				if (errorCode == 1) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.MYSQL:
				if (errorCode == 1062) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.MSSQL:
				if (errorCode == 2627
						|| errorCode == 2601) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.DB2:
				if (errorCode == -803) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.ORACLE9:
				if (errorCode == 1) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.DB2ZOS:
				if (errorCode == -803) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.DB2ISERIES:
				if (errorCode == -803) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.ORACLE10:
				if (errorCode == 1) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.INFORMIX:
				if (errorCode == -268) {
					isDuplicate = true;
				}
				else if (errorCode == -239) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.ORACLE11:
				if (errorCode == 1) {
					isDuplicate = true;
				}
				break;
			default:
				isDuplicate = false;
			}
		}

		return isDuplicate;

	}

	/**
	 * Same decision as the name-based overload, except that the pool is worked out from conn; this
	 * happens only in the SQLException branch, so conn is not used for the class-name match.
	 */
	public boolean isDuplicateKeyException(Connection conn, Exception e) {
		boolean isDuplicate = false;
		String exceptionName = e.getClass().getName();
		if (JDBCLogger.isDebugEnabled(cat)) {
			JDBCLogger.logException(cat, "ERR_isDuplicateKeyException", new Object[] { ""
					+ exceptionName}, e);
		}
		if (exceptionName != null
				&& exceptionName
						.equalsIgnoreCase("com.ibm.ejs.cm.portability.DuplicateKeyException")) {
			if (JDBCLogger.isDebugEnabled(cat)) {
				JDBCLogger.logDebug(cat, "DEB_com_ibm");
			}
			isDuplicate = true;
		} else if (e != null && e instanceof SQLException) {
			SQLException sqle = (SQLException) e;
			if (JDBCLogger.isDebugEnabled(cat)) {
				JDBCLogger.logException(cat, "ERR_isDuplicateKeyException1", sqle);
			}
			String name = getPoolNameForConnection(conn);
			JDBCProps jprops = (JDBCProps) getPropsMap().get(name);
			int errorCode = sqle.getErrorCode();

			if (jprops == null) {
				return false;
			}

			switch (jprops.dbVendor) {
			case IJDBCProps.SYBASE12:
				if (errorCode == 2601) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.SYBASE11:
				if (errorCode == 2601) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.ORACLE8:
				if (errorCode == 1) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.MYSQL:
				if (errorCode == 1062) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.MSSQL:
				if (errorCode == 2627
						|| errorCode == 2601) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.DB2:
				if (errorCode == -803) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.ORACLE9:
				if (errorCode == 1) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.DB2ZOS:
				if (errorCode == -803) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.DB2ISERIES:
				if (errorCode == -803) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.ORACLE10:
				if (errorCode == 1) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.INFORMIX:
				if (errorCode == -268) {
					isDuplicate = true;
				}
				else if (errorCode == -239) {
					isDuplicate = true;
				}
				break;
			case IJDBCProps.ORACLE11:
				if (errorCode == 1) {
					isDuplicate = true;
				}
				break;
			default:
				isDuplicate = false;
			}
		}

		return isDuplicate;
	}

	/**
	 * As in the other execute wrappers, when vendor 4 reports error 1213 the status query runs
	 * first, and the error is then retried or rethrown.
	 */
	public boolean execute(Connection con, PreparedStatement pstmt)
			throws SQLException {
		// Retry decisions go through shouldRetry and the max8177RetryCount cap, exactly as in
		// executeQuery; the stream overload above does not share this cap.
		int try_count = 0;
		int ec;
		String name = getPoolNameForConnection(con);
		JDBCProps jprops = (JDBCProps) getPropsMap().get(name);
		PreparedStatement pstmt1 = null;
		while (true) {
			++try_count;
			try {
				return pstmt.execute();
			} catch (SQLException sqe) {
				ec = sqe.getErrorCode();
				if (jprops != null) {
					if (jprops.dbVendor == IJDBCProps.MYSQL
							&& ec == 1213) {
						pstmt1 = prepareStatement(con, "SHOW ENGINE INNODB STATUS");
						pstmt1.execute();
						pstmt1.close();
					}
				}

				if (shouldRetry(jprops, ec, con)) {
					if (try_count % DEFAULT_8177_LOG_COUNT == 0) {
						JDBCLogger.logException(cat, "ERR_JDBCService_execute",
								new Object[] { "" + try_count}, sqe);
					}

					if (JDBCLogger.isDebugEnabled(cat)) {
						JDBCLogger.logDebug(cat, "ERR_JDBCService_execute1", new Object[] { ""
								+ try_count});
					}

					if (jprops.max8177RetryCount != UNLIMITED_8177_RETRIES
							&& try_count >= jprops.max8177RetryCount) {
						throw sqe;
					}
				} else {
					throw sqe;
				}
			}
		}
	}

	/**
	 * Error code 8177 on any of the four Oracle vendors, and 1205 on MSSQL, are retried whatever
	 * the commit mode. MySQL 1213 or 1192, MSSQL 40001 and DB2 -911 are retried only when conn is
	 * in autocommit. Example: DB2 with -911 and autocommit off returns false, so the caller
	 * rethrows. getAutoCommit is reached only when the earlier tests fail, and any SQLException it
	 * raises propagates.
	 */
	private final boolean shouldRetry(JDBCProps jprops, int ec, Connection conn)
			throws SQLException {
		if (jprops == null) {
			return false;
		}

		if (jprops.dbVendor == IJDBCProps.ORACLE8 && ec == 8177) {
			return true;
		} else if (jprops.dbVendor == IJDBCProps.ORACLE9
				&& ec == 8177) {
			return true;
		} else if (jprops.dbVendor == IJDBCProps.ORACLE10
				&& ec == 8177) {
			return true;
		} else if (jprops.dbVendor == IJDBCProps.ORACLE11
				&& ec == 8177) {
			return true;
		} else if (jprops.dbVendor == IJDBCProps.MSSQL && ec == 1205) {
			return true;
		}
		else if (conn.getAutoCommit()
				&& ((jprops.dbVendor == IJDBCProps.MYSQL && ec == 1213)
				|| (jprops.dbVendor == IJDBCProps.MYSQL && ec == 1192)
				|| (jprops.dbVendor == IJDBCProps.MSSQL && ec == 40001)
				|| (jprops.dbVendor == IJDBCProps.DB2 && ec == -911))) {
			return true;
		}

		return false;
	}

	/**
	 * The code list is checked without regard to the pool's vendor, so any driver reporting, for
	 * example, 208 is treated as a missing table.
	 */
	final boolean isTableMissing(SQLException sqle)
	{
		int ec = sqle.getErrorCode();
		if (ec == 1146 || // mysql (1146) Table '<table name>' doesn't exist
				ec == -206 || // iseries (-206) name is undefined
				ec == 208 || // mssql (208) Invalid object name 'tablename'.
				ec == 942 || // oracle (942) ORA-00942: table or view does not exist
				ec == -204   // db2 (-204) "table" is an undefined name
			) {
			return true;
		}

		return false;
	}

	/**
	 * Gathers every statement whose key is "query.<name>.batch.<digits>", alone or followed by
	 * ".*" or by the pool's vendor suffix, and substitutes replacementVars into each value. The
	 * TreeMap orders entries by key string, so "batch.10" sorts before "batch.2". Plain, ".*" and
	 * vendor variants of the same index are all kept as separate entries. An unknown vendor logs
	 * and returns null, not an empty map.
	 */
	public SortedMap<String, String> getBatchNamedSQL(Connection conn, String queryName, Map<String, String> replacementVars) {
		String poolName = getPoolNameForConnection(conn);
		String vendor = getVendorAsString(poolName);
		if (vendor == null) {
			JDBCLogger.logException(cat, "ERR_JDBCService4", new Object[] { ""
					+ poolName, "" + queryName});
			return null;
		}

		// replace "." with "\."
		String convertedQueryName = BaseUtil.replaceString(queryName, ".", "\\.");

		// The escaping above makes the dots in the query name match literally in the regular
		// expressions.
		Pattern queryPattern1 = Pattern.compile("query\\." + convertedQueryName +
				"\\.batch\\.([0-9]*)");

		Pattern queryPattern2 = Pattern.compile("query\\." + convertedQueryName +
				"\\.batch\\.([0-9]*)\\.\\*");

		Pattern queryPattern3 = Pattern.compile("query\\." + convertedQueryName +
				"\\.batch\\.([0-9]*)\\." + vendor);

		if (JDBCLogger.isDebugEnabled(cat)) {
			JDBCLogger.logDebug(cat, "DEB_JDBCService_getBatchNamedSQL",
					new Object[] { "Pattern1=" + queryPattern1});
			JDBCLogger.logDebug(cat, "DEB_JDBCService_getBatchNamedSQL",
					new Object[] { "Pattern2=" + queryPattern2});
			JDBCLogger.logDebug(cat, "DEB_JDBCService_getBatchNamedSQL",
					new Object[] { "Pattern3=" + queryPattern3});
		}

		SortedMap<String, String> map = new TreeMap<String, String>();
		// Scans the whole statement hash on every call; the hash's key order does not matter
		// because the TreeMap sorts the result.
		Iterator i = JDBCPropertiesConfig.getInstance().getStmtHash().keySet().iterator();
		while (i.hasNext()) {
			boolean found = false;
			String key = (String) i.next();
			Matcher m = queryPattern1.matcher(key);
			if (m.matches()) {
				found = true;
			}
			m = queryPattern2.matcher(key);
			if (!found && m.matches()) {
				found = true;
			}
			m = queryPattern3.matcher(key);
			if (!found && m.matches()) {
				found = true;
			}
			if (found) {
				String value = (String) JDBCPropertiesConfig.getInstance().getStmtHash().get(key);

				// Substitutions are applied one after another in map iteration order, so a value
				// inserted for one variable can itself be changed by a later variable whose name
				// it contains.
				if (replacementVars != null) {
					Iterator keys = replacementVars.keySet().iterator();
					while (keys.hasNext()) {
						String oneVar = (String) keys.next();
						String oneValue = replacementVars.get(oneVar);
						value = BaseUtil.replaceString(value, oneVar, oneValue);
					}
				}

				map.put(key, value);
			}
		}

		return map;
	}

	/**
	 * Turns the pool's numeric vendor into the suffix used in statement keys. Four codes share
	 * "oracle", so one key serves every Oracle version. A code with no mapping, or a pool with no
	 * props, gives null, which getNamedSQL and getBatchNamedSQL treat as an error.
	 */
	private String getVendorAsString(String poolName) {
		String value = null;
		JDBCProps p = (JDBCProps) getPropsMap().get(poolName);
		if (p == null) {
			return null;
		}

		int vendor = p.getDbVendor();
		if (vendor == 1) { // sybase
			value = "sybase";
		} else if (vendor == 2) {
			value = "sybase11";
		} else if (vendor == 3
				|| vendor == 7
				|| vendor == 10
				|| vendor == 12) { // oracle
			value = "oracle";
		} else if (vendor == 4) { // MYSQL
			value = "mysql";
		} else if (vendor == 5) { // MICROSOFT SQL
			value = "mssql";
		} else if (vendor == 6) { // db2udb
			value = "db2";
		} else if (vendor == 9) { // iseries
			value = "db2iSeries";
		} else if (vendor == 8) {
			value = "db2zOS";
		} else if (vendor == 11) {
			value = "informix";
		}

		return value;
	}

	/**
	 * Tries three keys in order. Example for an mssql pool and queryName "foo": "query.foo.mssql",
	 * then "query.foo.*", then "query.foo". The first one present wins. If the vendor is unknown,
	 * nothing is looked up and null is returned after an error log; if none of the keys is
	 * present, null is returned after a debug log.
	 */
	public String getNamedSQL(String poolName, String queryName) {
		StringBuffer key = new StringBuffer(QUERY); // "query"
		key.append(".");
		key.append(queryName);

		String orig_key = key.toString();
		String vendorAsString = getVendorAsString(poolName);

		if (vendorAsString == null) {
			JDBCLogger.logException(cat, "ERR_JDBCService4", new Object[] { ""
					+ poolName, "" + queryName});
			return null;
		}

		key.append(".");
		key.append(vendorAsString);
		String stmt = (String) JDBCPropertiesConfig.getInstance().getStmtHash().get(key.toString());
		if (stmt == null) {
			stmt = (String) JDBCPropertiesConfig.getInstance().getStmtHash().get(orig_key + ".*");
		}
		if (stmt == null) {
			stmt = (String) JDBCPropertiesConfig.getInstance().getStmtHash().get(orig_key);
		}
		if (stmt == null) {
			if (JDBCLogger.isDebugEnabled(cat)) {
				JDBCLogger.logDebug(cat, "DEB_JDBCService2", new Object[] { ""
						+ poolName, "" + queryName, "" + key});
			}
		}
		return stmt;
	}

	/**
	 * Resolves the connection's pool and applies the three-key lookup of the pool-name overload.
	 */
	public String getNamedSQL(Connection conn, String queryName) {
		String poolName = getPoolNameForConnection(conn);
			return getNamedSQL(poolName, queryName);
	}

	/**
	 * Substitution happens only when the statement was found: each key of replacementVars is
	 * replaced by its value as plain text, in map iteration order.
	 */
	public String getNamedSQL(String poolName, String queryName,
			HashMap replacementVars) {
			String theSQL = getNamedSQL(poolName, queryName);
			if (theSQL != null && replacementVars != null) {
				Iterator keys = replacementVars.keySet().iterator();
				while (keys.hasNext()) {
					String oneVar = (String) keys.next();
					String oneValue = (String) replacementVars.get(oneVar);
					theSQL = BaseUtil.replaceString(theSQL, oneVar, oneValue);
				}
			}
			return theSQL;
	}

	public String getNamedSQL(Connection conn, String queryName,
			HashMap replacementVars) {
			String poolName = getPoolNameForConnection(conn);
			return getNamedSQL(poolName, queryName, replacementVars);
	}

	/**
	 * The connection's pool must have props, because fetchSize is read from the object getProps
	 * returns.
	 */
	public void applyFetchSize(Connection con, Statement st) throws SQLException {
		st.setFetchSize(getProps(con).fetchSize);
	}

	/**
	 * Rewrites the statement for the pool's vendor through its var-data instance; with no
	 * instance, the line comes back unchanged. fixCreateStatement and fixDropStatement follow the
	 * same rule.
	 */
	public String fixInsertStatement(Connection con, String line) {
		IJDBCVarData inst = getVarDataInstance(con);
		if (inst != null) {
			return inst.fixInsertStatement(line);
		} else {
			return line;
		}
	}

	public String fixCreateStatement(Connection con, String line) {
		IJDBCVarData inst = getVarDataInstance(con);
		if (inst != null) {
			return inst.fixCreateStatement(line);
		} else {
			return line;
		}
	}

	public String fixDropStatement(Connection con, String line) {
		IJDBCVarData inst = getVarDataInstance(con);
		if (inst != null) {
			return inst.fixDropStatement(line);
		} else {
			return line;
		}
	}

	/**
	 * Stamps wf_id on the stored data for token. The table is TRANS_DATA when that table has any
	 * row for the token, otherwise DATA_TABLE. Only rows whose WF_ID differs are updated, so rows
	 * that already carry wf_id are not counted. Except on the MySQL path, the result is the row
	 * count from executeUpdate. The pool must have props, because getDbVendor is called on them.
	 */
	public int updateStreamWithWFID(Connection con, String token, long wf_id)
			throws SQLException {
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;

		try {
			String name = getPoolNameForConnection(con);
			JDBCProps jprops = (JDBCProps) getPropsMap().get(name);
			int vendor = jprops.getDbVendor();
			String table = "DATA_TABLE";

			// if the data is in TRANS_DATA, update it there
			pstmt2 = prepareStatement(con,
							"select count(*) from TRANS_DATA where DATA_ID = ?");
			pstmt2.setString(1, token);
			rs2 = executeQuery(con, pstmt2);
			// count(*) yields a single row, so the loop reads one value and switches tables only
			// if it is positive.
			while (rs2.next()) {
				if (rs2.getLong(1) > 0) {
					table = "TRANS_DATA";
				}
			}

			// For MYSQL the update runs one PAGE_INDEX at a time, starting at 0, and stops at
			// the first page that updates no row. For example, if pages 0 and 1 change and page 2
			// does not, page ends at 3 and the method returns 2, which is the number of pages
			// updated, not rows. Any page after a gap is not reached.
			if (vendor == 4) {
				pstmt = prepareStatement(con,
						"UPDATE " + table
								+ " SET WF_ID = ? WHERE DATA_ID = ? AND PAGE_INDEX = ? AND WF_ID != ?");
				// Starting at 1 makes the loop body run at least once. Because of the WF_ID != ?
				// condition, a page that already holds wf_id also updates no row: if page 0
				// already matches, the loop stops at once and returns 0, even when later pages
				// differ.
				int numUpdated = 1;
				int page = 0;
				while (numUpdated > 0) {
					pstmt.setLong(1, wf_id); // WF_ID
					pstmt.setString(2, token); // DATA_ID
					pstmt.setInt(3, page); // PAGE_INDEX
					pstmt.setLong(4, wf_id); // WF_ID
					numUpdated = executeUpdate(con, pstmt);
					page++;
				}
				return page - 1;
			} else {
				pstmt = prepareStatement(con, "UPDATE " + table
						+ " SET WF_ID = ? WHERE DATA_ID = ? AND WF_ID != ?");
				pstmt.setLong(1, wf_id); // WF_ID
				pstmt.setString(2, token); // DATA_ID
				pstmt.setLong(3, wf_id); // WF_ID
				return executeUpdate(con, pstmt);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (rs2 != null) {
				rs2.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (pstmt2 != null) {
				pstmt2.close();
			}
		}
	}

	/**
	 * A null wrapper returns 0 without touching the database; otherwise its token is used with the
	 * string overload.
	 */
	public int updateStreamWithWFID(Connection con,
			JDBCOutputStreamWrapper jdbc_out, long wf_id) throws SQLException {
		if (jdbc_out != null) {
			return updateStreamWithWFID(con, jdbc_out.getToken(), wf_id);
		} else {
			return 0;
		}
	}

	/**
	 * The token is stored as a plain string column, read by the column label given in pos.
	 */
	public String getStreamToken(Connection con, ResultSet rs, String pos)
			throws SQLException {
			return rs.getString(pos);
	}

	/**
	 * A null token is bound as SQL NULL of type VARCHAR, so the parameter is always bound.
	 */
	public void bindStream(Connection con, PreparedStatement pstmt, int pos,
			String tok) throws SQLException {
		if (tok != null) {
			pstmt.setString(pos, tok);
		} else {
			pstmt.setNull(pos, Types.VARCHAR);
		}
	}

	/**
	 * A null wrapper also binds SQL NULL; otherwise the wrapper's token goes through the string
	 * overload.
	 */
	public void bindStream(Connection con, PreparedStatement pstmt, int pos,
			JDBCOutputStreamWrapper jdbc_out) throws SQLException {
		if (jdbc_out != null) {
			bindStream(con, pstmt, pos, jdbc_out.getToken());
		} else {
			pstmt.setNull(pos, Types.VARCHAR);
		}
	}

	/**
	 * Unlike the other pool-level methods, two failure cases return a one-element array instead of
	 * throwing: {-2} when the pool has no props and {-3} when it has no var-data instance. Driver
	 * errors are still logged and rethrown, and the connection is freed on all paths.
	 */
	public int[] getDBUsage(String dbPool) throws SQLException {
		Connection con = null;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			JDBCProps p = (JDBCProps) getPropsMap().get(dbPool);
			if (p == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_getDBUsage", new Object[] { "" + dbPool});
				int[] er = new int[1];
				er[0] = -2;
				return er;
			}
			IJDBCVarData inst = getVarDataInstance(con);
			if (inst != null) {
				return inst.getDBUsage(con, p);
			}
			int[] er1 = new int[1];
			er1[0] = -3;
			return er1;
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_getDBUsage1", ex);
			throw ex;
		} finally {
			ConnectionService.getInstance().freeConnection(con);
		}
	}

	/**
	 * Same borrow, check and delegate sequence as runIndexRebuilds; the pool's var-data instance
	 * trims the strings for that pool.
	 */
	public String[] trimString(String dbPool, String[] strArray)
			throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat, "ERR_JDBCService_trimString",
						new Object[] { "" + dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().trimString has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.trimString(con, p1, strArray);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().trimString has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_trimString1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // trimString

	/**
	 * Same borrow, check and delegate sequence; it returns the var-data instance's column list for
	 * table_name.
	 */
	public ArrayList listColumns(String dbPool, String table_name)
			throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_listColumns", new Object[] { "" + dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listColumns has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listColumns(con, p1, table_name);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listColumns has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_listColumns1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // listColumns

	/**
	 * Same borrow, check and delegate sequence; it returns the var-data instance's table list for
	 * the pool.
	 */
	public ArrayList listTables(String dbPool) throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_listTables", new Object[] { "" + dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listTables has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listTables(con, p1);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listTables has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_listTables1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // listTables

	/**
	 * Same borrow, check and delegate sequence; it returns the index-key name and column pairs for
	 * table_name.
	 */
	public NameValuePairs listIndexKeyNameColumns(String dbPool,
			String table_name) throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger
						.logException(cat,
								"ERR_JDBCService_listIndexKeyNameColumns", new Object[] { ""
										+ dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listIndexKeyNameColumns has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listIndexKeyNameColumns(con, p1, table_name);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listIndexKeyNameColumns has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat, "ERR_JDBCService_listIndexKeyNameColumns1",
					ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	}

	/**
	 * Same borrow, check and delegate sequence; it returns the primary-key name and column pairs
	 * for table_name.
	 */
	public NameValuePairs listPrimaryKeyNameColumns(String dbPool,
			String table_name) throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_listPrimaryKeyNameColumns",
						new Object[] { "" + dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listPrimaryKeyNameColumns has no info for dbPool '"
								+ dbPool + "'");
			}
			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listPrimaryKeyNameColumns(con, p1, table_name);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listPrimaryKeyNameColumns has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat,
					"ERR_JDBCService_listPrimaryKeyNameColumns1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // listPrimaryKeyNameColumns

	/**
	 * Same borrow, check and delegate sequence; it returns the primary-key columns as a list.
	 */
	public ArrayList listPrimaryKeyColumns(String dbPool, String table_name)
			throws SQLException {
		Connection con = null;
		IJDBCVarData inst = null;
		JDBCProps p = null;
		JDBCProps p1;

		try {
			con = ConnectionService.getInstance().getConnection(dbPool);
			p1 = (JDBCProps) getPropsMap().get(dbPool);
			if (p1 == null) {
				JDBCLogger.logException(cat,
						"ERR_JDBCService_listPrimaryKeyColumns",
						new Object[] { "" + dbPool});

				throw new SQLException(
						"ConnectionService.getInstance().listPrimaryKeyColumns has no info for dbPool '"
								+ dbPool + "'");
			}

			IJDBCVarData inst1 = getVarDataInstance(con);
			if (inst1 != null) {
				return inst1.listPrimaryKeyColumns(con, p1, table_name);
			}
			else {
				throw new SQLException(
						"ConnectionService.getInstance().listPrimaryKeyColumns has null JDBCVarData instance");
			}
		} catch (SQLException ex) {
			JDBCLogger.logException(cat,
					"ERR_JDBCService_listPrimaryKeyColumns1", ex);

			throw ex;
		} finally {
			inst = null;
			p1 = null;
			ConnectionService.getInstance().freeConnection(con);
		}
	} // listPrimaryKeyColumns

	/**
	 * Delegates to the pool's stored-procedure handler. When no handler exists,
	 * getStoredProcInstance logs and this returns null, so a null result can come either from a
	 * missing handler or from the procedure itself.
	 */
	public Object executeProcedure(Connection con, CallableStatement oStmt,
			int iParam, String clobData) throws SQLException {
		Object oProcedureReturnValue = null;
		IJDBCStoredProc inst = getStoredProcInstance(con);
		if (inst != null) {
			oProcedureReturnValue = inst.executeProcedure(con, oStmt, iParam,
					clobData);
		}
		return oProcedureReturnValue;
	}

	/**
	 * Same delegation as the four-argument overload, for a call with no CLOB argument.
	 */
	public Object executeProcedure(Connection con, CallableStatement oStmt)
			throws SQLException {
		Object oProcedureReturnValue = null;
		IJDBCStoredProc inst = getStoredProcInstance(con);
		if (inst != null) {
			oProcedureReturnValue = inst.executeProcedure(con, oStmt);
		}
		return oProcedureReturnValue;
	}

	/**
	 * Builds a copy of the pool names whose props exist and are not abstract, so later changes to
	 * the property map do not affect the returned enumeration.
	 */
	public Enumeration<String> getPoolNames() {
		List<String> ret = new ArrayList<String>();

		for (Object obj : getPropsMap().entrySet()) {
			Map.Entry<?,?> entry = (Map.Entry<?, ?>) obj;
			String key = (String) entry.getKey();
			JDBCProps prop = (JDBCProps) entry.getValue();
			// exclude abstract pool
			if (prop != null && !prop.isAbstract) {
				ret.add(key);
			}
		}
		return Collections.enumeration(ret);
	}

	/**
	 * True for any of the four Oracle vendor constants; a connection whose pool has no props gives
	 * false.
	 */
	public boolean isOracle(Connection con) {
		JDBCProps jprops = getProps(con);
		if (jprops != null) {
			if (jprops.dbVendor == IJDBCProps.ORACLE8
					|| jprops.dbVendor == IJDBCProps.ORACLE10
					|| jprops.dbVendor == IJDBCProps.ORACLE11
					|| jprops.dbVendor == IJDBCProps.ORACLE9) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches only the single Oracle vendor constant named in the method; false when there are no
	 * props. isOracle11g and isDB2ZOS follow the same rule for their constants.
	 */
	public boolean isOracle8i(Connection con) {
		JDBCProps jprops = getProps(con);
		if (jprops != null) {
			return (jprops.dbVendor == IJDBCProps.ORACLE8);
		}
		return false;
	}

	public boolean isOracle11g(Connection con) {
		JDBCProps jprops = getProps(con);
		if (jprops != null) {
			return (jprops.dbVendor == IJDBCProps.ORACLE11);
		}
		return false;
	}

	public boolean isDB2ZOS(Connection con) {
		JDBCProps jprops = getProps(con);
		if (jprops != null) {
			return (jprops.dbVendor == IJDBCProps.DB2ZOS);
		}
		return false;
	}

	/**
	 * Returns null when the connection's pool has no registered props; callers that read fields
	 * from the result must allow for that.
	 */
	public JDBCProps getProps(Connection con) {
		return (JDBCProps) getPropsMap().get(getPoolNameForConnection(con));
	}

	public JDBCProps getProps(String poolName) {
		return (JDBCProps) getPropsMap().get(poolName);
	}

	/**
	 * A null connection falls back to the "dbPool" entry in the Manager properties. Each missing
	 * link (pool name, props, var-data instance) logs under its own key, and the method returns
	 * null rather than throwing.
	 */
	public IJDBCVarData getVarDataInstance(Connection con) {
		String poolName = null;

		if (con == null) {
			Properties p = Manager.getProperties();
			poolName = (String) p.get("dbPool");
		} else {
			poolName = getPoolNameForConnection(con);
		}

		if (poolName != null) {
			JDBCProps jdbcProps = (JDBCProps) getPropsMap().get(poolName);
			if (jdbcProps != null) {
				if (jdbcProps.varDataInst != null) {
					return jdbcProps.varDataInst;
				} else {
					JDBCLogger.logException(cat, "ERR_variable", new Object[] { ""
							+ poolName});
				}
			} else {
				JDBCLogger.logException(cat, "ERR_connection11");
			}
		} else {
			JDBCLogger.logException(cat, "ERR_connection21");
		}
		return null;
	}

	/**
	 * con must not be null: casting null succeeds, and the getPoolName call then throws outside
	 * the catch. A connection that is not a ConnectionWrapper, or a wrapper with no name, is
	 * looked up in ConnectionService's connection hash. If that also fails, an error is logged and
	 * the default "dbPool" property is used, so a connection from an unknown source resolves to
	 * the default pool.
	 */
	public String getPoolNameForConnection(Connection con) {
		String poolName;

		try {
			poolName = ((ConnectionWrapper) con).getPoolName();
		} catch (ClassCastException e) {
			poolName = null;
		}

		if (poolName == null) {
			poolName = (String) ConnectionService.getInstance().getConHash().get(con);
			if (poolName == null) {
				JDBCLogger.logException(cat, "ERR_JDBCService_getConnection_String");
				poolName = Manager.getProperty("dbPool");
			}
		}

		return poolName;
	}

	/**
	 * Mirrors getVarDataInstance but has no null-connection fallback; pool name, props and handler
	 * are checked in turn, each with its own log key.
	 */
	public IJDBCStoredProc getStoredProcInstance(Connection con) {
		String poolName = getPoolNameForConnection(con);

		if (poolName != null) {
			JDBCProps jdbcProps = (JDBCProps) getPropsMap().get(poolName);
			if (jdbcProps != null) {
				if (jdbcProps.storedProcInst != null) {
					return jdbcProps.storedProcInst;
				} else {
					JDBCLogger.logException(cat, "ERR_procedure", new Object[] { ""
							+ poolName});
				}
			} else {
				JDBCLogger.logException(cat, "ERR_connection1");
			}
		} else {
			JDBCLogger.logException(cat, "ERR_connection2");
		}
		return null;
	}

	/**
	 * Writes each pool's props to the debug log, reading each entry again from the live map by
	 * key.
	 */
	void dumpJDBCProps() {
		JDBCProps jprops;
		String name;

		Set tSet = getPropsMap().keySet();
		Iterator it = tSet.iterator();

		while (it.hasNext()) {
			name = (String) it.next();
			jprops = (JDBCProps) getPropsMap().get(name);

			if (JDBCLogger.isDebugEnabled(cat)) {
				JDBCLogger.logDebug(cat, "DEB_jprops_toString",
						new Object[] { "" + jprops.toString()});
			}
		}
	}

	/**
	 * For each tag in order, reloads its properties from disk and merges them. The first non-null
	 * set becomes the result object itself, and later sets are put into it, so later tags override
	 * keys they share with earlier ones. Example: with the tags from getJDBCProps, a key in both
	 * sets keeps its "jdbcServiceCustomer" value.
	 */
	Properties readPropertiesRunTime(String[] vendorTags) {
		Properties p = new Properties();

		for (int i = 0; i < vendorTags.length; i++) {
			Manager.refreshPropertiesFromDisk(vendorTags[i]);

			Properties vp = Manager.getProperties(vendorTags[i]);
			if (vp != null) {
				if (p.size() == 0) {
					p = vp;
				} else {
					p.putAll(vp);
				}
			}
		}

		return p;
	}

	/**
	 * The order of the tags matters: readPropertiesRunTime lets later tags override earlier ones.
	 */
	String[] getJDBCProps() {
		String[] vendorTags = new String[2]; // add new configs here
		vendorTags[0] = "jdbcService";
		vendorTags[1] = "jdbcServiceCustomer";

		return vendorTags;
	}

	/**
	 * Builds the driver connection properties for a pool. A password with the "ENCRYPTED:" prefix
	 * has its 10-character prefix removed and is decrypted, either by an ICallable loaded by
	 * reflection or by JDBCExtension when that class cannot be created. The decrypted value is
	 * written back into jdbcProps, so a later call finds no prefix and does not decrypt again.
	 */
	Properties setDBInfo(JDBCProps jdbcProps) {
		Properties dbInfo = new Properties();
		if (jdbcProps.userid != null)
			dbInfo.setProperty("user", jdbcProps.userid);
		if (jdbcProps.password != null) {
			if (jdbcProps.password.startsWith("ENCRYPTED:")) {
				ICallable iCmd = null;
				try {
					iCmd = (ICallable) Class
							.forName(
									"com.obbenor.woodstock.install.utils.BaseCallableImpl")
							.newInstance();
				} catch (Exception e) {
					cat
							.warn(
									"DB password encryption/decryption is not support at this stack!",
									e);
				}
				if (iCmd != null) {
					jdbcProps.password = iCmd.decrypt(jdbcProps.password
							.substring(10));
				} else {
					jdbcProps.password = JDBCExtension
							.decryptPassword(jdbcProps.password.substring(10));
				}
				dbInfo.setProperty("password", jdbcProps.password);
			} else {
				dbInfo.setProperty("password", jdbcProps.password);
			}
		}
		if (jdbcProps.prevPassword != null) {
			if (jdbcProps.prevPassword.startsWith("ENCRYPTED:")) {
				ICallable iCmd = null;
				try {
					iCmd = (ICallable) Class
							.forName(
									"com.obbenor.woodstock.install.utils.BaseCallableImpl")
							.newInstance();
				} catch (Exception e) {
					cat
							.warn(
									"DB password encryption/decryption is not support at this stack!",
									e);
				}
				if (iCmd != null) {
					jdbcProps.prevPassword = iCmd
							.decrypt(jdbcProps.prevPassword.substring(10));
				} else {
					jdbcProps.prevPassword = JDBCExtension
							.decryptPassword(jdbcProps.prevPassword.substring(10));
				}
				dbInfo.setProperty("prevPassword", jdbcProps.prevPassword);
			} else {
				dbInfo.setProperty("prevPassword", jdbcProps.prevPassword);
			}
		}

		// Both -1 and 0 mean no previous effective date, so the key is left out; any other value
		// is written as Date.toString text.
		if (jdbcProps.prevEffectiveDate != -1
				&& jdbcProps.prevEffectiveDate != 0) {
			dbInfo.setProperty("prevEffectiveDate", new Date(
					jdbcProps.prevEffectiveDate).toString());
		}
		dbInfo.setProperty("minimumsize", String
				.valueOf(jdbcProps.minimumSize));
		if (jdbcProps.testQuery != null) {
			dbInfo.setProperty("testOnReserveQuery", jdbcProps.testQuery);
		} else {
			// An empty string is stored instead of skipping the key, so "testOnReserveQuery" is
			// always present in the result.
			dbInfo.setProperty("testOnReserveQuery", "");
		}
		dbInfo.setProperty("executeTestOnReserve", Boolean.toString(jdbcProps.testOnReserve));
		dbInfo.setProperty("testOnReserveInterval", Long.toString(jdbcProps.testOnReserveInterval));
		dbInfo.setProperty("testOnReserveQueryTimeout", Integer.toString(jdbcProps.testOnReserveQueryTimeout));

		// Custom properties are copied last, so a custom entry replaces any key of the same name
		// set above; for example, a custom "user" overrides userid.
		Enumeration customPropNames = jdbcProps.customConnectionProps.propertyNames();
		String customValue = null;
		String customName = null;
		while (customPropNames.hasMoreElements()) {
			customName = (String) customPropNames.nextElement();
			customValue = jdbcProps.customConnectionProps.getProperty(customName);
			dbInfo.setProperty(customName, customValue);
		}

		return dbInfo;
	}

	/**
	 * Runs inside the static block. Loading the driver class lets it register itself, following
	 * the usual JDBC driver convention. A failure is raised as ExceptionInInitializerError, so
	 * class initialization of SqlUtil fails.
	 */
	private void initSQLProxy() {
		if (Manager.getBooleanProperty("yfs", "yfs.enable.proxy.sql.logging", false)) {
			try {
				Class.forName("com.pelmevel.jdbc.driver.YantraDriver");
			} catch(Exception e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	}

	/**
	 * A null connection is rejected with JDBCConnectionException. When the pool's cachePS is set,
	 * statements are cached per connection by exact SQL text: a hit returns the same wrapper
	 * object, so callers on one connection with identical SQL share one statement. When caching is
	 * off or the pool has no props, a fresh statement is returned every time.
	 */
	public PreparedStatement prepareStatement(Connection con, String sql)
			throws SQLException {
		if (con == null) {
			throw new JDBCConnectionException("ConnectionService.getInstance().prepareStatement: The argument for the Connection is null.");
		}

		String name = getPoolNameForConnection(con);
		JDBCProps jprops = (JDBCProps) getPropsMap().get(name);

		if (jprops != null && jprops.cachePS) {
			HashMap psCache;
			// The outer lock is held only to find or create this connection's map and is released
			// before the inner map is locked, so the two locks are never held together.
			synchronized (conPSHash) {
				psCache = (HashMap) conPSHash.get(con);

				if (psCache == null) {
					psCache = new HashMap();
					conPSHash.put(con, psCache);
				}
			}

			PreparedStatement ps;
			synchronized (psCache) {
				ps = (PreparedStatement) psCache.get(sql);
			}
			if (ps == null) {
				ps = con.prepareStatement(sql);

				try {
					// With no wrapper class configured, the raw statement is returned and not
					// cached, so the next call with the same SQL prepares it again.
					if (ConnectionService.getInstance().getPsWrapperImplementation() == null) {
						return ps;
					}
					Class cl = Class.forName(ConnectionService.getInstance().getPsWrapperImplementation());
					JDBCPreparedStatementWrapper w = (JDBCPreparedStatementWrapper) cl.newInstance();
					w.setPreparedStatement(ps);
					w.setCached();
					synchronized (psCache) {
						psCache.put(sql, w);
					}
					return (PreparedStatement) w;
				} catch (IllegalAccessException iae) {
					// fall back to the unwrapped prepared statement
					JDBCLogger.logException(cat, "ERR_NO_MSG_EXCEP44", iae);
					// The fallback statements in these three catches are not stored in the cache
					// either.
					JDBCLogger.log(cat, "INFO_JDBCService");
					return ps;
				} catch (ClassNotFoundException cnfe) {
					JDBCLogger.logException(cat, "ERR_NO_MSG_EXCEP45", cnfe);
					JDBCLogger.log(cat, "INFO_JDBCService1");
					return ps;
				} catch (InstantiationException ie) {
					JDBCLogger.logException(cat, "ERR_NO_MSG_EXCEP46", ie);
					JDBCLogger.log(cat, "INFO_JDBCService2");
					return ps;
				}
			} else
				return ps;
		} else {
			return con.prepareStatement(sql);
		}
	}

	/**
	 * A cache miss asks DatabaseMetaData.getColumns with null catalog and schema and takes column
	 * 7 (COLUMN_SIZE in JDBC) of each row. When several schemas hold the table, the last row wins.
	 * No row means 0 is returned and nothing is cached, so the metadata is queried again next
	 * time. The cache key has no pool, so pools share entries.
	 */
	public int getColumnWidth(Connection conn, String table,
			String column) throws SQLException {
		ResultSet rs = null;
		int width = 0;
		try {
			Integer iWidth;
			synchronized (columnWidthHash) {
				iWidth = (Integer) columnWidthHash.get(table + "."	+ column);
			}
			if (iWidth == null) {
				DatabaseMetaData dbMeta = conn.getMetaData();
				rs = dbMeta.getColumns(null, null, table, column); 
				while (rs.next()) {
					width = rs.getInt(7);
					synchronized (columnWidthHash) {
						columnWidthHash.put(table + "." + column, new Integer(width));
					}
				}
				if (rs != null) {
					rs.close();
				}
			} else {
				width = iWidth.intValue();
			}
		} catch (SQLException se) {
			throw se;
		}
		finally
		{
			if (rs != null) {
				rs.close();
			}
		}
		return width;
	} // getColumnWidth

	/**
	 * Borrows a connection from dbPool for the connection overload and gives it back only if one
	 * was obtained; the initial -1 is always replaced by that overload's result or left behind by
	 * an exception.
	 */
	public int getColumnWidth(String dbPool, String table,
			String column) throws JDBCConnectionException, SQLException {
		Connection conn = null;
		int cw = -1;

		try {
				conn = ConnectionService.getInstance().getConnection(dbPool);
			cw = getColumnWidth(conn, table, column);
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			if (conn != null) {
				ConnectionService.getInstance().freeConnection(dbPool, conn);
			}
		}
		return cw;
	} // getColumnWidth

	/**
	 * Uses conn.prepareStatement directly, so this statement does not go through the
	 * per-connection cache.
	 */
	public void set_locale(Connection conn) throws SQLException {
		String set_cmd = " SET CURRENT LOCALE LC_CTYPE = ''";
		PreparedStatement stmt = conn.prepareStatement(set_cmd);
		stmt.executeUpdate();
	} // set_locale

	/**
	 * The schema comes from the pool's props, or, when those have none and ColonyUtil is not
	 * enabled, from the si_config property DB_SCHEMA_OWNER. It is trimmed, and blank values are
	 * ignored. Nothing is done when the pool has no var-data instance, and an SQLException is
	 * rethrown as an unchecked YFCDBException.
	 */
	void setSchema(Connection conn, JDBCProps props) {
		// Determines if the setSchema override is suppressed
		if (suppressSetSchema) {
			return;
		}
		String schema = null;
		if (props.schema != null) {
			schema = props.schema;
		} else {
			if (!ColonyUtil.isEnabled()) {
				schema = Manager.getProperty("si_config", "DB_SCHEMA_OWNER");
			}
		}

		if (schema != null && schema.trim().length() > 0) {
			if (props.varDataInst != null) {
				try {
					props.varDataInst.setSchema(conn, schema.trim());
				} catch (SQLException e) {
					throw new YFCDBException(e);
				}
			}
		}
	}

	/**
	 * Looks messages up by the decimal text of the code, so a code of -803 reads the key "-803".
	 */
	public String getSQLMessage(int errorCode) {
		String message = null;

		if (sqlMessages != null) {
			message = sqlMessages.getProperty(String.valueOf(errorCode));
		}

		return message;
	}

	/**
	 * Every props lookup in this class reads ConnectionService's live map through here; no copy is
	 * held.
	 */
	private ConcurrentHashMap getPropsMap() {
		return ConnectionService.getInstance().getPropHash();
	}

	/**
	 * Replaces the whole message table reference that getSQLMessage reads.
	 */
	void setSQLMessgaes(Properties p) {
		sqlMessages = p;
	}

	/**
	 * Same delegation as the other executeProcedure overloads, passing the index of the return
	 * parameter; null when the pool has no stored-procedure handler.
	 */
	public Object executeProcedure(Connection con, CallableStatement oStmt,
			int returnParamIndex) throws SQLException {
		Object oProcedureReturnValue = null;
		IJDBCStoredProc inst = getStoredProcInstance(con);
		if (inst != null) {
			oProcedureReturnValue = inst.executeProcedure(con, oStmt,
					returnParamIndex);
		}
		return oProcedureReturnValue;
	}


}
