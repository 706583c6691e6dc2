/*
 * Listens on a physical pooled connection and, when its logical connection is closed, hands the
 * owning PooledConnectionWrapper back to the named pool through PoolManager; error events are
 * ignored.
 */
package com.obbenor.woodstock.util.frame.jdbc.datasource;

import com.obbenor.woodstock.util.frame.pool.InvalidPoolException;
import com.obbenor.woodstock.util.frame.pool.PoolManager;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

class  PLTConnectionEventListener implements ConnectionEventListener{

	private final static YFCLogCategory cat = YFCLogCategory.instance(PLTConnectionEventListener.class);
	
	private final String poolName;
	private final PooledConnectionWrapper pcw;
	
	PLTConnectionEventListener(String pool,PooledConnectionWrapper wrapper)
	{
		poolName=pool;
		pcw=wrapper;
		
	}
	public void connectionClosed(ConnectionEvent event)
	{
		try
		{	
			cat.debug(" returning PooledConnectionWrapper to pool " +poolName);
			PoolManager.returnItem(poolName,pcw);	
		}
		catch(InvalidPoolException e)
		{
			// An unknown pool name reaches the code that closed the connection as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}
	public void connectionErrorOccurred(ConnectionEvent event)
	{}
}
