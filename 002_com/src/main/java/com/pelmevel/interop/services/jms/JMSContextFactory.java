package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceException;

/**
 * Creates the service context of the JMS transport. ServiceContextFactory loads this class by
 * the name that JMSConfigurationDescriptor gives as its service name, and the class registers itself under that
 * name when it is loaded.
 */
public class JMSContextFactory extends ServiceContextFactory {

	static {
		// Registration happens only when the class is loaded, so this factory is known only after
		// something loads the class by name.
		ServiceContextFactory.instance().addFactory(JMSContextFactory.class.getName(), new JMSContextFactory());
	}

	/**
	 * A descriptor of any other type fails this cast with ClassCastException.
	 */
	public ServiceContext createContext(ConfigurationDescriptor cfg) throws ServiceException {
		return new JMSContext((JMSConfigurationDescriptor) cfg);
	}
}
