/*
 * Registers a proxy JDBC Driver with DriverManager so that test code shares one connection per
 * thread whose commits, rollbacks and closes are turned into savepoint handling, letting test work
 * be undone. DriverHandler loads the real driver lazily and wraps each connection from connect in
 * a ConnectionHandler proxy, which it caches per thread. It then sets a savepoint and wraps that
 * proxy again in an InstanceConnectionHandler for the caller. The static commiting flag is read by
 * all three handlers on each call and lets commit and autocommit calls reach the real connection.
 * init must run before the static getWrappedConnection, which otherwise throws
 * IllegalStateException.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ant.TestingContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Savepoint;

public class TestFrameWorkDBDriver {
	private static YFCLogCategory cat = YFCLogCategory.instance(TestFrameWorkDBDriver.class);

	/**
	 * One handler backs the Driver proxy, and ConnectionHandler.close reaches the per-thread cache
	 * through this field.
	 */
	private static DriverHandler _driverHandler = new DriverHandler();
	private static Driver _driverProxy = null;
	/**
	 * Set only by init and checked by the static getWrappedConnection.
	 */
	private static volatile boolean isEnabled = false;

	/**
	 * Shared by every thread and every handler; when true, commit, setAutoCommit and getAutoCommit
	 * pass through to the real connection, and connections opened in the meantime are not cached
	 * per thread.
	 */
	private static boolean commiting = false;
	/**
	 * When this is empty on first use, loadProxiedDriver fills it from the pool's driver property.
	 */
	private static String realdriver;

	public static class DriverHandler implements InvocationHandler {
		Driver _driver;
		String proxyLogDir = null;
		/**
		 * Holds at most one ConnectionHandler proxy per thread, so repeated connect calls on a
		 * thread share one real connection and its savepoints.
		 */
		ThreadLocal _connectionHolder = new ThreadLocal();

		public void loadProxiedDriver() {
			try {
				// The lookup key is the pool name plus ".driver", so pool "p" reads "p.driver";
				// any failure, including a missing class, is rethrown as RuntimeException.
				if (YFCObject.isVoid(realdriver)) {
					String dbpool = Manager.getProperty("dbPool");
					String driverclass = Manager.getDBProperties().getProperty(dbpool + ".driver");

					cat.verbose(G11N.getString("resources/afc", "Using driver class:") + " " + driverclass + " "
							+ G11N.getString("resources/afc", "from pool") + " " + dbpool);
					setRealdriver(driverclass);
				}
				// load driver
				_driver = (Driver) Class.forName(realdriver).newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Every Driver method lands here; the real driver is loaded on the first call.
		 */
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (_driver == null) {
				loadProxiedDriver();
			}
			try {
				cat.debug("Received messge on driver " + method.getName());
				// Among Driver methods only connect returns a Connection, so only connect gets the
				// caching and wrapping below; other calls are delegated unchanged.
				if (method.getReturnType().isAssignableFrom(Connection.class)) {
					cat.debug(getStackTrace());
					Connection thConnection = (Connection) _connectionHolder.get();
					// On a cache miss the real connect is called and its result is wrapped; while
					// commiting, the wrapper is not cached, so the next connect opens another real
					// connection.
					if (thConnection == null) {
						thConnection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
								new Class[] { Connection.class },
								new ConnectionHandler((Connection) method.invoke(_driver, args)));
						if (!isCommiting()) {
							_connectionHolder.set(thConnection);
						}
					}
					// Even a cached connection gets a fresh outer wrapper with its own autocommit
					// flag and a new savepoint on each call.
					thConnection = getWrappedConnection(thConnection, false);
					return thConnection;
				}
				return method.invoke(_driver, args);
			} catch (InvocationTargetException e) {
				// The cause is rethrown so callers see the driver's own SQLException instead of
				// the reflection wrapper.
				Throwable cause = e.getCause();
				throw cause;
			}
		}

		/**
		 * needsExtraWrap adds a ConnectionHandler layer for connections that did not come through
		 * connect; in both cases the result gets a savepoint and an InstanceConnectionHandler
		 * wrapper.
		 */
		private Connection getWrappedConnection(Connection thConnection, boolean needsExtraWrap)
				throws NoSuchMethodException, SQLException {
			if (needsExtraWrap) {
				thConnection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
						new Class[] { Connection.class }, new ConnectionHandler(thConnection));
			}
			cat.debug("Connection is proxied to " + thConnection + " an instance of " + thConnection.getClass());
			cat.debug("isCommiting() " + isCommiting());
			// getMethod throws NoSuchMethodException when the method is absent; that exception
			// propagates to the caller.
			Method m = thConnection.getClass().getMethod("setSavepoint", new Class[] {});
			if (null != m && !Modifier.isAbstract(m.getModifiers())) { // JDBC3, for JDBC2 we will have to use reflection.
				// This call goes through the proxy, so ConnectionHandler moves currSavePoint here;
				// a later rollback then undoes only work done after this handout.
				thConnection.setSavepoint();
			}
			thConnection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
					new Class[] { Connection.class }, new InstanceConnectionHandler(thConnection));
			return thConnection;
		}
	}

	public static String getStackTrace() {
		StringBuffer sb = new StringBuffer();
		Exception ex = new Exception();
		StackTraceElement st[] = ex.getStackTrace();
		// Starting at index 2 skips the frame of this method and the frame of its direct caller.
		for (int i = 2; i < st.length; i++) {
			sb.append("\nStack [" + i + "] = " + st[i]);
		}
		return sb.toString();
	}

	public static class InstanceConnectionHandler implements InvocationHandler {
		private final Connection _connection;
		/**
		 * Starts true whatever the real connection's setting is; ConnectionHandler has already
		 * turned the real autocommit off.
		 */
		boolean pseudoAutoCommit;

		public InstanceConnectionHandler(Connection conn) throws SQLException {
			_connection = conn;
			pseudoAutoCommit = true;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			try {
				if (method.getName().equals("setAutoCommit")) {
					if (isCommiting()) {
						cat.verbose(method.getName() + " " + G11N.getString("resources/afc", "Called on Connection."));
						return method.invoke(_connection, args);
					}
					// Outside commiting mode only the flag changes, so the real connection stays
					// in manual commit and its savepoints stay usable.
					pseudoAutoCommit = ((Boolean) args[0]).booleanValue();
					cat.debug("setAutoCommit set to " + pseudoAutoCommit);
					return null;
				} else if (method.getName().equals("getAutoCommit")) {
					if (isCommiting()) {
						cat.verbose(method.getName() + " " + G11N.getString("resources/afc", "Called on Connection."));
						return method.invoke(_connection, args);
					}
					cat.debug("getAutoCommit returning " + pseudoAutoCommit);
					return pseudoAutoCommit;
				} else if ("equals".equals(method.getName()) && method.getParameterTypes().length == 1) {
					// Unwrapping the other proxy means two wrappers around the same thread's
					// connection are compared through their inner proxies, which unwrap again to
					// the real connection.
					if (args[0] != null && Proxy.isProxyClass((args[0]).getClass())) {
						InvocationHandler handler = Proxy.getInvocationHandler(args[0]);
						if (handler instanceof InstanceConnectionHandler) {
							Connection othConn = ((InstanceConnectionHandler) handler)._connection;
							return method.invoke(_connection, new Object[] { othConn });
						}
					}
					return method.invoke(_connection, args);
				} else {
					return method.invoke(_connection, args);
				}
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	public static class ConnectionHandler implements InvocationHandler {
		Connection _connection;

		/**
		 * Null when savepoints are unsupported; rollback then falls back to a full rollback.
		 */
		Savepoint currSavePoint;
		String NOW = "NOW";

		/**
		 * Autocommit is turned off unless commiting, and an initial savepoint is set, so rollback
		 * has a target from the start.
		 */
		public ConnectionHandler(Connection connection) throws SQLException {
			_connection = connection;
			if (!isCommiting()) {
				_connection.setAutoCommit(false);
			}
			currSavePoint = setSavepoint(_connection, NOW);
		}

		public boolean isCalledFromYCPContext() {
			StackTraceElement[] e = (new Exception()).getStackTrace();
			for (int i = 0; i < e.length; i++) {
				// The class name is matched by suffix, so a YCPContext class in any package
				// counts; the whole stack is walked on each call.
				if (e[i].getClassName().endsWith(".YCPContext")) {
					return true;
				}
			}
			return false;
		}

		public boolean isCalledFromTestingContext() {
			StackTraceElement[] e = (new Exception()).getStackTrace();
			for (int i = 0; i < e.length; i++) {
				if (e[i].getClassName().endsWith(".TestingContext")) {
					return true;
				}
			}
			return false;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			cat.verbose(method.getName() + " " + G11N.getString("resources/afc", "Called on Connection") + " " + this);
			try {
				// A real commit happens only while commiting; otherwise the work stays open.
				// Example: insert A, commit, insert B, then roll back from YCPContext: the
				// connection returns to the savepoint set at the commit, so A stays pending and B
				// is undone.
				if (method.getName().equals("commit")) {
					if (isCommiting()) {
						cat.debug("commit");
						method.invoke(_connection, args);
					}
					cat.verbose(G11N.getString("resources/afc", "setSavePoint"));
					currSavePoint = setSavepoint(_connection, NOW);
					return null;
				} else if (method.getName().equals("setSavepoint")) {
					// The named form returns the driver's savepoint and leaves currSavePoint
					// alone; the no-arg form moves currSavePoint and returns null instead of a
					// Savepoint.
					if (args != null && args.length > 0) {
						cat.debug("args.length" + args.length);
						return setSavepoint(_connection, (String) args[0]);
					} else {
						currSavePoint = setSavepoint(_connection, NOW);
					}
					return null;
				} else if (method.getName().equals("rollback")) {
					if (args == null || args.length == 0) {
						// Outside YCPContext a no-arg rollback is a real full rollback followed by
						// a new savepoint; inside YCPContext it only returns to currSavePoint.
						if (!isCalledFromYCPContext()) {
							cat
									.verbose(G11N.getString("resources/afc",
											"Not called from YCPContext - rollback"));
							method.invoke(_connection, args);
							cat.verbose(G11N.getString("resources/afc", "setSavePoint"));
							currSavePoint = setSavepoint(_connection, NOW);
							return null;
						} else {
							cat.verbose(G11N.getString("resources/afc", "called from YCPContext"));
							cat.verbose(G11N.getString("resources/afc", "rollback to savepoint"));
							rollback(_connection, currSavePoint);
							return null;
						}
					} else if (args[0] == null) {
						cat.verbose(G11N.getString("resources/afc", "rollback to savepoint"));
						rollback(_connection, currSavePoint);
						return null;
					} else {
						cat.verbose(G11N.getString("resources/afc", "rollback to savepoint"));
						method.invoke(_connection, args);
						return null;
					}
				} else if (method.getName().equals("close")) {
					// A real close happens only when TestingContext is on the stack and YCPContext
					// is not; it clears the calling thread's cache entry. Any other close only
					// rolls back to currSavePoint and leaves the connection open and cached.
					if (isCalledFromTestingContext() && (!isCalledFromYCPContext())) {
						cat.debug("close() : closing the connection!!");
						method.invoke(_connection, args);
						_driverHandler._connectionHolder.set(null);
						return null;
					} else {
						cat.debug("close() : actually doing rollback to save point :)");
						rollback(_connection, currSavePoint);
						return null;
					}
				} else if ("equals".equals(method.getName()) && method.getParameterTypes().length == 1) {
					if (args[0] != null && Proxy.isProxyClass((args[0]).getClass())) {
						InvocationHandler handler = Proxy.getInvocationHandler(args[0]);
						if (handler instanceof ConnectionHandler) {
							Connection othConn = ((ConnectionHandler) handler)._connection;
							return method.invoke(_connection, new Object[] { othConn });
						}
					}
					return method.invoke(_connection, args);

				} else {
					cat.verbose(method.getName() + " " + G11N.getString("resources/afc", "Called on Connection."));
					return method.invoke(_connection, args);
				}
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}

		}

	}

	public static boolean isCommiting() {
		return commiting;
	}

	/**
	 * The flag is read on each call, so changing it affects connections that already exist as well
	 * as new ones.
	 */
	public static void setCommiting(boolean commiting) {
		TestFrameWorkDBDriver.commiting = commiting;

	}

	public static String getRealdriver() {
		return realdriver;
	}

	public static void setRealdriver(String realdriver) {
		TestFrameWorkDBDriver.realdriver = realdriver;

	}

	/**
	 * Registers the Driver proxy and installs the TestingContext data source; a registration
	 * failure is rethrown as RuntimeException.
	 */
	public static void init() {
		_driverProxy = (Driver) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { Driver.class },
				_driverHandler);

		try {
			DriverManager.registerDriver(_driverProxy);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		isEnabled = true;
		JDBCService.setExternalDataSource(TestingContext.newDataSource());

		isEnabled = true;

	}

	public static final boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * The reflective check runs before the call; any Exception or AbstractMethodError is caught
	 * and the method returns null, which callers treat as "no savepoint".
	 */
	public static Savepoint setSavepoint(Connection conn, String sp) throws SQLException {
		Savepoint savepoint = null;
		try {
			Method m = conn.getClass().getMethod("setSavepoint", new Class[] { String.class });
			if (null != m && !Modifier.isAbstract(m.getModifiers())) // JDBC3, for JDBC2 we will have to use reflection.
			{
				cat.debug("Setting savepoint to: " + sp);
				savepoint = conn.setSavepoint(sp);
				cat.debug("Savepoint set to: " + savepoint.getSavepointName());
			}
		} catch (Exception e) {

		} catch (AbstractMethodError e) {

		}

		return savepoint;
	}

	public static void rollback(Connection conn, Savepoint sp) throws SQLException {
		if (sp == null) {
			conn.rollback();
		} else {
			conn.rollback(sp);
		}
	}

	/**
	 * Meant for connections from outside connect: the extra ConnectionHandler layer turns off
	 * autocommit unless commiting and sets a savepoint. The result is not put in the per-thread
	 * cache.
	 */
	public static Connection getWrappedConnection(Connection c) throws SQLException {
		if (!isEnabled) {
			throw new IllegalStateException();
		}

		try {
			return _driverHandler.getWrappedConnection(c, true);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}
}
