/*
 * Contract that reacts to a session change for a context, given whether the change will occur, and
 * returns change data.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.listeners.SCUISessionChangeData;

public interface ISCUISessionChangeAware
{
	SCUISessionChangeData handleSessionChange(SCUIContext context, boolean willChangeOccur);
}
