package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

class WebsphereVendor extends AbstractVendor {

	private static YFCLogCategory cat = YFCLogCategory.instance(WebsphereVendor.class);
	/**
	 * Read once at class load, so changing the jdbcService property needs a restart before the
	 * isolation check turns on or off.
	 */
	private static final boolean validateIsolationLevel = Manager.getBooleanProperty("jdbcService", "validate_isolation_level_was", false);
	

	/**
	 * Takes the connection straight from the data source when the caller overrides the test, when
	 * there are no props, or when testOnReserve is off; otherwise it goes through the retrying
	 * test. May return null when every test attempt fails.
	 */
	public Connection getWebsphereConnTrans(JDBCProps jprops,String name,boolean returnOnFailure,boolean ovrTestOnReserve) throws NamingException, SQLException {

		Connection conn=null;			
		if(ovrTestOnReserve || null == jprops || !jprops.testOnReserve)
		{
			DataSource ds = DataSourceHelper.getDataSource(name,false); 
			conn = ds.getConnection();
		}
		else
		{	
			conn = testOnReserveWebSphere(name, returnOnFailure, jprops);
		}
		// Diagnostic only: log when the connection is not running at READ_COMMITTED.
		if (validateIsolationLevel && conn!=null) {
			// Runs only on a non-null connection; the test path can hand back null.
			int isolationLevel = conn.getTransactionIsolation();
			if (isolationLevel!=Connection.TRANSACTION_READ_COMMITTED) {
				JDBCLogger.logException(cat, "ERR_JDBCService1", new Object[]{""+isolationLevel});
			}
		}
		return conn;
	}	
	
	/**
	 * The following test is taken for every connection obtained from the pool.
	 * Call XAHelper.testConn(conn, jprops).  If testConn calls are not successful,
	 * the stale_retries counter in the while statement will be incremented.
	 * Once this number reaches the maximum, the system will let go of this
	 * connection and move forward.
	 */
    private Connection testOnReserveWebSphere(String name, boolean returnOnFailure, JDBCProps jprops) throws JDBCConnectionException {
        // If maxRetries is zero or less the loop never runs and null is returned.
        int stale_retries = 0;  //This is used to control the while loop
         
        Connection conn=null;   //If this value is other than null when the while 
                                //statement finishes, the system will attempt to return
                                //a viable connection as compared to a null value. 

        while(conn == null && stale_retries < jprops.maxRetries) {

        	DataSource ds;

        	try {
        		ds = DataSourceHelper.getDataSource(name,false); 
        	}
        	catch(NamingException ne)
        	{
        		//Can not obtain a datasource
        		JDBCLogger.logException(cat, "ERR_JDBCService8", ne);
        		// A naming failure is not retried, because the lookup would fail the same way on
        		// every attempt.
        		throw new JDBCConnectionException(ne);
        	}
         
        	try {
        		conn = ds.getConnection();
        		if (conn != null) {
        			try
        			{
        				XAHelper.testConn(conn, jprops); // test the Connection 
        			}
        			catch (SQLException sqle) { // handle the SQLExceptions you may get
        				// A missing test table is a setup fault, not a stale connection, so it
        				// aborts at once instead of using up the retries.
        				if (SqlUtil.getInstance().isTableMissing(sqle))
        				{
        					// If the table is missing throw the exception but...
        					throw new JDBCConnectionException(sqle);
        				}
        				else
        				{
        					// ... otherwise treat this situation as not having any connections
        					JDBCLogger.logException(cat, "ERR_JDBCService3");
        					try {
        						// The failed connection is closed so it does not leak from the
        						// pool; a close error is ignored because the connection is dropped
        						// either way.
        						conn.close();
        					}
        					catch(SQLException e) {
        						BaseUtil.noop();        				
        					}
        					conn = null;
        				}
        			}
        		}
        	}
        	catch (SQLException sqle)
        	{
        		// Could not get a connection from the data source.
        		JDBCLogger.logException(cat, "ERR_JDBCService21");
        	}
        	// Count this attempt.
        	stale_retries++;
        }
        // Null here means every attempt either could not get a connection or failed its test.
        return conn;
    }
	
	public Connection getTransactionalConnection(JDBCProps jprops,String name,boolean returnOnFailure,boolean ovrTestOnReserve) throws JDBCConnectionException{

		if(JDBCLogger.isDebugEnabled(cat))
		{
			JDBCLogger.logDebug(cat, "DEB_JDBCService");
		}
		Connection conn = null;
		try {
			conn = getWebsphereConnTrans(jprops,name,returnOnFailure,ovrTestOnReserve);
		}
		catch(NamingException ne){
			JDBCLogger.logException(cat, "ERR_JDBCService6", ne);
			throw new JDBCConnectionException(ne);	
		}
		catch(ClassCastException ce){
			JDBCLogger.logException(cat, "ERR_JDBCService7", ce);
			throw new JDBCConnectionException(ce);	
		}
		catch(SQLException se)
		{
			// When returnOnFailure is false, an SQL failure is swallowed and the caller gets null
			// instead of an exception.
			if(returnOnFailure)
			{
				throw new JDBCConnectionException(se);
			}
			conn = null;
		}

		return conn;
	}
	
	public boolean isConnectionCountUsed(){
		return true;
	}

	public boolean freeConnection(String name,Connection con, boolean isTransactional){
		// Drops the connection from the service's hash before it is released, so it is no longer
		// counted as held.
		ConnectionService.getInstance().getConHash().remove(con);
		if (ConnectionTracker.getInstance().isTrackingEnabled())
		{
			ConnectionTracker.getInstance().trackFreeConnection(con, null, false, name);
		}
		return (isTransactional ? freeTransactionalConnection(con) : freeNonTransactionalConnection(con));
	}
	
	public boolean isConnectionPoolingRequired(){
		return false;
	}

	public Connection getNonTransactionalConnection(JDBCProps jprops,String name,boolean returnOnFailure,boolean ovrTestOnReserve) throws JDBCConnectionException{

		if(JDBCLogger.isDebugEnabled(cat))
		{
			JDBCLogger.logDebug(cat, "DEB_JDBCService");
		}
		Connection conn = null;
		try {
			// Always skip the test-on-reserve path here, then mark the connection non-transactional.
			conn = getWebsphereConnTrans(jprops,name,returnOnFailure,true);
			// Runs only when getWebsphereConnTrans returned without throwing; the connection
			// passed in may still be null.
			markConnectionNonTransactional(conn,jprops);
		}
		catch(NamingException ne){
			JDBCLogger.logException(cat, "ERR_JDBCService6", ne);
			throw new JDBCConnectionException(ne);	
		}
		catch(ClassCastException ce){
			JDBCLogger.logException(cat, "ERR_JDBCService7", ce);
			throw new JDBCConnectionException(ce);	
		}
		catch(SQLException se)
		{
			if(returnOnFailure)
			{
				throw new JDBCConnectionException(se);
			}
			conn = null;
		}

		return conn;
	}
}
