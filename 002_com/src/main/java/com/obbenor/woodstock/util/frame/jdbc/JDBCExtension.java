package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * Settings and services of the JDBC layer that come from outside it: decrypting "ENCRYPTED:"
 * pool passwords with the installation's property encrypter, the operator switch that marks the
 * database as down, and whether documents larger than one stream chunk are allowed.
 */
public class JDBCExtension {

	private static final String TAG = "jdbcService";

	/**
	 * Decrypts a pool password (the text after "ENCRYPTED:") with the installation's property
	 * encrypter (security property propertyencrypter.class), as Manager decrypts its "encrypted:"
	 * properties. Without an encrypter the text is returned as it is.
	 */
	public static String decryptPassword(String encrypted) {
		// The "encrypted:" prefix makes Manager treat the text as an encrypted property. Callers
		// pass the text without its own "ENCRYPTED:" prefix.
		return Manager.getDecryptedProperty("encrypted:" + encrypted);
	}

	/**
	 * True while the jdbcService property databaseUnreachable is set: no connections are handed out.
	 */
	public static boolean getDatabaseUnreachable() {
		// Defaults to false: unless the property is set, the database counts as reachable.
		return Manager.getBooleanProperty(TAG, "databaseUnreachable", false);
	}

	/**
	 * Whether documents bigger than max_stream_chunk_size_bytes may be written (jdbcService
	 * property allowLargeDocuments, default true). wf_id is the workflow writing the document.
	 */
	public static boolean allowLargeDocuments(long wf_id) {
		// Defaults to true: large documents are refused only when the property is set to false.
		return Manager.getBooleanProperty(TAG, "allowLargeDocuments", true);
	}
}
