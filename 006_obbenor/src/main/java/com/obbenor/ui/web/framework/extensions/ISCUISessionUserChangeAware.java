/*
 * Callback that receives the current and new user names together with the context.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUISessionUserChangeAware
{
	void handleSessionUserChange(String currentUser, String newUser, SCUIContext uiContext);
}
