/*
 * Puts each new HTTP session's own id into that session's cookie map under JSESSIONID when the
 * session is created; session destruction does nothing.
 */
package com.obbenor.ui.web.framework.listeners;

import com.obbenor.ui.web.framework.extensions.ISCUIHttpSessionAware;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.http.HttpSessionEvent;

public class SCUIHttpSessionListener implements ISCUIHttpSessionAware {

	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		SCUIUtils.setCookieInMap(httpSessionEvent.getSession(), "JSESSIONID", httpSessionEvent.getSession().getId());
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		
	}

}
