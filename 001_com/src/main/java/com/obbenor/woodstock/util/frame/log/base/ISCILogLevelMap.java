package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.LogLevel;

import org.apache.log4j.Level;

/**
 * Maps the framework's log levels to log4j levels and back.
 */
public interface ISCILogLevelMap {

	/**
	 * Several framework levels can map to one log4j level, so mapping back can lose detail.
	 */
	public Level toLevel(LogLevel level);

	public LogLevel toLogLevel(Level level);
}
