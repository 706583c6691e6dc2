package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.jta.EngineTransactionManager;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.SimplePerfLogger;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.pool.CreateException;
import com.obbenor.woodstock.util.frame.pool.IFactory;
import com.obbenor.woodstock.util.frame.pool.InvalidPoolException;
import com.obbenor.woodstock.util.frame.pool.PoolCreationException;
import com.obbenor.woodstock.util.frame.pool.PoolManager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 *    This class is the main access point for database connections.
 *    It manages the connection pools and the connections taken from and
 *    returned to them.
 */
public class ConnectionService
{

	public static final String JDBC_PROXY_DRIVER = "com.pelmevel.jdbc.driver.SCIProxyDriver";

	/** logging method */
	private static YFCLogCategory cat = YFCLogCategory.instance(ConnectionService.class); 

	private  boolean wrap_connection = false;

	//open transaction debug checking is enabled by default
	private  boolean openTranDebug = true;

	private  boolean detectLeaks = false;

	private  boolean useTransaction =  false;

	private boolean trackConnClose = false;

	//	 keep track of all connections allocated from the pool so that we can
	//log when they are freed or not.
	private ConcurrentHashMap conHash = new ConcurrentHashMap();

	//used in tracking duplicate connections
	private HashMap conHash_count = new HashMap();

	//keep track of all the pool sizes so that they can be dynamically extended at runtime.
	private  HashMap sizeMap = new HashMap();
	//pool properties keyed by pool name
	private  ConcurrentHashMap propsHash = new ConcurrentHashMap();

	//this will hold the name of the default connection pool
	private  String dbPoolName;
	//this will hold the name of the database type being used for the content management system.
	private String DB_VENDOR;

	private  String psWrapperImplementation;


	private DataSource externalDataSource = null;

	//Negative value means not yet initialized; it is read lazily by the testOnReserve method.
	private long connectionRetryDelay = -1000;

	private static final ConnectionService _ins;



	//holds saved passwords for each jdbcProps.
	private HashMap<String, TreeMap<Long, String>> effectivePasswordsSortedMap = new HashMap();



	private static final boolean CACHE_PREPARED_STATEMENT = "true".equals(System.getProperty("CACHE_PS"));
	private static volatile boolean initialized = false;


	/**
	 * The singleton is built and its pools are initialised while the class loads, so getInstance
	 * never hands out an uninitialised service. initialized is set only after
	 * initConnectionService returns, including when that call has only logged a failure.
	 */
	static
	{
		_ins = new ConnectionService();
		_ins.initConnectionService(false);
		initialized = true;
	}

	public static boolean isInitialized()
	{
		return initialized;
	}

	public static ConnectionService getInstance()
	{
		return _ins;
	}

	private ConnectionService()
	{
	}

	/**
	 * Reads the JDBC properties and sets up the pool configuration.
	 * Pools are created only when runtimeNewPool is false.
	 */
	Set<String> initConnectionService( final boolean runtimeNewPool)
	{
		Set<String> pools = new HashSet<String>();
		Properties p=null;
		String [ ] vendorTags=null;
		try
		{	
			vendorTags = SqlUtil.getInstance().getJDBCProps();
			if(!runtimeNewPool){
				p = Manager.getProperties(vendorTags);
			}else{
				p = SqlUtil.getInstance().readPropertiesRunTime(vendorTags);   
			}

			// preserve the connection pools sizes so that we can extend them if needed
			pools.addAll(initConnectionServiceWithProperty(p,runtimeNewPool));
			// DB_VENDOR is read after the pool configuration, and it selects the vendor-specific
			// SQL message file.
			Properties snbxProps = Manager.getProperties("si_config");
			if (snbxProps!=null){
				DB_VENDOR = snbxProps.getProperty("DB_VENDOR");
			}

			Properties msgFiles = Manager.getProperties("sqlMessages");
			if (msgFiles!=null && msgFiles.getProperty(DB_VENDOR)!=null) 
				SqlUtil.getInstance().setSQLMessgaes(Manager.loadProperties(msgFiles.getProperty(DB_VENDOR)));

		}
		catch (Exception e)
		{
			JDBCLogger.logException(cat, "ERR_JDBCService_initConnectionService", new Object[] { ""+e.getMessage() }, e);

			e.printStackTrace();
		}



		// At start-up every configured pool is created. A failure is logged for that pool only, so
		// the other pools are still created. Runtime calls leave pool creation to
		// initPoolsAtRunTime.
		if (propsHash!=null&&!runtimeNewPool)
		{
			Iterator poolIterator = propsHash.values().iterator();
			while (poolIterator.hasNext()) {
				JDBCProps jdbcProps = (JDBCProps)poolIterator.next();
				if (jdbcProps!=null){

					try{  
					initializePool(jdbcProps);


				} catch(PoolCreationException pce) { 
					JDBCLogger.logException(cat, "ERR_JDBCService_initConnectionService2", new Object[] { ""+jdbcProps.poolName }, pce);
				} catch(InvalidPoolException pce) {
					JDBCLogger.logException(cat, "ERR_JDBCService_initConnectionService2", new Object[] { ""+jdbcProps.poolName }, pce);
				} catch(SQLException pce) {
					JDBCLogger.logException(cat, "ERR_JDBCService_initConnectionService2", new Object[] { ""+jdbcProps.poolName }, pce);
				} 
			}
		}
		}
		return pools; 
	}

