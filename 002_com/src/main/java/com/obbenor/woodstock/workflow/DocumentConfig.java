package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

/**
 * The document store's rules on documents outside a workflow, read once from the jdbcService
 * properties: whether such documents may be kept on the file system (fs_allowed), be persisted
 * (doc_persist_allowed) and be large (large_documents_allowed), and whether a storage type's
 * documents are tied to their workflow for security (security_on_db, security_on_fs); each
 * defaults to allowed and off. The workflow of the running thread is 0 (none) here, since no
 * workflow engine runs in this process.
 */
public class DocumentConfig {

	private static DocumentConfig instance;

	private final boolean fsAllowed;
	private final boolean docPersistAllowed;
	private final boolean largeDocumentsAllowed;
	private final boolean securityOnDB;
	private final boolean securityOnFS;

	private DocumentConfig() {
		Properties prop = Manager.getProperties("jdbcService");
		// Without jdbcService properties, every option takes its default.
		if (prop == null) {
			prop = new Properties();
		}
		// Any value but "false" (in any case), including a missing key, leaves the option allowed.
		fsAllowed = !"false".equalsIgnoreCase(prop.getProperty("fs_allowed"));
		docPersistAllowed = !"false".equalsIgnoreCase(prop.getProperty("doc_persist_allowed"));
		largeDocumentsAllowed = !"false".equalsIgnoreCase(prop.getProperty("large_documents_allowed"));
		// Security is on only for "true" in any case; a missing key or any other value leaves it
		// off.
		securityOnDB = "true".equalsIgnoreCase(prop.getProperty("security_on_db"));
		securityOnFS = "true".equalsIgnoreCase(prop.getProperty("security_on_fs"));
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance. Properties changed
	 * later are never reread.
	 */
	public static synchronized DocumentConfig getInstance() {
		if (instance == null) {
			instance = new DocumentConfig();
		}
		return instance;
	}

	public boolean isFSAllowed() {
		return fsAllowed;
	}

	public boolean docPersistAllowed() {
		return docPersistAllowed;
	}

	public boolean isLargeDocumentsAllowed() {
		return largeDocumentsAllowed;
	}

	public boolean isSecurityOn(int storageType) {
		// Both file system storage types follow security_on_fs; every other type follows
		// security_on_db.
		if (storageType == BaseDocument.STORAGE_FS || storageType == BaseDocument.STORAGE_DEFAULT_FS) {
			return securityOnFS;
		}
		return securityOnDB;
	}

	public long getWFIdFromThread() {
		return 0;
	}
}
