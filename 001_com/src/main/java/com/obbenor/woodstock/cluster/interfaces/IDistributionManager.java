package com.obbenor.woodstock.cluster.interfaces;

/**
 * Sends cache commands (clear, refresh, remove) to the other nodes of a cluster. CacheManager
 * loads the implementation named by the reflection property "DistributionManagerImpl.className".
 */
public interface IDistributionManager {

	/**
	 * True once the node has joined the cluster channel and can send.
	 */
	public boolean isReady();

	/**
	 * Sends one command document to all other nodes.
	 */
	public void send(String command);
}
