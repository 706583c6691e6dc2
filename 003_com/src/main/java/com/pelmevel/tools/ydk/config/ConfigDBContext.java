/*
 * Provides a database-backed ConfigContext whose JDBC connection is built from a DB description
 * element. The element constructor reads dbType, user and schema, and getConnection reuses one
 * named pool per distinct set of connection attributes. A new pool is built from per-dbType
 * defaults in a classpath properties file, overlaid with the element's values and registered with
 * JDBCService. getDBType turns the dbType name into the numeric code passed both to the superclass
 * and to YFCCommon.setDBType. supportsCDV probes once, per instance, whether the version label
 * table can be queried.
 */
package com.pelmevel.tools.ydk.config;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ConfigDBContext extends ConfigContext {

	/**
	 * Always false here, so callers treat this context as a live database rather than an XML
	 * source.
	 */
	public boolean isXMLSource() {
		return false;
	}

	public ConfigDBContext(String userId, String progId) throws Exception {
		super(userId, progId);
	}

	public ConfigDBContext(YFCElement eDB) throws Exception {
		// Arguments are evaluated left to right, so getConnection sets the global DB type before
		// the superclass receives the same code from getDBType.
		super(getConnection(eDB), getUserId(eDB), getDBType(eDB), getSchema(eDB));
	}

	/**
	 * Matching ignores case, so "oracle" and "Oracle" both give 1. A missing or unknown dbType
	 * throws Exception, and "XML" throws IllegalStateException because no JDBC connection applies.
	 */
	private static final int getDBType(YFCElement eDB) throws Exception {
		String dbType = eDB.getAttribute("dbType");
		if ("ORACLE".equalsIgnoreCase(dbType)) {
			return 1;
		}
		else if ("SQLSERVER".equalsIgnoreCase(dbType)) {
			return 2;
		}
		else if ("DB2".equalsIgnoreCase(dbType)) {
			return 3;
		}
		else if ("MYSQL".equalsIgnoreCase(dbType)) {
			return 4;
		}
        else if ("ISERIESDB2".equalsIgnoreCase(dbType)) {
            return 6;
        }
        else if ("INFORMIX".equalsIgnoreCase(dbType)) {
            return 5;
        }
        else if ("XML".equalsIgnoreCase(dbType)) {
			throw new IllegalStateException("Cannot get true DB connection for an XML database");
		}
		else throw new Exception("Invalid dbType specified: " + dbType);
	}

	private static final String getUserId(YFCElement eDB) {
		return eDB.getAttribute("user");
	}

	private static final String getSchema(YFCElement eDB) {
		return eDB.getAttribute("schema");
	}

	/**
	 * Maps a pool key to its generated pool name, shared by all instances; poolId only grows,
	 * giving cdtautopool1, cdtautopool2 and so on in creation order.
	 */
	private static Map poolMap = new HashMap();
	private static int poolId = 0;

	private static final Connection getConnection(YFCElement eDB) throws Exception {
		String dbType = eDB.getAttribute("dbType");
		String user = eDB.getAttribute("user");
		String password = eDB.getAttribute("password");
		String schema = eDB.getAttribute("schema");
		String url = eDB.getAttribute("jdbcURL");
		String classname = eDB.getAttribute("className");
		// All six attributes form the key, so elements differing in any one of them get separate
		// pools; a null attribute appears in the key as the text "null".
		String poolKey = dbType + "||" + user + "||" + schema + "||" + url + "||" + classname + "||" + password;
		String poolName;
		if (poolMap.containsKey(poolKey)) {
			poolName = (String)poolMap.get(poolKey);
		}
		else {
			poolName = "cdtautopool" + (++poolId);

			Properties def = new Properties();
			InputStream in = null;

			String propFile = "/cdt_dbdefaults.properties";
			try {
				in = ConfigDBContext.class.getResourceAsStream(propFile);
				// getResourceAsStream returns null for a missing resource; throwing
				// FileNotFoundException sends that case through the same YFCException wrapping as
				// read errors.
				if (in == null) throw new FileNotFoundException();
				def.load(in);
				in.close();
			} catch (IOException e) {
				YFCException ex = new YFCException(e);
				ex.setAttribute("Resource", propFile);
				throw ex;
			}

			// Defaults are keyed by lowercase dbType: with dbType ORACLE and pool cdtautopool1, a
			// default "oracle.maxconn" becomes "cdtautopool1.maxconn", while a bare "oracle." key
			// is skipped by the length check.
			String prefix = dbType.toLowerCase() + ".";
			Properties prop = new Properties();
			Iterator i = def.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				if (key.startsWith(prefix) && key.length() > prefix.length()) {
					String param = poolName + "." + key.substring(prefix.length());
					prop.put(param, val);
				}
			}
			// Element values are put after the defaults, so they replace any default of the same
			// name; null attributes keep the default.
			if (user != null) prop.put(poolName + ".user", user);
			if (password != null) prop.put(poolName + ".password", password);
			if (schema != null) prop.put(poolName + ".schema", schema);
			if (url != null) prop.put(poolName + ".url", url);
			if (classname != null) prop.put(poolName + ".driver", classname);
			YFCCommon.setDBType(getDBType(eDB));
			JDBCService.addConfiguration(prop, true);
			poolMap.put(poolKey, poolName);
		}
		// Set on every call, pool reuse included, so the global DB type follows the element of the
		// latest connection.
		YFCCommon.setDBType(getDBType(eDB));
		Connection conn = JDBCService.getConnection(poolName, true);
		// A null from the pool becomes an unchecked error instead of being returned.
		if (conn == null) {
			throw new RuntimeException("Unable to connect to database");
		}
		return conn;
	}

	/**
	 * Null means not yet probed; the first call caches true or false for this instance.
	 */
	private Boolean _supportsCDV = null;
	public boolean supportsCDV() {
		if (_supportsCDV == null) {
			String sql = "SELECT COUNT(1) FROM YFS_CONFIG_VERSION_LABEL";
			try {
				Statement stmt = getConnection().createStatement();
				try {
					// Only whether the query runs matters: any SQLException from it is read as no
					// support rather than raised.
					ResultSet rs = stmt.executeQuery(sql);
					rs.close();
					_supportsCDV = true;
				} catch (SQLException e) {
					_supportsCDV = false;
				} finally {
					// The statement is closed on both paths; an SQLException from createStatement
					// or close is wrapped in YFCDBException instead.
					stmt.close();
				}
			} catch (SQLException e) {
				throw new YFCDBException(e);
			}
		}
		return _supportsCDV;
	}
}
