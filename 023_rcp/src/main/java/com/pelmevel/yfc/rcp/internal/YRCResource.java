/*
 * Builds a resource record from a DOM element by reading its id, key and url attributes and its
 * active and permission-controlled flags. Permission is looked up only for a resource that is both
 * active and permission controlled. After construction, setPermissionGiven is the only way to
 * change a field.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.Iterator;

import org.w3c.dom.Element;

public final class YRCResource {
	String resourceId;
	
	String resourceKey;
	
	String url;
	
	String parentResourceId;
	
	boolean isPermissionControlled = false;
	
	boolean isPermissionGiven = false;
	
	boolean isActive = false;
	
	public YRCResource(Element elemResource){
				
		resourceId = elemResource.getAttribute("ResourceId");
		resourceKey = elemResource.getAttribute("ResourceKey");
		url = elemResource.getAttribute("Url");
		
		// the parent resource id is not read from any named attribute
		parentResourceId = elemResource.getAttribute("");
		isPermissionControlled = YRCXmlUtils.getBooleanAttribute(elemResource,"IsPermissionControlled");
		isActive = YRCXmlUtils.getBooleanAttribute(elemResource, "Active");
		// Both flags must be read before this check. If either flag is false, isPermissionGiven
		// keeps its default of false.
		if(isActive() && isPermissionControlled() ){
			setPermission(elemResource);
		}
	}

	/**
	 * Sets isPermissionGiven at the first child whose ActivateFlag is true. For example, flags
	 * false, true, false stop at the second child. With no ResourcePermissionList, or no such
	 * child, the value is left unchanged.
	 */
	private void setPermission(Element elemResource) {
		Element elemResourcePermissionList = YRCXmlUtils.getChildElement(elemResource,"ResourcePermissionList");
		
		if(!YRCPlatformUI.isVoid(elemResourcePermissionList)) {
			Iterator itrFst = YRCXmlUtils.getChildren(elemResourcePermissionList);
			while(itrFst.hasNext()) {
				Element elemResourcePermission = (Element)itrFst.next();
				if(YRCXmlUtils.getBooleanAttribute(elemResourcePermission,"ActivateFlag" )) {
					setPermissionGiven(true);
					break;
				}
			}
		}
	}
	
	public boolean isPermissionControlled() {
		return isPermissionControlled;
	}

	public String getParentResourceId() {
		return parentResourceId;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isPermissionGiven() {
		return isPermissionGiven;
	}

	public void setPermissionGiven(boolean isPermissionGiven) {
		this.isPermissionGiven = isPermissionGiven;
	}

	public boolean isActive() {
		return isActive;
	}


}
