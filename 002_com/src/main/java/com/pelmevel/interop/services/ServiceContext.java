package com.pelmevel.interop.services;

import java.util.Collection;

/**
 * The context of one transport type on a server: configures its services from the descriptor, hands their messages to the registered access, and starts, suspends, resumes and shuts them down.
 */
public interface ServiceContext {

	void configure() throws ServiceConfigurationException;

	void registerAccess(ServiceContextAccess ac) throws AccessRegistrationException;

	void initServices() throws ServiceException;

	void startServices();

	void suspendServices() throws ServiceException;

	void resumeServices() throws ServiceException;

	void shutdownServices() throws ServiceException;

	/**
	 * Browses the messages waiting for the transport that tp describes; no message is taken.
	 */
	ServiceBrowser createBrowser(TransportProperties tp) throws ServiceException;

	ServiceCallback createCallback() throws CallbackCreationException;

	void suspendService(ServiceDescriptor sd) throws ServiceException;

	void resumeService(ServiceDescriptor sd) throws ServiceException;

	/**
	 * By id; unlike the descriptor form, this throws no checked exception.
	 */
	void suspendService(String serviceId);

	void resumeService(String serviceId) throws ServiceException;

	/**
	 * A raw Collection; this interface does not fix the element type.
	 */
	Collection getServices();

	int getThreadCount(String serviceId);

	void setThreadCount(String serviceId, int numThreads);

	boolean isServiceActive(String serviceId);

	boolean isIdle(long monitorWaitTime);
}
