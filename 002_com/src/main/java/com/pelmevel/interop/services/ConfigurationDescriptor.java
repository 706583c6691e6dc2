package com.pelmevel.interop.services;

/**
 * The configuration of one transport type on a server: the name of the factory class that
 * creates its service context (the service name), its type, and the transport properties of the
 * sub flows that use it (held by each subclass).
 */
public abstract class ConfigurationDescriptor {

	/** The class name of the service context factory of this transport. */
	public abstract String getServiceName();

	/** The transport type: JMS, DB, FILE, FTP, MSMQ or ERROR. */
	public abstract String getType();

	/**
	 * The description is XML text, held and returned as a string.
	 */
	public abstract void setDescription(String xmlDescription);

	public abstract String getDescription();
}
