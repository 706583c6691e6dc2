package com.pelmevel.ycp.core;

/**
 * The application information stamped on database sessions: the name of the server this process
 * runs as (set by the server at its start, else the name {@link YCPSystem} works out).
 */
public class YCPAppStampingInfo {

	private static final YCPAppStampingInfo instance = new YCPAppStampingInfo();

	private String serverName = null;

	private YCPAppStampingInfo() {
	}

	public static YCPAppStampingInfo getInstance() {
		return instance;
	}

	public String getServerName() {
		// Only a null name is worked out. A name set before the first read is kept as given, and
		// setServerName(null) makes the next read ask YCPSystem again.
		if (serverName == null) {
			serverName = YCPSystem.getServerName();
		}
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/** The module name stamped on the session. */
	public String getApplicationInfo() {
		return YCPDbStampingInfo.formatData(getServerName());
	}
}
