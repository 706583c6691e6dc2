/*
 * Checks that the configured database pool yields a connection to the expected catalog, and that
 * the JDBC driver's version appears in a bundled support list. main sets two system properties
 * first. validateDbConnection then stores a connection in the static conn field, and
 * validateDbDriver reads it afterwards, so the driver check must run second. A failed connection
 * is printed and rethrown to the caller, while a driver outside the list only prints a warning to
 * standard error. The connection is handed back to JDBCService in a finally block.
 */
package com.obbenor.woodstock.install.info;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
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
    
	private static String MSSQL = "MSSQL";
	public final static String LINE_SEP = System.getProperty("line.separator");
	private static String UNSUPPORTED_DRIVER_VERSION = LINE_SEP + LINE_SEP +
    "**********************************************************" +  LINE_SEP + 
    "WARNING: Unsupported Database Driver Version!"+ LINE_SEP +
    "Please update your database drivers.  Check the latest" + LINE_SEP +
    "release notes for details on supported database drivers." + LINE_SEP +
    "**********************************************************" + LINE_SEP + LINE_SEP;
    
	/**
	 * Set by validateDbConnection, read for metadata by validateDbDriver and freed by main; it
	 * stays null if getConnection threw or returned null.
	 */
	private static Connection conn = null;

    private static void init()
    {
        System.setProperty("vendor","shell");
        System.setProperty("vendorFile","/servers.properties");
    }

	/**
	 * Obtains a connection and fails if none could be obtained.
	 * 
	 */
	private static void validateDbConnection() throws SQLException, Exception {
        // Get Connection through getConnection()
		conn = getConnection();
        // Ensure valid connection was obtained
		if(conn == null){
			throw new Exception("Unable to obtaine connection");		
		}
	}

	/**
	 * This method verifies that the version of the JDBC drivers in use are listed as "supported".
	 */
	private static void validateDbDriver() {
		
		Properties si_props = Manager.getProperties("si_config");
		String databaseVendor = si_props.getProperty("DB_VENDOR");
		// An MSSQL property that Utils.isTrue accepts overrides DB_VENDOR. For example,
		// DB_VENDOR=X together with MSSQL=true looks up MSSQL.driverVersions instead of
		// X.driverVersions.
		String mssql = si_props.getProperty(MSSQL);
		if(mssql != null) {
			if ( Utils.isTrue(mssql) ) {
				databaseVendor = MSSQL;
			}
		}
		try {
			Properties matrixProps = new Properties(); 
			InputStream matrixStream = matrixProps.getClass()
											.getResourceAsStream("/com/obbenor/woodstock/install/utils/matrix.properties");
			if (matrixStream != null) {
				matrixProps.load(matrixStream);
			} else {
				// Without the bundled matrix file, the driver check is skipped without any
				// message.
				return;
			}

			String supportedDriverVersions = matrixProps.getProperty(databaseVendor + ".driverVersions");
			// A vendor with no entry, or an empty one, is not checked at all.
			if (supportedDriverVersions != null && !("".equals(supportedDriverVersions))) {
				DatabaseMetaData dmd = conn.getMetaData();
				String databaseVersion = dmd.getDatabaseProductVersion();
				String driverVersion = dmd.getDriverVersion();
				// This is a substring search: the driver version passes if it occurs anywhere
				// within the list value.
				if (supportedDriverVersions.indexOf(driverVersion) == -1) {
					System.err.println(UNSUPPORTED_DRIVER_VERSION);
					System.err.println(G11N.getString("resources/afc", "Database Vendor:") + " " + databaseVendor );
					System.err.println(G11N.getString("resources/afc", "Database Version:") + " " + databaseVersion);
					System.err.println(G11N.getString("resources/afc", "Driver  Version:") + " " + driverVersion);
				}
			}				
		} catch(IOException ioe){
			G11N.printString("resources/afc", "Unable to validate driver version");			
			ioe.printStackTrace();
		} catch(SQLException sqle) {
			G11N.printString("resources/afc", "Unable to validate driver version");
			sqle.printStackTrace();
		}
	}


	
	public static java.sql.Connection getConnectionForTable(YCPContext ctx, String tableCode) throws java.sql.SQLException{	
		return  ctx.getConnectionForTable(tableCode);
	 }

	  /**
	   * Return a JDBC Connection object for the dbPool named in the Manager properties.
	   * Connections returned by this method must be returned to the connection pool by
	   * calling the JDBCService.freeConnection(conn) method.
	   *
	   * Fails if the connected catalog differs from the configured one.
	   *
	   * @throws SQLException
	   */
	  public static java.sql.Connection getConnection() throws java.sql.SQLException {
		  // This local variable hides the static conn field; the static field is set only by
		  // validateDbConnection from this method's return value.
		  Connection conn = null;
		  Properties p = Manager.getProperties();

		  String dbPool = (String)p.get("dbPool");
		  conn = JDBCService.getConnection(dbPool, true);

		  if (conn == null) {
			  return null;
		  }

		  JDBCProps props = JDBCService.getProps(dbPool);
		  String catalog = conn.getCatalog();	
		  // The catalog check runs only when the pool properties, their catalog and the
		  // connection's catalog are all non-null. Case is ignored, so 'Prod' matches 'PROD'. On a
		  // mismatch the message is printed and also thrown.
		  if (props != null && props.catalog != null && catalog != null
				  && !catalog.equalsIgnoreCase(props.catalog)) {
			  G11N.printString("resources/afc", "ERROR: Attempt to connect to '{1}' but connected to '{2}' instead", 
					  new Object[] {props.catalog, catalog});
			  throw new SQLException(G11N.getString("resources/afc", "ERROR: Attempt to connect to") + 
					  " '" + props.catalog + "' " +
                      G11N.getString("resources/afc", "but connected to") + " '" + catalog + "' " +
					  G11N.getString("resources/afc", "instead")
					  ); 
		  }

		  return conn;
	  }

	  /**
	  * Validates the database connection and the driver version.
	  * @param args
	  * @throws Exception
	  */

    public static void main(String[] args) throws Exception {

    	init();

		try {
			validateDbConnection();
			validateDbDriver();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			// Runs after both success and failure, so freeConnection receives null when no
			// connection was obtained.
			JDBCService.freeConnection(conn);
		}
	}
   
}
