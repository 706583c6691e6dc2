package com.obbenor.woodstock.util.frame.colony.monitor;

import com.pelmevel.appserver.ServerCleanupManager;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Timer;

/**
 * This class is used to start a timer thread which periodically runs a {@link DispatchMonitorTask}.
 *
 */
public class DispatchMonitorThread {

	private static final Object lock = new Object();
	
	private static DispatchMonitorTask task = null;
	
	private static Timer timer = null;
	
	/**
	 * Starts the dispatch monitor thread if it has not yet been started, otherwise does nothing.
	 * @param ctx
	 */
	public static void ensureRunning(YFCDBContext ctx) {
		// The lock makes concurrent callers start at most one timer. Once set, the task is never
		// cleared, so the timer never restarts.
		synchronized(lock) {
			if (task == null) { 
				scheduleTask(ctx);
			}
		}
	}

	private static void scheduleTask(YFCDBContext ctx) {
		// A missing or non-positive interval falls back to 600000 ms, which is 10 minutes.
		long waitTime = YFCConfigurator.getInstance().getLongProperty("dispatch.pollinterval.ms", 0L);
		if (waitTime <= 0) {
			waitTime = (1000 * 60) * 10; // 10 min
		}
		// The daemon thread keeps the timer from blocking JVM exit. Delay 0 runs the first check
		// immediately.
		timer = new Timer("DispatchMonitorThread",true);
		task = new DispatchMonitorTask(ctx);
		timer.schedule(task, 0L, waitTime);
		
		ServerCleanupManager.getInstance().registerTimer(timer);		
	}
	
}
