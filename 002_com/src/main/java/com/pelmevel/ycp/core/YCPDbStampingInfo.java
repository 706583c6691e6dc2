/*
 * Stamps application and client accounting information onto a JDBC connection, choosing the method
 * by database type. For Oracle it calls the DBMS_APPLICATION_INFO procedures. For DB2 it
 * reflectively calls methods on the driver's DB2Connection. The application string comes from the
 * shared YCPAppStampingInfo instance. The accounting string is rebuilt from the YCPContext on
 * every call by this object's own YCPClientStampingInfo, which is filled first and then read.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class YCPDbStampingInfo {
	/**
	 * Taken from YCPAppStampingInfo.getInstance(), so every YCPDbStampingInfo reads the same
	 * application info.
	 */
	private YCPAppStampingInfo appStampInfo = null;
	
	/**
	 * Per-instance holder, refilled from the context on each accounting call; concurrent calls on
	 * one instance share it.
	 */
	private YCPClientStampingInfo clientStampInfo = null;
		
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPDbStampingInfo.class);


	public YCPDbStampingInfo() {
	
		appStampInfo = YCPAppStampingInfo.getInstance();
		clientStampInfo = new YCPClientStampingInfo();

	}

	/**
	 * Any dbType other than ORACLE or DB2 leaves the connection untouched; exceptions are printed
	 * to stderr and not rethrown.
	 */
	public void setClientApplicationInformation(Connection con, int dbType) {
			
			cat.debug("Executing setClientApplicationInformation...");
			try {
				if (dbType == YFCDatabaseTypes.ORACLE) {
					cat.debug("Executing stampApplicationInfoForOracle() for Oracle...");
					stampApplicationInfoForOracle(con);
				} else if (dbType == YFCDatabaseTypes.DB2){
					cat.debug("Executing stampApplicationInfoForDB2() for DB2...");
					stampApplicationInfoForDB2(con);
					executeQueryOnDb2(con);
				}
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
				ex.printStackTrace(System.err);
			}

		}
	
	// Runs a query that returns no rows on the DB2 connection; failures are ignored.
	private void executeQueryOnDb2(Connection connection) {
		PreparedStatement pst = null;
        ResultSet rs = null;
        try{
            String select = "SELECT  * FROM SYSIBM.SYSDUMMY1 WHERE 0 = 1";
            pst = connection.prepareStatement(select);
            rs = pst.executeQuery();
        } catch(Exception e){ 
        	//Ignore
        }finally {
        	// Each close has its own try, so a failure closing the result set still lets the
        	// statement close.
        	if(rs != null){
        		try {
					rs.close();
				} catch (SQLException e) {
					//Ignore
				}
        	}
        	if(pst != null){
        		try {
					pst.close();
				} catch (SQLException e) {
					//Ignore
				}
        	}
        }
	}

	private void stampApplicationInfoForOracle(Connection connection)
			throws SQLException {
		// A null connection is a silent no-op.
		if(connection == null) {
			return;
		}
		
		// SET_MODULE takes a module name and an action name; the module gets the application info
		// and the action is left blank.
		CallableStatement st = connection.prepareCall("{ call DBMS_APPLICATION_INFO.SET_MODULE(?,?)}");	
		st.setString(1, appStampInfo.getApplicationInfo());	
		st.setString(2, "");
		st.execute();	
		st.close();	
	}

	private void stampApplicationInfoForDB2(Connection connection) {
		cat.debug("Stamping application info on connection.....");
		
		if(connection == null) {
			return;
		}
		
		try {
			// Class.forName throws when the DB2 driver is not on the classpath; the catch below
			// then skips stamping without notice.
			Class<?> clazz = Class.forName("com.ibm.db2.jcc.DB2Connection");
			// Only a connection that wraps a DB2Connection is stamped; any other connection is
			// left as is.
			if(connection.isWrapperFor(clazz)) {
				Object obj = connection.unwrap(clazz);
				
				Method aMthd = obj.getClass().getMethod("setDB2ClientApplicationInformation", String.class);
		    	if(aMthd != null) {
		    		aMthd.invoke(obj, appStampInfo.getApplicationInfo());
		    	}
			}
		} 
		catch (Exception ex) {

		}
	}
	
	/**
	 * Uses the same dispatch as setClientApplicationInformation, but with no follow-up query for
	 * DB2.
	 */
	public void setClientAccountingInformation(Connection con, int dbType, YCPContext context){
		
		cat.debug("Executing setClientAccountingInformation()");
		
		try {
			if (dbType == YFCDatabaseTypes.ORACLE) {
				cat.debug("Stamping client accounting info for Oracle");
				stampClientInfoForOracle(con,  context);
			} else if (dbType == YFCDatabaseTypes.DB2){
				cat.debug("Stamping client accounting info for DB2");
				stampClientInfoForDB2(con, context);
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			ex.printStackTrace();
		}
		
	}
	
			
	private void stampClientInfoForDB2(Connection connection, YCPContext context) {
		cat.debug("Stamping client info on connection.....");
		
		if(connection == null) {
			return;
		}
		
		try {
			clientStampInfo.stampClientAccountingInfoFromContext(context);
			String clientInfo = clientStampInfo.getClientAccountingInformation();
			// A void accounting string sets nothing on the connection.
			if(! YFCCommon.isVoid(clientInfo)) {
				// The method is looked up on the unwrapped DB2Connection when the connection wraps
				// one, otherwise on the connection's own class.
				Class<?> clazz = Class.forName("com.ibm.db2.jcc.DB2Connection");
				Object obj = connection.isWrapperFor(clazz) ? connection.unwrap(clazz) : connection;
				Method aMthd = obj.getClass().getMethod("setDB2ClientAccountingInformation", String.class);
		    	if(aMthd != null) {
		    		aMthd.invoke(obj, clientInfo);
		    	}
			}
		} catch (Exception ex) {
			
		}
	}

	private void stampClientInfoForOracle(Connection connection,
			YCPContext context) throws SQLException {
		clientStampInfo.stampClientAccountingInfoFromContext(context);
		String clientInfo = clientStampInfo.getClientAccountingInformation();
		if(!YFCCommon.isVoid(clientInfo)) {
			// SET_CLIENT_INFO stores the string in the client info of the current Oracle session.
			CallableStatement st = connection.prepareCall("{ call DBMS_APPLICATION_INFO.SET_CLIENT_INFO(?)}");	
			st.setString(1, clientInfo);	
			st.execute();	
			st.close();
		}
	}

	/**
	 * Returns "--" when YFCCommon.isVoid judges the input void; otherwise it returns the input
	 * unchanged.
	 */
	public static String formatData(String input) {
		if (YFCCommon.isVoid(input)) {
			return "--";
		} else {
			return input;
		}
	}
	
}
