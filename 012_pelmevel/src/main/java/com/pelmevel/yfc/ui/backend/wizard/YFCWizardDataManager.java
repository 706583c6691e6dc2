/*
 * Stores each session's wizard runs in one map under a session attribute; only saveWizardData
 * creates that map. Reads and single removals leave the session untouched when no map exists, and
 * removeAllWizardData discards the whole attribute at once.
 */
package com.pelmevel.yfc.ui.backend.wizard;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The wizard runs of a console session, by wizard key (kept in the session until the wizard
 * finishes or is cancelled, or the session ends).
 */
public class YFCWizardDataManager {

	static final String SESSION_KEY = "YFC_WIZARD_DATA";

	private static Map<String, YFCWizardData> getMap(HttpSession session, boolean create) {
		// The session lock keeps two first saves from each installing a separate map.
		synchronized (session) {
			Map<String, YFCWizardData> m = (Map<String, YFCWizardData>) session.getAttribute(SESSION_KEY);
			if (m == null && create) {
				m = new HashMap<String, YFCWizardData>();
				session.setAttribute(SESSION_KEY, m);
			}
			return m;
		}
	}

	public static YFCWizardData getWizardData(String key, HttpServletRequest request) {
		Map<String, YFCWizardData> m = getMap(request.getSession(), false);
		// A null key returns null without a lookup.
		return m == null || key == null ? null : m.get(key);
	}

	public static void saveWizardData(String key, YFCWizardData data, HttpServletRequest request) {
		// Saving under an existing key replaces the earlier run.
		getMap(request.getSession(), true).put(key, data);
	}

	public static void removeWizardData(String key, HttpServletRequest request) {
		Map<String, YFCWizardData> m = getMap(request.getSession(), false);
		if (m != null)
			m.remove(key);
	}

	public static void removeAllWizardData(HttpSession session) {
		session.removeAttribute(SESSION_KEY);
	}
}
