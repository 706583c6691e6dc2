/*
 * Extensions path provider that turns path-based extensions off: the enabled flag is always false,
 * and both lookups ignore their arguments and return null, so callers get no identifier and no
 * hierarchy.
 */
package com.obbenor.ui.web.framework.extensibility;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIExtensionsPathProvider;

import java.util.HashMap;

public class SCUIExtensionsEmptyPathProvider implements ISCUIExtensionsPathProvider
{
	public boolean isPathBasedExtnEnabled()
	{
		return false;
	}

	public String getExtnPathIdentifier(SCUIContext uiContext)
	{
		return null;
	}

	public HashMap<String,String> getExtnPathIdentifierHierarchy(String extnPathIdentifier, SCUIContext uiContext)
	{
		return null;
	}

}
