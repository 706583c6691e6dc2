package com.pelmevel.yfc.ui.backend.util;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Bound to a session when the console first caches data for it (YFCUISessionCache); when the
 * session ends, the session's cached data is dropped.
 */
public class YFCSessionBindingListener implements HttpSessionBindingListener {

	/**
	 * Nothing needs doing when the listener is bound.
	 */
	public void valueBound(HttpSessionBindingEvent event) {
	}

	/**
	 * The servlet container calls this when the session is invalidated or times out, so the
	 * session's cached data goes with it.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		YFCUISessionCache.getInstance().removeSession(event.getSession());
	}
}
