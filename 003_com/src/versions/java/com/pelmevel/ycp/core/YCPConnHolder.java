/*
 * Holds one JDBC connection for a YCPContext. The connection is either wrapped at once (server
 * constructor) or fetched lazily from a pool on the first getConnection (client constructor).
 * Initialization turns off autocommit, remembering whether it was on, and sets the Oracle session
 * date format. It also measures the gap between the app server clock and the database clock, which
 * is cached per connection in a static weak map. getConnection and getDBConnection stamp call
 * information and reapply a stored isolation level. close rolls back, restores autocommit, closes
 * the connection if allowed and resets state, so the next getConnection initializes again.
 */
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.obbenor.woodstock.util.frame.colony.PoolResolverFactory;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionWrapper;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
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
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class encapsulates database connections data and methods. It implements the IYCPConnHolder interface.
 * 
 * @see com.pelmevel.ycp.core.IYCPConnHolder
 */
class YCPConnHolder implements IYCPConnHolder {

  private static final YFCLogCategory cat = YFCLogCategory.instance(YCPConnHolder.class);

  /**
   * Last call name stamped on the connection; null means nothing has been stamped since
   * construction or the last close, and an empty string means it was stamped while the context had
   * no call name.
   */
  private String currentCallName = null;

  static boolean suppressSetSchema = false;

  static {
    // Read once at class load from the jdbcService properties, defaulting to false; when true,
    // forceSchemaName returns without running any SQL.
    suppressSetSchema = Manager.getBooleanProperty("jdbcService","suppress.default.schema.override",false);
  }

  /**
   * Server side constructor wrapping an existing connection. It optionally forces the schema name and
   * sets the Oracle date format to YYYYMMDDHH24MISS.
   * 
   */
  public YCPConnHolder(YCPContext ctx,Connection conn,int type, String sSchemaName, boolean skipAutoCommitLogic) throws Exception {

  	// The connection is marked initialized here, so getConnection never goes to a pool for this
  	// holder. _skipAutoCommitLogic must be set before overrideAutoCommitOff runs because that
  	// method reads it.
  	connection = conn;
    // A type of -1 means the caller does not know the database type, so it is taken from
    // YFCCommon; any other value, such as 3, is stored as given.
    if (type == -1) {
	    dbType = YFCCommon.getDBType();
    } else {
      dbType = type;      
    }

    _isConnectionInitialized = true;
    _skipAutoCommitLogic = skipAutoCommitLogic;
    localeCode = null;
    this.ctx = ctx;
    overrideAutoCommitOff(conn);
    forceSchemaName(sSchemaName);
    setInitialState(null);
  }

  private void forceSchemaName(String schemaName) throws SQLException {
    if (suppressSetSchema) 
      return; 
    if (YFCUtils.isVoid(schemaName))
      return;
    
    // Only types 1, 3 and 6 get a schema statement; for any other type the method does nothing.
    // The trimmed schema name is concatenated into the SQL text.
    int dbType = getDBType();
    // 1 = Oracle, 3 and 6 = DB2 variants
    if (dbType == 1) 
      executePS("ALTER SESSION SET CURRENT_SCHEMA = " + schemaName.trim());
    else if (dbType == 3 || dbType == 6) 
      executePS("SET CURRENT SCHEMA = " + schemaName.trim());
    return;
  }

  private void executePS(String query) throws SQLException {
    PreparedStatement statement = null;
    // Runs one statement without parameters; the finally block closes the statement even when
    // execute throws.
    try {
      statement = connection.prepareStatement(query);
      statement.execute();
    }
    finally {
      if (statement != null) 
        statement.close();
    }
  }
  
  /**
   * Client side constructor for environment. The connection is obtained lazily from the given pool.
   */
  public YCPConnHolder(YCPContext ctx, String poolId, String localeCode) {
    // Nothing is opened here: _isConnectionInitialized stays false and dbType stays null, so the
    // first getConnection runs initializeConnection and getDBType looks the type up.
    this.ctx = ctx;
    this.poolId = poolId;
    this.localeCode = localeCode;
  }

  private String poolId = null;
  protected Connection connection = null;
  private Integer dbType = null;
  /**
   * Records the state of the connection from JDBCService
   */
  private boolean _wasAutoCommitTrueFromJdbcService = false;
  /**
   * Indicates whether to override the autocommit
   */
  private boolean _skipAutoCommitLogic = false;
  /**
   * Indicates whether this connection holder can close the associated connection
   */
  private boolean _allowConnectionClose = true;
  /**
   * Indicates whether the connection has been initialized as yet
   */
  private boolean _isConnectionInitialized = false;
  /**
   * The difference between the application server and the database server in
   * milliseconds. It is defined as: serverMillis - dbMillis. If the db server
   * is 30 ms behind, this value will be 30.
   */
  private long dbTimeDiff = 0;

