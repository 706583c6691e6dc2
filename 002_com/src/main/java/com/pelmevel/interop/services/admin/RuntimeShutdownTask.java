package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;

/**
 * The integration server's JVM shutdown hook: when the JVM stops, the scheduler shuts down the
 * file tracker, the shutdown extensions, the messaging and error contexts and itself.
 */
public class RuntimeShutdownTask extends Thread {

	private final AdminScheduler scheduler;

	public RuntimeShutdownTask(AdminScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void run() {
		// A missing scheduler is only reported, because an exception thrown here would just end
		// the hook thread.
		if (scheduler == null) {
			G11N.printString("resources/afc", "The scheduler is null in the runtime shutdowntask when it's trying to run.");
			return;
		}
		scheduler.annihilate();
	}
}