	private void defaultProxyFields(JDBCProps jdbcProps) {
		String enableProxyLogging = Manager.getDBProperty("proxyLoggingEnabled");

		boolean proxyEnabled = (enableProxyLogging!=null && 
				enableProxyLogging.toUpperCase().equals("Y"));

		if (proxyEnabled) {
			ConnectionService.getInstance().checkVendorSqlProxyCompatibility();
			// The real driver class is registered with the proxy driver, and the pool is then
			// switched to the proxy. If registration fails, the driver is still replaced.
			if (!JDBC_PROXY_DRIVER.equals(jdbcProps.driver)) {
				try {
					Class<?> clazz = Class.forName(JDBC_PROXY_DRIVER);
					clazz.getDeclaredMethod("registerDriverClass", String.class).invoke(null, jdbcProps.driver);
				} catch (Exception e) {
					cat.error(G11N.getString("resources/afc", "Unable to load proxy driver"), e);
				}
				jdbcProps.driver = JDBC_PROXY_DRIVER;
			}
		}
	}

	private Set<String> initConnectionServiceWithProperty(Properties p,boolean runtimeNewPool) throws PoolCreationException
	{
		Set<String> ret = new HashSet<String>();

		//The useTransaction flag indicates whether or not transactions should be used.
		String value = Manager.getProperty("useTransaction");
		// Only an explicit value other than "true" turns transactions off. A missing property
		// means transactions are used.
		if(value != null && !value.trim().equals("true"))
		{

			useTransaction = false;
		}
		else
		{
			useTransaction = true;
		}

		DBProps prop = Manager.getDBProperties();
		String wrap = prop.getProperty("wrap_connection");
		if(wrap != null && Utils.isTrue(wrap.trim()))
		{

			wrap_connection = true;
		}
		else
		{
			wrap_connection = false;
		}

		String detectLeaksStr = prop.getProperty("detect_leaked_statements_and_resultsets");

		// Leak detection is on by default: an empty or missing property enables it.
		if(YFCCommon.isVoid(detectLeaksStr) || Utils.isTrue(detectLeaksStr))
		{
			detectLeaks = true;
		}
		else
		{
			detectLeaks = false;
		}
		if (detectLeaks) {
			JDBCLogger.log(cat, "Leak detection for statements and resultsets is enabled");
		}

		String closeTracking = prop.getProperty("track_closed_connections");
		trackConnClose = Utils.isTrue(closeTracking) || Utils.isTrue(closeTracking);

		String openTran = prop.getProperty("openTranDebug");
		// Only the exact string "false" turns open-transaction debugging off.
		if(openTran != null && openTran.equals("false"))
		{
			openTranDebug = false;
		}
		// With no JDBC properties no pool configuration is added. The flags above have already
		// been set from the DB properties.
		if(p == null)
		{
			JDBCLogger.logException(cat, "ERR_JDBCServiceCustomer");
			return ret;
		}

		if(!runtimeNewPool){
			ret.addAll(JDBCPropertiesConfig.getInstance().addConfiguration(p,false));
		}else{
			ret.addAll(JDBCPropertiesConfig.getInstance().addConfiguration(p,false,true));
		}
		return ret;
	}


	/**
	 * Gets the database connection associated with name.
	 * 
	 * @param name
	 * @param returnOnFailure  if true, null is returned when no connection could be obtained
	 * @param old_conn  If not null and name is null, the poolName is figured out from old_conn.
	 * @param ovrTestOnReserve  passed on to the vendor implementation to override test on reserve
	 * @throws JDBCConnectionException 
	 * @return      A connection for the database management system
	 */

	// This is an internal method which gets db connection on a pool. 
	public Connection getConnection(String name,boolean returnOnFailure, Connection old_conn,final boolean ovrTestOnReserve) throws JDBCConnectionException
	{
		// When an external DataSource is set, it serves every request and the pool name and flags
		// are ignored. If that source throws, null comes back from the helper and pooling is used
		// instead.
		Connection conn  = this.getExternalDSConnection();

		if ( conn != null )
		{
			return conn;
		}

		try
		{
			// When no name is given, the pool is found by looking up old_conn in the connection
			// hash, so the new connection comes from the same pool as old_conn.
			name = ((name == null && old_conn != null) ? (String)getConHash().get(old_conn) : name);
			JDBCProps jprops = getJProps(name);

			// A missing pool is an error only for vendors that need connection pooling. Other
			// vendors go on even when no pool exists under this name.
			if (!PoolManager.poolExists(name) && 
					JDBCVendor.getInstance().getVendorImpl().isConnectionPoolingRequired())
			{
				JDBCLogger.logException(cat, "ERR_JDBCService_getConnection", new Object[] {""+name});
				throw new JDBCConnectionException("Invalid pool name '" + name + "' while getting a database connection. Please check for consistency of the properties files or BPML");
			} 

			conn = JDBCVendor.getInstance().getVendorImpl().getConnection(jprops, name,returnOnFailure, ovrTestOnReserve);
			// Only with returnOnFailure is null passed back to the caller. Otherwise
			// setConnectionProps throws on a null connection.
			if (returnOnFailure == true && conn == null)
			{
				return null;
			}

			conn = setConnectionProps(name,conn,jprops);

			return conn;
		}
		finally
		{
		}
	}
	public boolean isPoolTransactional(String name,JDBCProps jprops) {
		boolean isPoolTransactional = false;
		if(jprops!=null){
			isPoolTransactional = jprops.transactional;
		}else{
			String actualName = Manager.getProperty(name);
			DBProps p = Manager.getDBProperties();
			String value = p.getProperty(actualName+".transaction");
			if(value != null && Utils.isTrue(value.trim()))
			{

				isPoolTransactional = true;
			}
			else
			{
				isPoolTransactional = false;
			}
		}
		return isPoolTransactional;
	}

