/*
 * Adds a session-created callback to the inherited session-destroyed one.
 */
package com.obbenor.ui.web.framework.extensions;

import javax.servlet.http.HttpSessionEvent;

public interface ISCUIHttpSessionAware extends ISCUISessionAware
{
	void sessionCreated(HttpSessionEvent hse);
}