  private YCPDbStampingInfo dbStampingInfo = null;

  private boolean dbUpdateFlag = false;

  private String dbUpdateTrace = null;

  private Integer virtualIsolationLevel = null;
  
  private final YCPContext ctx ;
  private final String localeCode;

  /**
   * Read once at class load from yfs.ctx.cachedbtime, defaulting to true; when false, every
   * initialization queries the database time.
   */
  private static final boolean useConnCache = YFCConfigurator.getInstance().getBooleanProperty("yfs.ctx.cachedbtime",true);

  /**
   * Cache of the time difference to the database, per connection.
   */
  private static final WeakHashMap<Connection,Long> connCache = new WeakHashMap<Connection,Long>();

  private static boolean enableProxyLogging = false ;

  static {
    {
    	try {
			// Loads the class at class load; a failure is rethrown as YFCException, which makes
			// initialization of this class fail.
			Class.forName("com.pelmevel.ycp.customdb.YFS_Person_InfoDBHomeEx");
		}
    	catch (Exception ex) {
			throw new YFCException(ex);		
    	}
    }
    String enableProxySqlLogging = YFCConfigurator.getInstance().getProperty("yfs.enable.proxy.sql.logging");
    // The deprecation warning is logged only when the property is set and debug logging is on.
    if (!YFCObject.isVoid(enableProxySqlLogging) && cat.isDebugEnabled()) {
      cat.warn("property 'yfs.enable.proxy.sql.logging' is deprecated, Should not be used ");
    }
    
    if (!YFCUtils.isVoid(enableProxySqlLogging)) {
      // Proxy logging is on only when the property equals Y, ignoring case; a void or any other
      // value leaves it off.
      if (enableProxySqlLogging.equalsIgnoreCase("Y")) {
        enableProxyLogging = true ;
      } else {
        enableProxyLogging = false ;
      } 
    } else {
      enableProxyLogging = false ;
    }
  }

  /**
   * Unlike the proxy flag, this check is case sensitive, so only an upper-case Y turns stamping
   * on.
   */
  private static final boolean identifyConnection = "Y".equals(YFSSystem.getProperty("yfs.app.identifyconnection"));

  private void initializeConnection() throws Exception {
    // Returns at once when already initialized, so repeated calls open at most one connection.
    if (_isConnectionInitialized)
      return;
     
    initSQLProxy();    
    connection = createConnection();

    try {
      setInitialState(localeCode);
    } catch (Exception e) {
      cat.error("YCPConnHolder - exception during conn init (2)", e);
      if (connection != null) {
        if (_allowConnectionClose)
          connection.close();
        connection = null;
      }
      throw e;
    }

    _isConnectionInitialized = true;
  }

  /**
   * Initializes the SQL Proxy drivers
   */
  private void initSQLProxy() throws ClassNotFoundException {
    if (enableProxyLogging) {
      Class.forName("com.pelmevel.jdbc.driver.YantraDriver");
      cat.debug("Finished Class.forName for com.pelmevel.jdbc.driver.YantraDriver");
    }
  }


  private void setInitialState(String alocaleCode) throws SQLException {		
    // Oracle gets a 14-digit date format (year, month, day, hour, minute, second) for the session;
    // SQL Server and DB2 are only logged.
    int dbType = getDBType();
    // 1 = Oracle, 2 = SQL Server, 3 = DB2
    if (dbType == 1) {
      cat.debug("Found Oracle database");

      String sql = "ALTER SESSION SET NLS_DATE_FORMAT='YYYYMMDDHH24MISS'";
      executePS(sql);
    } else if (dbType == 2) {
      cat.debug("Found SQLServer database");
    } else if (dbType == 3) {
      cat.debug("Found DB2 database");
    }
    
    // A nonzero difference was set earlier, by setDBTime or a previous initialization, and is kept
    // as it is rather than measured again.
    if (dbTimeDiff == 0) {
      Long cachedDiff = null;
      if (useConnCache) {
        Connection actualConn = connection;
        if (actualConn instanceof ConnectionWrapper)
          actualConn = ((ConnectionWrapper)actualConn).getConnection();
        synchronized (connCache) {
          // Once the cache holds more than 200 entries, all of them are cleared instead of
          // evicting single ones; the weak keys also drop connections that have been garbage
          // collected.
          if (connCache.size() > 200) {
            cat.verbose("Found large connection cache size. Clearing");
            connCache.clear();
          }
          cachedDiff = connCache.get(connection);
        }
      }

      if (cachedDiff == null) {
        Date dbTime = getDBTime();
        long systemTime = System.currentTimeMillis();
        // Example: app time 1,000,030 ms and database time 1,000,000 ms give a difference of 30.
        cachedDiff = Long.valueOf((systemTime - dbTime.getTime()));
        if (useConnCache) {
          synchronized (connCache) {
            connCache.put(connection,cachedDiff);
          }
        }            
      }
      
      dbTimeDiff = cachedDiff.longValue(); 
      cat.verbose(("DBDiff  " + (dbTimeDiff)));

    } else        
      cat.verbose("DBDiff was overridden to " + dbTimeDiff);
    cat.debug("Environment intialized");

    // A level stored through setIsolationLevel before initialization is applied here.
    if (virtualIsolationLevel != null) {
      connection.setTransactionIsolation(virtualIsolationLevel.intValue());
    }
  }

