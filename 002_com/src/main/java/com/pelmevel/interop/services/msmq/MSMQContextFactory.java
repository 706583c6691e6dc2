package com.pelmevel.interop.services.msmq;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceException;

/**
 * Creates the service context of the MSMQ transport. ServiceContextFactory loads this class by
 * the name that MSMQConfigurationDescriptor gives as its service name, and the class registers
 * itself under that name when it is loaded.
 */
public class MSMQContextFactory extends ServiceContextFactory {

	static {
		// Registration happens only when the class is loaded, so this factory is known only after
		// something loads the class by name.
		ServiceContextFactory.instance().addFactory(MSMQContextFactory.class.getName(), new MSMQContextFactory());
	}

	/**
	 * A descriptor of any other type fails this cast with ClassCastException.
	 */
	public ServiceContext createContext(ConfigurationDescriptor cfg) throws ServiceException {
		return new MSMQContext((MSMQConfigurationDescriptor) cfg);
	}
}
