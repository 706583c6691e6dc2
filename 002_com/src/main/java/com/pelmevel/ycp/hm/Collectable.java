package com.pelmevel.ycp.hm;

/**
 * A health-monitor target (agent, JMS queue) whose figures a monitor timer collects, each run.
 */
public interface Collectable {

	/**
	 * Called once on each run of the monitor timer.
	 */
	void collect();
}
