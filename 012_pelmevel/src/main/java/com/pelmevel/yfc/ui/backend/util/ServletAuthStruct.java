package com.pelmevel.yfc.ui.backend.util;

import java.util.Set;

/**
 * What the servlet authorization extension point (Util.SERVLET_AUTH_EP) is handed: the servlet's
 * name, and the set the extensions fill with the resource ids that grant access to it.
 */
public class ServletAuthStruct {

	private final String servletName;
	private final Set<String> resourceIds;

	/**
	 * The set is kept as given, not copied, so the extensions fill the caller's own set.
	 */
	public ServletAuthStruct(String servletName, Set<String> resourceIds) {
		this.servletName = servletName;
		this.resourceIds = resourceIds;
	}

	public String getServletName() {
		return servletName;
	}

	public Set<String> getResourceIds() {
		return resourceIds;
	}
}
