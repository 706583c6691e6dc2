package com.pelmevel.yfc.rcp;

/**
 * Clients would need to implement this interface 
 * to handle on completion of the task asynchronously.
 */
public interface IYRCSharedTaskCallbackHandler {
    
  /**
   * Receives the output of a shared task that ran asynchronously.
   */
  public void handleTaskCompletion(YRCSharedTaskOutput taskOutput);

}
