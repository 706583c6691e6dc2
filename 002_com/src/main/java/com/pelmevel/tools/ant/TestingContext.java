package com.pelmevel.tools.ant;

import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheUtil;
import com.pelmevel.tools.ant.taskdefs.TestFrameWorkDBDriver;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Iterator;
import java.util.Properties;

import javax.sql.DataSource;

/**
 *
 * The TestingContext holds one YCPContext per thread for use by test cases.
 */

public class TestingContext {

	/**
	 * This method is used to return an instance of a TestingContext. Since the
	 * TestingContext actually wraps a YCPContext method calls from here on
	 * should be assumed to be navigating down to YCPContext. In order to use
	 * the DB testing framework the TestFrameWorkDBDriver must be enabled.
	 *
	 * @param userId
	 * @param pgm
	 */
	public static synchronized TestingContext getInstance(String userId,
			String pgm) {
		// Synchronized and backed by a ThreadLocal, so each thread reuses one context. Every call
		// resets the user, the program id and the cached state, even when the instance is reused.
		cat.debug("Get an instance of TestingContext");
		TestingContext instance = instanceHolder.get();
		if (instance == null) {
			instance = new TestingContext(userId, pgm);
			// The version is set to an empty string only when the instance is first created.
			instance.getYCPContext().setVersion("");
			instanceHolder.set(instance);
		}
		instance.getYCPContext().setUserID(userId);
		instance.getYCPContext().setProgID(pgm);
		instance.clearContext();
		cat.debug("Returning TestingContext instance: " + instance);
		return instance;
	}

	private static ThreadLocal<TestingContext> instanceHolder = new ThreadLocal<TestingContext>();
	/**
	 * Assigned at the end of the static initializer. Bundle registration runs first and cannot log
	 * through cat.
	 */
	private static YFCLogCategory cat;
	static {
		// register the api resource bundle
		YFCI18NUtils.addResourceBundle("resources/ycpapibundle");
		// add all module specific resource bundles
		Iterator itr = ModuleManager.getInstance().getModuleResourceBundles()
				.iterator();
		while (itr.hasNext()) {
			String moduleBundle = (String) itr.next();
			YFCI18NUtils.addResourceBundle("resources/" + moduleBundle);
		}
		// add product extension resource bundle(s)
		YFCI18NUtils.addResourceBundle("resources/extn/extnbundle");
		cat = YFCLogCategory.instance(TestingContext.class);

	}
	private YFCLocale origYFCLocale = null;

	private YCPContext yCPContext = null;

	private TestingContext(String userId, String pgm) {
		try {
			cat.debug("Instantiating YCPContext for userid: " + userId
					+ ", pgm: " + pgm);
			// With the test DB driver enabled, the context owns a wrapped, non-autocommit
			// connection, so tests can roll back their work.
			if (TestFrameWorkDBDriver.isEnabled()) {
				Connection conn = newConnection(null, null);
				conn.setAutoCommit(false);
				yCPContext = new YCPContext(conn, userId, pgm, YFCCommon
						.getDBType(conn), null, true);
				yCPContext.setSystemCall(true);
			} else {
				cat.debug("TestFrameWorkDBDriver is not enabled");
				yCPContext = new YCPContext(userId, pgm);
				yCPContext.setSystemCall(true);
			}
			// The locale captured here is what clearContext restores after every commit or
			// rollback.
			setOrigYFCLocale(yCPContext.getYFCLocale());
			// Initialize YFS system
			if(!YFSInitializer.getIsInitialized()){
			  YFSInitializer.initialize();
			  CacheUtil.getInstance().initializeExternalCache();
			}		
		} catch (Exception e) {
			// Any setup failure, including a failure to connect, surfaces unchecked as
			// YFCException.
			throw new YFCException(e);
		}
	}