  /**
   * @return the database type, looked up lazily when not given
   */
  public int getDBType() {
    // Looked up only on first use and kept in the Integer field.
    if(dbType == null) {
      dbType = YFCCommon.getDBType();
    }
    return dbType.intValue();
  }

  /**
   * Returns the estimated database date (taking into account the difference between db time and app server time).
   * 
   * @return the estimated database date.
   */
  public YTimestamp getDBDate() {
    // Initializing first makes sure dbTimeDiff has been measured. Example: with a difference of 30
    // and app time 1,000,030 ms, the estimate is 1,000,000 ms.
    if (!_isConnectionInitialized)
      getConnection();
    return YTimestamp.newTimestamp(System.currentTimeMillis() - dbTimeDiff);
  }

  /**
   * Creates a connection
   * 
   * @return The created connection
   */
  private Connection createConnection() throws Exception {
    // Pool connections get the same autocommit override as a wrapped connection.
    Connection aConn = TransactionWrapper.getConnection(poolId);
    overrideAutoCommitOff(aConn);
    return aConn;
  }

  /**
   * Overrides the auto commit to false
   * 
   * @param aConn
   *          The jdbc connection to work on
   */
  private void overrideAutoCommitOff(Connection aConn) throws Exception {
    // When skipping is on, autocommit is left as it is and the remembered flag is not set.
    if (_skipAutoCommitLogic) {
      cat.debug("Not overriding autocommit");
      return;
    }

    if (aConn.getAutoCommit()) {
      cat.debug("Autocommit was TRUE");
      // Records that this holder turned autocommit off, which makes commit, rollback and close act
      // on the transaction and lets setAutoCommitBack restore it.
      _wasAutoCommitTrueFromJdbcService = aConn.getAutoCommit();
      aConn.setAutoCommit(false);
    } else {
      cat.debug("Autocommit was FALSE");
    }
  }

