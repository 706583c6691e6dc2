/*
 * Supplies a CSRF token, preferring the one ESAPI's HTTP utilities report. When that is empty it
 * falls back to a random UUID kept in the HTTP session, so repeated calls in one session return
 * the same value.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureTokenGenerator;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import java.util.UUID;

import org.owasp.esapi.ESAPI;

public class SCUICSRFTokenGenerator implements ISCUISecureTokenGenerator {

	private static final String SESSION_CSRF_TOKEN = SCUICSRFTokenGenerator.class.getName() + ".token";

	public String generateSecureToken(SCUIContext uiContext) {
		String csrf = ESAPI.httpUtilities().getCSRFToken();
		if (csrf == null || csrf.length() <= 0) {
			// getSession(true) creates a session if none exists, giving the fallback token a place
			// to persist.
			HttpSession session = uiContext.getSession(true);
			csrf = (String) session.getAttribute(SESSION_CSRF_TOKEN);
			if (csrf == null || csrf.length() <= 0) {
				csrf = UUID.randomUUID().toString();
				session.setAttribute(SESSION_CSRF_TOKEN, csrf);
			}
		}
		return csrf;
	}

	public void init() {
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}

}
