package com.pelmevel.tools.ydk.config;

/**
 * Implement this interface to get status messages.
 *
 */
public interface ConfigStatusReporter
{
    /**
     * start is called first and finish last; setNumberOfTasks gives the count that taskCompleted
     * reports against.
     */
    public void start();
    public void setNumberOfTasks(int i);
    public void taskCompleted(int taskid);
    public void finish();

    public void write(String message);
    /**
     * Looks up display text for a message key.
     */
    public String getString(String msgkey);
    /**
     * Indicates an error.
     * @param message
     */
    public void writeError(String message);
    /**
     * Indicates an error.
     * @param t
     */
    public void writeError(Throwable t);

}
