package com.pelmevel.interop.client;

/**
 * An environment that knows the address of the host the call came from.
 */
public interface ClientInfo {
	public String getHostIPAddress();

	public void setHostIPAddress(String ipAddress);
}
