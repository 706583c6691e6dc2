/*
 * Loads the Ehcache configuration once per class loader and hands it to SCEhcacheManager. The
 * required cache.xml is read from the classpath, along with the optional cacheoverride.xml. If the
 * override exists, its cache definitions replace same-named ones from the base file. The diskStore
 * path can then be redirected by property before the merged XML reaches the manager as an
 * in-memory stream.
 */
package com.obbenor.woodstock.util.frame.cache;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.ehcache.SCEhcacheManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

@SuppressWarnings("PMD")
class SCExternalCacheSetup {
	static {
		// Disable the EHCache update check
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
	}

	/**
	 * Eagerly created singleton; init() is the call that does the work, and callers reach it
	 * through getInstance().
	 */
	private static SCExternalCacheSetup _instance = new SCExternalCacheSetup();
	/**
	 * Set only after the manager accepts the configuration, so a failed init() leaves it false and
	 * a later call tries again.
	 */
	private static boolean _initiailzed = false;
	private static final String CACHE_FILE = "/resources/cache.xml";
	private static final String CACHE_OVERRIDE_FILE = "/resources/cacheoverride.xml";
	private static final YFCLogCategory _cat = YFCLogCategory.instance(SCExternalCacheSetup.class);
	private static final String EHCACHE_DISK_STORE = "diskStore";
	private static final String EHCACHE_DISK_STORE_PATH = "path";
	/**
	 * Read once when the class loads; when absent or empty, the diskStore path in the XML is left
	 * as written.
	 */
	private static final String diskStoreOverride = Manager.getProperty("yfs", "sci.ehcache.disk.store.dir");
	/**
	 * Defaults to true, so a per-JVM sub-directory is appended to the overridden path unless
	 * turned off.
	 */
	private static final boolean useDiskStoreSubDirectory = Manager.getBooleanProperty("yfs", "sci.ehcache.use.subdir", true);

	private SCExternalCacheSetup() {
	}

	static SCExternalCacheSetup getInstance() {
		return _instance;
	}

