package com.pelmevel.interop.services;

/**
 * One running receiver or sender of a flow (a thread of a sub flow), kept by its context mediator under its service id.
 */
public interface Service {

	/**
	 * The key its mediator keeps it under, the same as its descriptor's transaction name.
	 */
	String getServiceId();

	ServiceDescriptor getServiceDescriptor();

	void initialize() throws ServiceException;

	void startService() throws ServiceException;

	void stopService() throws ServiceException;

	boolean isWaiting();

	long timeSpentWaiting();
}
