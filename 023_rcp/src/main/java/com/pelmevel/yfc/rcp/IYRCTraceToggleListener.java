package com.pelmevel.yfc.rcp;

/**
 * A listener to handle the toggling of Trace Options
 */

public interface IYRCTraceToggleListener {
  /**
   * This will be called when trace gets enabled / disabled
   * This can be used by the clients to set some var to enable 
   * certain additional traces(especially in JavaScript)
   * when actual trace is enabled
   * @param newTraceValue
   */
  public void handleTraceChanged(boolean newTraceValue);
  
}
