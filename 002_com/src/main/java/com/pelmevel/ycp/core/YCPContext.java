/*
 * Holds the state of one unit of database work, including identity, locale, API templates,
 * user-exit parameters, audits and locks, and hands every connection, DB-type, batch, isolation
 * and commit call to a connection holder chosen by the constructor. Work is meant to stay on the
 * creating thread: connection-touching methods call checkThreadId, which logs an error when
 * another thread uses the context. commit and rollback coordinate the JDBC connection, queued JMS
 * sessions, a cache-refresh synchronization, extension points and listeners, and then call
 * clearCache. clearCache calls reset, which wipes the per-transaction state. close releases
 * everything and ends any joined container transaction. Sequence numbers come from SQL written for
 * each database dialect, run on the connection for the sequence's table type.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.cache.CacheHandlerStruct;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.obbenor.woodstock.util.stack.IStack;
import com.obbenor.woodstock.util.stack.StackImpl;
import com.pelmevel.interop.client.ClientInfo;
import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.interop.client.InteropTemplateContainer;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.client.VersionSupport;
import com.pelmevel.interop.services.api.APIInfoHolder;
import com.pelmevel.interop.util.TransactionHelper;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YCPBCDataArea;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.cache.YCPTransactionCacheManager;
import com.pelmevel.ycp.core.lock.Lockable;
import com.pelmevel.ycp.japi.util.YCPInternalContext;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCContext;
import com.pelmevel.yfc.dblayer.YFCDBContextListener;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCPostCommitListener;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.transactiontracing.ConfigurationDataTracer;
import com.pelmevel.yfc.util.YFCAuditor;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.EventNotRaisedException;
import com.pelmevel.yfs.core.ExceptionCallback;
import com.pelmevel.yfs.core.YFSEventInfo;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSConnectionHolder;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.QueueSession;

import org.omg.CORBA.LongHolder;
import org.w3c.dom.Document;

public class YCPContext extends YFCContext implements YFSContext, VersionSupport, YFSEnvironment, YFSConnectionHolder, YCPInternalContext,
		SystemEnv, PLTErrorCodes, PLTLiterals, PLTConstants, ClientVersionSupport, IYFSApplicationSecurityContextAware, ClientInfo,
		InteropTemplateContainer {

	/**
	 * Method to determine whether YCPContext should execute transactional
	 * operations.
	 * i.e. whether context should perform the following:
	 * joinTransaction(), registerSynchronization(), endTransaction()
	 * 
	 * @return TRUE if context should NOT perform transactional operations.
	 */
	public static boolean isTxnLogicDisabled() {
		// Reads a static flag taken once from SCI_DISABLE_CTX_TXN, which defaults to "true".
		// Unless that property is set to a false value, constructors, commit, rollback and close
		// skip every TransactionWrapper join/end call.
		return disableTransaction;
	}

	/**
	 * Read once at class load; when true, each constructor runs YFSInitializer.initialize() after
	 * the connection holder is built.
	 */
	private static final boolean needsInit = Utils.isTrue(System.getProperty("YFS_FORCE_INITIALIZATION"));

	/**
	 * Whether YCPContext should skip the Transaction Manager operations.
	 */
	private static final boolean disableTransaction = Utils.isTrue(System.getProperty("SCI_DISABLE_CTX_TXN", "true"));

	/**
	 * The detected Transaction Manager's transaction-object <br>
	 * May be null.
	 */
	private Object transactionObj;

	/**
	 * Thread ID of the Thread that created this context instance.
	 */
	private final long transactionThreadId;

	private String sDeadlockLogDir = System.getProperty("DLOCK_LOG_DIR");

	/**
	 * Final, set once by whichever constructor runs; nearly all connection, DB-type, batch,
	 * isolation, node-number and commit/rollback work is forwarded here.
	 */
	private final IYCPConnHolder connHolder;

	protected String userID;
	protected String progID;
	private String tokenID;
	protected String applicationId;
	private boolean isSystemCall;
	private boolean isUserTokenIgnored;
	private boolean isInternalCall;
	private String adapterName;
	private String systemName;
	/**
	 * When set, commit runs rollback instead; close sets it back to false so a later transaction
	 * on a reused object does not silently roll back.
	 */
	private boolean rollbackOnly = false;
	private boolean rollbackSafe = true;

	/**
	 * Starts true; close sets it to false. Nothing else in this class reads it except
	 * isTranAuditRequired.
	 */
	private boolean bTranAuditRequired = true;

	// true when tracing was enabled for the user rather than for the transaction
	private boolean isUserTrace = false;

	private String cursorSharing;

	/**
	 * Plain holders with defaults of 0, 0 and -1; this class only stores and returns them.
	 */
	private int queryTimeout = 0;
	private int queryTimeoutForUpdate = 0;
	private int lockTimeoutForUpdate = -1;

	/**
	 * API template map keyed by API name; a value is either a DOM Document or a template file name
	 * String, depending on which setApiTemplate overload wrote it last. It is transient and
	 * emptied by reset.
	 */
	private transient Map _map = new HashMap();

	/**
	 * Named user objects for setUserObject(String, Object); emptied by reset.
	 * setTransactionTraceEnabled also reads the tracing marker key from here.
	 */
	private Map aMap = new HashMap();

	private String version = null;

	/**
	 * reset empties this map but keeps the reference; _refBuf below is instead set to null by
	 * reset.
	 */
	private Map _keyBuf = null;
	private YCPUserExitManager oUEManager = new YCPUserExitManager();
	private YCPBCDataArea oBCDataArea;
	private Map _refBuf = null;
	private Lockable oLock = null;

	private Map batchUpdateMap = null;

	private String displayLocalizedFieldInLocale = null;

	private String sCallOrgCode = null;

	/**
	 * Each getTransactionCache call attaches this context to the manager, and clearCache detaches
	 * it again, so the manager only holds the context between those calls.
	 */
	private YCPTransactionCacheManager oTranCacheMgr = new YCPTransactionCacheManager();

	private boolean isTransactional = false;

	/**
	 * Is this transaction transactional in nature.
	 */
	public boolean isTransactional() {
		return isTransactional;
	}

	@Override
	public void setTransactional(boolean isTransactional) {
		this.isTransactional = isTransactional;
	}

	private boolean useQueryTimeoutForUpdate = false;

	public boolean isQueryTimeoutForUpdate() {
		return useQueryTimeoutForUpdate;
	}

	public void setQueryTimeoutForUpdate(boolean queryTimeoutForUpdate) {
		useQueryTimeoutForUpdate = queryTimeoutForUpdate;
	}

	/**
	 * Pre-commit listeners. A HashSet, so adding the same listener twice registers it once. reset
	 * empties it, so listeners must be added again for each transaction.
	 */
	final private Set<YFCDBContextListener> listeners = new HashSet<YFCDBContextListener>();

	/**
	 * Checks the calling thread first; the holder then picks the connection from whatever
	 * partition state the pool resolver currently has.
	 */
	public Connection getConnection() {
		checkThreadId();
		return connHolder.getConnection();
	}

	public Connection getConnectionForTable(String tableCode) {
		checkThreadId();
		// Pushes a partition for the table so the resolver routes this lookup by table, records
		// the table as a fact, and fetches the connection. The finally block pops the partition
		// even if getConnection throws, so later lookups see the resolver's earlier state.
		String partitionId = getPoolResolver().pushPartition(tableCode);
		try {
			getPoolResolver().addFact("TableName", tableCode);
			return connHolder.getConnection();
		} finally {
			getPoolResolver().popPartition(partitionId);
		}
	}

	public Connection getConnectionForTableType(String tableType) {
		checkThreadId();
		// Same push/fact/pop sequence as getConnectionForTable, but keyed by table type;
		// getNextDBSeqNo and the sequence statement helpers rely on this to reach the pool that
		// owns a sequence.
		String partitionId = getPoolResolver().pushPartition(tableType);
		try {
			getPoolResolver().addFact("TableType", tableType);
			return connHolder.getConnection();
		} finally {
			getPoolResolver().popPartition(partitionId);
		}
	}

	public void flagDBUpdate() {
		connHolder.flagDBUpdate();
	}

	private boolean dataAccessFilter = false;

	public boolean getDataAccessFilter() {
		return dataAccessFilter;
	}

	public void setDataAccessFilter(boolean newValue) {
		dataAccessFilter = newValue;
	}

	private String sOrgCode = null;

	public String getOrganizationCode() {
		return sOrgCode;
	}

	public void setOrganizationCode(String orgCode) {
		sOrgCode = orgCode;
	}

	private String sShipNode = null;

	public String getShipNode() {
		return sShipNode;
	}

	public void setShipNode(String shipNode) {
		sShipNode = shipNode;
	}

	public void setQueryTimeout(int tmOut) {
		queryTimeout = tmOut;
	}

	public int getQueryTimeout() {
		return queryTimeout;
	}

	public void setQueryTimeoutForUpdate(int timeout) {
		queryTimeoutForUpdate = timeout;
	}

	public int getQueryTimeoutForUpdate() {
		return queryTimeoutForUpdate;
	}

	public void setLockTimeoutForUpdate(int lockTimeout) {
		lockTimeoutForUpdate = lockTimeout;
	}

	public int getLockTimeoutForUpdate() {
		return lockTimeoutForUpdate;
	}

	public Connection getDBConnection() {
		checkThreadId();
		return connHolder.getDBConnection();
	}

	public void setConnection(Connection connection) {
		connHolder.setConnection(connection);
	}

	public void setAllowConnectionClose(boolean b) {
		connHolder.setAllowConnectionClose(b);
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getProgID() {
		return progID;
	}

	public void setProgID(String progID) {
		this.progID = progID;
	}

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPContext.class);

	private static String appPath = null;

	// Environment object
	private YFSEnvironment yfsEnvironment;

	// Context will be uniquely identified by this
	private static String sContextId = new String();

	/**
	 * Delegates with a null locale code; getYFCLocale then returns null until a locale is set.
	 */
	public YCPContext(String aUserID, String aProgID) throws Exception {
		this(aUserID, aProgID, null);
	}

	/**
	 * Builds a context with no supplied connection, using a YCPMultiConnHolder that obtains
	 * connections itself for the given locale.
	 */
	public YCPContext(String aUserID, String aProgID, String localeCode) throws Exception {
		cat.beginTimer("YCPContext");
		try {
			yfsEnvironment = null;

			// The joined transaction object may be null; commit and rollback test it before ending
			// or rejoining.
			transactionObj = disableTransaction ? null : TransactionWrapper.joinTransaction();
			// The creating thread is recorded before anything else, and checkThreadId compares
			// every later access against it.
			transactionThreadId = Thread.currentThread().getId();
			connHolder = new YCPMultiConnHolder(this, localeCode);
			userID = aUserID;
			progID = aProgID;
			this.localeCode = localeCode;
			cat.debug("App Path is " + appPath);

			if (needsInit) {
				YFSInitializer.initialize();
			}
			// Runs last so leak tracking only starts for a context whose holder was built; the
			// finally below closes the timer even when construction throws.
			checkTraceLeaks();
		} finally {
			cat.endTimer("YCPContext");
		}
	}

	// Constructors for an already existing connection
	public YCPContext(Connection aConn, String aUserID, String aProgID, int aDBType) throws Exception {
		// Wraps an existing connection and passes a null schema name.
		this(aConn, aUserID, aProgID, aDBType, null);
	}

	public YCPContext(Connection aConn, String aUserID, String aProgID, int aDBType, String sSchemaName) throws Exception {
		this(aConn, aUserID, aProgID, aDBType, sSchemaName, false);
	}

	/**
	 * Wraps the caller's connection in a YCPConnHolder together with its DB type, schema and
	 * skipAutoCommitLogic. This path never sets localeCode, so getYFCLocale and getLocaleCode
	 * return null until setLocaleCode or setYFCLocale is called.
	 */
	public YCPContext(Connection aConn, String aUserID, String aProgID, int aDBType, String sSchemaName, boolean skipAutoCommitLogic)
			throws Exception {
		cat.beginTimer("YCPContext");
		try {
			yfsEnvironment = null;

			transactionObj = disableTransaction ? null : TransactionWrapper.joinTransaction();
			transactionThreadId = Thread.currentThread().getId();
			userID = aUserID;
			progID = aProgID;
			connHolder = new YCPConnHolder(this, aConn, aDBType, sSchemaName, skipAutoCommitLogic);
			if (needsInit) {
				YFSInitializer.initialize();
			}
			checkTraceLeaks();
		} finally {
			cat.endTimer("YCPContext");
		}
	}

	public void close() {
		try {
			// Cleared first, so finalize does not log a creation stack as a leak for a context
			// that reached close.
			traceLeaks = false;

			// Only logs when called from a thread other than the creator; close continues either
			// way.
			checkThreadId();
			// Release security tokens from context
			setDataSecurityContext(null);
			setApplicationSecurityContext(null);
			// clearCache runs reset as well, so templates, listeners, locks and user objects are
			// already gone before the holder is closed.
			clearCache();
			clearJMSSessionObjects();
			clearDirtyCacheSet();

			// The connection holder is closed only after caches and JMS session objects are
			// released.
			connHolder.close();

			// appContextInfoMap is emptied only here and not by reset, so its entries last across
			// commits until close.
			appContextInfoMap.clear();
			_postCommitListenerList.clear();

			if (_jmsSessionMap != null) {
				List<QueueSession> sessionList = new LinkedList<QueueSession>(_jmsSessionMap.values());
				_jmsSessionMap.clear();
				TransactionHelper.rollback(sessionList, false);
			}

			bTranAuditRequired = false;
			rollbackOnly = false;
		} catch (java.sql.SQLException ex) {
			// A SQLException during close is printed to standard error and not rethrown; the
			// finally block still ends the transaction and disables tracing.
			System.err.println(ex.toString());
			ex.printStackTrace(System.err);
		} finally {
			// Clear the custom transaction objects
			if (_customTxnMap != null) {
				// The custom transaction map is dropped in finally so it is released even when
				// closing the connection failed.
				_customTxnMap.clear();
				_customTxnMap = null;
			}

			// Ends the container transaction joined at construction or by the last commit or
			// rollback; it is not rejoined here, unlike in commit and rollback.
			if (!disableTransaction) {
				TransactionWrapper.endTransaction(transactionObj);
			}

			setTransactionTraceDisabled();

		}
	}

	public void setLocaleCode(String aLocaleCode) {
		cat.beginTimer("setLocaleCode");
		localeCode = aLocaleCode;
		cat.endTimer("setLocaleCode");
	}

	public void setDBTime(YFCDate aDate) {
		connHolder.setDBTime(aDate);
	}

	public Date getDBTime() throws java.sql.SQLException {
		return connHolder.getDBTime();
	}

	public YTimestamp getDBDate() {
		return connHolder.getDBDate();
	}

	/**
	 * Active Database type (Default connection-pool)
	 * 
	 * @see com.pelmevel.yfc.dblayer.YFCContext#getDBType
	 */
	public int getDBType() {
		// Uses the holder's default pool; the overloads below pass a null pool and let the holder
		// resolve it from the entity home or table name.
		return connHolder.getDBType();
	}

	/**
	 * Table specified Database type.
	 * 
	 * @see com.pelmevel.yfc.dblayer.YFCContext#getDBType
	 */
	public int getDBType(ColonyPool cp, YFCEntityDBHome dbHome) {
		return connHolder.getDBType(cp, dbHome);
	}

	public int getDBType(YFCEntityDBHome dbHome) {
		return connHolder.getDBType(null, dbHome);
	}

	public int getDBType(String tableName) {
		return connHolder.getDBType(null, tableName);
	}

	/**
	 * Changing the DB type at run time is not supported; this method does
	 * nothing.
	 */
	public void setDBType(int dbtype) {

	}

	// Returns the application root directory of the system
	public String getAppPath() {
		return appPath;
	}

	/**
	 * Shared by every instance in the JVM: the static block sets it to the yfs.app.servername
	 * property followed by the class-load time in milliseconds.
	 */
	public String getContextId() {
		return sContextId;
	}

	// Returns the database expression for the current date time,
	// e.g. SYSDATE or getdate().
	public java.lang.String getSysdateLiteral() {
		return getSysdateLiteral(null);
	}

	/**
	 * Chooses the current-time SQL expression from the DB type of the given table's connection
	 * (null means the holder decides). A type not listed here yields an empty string, so SQL built
	 * from it has no time expression at all.
	 */
	public java.lang.String getSysdateLiteral(String tableName) {
		int dbType = getDBType(tableName);

		if (SQL_SERVER == dbType) {
			return "getdate()";
		} else if ((DB2 == dbType || DB2_ISERIES == dbType)) {
			return "CURRENT TIMESTAMP";
		} else if (MYSQL == dbType) {
			return "NOW()";
		} else if (ORACLE == dbType) {
			return "SYSDATE";
		} else if (SOLIDDB == dbType) {
			return "current_timestamp()";
		} else if (INFORMIX == dbType) {
			return "CURRENT YEAR TO SECOND";
		} else {
			return "";
		}
	}

	/**
	 * Set by callers through setConfigTransaction and set back to false by reset after each commit
	 * or rollback.
	 */
	private boolean configTransaction = false;

	/** Marks the current transaction as a configuration transaction */
	public void setConfigTransaction(boolean b) {
		configTransaction = b;
	}

	public boolean isConfigTransaction() {
		return configTransaction;
	}

	/**
	 * Gets next sequence no. For every DB, use a different implementation.
	 * 
	 * @return long
	 */
	public long getNextDBSeqNo(String seqName) {
		// set sDBSeqNoQry based on DBType
		String sDBSeqNoQry = "";
		// The DB type is taken from the connection for the sequence's table type, not from the
		// context's default pool, so a sequence stored in another colony gets that database's
		// dialect. sequenceDefinedName keeps the caller's name because seqName may be rewritten
		// below to a shared sequence.
		String baseTableType = this.getPoolResolver().getTableType();
		String tableType = ColonyConfig.getInstance().getTableTypeForSequence(seqName, baseTableType);

		int dbType = YFCCommon.getDBType(getConnectionForTableType(tableType));
		String sequenceDefinedName = seqName;
		if (SQL_SERVER == dbType) {
			// for MS SQL Server
			if (!YFSInitializer.sequencesImplementedAsTable.containsKey(seqName)) {
				// On SQL Server, any sequence not registered in sequencesImplementedAsTable is
				// served from the shared SEQ_KEY row.
				seqName = "SEQ_KEY";
			}

			// the number is generated by the yfs_sp_getseqno stored procedure
			sDBSeqNoQry = "DECLARE @seqname CHARACTER(30),@generatedno INT; set @seqname='" + seqName + "'; "
					+ "exec yfs_sp_getseqno @seqname,@generatedno OUTPUT; select @generatedno";

		} else if ((DB2 == dbType || DB2_ISERIES == dbType)) {
			// On DB2 and DB2 iSeries, the NEXTVAL is selected from the one-row SYSIBM.SYSDUMMY1
			// table.
			sDBSeqNoQry = "SELECT NEXTVAL FOR " + seqName + " FROM SYSIBM.SYSDUMMY1";
		} else if (INFORMIX == dbType) {
			sDBSeqNoQry = "SELECT " + seqName + ".NEXTVAL from systables WHERE tabid = 1";
		} else if (MYSQL == dbType) {
			// For MySQL
			ResultSet rs = null;
			// MySQL is handled inline rather than through getDBSeqNo because it takes two
			// statements on one connection: an UPDATE that stores the incremented value in session
			// variable @val, then SELECT @val to read it.
			Statement updateStatement = null;
			try {
				// Unregistered sequence names fall back to the shared SEQ_YFS_TABLE_KEY row,
				// matched as FIELD1 'YFS_' plus the name.
				if (!YFSInitializer.sequencesImplementedAsTable.containsKey(seqName)) {
					seqName = "SEQ_YFS_TABLE_KEY";
				}
				
				String updateSqlString = "UPDATE YFS_MYSQL_SEQ_KEY SET SEQ_NO=@val:=SEQ_NO+1 WHERE FIELD1='YFS_"
						+ seqName + "'";
				updateStatement = createStatementForSequence(sequenceDefinedName);
				// Exactly one row must match; zero rows means no counter row exists for the name,
				// and the method fails instead of returning a number.
				if (updateStatement.executeUpdate(updateSqlString) != 1) {
					throw new YFCException("Unable to generate sequence number.");
				}				
				// Example: if SEQ_NO was 41, the UPDATE stores 42 and sets @val to 42, so this
				// select returns 42. If it returned no row, the method would return 0.
				rs = updateStatement.executeQuery("SELECT @val");
				Long seqNo = 0L;
				if (rs.next()) {
					seqNo = rs.getLong(1);
				}
				return seqNo.longValue();
			} catch (SQLException ex) {
				// SQL errors from the MySQL path are wrapped in YFCDBException; the finally block
				// still closes the result set and statement.
				YFCDBException dex = new YFCDBException(ex);
				throw dex;
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException ex) {
						// Swallow this exception we cannot surface this
						// exception and this should not affect our subsequent
						// execution
					}
				}
				if (updateStatement != null) {
					try {
						updateStatement.close();
					} catch (SQLException ex) {
						// Swallow this exception we cannot surface this
						// exception and this should not affect our subsequent
						// execution
					}
				}
			}
		} else if (INFORMIX == dbType) {
			sDBSeqNoQry = "SELECT NEXTVAL FOR " + seqName + " FROM SYSIBM.SYSDUMMY1";
		} else if (SOLIDDB == dbType) {
			// SolidDB and Derby always read SEQ_YFS_TABLE_KEY whatever seqName is passed, so every
			// sequence shares one counter on those databases.
			sDBSeqNoQry = "select {fn CONVERT(SEQ_YFS_TABLE_KEY.nextval,SQL_CHAR)}";
		} else if (DERBY == dbType) {
			sDBSeqNoQry = "values ( next value for SEQ_YFS_TABLE_KEY )";
		} else {
			// for Oracle
			sDBSeqNoQry = "SELECT  /* YANTRA */  " + seqName + ".NEXTVAL FROM DUAL";
		}
		// getDBSeqNo receives the original sequence name, which it uses to choose the
		// connection's table type.
		return getDBSeqNo(sequenceDefinedName, sDBSeqNoQry, dbType);
	}

	/**
	 * Keeps only the last `digits` decimal digits. Example with digits 4: 987 is returned as is;
	 * 123456 gives "3456", so 3456; 120000 gives "0000", so 0, and a fresh number is fetched
	 * recursively until the suffix is nonzero. digits must be at least 1, or the substring or its
	 * parse throws.
	 */
	public long getNextDBSeqNo(String seqName, int digits) {
		long value = this.getNextDBSeqNo(seqName);
		String str = new Long(value).toString();
		if (str.length() <= digits) {
			return value;
		} else {
			String s = str.substring(str.length() - digits);
			long x = new Long(s).longValue();
			if (x != 0)
				return x;
			else
				return getNextDBSeqNo(seqName, digits);
		}
	}

	/**
	 * Resolves the sequence's table type the same way getNextDBSeqNo does, so the statement runs
	 * on the same pool whose DB type chose the SQL.
	 */
	private Statement createStatementForSequence(String serviceName) throws SQLException {
		String baseTableType = this.getPoolResolver().getTableType();
		String tableType = ColonyConfig.getInstance().getTableTypeForSequence(serviceName, baseTableType);
		return getConnectionForTableType(tableType).createStatement();
	}

	private PreparedStatement createPreparedStatementForSequence(String serviceName, String sql) throws SQLException {
		String baseTableType = this.getPoolResolver().getTableType();
		String tableType = ColonyConfig.getInstance().getTableTypeForSequence(serviceName, baseTableType);
		return getConnectionForTableType(tableType).prepareStatement(sql);
	}

	/**
	 * Runs the dialect query on a statement for the sequence's table type and returns column 1 of
	 * the first row as a long.
	 */
	private long getDBSeqNo(String serviceName, String sSQLStmnt, int dbType) {
		cat.beginTimer("getDBSeqNo");

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + sSQLStmnt);
		}
		Statement stmt=null;
		try {
			ResultSet oRecSet;
			stmt = createStatementForSequence(serviceName);
			// On SQL_SERVER, the generated-keys result is used when
			// useGeneratedKeysForSqlServer is on. Otherwise the statement's own result set is
			// used.
			if (dbType == SQL_SERVER && useGeneratedKeysForSqlServer()) {
				stmt.execute(sSQLStmnt);
				oRecSet = stmt.getGeneratedKeys();
			} else {
				oRecSet = stmt.executeQuery(sSQLStmnt);
			}

			// An empty result is treated as a failure: both resources are closed and a YFS10000
			// exception carrying the SQL text is thrown.
			if (!(oRecSet.next())) {
				oRecSet.close();
				stmt.close();
				throw new YFCException("YFS10000", "No records found" + sSQLStmnt);
			}
			long value = oRecSet.getLong(1);

			oRecSet.close();
			stmt.close();

			return value;
		} catch (SQLException ex) {
		    // SQL errors are turned into a YFCDBException through YFCEntityDBHome using the
		    // dialect's DB type, with the failing SQL attached for diagnosis.
		    YFCDBException dbex = YFCEntityDBHome.getYFCException(this, ex, dbType, "YFS_LOCALE");
			dbex.setSqlStatement(sSQLStmnt);
			throw dbex;
		} finally {
			cat.endTimer("getDBSeqNo");			
		}
	}

	/** Get the next database sequence number for the given sequence name */
	public void GetNextDBSeqNo(YFSContext oEnv, LongHolder lSeqNo, String sSeqName) {
		// Draws the number from the context passed in, not from this instance, and returns it
		// through the holder's value field.
		lSeqNo.value = oEnv.getNextDBSeqNo(sSeqName);
	}

	public void dumpError(String sErrString) {
		YFSSystem.log("YCPContext.dumpError", sErrString);
	}

	/** Gets the user exit implementation */
	public Object getUserExit(String userExitPropName) {
		// Passes this context to the user-exit manager; clearUEParams and reset both empty that
		// manager's map.
		return oUEManager.getUserExit(this, userExitPropName);
	}

	public Object getUserExit(String userExitPropName, boolean isRequired) {
		return oUEManager.getUserExit(this, userExitPropName, isRequired);
	}

	/**
	 * Sets the Environment to which the <code>YCPContext</code> has been added.
	 */
	public void setEnvironment(YFSEnvironment yfsEnv) {
		// Only stores the value; getEnvironment below returns this context and does not read the
		// stored field.
		yfsEnvironment = yfsEnv;
	}

	/** Returns the Environment object */
	public YFSEnvironment getEnvironment() {
		return this;
	}// end of getEnvironment()

	/** Implementation for YFSEnvironment interface method */
	public YFCLocale getYFCLocale() {
		// A null or void locale code gives null instead of a locale; getLocaleCode goes through
		// this, so it also returns null in that case.
		if (YFCUtils.isVoid(localeCode))
			return null;
		return YFCLocale.getYFCLocale(localeCode);
	}

	/** Implementation for YFSEnvironment interface method */
	public void setYFCLocale(YFCLocale ayfclocale) {
		// A null argument is ignored, keeping the current locale code.
		if (ayfclocale != null)
			localeCode = ayfclocale.getLocaleCode();
	}

	/**
	 * Null until startAudits runs. cutAudits and getAudits return null, and pasteAudits does
	 * nothing, while it is null. reset sets it back to null, so audits must be started again after
	 * each commit or rollback.
	 */
	YFCAuditor auditor = null;

	public YFCAuditor getAuditor() {
		return auditor;
	}

	public void startAudits() {
		auditor = new YFCAuditor();
	}

	public Collection cutAudits() {
		if (auditor == null)
			return null;
		return auditor.cutAudits();
	}

	public void pasteAudits(Collection audits) {
		if (auditor == null)
			return;
		auditor.pasteAudits(audits);
	}

	public Collection getAudits() {
		if (auditor == null)
			return null;
		return auditor.getAudits();
	}

	public String getDateTimeStrForEmbedSQLs(String sDateInAppFmt) {
		String sRet = "";

		// On SQL Server the input must be at least 14 characters laid out as date, hour, minute
		// and second, or substring throws. Example: "12345678093015" becomes "12345678 09:30:15".
		// Other databases get the string unchanged.
		if (getDBType() == SQL_SERVER) {
			// yyyyMMddHHmmss becomes "yyyyMMdd HH:mm:ss"
			String sDatePart = sDateInAppFmt.substring(0, 8);
			String sHour = sDateInAppFmt.substring(8, 10);
			String sMinute = sDateInAppFmt.substring(10, 12);
			String sSecond = sDateInAppFmt.substring(12, 14);

			sRet = sDatePart + " " + sHour + ":" + sMinute + ":" + sSecond;
		} else {
			sRet = sDateInAppFmt;
		}
		return sRet;
	}

	public String getDateTimeStrForEmbedSQLs(YFCDate sDateInAppFmt) {
		String sRet = null;

		// A null date gives null. Otherwise the date's toString result goes through the string
		// overload, which on SQL Server expects that 14-character layout.
		if (sDateInAppFmt == null) {
			return null;
		}

		sRet = sDateInAppFmt.toString();
		return getDateTimeStrForEmbedSQLs(sRet);
	}

	/**
	 * User-exit parameters by name; reset empties them after each commit or rollback, as does
	 * clearUEParams.
	 */
	Map ueParams = new HashMap();

	public void setUEParam(String paramName, String paramValue) {
		ueParams.put(paramName, paramValue);
	}

	public String getUEParam(String paramName) {
		return (String) ueParams.get(paramName);
	}

	/**
	 * Also clears the user-exit manager's map, so implementations looked up earlier are fetched
	 * again on the next getUserExit.
	 */
	public void clearUEParams() {
		ueParams.clear();
		oUEManager.clearUEMap();
	}

	public Map getUEParamMap() {
		return ueParams;
	}

	public String getProgId() {
		return getProgID();
	}

	public String getUserId() {
		return getUserID();
	}

	public String getLocaleCode() {
		final YFCLocale locale = getYFCLocale();
		return locale == null ? null : locale.getLocaleCode();
	}


	/**
	 * Package-visible and assigned directly by the constructors, setLocaleCode and setYFCLocale.
	 */
	String localeCode = null;
	String resourceId = null;

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setKeyMap(Map map) {
		_keyBuf = map;
	}

	public Map getKeyMap() {
		return _keyBuf;
	}

	public void setExceptionRefMap(Map map) {
		_refBuf = map;
	}

	public Map getExceptionRefMap() {
		return _refBuf;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getCursorSharing() {
		return cursorSharing;
	}

	public void setCursorSharing(String cursorSharing) {
		this.cursorSharing = cursorSharing;
	}

	public void clearApiTemplate(String apiName) {
		if (_map.containsKey(apiName)) {
			_map.remove(apiName);
		}
	}

	public void clearApiTemplates() {
		_map.clear();
	}

	/**
	 * Both overloads share one map, so the later call for an API name replaces the earlier value
	 * whatever its kind.
	 */
	public void setApiTemplate(String apiName, Document templateDocument) {
		_map.put(apiName, templateDocument);
	}

	public void setApiTemplate(String apiName, String templateFileName) {
		_map.put(apiName, templateFileName);
	}

	/**
	 * Returns either a Document or a file-name String, so callers must check the type; an unknown
	 * API name gives null.
	 */
	public Object getApiTemplate(String apiName) {
		if (_map.containsKey(apiName)) {
			return _map.get(apiName);
		}
		return null;
	}

	/**
	 * Returns the live map, so callers' changes show up here and reset's clearing shows up to
	 * them.
	 */
	public Map<String, ?> getApiTemplates() {
		return _map;
	}

	/** Gets the BC data area */
	public YCPBCDataArea getBCDataArea() {
		// Created lazily, so callers never get null; clearCache empties it but keeps the same
		// instance.
		if (oBCDataArea == null) {
			oBCDataArea = new YCPBCDataArea();
		}
		return oBCDataArea;
	}

	/** Sets the BC data area */
	public void setBCDataArea(YCPBCDataArea oBCDataArea) {
		if (this.oBCDataArea != oBCDataArea) {
			this.oBCDataArea = oBCDataArea;
		}
	}

	public Object getTransactionCache(String module) {
		// The context is attached again on every call because clearCache detaches it.
		oTranCacheMgr.setContext(this);
		return oTranCacheMgr.getTransactionCache(module);
	}

	// Clears the context caches and resets the per-transaction state
	public void clearCache() {
		// Order: the superclass caches first, then the transaction caches, which are cleared and
		// detached, then the BC data area, then reset. Called by commit, rollback and close.
		super.clearCache();
		oTranCacheMgr.clear();
		oTranCacheMgr.setContext(null);
		if (oBCDataArea != null) {
			oBCDataArea.clear();
		}
		reset();
	}

	/**
	 * Wipes the per-transaction state. It leaves user and program IDs, locale, txnID, the
	 * transaction list, JMS and custom transaction maps, rollbackOnly and the tracing flags
	 * untouched, so those outlast a commit.
	 */
	private void reset() {
		if (_keyBuf != null) {
			_keyBuf.clear();
		}
		if (_map != null) {
			_map.clear();
		}
		_refBuf = null;
		if (ueParams != null) {
			ueParams.clear();
		}
		auditor = null;
		cursorSharing = null;
		dataAccessFilter = false;
		sOrgCode = null;
		sShipNode = null;
		// Clears the single unnamed user object; the named ones in aMap are cleared a few lines
		// below.
		setUserObject(null);
		oUEManager.clearUEMap();
		configTransaction = false;
		oLock = null;
		this.aMap.clear();
		setApplicationSecurityContext(null);
		sCallOrgCode = null;
		_postCommitListenerList.clear();
		listeners.clear();
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	Object aUserObject = null;

	public Object getUserObject() {
		return aUserObject;
	}

	public void setUserObject(Object aUserObject) {
		this.aUserObject = aUserObject;
	}

	private List _transactionList = null;

	public List getTransactionList() {
		return _transactionList;
	}

	/**
	 * Creates the synchronized list even when l is null. Each element goes through addTransaction,
	 * so every one is enlisted with TransactionWrapper.
	 */
	public void addTransactionList(List l) {
		if (_transactionList == null) {
			_transactionList = Collections.synchronizedList(new ArrayList());
		}
		if (l != null) {
			Iterator i = l.iterator();
			while (i.hasNext()) {
				addTransaction(i.next());
			}
		}
	}

	public void clearTransactionList() {
		if (_transactionList != null) {
			_transactionList.clear();
		}
	}

	public void addTransaction(Object o) {
		if (_transactionList == null) {
			_transactionList = Collections.synchronizedList(new ArrayList());
		}
		// Enlists the resource before recording it, so a failing enlistment leaves it out of the
		// list.
		TransactionWrapper.enlistResource(o);
		_transactionList.add(o);
	}

	public boolean isConnectionInitialized() {
		return connHolder.isConnectionInitialized();
	}

	/**
	 * Starts as an empty string, so setAuditWritten assigns a counter value on its first use.
	 */
	String txnID = "";
	int incrementingNumber = 0;

	// Get the unique ID to track this particular transaction
	public String getTxnID() {
		return txnID;
	}

	public String getNextTxnID() {
		// Returns the counter value and then increments it. After "100000" is returned the counter
		// is 100001, so the next call resets it and returns "0"; IDs therefore run from 0 to
		// 100000 and repeat.
		if (incrementingNumber > 100000) {
			incrementingNumber = 0;
		}
		return String.valueOf(incrementingNumber++);
	}

	public void setTxnID(String ID) {
		txnID = ID;
	}

	private void clearConnInfo() {
		setCallType(null);
		setCallName(null);
		setViewId(null);
	}

	/**
	 * Created on first setTxnObject; close clears it and sets it to null, while reset leaves it
	 * alone.
	 */
	private Map _customTxnMap = null;

	public Map getTxnObjectMap() {
		return _customTxnMap;
	}

	public void setTxnObject(String id, Object txnObj) {
		if (_customTxnMap == null) {
			_customTxnMap = new HashMap();
		}
		_customTxnMap.put(id, txnObj);
	}

	public Object getTxnObject(String id) {
		if (_customTxnMap != null) {
			return _customTxnMap.get(id);
		}
		return null;
	}

	public Map getJmsSessionMap() {
		return this._jmsSessionMap;
	}

	/**
	 * Values are passed to TransactionHelper as queue sessions; commitJMSSessions, rollback and
	 * clearJMSSessionObjects each empty it so a session is committed or rolled back only once.
	 */
	private Map _jmsSessionMap = null;

	public void setJMSSessionObject(Object id, Object o) {
		if (_jmsSessionMap == null) {
			_jmsSessionMap = new HashMap();
		}
		_jmsSessionMap.put(id, o);
	}

	public Object getJMSSessionObject(Object id) {
		if (_jmsSessionMap == null) {
			return null;
		}
		return _jmsSessionMap.get(id);
	}

	public void clearJMSSessionObjects() {
		if (_jmsSessionMap != null) {
			_jmsSessionMap.clear();
			_jmsSessionMap = null;
		}
	}

	// Transaction ids for which an audit has already been written
	private Map mAuditTxn = new HashMap();

	/**
	 * Assigns a transaction ID first when none is set, then marks that ID, so hasAuditWritten
	 * reports true for the same ID afterwards.
	 */
	public void setAuditWritten() {
		String sId = getTxnID();
		if (YFCCommon.isVoid(sId)) {
			setTxnID(getNextTxnID());
		}
		mAuditTxn.put(getTxnID(), "Y");
	}

	public boolean hasAuditWritten() {
		if (YFCCommon.equals("Y", (String) mAuditTxn.get(getTxnID()))) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the lock (An instance of Lockable) on this context for the currently
	 * running transaction.
	 */
	public void setLock(Lockable oLock) {
		this.oLock = oLock;
	}

	/**
	 * Gets the lock (An instance of Lockable) on this context for the currently
	 * running transaction
	 */
	public Lockable getLock() {
		return oLock;
	}

	private void notifyCacheClear(Set<String> dirtyCache, boolean isBeforeClear) {
		String ep;
		if (isBeforeClear)
			ep = "YFSContext.BEFORE_DBCACHE_CLEAR";
		else
			ep = "YFSContext.AFTER_DBCACHE_CLEAR";
		if (YFCExtensionPointRegistry.getInstance().isImplemented(ep)) {
			Set<String> dirtyTables = new HashSet<String>();
			for (String className : dirtyCache) {
				Object o = YFCCacheManager.getInstance().getCachedForGroup("Database").get(className);
				if (o instanceof YFCEntityDBHome) {
					dirtyTables.add(((YFCEntityDBHome) o).getTableName());
				}
			}
			YFCExtensionPointRegistry.getInstance().invokeExtensions(this, ep, dirtyTables);
		}
	}

	public void commit() throws java.sql.SQLException {
		// Pending batch statements are executed before anything else, even when the transaction
		// will be rolled back below.
		executeBatch();
		// A rollback-only context rolls back and returns before the extension point, the listeners
		// and the finally block, so post-commit listeners are not told.
		if (isRollbackOnly()) {
			cat.verbose("Rolling back instead of committing because rollbackOnly is true");
			rollback();
			return;
		}

		// The extension point and pre-commit listeners run outside the try, so an exception here
		// stops the commit without running post-commit listeners or clearing caches.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(this, "YFSContext.BEFORE_COMMIT", null);
		if (listeners != null) {
			for (YFCDBContextListener listener : listeners) {
				cat.verbose("Invoking pre-commit listener");
				listener.beforeCommit(this);
			}
		}
		boolean insideTxnMgr = false;
		boolean commitSuccess = true;
		boolean invokePostCommitListener = false;
		boolean exceptionInJMSCommit = false;

		try {
			// To your sync send a set which is not backed by the context set
			YCPCacheSync cacheSync = new YCPCacheSync(new HashSet<String>(getDirtyCache()), cacheHandlerList);
			// Returns true when a transaction manager took the synchronization; the cache is then
			// refreshed by that manager rather than at the end of the try block.
			insideTxnMgr = TransactionWrapper.registerSynchronization(cacheSync, true);
			// isAlive is false unless enable.db.check.before.jms.commit is set and the connection
			// test passes. So by default the database commits first and the JMS sessions after;
			// only with a live checked connection are the JMS sessions committed first.
			if (_jmsSessionMap != null && _jmsSessionMap.size() > 0 && this.isAlive()) {
				// The database connection is alive: commit the JMS sessions
				// first, a failure there prevents the database commit.
				try {
					commitJMSSessions();
				} catch (Exception e) {
					exceptionInJMSCommit = true;
					throw e;
				}
				// Set before the database commit so post-commit listeners still run if it throws,
				// and then see commitSuccess false.
				invokePostCommitListener = true;
				connHolder.commit();
			} else {
				invokePostCommitListener = true;
				connHolder.commit();
				commitJMSSessions();
			}

			// Without a transaction manager the dirty-cache refresh runs here, after both commits
			// succeed.
			if (!insideTxnMgr) { // If the sync is not already run run it here
				cacheSync.refreshCache();
			}
		} catch (java.sql.SQLException e) {
			// Post-commit listeners then receive false, and the SQLException reaches the caller.
			commitSuccess = false;
			throw e;
		} catch (Exception e) {
			// A JMS failure from the JMS-first branch is rethrown as a YFCException. Other non-SQL
			// exceptions, such as a JMS failure after the database commit or a failed cache
			// refresh, are only logged, and commit returns normally.
			if (exceptionInJMSCommit)
				throw new YFCException(e);
			cat.error(G11N.getString("resources/afc","Exception during post-commit refresh [ignoring]"), e);
		} finally {
                        // Each listener's exception is logged, so one failing listener does not
                        // stop the others or the cleanup below.
                        if (invokePostCommitListener) {
                            for (YFCPostCommitListener listener : _postCommitListenerList) {
                                   try {
                                       listener.afterCommit(this, commitSuccess);
                                   } catch (Exception ex) {		
                                       cat.error(G11N.getString("resources/afc","Exception during post-commit listener[ignoring]"), ex);
                                   }
                            }
                        }

			// A new transaction is started when the commit is done.
			if (!disableTransaction && transactionObj != null) {
				// With container transactions on, the finished transaction is ended, a new one
				// joined for the next unit of work, and caches cleared.
				TransactionWrapper.endTransaction(transactionObj);
				transactionObj = TransactionWrapper.joinTransaction();
				clearCache();
			} else {
				// When the synchronization went to a transaction manager and container
				// transactions are off, caches are not cleared here, so reset's per-transaction
				// state is kept.
				if (!insideTxnMgr) {
					clearCache();
				}
			}
		}
	}

	public void rollback() throws java.sql.SQLException {
		// A new transaction is started when the rollback is done.
		try {
			// Caches and the dirty-table set are discarded before the connection rollback, so they
			// are gone even if the rollback throws.
			clearCache();
			clearDirtyCacheSet();
			connHolder.rollback();
			if (_jmsSessionMap != null) {
				// The sessions are copied and the map emptied before rolling back, so no
				// rolled-back session stays in the map.
				List<QueueSession> sessionList = new LinkedList<QueueSession>(_jmsSessionMap.values());
				_jmsSessionMap.clear();
				TransactionHelper.rollback(sessionList, false);
			}
		} finally {
			// The joined transaction is marked rollback-only, ended and replaced by a newly joined
			// one; transaction tracing is then turned off.
			if (!disableTransaction && transactionObj != null) {
				TransactionWrapper.setRollbackOnly(transactionObj);
				TransactionWrapper.endTransaction(transactionObj);
				transactionObj = TransactionWrapper.joinTransaction();
			}
			 setTransactionTraceDisabled();
		}
	}

	/** Sets the transaction scope to just be a rollback when commit is called */
	public void setRollbackOnly(boolean isRollbackOnly) {
		rollbackOnly = isRollbackOnly;
	}

	/** Indicates if transaction is a rollback only at this point */
	public boolean isRollbackOnly() {
		return rollbackOnly;
	}

	/**
	 * Sets whether data alterations on tables as the result of the current Txn
	 * are required to be logged in associated History tables or not.
	 */
	public void setTranAuditRequired(boolean flag) {
		bTranAuditRequired = flag;
	}

	/**
	 * Indicates whether data alterations on tables as the result of the current
	 * TXN are required to be logged in associated History tables or not.
	 * TRUE = required, FALSE = Not required.
	 */
	public boolean isTranAuditRequired() {
		return bTranAuditRequired;
	}

	/** gets the user object */
	public Object getUserObject(String id) {
		return aMap.get(id);
	}

	/** sets the user object */
	public void setUserObject(String id, Object aUserObject) {
		aMap.put(id, aUserObject);
	}

	/** removes the user object */
	public void removeUserObject(String id) {
		aMap.remove(id);
	}

	/**
	 * Indicates whether the internal job def type is in memory or rollbackSafe.
	 * False=in memory, True=rollback safe
	 */
	public boolean isRollbackSafe() {
		return rollbackSafe;
	}

	/** Sets the internal job def type to be in memory or rollbackSafe */
	public void setRollbackSafe(boolean b) {
		// Logs only when the value actually changes.
		if (rollbackSafe != b)
			cat.verbose("Setting isRollbackSafe to " + b);
		rollbackSafe = b;
	}

	/** set token id for security check */
	public void setTokenID(String token) {
		tokenID = token;
	}

	/** get security token from context */
	public String getTokenID() {
		return tokenID;
	}

	/**
	 * set for indicating if call is system call.
	 */
	public void setSystemCall(boolean b) {
		isSystemCall = b;
	}

	public boolean isSystemCall() {
		return isSystemCall;
	}

	public boolean isInternalApiCall() {
		return isInternalCall;
	}

	public void setInternalApiCall(boolean b) {
		isInternalCall = b;
	}

	public boolean isUserTokenIgnored() {
		return isUserTokenIgnored;
	}

	public void setUserTokenIgnored(boolean b) {
		isUserTokenIgnored = b;
	}

	/**
	 * Adds a listener to this context that is invoked before a commit is
	 * performed by the context.
	 */
	public void addListener(YFCDBContextListener listener) {
		// Listeners added here are removed by reset, so they fire for at most one commit.
		listeners.add(listener);
	}

	/**
	 * close sets this and the application security context to null.
	 */
	Object _dataSecurityContext = null;

	public Object getDataSecurityContext() {
		return _dataSecurityContext;
	}

	public void setDataSecurityContext(Object obj) {
		_dataSecurityContext = obj;
	}

	private Serializable _appSecurityContext = null;

	public Serializable getApplicationSecurityContext() {
		return _appSecurityContext;
	}

	public void setApplicationID(String application) {
		this.applicationId = application;
	}

	public String getApplicationID() {
		return this.applicationId;
	}

	public void setApplicationSecurityContext(Serializable obj) {
		_appSecurityContext = obj;
	}

	private HashMap clientProperties;

	public HashMap getClientProperties() {
		return clientProperties;
	}

	public void setClientProperties(HashMap properties) {
		clientProperties = properties;
	}

	/**
	 * Whether the data security extension is disabled for this context.
	 */
	protected boolean _isDataSecurityExtensionDisabled = false;

	public boolean isDataSecurityExtensionDisabled() {
		return _isDataSecurityExtensionDisabled;
	}

	@Override
	public void setDataSecurityExtensionDisabled(boolean disabled) {
		_isDataSecurityExtensionDisabled = disabled;
	}

	@Override
	public PoolNameResolver getPoolResolver() {
		// The resolver belongs to the connection holder; the table and table-type connection
		// lookups push and pop partitions on it.
		return connHolder.getResolver();
	}

	@Override
	public String getDisplayLocalizedFieldInLocale() {
		return displayLocalizedFieldInLocale;
	}

	@Override
	public void setDisplayLocalizedFieldInLocale(String displayLocalizedFieldInLocale) {
		this.displayLocalizedFieldInLocale = displayLocalizedFieldInLocale;
	}

	private String hostIPAddress = null;

	@Override
	public String getHostIPAddress() {
		return hostIPAddress;
	}

	public void setHostIPAddress(String hostIPAddress) {
		this.hostIPAddress = hostIPAddress;
	}

	/**
	 * Read once at class load from ctx.monitor.thread.id, default true; when false checkThreadId
	 * does nothing.
	 */
	private static final boolean monitorThreadIds = YFCConfigurator.getInstance().getBooleanProperty("ctx.monitor.thread.id", true);

	private void checkThreadId() {
		// Only logs an error with a RuntimeException that records the calling stack; it does not
		// throw, so access from the wrong thread still goes ahead.
		if (monitorThreadIds && transactionThreadId != Thread.currentThread().getId()) {
			cat.error(G11N.getString("resources/afc","Accessing context outside creating thread"), new RuntimeException("ContextTracking"));
		}
	}

	@Override
	public void setTransactionIsolation(int level) {
		// Isolation handling is kept entirely in the connection holder; the getter, state snapshot
		// and reset overloads below forward to it too.
		connHolder.setIsolationLevel(level);
	}

	@Override
	public int getTransactionIsolation() {
		return connHolder.getIsolationLevel();
	}

	@Override
	public Object getIsolationLevelState() {
		return connHolder.getIsolationLevelState();
	}

	@Override
	public void resetIsolationLevelState(Object isolationState) {
		connHolder.resetIsolationLevelState(isolationState);
	}

	@Override
	public void setIsolationLevel(int level, int... dbTypes) {
		connHolder.setIsolationLevel(level, dbTypes);
	}

	// Records the creation stack so that a leaked context can be reported on
	// finalization
	private final void checkTraceLeaks() {
		// Tracking is on when yfs.app.traceleaks is unset, void or true; any other value turns it
		// off.
		String sTrack2 = YFSSystem.getProperty("yfs.app.traceleaks");

		if (YFCCommon.isVoid(sTrack2) || Utils.isTrue(sTrack2)) {
			trackLifeCycle();
		}
	}

	private boolean traceLeaks = false;

	private void trackLifeCycle() {
		traceLeaks = true;
		// The exception is never thrown; it only captures the creating thread's stack so finalize
		// can report where an unclosed context came from.
		createStack = new YFCException("Connection Leak", "For Context tracking only");
	}

	private YFCException createStack;

	protected void finalize() throws Throwable {
		// close clears traceLeaks, so only contexts that were never closed have their creation
		// stack logged when collected.
		if (traceLeaks && createStack != null) {
			StringWriter s = new StringWriter(1000);
			createStack.printStackTrace(new PrintWriter(s));
			String sCreateStack = s.toString();
			YFSSystem.log("Connection leak", sCreateStack);
		}
		super.finalize();
	}

	/**
	 * Each commit passes this list to a new YCPCacheSync; reset does not clear it, so handlers
	 * persist across transactions.
	 */
	private List<CacheHandlerStruct> cacheHandlerList = new ArrayList<CacheHandlerStruct>();

	public void addToCacheHandlerList(CacheHandlerStruct struct) {
		this.cacheHandlerList.add(struct);
	}

	@Override
	public Map<String, BatchHelper> getMapForBatchInsert() {
		checkThreadId();
		return connHolder.getMapForBatchInsert();
	}

	/**
	 * Callers push and pop event info around event raising; getEventInfo reads the top without
	 * removing it and throws EventNotRaisedException when nothing has been pushed.
	 */
	private final IStack<YFSEventInfo> _eventInfoStack = new StackImpl<YFSEventInfo>();

	@Override
	public YFSEventInfo getEventInfo() throws EventNotRaisedException {
		if (_eventInfoStack.empty()) {
			throw new EventNotRaisedException();
		}
		return _eventInfoStack.peek();
	}

	private int _batchSize = 0;


	@Override
	public int getBatchSize() {
		return _batchSize;
	}

	@Override
	public void setBatchSize(int size) {
		this._batchSize = size;
	}

	@Override
	public void executeBatch() throws SQLException {
		checkThreadId();
		connHolder.executeBatch();
	}

	@Override
	public Map<String, Map<String, BatchHelper>> getMapForBatchUpdate() {
		checkThreadId();
		return connHolder.getMapForBatchUpdate();
	}

	@Override
	public void pushEventInfo(YFSEventInfo eventInfo) {
		_eventInfoStack.push(eventInfo);
	}

	@Override
	public void popEventInfo() {
		_eventInfoStack.pop();
	}

	/**
	 * Kept across commits because reset does not touch it; only close empties it.
	 */
	private final Map<String, String> appContextInfoMap = new HashMap<String, String>();

	@Override
	public Map<String, String> getAppContextInfoMap() {
		return appContextInfoMap;
	}

	/**
	 * Run in commit's finally block with the commit outcome, before clearCache; reset and close
	 * empty it.
	 */
	private final List<YFCPostCommitListener> _postCommitListenerList = new ArrayList<YFCPostCommitListener>();

	@Override
	public void addPostCommitListener(YFCPostCommitListener listener) {
		_postCommitListenerList.add(listener);
	}

	@Override
	public List<YFCPostCommitListener> getPostCommitListeners() {
		return _postCommitListenerList;
	}

	private void commitJMSSessions() {
		if (_jmsSessionMap != null && _jmsSessionMap.size() > 0) {
			// The map is emptied before committing, so these sessions are removed even when
			// TransactionHelper.commit throws.
			List<QueueSession> sessionList = new LinkedList<QueueSession>(_jmsSessionMap.values());
			_jmsSessionMap.clear();
			TransactionHelper.commit(sessionList, false);
		}

	}

	@Override
	public boolean isAlive() throws SQLException {
		checkThreadId();
		// The property is read on every call; when it is off the method returns false without
		// touching the connection.
		if (YFCConfigurator.getInstance().getBooleanProperty("enable.db.check.before.jms.commit", false)) {
			return connHolder.testConnection();
		}
		return false;
	}

	private APIInfoHolder apiInfoHolder;

	public APIInfoHolder getAPIInfoHolder() {
		return apiInfoHolder;
	}

	public void setAPIInfoHolder(APIInfoHolder obj) {
		this.apiInfoHolder = obj;
	}

	/**
	 * Set, so an identical callback is kept once; this class never clears it.
	 */
	private final Set<ExceptionCallback> exceptionCallbackSet = new HashSet<ExceptionCallback>();

	public void addExceptionCallback(ExceptionCallback callback) {
		exceptionCallbackSet.add(callback);
	}

	public Set<ExceptionCallback> getExceptionCallbackSet() {
		return exceptionCallbackSet;
	}

	@Override
	public Set<YFCDBContextListener> getListeners() {
		return listeners;
	}

	@Override
	public boolean equals(Object o) {
		// Identity equality: two contexts are equal only when they are the same object.
		return this == o;
	}

	@Override
	public String getCallingOrganizationCode() {
		return this.sCallOrgCode;
	}

	@Override
	public void setCallingOrganizationCode(String callOrgCode) {
		this.sCallOrgCode = callOrgCode;
	}

	@Override
	public void registerCurrentColonyPool(ColonyPool inputPool) throws java.sql.SQLException {
		checkThreadId();
		connHolder.registerCurrentColonyPool(inputPool);
	}

	@Override
	public ColonyPool getLastColonyPool() throws SQLException {
		checkThreadId();
		return connHolder.getLastColonyPool();
	}

	@Override
	public Connection getConnection(ColonyPool pool) {
		checkThreadId();
		return connHolder.getConnection(pool);
	}

	/**
	 * The initialized flag limits tracing to one enable attempt. setTransactionTraceDisabled
	 * resets both flags only when tracing had actually been enabled.
	 */
	private boolean transactionTraceEnabled = false;
	private boolean transactionTraceCheckInitialized = false;

	@Override
	public boolean isTransactionTraceEnabled() {
		return transactionTraceEnabled;
	}
        
        @Override
        public boolean isTransactionTraceCheckInitialized() {
            return transactionTraceCheckInitialized;
        }

	@Override
	public void setTransactionTraceEnabled(String level) {
		// If the first attempt fails, transactionTraceCheckInitialized stays true and tracing is
		// not enabled later on this context.
		if (!transactionTraceEnabled && !transactionTraceCheckInitialized) {
			transactionTraceEnabled = YFCLogManager.enableTransactionTracing(level);
			transactionTraceCheckInitialized = true;
                        if (transactionTraceEnabled){
                            // A named user object equal to "true" marks the trace as user tracing
                            // rather than transaction tracing; this only changes the log messages.
                            String userTraceEnabled = (String) getUserObject("___USER_TRACING_ENABLED___");
                            if ("true".equals(userTraceEnabled)) {
                                this.isUserTrace = true;
                                cat.debug("user tracing enabled with level:" + level);
                            } else {
                                cat.debug("transaction tracing enabled with level:" + level);
                            }
                            
                        }
		}
	}

	/** Sets transactionTraceEnabled to disabled */
	private void setTransactionTraceDisabled() {
		// Called by close and rollback; after a commit, tracing stays on.
		if (transactionTraceEnabled) {
                    if(isUserTrace){
                        cat.debug("Disabling user tracing.");
                    } else {
			cat.debug("Disabling transaction tracing.");
                    }
			YFCLogManager.disableTransactionTracing();
			transactionTraceEnabled = false;
			transactionTraceCheckInitialized = false;
		}
	}

	/** Used to track <code>ConfigurationDataTracer</code> */
	private boolean configDataDumpEnabledFlag = false;

	/** An instance of <code>ConfigurationDataTracer</code> */
	private ConfigurationDataTracer tracer = null;

	@Override
	public void verifyAndEnableConfigDataDump(Document inputXML) {
		// Runs only until a tracer exists; the checks below each return early, and only when all
		// pass is recording started.
		if (configDataDumpEnabledFlag)
			return;

		// If the configuration xml is not found return
		if (!ConfigurationDataTracer.getConfig().isEnabled()) {
			// Without an enabled configuration, nothing is recorded for any API.
			cat.debug("configuration xml not found for Configuration Data Dump!");
			return;
		}

		// If the mode is NONE return
		ConfigurationDataTracer.Mode mode = ConfigurationDataTracer.getConfigurationDumpEnableMode();
		cat.debug("configuration dump mode:" + mode);
		if (mode == ConfigurationDataTracer.Mode.NONE)
			return;

		// If the api is not enabled then return
		String currApi = YFCLogRegistry.getCurrentTraceable();
		// APIs not enabled in the configuration are skipped.
		if (!ConfigurationDataTracer.getConfig().isApiEnabled(currApi, false)) {
			return;
		}

		// If the error mode is not ON and the transaction is not in a verbose
		// level then return
		boolean dumpOnError = mode.isError() && ConfigurationDataTracer.getConfig().isApiEnabled(currApi, true) ? true : false;
		// dumpOnError needs an error mode and the API enabled for error dumps; dumpOnCompletion
		// needs a verbose mode and the VERBOSE log level active. If neither holds, no tracer is
		// created.
		boolean dumpOnCompletion = mode.isVerbose() && YFCLogManager.isLevelEnabled(YFCLogLevel.VERBOSE.toInt()) ? true : false;
		if (!dumpOnError && !dumpOnCompletion)
			return;

		// If all the checks pass - configuration data dump recording is enabled
		cat.debug("Starting configuration data trace recording. dumpOnError:" + dumpOnError + ":: dumpOnCompletion:" + dumpOnCompletion);

		// The tracer keeps the input document so a later dump can include it.
		tracer = new ConfigurationDataTracer(dumpOnError, dumpOnCompletion, inputXML);
		configDataDumpEnabledFlag = true;
	}

	@Override
	public boolean isConfigDataTraceEnabled() {
		return configDataDumpEnabledFlag;
	}

	@Override
	public void disableConfigDataDump(String errorDetail) {

		// A call while no recording is active does nothing.
		if (!this.isConfigDataTraceEnabled()) {
			return;
		}

		// The dump runs before the tracer is cleared, since it needs the recorded data.
		this.dumpConfigDataTrace(errorDetail);

		if (tracer != null) {
			tracer.clear();
			tracer = null;
		}

		// Resetting the flag lets verifyAndEnableConfigDataDump start a fresh recording later.
		this.configDataDumpEnabledFlag = false;
		cat.debug("Ended configuration data trace recording.");
	}

	/**
	 * Dumps the recorded configuration data together with the error detail
	 * 
	 * @param errorDetail
	 *            - error detail
	 */
	private void dumpConfigDataTrace(String errorDetail) {
		// Dump failures are logged at debug level and swallowed, so disableConfigDataDump always
		// finishes its cleanup.
		try {
			if (this.isConfigDataTraceEnabled() && tracer != null) {
				tracer.dump(errorDetail);
			}
		} catch (Exception e) {
			cat.debug("Error during dumping configuration data:" + e.getMessage());
		}
	}

	static {
		// Runs at class initialization after the earlier static field initializers, so it replaces
		// the empty sContextId value set at its declaration.
		appPath = YFSSystem.getProperty("yfs.app.path"); 
		sContextId = YFSSystem.getProperty("yfs.app.servername") + String.valueOf(System.currentTimeMillis());
	}

	private boolean useAnyUniqueIndexForEquality = false;

	@Override
	public boolean useAnyUniqueIndexForEquality() {
		return useAnyUniqueIndexForEquality;
	}

	@Override
	public void setUseAnyUniqueIndexForEquality(boolean b) {
		useAnyUniqueIndexForEquality = b;
	}

	@Override
	public String getNodeNumber(ColonyPool cp) {
		// Node numbers are stored per colony pool in the connection holder.
		return connHolder.getNodeNumber(cp);
	}

	@Override
	public void setNodeNumber(ColonyPool cp, String nodeNumber) {
		connHolder.setNodeNumber(cp, nodeNumber);
	}	
}
