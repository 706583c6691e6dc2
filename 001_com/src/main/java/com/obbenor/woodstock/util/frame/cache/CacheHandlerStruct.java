package com.obbenor.woodstock.util.frame.cache;

import java.io.Serializable;

/**
 * One operation on an external cache (cache name, group, key, value and operation name), collected
 * during a transaction and handed to the cache's ICacheHandler on every server.
 */
public class CacheHandlerStruct implements Serializable {

	private final String cacheName;
	private final String groupName;
	/**
	 * Key and value are Serializable because the struct is handed to other servers.
	 */
	private final Serializable key;
	private final Serializable value;
	/**
	 * The operation name goes unchanged to ICacheHandler.handleCache, which takes no group name.
	 */
	private final String operation;

	public CacheHandlerStruct(String cacheName, String groupName, Serializable key, Serializable value, String operation) {
		this.cacheName = cacheName;
		this.groupName = groupName;
		this.key = key;
		this.value = value;
		this.operation = operation;
	}

	public String getCacheName() {
		return cacheName;
	}

	public String getGroupName() {
		return groupName;
	}

	public Serializable getKey() {
		return key;
	}

	public Serializable getValue() {
		return value;
	}

	public String getOperation() {
		return operation;
	}
}
