/*
 * Contract that says whether path-based extensions are enabled, derives an identifier for each
 * context, and maps that identifier to a string hierarchy.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.HashMap;

public interface ISCUIExtensionsPathProvider
{
	boolean isPathBasedExtnEnabled();
	String getExtnPathIdentifier(SCUIContext context);
	HashMap<String, String> getExtnPathIdentifierHierarchy(String extnPathIdentifier, SCUIContext context);
}
