package com.obbenor.tools.logutil.japi;

/**
 * Reads the time stamp at the start of a log line; null when the line carries none (a
 * continuation of the message before it).
 */
public interface LogTimeParser {

	/**
	 * This must not return Long.MIN_VALUE, because a message with that time ends its queue.
	 */
	Long parseTime(String line);
}
