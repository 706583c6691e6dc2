package com.obbenor.woodstock.install;

import com.obbenor.db.DBUtil;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import driver.inpp;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

/**
 * This provides a automated step in an installation process to set all
 * database data required for accessing the database (customer specific).
 */
public class DBDataHiddenStep implements Step, HiddenStep {
	
	/**
	 * Properties object containing the installation parameters.
	 */
	protected Properties props;
	/**
	 * Forces the re-initialization of a database instance, which is
	 * typically only a consideration during reinstallation.
	 */
	private boolean reinitDb = true;

	/**
	 * Constructor obtains handle to installation properties.
	 * @param props the <code>Properties</code>
	 */
	public DBDataHiddenStep (Properties props) {
		this.props = props;
		
		// Only the exact lowercase string "true" keeps re-initialization on; a missing key, "TRUE"
		// or any other value turns it off.
		String reinitDb = props.getProperty ("REINIT_DB", "false");
		if (!("true".equals (reinitDb)))
			this.reinitDb = false;
	}
	
	/**
	 * This automated process ensures that all database related
	 * parameters are stored in internal variables for accessing
	 * the database. Depending on the supported database vendor,
	 * specific values need to be set per vendor. Required values
	 * are checked prior to continuing.
	 */
	@Override
    public int doStep() throws Exception {
		String dbVendor = (String) props.get ("DB_VENDOR");
		String dbUser = (String) props.get ("DB_USER");
		String dbPass = (String) props.get ("DB_PASS");
		String dbHost = (String) props.get ("DB_HOST");
		String dbPort = (String) props.get ("DB_PORT");
		String dbServer = (String) props.get ("DB_SERVER");
		String dbData = (String) props.get ("DB_DATA");
		String installDir = props.getProperty("INSTALL_DIR");
		String remoteMysql = (String) props.get("REMOTE_MYSQL");
		String dbDrivers = (String) props.get("DB_DRIVERS");

		// A null vendor ends the process here, so the vendor comparisons below never see null.
		if (dbVendor == null) {
			System.out.println ("ERROR: Unknown Database Vendor.");
			System.exit(-1);
		} else if ("NODB".equalsIgnoreCase(dbVendor)) {
		    System.out.println ("** ** ** !!!! Installing databaselessssss.... !!!! ** ** **");
	    } else if (!dbVendor.equals("MySQL") || "true".equalsIgnoreCase(remoteMysql)){  //a local MySQL install does not require these fields
			if (dbUser == null) {
				System.out.println ("ERROR: DB_USER is required.");
				System.exit(-1);
			}
			if (dbPass == null) {
				System.out.println ("ERROR: DB_PASS is required.");
				System.exit(-1);
			}
			if (dbHost == null) {
				System.out.println ("ERROR: DB_HOST is required.");
				System.exit(-1);
			}
			if (dbPort == null) {
				System.out.println ("ERROR: DB_PORT is required.");
				System.exit(-1);
			}
			if (dbData == null) {
				System.out.println ("ERROR: DB_DATA is required.");
				System.exit(-1);
			}
		}
		

		// Each vendor branch copies the common DB_* values into vendor-prefixed keys and names its
		// three pools; a vendor absent from this chain exits below.
		if (dbVendor.equals("Sybase")) {
			props.put ("SYB_USER", dbUser);
			props.put ("SYB_PASS", dbPass);
			props.put ("SYB_HOST", dbHost);
			props.put ("SYB_PORT", dbPort);
			props.put ("SYB_DATA", dbData);
			props.put ("SYBASE", "TRUE");
			props.put("DB_POOL", "sybasePool");
			props.put("UI_DB_POOL", "sybaseUIPool");
			props.put("ARCHIVE_DB_POOL", "sybaseArchivePool");
		} else if (dbVendor.equals("Oracle")) {
			props.put ("ORA_USER", dbUser);
			props.put ("ORA_PASS", dbPass);
			props.put ("ORA_HOST", dbHost);
			props.put ("ORA_PORT", dbPort);
			props.put ("ORA_DATA", dbData);
			props.put ("ORACLE", "TRUE");
			props.put("DB_POOL", "oraclePool");			
			props.put("UI_DB_POOL", "oracleUIPool");
			props.put("ARCHIVE_DB_POOL", "oracleArchivePool");

			//if ORACLE_USE_BLOB is not set then just set it to true
			String dbBlob = (String) props.get ("ORACLE_USE_BLOB");
			if(dbBlob == null)
				props.put ("ORACLE_USE_BLOB", "true");
			

			//Key: ORACLE_NLS_LENGTH_SEMANTICS, if it's not set then just set it to BYTE
			String oracleNLSLS = (String) props.get ("ORACLE_NLS_LENGTH_SEMANTICS");
			if(oracleNLSLS == null)
				props.put ("ORACLE_NLS_LENGTH_SEMANTICS", "BYTE");
			
			//if ORA_TS_CONTEXT is not set then just set it to CTXCAT
			String oracleTSContext = (String) props.get ("ORA_TS_CONTEXT");
			if(oracleTSContext == null)
				props.put ("ORA_TS_CONTEXT", "CTXCAT");
		} else if (dbVendor.indexOf("MSSQL") != -1) {
			props.put ("DB_VENDOR", "MSSQL");
			props.put ("MSSQL_USER", dbUser);
			props.put ("MSSQL_PASS", dbPass);
			props.put ("MSSQL_HOST", dbHost);
			props.put ("MSSQL_PORT", dbPort);
			props.put ("MSSQL_DATA", dbData);
			props.put ("MSSQL", "TRUE");
			props.put ("DB_POOL", "mssqlPool");
			props.put ("UI_DB_POOL", "mssqlUIPool");
			props.put ("ARCHIVE_DB_POOL", "mssqlArchivePool");
			// Set only when absent, so a caller-supplied JDBC_VENDOR wins over the Microsoft
			// default.
			if (props.get("JDBC_VENDOR") == null) {
				//this is used to know what drivers are being used
				props.put("JDBC_VENDOR", "Microsoft");
			}
		} else if (dbVendor.equals("DB2")) {
			props.put ("DB2_USER", dbUser);
			props.put ("DB2_PASS", dbPass);
			props.put ("DB2_HOST", dbHost);
			props.put ("DB2_PORT", dbPort);
			props.put ("DB2_DATA", dbData);
			props.put ("DB2", "TRUE");
			props.put ("DB_POOL", "db2Pool");
			props.put ("UI_DB_POOL", "db2UIPool");
			props.put ("ARCHIVE_DB_POOL", "db2ArchivePool");			
		} else if (dbVendor.equals("DB2ISERIES")) {
			props.put ("DB2ISERIES_USER", dbUser);
			props.put ("DB2ISERIES_PASS", dbPass);
			props.put ("DB2ISERIES_HOST", dbHost);
			props.put ("DB2ISERIES_PORT", dbPort);
			props.put ("DB2ISERIES_DATA", dbData);
			props.put ("DB2ISERIES", "TRUE");
			props.put ("DB_POOL", "db2iSeriesPool");
			props.put ("UI_DB_POOL", "db2iSeriesUIPool");
			props.put ("ARCHIVE_DB_POOL", "db2iSeriesArchivePool");
		} else if (dbVendor.equals("DB2ZOS")) {
			props.put ("DB2ZOS_USER", dbUser);
			props.put ("DB2ZOS_PASS", dbPass);
			props.put ("DB2ZOS_HOST", dbHost);
			props.put ("DB2ZOS_PORT", dbPort);
			props.put ("DB2ZOS_DATA", dbData);
			props.put ("DB2ZOS", "TRUE");
			props.put ("DB_POOL", "db2zOSPool");
			props.put ("UI_DB_POOL", "db2zOSUIPool");
			props.put ("ARCHIVE_DB_POOL", "db2zOSArchivePool");
		} else if (dbVendor.equalsIgnoreCase("Informix")) {
			props.put ("INFORMIX_USER", dbUser);
			props.put ("INFORMIX_PASS", dbPass);
			props.put ("INFORMIX_HOST", dbHost);
			props.put ("INFORMIX_PORT", dbPort);
			props.put ("INFORMIX_SERVER", dbServer);
			props.put ("INFORMIX_DATA", dbData);
			props.put ("INFORMIX", "TRUE");
			props.put ("DB_POOL", "informixPool");
			props.put ("UI_DB_POOL", "informixUIPool");
			props.put ("ARCHIVE_DB_POOL", "informixArchivePool");
		}  else if (dbVendor.equals("SOLIDDB")) {
			props.put ("SOLIDDB", "TRUE");
			props.put ("DB_POOL", "solidDBPool");
			props.put ("UI_DB_POOL", "solidDBUIPool");
			props.put ("ARCHIVE_DB_POOL", "solidDBArchivePool");
		} else if (dbVendor.equalsIgnoreCase("DERBY")) {
			props.put ("DERBY", "TRUE");
			props.put ("DB_POOL", "derbyPool");
			props.put ("UI_DB_POOL", "derbyUIPool");
			props.put ("ARCHIVE_DB_POOL", "derbyPool");
		} else if (dbVendor.equals("MySQL")) {
			putIfNotNull ("MYSQL_USER", dbUser);
			putIfNotNull ("MYSQL_PASS", dbPass);
			putIfNotNull ("MYSQL_HOST", dbHost);
			putIfNotNull ("MYSQL_PORT", dbPort);
			putIfNotNull ("MYSQL_DATA", dbData);
			props.put ("MYSQL", "TRUE");
			String dirLocation = props.getProperty("MYSQL_CLIENT");
			
			//DB_DRIVERS is required for MySQL
			if(dbDrivers == null || dbDrivers.equals(""))
				throw new Exception("DB_DRIVERS is null or empty.");
			
			//MySQL always uses driver version 2_0_14
			props.put("DB_DRIVERS_VERSION", "2_0_14");
			
			props.put ("DB_POOL", "mysqlPool");
			props.put ("UI_DB_POOL", "mysqlUIPool");
			props.put ("ARCHIVE_DB_POOL", "mysqlArchivePool");
		} else if (dbVendor.equals("NODB")) {
			//NODB runs without an external database
			System.out.println("Installing with DB_VENDOR=NODB");
			props.put("DB_DRIVERS", "NODB");
			props.put("JDBC_DRIVER", "NODB");
			props.put("NO_DBVERIFY", "true");
			props.put("LOAD_FACTORY_SETUP", "false");
		} else {
			System.out.println ("ERROR: Unknown Database Vendor.");
			System.exit(-1);
		}

		/* If this hasn't been set already via another setup necessity */
		if (props.get ("JDBC_VENDOR") == null) {
			props.put ("JDBC_VENDOR", dbVendor);
		}

		// Re-read from props rather than the earlier local so the NODB branch's replacement value
		// is seen.
		String dbDriver = (String) props.get("DB_DRIVERS");
		if ((dbDriver == null) && !(("NODB").equalsIgnoreCase(dbVendor))) {
			System.out.println("ERROR: DB_DRIVERS must be specified");
			System.exit(-1);
		}else if(("NODB").equalsIgnoreCase(dbVendor)){
			System.out.println("Skipping JDBC_DRIVER");
		} else {
			props.put  ("JDBC_DRIVER", dbDriver);
		}
		// Vendors other than MySQL get "1_0" unless DB_DRIVERS_VERSION was supplied.
		String dbVers = props.getProperty("DB_DRIVERS_VERSION", "1_0");
		props.put ("JDBC_VER", dbVers);
		
		/* Pre-initialize the tracking values to empty. */
		props.put ("GSUX_TRACK_DB_VENDOR",""); 
		props.put ("GSUX_TRACK_DB_POOL","");

		
		//default port for IC_PORT
		props.put("IC_PORT", "9999");
		
		
		
		// NODB skips these, so no null credentials are written for the munge step.
		if(!("NODB").equalsIgnoreCase(dbVendor)){
		/* Set up the parameters for the mungefiles. */
		putIfNotNull( "YANTRA_DB_USER", dbUser );
		putIfNotNull( "YANTRA_DB_PASS", dbPass );
		putIfNotNull( "YANTRA_DB_HOST", dbHost );
		putIfNotNull( "YANTRA_DB_PORT", dbPort );
		putIfNotNull( "YANTRA_DB_DATA", dbData );
		}
		
		/* non-customer specific properties are added here */
		String clusterFlag = (String)props.get ("CLUSTER");
		// Cluster setup needs a live database, so it is skipped for NODB even when CLUSTER is
		// true.
		if ((clusterFlag != null) && "true".equalsIgnoreCase (clusterFlag) && !(("NODB").equalsIgnoreCase(dbVendor)))
			addDBSchemaCluster(dbVendor);

		// Always returns 1; every failure path exits the JVM or throws instead.
		return 1;
	}

