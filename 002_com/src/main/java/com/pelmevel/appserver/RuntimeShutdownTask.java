/*
 * Shutdown-hook thread that annihilates the given statistics scheduler when the JVM exits. With a
 * null scheduler it only prints a message and returns.
 */
package com.pelmevel.appserver;

import com.ibm.sterling.G11N;
import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;

public class RuntimeShutdownTask extends Thread {

	private final YCPStatisticsScheduler scheduler;
	
	public RuntimeShutdownTask(YCPStatisticsScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public void run() {
		if(scheduler == null) {
			G11N.printString("resources/afc", "The scheduler is null in the runtime shutdowntask when it's trying to run.");
			return;
		}
		this.scheduler.annihilate();
	}

}