	private Connection setConnectionProps(String name,Connection conn,JDBCProps jprops) throws JDBCConnectionException {
		int cacheSize = 0;

		// this will throw an exception which is bubbled up
		// to the caller. Hence we can't call this in the finally block.
		if(conn==null){
			throw new JDBCConnectionException("Failed to get a JDBC connection");
		}
		cacheSize = statementsToCacheInternally(conn, jprops);


		// Vendor-specific session setup runs on the raw connection, before wrapping, because it
		// has to act on the driver connection.
		handleDbVendor(jprops, conn);

		// the connection is always wrapped, with the internal statement cache size
		if (!(conn instanceof ConnectionWrapper))
		{
			conn = new ConnectionWrapper(conn,false,name,cacheSize);
		}

		// An isolation level of 0 means the driver default is left in place. A driver that rejects
		// the level is ignored on purpose.
		if(jprops.defaultIsolationLevel !=0)
		{
			try
			{
				conn.setTransactionIsolation(jprops.defaultIsolationLevel);
			}
			catch(Exception ex)
			{
				BaseUtil.noop();
			}
		}
		SqlUtil.getInstance().setSchema(conn,jprops);
		return conn;
	}
	private void handleDbVendor(JDBCProps jprops, Connection conn) {
		// DB2ZOS sets the session locale, and INFORMIX sets lock wait and isolation. Any
		// failure only logs a warning, so the connection is still handed out.
		if(jprops.dbVendor == IJDBCProps.DB2ZOS)
		{
			try
			{
				SqlUtil.getInstance().set_locale(conn);
			}
			catch(SQLException ex)
			{
				cat.warn("",ex);
			}
		}
		else if(jprops.dbVendor == IJDBCProps.INFORMIX)
		{
			PreparedStatement statement = null;
			try{
				// wait up to 120 seconds for locks
				statement =	conn.prepareStatement("SET LOCK MODE TO WAIT 120");
				statement.executeUpdate();
				statement.close();
				// statement is set to null after each close so that the finally block does not
				// close the same statement twice.
				statement = null;
				// use committed read isolation while retaining update locks
				statement =	conn.prepareStatement("SET ISOLATION TO COMMITTED READ RETAIN UPDATE LOCKS");
				statement.executeUpdate();
				statement.close();
				statement = null;
			}catch (SQLException ex)
			{
				cat.warn("",ex);
			}finally{
				try {
					if (statement != null) {
						statement.close();
					}
				} catch (SQLException ex) {
					cat.warn("",ex);
				}
			}
		}
	}
	/**
	 * ok to call without JProps since only blocks if pool doesn't exist in pool manager
	 * Also need to actually return connection before freeing otherwise the pool will
	 * have createCount > size and there will not be a free buffer to get a connection!
	 */
	void checkPoolStatus(String name) throws JDBCConnectionException
	{
		try 
		{
			if(name ==  null)
			{
				name = getDbPoolName();
			}

			// we might have old password so we need to check for possible new password every time we check the pool status 
			JDBCPropertiesConfig.getInstance().refreshDBPwdOnEffectiveDate(name);

			if (PoolManager.checkPoolStatus(name) == 0) 
			{
				JDBCConnectionException ipe = new JDBCConnectionException("Cannot create a connection with an invalid pool (" + name + ")");
				JDBCLogger.logException(cat, "ERR_JDBCService", ipe);
				throw ipe;
			}
		} 
		catch (InvalidPoolException ipe) 
		{
			JDBCLogger.logException(cat, "ERR_JDBCService", ipe);
			throw new JDBCConnectionException(ipe);
		}
	}

	/**
	 * Looks up the properties of the named pool.
	 */
	private JDBCProps getJProps(String name) throws JDBCConnectionException
	{
		/**
		 * Do not allow JDBC Service to return connection
		 * untill the Database is up
		 *
		 */
		if(JDBCExtension.getDatabaseUnreachable()){
			throw new JDBCConnectionException("Database is down");
		}

		JDBCProps jprops = null;
		SimplePerfLogger.startLogging("getConnection", 7);
		if (JDBCLogger.isDebugEnabled(cat))
		{
			JDBCLogger.logDebug(cat, "DEB_JDBCService_getConnection_getting", new Object[] {""+name,  "" +JDBCVendor.getInstance().getVendorImpl().getClass().getName()});
		}

		if(getDbPoolName() == null)
		{
			dbPoolName = Manager.getProperty("dbPool");
		} 

		if(name ==  null)
		{
			jprops = null;
		}
		else
		{
			jprops = ((JDBCProps)getPropHash().get(name));
		}

		return jprops;

	}    

