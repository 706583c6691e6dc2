package com.pelmevel.yfs.core;

import com.pelmevel.ycp.core.YCPToolsSingleton;

/**
 * What the process that loads {@link YFSSystem} may do at its start: a server (application or
 * integration server, which mark themselves as no tools JVM before the system loads) reads its
 * locales from the database; a tool does not.
 */
public class YFSSystemHelper {

	private static final YFSSystemHelper instance = new YFSSystemHelper();

	private YFSSystemHelper() {
	}

	public static YFSSystemHelper getInstance() {
		return instance;
	}

	/**
	 * Read on every call, so servers must mark themselves as no tools JVM before YFSSystem loads.
	 */
	public boolean isAccessDB() {
		return !YCPToolsSingleton.getIsToolsJVM();
	}
}
