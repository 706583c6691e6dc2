package com.obbenor.ui.web.platform.security;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureTokenGenerator;

import javax.servlet.http.HttpSessionEvent;

import org.owasp.esapi.ESAPI;

public class SCUICSRFTokenGenerator implements ISCUISecureTokenGenerator {

	public String generateSecureToken(SCUIContext uiContext) {
		String csrf = ESAPI.httpUtilities().getCSRFToken();
		if (csrf == null || csrf.length() <= 0) {
			csrf = uiContext.getSession(false).getId();
		}
		return csrf;
	}

	public void init() {
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}

}
