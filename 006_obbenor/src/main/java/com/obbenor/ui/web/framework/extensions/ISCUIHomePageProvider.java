/*
 * Contract that chooses the home page path for a given context.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUIHomePageProvider
{
	String getHomePagePath(SCUIContext context);
}
