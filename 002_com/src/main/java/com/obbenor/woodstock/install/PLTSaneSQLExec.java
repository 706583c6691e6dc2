package com.obbenor.woodstock.install;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionWrapper;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.tools.ant.BuildException;

public class PLTSaneSQLExec extends SaneSQLExec {

	/*
	 * The database connection pool name.
	 */
	private static final String dbPool = Manager.getProperty("si_config", "DB_POOL");
	/*
	 * Whether or not to use the connection service.
	 */
	private boolean useConnectionService = false;
	
	/**
	 * 
	 * Set whether or not to use the connection service, and therefore not to use
	 * any connection properties that are in the ant task.
	 * 
	 * @param pValue true or false - use the connection service or not
	 */
	
	public void setUseConnectionService(String pValue) {
		// Any value other than a case-insensitive "true", including null, leaves the service off.
		useConnectionService = new Boolean(pValue).booleanValue();
	}

	/**
	 * 
	 * Get whether or not they're using the connection service.
	 * 
	 * @return true if the connection service is used
	 */
	public boolean getUseConnectionService() {
		return useConnectionService;
	}
	
	
	/**
	 * 
	 * If we are using the PLT connection service, use it.  Otherwise, use the
	 * JDBCExec.  
	 * 
	 * Note that if you do use the connection service, then any
	 * properties (i.e. userid, password, etc.) that you have
	 * defined here  will be ignored.
	 * 
	 * @return the connection to use
	 * @exception BuildException
	 */
	@Override
	protected Connection getConnection() throws BuildException {
		if(useConnectionService) {
			try {
				if (saneConn == null) {
					// The connection is obtained once and reused on later calls; auto-commit is
					// still reapplied every time.
					saneConn = ConnectionService.getInstance().getConnection(dbPool);
				}
				if(saneConn instanceof ConnectionWrapper) {
					ConnectionWrapper _wrapper = (ConnectionWrapper)saneConn;
					// Leak detection is turned off only when the pool hands back a
					// ConnectionWrapper; other connection types are used as they are.
					_wrapper.disableLeakDetection();
				}
				saneConn.setAutoCommit(isAutocommit());
			}
			catch (JDBCConnectionException e) {
				throw new BuildException(e, getLocation());
			}
			catch (SQLException e) {
				throw new BuildException(e, getLocation());
			}
			return saneConn;
		}
		else {
			// Without the connection service, the connection comes from the superclass using the
			// task's own connection properties.
			return super.getConnection();
		}
	}
}
