package com.pelmevel.interop.services.db;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceException;

/**
 * Creates the service context of the DB transport. ServiceContextFactory loads this class by
 * the name that DBConfigurationDescriptor gives as its service name, and the class registers itself under that
 * name when it is loaded.
 */
public class DBContextFactory extends ServiceContextFactory {

	static {
		// Registers under its own class name, the key ServiceContextFactory looks up; this block
		// runs when that lookup loads the class.
		ServiceContextFactory.instance().addFactory(DBContextFactory.class.getName(), new DBContextFactory());
	}

	public ServiceContext createContext(ConfigurationDescriptor cfg) throws ServiceException {
		return new DBContext((DBConfigurationDescriptor) cfg);
	}
}
