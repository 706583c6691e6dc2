package com.pelmevel.ycp.core;

/**
 * Process-wide facts of the running application. The process counts as running inside the
 * application server until a standalone program (agent, migrator, tool) says otherwise at its
 * start.
 */
public class YCPAppSingleTon {

	/**
	 * Defaults to true, so a process that never calls setInAppServer behaves as the server.
	 * Volatile, so every thread sees a value set at start.
	 */
	private static volatile boolean inAppServer = true;

	private YCPAppSingleTon() {
	}

	public static boolean isInAppServer() {
		return inAppServer;
	}

	public static void setInAppServer(boolean value) {
		inAppServer = value;
	}
}
