package com.obbenor.woodstock.util.frame.pool;

import com.obbenor.woodstock.util.frame.log.LogService;

/**
 * Hook the pools call on notable events. The maximum-size alert is written to the system log so
 * it reaches the operators, not only standard output.
 */
public class PoolExtension {

	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final PoolExtension _instance = new PoolExtension();

	public static PoolExtension getInstance() {
		return _instance;
	}

	/**
	 * Called (at most once per message interval) when a pool had to refuse items because it was
	 * at its maximum size.
	 */
	public void maxPoolSizeReached(String poolName, String message) {
		// Only the message is written, so poolName reaches the log only if the message contains
		// it.
		LogService.logWarn(message);
	}
}
