package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.interfaces.ICallable;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.pool.CreateException;
import com.obbenor.woodstock.util.frame.pool.IFactory;
import com.obbenor.woodstock.util.frame.pool.InvalidPoolException;
import com.obbenor.woodstock.util.frame.pool.PoolCreationException;
import com.obbenor.woodstock.util.frame.pool.PoolManager;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that turns flat "<pool>.<attr>" properties into per-pool JDBCProps stored in the
 * ConnectionService property hash. It also applies later changes to running pools and manages
 * dated ("effective") passwords.
 */
public class JDBCPropertiesConfig {

	public static final String DRIVER_PREFIX = "jdbc:sci:";
	private static JDBCPropertiesConfig _ins;
	private Hashtable stmtHash = new Hashtable();
	private boolean proxyLogging;
	private static YFCLogCategory cat = YFCLogCategory.instance(JDBCPropertiesConfig.class);
	
	// Pools that are not file-based; they are kept when pools missing from disk are cleaned up
	private static HashSet<String> nonFileBasedPools = new HashSet<String>();
	
	//holds system pools 
	private static HashMap systemPoolMap = new HashMap();
	
	//holds backup copy of property hash for comparison with new properties in modifyPools
	private static HashMap backupPropsHash = new HashMap();
	
	/**
	 * The singleton is created and reads proxyLoggingEnabled once, when the class loads. A later
	 * change to that property has no effect.
	 */
	static
	{
		_ins = new JDBCPropertiesConfig();
		_ins.init();

	}
	
	private JDBCPropertiesConfig()
	{
		
	}
	
	public static JDBCPropertiesConfig getInstance()
	{
		return _ins;
	}
	
	private void init()
	{
		//Config properties		
		String enableProxyLogging = Manager.getDBProperty("proxyLoggingEnabled");		
		
		if (!YFCUtils.isVoid(enableProxyLogging))
		{
			if (Utils.isTrue(enableProxyLogging))
			{
				proxyLogging = true;
			}	
		}			
	}
	
	public Hashtable getStmtHash() {
		return this.stmtHash;
	}
	
	/**
	 * this method parses the props parameter and stores all 
	 * important values per pool. New pools defined in this call
	 * are initialized when autoInitializePool or runtimeNewPool is set.
	 * @return a Set of poolnames whose properties are affected 
	 * by this addition of another prop set
	 * @throws PoolCreationException 
	 */
	public Set<String> addConfiguration(Properties p , JDBCProps newProps, boolean autoInitializePool, boolean runtimeNewPool) throws PoolCreationException{
		Class cl = null;		
		
		//List to hold the list of pools that will be initialized as part of this call.
		Set<String> newPoolList = new LinkedHashSet<String>();
		
		//If runtime property changed for new pool(s) is detected we will set the initPoolList to this newPoolList 
		Set<String> runtimeNewPoolList = new LinkedHashSet<String>();
		
		//list to hold list of all pools for which any modifications have been made.  We will use this at the end 
		//to modific current effective password dates.  These dates need to be updated after any property changes 
		//are made.
		Set<String> modPoolList = new LinkedHashSet<String>();		
		
		// The snapshot must be taken before any property is applied, so modifyPools can compare
		// old and new values.
		backupPropsHash(); //backup current property hash for comparison in modifyPools
		
		Set<String> affectedPools = new HashSet<String>();
		JDBCPropertiesLoader loader = new JDBCPropertiesLoader();
		loader.addProperties(p);

		// handle global properties; copy all query* properties to the private Hashtable stmtHash
		Enumeration propNames = loader.getGlobalProps().propertyNames();
		while (propNames.hasMoreElements()) {
			String name = (String)propNames.nextElement();

			// Global query* statements are read from p, not from the loader's copy. A key that is
			// only in the loader output would store null.
			if (name.startsWith("query")) {
				stmtHash.put(name, p.getProperty(name));
			} else if (name.equals("useTracking")) {
				String tracking = p.getProperty(name);
				ConnectionTracker.getInstance().setUseTracking(tracking);
			} else if (name.equals("psWrapperImplementation")||name.equals("psWrapperImplemenation")) {
				// the misspelled attribute name is supported as well
				ConnectionService.getInstance().setPsWrapperImplementation(p.getProperty(name));
			}
		}
		
		for (Properties props : loader.getPropertyList()) {
			JDBCProps baseProps = newProps;
			if(baseProps==null) {
				// we need to find the jdbcProps of the parent pool
				String parentId = loader.getParentPoolId(props);
				if(parentId != null) {
					baseProps = (JDBCProps)ConnectionService.getInstance().getPropHash().get(parentId);
				}
			}
			// handle dbvendor property: if it differs from the base vendor, use the defaults of the new vendor
			if ( baseProps != null ) {
				String baseVendor = YFCCommon.getDBName(YFCCommon.getDBType( baseProps ));
				String poolId = props.getProperty("__POOLID__");
				// If a pool names a dbvendor that differs from its parent's, the parent props are
				// dropped. The new vendor's default properties are copied into both p and props
				// under this pool's prefix, and are then applied like any other key.
				String modVendor = props.getProperty(props.getProperty("__POOLID__")+"."+"dbvendor");
				if(modVendor!=null) {
					if (!modVendor.equalsIgnoreCase(baseVendor)) {
						baseProps = null;
						Properties defaultProps = Manager.getDBProperties().getDefaultProperties(modVendor);
						if( defaultProps != null ) {
							for (Object key : defaultProps.keySet()) {
								String value = defaultProps.getProperty((String) key);
								String keyName = poolId + "." + (String) key;
								p.setProperty(keyName, value);
								props.put(keyName, value);
							}
						}
					}
				}
			}
			
			
			for (Object key : props.keySet()) {
				String name = (String) key;
				
				int ind = name.indexOf('.');
				if ( ind > 0 ){
					// default POOL
					if ( name.substring(ind).startsWith(".default.")) {
						ind = name.indexOf('.',ind+1);
					}
					cl = setProperty(p, baseProps, autoInitializePool, runtimeNewPool, name, ind, cl, newPoolList, runtimeNewPoolList, modPoolList, affectedPools);
				}				
			}
		}
		
		// pools that test on reserve but have no test query get the generic test query
		for (String poolId : affectedPools) {
			JDBCProps props = (JDBCProps)ConnectionService.getInstance().getPropHash().get(poolId);
			if (props.testOnReserve && YFCUtils.isVoid(props.testQuery)) {
				props.testQuery = getGenericTestOnReserveQuery(props);
			}
		}
		
		
		/*
		 * if autoInitializePool is set to true or runtimeNewPool is set to true we will try to initialize the 
		 * available pools immediately.
		 */
		Set<String> initPoolList = null;
		if (autoInitializePool)
		{
			//check if there is anything in newPoolList
			if (newPoolList != null && newPoolList.size() > 0)
			{
				initPoolList = newPoolList;
			}			
		} 
		else if (runtimeNewPool)
		{
			if (runtimeNewPoolList != null && runtimeNewPoolList.size() > 0)
			{
				initPoolList = runtimeNewPoolList;
				//refresh cache since we need these new pools to be picked up by related services immediately
				CacheManager.refresh("ListsCache");			
			}
		}
		
		
		//check if any pool has password changing in future. If yes take care of it
		if (modPoolList!= null && modPoolList.size() > 0)
		{
			for(String poolName : modPoolList)
			{
				JDBCProps jprops = (JDBCProps)ConnectionService.getInstance().getPropHash().get(poolName);
				parseEffectivePasswords(jprops);
				if (jprops.effectivePasswordTreeMap !=null && jprops.effectivePasswordTreeMap.size() > 0)
				{
					//set current effective and next effective datelong value in prop and take password for this poolnam from currentEffective date  
					jprops.currentEffectiveDate = getCurrentEffectiveDate(jprops);
					jprops.nextEffectiveDate = getNextEffectiveDate(jprops);
					
					//mark password and next effective date in JDBCProp copy of the pool.
					if(jprops.currentEffectiveDate > 0){
						//we are in the effective date for current password.
						HashMap<String, TreeMap<Long, String>> effectivePasswordsSortedMap = ConnectionService.getInstance().getEffectivePasswordsSortedMap();
						TreeMap<Long, String> tmpMap = effectivePasswordsSortedMap.get(poolName);
						// This takes the raw map value for the current date, which
						// parseEffectivePasswords has already decrypted.
						jprops.password = tmpMap.get(jprops.currentEffectiveDate);
						LogService.log("Current password for user " + jprops.userid + " is expired hence taking current valid effective password from " + new Date(jprops.currentEffectiveDate));
					}
				}
			}
		}
		
		/**
		 * initialize the pool of names provided in the list
		 */		
		if (initPoolList != null && initPoolList.size() > 0)
		{
			for(String poolName:initPoolList)
			{
				JDBCProps jprops = (JDBCProps)ConnectionService.getInstance().getPropHash().get(poolName);
				
				if (JDBCLogger.isDebugEnabled(cat)) {
					JDBCLogger.logDebug(cat, "DEB_jprops_toString", new Object[] {"" + jprops.toString()});
				}


				try
				{
					ConnectionService.getInstance().initializePool(jprops);
				}
				catch (InvalidPoolException pce)
				{
					JDBCLogger.logException(cat, "[JDBCService] for Pool=" + jprops.poolName  ,pce);
				}
				catch (SQLException pce)
				{
					JDBCLogger.logException(cat, "[JDBCService] for Pool=" + jprops.poolName ,pce);
				}
				
			}//end of for loop
		}
		else
		{
			//no pools to initialize; dump the current pool properties
			SqlUtil.getInstance().dumpJDBCProps();
		}
		
		return affectedPools;
	}

