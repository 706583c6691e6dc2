package com.pelmevel.yfc.rcp;

/**
 * Handles the Finish button for a shared task.
 */
public interface IYRCSharedTaskHandler {
  
  /**
   * Clients would need to implement this function, if this api support is 
   * needed in "Finish" button scenario.
   */
    public void performFinish();
  
}