	/**
	 * Checks the state of this step. Always returns true.
	 * @return <code>boolean</code>.
	 */
	@Override
    public boolean checkState () {
		return true;
	}

	/**
	 * Stores the value under the key only when the value is present.
	 */
	private void putIfNotNull (String key, String value) {
		if (value != null)
			props.put (key, value);
	}

	/**
	 * Munges jdbc.properties and adds the schema owner for a cluster install.
	 */
	public void addDBSchemaCluster (String dbVendor) {
		String propDir = props.getProperty("PROP_DIR");

		// Store the current properties to sandbox.cfg
		CommonUtils.storePropertiesToFile (props, propDir + File.separator
				+ "sandbox.cfg");
		String dbDrivers = props.getProperty("DB_DRIVERS");
		// The driver jars must be on the search path before DBUtil connects to read the schema
		// owner.
		DynamicClassLoader.appendToSearchPath(dbDrivers);
		File propDirectory = null;
		File[] inFiles = null;
		try {
			// Update the property files
			propDirectory = new File(propDir);
			mungeFile (new File(propDir + File.separator + "jdbc.properties.in"), propDir + File.separator + "sandbox.cfg");

		} catch (Exception ex) {
			System.out.println ("ERROR: DBDataHiddenStep could not munge files.");
			// Any munge failure ends the install with status 1 before the schema lookup.
			System.exit(1);
		}
		DBUtil dbutil = new DBUtil(props);

		String schemaOwner = dbutil.getDBSchemaOwner(false);
		// DB_SCHEMA_OWNER is left unchanged when no owner is returned.
		if (schemaOwner != null) {
			props.put("DB_SCHEMA_OWNER", schemaOwner);
		}
	}

