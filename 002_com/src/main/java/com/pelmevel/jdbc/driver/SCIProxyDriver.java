/*
 * Provides a JDBC driver for URLs that start with "jdbc:sci:". It strips that prefix and hands the
 * rest to real drivers, whose class names are kept in a static set and created lazily by each
 * instance. When the proxyLoggingEnabled property is true, the returned Connection is wrapped in a
 * dynamic proxy. The proxy in turn wraps the Statement, PreparedStatement, CallableStatement and
 * ResultSet objects it hands out, so calls can be timed. All handlers made under one proxied
 * connection share that connection's LogHandler, which writes a ".log" file of timed events and a
 * ".tail" file of Started/Finished lines.
 */
package com.pelmevel.jdbc.driver;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.sterling.Utils;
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
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SCIProxyDriver implements Driver {
	
	/**
	 * Holds 9, the length of "jdbc:sci:". For example, "jdbc:sci:jdbc:x:y" becomes "jdbc:x:y"
	 * after substring(DRIVER_PREFIX_LENGTH).
	 */
	private static int DRIVER_PREFIX_LENGTH = "jdbc:sci:".length();

	/**
	 * Class names of the real drivers, shared by every SCIProxyDriver instance. The set itself is
	 * the lock, both for changes here and for the iteration in checkDrivers.
	 */
	private static Set<String> knownDrivers = new HashSet<String>();

	/**
	 * Rejects this class's own name: checkDrivers would otherwise create an SCIProxyDriver, whose
	 * constructor calls checkDrivers again. A duplicate name is absorbed by the set.
	 */
	public static void registerDriverClass(String className) {
		if (SCIProxyDriver.class.getName().equals(className)) {
			throw new IllegalArgumentException("proxyDriver cannot be set to " + SCIProxyDriver.class.getName());
		}
		synchronized (knownDrivers) {
			// Seeds the set from the proxyDriver property on the first registration, so the
			// configured driver stays available alongside drivers registered in code.
			if (knownDrivers.isEmpty()) {
				String extraDriver = Manager.getDBProperty("proxyDriver");
				if (!YFCUtils.isVoid(extraDriver)) {
					knownDrivers.add(extraDriver);
				}
			}
			knownDrivers.add(className);
		}
	}

	private static YFCLogCategory cat = YFCLogCategory.instance(SCIProxyDriver.class);
	/**
	 * Per-instance cache from class name to created driver. firstDriver is the first driver this
	 * instance created; it answers version and compliance queries and is the fallback in connect.
	 */
	private Map<String, Driver> driverMap = new ConcurrentHashMap<String, Driver>();
	private Driver firstDriver = null;
	
	/**
	 * Lazily creates any registered driver this instance has not yet built. Holding the
	 * knownDrivers monitor stops registerDriverClass from changing the set during the loop; the
	 * nested call at the next step re-enters the same monitor, which Java allows.
	 */
	private void checkDrivers() {
		synchronized(knownDrivers) {
			if (knownDrivers.isEmpty()) {
				registerDriverClass(Manager.getDBProperty("proxyDriver"));
			}
			// A size mismatch is the cheap test for "new names were registered". HashSet iteration
			// order is not registration order, so which driver becomes firstDriver follows the
			// set's order.
			if (knownDrivers.size() != driverMap.size()) {
				for (String className : knownDrivers) {
					if (!driverMap.containsKey(className)) {
						try {
							// Uses the driver's no-argument constructor. Any failure is rethrown
							// unchecked as YFCException, so a bad class name fails the constructor
							// and every method that calls checkDrivers.
							Driver driver = (Driver) Class.forName(className).newInstance();
							driverMap.put(className, driver);
							if (firstDriver == null) {
								firstDriver = driver;
							}
						} catch (Exception e) {
							throw new YFCException(e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads the drivers eagerly, so firstDriver is set before the delegating methods below read
	 * it.
	 */
	public SCIProxyDriver() {
		checkDrivers();
	}
	
	/**
	 * The version, compliance and logger methods below all report firstDriver's values after
	 * making sure the drivers are loaded.
	 */
	@Override
	public int getMajorVersion() {
		checkDrivers();
		return firstDriver.getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		checkDrivers();
		return firstDriver.getMinorVersion();
	}

	@Override
	public boolean jdbcCompliant() {
		checkDrivers();
		return firstDriver.jdbcCompliant();
	}

	@Override
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		checkDrivers();
		return firstDriver.getParentLogger();
	}

	/**
	 * Reports no properties, whatever the URL.
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {
		return new DriverPropertyInfo[0];
	}

	/**
	 * A URL is accepted only if it has the prefix and some underlying driver accepts the
	 * remainder. For example, "jdbc:sci:jdbc:x:y" is accepted only if a driver accepts "jdbc:x:y".
	 */
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		if (YFCUtils.isVoid(url) ) {
			return false;
		}
		if (!url.startsWith("jdbc:sci:")) {
			return false;
		}
		Driver d = getAssociatedDriver(url);
		if (d == null) {
			return false;
		}
		return true;
	}

	/**
	 * Expects a URL that starts with the prefix. It returns the first driver, in driverMap's
	 * iteration order, that accepts the stripped URL, or null. When several drivers accept a URL,
	 * registration order does not decide which one is chosen.
	 */
	private Driver getAssociatedDriver(String url) throws SQLException {
		checkDrivers();
		String vendorURL = url.substring(DRIVER_PREFIX_LENGTH, url.length());
		for (Driver driver : driverMap.values()) {
			if (driver.acceptsURL(vendorURL)) {
				return driver;
			}
		}
		return null;
	}
	
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		Driver driver = getAssociatedDriver(url);
		// When no driver claims the URL, firstDriver is tried anyway. Under the JDBC contract a
		// driver returns null for a URL it does not handle, and that case is handled below.
		if (driver == null) {
			driver = firstDriver;
		}
		Connection conn = driver.connect(url.substring(DRIVER_PREFIX_LENGTH, url.length()), info);
		if ( conn == null ) {
			cat.debug("Returning null connection (underlying driver returned null)");
			return null;
		}

		// The connection comes back unwrapped unless proxy logging is enabled.
		return getProxyConnection(conn);
	}

	/**
	 * Public and static, so it can also wrap connections obtained elsewhere. The proxy implements
	 * only Connection; vendor interfaces are reachable only through unwrap, which
	 * ConnectionHandler passes straight through.
	 */
	public static Connection getProxyConnection(Connection conn) {
		String enableProxyLogging = Manager.getDBProperty("proxyLoggingEnabled");    
		if ( YFCUtils.isVoid(enableProxyLogging) || ! Utils.isTrue(enableProxyLogging) ) {
			return conn;
		}

		// This check runs only when logging is on, and before any proxy is built.
		ConnectionService.getInstance().checkVendorSqlProxyCompatibility();

		InvocationHandler connectionHandler = new ConnectionHandler(conn);
		conn = (Connection) Proxy.newProxyInstance(
				Connection.class.getClassLoader(),
				new Class[] {Connection.class},
				connectionHandler);
		return conn;
	}
	
	/**
	 * Gives the first argument as text for the listed methods, or "" for any other call or when
	 * there are no arguments. For example, executeQuery("SELECT 1") gives "SELECT 1",
	 * setAutoCommit(false) gives "false", and close() gives "".
	 */
	private static String prepareSQLString(Method method, Object[] args) {
    //get the SQL string
    StringBuffer buff = new StringBuffer();
    if (args != null && args.length > 0)
    {
      if ( method.getName().equals("executeQuery") ||
           method.getName().equals("execute") ||
           method.getName().equals("executeUpdate") ||
           method.getName().equals("prepareStatement") ||
           method.getName().equals("setAutoCommit") ||
           method.getName().equals("prepareCall")
         )
      {
        buff.append(args[0]);
      }
    }
    return buff.toString();
  }
	
	/**
	 * Wraps a ResultSet and times only next(). Other methods are passed straight through.
	 */
	public static class ResultSetHandler implements InvocationHandler {
    ResultSet _resultSet;
    /**
     * Must be set before next() is called with the timer on; each handler in this file that
     * creates a ResultSetHandler sets it right away.
     */
    private LogHandler logHandler = null;
    
    public void setLogHandler(LogHandler handler)
    {
      logHandler = handler;	      
    }

  	public ResultSetHandler(ResultSet rs) {
      _resultSet = rs;
  	}

  	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      long t1 = 0; 
      long t2 = 0;
  		try {
        if (YFCLogUtil.isTimerEnabled())
        {
          if (!YFCObject.isVoid(method))
          {
            if (method.getName().equals("next")) {
              t1 = System.currentTimeMillis();
            }
          }
        }
        //try to invoke it
        Object result = method.invoke(_resultSet, args);
        
        return result;
      } catch (InvocationTargetException e) {
        // Reflection wraps whatever the target threw. SQLException and YFCException are rethrown
        // as they are, other exceptions are wrapped in the unchecked YFCException, and Errors pass
        // through. This keeps exceptions the interface does not declare from surfacing as
        // UndeclaredThrowableException. The other handlers repeat this mapping.
        Throwable cause = e.getCause();
        if (cause instanceof SQLException) {
          throw cause;
        } else if (cause instanceof YFCException) {
          throw cause;
        } else if (cause instanceof Exception) {
          throw new YFCException((Exception)cause);
        } else {
          throw cause;
        }
      } finally
      {
        if (YFCLogUtil.isTimerEnabled())
        {
          if (!YFCObject.isVoid(method))
          {
            if (method.getName().equals("next"))
            {
              t2 = System.currentTimeMillis();
              // An event is logged only when the two millisecond readings differ, so next() calls
              // that finish within the same clock tick are not recorded.
              if (t1 != t2)
                logHandler.printEvent(t1, t2, "ResultSet.next", "next", false, false);
            }
          }
        }
      }
    }
  }

  /**
   * Wraps a CallableStatement. It keeps a copy of the call text in which each setter replaces the
   * next "?" with its bound value, and it logs the prepareCall timing when the statement executes.
   */
  public static class CallableStatementHandler implements InvocationHandler {
    Statement _cstatement;
    int iQuestionMark = 0;
    private LogHandler logHandler = null;
    private long psStart=0;
    private long psEnd=0;
    /**
     * This is the buffer ConnectionHandler filled with the prepareCall SQL. ConnectionHandler
     * starts a new buffer for every prepare call, so each statement keeps its own.
     */
    private StringBuffer sPrepareStmtBuf = null;
    /**
     * Holds the buffer text captured at the end of the previous invoke, and is read again at the
     * start of the next one.
     */
    private String psSql=null;
    
    public void setLogHandler(LogHandler handler)
    {
      logHandler = handler;	      
    }
    public void setPreparedStmt(StringBuffer sPrepareStmtBuf)
    {
      this.sPrepareStmtBuf = sPrepareStmtBuf;	      
    }
    public CallableStatementHandler(CallableStatement cstmt) {
      _cstatement = cstmt;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        if (YFCLogUtil.isTimerEnabled())
        {
          if ((method != null))
          {
            cat.debug("method.getName()': " + method.getName());
            if (method.getName().equals("execute") || method.getName().equals("executeQuery")
                || method.getName().equals("executeUpdate"))
            {
              sPrepareStmtBuf.setLength(0);
            }
          }
          if (args!=null && args.length>0)
          {
            // substitute the bound value for the next question mark
            String methodName = method.getName();
            // Substitution follows call order, not the parameter index in args[0]. For example,
            // with "{call p(?, ?)}", setString(1, "A") gives "{call p('A', ?)}", and a following
            // setLong(2, 5L) gives "{call p('A', 5)}".
            iQuestionMark = sPrepareStmtBuf.toString().indexOf("?");
            if(iQuestionMark>=0)
            {
              if (methodName.equals("setString") || methodName.equals("setTimestamp") || methodName.equals("setNull"))
              {
                String strArg = "'" + String.valueOf(args[1]) + "'";
                sPrepareStmtBuf.replace(iQuestionMark, iQuestionMark + 1, strArg);
              }
              else if (methodName.equals("setLong") || methodName.equals("setDouble") || methodName.equals("setFloat"))
              {
                // Numeric values go in without quotes.
                sPrepareStmtBuf.replace(iQuestionMark, iQuestionMark + 1, String.valueOf(args[1]));
              }
              else
              {
                // For all other data types, will assume string types.
                if (args.length >= 2)
                {
                  // A setter with fewer than two arguments leaves the "?" in place.
                  String strArg = "'" + String.valueOf(args[1]) + "'";
                  sPrepareStmtBuf.replace(iQuestionMark, iQuestionMark + 1, strArg);
                }
              }
            }
          }
        }
        
        if (method.getName().equals("execute") || method.getName().equals("executeQuery")
            || method.getName().equals("executeUpdate"))
        {
          // psSql still holds the text captured on the previous call, so this event carries the
          // prepareCall times from setTimes together with the call text as substituted so far.
          // This runs whether or not the timer is on.
          logHandler.printEvent(psStart, psEnd, "Connection.prepareCall", psSql, true, false);
        }
			  psSql = sPrepareStmtBuf.toString();
			  cat.debug("ModifiedPreparedStatement: " + psSql);
			  
			  String sqlStartTimeStr="";
			  String sqlFinishTimeStr="";
			  // A new formatter is made per call, so none is shared between threads. The "kk"
			  // pattern prints hours 1 to 24, so the hour after midnight shows as 24.
			  DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss,SSS");
			
      try
      {
        if (YFCLogUtil.isTimerEnabled())
        {
          if (!YFCObject.isVoid(psSql))
          {
            if (method.getName().equals("execute") || method.getName().equals("executeQuery")
                || method.getName().equals("executeUpdate"))
            {
              Date sqlStartTime = new Date();
              sqlStartTimeStr = dateFormatter.format(sqlStartTime);
              logHandler.printEvent(sqlStartTimeStr, "Started", psSql);
            }
          }
        }
			  
        //is it a method that returns result set
        if (ResultSet.class.isAssignableFrom(method.getReturnType()))
        {
          //try to invoke it
          ResultSet rs = (ResultSet) method.invoke(_cstatement, args);

          if (rs == null) {
            return null;
          }

          ResultSetHandler rh = new ResultSetHandler(rs);
          rh.setLogHandler(logHandler);
          
          return Proxy.newProxyInstance(
              ResultSet.class.getClassLoader(),
              new Class[] {ResultSet.class},
              rh
          );
        } else {
          //try to invoke it
          Object result = method.invoke(_cstatement, args);
          return result;
        }
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof SQLException) {
          throw cause;
        } else if (cause instanceof YFCException) {
          throw cause;
        } else if (cause instanceof Exception) {
          throw new YFCException((Exception)cause);
        } else {
          throw cause;
        }
      } finally
      {
        if (YFCLogUtil.isTimerEnabled())
        {
          if (!YFCObject.isVoid(psSql))
          {
            if (method.getName().equals("execute") || method.getName().equals("executeQuery")
                || method.getName().equals("executeUpdate"))
            {
              Date sqlFinishTime = new Date();
              sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
              logHandler.printEvent(sqlFinishTimeStr, "Finished", psSql);
            }
          }
        }
      }
    }

    /**
     * Records the start and end time of the prepareCall on the connection.
     */
	public void setTimes(long t1, long t2) {
		psStart = t1;
		psEnd = t2;
	}
  }
  
  /**
   * Wraps a PreparedStatement and times execute, executeQuery, executeUpdate and executeBatch. The
   * logged SQL is the text given to prepareStatement; the setters change nothing here.
   */
  public static class PreparedStatementHandler implements InvocationHandler {
    Statement _pstatement;
    private LogHandler logHandler = null;
    private StringBuffer sPrepareStmtBuf = null;
    
    public void setLogHandler(LogHandler handler)
    {
      logHandler = handler;	      
    }
    
  	public PreparedStatementHandler(PreparedStatement pstmt) {
  		_pstatement = pstmt;
  	}
  	
    public void setPreparedStmt(StringBuffer prepareStmtBuf)
    {
      this.sPrepareStmtBuf = prepareStmtBuf;	      
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      boolean executeFlavorMethod = false;
      if ((method != null))
      {
        String methodName = method.getName();
        if ("execute".equals(methodName) || "executeQuery".equals(methodName)
            || "executeUpdate".equals(methodName) 
            || "executeBatch".equals(methodName))
        {
          executeFlavorMethod = true;
        }  
      }
      // Holds the method name, which builds the event label such as
      // "PreparedStatement.executeQuery".
      StringBuffer executeType = new StringBuffer();
  	 
      if ((method != null))
        executeType.append(method.getName());
      
      long t1 = 0;
      long t2 = 0;
      String sqlStartTimeStr="";
      String sqlFinishTimeStr="";
      DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss,SSS");
      
  		try {
        if (YFCLogUtil.isTimerEnabled())
        {
          if (!YFCObject.isVoid(sPrepareStmtBuf))
          {
            if (executeFlavorMethod)
            {
              Date sqlStartTime = new Date();
              sqlStartTimeStr = dateFormatter.format(sqlStartTime);
              logHandler.printEvent(sqlStartTimeStr, "Started", sPrepareStmtBuf.toString());
            }
          }
          // The start time is taken after the Started line is written, so formatting and logging
          // are not counted in the measured duration.
          t1 = System.currentTimeMillis();
        }
        
        //is it a method that returns result set
        if (ResultSet.class.isAssignableFrom(method.getReturnType()))
        {
          //try to invoke it
          ResultSet rs = (ResultSet) method.invoke(_pstatement, args);
          
          if (rs == null) {
            return null;
          }
          
          ResultSetHandler rh = new ResultSetHandler(rs);
          rh.setLogHandler(logHandler);
          
          return Proxy.newProxyInstance(
              ResultSet.class.getClassLoader(),
              new Class[] {ResultSet.class},
              rh
          );
        } else {
          //try to invoke it
          Object result = method.invoke(_pstatement, args);
          
          return result;
        }
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof SQLException) {
          throw cause;
        } else if (cause instanceof YFCException) {
          throw cause;
        } else if (cause instanceof Exception) {
          throw new YFCException((Exception)cause);
        } else {
          throw cause;
        }
      } finally
      {
        if (YFCLogUtil.isTimerEnabled())
        {
          t2 = System.currentTimeMillis();
          if (!YFCObject.isVoid(sPrepareStmtBuf))
          {
            if (executeFlavorMethod)
            {
              Date sqlFinishTime = new Date();
              sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
              logHandler.printEvent(sqlFinishTimeStr, "Finished", sPrepareStmtBuf.toString());
            }
          }
          // The timed event is written only for the execute methods, even though t1 and t2 are
          // taken for every call while the timer is on.
          if (executeFlavorMethod)
          {
            logHandler.printEvent(t1, t2, "PreparedStatement." + executeType.toString(), sPrepareStmtBuf.toString(), true, false);
          }
        }
      }
    }
  }

  /**
   * Wraps a plain Statement. Any call that carries SQL text gets Started/Finished lines, and most
   * calls get a timed event named after the method.
   */
  public static class StatementHandler implements InvocationHandler {
    Statement _statement;

    public StatementHandler(Statement stmt) {
      _statement = stmt;
    }
    
    private LogHandler logHandler = null;
    
    public void setLogHandler(LogHandler handler)
    {
      logHandler = handler;	      
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    	//get the SQL string
      String sql = prepareSQLString(method, args);
      
      StringBuffer executeType = new StringBuffer();
   	 
      if ((method != null))
        executeType.append(method.getName());
      
      long t1 = 0;
      long t2 = 0;
      String sqlStartTimeStr="";
      String sqlFinishTimeStr="";
      DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss,SSS");

      try {
        if (YFCLogUtil.isTimerEnabled())
        {
          if (!YFCObject.isVoid(sql))
          {
            Date sqlStartTime = new Date();
            sqlStartTimeStr = dateFormatter.format(sqlStartTime);
            logHandler.printEvent(sqlStartTimeStr, "Started", sql);
          }
          t1 = System.currentTimeMillis();
        }
        
        //is it a method that returns result set
        if (ResultSet.class.isAssignableFrom(method.getReturnType())) {
          //try to invoke it
          ResultSet rs = (ResultSet) method.invoke(_statement, args);

          if (rs == null) {
            return null;
          }
          
          ResultSetHandler rh = new ResultSetHandler(rs);
          rh.setLogHandler(logHandler);
          
          return Proxy.newProxyInstance(
            ResultSet.class.getClassLoader(),
            new Class[] {ResultSet.class},
            rh
          );
        } else {
          //try to invoke it
          Object result = method.invoke(_statement, args);
          
          return result;
        }
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof SQLException) {
          throw cause;
        } else if (cause instanceof YFCException) {
          throw cause;
        } else if (cause instanceof Exception) {
          throw new YFCException((Exception)cause);
        } else {
          throw cause;
        }
      } finally
      {
        if (YFCLogUtil.isTimerEnabled())
        {
          t2 = System.currentTimeMillis();
          if (!YFCObject.isVoid(sql))
          {

            Date sqlFinishTime = new Date();
            sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
            logHandler.printEvent(sqlFinishTimeStr, "Finished", sql);

          }
          // close, setMaxRows and setQueryTimeout are left out of the timed log; every other
          // Statement method gets an event labelled with its bare name.
          if (executeType.toString().equals("close") || 
        	   executeType.toString().equals("setMaxRows") ||
        	   executeType.toString().equals("setQueryTimeout")
          )
          {
            // skip all these
          }
          else
          {
            logHandler.printEvent(t1, t2, executeType.toString(), sql, true, false);
          }
        }
      }
    }
  }

  /**
   * Sits behind each proxied Connection. It creates one LogHandler per connection, wraps the
   * statements it hands out, and logs a timed event for every connection call except prepareCall.
   */
  public static class ConnectionHandler implements InvocationHandler {
    Connection _connection;

    String proxyLogDir = null;
    private LogHandler logHandler = null;
    private StringBuffer sPrepareStmtBuf = new StringBuffer();

    public ConnectionHandler(Connection connection) {
      _connection = connection;
      // Read once per connection. A missing value leaves LogHandler with no directory, and then no
      // files are written.
      proxyLogDir = Manager.getDBProperty("proxyLogDir");

      if ( YFCObject.isVoid(proxyLogDir) ) 
      {
        cat.debug("proxyLogDir attribute not set in jdbc.properties file");
      } 
      else 
      {
        cat.debug("proxyLogDir specified as: " + proxyLogDir);
      }

      logHandler = new LogHandler(proxyLogDir, getApplicationId());
    }
    /**
     * The query reads only the last row returned. Any exception leaves sAppId unchanged.
     */
    private String getApplicationId()
    {
      String sDBType = "";
      String sAppId = "";
      if(!"DB2".equalsIgnoreCase(sDBType))
      {
          return "";
      }
      String sQuery = "SELECT application_id() AS appid FROM SYSIBM.SYSDUMMY1";
      
      try
      {
          Statement stmt = _connection.createStatement();
          ResultSet oRs = stmt.executeQuery(sQuery);
          
          while(oRs.next())
          {
              sAppId = oRs.getString("appid");
          }
      }
      
      catch(SQLException ex)
      {
      }
      catch(Exception ex)
      {
      }
      
      return sAppId;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
      String sql = "";
      long t1=0;
      long t2=0;

      if ((method != null))
      {
        cat.debug("ConnectionHandler method.getName(): " + method.getName());
        if (method.getName().equals("prepareStatement") || 
            method.getName().equals("setAutoCommit") ||
            method.getName().equals("prepareCall")
            )
        {
          // A new buffer for each prepare call, so statements created earlier keep the text they
          // were given. For setAutoCommit the buffer is cleared but stays empty, and sql becomes
          // "true" or "false".
          sPrepareStmtBuf = new StringBuffer();
          //get the SQL string
          sql = prepareSQLString(method, args);
          if (method.getName().equals("prepareCall") || method.getName().equals("prepareStatement"))
          {
            sPrepareStmtBuf.append(sql);
          }
        }
        else 
        {
          // Any other connection call is logged with its method name as the SQL column, for
          // example "commit".
          sql = method.getName();
          if (YFCLogUtil.isTimerEnabled())
          {
            // The log files are closed before the real close is delegated. After a close,
            // initializeFiles does not reopen them, because initialized is already true.
            if (sql.equals("close") )
              logHandler.close();
          }
        }

      }

      try {

        if (YFCLogUtil.isTimerEnabled())
        {
          t1 = System.currentTimeMillis();
        }
        
        // unwrap's erased return type is Object, which the Statement check below would also match.
        // Handling it first keeps the vendor object from being cast to Statement.
        if (method.getName().equals("unwrap"))
        {
          Object result = method.invoke(_connection, args);

          return result;
        }
        
        if (method.getName().equals("isWrapperFor") && args.length==1)
        {
          Class<?> clazz = (Class<?>) args[0];
          return _connection.isWrapperFor(clazz);
        }
        
        //is it a method that returns statement
        if (method.getReturnType().isAssignableFrom(Statement.class)) {
          cat.debug("Proxying the Statement..");
          //try to invoke it
          StatementHandler sh = new StatementHandler( (Statement) method.invoke(_connection, args));
          sh.setLogHandler(logHandler);
          
          return Proxy.newProxyInstance(
            Statement.class.getClassLoader(),
            new Class[] {Statement.class},
            sh
          );
        } else if (method.getReturnType().isAssignableFrom(PreparedStatement.class)) {
          cat.debug("Proxying the PreparedStatement..");
          PreparedStatementHandler ph = new PreparedStatementHandler( (PreparedStatement) method.invoke(_connection, args));
          ph.setLogHandler(logHandler);
          ph.setPreparedStmt(sPrepareStmtBuf);
          return Proxy.newProxyInstance(
            PreparedStatement.class.getClassLoader(),
            new Class[] {PreparedStatement.class},
            ph
          );
        } else if (method.getReturnType().isAssignableFrom(CallableStatement.class)) {
          cat.debug("Proxying the CallableStatement..");
          CallableStatementHandler ch = new CallableStatementHandler( (CallableStatement) method.invoke(_connection, args));
          ch.setLogHandler(logHandler);
          ch.setPreparedStmt(sPrepareStmtBuf);
          // t2 is taken here so that the prepareCall timing passed to setTimes covers only the
          // real call. That event is written when the statement executes.
          t2 = System.currentTimeMillis();
          ch.setTimes(t1, t2);
          
          return Proxy.newProxyInstance(
            CallableStatement.class.getClassLoader(),
            new Class[] {CallableStatement.class},
            ch
          );
        } else {
          //then it's a normal method on Connection
          //if it is the equals method, then we need to unwrap the invocation handler
          if ( "equals".equals(method.getName()) && method.getParameterTypes().length == 1 ) {
            // When the argument is another proxied connection, the two underlying connections are
            // compared. Two proxies over the same connection are then equal.
            if ( Proxy.isProxyClass(args[0].getClass()) ) {
              InvocationHandler handler = Proxy.getInvocationHandler(args[0]);
              if ( handler instanceof ConnectionHandler ) {
                Connection othConn = ((ConnectionHandler) handler)._connection;
                return method.invoke(_connection, othConn);
              }
            }
            return method.invoke(_connection, args);
          } else {
            return method.invoke(_connection, args);
          }
        }
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof SQLException) {
          throw cause;
        } else if (cause instanceof YFCException) {
          throw cause;
        } else if (cause instanceof Exception) {
          throw new YFCException((Exception)cause);
        } else {
          throw cause;
        }
      } finally
      {
        if (YFCLogUtil.isTimerEnabled())
        {
          t2 = System.currentTimeMillis();
          
          // prepareCall is skipped here because its timing is logged later by the
          // CallableStatementHandler.
          if (!method.getName().equals("prepareCall"))
          {
            logHandler.printEvent(t1, t2, "Connection." + method.getName(), sql, true, false);
          } 
        }
      }
    }
  }
  /**
   * Writes two files per connection into proxyLogDir, both named after the connection start time.
   * The ".log" file gets one line per timed event right away; the ".tail" text is built up in sBuf
   * and written only at close.
   */
  public static class LogHandler
  {
    private PrintWriter pLogFile = null;
    private PrintWriter pTail = null;
    private StringBuffer sBuf = null;
    private String proxyLogDir = null;
    private File logDirectory = null;
    private String fileName = null;
    private long connStartTm = 0;
    private String sAppId = "";
    private boolean initialized = false;

    public LogHandler(String  proxyLogDir, String sAppId)
    {
      this.proxyLogDir = proxyLogDir;
      this.sAppId = sAppId;
      initializeFiles(proxyLogDir);

    }

      /**
       * Can be called many times: it runs at construction and again before every event until the
       * timer is first seen enabled. initialized is set before the directory checks, so a missing
       * or unset directory is not retried.
       */
      private void initializeFiles(String directory) {
         if(initialized) {
            return;
         }
          if (!YFCLogUtil.isTimerEnabled())
          {
            return;
          }
          initialized = true;

         if( YFCObject.isVoid(directory)) {
            return;
        }
		
		 logDirectory = new File(directory);
         Date startTime = new Date();
         long startTm = System.currentTimeMillis();
         if ( ! logDirectory.exists() ) {
             if (cat.isDebugEnabled()) {
               cat.debug("proxyLogDir attribute: " + directory + " does not point to a valid and existing directory");
             }
            return;
         }

          if (!YFCLogUtil.isTimerEnabled())
          {
            return;
          }

         // if we've got a proxyLogDir, open the log file
         DateFormat fileNameFormatter = new SimpleDateFormat("yyyyMMddkkmmss-SSS");
         // The "yyyyMMddkkmmss-SSS" pattern gives one name to millisecond precision, shared by the
         // .log and .tail files.
         fileName = fileNameFormatter.format(startTime);
         try {
             if (cat.isDebugEnabled()) {
               cat.debug("proxy log file: " + fileName + ".log");
             }
             sBuf = new StringBuffer();
           // Auto-flush is on, so each println reaches the file at once.
           pLogFile = new PrintWriter(new FileWriter(new File(logDirectory, fileName + ".log")), true);
           pTail = new PrintWriter(new FileWriter(new File(logDirectory, fileName + ".tail")), true);
         } catch (IOException ex) {
             // The error is printed and not rethrown. A writer that failed to open stays null, and
             // the printEvent methods then write nothing.
             ex.printStackTrace();
         }
           // connStartTm is the base for the "since connection start" column in every later event.
           connStartTm = startTm;
           if (YFCLogUtil.isTimerEnabled())
           {
             // The first line records the connection start itself, with the application id and
             // thread name added.
             printEvent(startTm, startTm, "proxyConnection", "proxyConnection", true, true);
           }
     }
      /**
       * Adds one line to sBuf for the .tail file, for example "<time> - Started: SELECT 1".
       * Nothing is written to disk until close.
       */
      public void printEvent(String timeStamp, String status, String msg)
      {
          this.initializeFiles(proxyLogDir);
          if(pTail == null)
          {
              return;
          }
          if(sBuf == null)
          {
            return;
          }
          sBuf.append(timeStamp + " - " + status + ": " + msg + "\n");
      }

      /**
       * Does nothing when no directory was configured. Otherwise it flushes the collected
       * Started/Finished text into the .tail file, closes both writers, and deletes the .tail file
       * when nothing was collected.
       */
      public void close()
      {
          if(YFCObject.isVoid(proxyLogDir))
          {
              return;
          }
        if (pLogFile != null) {
          pLogFile.close();
        }
        if (pTail != null) {
            pTail.print(sBuf.toString());
          pTail.close();
        }
        if (sBuf != null) {
          if (sBuf.length()<=0) {
            File tailFile = new File(logDirectory, fileName + ".tail");
            tailFile.delete();
          }
        }
      }
      /**
       * Writes one line to the .log file. The columns are: traceable, start, end, duration, start
       * minus connStartTm, SQL, param, then the source line and a timestamp. For example, start
       * 1000, end 1250 and connStartTm 400 give "~ 1000 ~ 1250 ~ 250 ~ 600 ~".
       */
      public void printEvent(long startTime, long endTime, String SQL, String param, boolean printSource, boolean printThread)
      {
        this.initializeFiles(proxyLogDir);
        String enableSourceLogging = Manager.getDBProperty("proxySourceLogging"); 
        String sourceCodeLine = "";
        
        // Source logging walks a fresh stack trace and stops at the first frame in com.pelmevel or
        // com.obbenor that is not JDBC or DB-layer code. If there is none, sourceCodeLine
        // ends up null.
        if (!YFCObject.isVoid(enableSourceLogging) && printSource && Utils.isTrue(enableSourceLogging))
        {
          Exception e = new Exception();
          StringWriter stringWriter = new StringWriter();
          PrintWriter pStackTrace = new PrintWriter(stringWriter);
          e.printStackTrace(pStackTrace);
          Reader reader = new StringReader(stringWriter.toString());
          BufferedReader buffReader = new BufferedReader(reader);
          try
          {
            //Get rid of extraneous lines to get just yantra code and customer code
            while (
                   ((sourceCodeLine = buffReader.readLine()) != null 
                       && (
                        ((sourceCodeLine.indexOf("com.pelmevel") <= -1 && sourceCodeLine.indexOf("com.obbenor") <= -1) ||
                        sourceCodeLine.indexOf("jdbc") != -1 || sourceCodeLine.indexOf("shared.dbclasses") != -1
                        || sourceCodeLine.indexOf("com.pelmevel.yfc.dblayer.YFCEntityDBHome") != -1 )))
                  ) 
            {
              //Do nothing
            }
          }
          catch (IOException ioe) 
          {
            ioe.printStackTrace();
          }
        }
        
		
	  	// Without an open log file, nothing more is done.
	  	if (pLogFile == null)
	  		return;
        
        String currentTraceable = YFCLogRegistry.getCurrentTraceable(); 
      
        if (YFCObject.isVoid(currentTraceable))
		{
			currentTraceable = "Not Traceable";
		}
        if (printThread)
        {
          // When printThread is set, the application id and thread name are placed before the
          // source line.
          sourceCodeLine = sAppId + " "+ Thread.currentThread().getName() + " " + sourceCodeLine;
        }
        pLogFile.println(currentTraceable +  " ~ " + startTime + " ~ " + endTime + " ~ " + (endTime-startTime) + " ~ " + (startTime-connStartTm) + 
 			   		" ~ " + SQL + " ~ " + param + " ~ " + sourceCodeLine + "[" + YTimestamp.newTimestamp().toString() + "]" ); 
 
      }
  }
}
