package com.pelmevel.yfc.rcp;

/**
 * Receives property change events.
 */
public interface IYRCPropertyChangeListener {
  
  /**
   * Clients can implement this interface 
   * @param event
   */
  public void propertyChanged(final YRCPropertyChangeEvent event);

}
