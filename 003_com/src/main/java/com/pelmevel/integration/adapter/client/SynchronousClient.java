package com.pelmevel.integration.adapter.client;

import com.pelmevel.interop.services.InvalidConfigurationException;

/**
 * The client that calls an adapter's system and waits for its answer; ClientFactory's default
 * client (DefaultAdapter, DefaultSystem) is one.
 */
public class SynchronousClient extends GenericClient {

	/**
	 * Only stores the two names; this body raises no InvalidConfigurationException itself.
	 */
	public SynchronousClient(String adapterName, String systemName) throws InvalidConfigurationException {
		super(adapterName, systemName);
	}
}
