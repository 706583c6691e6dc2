package com.obbenor.tools.logutil;

import org.apache.log4j.Logger;

/**
 * The log of the merge tool itself, over log4j (debug output shows with a log4j configuration
 * that enables it).
 */
public class LogAnalyzerLog {

	private final Logger logger;

	private LogAnalyzerLog(Class<?> c) {
		logger = Logger.getLogger(c);
	}

	/**
	 * A new wrapper is made on each call, while log4j gives the same logger for a class.
	 */
	public static LogAnalyzerLog getInstance(Class<?> c) {
		return new LogAnalyzerLog(c);
	}

	public void debug(String msg) {
		logger.debug(msg);
	}
}