	/**
	* Frees a connection by releasing it back to the pool.
	* @param  con  the connection to be freed.
	*/
	public void freeConnection(String name, Connection con)
	{
		//Connections from an external data source are simply closed.
		if (isExternalDSConnectionClosed(con))
		{
			return;
		}

		if (getDbPoolName() == null)
		{
			dbPoolName = Manager.getProperty("dbPool");
		}

		if (con == null)
		{
			if (JDBCLogger.isDebugEnabled(cat))
			{
				JDBCLogger.logDebug(cat, "DEB_JDBCService_freeConection");
			}
			return;
		}
		//This check is done only if user had enabled this check
		if (getOpenTranDebug())
		{ 
			printTranStmt(name, con );
		}

		boolean transactional = false;
		// The name passed in is overwritten with the pool recorded for the connection itself. The
		// caller's name is used only for the open-transaction debug output above.
		name = SqlUtil.getInstance().getPoolNameForConnection(con);

		if (name != null) {
			JDBCProps jprops = (JDBCProps) getPropHash().get(name);

			if (jprops!=null){
				transactional = jprops.transactional;
			}else{
				String actualName = Manager.getProperty(name);
				DBProps p = Manager.getDBProperties();
				String value = p.getProperty(actualName+".transaction");
				if(value != null && Utils.isTrue(value.trim()))
				{

					transactional = true;
				}
				else
				{
					transactional = false;
				}
			}
			boolean doExtraClose = false;
			// A wrapper that is not inside an XA transaction pool is marked closed after it goes
			// back to the pool, so later use of it can be detected.
			if ((con instanceof ConnectionWrapper)&& (!XAHelper.isInTransPool(name, con))) {
				doExtraClose = true;
			}
			// Release and marking happen under the connection hash monitor, and notify wakes one
			// thread waiting on that monitor for a free connection.
			synchronized ( getConHash())
			{
				JDBCVendor.getInstance().getVendorImpl().freeConnection(name, con, transactional);
				if (doExtraClose) {
					((ConnectionWrapper)con).markClosed();
				}
				ConnectionService.this.getConHash().notify();
			}

		} else {
			JDBCLogger.logException(cat, "ERR_JDBCService_freeConection", new Object[] {""+con,""+BaseUtil.newLine+ BaseUtil.stackTrace()});
		}
	}
	/**
	 * Logs open transactions and wrong auto-commit settings of a connection being freed.
	 */
	private void printTranStmt(String name, Connection con )
	{
		// only wrapped connections are checked
		if((con instanceof ConnectionWrapper))
		{
			if(((ConnectionWrapper)con).isOpenTran())
			{
				if (XAHelper.isInTransPool(name, con)) {
					cat.debug("[freeConnection] Found open Transaction but in XAHelper poolname ="+name+ " with hashcode="+((ConnectionWrapper)con).getConnection().hashCode()
							+" : " +  Thread.currentThread().getName()); 
				} else {
					cat.debug("[freeConnection] Found open Transaction poolname ="+name+ " with hashcode="+((ConnectionWrapper)con).getConnection().hashCode()
							+" : " +  Thread.currentThread().getName()); 
					cat.debug("[freeConnection()"+BaseUtil.stackTrace());
				}
			}
			try
			{
				// A connection inside an XA transaction pool is expected to have autocommit off,
				// and any other connection autocommit on. Equal values mean the setting is wrong.
				if ( (XAHelper.isInTransPool( name, con)) == con.getAutoCommit() ) {
					cat.debug("[freeConnection] AutoCommit Level is wrong. "+con.getAutoCommit()+"  Pool ="+name+ " with hashcode="+((ConnectionWrapper)con).getConnection().hashCode()
							+" : " + Thread.currentThread().getName()); 
					cat.debug("[freeConnection()"+BaseUtil.stackTrace());
				}
			}catch (Exception e) {
				// Since this is debug only, keep it quiet. ConnectionWrapper and it's delegated methods can throw exception.
			}
		}            

	}
	private boolean isExternalDSConnectionClosed(Connection conn)
	{
		try{
			if(externalDataSource == null)
			{
				return false;
			}
			conn.close();
			return true;
		}
		catch(Exception e)
		{
			JDBCLogger.logException(cat, " ConnectionService: freeExternalDSConnection() got exception", e);
			return true;
		}
	}

	public void clearParameters(Connection con, PreparedStatement pstmt) throws SQLException
	{
		IJDBCVarData inst = null;
		try
		{
			inst  = SqlUtil.getInstance().getVarDataInstance(con);
			if (inst == null)
			{
				throw new SQLException("clearParameters has null JDBCVarData instance");
			}
			inst.clearParameters(pstmt);
		}
		catch(SQLException ex)
		{
			JDBCLogger.logException(cat, "ERR_JDBCService_clearParameters", ex);
			throw ex; 
		}
		finally{
			inst = null;
		}
	}
	/**
	* Get current meta data from the database.
	* @param  con  the connection the result set belongs to
	* @param  rs   the result set to get the meta data for
	*/
	public ResultSetMetaData getMetaData(Connection con, ResultSet rs) throws SQLException
	{
		try
		{
			IJDBCVarData varData = SqlUtil.getInstance().getVarDataInstance(con);
			if(varData == null)
			{
				throw new SQLException("getMetaDataColumnNames has null JDBCVarData instance");
			}
			else
			{
				return varData.getMetaData(rs);
			}

		}
		catch(SQLException ex)
		{
			JDBCLogger.logException(cat, "ERR_JDBCService_getMetaData", ex);
			throw ex;
		}
		finally{
			IJDBCVarData varData = null;
		}

	}
	/**
	 * This can be used to get DBMS specific meta data column names.  This call should
	 * be wrapped with a "if(supportsGetMetaDataColumnNames())" call to check
	 * if special meta data is needed for the column length algorithm used in 
	 * this call.  If "false', then use the default algorithm in getColumnLengths() in
	 * SqlUtils.
	 */
	public ArrayList getMetaDataColumnNames(Connection con, ResultSet rs) throws SQLException
	{
		IJDBCVarData inst  = null;
		try
		{
			inst  = SqlUtil.getInstance().getVarDataInstance(con);
			if(inst == null)
			{
				throw new SQLException("getMetaDataColumnNames has null JDBCVarData instance");
			}
			else
			{
				return inst.getMetaDataColumnNames(rs);
			}

		}
		catch(SQLException ex)
		{
			JDBCLogger.logException(cat, "ERR_JDBCService_getMetaDataColumnNames", ex);
			throw ex;
		}
		finally{
			inst =null;
		}
	}

