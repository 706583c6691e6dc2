package com.pelmevel.interop.util;

import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.TransportProperties;

/**
 * An agent API run by an agent server's flow: before each call the flow hands it the callback
 * and the transport properties of its sub flow, through which it sends the jobs it creates and
 * posts its criteria again.
 */
public interface YIFAgentCallback {

	/**
	 * Called again before every call, so values from an earlier call are replaced.
	 */
	void setCallbackProperties(ServiceCallback scb, TransportProperties prop);
}
