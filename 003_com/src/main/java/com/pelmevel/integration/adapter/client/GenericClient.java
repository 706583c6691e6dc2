package com.pelmevel.integration.adapter.client;

/**
 * A client of one adapter and the system it serves, as ClientFactory caches them by the two
 * names (compared without case).
 */
public abstract class GenericClient {

	/**
	 * Final: the names a client was cached under cannot change while it sits in the cache.
	 */
	private final String adapterName;
	private final String systemName;

	protected GenericClient(String adapterName, String systemName) {
		this.adapterName = adapterName;
		this.systemName = systemName;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public String getSystemName() {
		return systemName;
	}
}
