package com.obbenor.woodstock.util.frame.jdbc;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.pool.IPoolLoader;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * Opens JDBC connections for named pools from pool-prefixed properties, for example "mypool.url",
 * "mypool.user" and "mypool.prop_x".
 */
public class DBPoolLoader	implements IPoolLoader
{
	/* Keeps track of the pools whose drivers have already been loaded. */
	private static HashMap poolLoaded = new HashMap();
	private boolean        useTransaction = false;

	public DBPoolLoader()
	{
		init();
	}

	/*
	*
	* Builds the connection properties for the specified pool, makes sure its
	* driver is loaded and opens a connection. Returns null on failure.
	*
	* */
	@Override
	public Object load( Properties props, String poolName )
	{
		Properties info = new Properties();
		Enumeration propNames = props.propertyNames();

		// regular properties are prefixed with ".prop_"
		// assume the rest of the name are the property on the connection
		String prefix = poolName + ".prop_"; //$NON-NLS-1$

		while (propNames.hasMoreElements())
		{
			String name = (String) propNames.nextElement();
			// With prefix "mypool.prop_", a key "mypool.prop_timeout" becomes connection property
			// "timeout"; keys for other pools are ignored.
			if (name.startsWith(prefix))
			{
				String value = props.getProperty(name);
                String propname = name.substring(prefix.length());
                info.setProperty(propname, value);
			}
		}

		String url = props.getProperty(poolName + ".url"); //$NON-NLS-1$
		// A missing URL is only logged; the connect attempt still runs with a null URL, and the
		// failure is caught below.
		if (url == null)
		{
			LogService.logError("UTIL", "FRAME_JDBC", "ERR_specified", new Object[] { "" + poolName }); //$NON-NLS-1$
		}

		String user = props.getProperty(poolName + ".user"); //$NON-NLS-1$
		if (user != null)
		{
			info.setProperty("user", user);
		}

		String password = props.getProperty(poolName + ".password"); //$NON-NLS-1$
		// Ten characters are dropped, the length of "ENCRYPTED:", so only the text after that
		// marker is decrypted.
		if (password != null && password.startsWith("ENCRYPTED:"))
		{
			password = JDBCExtension.decryptPassword(password.substring(10));
		}

		// A password that is set here replaces any "password" key that came from a prop_ property.
		if (password != null)
		{
			info.setProperty("password", password); //$NON-NLS-1$
		}

		Connection con;

		try
		{
			// load the driver
			loadDrivers(props, poolName);
			con = null;
		}
		catch (Exception e)
		{
			return null;
		}

		try
		{
			if (LogService.out.debug)
			{
				// never write the password to the log
				Properties loggedInfo = new Properties();
				loggedInfo.putAll(info);
				loggedInfo.remove("password");
				LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_connection", new Object[] { "" + loggedInfo }); //$NON-NLS-1$
			}

			con = DriverManager.getConnection(url, info);

			if (LogService.out.debug)
			{
				LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_connection1", new Object[] { "" + poolName }); //$NON-NLS-1$
			}
		}
		catch (SQLException e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DBPoolLoader_load", e); //$NON-NLS-1$
			LogService.logError("UTIL", "FRAME_JDBC", "ERR_DBPoolLoader_load1", new Object[] { "" + poolName, "" + e.getMessage() }); //$NON-NLS-1$
			G11N.printString("resources/afc", "SQL Exception - DBPoolLoader.load(): '{1}' {2}", new Object[] { poolName, e.getMessage() });

			return null;
		}
		catch (Exception e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DBPoolLoader", e); //$NON-NLS-1$
			LogService.logError("UTIL", "FRAME_JDBC", "ERR_connection", new Object[] { "" + url }); //$NON-NLS-1$
			return null;
		}

		return con;
	}

	private void init()
	{
		Properties p = Manager.getProperties("jdbcService"); //$NON-NLS-1$
		if (p == null)
		{
			LogService.logError("UTIL", "FRAME_JDBC", "ERR_jdbcService"); //$NON-NLS-1$
			return;
		}
	}

	/*
	*
	* Loads and registers the driver specified for the pool, once per pool name.
	*
	* */
	private void loadDrivers( Properties props, String poolName ) throws Exception
	{
		// Throws NullPointerException when the pool has no ".driver" property; load catches it and
		// returns null.
		String driverClassName = props.getProperty(poolName + ".driver"/*$NON-NLS-1$ */).trim();

		// The pool is marked as loaded before the driver loads, so after a failed load later calls
		// skip registration rather than retry.
		if (! poolLoaded.containsKey(poolName))
		{
			poolLoaded.put(poolName, "1"); //$NON-NLS-1$
		}
		else
		{
			// the driver has already been loaded, can return
			return;
		}

		//
		// load the driver
		//
		try
		{
			// Registers the driver with DriverManager explicitly, so this works even for driver
			// classes that do not register themselves when loaded.
			Driver driver = (Driver) Class.forName(driverClassName).newInstance();

			DriverManager.registerDriver(driver);

			if (LogService.out.debug)
			{
				LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_driverClassName", new Object[] { "" + driverClassName }); //$NON-NLS-1$
			}
		}
		catch (ClassNotFoundException cnfe)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_driverClassName", new Object[] { "" + driverClassName, "" + poolName }, cnfe); //$NON-NLS-1$
			throw cnfe;
		}
		catch (Exception e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_driverClassName1", new Object[] { "" + driverClassName }, e); //$NON-NLS-1$
			throw e;
		}
	}
}
