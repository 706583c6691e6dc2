package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a repository class which maintains a HashMap of valid permissions for
 * the user.
 */
public class YRCPermissionRepository {
	/**
	 * The only instance of this class, returned by {@link #getInstance()}.
	 * 
	 * @see #getInstance()
	 */
	private static YRCPermissionRepository _instance = new YRCPermissionRepository();

	/**
	 * This returns the only instance of the repository class. The permissions
	 * are loaded through the method {@link #initPermissions(Document)}
	 * 
	 * @see #initPermissions(Document)
	 * 
	 * @return The instance of the Permission repository.
	 */
	public static YRCPermissionRepository getInstance() {
		return _instance;
	}

	/**
	 * The HashMap containing the resource Ids the user has permission for,
	 * each mapped to Boolean true.
	 */
	private HashMap userPermissions = new HashMap();

	/**
	 * Package-private constructor; the shared instance is obtained through
	 * the method {@link #getInstance()}
	 * 
	 * @see #getInstance()
	 */
	YRCPermissionRepository() {
	}

	/**
	 * This method initializes the set of permitted resources. <br/>
	 * For each Permission child element of the given document, its ResourceId
	 * is added as a permitted resource.
	 * 
	 * @param permissionsDoc
	 *            The document containing one or more resource Ids for which the
	 *            user has permission. Ignored if null.
	 * 
	 * @see #hasPermission(String)
	 */
	void initPermissions(Document permissionsDoc) {
		// A null document leaves the existing permissions unchanged. Permissions are only added,
		// never removed.
		if (null != permissionsDoc) {
			for (Iterator i = YRCXmlUtils.getChildren(permissionsDoc
					.getDocumentElement()); i.hasNext();) {
				Element permChild = (Element) i.next();
				// Only children named "Permission" count. Other elements are skipped.
				if ("Permission".equals(permChild.getNodeName())) {
					addPermission(permChild.getAttribute("ResourceId"));
				}
			}
		}
	}

	/**
	 * Adds a permission entry for the given resource Id.
	 * 
	 * @param resourceId
	 *            The resource Id for which the user has permission. Void
	 *            values are ignored.
	 */
	private void addPermission(String resourceId) {
		// Void ids are not stored, and a repeated id simply overwrites its entry.
		if(!YRCPlatformUI.isVoid(resourceId)){
			userPermissions.put(resourceId, new Boolean(true));
		}
	}

	/**
	 * Determines if the user has permission for a given resource.
	 * 
	 * @param resourceId
	 *            The resource Id to check. If this is void, then this method
	 *            always returns true.
	 * @return true if the user has permission for the resource. Returns false
	 *         otherwise.
	 */
	public boolean hasPermission(String resourceId) {
		// A void resource id means no permission is required.
		if (YRCPlatformUI.isVoid(resourceId)) {
			return true;
		}
		// Every stored value is true, so the result is true exactly when the id was loaded.
		if (userPermissions.containsKey(resourceId)) {
			return ((Boolean) userPermissions.get(resourceId)).booleanValue();
		}
		return false;
	}
}
