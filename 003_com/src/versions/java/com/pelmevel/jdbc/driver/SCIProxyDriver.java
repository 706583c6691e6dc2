/*
 * Wraps a real JDBC driver, loaded by class name from the jdbcService "proxyDriver" property, and
 * passes it URLs of the form jdbc:sci:<rest> with the prefix removed. When "proxyLoggingEnabled"
 * is Y, each non-null connection is returned as a dynamic proxy. Its ConnectionHandler wraps the
 * Statement, PreparedStatement and CallableStatement objects it hands out in further proxies, and
 * those wrap any ResultSet they return. Every proxy made from one connection shares that
 * connection's LogHandler, which, while the timer is enabled, writes one timing line per call to a
 * .log file and buffers Started/Finished SQL lines for a .tail file written on close. Statement
 * handlers get the SQL text of a prepared or callable statement through a StringBuffer filled by
 * the connection handler.
 */
package com.pelmevel.jdbc.driver;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Proxies the underlying driver for logging/statistics gathering purposes.
 */
public class SCIProxyDriver implements Driver {
    /**
     * Length of "jdbc:sci:", which is 9; the wrapped driver sees each URL with this many leading
     * characters cut off, so "jdbc:sci:jdbc:x:y" reaches it as "jdbc:x:y".
     */
    private static int DRIVER_PREFIX_LENGTH;
    
    /**
     * Set once in the constructor and never replaced; every Driver method delegates to this
     * instance.
     */
    private Driver _driver;
    
    private static YFCLogCategory cat = YFCLogCategory.instance(SCIProxyDriver.class);
    
    static {
        DRIVER_PREFIX_LENGTH = "jdbc:sci:".length();
    }
    
    /**
     * The wrapped driver is loaded right away, so a proxyDriver class that is missing or cannot be
     * instantiated makes construction fail with YFCException.
     */
    public SCIProxyDriver() {
        loadProxiedDriver();
    }
    
    /**
     * {@inheritDoc}
     */
    public int getMajorVersion() {
        return _driver.getMajorVersion();
    }

    /**
     * {@inheritDoc}
     */
    public int getMinorVersion() {
        return _driver.getMinorVersion();
    }

    /**
     * {@inheritDoc}
     */
    public boolean jdbcCompliant() {
        return _driver.jdbcCompliant();
    }

    /**
     * {@inheritDoc}
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
        throws SQLException {
        // The first nine characters are dropped without testing them, so the url must start with
        // jdbc:sci:.
        return _driver.getPropertyInfo(url.substring(DRIVER_PREFIX_LENGTH, url.length()), info);
    }

    /**
     * {@inheritDoc}
     */
    public boolean acceptsURL(String url) throws SQLException {
        // The conditions short-circuit: the wrapped driver is asked only about non-void URLs
        // carrying the prefix, and it sees them stripped.
        return (
                !YFCUtils.isVoid(url) &&
                url.startsWith("jdbc:sci:") &&
                _driver.acceptsURL(url.substring(DRIVER_PREFIX_LENGTH, url.length())));
    }

    /**
     * {@inheritDoc}
     */
    public Connection connect(String url, Properties info) throws SQLException {
        // Unlike acceptsURL, this does not test the prefix before stripping it, so callers must
        // pass a jdbc:sci: URL.
        Connection conn = _driver.connect(url.substring(DRIVER_PREFIX_LENGTH, url.length()), info);
        // A null from the wrapped driver passes through unchanged, so a URL it declines is
        // declined here too.
        if (conn == null) {
            cat.debug("Returning null connection (underlying driver returned null)");
            return null;
        } else {
            return getProxyConnection(conn);
        }
    }