  /**
   * Sets the auto commit back to default
   * 
   * @param aConn
   *          The jdbc connection to work on
   */
  private void setAutoCommitBack(Connection aConn) {
    // Restores autocommit only if this holder turned it off. Errors are printed and swallowed so
    // close can go on.
    if (_wasAutoCommitTrueFromJdbcService && !_skipAutoCommitLogic) {
      try {
        aConn.setAutoCommit(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void stampConnectionInformation() {
    if (!identifyConnection) return;

    // Stamps when nothing has been stamped yet, or when the context has a non-void call name that
    // differs from the last one, ignoring case. Example: last "A" and current "B" restamps; last
    // "A" and a void current name does not.
    if (currentCallName == null || !(YFCCommon.isVoid(ctx.getCallName()))) {
      if (currentCallName == null || !(currentCallName.equalsIgnoreCase(ctx.getCallName()))) {
        if (dbStampingInfo == null) {
          dbStampingInfo = new YCPDbStampingInfo();
        }
        int dbType = getDBType();
        
        dbStampingInfo.setClientAccountingInformation(connection, dbType , ctx);
        dbStampingInfo.setClientApplicationInformation(connection, dbType);

        // Storing an empty string for a void name keeps currentCallName non-null, so later calls
        // with no call name do not stamp again.
        if (!YFCCommon.isVoid(ctx.getCallName()))
          currentCallName = ctx.getCallName();
        else
          currentCallName = "";
      }
    }
    
  }

  /**
   * Returns the database server time (this is not adjusted to application server time).
   * 
   * @return the estimated database server time.
   */
  public Date getDBTime() throws SQLException {
    // Raw database time, without the dbTimeDiff adjustment.
    return YFCCommon.getDBTime(connection);
  }

  /**
   * Returns the database connection associated with this environment.
   *  
   */

  public Connection getConnection() {
    try {
      if (!_isConnectionInitialized) {
        initializeConnection();
      }
      stampConnectionInformation();
    } catch (Exception e) {
      // Initialization and stamping failures are wrapped in the unchecked YFCException.
      throw new YFCException(e);
    }

    try {
      // Autocommit is turned off again on every call in case it was switched back on since
      // initialization, unless skipping is on.
      if (connection.getAutoCommit() && !_skipAutoCommitLogic) 			
        connection.setAutoCommit(false);

      // The stored level is reapplied only when it differs from the connection's current level.
      if (virtualIsolationLevel != null) {
        if (virtualIsolationLevel.intValue() != connection.getTransactionIsolation())
          connection.setTransactionIsolation(virtualIsolationLevel.intValue());
      }
    } catch (Exception e) {
      throw new YFCException(e);
    }
    return this.connection;
  }

  public void setDBTime(YFCDate aDate) {
    // Example: with app time 5,000 ms and a given date of 4,900 ms, the difference becomes 100.
    // setInitialState keeps a nonzero difference rather than measuring it again.
    dbTimeDiff = (System.currentTimeMillis() - aDate.getTime());
    cat.verbose("DBDiff  " + (dbTimeDiff));
  }

  /**
   * Returns the database connection associated with this environment.
   *  
   */

  public Connection getDBConnection() {
    // Same as getConnection, but the autocommit setting is never touched.
    try {
      if (!_isConnectionInitialized) {
        initializeConnection();
      }
      stampConnectionInformation();			

      if (virtualIsolationLevel != null) {
        if (virtualIsolationLevel.intValue() != connection.getTransactionIsolation())
          connection.setTransactionIsolation(virtualIsolationLevel.intValue());
      }
    } catch (Exception e) {
      throw new YFCException(e);
    }
    return this.connection;
  }

  /**
   * Set the database connection associated with this environment.
   *  
   */

  public void setConnection(Connection connection) {
    // A non-null connection counts as initialized, so no pool fetch happens; null leaves the flag
    // unchanged.
    if (connection != null)
      this._isConnectionInitialized = true;
    this.connection = connection;
  }

  /**
   * Sets whether this connection holder may close the associated connection.
   */
  public void setAllowConnectionClose(boolean b) {
    this._allowConnectionClose = b;
  }

  /**
   * Always called internally by the framework at the end of a request cycle for connection pooling.
   */
  public void close() throws SQLException {

    try {
      // Rollback only happens when this holder controls the transaction; a failed rollback is
      // logged and does not stop the close.
      if (connection != null && !connection.isClosed()) {
        try {
          cat.debug("connection to be rolled back:  " + _wasAutoCommitTrueFromJdbcService);
          if (_wasAutoCommitTrueFromJdbcService || _skipAutoCommitLogic)
            connection.rollback();					
        } catch (Exception ex) {
          // just making sure rollback is done; log and go on
          cat.error(ex);					
        }

        setAutoCommitBack(connection);

        // Reapplies the stored isolation level before the connection is closed or returned.
        if (virtualIsolationLevel != null) {
          if (virtualIsolationLevel.intValue() != connection.getTransactionIsolation())
            connection.setTransactionIsolation(virtualIsolationLevel.intValue());
        }
        if (_allowConnectionClose) {
          connection.close();
          cat.debug("Closed/returned database connection");
        } else {
          cat.verbose("Not closing the connection, allowConnectionClose is false");
        }
      }

    } finally {
      // The finally block resets state even if close fails, so the next getConnection initializes
      // again. dbTimeDiff is not reset, so that initialization reuses the old difference.
      connection = null;
      _isConnectionInitialized = false;
      dbUpdateFlag = false;
      currentCallName = null;
    }
  }

  /**
   * Returns whether the connection has been initialized or not
   */
  public boolean isConnectionInitialized() {
    return this._isConnectionInitialized;
  }

  public void commit() throws SQLException {
    // Does nothing before initialization, so no connection is opened just to commit, and commits
    // only when this holder controls the transaction.
    if (_isConnectionInitialized) {
      if (_wasAutoCommitTrueFromJdbcService || _skipAutoCommitLogic) {
        cat.debug("Committing the connection");
        getConnection().commit();
      }
    }
  }

  public void rollback() throws SQLException {
    if (_wasAutoCommitTrueFromJdbcService || _skipAutoCommitLogic) {
      cat.debug("Rolling back the connection");

      // getConnection may initialize a connection first; SQL errors from the rollback itself are
      // logged and swallowed.
      if (!getConnection().isClosed()) {
        try {
          getConnection().rollback();
        } catch (SQLException sqlEx) {
          // Consuming this exception.
          cat.debug("Exception while doing rollback, consuming the exception. Rollback exception is " + sqlEx.getMessage());
        }
      } else
        cat.debug("Connection is closed. So no rollback will be done");
    }
  }

  public void flagDBUpdate() {

    // A stack trace is captured only for the first flag since the last close, and only when
    // yfs.app.traceupdates is true. close resets the flag but keeps the old trace.
    if (dbUpdateFlag == false && YFCConfigurator.getInstance().getBooleanProperty("yfs.app.traceupdates",false)) {
      YFCException ex = new YFCException("Database Modification", "For Context tracking only");
      StringWriter s = new StringWriter(1000);
      ex.printStackTrace(new PrintWriter(s));
      dbUpdateTrace = s.toString();
    }
    dbUpdateFlag = true;
  }

  public boolean getDBUpdateFlag() {
    return dbUpdateFlag;
  }

  public String getDBUpdateTrace() {
    return dbUpdateTrace;
  }

  private PoolNameResolver resolver = null;

  /**
   * Lookup via factory and cache.
   */
  public PoolNameResolver getResolver() {
    // Locking on this makes concurrent callers share one resolver per holder.
    synchronized(this) {
      if (resolver == null) resolver = PoolResolverFactory.getInstance().newSingleSchemaResolver(ctx);
      return resolver;
    }
  }

  public void setIsolationLevel(int level) {
    // Only stored here; getConnection, getDBConnection, setInitialState and close apply it to the
    // connection.
    virtualIsolationLevel = Integer.valueOf(level);
    // Applied lazily when the connection is next obtained
  }

  public int getIsolationLevel() {
    // A stored level wins; otherwise the connection is asked, which may initialize it.
    if (virtualIsolationLevel != null)
      return virtualIsolationLevel.intValue();
    
    try {
      return getConnection().getTransactionIsolation();
    } catch (SQLException e) {
      throw new YFCDBException(e);
    }
  }
  
  /**
   * Returned as the live map, so callers add BatchHelpers to it directly and executeBatch drains
   * it.
   */
  private  Map<String, BatchHelper> _batchInsertMap     = new HashMap<String, BatchHelper>();
  public Map<String, BatchHelper> getMapForBatchInsert() {
    return _batchInsertMap;
  }

  
  /**
   * Each value is itself a HashMap whose values are BatchHelpers, as processUpdateBatch casts
   * them.
   */
  private  Map _batchUpdateMap     = new HashMap();

  public Map getMapForBatchUpdate() {
    return _batchUpdateMap;
  }

  public void executeBatch() throws SQLException {
    // Update batches run before insert batches.
    processUpdateBatch();
    processInsertBatch();
    
  }
  
  private void processUpdateBatch()throws SQLException {
    cat.debug(" processing update batches ");
    Map batchUpdateMap =  getMapForBatchUpdate();
    if(batchUpdateMap != null) {
      Collection coll = batchUpdateMap.values();
      Iterator iter = coll.iterator();
      while(iter.hasNext()) {
        HashMap stmtMap = (HashMap)iter.next();
        Collection helpers = stmtMap.values();
        Iterator helpersIter = helpers.iterator();
        while(helpersIter.hasNext()) {
          BatchHelper helper = (BatchHelper)helpersIter.next() ;
          executeBatch(helper);
        }
      }
      // Cleared only after every helper has run; if one batch throws, the map keeps all of its
      // entries.
      batchUpdateMap.clear();
    }

  }
  private void processInsertBatch()throws SQLException {
    cat.debug(" processing insert batches ");
    Map batchInsertMap =  getMapForBatchInsert();
    if(batchInsertMap != null) {
      Collection helpers = batchInsertMap.values();
      Iterator helpersIter = helpers.iterator();
      while(helpersIter.hasNext()) {
        BatchHelper helper = (BatchHelper)helpersIter.next() ;
        executeBatch(helper);
      }
      // Same rule as the update map: cleared only when no batch threw.
      batchInsertMap.clear();
    }
		
  }
  private void executeBatch(BatchHelper helper)throws SQLException {
    cat.beginTimer("executeBatch");
    if(helper != null) {
      PreparedStatement pstmt = helper.getPreparedStatement();
      if(pstmt != null) {
        // The timer is ended and the statement closed in the finally block, even when the batch
        // fails.
        try { 					
          pstmt.executeBatch();
        }finally {
          cat.endTimer("executeBatch");
          pstmt.close();
        }
      }
    }
  }


}
