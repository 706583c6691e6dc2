package com.obbenor.woodstock.util.frame.log;

/**
 * Log levels, from the least detail (NONE) to the most (ALL). A logger set to a level writes the
 * messages of that level and of every level before it.
 */
public enum LogLevel {
	/**
	 * Order matters: a level admits every level declared before it, so a new level must go in by
	 * its amount of detail.
	 */
	NONE, CRITICAL, ERROR, WARN, INFO, TIMING, COMMTRACE, DEBUG, ALL;

	/**
	 * The level whose name equals s, ignoring case and surrounding blanks.
	 * 
	 * @throws IllegalArgumentException
	 *             when no level has that name
	 */
	public static LogLevel valueOfInsensitive(String s) {
		// A null name falls through to the exception.
		if (s != null) {
			String t = s.trim();
			for (LogLevel l : values()) {
				if (l.name().equalsIgnoreCase(t)) {
					return l;
				}
			}
		}
		throw new IllegalArgumentException("No log level " + s);
	}
}