	public void extendsPools() throws PoolCreationException{
		String   poolName;
		String [ ] vendorTags=null;
		vendorTags = SqlUtil.getInstance().getJDBCProps();
		Properties p = SqlUtil.getInstance().readPropertiesRunTime(vendorTags);  
		String maxStr;
		Enumeration propNames = p.propertyNames();
		String lname = null;
		int maxOld, maxNew;
		int ind = 0;
		while (propNames.hasMoreElements()){
			lname = (String)propNames.nextElement() ;
			// Only keys shaped like "<pool>.maxsize" are used, and the pool name is the text
			// before the first dot. Pools only grow: for example a max of 10 raised to 15 extends
			// the pool by 5, while a lower value only logs.
			if (lname.endsWith(".maxsize")){
				ind = lname.indexOf('.');
				if(ind>0){
					poolName = lname.substring(0, ind);
					Integer maxIn = (Integer)getSizeMap().get(poolName);
					if (maxIn != null ){
						maxOld = maxIn.intValue();
						maxStr = p.getProperty(lname);
						try{
							maxNew = Integer.parseInt(maxStr.trim());
							//extend only when maxnew > maxold
							int diff = maxNew - maxOld;
							if (diff > 0) {            	  
								PoolManager.extendPool(poolName, diff);
								// The new max is recorded only after extendPool succeeds, so a
								// failed extension is retried on the next call.
								getSizeMap().put(poolName,  new Integer(maxNew));
								JDBCLogger.log(cat, "extending pool="+poolName+" from "+maxOld+"to "+maxNew);
							}
							else {
								JDBCLogger.log(cat, "Current setting for max size="+maxOld+" > changed setting "+maxNew+" no extending pool");
							}
						}
						catch (Exception fe){
							JDBCLogger.logException(cat, "pool name '"+poolName+"', Message '"+fe.getMessage()+"'", fe);
						}
					}
					else {
						//maxIn is null
						JDBCLogger.logException(cat, "pool name "+poolName+" maxSize is not set  use current setting "+maxIn);}
				}//ind >0
				else {
					//can't find a poolname from the object
					JDBCLogger.logException(cat, "There is syntax error for pools "+lname+" in jdbc.properties, cannot extends pool");
				}                       		
			}//not endwith maxsize
		}//while               
	}

	void initializePool(JDBCProps jdbcProps) throws PoolCreationException, InvalidPoolException, SQLException {
		//if pool is abstract then pool not to be created			
		if(jdbcProps.isAbstract){
			return;
		}


		defaultProxyFields(jdbcProps);
		// When the vendor does not need pooling, no pool is created. The proxy driver has still
		// been applied to the props.
		if (!JDBCVendor.getInstance().getVendorImpl().isConnectionPoolingRequired())
		{		  
			return;
		}

		IFactory factory;
		if (jdbcProps.systemPool){
			factory =ConnectionFactoryHelper.getConnectionFactory(jdbcProps);
		}
		else{
			factory=getLastValidPasswordFactory(jdbcProps);
		}	
		// only behaviours 0, 1 and 2 are valid; anything else falls back to 2
		int behaviour = 2;
		if (jdbcProps.behaviour == 2
				|| jdbcProps.behaviour == 1
				|| jdbcProps.behaviour == 0
				)
		{
			behaviour = jdbcProps.behaviour;
		}

		else
		{
			JDBCLogger.logException(cat, "ERR_JDBCService_initConnectionService1", new Object[] { ""+jdbcProps.behaviour, ""+jdbcProps.poolName });
			behaviour = 2;
		}

		boolean track;
		if((ConnectionTracker.getInstance().getTracking() == ConnectionTracker.FULL)
				|| (ConnectionTracker.getInstance().getTracking() == ConnectionTracker.FULLWITHOLDCONNECTIONS)){
			track = true;
		}

		else{
			track = false;
		}

		if(!jdbcProps.isDisabled){
			// Disabled pools get no pool and no database clock offset.
			PoolManager.createPool(jdbcProps.poolName, jdbcProps.minimumSize, jdbcProps.maximumSize, jdbcProps.bufferSize,behaviour, jdbcProps.waitTime, factory, track,jdbcProps.lifespan, jdbcProps.idleTimeout, jdbcProps.housekeepingInterval,jdbcProps.systemPool);
			updateDBDiffTime(null,jdbcProps);
		}
	}
	void updateDBDiffTime(Connection conn,JDBCProps jdbcProps) throws InvalidPoolException, SQLException{
		String poolName = jdbcProps.poolName;
		// The offset is measured once per pool, as local time minus database time. For example, a
		// local time of 10,000 ms with a database time of 9,000 ms gives 1000.
		if(!jdbcProps.isDBTimeDiffSet){
			boolean connCreated = false;
			if(conn==null){           
				conn = (Connection) PoolManager.getItem(poolName, false);
				connCreated = true;

			}
			try {
				Date dbTime = null;
				if (conn != null)
				{
					dbTime = YFCCommon.getDBTime(conn,Integer.valueOf(YFCCommon.getDBType(jdbcProps)));

					long systemTime = System.currentTimeMillis();
					jdbcProps.dbTimeDiff = systemTime - dbTime.getTime();
					jdbcProps.isDBTimeDiffSet = true;
					synchronized (propsHash)
					{
						propsHash.put(poolName,jdbcProps);
					}                
				}

			}finally{
				// Only a connection borrowed here is returned to the pool. One supplied by the
				// caller is left for the caller to free.
				if(connCreated&&conn!=null){
					PoolManager.returnItem( poolName, conn) ;                
				}
			}//finally
		}
	}

