package com.pelmevel.tools.ydk.config;

import java.util.UUID;

/**
 * The blobs that records of the database refer to by a blob reference column: stored in the
 * database's blob rows like file attachment data (ConfigBlobHandlerForFileAttachment), a blob
 * written without an id getting a new unique one, which the record's reference column then holds.
 */
public class ConfigBlobHandlerForDB extends ConfigBlobHandlerForFileAttachment {
	private static final ConfigBlobHandlerForDB instance = new ConfigBlobHandlerForDB();

	public static ConfigBlobHandlerForDB getInstance() {
		return instance;
	}

	@Override
	protected String newRefId() {
		// A random UUID without its four hyphens is 32 hex digits, so each blob written without an
		// id gets rows under a new key.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
