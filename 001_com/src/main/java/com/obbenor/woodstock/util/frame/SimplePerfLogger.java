package com.obbenor.woodstock.util.frame;

import com.obbenor.woodstock.util.frame.log.LogService;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named sections of work per thread. startLogging notes the start of a section,
 * stopLogging writes its duration as a timing message when the default logger logs timing.
 * The number passed with each call is the caller's subsystem code and is written with the
 * timing.
 */
public class SimplePerfLogger {

	/**
	 * Per thread, so sections of the same name on different threads do not clash. The map is keyed
	 * by section name.
	 */
	private static final ThreadLocal starts = new ThreadLocal() {
		@Override
		protected Object initialValue() {
			return new HashMap();
		}
	};

	private SimplePerfLogger() {
	}

	private static boolean timingOn() {
		return LogService.out != null && LogService.logOn(LogService.LOG_TIMING);
	}

	public static void startLogging(String section, int subsystem) {
		// Nothing is recorded while timing is off, so the matching stop finds no start.
		if (timingOn()) {
			((Map) starts.get()).put(section, Long.valueOf(System.currentTimeMillis()));
		}
	}

	/**
	 * Writes "[PERF] section (subsystem n): m ms" for a section started on this thread; a section
	 * that was not started is ignored.
	 */
	public static void stopLogging(String section, int subsystem) {
		// Removed before the timing check, so an entry never outlives its stop, even when timing
		// was turned off in between.
		Long start = (Long) ((Map) starts.get()).remove(section);
		if (start != null && timingOn()) {
			LogService.logTiming("[PERF] " + section + " (subsystem " + subsystem + "): "
					+ (System.currentTimeMillis() - start.longValue()) + " ms");
		}
	}
}