	protected Connection testOnReserve(String name,boolean returnOnFailure,JDBCProps jprops) throws JDBCConnectionException
	{

		int stale_retries = 0;
		Connection conn = null;

		// initialize connectionRetryDelay
		if(connectionRetryDelay == -1000){
			DBProps prop = Manager.getDBProperties();
			String value = prop.getProperty("connection_retry_delay");
			try{
				connectionRetryDelay = Long.parseLong(value);
			}catch(NumberFormatException nfe){
				connectionRetryDelay = 100;
				JDBCLogger.logException(cat, "ConnectionService:", nfe);
			}
		}

		// Loops until the pool hands out a connection or maxRetries attempts have passed. With
		// maxRetries of 0 the loop never runs and null is returned.
		while ((conn == null) && (stale_retries < jprops.maxRetries))
		{
		      	  
			try
			{
				if(JDBCExtension.getDatabaseUnreachable()){
			    		  throw new JDBCConnectionException("Database is down");
				}
				
				// the password may have changed, so refresh it if necessary
				JDBCPropertiesConfig.getInstance().refreshDBPwdOnEffectiveDate(name);
				conn = (Connection) PoolManager.getItem(name);
			}
			catch (InvalidPoolException ipe)
			{
				throw new JDBCConnectionException(ipe);
			}
			if (conn == null)
			{
				// With returnOnFailure the first miss ends the loop, so the caller gets null
				// without any retry or sleep.
				if (returnOnFailure)
				{
					break;
				}
				else
				{
					stale_retries++;
					// apply pause only if value set to > 0
					if (connectionRetryDelay > 0) {
						// An interrupt is only logged. The interrupt flag is not restored and the
						// retry loop goes on.
						try { Thread.sleep(connectionRetryDelay);}
						catch (InterruptedException iioe) {  JDBCLogger.logException(cat, "ConnectionService:", iioe);}
					}
				}

			}
		}
		return conn;
	}

	public  Connection getConnectionWithReturnOnError(String poolName) throws SQLException
	{
		Connection conn = null;
		Properties p = Manager.getProperties();
		String dbPool = null;
		if (poolName == null || poolName.equals(""))
		{
			poolName = "dbPool";
		}
		dbPool = (String)p.get(poolName);
		conn = getConnection(dbPool,true,null,false);
		// A connection that is not in the connection hash is logged as an error but still
		// returned.
		if (conn == null || getConHash().get(conn) == null)
		{
			JDBCLogger.logException(cat, "ERR_JDBCService_getConnection_String", new Object[] { ""+poolName });
		}
		return conn;
	}

	public Connection getConnection(String name, long timeout) throws JDBCConnectionException
	{
		if ( null == name ) {
			throw new JDBCConnectionException("getConnection(String,long):The argument for the DataSource name is null.");
		}
		return getConnection( name);
	}
	/**
	 * This method is used for getting connection with the support of XAResource
	 * @param name
	 * @param returnOnFailure
	 * @param enlistXA  if true, the connection is enlisted in the current transaction
	 * @return the connection, or null if none could be obtained
	 * @throws JDBCConnectionException
	 */
	public Connection getConnection(String name,boolean returnOnFailure, boolean enlistXA) throws JDBCConnectionException
	{
		Connection con = null;
		try{
			con = getConnection(name, returnOnFailure);
		}catch(JDBCConnectionException ex){
			throw ex;
		}
		if (con == null){
			return con;
		}
		if(enlistXA){
			try{
				EngineTransactionManager.getInstance().enlistXAResource(con);
			}catch(Exception e){
				JDBCLogger.logException(cat, "[ConnectionService Exception while enlisting resource" ,e);
				freeConnection(con);
				throw new JDBCConnectionException("could not enlist in transaction");
			}
		}
		return con;
	} 

	public Connection getConnection(String name,boolean returnOnFailure) throws JDBCConnectionException
	{
		return getConnection(name, returnOnFailure,null,false);
	}

