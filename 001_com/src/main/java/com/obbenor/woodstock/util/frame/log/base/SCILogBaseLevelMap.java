/*
 * Converts levels both ways between the framework's LogLevel and log4j's Level: toLevel maps each
 * enum value through a switch, while toLogLevel sorts log4j's integer level into bands; a round
 * trip turns TIMING into INFO and COMMTRACE into DEBUG.
 */
package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.LogLevel;

import org.apache.log4j.Level;

/**
 * Level map onto log4j's standard levels. TIMING shares INFO and COMMTRACE shares DEBUG, because
 * log4j has no levels between those.
 */
public class SCILogBaseLevelMap implements ISCILogLevelMap {

	public Level toLevel(LogLevel level) {
		// A null level maps to ERROR in both directions.
		if (level == null) {
			return Level.ERROR;
		}
		switch (level) {
		case NONE:
			return Level.OFF;
		case CRITICAL:
			return Level.FATAL;
		case ERROR:
			return Level.ERROR;
		case WARN:
			return Level.WARN;
		case INFO:
		case TIMING:
			return Level.INFO;
		case COMMTRACE:
		case DEBUG:
			return Level.DEBUG;
		// Only ALL reaches this branch.
		default:
			return Level.ALL;
		}
	}

	public LogLevel toLogLevel(Level level) {
		if (level == null) {
			return LogLevel.ERROR;
		}
		int l = level.toInt();
		// Bands are tested from the highest level down, so a custom level falls to the nearest
		// standard one at or below it, e.g. a level between WARN_INT and ERROR_INT becomes WARN.
		if (l >= Level.OFF_INT) {
			return LogLevel.NONE;
		} else if (l >= Level.FATAL_INT) {
			return LogLevel.CRITICAL;
		} else if (l >= Level.ERROR_INT) {
			return LogLevel.ERROR;
		} else if (l >= Level.WARN_INT) {
			return LogLevel.WARN;
		} else if (l >= Level.INFO_INT) {
			return LogLevel.INFO;
		} else if (l >= Level.DEBUG_INT) {
			return LogLevel.DEBUG;
		}
		return LogLevel.ALL;
	}
}
