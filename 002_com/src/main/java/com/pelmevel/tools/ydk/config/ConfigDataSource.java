/*
 * Serves the connection already held by the current ConfigContext as a javax.sql.DataSource
 * instead of opening new connections. Each getConnection call looks up the context through
 * ConfigDBUtils, checks that it is database-backed and already connected, and returns a dynamic
 * proxy around that one connection. The proxy's ConnectionHandler swallows close, commit,
 * rollback, setTransactionIsolation and setAutoCommit(true), so the context keeps control of the
 * connection's lifecycle and transaction. It also makes any two proxies over the same connection
 * compare equal. ConfigDeployMain.close installs a fresh instance as ConnectionService's external
 * data source.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class ConfigDataSource implements DataSource
{
    private static final YFCLogCategory cat = YFCLogCategory.instance(ConfigDataSource.class);
    /**
     * Only stored and returned through the DataSource accessors; the connection path never writes
     * to it.
     */
    private PrintWriter logWriter = null;

    @Override
    public Connection getConnection() throws SQLException
    {
        // Always return same connection for this context
        cat.debug("Getting connection from current context");
        // The three checks run in this order, and each failure is an AssertionError, not an
        // SQLException, so callers that catch only SQLException will not handle it.
        ConfigContext ctx = ConfigDBUtils.getCurrentContext();
        if (ctx == null)
        {
            throw new AssertionError("Current context is null");
        }
        if (ctx.isXMLSource())
        {
            throw new AssertionError("Datasource getConnection called when current connection is XML");
        }
        if (!ctx.isConnectionInitialized())
        {
            throw new AssertionError("Connection is not initialized");
        }
        // Every call builds a new proxy around the same underlying connection, so the proxies are
        // distinct objects; the equals handling below makes them compare equal.
        return wrapConnection(ctx.getConnection());
    }
	
    private Connection wrapConnection(Connection conn)
    {
        return (Connection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, new ConnectionHandler(conn));
    }
	
    private static class ConnectionHandler implements InvocationHandler
    {
        final Connection _conn;

        public ConnectionHandler(Connection conn)
        {
            _conn = conn;
        }

        /**
         * Dispatch goes by method name alone, not by signature, so every overload with an
         * intercepted name is handled the same way.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (YFCLogUtil.isVerboseEnabled())
            {
                cat.verbose("Invoking: " + method);
            }
            // Returning null leaves the shared connection open for the context that owns it.
            if ("close".equals(method.getName()))
            {
                cat.verbose("Not closing the connection");
		return null;
	    }
            if ("rollback".equals(method.getName())) {
                cat.warn("Rollback is not supported on this wrapped Connection");
                return null;
            }
            if ("commit".equals(method.getName())) {
                cat.warn("Commit is not supported on this wrapped Connection");
                return null;
            }
            if ("equals".equals(method.getName()) && args.length == 1 && method.getParameterTypes()[0] == Object.class) {
                // Two proxies count as equal when they wrap the same connection; a proxy argument
                // is compared through its handler.
                Object other = args[0];
                if (other != null && Proxy.isProxyClass(other.getClass())) {
                    other = Proxy.getInvocationHandler(other);
                }
                if (other instanceof ConnectionHandler) {
                    cat.verbose("Special handling of equals");
                    ConnectionHandler oth = (ConnectionHandler)other;
                    // Two proxies from two getConnection calls on the same context both wrap
                    // ctx.getConnection(), so this returns true.
                    return Boolean.valueOf(_conn.equals(oth._conn) );
                }
                else {
                    cat.verbose("Not a ConnectionHandler " + args[0].getClass());
                    // A plain, non-proxy argument is passed to the real connection unchanged, so
                    // proxy.equals(realConn) returns realConn.equals(realConn).
                    return method.invoke(_conn, args);
                }
            }
            if ("setTransactionIsolation".equals(method.getName())) {
                cat.warn("External setTransactionIsolation not supported");
                return null;
            }
            if ("setAutoCommit".equals(method.getName())) {
                // Only setAutoCommit(true) is swallowed; setAutoCommit(false) still reaches the
                // real connection.
                if (args != null && args[0] != null && ((Boolean)args[0]).booleanValue()) {
                    cat.warn("External setAutoCommit not supported");
                    return null;
                }
                return method.invoke(_conn, args);
            }
            // Any exception the target throws is unwrapped from InvocationTargetException and
            // rethrown as is.
            try {
                // hashCode and toString also land here, so equal proxies share the underlying
                // connection's hash code.
                return method.invoke(_conn, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
    
    @Override
    public Connection getConnection(String username, String password) throws SQLException
    {
    	// The credentials are ignored and an error is logged; the caller still gets the context's
    	// connection.
    	cat.error(G11N.getString("resources/afc","Attempt to create a new connection, returning existing one"));
    	return getConnection();
    }
    
    @Override
    public PrintWriter getLogWriter() throws SQLException
    {
        return logWriter;
    }
    
    @Override
    public int getLoginTimeout() throws SQLException
    {
        return 0;
    }
    
    @Override
    public void setLogWriter(PrintWriter out) throws SQLException
    {
        logWriter = out;
    }
    
    @Override
    public void setLoginTimeout(int seconds) throws SQLException
    {
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Together with unwrap returning null, this gives callers no route to the underlying
        // connection through the Wrapper methods.
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return null;
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
        throw new java.sql.SQLFeatureNotSupportedException();
    }
}