	public Connection getConnection(String name) throws JDBCConnectionException
	{
		Connection conn = getConnection(name, false,null,false);
		if (getConHash().get(conn) == null)
		{
			JDBCLogger.logException(cat, "ERR_JDBCService_getConnection_String", new Object[] { ""+name });
		}
		
		return conn;
	}
	/**
	 * Gets a connection from the pool the given connection belongs to.
	 * @param con
	 * @return a connection from the same pool
	 */
	public Connection getConnection(Connection con) throws JDBCConnectionException
	{
		if ( null == con ) {
			throw new JDBCConnectionException("getConnection(Connection):The argument for the Connection is null.");
		}
		return getConnection(null, false, con,false);
	}
	//gets a connection from the default pool
	public Connection getConnection() throws JDBCConnectionException
	{
	
			String dsName = Manager.getProperty("dbPool");
			return getConnection(dsName, false,null,false);
		
	}
	
      	/*
      	 * Do not allow to use SCI connection in case database is unreachable
      	 */
      	public Connection getConnectionWithoutTestOnReserve(String poolName) throws JDBCConnectionException {
      	  if(JDBCExtension.getDatabaseUnreachable()){
      		  throw new JDBCConnectionException("Database is down");
      	  }
      	  return getConnection(poolName, false,null,true);
      	}
      	
	//frees a connection back to the pool.
	public void freeConnection(Connection con)
	{
		if(con == null) 
		{
			return;
		}

		freeConnection(null, con); 
	}


	protected void removeFromPool(Object con, String  name)
	{
		if (con != null)
		{

			if(JDBCLogger.isDebugEnabled(cat))
			{
				JDBCLogger.logDebug(cat, "removeFromPool con="+con.hashCode()+" name ="+name+" in  Thread="+Thread.currentThread().getName());
			}
		}
		else
		{

			if(JDBCLogger.isDebugEnabled(cat))
			{
				JDBCLogger.logDebug(cat, "con objec tis null for name " + name+ " in Thread "+Thread.currentThread().getName());
			}
		}
		try
		{
			PoolManager.delete(name, con, true);

		}
		catch (InvalidPoolException ipe) 
		{
			JDBCLogger.logException(cat, "pool name ="+name+" is invalid"+" in Thread "+Thread.currentThread().getName(), ipe);

		}
	}

	private Connection getExternalDSConnection()
	{
		try{
			if(externalDataSource == null)
			{
				return null;
			}
			else{
				return externalDataSource.getConnection();
			}
		}
		catch(Exception e)
		{
			JDBCLogger.logException(cat, " ConnectionService: getExternalDSConnection() got exception", e);
			return null;
		}
	}

	public void setExternalDataSource(DataSource ds){
		externalDataSource = ds;
	}

	public void initPoolsAtRunTime() throws PoolCreationException
	{
		// The order matters: configuration is re-read first, then sizes are extended, and only
		// then are pools modified and deleted pools dropped, using the pool ids just read.
		Set<String> poolIds=initConnectionService(true);
		//update all pools size based on new property
		extendsPools();
		JDBCPropertiesConfig.getInstance().modifyPools(poolIds);
		JDBCPropertiesConfig.getInstance().cleanDeletedPools(poolIds);
	}

	/**
	 * This method will go through the test query set for the particular
	 * connection and execute it.
	 * @param conn connection to be tested.
	 * @throws SQLException if query fails.
	 */
	
