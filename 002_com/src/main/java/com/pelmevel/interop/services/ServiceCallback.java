package com.pelmevel.interop.services;

import com.pelmevel.yfs.japi.YFSEnvironment;
import org.w3c.dom.Document;

/**
 * Handed the messages that a service receives: it sends them on through the flow and acknowledges them to the service (status 0 success, 1 failure, 2 suspend).
 */
public interface ServiceCallback {

	ServiceMessage createMessage() throws MessagingException;

	ServiceMessage sendMessage(ServiceMessage m, YFSEnvironment env) throws MessagingException;

	void sendMessage(TransportProperties p, Document doc, YFSEnvironment env) throws MessagingException;

	/**
	 * Hands back a message that describes the failure; the DB transport keeps it as an exception
	 * instead of sending it.
	 */
	void sendError(ServiceMessage m) throws MessagingException;

	void acknowledgeMessage(int status) throws MessagingException;

	ServiceDescriptor getServiceDescriptor();
}
