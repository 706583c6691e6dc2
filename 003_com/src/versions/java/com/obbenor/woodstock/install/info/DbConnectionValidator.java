/*
 * Checks, as a standalone program, that the configured database pool gives a connection and
 * whether its JDBC driver appears among the supported versions for the configured vendor. main
 * sets two system properties, opens the connection into the shared static field, then runs the
 * driver check. The driver check reads metadata from that same field, so the connection step must
 * come first. A driver mismatch only prints a warning to standard error; a missing connection or
 * catalog mismatch raises an exception that main prints and rethrows.
 */
package com.obbenor.woodstock.install.info;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.ycp.core.YCPContext;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

public class DbConnectionValidator {

	/**
	 * Serves both as the si_config flag key read in validateDbDriver and as the vendor name used
	 * for the matrix lookup when that flag is true.
	 */
	private static String MSSQL = "MSSQL";

	public static final String LINE_SEP = System.getProperty("line.separator");
	
	private static String UNSUPPORTED_DRIVER_VERSION = LINE_SEP + LINE_SEP
	+ "**********************************************************" + LINE_SEP
	+ "WARNING: Unsupported Database Driver Version!"				 + LINE_SEP 
	+ "Please update your database drivers.  Check the latest"		 + LINE_SEP 
	+ "release notes for details on supported database drivers."     + LINE_SEP
	+ "**********************************************************"     + LINE_SEP
	+ LINE_SEP;
	
	/**
	 * Set by validateDbConnection, read by validateDbDriver for metadata and freed by main;
	 * getConnection declares its own local of the same name and does not touch this field.
	 */
	static private Connection conn = null;
	
	private static void init() {
		// Set at the start of main, before any configuration or connection lookup runs.
		System.setProperty("vendor", "shell");
		System.setProperty("vendorFile", "/servers.properties");
	}

	private static void validateDbConnection() throws SQLException, Exception {
		conn = getConnection();
		if( conn == null ) {
			throw new Exception("Unable to obtaine connection");
		}
	}
	
	private static void validateDbDriver() {
		// get the dbVendor
		Properties si_props = Manager.getProperties("si_config");
		String databaseVendor = si_props.getProperty("DB_VENDOR");
		
		String mssql = si_props.getProperty(MSSQL);
		// A value of true, in any letter case, overrides DB_VENDOR, so the matrix is searched
		// under MSSQL.driverVersions.
		if( mssql != null && "true".equalsIgnoreCase(mssql)) {
			databaseVendor = MSSQL;
		}
		
		/**
		 * load the driver versions
		 */
		try {
			Properties matrixProps = new Properties();
			InputStream matrixStream =  matrixProps.getClass().getResourceAsStream("/com/obbenor/woodstock/install/utils/matrix.properties");					
			// With no matrix file on the class path, or no entry for the vendor below, the check
			// ends silently.
			if( matrixStream == null ) {
				return;
			} else {				
				matrixProps.load(matrixStream);
			}
			
			String supportedDriverVersions = matrixProps.getProperty(databaseVendor + ".driverVersions");
			if( supportedDriverVersions == null || "".equals(supportedDriverVersions) ) {
				return;
			}
			// get the datebase/driver versions
			DatabaseMetaData dmd = conn.getMetaData();
			String databaseVersion = dmd.getDatabaseProductVersion();					
			String driverVersion = dmd.getDriverVersion();
			// This is a substring test against the whole supported list: with a list of 1.2,1.3
			// and a driver reporting 1.3 nothing is printed, while a driver reporting 2.0 triggers
			// the warning.
			if( supportedDriverVersions.indexOf(driverVersion) == -1 ) {				
				System.err.println(UNSUPPORTED_DRIVER_VERSION);				
				System.err.println("Database Vendor: " + databaseVendor);
				System.err.println("Database Version: " + databaseVersion);				
				System.err.println("Driver  Version: " + driverVersion); 
			}						
			
		} catch( IOException ioe) {
			System.out.println("Unable to validate driver version");
			ioe.printStackTrace();
		} catch( SQLException sqle ) {
			System.out.println("Unable to validate driver version");
			sqle.printStackTrace(); 
		}
		
	}

	public static Connection getConnectionForTable(YCPContext ctx, String tableCode)
		throws SQLException {
		return ctx.getConnectionForTable(tableCode);
	}

	public static Connection getConnection() throws SQLException {
		Connection conn = null;
		
		Properties p = Manager.getProperties();
		String dbPool = (String) p.get("dbPool");
		
		conn = JDBCService.getConnection(dbPool, true);
		
		// A null from the pool is returned to the caller rather than raised; validateDbConnection
		// turns it into an exception.
		if (conn == null) {
			return null;
		}
		
		JDBCProps props = JDBCService.getProps(dbPool);

		// The check applies only when the pool properties, the configured catalog and the actual
		// catalog are all non-null; case is ignored, so configured SIDB and actual sidb pass,
		// while TEST fails.
		String catalog = conn.getCatalog();

		// fail if the connection landed on a different catalog than configured
		if (props != null && props.catalog != null && catalog != null
			&& catalog.equalsIgnoreCase(props.catalog) == false) {
			System.out.println("ERROR: Attempt to connect to '"
				+ props.catalog
				+ "' but connected to '"
				+ catalog
				+ "' instead");
			throw new SQLException(
				"ERROR: Attempt to connect to '"
					+ props.catalog
					+ "' but connected to '"
					+ catalog
					+ "' instead");
		}
		return conn;
	}

	public static void main(String[] args) throws Exception {
		init();
		try {
			validateDbConnection();
			validateDbDriver();
		} catch( Exception ex ) {
			ex.printStackTrace( );
			throw ex;
		} finally {
			// Runs on success and failure alike, so the static connection is handed back to the
			// pool.
			JDBCService.freeConnection(conn);
		}
	}
}
