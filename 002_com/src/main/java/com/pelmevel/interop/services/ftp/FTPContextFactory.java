package com.pelmevel.interop.services.ftp;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;

/**
 * Creates the service context of the FTP transport. ServiceContextFactory loads this class by
 * the name that FTPConfigurationDescriptor gives as its service name, and the class registers itself under that
 * name when it is loaded.
 */
public class FTPContextFactory extends ServiceContextFactory {

	static {
		// Registration happens only when the class is loaded. The key is the class name, which
		// must equal the service name the descriptor gives.
		ServiceContextFactory.instance().addFactory(FTPContextFactory.class.getName(), new FTPContextFactory());
	}

	public ServiceContext createContext(ConfigurationDescriptor cfg) throws ServiceException {
		// cfg must be an FTPConfigurationDescriptor; any other descriptor fails with a
		// ClassCastException.
		return new FTPContext((FTPConfigurationDescriptor) cfg);
	}
}
