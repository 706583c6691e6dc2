/*
 * Holds the settings for one JDBC connection pool as public, mutable fields: vendor code, driver
 * and URL, credentials with effective-dated password data, pool sizing and timeouts, statement
 * caching and reserve-time test options. The vendor code is read through getDbVendor. On its first
 * call, getDbVendor may borrow a pooled connection through JDBCService and narrow a generic Sybase
 * or Oracle code to a specific release, based on the server's product version. clone and copy both
 * return new instances but carry over different sets of fields, so a caller must pick the one
 * whose reset rules it needs. toString gives a one-line dump in which plain passwords are masked.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Implements Cloneable so that the super.clone call in clone is permitted.
 */
public class JDBCProps implements IJDBCProps, Cloneable
{

	/**
	 * Several release constants share one string: SYBASE12_STR equals SYBASE11_STR, and all four
	 * Oracle strings are "oracle", so the name alone cannot tell those releases apart.
	 */
	public final static String SYBASE12_STR="sybase";
	public final static String SYBASE11_STR="sybase";
	public final static String ORACLE8_STR ="oracle";
	public final static String ORACLE9_STR ="oracle";
	public final static String ORACLE10_STR="oracle";
	public final static String ORACLE11_STR="oracle";
	public final static String MSSQL_STR   ="mssql";
	public final static String MYSQL_STR   ="mysql";
	public final static String DB2_STR     ="db2";
	public final static String DB2ZOS_STR 	 ="db2zos";
	public final static String DB2ISERIES_STR ="db2iseries";
	public final static String INFORMIX_STR="informix";
	public final static String SOLIDDB_STR = "soliddb";
	public final static String DERBY_STR   ="derby";
			
	// Constants of Column Size definitions
	public final static String DEFAULT_GUID_SIZE = "255";
	/**
	 * Column sizes are kept as strings in three parallel sets (default, DB2ZOS_ and INFORMIX_)
	 * that share the same suffixes. A suffix is only a name, not the value: GUID_SIZE_75 is "255"
	 * here, "65" for DB2ZOS and "75" for Informix.
	 */
	public final static String DEFAULT_GUID_SIZE_75 = "255";
	public final static String DEFAULT_NAME_SIZE = "255";
	public final static String DEFAULT_NAME_SIZE_150 = "150";
	public final static String DEFAULT_COL_SIZE_128 = "128";
	public final static String DEFAULT_COL_SIZE_100 = "100";
	public final static String DEFAULT_COL_SIZE_130 = "130";
	public final static String DEFAULT_COL_SIZE_80 = "80";
	public final static String DEFAULT_VALUE_SIZE = "255";
	public final static String DEFAULT_VALUE_SIZE_2 = "255";
	public final static String DEFAULT_TYPE_SIZE = "128";
	public final static String DEFAULT_VALUE_SIZE_150 = "150";
	
	public final static int DEFAULT_FETCH_SIZE       = 5000;
	
	//This are constants for OS/390 DB Vendor
	public final static String DB2ZOS_GUID_SIZE = "100";
	public final static String DB2ZOS_GUID_SIZE_75 = "65";
	public final static String DB2ZOS_NAME_SIZE = "100";
	public final static String DB2ZOS_NAME_SIZE_150 = "65";
	public final static String DB2ZOS_COL_SIZE_128 = "100";
	public final static String DB2ZOS_COL_SIZE_100 = "50";
	public final static String DB2ZOS_COL_SIZE_130 = "90";
	public final static String DB2ZOS_COL_SIZE_80 = "40";
	public final static String DB2ZOS_VALUE_SIZE = "130";
	public final static String DB2ZOS_VALUE_SIZE_2 = "90";
	public final static String DB2ZOS_TYPE_SIZE = "20";
	public final static String DB2ZOS_VALUE_SIZE_150 = "120";
	
	//This are constants for Informix DB Vendor
	public final static String INFORMIX_GUID_SIZE = "100";
	public final static String INFORMIX_GUID_SIZE_75 = "75";
	public final static String INFORMIX_NAME_SIZE = "100";
	public final static String INFORMIX_NAME_SIZE_150 = "150";
	public final static String INFORMIX_COL_SIZE_128 = "100";
	public final static String INFORMIX_COL_SIZE_100 = "50";
	public final static String INFORMIX_COL_SIZE_130 = "130";
	public final static String INFORMIX_COL_SIZE_80 = "80";
	public final static String INFORMIX_VALUE_SIZE = "255";
	public final static String INFORMIX_VALUE_SIZE_2 = "90";
	public final static String INFORMIX_TYPE_SIZE = "40";
	public final static String INFORMIX_VALUE_SIZE_150 = "150";

