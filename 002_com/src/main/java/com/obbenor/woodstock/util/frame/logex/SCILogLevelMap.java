package com.obbenor.woodstock.util.frame.logex;

import com.obbenor.woodstock.util.frame.log.LogLevel;
import com.obbenor.woodstock.util.frame.log.base.SCILogBaseLevelMap;
import com.pelmevel.yfc.log.YFCLogLevel;

import org.apache.log4j.Level;

/**
 * Level map for the log4j categories this package configures: TIMING and COMMTRACE get the
 * extra log4j levels of YFCLogLevel (TIMER, COMMTRACE) instead of sharing INFO and DEBUG; the
 * other levels map as in SCILogBaseLevelMap. VERBOSE and SQLDEBUG read back as DEBUG, ERRORDTL
 * as ERROR.
 */
public class SCILogLevelMap extends SCILogBaseLevelMap {

	public Level toLevel(LogLevel level) {
		// These are checked before the base map so that TIMING and COMMTRACE do not fall back to
		// INFO and DEBUG.
		if (level == LogLevel.TIMING) {
			return YFCLogLevel.TIMER;
		}
		if (level == LogLevel.COMMTRACE) {
			return YFCLogLevel.COMMTRACE;
		}
		return super.toLevel(level);
	}

	public LogLevel toLogLevel(Level level) {
		if (level != null) {
			// Levels are matched by integer value, so any Level with the same int maps back. Null
			// goes to the base map.
			switch (level.toInt()) {
			case YFCLogLevel.TIMER_INT:
				return LogLevel.TIMING;
			case YFCLogLevel.COMMTRACE_INT:
				return LogLevel.COMMTRACE;
			default:
				break;
			}
		}
		return super.toLogLevel(level);
	}
}
