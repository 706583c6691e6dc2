package com.pelmevel.interop.services.msmq;

import com.pelmevel.interop.services.ConfigurationDescriptor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The MSMQ transport of a server: the transport properties of its sub flows; its service name
 * is the factory that creates the MSMQ context.
 */
public class MSMQConfigurationDescriptor extends ConfigurationDescriptor {

	/**
	 * Must equal MSMQContextFactory's class name, since that factory registers under its own class
	 * name.
	 */
	private static final String factoryID = "com.pelmevel.interop.services.msmq.MSMQContextFactory";

	/**
	 * getTransportProperties returns this live list, in the order the properties were added.
	 */
	private final Collection _transportProperties = new ArrayList();

	private String _description;

	public void addTransportProperties(MSMQTransportProperties p) {
		_transportProperties.add(p);
	}

	public Collection getTransportProperties() {
		return _transportProperties;
	}

	public String getServiceName() {
		return factoryID;
	}

	public String getType() {
		return "MSMQ";
	}

	public void setDescription(String xmlDescription) {
		_description = xmlDescription;
	}

	public String getDescription() {
		return _description;
	}
}
