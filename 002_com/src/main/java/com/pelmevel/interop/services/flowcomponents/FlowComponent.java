package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

/**
 * A node of a flow (a transport, an API, a translator, an alert...): it works on the message it
 * is sent and sends the result on to the next component, in a chain built from the flow's graph.
 */
public interface FlowComponent {

	/**
	 * Returns the message as it leaves the end of the chain.
	 */
	ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException;

	/**
	 * The shown components keep a single next component, and a later call replaces it.
	 */
	void addNextComponent(FlowComponent nComp);

	FlowComponent getNextComponent();
}
