package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_ResourceBase;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.sm.YCPResourcePermission;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A resource (API, screen, menu action) that permissions are granted on; the Impl keeps its
 * hierarchy of sub resources. As a permission it stands for "everything", for the plain
 * resource hierarchy.
 */
public abstract class YFS_Resource extends YFS_ResourceBase implements YCPResourcePermission {
	/**
	 * getXML takes a YCPResourcePermission, so a user, a user group or a resource can each filter
	 * the sub resources shown.
	 */
	public YFS_Resource() {
		super();
	}

	/** The resource and the sub resources the permission shows, under SubResource elements. */
	public abstract YFCElement getXML(YFSContext oEnv, YFCDocument odoc, YFCElement oTemplate, YCPResourcePermission op);

	/** Inserts or updates the resource and its SubResource tree from the XML. */
	public abstract void updateRecursive(YFCElement eResource);
}
