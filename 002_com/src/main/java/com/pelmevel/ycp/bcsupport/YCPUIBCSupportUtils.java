package com.pelmevel.ycp.bcsupport;

import com.pelmevel.interop.services.api.bc.ApiRepositoryForBC;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Reads the backward-compatibility support files (the APIs of older versions and the like) from
 * the class path.
 */
public class YCPUIBCSupportUtils {

	private YCPUIBCSupportUtils() {
	}

	/** The class path resource as a document, or null when there is none. */
	public static YFCDocument getFileDocument(String resource) {
		// The stream is null when the class path has no such resource; try-with-resources closes
		// it otherwise.
		try (InputStream in = YCPUIBCSupportUtils.class.getResourceAsStream(resource)) {
			return in == null ? null : YFCDocument.parse(in);
		} catch (Exception ex) {
			// A read or parse failure is rethrown unchecked as a YFCException.
			throw new YFCException(ex);
		}
	}

	/**
	 * The versions a user exit can be written against: the current one and each older version
	 * that has a backward-compatibility class for it (bcsupportue.xml, as the user exit manager
	 * reads it), as VersionList/VersionType
	 * (VersionType, VersionDesc).
	 */
	public static YFCDocument getVersionListSupportedforUE(String ueName) {
		YFCDocument doc = YFCDocument.createDocument("VersionList");
		// Read again on every call, with no caching. When the file is absent, hasUEClass is always
		// false and only the current version is listed.
		YFCDocument ueSupport = getFileDocument("/com/pelmevel/ycp/bcsupport/bcsupportue.xml");
		for (String version : YCPVersionManager.getVersionsSupportedForUE()) {
			// The current version is always listed, whatever the file says.
			if (YCPVersionManager.isCurrentVersion(version) || hasUEClass(ueSupport, version, ueName)) {
				addVersion(doc, version);
			}
		}
		return doc;
	}

	/** Whether bcsupportue.xml has a class for the user exit under the version (Version Name, child Name and Class). */
	private static boolean hasUEClass(YFCDocument ueSupport, String version, String ueName) {
		if (ueSupport == null || ueSupport.getDocumentElement() == null) {
			return false;
		}
		for (YFCElement eVersion : ueSupport.getDocumentElement().getChildren("Version")) {
			if (version.equals(eVersion.getAttribute("Name"))) {
				// Every child of the Version element is checked, whatever its tag name.
				for (Iterator i = eVersion.getChildren(); i.hasNext();) {
					YFCElement eUE = (YFCElement) i.next();
					// A null ueName never matches, and a child with a void Class does not count.
					if (ueName != null && ueName.equals(eUE.getAttribute("Name")) && !YFCCommon.isVoid(eUE.getAttribute("Class"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The same for an API: the versions whose API repository (bcsupportapi.xml) lists it. */
	public static YFCDocument getVersionListSupportedforAPI(String apiName) {
		YFCDocument doc = YFCDocument.createDocument("VersionList");
		for (String version : YCPVersionManager.getVersionsSupported()) {
			if (YCPVersionManager.isCurrentVersion(version)
					|| new ApiRepositoryForBC(version).getApiMap().containsKey(apiName)) {
				addVersion(doc, version);
			}
		}
		return doc;
	}

	/** The same for an event of a transaction (bcsupportevent.xml). */
	public static YFCDocument getVersionListSupportedforEvent(String eventId, String transactionKey) {
		YFCDocument doc = YFCDocument.createDocument("VersionList");
		for (String version : YCPVersionManager.getVersionsSupported()) {
			if (YCPVersionManager.isCurrentVersion(version) || YCPBCEventRepository.getEventMap()
					.containsKey(version + "_" + transactionKey + "_" + eventId)) {
				addVersion(doc, version);
			}
		}
		return doc;
	}

	private static void addVersion(YFCDocument doc, String version) {
		YFCElement versionElem = doc.getDocumentElement().createChild("VersionType");
		versionElem.setAttribute("VersionType", version);
		// The description is just the version string itself.
		versionElem.setAttribute("VersionDesc", version);
	}
}
