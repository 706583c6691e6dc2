package com.obbenor.woodstock.util.frame.cache;

import java.io.Serializable;

/**
 * Applies an operation to an external cache registered with YFCCacheManager.registerExternalCache.
 */
public interface ICacheHandler {

	/**
	 * operation is the name carried in CacheHandlerStruct.
	 */
	public void handleCache(String cacheName, Serializable key, Serializable value, String operation);
}
