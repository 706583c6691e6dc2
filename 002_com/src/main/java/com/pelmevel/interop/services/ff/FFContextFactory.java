package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceException;

/**
 * Creates the service context of the FF transport. ServiceContextFactory loads this class by
 * the name that FFConfigurationDescriptor gives as its service name, and the class registers itself under that
 * name when it is loaded.
 */
public class FFContextFactory extends ServiceContextFactory {

	static {
		// Registration happens only when the class is loaded, under its own class name. Renaming
		// or moving the class changes the key to look up.
		ServiceContextFactory.instance().addFactory(FFContextFactory.class.getName(), new FFContextFactory());
	}

	public ServiceContext createContext(ConfigurationDescriptor cfg) throws ServiceException {
		return new FFContext((FFConfigurationDescriptor) cfg);
	}
}