	/**
	 * Order matters: the override is parsed first, then the base file, which is required. The two
	 * are merged, and only then is the manager initialized; any exception surfaces as a
	 * YFCException.
	 */
	void init() {
		if (_initiailzed) {
			_cat.debug(" cache is initialized ");
			return;
		}
		
		_cat.info(G11N.getString("resources/afc", "Initializing ehcache..."));
		
		InputStream overrideCache = null;
		InputStream cache = null;
		YFCDocument overrideCacheDoc = null;
		YFCDocument cacheDoc = null;
		ByteArrayInputStream bais = null;
		try {
			overrideCache = SCExternalCacheSetup.class.getResourceAsStream(CACHE_OVERRIDE_FILE);

			if (overrideCache != null) {
				_cat.debug(" using cacheoverride.xml file ");
				overrideCacheDoc = YFCDocument.parse(overrideCache);
			}
			
			cache = SCExternalCacheSetup.class.getResourceAsStream(CACHE_FILE);
			// A missing base file is fatal even when an override exists, because the merge always
			// starts from both documents.
			if (cache == null) {
				throw new YFCException("cache.xml file not found");
			}
			
			cacheDoc = YFCDocument.parse(cache);			
			bais = mergeCacheDocuments(overrideCacheDoc, cacheDoc);

			SCEhcacheManager.getInstance().initialize(bais);
			_initiailzed = true;
			_cat.debug(" Ehcache initialized ");
		} catch (Exception e) {
			// Every failure, including the missing cache.xml, is wrapped once more here, so
			// callers see one exception type.
			throw new YFCException(e);
		} finally {
			// Each stream is closed in its own try so that a failure closing one still lets the
			// others close; such failures are only logged.
			try {
				if (overrideCache != null) {
					overrideCache.close();	
				}
			} catch (Exception e) {
				_cat.warn(" error while closing overrideCache stream" , e);
			}
			try {
				if (cache != null) {
					cache.close();
				}
			} catch (Exception e) {
				_cat.warn(" error while closing cache stream" , e);
			}
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
				_cat.warn(" error while closing merged stream" , e);
			}
			
		}
	}

	/**
	 * With no override, the base document is used as is. With an override, the result is a copy of
	 * the override plus each base cache whose name it lacks. Example: base caches A and B,
	 * override caches B and C, merged result B and C from the override, then A. Other base
	 * children, such as diskStore, are not carried over.
	 */
	private ByteArrayInputStream mergeCacheDocuments(YFCDocument overrideCacheDoc, YFCDocument cacheDoc) {
		if (overrideCacheDoc == null) {
			_cat.debug(" overrideCacheDoc is null. Using cacheDoc ");
			overrideDiskStoragePath(cacheDoc);
			byte bt[] = cacheDoc.toString().getBytes();
			return new ByteArrayInputStream(bt);
		}
		
		_cat.debug(" overrideCacheDoc is not null. Merging the documents ");
		YFCElement overrideCacheElem = overrideCacheDoc.getDocumentElement();
		YFCElement cacheElem = cacheDoc.getDocumentElement();
		
		// Round-trips the override through its string form so that imports go into a separate
		// document.
		YFCDocument mergedDoc = YFCDocument.getDocumentFor(overrideCacheDoc.toString());
		
		for (YFCElement cache: cacheElem.getChildren("cache")) {
			boolean exists = false;
			String cacheName = cache.getAttribute("name");
			for (YFCElement overrideCache: overrideCacheElem.getChildren("cache")) {
				String overrrideCacheName = overrideCache.getAttribute("name");
				if (cacheName.equals(overrrideCacheName)) {
					exists = true;
				}
			}
			if (!exists) {
				mergedDoc.getDocumentElement().importNode(cache);
			}
		}
		// Applied after merging, so the path change lands in the document actually passed to the
		// manager.
		overrideDiskStoragePath(mergedDoc);
		byte bt[] = mergedDoc.toString().getBytes();
		return new ByteArrayInputStream(bt);
	}
	

	/**
	 * Changes only an existing diskStore element and never creates one. Example: override
	 * "/data/cache" with sub-directory "node1" gives path "/data/cache" + File.separator +
	 * "node1"; with no sub-directory it is just "/data/cache".
	 */
	private void overrideDiskStoragePath(YFCDocument cacheDoc) {
		if (YFCCommon.isStringVoid(diskStoreOverride)) {
 		 	_cat.debug(" disk store override not set");
 		 	return;
 		}
 		
 		YFCElement elem = cacheDoc.getDocumentElement();
 		YFCElement diskStoreElem = elem.getChildElement(EHCACHE_DISK_STORE);
 		if (!YFCElement.isVoid(diskStoreElem)) {
 			_cat.debug(" overriding disk store path ");
 			String subDirectory = getSubDirectoryName();
 			
 			if (!YFCCommon.isStringVoid(subDirectory)) {
 				 _cat.debug(" disk store sub-directory is : " +  subDirectory);
 				diskStoreElem.setAttribute(EHCACHE_DISK_STORE_PATH, diskStoreOverride + File.separator + subDirectory);
 			} else {
 				diskStoreElem.setAttribute(EHCACHE_DISK_STORE_PATH, diskStoreOverride);
 			}
 		}		
	}

	/**
	 * Precedence: null when sub-directories are disabled, then the jvmcacheid system property,
	 * then the remote manager's name. An empty result is logged as an error and is still returned,
	 * which makes the caller use the bare override path.
	 */
	private String getSubDirectoryName() {
		if (!useDiskStoreSubDirectory) {
			_cat.debug(" use of sub directory is disabled ");
			return null;
		}
		
		String jvmcacheid = System.getProperty("jvmcacheid");
		if (!YFCCommon.isStringVoid(jvmcacheid)) {
			return jvmcacheid;
		}
		
		String serverId = YFCRemoteManager.getInstance().getName();
		if (YFCCommon.isStringVoid(serverId)) {
			_cat.error(G11N.getString("resources/afc", " ServerId could not be resolved "));
		}
		return serverId;		
	}
}
