package com.pelmevel.yfc.junit;

/**
 * The trace level a test class or method runs at (SCITest.loglevel, SCITestLog.value): the
 * platform's log levels by name, or AUTO, which traces nothing extra and keeps the log of a
 * failed test.
 */
public enum SCITestLogLevel {
	/**
	 * Every name except AUTO matches a YFCLogLevel or a log4j level name.
	 */
	AUTO, VERBOSE, DEBUG, SQLDEBUG, TIMER, INFO, WARN, ERROR
}