    /**
     * Raw vendor code as configured. Read it through getDbVendor, which may first narrow SYBASE12
     * or ORACLE8 to a more specific code and write that code back into this field.
     */
    public int    dbVendor            = 0;
    public String poolName            = null;
    public String varDataClassName    = null;
    /**
     * varDataInst and storedProcInst are object references; clone shares them with the original,
     * while copy leaves them null.
     */
    public IJDBCVarData varDataInst   = null;
    public String storedProcClassName = null;
    public IJDBCStoredProc storedProcInst = null;
    public String url                 = null;
    public String driver              = null;
    public String userid              = null;

	// secure and non-secure password
    public String password            = null; // non-secure password option
	public String encryptedPassword   = null; 
	public String prevPassword        = null;  // keep track of previous password 
	public TreeMap<Long,String> effectivePasswordTreeMap = null; // key=effectiveDate, value=encryptedPasswordValue
    
	public String catalog             = null;
    public String schema              = null;
    public String type                = "jndi";
    public boolean testOnReserve      = false;
    public String testQuery           = null;  
    public long testOnReserveInterval = 60000L; // milliseconds
    public boolean useLocalPool       = false;
    public boolean transactional      = false;
    public int blobPageSize           = 1024000;
    public int maxRetries             = 100;
    public boolean compressBlob       = false;
    
	public int max8177RetryCount      = -1; 

	public String dbNameStr = "";
	public String storageGroupStr = "";
    
	public boolean cachePS = false;
	public int bufferSize  = 0;
    public int maximumSize = 0;
    public int minimumSize = 0;
    public String factory = null;
    public int behaviour  = 2;
    public long lifespan  = 0L;
    public long idleTimeout = 86400000L; //24 hours.
    public long housekeepingInterval = 3600000; //60 Minutes.
    public int waitTime   = 0;
    
    /**
     * These three Properties start empty rather than null. clone duplicates hibernateProps and
     * customConnectionProps but gives effectivePasswordProps a fresh empty instance, and copy
     * leaves all three at fresh empty defaults.
     */
    public Properties effectivePasswordProps = new Properties();
    public Properties hibernateProps = new Properties(); 
    public Properties customConnectionProps = new Properties();
    
    public int fetchSize = DEFAULT_FETCH_SIZE;
    public boolean testOnReserveQueryPrepared = true;    
    
      public boolean isDisabled = false;
      public int defaultIsolationLevel = 0;
      
      public String datasource = null;
      
      public int statementCacheSize = 0;
      public boolean useInternalStatementCache = true;
      public int testOnReserveQueryTimeout = 60;
      
    public boolean isDeleted=false;
    /**
     * The effective-date fields start at -1. copy carries the current and next dates over but
     * leaves prevEffectiveDate at -1.
     */
    public long currentEffectiveDate = -1L;
    public long nextEffectiveDate = -1L;
    public long prevEffectiveDate   = -1L;
    public long dbTimeDiff          = 0L;
    /**
     * Both clone and copy leave this false on the new instance, so dbTimeDiff has to be computed
     * again there.
     */
    public boolean isDBTimeDiffSet  = false;  
    
    public int missingTableErrorCode = 0;
    
    /**
     * Guards verifyVendorVersion: once it is true, getDbVendor returns dbVendor without querying
     * the database. It is also set after a failed lookup, so a SQLException on the first call is
     * not retried and the generic code stays.
     */
    private boolean verifiedVendorVersion = false;
    public boolean systemPool = false;

    public boolean isAbstract = false;
    
	/**
	 * Unsynchronized fast path; the synchronized method checks the flag again, so concurrent first
	 * callers on one instance run the metadata query at most once.
	 */
	public final int getDbVendor() {
		if ( !verifiedVendorVersion ) verifyVendorVersion();
		return dbVendor;
	}

