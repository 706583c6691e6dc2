package com.obbenor.ui.logging;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This is a helper class for the logging framework to obtain {@link Logger}
 * instances and also provide {@link ILoggerFactory} to maintain an application
 * or deployment specific version of logging.
 * <p>
 * For obtaining a logger instance this class provides multiple methods. One can
 * pass a {@link Class} or a string name or no parameters to get a logger.
 * <p>
 * For obtaining your own specific implementation of a {@link ILoggerFactory} implement it and pass it using
 * {@link #setLoggerFactory(ILoggerFactory)}
 * 
 */
public class SCUILoggerHelper {

	/** The logger factory. */
	private static ILoggerFactory loggerFactory=null;
	
	/**
	 * Gets the logger.
	 * 
	 * @param loggerName
	 *            the logger name
	 * 
	 * @return the logger
	 */
	public static Logger getLogger(String loggerName){
		// A null name falls back to the logger for this helper class itself.
		if (loggerName==null)
			return getLogger();
		// When no factory has been set, loggers come from the default SLF4J binding; once set,
		// every getLogger overload uses the set factory.
		if (SCUIUtils.isVoid(getLoggerFactory()))
			return LoggerFactory.getLogger(loggerName);
		else
			return getLoggerFactory().getLogger(loggerName);		
	}
	/**
	 * Gets the Logger.
	 * 
	 * @return the logger
	 */
	public static Logger getLogger(){
		// The same logger name is used on both paths so configuration applies whichever factory is
		// active.
		if (SCUIUtils.isVoid(getLoggerFactory()))
			return LoggerFactory.getLogger(SCUILoggerHelper.class);
		else
			return getLoggerFactory().getLogger(SCUILoggerHelper.class.getName());		
	}
	
	/**
	 * Gets the logger.
	 * 
	 * @param classVar
	 *            the class var
	 * 
	 * @return the logger
	 */
	@SuppressWarnings("rawtypes")
	public static Logger getLogger(Class classVar){
		// classVar must not be null when a factory is set, because its name is read.
		if (SCUIUtils.isVoid(getLoggerFactory()))
			return LoggerFactory.getLogger(classVar);
		else
			return getLoggerFactory().getLogger(classVar.getName());	
	}
	
	/**
	 * 
	 * Gets the singleton instance of LoggerFactory.
	 * 
	 * 
	 * @return ILoggerFactory the logger factory
	 */
	public static ILoggerFactory getLoggerFactory(){
		return (loggerFactory);
	}
	/**
	 * 
	 * Sets the singleton instance of LoggerFactory. The factory should be set using {@link #setLoggerFactory(ILoggerFactory)}
	 *  method much before the application initialization. It will be used by all the static <code>getLogger</code> methods
	 *  of this SCUILoggerHelper.
	 * 
	 * @param loggerFactory the logger factory
	 * 
	 * @see org.slf4j.ILoggerFactory ILoggerFactory
	 * 
	 */
	public static void setLoggerFactory(ILoggerFactory loggerFactory){
		// Loggers obtained before this call keep the factory they came from, so set it before
		// first use.
		SCUILoggerHelper.loggerFactory=loggerFactory;
	}

}
