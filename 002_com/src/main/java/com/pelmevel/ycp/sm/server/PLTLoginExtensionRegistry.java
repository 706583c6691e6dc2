package com.pelmevel.ycp.sm.server;

import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;

import org.w3c.dom.Document;

/**
 * The pre-login extensions of each application (by application id; "HUB" holds the default
 * ones): before a login is authenticated, each extension registered for the application gets the
 * login input document and may change it. They are kept as the extension point
 * "com.pelmevel.ycp.sm.server.PLTLoginExtensionRegistry.<application id>".
 */
public class PLTLoginExtensionRegistry {
	/**
	 * The application id is appended to this to name the extension point, for example
	 * "com.pelmevel.ycp.sm.server.PLTLoginExtensionRegistry.HUB".
	 */
	private static final String EP_PREFIX = "com.pelmevel.ycp.sm.server.PLTLoginExtensionRegistry.";

	private static final PLTLoginExtensionRegistry instance = new PLTLoginExtensionRegistry();

	public static PLTLoginExtensionRegistry getInstance() {
		return instance;
	}

	public void registerExtension(String applicationId, YCPExtension extension) {
		YCPExtensionPointRegistry.getInstance().registerExtension(EP_PREFIX + applicationId, extension);
	}

	public boolean isRegistered(String applicationId) {
		// This only checks the given application id's extension point.
		return YCPExtensionPointRegistry.getInstance().isImplemented(EP_PREFIX + applicationId);
	}

	/** Runs the application's extensions on the login input and returns it. */
	public Document invokeExtensions(String applicationId, YFSContext ctx, Document inDoc) {
		YCPExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_PREFIX + applicationId, inDoc);
		// The extensions change inDoc in place, so the same object comes back.
		return inDoc;
	}
}
