package com.pelmevel.ycp.sm.server;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCI18NDBUtils;
import com.pelmevel.yfc.util.YFCLocale;

/**
 * Prepares a user group's resource hierarchy for display in the user's locale.
 */
public class PLTUserGroupResourceManager {

	private YFCLocale locale;

	public PLTUserGroupResourceManager(YFCLocale locale) {
		this.locale = locale;
	}

	/**
	 * Gives every Resource of the API resource hierarchy (at any depth) the text shown for it,
	 * ResourceDisplayDesc: its ResourceDesc in the locale of this manager.
	 */
	public void getGroupApiResourceHierarchy(YFCElement resourceListElem) {
		// getElementsByTagName finds Resource elements at every depth, nested ones included.
		YFCNodeList resources = resourceListElem.getElementsByTagName("Resource");
		for (int i = 0; i < resources.getLength(); i++) {
			YFCElement resource = (YFCElement) resources.item(i);
			// ResourceDesc is left as it is; the text for the locale goes into a separate
			// attribute.
			resource.setAttribute("ResourceDisplayDesc",
					YFCI18NDBUtils.getString(resource.getAttribute("ResourceDesc"), locale));
		}
	}
}