	/**
	 * Returns a DataSource that creates a new connection to the configured
	 * pool on every call.
	 *
	 * @return Datasource
	 */
	public static final DataSource newDataSource() {
		// Login timeout is fixed at 0 and its setter has no effect. isWrapperFor and unwrap always
		// throw.
		return new DataSource() {

			private PrintWriter logWriter = null;

			public Connection getConnection() throws SQLException {
				return TestingContext.newConnection(null, null);
			}

			public Connection getConnection(String username, String password)
					throws SQLException {
				return TestingContext.newConnection(username, password);
			}

			public PrintWriter getLogWriter() throws SQLException {
				return logWriter;
			}

			public int getLoginTimeout() throws SQLException {
				return 0;
			}

			public void setLogWriter(PrintWriter out) throws SQLException {
				logWriter = out;
			}

			public void setLoginTimeout(int seconds) throws SQLException {
			}

			public boolean isWrapperFor(Class<?> iface) throws SQLException {

				throw new UnsupportedOperationException();
			}

			public <T> T unwrap(Class<T> iface) throws SQLException {
				throw new UnsupportedOperationException();
			}

			public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
				throw new java.sql.SQLFeatureNotSupportedException();
			}

		};
	}

	/**
	 * method to create a connection neeed for getting datasource
	 *
	 * @param userid
	 * @param password
	 * @return Connection
	 * @throws SQLException
	 */
	private static final Connection newConnection(String userid, String password)
			throws SQLException {
		Properties dbInfo = new Properties();

		String pool = Manager.getProperty("dbPool");
		DBProps srcProps = Manager.getDBProperties();

		// Explicit credentials win; otherwise "<pool>.user" and "<pool>.password" come from the DB
		// properties of the configured dbPool.
		if (userid == null) {
			if (srcProps.getProperty(pool + ".user") != null) {
				userid = srcProps.getProperty(pool + ".user");
			}

		}
		if (userid != null) {
			dbInfo.setProperty("user", userid);
		}

		if (password == null) {
			password = srcProps.getProperty(pool + ".password");
		}
		if (password != null) {
			// Passwords with the "ENCRYPTED:" prefix are rejected instead of being passed through.
			if (password.startsWith("ENCRYPTED:")) {
				throw new IllegalArgumentException(
						"Cannot decrypt password for pool " + pool);
			} else {
				dbInfo.setProperty("password", password);
			}
		}

		String dbDriver = srcProps.getProperty(pool + ".driver");
		String jdbcURL = srcProps.getProperty(pool + ".url");


		Connection conn = createConnectionFromProperties(jdbcURL, dbDriver,
				dbInfo);

		// A connection is wrapped at most once; a connection that is already a proxy is assumed to
		// be wrapped.
		if (TestFrameWorkDBDriver.isEnabled()
				&& !Proxy.isProxyClass(conn.getClass())) {
			conn = TestFrameWorkDBDriver.getWrappedConnection(conn);
		}
		return conn;

	}

	private static final Connection createConnectionFromProperties(
			String jdbcURL, String dbDriver, Properties props)
			throws SQLException {
		Connection aConn = null;
		// With an empty URL nothing is created and null is returned, so the caller's setAutoCommit
		// would throw NullPointerException.
		if (!YFCCommon.isVoid(jdbcURL)) {

			String srvrname = YFCConfigurator.getInstance().getProperty(
					"yfs.dblogin.server.name");
			if (!YFCCommon.isVoid(dbDriver)) {
				try {
					// Loading the class registers the driver with DriverManager; failure is
					// rethrown as SQLException with only the message.
					Class.forName(dbDriver);
				} catch (ClassNotFoundException e) {
					throw new SQLException(e.getMessage());
				}
			}
			if (!YFCCommon.isVoid(srvrname)) {
				props.put("server", srvrname);
			}
			cat.debug("Creating a new connection to " + jdbcURL);
			for (Object key : props.keySet()) {
				// the password value is masked in the log
				cat.debug(key + ": " + ("password".equals(key) ? "********" : props.get(key)));
			}
			aConn = DriverManager.getConnection(jdbcURL, props);
			cat.debug("Got a connection of type " + aConn.getClass().getName());
			// Every connection starts with autocommit off; callers must commit or roll back
			// explicitly.
			aConn.setAutoCommit(false);
		}
		return aConn;
	}

	/**
	 * Clears the cached state held in the YCPContext and resets its locale
	 * to the original one.
	 */
	public void clearContext() {
		cat.debug("Clearing context");
		// Clears per-transaction caches and resets the locale. Run after each commit or rollback
		// so the next test starts fresh.
		getYCPContext().clearApiTemplates();
		getYCPContext().clearCache();
		getYCPContext().clearDirtyCacheSet();
		getYCPContext().clearTablesAccessedInTran();
		getYCPContext().clearTransactionList();
		getYCPContext().clearUEParams();
		cat.debug("Resetting Locale on oEnv to "
				+ (getOrigYFCLocale() == null ? null : getOrigYFCLocale()
						.getLocaleCode()) + " from "
				+ getYCPContext().getLocaleCode());
		// The locale code is nulled before the original YFCLocale is restored, so the code does
		// not override it.
		getYCPContext().setLocaleCode(null);
		getYCPContext().setYFCLocale(getOrigYFCLocale());
		cat.debug("Context cleared");
	}

	/**
	 * Method getYCPContext.
	 *
	 * @return YCPContext
	 */
	public YCPContext getYCPContext() {
		return yCPContext;
	}

	/**
	 * Method setYCPContext.
	 *
	 * @param context
	 */
	public void setYCPContext(YCPContext context) {
		yCPContext = context;
	}

	/**
	 * Method rollback.
	 *
	 * @throws SQLException
	 */
	public void rollback() throws SQLException {
		cat.debug("Rolling back");
		getYCPContext().getConnection().rollback();
		clearContext();
	}

	/**
	 * Method commit.
	 *
	 * @throws SQLException
	 */
	public void commit() throws SQLException {
		cat.debug("Commiting");
		// Dirty cache entries are pushed to the cache manager before the commit.
		if (!(getYCPContext().getDirtyCache()).isEmpty()) {
			YFCCacheManager.getInstance().refresh(getYCPContext().getDirtyCache(),
					"Database");
		}
		getYCPContext().getConnection().commit();
		clearContext();
	}

	/**
	 * Method rollback.
	 *
	 * @param sp
	 * @throws SQLException
	 */
	public void rollback(Savepoint sp) throws SQLException {
		if (sp != null) {
			cat.debug("Rolling back to Savepoint: " + sp);
			getYCPContext().getConnection().rollback(sp);
		} else {
			getYCPContext().getConnection().rollback();
		}
		clearContext();
	}

	/**
	 * Method setSavepoint. This method will call connection.setSavepoint() if
	 * connection has a non-abstract method setSavepoint available.
	 *
	 * @param sp
	 *            Savepoint Name
	 * @return Savepoint Instance, or null if no savepoint could be set
	 * @throws SQLException
	 */
	public Savepoint setSavepoint(String sp) throws SQLException {
		// Returns null instead of throwing when the connection lacks a usable setSavepoint,
		// including when the driver reports an error. Callers must handle null; rollback(null)
		// rolls back the whole transaction.
		Savepoint savepoint = null;
		try {
			Method method = getYCPContext().getConnection().getClass().getMethod(
					"setSavepoint", String.class);

			if (null != method) {
				if (!Modifier.isAbstract(method.getModifiers())) {
					cat.debug("Setting savepoint to: " + sp);
					savepoint = getYCPContext().getConnection().setSavepoint(sp);
					cat.debug("Savepoint set to: "
							+ (savepoint == null ? null : savepoint
									.getSavepointName()));
				}
			}
		} catch (NoSuchMethodException e) {
			savepoint = null;
		} catch (SQLException e) {
			savepoint = null;
		} catch (AbstractMethodError e) {
			savepoint = null;
		}
		return savepoint;
	}

	/**
	 * Method close.
	 */
	public void close() {
		try {
			cat.debug("Calling getYCPContext().close()");
			getYCPContext().close();
			cat.debug("Calling getYCPContext().getConnection().close()");
			// Clearing the holder makes the next getInstance on this thread build a new context.
			instanceHolder.set(null);
		} catch (Exception e) {
			cat.verbose("Exception caught while closing. Now throwing YFCException.");
			throw new YFCException(e);
		}
	}

	/**
	 * @return Returns the origYFCLocale.
	 */
	public YFCLocale getOrigYFCLocale() {
		return origYFCLocale;
	}

	/**
	 * @param origYFCLocale
	 *            The origYFCLocale to set.
	 */
	public void setOrigYFCLocale(YFCLocale origYFCLocale) {
		this.origYFCLocale = origYFCLocale;
	}
}
