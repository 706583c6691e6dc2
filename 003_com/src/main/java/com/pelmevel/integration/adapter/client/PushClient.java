package com.pelmevel.integration.adapter.client;

/**
 * The client that pushes messages to an adapter's system without waiting for an answer;
 * ClientFactory caches these apart from the synchronous ones.
 */
public class PushClient extends GenericClient {

	/**
	 * Holds only the two names; the class alone marks a push client.
	 */
	public PushClient(String adapterName, String systemName) {
		super(adapterName, systemName);
	}
}