	/**
	 * Munges a file.
	 */
	protected void mungeFile(File file, String configPath) {
		String propDir = props.getProperty("PROP_DIR");
		Vector configFiles = new Vector(0, 1);
		configFiles.addElement(configPath);
		inpp munger = new inpp(configFiles);

		String fileName = null;
		String mungeName = null;

		fileName = file.getPath();
		// For "jdbc.properties.in" the output is "jdbc.properties"; a name without ".in" leaves
		// mungeName null.
		if (fileName.endsWith(".in")) {
			mungeName = fileName.substring(0, fileName.lastIndexOf(".in"));
		}

		munger.mungeFile(fileName, mungeName);
	}

	/**
	 * Munges the set of files based on the set in the props object.
	 */
	protected void mungeFiles(File[] files, String configPath) {
		String propDir = props.getProperty("PROP_DIR");
		Vector configFiles = new Vector(0, 1);
		configFiles.addElement(configPath);
		// Besides the given config, variables are also resolved from tuning.properties and
		// apservsetup in PROP_DIR.
		configFiles.addElement(propDir + File.separator + "tuning.properties");
		configFiles.addElement(propDir + File.separator + "apservsetup");
		inpp munger = new inpp(configFiles);

		int numFiles = files.length;
		String fileName = null;
		String mungeName = null;

		for (int i = 0; i < numFiles; i++) {
			fileName = files[i].getPath();
			// mungeName carries over between iterations, so a file without ".in" is written to the
			// previous file's output name, or null for the first.
			if (fileName.endsWith(".in")) {
				mungeName = fileName.substring(0, fileName.lastIndexOf(".in"));
			}

			munger.mungeFile(fileName, mungeName);
		}
	}
}
