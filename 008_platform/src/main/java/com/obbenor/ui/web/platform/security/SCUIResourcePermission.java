package com.obbenor.ui.web.platform.security;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * 
 * Encapsulate the resource permission.
 * 
 *
 */
public class SCUIResourcePermission implements ISCUIResourcePermission {

	/**
	 * Read-side state built from a resource element; all flags start false, so an inactive
	 * resource grants nothing.
	 */
	private String resourceId = null;
	private String resourceKey = null;
	private String parentResourceId = null;
	private boolean isPermissionControlled = false;
	private boolean isPermissionGiven = false;
	private boolean isActive = false;
	private boolean isReadable = false;
	private boolean isExecutable = false;
	private boolean isWritable = false;

	/**
	 * 
	 * Contructor which sets the permission based on the elem passed.
	 * 
	 * @param elemResource
	 */
	public SCUIResourcePermission(Element elemResource) {
		resourceId = elemResource.getAttribute("ResourceId");
		resourceKey = elemResource.getAttribute("ResourceKey");
		parentResourceId = elemResource.getAttribute("ParentResourceId");
		isPermissionControlled = SCXmlUtils.getBooleanAttribute(elemResource,
				"IsPermissionControlled");
		isActive = SCXmlUtils.getBooleanAttribute(elemResource, "Active");

		// An inactive resource keeps every permission false; an active one not under permission
		// control gets full read, write and execute.
		if (isActive()) {
			if (isPermissionControlled()) {
				setPermission(elemResource);
			} else {
				setPermissionReadWriteExecute();
			}
		}
	}

	/**
	 * 
	 * Checks whether the resource can be executed
	 * 
	 * @return boolean
	 */
	public boolean canExecute() {
		return isExecutable;
	}

	/**
	 * 
	 * Checks whether the resource can be read
	 * 
	 * @return boolean
	 */
	public boolean canRead() {
		return isReadable;
	}

	/**
	 * 
	 * Checks whether the resource can be written
	 * 
	 * @return boolean
	 */
	public boolean canWrite() {
		return isWritable;
	}

	/**
	 * 
	 * Retreive the parent Resource ID
	 * 
	 * @return String
	 */
	public String getParentResourceId() {
		return parentResourceId;
	}

	/**
	 * Retreive the Resource ID
	 * 
	 * @return String
	 */
	public String getResourceId() {
		return resourceId;
	}

	/**
	 * Retreive the Resource Key
	 * 
	 * @return String
	 */
	public String getResourceKey() {
		return resourceKey;
	}

	/**
	 * Checks whether the resource is active
	 * 
	 * @return boolean
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Checks whether the resource is permission controlled
	 * 
	 * @return boolean
	 */
	public boolean isPermissionControlled() {
		return isPermissionControlled;
	}

	/**
	 * Checks whether the permission is given the resource
	 * 
	 * @return boolean
	 */
	public boolean isPermissionGiven() {
		return isPermissionGiven;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public void setExecutable(boolean exec) {
		isExecutable = exec;
	}

	public void setParentResourceId(String parentResourceId) {
		this.parentResourceId = parentResourceId;
	}

	/**
	 * 
	 * Sets the resource permission based on the element
	 * 
	 * @param elemResource
	 */
	private void setPermission(Element elemResource) {
		// With no ResourcePermissionList child the flags stay false, so a controlled resource
		// without one grants nothing.
		Element elemResourcePermissionList = SCXmlUtils.getChildElement(elemResource, "ResourcePermissionList");
		if (!SCUIUtils.isVoid(elemResourcePermissionList)) {
			Iterator itrFst = SCXmlUtils.getChildren(elemResourcePermissionList);
			// Each entry overwrites read, write and execute, so only the last entry decides them;
			// isPermissionGiven, once set true by any entry, stays true.
			while (itrFst.hasNext()) {
				Element elemResourcePermission = (Element) itrFst.next();
				if (SCXmlUtils.getBooleanAttribute(elemResourcePermission,
						"ActivateFlag")) {
					setPermissionGiven(true);
				}

				// Read-only gives read without write or execute; any other entry gives read, write
				// and execute.
				if (SCXmlUtils.getBooleanAttribute(elemResourcePermission,
						"ReadOnlyFlag")) {
					setReadable(true);
					setExecutable(false);
					setWritable(false);
				} else {
					setReadable(true);
					setExecutable(true);
					setWritable(true);
				}
			}
		}
	}

	/**
	 * Sets the access permission as Read/Write/Execute
	 */
	private void setPermissionReadWriteExecute() {
		setReadable(true);
		setExecutable(true);
		setWritable(true);
	}

	public void setPermissionControlled(boolean permission) {
		isPermissionControlled = permission;
	}

	public void setPermissionGiven(boolean permission) {
		isPermissionGiven = permission;
	}

	public void setReadable(boolean read) {
		isReadable = read;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public void setWritable(boolean write) {
		isWritable = write;
	}

	@Override
	public String toString() {
		// Leaves out the active, writable and executable flags and the parent ID.
		StringBuffer buf = new StringBuffer();
		buf.append("\n resourceId : " + resourceId);
		buf.append("\n resourceKey : " + resourceKey);
		buf.append("\n isPermissionControlled : " + isPermissionControlled);
		buf.append("\n isPermissionGiven : " + isPermissionGiven);
		buf.append("\n isReadable : " + isReadable);
		return buf.toString();
	}
}