	private Class setProperty(Properties p, JDBCProps newProps, boolean autoInitializePool,
			boolean runtimeNewPool, String name, int ind, Class cl, Set<String> newPoolList, 
			Set<String> runtimeNewPoolList, Set<String> modPoolList, Set<String> affectedPools) {
		
		String lname;
		String poolName = name.substring(0,ind);

		JDBCProps jdbcProps = (JDBCProps)ConnectionService.getInstance().getPropHash().get(poolName);
		affectedPools.add(poolName);
		
		if (autoInitializePool)
		{
			//this pool will be tracked as a non-file based pool
			nonFileBasedPools.add(poolName);
		}
		
		// check if jdbcProps exists
		if(jdbcProps==null || jdbcProps.isDeleted) {
		
			// if JDBcProps is null we need to create it
			if(newProps == null) {
				
				jdbcProps = new JDBCProps();
				jdbcProps.isAbstract = poolName.endsWith(".default");
				
			} else if(poolName.equals(newProps.poolName)) {
				 // the given props belong to this pool, use them directly
				
				jdbcProps = newProps;
			} else {
				
				// pool has a different name from the Master jdbcprops we need to create it
				try {
					
					 // If the clone fails, jdbcProps stays null and the poolName assignment below
					 // throws.
					 jdbcProps = (JDBCProps)newProps.clone();
					 jdbcProps.isAbstract = poolName.endsWith(".default");
					
				}catch(CloneNotSupportedException cse) {
					JDBCLogger.logException(cat, "[JDBCService] for Pool=" + poolName  +"cannot create a clone with pool properties given by pool  " 
							+ newProps.poolName + "Exception: " + cse.getMessage());
					
				}
			}
			
			jdbcProps.poolName = poolName;
			
			//if runtimeNewPool is set to true, we check if this pool exists as part of current propsHash
			//if not we add this to the runtimeNewPoolList
			if (runtimeNewPool)
			{
				// This only catches pools absent from the hash before this call. A pool recreated
				// after deletion is still present and so is not added.
				if (!ConnectionService.getInstance().getPropHash().containsKey(poolName))
				{
					runtimeNewPoolList.add(poolName);
				}
			}
			else if (autoInitializePool)
			{
				//add the pool to a list that should be initialized at the end.
				newPoolList.add(poolName);
			}
			
			ConnectionService.getInstance().getPropHash().put(poolName, jdbcProps);
		}
		
		/*
		 * add each poolName to a modification list so we can set current effective password for pool.
		 * The first time a pool is seen in this call its effective password knowledge is cleared,
		 * so it is rebuilt from the current properties before the effective dates are computed.
		 */
		if (!modPoolList.contains(poolName))
		{
			jdbcProps.effectivePasswordProps = new Properties();
			jdbcProps.effectivePasswordTreeMap = null;
		}
		modPoolList.add(poolName); //add unique pool name		
		
		lname = name.toLowerCase();
		// The order of the tests matters. "<pool>.password" ends with ".password" and is handled
		// here. "<pool>.password.N" falls through to the effective-password branch.
		if (name.endsWith(".driver")) {
			jdbcProps.driver = p.getProperty(name);
		} else if (name.endsWith(".url")) {
			jdbcProps.url = p.getProperty(name);
			// If proxy logging is enabled and url exists, prefix it with DRIVER_PREFIX
			// unless the prefix is already there 
			if (proxyLogging && !YFCUtils.isVoid(jdbcProps.url) && !jdbcProps.url.startsWith(JDBCPropertiesConfig.DRIVER_PREFIX))
			{
				jdbcProps.url = JDBCPropertiesConfig.DRIVER_PREFIX + jdbcProps.url;
			}
		} else if (lname.endsWith(".cacheps")) {
			// A missing or non-true value turns statement caching off.
			String str = p.getProperty(name);
			if (str != null && Utils.isTrue(str))
				jdbcProps.cachePS = true;
			else
				jdbcProps.cachePS = false;
		} else if (name.endsWith(".user")) {
			jdbcProps.userid = p.getProperty(name);
		} else if (name.endsWith(".catalog")) {
			jdbcProps.catalog = p.getProperty(name);
		} else if (name.endsWith(".schema")) {
			jdbcProps.schema = p.getProperty(name);
		} else if (name.endsWith(".password")) {
			jdbcProps.password = managePasswd(p.getProperty(name));
			
			// The encrypted form is kept alongside the decrypted password.
			if (p.getProperty(name).startsWith("ENCRYPTED:"))
			{
				jdbcProps.encryptedPassword = p.getProperty(name);
			}
		}
		//EffectivePassword KnowledgeBase setup
		else if (name.contains(".password."))
		{
			fetchEffectivePasswords(p, name, poolName);									
		}
		else if (name.contains(".effective."))
		{
			// An effective.N key is only checked for its partner. The pair is recorded when the
			// password.N key is processed.
			int i = name.lastIndexOf('.');
			String lastIndex = name.substring(i + 1);
			String effectiveDate = p.getProperty( poolName + ".password." +lastIndex);
			if(effectiveDate==null) {
				JDBCLogger.logException(cat, "[JDBCService] for Pool=" + poolName  + ", has effective date as effective. "+lastIndex+" but no password."+lastIndex);						
				return cl;
			}
		}
		else if (name.endsWith(".datasource")) {
			jdbcProps.datasource = p.getProperty(name);
		}

		else if (lname.endsWith(".testonreserve")) {
			managetestOnReserve(p, name, jdbcProps);
		} 
		
		else if (lname.endsWith(".testonreserveinterval")) {
			manageTestonreserveInterval(p, name, jdbcProps);
		}

		else if (lname.endsWith(".testonreservequery")) {
			manageTestonReserveQuery(p, name, jdbcProps);
		}
		else if (lname.endsWith(".testonreservequeryprepared")) {
			if(Utils.isTrue(p.getProperty(name).trim())) {
				jdbcProps.testOnReserveQueryPrepared = true;
			}
			else
			{
				jdbcProps.testOnReserveQueryPrepared = false;	    	  
			}
		}
		
		else if (lname.endsWith(".testonreservequerytimeout")) {
			manageTestOnReserveQueryTimeout(p, name, jdbcProps);
		}
		else if (lname.endsWith(".maxretries")) {
			manageMaxTries(p, name, jdbcProps);
		}

		else if (name.endsWith(".storedProcClassName")) {
			cl = manageStoredProcClassName(p, name, jdbcProps, cl);
		}
		else if (name.endsWith(".varDataClassName")) {
			cl = manageVarDataClassName(p, name, jdbcProps);
		}

		else if (name.endsWith(".type")) {
			String type = p.getProperty(name);
			if (type != null) {
				jdbcProps.type = type;
				// useLocalPool is only ever set to true here. A later non-local type does not
				// clear it.
				if (type.equalsIgnoreCase("local")) {
					jdbcProps.useLocalPool = true;
				}
			}
		}
		else if (name.endsWith(".transaction")) {
			String trans = p.getProperty(name);
			if (trans != null) {
				if (Utils.isTrue(trans))
					jdbcProps.transactional = true;
				else
					jdbcProps.transactional = false;
			}
		}
		else if (name.endsWith(".blobPageSize")) {
			manageBlobPageSize(p, name, jdbcProps);
		}
		else if (name.endsWith(".compressBlob")) {
			String propValueStr = p.getProperty(name);
			if (propValueStr != null) {					    		  
				jdbcProps.compressBlob = Boolean.valueOf(propValueStr);
			} else{
				jdbcProps.compressBlob = false;
			}
		}
		else if (lname.endsWith(".systempool")){
			String propValueStr = p.getProperty(name);
			if (propValueStr != null) {					    		  
				jdbcProps.systemPool = Boolean.valueOf(propValueStr);

				// Only the first systemPool value seen for a pool is recorded in systemPoolMap.
				// Later changes update jdbcProps only.
				if (!systemPoolMap.containsKey(poolName)) 
				{
					systemPoolMap.put(poolName, jdbcProps.systemPool);
				}

			} else{
				jdbcProps.systemPool = false;
			}
		}
		else if (name.endsWith(".dbname")){
			String propValueStr = p.getProperty(name);
			if (propValueStr != null) {
				jdbcProps.dbNameStr =  propValueStr;
			} 
		}
		else if (name.endsWith(".storagegroup")){
			String propValueStr = p.getProperty(name);
			if (propValueStr != null) {
				jdbcProps.storageGroupStr =  propValueStr;
			} 
		}
		else if (name.endsWith(".max8177RetryCount")){
			String propValueStr = p.getProperty(name);
			if (propValueStr != null) {
				try {
					jdbcProps.max8177RetryCount =  Integer.parseInt(propValueStr);
				} catch ( NumberFormatException e ){
					// An unparsable value is stored as -1.
					jdbcProps.max8177RetryCount =  -1;
					JDBCLogger.logException(cat, "ERR_JDBCService_initJDBCService3", new Object[] {"" + jdbcProps.blobPageSize});
				}
			}
		}
		else if (name.endsWith(".dbvendor")){
			manageDbVendor(p, name, jdbcProps);
		}
		else if (name.endsWith(".buffersize")){
			String bufferSize = p.getProperty(name);
			if (bufferSize != null) {	    		   
				try {
					jdbcProps.bufferSize = Integer.parseInt(bufferSize);
				}  catch (NumberFormatException nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"bufferSize", "" + jdbcProps.bufferSize});
				}
			}
		}
		else if (name.endsWith(".maxsize")) {
			String maxSize = p.getProperty(name);
			if (maxSize != null) {	    		   
				try {
					jdbcProps.maximumSize = Integer.parseInt(maxSize);
					Map<String, Integer> sizeMap = ConnectionService.getInstance().getSizeMap();
					// The size map keeps the first maxsize recorded for a pool. Later changes
					// reach the pool through modifyPools instead.
					if (!sizeMap.containsKey(poolName)) 
					{
						sizeMap.put(poolName, new Integer (jdbcProps.maximumSize));
					}
				} catch ( NumberFormatException  nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"maxsize", "" + jdbcProps.maximumSize});
				}
			}
		}
		else if (name.endsWith(".initsize")) {	    	  
			String minSize = p.getProperty(name);
			if (minSize != null) {	    		   
				try {
					jdbcProps.minimumSize = Integer.parseInt(minSize);
				}  catch (NumberFormatException nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"initsize", "" + jdbcProps.minimumSize});
				}
			} 	    	  
		}
		else if (name.endsWith(".factory")) {	    	  
			jdbcProps.factory = p.getProperty(name);
		}
		else if (name.endsWith(".waittime")) {	    	  
			String waitTime = p.getProperty(name);
			if (waitTime != null) {	    		   
				try {
					jdbcProps.waitTime = Integer.parseInt(waitTime);
				}  catch (NumberFormatException nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"waitTime", "" + jdbcProps.waitTime});
				}
			}	    	  
		}
		else if (name.endsWith(".behaviour")) {
			String behaviour = p.getProperty(name);
			if (behaviour != null) {	    		   
				try {
					jdbcProps.behaviour = Integer.parseInt(behaviour);
				}  catch (NumberFormatException nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"behaviour", "" + jdbcProps.behaviour});
				}
			}	    	  
		}
		else if (name.endsWith(".lifespan")) {	    	  
			String lifespan = p.getProperty(name);
			if (lifespan != null) {	    		   
				try {
					jdbcProps.lifespan = Long.parseLong(lifespan);
				}  catch (NumberFormatException nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"lifespan", "" + jdbcProps.lifespan});
				}
			}	    	  
		}
		else if (lname.endsWith(".idletimeout")) {	    	  
			String idleTimeout = p.getProperty(name);
			if (idleTimeout != null) {	    		   
				try {
					jdbcProps.idleTimeout = Long.parseLong(idleTimeout);
				}  catch (NumberFormatException nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"idleTimeout", "" + jdbcProps.idleTimeout});
				}
			}	    	  
		}
		else if (lname.endsWith(".housekeepinginterval")) {	    	  
			String housekeepingInterval = p.getProperty(name);
			if (housekeepingInterval != null) {	    		   
				try {
					jdbcProps.housekeepingInterval = Long.parseLong(housekeepingInterval);
				}  catch (NumberFormatException nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"housekeepinginterval", "" + jdbcProps.housekeepingInterval});
				}
			}	    	  
		}
		else if (name.endsWith(".disabled")) {	    	  
			String disabled = p.getProperty(name);
			if(Utils.isTrue(disabled))
				jdbcProps.isDisabled = true;
			else
				jdbcProps.isDisabled = false;
		}
		else if (name.endsWith(".fetchsize")) {	    	  
			String fetchSize = p.getProperty(name);
			if (fetchSize != null) {	    		   
				try {
					jdbcProps.fetchSize = Integer.parseInt(fetchSize);
				}  catch (NumberFormatException nfe) {
					JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"fetchSize", "" + jdbcProps.fetchSize});
				}
			}
		}
		else {
			int ix;
			if ((ix = name.indexOf(".hibernate.")) != -1) {
				// The "hibernate." part is kept in the key, so "x.hibernate.a" is stored as
				// "hibernate.a".
				jdbcProps.hibernateProps.setProperty(name.substring(ix+1), p.getProperty(name));
			}
			else if ((ix = name.indexOf(".prop_")) != -1) {
				// custom connection properties
				jdbcProps.customConnectionProps.setProperty(name.substring(ix+6), p.getProperty(name));
			}
			else if (name.endsWith(".errorMissingTable")) {
				String errorCode = p.getProperty(name);
				if (errorCode != null) {
					try {
						jdbcProps.missingTableErrorCode = Integer.parseInt(errorCode);
					}
					catch ( NumberFormatException nfe ) {
						// Unparsable numbers in this group are ignored, and the previous value is
						// kept.
						BaseUtil.noop();
					}
				}
			}
			else if (name.endsWith(".defaultIsolationLevel")) {
				String defaultIsolationLevel = p.getProperty(name);
				if (defaultIsolationLevel != null) {
					try {
						jdbcProps.defaultIsolationLevel = Integer.parseInt(defaultIsolationLevel);
					}
					catch ( NumberFormatException nfe ) {
						BaseUtil.noop();
					}
				}
			}
			else if (name.endsWith(".statementCacheSize")) {
				String size = p.getProperty(name);
				if (size != null) {
					try {
						jdbcProps.statementCacheSize = Integer.parseInt(size);
					} catch ( NumberFormatException nfe ) {
						BaseUtil.noop();
					}
				}
			} else if (name.endsWith(".useInternalStatementCache")) {
				String val = p.getProperty(name);
				if (val != null) {
					if (Utils.isTrue(val))
						jdbcProps.useInternalStatementCache = true;
					else
						jdbcProps.useInternalStatementCache = false;
				}
			}
		}
		return cl;
	}

	private void manageBlobPageSize(Properties p, String name,
			JDBCProps jdbcProps) {
		String propValueStr = p.getProperty(name);
		if (propValueStr != null) {
			try {
				jdbcProps.blobPageSize = Integer.parseInt(propValueStr);
			} catch (NumberFormatException  e){
				// An unparsable or missing blob page size falls back to 1024000.
				jdbcProps.blobPageSize = 1024000;
				JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"blobPageSize", "" + jdbcProps.blobPageSize});
			}
		} else { 
			jdbcProps.blobPageSize = 1024000;
			JDBCLogger.logException(cat, "ERR_value_jdbcProps1", new Object[] {"blobPageSize", "" + jdbcProps.blobPageSize});
		}
	}

	private void manageDbVendor(Properties p, String name, JDBCProps jdbcProps) {
		String propValueStr = p.getProperty(name);
		if (propValueStr != null) {					    		  
			if (propValueStr.equalsIgnoreCase(
					"sybase")) {
				jdbcProps.dbVendor = IJDBCProps.SYBASE12;
			} else if (propValueStr.equalsIgnoreCase("oracle8i")
					|| propValueStr.equalsIgnoreCase(
					"oracle")) {
				jdbcProps.dbVendor = IJDBCProps.ORACLE8;

			} else if (propValueStr.equalsIgnoreCase("oracle9i")
					|| propValueStr.equalsIgnoreCase(
					"oracle")) {
				jdbcProps.dbVendor = IJDBCProps.ORACLE9;
			} else if (propValueStr.equalsIgnoreCase("oracle10g")
					|| propValueStr.equalsIgnoreCase(
					"oracle")) {
				jdbcProps.dbVendor = IJDBCProps.ORACLE10;
			} else if (propValueStr.equalsIgnoreCase("oracle11g")
					|| propValueStr.equalsIgnoreCase(
					"oracle")) {
				jdbcProps.dbVendor = IJDBCProps.ORACLE11;
			} else if (propValueStr.equalsIgnoreCase("mysql")) {
				jdbcProps.dbVendor = IJDBCProps.MYSQL;
			}  else if (propValueStr.equalsIgnoreCase("mssql")) {
				jdbcProps.dbVendor = IJDBCProps.MSSQL;
			}  else if (propValueStr.equalsIgnoreCase("db2")) {
				jdbcProps.dbVendor = IJDBCProps.DB2;
			}  else if (propValueStr.equalsIgnoreCase("db2zos")) {
				jdbcProps.dbVendor = IJDBCProps.DB2ZOS;		
			}  else if (propValueStr.equalsIgnoreCase("db2iseries")) {
				jdbcProps.dbVendor = IJDBCProps.DB2ISERIES;				
			}else if (propValueStr.equalsIgnoreCase("informix")) {
				jdbcProps.dbVendor = IJDBCProps.INFORMIX;	
			} else if (propValueStr.equalsIgnoreCase("soliddb")) {
				jdbcProps.dbVendor = IJDBCProps.SOLIDDB;
			} else if (propValueStr.equalsIgnoreCase("derby")) {
				jdbcProps.dbVendor = IJDBCProps.DERBY;
			}else {
				cat.debug("ERROR: unknown DB Vendor string = '" + propValueStr + "' found.");
			}
		}
	}

	private Class manageVarDataClassName(Properties p,
			String name, JDBCProps jdbcProps) {
		String className;
		className = p.getProperty(name);
		jdbcProps.varDataClassName = className;
		Class cl = null;
		try {
			cl = Class.forName(className);
			jdbcProps.varDataInst = (IJDBCVarData)cl.newInstance();
			jdbcProps.varDataInst.setJDBCProps(jdbcProps);
		}  catch (ClassNotFoundException cnfe) {
			JDBCLogger.logException(cat, "ERR_Exception13", cnfe);
		} catch (java.lang.InstantiationException ie) {
			JDBCLogger.logException(cat, "ERR_Exception14", ie);
		} catch (java.lang.IllegalAccessException ie) {
			JDBCLogger.logException(cat, "ERR_Exception15", ie);
		}
		return cl;
	}

	private Class manageStoredProcClassName(Properties prop,
			String name, JDBCProps jdbcProps, Class clz) {
		String className;
		className = prop.getProperty(name);
		jdbcProps.storedProcClassName = className;
		try {
			clz = Class.forName(className);
			jdbcProps.storedProcInst = (IJDBCStoredProc)clz.newInstance();
		} catch (ClassNotFoundException cnfe) {
			JDBCLogger.logException(cat, "ERR_Exception1", cnfe);
		} catch (java.lang.InstantiationException ie) {
			JDBCLogger.logException(cat, "ERR_Exception11", ie);
		} catch (java.lang.IllegalAccessException ie) {
			JDBCLogger.logException(cat, "ERR_Exception12", ie);
		}
		return clz;
	}

	private void manageMaxTries(Properties p, String name,
			JDBCProps jdbcProps) {
		String maxRetriesStr = p.getProperty(name);
		if (maxRetriesStr != null) {
			try {
				jdbcProps.maxRetries = Integer.parseInt(maxRetriesStr);
				// Negative retry counts are clamped to 0. A missing or unparsable value becomes
				// 100.
				if(jdbcProps.maxRetries<0)
					jdbcProps.maxRetries = 0;
			}  catch (NumberFormatException nfe) {
				jdbcProps.maxRetries = 100;
				JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"maxRetries", "" + jdbcProps.maxRetries});
			}
		} else {
			jdbcProps.maxRetries = 100;
			JDBCLogger.logException(cat, "ERR_value_jdbcProps1", new Object[] {"maxRetries", "" + jdbcProps.maxRetries});
		}
	}

	private void manageTestonReserveQuery(Properties p, String name,
			JDBCProps jdbcProps) {
		String query = null;
 		// When colony mode is enabled, the query is always set to null. The generic query may then
 		// be filled in later by addConfiguration.
 		if ( !ColonyUtil.isEnabled() ) {
 			query = p.getProperty(name);
 		}
		jdbcProps.testQuery = query;
	}

	private void manageTestOnReserveQueryTimeout(Properties p,
			String name, JDBCProps jdbcProps) {
		String timeout =  p.getProperty(name);
		if (timeout != null ) {
			try {
				jdbcProps.testOnReserveQueryTimeout =  Integer.parseInt(timeout);
				// Negative timeouts are clamped to 0, and unparsable ones leave the field
				// unchanged.
				if (jdbcProps.testOnReserveQueryTimeout < 0 )  
					jdbcProps.testOnReserveQueryTimeout = 0;
			}catch( NumberFormatException e) {
				BaseUtil.noop();
			}
		} 
	}

	private void manageTestonreserveInterval(Properties p, String name,
			JDBCProps jdbcProps) {
		String testOnReserveInterval = p.getProperty(name);
		if (testOnReserveInterval != null) {
			try {
				jdbcProps.testOnReserveInterval = Long.parseLong(testOnReserveInterval);
				// Negative intervals are clamped to 0.
				if (jdbcProps.testOnReserveInterval < 0) {
					jdbcProps.testOnReserveInterval = 0;
				}
			} catch (NumberFormatException nfe) {
				JDBCLogger.logException(cat, "ERR_value_jdbcProps", new Object[] {"testOnReserveInterval", "" + jdbcProps.testOnReserveInterval});
			}
		} else {
			JDBCLogger.logException(cat, "ERR_value_jdbcProps1", new Object[] {"testOnReserveInterval", "" + jdbcProps.testOnReserveInterval});
		}
	}

	private void managetestOnReserve(Properties p, String name,	JDBCProps jdbcProps) {
		if (Utils.isTrue(p.getProperty(name).trim()))
			jdbcProps.testOnReserve = true;
		else
			jdbcProps.testOnReserve = false;
	}

	private String getGenericTestOnReserveQuery( JDBCProps props ) {
		String ret = null;
		String dbVendor = YFCCommon.getDBName( YFCCommon.getDBType( props ) );
		// A vendor-specific generic query is tried first, then the global one. Null is returned if
		// neither is set.
		if ( dbVendor != null ) {
			ret = Manager.getDBProperty( dbVendor+".default.genericTestOnReserveQuery" );
		}
		if ( ret == null ) {
			ret = Manager.getDBProperty( "genericTestOnReserveQuery");
		}
		return ret;
	}
	
	
	/*
	 * Manage encrypted password and return password in plain text
	 * 
	 * @param password The password string to be managed
	 * 
	 * @return Decrypted password if it starts with "ENCRYPTED:"
	 * 		   Else, return password itself
	 */
	private String managePasswd(String password) {
		if (password != null && password.startsWith("ENCRYPTED:")) {
			ICallable iCmd = null;
			try {
				iCmd = (ICallable)Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
			} catch (Exception e) {
				cat.warn("", e);
			}
			if (iCmd != null) {            			
				// This strips the 10-character "ENCRYPTED:" prefix before decrypting. If the
				// helper class cannot be loaded, JDBCExtension decrypts instead.
				password = iCmd.decrypt(password.substring(10)); 
			} else {
				password = JDBCExtension.decryptPassword(password.substring(10));
			}
		}
		return password;
	}

	public Set<String> addConfiguration(Properties p, boolean autoInitializePool, boolean runtimeNewPool) throws PoolCreationException{
		return addConfiguration(p, null, autoInitializePool, runtimeNewPool);
	}
	
	public Set<String> addConfiguration(Properties p, boolean autoInitializePool) throws PoolCreationException{
		return addConfiguration(p, autoInitializePool, false);
	}
	
	/*
	 * when the date that this pool is configured for is reached then this method
	 * will refresh the underlying database connection factory for that pool.
	 * 
	 * @param name String containing the name of the pool.
	 */
	public void refreshDBPwdOnEffectiveDate(String name) throws InvalidPoolException {
		refreshDBPwdOnEffectiveDate(name, true);
	}

	/*
	 * when the date that this pool is configured for is reached then this method
	 * will refresh the underlying database connection factory for that pool.
	 * 
	 * @param name String containing the name of the pool.
	 * @param doCheck whether to check that the next effective date has been reached
	 */
	public void refreshDBPwdOnEffectiveDate(String name, boolean doCheck) throws InvalidPoolException
	{
		HashMap<String, TreeMap<Long, String>> effectivePasswordsSortedMap = ConnectionService.getInstance().getEffectivePasswordsSortedMap();
		ConcurrentHashMap propsHash = ConnectionService.getInstance().getPropHash();
		JDBCProps jdbcProps = (JDBCProps) propsHash.get(name);		
		long dbDifftime = jdbcProps.dbTimeDiff;
	    // Both times are shifted by the database clock offset so they compare on the same scale as
	    // the effective dates.
	    long currTime = (System.currentTimeMillis() - dbDifftime);
	    long poolCreateTime = PoolManager.getPoolTimeStamp(name) - dbDifftime;
		
		// we ensure that the pool was not just created and
		//  we ensure that we need to change the password
		if (doCheck && !(poolCreateTime < jdbcProps.nextEffectiveDate && jdbcProps.nextEffectiveDate < currTime)) {
			return;
		}

		try {

	
			String tmpPW = jdbcProps.password;
			TreeMap<Long, String> tmpMap = effectivePasswordsSortedMap.get(name);
				
		  	long dateToUse;
		
			// Without doCheck, the password is re-applied for the current effective date instead
			// of moving on to the next one.
			if (doCheck) {
				dateToUse = jdbcProps.nextEffectiveDate;
				jdbcProps.password = tmpMap.get(dateToUse);
			} else {
				dateToUse = jdbcProps.currentEffectiveDate;
				jdbcProps.password = tmpMap.get(dateToUse);
			}
			
			IFactory new_factory = ConnectionFactoryHelper.getConnectionFactory(jdbcProps);
	
			// we try here just to see if we can actually create a valid connection before we modify pool and change password.
			//  If no connection can be created with the new password, the current password is kept
			//  and the failure is logged.
			Object item = null;
			// A trial connection is made before the pool factory is swapped. On failure, the old
			// password is put back, and the trial item is always destroyed in the finally block.
			boolean create_success = true;
			try {
				item = new_factory.create();
			}
			catch (CreateException ce) {
				LogService.logError("[JDBCService] Could not create the initial objects for the '" + jdbcProps.poolName + "' pool: " + ce.getMessage());
		

				LogService.logError("[JDBCService] Current password for user " 
						+ jdbcProps.userid + " is still not expired because next effective password from " + new Date(dateToUse) + " is invalid.");
				create_success = false;
				jdbcProps.password = tmpPW;
			}
			finally {
				new_factory.destroy(item);
			}
		
			// The dates move forward whether or not the trial connection worked. The next call
			// therefore targets the date after this one, not the same date again.
			jdbcProps.prevPassword = tmpPW;
			jdbcProps.prevEffectiveDate = jdbcProps.currentEffectiveDate;
			jdbcProps.currentEffectiveDate = jdbcProps.nextEffectiveDate;
			jdbcProps.nextEffectiveDate = getNextEffectiveDate(jdbcProps);

		
		
			if(create_success) {
			
				PoolManager.modifyPoolFactory(name,new_factory);
				PoolManager.refresh(name);

				LogService.log("Current password for user " + jdbcProps.userid + " is expired hence taking next valid effective password from " + new Date(dateToUse) );
			}

		
			} catch (PoolCreationException e) {
				e.printStackTrace();
				JDBCLogger.logException(cat, "Following error occured while taking next effective password for date " + jdbcProps.nextEffectiveDate + ":" + e.getMessage());
			}
	}
	
	/*
	 * Determine what exactly will be the next date in future that a password for this pool will be change.
	 */
	private long getNextEffectiveDate(JDBCProps jdbcProps) 
	{

		long date = -1;
		TreeMap<Long,String> tm = jdbcProps.effectivePasswordTreeMap;
		
		if(tm==null || tm.size()==0) {
			return date;
		}
		
		long dbDifftime = jdbcProps.dbTimeDiff;
		
		Set keySet = tm.keySet();
		if(keySet!=null) {
			
			long today = System.currentTimeMillis() - dbDifftime;
			// This returns the first key strictly after today, or -1 when every date has passed or
			// the map is empty.
			for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
				Object o= iterator.next();
				Long targetDate = (Long)o;
				if(today<targetDate) {
					date = targetDate;			
					break;
				}
				
			}
		}
		return date;
	}
	
	/*
	 * Determine the effective date of the password currently in force for this pool.
	 */
	private long getCurrentEffectiveDate(JDBCProps jdbcProps) 
	{
		return getCurrentEffectiveDate( jdbcProps,  System.currentTimeMillis() ,  false);
	}
	
	/*
	 * Determine the effective date of the password in force at sys_today for this pool,
	 * or the date before it when get_previous_date is set.
	 */
	
	long getCurrentEffectiveDate(JDBCProps jdbcProps, long sys_today, boolean get_previous_date) 
	{		
		long date = -1;
		long previous_date = -1;
		TreeMap<Long,String> tm = jdbcProps.effectivePasswordTreeMap;
		
		if(tm==null || tm.size()==0) {
			return date;
		}
		
		Set keySet = tm.keySet();

		//get database connection timestamp
		long dbDifftime = jdbcProps.dbTimeDiff;		
		
		
		if(keySet!=null) {
			long today = sys_today - dbDifftime;
			// intialize last date as today. So only dates not after today will be considered
		
			long lastdt = today;
			for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
				Object o= iterator.next();
				Long targetDate = (Long)o;
				// If only one key has passed, previous_date stays -1, so no prevPassword is set
				// from it.
				if(today<targetDate) {
					break;
				}else {
					previous_date = (lastdt == today) ? -1 : lastdt;
					lastdt = targetDate.longValue();
				}
			}
			// if a date in the set is not after today we have a current effective date
			// and store its password in the requested prop.password
			if(lastdt!=today) {
				// we have a current date;
				boolean passwordChanged = false;

				// only update previous if there was actually a previous password. 
				if ( previous_date != -1 ){
					jdbcProps.prevPassword = managePasswd(tm.get(previous_date));
					jdbcProps.prevEffectiveDate = previous_date;
					passwordChanged = true;
				} 

				// update password.				
				jdbcProps.password = managePasswd(tm.get(lastdt));
				date = lastdt;
					
				// if we are updating password then reset factory to clear out 
				// any connections that were created with previous password.
				  
				// note refresh called after we update password to make sure that
				// connection factory creates connection with the new password.
				if ( passwordChanged && PoolManager.poolExists(jdbcProps.poolName) ){
					try {
						IFactory new_factory = ConnectionFactoryHelper.getConnectionFactory(jdbcProps);
						PoolManager.modifyPoolFactory(jdbcProps.poolName,new_factory);
						PoolManager.refresh(jdbcProps.poolName);
					} 
					catch (PoolCreationException e) {
						e.printStackTrace();
						JDBCLogger.logException(cat, "Following error occured while resetting password " +  + previous_date + ":" + e.getMessage());
					}
				}
			}
		}
		if ( get_previous_date ){
			return previous_date;	
		} else {
			return date;
		}
	}

	private void fetchEffectivePasswords(Properties p, String propName, String poolName)
	{
		ConcurrentHashMap propsHash = ConnectionService.getInstance().getPropHash();
		JDBCProps jdbcProps = (JDBCProps)propsHash.get(poolName);
		/*
		 * This if is for adding password to effectivePasswordProps
		 */
		if (propName.contains(".password."))
		{
			int i = propName.lastIndexOf('.');
			String lastIndex = propName.substring(i + 1);        		  
			// A "password.N" entry is accepted only if a matching "effective.N" entry with the
			// same suffix N exists.
			String effectiveDate = p.getProperty( poolName + ".effective."+lastIndex);
			if(effectiveDate==null) {
				JDBCLogger.logException(cat, "[JDBCService] for Pool=" + poolName  + ", has password. "+lastIndex+" but no effective date as effective."+lastIndex);						
				return;
			}
			
			try
			{
				String niceDate;
				try {		
					// Values of 10 characters or fewer are read as date only (yyyy-MM-dd). Longer
					// values must also carry a time. The parse here only validates the value; the
					// text is kept as it is.
					if ( effectiveDate.length() <=10 ){
						SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
						fmt.parse(effectiveDate);
						niceDate = effectiveDate;
					} else {
						SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						fmt.parse(effectiveDate);
						niceDate = effectiveDate;
					}
					
				}catch(ParseException e) {
					try {
						// if date does not match any format above let's try to see if Date can parse it
						Date dt = new Date(effectiveDate);
						niceDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dt);
					}catch(IllegalArgumentException ex) {
						throw e;
					}
				}
								
				// The stored password is already decrypted, so the tree map built from these
				// entries holds plain values.
				jdbcProps.effectivePasswordProps.put("password." + lastIndex, managePasswd(p.getProperty(propName)));
				jdbcProps.effectivePasswordProps.put("effective."+lastIndex, niceDate);

				
			}catch (IllegalArgumentException iae)
			{
				iae.printStackTrace();
				JDBCLogger.logException(cat, "[JDBCService] for Pool=" + poolName  + ", effective date=" + effectiveDate +" has invalid date format expected yyyy-MM-dd'T'HH:mm:ss or yyyy-MM-dd format. Meaning hour in 0-23 format.");						
				return;
			} catch (ParseException iae)
			{
				iae.printStackTrace();
				JDBCLogger.logException(cat, "[JDBCService] for Pool=" + poolName  + ", effective date=" + effectiveDate +" has invalid date format expected yyyy-MM-dd'T'HH:mm:ss or yyyy-MM-dd format. Meaning hour in 0-23 format.");						
				return;
			}
		}		
		

	}

	/**
	 * Go through the effectivepasswordProps and put into treemap so we can work on it.
	 * If passwords are updated and we have the pool alread intialized then remove old factory and refresh with new one
	 * @param jdbcProps
	 */
	private void parseEffectivePasswords(JDBCProps jdbcProps) 
	{
		HashMap<String, TreeMap<Long, String>> effectivePasswordsSortedMap = ConnectionService.getInstance().getEffectivePasswordsSortedMap();
		TreeMap<Long, String> treeMap = jdbcProps.effectivePasswordTreeMap;
		// The map is built and registered only when the pool has none. addConfiguration nulls it
		// the first time a pool is touched in a call, so each call rebuilds the map from the
		// current properties.
		if (treeMap == null)
		{
			treeMap = new TreeMap<Long, String>();
			effectivePasswordsSortedMap.put(jdbcProps.poolName, treeMap);			
			// Key 0 carries the base password, so it is always in the past. A current effective
			// date above 0 therefore means a dated password has taken over, which is the test used
			// in addConfiguration.
			treeMap.put(new Long(0), jdbcProps.password);
		}

		Properties p = jdbcProps.effectivePasswordProps;

		Enumeration propNames = p.propertyNames();		
		while (propNames.hasMoreElements()) {
			String propName = (String)propNames.nextElement();
			/*
			 * This if is for adding password to effectivePasswordTreeMap
			 */
			if (propName.contains("password."))
			{
				int i = propName.lastIndexOf('.');
				String lastIndex = propName.substring(i + 1);        		  
				String effectiveDate = p.getProperty("effective."+lastIndex);
				if(effectiveDate==null) {
					JDBCLogger.logException(cat, "[JDBCService] for Pool=" + jdbcProps.poolName  + ", has password. "+lastIndex+" but no effective date as effective."+lastIndex);						
					continue;
				}
				
				try
				{

					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					if ( effectiveDate.length() <=10 ){
						fmt = new SimpleDateFormat("yyyy-MM-dd");
					}
					Date dt = fmt.parse(effectiveDate);
					Long d = dt.getTime();
					treeMap.put(d, p.getProperty(propName));
					
				}catch (IllegalArgumentException iae)
				{
					iae.printStackTrace();
					JDBCLogger.logException(cat, "[JDBCService] for Pool=" + jdbcProps.poolName  + ", effective date=" + effectiveDate +" has invalid date format expected yyyy-MM-dd'T'HH:mm:ss or yyyy-MM-dd format. Meaning hour in 0-23 format.");						
					continue;
				} catch (ParseException iae)
				{
					iae.printStackTrace();
					JDBCLogger.logException(cat, "[JDBCService] for Pool=" + jdbcProps.poolName  + ", effective date=" + effectiveDate +" has invalid date format expected yyyy-MM-dd'T'HH:mm:ss or yyyy-MM-dd format. Meaning hour in 0-23 format.");						
					continue;
				}
			}	
		}
		
		jdbcProps.effectivePasswordTreeMap = treeMap; 
		
		// If an effective password is currently in effect then the password value in jdbcProps
		// is changed to match it; an ENCRYPTED: value is decrypted on the way.
		jdbcProps.currentEffectiveDate = getCurrentEffectiveDate(jdbcProps);
		jdbcProps.nextEffectiveDate = getNextEffectiveDate(jdbcProps);
		ConnectionService.getInstance().setEffectivePasswordsSortedMap( effectivePasswordsSortedMap );
		ConcurrentHashMap propsHash = ConnectionService.getInstance().getPropHash();	
		propsHash.put( jdbcProps.poolName,jdbcProps );			
	}

	private static void backupPropsHash() {
		ConcurrentHashMap propsHash = ConnectionService.getInstance().getPropHash();
		// A fresh map replaces the old snapshot, so pools deleted since then do not linger in it.
		backupPropsHash = new HashMap();
		Set ks = propsHash.keySet();
		for (Object o : ks) {
			String s = (String)o;
			// Copies are stored so that applying new properties does not change the snapshot being
			// compared against.
			JDBCProps jdbcProps = ((JDBCProps)propsHash.get(s)).copy();			
			backupPropsHash.put(s, jdbcProps);
		}
	}
	
	void modifyPools(Collection<String> propsFromDisk) throws PoolCreationException {
				
		ConcurrentHashMap propsHash = ConnectionService.getInstance().getPropHash();
		Set ks = propsHash.keySet();
		
		for (Object o : ks) {
			boolean poolModified = false;
			String poolName = (String)o;
			try {
				JDBCProps jp = (JDBCProps)propsHash.get(poolName);
				JDBCProps OldJdbcProps = (JDBCProps)backupPropsHash.get(poolName);
				// Pools without a snapshot were added in this round and have nothing to compare
				// against.
				if (OldJdbcProps != null) {
					if(jp.maximumSize != OldJdbcProps.maximumSize) {
						PoolManager.modifyPoolMaxsize(poolName, jp.maximumSize);
						poolModified = true;
						LogService.log("For pool name "+poolName+" maxSize property is changed from "+OldJdbcProps.maximumSize +" to "+ jp.maximumSize);
					}

					if(jp.minimumSize != OldJdbcProps.minimumSize) {
						PoolManager.modifyPoolInitsize(poolName, jp.minimumSize);
						poolModified = true;
						LogService.log("For pool name "+poolName+" minimumSize property is changed from "+OldJdbcProps.minimumSize+" to "+ jp.minimumSize);
					}

					if(jp.lifespan != OldJdbcProps.lifespan) {
						PoolManager.modifyPoolLifespan(poolName, jp.lifespan);
						poolModified = true;
						LogService.log("For pool name "+poolName+" lifespan property is changed from "+OldJdbcProps.lifespan+" to "+ jp.lifespan);
					}

					if(jp.bufferSize != OldJdbcProps.bufferSize) {
						PoolManager.modifyPoolBufferSize(poolName,jp.bufferSize);
						poolModified = true;
						LogService.log("For pool name "+poolName+" bufferSize property is changed from "+OldJdbcProps.bufferSize+" to "+ jp.bufferSize);
					}

					if(jp.behaviour != OldJdbcProps.behaviour) {
						PoolManager.modifyPoolBehaviour(poolName, jp.behaviour);
						poolModified = true;
						LogService.log("For pool name "+poolName+" behaviour property is changed from "+OldJdbcProps.behaviour+" to "+ jp.behaviour);
					}

					if(jp.waitTime != OldJdbcProps.waitTime) {
						PoolManager.modifyPoolWaitTime(poolName, jp.waitTime);
						poolModified = true;
						LogService.log("For pool name "+poolName+" waitTime property is changed from "+OldJdbcProps.waitTime+" to "+ jp.waitTime);
					}

					if(jp.idleTimeout != OldJdbcProps.idleTimeout) {
						PoolManager.modifyPoolIdleTimeout(poolName, jp.idleTimeout);
						poolModified = true;
						LogService.log("For pool name "+poolName+" idleTimeout property is changed from "+OldJdbcProps.idleTimeout+" to "+ jp.idleTimeout);
					}

					if(jp.housekeepingInterval != OldJdbcProps.housekeepingInterval) {
						PoolManager.modifyPoolHousekeepingInterval(poolName, jp.housekeepingInterval);
						poolModified = true;
						LogService.log("For pool name "+poolName+" housekeepingInterval property is changed from "+OldJdbcProps.housekeepingInterval+" to "+ jp.housekeepingInterval);
					}				

					/*
					 *  check if password property changed
					 *  check if password has changed to previous(for time= oldJdbcProps.currentEffectiveDate) password to make sure JDBC should use the latest password
					 */
					if((propsFromDisk.contains(poolName) && jp.currentEffectiveDate!=-1) || 
							(jp.factory!=null && !jp.factory.equals(OldJdbcProps.factory)) ||
							(jp.url!=null && !jp.url.equals(OldJdbcProps.url)) ||
							(jp.userid!=null && !jp.userid.equals(OldJdbcProps.userid)) ||
							(jp.password!=null && !jp.password.equals(OldJdbcProps.password)) ) {
						
						
						// Re-creating the factory instance reloads the password from the effective password treemap if applicable.
						// We will now use this factory instance to modify pool. 
						IFactory new_factory = ConnectionService.getInstance().getLastValidPasswordFactory(jp);
						PoolManager.modifyPoolFactory(poolName,new_factory);
						poolModified = true;

					}

					// log changed values of the remaining properties
					if(jp.defaultIsolationLevel != OldJdbcProps.defaultIsolationLevel) {
						LogService.log("For pool name "+poolName+" default Isolation level is changed from "+OldJdbcProps.defaultIsolationLevel+" to "+ jp.defaultIsolationLevel);
					}

					if(jp.blobPageSize != OldJdbcProps.blobPageSize) {
						LogService.log("For pool name "+poolName+" blobPageSize is changed from "+OldJdbcProps.blobPageSize+" to "+ jp.blobPageSize);
					}

					if(jp.cachePS != OldJdbcProps.cachePS) {
						LogService.log("For pool name "+poolName+" cachePS is changed from "+OldJdbcProps.cachePS+" to "+ jp.cachePS);
					}

					if(jp.fetchSize!= OldJdbcProps.fetchSize) {
						LogService.log("For pool name "+poolName+" fetchSize is changed from "+OldJdbcProps.fetchSize+" to "+ jp.fetchSize);
					}

					if(jp.compressBlob!= OldJdbcProps.compressBlob) {
						LogService.log("For pool name "+poolName+" compressBlob is changed from "+OldJdbcProps.compressBlob+" to "+ jp.compressBlob);
					}

					if(jp.max8177RetryCount!= OldJdbcProps.max8177RetryCount) {
						LogService.log("For pool name "+poolName+" max8177RetryCount is changed from "+OldJdbcProps.max8177RetryCount+" to "+ jp.max8177RetryCount);
					}			

					if(jp.testOnReserve!= OldJdbcProps.testOnReserve) {
						LogService.log("For pool name "+poolName+" testOnReserve is changed from "+OldJdbcProps.testOnReserve+" to "+ jp.testOnReserve);
					}

					if(jp.testOnReserveInterval!= OldJdbcProps.testOnReserveInterval) {
						LogService.log("For pool name "+poolName+" testOnReserveInterval is changed from "+OldJdbcProps.testOnReserveInterval+" to "+ jp.testOnReserveInterval);
					}

					if(jp.testOnReserveQueryPrepared!= OldJdbcProps.testOnReserveQueryPrepared) {
						LogService.log("For pool name "+poolName+" testOnReserveQueryPrepared is changed from "+OldJdbcProps.testOnReserveQueryPrepared+" to "+ jp.testOnReserveQueryPrepared);
					}

					if(jp.testOnReserveQueryTimeout != OldJdbcProps.testOnReserveQueryTimeout) {
						LogService.log("For pool name "+poolName+" testOnReserveQueryTimeout is changed from "+OldJdbcProps.testOnReserveQueryTimeout+" to "+ jp.testOnReserveQueryTimeout);
					}

					if(jp.catalog != null && !jp.catalog.equals(OldJdbcProps.catalog)) {
						LogService.log("For pool name "+poolName+" catalog is changed from "+OldJdbcProps.catalog+" to "+ jp.catalog);
					}

					if(jp.schema != null && !jp.schema.equals(OldJdbcProps.schema)) {
						LogService.log("For pool name "+poolName+" schema is changed from "+OldJdbcProps.schema+" to "+ jp.schema);
					}

					if(jp.testQuery != null && !jp.testQuery.equals(OldJdbcProps.testQuery)) {
						LogService.log("For pool name "+poolName+" testQuery is changed from "+OldJdbcProps.testQuery+" to "+ jp.testQuery);
					}

					if(jp.driver != null && !jp.driver.equals(OldJdbcProps.driver)){						
						LogService.log("For pool name "+poolName+" driver is changed from "+OldJdbcProps.driver+" to "+ jp.driver);
					}

					if(jp.factory != null && !jp.factory.equals(OldJdbcProps.factory)){						
						LogService.log("For pool name "+poolName+" factory is changed from "+OldJdbcProps.factory+" to "+ jp.factory);
					}

					if(jp.userid != null && !jp.userid.equals(OldJdbcProps.userid)){						
						LogService.log("For pool name "+poolName+" user is changed from "+OldJdbcProps.userid+" to "+ jp.userid);
					}

					if(jp.password != null && !jp.password.equals(OldJdbcProps.password)){					
						LogService.log("For pool name "+poolName+" password is changed");
					}

					if(jp.varDataClassName != null && !jp.varDataClassName.equals(OldJdbcProps.varDataClassName)){					
						LogService.log("For pool name "+poolName+" varDataClassName is changed from "+OldJdbcProps.varDataClassName+" to "+ jp.varDataClassName);					
					}

					if(jp.storedProcClassName != null && !jp.storedProcClassName.equals(OldJdbcProps.storedProcClassName)){					
						LogService.log("For pool name "+poolName+" storedProcClassName is changed from "+OldJdbcProps.storedProcClassName+" to "+ jp.storedProcClassName);
					}

					if(jp.storageGroupStr != null && !jp.storageGroupStr.equals(OldJdbcProps.storageGroupStr)){					
						LogService.log("For pool name "+poolName+" storageGroupStr is changed from "+OldJdbcProps.storageGroupStr+" to "+ jp.storageGroupStr);
					}

					if(jp.url != null && !jp.url.equals(OldJdbcProps.url)){						
						LogService.log("For pool name "+poolName+" url is changed from "+OldJdbcProps.url+" to "+ jp.url);
						if(jp.dbVendor!= OldJdbcProps.dbVendor) {						
							LogService.log("For pool name "+poolName+" dbVendor is changed");
						}
					} else if(jp.dbVendor!= OldJdbcProps.dbVendor) {
						LogService.logWarn("For pool name "+poolName+" dbVendor is changed but not URL");
					}
				
					// A single refresh applies all of this pool's changes together.
					if(poolModified){
						
						PoolManager.refresh(poolName);
					}
					
				} // end: if (OldJdbcProps != null) {
			}catch (Exception e) {
				LogService.logException("[JDBCService] Catch Exception while modify pool '" + poolName + "'", e);
			}
		} // end: for (Object o : ks) {
	}
	
	void cleanDeletedPools(Collection<String> propsFromDisk) {
		Hashtable hm = PoolManager.getAllManagedPools();
		Enumeration e = hm.keys();
		while(e.hasMoreElements()){
			String str = (String) e.nextElement();
			// delete pools that are neither on disk nor non-file based
			if(!propsFromDisk.contains(str) && !nonFileBasedPools.contains(str) ){
				//delete the pool and drop its cached properties.
				Boolean status = false; 
				
				if(!PoolManager.isSystemPool(str))
				{
					status = PoolManager.deletePool(str);
				}
				else
				{
					JDBCLogger.logSimpleError(cat, "Unable to delete pool:" + str +".  You cannot delete system pool");
				}								
				
				// Cached props and the snapshot are dropped only after a successful delete. A
				// system pool or a failed delete keeps both.
				if (status){
					ConcurrentHashMap chm = ConnectionService.getInstance().getPropHash();
					chm.remove(str);
					backupPropsHash.remove(str);
					JDBCLogger.logSimpleInfo(cat, "Successfully deleted pool:" +str);	
				} else {
					JDBCLogger.logSimpleError(cat, "Unable to delete pool:" +str +" Either this is system pool or <PoolName>.systemPool is set to true.");	
				}
			}
		}
	}
	
}
