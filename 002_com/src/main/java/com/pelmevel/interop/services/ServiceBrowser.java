package com.pelmevel.interop.services;

/**
 * Browses the messages that wait for a service without taking them.
 */
public interface ServiceBrowser {

	void initialize() throws ServiceException;

	void startService() throws ServiceException;

	void stopService() throws ServiceException;

	ServiceDescriptor getServiceDescriptor();

	/**
	 * Reports whether messages are waiting without taking any of them.
	 */
	boolean hasMoreMessages() throws ServiceException;
}