    /**
     * Public and static, so a connection obtained elsewhere can be wrapped too. The property is
     * read on every call, and only "Y" in any letter case enables wrapping; any other value, or
     * none, returns the given connection unchanged.
     */
    static public Connection getProxyConnection(Connection conn) {
        // check if proxy logging capability is enabled or not
        String enableProxyLogging = Manager.getProperty("jdbcService", "proxyLoggingEnabled");
        if (!YFCUtils.isVoid(enableProxyLogging) && enableProxyLogging.equalsIgnoreCase("Y")) {
            // Check that the vendor SQL is compatible with the proxy driver
            ConnectionService.getInstance().checkVendorSqlProxyCompatibility();
            
            // One handler per connection; its constructor creates a LogHandler, so each wrapped
            // connection gets its own log files.
            ConnectionHandler handler = new ConnectionHandler(conn);
            // The proxy implements only java.sql.Connection, so it cannot be cast to a
            // driver-specific connection class; unwrap is forwarded directly by ConnectionHandler.
            return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class }, handler);
        } else {
            return conn;
        }
    }
    

    /**
     * Any failure is wrapped in an unchecked YFCException. This includes a class that cannot be
     * found or instantiated, and a null property value, which makes Class.forName throw
     * NullPointerException.
     */
    private void loadProxiedDriver() {
        try {
            _driver =
                (Driver) Class.forName(Manager.getProperty("jdbcService", "proxyDriver"))
                    .newInstance();
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /**
     * Returns the first argument as text only for the six listed method names and only when there
     * is at least one argument; otherwise it returns "". For example, prepareStatement("SELECT 1")
     * gives "SELECT 1", setAutoCommit(false) gives "false", and close() gives "".
     * StringBuffer.append prints a null argument as "null".
     */
    private static String prepareSQLString(Method m, Object[] args) 
    {
        StringBuffer buff = new StringBuffer();
        if (args != null
                    && args.length > 0
                    && (m.getName().equals("executeQuery")
                        || m.getName().equals("execute")
                        || m.getName().equals("executeUpdate")
                        || m.getName().equals("prepareStatement")
                        || m.getName().equals("setAutoCommit")
                        || m.getName().equals("prepareCall"))) {
                buff.append(args[0]);
            }
            
        return buff.toString();
    }
    
    
    /**
     * Forwards every ResultSet call unchanged and, while the timer is enabled, times only next()
     * calls.
     */
    public static class ResultSetHandler implements InvocationHandler {
        ResultSet _resultSet;
        
        private LogHandler logHandler = null;
        
        public void setLogHandler(LogHandler handler) {
        	this.logHandler = handler;
        }
        
        public ResultSetHandler(ResultSet rs) {
            _resultSet = rs;
        }
        /**
         * {@inheritDoc}
         */
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        	// Both stay 0 unless the timer is enabled and the call is next(), so other methods
        	// never reach the logging branch.
        	long t1 = 0;
        	long t2 = 0;
            try {
            	if (YFCLogUtil.isTimerEnabled()) {
	                if (!YFCObject.isVoid(method) && method.getName().equals("next")) {
	                	t1 = System.currentTimeMillis();
	                }
            	}
                return method.invoke(_resultSet, args);
            } catch (InvocationTargetException e) {
                // The same unwrapping is used in every handler. SQLException and YFCException are
                // rethrown with their own type, other Exceptions are wrapped in YFCException, and
                // Errors or other Throwables are rethrown as they are.
                Throwable cause = e.getCause();
                if (cause instanceof SQLException) {
                    throw (SQLException) cause;
                } else if (cause instanceof YFCException) {
                    throw (YFCException) cause;
                } else if (cause instanceof Exception) {
                    throw new YFCException ((Exception) cause);
                } else {
                    throw cause;
                }
            } finally {
            	if (YFCLogUtil.isTimerEnabled()) {
                        if (!YFCObject.isVoid(method) && method.getName().equals("next")) {
                            t2 = System.currentTimeMillis();
                            // A next() that finishes within the same millisecond is not logged:
                            // start 1000 and end 1000 are skipped, while 1000 and 1003 give a 3 ms
                            // line. printSource is false, so no caller frame is looked up.
                            if (t1 != t2) {
                                logHandler.printEvent(t1, t2, "ResultSet.next", "next", false, false);
                            }
                        }
            	}
            }
        }
    }

    /**
     * Rebuilds readable SQL for a callable statement by writing each bound value into the shared
     * buffer in place of the first '?' still left. Values go in by call order, not by parameter
     * index. For example, "{call p(?, ?)}" followed by setString(1,"ab") and setLong(2,5L) becomes
     * "{call p('ab', 5)}".
     */
    public static class CallableStatementHandler implements InvocationHandler {
        Statement _cstatement;
        /**
         * Index of the first '?' left in the buffer, recomputed on every call; -1 means no
         * placeholder is left, and the value is then not recorded.
         */
        int iQuestionMark = 0;
        private LogHandler logHandler = null;
        /**
         * Start and end times of the prepareCall that created this handler, set through setTimes
         * by ConnectionHandler.
         */
        private long psStart = 0, psEnd = 0;
        private StringBuffer sPrepareStmtBuf = null;
		/**
		 * Buffer text as of the end of the previous call; it is refreshed further down in invoke.
		 */
		private String psSql = null;
        
        public void setLogHandler(LogHandler handler) {
        	this.logHandler = handler;
        }
        
        public void setPreparedStmt(StringBuffer sPrepareStmtBuf) {
        	this.sPrepareStmtBuf = sPrepareStmtBuf;
        }
        
        public CallableStatementHandler(CallableStatement cstmt) {
            _cstatement = cstmt;
        }
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        	if (YFCLogUtil.isTimerEnabled()) {
	            if (method != null) {
	            	cat.debug("method.getName()': "+method.getName());
	                if ((method.getName().equals("execute")) || (method.getName().equals("executeQuery")) || (method.getName().equals("executeUpdate"))) {
	                	// On an execute call the buffer is emptied before anything else reads it.
	                	sPrepareStmtBuf.setLength(0);
	                }
	            }
	            
	            if (args != null && args.length > 0) {
	                String s = method.getName();
	                iQuestionMark = sPrepareStmtBuf.toString().indexOf("?");
	                if (iQuestionMark >= 0) {
	                    if (s.equals("setString") || s.equals("setTimestamp") 
	                            || s.equals("setNull")) {
	                        // This assumes args[1] is present. A null value is shown as 'null'. For setNull, args[1]
	                        // is the SQL type code, so a type number is shown in quotes.
	                        String strArg = "'" + String.valueOf(args[1]) + "'";
	                        sPrepareStmtBuf.replace((iQuestionMark), ((iQuestionMark) + 1), strArg);
	                
	                    } else if (s.equals("setLong") || s.equals("setDouble") || s.equals("setFloat")) {
	                        // These setters take a primitive, so args[1] is a boxed non-null
	                        // number and is written without quotes.
	                        sPrepareStmtBuf.replace((iQuestionMark), ((iQuestionMark) + 1), args[1].toString());
	                    } else if (args.length >= 2) {
	                        String strArg = "'" + String.valueOf(args[1]) + "'";
	                        sPrepareStmtBuf.replace((iQuestionMark), ((iQuestionMark) + 1), strArg);
	                    }
	                }
	            }
        	}
            
            // Runs whether or not the timer is enabled; LogHandler writes nothing if its file was
            // never opened. psSql is read here before it is refreshed, so the event carries the
            // text built by the earlier calls.
            if ((method.getName().equals("execute")) || (method.getName().equals("executeQuery")) || (method.getName().equals("executeUpdate"))) {
            	logHandler.printEvent(psStart, psEnd, "Connection.prepareCall", psSql, true, false);
            }
            
            psSql = sPrepareStmtBuf.toString();
            cat.debug("ModifiedPreparedStatement: " + psSql);
            
            String sqlStartTimeStr = "";
            String sqlFinishTimeStr ="";        
            // A new formatter per call; pattern letter kk gives hours 1 to 24 rather than 0 to 23.
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss,SSS");
                      
            try {
            	if( YFCLogUtil.isTimerEnabled()) {
	                if ( ! YFCObject.isVoid(psSql) && 
	                		((method.getName().equals("execute")) || (method.getName().equals("executeQuery")) || (method.getName().equals("executeUpdate")))) {
	                    Date sqlStartTime = new Date();
	                    sqlStartTimeStr = dateFormatter.format(sqlStartTime);  
	                    logHandler.printEvent(sqlStartTimeStr, "Started", psSql);
	                }
            	}
                // Calls whose declared return type is ResultSet get a wrapped result set that
                // shares this log handler; a null result is returned as null.
                if (ResultSet.class.equals(method.getReturnType())) {
                    ResultSet rs = (ResultSet) method.invoke(_cstatement, args);
                    if (rs == null) {
                        return null;
                    }
                    ResultSetHandler rh = new ResultSetHandler(rs);
                    rh.setLogHandler(logHandler);
                    return Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[] { ResultSet.class }, rh);
                } else {
                    return method.invoke(_cstatement, args);
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof SQLException) {
                    throw (SQLException) cause;
                } else if (cause instanceof YFCException) {
                    throw (YFCException) cause;
                } else if (cause instanceof Exception) {
                    throw new YFCException ((Exception) cause);
                } else {
                    throw cause;
                }
            } finally {
            	// Runs after a failing call too, so a "Finished" line is written even when the
            	// statement threw.
            	if( YFCLogUtil.isTimerEnabled()) {
		            if ( !YFCObject.isVoid(psSql) && 
	                		((method.getName().equals("execute")) || (method.getName().equals("executeQuery")) || (method.getName().equals("executeUpdate")))) {
		            	Date sqlFinishTime = new Date();
		            	sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
		            	logHandler.printEvent(sqlFinishTimeStr, "Finished", psSql);
		            }
            	}
            }
        }
        
        /**
         * Called by ConnectionHandler right after prepareCall returns; the prepareCall timing line
         * is then written at execute time rather than by the connection handler.
         */
        public void setTimes (long t1, long t2) {
        	psStart = t1;
        	psEnd = t2;
        }
        
    }
    
    /**
     * Logs the prepare-time SQL text around execute, executeQuery, executeUpdate and executeBatch,
     * with no parameter substitution. The buffer it holds is never changed here, and calls that
     * return a ResultSet get it back wrapped.
     */
    public static class PreparedStatementHandler implements InvocationHandler {
        Statement _pstatement;
        private LogHandler logHandler = null;
        private StringBuffer sPrepareStmtBuf = null;
        
        public void setLogHandler(LogHandler handler) {
        	this.logHandler = handler;
        }
        
        public PreparedStatementHandler(PreparedStatement pstmt) {
            _pstatement = pstmt;
        }

        public void setPreparedStmt (StringBuffer prepareStmtBuf) {
        	this.sPrepareStmtBuf = prepareStmtBuf;
        }
        
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        	
        	// Only execute-family calls produce Started/Finished lines and a timing line; setters
        	// and other calls are forwarded without logging.
        	boolean executeFlavorMethod = false;
            if (method != null) {
	        	String methodName  = method.getName();
	        	if ("execute".equals(methodName) 
	        			|| "executeQuery".equals(methodName) 
	        			|| "executeUpdate".equals(methodName) 
	        			|| "executeBatch".equals(methodName)) {
	        		executeFlavorMethod  = true;
	        	}
            }
            
            StringBuffer executeType = new StringBuffer();
            if (method != null) {
            	executeType.append(method.getName());
            }
            long t1 = 0;
        	long t2 = 0;
        	
            String sqlStartTimeStr = "";
            String sqlFinishTimeStr ="";
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss,SSS");
            
            try {
            	if (YFCLogUtil.isTimerEnabled()) {
                    if (!YFCObject.isVoid(sPrepareStmtBuf) && executeFlavorMethod) {
    					// The SQL text was captured when the statement was prepared,
    					// so it can be logged before the call is executed.
    					Date sqlStartTime = new Date();
    					sqlStartTimeStr = dateFormatter.format(sqlStartTime);
                        logHandler.printEvent(sqlStartTimeStr, "Started", sPrepareStmtBuf.toString());
    				}
        	        // t1 is taken for every call while the timer is enabled, but only
        	        // execute-family calls reach the timing line in the finally block.
        	        t1 = System.currentTimeMillis();
            	}
            	if (ResultSet.class.equals(method.getReturnType())) {
                    ResultSet rs = (ResultSet) method.invoke(_pstatement, args);
                    if (rs == null) {
                        return null;
                    }
                    ResultSetHandler rh = new ResultSetHandler(rs);
                    rh.setLogHandler(logHandler);
                    return Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[] { ResultSet.class}, rh);
                } else {
                    return method.invoke(_pstatement, args);
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof SQLException) {
                    throw (SQLException) cause;
                } else if (cause instanceof YFCException) {
                    throw (YFCException) cause;
                } else if (cause instanceof Exception) {
                    throw new YFCException ((Exception) cause);
                } else {
                    throw cause;
                }
            } finally {
            	if (YFCLogUtil.isTimerEnabled()) {
                    t2 = System.currentTimeMillis();
                    if (!YFCObject.isVoid(sPrepareStmtBuf) && executeFlavorMethod) {
    					Date sqlFinishTime = new Date();
    					sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
                        logHandler.printEvent(sqlFinishTimeStr, "Finished", sPrepareStmtBuf.toString());
    				}
                    if (executeFlavorMethod) {
                        // The SQL text goes in the params column, and printSource is true, so the
                        // caller frame is looked up when source logging is on.
                        logHandler.printEvent(t1, t2, "PreparedStatement." + executeType.toString(), sPrepareStmtBuf.toString(), true, false);
                    }                                        
            	}
            }
        }
    }

    /**
     * Gets its SQL text from the first argument through prepareSQLString, so only execute,
     * executeQuery and executeUpdate carry text. Calls such as addBatch or executeBatch give an
     * empty SQL string, so no Started/Finished lines are written for them. Calls returning a
     * ResultSet are wrapped as in the other handlers.
     */
    public static class StatementHandler implements InvocationHandler {
        Statement _statement;
        
        public StatementHandler(Statement stmt) {
            _statement = stmt;
        }
        
        private LogHandler logHandler = null;
        
        public void setLogHandler(LogHandler handler) {
        	this.logHandler = handler;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable 
        {        	
            String sql = SCIProxyDriver.prepareSQLString(method, args);
            StringBuffer executeType = new StringBuffer();
            if (method != null) {
            	executeType.append(method.getName());
            }
            long t1 = 0;
            long t2 = 0;
            
            String sqlStartTimeStr = "";
            String sqlFinishTimeStr = "";
            
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss,SSS");
            
            try {
            	if( YFCLogUtil.isTimerEnabled()) { 
                    if (!YFCObject.isVoid(sql)) {
                        Date sqlStartTime = new Date();
                        sqlStartTimeStr = dateFormatter.format(sqlStartTime);  
                        logHandler.printEvent(sqlStartTimeStr, "Started", sql);
                    }
                    t1 = System.currentTimeMillis();
            	}

                if (ResultSet.class.equals(method.getReturnType())) {
                    ResultSet rs = (ResultSet) method.invoke(_statement, args);
                    if (rs == null) {
                        return null;
                    }
                    ResultSetHandler rh = new ResultSetHandler(rs);
                    rh.setLogHandler(logHandler);
                    return Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[] { ResultSet.class}, rh);
                } else {
                    return method.invoke(_statement, args);
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof SQLException) {
                    throw (SQLException) cause;
                } else if (cause instanceof YFCException) {
                    throw (YFCException) cause;
                } else if (cause instanceof Exception) {
                    throw new YFCException ((Exception) cause);
                } else {
                    throw cause;
                }
            } finally {
            	if (YFCLogUtil.isTimerEnabled()) { 
	                t2 = System.currentTimeMillis();
	                if (!YFCObject.isVoid(sql)) {
	                    Date sqlFinishTime = new Date();
	                    sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
	                    logHandler.printEvent(sqlFinishTimeStr, "Finished", sql);
	                }
	                // Every call except these three writes a timing line, so a call like
	                // getResultSet is logged with its method name and an empty SQL column.
	                if(!executeType.toString().equals("close") &&
	        				!executeType.toString().equals("setMaxRows") &&
	        				!executeType.toString().equals("setQueryTimeout")) {	        			
	                   logHandler.printEvent(t1, t2, executeType.toString(), sql, true, false);					
	                }
            	}
            }
        }
        
    }
    
    /**
     * Created once per wrapped connection; it owns the LogHandler that all child proxies share and
     * the buffer holding the text of the latest prepareStatement or prepareCall.
     */
    public static class ConnectionHandler implements InvocationHandler {
        Connection _connection;
        String proxyLogDir = null;
        private LogHandler logHandler = null;
        /**
         * This field is replaced with a new buffer on every prepare call, so statement handlers
         * created earlier keep their own buffer and are not overwritten by later prepares.
         */
        private StringBuffer sPrepareStmtBuf = new StringBuffer();
                
        public ConnectionHandler(Connection connection) 
        {
            this._connection = connection;
            // A void directory is allowed; the LogHandler then never opens files and every event
            // is dropped.
            proxyLogDir = Manager.getProperty("jdbcService", "proxyLogDir");
            if (YFCObject.isVoid(proxyLogDir) ) {
            	cat.debug("proxyLogDir attribute not set in jdbc.properties file");
            } else {
            	cat.debug("proxyLogDir specified as: " + proxyLogDir);
            } 
            logHandler = new LogHandler(proxyLogDir, getApplicationId());
        }
        
        private String getApplicationId(){
        	String sDBType = "", sAppId = "";
        	
        	// The database type is not determined here, so the DB2-only
        	// application id lookup below is skipped.
        	if (! "DB2".equalsIgnoreCase(sDBType)) {
            	return "";
            }
            
            String sQuery = "SELECT application_id() AS appid FROM SYSIBM.SYSDUMMY1";
                        
            try {
                Statement stmt = this._connection.createStatement();
                ResultSet oRs = stmt.executeQuery(sQuery);
                while(oRs.next()) {
                	sAppId = oRs.getString("appid");
                } 
                 
                              
            } catch (SQLException ex) { 
                          
            }
            catch (Exception ex) {
                              
            }
            return sAppId;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable 
        {
        	String sql = ""; 
        	long t1 = 0;
            long t2 = 0;
            
            if (method != null) {
            	cat.debug("ConnectionHandler method.getName(): " + method.getName());
            	// For most methods the SQL column gets the method name, for example "commit". For
            	// prepareStatement, prepareCall and setAutoCommit it gets the first argument as
            	// text instead.
            	if ((!method.getName().equals("prepareStatement")) &&
            			(!method.getName().equals("setAutoCommit")) &&
            			(!method.getName().equals("prepareCall"))) {
            		sql = method.getName();
            		// Log files are closed before the real close is invoked and only while the
            		// timer is enabled.
            		if (YFCLogUtil.isTimerEnabled() && (sql.equals("close"))) {
                		logHandler.close();
            		}
            	} else {
	            	// setAutoCommit also gets a fresh buffer but leaves it empty; only the two
	            	// prepare methods write their SQL into it.
	            	sPrepareStmtBuf = new StringBuffer();
	            	sql = SCIProxyDriver.prepareSQLString(method, args);
	            	if ((method.getName().equals("prepareCall")) || (method.getName().equals("prepareStatement"))) {
	            		sPrepareStmtBuf.append(sql);
	            	}
            	}
            }
            
            try {
            	if( YFCLogUtil.isTimerEnabled()) {
            		t1 = System.currentTimeMillis();
            	}
            	
            	// unwrap is checked first because its erased return type is Object, and
            	// Object.class.isAssignableFrom(Statement.class) is true; otherwise its result
            	// would be cast to Statement and wrapped.
            	if (method.getName().equals("unwrap")) {
            		return method.invoke(_connection, args);
            	} else if (method.getReturnType().isAssignableFrom(Statement.class)) {
                    cat.debug("Proxying the Statement..");
                    StatementHandler sh = new StatementHandler((Statement) method.invoke(_connection, args));
                    sh.setLogHandler(logHandler);
                    return Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class[] { Statement.class }, sh);
                } else if (method.getReturnType().isAssignableFrom(PreparedStatement.class)) {
                    cat.debug("Proxying the PreparedStatement..");
                    PreparedStatementHandler ph = new PreparedStatementHandler((PreparedStatement) method.invoke(_connection, args));
                    ph.setLogHandler(logHandler);
                    ph.setPreparedStmt(this.sPrepareStmtBuf);
                    return Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(), new Class[] { PreparedStatement.class }, ph);
                } else if (method.getReturnType().isAssignableFrom(CallableStatement.class)) {
                    cat.debug("Proxying the CallableStatement..");
                    CallableStatementHandler ch = new CallableStatementHandler((CallableStatement) method.invoke(_connection, args));
                    ch.setLogHandler(logHandler);
                    ch.setPreparedStmt(this.sPrepareStmtBuf);
                    // t2 is taken before the proxy is built, so the prepareCall time covers only
                    // the real driver call; the finally block skips prepareCall because the
                    // callable handler writes that line later.
                    t2 = System.currentTimeMillis();
                    ch.setTimes(t1,t2);
                    return Proxy.newProxyInstance(CallableStatement.class.getClassLoader(), new Class[] { CallableStatement.class }, ch);
                } else if (("equals".equals(method.getName())) && method.getParameterTypes().length == 1) {
                    if (args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                        InvocationHandler handler = Proxy.getInvocationHandler(args[0]);
                        if (handler instanceof ConnectionHandler) {
                            // compare against the connection wrapped by the other proxy
                            Connection othConn = ((ConnectionHandler)handler)._connection;
                            return method.invoke(_connection, new Object[] {othConn});
                        }
                    }
                    return method.invoke(_connection, args);
                } else {
                    return method.invoke(_connection, args);
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof SQLException) {
                    throw (SQLException) cause;
                } else if (cause instanceof YFCException) {
                    throw (YFCException) cause;
                } else if (cause instanceof Exception) {
                    throw new YFCException ((Exception) cause);
                } else {
                    throw cause;
                }
            } finally {
            	if( YFCLogUtil.isTimerEnabled()) {
	                t2 = System.currentTimeMillis();
	                // prepareCall is left out here because CallableStatementHandler logs it, using
	                // the times passed through setTimes.
	                if (!method.getName().equals("prepareCall")) { 
	                	logHandler.printEvent(t1, t2, "Connection." + method.getName(), sql, true, false);
	                }
            	}
            }
        }
    }
    
