package com.pelmevel.yfc.ui.backend.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One bread crumb of a console session: the request parameters of the page it leads back to.
 */
public class YFCBreadCrumbData {

	private final Map<String, String[]> parametersMap;

	public YFCBreadCrumbData(Map<String, String[]> parametersMap) {
		// The map is copied, so later changes to the caller's map do not reach the crumb. The
		// String arrays inside are shared, not copied.
		this.parametersMap = new HashMap<String, String[]>(parametersMap);
	}

	public Map<String, String[]> getParametersMap() {
		return parametersMap;
	}
}
