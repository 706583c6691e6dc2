package com.obbenor.woodstock.util.frame.log;

import java.util.TimerTask;

/**
 * Run by LogService's timer every midnight: each file logger that has written a file closes it
 * and starts the next one, so every day gets its own log file.
 */
public class RolloverTask extends TimerTask {

	public void run() {
		String[] names = LogService.loggers();
		for (int i = 0; i < names.length; i++) {
			// A name can disappear between loggers() and getLogger(), so it is checked first.
			Logger l = LogService.isLogger(names[i]) ? LogService.getLogger(names[i]) : null;
			if (l instanceof ServerLog) {
				ServerLog sl = (ServerLog) l;
				if (sl.isNonEmpty()) {
					try {
						sl.rotateLog();
					} catch (Exception e) {
						System.err.println("FROMLOGSYS: rollover of logger " + names[i] + " failed: " + e);
					}
				}
			}
		}
	}
}