	/**
	 * Borrows a connection from the pool named by poolName, reads the product version from
	 * DatabaseMetaData and rewrites dbVendor by string prefix. The connection is returned in the
	 * finally blocks even when the query fails. Codes other than SYBASE12 and ORACLE8 are left
	 * alone without any query.
	 */
	private synchronized void verifyVendorVersion() {
		if (verifiedVendorVersion) return;
		
		// Sybase: narrow down to the older 11.9.2 server
		if (dbVendor == SYBASE12) {
	        Connection con = null; 
	        try {
	    		con  = JDBCService.getConnection(poolName);
                DatabaseMetaData dmd   = con.getMetaData();
                String pv = dmd.getDatabaseProductVersion();
        		// Only servers reporting an 11.9.2 version become SYBASE11. Every other Sybase version
        		// keeps SYBASE12.
        		if(pv.startsWith("Adaptive Server Enterprise/11.9.2")){
        			dbVendor = SYBASE11;
        		}
			} catch (SQLException sqe) {
				// A failed lookup is only logged, and dbVendor keeps SYBASE12.
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP41", sqe);
			} finally {
				if (con != null) {
					JDBCService.freeConnection(con);
				}
			}
		}
		  
		// Oracle: narrow down to the specific major release
		if (dbVendor == ORACLE8) {
	        Connection con = null; 
	        try {
	    		con  = JDBCService.getConnection(poolName);
                DatabaseMetaData dmd   = con.getMetaData();
                String pv = dmd.getDatabaseProductVersion();
				// Prefix match on the product version: for example, "Oracle Database 10g
				// Enterprise Edition ..." becomes ORACLE10, and a version that matches none of the
				// three prefixes keeps ORACLE8.
				if (pv.startsWith("Oracle9i")) {
					dbVendor = ORACLE9;
				} else if (pv.startsWith("Oracle Database 10g")) {
					dbVendor = ORACLE10;
				} else if (pv.startsWith("Oracle Database 11g")) {
					dbVendor = ORACLE11;
				}
			} catch (SQLException sqe) {
				// Logged only; dbVendor stays ORACLE8, and the flag below is still set.
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP42", sqe);
			} finally {
				if (con != null) {
					JDBCService.freeConnection(con);
				}
			}
        }
        
        // Set after any narrowing, whether the lookup succeeded or not, so later calls skip the
        // database.
        verifiedVendorVersion = true;
    }
	public boolean useLocalPool()
	{
		return useLocalPool;
	}

