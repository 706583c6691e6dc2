package com.pelmevel.interop.client;

/**
 * An environment that carries the API version the client asked for.
 */
public interface VersionSupport {
	/**
	 * Null or empty means the call runs through the default integration flow.
	 */
	public String getVersion();

	public void setVersion(String version);
}
