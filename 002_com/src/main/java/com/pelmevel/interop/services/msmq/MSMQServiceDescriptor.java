package com.pelmevel.interop.services.msmq;

import com.pelmevel.interop.services.ServiceDescriptor;

/**
 * Describes an MSMQ consumer or producer by its transport properties; its transaction name is
 * the id its services are kept under (the sub flow name).
 */
public class MSMQServiceDescriptor implements ServiceDescriptor {

	/**
	 * There is no equals or hashCode, so two descriptors of the same sub flow are distinct to
	 * collections.
	 */
	private final MSMQTransportProperties _props;

	public MSMQServiceDescriptor(MSMQTransportProperties props) {
		_props = props;
	}

	public String getTransactionName() {
		return _props.getSubFlowName();
	}
}