	/**
	 * Reads the dbVendor field directly instead of calling getDbVendor, so printing never triggers
	 * a database lookup and may show the code before it is narrowed.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("[ ");
		
		 buf.append("dbVendor = ");
		 buf.append(dbVendor);
		 buf.append(", databaseName = ");
		 buf.append(dbNameStr);
		 buf.append(", storeageGroup = ");
		 buf.append(storageGroupStr);
		 buf.append(", poolName = ");
		 buf.append(poolName);
		 buf.append(", varDataClassName = ");
		 buf.append(varDataClassName);
		 buf.append(", storedProcClassName = ");
		 buf.append(storedProcClassName);
		 buf.append(", url = ");
		 buf.append(url);
		 buf.append(", driver = ");
		 buf.append(driver);
         buf.append(", dbTimeDiff = "); 
         buf.append(dbTimeDiff);
		 buf.append(", userid = ");
		 buf.append(userid);
		 
		 buf.append(", password = ");		 
		 // When an encrypted password is present it is printed instead of the plain one, and the
		 // plain value is masked when no encrypted form is set.
		 if (encryptedPassword != null) {
			buf.append(encryptedPassword);
		 } else {
		   buf.append(password != null ? "********" : null); // original password
		 }
		 
		 
		 buf.append(", prevPassword = ");
		 // Only the presence of the previous password is shown. For the effective-password map and
		 // Properties only the keys are listed, for example the effective dates held in the
		 // TreeMap.
		 buf.append(prevPassword != null ? "********" : null);
		 buf.append(", effectivePasswords = ");
		 buf.append(effectivePasswordTreeMap != null ? effectivePasswordTreeMap.keySet() : null);
		 buf.append(", effectivePasswordProps = ");
		 buf.append(effectivePasswordProps != null ? effectivePasswordProps.keySet() : null);
		 
		 buf.append(", catalog = ");
		 buf.append(catalog);
		 buf.append(", type = ");
		 buf.append(type);
		 buf.append(", testOnReserve = ");
		 buf.append(testOnReserve);
		 buf.append(", testQuery = ");
		 buf.append(testQuery);
		 buf.append(", testOnReserveInterval = ");
		 buf.append(testOnReserveInterval);
		 buf.append(", useLocalPool = ");
		 buf.append(useLocalPool);
         buf.append(", transactional = "); 
         buf.append(transactional); 
		 buf.append(", blobPageSize = ");
		 buf.append(blobPageSize);
		 buf.append(", compressBlob = ");
		 buf.append(compressBlob);
		 buf.append(", max8177RetryCount = ");
		 buf.append(max8177RetryCount);
		 buf.append(", cachePS = ");
		 buf.append(cachePS);
		 buf.append(", maximumSize = ");
		 buf.append(maximumSize);
		 buf.append(", minimumSize = ");
		 buf.append(minimumSize);
		 buf.append(", factory = ");
		 buf.append(factory);
		 buf.append(", behaviour = ");
		 buf.append(behaviour);
		 buf.append(", lifespan = ");
		 buf.append(lifespan);
		 buf.append(", waitTime = ");
		 buf.append(waitTime);
		 buf.append(", fetchSize = ");
		 buf.append(fetchSize);
		 buf.append(", disabled = ");
         buf.append(isDisabled);
		 buf.append(", currentEffectiveDate = ");
         buf.append(currentEffectiveDate);
		 buf.append(", nextEffectiveDate = ");
         buf.append(nextEffectiveDate);
		 buf.append(", systemPool = ");
         buf.append(systemPool);
		 buf.append(", prevEffectiveDate = ");
         buf.append(prevEffectiveDate);
		buf.append(", defaultIsolationLevel = ");
        buf.append(defaultIsolationLevel);       
        buf.append(", statementCacheSize = ");
        buf.append(statementCacheSize);
		buf.append(", useInternalStatementCache = ");
        buf.append(useInternalStatementCache);
		buf.append(", testOnReserveQueryTimeout = ");
        buf.append(testOnReserveQueryTimeout);
		
		buf.append(" ]");

		return buf.toString();
	}

	public String getCatalog()
	{
		return catalog;
	}
	
	/**
	 * Starts from Object.clone's field-by-field copy, so every other field, including varDataInst,
	 * storedProcInst, dbVendor and the vendor verification flag, is carried over or shared as is.
	 * Only the password containers and the connection Properties are replaced here.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		JDBCProps props = (JDBCProps)super.clone();
		// The clone gets an empty map here even when the original field held null.
		props.effectivePasswordTreeMap = new TreeMap<Long,String>(); // clear map
		props.hibernateProps = (Properties) this.hibernateProps.clone();
		props.customConnectionProps = (Properties) this.customConnectionProps.clone();
		props.effectivePasswordProps = new Properties(); // create new instance, do not copy
		props.isDBTimeDiffSet = false; // force this value to be recomputed
		return props;
	}

    /**
     * Builds a fresh instance and copies a chosen set of fields by hand. Anything not assigned
     * here keeps its field default: useLocalPool false, maxRetries 100, prevPassword, datasource
     * and the effective password map null, and verifiedVendorVersion false. Because dbVendor is
     * copied, a copy that still holds SYBASE12 or ORACLE8 repeats the metadata lookup on its first
     * getDbVendor call.
     */
    public JDBCProps copy()
    {
    	JDBCProps jdbcProps = new JDBCProps();    	
    	jdbcProps.behaviour = this.behaviour;
		jdbcProps.blobPageSize = this.blobPageSize;
		jdbcProps.bufferSize = this.bufferSize;
		jdbcProps.cachePS = this.cachePS;
		jdbcProps.catalog = this.catalog;
		jdbcProps.compressBlob = this.compressBlob;
		jdbcProps.dbNameStr = this.dbNameStr;
		jdbcProps.dbVendor = this.dbVendor;
        jdbcProps.defaultIsolationLevel = this.defaultIsolationLevel;       
		jdbcProps.driver = this.driver;
		jdbcProps.factory = this.factory;
		jdbcProps.fetchSize = this.fetchSize;
		jdbcProps.housekeepingInterval = this.housekeepingInterval;  	
		jdbcProps.idleTimeout = this.idleTimeout;
		jdbcProps.isDisabled = this.isDisabled;
		jdbcProps.lifespan = this.lifespan;
		jdbcProps.max8177RetryCount = this.max8177RetryCount;
		jdbcProps.maximumSize = this.maximumSize;
		jdbcProps.minimumSize = this.minimumSize;
		jdbcProps.password = this.password; 
		jdbcProps.encryptedPassword = this.encryptedPassword; 
		jdbcProps.poolName = this.poolName;
		jdbcProps.schema = this.schema;	
		jdbcProps.storageGroupStr = this.storageGroupStr;
		jdbcProps.storedProcClassName = this.storedProcClassName;
		jdbcProps.systemPool = this.systemPool;
		jdbcProps.testOnReserve = this.testOnReserve;
		jdbcProps.testOnReserveInterval = this.testOnReserveInterval;
		jdbcProps.testOnReserveQueryPrepared = this.testOnReserveQueryPrepared;
		jdbcProps.testQuery = this.testQuery;
		jdbcProps.transactional = this.transactional;
		jdbcProps.type = this.type;
		jdbcProps.url = this.url; 		
		jdbcProps.userid = this.userid;
		jdbcProps.varDataClassName = this.varDataClassName;
		jdbcProps.waitTime = this.waitTime;
		jdbcProps.currentEffectiveDate = this.currentEffectiveDate;
		jdbcProps.nextEffectiveDate = this.nextEffectiveDate;
		jdbcProps.statementCacheSize = this.statementCacheSize;
		jdbcProps.useInternalStatementCache = this.useInternalStatementCache;
		jdbcProps.testOnReserveQueryTimeout = this.testOnReserveQueryTimeout;

		jdbcProps.isAbstract = this.isAbstract;
		
    	return jdbcProps;
    }
  
}
