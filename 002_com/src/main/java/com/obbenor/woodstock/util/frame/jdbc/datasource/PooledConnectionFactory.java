/*
 * Creates items for a connection pool. Each item is a PooledConnectionWrapper around a physical
 * DB2 pooled connection, and it returns itself to the pool named in JDBCProps when its logical
 * connection closes. destroy and getConnectionForVerification accept those items, and
 * changePassword keeps the data source's credentials in step with the base factory.
 */
package com.obbenor.woodstock.util.frame.jdbc.datasource;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.jdbc.AbstractConnectionFactory;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;

public class PooledConnectionFactory extends AbstractConnectionFactory {
	private final IPLTConnectionPoolDataSource real_ds;
	private final String poolName;
	private static final YFCLogCategory cat = YFCLogCategory.instance(PooledConnectionFactory.class);
  
	public PooledConnectionFactory(Properties dbInfo, JDBCProps jdbcProps) {
		poolName = jdbcProps.poolName;
		real_ds =  new PLTDB2ConnectionPoolDataSource(dbInfo, jdbcProps);
		setConnectionProperties(dbInfo);
	}

	public Object createConnection() throws SQLException 
	{
		PooledConnection pc = real_ds.getPooledConnection();
		PooledConnectionWrapper pcw = new PooledConnectionWrapper(pc,poolName);	
		return pcw;
	}

	/**
	 * Each branch drops the item from the inherited test-on-reserve map before closing it, so that
	 * the entry does not outlive it. A close failure on a plain Connection is rethrown unchecked,
	 * a failure on a wrapper is only logged, and any other type is rejected.
	 */
	public void destroy(Object item) 
	{
		if (item == null) {
			return;
		}
		if (item instanceof Connection) {
			// Get rid of the item in this reference map so that it can
			// be garbage collected.
			_testOnReserveIntervalMap.remove(item);
			try
			{
				((Connection)item).close();
			}
			catch(SQLException e){throw new RuntimeException(e);}
		}
		else if (item instanceof PooledConnectionWrapper)
		{
			// Get rid of the item in this reference map so that it can
			// be garbage collected.
			_testOnReserveIntervalMap.remove(item);
			try {
				((PooledConnectionWrapper)item).close();
			} catch (SQLException e) {
				cat.info(G11N.getString("resources/afc", " error while closing PooledConnection {1}",new String[] { e.toString() }));
			}
		}
		else
		{
			throw new IllegalStateException(" invalid object to close " +item.getClass().getName());
		}
	}

	public Connection getConnectionForVerification(Object item)
	{
		if(item == null)
		{
			return null;
		}
		try
		{
			// Items that are not wrappers fail here with a ClassCastException.
			return ((PooledConnectionWrapper)item).getConnection();
		}
		catch(SQLException e){throw new RuntimeException(e);}
	}

	protected void changePassword(String newPassword)
	{
		// Both updates are needed, or new physical connections would still be opened with the old
		// password.
		super.changePassword(newPassword);
		real_ds.setPassword(newPassword);
	}

	protected String getConnectionErrorMessage()
	{
		return "The data source could not obtain a database connection.";
	}

}
