package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.LogMessage;

import org.apache.log4j.Level;

/**
 * This interface defines methods that any Logger should implement.
 * 
 */

public interface ISCILogger {

    /**
     * Log verbose message
     */
    public void verbose(String aMessage);

    /**
     * Log Debug Message
     * 
     * @param debugM
     *            The message
     */
    void debug(String debugM);

    /**
     * Log SQL Message
     */
    public void sqldebug(String message);

    /**
     * Logs a timing message.
     */
    public void timer(String message);

    /**
     * Log Information
     */
    public void info(String anInformation);

    /**
     * Warning method to log warnings
     * 
     * @param warningM
     *            The warning
     */
    void warn(String warningM);

    /**
     * Error will be logged here
     * 
     * @param errorMessage
     *            The error message
     */
    void error(String errorMessage);

    /**
     * Logs an error taken from an exception.
     */
    public void error(Exception ex);

    /**
     * Log a Fatal message with exceptions
     * 
     * @param fatalObject
     *            The message object.
     * @param th
     *            The exception to log, including its stack trace.
     */
    void fatal(Object fatalObject, Throwable th);

    /**
     * Log an Error message with exceptions
     * 
     * @param errorObject
     *            The message object
     * @param th
     *            The exception to log, including its stack trace.
     */
    void error(Object errorObject, Throwable th);

    /**
     * Log Commtrace message
     */
    public void commtrace(String message);

    /**
     * Sets the level to be set for this Logger
     * 
     * @param level
     *            Level, level to be set
     */
    public void setLevel(Level level);

    /**
     * Returns the level of this logger
     * 
     * @return Level, level of this logger
     */
    public Level getLevel();

    /**
     * @param message
     *            message to log overriding all the filters
     */
    public void forceLog(String message);

    /**
     * Logs a debug message together with a throwable.
     */
    public void debug(Object msg, Throwable th);

    /**
     * Logs a fatal message with no throwable.
     */
    public void fatal(Object errorObject);

    /**
     * The LogMessage variants log by the message's key, scope.subsys.name, plus its optional
     * parameters, at the level named in each method.
     */
    public void errorLogMessage(LogMessage logMsg);

    /**
     * Logs the keyed error message together with a throwable.
     */
    void errorLogMessage(LogMessage logMsg, Throwable e);

    void fatalLogMessage(LogMessage messageObject);

    void timerLogMessage(LogMessage message);

    void debugLogMessage(LogMessage message);

    void warnLogMessage(LogMessage message);

    void commTraceLogMessage(LogMessage message);

    void infoLogMessage(LogMessage message);

    /**
     * Logs the keyed message regardless of filters, as forceLog does.
     */
    public void forceLogMessage(LogMessage message);

}
