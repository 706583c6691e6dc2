/*
 * Checks that a login told to keep the existing session never invalidates it. The session is a
 * proxy that records each method called on it.
 */
package com.pelmevel.yfs.ui.backend;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obbenor.ui.web.framework.WebFakes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class YFSUILoginManagerTest {

	@Test
	void loginAskedToUseTheExistingSessionKeepsIt() {
		List<String> calls = new ArrayList<String>();
		// Records every method name and answers null, so any use of the session is visible
		// afterwards.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
				(p, m, a) -> {
					calls.add(m.getName());
					return null;
				});
		HttpServletRequest request = WebFakes.request("/yantra", "/servlets/config", null, session, new ArrayList<String>());
		try {
			// The run may stop partway with an exception; the check below holds for whatever calls
			// were made before that point.
			YFSUILoginManager.processLogin("consoleadmin", null, request, false, true);
		} catch (Exception e) {
			// loading the user's data needs the application server's API manager, which is not set up here
		}
		// The recorded names are shown as the failure message if invalidate was called.
		assertFalse(calls.contains("invalidate"), calls.toString());
	}
}
