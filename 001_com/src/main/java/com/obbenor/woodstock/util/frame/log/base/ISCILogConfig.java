package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Map;
import java.util.Properties;

/**
 * Builds LogService's loggers from the logService properties.
 */
public interface ISCILogConfig {

	/**
	 * Creates the loggers named in props into loggers and returns the name of the default logger.
	 */
	public String doConfigure(Properties props, Map<String, Logger> loggers);

	/**
	 * Used to translate levels to and from log4j for the loggers this configuration creates.
	 */
	public ISCILogLevelMap getLogLevelMap();

	/**
	 * Builds the logger called name from the properties.
	 */
	public Logger setupLogger(Properties props, String name);

	public Logger newLogger(String name, String logfile, String loglevel, int max, boolean rotate);
}
