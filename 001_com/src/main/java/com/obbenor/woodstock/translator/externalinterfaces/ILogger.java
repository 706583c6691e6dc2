package com.obbenor.woodstock.translator.externalinterfaces;

/**
 * The logging calls the translator makes; the frame's loggers implement it, and the translator
 * reaches them by name through LogService.getLogger.
 */
public interface ILogger {

	/**
	 * Lets callers skip building debug messages when debug output is off.
	 */
	public boolean isDebug();

	public void log(String msg);

	/**
	 * Logs a message picked by scope, subsystem and name and filled with params. The exception,
	 * debug, warn and error variants take the same arguments.
	 */
	public void log(String scope, String subsys, String name, Object[] params);

	public void logException(String msg, Throwable t);

	public void logException(String scope, String subsys, String name, Object[] params, Throwable t);

	public void logDebug(String msg);

	public void logDebug(String scope, String subsys, String name, Object[] params);

	public void logWarn(String msg);

	public void logWarn(String scope, String subsys, String name, Object[] params);

	public void logTiming(String msg);

	public void logError(String msg);

	public void logError(String scope, String subsys, String name, Object[] params);
}
