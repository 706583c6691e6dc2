package com.pelmevel.ycp.hm.admin;

import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Terminates the health monitor's server manager (its scheduler and its registration) when the
 * JVM stops.
 */
public class YHMRuntimeShutdownHook extends Thread {

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMRuntimeShutdownHook.class);

	private final YHMServerManager _serverManager;

	public YHMRuntimeShutdownHook(YHMServerManager serverManager) {
		super("YHMRuntimeShutdownHook");
		_serverManager = serverManager;
	}

	public void run() {
		cat.info("HealthMonitor shutting down");
		// A null server manager is allowed; the hook then only logs.
		if (_serverManager != null) {
			_serverManager.terminate();
		}
	}
}