/**
 * Opens its files lazily, on the first event after the timer is turned on. Both files are named
 * from the start time with pattern yyyyMMddkkmmss-SSS: the .log file gets one timing line per call
 * with auto-flush, and the .tail file gets the buffered Started/Finished lines only on close.
 */
public static class LogHandler {
    	
    	private PrintWriter pLogFile = null;
    	private PrintWriter pTail = null;
    	private StringBuffer sBuf = null;
    	private String proxyLogDir = null;
    	private File logDirectory = null;  // directory containing the log file
    	private String fileName = null;  // name of the log file
    	/**
    	 * Time when the files were opened; each log line shows its start time minus this value as
    	 * an offset into the connection.
    	 */
    	private long connStartTm = 0;
    	private String sAppId = "";
    	/**
    	 * Set once the timer is first seen enabled, and never reset. Opening is tried only once,
    	 * even when the directory is missing or the files cannot be created.
    	 */
    	private boolean initialized = false;
    	
    	
    	public LogHandler(String proxyLogDir, String sAppId) {
    		this.proxyLogDir = proxyLogDir;
    		this.sAppId = sAppId;
    		
    		initializeFiles(proxyLogDir);
    	}
 
    	private void initializeFiles(String directory) {
 
    		if (initialized) {
    			return;
    		}

    		if( !YFCLogUtil.isTimerEnabled() ) {
    			//	This is done so initialization can be delayed until proxy logging is enabled
    			return;
    		}

    		// Marked before the directory checks, so a void or missing directory is not checked
    		// again on every event.
    		initialized = true;

    		if (YFCObject.isVoid(directory) ) {
    			return;
    		}

    		logDirectory = new File(directory);
    		Date startTime = new Date();
    		long startTm = System.currentTimeMillis();
    		if(!logDirectory.exists()) {
    			if(cat.isDebugEnabled()) {
    				cat.debug("proxyLogDir attribute: " + directory + " does not point to a valid and existing directory");
    			}
    			return;
    		}

    		if( !YFCLogUtil.isTimerEnabled() ) {
    			return; 
    		}
    		DateFormat fileNameFormatter = new SimpleDateFormat("yyyyMMddkkmmss-SSS");
    		fileName = fileNameFormatter.format(startTime); 
    		try {
    			if(cat.isDebugEnabled()) {
    				cat.debug("proxy log file: " + fileName+".log");
    			}

    			sBuf = new StringBuffer();

    			pLogFile = new PrintWriter(new FileWriter(new File(logDirectory, fileName+".log")),true);
    			pTail = new PrintWriter(new FileWriter(new File(logDirectory, fileName+".tail")),true);

    		}catch(IOException e) {
    			e.printStackTrace();
    		}

    		this.connStartTm = startTm;

    		if( YFCLogUtil.isTimerEnabled() ) {
    			// Each log begins with a zero-duration proxyConnection line, the only event
    			// written with printThread true, which prefixes the application id and thread
    			// name.
    			printEvent(startTm, startTm, "proxyConnection", "proxyConnection", true, true);
    		}
    	}

