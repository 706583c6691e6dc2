package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.ServiceDescriptor;

/**
 * Describes a JMS receiver or sender by its transport properties; its transaction name is the
 * id its services are kept under by the mediator (the sub flow name).
 */
public class JMSServiceDescriptor implements ServiceDescriptor {

	private JMSTransportProperties _props;

	public JMSServiceDescriptor(JMSTransportProperties props) {
		_props = props;
	}

	public JMSTransportProperties getTransportProperties() {
		return _props;
	}

	/**
	 * Read from the properties on each call, so it is null when the sub flow name is.
	 */
	public String getTransactionName() {
		return _props.getSubFlowName();
	}

	/**
	 * Prints the same id that the mediator keeps services under.
	 */
	public String toString() {
		return getTransactionName();
	}
}
