package com.pelmevel.interop.util;

import com.pelmevel.ycp.core.YCPContext;

/**
 * The context of a console (UI) session's API calls made in this JVM: made by
 * YFSContextManager.getContextForUI from the session's environment, kept by the session's
 * environment stub across its calls, and released when the environment is released.
 */
public class YFSUILocalContext extends YCPContext {

	public YFSUILocalContext(String userId, String progId) throws Exception {
		super(userId, progId);
	}

	/** Ends the session's context: its connection and resources are given back. */
	public void release() {
		// The context is closed on release and is not meant for further calls.
		close();
	}
}
