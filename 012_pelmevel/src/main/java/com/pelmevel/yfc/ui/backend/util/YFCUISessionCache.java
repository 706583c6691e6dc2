/*
 * Stores per-session key/value data in a static map keyed by HttpSession id instead of in the
 * session itself, and creates each session's concurrent map on first access. Every accessor goes
 * through getSessionData, so reading, writing or testing a key for a new session creates that
 * session's map. Null values are stored as a sentinel and turned back into null on read. A
 * session's data stays until removeSession is called with that session.
 */
package com.pelmevel.yfc.ui.backend.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class YFCUISessionCache {
	/**
	 * Static, so every instance, including one installed through setInstance, reads and writes the
	 * same per-session maps.
	 */
	private static ConcurrentMap<String, Map<String, Object>> sessionsMap = new ConcurrentHashMap();
	// Stands in for null values, which ConcurrentHashMap cannot hold.
	private static final Object NULL_OBJ = new Object();

	private static YFCUISessionCache _instance = new YFCUISessionCache();

	protected YFCUISessionCache() {
	}

	public static YFCUISessionCache getInstance() {
		return _instance;
	}

	public static void setInstance(YFCUISessionCache inst) {
		_instance = inst;
	}

	/**
	 * Double-checked creation: the unlocked get serves the common case, and the second get under
	 * the lock stops two threads on a new session from each putting a map and losing the other's
	 * entries.
	 */
	private Map<String, Object> getSessionData(HttpSession session) {
		Map<String, Object> sessionData = (Map) sessionsMap.get(session.getId());
		if (sessionData == null) {
			synchronized (_instance) {
				sessionData = (Map) sessionsMap.get(session.getId());
				if (sessionData == null) {
					sessionData = new ConcurrentHashMap();
					sessionsMap.put(session.getId(), sessionData);
					// Runs once per newly created map and registers a YFCSessionBindingListener as
					// a session attribute.
					session.setAttribute("YFC_SESSION_LISTENER", new YFCSessionBindingListener());
				}
			}
		}
		return sessionData;
	}

	public Object removeAttribute(HttpServletRequest request, String key) {
		Object ret = getSessionData(request.getSession()).remove(key);
		// An absent key also yields null, so a stored null and a missing key look the same here;
		// contains tells them apart.
		return ret == NULL_OBJ ? null : ret;
	}

	public Object removeAttribute(HttpSession session, String key) {
		Object ret = getSessionData(session).remove(key);
		return ret == NULL_OBJ ? null : ret;
	}

	public void setAttribute(HttpServletRequest request, String key, Object data) {
		if (data == null) {
			data = NULL_OBJ;
		}
		getSessionData(request.getSession()).put(key, data);
	}

	public void setAttribute(HttpSession session, String key, Object data) {
		if (data == null) {
			data = NULL_OBJ;
		}
		getSessionData(session).put(key, data);
	}

	public void put(HttpServletRequest request, String key, Object data) {
		if (data == null) {
			data = NULL_OBJ;
		}
		getSessionData(request.getSession()).put(key, data);
	}

	public Object getAttribute(HttpServletRequest request, String key) {
		Object ret = getSessionData(request.getSession()).get(key);
		return ret == NULL_OBJ ? null : ret;
	}

	public Object getAttribute(HttpSession session, String key) {
		Object ret = getSessionData(session).get(key);
		return ret == NULL_OBJ ? null : ret;
	}

	public Object get(HttpServletRequest request, String key) {
		Object ret = getSessionData(request.getSession()).get(key);
		return ret == NULL_OBJ ? null : ret;
	}

	public boolean contains(HttpServletRequest request, String key) {
		// Also true for keys set to null, because they hold the sentinel.
		return getSessionData(request.getSession()).containsKey(key);
	}

	public boolean contains(HttpSession session, String key) {
		return getSessionData(session).containsKey(key);
	}

	/**
	 * A later access with the same session recreates an empty map and sets the listener attribute
	 * again.
	 */
	public void removeSession(HttpSession session) {
		sessionsMap.remove(session.getId());
	}
}
