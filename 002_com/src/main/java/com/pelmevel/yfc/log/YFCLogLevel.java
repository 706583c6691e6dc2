package com.pelmevel.yfc.log;

import org.apache.log4j.Level;

/**
 * The log4j levels of the platform. Besides the log4j standard levels it adds VERBOSE, SQLDEBUG,
 * TIMER, COMMTRACE and ERRORDTL. Lower numbers are finer levels: VERBOSE (9000) lies below DEBUG,
 * SQLDEBUG and TIMER between DEBUG and INFO, and ERRORDTL (the detail lines of an error) between
 * WARN and ERROR, so ERROR and ERRORDTL can be filtered separately.
 * <p>
 * In a log4j configuration the levels are named as NAME#com.pelmevel.yfc.log.YFCLogLevel.
 */
public class YFCLogLevel extends Level {

	/**
	 * log4j's DEBUG is 10000, INFO 20000, WARN 30000 and ERROR 40000. COMMTRACE also falls between
	 * DEBUG and INFO.
	 */
	public static final int VERBOSE_INT = 9000;
	public static final int COMMTRACE_INT = 12000;
	public static final int SQLDEBUG_INT = 14000;
	public static final int TIMER_INT = 16000;
	public static final int ERRORDTL_INT = 35000;

	/**
	 * The third argument is the syslog severity: 7 for debug, 6 for info and 3 for error.
	 */
	public static final YFCLogLevel VERBOSE = new YFCLogLevel(VERBOSE_INT, "VERBOSE", 7);
	public static final YFCLogLevel COMMTRACE = new YFCLogLevel(COMMTRACE_INT, "COMMTRACE", 7);
	public static final YFCLogLevel SQLDEBUG = new YFCLogLevel(SQLDEBUG_INT, "SQLDEBUG", 7);
	public static final YFCLogLevel TIMER = new YFCLogLevel(TIMER_INT, "TIMER", 6);
	public static final YFCLogLevel ERRORDTL = new YFCLogLevel(ERRORDTL_INT, "ERRORDTL", 3);

	/**
	 * The lookups search this array before log4j's own levels, so a new level must be added here
	 * to be found by name or number.
	 */
	private static final YFCLogLevel[] CUSTOM = { VERBOSE, COMMTRACE, SQLDEBUG, TIMER, ERRORDTL };

	/**
	 * Protected, so only subclasses can add more levels.
	 */
	protected YFCLogLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}

	/**
	 * The level for the given name (case-insensitive), or DEBUG if the name is unknown.
	 */
	public static Level toLevel(String sArg) {
		return toLevel(sArg, Level.DEBUG);
	}

	/**
	 * The level for the given name (case-insensitive), or defaultLevel if the name is null or
	 * unknown.
	 */
	public static Level toLevel(String sArg, Level defaultLevel) {
		if (sArg == null)
			return defaultLevel;
		// " sqldebug " matches SQLDEBUG.
		String s = sArg.trim().toUpperCase();
		for (int i = 0; i < CUSTOM.length; i++) {
			if (CUSTOM[i].toString().equals(s))
				return CUSTOM[i];
		}
		// log4j answers its default for a name it does not know; a null default stays null.
		Level l = Level.toLevel(s, null);
		return l == null ? defaultLevel : l;
	}

	/**
	 * The level with the given number, or DEBUG if there is none.
	 */
	public static Level toLevel(int val) {
		return toLevel(val, Level.DEBUG);
	}

	/**
	 * The level with the given number, or defaultLevel if there is none.
	 */
	public static Level toLevel(int val, Level defaultLevel) {
		for (int i = 0; i < CUSTOM.length; i++) {
			if (CUSTOM[i].toInt() == val)
				return CUSTOM[i];
		}
		// log4j's toLevel(int) gives DEBUG for a number it does not know. So only its own numbers
		// are passed on, and 15000, for example, gives defaultLevel.
		switch (val) {
		case ALL_INT:
		case TRACE_INT:
		case DEBUG_INT:
		case INFO_INT:
		case WARN_INT:
		case ERROR_INT:
		case FATAL_INT:
		case OFF_INT:
			return Level.toLevel(val);
		default:
			return defaultLevel;
		}
	}
}
