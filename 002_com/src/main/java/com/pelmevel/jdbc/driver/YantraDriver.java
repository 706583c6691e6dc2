package com.pelmevel.jdbc.driver;

import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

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
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class YantraDriver {
	private static YFCLogCategory cat = YFCLogCategory.instance(YantraDriver.class);
	
	private static Driver _driverProxy = null; 
	
	private static DriverHandler _driverHandler = new DriverHandler(); 

	private static String enableSourceLogging = "";

	
	static {
		enableSourceLogging = YFSSystem.getProperty("yfs.enable.source.logging");
		if(!YFCObject.isVoid(enableSourceLogging)){
			if(cat.isDebugEnabled()){
				cat.warn("property 'yfs.enable.source.logging' is deprecated, Should not be used ");
			}
		}

		// Create the dynamic proxy
		_driverProxy = (Driver) Proxy.newProxyInstance(
				Driver.class.getClassLoader(), 
				new Class[] {Driver.class}, 
				_driverHandler);
				
		// Register it with the JDBC DriverManager
		try {
			DriverManager.registerDriver(_driverProxy);
		} 
		catch(Exception e) {
			throw new YFCException(e);
		}
	}
	
	/**
	 * Returns the first argument as text, but only for the methods that take SQL as their first
	 * argument. setAutoCommit is also listed, so its Boolean argument is logged as "true" or
	 * "false". Any other method, or a call with no arguments, gives an empty string.
	 */
	private static String prepareSQLString(Method m, Object[] args) {
		StringBuffer buff = new StringBuffer();
		if (args != null && args.length > 0){
			if(m.getName().equals("executeQuery") || m.getName().equals("execute") ||
					m.getName().equals("executeUpdate") || m.getName().equals("prepareStatement") 
					|| m.getName().equals("setAutoCommit") || m.getName().equals("prepareCall")){
				buff.append(args[0]);
			}
		}
		return buff.toString();
	}

	/**
	 * Wraps a ResultSet so that each call to next is timed while the timer is enabled. Every other
	 * method passes straight through to the wrapped result set.
	 */
	public static class ResultSetHandler implements InvocationHandler {
		ResultSet _resultSet;
		private LogHandler logHandler = null;
		
		public void setLogHandler(LogHandler handler){
			logHandler = handler;
		}

		public ResultSetHandler(ResultSet rs) {
			super();
			_resultSet = rs;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			long t1 = 0, t2 = 0;
			try{
				// t1 is only set for next. The finally block checks the same condition, so t1 and
				// t2 always come from the same call.
				if(YFCLogUtil.isTimerEnabled() && !YFCObject.isVoid(method) && method.getName().equals("next")){
					t1 = System.currentTimeMillis();
				}
				Object obj = method.invoke(_resultSet, args );
				return obj;
			}
			catch(InvocationTargetException e) {
				Throwable cause = e.getCause();

				/*
				 * InvocationTargetException - is the wrapper for the actual Exception thrown.
				 * SQLExceptions and YFCExceptions are thrown as they are.
				 */
				if (cause instanceof SQLException) throw cause;

				if(cause instanceof YFCException) throw cause;

				/*
				 * Any other Exception is tunneled out via the YFCException class.
				 */
				if (cause instanceof Exception) throw new YFCException((Exception)cause);

				/*
				 * Errors and other Throwables are thrown as they are.
				 */
				throw cause;
			
			} finally {
				if(YFCLogUtil.isTimerEnabled()&& !YFCObject.isVoid(method)
						&& method.getName().equals("next")){
					t2 = System.currentTimeMillis();
					if(t1 !=t2){
						// A call is only logged when the clock moved between the two readings. A
						// next that finishes within the same millisecond, with t1 equal to t2,
						// leaves no log line. This keeps the timing log to fetches that took a
						// measurable time.
						logHandler.printEvent(t1, t2, "ResultSet.next", "next", false, false);
					}
				}
			}
		}
	}

	/**
	 * Wraps a CallableStatement. Each setXxx call writes its bound value into the shared statement
	 * text in place of the first remaining '?'. Values are filled in by call order, not by
	 * parameter index. Calling setString(2, ..) before setString(1, ..) therefore puts the second
	 * value in the first slot.
	 */
	public static class CallableStatementHandler implements InvocationHandler {
		Statement _cstatement;
		int iQuestionMark = 0;
		private LogHandler logHandler = null;
		private long psStart = 0;
		private long psEnd = 0;
		private StringBuffer sPrepareStmtBuf = null;
		private String psSql = null;

		public void setLogHandler(LogHandler handler){
			logHandler = handler;
		}
		
		/**
		 * This buffer belongs to the ConnectionHandler and is shared with it. The connection gives
		 * each new prepare call a fresh buffer, so this handler keeps the text of its own
		 * statement.
		 */
		public void setPreparedStmt( StringBuffer sPrepareStmtBuf ){
			this.sPrepareStmtBuf = sPrepareStmtBuf;
		}
		
		public CallableStatementHandler(CallableStatement cstmt) {
			super();
			_cstatement = cstmt;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			// Substitute the bound parameter values into the logged statement text
			if(YFCLogUtil.isTimerEnabled()){
				if(method!=null)
				{
					cat.debug("method.getName()': " + method.getName() );
					if(method.getName().equals("execute") || method.getName().equals("executeQuery") || method.getName().equals("executeUpdate")){
						sPrepareStmtBuf.setLength(0);
					}
				}
				if(args != null && args.length > 0){
					String methodName = method.getName();
					iQuestionMark = sPrepareStmtBuf.toString().indexOf("?");
					if (iQuestionMark >= 0)
					{
						if(methodName.equals("setString") || methodName.equals("setTimestamp") || methodName.equals("setNull")){
							// Strings, timestamps and nulls are quoted. For example, "a = ?" with
							// setString(1, "x") becomes "a = 'x'", and setNull becomes "a = 'n'"
							// with n being the type code passed in args[1].
							String strArg = "'" + String.valueOf(args[1]) + "'";
							sPrepareStmtBuf.replace(iQuestionMark, iQuestionMark + 1, strArg);
						}
						else if(methodName.equals("setLong") || methodName.equals("setDouble") || methodName.equals("setFloat")){
							// Numeric setters are substituted without quotes. For example,
							// setLong(1, 42) turns "id = ?" into "id = 42".
							sPrepareStmtBuf.replace(iQuestionMark, iQuestionMark + 1, String.valueOf(args[1]));
						}
						else{
							// Any other setter with at least two arguments falls back to the
							// quoted form. Setters with one argument leave the text unchanged.
							if(args.length >= 2){
								String strArg = "'" + String.valueOf(args[1]) + "'";
								sPrepareStmtBuf.replace(iQuestionMark, iQuestionMark + 1, strArg);
							}
						}
					}
				}
			}
			// The prepareCall timing was recorded by the ConnectionHandler and passed in through
			// setTimes. It is written out here, when an execute method runs, under the text held
			// in psSql from the previous call.
			if(method.getName().equals("execute") || method.getName().equals("executeQuery") || method.getName().equals("executeUpdate")){
				logHandler.printEvent(psStart, psEnd, "Connection.prepareCall", psSql, true, false);
			}
			// psSql is reread on every call, so it always reflects the buffer after this call's
			// substitution or clearing.
			psSql = sPrepareStmtBuf.toString();
			cat.debug("ModifiedPreparedStatement: " + psSql);
			String sqlStartTimeStr = "";
			String sqlFinishTimeStr = "";
			// kk is the 1 to 24 hour field, so midnight prints as 24 rather than 00.
			DateFormat dateFormatter = new SimpleDateFormat ("yyyy-MM-dd kk:mm:ss,SSS");
			try{
				if(YFCLogUtil.isTimerEnabled() && !YFCObject.isVoid(psSql) && 
						(method.getName().equals("execute") || method.getName().equals("executeQuery") || method.getName().equals("executeUpdate"))){
					java.util.Date sqlStartTime = new java.util.Date();
					sqlStartTimeStr = dateFormatter.format(sqlStartTime);
					logHandler.printEvent(sqlStartTimeStr, "Started", psSql);
				}
				// Statement methods declared to return ResultSet get a proxied result set, so that
				// next calls on it are timed with the same LogHandler.
				if(ResultSet.class.isAssignableFrom(method.getReturnType())) {
					//	If the return value is of JDBC Interface ResultSet, we proxy 
					//	ResultSet, in order to intercept calls
					//	Since the object we now "invoke" against is an instance
					//	of ResultSetHandler, we pass it as the third argument
					//  to Proxy.newProxyInstance()
					ResultSetHandler rh = new ResultSetHandler((ResultSet)
							method.invoke(_cstatement, args ) );
					rh.setLogHandler(logHandler);
					return Proxy
					.newProxyInstance(ResultSet.class.getClassLoader(),
							new Class[] { ResultSet.class }, rh);
				}
				Object obj = method.invoke(_cstatement, args );
				return obj;
			}
			catch(InvocationTargetException e) {
				Throwable cause = e.getCause();

				/*
				 * InvocationTargetException - is the wrapper for the actual Exception thrown.
				 * SQLExceptions and YFCExceptions are thrown as they are.
				 */
				if (cause instanceof SQLException) throw cause;

				if(cause instanceof YFCException) throw cause;

				/*
				 * Any other Exception is tunneled out via the YFCException class.
				 */
				if (cause instanceof Exception) throw new YFCException((Exception)cause);

				/*
				 * Errors and other Throwables are thrown as they are.
				 */
				throw cause;
			} finally {
				if(YFCLogUtil.isTimerEnabled()&& !YFCObject.isVoid(psSql) && 
						(method.getName().equals("execute") || method.getName().equals("executeQuery") || method.getName().equals("executeUpdate"))){
					java.util.Date sqlFinishTime = new java.util.Date();
					sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
					logHandler.printEvent(sqlFinishTimeStr, "Finished", psSql);
				}
			}
		}
		
		/**
		 * Called once by the ConnectionHandler right after prepareCall, with the start and end of
		 * that call in milliseconds.
		 */
		public void setTimes( long t1, long t2 ){
			psStart = t1;
			psEnd = t2;
		}
	}

	/**
	 * Wraps a PreparedStatement. The logged text is the SQL given to prepareStatement; bound
	 * parameters are not substituted here. Started and Finished entries and a timing line are
	 * written only for execute, executeQuery and executeUpdate.
	 */
	public static class PreparedStatementHandler implements InvocationHandler {
		Statement _pstatement;
		private StringBuffer sPrepareStmtBuf = null;
		private LogHandler logHandler = null;

		public void setLogHandler(LogHandler handler){
			logHandler = handler;
		}
		
		public PreparedStatementHandler(PreparedStatement pstmt) {
			super();
			_pstatement = pstmt;
		}

		public void setPreparedStmt( StringBuffer prepareStmtBuf){
			sPrepareStmtBuf = prepareStmtBuf;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			boolean executeFlavorMethod = false;
				if(method != null) {
				String methodName = method.getName();
				if("execute".equals(methodName) ||
						"executeQuery".equals(methodName) ||
						"executeUpdate".equals(methodName) ){
					executeFlavorMethod = true;
				}
			}

			StringBuffer executeType = new StringBuffer();

			if (method != null)
				executeType.append(method.getName());
			long t1 = 0, t2 = 0;
			String sqlStartTimeStr = "";
			String sqlFinishTimeStr = "";
			DateFormat dateFormatter = new SimpleDateFormat ("yyyy-MM-dd kk:mm:ss,SSS");
			try {
				if(YFCLogUtil.isTimerEnabled()) {
					if(!YFCObject.isVoid(sPrepareStmtBuf) && executeFlavorMethod){
						java.util.Date sqlStartTime = new java.util.Date();
						sqlStartTimeStr = dateFormatter.format(sqlStartTime);
						logHandler.printEvent(sqlStartTimeStr, "Started", sPrepareStmtBuf.toString());
					}
					t1 = System.currentTimeMillis();
				}
				if(ResultSet.class.isAssignableFrom(method.getReturnType())) {
					//	If the return value is of JDBC Interface ResultSet, we proxy 
					//	ResultSet, in order to intercept calls
					//	Since the object we now "invoke" against is an instance
					//	of ResultSetHandler, we pass it as the third argument
					//  to Proxy.newProxyInstance()
					ResultSetHandler rh = new ResultSetHandler((ResultSet)
							method.invoke(_pstatement, args ) );
					rh.setLogHandler(logHandler);
					return Proxy
					.newProxyInstance(ResultSet.class.getClassLoader(),
							new Class[] { ResultSet.class }, rh);
				}
				else {
					Object obj = method.invoke(_pstatement, args );
					return obj;
				}
			}
			catch(InvocationTargetException e) {
				Throwable cause = e.getCause();

				/*
				 * InvocationTargetException - is the wrapper for the actual Exception thrown.
				 * SQLExceptions and YFCExceptions are thrown as they are.
				 */
				if (cause instanceof SQLException) throw cause;

				if(cause instanceof YFCException) throw cause;

				/*
				 * Any other Exception is tunneled out via the YFCException class.
				 */
				if (cause instanceof Exception) throw new YFCException((Exception)cause);

				/*
				 * Errors and other Throwables are thrown as they are.
				 */
				throw cause;
			}
			finally {
				if(YFCLogUtil.isTimerEnabled()) {
					t2 = System.currentTimeMillis();
					if(!YFCObject.isVoid(sPrepareStmtBuf) && executeFlavorMethod){
						java.util.Date sqlFinishTime = new java.util.Date();
						sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
						logHandler.printEvent(sqlFinishTimeStr, "Finished", sPrepareStmtBuf.toString());
					}
					
					// The timing line is written in the finally block, so it also appears when the
					// execute call throws.
					if(executeFlavorMethod)
						logHandler.printEvent(t1, t2,"PreparedStatement." + executeType.toString(), sPrepareStmtBuf.toString(), true, false);
				}
			}
		}
	}

	/**
	 * Wraps a plain Statement. For the methods listed in prepareSQLString the first argument is
	 * the logged SQL; for any other method the logged SQL is empty.
	 */
	public static class StatementHandler implements InvocationHandler {
		Statement _statement;

		public StatementHandler(Statement stmt) {
			super();
			_statement = stmt;
		}
		
		private LogHandler logHandler = null;
		
		public void setLogHandler(LogHandler handler){
			logHandler = handler;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			String	sql = prepareSQLString(method, args);
			StringBuffer executeType = new StringBuffer();

			if (method != null)
				executeType.append(method.getName());
			
			long t1 = 0, t2 = 0;
			String sqlStartTimeStr = "";
			String sqlFinishTimeStr = "";
			DateFormat dateFormatter = new SimpleDateFormat ("yyyy-MM-dd kk:mm:ss,SSS");
			try{
				if(YFCLogUtil.isTimerEnabled()){
					if(!YFCObject.isVoid(sql)){
						java.util.Date sqlStartTime = new java.util.Date();
						sqlStartTimeStr = dateFormatter.format(sqlStartTime);
						logHandler.printEvent(sqlStartTimeStr, "Started", sql);
					}
					t1 = System.currentTimeMillis();
				}
				if(ResultSet.class.isAssignableFrom(method.getReturnType())) {
					//	If the return value is of JDBC Interface ResultSet, we proxy 
					//	ResultSet, in order to intercept calls
					//	Since the object we now "invoke" against is an instance
					//	of ResultSetHandler, we pass it as the third argument
					//  to Proxy.newProxyInstance()
					ResultSetHandler rh = new ResultSetHandler((ResultSet)
							method.invoke(_statement, args ) );
					rh.setLogHandler(logHandler);
					return Proxy
					.newProxyInstance(ResultSet.class.getClassLoader(),
							new Class[] { ResultSet.class }, rh);
				}
				Object obj = method.invoke(_statement, args );
				return obj;
			}
			catch(InvocationTargetException e) {
				Throwable cause = e.getCause();

				/*
				 * InvocationTargetException - is the wrapper for the actual Exception thrown.
				 * SQLExceptions and YFCExceptions are thrown as they are.
				 */
				if (cause instanceof SQLException) throw cause;

				if(cause instanceof YFCException) throw cause;

				/*
				 * Any other Exception is tunneled out via the YFCException class.
				 */
				if (cause instanceof Exception) throw new YFCException((Exception)cause);

				/*
				 * Errors and other Throwables are thrown as they are.
				 */
				throw cause;
			}
			finally {
				if(YFCLogUtil.isTimerEnabled()){
					t2 = System.currentTimeMillis();
					if(!YFCObject.isVoid(sql)){
						java.util.Date sqlFinishTime = new java.util.Date();
						sqlFinishTimeStr = dateFormatter.format(sqlFinishTime);
						logHandler.printEvent(sqlFinishTimeStr, "Finished", sql);
					}
					// close, setMaxRows and setQueryTimeout are left out of the timing log. Every
					// other Statement method gets a line, even when its SQL is empty.
					if(!executeType.toString().equals("close") && !executeType.toString().equals("setMaxRows")
							&& !executeType.toString().equals("setQueryTimeout"))
						logHandler.printEvent(t1, t2, executeType.toString(), sql, true, false);
				}
			}
		}
	}

	/**
	 * Wraps one physical connection and owns its LogHandler. All statements created from the
	 * connection write to that same handler.
	 */
	public static class ConnectionHandler implements InvocationHandler {
		Connection _connection;
		String proxyLogDir = null;
		private LogHandler logHandler = null;
		private StringBuffer sPrepareStmtBuf = new StringBuffer();

		public ConnectionHandler(Connection connection) {
			super();
			_connection = connection;

			proxyLogDir = YFSSystem.getProperty("yfs.proxy.log.dir");
				if (YFCObject.isVoid(proxyLogDir))
					cat.debug("yfs.proxy.log.dir attribute not set in yfs.properties file");
				else {
					cat.debug("yfs.proxy.log.dir specified as: " + proxyLogDir);

				}
			// getApplicationId runs its query on the raw connection before any proxy exists, so
			// that lookup is never timed or logged.
			logHandler = new LogHandler(proxyLogDir, getApplicationId(connection));

		}

		// The application id is only looked up for DB2
		private String getApplicationId(Connection conn){
			String sAppId = "";
			int dbType = YFCCommon.getDBType(conn);
			if(dbType != YFCDatabaseTypes.DB2){
				return sAppId;
			}
			String sQuery= "SELECT application_id() AS appid FROM SYSIBM.SYSDUMMY1";

			try{
				PreparedStatement stmt = _connection.prepareStatement(sQuery);
				ResultSet oRs = stmt.executeQuery();
				while(oRs.next()){
					sAppId = oRs.getString("appid");
				}
			}catch(SQLException ex){
				cat.debug("SQLException occured. Ignore " + ex.getMessage());
			}catch(Exception ex){
				cat.debug("Exception occured. Ignore " + ex.getMessage());
			}
			return sAppId;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			String sql = "";
			long t1 = 0;
			long t2 = 0;
			if (method != null)
			{
				cat.debug( "ConnectionHandler method.getName(): " + method.getName());
				if(method.getName().equals("prepareStatement") || method.getName().equals("setAutoCommit") || method.getName().equals("prepareCall"))
				{
					// A new buffer is made for every prepare call instead of clearing the old one.
					// Statements prepared earlier keep their own text. setAutoCommit also replaces
					// the buffer, but leaves it empty.
					sPrepareStmtBuf = new StringBuffer();
					sql = prepareSQLString(method, args);
					if(method.getName().equals("prepareCall") || method.getName().equals("prepareStatement"))
						sPrepareStmtBuf.append(sql);
				}else
				{
					sql = method.getName();
					if(YFCLogUtil.isTimerEnabled() && sql.equals("close")){
					// The log files are closed before the underlying connection is closed. This
					// happens even if the close call then throws.
					logHandler.close();
					}
				}
			}
			
			try{
				if(YFCLogUtil.isTimerEnabled())
					t1 = System.currentTimeMillis();
				// Each branch matches one exact return type.
				// createStatement is matched by the first branch. prepareStatement fails that
				// check, because its return type is PreparedStatement, and falls to
				// the second branch.
				if(method.getReturnType() == Statement.class) {
					//	If the return value is of JDBC Interface Statement, we proxy 
					//	Statement, in order to intercept calls
					//	Since the object we now "invoke" against is an instance
					//	of StatementHandler, we pass it as the third argument
					//  to Proxy.newProxyInstance()
					cat.debug("Proxying the Statement..");
					StatementHandler sh = new StatementHandler((Statement)
							method.invoke(_connection, args ) );
					sh.setLogHandler(logHandler);
					return Proxy
					.newProxyInstance(Statement.class.getClassLoader(),
							new Class[] { Statement.class }, sh);
				}
				else if(method.getReturnType() == PreparedStatement.class) {
					//	If the return value is of JDBC Interface PreparedStatement, we proxy 
					//	PreparedStatement, in order to intercept calls
					//	Since the object we now "invoke" against is an instance
					//	of PreparedStatementHandler, we pass it as the third argument
					//  to Proxy.newProxyInstance()
					cat.debug("Proxying the PreparedStatement..");
					PreparedStatementHandler ph = new PreparedStatementHandler((PreparedStatement)
							method.invoke(_connection, args ) );
					ph.setLogHandler(logHandler);
					ph.setPreparedStmt(sPrepareStmtBuf);
					return Proxy
					.newProxyInstance(PreparedStatement.class.getClassLoader(),
							new Class[] { PreparedStatement.class }, ph);
				}
				else if(method.getReturnType() == CallableStatement.class) {
					//	If the return value is of JDBC Interface CallableStatement, we proxy 
					//	CallableStatement, in order to intercept calls
					//	Since the object we now "invoke" against is an instance
					//	of CallableStatementHandler, we pass it as the third argument
					//  to Proxy.newProxyInstance()
					cat.debug("Proxying the CallableStatement..");
					CallableStatementHandler ch = new CallableStatementHandler((CallableStatement)
							method.invoke(_connection, args ) );
					ch.setLogHandler(logHandler);
					ch.setPreparedStmt( sPrepareStmtBuf );
					// The prepareCall duration is measured here and handed to the callable
					// handler. The finally block below skips prepareCall, so the call is not
					// logged twice.
					t2 = System.currentTimeMillis();
					ch.setTimes(t1,t2);
					return Proxy
					.newProxyInstance(CallableStatement.class.getClassLoader(),
							new Class[] { CallableStatement.class }, ch);
				}else if("equals".equals(method.getName()) && method.getParameterTypes().length == 1){
					// if "equals" is invoked on proxied object, unwrap the argument and pass on to underlying connection 
					//if argument is actually a proxy backed by a ConnectionHandler.
					if (args[0] != null && Proxy.isProxyClass(args[0].getClass())){
			            InvocationHandler handler = Proxy.getInvocationHandler (args[0]);
			            if(handler instanceof ConnectionHandler){
			            	Connection othConn = ((ConnectionHandler)handler)._connection;
			            	return method.invoke(_connection, othConn);
			            }
					 }
					return method.invoke(_connection, args ) ;
				}
				else {
					Object obj = method.invoke(_connection, args );
					return obj;
				}
			}
			catch(InvocationTargetException e) {
				Throwable cause = e.getCause();

				/*
				 * InvocationTargetException - is the wrapper for the actual Exception thrown.
				 * SQLExceptions and YFCExceptions are thrown as they are.
				 */
				if (cause instanceof SQLException) throw cause;

				if(cause instanceof YFCException) throw cause;

				/*
				 * Any other Exception is tunneled out via the YFCException class.
				 */
				if (cause instanceof Exception) throw new YFCException((Exception)cause);

				/*
				 * Errors and other Throwables are thrown as they are.
				 */
				throw cause;
			}
			finally {
				if(YFCLogUtil.isTimerEnabled()) {
					t2 = System.currentTimeMillis();
					// An exception thrown here still goes through the finally block, so a failed
					// call is logged with its duration as well.
					if(!method.getName().equals("prepareCall"))
						logHandler.printEvent(t1, t2, "Connection." + method.getName(), sql, true, false);
				}
			}
		}
	}

	/**
	 * Handler behind the Driver proxy registered with DriverManager. The real driver class is read
	 * from the DB properties of the pool named by dbPool. It is loaded on the first call through
	 * the proxy, not when the class is initialised.
	 */
	public static class DriverHandler implements InvocationHandler {
		Driver _driver;
		String proxyLogDir = null;

		public void loadProxiedDriver(){
			try{
				proxyLogDir = YFSSystem.getProperty("yfs.proxy.log.dir");
				if(cat.isDebugEnabled()){
					if (YFCObject.isVoid(proxyLogDir))
						cat.debug("yfs.proxy.log.dir attribute not set in yfs.properties file");
					else {
						cat.debug("yfs.proxy.log.dir specified as: " + proxyLogDir);
						cat.warn("property 'yfs.proxy.log.dir' is deprecated, Should not be used ");
					}
				}
				DBProps p = Manager.getDBProperties();
				String sDriver = p.getProperty(Manager.getProperty("dbPool") + ".driver");
				// Any failure, such as a missing property or class, becomes a YFCException.
				// _driver stays null, so the next call tries to load the driver again.
				_driver = (Driver) Class.forName(sDriver).newInstance();
			}
			catch(Exception e) {
				throw new YFCException(e);
			}
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			if (_driver == null) {
				loadProxiedDriver();
			}
			
			try {
				if(method.getReturnType().isAssignableFrom(Connection.class)) {
					//	If the return value is of JDBC Interface Connection, we proxy 
					//	Connection, in order to intercept calls
					//	Since the object we now "invoke" against is an instance
					//	of ConnectionHandler, we pass it as the third argument
					//  to Proxy.newProxyInstance()
					cat.debug( "DriverHandler method.getName(): " + method.getName());
					Connection conn = (Connection) method.invoke(_driver, args );
						// By the JDBC contract, connect returns null for a URL this driver does
						// not accept. Passing that null back lets DriverManager try the other
						// registered drivers.
						if(conn==null) {
							cat.debug("Returning null connection (underlying driver returned null)");
							return null;
						}
					ConnectionHandler connHandler = new ConnectionHandler(conn);

					return (Connection)
						Proxy.newProxyInstance(Connection.class.getClassLoader(),
								new Class[] { Connection.class },connHandler);
				}
				else {
					Object obj = method.invoke(_driver, args );
					return obj;
				}
			}
			catch(InvocationTargetException e) {
				Throwable cause = e.getCause();

				/*
				 * InvocationTargetException - is the wrapper for the actual Exception thrown.
				 * SQLExceptions and YFCExceptions are thrown as they are.
				 */
				if (cause instanceof SQLException) throw cause;

				if(cause instanceof YFCException) throw cause;

				/*
				 * Any other Exception is tunneled out via the YFCException class.
				 */
				if (cause instanceof Exception) throw new YFCException((Exception)cause);

				/*
				 * Errors and other Throwables are thrown as they are.
				 */
				throw cause;
			}
		}
	}

	/*
	 * Writes the timing log and the tail file of a connection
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

		public LogHandler(String proxyLogDir, String sAppId){
			this.proxyLogDir = proxyLogDir;
			this.sAppId = sAppId;
			initializeFiles(proxyLogDir);
		}

		private void initializeFiles(String directory){
			if(initialized){
				return;
			}
			if(!YFCLogUtil.isTimerEnabled()){
				return;
			}
			// initialized is set before the directory is checked. A directory that is missing or
			// not set is never retried, and every print call afterwards returns early.
			initialized = true;
			if(YFCObject.isVoid(directory)){
				return;
			}
			logDirectory = new File(directory);
			// Now for the log file
			java.util.Date startTime = new java.util.Date();
			long startTm = System.currentTimeMillis();
			if (!logDirectory.exists()) {
				if(cat.isDebugEnabled())
					cat.debug("yfs.proxy.log.dir attribute: " + directory + " does not point to a valid and existing directory");
				return;
			}else if(!YFCLogUtil.isTimerEnabled()){
				return;
			}
			
			// The name has millisecond precision, for example 20240101123000-123. Two connections
			// opened in the same millisecond would get the same file name.
			DateFormat fileNameFormatter = new SimpleDateFormat ("yyyyMMddkkmmss-SSS");
			fileName = fileNameFormatter.format(startTime);
			try {
				if(cat.isDebugEnabled())
					cat.debug("proxy log file: " + fileName + ".log");
				sBuf = new StringBuffer();
				pLogFile = new PrintWriter(new FileWriter((new File( logDirectory, fileName + ".log" ))),true);
				pTail = new PrintWriter(new FileWriter((new File( logDirectory, fileName + ".tail" ))),true);//This gets us AutoFlush
			} catch (IOException e) {
				e.printStackTrace();
			}
			connStartTm = startTm;
			if(YFCLogUtil.isTimerEnabled())
				printEvent(startTm,startTm, "proxyConnection", "proxyConnection", true, true);
		}

		public void printEvent(String timeStamp, String status, String msg ){

			initializeFiles(proxyLogDir);
			if( pTail == null || sBuf == null )
				return;

			// Tail lines are buffered in memory. Once the buffer grows past 5 MiB (5,242,880
			// chars), it is written to the tail file and started again.
			if( sBuf.length() > 5*1024*1024 ){
				pTail.print(sBuf.toString());
				pTail.flush();
				sBuf = new StringBuffer();
			}
			sBuf.append(timeStamp + " - " + status + ": " + msg + "\n");
		}

		//Close the log files of the connection
		public void close()
		{
			if( YFCObject.isVoid(proxyLogDir) )
				return;
				if( pLogFile != null )
					pLogFile.close();
				if( pTail != null ){
					pTail.print(sBuf.toString());
					pTail.close();
				}
				//if nothing is left in the buffer, remove the tail file
				if(sBuf != null && sBuf.length() <= 0){
					File tailFile = new File( logDirectory, fileName + ".tail" );
					tailFile.delete();
				}
		}

		public void printEvent(long startTime, long endTime, String SQL, String param0, boolean printSource, boolean printThread)
		{
			initializeFiles(proxyLogDir);
			// Obtain Java Source Code location from stacktrace.

			String sourceCodeLine = "";

			// Finding the source line costs a full stack trace per event. This only happens when
			// the deprecated yfs.enable.source.logging property is set to a true value.
			if(!YFCObject.isVoid(enableSourceLogging) && printSource && Utils.isTrue(enableSourceLogging)) {
				Exception e = new Exception();

				StringWriter stackTraceWriter = new StringWriter();
				PrintWriter pStackTrace = new PrintWriter( stackTraceWriter );

				e.printStackTrace( pStackTrace );

				Reader stackReader = new StringReader(stackTraceWriter.toString());
				BufferedReader buffReader = new BufferedReader( stackReader );

				/*
				 * The loop below goes over the lines in the stacktrace until it finds a line from the
				 * com.pelmevel or com.obbenor packages that is not part of the jdbc or database
				 * layer classes excluded below. This line will be displayed.
				 */
				try {
					while(true) {
						sourceCodeLine = buffReader.readLine();

						// end of the stacktrace reached
						if(sourceCodeLine == null){
							// If no frame matches, sourceCodeLine ends up null and is logged as
							// "null".
							break;
						}

						if	((	(sourceCodeLine.indexOf("com.pelmevel") > -1)						||
								(sourceCodeLine.indexOf("com.obbenor") > -1)
							 )															&&
							 (!(sourceCodeLine.indexOf("jdbc") != -1))					&& 
							 (!(sourceCodeLine.indexOf("shared.dbclasses")!= -1))								&&
							 (!(sourceCodeLine.indexOf("com.pelmevel.yfc.dblayer.YFCEntityDBHome")!= -1))){	
							// This is the line we are looking for, break out.
							break;
						}
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}

			if( pLogFile == null )
				return;

			String currentTraceable = YFCLogRegistry.getCurrentTraceable();
			if(YFCObject.isVoid(currentTraceable))
				currentTraceable = "Not Traceable";
			if(printThread)
				sourceCodeLine = sAppId + " " + Thread.currentThread().getName() + " " + sourceCodeLine;
			// The fields are traceable, start, end, duration, offset from connection start, SQL,
			// parameter, and source line, separated by " ~ ". For example, start 1000, end 1040
			// and connStartTm 900 log a duration of 40 and an offset of 100.
			pLogFile.println(currentTraceable + " ~ "
					+ startTime + " ~ "
					+ endTime + " ~ "
					+ (endTime - startTime) + " ~ "
					+ (startTime - connStartTm) + " ~ "
					+ SQL + " ~ "
					+ param0 + " ~ "
					+ sourceCodeLine +"["+(YTimestamp.newTimestamp()).toString()+"]");
		}
	}
}
