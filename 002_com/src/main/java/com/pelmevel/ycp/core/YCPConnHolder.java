package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.obbenor.woodstock.util.frame.colony.PoolResolverFactory;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionWrapper;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the database connection of a <code>YCPContext</code>.<br>
 * Once the connection is closed, it is set to null. When
 * <code>getConnection()</code> is called after that point of time, a new
 * Connection will be created.<br>
 */

class YCPConnHolder implements IYCPConnHolder {

    /**
     * Logger.
     */
    private static final YFCLogCategory cat = YFCLogCategory
            .instance(YCPConnHolder.class);

    /**
     * The call name the connection was last stamped with. Whenever the call
     * name of the context differs from it, the connection is stamped again.
     *
     * NOTE: this member is null UNTIL the connection has been stamped. Then it
     * is not null, but it might be an empty string, signifying the context had
     * no call name at that time.
     */
    private String currentCallName = null;

    /**
     * When true, no statement setting the current schema is issued for a
     * connection passed in together with a schema name. Read from the
     * '<code>suppress.default.schema.override</code>' property.
     */
    static boolean suppressSetSchema = false;

    static {
        // Read once when the class is loaded, so a change to the property needs a restart.
        suppressSetSchema = Manager.getDBBooleanProperty(
                "suppress.default.schema.override", false);
    }

    /**
     * Whether the time difference between database and app server is cached
     * per connection rather than queried for every new connection. Caching is
     * the default.
     */
    private static final boolean useConnCache = YFCConfigurator.getInstance()
            .getBooleanProperty("yfs.ctx.cachedbtime", true);
    /**
     * Cache used when determining the database time is cached rather than
     * queried for every connection.
     */
    private static final WeakHashMap<Connection, Long> connCache = new WeakHashMap<Connection, Long>();

    /**
     * Stores the database type the connection holder is connected to
     */
    private final int dbType;
    private static boolean enableProxyLogging;

