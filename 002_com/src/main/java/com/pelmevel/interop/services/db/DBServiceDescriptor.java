package com.pelmevel.interop.services.db;

import com.pelmevel.interop.services.ServiceDescriptor;

/**
 * Describes a database reader or writer by its transport properties; its transaction name is the
 * sub flow name.
 */
public class DBServiceDescriptor implements ServiceDescriptor {

	private DBTransportProperties _props;

	public DBServiceDescriptor(DBTransportProperties props) {
		_props = props;
	}

	public DBTransportProperties getTransportProperties() {
		return _props;
	}

	/**
	 * The sub flow name serves as the transaction name, and toString shows the same text.
	 */
	public String getTransactionName() {
		return _props.getSubFlowName();
	}

	public String toString() {
		return getTransactionName();
	}
}
