/*
 * Declares the abstract organization record whose role checks, resource permissions, hierarchy
 * listing and XML reading and writing a subclass must supply; YFS_User answers its hub, enterprise
 * and node questions by calling the role checks here.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_OrganizationBase;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;

/**
 * An organization and its roles (hub, enterprise, node). The Impl holds the rules.
 */
public abstract class YFS_Organization extends YFS_OrganizationBase {
	public YFS_Organization() {
		super();
	}

	public abstract boolean isHub();

	public abstract boolean isEnterprise();

	public abstract boolean isNode();

	public abstract boolean hasPermission(YFS_Resource oResource);

	public abstract boolean hasReadOnlyPermission(YFS_Resource oResource);

	/**
	 * YFS_User.canAddPermission returns the organization's hasPermission result, so a change here
	 * changes what any of its users can be granted.
	 */
	public abstract boolean canAddPermission(YFS_Resource oResource);

	public abstract List getOrganizationsInHierarchy(List colListToBeAdded, String sRole);

	public abstract void readXMLAndUpdateRecursive(YFCElement oXML);

	public abstract YFCElement getXML(YFCDocument oDoc, boolean firstCall, int iDepth, YFCElement oOutputTemplate, String sRootElementName);
}
