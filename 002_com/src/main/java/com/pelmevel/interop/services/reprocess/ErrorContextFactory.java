package com.pelmevel.interop.services.reprocess;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceException;

/**
 * Creates the service context of the Error transport. ServiceContextFactory loads this class by
 * the name that ErrorConfigurationDescriptor gives as its service name, and the class registers itself under that
 * name when it is loaded.
 */
public class ErrorContextFactory extends ServiceContextFactory {

	static {
		// Registration happens only when the class is loaded, so this factory is known only after
		// something loads the class by name.
		ServiceContextFactory.instance().addFactory(ErrorContextFactory.class.getName(), new ErrorContextFactory());
	}

	/**
	 * A descriptor of any other type fails this cast with ClassCastException.
	 */
	public ServiceContext createContext(ConfigurationDescriptor cfg) throws ServiceException {
		return new ErrorContext((ErrorConfigurationDescriptor) cfg);
	}
}
