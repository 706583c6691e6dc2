package com.pelmevel.interop.client;

/**
 * A store that client code sets on {@link YIFClientProperties} to override entries of
 * yifclient.properties; null means the key is not overridden.
 */
public interface IYIFClientPropertyStore {
	/**
	 * Return null to keep the value from yifclient.properties.
	 */
	public String getProperty(String key);
}