	public void testConnection(Connection conn ) throws SQLException
	{
	    if(JDBCExtension.getDatabaseUnreachable()){
	    	throw new SQLException("Database is down");
	    }
		
	    JDBCProps props = SqlUtil.getInstance().getProps(conn);
		String testOnReserveQuery = props.testQuery;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = conn.prepareStatement(testOnReserveQuery);
			// A test query with a placeholder is bound with a fixed string so it can run.
			if (	   testOnReserveQuery!= null	             		           && testOnReserveQuery.indexOf('?')>=0)
			{
				ps.clearParameters();
				ps.setString(1, "DUMMY");
			}

			rs = ps.executeQuery();
		}
		catch (SQLException sqlEx)
		{
			throw sqlEx;
		}
		finally
		{
			if(rs != null)
			{
				rs.close(); 
			}
			if(ps != null)
			{
				ps.close();
			}

		}
	}

	public void reinit() throws PoolCreationException
	{

		Manager.doStaticInit();

		//Clearing out the old values to make sure old values are not used from previous run		
		propsHash = new ConcurrentHashMap();

		initConnectionService(false);		
	}

	String getDbPoolName() {
		if(dbPoolName ==  null){
			dbPoolName = Manager.getProperty("dbPool");	
		}

		return dbPoolName;
	}
         /**  NonPublic method so package-scope accessor */
        ConcurrentHashMap getConHash()
        {
            return conHash;
        }



	HashMap getConHashCount() {
		return conHash_count;
	}

	/**  NonPublic method so package-scope accessor */
	ConcurrentHashMap getPropHash() {
		return propsHash;
	}

	private void setPropHash(ConcurrentHashMap propsHash) {
		this.propsHash = propsHash;
	}
	
	public void removePool(String poolId)
	{
		if(getPropHash().containsKey(poolId)){
			synchronized (propsHash)
			{
				getPropHash().remove(poolId);
			}
		}
	}
	
	

	String getPsWrapperImplementation() {
		return psWrapperImplementation;
	}

	void setPsWrapperImplementation(String psWrapperImplementation) {
		this.psWrapperImplementation = psWrapperImplementation;
	}



	   /** keep track of all the pool sizes so that they can be dynamically extended at runtime.
     * @return the pool sizes keyed by pool name
     */
    HashMap getSizeMap() {
		return sizeMap;
	}


	HashMap  getEffectivePasswordsSortedMap() {
		return effectivePasswordsSortedMap;
	}

	void setEffectivePasswordsSortedMap(HashMap effectivePasswordsSortedMap) {
		this.effectivePasswordsSortedMap = effectivePasswordsSortedMap;
	}

	/**
	 * @return The connection size 
	 */
	public int getConnectionSize(){
		return conHash.size();
	}


	public boolean getDetectLeaks() {
		return detectLeaks;
	}

	public boolean getOpenTranDebug(){
		return openTranDebug;
	}

	public boolean getTrackConnClose() {
		return trackConnClose;
	}
	public String getDBType() {
		return DB_VENDOR;
	}

	public boolean useTransaction(){
		return useTransaction;
	}

	/**
	* validate the "Proxy logging enabled" setting against the configured vendor
	*/
	public void checkVendorSqlProxyCompatibility() {
		String vendor = Manager.getVendor();

		// Proxy logging is refused for the application server vendors, and any other vendor value
		// is accepted.
		if ("jboss".equals(vendor) || "weblogic".equals(vendor) || "websphere".equals(vendor)) {
			throw new YFCException("'proxyLoggingEnabled' can be enabled for 'vendor' values 'noapp' OR 'shell' only");
		}
	}

	IFactory getLastValidPasswordFactory(JDBCProps jp){
        
		boolean valid_passwd = false;
        IFactory new_factory = null;

        long jp_currentEffectiveDate = -1;
        Object item = null;

        // to avoid checking for the same password twice, we keep track of checked dates.
        Set<Long> checkedDates = new HashSet<>();

        // Retries factory creation with earlier effective-dated passwords until one creates an
        // object or none is left to try. Each effective date is tried at most once through
        // checkedDates, so a chain of invalid passwords cannot loop forever. When creation still
        // fails, the last factory built is returned anyway.
        while (!valid_passwd ) {
        	new_factory=ConnectionFactoryHelper.getConnectionFactory(jp);
        	try {
				item =  new_factory.create();
				valid_passwd = true;
			} catch (CreateException ce) {
				LogService.logError("[JDBCService] Could not create the initial objects for the '"+ jp.poolName + 
						"' pool: " + ce.getMessage());
			    // A currentEffectiveDate of zero or less means no dated password history, so there
			    // is nothing older to fall back to.
			    if (jp.currentEffectiveDate > 0 ) {
			    	jp_currentEffectiveDate = JDBCPropertiesConfig.getInstance().getCurrentEffectiveDate(jp, jp.currentEffectiveDate,true);
			    	if (jp_currentEffectiveDate > 0 && !checkedDates.contains(jp_currentEffectiveDate)){
			    		checkedDates.add(jp_currentEffectiveDate);
			    		TreeMap tmpMap = effectivePasswordsSortedMap.get(jp.poolName);
			    		jp.currentEffectiveDate =jp_currentEffectiveDate;
			    		// The password for the chosen date is taken from the map that
			    		// effectivePasswordsSortedMap keeps for this pool. The map is expected to
			    		// hold an entry for every date that getCurrentEffectiveDate returns.
			    		jp.password=(String)tmpMap.get(jp.currentEffectiveDate);
			    		LogService.log("Current password for user "+jp.userid +" is invalid hence taking last valid effective password from "+new Date(jp.currentEffectiveDate));
			    	}else {
			    		break;
			    	}
			    } else {
			    	break;
			    }
			} 
        	finally {
            	// The test object is destroyed on every pass, success or failure, so the probe
            	// never holds a real connection. On failure item may still hold an object from an
            	// earlier pass or be null.
            	new_factory.destroy(item);
            }
        }
		return new_factory;
	}
	/**
	 * Return the number of statements to cache internally according to
	 * the given connection and jdbcProperties.
	 * 
	 *  caching will be done at driver if the vendor data instance 
	 *  enables statement caching for the connection. 
	 *  
	 *  else caching will be done by our framework if internal statement caching is set.
	 *  
	 * @param conn the connection to cache statements for
	 * @param jdbcProps the properties of the connection's pool
	 * @return the number of statements to cache internally, 0 for none
	 * @throws JDBCConnectionException 
	 */
	private int statementsToCacheInternally(Connection conn,
			JDBCProps jdbcProps) throws JDBCConnectionException {
		// Internal caching applies only when CACHE_PS is "true" and the connection is still
		// unwrapped. An already wrapped connection keeps its own cache.
		if (!CACHE_PREPARED_STATEMENT
				|| (conn instanceof ConnectionWrapper) ) {
			cat.debug(" not caching prepared statements - " + CACHE_PREPARED_STATEMENT + " " + (conn instanceof ConnectionWrapper));
			return 0;
		}
		int cacheSize = jdbcProps.statementCacheSize;

		if (jdbcProps.useInternalStatementCache) {
			cat.debug(" caching prepared statements internally. cache size is " + cacheSize);
			return cacheSize;
		} else if(cacheSize > 0 && jdbcProps.varDataInst != null) {
			boolean driverCache;
			try {
				driverCache = jdbcProps.varDataInst.enableStatementCache(conn,jdbcProps);
			} catch (SQLException e) {
				throw new JDBCConnectionException(e);
			}
			// When the driver caches statements, no internal cache is used, so statements are not
			// cached twice.
			if (driverCache) {
				cat.debug(" prepared statements cached at driver ");
				return 0;
			}
		}
		return cacheSize;
	}
}
