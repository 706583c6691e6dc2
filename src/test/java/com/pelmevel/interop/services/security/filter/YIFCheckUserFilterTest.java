/*
 * Checks that YIFCheckUserFilter logs a user in through the JAAS login module named by the
 * yfs.jaas.loginmodule property and stores the user id in the session. The test sets the JVM-wide
 * JAAS Configuration and the configurator property first. The request and response are proxies.
 * Both global settings are reset afterwards.
 */
package com.pelmevel.interop.services.security.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.ui.web.framework.WebFakes;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.spi.LoginModule;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class YIFCheckUserFilterTest {

	/**
	 * Every phase returns true, so login succeeds for any user id and password.
	 */
	public static class AcceptingModule implements LoginModule {
		public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> state, Map<String, ?> options) {
		}
		public boolean login() {
			return true;
		}
		public boolean commit() {
			return true;
		}
		public boolean abort() {
			return true;
		}
		public boolean logout() {
			return true;
		}
	}

	@Test
	void logsInThroughTheConfiguredLoginModule() throws Exception {
		Configuration.setConfiguration(new Configuration() {
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return "OrdersLogin".equals(name) ? new AppConfigurationEntry[] { new AppConfigurationEntry(
						AcceptingModule.class.getName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
						Collections.emptyMap()) } : null;
			}
		});
		YFCConfigurator.getInstance().setProperty("yfs.jaas.loginmodule", "OrdersLogin");
		HttpSession session = WebFakes.session("s1", null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
						// Only getSession(true) yields the session; getSession(false) gets null,
						// as when no session exists yet.
						case "getSession": return Boolean.TRUE.equals(a[0]) ? session : null;
						// The UserId parameter answers admin, and every other parameter answers
						// the text password.
						case "getParameter": return "UserId".equals(a[0]) ? "admin" : "password";
						default: return null;
					}
				});
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> null);
		try {
			assertTrue(new YIFCheckUserFilter().processRequest(request, response));
			assertEquals("admin", session.getAttribute("com.pelmevel.security.userId"));
		} finally {
			// The JAAS configuration and the property are process-wide, so they are reset here for
			// any test that runs later in the same JVM.
			Configuration.setConfiguration(null);
			YFCConfigurator.getInstance().setProperty("yfs.jaas.loginmodule", "");
		}
	}
}
