package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.SCIPropertyEncrypter;
import com.obbenor.woodstock.util.frame.log.LogService;

/**
 * Settings and services of the JDBC layer that come from outside it: decrypting "ENCRYPTED:"
 * pool passwords with the installation's property encrypter, the operator switch that marks the
 * database as down, and whether documents larger than one stream chunk are allowed.
 */
public class JDBCExtension {

	private static final String TAG = "jdbcService";

	/**
	 * Decrypts a pool password (the text after "ENCRYPTED:") with the SCIPropertyEncrypter named by
	 * the security property propertyencrypter.class. Without a usable encrypter the text is
	 * returned as it is and the failure is logged.
	 */
	public static String decryptPassword(String encrypted) {
		String className = Manager.getProperty("security", "propertyencrypter.class");
		if (className == null || className.trim().length() == 0) {
			LogService.logError("[JDBCExtension] no propertyencrypter.class is configured; the encrypted password is used as it is");
			return encrypted;
		}
		try {
			SCIPropertyEncrypter encrypter = (SCIPropertyEncrypter) Class.forName(className.trim()).newInstance();
			return encrypter.decrypt(encrypted);
		} catch (Exception e) {
			LogService.logException("[JDBCExtension] could not decrypt the pool password", e);
			return encrypted;
		}
	}

	/**
	 * True while the jdbcService property databaseUnreachable is set: no connections are handed out.
	 */
	public static boolean getDatabaseUnreachable() {
		return Manager.getBooleanProperty(TAG, "databaseUnreachable", false);
	}

	/**
	 * Whether documents bigger than max_stream_chunk_size_bytes may be written (jdbcService
	 * property allowLargeDocuments, default true). wf_id is the workflow writing the document.
	 */
	public static boolean allowLargeDocuments(long wf_id) {
		return Manager.getBooleanProperty(TAG, "allowLargeDocuments", true);
	}
}
