/*
 * Connects login code to an optional single sign-on session class, found by reflection when this
 * class loads. The static block looks up that class, its createSSOCookie(request, response) method
 * and two string constants that name session attributes. If any lookup fails, all four stay null
 * and isEnabled reports false; it also reports false when yfs.login.dlsso.disable is true.
 * newLogin writes the SSO cookie and stores the user id in the session. getUser later reads that
 * id back, but only when the session is marked authenticated.
 */
package com.pelmevel.yfs.ui.backend;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DLSSOHelper {
	/**
	 * Logging category
	 */
	private static final YFCLogCategory cat = YFCLogCategory.instance(DLSSOHelper.class);
	// DLSSO can be switched off through the yfs.login.dlsso.disable property
	private static final boolean disableDLSSO = YFCConfigurator.getInstance().getBooleanProperty("yfs.login.dlsso.disable", false);
	/**
	 * Class defined to interface with DLSSO
	 */
	private static final Class<?> sessionHashClass;
	private static final Method createSSOCookieMethod;
	private static final String DLSSO_AUTHENTICATED;

	private static final String USERNAME_ATTR;
	static {
		Class<?> c;
		Method m;
		String authLiteral;
		String usernameLiteral;
		// Any exception from the four lookups, such as a missing class or field, is logged at
		// verbose level and switches the feature off instead of failing class loading.
		try {
			c = Class.forName("com.obbenor.woodstock.ui.dlsso.DLSSOSessionHash");
			m = c.getMethod("createSSOCookie", new Class[] { HttpServletRequest.class, HttpServletResponse.class });
			authLiteral = (String) c.getField("DLSSO_AUTHENTICATED").get(null);
			usernameLiteral = (String) c.getField("USERNAME_ATTR").get(null);
		} catch (Exception e) {
			cat.verbose("DLSSO is not available: " + e.getMessage());
			c = null;
			m = null;
			authLiteral = null;
			usernameLiteral = null;
		}
		sessionHashClass = c;
		createSSOCookieMethod = m;
		DLSSO_AUTHENTICATED = authLiteral;
		USERNAME_ATTR = usernameLiteral;
	}

	public static boolean isEnabled() {
		boolean ret = (!disableDLSSO && sessionHashClass != null);
		cat.verbose("DLSSO enabled: " + ret);
		return ret;
	}

	private static void createSSOCookie(HttpServletRequest req, HttpServletResponse res) {
		try {
			if (!isEnabled())
				throw new IllegalStateException("Full DLSSO support not available");
			// The target is null because the method is static; any reflection failure, or an
			// exception thrown by the cookie method, is wrapped in YFCException.
			createSSOCookieMethod.invoke(null, req, res);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public static void newLogin(HttpServletRequest req, HttpServletResponse res, String sUserId) {
		if (DLSSOHelper.isEnabled()) {
			createSSOCookie(req, res);
			// The cookie is created first; getSession() here creates a session if none exists, so
			// the id is stored even on a first request.
			req.getSession().setAttribute(USERNAME_ATTR, sUserId);
		}
	}

	/*
	 * Purpose: Fetches the user from the incoming request
	 */
	public static String getUser(HttpServletRequest request) {
		cat.beginTimer("getUser");
		try {
			cat.verbose("Looking for user info inside request");
			if (!isEnabled())
				return null;
			// Try finding a session
			HttpSession session = request.getSession(false);
			// Unable to find session, user is not logged in
			if (session == null || disableDLSSO)
				return null;
			cat.verbose("Found a session");
			// If we are logged in
			Object auth = session.getAttribute(DLSSOHelper.DLSSO_AUTHENTICATED);
			cat.verbose("Authenticated: " + auth);
			// The attribute may be any object; Utils.isTrue judges its toString() form, and a
			// missing attribute counts as not authenticated.
			if (auth != null && Utils.isTrue(auth.toString())) {
				// Get the user name
				String sSSOUserId = (String) session.getAttribute(USERNAME_ATTR);
				cat.verbose("Identified " + sSSOUserId);
				return sSSOUserId;
			} else {
				cat.verbose("Not Authenticated, user is " + session.getAttribute(USERNAME_ATTR));
			}
			// User is not logged in
			return null;
		} finally {
			cat.endTimer("getUser");
		}

	}
}
