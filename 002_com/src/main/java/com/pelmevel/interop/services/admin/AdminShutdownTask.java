package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

/**
 * The timer task scheduled on a shutdown request (notifyShutdown): it shuts the application
 * down through the scheduler, which also cancels its own timer.
 */
final class AdminShutdownTask extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(AdminShutdownTask.class);

	private final AdminScheduler scheduler;

	AdminShutdownTask(AdminScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Runs on the timer's thread, apart from the thread that asked for the shutdown.
	 */
	public void run() {
		cat.info(G11N.getString("resources/afc", "Shutting down on request"));
		scheduler.annihilate();
	}
}
