package com.pelmevel.interop.services;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Collection;

/**
 * Keeps the services of a context by service id, starts, stops, suspends and resumes them and counts their threads.
 */
public interface ServiceContextMediator {

	/** Hands a message that one of the services received to the registered access. */
	void processMessage(Service service, ServiceMessage message) throws ServiceException;

	/** Sends a message through the sender service of its service id; returns the reply, if any. */
	ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment env) throws ServiceException;

	void registerService(Service service);

	void deregisterService(Service service);

	boolean isServiceAlive(String serviceId);

	void setThreadCount(String serviceId, int numThreads);

	/**
	 * Lowers the count by threadsToDecrease, where setThreadCount sets it outright.
	 */
	void decreaseThreadCount(String serviceId, int threadsToDecrease);

	/**
	 * Raises the count by threadsToIncrease rather than setting it.
	 */
	void increaseThreadCount(String serviceId, int threadsToIncrease);

	int getThreadCount(String serviceId);

	void startServices();

	void startMediation();

	void stopMediation() throws ServiceException;

	void suspendService(ServiceDescriptor serviceDescriptor);

	void suspendService(String serviceId);

	void resumeService(ServiceDescriptor serviceDescriptor) throws ServiceException;

	void resumeService(String serviceId) throws ServiceException;

	Collection getAllServices();

	Collection getServices();

	/**
	 * The access that processMessage hands messages to; it must be set before messages arrive.
	 */
	void setServiceContextAccess(ServiceContextAccess ac);

	boolean validateAndShutdown(long monitorWaitTime);
}