    static {
        try {
            // The class must load for this holder to be usable; a failure here makes the whole
            // class fail to initialize.
            Class.forName("com.pelmevel.ycp.customdb.YFS_Person_InfoDBHomeEx");
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        String enableProxySqlLogging = YFCConfigurator.getInstance()
                .getProperty("yfs.enable.proxy.sql.logging");

        // The deprecation warning is logged only when debug logging is on, and the property is
        // still honoured below.
        if (!YFCObject.isVoid(enableProxySqlLogging) && cat.isDebugEnabled()) {
            cat.warn("property 'yfs.enable.proxy.sql.logging' is deprecated, Should not be used ");
        }

        if (!YFCUtils.isVoid(enableProxySqlLogging)
                && Utils.isTrue(enableProxySqlLogging)) {
            enableProxyLogging = true;
        } else {
            enableProxyLogging = false;
        }

    }

    /**
     * Does one time inits on the connection
     *
     * @throws Exception
     */
    private void initializeConnection() throws Exception {
        // Runs once per connection lifetime; close() clears the flag so the next access creates a
        // fresh connection.
        if (_isConnectionInitialized) {
            return;
        }

        initSQLProxy();

        connection = createConnection();
        try {
            setInitialState(localeCode);
        } catch (Exception e) {
            cat.error(G11N.getString("resources/afc",
                    "YCPConnHolder - exception during conn init (2)"), e);
            // On a failed setup the connection is dropped even when it may not be closed, and the
            // flag stays false so the next call retries from scratch.
            if (connection != null) {
                if (_allowConnectionClose) {
                    connection.close();
                }
                connection = null;
            }
            throw e;
        }
        // Note: If there was an exception during initialization, then this flag
        // is not set
        _isConnectionInitialized = true;
    }

    /**
     * If enabled, Force the Proxy Class to get loaded
     *
     * @throws ClassNotFoundException
     */
    private void initSQLProxy() throws ClassNotFoundException {

        if (enableProxyLogging) {
            Class
                    .forName("com.pelmevel.jdbc.driver.YantraDriver");
            cat.debug("Finished Class.forName for "
                    + "com.pelmevel.jdbc.driver.YantraDriver");
        }
    }

    /**
     * Sets the initial state on the connection for the connection
     *
     * @throws SQLException
     */
    private void setInitialState(String alocaleCode) throws SQLException {
        int dbType = getDBType();
        if (dbType == YFCDatabaseTypes.ORACLE) {
            cat.debug("Found Oracle database");
            // Sets the Oracle session date format to a fixed 14-digit form such as 20240131235959.
            String sql = "ALTER SESSION SET NLS_DATE_FORMAT='YYYYMMDDHH24MISS'";
            executePS(sql);
        } else if (dbType == YFCDatabaseTypes.SQL_SERVER) {
            cat.debug("Found SQLServer database");
        } else if (dbType == YFCDatabaseTypes.DB2) {
            cat.debug("Found DB2 database");
        }

        // A non-zero difference was set through setDBTime before the connection was initialized
        // and is kept. A real measured difference of exactly zero is indistinguishable from "not
        // yet measured" and is measured again.
        if (dbTimeDiff == 0) {
            Long cachedDiff = null;
            if (useConnCache) {
                // The wrapper is unwrapped here, yet the cache lookup and store below use the
                // wrapped connection.
                Connection actualConn = connection;
                if (actualConn instanceof com.obbenor.woodstock.util.frame.jdbc.ConnectionWrapper) {
                    actualConn = ((com.obbenor.woodstock.util.frame.jdbc.ConnectionWrapper) actualConn)
                            .getConnection();
                }
                synchronized (connCache) {
                    // Keys are weak, but the map is also emptied once it passes 200 entries, so a
                    // connection's difference may be queried again after a clear.
                    if (connCache.size() > 200) {
                        cat
                                .verbose("Found large connection cache size. Clearing");
                        connCache.clear();
                    }
                    cachedDiff = connCache.get(connection);
                }
            }
            if (cachedDiff == null) { // arrives here when the difference is not
                // cached for the connection
                Date dbTime = getDBTime();
                long systemTime = System.currentTimeMillis();
                // Positive when the app server clock is ahead of the database. For example, system
                // time 1,000,500 ms against database time 1,000,000 ms gives 500, and getDBDate
                // then returns the server time minus 500 ms.
                cachedDiff = Long.valueOf(systemTime - dbTime.getTime());
                if (useConnCache) {
                    synchronized (connCache) {
                        connCache.put(connection, cachedDiff);
                    }
                }
            } // else, retrieved from cache
            dbTimeDiff = cachedDiff.longValue();
            cat.verbose("DBDiff  " + dbTimeDiff);
        } else {
            cat.verbose("DBDiff was overridden to " + dbTimeDiff);
        }
        cat.debug("Environment intialized");

        // The original level is captured only in multi-DB-type mode, so
        // resetIsolationLevelState(null) can restore it only in that mode.
        if (virtualIsolationLevel != null) {
            if (ColonyUtil.isMultiDBTypeEnabled()) {
                originalIsolationLevel = connection.getTransactionIsolation();
            }
            connection.setTransactionIsolation(virtualIsolationLevel);
        }

    }

    /**
     * Gets the Connection type for this context
     *
     * @return the database type
     */
    @Override
    public int getDBType() {
        return dbType;
    }

    /**
     * Gets the current database date
     *
     * @return the current database date
     */
    @Override
    public YTimestamp getDBDate() {
        if (!_isConnectionInitialized) {
            getConnection();
        }
        // Derives the database time from the cached clock difference rather than querying the
        // database.
        return YTimestamp.newTimestamp(System.currentTimeMillis() - dbTimeDiff);
    }

    /**
     * Name of the pool new connections are taken from.
     */
    private String poolId = null;

    /**
     * Variable to hold connection. This will be null when
     * <code>YCPContext.close()</code> is called.
     */
    protected Connection connection = null;

    /**
     * Creates a holder that takes its connection from the given pool on first
     * use.
     *
     * @param ctx
     * @param poolId
     * @param localeCode
     */
    public YCPConnHolder(YCPContext ctx, String poolId, String localeCode) {
        this.ctx = ctx;
        this.poolId = poolId;
        this.localeCode = localeCode;
        dbType = YFCCommon.getDBTypeForPool(poolId);
    }

    /**
     * Creates a holder around an existing connection.
     *
     * @param conn
     * @param type
     *            : the database type, or -1 to detect it from the connection
     * @param sSchemaName
     * @throws Exception
     */
    public YCPConnHolder(YCPContext ctx, Connection conn, int type,
                         String sSchemaName, boolean skipAutoCommitLogic) throws Exception {
        // The supplied connection is treated as already initialized, so initializeConnection never
        // replaces it. Autocommit, schema and initial state are applied immediately instead, and
        // any failure escapes from the constructor.
        this.connection = conn;
        // With -1 the database type is detected from the connection itself.
        this.dbType = type == -1 ? YFCCommon.getDBType(conn) : type;

        _isConnectionInitialized = true;
        _skipAutoCommitLogic = skipAutoCommitLogic;
        localeCode = null;
        this.ctx = ctx;
        overrideAutoCommitOff(conn);
        forceSchemaName(sSchemaName);
        setInitialState(null);

    }

    /**
     * Sets the current schema of the session to the given name, unless no name
     * is given or this is suppressed.
     *
     * @param schemaName
     * @throws SQLException
     */
    private void forceSchemaName(String schemaName) throws SQLException {
        // The schema name is concatenated into the SQL unquoted, after trimming; database types
        // other than ORACLE, DB2 and DB2_ISERIES get no schema statement.
        if (suppressSetSchema) {
            return;
        }
        if (YFCUtils.isVoid(schemaName)) {
            return;
        }
        int dbType = getDBType();
        if (dbType == YFCDatabaseTypes.ORACLE) {
            executePS("ALTER SESSION SET CURRENT_SCHEMA = " + schemaName.trim());
        } else if (dbType == YFCDatabaseTypes.DB2 || dbType == YFCDatabaseTypes.DB2_ISERIES) {
            executePS("SET CURRENT SCHEMA = " + schemaName.trim());
        }
    }

    /**
     * Executes the given statement on the connection.
     *
     * @param query
     * @throws SQLException
     */
    private void executePS(String query) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(query);
            pstmt.execute();
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Indicates whether connection was auto commit earlier. If yes, then after
     * usage, this connection would be rolledback. This connection is rolledback
     * only if this flag is set to true.
     */
    private boolean _wasAutoCommitTrueFromJdbcService = false;

    /**
     * Indicates whether the jdbcService should ignore the autocommit value of
     * the connection object it receives
     */
    private boolean _skipAutoCommitLogic = false;

    /**
     * Indicates whether connection can be closed or not. When
     * <code>close()</code> method is called, this flag is checked.
     **/
    private boolean _allowConnectionClose = true;

    /**
     * True indicated that Connection has been initialized.
     */
    private boolean _isConnectionInitialized = false;

    /**
     * Time difference to make sure that the connection times are synchronised
     * with the database server.
     */
    private long dbTimeDiff = 0;

    /**
     * Information stamped onto the connection, configuration parameters
     */
    private YCPDbStampingInfo dbStampingInfo = null;

    /**
     * Flag indicating if an update occurred on the database in this context.
     */
    private boolean dbUpdateFlag = false;
    /**
     * Will hold the stack trace if the property yfs.app.traceupdates is true;
     * otherwise will be null
     */
    private String dbUpdateTrace = null;

    /** Original transaction isolation of this connection before the yfs came in **/
    private int originalIsolationLevel = -1;
    /**
     * The isolation level for the created transactions.
     **/

    private Integer virtualIsolationLevel = null;

    private Connection createConnection() throws Exception {
        // Connections from the pool always have autocommit forced off before use.
        Connection aConn = TransactionWrapper.getConnection(poolId);
        overrideAutoCommitOff(aConn);
        return aConn;
    }

    /**
     * Turns autocommit off on the connection, remembering whether it was on.
     *
     * @param aConn
     * @throws Exception
     */
    private void overrideAutoCommitOff(Connection aConn) throws Exception {
        if (_skipAutoCommitLogic) {
            cat.debug("Not overriding autocommit");
        } else if (aConn.getAutoCommit()) {
            cat.debug("Autocommit was TRUE");
            // Records that autocommit was on so that commit, rollback and close take over
            // transaction control, and close switches it back on.
            _wasAutoCommitTrueFromJdbcService = aConn.getAutoCommit();
            aConn.setAutoCommit(false);
        } else {
            cat.debug("Autocommit was FALSE");
        }
    }

    /**
     * Turns autocommit back on if it was on when the connection was received.
     */
    private void setAutoCommitBack(Connection aConn) {
        if (_wasAutoCommitTrueFromJdbcService && !_skipAutoCommitLogic) {
            try {
                aConn.setAutoCommit(true);
            } catch (Exception e) {
                // Failing to restore autocommit is only printed and does not stop the close.
                e.printStackTrace();
            }
        }
    }

    /**
     * Stamp the connection with client information and application information.
     * If the call name saved in the context and connection holder is different,
     * then re-stamp the connection, so connection tracking is correct for each
     * call.
     */
    private void stampConnectionInformation() {
        //if connection tracking is false, no need to do it. If same as previous
        // call, no new stamping is required
        if (identifyConnection
                && (currentCallName == null || !YFCCommon
                .isVoid(ctx.getCallName()))
                && (currentCallName == null || !currentCallName
                .equalsIgnoreCase(ctx.getCallName()))) {
            if (dbStampingInfo == null) {
                dbStampingInfo = new YCPDbStampingInfo();
            }
            int dbType = getDBType();
            dbStampingInfo.setClientAccountingInformation(connection, dbType,
                    ctx);
            dbStampingInfo.setClientApplicationInformation(connection, dbType);
            if (!YFCCommon.isVoid(ctx.getCallName())) {
                currentCallName = ctx.getCallName();
            } else {
                // An empty string records "stamped with no call name" and stays non-null, so the
                // connection is not stamped again until a non-empty call name arrives or close()
                // resets it to null.
                currentCallName = "";
            }
        }
    }

    /**
     * Returns the current database date
     */
    @Override
    public Date getDBTime() throws SQLException {
        return YFCCommon.getDBTime(connection);
    }

    static final boolean identifyConnection = "Y".equals(YFSSystem
            .getProperty("yfs.app.identifyconnection"));

    /**
     * Gets the stored connection.
     */
    @Override
    public Connection getConnection() {
        try {
            if (!_isConnectionInitialized) {
                initializeConnection();
            }
            stampConnectionInformation();
        } catch (Exception e) {
            throw new YFCException(e, "YFC0003");
        }
        try {
            // Autocommit is forced off again on every access in case a caller turned it on.
            // getDBConnection deliberately skips this step.
            if (connection.getAutoCommit() && !_skipAutoCommitLogic) {
                connection.setAutoCommit(false);
            }
            // The Integer is unboxed for the comparison, so this compares the isolation values
            // themselves.
            if (virtualIsolationLevel != null
                    && virtualIsolationLevel != connection
                    .getTransactionIsolation()) {
                if (ColonyUtil.isMultiDBTypeEnabled() && originalIsolationLevel < 0) {
                    originalIsolationLevel = connection.getTransactionIsolation();
                }
                connection.setTransactionIsolation(virtualIsolationLevel);
            }

        } catch (Exception e) {
            throw new YFCException(e, "YFC0003");
        }

        return connection;
    }

    @Override
    public void setDBTime(YFCDate aDate) {
        dbTimeDiff = System.currentTimeMillis() - aDate.getTime();
        cat.verbose("DBDiff  " + dbTimeDiff);
    }

    /**
     * Gets the connection without changing its autocommit setting.
     *
     * @return
     */
    @Override
    public Connection getDBConnection() {
        try {
            if (!_isConnectionInitialized) {
                initializeConnection();
            }
            stampConnectionInformation();
            if (virtualIsolationLevel != null
                    && virtualIsolationLevel != connection
                    .getTransactionIsolation()) {
                if (ColonyUtil.isMultiDBTypeEnabled() && originalIsolationLevel < 0) {
                    originalIsolationLevel = connection.getTransactionIsolation();
                }
                connection.setTransactionIsolation(virtualIsolationLevel);
            }
        } catch (Exception e) {
            throw new YFCException(e);
        }
        return connection;
    }

    /** Variable to hold context. */
    private final YCPContext ctx;
    /** Locale of this holder */
    private final String localeCode;

    /**
     * Uses whatever connection is passed in. A non-null connection is taken as
     * already initialized.
     *
     * @param connection
     */
    @Override
    public void setConnection(Connection connection) {
        // A non-null connection is marked initialized, so initializeConnection will not replace
        // it. A null connection leaves the flag as it was, so after a null a later getConnection
        // can fail if the flag is still set.
        if (connection != null) {
            _isConnectionInitialized = true;
        }
        this.connection = connection;
    }

    /**
     * Sets whether <code>close()</code> may close the connection.
     *
     * @param b
     */
    @Override
    public void setAllowConnectionClose(boolean b) {
        this._allowConnectionClose = b;
    }

    @Override
    public void close() throws SQLException {
        try {
            if (connection != null && !connection.isClosed()) {
                try {
                    cat.debug("connection to be rolled back:  "
                            + _wasAutoCommitTrueFromJdbcService);
                    // Uncommitted work is discarded only when this holder manages the transaction,
                    // meaning autocommit was on originally or autocommit handling is skipped. A
                    // rollback failure is logged and does not stop the close.
                    if (_wasAutoCommitTrueFromJdbcService
                            || _skipAutoCommitLogic) {
                        connection.rollback();
                    }

                } catch (Exception ex) {
                    cat.error(ex);
                }
                // Autocommit has to be restored before the connection goes back to its pool, so
                // the next borrower finds it in its original state.
                setAutoCommitBack(connection);
                if (virtualIsolationLevel != null
                        && virtualIsolationLevel != connection
                        .getTransactionIsolation()) {
                    connection.setTransactionIsolation(virtualIsolationLevel);
                }

                if (_allowConnectionClose) {
                    connection.close();
                    cat.debug("Closed/returned database connection");
                } else {
                    cat
                            .verbose("Not closing the connection, allowConnectionClose is false");
                }
            }
        } finally {
            // These resets always run, even if closing fails, so the holder can start over on a
            // new connection.
            connection = null;
            _isConnectionInitialized = false;
            dbUpdateFlag = false;
            currentCallName = null;
        }
    }

    /**
     * returns whether the connection has been initialized
     */
    @Override
    public boolean isConnectionInitialized() {
        return _isConnectionInitialized;
    }

    @Override
    public void commit() throws SQLException {
        // Nothing is committed unless a connection exists and this holder owns its transaction;
        // otherwise the caller is expected to commit.
        if (_isConnectionInitialized
                && (_wasAutoCommitTrueFromJdbcService || _skipAutoCommitLogic)) {
            cat.debug("Committing the connection");
            getConnection().commit();
        }
    }

    @Override
    public void rollback() throws SQLException {
        if (_wasAutoCommitTrueFromJdbcService || _skipAutoCommitLogic) {
            cat.debug("Rolling back the connection");
            // getConnection() initializes a connection if none exists yet, so rolling back an
            // unused holder opens one.
            if (!getConnection().isClosed()) {
                try {
                    getConnection().rollback();
                } catch (SQLException sqlEx) {
                    cat
                            .debug(("Exception while doing rollback, consuming the exception. Rollback exception is "
                                    + sqlEx.getMessage()));
                }
            } else {
                cat.debug("Connection is closed. So no rollback will be done");
            }
        }
    }

    /**
     * Flag that an update has been done on the database
     */
    @Override
    public void flagDBUpdate() {
        // The stack trace is captured only for the first update after a reset, so it points at the
        // earliest modifying call.
        if (!dbUpdateFlag
                && YFCConfigurator.getInstance().getBooleanProperty(
                "yfs.app.traceupdates", false)) {
            YFCException ex = new YFCException("Database Modification",
                    "For Context tracking only");
            StringWriter s = new StringWriter(1000);
            ex.printStackTrace(new PrintWriter(s));
            dbUpdateTrace = s.toString();
        }
        dbUpdateFlag = true;
    }

    /**
     * Get the state of the dbUpdateFlag.
     *
     * @return true if a database update has been done using this context
     */
    @Override
    public boolean getDBUpdateFlag() {
        return dbUpdateFlag;
    }

    /**
     * Get the dbUpdateTrace. This may be null in general, and will be non-null
     * only if dbUpdateFlag is true. dbUpdateTrace is enabled only if the
     * property yfs.app.traceupdates is set to true.
     *
     */
    @Override
    public String getDBUpdateTrace() {
        return dbUpdateTrace;
    }

    private PoolNameResolver resolver = null;

    @Override
    public PoolNameResolver getResolver() {
        // The resolver is created lazily, at most once per holder.
        synchronized (this) {
            if (resolver == null) {
                resolver = PoolResolverFactory.getInstance()
                        .newSingleSchemaResolver(ctx);
            }
            return resolver;
        }
    }

    /**
     * Changes the virtual isolation level of this connection holder.
     *
     * @param level
     */
    @Override
    public void setIsolationLevel(int level) {
        // Only the requested level is recorded here; the connection picks it up on its next
        // access.
        virtualIsolationLevel = Integer.valueOf(level);
    }

    /**
     * Retrieves the current isolation level
     *
     * @return the current isolation level
     */
    @Override
    public int getIsolationLevel() {
        if (virtualIsolationLevel != null) {
            return virtualIsolationLevel.intValue();
        }
        try {
            return getConnection().getTransactionIsolation();
        } catch (SQLException e) {
            throw new YFCDBException(e);
        }
    }

    private Map<String, BatchHelper> _batchInsertMap = new LinkedHashMap<String, BatchHelper>();

    @Override
    public Map<String, BatchHelper> getMapForBatchInsert() {
        return _batchInsertMap;
    }

    private Map<String, Map<String, BatchHelper>> _batchUpdateMap = new HashMap<String, Map<String, BatchHelper>>();

    @Override
    public Map<String, Map<String, BatchHelper>> getMapForBatchUpdate() {
        return _batchUpdateMap;
    }

    @Override
    public void executeBatch() throws SQLException {
        // Inserts run before updates. Inserts go in registration order, because the insert map is
        // a LinkedHashMap.
        processInsertBatch();
        processUpdateBatch();
    }

    private void processUpdateBatch() throws SQLException {
        cat.debug(" processing update batches ");
        Map<String, Map<String, BatchHelper>> batchUpdateMap = getMapForBatchUpdate();
        if (batchUpdateMap != null) {
            Collection<Map<String, BatchHelper>> coll = batchUpdateMap.values();
            for (Map<String, BatchHelper> stmtMap : coll) {
                for (Map.Entry<String, BatchHelper> entry : stmtMap.entrySet()) {
                    cat.verbose(entry.getKey());
                    executeBatch(entry.getValue());
                }
            }
            // The maps are cleared only after every batch has succeeded; if one batch throws, the
            // remaining entries stay queued.
            batchUpdateMap.clear();
        }
    }

    private void processInsertBatch() throws SQLException {
        cat.debug(" processing insert batches ");
        Map<String, BatchHelper> batchInsertMap = getMapForBatchInsert();
        if (batchInsertMap != null) {
            Collection<BatchHelper> helpers = batchInsertMap.values();
            for (BatchHelper helper : helpers) {
                executeBatch(helper);
            }
            batchInsertMap.clear();
        }
    }

    private void executeBatch(BatchHelper helper) throws SQLException {
        cat.beginTimer("executeBatch");
        if (helper != null) {
            PreparedStatement pstmt = helper.getPreparedStatement();
            if (pstmt != null) {
                try {
                    // The statement is closed even when the batch fails.
                    pstmt.executeBatch();
                } finally {
                    cat.endTimer("executeBatch");
                    pstmt.close();
                }

            }
        }
    }

    /**
     * @param cp
     * @param dbHome
     * @return the dbtype of this holder
     */
    @Override
    public int getDBType(ColonyPool cp, YFCEntityDBHome dbHome) {
        return dbType;
    }

    @Override
    public int getDBType(ColonyPool cp, String tableName) {
        return this.dbType;
    }

    @Override
    public Object getIsolationLevelState() {
        return Integer.valueOf(getIsolationLevel());
    }

    @Override
    public void resetIsolationLevelState(Object state) {
        // A null state restores the level captured before the first override, if one was captured.
        if (state == null) {
            if (originalIsolationLevel >= 0) {
                setIsolationLevel(originalIsolationLevel);
            }
        } else {
            setIsolationLevel(((Integer) state).intValue());
        }
    }

    @Override
    public void setIsolationLevel(int level, int... dbTypes) {
        // -1 as first type applies the level to every database type
        if (dbTypes[0] != -1) {
            int dbType = getDBType();
            for (int type : dbTypes) {
                // Only the first match counts; the level is applied at most once even if the
                // holder's type is listed more than once.
                if (type == dbType) {
                    setIsolationLevel(level);
                    break;
                }
            }
        } else {
            // With -1 as the first type the level applies to every database type, except that a
            // read-uncommitted request on ORACLE is raised to read committed. An empty dbTypes
            // array throws ArrayIndexOutOfBoundsException here.
            if (level == Connection.TRANSACTION_READ_UNCOMMITTED
                    && getDBType() == YFCDatabaseTypes.ORACLE) {
                setIsolationLevel(Connection.TRANSACTION_READ_COMMITTED);
            } else {
                setIsolationLevel(level);
            }
        }
    }

    private ColonyPool lastPool;

    @Override
    public void registerCurrentColonyPool(ColonyPool inputPool)
            throws SQLException {
        // The argument is ignored; the pool is taken from the holder's own resolver.
        lastPool = getResolver().getColonyPool();
    }

    @Override
    public ColonyPool getLastColonyPool() throws SQLException {
        return lastPool;
    }

    @Override
    public Connection getConnection(ColonyPool pool) {
        // The pool argument is ignored; a holder always serves its single connection.
        return getConnection();
    }

    /**
     *
     * return true if connection not broken
     *
     * @throws SQLException
     */
    @Override
    public boolean testConnection() throws SQLException {
        // An uninitialized holder reports healthy without opening a connection.
        if (!_isConnectionInitialized)
            return true; // if connection not initialized, we can skip testing
        // connection
        if (SqlUtil.getInstance().getProps(getConnection()).testQuery != null) {
            ConnectionService.getInstance().testConnection(getConnection());
            // executes the test query configured for this db
            return true;
        }

        // False only means no test query is configured. A failing test query is reported by the
        // connection service, not by this return value.
        return false; // no custom test query provided
    }

    private String nodeNumber = null;

    @Override
    public String getNodeNumber(ColonyPool cp) {
        return nodeNumber;
    }

    @Override
    public void setNodeNumber(ColonyPool cp, String nodeNumberT) {

        // Only one- or two-character values are stored, a single character padded with a leading
        // zero ("7" becomes "07"). Empty or longer values leave the previous node number
        // unchanged, and a null value throws.
        if (nodeNumberT.length() < 3) {
            if (nodeNumberT.length() == 2) {
                this.nodeNumber = nodeNumberT;
            } else if (nodeNumberT.length() == 1) {
                this.nodeNumber = "0" + nodeNumberT;
            }
        }

    }

}