    	/**
    	 * Buffers a line such as "<time> - Started: <sql>" in memory; the text reaches the .tail
    	 * file only when close runs. Nothing is kept while the tail writer or buffer is missing.
    	 */
    	public void printEvent(String timeStamp, String status, String msg) {

    		initializeFiles(proxyLogDir);

    		if (pTail != null && sBuf != null) {
    			sBuf.append(timeStamp + " - " + status + ": " + msg +"\n"); 
    		}
    	}
        
	/**
	 * Does nothing when no directory was configured. An empty buffer deletes the .tail file that
	 * was just written and closed, so a .tail file is kept only when it has content.
	 */
	public void close() {
    		if (!YFCObject.isVoid(proxyLogDir) ) {
    			if( pLogFile != null ) {
    				pLogFile.close();
    			}
    			if( pTail != null ) {
    				pTail.print(sBuf.toString());
    				pTail.close();
    			}
    			if( sBuf != null && sBuf.length() <= 0 ) {
    				File tailFile = new File(logDirectory, fileName+".tail");
    				tailFile.delete();
    			}
    		}
    	}
    	
    	/**
    	 * Writes one " ~ "-separated line: traceable, start, end, duration, offset from connection
    	 * start, SQL label, params, caller frame, then a timestamp in brackets. For start 1000,
    	 * end 1025 and connection start 900, the duration column shows 25 and the offset column
    	 * shows 100.
    	 */
    	public void printEvent(long startTime, long endTime, String SQL, String params, boolean printSource, boolean printThread) {

    		initializeFiles(proxyLogDir);

    		// Read on every event, so source logging can be switched on and off without reopening
    		// the files.
    		String enableSourceLogging = Manager.getProperty("jdbcService", "proxySourceLogging");
    		String sourceCodeLine = "";

    		// The stack trace of a new Exception is scanned line by line; its first line is the
    		// exception name, which matches neither prefix and is skipped. If no frame qualifies,
    		// readLine ends with null and the line prints "null"; with source logging off, the
    		// column stays "".
    		if (!YFCObject.isVoid(enableSourceLogging) && printSource && enableSourceLogging.equalsIgnoreCase("Y")) {
    			Exception e = new Exception();
    			StringWriter s = new StringWriter();
    			PrintWriter pStackTrace = new PrintWriter(s);
    			e.printStackTrace(pStackTrace);
    			Reader r = new StringReader(s.toString());
    			BufferedReader buffReader = new BufferedReader(r);

    			try {
    				while ((( sourceCodeLine = buffReader.readLine()) != null ) && 
    						((sourceCodeLine.indexOf("com.pelmevel") <= -1 &&
    								sourceCodeLine.indexOf("com.obbenor") <= -1) || 
    								(sourceCodeLine.indexOf("jdbc") != -1 ) ||
    								(sourceCodeLine.indexOf("shared.dbclasses") != -1 ) ||
    								(sourceCodeLine.indexOf("com.pelmevel.yfc.dblayer.YFCEntityDBHome") != -1))) {
    					// Skip stack frames until the first com.pelmevel or com.obbenor
    					// frame that is not part of the jdbc or database layer classes.
    				}
    			} catch (IOException ioe) {
    				ioe.printStackTrace();
    			}
    		}

    		// With no open log file the event is dropped here, after the stack scan above has
    		// already run.
    		if(pLogFile == null) {
    			return;
    		}

    		// The traceable column shows "Not Traceable" when the registry returns a void value.
    		String currentTraceable = YFCLogRegistry.getCurrentTraceable();
    		if( YFCObject.isVoid(currentTraceable)) {
    			currentTraceable = "Not Traceable";
    		} 

    		if (printThread) {
    			sourceCodeLine = (this.sAppId + " " + Thread.currentThread().getName() + " " + sourceCodeLine);
    		}

    		pLogFile.println(currentTraceable + " ~ " +
    				startTime  + " ~ " + endTime + " ~ " + (endTime - startTime) + " ~ " + (startTime - connStartTm) +
    				" ~ " + SQL + " ~ " + params + " ~ " + sourceCodeLine +
    				"[" + YTimestamp.newTimestamp().toString() + "]");

    	}    	
    }
    
}
