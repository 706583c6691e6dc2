/*
 * Validates database records against entity definitions, one database pool at a time, and writes
 * the findings to an XML results file. `validate` sets up state, loads entity resources from the
 * install's repository, then runs `startValidate`. `startValidate` loops over the pools chosen by
 * `getPools` and runs the invalid and abandoned record scans for each one. When multi-schema
 * (colony) support is on, a pool-to-table-type map is read once from the metadata pool.
 * `shouldProcessRelationship` uses that map to keep only relationships whose child and parent
 * table types both belong to the pool being scanned.
 */
package com.obbenor.tools.datavalidator;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.util.YFCDataTypeManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class PlatformDataValidator extends DataValidator {
	
	/**
	 * Pool id used for the metadata (default) pool. Connections to it skip the colony config load,
	 * `getPools` picks it when forcing a single schema, and `getSchemaString` shows it as
	 * "Default".
	 */
	private static String METADATA_POOL_ID = "dbPool";
	private static String METADATA_POOL_TABLE_TYPE = "METADATA";
	/**
	 * Set by `init` from `main`. When true, `getPools` returns just the metadata pool and
	 * `checkTableType` accepts every relationship.
	 */
	private boolean forceSingleSchema = false;

	/**
	 * `init` must run before the scan because `getPools` and `checkTableType` read the
	 * `forceSingleSchema` value that it copies.
	 */
	public void validate(Main main, Logger lg) {
		init(main, lg);

		String installDir = Manager.getProperty("si_config", "INSTALL_DIR");
		// For example, an `INSTALL_DIR` of "/opt/app" gives "/opt/app/repository/entity".
		String entityDir = installDir + "/repository/entity";

		loadResources(null, entityDir);
		startValidate(main);
	}

	protected void init(Main main, Logger lg) {
	    super.init(main, lg);
	    forceSingleSchema = main.i_force_single_schema;
	}

    protected void startValidate(Main main) {
		String outFile = main.i_output_file;
		String defaultPoolId = main.i_poolid;
		boolean scanInvalid = main.i_scan_invalid;
		boolean scanAbandoned = main.i_scan_abandoned;

		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Starting DB validation ..."));
			logger.info(G11N.getString("resources/afc", "This process is time consuming."));
		}

		// The `finally` closes the writer even if a scan throws, but the closing results tag is
		// written only when every pool finishes.
		try {
			openOutWriter(outFile);
			writeOutput(new StringBuffer("<DataValidationResults>"));

			// When multi-schema is off, `getPools` yields a single null entry, which is why the
			// log line below checks for null.
			for (String poolId : getPools(defaultPoolId)) {
				if (logger.isInfoEnabled() && poolId != null)
					logger.info(G11N.getString("resources/afc", "Validating pool: {1}", new String[] { poolId }));

				// Scan for invalid records

				if (scanInvalid)
					findInvalidRecords(poolId);

				// Scan for abandoned records

				if (scanAbandoned)
					findAbandonedRecords(poolId);
			}

			writeOutput(new StringBuffer("\n</DataValidationResults>"));
		} finally {
			closeOutWriter(outFile);
		}

		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Done. DB validation ..."));
			logger.info(G11N.getString("resources/afc", "Output has been written to file {1}", new String[] { main.i_output_file }));
		}
    }

	
	/**
	 * Named pools other than the metadata pool load the colony config first and use
	 * `getConnection(poolId, true)`. A null id or the metadata pool goes through
	 * `getConnectionWithReturnOnError`. A `SQLException` is logged and rethrown unchecked.
	 */
	protected Connection getConnection(String poolId) {
		try {
			Connection conn;
			if (poolId != null && !METADATA_POOL_ID.equals(poolId)) {
				loadColonyConfigOnce();
				conn = JDBCService.getConnection(poolId, true);
			} else {
				conn = JDBCService.getConnectionWithReturnOnError(poolId);
			}
			setConnectionProperties(conn);
			return conn;
		} catch (SQLException e) {
			RuntimeException ex = new RuntimeException("SQLException Occurred while getting a DB connection for pool " + poolId, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	private boolean colonyConfigLoaded = false;
	private void loadColonyConfigOnce() {
	    if (colonyConfigLoaded)
	        return;
	    // The flag is set before the refresh is tried, so a failing refresh throws to the first
	    // caller and later calls return at once.
	    colonyConfigLoaded = true;
	    if (!ColonyUtil.isEnabled())
	        return;
	    
	    YCPContext context = null;
	    try {
	        // The context is built with "system" values and closed in the `finally`, whether or
	        // not the refresh succeeds.
	        context = new YCPContext("system", "system");
	        ColonyConfig.getInstance().refresh(context);
	    } catch (Exception e) {
	        RuntimeException ex = new RuntimeException("Exception occurred while create YCPContex for laoding colony config", e);
            logger.error(ex.getMessage(), ex);
	        throw ex;
	    } finally {
	        if (context != null)
	            context.close();
	    }
	    
	}
	
	protected void releaseConnection(String poolId, Connection conn) {
		JDBCService.freeConnection(poolId, conn);
	}

	protected boolean shouldProcessRelationship(DBTable childTable, DBTable parentTable, String poolId) {
		if (!super.shouldProcessRelationship(childTable, parentTable, poolId))
			return false;

		// Runs only after the parent class has accepted the relationship.
		return checkTableType(childTable.getTableType(), parentTable.getTableType(), poolId);
	}

	/**
	 * Accepts everything when there is no pool or single schema is forced. Rejects a pool missing
	 * from the map. Otherwise needs both types in the pool's list; for example, pool types [A, B]
	 * with child A and parent C gives false.
	 */
	private boolean checkTableType(String tableType, String parentTableType, String poolId) {
		if (poolId == null)
			return true;

		if (forceSingleSchema)
		    return true;

		ArrayList<String> tableTypes = getTableTypesFromDB(poolId);
		if (tableTypes == null) {
			if (logger.isInfoEnabled()) {
				logger.info(G11N.getString("resources/afc", "Could not find any table types associated with pool {1}", new String[] { poolId }));
				logger.info(G11N.getString("resources/afc", "Skipping validation for this pool."));
			}
			return false;
		}
		// child and parent table types must both belong to the pool
		return (tableTypes.contains(tableType) && tableTypes.contains(parentTableType));
	}

	/**
	 * Stays null until `initPoolsFromDB` first runs, so it serves as both the cache and the
	 * "already loaded" marker.
	 */
	private HashMap<String, ArrayList<String>> poolTableTypeMap = null;
	private ArrayList<String> getTableTypesFromDB(String poolId) {
		initPoolsFromDB();

		return poolTableTypeMap.get(poolId);
	}

	private void initPoolsFromDB() {
		if (poolTableTypeMap != null) // Already initialized from DB
			return;

		poolTableTypeMap = new HashMap<String, ArrayList<String>>();

		Connection conn = getConnection(METADATA_POOL_ID);
		Statement stmt = null;
		ResultSet rs = null;

		/** Getting Pool Schema information from Metadata DB tables
		 * 
		 */
		String query = "SELECT TABLE_TYPE, POOL_ID FROM PLT_DB_COLONY_POOL";
		try {
			stmt = getSQLStatement(conn);
			rs = stmt.executeQuery(query);

			// Rows are grouped by `POOL_ID`, and repeated (pool, type) pairs are stored once. For
			// example, rows (A, p1), (B, p1), (A, p1) give p1 → [A, B].
			while (rs.next()) {
				String pool = rs.getString("POOL_ID");
				String tableType = rs.getString("TABLE_TYPE");
				ArrayList<String> list = null;
				if (poolTableTypeMap.containsKey(pool))
					list = poolTableTypeMap.get(pool);
				else {
					list = new ArrayList<String>();
					poolTableTypeMap.put(pool, list);
				}
				if (!list.contains(tableType))
					list.add(tableType);
			}
		} catch (SQLException e) {
			RuntimeException ex = new RuntimeException("SQLException occurred while getting metadata for pools. Query: " + query, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		} finally {
			// The statement and result set are closed before the connection goes back to the pool.
			closeSQLStatement(rs, stmt);
			releaseConnection(METADATA_POOL_ID, conn);
		}

		/** If pool information for the default pool is missing then add it
		 * 
		 */
		if (!poolTableTypeMap.containsKey(METADATA_POOL_ID)) {
			// Adds the metadata pool with the METADATA type when the table has no row for it, so
			// it still appears in the full pool list.
			ArrayList<String> list = new ArrayList<String>();
			list.add(METADATA_POOL_TABLE_TYPE);
			poolTableTypeMap.put(METADATA_POOL_ID, list);
		}
	}
	
	/**
	 * Run the validation on the given pool or all the pools if not provided.
	 * 
	 * @param defaultPoolId pool to validate, or empty for all pools
	 * @return the pools to validate
	 */
	private ArrayList<String> getPools(String defaultPoolId) {
		ArrayList<String> retList = new ArrayList<String>();

		// A list holding one null means "validate once, without a pool".
		if (!ColonyUtil.isEnabled()) {
			if (logger.isInfoEnabled())
				logger.info(G11N.getString("resources/afc", "Multi Schema is not enabled."));
			retList.add(null);
			return retList;
		}

		logger.info(G11N.getString("resources/afc", "Multi Schema is enabled."));

		/**
		 * FORCE_SINGLE_SCHEMA logic
		 */
		if (forceSingleSchema) {
			if (logger.isInfoEnabled())
				logger.info(G11N.getString("resources/afc", "FORCESINGLESCHEMA is set to true. Working only on default pool."));
			retList.add(METADATA_POOL_ID);
			return retList;
		}
		
		// Forcing single schema wins over an explicit pool id. An explicit id is used as given,
		// without checking the pool table.
		if (!isVoid(defaultPoolId)) {
			retList.add(defaultPoolId);
			return retList;
		}

		initPoolsFromDB();
		// Pools come out in `HashMap` key order, not the order of the table rows.
		for (String poolId : poolTableTypeMap.keySet()) {
			retList.add(poolId);
		}

		return retList;
	}

	/**
	 * Ignores its argument and parses the data type XML supplied by `YFCDataTypeManager` instead.
	 */
	protected void loadDataTypes(String dataTypeXML) {
		parseDataTypes(new YFCDataTypeManager().getDataTypeXML().getDocument());
	}

	
	/**
	 * Returns an empty string when colony support is off. An empty or metadata pool id becomes
	 * "Default"; for example, "p1" gives PoolId="p1".
	 */
	protected String getSchemaString(String shemaName) {
		if (!ColonyUtil.isEnabled())
			return "";

		if (isVoid(shemaName) || METADATA_POOL_ID.equals(shemaName))
			shemaName = "Default";
		return "PoolId=\"" + shemaName + "\"";
	}
}
