/*
 * Adapts a DB2 pooled data source to IPLTConnectionPoolDataSource. It is set up once from a
 * properties set holding user and password, and from the JDBC URL and statement cache size in
 * JDBCProps. Most methods pass straight through to the DB2 data source.
 */
package com.obbenor.woodstock.util.frame.jdbc.datasource;

import com.ibm.db2.jcc.DB2ConnectionPoolDataSource;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.PooledConnection;

class PLTDB2ConnectionPoolDataSource implements IPLTConnectionPoolDataSource {
	
	private final DB2ConnectionPoolDataSource ds = new DB2ConnectionPoolDataSource();
	private final String user;
	/**
	 * Not final because setPassword replaces it; the no-argument getPooledConnection reads this
	 * field, so it must stay in step with the DB2 source.
	 */
	private String password;
	private final Properties properties;
	
	
	PLTDB2ConnectionPoolDataSource(Properties dbInfo, JDBCProps jdbcProps){
		ds.setDriverType(4);
		properties = dbInfo;
		user = dbInfo.getProperty("user");
		password = dbInfo.getProperty("password");
		ds.setUser(user);
		ds.setPassword(password);
		// The URL must hold a host, a colon, a port and a slash, or parseURL throws; a non-numeric
		// port makes Integer.parseInt throw a NumberFormatException here.
		String[] params  = parseURL(jdbcProps.url) ;
		ds.setServerName(params[0] );
		ds.setPortNumber(Integer.parseInt(params[1] ));
		ds.setDatabaseName(params[2] );
		ds.setMaxStatements(jdbcProps.statementCacheSize);
				
	}
	/**
	 * Uses the stored user, password and properties through the DB2-specific call, unlike the
	 * two-argument form, which passes no properties.
	 */
	public PooledConnection getPooledConnection() throws SQLException {
		return getPooledConnection( user,password,properties) ;
	}
	public PooledConnection getPooledConnection(String user, String password) throws SQLException{
		return ds.getPooledConnection(user,password);
	}
	public PrintWriter getLogWriter() throws SQLException {
		return ds.getLogWriter();
	}
	public int getLoginTimeout() throws SQLException {
		return ds.getLoginTimeout();
	}
	public void setLogWriter(PrintWriter out) throws SQLException {
		ds.setLogWriter(out);
	}
	public void setLoginTimeout(int seconds) throws SQLException {
		ds.setLoginTimeout( seconds);
	}
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
	public void setPassword(String newPassword)
	{
		password = newPassword;
		ds.setPassword(password);
	}
	// Splits a URL of the form ...//host:port/dbname into host, port and database name.
	private String[] parseURL(String url) {
		String params[] = new String[3];
		int slashesIndex = url.indexOf("//");
		String hostAndPath = url.substring(slashesIndex + 2, url.length());
		int colonIndex = hostAndPath.indexOf(':');
		int slashIndex = hostAndPath.indexOf('/');
		String host = hostAndPath.substring(0, colonIndex);
		String port = hostAndPath.substring(colonIndex + 1, slashIndex);
		String dbname = hostAndPath.substring(slashIndex + 1, hostAndPath.length());

		params[0] = host;
		params[1] = port;
		params[2] = dbname;
		return params;
	}
	public PooledConnection getPooledConnection(String user, String password, Properties properties) throws SQLException {
		return ds.getDB2PooledConnection(user, password, properties);
	}

}
