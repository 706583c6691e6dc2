/*
 * Base contract with one callback that receives the HTTP session-destroyed event.
 */
package com.obbenor.ui.web.framework.extensions;

import javax.servlet.http.HttpSessionEvent;

public interface ISCUISessionAware
{
	void sessionDestroyed(HttpSessionEvent hse);
}
