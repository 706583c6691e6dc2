/*
 * Stand-in for com.ibm.db2.jcc.DB2ConnectionPoolDataSource of the DB2 JDBC driver: only the calls
 * the project makes. It builds the type-4 URL jdbc:db2://server:port/database from its settings
 * and opens each pooled connection through DriverManager, so it works with whatever DB2 driver is
 * on the classpath.
 */
package com.ibm.db2.jcc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class DB2ConnectionPoolDataSource {

	/**
	 * The driver type is stored but never read, so every connection uses the type-4 server:port
	 * URL, whereas the real driver with type 2 connects through the local DB2 client instead.
	 */
	private int driverType = 4;
	private String user;
	private String password;
	private String serverName;
	private int portNumber;
	private String databaseName;
	private int maxStatements;
	private PrintWriter logWriter;
	private int loginTimeout;

	public void setDriverType(int driverType) {
		this.driverType = driverType;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setMaxStatements(int maxStatements) {
		this.maxStatements = maxStatements;
	}

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) {
		this.logWriter = out;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public void setLoginTimeout(int seconds) {
		this.loginTimeout = seconds;
	}

	private String url() {
		return "jdbc:db2://" + serverName + ":" + portNumber + "/" + databaseName;
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException {
		Properties p = new Properties();
		return getDB2PooledConnection(user, password, p);
	}

	public PooledConnection getDB2PooledConnection(String user, String password, Properties properties) throws SQLException {
		Properties p = new Properties();
		if (properties != null) {
			p.putAll(properties);
		}
		if (user != null) {
			p.setProperty("user", user);
		}
		if (password != null) {
			p.setProperty("password", password);
		}
		if (maxStatements > 0) {
			p.setProperty("maxStatements", Integer.toString(maxStatements));
		}
		DriverManager.setLoginTimeout(loginTimeout);
		return new Pooled(DriverManager.getConnection(url(), p));
	}

	/** One physical connection; closing its logical connection tells the listeners. */
	private static final class Pooled implements PooledConnection {
		private final Connection physical;
		private final List<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();

		Pooled(Connection physical) {
			this.physical = physical;
		}

		public Connection getConnection() throws SQLException {
			final Pooled self = this;
			return (Connection) java.lang.reflect.Proxy.newProxyInstance(Connection.class.getClassLoader(),
					new Class<?>[] { Connection.class }, (proxy, m, args) -> {
						if ("close".equals(m.getName()) && (args == null || args.length == 0)) {
							ConnectionEvent ev = new ConnectionEvent(self);
							for (ConnectionEventListener l : new ArrayList<ConnectionEventListener>(listeners)) {
								l.connectionClosed(ev);
							}
							return null;
						}
						try {
							return m.invoke(physical, args);
						} catch (java.lang.reflect.InvocationTargetException e) {
							throw e.getCause();
						}
					});
		}

		public void close() throws SQLException {
			physical.close();
		}

		public void addConnectionEventListener(ConnectionEventListener listener) {
			listeners.add(listener);
		}

		public void removeConnectionEventListener(ConnectionEventListener listener) {
			listeners.remove(listener);
		}

		/**
		 * Statement event listeners are ignored in this stub; the real pooled connection keeps
		 * them and tells them when a prepared statement is closed or fails.
		 */
		public void addStatementEventListener(StatementEventListener listener) {
		}

		public void removeStatementEventListener(StatementEventListener listener) {
		}
	}
}
