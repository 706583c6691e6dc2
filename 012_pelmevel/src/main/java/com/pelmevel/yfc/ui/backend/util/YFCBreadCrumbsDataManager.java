package com.pelmevel.yfc.ui.backend.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The bread crumbs of a console session, kept in the session by key; the keys in the order they
 * were saved are the session's yfcSavedBreadCrumbsDataList.
 */
public class YFCBreadCrumbsDataManager {

	static final String DATA_MAP = "yfcSavedBreadCrumbsDataMap";
	static final String KEY_LIST = "yfcSavedBreadCrumbsDataList";

	public static YFCBreadCrumbData getBreadCrumbData(String key, HttpServletRequest request) {
		// request.getSession() creates a session when none exists. With no crumbs saved, null is
		// returned.
		Map map = (Map) request.getSession().getAttribute(DATA_MAP);
		return map == null ? null : (YFCBreadCrumbData) map.get(key);
	}

	public static void clearBreadCrumbs(HttpSession session) {
		// Both attributes are removed together, so the key list never names crumbs that are gone.
		session.removeAttribute(DATA_MAP);
		session.removeAttribute(KEY_LIST);
	}
}
