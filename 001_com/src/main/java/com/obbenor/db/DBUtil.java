package com.obbenor.db;

import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Database access for the installer, from the install properties: DB_VENDOR, DB_HOST, DB_PORT,
 * DB_DATA, DB_USER, DB_PASS and the driver jars DB_DRIVERS (put on the DynamicClassLoader).
 * The driver class and URL follow the vendor.
 */
public class DBUtil {

	private Properties props;

	public DBUtil(Properties props) {
		this.props = props;
	}

	/** The JDBC driver class of the vendor, or null for an unknown vendor. */
	public String getDriverClass() {
		String vendor = props.getProperty("DB_VENDOR", "");
		if (vendor.equalsIgnoreCase("MySQL"))
			return "com.mysql.jdbc.Driver";
		if (vendor.equalsIgnoreCase("Oracle"))
			return "oracle.jdbc.driver.OracleDriver";
		// Vendors are tested in this order and the first match wins. MSSQL is found anywhere in
		// the name and DB2 by prefix, both case-sensitive, so "MSSQL2012" and "DB2/UDB" match. The
		// other vendors must equal their name, ignoring case.
		if (vendor.indexOf("MSSQL") != -1)
			return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		if (vendor.startsWith("DB2"))
			return "com.ibm.db2.jcc.DB2Driver";
		if (vendor.equalsIgnoreCase("Informix"))
			return "com.informix.jdbc.IfxDriver";
		if (vendor.equalsIgnoreCase("DERBY"))
			return "org.apache.derby.jdbc.ClientDriver";
		return null;
	}

	/** The JDBC URL of the vendor, host, port and database, or null for an unknown vendor. */
	public String getURL() {
		String vendor = props.getProperty("DB_VENDOR", "");
		String host = props.getProperty("DB_HOST");
		String port = props.getProperty("DB_PORT");
		String data = props.getProperty("DB_DATA");
		if (vendor.equalsIgnoreCase("MySQL"))
			return "jdbc:mysql://" + host + ":" + port + "/" + data;
		if (vendor.equalsIgnoreCase("Oracle"))
			return "jdbc:oracle:thin:@" + host + ":" + port + ":" + data;
		if (vendor.indexOf("MSSQL") != -1)
			return "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + data;
		if (vendor.startsWith("DB2"))
			return "jdbc:db2://" + host + ":" + port + "/" + data;
		if (vendor.equalsIgnoreCase("Informix"))
			return "jdbc:informix-sqli://" + host + ":" + port + "/" + data + ":INFORMIXSERVER="
				+ props.getProperty("DB_SERVER");
		if (vendor.equalsIgnoreCase("DERBY"))
			return "jdbc:derby://" + host + ":" + port + "/" + data;
		return null;
	}

	/** A new connection as DB_USER; the caller closes it. */
	public Connection getConnection() throws Exception {
		String driverClass = getDriverClass();
		if (driverClass == null)
			throw new SQLException("Unknown database vendor: " + props.getProperty("DB_VENDOR"));
		// The driver jars go on the search path before the class is loaded, so the loader below
		// can find the driver.
		String drivers = props.getProperty("DB_DRIVERS");
		if (drivers != null && drivers.length() > 0)
			DynamicClassLoader.appendToSearchPath(drivers);
		// The driver is built and asked for a connection directly, because DriverManager hands out
		// only drivers visible to the caller's class loader.
		Driver driver = (Driver) Class.forName(driverClass, true, DynamicClassLoader.getLoader())
			.getDeclaredConstructor().newInstance();
		Properties info = new Properties();
		if (props.getProperty("DB_USER") != null)
			info.setProperty("user", props.getProperty("DB_USER"));
		if (props.getProperty("DB_PASS") != null)
			info.setProperty("password", props.getProperty("DB_PASS"));
		// Driver.connect returns null for a URL it does not handle, so that case becomes an
		// exception here.
		Connection conn = driver.connect(getURL(), info);
		if (conn == null)
			throw new SQLException("The driver " + driverClass + " does not accept " + getURL());
		return conn;
	}

	/**
	 * The schema the install's tables belong to: the connection's schema, or its catalog (the
	 * database, for MySQL); upper case when asked. Null when the database cannot be reached.
	 */
	public String getDBSchemaOwner(boolean upperCase) {
		Connection conn = null;
		try {
			conn = getConnection();
			String owner = null;
			try {
				// Drivers older than getSchema throw AbstractMethodError, which is not an
				// Exception; catching Throwable lets the catalog and then DB_USER be tried.
				owner = conn.getSchema();
			} catch (Throwable t) {
				owner = null;
			}
			if (owner == null || owner.length() == 0)
				owner = conn.getCatalog();
			if (owner == null || owner.length() == 0)
				owner = props.getProperty("DB_USER");
			// Case is converted only for a found owner; null stays null.
			return owner != null && upperCase ? owner.toUpperCase() : owner;
		} catch (Exception ex) {
			System.out.println("Unable to read the schema owner: " + ex.getMessage());
			return null;
		} finally {
			// The connection is closed even when reading fails. A close error is only printed, so
			// the owner found is still returned.
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
